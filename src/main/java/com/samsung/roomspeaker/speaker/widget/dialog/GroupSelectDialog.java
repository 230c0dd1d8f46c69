/*
 * Shows a dialog where the user picks which speakers join the unit's master speaker in a group,
 * with a header showing what the master is playing or which input it uses. The constructor builds
 * a selectable list and a boolean array that stays index-aligned with it. The list holds current
 * members first (preselected), then available non-HTS speakers, then HTS speakers. OK, Cancel and
 * two select-all controls all work on that array, and each change re-runs isCheckChanged so OK is
 * enabled only when the chosen set differs from the unit's members. While shown, the dialog
 * follows speaker status events to refresh itself or dismiss; dismiss unregisters and clears all
 * state.
 */
package com.samsung.roomspeaker.speaker.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.SpeakersViewController;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.controller.ZoneCreator;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionStatus;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.enums.SpotifyState;
import com.samsung.roomspeaker.common.speaker.model.AVSourceItem;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.modes.dialogs.CommonOneBtnDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.speaker.listener.UngroupStartListener;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;
import com.samsung.roomspeaker.util.CircleBackgroundUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupSelectDialog extends CommonCellControllDialog implements SpeakerStatusListener{
    /**
     * Unit being edited; dismiss sets it to null, after which show() returns without showing.
     */
    SpeakerUnit currentUnit = null ;
    /**
     * Master of currentUnit; it is left out of speakerList and always added first when the chosen
     * set is built.
     */
    Speaker masterSpeaker = null;
    /**
     * Candidate speakers in display order; the adapter is built on this same list object, so
     * refreshSpeakers clears and refills it rather than replacing it.
     */
    List<Speaker> speakerList;
    /**
     * Members of the unit other than the master; its size tells how many leading entries of
     * speakerList start checked.
     */
    List<Speaker> grouppedSpeaker;
    /**
     * Selection flags parallel to speakerList: isChecked[i] belongs to speakerList.get(i), so both
     * must be rebuilt together.
     */
    boolean[] isChecked = null;
    ListView speakerListView = null;
    SpeakerListThumbnailView thumbnailView;

    View thumbnailBackground;
    ImageView modeImageView;

    MultiSpklistAdapter listAdapter = null;
    AnimationDrawable playStatusAnimation;
    Button okButton;
    Button cancelButton;
    /**
     * The listener must also be a SpeakersViewController, because the OK handler casts it to that
     * type before using it as an UngroupStartListener.
     */
    public GroupSelectDialog(Context context, SpeakerUnit currentUnit, Speaker currnetspeaker, final UngroupStartListener listener ) {
        super(context, currentUnit, currnetspeaker);
        setContentView(R.layout.dialog_group_select);
        speakerListView = (ListView) findViewById(R.id.speaker_list);
        this.currentUnit = currentUnit;
        this.masterSpeaker = currentUnit.getMasterSpeaker();
        playStatusAnimation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.speakerlist_play_indicator_on);
        thumbnailView = (SpeakerListThumbnailView) findViewById(R.id.thumbnail_view);
        thumbnailBackground = findViewById(R.id.thumbnail_holder);
        modeImageView = (ImageView) findViewById(R.id.mode_image_viewer);
        // Fills the header from masterSpeaker, so it must run after masterSpeaker and the header
        // views are assigned.
        displayMasterInfo();

        speakerList = new ArrayList<>();
        grouppedSpeaker = new ArrayList<>();
        List<Speaker>tempSpeakerList = currentUnit.getSpeakerList();
        for (Speaker speaker : tempSpeakerList) {
            // The master is skipped because it is added separately to any selection and cannot be
            // unchecked.
            if (! speaker.equals(masterSpeaker)) {
                speakerList.add(speaker);
                grouppedSpeaker.add(speaker);
            }
        }

        // Candidates offered by the global speaker list; HTS speakers are held back so they end up
        // after all other speakers.
        tempSpeakerList = SpeakerList.getInstance().getAvailableMultispkGroupSpeakers();
        List<Speaker>htsList = new ArrayList<>();
        for (Speaker speaker : tempSpeakerList) {
            if (! speaker.equals(masterSpeaker)) {
                if(speaker.getSpeakerType() == SpeakerType.HTS){
                    htsList.add(speaker);
                }else{
                    speakerList.add(speaker);
                }
            }
        }

        for(Speaker speaker :htsList){
            speakerList.add(speaker);
        }

        // Current members sit at the front of speakerList, so marking the first
        // grouppedSpeaker.size() entries preselects exactly them. Example: unit M, A, B with
        // available C and HTS H gives [A, B, C, H] and flags [true, true, false, false].
        isChecked = new boolean[speakerList.size()];
        for (int i = 0; i < grouppedSpeaker.size(); i++) {
            isChecked[i] = true;
        }

        okButton  = (Button) findViewById(R.id.dialog_ok);
        cancelButton = (Button) findViewById(R.id.dialog_cancel);

        // The initial flags equal the unit's current membership, so there is nothing to apply
        // until the user changes something.
        okButton.setEnabled(false);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((SpeakersViewController)listener).setIsStartGroupFlag(true);
                okButton.setEnabled(false);
                // hide() rather than dismiss() keeps the state and status listener alive while the
                // optional notice popup is open.
                hide();
                // An unchanged selection needs no request, so the dialog simply closes.
                if(masterSpeaker == null||!isCheckChanged()){
                    dismiss();
                    return;
                }
                // When the master's mode asks for it, grouping waits until the user confirms a
                // one-button notice.
                if(masterSpeaker.getMode().isShowPopupGrouping()){
                    DialogFactory.newCommonOneBtnDialog(getContext(),getContext().getResources().getString(R.string.notice),
                            getContext().getResources().getString(R.string.device_mode_group_popup_text), R.string.ok,new CommonOneBtnDialog.ActionListener(){
                        @Override
                        public void onFirstButtonClick() {
                            // performGroup must run before dismiss, since dismiss clears
                            // masterSpeaker, currentUnit, speakerList and isChecked, which
                            // performGroup reads.
                            performGroup(listener);
                            dismiss();
                        }
                    }).show();
                }  else{
                    performGroup(listener);
                    dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The adapter gets speakerList itself, so later in-place changes to the list show up after
        // notifyDataSetChanged.
        listAdapter = new MultiSpklistAdapter(context, R.id.speaker_name, speakerList);
        if (speakerListView != null) {
            speakerListView.setAdapter(listAdapter);
        }
        final CheckBox selectAllCheckBox = (CheckBox)findViewById(R.id.select_all_check_box);
        // Sets the select-all box from the initial flags: checked only when every entry is
        // preselected, which includes an empty list.
        checkIsSelectAll(false);
        // An OnClickListener is used rather than a checked-change listener, so calls to setChecked
        // from checkIsSelectAll do not overwrite every flag. Only a real tap copies the box's new
        // state to all entries.
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (int i = 0; i < isChecked.length; i++) {
                    isChecked[i] = ((CheckBox)v).isChecked();
                }
                listAdapter.notifyDataSetChanged();
                // Select-all can yield the unit's current membership again, for example when every
                // candidate is already a member, so OK is re-evaluated rather than simply enabled.
                if(masterSpeaker == null || !isCheckChanged()){
                    okButton.setEnabled(false);
                }else{  
                    okButton.setEnabled(true);
                }

            }
        });

        View slelectAllTextView = findViewById(R.id.select_all_textView);
        // The label toggles the select-all box itself; setChecked does not fire the box's click
        // handler, so the copy to every flag is repeated here.
        slelectAllTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                selectAllCheckBox.setChecked(!selectAllCheckBox.isChecked());     
                for (int i = 0; i < isChecked.length; i++) {
                    isChecked[i] = selectAllCheckBox.isChecked();
                }
                listAdapter.notifyDataSetChanged();
                if(masterSpeaker == null || !isCheckChanged()){
                    okButton.setEnabled(false);
                }else{
                    okButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Builds the chosen set (master plus checked speakers) and compares it with the unit's
     * speakers by size, then by containment. Example: unit {M, A, B} with A and B checked gives
     * {M, A, B}, same size and all contained, so false. Checking C too gives four entries and
     * returns true without the containment loop.
     */
    private boolean isCheckChanged() {
        boolean isChanged = true;
        List<Speaker> checkedSpeakerList = new ArrayList<Speaker>();
        checkedSpeakerList.add(masterSpeaker);
        for (int i = 0; i < speakerList.size(); i++) {
            if(isChecked[i]) {
                checkedSpeakerList.add(speakerList.get(i));
            }

        }
        List<Speaker> tempSpeakerList = currentUnit.getSpeakerList();
        if(checkedSpeakerList.size() == tempSpeakerList.size()){
            isChanged = false;
            for(Speaker speaker : checkedSpeakerList){
                if(!tempSpeakerList.contains(speaker)){
                    isChanged = true;
                    break;
                }
            }
        }
        return isChanged;
    }

    /**
     * Asks for a group of the master plus checked speakers when at least one other speaker is
     * checked; otherwise the unit is ungrouped.
     */
    private void performGroup(final UngroupStartListener listener){
        List<Speaker> checkedSpeakerList = new ArrayList<Speaker>();
        checkedSpeakerList.add(masterSpeaker);
        if (speakerList != null) {
            for (int i = 0; i < speakerList.size(); i++) {
                if(isChecked[i]) {
                    checkedSpeakerList.add(speakerList.get(i));
                }
            }
            if(checkedSpeakerList.size() > 1){
                ZoneCreator.createGroup(checkedSpeakerList, currentUnit);
            }else{  
                // Only the master remains checked: every speaker's MAC address in the unit is
                // collected by iterating the unit itself. The listener is told before ZoneCreator
                // is asked to ungroup.
                List<String> ungroupList = new ArrayList<>();
                for(Speaker speaker : currentUnit){
                    ungroupList.add(speaker.getMacAddress());
                }
                listener.startUngroup(ungroupList);
                ZoneCreator.ungroupUnit(currentUnit);
            }
        }
    }

    /**
     * Checks the select-all box only when every flag is true, and ends the loop at the first
     * false.
     */
    private void checkIsSelectAll(boolean fromUser){
        CheckBox selectAllCheckBox = (CheckBox)findViewById(R.id.select_all_check_box);
        boolean isSelectAll = true;
        for(boolean checkChecked : isChecked){
            if(!checkChecked){
                isSelectAll = false;
                break;
            }
        }
        // The tag records fromUser and is set before setChecked, so it is already in place when
        // the state change is applied.
        selectAllCheckBox.setTag(fromUser);
        selectAllCheckBox.setChecked(isSelectAll);
    }

    /**
     * Writes the two header text lines; with no master the header is left as it is.
     */
    private void displaySongInfo(String songName,String singerName){
        if(masterSpeaker == null){

        } else {
            TextView mainMusicTitle  = (TextView)findViewById(R.id.song_title_text);
            TextView mainMusicArtist = (TextView)findViewById(R.id.song_artist_text);
            mainMusicTitle.setText(songName);
            mainMusicArtist.setText(singerName);
        }
    }

    /**
     * Picks the header content from the master's mode. Wi-Fi modes use now-playing data and a
     * circular background tinted by player type. Other modes show a fixed input image and a status
     * line. SUBDEVICE closes the dialog instead.
     */
    private void displayMasterInfo() {

        if (masterSpeaker == null) {
        } else {
            TextView mainSpeakerName = (TextView)findViewById(R.id.main_speaker_name);
            mainSpeakerName.setText(masterSpeaker.getName());
            ModeType modeType = masterSpeaker.getMode();

            if (modeType.isWifiCpmMode()) {
                thumbnailBackground.setVisibility(View.VISIBLE);
                modeImageView.setVisibility(View.INVISIBLE);
                NowPlaying nowPlaying = masterSpeaker.getNowPlaying();
                // The connected player is consulted only when the master has no now-playing data,
                // to still find a player type for the Spotify check and background tint.
                Player player = ConnectedPlayerManager.getInstance().getCurrentPlayer();
                PlayerType playerType = PlayerType.NULL;
                if (nowPlaying != null) {

                    playerType = nowPlaying.getPlayerType();
                    PlayStatus playStatus = nowPlaying.getPlayStatus();

                    // A null or OFF status, or a missing or empty song name, is treated as nothing
                    // playing.
                    if (playStatus == PlayStatus.NULL || playStatus == PlayStatus.OFF || nowPlaying.getSongName() == null || nowPlaying.getSongName().isEmpty()) {
                        thumbnailView.setThumbnailResource(R.drawable.img_default_02);
                        displaySongInfo(getContext().getString(R.string.no_music),"");
                        setPlayStatusIcon(PlayStatus.OFF);
                    } else {
                        setPlayStatusIcon(playStatus);
                        displaySongInfo(nowPlaying.getSongName(),nowPlaying.getArtistName());
                    }
                } else if (player != null) {
                    playerType = player.getType();
                }

                // Spotify overrides the lines set above: a connected Spotify state shows the
                // service icon, and any other state shows no thumbnail with the no-music text.
                if (playerType == PlayerType.SPOTIFY) {
                    if (masterSpeaker.getSpotifyState() == SpotifyState.CONNECTED) {
                        thumbnailView.setThumbnailResource(R.drawable.icon_b_service_spotify);
                        displaySongInfo(getContext().getString(R.string.spotify),getContext().getString(R.string.connected));
                    } else{
                        thumbnailView.setThumbnail(null);
                        displaySongInfo(getContext().getString(R.string.no_music),"");
                    }
                } else {
                    if (nowPlaying != null) {
                        // For non-Spotify players the thumbnail always comes from nowPlaying,
                        // replacing the default image set above when nothing is playing.
                        thumbnailView.setThumbnail(nowPlaying.getThumbnail());
                    } else{
                        thumbnailView.setThumbnail(null);
                        displaySongInfo(getContext().getString(R.string.no_music),"");
                    }
                }
                // Runs for every Wi-Fi case so the circle colour follows the resolved player type,
                // which stays PlayerType.NULL when neither source gave one.
                setThumbnailBackground(playerType);
            }else{

                switch (modeType) {
                    case BLUETOOTH:
                        // Input modes swap the circular thumbnail for a full mode image and hide
                        // the play indicator, since no track status is shown for them.
                        thumbnailBackground.setVisibility(View.INVISIBLE);
                        modeImageView.setVisibility(View.VISIBLE);
                        modeImageView.setImageResource(R.drawable.img_home_bluetooth_02);

                        if(masterSpeaker.getConnectionStatus() == ConnectionStatus.CONNECTED){
                            displaySongInfo(getContext().getString(R.string.bluetooth),masterSpeaker.getDeviceName());
                        }else{
                            displaySongInfo(getContext().getString(R.string.bluetooth),getContext().getString(R.string.ready));
                        }
                        setPlayStatusIcon(PlayStatus.OFF);
                        break;
                    case SOUND_SHARE:
                        thumbnailBackground.setVisibility(View.INVISIBLE);
                        modeImageView.setVisibility(View.VISIBLE);
                        modeImageView.setImageResource(R.drawable.img_home_tv_02);

                        if(masterSpeaker.getConnectionStatus() == ConnectionStatus.CONNECTED){
                            displaySongInfo(getContext().getString(R.string.soundshare),masterSpeaker.getDeviceName());
                        }else{
                            displaySongInfo(getContext().getString(R.string.soundshare),getContext().getString(R.string.not_connected));
                        }
                        setPlayStatusIcon(PlayStatus.OFF);
                        break;
                    case AUX:
                        thumbnailBackground.setVisibility(View.INVISIBLE);
                        modeImageView.setVisibility(View.VISIBLE);
                        // LINK_MATE speakers get their own AUX image and no connection line; other
                        // speakers report connected or not connected.
                        if (masterSpeaker.getSpeakerType() == SpeakerType.LINK_MATE) {
                            modeImageView.setImageResource(R.drawable.img_home_aux2_02);
                            displaySongInfo(getContext().getString(R.string.aux),"");
                        }else{
                            modeImageView.setImageResource(R.drawable.img_home_aux1_02);
                            if(masterSpeaker.getConnectionStatus() == ConnectionStatus.CONNECTED){
                                displaySongInfo(getContext().getString(R.string.aux),getContext().getString(R.string.connected));
                            }else{
                                displaySongInfo(getContext().getString(R.string.aux),getContext().getString(R.string.not_connected));
                            }
                        }     
                        setPlayStatusIcon(PlayStatus.OFF);
                        break;
                    case HDMI:
                        thumbnailBackground.setVisibility(View.INVISIBLE);
                        modeImageView.setVisibility(View.VISIBLE);
                        modeImageView.setImageResource(R.drawable.img_home_hdmi_02);
                        displaySongInfo(getContext().getString(R.string.hdmi),"");
                        setPlayStatusIcon(PlayStatus.OFF);
                        break;
                    case HDMI1:
                        thumbnailBackground.setVisibility(View.INVISIBLE);
                        modeImageView.setVisibility(View.VISIBLE);
                        modeImageView.setImageResource(R.drawable.img_home_hdmi_02);
                        displaySongInfo(getContext().getString(R.string.hdmi1),"");
                        setPlayStatusIcon(PlayStatus.OFF);
                        break;
                    case HDMI2:
                        thumbnailBackground.setVisibility(View.INVISIBLE);
                        modeImageView.setVisibility(View.VISIBLE);
                        modeImageView.setImageResource(R.drawable.img_home_hdmi_02);
                        displaySongInfo(getContext().getString(R.string.hdmi2),"");
                        setPlayStatusIcon(PlayStatus.OFF);
                        break;
                    case OPTICAL:
                        thumbnailBackground.setVisibility(View.INVISIBLE);
                        modeImageView.setVisibility(View.VISIBLE);
                        modeImageView.setImageResource(R.drawable.img_home_optical_02);
                        displaySongInfo(getContext().getString(R.string.optical),"");
                        setPlayStatusIcon(PlayStatus.OFF);
                        break;
                    case USB:
                        thumbnailBackground.setVisibility(View.INVISIBLE);
                        modeImageView.setVisibility(View.VISIBLE);
                        modeImageView.setImageResource(R.drawable.img_home_usb_02);

                        // USB has three states: connected, connected without playable files
                        // (NO_FILE), and anything else shown as not connected.
                        if(masterSpeaker.getConnectionStatus() == ConnectionStatus.CONNECTED){
                            displaySongInfo(getContext().getString(R.string.usb),getContext().getString(R.string.connected));
                        }else if(masterSpeaker.getConnectionStatus() == ConnectionStatus.NO_FILE){
                            displaySongInfo(getContext().getString(R.string.usb),getContext().getString(R.string.no_file));
                        }else{
                            displaySongInfo(getContext().getString(R.string.usb),getContext().getString(R.string.not_connected));
                        }
                        setPlayStatusIcon(PlayStatus.OFF);
                        break;
                    case COAXIAL:
                        thumbnailBackground.setVisibility(View.INVISIBLE);
                        modeImageView.setVisibility(View.VISIBLE);
                        modeImageView.setImageResource(R.drawable.img_home_coaxial_02);
                        displaySongInfo(getContext().getString(R.string.coaxial),"");
                        setPlayStatusIcon(PlayStatus.OFF);
                        break;
                    case DEVICE:

                        setPlayStatusIcon(PlayStatus.OFF);
                        // For an external device, the source type string chooses the image: "tv"
                        // and "bdhts" have their own images, any other non-null type uses the
                        // player image. With no source or no type, the TV image and blank lines
                        // are used.
                        AVSourceItem item = masterSpeaker.getAvSource();
                        thumbnailBackground.setVisibility(View.INVISIBLE);
                        modeImageView.setVisibility(View.VISIBLE);

                        if(item !=null && item.getSourceType() != null){
                            displaySongInfo(item.getSourceName(),"");
                            if(item.getSourceType().equals("tv")){
                                modeImageView.setImageResource(R.drawable.img_home_tv_02);         
                            } else if(item.getSourceType().equals("bdhts")){
                                modeImageView.setImageResource(R.drawable.img_home_hts_02);    
                            } else{
                                modeImageView.setImageResource(R.drawable.img_home_bdplayer_02);         
                            }
                        } else{
                            modeImageView.setImageResource(R.drawable.img_home_tv_02);        
                            displaySongInfo("","");
                        }
                        break;
                    // Phone and shared-media playback show the track thumbnail and status like the
                    // Wi-Fi branch, but without the player-type background tint.
                    case MYPHONE:
                    case ALLSHARE:
                        thumbnailBackground.setVisibility(View.VISIBLE);
                        modeImageView.setVisibility(View.INVISIBLE);

                        NowPlaying nowPlaying = masterSpeaker.getNowPlaying();
                        if (nowPlaying != null) {
                            PlayStatus playStatus = nowPlaying.getPlayStatus();

                            if (playStatus == PlayStatus.NULL || playStatus == PlayStatus.OFF
                                    || nowPlaying.getSongName() == null || nowPlaying.getSongName().isEmpty()) {
                                displaySongInfo(getContext().getString(R.string.no_music),"");
                                thumbnailView.setThumbnailResource(R.drawable.img_default_02);
                                setPlayStatusIcon(PlayStatus.OFF);
                            } else {
                                setPlayStatusIcon(playStatus);
                                displaySongInfo(nowPlaying.getSongName(),nowPlaying.getArtistName());
                                thumbnailView.setThumbnail(nowPlaying.getThumbnail());
                            }
                        } else{
                            thumbnailView.setThumbnailResource(R.drawable.img_default_02);
                        }
                        break;
                    case SUBDEVICE:
                        // A SUBDEVICE master cannot head this dialog, so it closes; the return
                        // also skips the background reset below.
                        dismiss();
                        return;
                    default:
                        thumbnailBackground.setVisibility(View.VISIBLE);
                        modeImageView.setVisibility(View.INVISIBLE);
                        setPlayStatusIcon(PlayStatus.OFF);
                        displaySongInfo(getContext().getString(R.string.no_music),"");
                        thumbnailView.setThumbnailResource(R.drawable.img_default_02);
                        break;
                }
                // Non-Wi-Fi modes use a fixed circle background instead of the player-type
                // drawable from setThumbnailBackground.
                thumbnailBackground.setBackgroundResource(R.drawable.speakerlist_thumbnail_circle);
            }
        }
    }

    /**
     * NULL and OFF hide the indicator; PLAY and RESUME show and start the shared animation; PAUSE
     * and STOP show a still icon and stop the animation. Any other status leaves the indicator
     * unchanged.
     */
    private void setPlayStatusIcon(PlayStatus playStatus) {
        ImageView playStatusView = (ImageView)findViewById(R.id.play_status_view);
        switch (playStatus) {
            case NULL:
            case OFF:
                playStatusView.setVisibility(View.INVISIBLE);
                break;
            case PLAY:
            case RESUME:
                playStatusView.setVisibility(View.VISIBLE);
                playStatusView.setImageDrawable(playStatusAnimation);             
                playStatusAnimation.start();
                break;
            case PAUSE:
            case STOP:
                playStatusView.setVisibility(View.VISIBLE);
                playStatusView.setImageResource(R.drawable.eq_162_no_play);                 
                playStatusAnimation.stop();
                break;
        }
    }

    /**
     * Rebuilds speakerList in the constructor's order (members, non-HTS, then HTS) and resets the
     * flags so only current members are checked. Earlier user choices are dropped. Callers must
     * call notifyDataSetChanged afterwards, and an empty result closes the dialog.
     */
    private void refreshSpeakers() {
        if (currentUnit == null) {
            dismiss();
        } else{
            // Clearing in place keeps the adapter, which holds this same list, in sync.
            speakerList.clear();

            List<Speaker>htsList = new ArrayList<>();
            grouppedSpeaker = new ArrayList<>();

            List<Speaker>tempSpeakerList = currentUnit.getSpeakerList();
            for (Speaker speaker : tempSpeakerList) {
                if (! speaker.equals(masterSpeaker)) {
                    speakerList.add(speaker);
                    grouppedSpeaker.add(speaker);
                }
            }

            tempSpeakerList = SpeakerList.getInstance().getAvailableMultispkGroupSpeakers();
            for (Speaker speaker : tempSpeakerList) {
                if (! speaker.equals(masterSpeaker)) {
                    if(speaker.getSpeakerType() == SpeakerType.HTS){
                        htsList.add(speaker);
                    }else{
                        speakerList.add(speaker);
                    }
                }
            }

            for(Speaker speaker :htsList){
                speakerList.add(speaker);
            }

            if (speakerList == null || speakerList.size() == 0) {
                dismiss();
            } else {
                // A new array is made because the list length may have changed; its length must
                // match speakerList for the adapter and isCheckChanged.
                isChecked = new boolean[speakerList.size()];
                for (int i = 0; i < grouppedSpeaker.size(); i++) {
                    isChecked[i] = true;
                }  
            }
        }
    }

    /**
     * A dimension resource ID, not a pixel size; it is resolved to pixels on each call.
     */
    final static int circleDimension = R.dimen.dimen_102dp;
    @SuppressLint("NewApi")
    public void setThumbnailBackground(PlayerType playerType) {
        CircleBackgroundUtils.BackgroundType backgroundType = CircleBackgroundUtils.getBackgroundType(playerType);
        int circleSize = getContext().getResources().getDimensionPixelSize(circleDimension);  //  set to maximum size
        if (thumbnailBackground.getWidth() > 0 && thumbnailBackground.getHeight() > 0) {  //  switch to view size
            circleSize = Math.min(thumbnailBackground.getWidth(),thumbnailBackground.getHeight() );
        }
        Drawable circleDrawable = CircleBackgroundUtils.makeCircleDrawable(backgroundType, circleSize, circleSize);
        // setBackground exists from API 16 (JELLY_BEAN); older platforms need the older
        // setBackgroundDrawable call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            thumbnailBackground.setBackground(circleDrawable);
        }else {
            thumbnailBackground.setBackgroundDrawable(circleDrawable);
        }

    }

    @Override
    public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
        if (speaker != null) {
            switch (dataType) {
                case CHANGE_SPEAKER_LIST_REMOVE:
                case CHANGE_SPEAKER_LIST_ADD:
                case CHANGE_SPEAKER_UNIT_ADD:
                case CHANGE_SPEAKER_UNIT_REMOVE:
                    // Any membership change in the speaker list or units rebuilds the candidates
                    // and resets the selection, then redraws the rows.
                    refreshSpeakers();
                    if(listAdapter != null){
                        listAdapter.notifyDataSetChanged(); 
                    }
                    break;
                case     CHANGE_MODE:
                    if(speaker.equals(masterSpeaker)){
                        // If the master switches to a single mode the dialog closes; any other
                        // mode change only redraws the header.
                        if(speaker.getMode().isSingleMode()){
                            dismiss();
                        }else{
                            displayMasterInfo();
                        }
                    }else{
                        refreshSpeakers();
                        if(listAdapter != null){
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case CHANGE_NAME:
                case CHANGE_MUSIC_STATUS:
                case CHANGE_MUSIC_INFO:
                case CHANGE_PLAY_STATUS:
                    // Name and playback events matter only for the master, whose details fill the
                    // header; row names refresh on the next list rebuild.
                    if(speaker.equals(masterSpeaker)){
                        displayMasterInfo();
                    } else{

                    }
                    break;
                // Once any grouping, ungrouping or surround operation starts or ends, the
                // selection may no longer match the units, so the dialog closes.
                case SURROUND_STARTED: 
                case GROUPING_STARTED:
                case GROUPING_COMPLETED:
                case GROUPING_FAIL_COMPLETED:
                case GROUPING_SUBSPK_NG:
                case UNGROUP_SPEAKER:
                    dismiss();
                    break;
            }
        }
    }
    @Override
    public void show() {
        // Once dismiss has cleared currentUnit, the dialog cannot be shown again, and no listener
        // is registered.
        if (currentUnit == null) {
            return;
        }
        super.show();
        // Registered only after a successful show; dismiss removes it, so events stop once the
        // dialog is closed.
        SpeakerStatusController.getInstance().addSpeakerStatusListener(this);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
        if (masterSpeaker != null) {
            masterSpeaker = null;
        }
        if (currentUnit != null) {
            currentUnit = null;
        }

        if (isChecked != null) {
            isChecked = null;
        }

        if (speakerList != null) {
            speakerList.clear();
            speakerList = null;
        }

        if (grouppedSpeaker != null) {
            grouppedSpeaker.clear();
            grouppedSpeaker = null;
        }

        if (listAdapter != null) {
            listAdapter = null;
        }

        if (speakerListView != null) {
            speakerListView = null;
        }
    }

    /**
     * Row adapter for speakerList. Each row's checkbox reads and writes the dialog's isChecked at
     * the row's position, and every change updates the select-all box and the OK state.
     */
    class MultiSpklistAdapter extends ArrayAdapter<Speaker> {

        public MultiSpklistAdapter(Context context, int textViewResourceId,
                List<Speaker> list) {
            super(context, textViewResourceId, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the checkbox and name listeners are set again below for the
            // current position.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.dialog_list_item_layout, null);
            }
            final int positionToUse = position;
            Speaker speaker = speakerList.get(positionToUse);
            final CheckBox selectCheckBox = (CheckBox)convertView.findViewById(R.id.speaker_select_checkbox);
            // The new listener is attached before setChecked, so the callback that setChecked may
            // fire writes to this row's position, not the row the view last showed.
            selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The write happens only when the position lies within the current flags
                    // array.
                    if (positionToUse < GroupSelectDialog.this.isChecked.length) {
                        GroupSelectDialog.this.isChecked[positionToUse] = isChecked;
                        checkIsSelectAll(false);
                        if(masterSpeaker == null || !isCheckChanged()){
                            okButton.setEnabled(false);
                        }else{     //changed 
                            okButton.setEnabled(true);
                        }
                    }
                }
            });

            // Restoring the stored flag fires the listener above only if the state differs, and it
            // writes back the same value.
            selectCheckBox.setChecked(isChecked[positionToUse]);
            final TextView spekaerName = (TextView)convertView.findViewById(R.id.speaker_name);  
            spekaerName.setText(speaker.getName());

            // Tapping the name toggles the checkbox, which goes through onCheckedChanged and
            // updates the flags and buttons.
            spekaerName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectCheckBox.setChecked(!selectCheckBox.isChecked());     
                }
            });  
            return convertView;  
        }
    }
}
