/*
 * Full-screen, non-cancelable progress overlay that is kept as one static instance. getInstance
 * dismisses the previous instance before it stores a new one. If isRefreshLibrary is set, onCreate
 * starts a DMS content refresh on a single-thread executor. When the refresh ends, a Handler on
 * the thread that created the dialog broadcasts REFRESH_TAB_CONTENT, dismisses the overlay and,
 * for phone, AllShare or playlist players, resets the current track and the connected speaker's
 * now-playing data. While the overlay is up, every key event is consumed: volume presses are
 * forwarded to the host activity and the back key is routed to MainActivity.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class PopupFileUpdatingDialog extends BaseDialog {

	private final String TAG = getClass().getSimpleName();
	/**
	 * Most recent instance. getInstance replaces it; close() dismisses it but keeps the reference.
	 */
	private static PopupFileUpdatingDialog dialog;
	private final String message;
	/**
	 * Used to send the refresh broadcast and to forward key events to the host activity.
	 */
	private Context mContext = null;
	private final boolean isRefreshLibrary;
	/**
	 * Set to true on the worker thread when the refresh starts, and back to false on the handler
	 * thread just before the completion message is handled.
	 */
	private boolean isRefreshing;
	private boolean isCheckStartDMS;

	/**
	 * Window features are requested in the constructor, before onCreate calls setContentView.
	 * Android requires requestWindowFeature to come before the content is set.
	 */
	private PopupFileUpdatingDialog(Context context, String message, boolean isRefreshLibrary) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawableResource(R.color.color_black_opacity_80);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.message = message;
		this.isRefreshLibrary = isRefreshLibrary;
	}

	/**
	 * Dismisses the previously shown instance, if any, and creates a new one.
	 * @param context
	 * @param message
	 * @param isRefreshHandler
	 * @return
	 */
	public static PopupFileUpdatingDialog getInstance(Context context, String message, boolean isRefreshHandler) {
		// Dismisses and forgets any earlier overlay, so at most one instance created here is kept.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new PopupFileUpdatingDialog(context, message, isRefreshHandler);
		return dialog;
	}

	/**
	 * Dismisses the current overlay if one exists, without clearing the static reference.
	 */
	public static void close() {
		WLog.d("CreateDBTest","Popup Close");
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Not cancelable, so the default back handling cannot close the overlay.
		setCancelable(false);
		setContentView(R.layout.dialog_progress_loading_2);

		final CustomizedTextView messageTextView = (CustomizedTextView) findViewById(R.id.tv_loading2);
		// A null or empty message hides the text view, leaving only the progress indicator.
		if (TextUtils.isEmpty(message)) {
			messageTextView.setVisibility(View.GONE);
		} else {
			messageTextView.setVisibility(View.VISIBLE);
			messageTextView.setText(message);
		}
		// isRefreshLibrary takes priority; checkStartDMS runs only when no refresh was asked for.
		if (isRefreshLibrary)
			refreshLibrary();
		else if (isCheckStartDMS)
			checkStartDMS();

	}

	/**
	 * Creates the handler here, on the thread running onCreate, so handleMessage runs on that
	 * thread's Looper rather than on the worker thread.
	 */
	private void refreshLibrary() {

		/* New Handler object to process message from worker thread */
		final Handler handler = new Handler() {
			/**
			 * Notify message to all receiver
			 */
			@Override
			public void handleMessage(Message msg) {
				WLog.d("CreateDBTest", "Receiving message after refreshing");
				// Receivers registered for REFRESH_TAB_CONTENT reload their content after the
				// refresh.
				Intent broadcastIntent = new Intent("REFRESH_TAB_CONTENT");
				mContext.sendBroadcast(broadcastIntent);
				dismiss();
				
				
				// For players that play local or DMS content, a placeholder item with objectId
				// "-1" is started as the new track. The connected speaker's now-playing data is
				// also cleared and stored again.
				Player playerController = ConnectedPlayerManager.getInstance().getCurrentPlayer();
				if (playerController != null) {
					if (PlayerType.PHONE == playerController.getType() || PlayerType.ALL_SHARE == playerController.getType()
						|| PlayerType.PLAY_LIST == playerController.getType()) {
						UicSongItem newfakeSongItem = new UicSongItem();
						newfakeSongItem.objectId = "-1";
						playerController.onNewTrackStarted(newfakeSongItem);
						Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
						if (speaker != null) {
							speaker.getNowPlaying().clear();
							SpeakerDataSetter.getInstance().setSpeakerNowPlaying(speaker, speaker.getNowPlaying());
						}
					}
				}
			}
		};


		// The %d in the pattern is replaced by the thread's number, so the thread is named, for
		// example, DbRefreshPoolThread-1.
		final String threadNamePrefix = "DbRefreshPoolThread-%d";
		ThreadFactory tf = new BasicThreadFactory.Builder().namingPattern(threadNamePrefix).build();
		// A new single-thread executor is made on each call. The shutdown call below still lets
		// the submitted task run to the end, and then the thread exits.
		final ExecutorService executorService = Executors.newSingleThreadExecutor(tf);
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				WLog.d(TAG, "Start refreshing DB");

				isRefreshing = true;
				// Blocks this worker thread until the DMS content refresh returns.
				MultiRoomUtil.getDmsApiWrapper().refreshContentDmsInBackgroundThread();

				WLog.d(TAG, "Finish refreshing DB");

				// Two steps: the posted runnable queues message 0 and clears isRefreshing, and
				// handleMessage runs later. So isRefreshing is already false when the broadcast is
				// sent.
				handler.post(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(0);
						isRefreshing = false;
					}
				});

			}
		});
		// Accepts no further tasks; the refresh already submitted still completes.
		executorService.shutdown();

	}
	private void checkStartDMS() {
	}

	/**
	 * Reports true from the start of the worker task until the posted runnable has run.
	 */
	public boolean isRefreshingNow() {
		return isRefreshing;
	}

	
	/**
	 * Returns true for every key, so no key event reaches the Dialog's default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Volume key presses (ACTION_DOWN) go to the host activity so the volume can
				// change while the overlay is up. The matching key releases are consumed without
				// action.
				if (mContext instanceof MainActivity) {
					((MainActivity) mContext).dispatchKeyEvent(event);
				} else if(mContext instanceof BaseSettingsActivity){
					((BaseSettingsActivity) mContext).dispatchKeyEvent(event);
				}
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
			}
			return true;
		case KeyEvent.KEYCODE_BACK:
			// handle the back button press
			
			if (event.getAction() == KeyEvent.ACTION_UP) {
				// On release of the back key, only a MainActivity host is told; the overlay itself
				// is not dismissed here.
				if (mContext instanceof MainActivity) {
					((MainActivity) mContext).onBackPressed();
				}
				
			}
			break;
		}

		return true;
	}

}
