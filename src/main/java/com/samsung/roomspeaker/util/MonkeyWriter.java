/*
 * Records user taps and key presses as a monkey test script on external storage under
 * monkeyTest/monkey.txt. getInstance must succeed first: it opens the file, truncates it, fills
 * the key-name table and writes a header that launches the phone or tablet activity.
 * writeTouchCoordinate and writekeyEvent then append DispatchPointer, DispatchPress and UserWait
 * lines through the shared static writer. close closes that writer and clears the singleton, so
 * the next getInstance starts a fresh, truncated file.
 */
package com.samsung.roomspeaker.util;

import android.os.Environment;
import android.view.KeyEvent;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.resource.Constants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;

public class MonkeyWriter {

  /**
   * One constant holder per service, each with an ID and PASSWD pair. BugsLoginInfo carries the
   * same ID value as MilkLoginInfo.
   */
  public interface JBHifiLoginInfo {
    String ID = "tester.one@mail.example";
    String PASSWD = "YOUR_PASSWORD";
  }

  public interface MurfieLoginInfo {
    String ID = "tester.two@mail.example";
    String PASSWD = "YOUR_PASSWORD";
  }

  public interface SevenDigitalLoginInfo {
    String ID = "tester.three@mail.example";
    String PASSWD = "YOUR_PASSWORD";
  }

  public interface JUKELoginInfo {
    String ID = "tester.four@mail.example";
    String PASSWD = "YOUR_PASSWORD";
  }

  public interface RdioLoginInfo {
    String ID = "tester.five@mail.example";
    String PASSWD = "YOUR_PASSWORD";
  }

  public interface IHeartRadioLoginInfo {
    String ID = "tester.six@mail.example";
    String PASSWD = "YOUR_PASSWORD";
  }

  public interface EighttracksLoginInfo {
    String ID = "tester_seven";
    String PASSWD = "YOUR_PASSWORD";
  }

  public interface NapsterLoginInfo {
    String ID = "tester.eight@mail.example";
    String PASSWD = "YOUR_PASSWORD";
  }

  public interface DeezerLoginInfo {
    String ID = "tester.nine@mail.example";
    String PASSWD = "YOUR_PASSWORD";
  }

  public interface PandoraLoginInfo {
    String ID = "tester.ten@mail.example";
    String PASSWD = "YOUR_PASSWORD";
  }

  public interface MilkLoginInfo {
    String ID = "tester.eleven@mail.example";
    String PASSWD = "YOUR_PASSWORD";
  }

  public interface MTVLoginInfo {
    String ID = "tester.twelve@mail.example";
    String PASSWD = "YOUR_PASSWORD";
  }

  public interface RhapsodyLoginInfo {
    String ID = "tester.thirteen@mail.example";
    String PASSWD = "YOUR_PASSWORD";
  }

  public interface QobuzLoginInfo {
    String ID = "tester_fourteen";
    String PASSWD = "YOUR_PASSWORD";
  }

  public interface MelonLoginInfo {
    String ID = "tester_fifteen";
    String PASSWD = "YOUR_PASSWORD";
  }

  public interface TidalLoginInfo {
    String ID = "tester_sixteen";
    String PASSWD = "YOUR_PASSWORD";
  }

  public interface BugsLoginInfo {
    String ID = "tester.eleven@mail.example";
    String PASSWD = "YOUR_PASSWORD";
  }

  /**
   * volatile lets the unsynchronized first null check in getInstance see an instance published by
   * another thread.
   */
  private static volatile MonkeyWriter theOnlyInstance;
  /**
   * Shared by every static write method. It stays null until getInstance opens it, so writing
   * before that throws NullPointerException, which the write methods do not catch. Output is
   * buffered and reaches the file only when the buffer fills or close is called.
   */
  private static BufferedWriter out;

  public static final String filePath = "monkey.txt";
  private static final String TAG = MonkeyWriter.class.getSimpleName();
  /**
   * Maps KeyEvent codes to the names written in DispatchPress lines. A code missing from the table
   * yields null and is written as "DispatchPress(null)".
   */
  private static Hashtable<Integer, String> ht = new Hashtable<Integer, String>();

