/*
 * Decides which update prompt to show as speakers are found and lost. The options are an
 * app-update dialog when a speaker reports an invalid app version, an UpdateSpeakerDialog driven
 * by a queue of sound bars, or an UpdateSpeakerDialogNew for other speakers below version 2002.4.
 * addDevice and lostDevice hand off to the show and hide helpers, which share spkUpdateDialog,
 * currentUpdatingSpeaker, the updateInfo queue and the flags used to judge when a sound bar update
 * in progress has passed its midpoint. Speaker popups are suppressed while the BHub upgrade dialog
 * is visible. The stored context must be an Activity, since dialog work is posted through
 * runOnUiThread.
 */
package com.samsung.roomspeaker.update;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.samsung.roomspeaker.bhub.BHubUpgradeManager;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.dialogs.AppUpdateDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.UpdateSpeakerDialog;
import com.samsung.roomspeaker.modes.dialogs.UpdateSpeakerDialogNew;

import java.util.ArrayList;
import java.util.List;

public class UpgradeManager implements UpdateSpeakerDialogNew.OnUpdateCompletedListener {
   
    private static final String TAG = "UpdateManager";
    /**
     * Single shared instance; getInstance creates it with the first context passed and ignores
     * contexts passed later.
     */
    private static UpgradeManager _instance = null;
    /**
     * Queue of sound bars awaiting an update, one entry per IP. showUpdatePopupSAT opens the
     * dialog for the head entry, and entries leave only through removeUpdateInfo or onUnload.
     */
    private List<Speaker> updateInfo = new ArrayList<Speaker>();
    private Context context = null;
    /**
     * Holds either an UpdateSpeakerDialog (sound bar path) or an UpdateSpeakerDialogNew (other
     * speakers); many methods branch on which type it holds, and null means no speaker dialog is
     * open.
     */
    private BaseDialog spkUpdateDialog = null;
    private AppUpdateDialog appUpdateDialog = null;
    
    private UpgradeManager(Context context) {
        appUpdateDialog = null;
        spkUpdateDialog = null;
        this.context = context;
    }
    

    public static UpgradeManager getInstance(Context context)
    {
        if (_instance == null)
        {
            _instance = new UpgradeManager(context);
        }
        return _instance;
    }
    
    /**
     * An invalid app version takes priority: the speaker and BHub popups are hidden so only the
     * app-update dialog shows. Otherwise nothing happens while the BHub dialog is visible; sound
     * bars go through the queue and other speakers through the version check.
     */
    public void addDevice(Speaker device) {
        if (!device.isValidAppVersion()) {
            WLog.i(TAG, "need update Application");
            hideDeviceUpdatePopup();
            BHubUpgradeManager.getInstance().hideBhubPopup();
            if (!getAppUpdateDialog().isShowing()) {
                getAppUpdateDialog().show();                
            }
        } else {
            if (!BHubUpgradeManager.getInstance().isDialogVisible()) {
                Speaker speaker = device;
                if (isSAT(speaker)) {
                    addDeviceSAT(speaker);
                } else {
                    checkIfUpdateNeeded(speaker);
                }
            }
        }
    }
    
    /**
     * Called by UpdateSpeakerDialogNew when it finishes. Dropping the reference lets
     * getUpdateSpkDialog build a fresh dialog, and rediscovery lets speakers report their versions
     * again through addDevice.
     */
    @Override
    public void onUpdateCompleted() {
        spkUpdateDialog = null;
        MultiRoomUtil.getDeviceRemoteController().refreshDiscovery();
    }
    
