package com.samsung.roomspeaker.common.debug;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.roomspeaker.common.ConfigurationFlags;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.speaker.model.Speaker;

/**
 * Static wrappers over android.util.Log. Every call is gated by ConfigurationFlags.debug, and any
 * RuntimeException from Log is swallowed so logging never throws into the caller.
 */
public class WLog {
    public static final String BT_TEST = "BTTest";
    public static final String TIGGER_TEST = "TiggerTest";
    public static final String PLAY_TEST = "PlayTest";
    public static final String WAKELOCK_TEST = "WakeLockTest";
    public static final String CREATEDB_Test = "CreateDBTest";
    public static final String DMS_TEST = "DMSTest";

    /**
     * <p>Prints a verbose log message</p>
     *
     * @param TAG used tag
     * @param msg log message
     */
    public static void v(final String TAG , final String msg) {
        // The short overloads always append the caller location from getLocation().
        v(TAG, msg, true);
    }

    /**
     * <p>Prints a verbose log message
     *
     * @param TAG      used tag
     * @param msg      log message
     * @param fullInfo whether full info need to be added
     */
    public static void v(final String TAG, final String msg, boolean fullInfo) {
        if (ConfigurationFlags.debug) {
            try {
                // fullInfo=false skips the stack walk in getLocation(), which runs on every logged
                // call otherwise.
                Log.v(TAG, fullInfo ? (msg + getLocation()) : msg);
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * <p>Prints a debug level log message</p>
     *
     * @param TAG used tag
     * @param msg log message
     */
    public static void d(final String TAG, final String msg) {
        d(TAG, msg, true);
    }

    /**
     * <p>Prints a debug level log message along with some throwable</p>
     *
     * @param TAG       used tag
     * @param msg       log message
     * @param throwable some throwable
     */
    public static void d(final String TAG, final String msg, final Throwable throwable) {
        if (ConfigurationFlags.debug) {
            try {
                // Unlike e(TAG, msg, throwable), this overload never appends the caller location.
                Log.d(TAG, msg, throwable);
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * <p>Prints a debug level log message</p>
     *
     * @param TAG      used tag
     * @param msg      log message
     * @param fullInfo whether full info need to be added
     */
    public static void d(final String TAG, final String msg, boolean fullInfo) {
        if (ConfigurationFlags.debug) {
            try {
                Log.d(TAG, fullInfo ? (msg + getLocation()) : msg);
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * <p>Prints an error log message</p>
     *
     * @param TAG used tag
     * @param msg log message
     */
    public static void e(final String TAG, final String msg) {
        e(TAG, msg, true);
    }

    /**
     * <p>Prints an error log message</p>
     *
     * @param TAG      used tag
     * @param msg      log message
     * @param fullInfo whether full info need to be added
     */
    public static void e(final String TAG, final String msg, boolean fullInfo) {
        if (ConfigurationFlags.debug) {
            try {
                Log.e(TAG, fullInfo ? (msg + getLocation()) : msg);
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * <p>Prints an error log message that describes some {@code Throwable}</p>
     *
     * @param TAG       used tag
     * @param msg       log message
     * @param throwable some throwable
     */
    public static void e(final String TAG, final String msg, final Throwable throwable) {
        if (ConfigurationFlags.debug) {
            try {
                // Always appends the caller location; there is no fullInfo switch here.
                Log.e(TAG, msg + getLocation(), throwable);
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * <p>Prints an information log message</p>
     *
     * @param TAG used tag
     * @param msg log message
     */
    public static void i(final String TAG, final String msg) {
        i(TAG, msg, true);
    }

    /**
     * <p>Prints an information log message</p>
     *
     * @param TAG      used tag
     * @param msg      log message
     * @param fullInfo whether full info need to be added
     */
    public static void i(final String TAG, final String msg, boolean fullInfo) {
        if (ConfigurationFlags.debug) try {
            Log.i(TAG, fullInfo ? (msg + getLocation()) : msg);
        } catch (RuntimeException e) {
        }
    }

    /**
     * <p>Prints a warning log message</p>
     *
     * @param TAG used tag
     * @param msg log message
     */
    public static void w(final String TAG, final String msg) {
        w(TAG, msg, true);
    }

    /**
     * <p>Prints a warning log message</p>
     *
     * @param TAG      used tag
     * @param msg      log message
     * @param fullInfo whether full info need to be added
     */
    public static void w(final String TAG, final String msg, boolean fullInfo) {
        if (ConfigurationFlags.debug) {
            try {
                Log.w(TAG, fullInfo ? (msg + getLocation()) : msg);
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Switches all WLog output and the info helpers globally at runtime.
     */
    public static void setIsLogPrinting(boolean isLogPrinting) {
        ConfigurationFlags.debug = isLogPrinting;
    }

    /**
     * <p>Helper method that return speaker's information in order to add it to the log message</p>
     *
     * @param speaker speaker
     * @return string with speaker's information (if {@code debug} is {@code true} and
     * empty string otherwise)
     */
    public static String getSpeakerInfo(Speaker speaker) {
        // Returns "" when debug is off, so callers can concatenate the result unconditionally.
        // Otherwise it gives e.g. " (speaker: name=A; ip=B; zoneIndex=0; zoneType=T; zoneName=G)
        // ", where zoneName comes from getGroupName().
        if (!ConfigurationFlags.debug) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append(" ");
        builder.append("(speaker: ");

        if (speaker == null) {
            builder.append("null");
        } else {
            String separator = "; ";
            builder.append("name=").append(speaker.getName()).append(separator);
            builder.append("ip=").append(speaker.getIp()).append(separator);
            builder.append("zoneIndex=").append(speaker.getZoneIndex()).append(separator);
            builder.append("zoneType=").append(speaker.getZoneType()).append(separator);
            builder.append("zoneName=").append(speaker.getGroupName());
        }

        builder.append(") ");

        return builder.toString();
    }

    /**
     * Same shape as getSpeakerInfo: "" when debug is off, " (device: null) " for null.
     */
    public static String getDeviceInfo(Device device) {
        if (!ConfigurationFlags.debug) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append(" ");
        builder.append("(device: ");

        if (device == null) {
            builder.append("null");
        } else {
            String separator = "; ";
            builder.append("ip=").append(device.getIp()).append(separator);
            builder.append("source=").append(device.getDeviceSource()).append(separator);
            builder.append("type=").append(device.getDeviceType()).append(separator);
            builder.append("zoneIndex=").append(device.getZoneIndex()).append(separator);
            builder.append("zoneType=").append(device.getZoneType()).append(separator);
            builder.append("zoneName=").append(device.getZoneName());
        }

        builder.append(") ");

        return builder.toString();
    }

    /**
     * <p>Helper method that provides information about the specific bluetooth device</p>
     *
     * @param bluetoothDevice bluetooth device
     * @return String with bluetooth device information
     */
    public static String getBluetoothDeviceInfo(BluetoothDevice bluetoothDevice) {
        // Same shape as getSpeakerInfo: "" when debug is off, " (bluetooth device: null) " for
        // null.
        if (!ConfigurationFlags.debug) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append(" ");
        builder.append("(bluetooth device: ");

        if (bluetoothDevice == null) {
            builder.append("null");
        } else {
            String separator = "; ";
            builder.append("name=").append(bluetoothDevice.getName()).append(separator);
            builder.append("address=").append(bluetoothDevice.getAddress()).append(separator);
            builder.append("bluetoothClass=").append(bluetoothDevice.getBluetoothClass())
                    .append(separator);
            builder.append("bondState()=").append(bluetoothDevice.getBondState());
        }

        builder.append(") ");

        return builder.toString();
    }

    /**
     * Not gated by the debug flag.
     */
    public static String getLineDivider() {
        return "-------------------------------------------------------------------------------------";
    }

    /**
     * Returns the quoted text between the first <tag> and the first </tag>. For xml "<a>5</a>" and
     * tag "a", start = 0 + 1 + 2 = 3 and end = 4, giving "'5'".
     */
    public static String getTagValue(String xml, String tag) {
        if (!ConfigurationFlags.debug) {
            return "";
        }

        String value = "empty";

        try {
            // The +2 covers the '<' and '>' of the opening tag. Any exception, including null xml,
            // leaves the result as "'empty'".
            value = xml.substring(xml.indexOf("<" + tag + ">") + tag.length() + 2, xml.indexOf("</" + tag + ">"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "'" + value + "'";
    }

    public static String format(String format, Object... args) {
        // Skips the String.format cost entirely when debug is off.
        return ConfigurationFlags.debug ? String.format(format, args) : "";
    }

    /**
     * <p>Helper method that provides information about class, method and line number that invoked
     * some method</p>
     *
     * @return string with class, method and line number that invoked some log method
     */
    private static String getLocation() {
        // Skips frames until the first WLog frame, then returns the first later frame outside
        // WLog, which is the code that called the log method. startsWith also matches WLog's
        // nested classes.
        final String WLOG_CLASS_NAME = WLog.class.getName();
        final StackTraceElement trace[] = Thread.currentThread().getStackTrace();

        boolean found = false;

        for (final StackTraceElement traceElement : trace) {
            try {
                if (found) {
                    if (!traceElement.getClassName().startsWith(WLOG_CLASS_NAME)) {
                        // Loaded only to get a readable simple name. A ClassNotFoundException is
                        // printed, and the scan moves on to the next frame.
                        Class<?> clazz = Class.forName(traceElement.getClassName());
                        // Produces e.g. " :[MainActivity->onCreate->(42)]".
                        return " :[" + getClassName(clazz) + "->" + traceElement.getMethodName()
                                + "->(" + traceElement.getLineNumber() + ")]";
                    }
                } else if (traceElement.getClassName().startsWith(WLOG_CLASS_NAME)) {
                    found = true;
                }
            } catch (final ClassNotFoundException exception) {
                exception.printStackTrace();
            }
        }

        // Returned when no caller frame outside WLog is found.
        return " :[]";
    }

    /**
     * Anonymous classes have an empty simple name, so it climbs to the enclosing class. It returns
     * "" if none is found.
     */
    private static String getClassName(Class<?> clazz) {
        if (clazz != null) {
            if (!TextUtils.isEmpty(clazz.getSimpleName())) {
                return clazz.getSimpleName();
            }

            return getClassName(clazz.getEnclosingClass());
        }

        return "";
    }
}
