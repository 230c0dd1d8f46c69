/*
 * Background thread that downloads a fixed XML notice list and turns it into ServerNotice entries,
 * which it appends to a list the caller supplies. checkhtml opens the stream and walks the
 * pull-parser events. Each timestamp tag starts a new entry, and the buyer and locale tags that
 * follow fill in the most recent one. run then drops entries that got no locale URL and posts
 * MESSAGE_CHECK_NOTICES to the given handler. The list is shared with the caller and is changed
 * from this thread.
 */
package com.samsung.roomspeaker.notices;

import android.content.Context;
import android.os.Handler;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.common.debug.WLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class checkNoticeServerThread extends Thread {
	private static final String TAG = checkNoticeServerThread.class.getSimpleName();
	private Context mContext = null;
	private String mLocale = null;
	private Handler mHandler;
	private ArrayList<ServerNotice> mNotices;
	/**
	 * Parsed from the count attribute of the noticelist tag.
	 */
	private int mNoticeCount;
	public String lastTimeStamp;
	public final String NOTICE_LIST = "noticelist";
	public final String NOTICE_COUNT = "count";
	public final String TIME_STAMP = "timestamp";
	public final String BUYER = "buyer";

	/**
	 * SERVER_URL is this same address without the file name; a notice's URL is SERVER_URL followed
	 * by the text of the tag that matches mLocale.
	 */
	public final String XML_URL = "http://notices.example/Public/UwBWAEMAMAAwADEANAAwAA==/MwA3ADIAZwBzADIAdQBrADkAbQB6AHYAZwA=/Android_server_notice.xml";
	public final String SERVER_URL = "http://notices.example/Public/UwBWAEMAMAAwADEANAAwAA==/MwA3ADIAZwBzADIAdQBrADkAbQB6AHYAZwA=/";
	
	public checkNoticeServerThread(Context context, String locale, Handler noticeHandler,
			ArrayList<ServerNotice> notices) {
		WLog.d(TAG, "checkNoticeServerThread init ");
		mContext = context;
		mLocale = locale;
		mHandler = noticeHandler;
		mNotices = notices;
	}

	@Override
	public void run() {
		WLog.d(TAG, "checkNoticeServerThread ");
		WLog.d(TAG, "mLocale " + mLocale);

		try {
			// Only a malformed address is caught here; I/O and parse errors are caught inside
			// checkhtml, so run still goes on to filter whatever was parsed before the error.
			URL mURL = new URL(XML_URL);
			
			// The return value is ignored; results reach the caller only through mNotices.
			checkhtml(mURL);
			
			// remove the notice which does not have applicable URL
			if (mNotices != null && mNotices.size() > 0) {
				int size = mNotices.size();
				// Walks backwards so that removing index i does not shift entries not yet checked;
				// with size 3, removing index 1 leaves index 0 where it was.
				for (int i = size - 1; i >= 0; i--) {
					if (mNotices.get(i).tagetURL == null
							|| mNotices.get(i).tagetURL.equals("")) {
						mNotices.remove(i);
					}
				}
				
				// Sent whenever the list had entries before filtering, even if the loop removed
				// every one of them.
				mHandler.sendEmptyMessage(MainActivity.MESSAGE_CHECK_NOTICES);
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Returns the raw text of the last tag that matched the locale, without the SERVER_URL prefix,
	 * or null if no tag matched or parsing failed early; the stream is closed in finally in every
	 * case.
	 */
	public String checkhtml(URL url) {
		String serverURL = null;
		WLog.d(TAG, "checkhtml " + url);

		XmlPullParserFactory parserCreator;
		XmlPullParser parser;
		InputStream htmlInput = null;
		try {
			htmlInput = url.openStream();
			parserCreator = XmlPullParserFactory.newInstance();
			parser = parserCreator.newPullParser();

			parser.setInput(htmlInput, "UTF-8");
			int parserEvent = parser.getEventType();

			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
				case XmlPullParser.START_TAG:
					WLog.d(TAG, "parser.getName() " + parser.getName());
					if (parser.getName().equals(NOTICE_LIST)) {
						String count = parser.getAttributeValue(null,
								NOTICE_COUNT);
						// The noticelist tag needs an integer count attribute, otherwise
						// Integer.parseInt throws NumberFormatException, which neither catch
						// clause below handles.
						mNoticeCount = Integer.parseInt(count);
						WLog.d(TAG, "mNoticeCount=" + mNoticeCount);
					}
					if (parser.getName() != null
							&& parser.getName().equals(TIME_STAMP)) {
						// next() moves onto the element's text, so the loop's own next() then
						// steps past it; the current event is then TEXT, getName() returns null,
						// and that is why the checks below test for null.
						if (parser.next() == XmlPullParser.TEXT) {
							ServerNotice notice = new ServerNotice();
							notice.timeStamp = parser.getText();
							mNotices.add(notice);
						}
					}
					if (parser.getName() != null
							&& parser.getName().equalsIgnoreCase(BUYER)) {
						if (parser.next() == XmlPullParser.TEXT) {
							// Buyer and locale tags write to the last entry, so they must come
							// after a timestamp tag; with an empty list, get(-1) throws.
							mNotices.get(mNotices.size() - 1).buyer = parser
									.getText();
						}
					}
					// Matching ignores case, so "en_us" matches a tag named EN_US; a null mLocale
					// never matches, and no URL is set.
					if (parser.getName() != null
							&& parser.getName().equalsIgnoreCase(mLocale)) {
						if (parser.next() == XmlPullParser.TEXT) {
							mNotices.get(mNotices.size() - 1).tagetURL = SERVER_URL
									+ parser.getText();
							// Keeps the relative text; the stored notice gets the prefixed form.
							serverURL = parser.getText();
						}
					}
					break;
				case XmlPullParser.END_TAG:
				case XmlPullParser.END_DOCUMENT:
				case XmlPullParser.TEXT:
					break;
				}
				parserEvent = parser.next();

			}
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (htmlInput != null) {
				try {
					htmlInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return serverURL;
	}
}
