package com.samsung.roomspeaker.common.remote.parser.xml;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Xml;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.parser.PriorityAsyncTask;
import com.samsung.roomspeaker.common.remote.parser.ResponseParser;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.xml.sax.SAXException;

public class XmlResponseParser implements ResponseParser {

    private final String TAG = getClass().getSimpleName();

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            WLog.d(TAG,
                    "ParserController: income new xml " + Thread.currentThread().getName());
            queue.add(msg.obj.toString());
            startNewTask();
        }
    };

    private final ParseListener parseListener;
    private final BlockingQueue<String> queue;
    private MetaDataHandler metaDataHandler;
    private boolean isRunning;

    public XmlResponseParser(ParseListener parseListener) {
        this.parseListener = parseListener;
        queue = new LinkedBlockingQueue<String>();
        metaDataHandler = new MetaDataHandler();
    }

    @Override
    public void parseResponse(String xml) {
        if (xml != null) {
            Message message = handler.obtainMessage(0, xml);
            handler.sendMessage(message);
        }
    }

    private void startNewTask() {
        if (!isRunning) {
            isRunning = true;
            String param = queue.poll();
            if (param == null) {
                isRunning = false;
            } else {
                WLog.d(TAG,
                        "ParserController: start parsing " + Thread.currentThread().getName(),
                        false);
                XmlParseTask task = new XmlParseTask();
                task.execute(param);
            }
        } else {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startNewTask();
                }
            }, 20);
        }
    }

    private class XmlParseTask extends PriorityAsyncTask<String, Void, MetaDataItem> {

        @Override
        protected MetaDataItem doInBackground(String... xmls) {
            MetaDataItem metaDataItem = null;
            String param = xmls[0];
            InputStream stream = null;
            try {
                param = param.replaceAll("[\\u0000-\\u001f]", "");
                stream = new ByteArrayInputStream(param.getBytes("UTF-8"));
                Xml.parse(stream, Xml.Encoding.UTF_8, metaDataHandler);
                metaDataItem = metaDataHandler.getMetaData();

            } catch (SAXException e) {
                WLog.e(TAG, "Can't parse xml response, XML has syntax error:"
                        + e.getMessage(), e);
                WLog.e("TiggerTest", "Can't parse xml response, XML has syntax error:"
                        + xmls[0]);
                metaDataHandler = null;
                metaDataHandler = new MetaDataHandler();

            } catch (IOException e) {
                WLog.e(TAG, "Can't parse xml response: " + e.getMessage(), e);
                WLog.e("TiggerTest", "Can't parse xml response: " + xmls[0]);
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return metaDataItem;
        }

        @Override
        protected void onPostExecute(final MetaDataItem metaDataItem) {

            Thread tr = new Thread(new Runnable() {
                @Override
                public void run() {
                    shareMetaData(metaDataItem);
                }
            });
            tr.start();
            isRunning = false;
            startNewTask();
        }

        void shareMetaData(final MetaDataItem metaDataItem) {
            if (metaDataItem != null && parseListener != null) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (metaDataItem.type() == MetaDataType.UIC) {
                            parseListener.onGetUicItem((UicItem) metaDataItem);
                        } else if (metaDataItem.type() == MetaDataType.CPM) {
                            parseListener.onGetCpmItem((CpmItem) metaDataItem);
                        }
                    }
                });

            }
        }
    }
}
