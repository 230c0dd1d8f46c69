/*
 * Runs the accessory SDK agent that accepts wearable connections and owns the state shared with
 * the other classes here: a static map of live sockets, the id of the newest one, and the
 * previousData cache of last-sent payloads. A connection request first launches the app if none of
 * its tasks is running, then is accepted. Each established socket is registered as a speaker
 * status listener, given a key in the map and gets a fresh cache. The map and cache stay null
 * until the first successful connection, and onDestroy clears the cache.
 */
package com.samsung.roomspeaker.common.remote.wearable.communication;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAAuthenticationToken;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.List;

import javax.security.cert.X509Certificate;

public class WearableCommunicationService extends SAAgent {
    private static final String TAG = WearableCommunicationService.class.getSimpleName();
    /**
     * Null until the first connection is established; sockets remove their own entry when their
     * connection is lost.
     */
    public static HashMap<Integer, WearableSocketConnection> mConnectionsMap = null;
    private final IBinder mBinder = new LocalBinder();
    private Boolean isAuthentication = false;
    private Context mContext = null;

    /**
     * Replaced on every new connection and set to null in onDestroy, so duplicate suppression
     * restarts for each new peer.
     */
    static WearablePreviousData previousData;
    /**
     * Key of the most recently established connection, mirrored by WearableSocketConnection's
     * static id.
     */
    public static int mConnectionId;

    public static int getmConnectionId() {
        return mConnectionId;
    }

    public static HashMap<Integer, WearableSocketConnection> getmConnectionsMap() {
        return mConnectionsMap;
    }

    public void setmConnectionsMap(
            HashMap<Integer, WearableSocketConnection> mConnectionsMap) {
        // Assigns the static field through the instance, so every caller of getmConnectionsMap
        // sees the new map.
        this.mConnectionsMap = mConnectionsMap;
    }

    /**
     * Handed out by onBind so in-process clients can reach this service instance directly.
     */
    public class LocalBinder extends Binder {
        public WearableCommunicationService getService() {
            return WearableCommunicationService.this;
        }
    }

    public WearableCommunicationService() {
        // The socket class passed here is the type the SDK instantiates for each connection, which
        // is why onServiceConnectionResponse can cast to it.
        super(TAG, WearableSocketConnection.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WLog.d(TAG, "onCreate()");
        SA mAccessory = new SA();
        try {
            // An unsupported-SDK error is only logged and the service keeps running; any other
            // initialization failure stops it.
            mAccessory.initialize(this);
        } catch (SsdkUnsupportedException e) {
            WLog.e(TAG, e.getMessage());
        } catch (Exception e1) {
            e1.printStackTrace();
            stopSelf();
        }
    }

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        WLog.d(TAG, "in onFindPeerAgentResponse");
    }

    @Override
    public IBinder onBind(Intent intent) {
        WLog.d(TAG, " inside onBind()");
        return mBinder;
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        WLog.d(TAG, " inside onServiceConnectionRequested()");

        // Brings the app up through its launch intent when no task of this package is running,
        // before the connection is handled.
        if (!isRunning(getApplicationContext())) {
            PackageManager pm = getPackageManager();
            getApplicationContext().startActivity(pm.getLaunchIntentForPackage("com.samsung.roomspeaker"));
        }
        // The flag is reset just before the test, so authenticatePeerAgent is not called and the
        // request is always accepted directly.
        isAuthentication = false;
        if (isAuthentication) {
            authenticatePeerAgent(peerAgent);
        } else {
            acceptServiceConnectionRequest(peerAgent);
        }

    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent,
                                               SASocket thisConnection, int result) {
        WLog.d(TAG, " inside onServiceConnectionResponse()");
        // 0: connection established, 1029: connection already exists
        if (result == 0) {
            if (thisConnection != null) {
                WearableSocketConnection myConnection = (WearableSocketConnection) thisConnection;
                SpeakerStatusController.getInstance()
                        .addSpeakerStatusListener(myConnection);
                // Created lazily on the first established connection; later connections reuse it.
                if (mConnectionsMap == null) {
                    mConnectionsMap = new HashMap<Integer, WearableSocketConnection>();
                    setmConnectionsMap(mConnectionsMap);
                }
                // The start key is the low 8 bits of the current time, 0 to 255, then raised by
                // one until free: if the time ends in 0x1F3 the key starts at 243, and becomes 244
                // when 243 is taken.
                int key = (int) (System.currentTimeMillis() & 255);
                while (mConnectionsMap.containsKey(key)) {
                    key++;
                }
                // Sets both the socket's own id, used to remove it on connection loss, and the
                // static id SendingTask uses to pick the target socket.
                myConnection.setmConnectionId(key);
                mConnectionsMap.put(key, myConnection);
                mConnectionId = key;

                // A new cache means the newly connected peer receives every payload type again
                // instead of having it dropped as a repeat.
                previousData = new WearablePreviousData();
            }
        } else if (result == 1029) {
            Log.e(TAG, "onServiceConnectionResponse, CONNECTION_ALREADY_EXIST");
        }
    }