  /**
   * Computed once when the class loads.
   */
  public static final String DirPath = Environment.getExternalStorageDirectory() + "/monkeyTest/";

  /**
   * Double-checked locking creates the singleton once per open file. On an IOException, close()
   * resets the state and null is returned, so a later call tries again from scratch. Passing false
   * to FileWriter overwrites any previous recording.
   */
  public static MonkeyWriter getInstance() {

    if (null == theOnlyInstance) {
      synchronized (MonkeyWriter.class) {

        if (null == theOnlyInstance) {
          theOnlyInstance = new MonkeyWriter();
          // This runs again after each close and reopen; Hashtable.put replaces existing keys, so
          // the table holds one name per code.
          makeKeyCodeTable();
          try {
            WLog.d(TAG, "BufferedWriter init");
            // The result of mkdirs is not checked. If the directory cannot be made, the FileWriter
            // below throws IOException and the catch path runs.
            makeDirectory(DirPath);

            out = new BufferedWriter(new FileWriter(DirPath + filePath, false));
            {
              out.write("start data >>");
              out.newLine();
              out.write("#App Launch");
              out.newLine();
              if (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) {
                out.write("LaunchActivity(com.samsung.roomspeaker, com.samsung.roomspeaker.MainActivity)");
              } else {
                out.write("LaunchActivity(com.samsung.roomspeaker.tablet, com.samsung.roomspeaker.MainTabletActivity)");
              }
              out.newLine();
              // Gives the launched app 5000 ms before the recorded events replay.
              out.write("UserWait(5000)");
              out.newLine();
            }
          } catch (IOException e) {
            e.printStackTrace();
            close();
            return null;
          }
        }
      }
    }

    return theOnlyInstance;
  }

  /**
   * Returns the File whether or not the directory exists or could be created.
   */
  private static File makeDirectory(String dir_path) {
    File dir = new File(dir_path);
    if (!dir.exists()) {
      dir.mkdirs();
      WLog.i(TAG, "!dir.exists");
    } else {
      WLog.i(TAG, "dir.exists");
    }
    return dir;
  }

  /**
   * Returns null when dir is not a directory. The file_path is used as given, not resolved inside
   * dir.
   */
  private static File makeFile(File dir, String file_path) {

    File file = null;
    boolean isSuccess = false;
    if (dir.isDirectory()) {
      file = new File(file_path);
      if (file != null && !file.exists()) {
        WLog.i(TAG, "!file.exists");
        try {
          isSuccess = file.createNewFile();
        } catch (IOException e) {
          e.printStackTrace();
        } finally {

          // Logs whether createNewFile reported success, including after an IOException.
          WLog.i(TAG, "파일생성 여부 = " + isSuccess);
        }
      } else {
        WLog.i(TAG, "file.exists");
      }
    }
    return file;
  }