    /**
     * Only sound bars lacking beta-command support are queued, but the popup logic runs for every
     * sound bar, so a reappearing speaker can advance an update already in progress.
     */
    private void addDeviceSAT(Speaker device) {
        if (!device.isSpeakerSupportBetaCommand()) {
            WLog.i(TAG, "need Speaker update ");
            addUpdateInfo(device);
        }
        showDeviceUpdatePopup(device);
    }


    
    /**
     * The sound bar shown by the open UpdateSpeakerDialog; set when that dialog is created and
     * cleared by hideDeviceUpdatePopup.
     */
    private Speaker currentUpdatingSpeaker;
    /**
     * Non-sound-bar speakers below version 2002.4 are added to the shared new-style dialog, which
     * is shown first if hidden; for example 2002.3 is added while 2002.4 is ignored.
     * getUpdateSpkDialog replaces any old-style dialog before the speaker is added.
     */
    private void checkIfUpdateNeeded(Speaker speakerable) {
        if (speakerable.getNumericVersion() < 2002.4) {
            if (!getUpdateSpkDialog().isShowing()) {
                getUpdateSpkDialog().show();
            }
            getUpdateSpkDialog().addDeviceForUpdate(speakerable);
            return;
           
        }
    }
    
    /**
     * Set to true 120 seconds after the timer is posted, when a sound bar below 1103 drops out or
     * returns during its update; the next such event then marks the dialog mid-complete.
     */
    private boolean oldSatUpdateFlag = false;
    public void setOldSatUpdateFlag(boolean flag) {
        oldSatUpdateFlag = flag;
    }
    
