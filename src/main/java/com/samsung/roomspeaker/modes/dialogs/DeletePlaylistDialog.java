/*
 * Asks the user to confirm deleting the given playlists. DialogViewBuilder builds the view with a
 * "delete" header, a message body and no/yes buttons, and the result becomes the content view. Yes
 * hands the whole list to LibraryManager.deleteCheckedPlaylists; no cancels the dialog. After
 * either button the dialog is dismissed. The class is package-private, so only code in this
 * package can create it.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedBaseDialog;
import com.samsung.roomspeaker.common.database.common.Playlist;
import com.samsung.roomspeaker.dialog.simple.ButtonType;
import com.samsung.roomspeaker.dialog.simple.DialogViewBuilder;
import com.samsung.roomspeaker.dialog.simple.OnButtonClickListener;
import com.samsung.roomspeaker.mymusic.LibraryManager;

import java.util.List;

class DeletePlaylistDialog extends CustomizedBaseDialog {

    private final List<Playlist> mPlaylists;

    public DeletePlaylistDialog(Context context, List<Playlist> playlists) {
        this(context, playlists, false);
    }

    /**
     * Window flags and background are set here, before onCreate, so they are in place when the
     * dialog is shown; the list is stored by reference.
     */
    public DeletePlaylistDialog(Context context, List<Playlist> playlists, boolean isActivateValue) {
        super(context);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getWindow().setBackgroundDrawableResource(R.drawable.option_popup_border_frame);
        mPlaylists = playlists;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable, so a back press or an outside touch closes the dialog without deleting
        // anything.
        setCancelable(true);

        DialogViewBuilder builder = new DialogViewBuilder(getContext());
        View dialog = builder.setHeaderText(R.string.delete)
                .setCustomBody(initBody())
                .setButtonText(R.string.no, ButtonType.FIRST)
                .setButtonText(R.string.yes, ButtonType.SECOND)
                .setDialog(this)
                .setButtonClickListener(new OnButtonClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, ButtonType which) {
                        switch (which) {
                            // Only the second (yes) button deletes; the list goes to
                            // LibraryManager unfiltered.
                            case SECOND:
                                LibraryManager.instance(getContext()).deleteCheckedPlaylists(mPlaylists);
                                break;
                            case FIRST:
                                // cancel() notifies any cancel listener, so callers can tell "no"
                                // apart from a completed delete.
                                cancel();
                                break;
                        }
                        // Runs after either branch, so the dialog closes whichever button was
                        // pressed.
                        dialog.dismiss();
                    }
                })
                .build();

        setContentView(dialog);
    }

    private View initBody() {
        // Inflated with no parent; the builder places the body through setCustomBody.
        ViewGroup body = (ViewGroup) View.inflate(getContext(), R.layout.library_dialog_delete_playlist, null);
        ((TextView) body.findViewById(R.id.tv_message)).setText(R.string.delete_selected_playlist);
        return body;
    }

}
