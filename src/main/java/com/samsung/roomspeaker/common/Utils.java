/*
 * Static helpers shared across the app. They turn CPM and UIC metadata responses into user-facing
 * error strings, highlight search matches with spans, format and parse times, dates, numbers and
 * hex, compare values with null tolerance, persist string lists in SharedPreferences and show or
 * hide the soft keyboard. No state is kept between calls; each method works only on its arguments
 * and the Android services it looks up. Several overloads delegate to a fuller variant: the short
 * highlightSearchQuery forms fill in exact matching and a fixed color, and getTime(String) splits
 * seconds with splitToComponentTimes before formatting.
 */
package com.samsung.roomspeaker.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.CpmError;
import com.samsung.roomspeaker.common.remote.communication.UicError;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

	private static final String COLON = ":";

	private static final String ZERO = "0";

	private static final String ALL_ZEROS = "00:00";

	/**
	 * isValidUrl calls matches(), so the whole string must fit this pattern, not just part of it.
	 */
	private static final Pattern URL_VALIDATOR = Patterns.WEB_URL;


    // Symbols that may optionally appear between query characters in an imprecise search
    private static final String QUERY_RESPONSE_ALLOWED_SYMBOL = "\\-'\u2019.";

    /**
     * Passed as the format argument when filling the network-error string in getUicErrorMessage.
     */
    public static final String EMPTY_STRING = "";

	/**
	 * Returns the item as a CpmItem only when its type is CPM and its provider name equals
	 * serviceName, ignoring case. A null serviceName, another provider or a non-CPM item all give
	 * null.
	 */
	public static CpmItem getCpmItem(MetaDataItem item, String serviceName) {
		CpmItem cpmItem = null;
		if (item.type() == MetaDataType.CPM) {
			cpmItem = (CpmItem) item;
			if (serviceName == null
					|| !serviceName.equalsIgnoreCase(cpmItem.getCpName())) {
				cpmItem = null;
			}
		}
		return cpmItem;
	}

	/**
	 * Returns an empty string unless the item is non-null and Attr reports a failed response, so
	 * callers can use isEmpty to decide whether to show an error.
	 */
	public static String getCpmErrorMessage(Context context, CpmItem cpmItem) {
		String message = "";
		if (cpmItem != null && Attr.isResponseNg(cpmItem)) {
			message = Utils.getCpmErrorMessage(context,
					cpmItem.getErrorMessage(), cpmItem.getErrorCode());
		}
		return message;
	}

	/**
	 * Picks the text in priority order: a localized string mapped from errorCode by CpmError (-1
	 * means no mapping), else the server's errorMessage, else unknown_error. An unmapped code with
	 * message "Timeout" yields "Timeout"; an unmapped code with an empty message yields
	 * unknown_error.
	 */
	public static String getCpmErrorMessage(Context context,
			String errorMessage, String errorCode) {
		String message = errorMessage;
		int messageId = CpmError.getUserFriendlyErrorMessageId(errorCode);
		if (messageId != -1) {
			message = ResourceUtil.getString(context, messageId);
		}else if (TextUtils.isEmpty(message)){
			message = ResourceUtil.getString(context, R.string.unknown_error);
		}
		return message;
	}

	public static UicItem getUicItem(MetaDataItem item) {
		UicItem uicItem = null;
		if (item.type() == MetaDataType.UIC) {
			uicItem = (UicItem) item;
		}
		return uicItem;
	}

	public static String getUicErrorMessage(Context context, UicItem uicItem) {
		String message = "";
		if (uicItem != null && Attr.isResponseNg(uicItem)) {
			message = Utils.getUicErrorMessage(context, uicItem.getErrorCode());
		}
		return message;
	}

	/**
	 * There is no server text to fall back on here, so an unmapped code always becomes
	 * unknown_error.
	 */
	public static String getUicErrorMessage(Context context, String errorCode) {
		int messageId = UicError.getUserFriendlyErrorMessageId(errorCode);
		if (messageId == -1) {
			messageId = R.string.unknown_error;
		}

		String message;
		// The network-error string is filled with an empty argument and then cut before its last
		// "(" and the one character ahead of it. If the filled text were "Network error ()",
		// lastIndexOf gives 14 and substring(0, 13) returns "Network error".
		if (messageId == R.string.uic_error_network_error_occurred) {
			message = ResourceUtil.getString(context, messageId,
            EMPTY_STRING);
			int end = message.lastIndexOf("(");
			message = message.substring(0, end - 1);
		} else {
			message = ResourceUtil.getString(context, messageId);
		}
		return message;
	}

    public static CharSequence highlightSearchQuery(CharSequence text,
                                                    CharSequence query) {
        return highlightSearchQuery(text, query, true);
    }

    public static CharSequence highlightSearchQuery(CharSequence text,
                                                    CharSequence query, boolean exact) {
        int highlightColor = Color.rgb(58, 172, 201);
        return highlightSearchQuery(text, query, exact, highlightColor);
    }

    /**
     * Returns the input unchanged, not a Spannable, when text or query is empty. Otherwise every
     * non-overlapping, case-insensitive match gets its own ForegroundColorSpan. Exact mode quotes
     * the query so regex metacharacters match literally; imprecise mode lets separator symbols
     * appear between query characters.
     */
    public static CharSequence highlightSearchQuery(CharSequence text,
                                                    CharSequence query, boolean exact, int highlightColor) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(query)) {
            return text;
        }

        String patternString = exact ? addQuotationToQuery(query)
                : getImpreciseRegexForQuery(query);
        Pattern pattern = Pattern.compile(patternString, Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(text);
        Spannable spannable = new SpannableString(text);
        while (matcher.find()) {
            spannable.setSpan(new ForegroundColorSpan(highlightColor),
                    matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * A new StyleSpan is created per match because setting the same span object again moves it
     * rather than adding a second range.
     */
    public static CharSequence highlightBold(CharSequence text,
                                             CharSequence query) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(query)) {
            return text;
        }

        String patternString = addQuotationToQuery(query);
        Pattern pattern = Pattern.compile(patternString,
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        Spannable spannable = new SpannableString(text);
        while (matcher.find()) {
            StyleSpan bold = new StyleSpan(Typeface.BOLD);
            spannable.setSpan(bold, matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    /**
     * Produces HH:MM:SS from one hour upward and MM:SS below that, padding each part to two
     * digits. For 3725: hour 1 gives "01", and the remainder 125 gives "02" and "05", so the
     * result is "01:02:05". For 125 the builder is restarted: 125 / 60 = 2 and 125 - 120 = 5,
     * giving "02:05". Zero or negative input returns "00:00".
     */
    public static String convertSecondsToHours(int seconds) {
        StringBuilder sb = new StringBuilder();
        String time = "";
        if (seconds > 0) {
            int hour = seconds / 3600;
            String hr = "0";
            if (hour > 0) {
                hr = String.valueOf(hour);
            }
            if (hr.length() == 1) {
                hr = "0" + hr;
            }
            sb.append(hr);
            int min = seconds - hour * 3600;
            hr = String.valueOf(min / 60);
            if (hr.length() == 1) {
                hr = "0" + hr;
            }
            sb.append(":").append(hr);
            hr = String.valueOf(min % 60);
            if (hr.length() == 1) {
                hr = "0" + hr;
            }
            sb.append(":").append(hr);
            if (hour > 0) {
                time = sb.toString();
            } else {
                sb = new StringBuilder();
                hour = seconds / 60;
                hr = String.valueOf(hour);
                if (hr.length() == 1) {
                    hr = "0" + hr;
                }
                sb.append(hr);
                hour = seconds - (hour * 60);
                hr = String.valueOf(hour);
                if (hr.length() == 1) {
                    hr = "0" + hr;
                }
                sb.append(":").append(hr);
                time = sb.toString();
            }
        } else {
            time = ALL_ZEROS;
        }

        return time;
    }

    /**
     * Integer.MIN_VALUE marks "not a number", so callers must compare against it rather than
     * against 0.
     */
    public static int parseInt(String value) {
        return parseInt(value, Integer.MIN_VALUE);
    }

    /**
     * Null, empty or non-numeric text returns defValue; malformed text also prints its stack
     * trace.
     */
    public static int parseInt(String value, int defValue) {
        int result = defValue;
        if (!TextUtils.isEmpty(value)) {
            try {
                result = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

	/**
	 * Any text Long.parseLong rejects, null included, leaves defaultValue as the result.
	 */
	public static long parseLong(String str, long defaultValue) {
		try {
			defaultValue = Long.parseLong(str);
		} catch (NumberFormatException nfe) {
		}
		return defaultValue;
	}

	public static int compareInts(int a, int b) {
		return a < b ? -1 : (a == b ? 0 : 1);
	}

    /**
     * A non-null string sorts after null (returns 1), and a null first argument returns -1.
     */
    public static int compareStrings(String str1, String str2) {

        int result = -1;
        if (str1 != null && str2 != null) {
            result = str1.compareTo(str2);
        } else if (str1 != null) {
            result = 1;
        }

        return result;
    }

    public static boolean isEquals(Object firstValue, Object secondValue) {
        return firstValue == null ? secondValue == null : firstValue
                .equals(secondValue);
    }

    /**
     * Unlike isEquals, this returns false when the first value is null, even if the second is null
     * too.
     */
    public static boolean isEqualsNotNull(Object firstValue, Object secondValue) {
		return firstValue != null && firstValue.equals(secondValue);
    }

    public static boolean isEqualsIgnoreCase(String firstValue, String secondValue) {
        return firstValue == null ? secondValue == null : firstValue
                .equalsIgnoreCase(secondValue);
     }

	public static boolean isEmptyList(List<?> list) {
		return list == null || list.isEmpty();
	}

    public static String prepareThumbnail(String thumbnailUrl) {
        String url = null;
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            Pattern pattern = Pattern.compile("(https?://)([^:^/]*)(:\\d*)?(/)(.*)?");
            Matcher matcher = pattern.matcher(thumbnailUrl);
            if (matcher.find()) {
                url = matcher.group(5);
                url = url.isEmpty() ? null : thumbnailUrl;
            }
        }

        return url;
    }

    /**
     * Adjacent positions are swapped; any other move removes the element and reinserts it at to.
     * With [a,b,c,d,e], moving from 1 to 4 gives [a,c,d,e,b], and from 4 to 1 gives [a,e,b,c,d].
     * The list must support add and remove.
     */
    public static void reorder(List<?> tracks, int from, int to) {
        List<Object> objects = (List<Object>) tracks;
        if (Math.abs(from - to) == 1) {
            Collections.swap(objects, from, to);
        } else {
            objects.add(to, tracks.remove(from));
        }
    }

	/**
	 * CharSequence -> String returned or empty string if value is null
	 */
	public static String getStringValue(CharSequence chrSeq) {
		return chrSeq == null ? "" : chrSeq.toString();
	}

	public static <Obj> Obj ifNull(Obj value, Obj newValue) {
		return value == null ? newValue : value;
	}

	/**
	 * True only for the Unicode block of precomposed Hangul syllables; standalone jamo fall
	 * outside it.
	 */
	public static boolean isHangul(char c) {
		return c >= '\uac00' && c <= '\ud7a3';
	}

	public static boolean isValidUrl(CharSequence url) {
		return !TextUtils.isEmpty(url) && URL_VALIDATOR.matcher(url).matches();
	}

    /**
     * timeStamp is read as seconds since the epoch and scaled to milliseconds. Non-numeric text,
     * null or an invalid pattern yields "". The default locale and time zone apply.
     */
    public static String parseDate(String timeStamp, String dateFormat) {
        String dateTime = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            long longTimeStamp = Long.parseLong(timeStamp) * 1000;

            Date timeStampDate = new Date(longTimeStamp);
            dateTime = sdf.format(timeStampDate);
        } catch (Exception ex) {

        }
        return dateTime;
    }

	/**
	 * Formats the current date and time with the given pattern; an invalid pattern yields "".
	 */
	public static String parseDateMelon(String timeStamp, String dateFormat) {
		String dateTime = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

			dateTime = sdf.format(new Date());
		} catch (Exception ex) {

		}
		return dateTime;
	}


    private static String addQuotationToQuery(CharSequence query) {
        return TextUtils.isEmpty(query) ? "" : Pattern.quote(query.toString());
    }

    /**
     * Lets letters and digits be separated by one optional hyphen, apostrophe, right single
     * quotation mark or dot, while other characters are matched literally inside \Q...\E. For
     * "ab-c" the result is a[S]?b[S]?\Q-\Ec, where S is that symbol set. A query "abc" therefore
     * also matches "a.b'c". No separator class follows the last character or a quoted one.
     */
    private static String getImpreciseRegexForQuery(CharSequence query) {
        if (TextUtils.isEmpty(query)) {
            return "";
        }

        StringBuilder regex = new StringBuilder();
        boolean openedQuotation = false;
        int length = query.length();
        char[] chars = String.valueOf(query).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char letter = chars[i];
            if (Character.isLetterOrDigit(letter)) {
                if (openedQuotation) {
                    openedQuotation = false;
                    regex.append("\\E");
                }
            } else if (!openedQuotation) {
                regex.append("\\Q");
                openedQuotation = true;
            }

            regex.append(letter);

            if (i != length - 1 && !openedQuotation) {
                regex.append('[').append(QUERY_RESPONSE_ALLOWED_SYMBOL)
                        .append("]?");
            }
        }

        if (openedQuotation) {
            regex.append("\\E");
        }
        return regex.toString();
    }

	/**
	 * Reads the layout written by saveToPrefs: the count under "<name>_size" and each entry under
	 * "<name>_<index>". A missing count gives an empty list, and a missing entry reads as "".
	 */
	public static List<String> readFromPrefs(Context context, String preferenceName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		int size = sharedPreferences.getInt(preferenceName + "_size", 0);
		String stringArray[] = new String[size];
		for (int i = 0; i < size; i++) {
			stringArray[i] = sharedPreferences.getString(preferenceName + "_" + i, "");
		}
		return new ArrayList<String>(Arrays.asList(stringArray));
	}

	/**
	 * For the name "recent" and [x, y], this writes recent_size=2, recent_0=x and recent_1=y.
	 * Entries left over from a longer earlier list stay stored but are never read, because readers
	 * stop at the size. apply() writes to disk asynchronously.
	 */
	public static void saveToPrefs(Context context, String preferenceName, Collection<String> list) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		int size = list.size();
		editor.putInt(preferenceName + "_size", size);

		int idx = 0;
		for (String item : list) {
			editor.putString(preferenceName + "_" + idx, item);
			idx++;
		}
		editor.apply();
	}

	/**
	 * Splits a count of seconds into {hours, minutes, seconds}; "3725" gives {1, 2, 5}.
	 * Non-numeric text throws NumberFormatException.
	 */
	public static int[] splitToComponentTimes(String Time) {
		long longVal = Long.parseLong(Time);
		int hours = (int) longVal / 3600;
		int remainder = (int) longVal - hours * 3600;
		int mins = remainder / 60;
		remainder = remainder - mins * 60;
		int secs = remainder;

		int[] ints = {hours, mins, secs};
		return ints;
	}

	public static String getTime(String str) {
		return getTime(splitToComponentTimes(str));
	}

	/**
	 * Needs at least three components and prints hours only when they are non-zero: {1, 2, 5}
	 * gives "01:02:05", and {0, 2, 5} gives "02:05".
	 */
	public static String getTime(int[] durationComponent) {
		int h = durationComponent[0];
		int m = durationComponent[1];
		int s = durationComponent[2];

		StringBuilder builder = new StringBuilder();
		if (h != 0) {
			builder.append(String.format("%02d", h)).append(":");
		}
		builder.append(String.format("%02d", m)).append(":");
		builder.append(String.format("%02d", s));

		return builder.toString();
	}


	/**
	 * Converts a value in dip to pixels (according to display
	 * resolution).
	 *
	 * @param context
	 *            Resources context.
	 * @param dipValue
	 *            Value in dip that will be converted.
	 * @return value in pixels.
	 */
	public static float dipToPixels(Context context, float dipValue) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}

	/**
	 * Runs 300 ms later on the view's queue. Focus is requested first because showSoftInput acts
	 * only on the view the input method is serving.
	 */
	public static void showSoftKeyboard(final Context context, final EditText editText) {
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				editText.requestFocus();
				InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(editText, 0);
			}
		}, 300);
	}

	public static void hideSoftKeyboard(final Context context, EditText editText) {
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

	}
	/**
	 * Does nothing unless the Context is an Activity with a currently focused view.
	 */
	public static void hideSoftKeyboard(Context context) {
		if( context instanceof Activity ){
			if(((Activity) context).getCurrentFocus() != null) {
				InputMethodManager inputManager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus()
						.getWindowToken(), 0);
		}
		}
	}

	/**
	 * Trims the text, drops the first "0x" and expands each hex digit to exactly four bits. "0x1F"
	 * becomes "0001" + "1111" = "00011111". Any non-hex character, an upper-case "0X" included,
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	public static String hexToBin(String hex){
		String bin = "";
		String binFragment="";

		int iHex;
		hex = hex.trim();
		hex = hex.replaceFirst("0x", "");

		for(int i = 0; i < hex.length(); i++){
			iHex = Integer.parseInt(""+hex.charAt(i),16);
			binFragment = Integer.toBinaryString(iHex);

			while(binFragment.length() < 4){
				binFragment = "0" + binFragment;
			}
			bin += binFragment;
		}
		return bin;
	}

	/**
	 * The name must equal a reported process name exactly; the loop stops at the first match.
	 */
	public static boolean isRunningProcess(Context context, String packageName) {
		boolean isRunning = false;
		String processName = packageName;
		ActivityManager actMng = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = actMng.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo rap : list) {
			if (rap.processName.equals(processName)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
}
