package com.samsung.roomspeaker.util;

import android.os.Environment;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.resource.Constants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Records touches and key presses as a monkey script file that can be replayed.
 */
public class MonkeyWriter {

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

  private static volatile MonkeyWriter theOnlyInstance;
  private static BufferedWriter out;

  public static final String filePath = "monkey.txt";
  private static final String TAG = MonkeyWriter.class.getSimpleName();
  private static Hashtable<Integer, String> ht = new Hashtable<Integer, String>();

  /**
   * Built once when the class loads.
   */
  public static final String DirPath = Environment.getExternalStorageDirectory() + "/monkeyTest/";

  /**
   * Double-checked lazy creation: the volatile field lets the unsynchronized first check see a
   * fully built instance. The first call truncates the file, because the writer does not append,
   * and writes the launch header.
   */
  public static MonkeyWriter getInstance() {

    if (null == theOnlyInstance) {
      synchronized (MonkeyWriter.class) {

        if (null == theOnlyInstance) {
          theOnlyInstance = new MonkeyWriter();
          makeKeyCodeTable();
          try {
            WLog.d(TAG, "BufferedWriter init");
            makeDirectory(DirPath);

            out = new BufferedWriter(new FileWriter(DirPath + filePath, false));
            {
              out.write("start data >>");
              out.newLine();
              out.write("#App Launch");
              out.newLine();
              // Device type 0 launches the phone activity. Any other value launches the tablet
              // package.
              if (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) {
                out.write("LaunchActivity(com.samsung.roomspeaker, com.samsung.roomspeaker.MainActivity)");
              } else {
                out.write("LaunchActivity(com.samsung.roomspeaker.tablet, com.samsung.roomspeaker.MainTabletActivity)");
              }
              out.newLine();
              // Waits 5000 ms after launch before the recorded events replay.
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
   * Returns the File whether or not it exists afterwards. The result of mkdirs is not checked.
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

          WLog.i(TAG, "파일생성 여부 = " + isSuccess);
        }
      } else {
        WLog.i(TAG, "file.exists");
      }
    }
    return file;
  }

  /**
   * Keys match the platform KeyEvent codes 1 to 77. Any other code has no name in the table.
   */
  private static void makeKeyCodeTable() {

    WLog.d(TAG, "makeKeyCodeTable");

    ht.put(1, "KEYCODE_SOFT_LEFT");
    ht.put(2, "KEYCODE_SOFT_RIGHT");
    ht.put(3, "KEYCODE_HOME");
    ht.put(4, "KEYCODE_BACK");
    ht.put(5, "KEYCODE_CALL");
    ht.put(6, "KEYCODE_ENDCALL");
    ht.put(7, "KEYCODE_0");
    ht.put(8, "KEYCODE_1");
    ht.put(9, "KEYCODE_2");
    ht.put(10, "KEYCODE_3");
    ht.put(11, "KEYCODE_4");
    ht.put(12, "KEYCODE_5");
    ht.put(13, "KEYCODE_6");
    ht.put(14, "KEYCODE_7");
    ht.put(15, "KEYCODE_8");
    ht.put(16, "KEYCODE_9");
    ht.put(17, "KEYCODE_STAR");
    ht.put(18, "KEYCODE_POUND");
    ht.put(19, "KEYCODE_DPAD_UP");
    ht.put(20, "KEYCODE_DPAD_DOWN");
    ht.put(21, "KEYCODE_DPAD_LEFT");
    ht.put(22, "KEYCODE_DPAD_RIGHT");
    ht.put(23, "KEYCODE_DPAD_CENTER");
    ht.put(24, "KEYCODE_VOLUME_UP");
    ht.put(25, "KEYCODE_VOLUME_DOWN");
    ht.put(26, "KEYCODE_POWER");
    ht.put(27, "KEYCODE_CAMERA");
    ht.put(28, "KEYCODE_CLEAR");
    ht.put(29, "KEYCODE_A");
    ht.put(30, "KEYCODE_B");
    ht.put(31, "KEYCODE_C");
    ht.put(32, "KEYCODE_D");
    ht.put(33, "KEYCODE_E");
    ht.put(34, "KEYCODE_F");
    ht.put(35, "KEYCODE_G");
    ht.put(36, "KEYCODE_H");
    ht.put(37, "KEYCODE_I");
    ht.put(38, "KEYCODE_J");
    ht.put(39, "KEYCODE_K");
    ht.put(40, "KEYCODE_L");
    ht.put(41, "KEYCODE_M");
    ht.put(42, "KEYCODE_N");
    ht.put(43, "KEYCODE_O");
    ht.put(44, "KEYCODE_P");
    ht.put(45, "KEYCODE_Q");
    ht.put(46, "KEYCODE_R");
    ht.put(47, "KEYCODE_S");
    ht.put(48, "KEYCODE_T");
    ht.put(49, "KEYCODE_U");
    ht.put(50, "KEYCODE_V");
    ht.put(51, "KEYCODE_W");
    ht.put(52, "KEYCODE_X");
    ht.put(53, "KEYCODE_Y");
    ht.put(54, "KEYCODE_Z");
    ht.put(55, "KEYCODE_COMMA");
    ht.put(56, "KEYCODE_PERIOD");
    ht.put(57, "KEYCODE_ALT_LEFT");
    ht.put(58, "KEYCODE_ALT_RIGHT");
    ht.put(59, "KEYCODE_SHIFT_LEFT");
    ht.put(60, "KEYCODE_SHIFT_RIGHT");
    ht.put(61, "KEYCODE_TAB");
    ht.put(62, "KEYCODE_SPACE");
    ht.put(63, "KEYCODE_SYM");
    ht.put(64, "KEYCODE_EXPLORER");
    ht.put(65, "KEYCODE_ENVELOPE");
    ht.put(66, "KEYCODE_ENTER");
    ht.put(67, "KEYCODE_DEL");
    ht.put(68, "KEYCODE_GRAVE");
    ht.put(69, "KEYCODE_MINUS");
    ht.put(70, "KEYCODE_EQUALS");
    ht.put(71, "KEYCODE_LEFT_BRACKET");
    ht.put(72, "KEYCODE_RIGHT_BRACKET");
    ht.put(73, "KEYCODE_BACKSLASH");
    ht.put(74, "KEYCODE_SEMICOLON");
    ht.put(75, "KEYCODE_APOSTROPHE");
    ht.put(76, "KEYCODE_SLASH");
    ht.put(77, "KEYCODE_AT");

  }

  /**
   * Writes a down action (0) and then an up action (1) at the same point, so each call replays as
   * one tap, followed by a 5000 ms pause. Call getInstance first so the writer exists.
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
   * Writes a key press by its KEYCODE name, then a 500 ms pause.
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
   * Closing flushes buffered lines to the file. Clearing the instance makes the next getInstance
   * start a fresh, truncated script.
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
