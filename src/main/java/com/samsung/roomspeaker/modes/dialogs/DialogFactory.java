/*
 * Static factory methods that build the app's dialogs and popups and return them to the caller.
 * Most methods pass their arguments straight to a dialog constructor and do not show the dialog.
 * The two PopupFileUpdatingDialog methods go through its getInstance, which dismisses and replaces
 * a single shared instance. The CustomizedPopupDialog methods differ from the rest: each creates
 * the popup and also calls showPopup on it before returning. Several overload groups differ only
 * in which optional values they forward, such as a second message, a second button or a background
 * colour.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker._genwidget.OptionMenu;
import com.samsung.roomspeaker._genwidget.SoftwareUpdatePopup;
import com.samsung.roomspeaker.common.database.common.Playlist;
import com.samsung.roomspeaker.common.dialog.BaseAutoCloseDialog;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CaptchaData;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.dialog.longpress.AddToPlaylistDialog;
import com.samsung.roomspeaker.notices.ServerNotice;
import com.samsung.roomspeaker.player.widgets.OptionMenuDialog;
import com.samsung.roomspeaker.player.widgets.PlayerVolumeControlDialog;
import com.samsung.roomspeaker.player.widgets.QueueMenuDialog;
import com.samsung.roomspeaker.player.widgets.ServiceListDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state; every method is static.
 */
public class DialogFactory {

	/**
	 * Builds a dialog with a title, a message and one button labelled by firstButtonResId; button
	 * clicks are reported to actionListener.
	 */
	public static CommonOneBtnDialog newCommonOneBtnDialog(Context context, String title, String message, int firstButtonResId, CommonOneBtnDialog.ActionListener actionListener) {
		return new CommonOneBtnDialog(context, title, message, firstButtonResId, actionListener);
	}

	/**
	 * Both button labels are string resource ids, passed unchanged to CommonTwoBtnDialog.
	 */
	public static CommonTwoBtnDialog newCommonTwoBtnDialog(Context context, String title, String message, int firstButtonResId, int secButtonResId, CommonTwoBtnDialog.ActionListener actionListener) {
		return new CommonTwoBtnDialog(context, title, message, firstButtonResId, secButtonResId, actionListener);
	}

	/**
	 * Same as the overload above, plus a colour resource id for the dialog background.
	 */
	public static CommonTwoBtnDialog newCommonTwoBtnDialog(Context context, String title, String message, int firstButtonResId, int secButtonResId, CommonTwoBtnDialog.ActionListener actionListener, int backgroundColorResId) {
		return new CommonTwoBtnDialog(context, title, message, firstButtonResId, secButtonResId, actionListener, backgroundColorResId);
	}

	/**
	 * Forwards only the second button's resource id, so how the first button looks is decided by
	 * that CommonTwoBtnDialog constructor.
	 */
	public static CommonTwoBtnDialog newCommonTwoBtnDialog(Context context, String title, String message, int secButtonResId, CommonTwoBtnDialog.ActionListener actionListener) {
		return new CommonTwoBtnDialog(context, title, message, secButtonResId, actionListener);
	}

	/**
	 * Goes through getInstance, so any PopupFileUpdatingDialog built earlier is dismissed first.
	 * When isRefreshLibrary is true, the library refresh starts once the returned dialog is
	 * created.
	 */
	public static PopupFileUpdatingDialog newPopupFileUpdatingDialog(Context context, String message, boolean isRefreshLibrary) {
		return PopupFileUpdatingDialog.getInstance(context, message, isRefreshLibrary);
	}

	/**
	 * Only the context reaches AddToPlaylistDialog.
	 */
	public static BaseDialog newAddToPlaylistDialog(Context context, List<MediaModel> rowModelList) {
		return new AddToPlaylistDialog(context);
	}

	/**
	 * Builds a dialog that deletes the given playlists.
	 */
	public static BaseDialog newDeletePlaylistDialog(Context context, List<Playlist> playlists) {
		return new DeletePlaylistDialog(context, playlists);
	}