    @Override
    protected void onAuthenticationResponse(SAPeerAgent uPeerAgent,
                                            SAAuthenticationToken authToken, int error) {
        // 1548: certificate authentication, 1547: no authentication
        if (authToken.getAuthenticationType() == 1548) {
            mContext = getApplicationContext();
            // Local signing public key, or null when it cannot be read.
            byte[] myAppKey = getApplicationCertificate(mContext);

            if (authToken.getKey() != null) {
                // A length difference fails at once; otherwise every byte is compared, continuing
                // past a mismatch with the same result.
                boolean matched = true;

                if (authToken.getKey().length != myAppKey.length) {
                    matched = false;
                } else {
                    for (int i = 0; i < authToken.getKey().length; i++) {
                        if (authToken.getKey()[i] != myAppKey[i]) {
                            matched = false;
                        }
                    }
                }

                // A non-matching key leaves the request neither accepted nor explicitly rejected
                // here.
                if (matched == true) {
                    acceptServiceConnectionRequest(uPeerAgent);
                }
            }
        } else if (authToken.getAuthenticationType() == 1547) {
            Log.e(TAG, "onAuthenticationResponse : CERT_TYPE(NONE)");
        }
    }

    /**
     * Returns the encoded public key of the first signing certificate of this package, or null if
     * the context, package info or signatures are missing or one of the caught lookup or
     * certificate exceptions occurs.
     */
    private static byte[] getApplicationCertificate(Context context) {
        PackageManager packageManager;
        String packageName;
        byte[] rawCert = null;
        if (context == null)
            return rawCert;

        packageManager = context.getPackageManager();
        packageName = context.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;

        if (context == null)
            return rawCert;

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, flags);
            if (packageInfo == null)
                return rawCert;

            Signature[] signatures = packageInfo.signatures;
            if (signatures != null) {
                // The factory is not kept; the call's only effect here is that it can throw the
                // checked CertificateException caught below.
                CertificateFactory.getInstance("X.509");
                InputStream input = new ByteArrayInputStream(signatures[0].toByteArray());
                // Parsing uses the javax.security.cert API, whose own CertificateException is
                // caught separately.
                X509Certificate c = X509Certificate.getInstance(input);
                rawCert = c.getPublicKey().getEncoded();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (javax.security.cert.CertificateException e) {
            e.printStackTrace();
        }

        return rawCert;
    }

    /**
     * Asks for all running tasks and reports true if any task's base activity belongs to this
     * package, compared without case.
     */
    public boolean isRunning(Context ctx) {
        ActivityManager am = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am
                .getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (ctx.getPackageName().equalsIgnoreCase(
                    task.baseActivity.getPackageName()))
                return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // previousData stays null until the next established connection creates a new one.
        previousData = null;
        super.onDestroy();
    }
}