    /**
     * Bound to the looper of the constructing thread; it is used only to schedule
     * updateCompleteRunnable.
     */
    private Handler updateHandler = new Handler();
    private Runnable updateCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            oldSatUpdateFlag = true;
        }
    };
    /**
     * Set once the updating sound bar's disappearance has been handled, so showUpdatePopupSAT does
     * not apply the same progress step again when the speaker returns.
     */
    private boolean isLostChecked = false;
    /**
     * Only sound bars are handled. If the lost speaker is the one in the open dialog, its loss is
     * read as a restart during the update; otherwise the popup is closed and reopened on the next
     * queued sound bar, if any.
     */
    public void lostDevice(Speaker device) {
        if (isSAT(device)) {
            WLog.i(TAG, "lostDevice : " + device);
            removeUpdateInfo(device);
            
            if (currentUpdatingSpeaker != null && currentUpdatingSpeaker.equals(device)
                    && spkUpdateDialog != null && spkUpdateDialog.isShowing()) {
                String currentIp = device.getIp();
                // updatingIp is null unless the dialog is an UpdateSpeakerDialog, so the casts
                // below are reached only for that type.
                String updatingIp = (spkUpdateDialog instanceof UpdateSpeakerDialog)
                        ? ((UpdateSpeakerDialog)spkUpdateDialog).getCurrentSpeakerIp() : null;
                if (currentIp != null && currentIp.equals(updatingIp)) {
                    isLostChecked = true;
                    
                    // Versions are truncated before comparison; for example 1102.7 becomes 1102
                    // and falls in the below-1103 branch.
                    int numericVersion = (int) currentUpdatingSpeaker.getNumericVersion();
                    SpeakerType type = device.getSpeakerType();
                    
                    if (numericVersion > 1012 || type == SpeakerType.SOUND_BAR ) {
                        if (numericVersion >= 1500 && numericVersion <= 2003 && type != SpeakerType.SOUND_BAR) {
                            ((UpdateSpeakerDialog)spkUpdateDialog).setMidComplete();
                        } else if (type == SpeakerType.SOUND_BAR) {
                            // Below 1103, a loss with the flag still false posts the 120-second
                            // timer. Once the timer has set the flag, the next loss cancels it,
                            // clears the flag and marks mid-complete.
                            if (numericVersion < 1103) {
                                if (oldSatUpdateFlag) {
                                    oldSatUpdateFlag = false;
                                    updateHandler.removeCallbacks(updateCompleteRunnable);
                                    ((UpdateSpeakerDialog)spkUpdateDialog).setMidComplete();
                                } else {
                                    updateHandler.postDelayed(updateCompleteRunnable, 120 * 1000);
                                }
                            } else if (numericVersion < 1105 && oldSatUpdateFlag) {
                                // For 1103 and 1104, mid-complete is marked only if the timer has
                                // already fired; no timer is started here.
                                updateHandler.removeCallbacks(updateCompleteRunnable);
                                ((UpdateSpeakerDialog)spkUpdateDialog).setMidComplete();
                            }
                        }
                    }
                }
            } else {
                // Closing first clears spkUpdateDialog, so the reopen below goes to the sound bar
                // queue and can pick its head.
                hideDeviceUpdatePopup();
                showDeviceUpdatePopup();
            }
        }
    }
    
    
    
    public void showApplicationUpdatePopup() {
        if (!getAppUpdateDialog().isShowing()) {
            getAppUpdateDialog().show();
        }
    }
    
    
    /**
     * With a new-style dialog open, every known speaker is re-checked; otherwise, including when
     * no dialog is open, the sound bar queue is consulted.
     */
    public void showDeviceUpdatePopup() {
        if (!BHubUpgradeManager.getInstance().isDialogVisible()) {
            if (spkUpdateDialog != null && spkUpdateDialog instanceof UpdateSpeakerDialogNew) {
                showUpdatePopupSpk();
            } else {
                showUpdatePopupSAT();
            }
        }        
    }
    
    private void showUpdatePopupSpk() {
        // getAllSpeakers must return an ArrayList, or this cast throws ClassCastException.
        ArrayList<Speaker> allSpeakers = (ArrayList<Speaker>) SpeakerList.getInstance().getAllSpeakers();
        for (Speaker spk : allSpeakers) {
            showUpdatePopupSpk(spk);
        }
    }
    
    private void showUpdatePopupSAT() {
        // A nonzero BHub status is treated as a BHub upgrade in progress, during which no sound
        // bar popup opens.
        if (BHubUpgradeManager.getInstance().getStatus() != 0) {
            WLog.i(TAG, "showDeviceUpdatePopup : canceled : Upgrading BHUB ...");
            return;
        }

        // Only one sound bar dialog opens at a time: nothing happens if one exists or the queue is
        // empty. The head entry is read, not removed; it leaves the queue when lostDevice or
        // removeUpdateInfo drops it.
        if (updateInfo.size() > 0 && spkUpdateDialog == null) {
            ((Activity)context).runOnUiThread(new Runnable() {  
                    @Override
                    public void run() {
                        Speaker device = updateInfo.get(0);
                        if (!device.isValidAppVersion()) {
                            if (appUpdateDialog == null) {
                                WLog.i(TAG, "need update Application");
                                appUpdateDialog = (AppUpdateDialog) DialogFactory.newAppUpdateDialog(context);
                                appUpdateDialog.show();                            
                            }
                        }
                        
                        // Tracking state is reset for the new speaker, so a leftover timer or flag
                        // from an earlier update cannot mark this one mid-complete.
                        currentUpdatingSpeaker = device;
                        updateHandler.removeCallbacks(updateCompleteRunnable);
                        oldSatUpdateFlag = false;
                        isLostChecked = false;
                        spkUpdateDialog = DialogFactory.createUpdateSpeakerDialog(context, device, false);
                        spkUpdateDialog.show();
                    }
            });
        }
    }


    /**
     * Sound bars go through the queue-based dialog; other speakers go through the version check on
     * the UI thread.
     */
    public void showDeviceUpdatePopup(Speaker device) {
        if (!BHubUpgradeManager.getInstance().isDialogVisible()) {
            if (isSAT(device)) {
                showUpdatePopupSAT(device);
            } else {
                showUpdatePopupSpk(device);
            }
        }
    }
    
    private void showUpdatePopupSpk(final Speaker speaker) {
        ((Activity)context).runOnUiThread(new Runnable() {  
            @Override
            public void run() {
                // Same app-version priority as addDevice, but other popups are not hidden.
                if (!speaker.isValidAppVersion()) {
                    WLog.i(TAG, "need update Application");
                    if (!getAppUpdateDialog().isShowing()) {
                        getAppUpdateDialog().show();                
                    }
                }
                else {
                    checkIfUpdateNeeded(speaker);
                }
            }
        });
    }
    
    private void showUpdatePopupSAT(Speaker speaker) {
        // Skipped while a new-style dialog is open. If an old-style dialog is showing, the sound
        // bar's report is read as progress on the current update; otherwise the queue head is
        // shown.
        if (spkUpdateDialog == null || spkUpdateDialog instanceof UpdateSpeakerDialog) {
            if (spkUpdateDialog != null && spkUpdateDialog.isShowing()) {
                int speakerVersion = (int)speaker.getNumericVersion();

                // A report of version 1022 only refreshes the speaker details shown in the dialog.
                if (speakerVersion == 1022) {
                    WLog.d("t5online", "updateSpeakerInfo()");
                    ((UpdateSpeakerDialog)spkUpdateDialog).updateSpeakerInfo(speaker);
                } else if (currentUpdatingSpeaker != null && currentUpdatingSpeaker.equals(speaker) && speakerVersion > currentUpdatingSpeaker.getNumericVersion()) {
                    // Reached when the updating speaker (matched by equals) returns with a higher
                    // version and its loss was not already handled. For example, a sound bar at
                    // 1101 that now reports 1103 starts the timer, or marks mid-complete if the
                    // flag is already set.
                    if (!isLostChecked) {
                        int currentSpeakerVersion = (int)currentUpdatingSpeaker.getNumericVersion();
                        if (currentSpeakerVersion < speakerVersion) {
                            SpeakerType type = speaker.getSpeakerType();
                            if (speakerVersion >= 1500 && speakerVersion <= 2003 && type != SpeakerType.SOUND_BAR) {
                                ((UpdateSpeakerDialog)spkUpdateDialog).setMidComplete();
                            } else if (type == SpeakerType.SOUND_BAR) {
                                if (currentSpeakerVersion < 1103) {
                                    if (oldSatUpdateFlag) {
                                        oldSatUpdateFlag = false;
                                        updateHandler.removeCallbacks(updateCompleteRunnable);
                                        ((UpdateSpeakerDialog)spkUpdateDialog).setMidComplete();
                                    } else {
                                        updateHandler.postDelayed(updateCompleteRunnable, 120 * 1000);
                                    }
                                } else if (currentSpeakerVersion < 1105 && oldSatUpdateFlag) {
                                    updateHandler.removeCallbacks(updateCompleteRunnable);
                                    ((UpdateSpeakerDialog)spkUpdateDialog).setMidComplete();
                                }
                                
                                
                            }
                        }
                    }
                }
                
            } else {
                showUpdatePopupSAT();
            }
        }
    }
    

    /**
     * Resets per-update tracking along with the dialog, so the next dialog starts fresh. Does
     * nothing when no dialog is open, and leaves the app-update dialog and any posted timer alone.
     */
    public void hideDeviceUpdatePopup() {
        if (spkUpdateDialog != null) {
            isLostChecked = false;
            currentUpdatingSpeaker = null;
            spkUpdateDialog.dismiss();
            spkUpdateDialog = null;
        }
    }
    
    /**
     * Keeps one entry per IP. A new IP is appended; a known IP with a different version is passed
     * to remove(device), which relies on Speaker.equals, and appended again at the tail.
     */
    private void addUpdateInfo(Speaker device) {
        if (isSAT(device)) {
            if (isNewUpdateInfo(device)) {
                updateInfo.add(device);
            } else if (isSpeakerVersionChanged(device)) {
                updateInfo.remove(device);
                updateInfo.add(device);
            }
        }
    }
    
    /**
     * Removes only when some queued entry shares the device's IP; the removal itself goes through
     * Speaker.equals.
     */
    public void removeUpdateInfo(Speaker device) {
        if (isSAT(device)) {
            if (!isNewUpdateInfo(device)) {
                updateInfo.remove(device);
            }            
        }
    }

    /**
     * True when no queued entry has the same IP, including when the queue is empty.
     */
    private boolean isNewUpdateInfo(Speaker newDevice) {
        String newIp = newDevice.getIp();
        boolean ret = true;
        for (int index = 0; index < updateInfo.size(); index++) {
            Speaker tempDevice = updateInfo.get(index);
            if (tempDevice.getIp().equals(newIp)) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /**
     * Compares against the first queued entry with the same IP; false when there is none or the
     * versions match exactly.
     */
    private boolean isSpeakerVersionChanged(Speaker newSpk)  {
        boolean ret = false;
        double newSpeakerVersion = newSpk.getNumericVersion();
        
        String newIp = newSpk.getIp();
        for (int index = 0; index < updateInfo.size(); index++) {
            Speaker tempDevice = updateInfo.get(index);
            if (tempDevice.getIp().equals(newIp)) {
                double tempVersion = tempDevice.getNumericVersion();
                
                if (newSpeakerVersion != tempVersion) {
                    ret = true;
                }
                break;
            }
        }
        return ret;
    }
    
    
    /**
     * Drops the dialog references without dismissing them and empties the queue;
     * currentUpdatingSpeaker, the flags and any posted timer are left as they are.
     */
    public void onUnload() {
        spkUpdateDialog = null;
        appUpdateDialog = null;
        updateInfo.clear();
    }
    
    /**
     * With a new-style dialog, the answer comes from that dialog. Otherwise it is true only while
     * an old-style dialog is showing for this IP and the speaker's truncated version is 1022 or at
     * most 1012; for example 1010.5 gives 1010 and true.
     */
    public boolean isCurrentUpdateOldSpeaker(String ip) {
        if (spkUpdateDialog != null && spkUpdateDialog instanceof UpdateSpeakerDialogNew) {
            return ((UpdateSpeakerDialogNew) spkUpdateDialog).wasSpkUpdating(ip);
        } else {
        
            if (spkUpdateDialog != null && spkUpdateDialog.isShowing()) {
                if (currentUpdatingSpeaker != null) {
                    int speakerVersion = (int)currentUpdatingSpeaker.getNumericVersion();
                    if (ip != null && ip.equals(currentUpdatingSpeaker.getIp())) {
                        if (speakerVersion == 1022 || speakerVersion <= 1012) {
                            return true;
                        }
                    }
                }
            }
            
            return false;
        }
    }
    

    /**
     * A showing dialog counts only while currentUpdatingSpeaker is set, which showUpdatePopupSAT
     * does and hideDeviceUpdatePopup undoes.
     */
    public boolean isUpdateDialogShow() {
        if (spkUpdateDialog != null && spkUpdateDialog.isShowing()) {
            if (currentUpdatingSpeaker != null) {
                return true;
            }
        }
        return false;
    }
    
    
    /**
     * Sound bars are the only type routed through the queue and the old-style dialog.
     */
    private boolean isSAT(Speaker spk) {
        SpeakerType type = spk.getSpeakerType();
        if (type == SpeakerType.SOUND_BAR) {
            return true;
        } else {
            return false;
        }
    }
    
    
    /**
     * An old-style dialog is dismissed and replaced, so the two dialog kinds are not kept
     * together; a fresh new-style dialog reports back through onUpdateCompleted.
     */
    private UpdateSpeakerDialogNew getUpdateSpkDialog() {
        if (spkUpdateDialog != null && !(spkUpdateDialog instanceof UpdateSpeakerDialogNew)) {
            spkUpdateDialog.dismiss();
            spkUpdateDialog = null;
        }
        
        if (spkUpdateDialog == null) {
            spkUpdateDialog = DialogFactory.createUpdateSpeakerDialogNew(context);
            ((UpdateSpeakerDialogNew)spkUpdateDialog).setUpdateCompletedListener(this);
        }
        return (UpdateSpeakerDialogNew) spkUpdateDialog;
    }


    /**
     * Created lazily and kept, so repeated calls reuse one dialog until onUnload clears it.
     */
    private AppUpdateDialog getAppUpdateDialog() {
        if (appUpdateDialog == null) {
            appUpdateDialog = (AppUpdateDialog) DialogFactory.newAppUpdateDialog(context);
        }
        return appUpdateDialog;
    }
    
    /**
     * False until the dialog has been created.
     */
    public boolean isAppUpdatingDialogVisible() {
        return appUpdateDialog != null && appUpdateDialog.isShowing();
    }
}