	/**
	 * Forwards isSelect as well as the playlists.
	 */
	public static BaseDialog newDeletePlaylistDialog(Context context, List<Playlist> playlists, boolean isSelect) {
		return new DeletePlaylistDialog(context, playlists, isSelect);
	}

	/**
	 * The songs in models are deleted from the playlist with id playListId.
	 */
	public static BaseDialog newDeleteSongDialog(Context context, List<MediaModel> models, int playListId) {
		return new DeleteSongDialog(context, models, playListId);
	}

	/**
	 * Both the title and the message are string resource ids.
	 */
	public static BaseDialog createSimpleNoticeDialog(Context context, int titleMsgId, int messageId, SimpleNoticeDialog.ActionListener listener) {
		return new SimpleNoticeDialog(context, titleMsgId, messageId, listener);
	}

	/**
	 * The title is a resource id and the message is a ready string.
	 */
	public static BaseDialog createSimpleNoticeDialog(Context context, int titleMsgId, String message, SimpleNoticeDialog.ActionListener listener) {
		return new SimpleNoticeDialog(context, titleMsgId, message, listener);
	}

	/**
	 * Delegates to the next overload with isFavorite set to false.
	 */
	public static CustomizedPopupDialog newCustomizedPopupDialog(Context context, View targetView, int[] excludedButtonList, CustomizedPopupDialog.OnPopupMenuClickListener onPopupMenuClickListener) {
		return newCustomizedPopupDialog(context, targetView, excludedButtonList, false, onPopupMenuClickListener);
	}

	/**
	 * Calls showPopup before returning, anchored to targetView. The buttons whose ids are in
	 * excludedButtonList are passed along so the popup can leave them out.
	 */
	public static CustomizedPopupDialog newCustomizedPopupDialog(Context context, View targetView, int[] excludedButtonList, boolean isFavorite, CustomizedPopupDialog.OnPopupMenuClickListener onPopupMenuClickListener) {
		CustomizedPopupDialog customizedPopupDialog = CustomizedPopupDialog.newInstance();
		customizedPopupDialog.showPopup(context, targetView, excludedButtonList, isFavorite, onPopupMenuClickListener);
		return customizedPopupDialog;
	}

	/**
	 * Same as above, but also forwards resColorId to showPopup.
	 */
	public static CustomizedPopupDialog newCustomizedPopupDialog(Context context, View targetView, int[] excludedButtonList, boolean isFavorite, CustomizedPopupDialog.OnPopupMenuClickListener onPopupMenuClickListener, int resColorId) {
		CustomizedPopupDialog customizedPopupDialog = CustomizedPopupDialog.newInstance();
		customizedPopupDialog.showPopup(context, targetView, excludedButtonList, isFavorite, onPopupMenuClickListener, resColorId);
		return customizedPopupDialog;
	}

	/**
	 * The isDlna flag is forwarded with the speaker to be updated.
	 */
	public static BaseDialog createUpdateSpeakerDialog(Context context, Speaker speaker, boolean isDlna) {
		return new UpdateSpeakerDialog(context, speaker, isDlna);
	}

	public static UpdateSpeakerDialogNew createUpdateSpeakerDialogNew(Context context) {
		return new UpdateSpeakerDialogNew(context);
	}

	public static BaseDialog newAppUpdateDialog(Context context) {
		return new AppUpdateDialog(context);
	}

	/**
	 * The next four methods return BaseAutoCloseDialog subclasses from the player widgets package.
	 */
	public static BaseAutoCloseDialog newServiceListDialog(Context context) {
		return new ServiceListDialog(context);
	}

	public static BaseAutoCloseDialog newOptionMenuDialog(Context context, View view) {
		return new OptionMenuDialog(context, view);
	}

	public static BaseAutoCloseDialog newQueueListDialog(Context context, View view) {
		return new QueueMenuDialog(context, view);
	}

