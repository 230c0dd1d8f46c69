/*
 * Shows a live memory readout on top of an Activity for development. startCheckMemory posts a
 * message to a handler that measures memory, writes the figures in KB into a TextView and re-posts
 * itself every second. The TextView is created and added to the Activity's content on the first
 * measurement.
 */
package com.samsung.roomspeaker.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressLint("HandlerLeak")
public class MemoryUtil {
  public static final boolean IS_MEMORY_CHECK = false;

  private static final int MSG_CHECK_MEMORY = -100;

  private Activity context;
  private TextView m_tvMemoryCheck;

  public MemoryUtil(Activity context) {
    this.context = context;
  }

  /**
   * Each call posts one more message, so calling twice runs two measuring loops. Nothing in this
   * class removes the message, so the loop keeps running and keeps a reference to the Activity.
   */
  public void startCheckMemory() {
    m_hThisHandler.sendEmptyMessage(MSG_CHECK_MEMORY);
  }

  /**
   * The no-argument Handler binds to the Looper of the thread that constructs MemoryUtil. That
   * thread must therefore be the UI thread, since handleMessage touches views.
   */
  private final Handler m_hThisHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_CHECK_MEMORY: {

          isLowMemory();
          sendEmptyMessageDelayed(MSG_CHECK_MEMORY, 1000);
          break;
        }
      }
    }
  };

  /**
   * Always returns false; its work is updating the overlay text. The byte counts are divided by
   * 1024, so a totalMemory of 33554432 shows as 32768.
   */
  private boolean isLowMemory() {
    System.gc();
    long heapAllockMememory = Debug.getNativeHeapAllocatedSize();
    Debug.getNativeHeapSize();

    long maxMem = 0, allocMem = 0;
    if (m_tvMemoryCheck == null) {
      m_tvMemoryCheck = new TextView(context);
      m_tvMemoryCheck.setBackgroundColor(Color.LTGRAY);
      m_tvMemoryCheck.setTextColor(Color.RED);
      context.addContentView(m_tvMemoryCheck, new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    // getMemoryClass reports megabytes, while the native heap size is in bytes.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      ActivityManager am = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
      maxMem = am.getMemoryClass();
      allocMem = heapAllockMememory;
    } else {
      // totalMemory is the heap the VM has currently reserved, not its limit. Subtracting
      // freeMemory gives the part of that heap in use.
      maxMem = Runtime.getRuntime().totalMemory();
      allocMem = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    m_tvMemoryCheck.setText("[Dev. Memory]maxMem:" + (maxMem / 1024) + ", allocMem:"
        + (allocMem / 1024));

    return false;
  }
}
