/*
 * Tablet variant of the main activity that sizes the left speaker-list drawer and the right
 * browser drawer from DisplayUtil and keeps them in step with screen orientation. drawHomeView
 * sets the first sizes and touch behaviour, and onConfigurationChanged reapplies them after each
 * rotation. The screenOrientation field is shared by these paths: it enables touch-to-close only
 * in portrait, margin changes only in landscape, and right-side animation only in portrait.
 * isBrowserFullSize remembers the last full-size request so setDrawer can reapply it after
 * rotation. Most layout work is posted or delayed so it runs after the view has laid out for the
 * new configuration.
 */
package com.samsung.roomspeaker;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewTreeObserver;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneService;
import com.samsung.roomspeaker.player.view.BasePlayerViewController;
import com.samsung.roomspeaker.player.view.modes.BaseModePlayerController;
import com.samsung.roomspeaker.ui.custom.CustomDrawerLayout;
import com.samsung.roomspeaker.util.DisplayUtil;

import java.util.List;

public class MainTabletActivity extends MainActivity {
	final private String TAG = getClass().getSimpleName();
	
	/**
	 * Last orientation seen; compared in onConfigurationChanged so the work runs only on a real
	 * rotation.
	 */
	private int screenOrientation;
	/**
	 * Last isFull passed to getRightSideWidth, reused when drawers are resized after a rotation.
	 */
	private boolean isBrowserFullSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		layoutResID = R.layout.tablet_activity_main_drawer;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
	}

	@Override
	protected void initData() {
		super.initData();
	}
	
	@Override
	public void drawHomeView() {
		super.drawHomeView();
		
		screenOrientation = getResources().getConfiguration().orientation;

		setSideViewSize(false);
		setSpeakerListSize();

		// Tapping outside a drawer closes it only in portrait.
		mainView.setTouchClose(screenOrientation == Configuration.ORIENTATION_PORTRAIT);
		
		// Margins are switched one second later, after the drawers have had time to lay out.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mainView.setMarginChange(screenOrientation == Configuration.ORIENTATION_LANDSCAPE);
			}
		}, 1000);
		
		if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			// In landscape the right view's margins are applied after its first layout. The
			// listener then removes itself so it runs once, using the older method name below
			// Jelly Bean.
			rightView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					mainView.setMarginChange(rightView, true);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						rightView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						rightView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			});
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The field is updated before anything else so every later step and posted task sees the
		// new orientation.
		if (screenOrientation != newConfig.orientation) {
			screenOrientation = newConfig.orientation;
			
			// 1. 현재 Player 를 구한다.
			Player player = ConnectedPlayerManager.getInstance().getCurrentPlayer();
			
			// 2. Player Screen 변경을 처리한다.
			if (player != null) {
				player.onScreenChanged(screenOrientation);
			} 

			// 3. Drawer 사이즈 및 상태를 재 설정한다.
			setDrawer(newConfig);

			// 지연된 Browser 열기가 있을 경우 다시 요청
			if (getBrowserViewManager() != null && getBrowserViewManager().hasDelayedOpenBrowser()) {
				getBrowserViewManager().removeDelayedOpenBrowser();
				getBrowserViewManager().sendDelayedOpenRightBrowser(true);
			}

			// TopMenu 변경
			if (getHomeTopManager() != null) {
				getHomeTopManager().onScreenChanged(screenOrientation);
			}
			
			if (speakerVolumeControlDialog != null &&speakerVolumeControlDialog.isShowing()) {
				speakerVolumeControlDialog.resetDialogPosition();
			}
			
			//This Phone Popup.
			if (mThisPhoneVolumeControlDialog != null && mThisPhoneVolumeControlDialog.isShowing()) {
				mThisPhoneVolumeControlDialog.resetDialogPosition();
			}
			
			// Restart TopMenu 변경
			if(getRestartManager() != null) {
				getRestartManager().onScreenChanged(screenOrientation);
			}
			

			//This Phone - orientation change
			if (ThisPhoneService.getInstance() != null) {
				ThisPhoneService.getInstance().configurationChanged(newConfig);
			}
			
			// Right View Drawer 의 고정값 상태를 변경한다.
			setDrawerLockMode(rightView);
			
			// In landscape, the zone name marquee is turned on for whichever player controller
			// type is current.
			if(screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				if(player!=null && player instanceof BasePlayerViewController) {
					((BasePlayerViewController) player).setMarqeeSoneName(true);
				}else if(player!=null && player instanceof BaseModePlayerController){
					((BaseModePlayerController) player).setMarqeeSoneName(true);
				}
			} 
		}
	}

	@Override
	protected void showSpeakerView(boolean isShowing) {
		WLog.d(TAG, "showSpeakerView() : " + isShowing);
		if (mainView != null) {
			if (isShowing) {
				// In landscape the right drawer is always closed before the speaker list opens; in
				// portrait only if it is visible.
				if (!DisplayUtil.isPortrait(this) || mainView.isDrawerVisible(rightView)) {
					mainView.closeDrawer(rightView);
				}
				mainView.openDrawer(speakerLayout);

				List<Speaker> movableList = SpeakerList.getInstance().getSpeakerListByType(SpeakerType.AMB_MOVABLE);
				// Each time the list opens, every AMB_MOVABLE speaker is asked for its battery
				// status.
				for (Speaker speaker : movableList) {
					CommandUtil.sendCommandToSpeaker(speaker.getIp(), "UIC?cmd=<name>GetBatteryStatus</name>");
				}
			} else {
				mainView.closeDrawer(speakerLayout);
				
				// 1: locked closed
				if (!DisplayUtil.isPortrait(this) && mainView.getDrawerLockMode(rightView) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
					mainView.openDrawer(rightView);
					WLog.d(TAG, "showSpeakerView() : openDrawer(rightView)");
				}
			}
		}
	}

	@Override
	public boolean isSpeakerViewShowing() {
		if (mainView == null) {
			return false;
		} else {
			WLog.d(TAG, "isSpeakerViewShowing() : " + mainView.isDrawerOpen(speakerLayout));
			return mainView.isDrawerOpen(speakerLayout);
		}
	}

	@Override
	public void openRightDrawer() {
		WLog.d(TAG, "openRightDrawer()");
		// The speaker list is closed first so both drawers are never open together.
		showSpeakerView(false);
		super.openRightDrawer();
	}

	@Override
	protected int getRightSideWidth(boolean isFull) {
		int width = getResources().getDisplayMetrics().widthPixels;

		// The width comes only from DisplayUtil.getBrowserSize; isFull is recorded but does not
		// change the result.
		int changeWidth = DisplayUtil.getBrowserSize(this);
		isBrowserFullSize = isFull;
		WLog.d(TAG, "getRightSideWidth() changeWidth = " + changeWidth);

		return changeWidth;
	}

	private void setSpeakerListSize() {
		CustomDrawerLayout.LayoutParams param = (CustomDrawerLayout.LayoutParams) speakerLayout.getLayoutParams();
		// The speaker list width comes from DisplayUtil.getSpeakerListSize.
		param.width = getLeftSideWidth();
		speakerLayout.postInvalidate();
	}
	
	private int getLeftSideWidth() {
		return DisplayUtil.getSpeakerListSize(this);
	}

	@Override
	public void setSideViewSize(boolean isFull) {
		CustomDrawerLayout.LayoutParams param = (CustomDrawerLayout.LayoutParams) rightView.getLayoutParams();
		param.width = getRightSideWidth(isFull);
		// The drawer layout is told the same width as the right view's layout params.
		mainView.setRightSize(param.width);
		rightView.postInvalidate();
	}

	@Override
	public void setSideViewSizeWithAnimation(boolean isFull) {
		CustomDrawerLayout.LayoutParams param = (CustomDrawerLayout.LayoutParams) rightView.getLayoutParams();

		// The old width is read before it is overwritten so the animation can run from it to the
		// new width.
		int curWidth = param.width;
		int changeWidth = getRightSideWidth(isFull);

		param.width = changeWidth;
		mainView.setRightSize(changeWidth);
		rightView.postInvalidate();

		setRightSideAnimation(curWidth, changeWidth);
	}

	@Override
	protected void setRightSideAnimation(int curWidth, int changeWidth) {
		// Landscape resizes happen without animation.
		if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			super.setRightSideAnimation(curWidth, changeWidth);
		}
	}

	public void setDrawer(final Configuration newConfig) {
		if (mainView != null) {
			// Posted so the resize runs after the view has taken on the new configuration.
			mainView.post(new Runnable() {

				@Override
				public void run() {
					setSideViewSize(isBrowserFullSize);
					if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
						mainView.setTouchClose(false);
						mainView.setMarginChange(rightView, true);
						// Landscape: touch-close off, right margins on, home animation reset to
						// its landscape state.
						homeAnimationManager.reset();
						homeAnimationManager.onScreenChanged();
					} else {
						mainView.setTouchClose(true);
						mainView.setMarginChange(rightView, 0, false);
						// Portrait: an open or visible right drawer drives the home animation by
						// its width; otherwise it is closed.
						if (mainView.isDrawerOpen(rightView) || mainView.isDrawerVisible(rightView)) {
							int width = getRightSideWidth(isBrowserFullSize);
							homeAnimationManager.openAnimation(width);
						} else {
							mainView.closeDrawer(rightView);
						}
						mainView.setMarginChange(speakerLayout, 0, false);
						if (mainView.isDrawerOpen(speakerLayout)) {
							// An open speaker list drives the animation with the negated speaker
							// list width.
							homeAnimationManager.openAnimation(0, -getLeftSideWidth());
						}
					}
				}
			});
		}
	}

	public boolean isBrowserFullSize() {
		return isBrowserFullSize;
	}
	
	/**
	 * Right View Drawer 의 고정 상태를 전환하고 Player 의 Marquee 효과를 함께 변경.
	 * @param view
	 */
	private void setDrawerLockMode(final View view) {
		// Runs 300 ms later, after the posted setDrawer work. Unlocked becomes locked open with
		// the marquee on; locked open becomes unlocked with it off. Any other mode is left
		// unchanged.
		if (mainView != null) {
			mainView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					int lock_mode = mainView.getDrawerLockMode(view);
					
					// 0: unlocked, 2: locked open
					switch (lock_mode) {
					case DrawerLayout.LOCK_MODE_UNLOCKED:
						mainView.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, view);
						mainView.setMarqeePlayer(true);
						break;
						
					case DrawerLayout.LOCK_MODE_LOCKED_OPEN:
						mainView.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, view);
						mainView.setMarqeePlayer(false);
						break;
					default:
						break;
					}
				}
			}, 300);
		}
	}
}