	/**
	 * availableHeight is forwarded to QueueMenuDialog so it can size the queue list.
	 */
	public static BaseAutoCloseDialog newQueueListDialog(Context context, View view, int availableHeight) {
		return new QueueMenuDialog(context, view, availableHeight);
	}

	/**
	 * Uses the same shared instance as newPopupFileUpdatingDialog with the refresh turned off.
	 * Calling either method therefore dismisses a dialog built by the other.
	 */
	public static PopupFileUpdatingDialog newLoadingDialog(Context context, String message) {
		return PopupFileUpdatingDialog.getInstance(context, message, false);
	}

	public static BaseDialog newOptionMenu(Context context) {
		return new OptionMenu(context);
	}

	/**
	 * onResponseListener receives the user's answer to the captcha described by captchaData.
	 */
	public static CaptchaDialog newCaptchaDialog(Context context, CaptchaData captchaData, CaptchaDialog.OnResponseListener onResponseListener) {
		return new CaptchaDialog(context, captchaData, onResponseListener);
	}

	public static BaseDialog newSoftwareUpdatePopup(Context context) {
		return new SoftwareUpdatePopup(context);
	}

	public static PlayerVolumeControlDialog newPlayerVolumeControlDialog(Context context, SpeakerUnit speakerUnit) {
		return new PlayerVolumeControlDialog(context, speakerUnit);
	}

	/**
	 * Same arguments as the two-button dialog, plus timeOut for CommonTwoBtnTimeOutDialog.
	 */
	public static BaseDialog newCommonTwoBtnTimeOutDialog(Context context, String title, String message, int firstButtonResId, int secButtonResId, CommonTwoBtnDialog.ActionListener actionListener, int timeOut) {
		return new CommonTwoBtnTimeOutDialog(context, title, message, firstButtonResId, secButtonResId, actionListener, timeOut);
	}

	/**
	 * The four Initialsetup methods map one-to-one onto InitialsetupDialog's four constructors.
	 * The OneBtn variants hide the second button by passing -1 as its id, and the variants without
	 * message2 pass null for it.
	 */
	public static BaseDialog InitialsetupDialog(Context context, String title, String message, String message2, int firstButtonResId, int secondButtonResId, InitialsetupDialog.ActionListener actionListener) {
		return new InitialsetupDialog(context, title, message, message2, firstButtonResId, secondButtonResId, actionListener);
	}

	public static BaseDialog InitialsetupOneBtnDialog(Context context, String title, String message, String message2, int firstButtonResId, InitialsetupDialog.ActionListener actionListener) {
		return new InitialsetupDialog(context, title, message, message2, firstButtonResId, actionListener);
	}

	public static BaseDialog InitialsetupDialog(Context context, String title, String message, int firstButtonResId, int secondButtonResId, InitialsetupDialog.ActionListener actionListener) {
		return new InitialsetupDialog(context, title, message, firstButtonResId, secondButtonResId, actionListener);
	}

	public static BaseDialog InitialsetupOneBtnDialog(Context context, String title, String message, int firstButtonResId, InitialsetupDialog.ActionListener actionListener) {
		return new InitialsetupDialog(context, title, message, firstButtonResId, actionListener);
	}

	/**
	 * The message is a SpannableStringBuilder so that its styling spans reach the dialog.
	 */
	public static BaseDialog GetPermissionOneBtnDialog(Context context, String title, SpannableStringBuilder message, int firstButtonResId, GetPermissionOneBtnDialog.ActionListener actionListener) {
		return new GetPermissionOneBtnDialog(context, title, message, firstButtonResId, actionListener);
	}
	
	/**
	 * Forwards the whole list of notices to one ServerNoticeDialog.
	 */
	public static BaseDialog ServerNoticeDialog(Context context, ArrayList<ServerNotice> serverNoticeList) {
		return new ServerNoticeDialog(context, serverNoticeList);
	}

}