  /**
   * Covers only the keys listed below.
   */
  private static void makeKeyCodeTable() {

    WLog.d(TAG, "makeKeyCodeTable");

    ht.put(KeyEvent.KEYCODE_SOFT_LEFT, "KEYCODE_SOFT_LEFT");
    ht.put(KeyEvent.KEYCODE_SOFT_RIGHT, "KEYCODE_SOFT_RIGHT");
    ht.put(KeyEvent.KEYCODE_HOME, "KEYCODE_HOME");
    ht.put(KeyEvent.KEYCODE_BACK, "KEYCODE_BACK");
    ht.put(KeyEvent.KEYCODE_CALL, "KEYCODE_CALL");
    ht.put(KeyEvent.KEYCODE_ENDCALL, "KEYCODE_ENDCALL");
    ht.put(KeyEvent.KEYCODE_0, "KEYCODE_0");
    ht.put(KeyEvent.KEYCODE_1, "KEYCODE_1");
    ht.put(KeyEvent.KEYCODE_2, "KEYCODE_2");
    ht.put(KeyEvent.KEYCODE_3, "KEYCODE_3");
    ht.put(KeyEvent.KEYCODE_4, "KEYCODE_4");
    ht.put(KeyEvent.KEYCODE_5, "KEYCODE_5");
    ht.put(KeyEvent.KEYCODE_6, "KEYCODE_6");
    ht.put(KeyEvent.KEYCODE_7, "KEYCODE_7");
    ht.put(KeyEvent.KEYCODE_8, "KEYCODE_8");
    ht.put(KeyEvent.KEYCODE_9, "KEYCODE_9");
    ht.put(KeyEvent.KEYCODE_STAR, "KEYCODE_STAR");
    ht.put(KeyEvent.KEYCODE_POUND, "KEYCODE_POUND");
    ht.put(KeyEvent.KEYCODE_DPAD_UP, "KEYCODE_DPAD_UP");
    ht.put(KeyEvent.KEYCODE_DPAD_DOWN, "KEYCODE_DPAD_DOWN");
    ht.put(KeyEvent.KEYCODE_DPAD_LEFT, "KEYCODE_DPAD_LEFT");
    ht.put(KeyEvent.KEYCODE_DPAD_RIGHT, "KEYCODE_DPAD_RIGHT");
    ht.put(KeyEvent.KEYCODE_DPAD_CENTER, "KEYCODE_DPAD_CENTER");
    ht.put(KeyEvent.KEYCODE_VOLUME_UP, "KEYCODE_VOLUME_UP");
    ht.put(KeyEvent.KEYCODE_VOLUME_DOWN, "KEYCODE_VOLUME_DOWN");
    ht.put(KeyEvent.KEYCODE_POWER, "KEYCODE_POWER");
    ht.put(KeyEvent.KEYCODE_CAMERA, "KEYCODE_CAMERA");
    ht.put(KeyEvent.KEYCODE_CLEAR, "KEYCODE_CLEAR");
    ht.put(KeyEvent.KEYCODE_A, "KEYCODE_A");
    ht.put(KeyEvent.KEYCODE_B, "KEYCODE_B");
    ht.put(KeyEvent.KEYCODE_C, "KEYCODE_C");
    ht.put(KeyEvent.KEYCODE_D, "KEYCODE_D");
    ht.put(KeyEvent.KEYCODE_E, "KEYCODE_E");
    ht.put(KeyEvent.KEYCODE_F, "KEYCODE_F");
    ht.put(KeyEvent.KEYCODE_G, "KEYCODE_G");
    ht.put(KeyEvent.KEYCODE_H, "KEYCODE_H");
    ht.put(KeyEvent.KEYCODE_I, "KEYCODE_I");
    ht.put(KeyEvent.KEYCODE_J, "KEYCODE_J");
    ht.put(KeyEvent.KEYCODE_K, "KEYCODE_K");
    ht.put(KeyEvent.KEYCODE_L, "KEYCODE_L");
    ht.put(KeyEvent.KEYCODE_M, "KEYCODE_M");
    ht.put(KeyEvent.KEYCODE_N, "KEYCODE_N");
    ht.put(KeyEvent.KEYCODE_O, "KEYCODE_O");
    ht.put(KeyEvent.KEYCODE_P, "KEYCODE_P");
    ht.put(KeyEvent.KEYCODE_Q, "KEYCODE_Q");
    ht.put(KeyEvent.KEYCODE_R, "KEYCODE_R");
    ht.put(KeyEvent.KEYCODE_S, "KEYCODE_S");
    ht.put(KeyEvent.KEYCODE_T, "KEYCODE_T");
    ht.put(KeyEvent.KEYCODE_U, "KEYCODE_U");
    ht.put(KeyEvent.KEYCODE_V, "KEYCODE_V");
    ht.put(KeyEvent.KEYCODE_W, "KEYCODE_W");
    ht.put(KeyEvent.KEYCODE_X, "KEYCODE_X");
    ht.put(KeyEvent.KEYCODE_Y, "KEYCODE_Y");
    ht.put(KeyEvent.KEYCODE_Z, "KEYCODE_Z");
    ht.put(KeyEvent.KEYCODE_COMMA, "KEYCODE_COMMA");
    ht.put(KeyEvent.KEYCODE_PERIOD, "KEYCODE_PERIOD");
    ht.put(KeyEvent.KEYCODE_ALT_LEFT, "KEYCODE_ALT_LEFT");
    ht.put(KeyEvent.KEYCODE_ALT_RIGHT, "KEYCODE_ALT_RIGHT");
    ht.put(KeyEvent.KEYCODE_SHIFT_LEFT, "KEYCODE_SHIFT_LEFT");
    ht.put(KeyEvent.KEYCODE_SHIFT_RIGHT, "KEYCODE_SHIFT_RIGHT");
    ht.put(KeyEvent.KEYCODE_TAB, "KEYCODE_TAB");
    ht.put(KeyEvent.KEYCODE_SPACE, "KEYCODE_SPACE");
    ht.put(KeyEvent.KEYCODE_SYM, "KEYCODE_SYM");
    ht.put(KeyEvent.KEYCODE_EXPLORER, "KEYCODE_EXPLORER");
    ht.put(KeyEvent.KEYCODE_ENVELOPE, "KEYCODE_ENVELOPE");
    ht.put(KeyEvent.KEYCODE_ENTER, "KEYCODE_ENTER");
    ht.put(KeyEvent.KEYCODE_DEL, "KEYCODE_DEL");
    ht.put(KeyEvent.KEYCODE_GRAVE, "KEYCODE_GRAVE");
    ht.put(KeyEvent.KEYCODE_MINUS, "KEYCODE_MINUS");
    ht.put(KeyEvent.KEYCODE_EQUALS, "KEYCODE_EQUALS");
    ht.put(KeyEvent.KEYCODE_LEFT_BRACKET, "KEYCODE_LEFT_BRACKET");
    ht.put(KeyEvent.KEYCODE_RIGHT_BRACKET, "KEYCODE_RIGHT_BRACKET");
    ht.put(KeyEvent.KEYCODE_BACKSLASH, "KEYCODE_BACKSLASH");
    ht.put(KeyEvent.KEYCODE_SEMICOLON, "KEYCODE_SEMICOLON");
    ht.put(KeyEvent.KEYCODE_APOSTROPHE, "KEYCODE_APOSTROPHE");
    ht.put(KeyEvent.KEYCODE_SLASH, "KEYCODE_SLASH");
    ht.put(KeyEvent.KEYCODE_AT, "KEYCODE_AT");

  }

  /**
   * Writes a down event (action 0) and then an up event (action 1) at the same point, which
   * replays as one tap. It then waits 5000 ms. For x=120.5 and y=300.0 the first line is
   * "DispatchPointer(0, 0, 0, 120.5, 300.0, 0,0,0,0,0,0,0)".
   */
  public static void writeTouchCoordinate(float x, float y) {

    WLog.d(TAG, "writeTouchCoordinate");
    try {
      out.write("DispatchPointer(0, 0, 0, " + x + ", " + y + ", 0,0,0,0,0,0,0)");
      out.newLine();
      out.write("DispatchPointer(0, 0, 1, " + x + ", " + y + ", 0,0,0,0,0,0,0)");
      out.newLine();
      out.write("UserWait(5000)");
      out.newLine();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * For KEYCODE_BACK this writes "DispatchPress(KEYCODE_BACK)" followed by "UserWait(500)".
   */
  public static void writekeyEvent(int keyCode) {

    WLog.d(TAG, "writekeyEvent");
    try {
      out.write("DispatchPress(" + ht.get(keyCode) + ")");
      out.newLine();
      out.write("UserWait(500)");
      out.newLine();
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  /**
   * Closing the writer flushes the buffered script to disk. If out.close throws, the two fields
   * below are not reset, because the assignments sit inside the same try.
   */
  public static void close() {

    WLog.d(TAG, "close()");
    try {
      if (null != out) {
        out.close();
        out = null;
      }
      theOnlyInstance = null;
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
