/*
 * Drives the Milk captcha flow: an error code from a service call can trigger a GetCaptcha command
 * to the speaker. The speaker's captcha reply is then turned into a captcha dialog. The single
 * shared instance keeps the one open dialog, so later requests are ignored until
 * dismissCaptchaDialog clears it. Dialog results are shown as toasts and forwarded to the caller's
 * listener.
 */
package com.samsung.roomspeaker.modes.controllers.services.milk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CaptchaData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.modes.dialogs.CaptchaDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;

public class MilkCaptchaManager {

    private static final String TAG = "captchaManager";
    /**
     * Created lazily on the first getInstance call and then reused, so every caller shares the
     * same dialog reference.
     */
    private static MilkCaptchaManager _instance = null;
    private CaptchaDialog captchaDialog;

    public static MilkCaptchaManager getInstance() {
        if (_instance == null) {
            _instance = new MilkCaptchaManager();
        }

        return _instance;
    }

    private MilkCaptchaManager() {

    }

    /**
     * Only error code 14216 sends the GetCaptcha command to the connected speaker. Every other
     * code is just logged.
     */
    public void validatErrorCode(String method, String errorCode) {
        WLog.d(TAG, "Method : " + method + ", Error code : "+ errorCode);
        if ("14216".equals(errorCode)) {
            CommandUtil.sendCommandToConnectedSpeaker("CPM?cmd=<name>GetCaptcha</name>");
        }
    }

    /**
     * Copies each captcha field into a Bundle under the keys that
     * requestAuthentificationFromCaptcha reads back, so the key strings in both methods must stay
     * identical.
     */
    public void onReceiveGetCaptcha(CpmItem cpmItem, Activity activity, CaptchaDialog.OnResponseListener listener) {
        WLog.d("SAMSE", "Milk Capcha Ok Cpm response");

        CaptchaData captchaData = cpmItem.getCaptchaData();

        Bundle params = new Bundle();
        params.putString("url", captchaData.getUrl());
        params.putString("client", captchaData.getClient());
        params.putString("useragent", captchaData.getUseragent());
        params.putString("publickey", captchaData.getPublicKey());
        params.putString("uuid", captchaData.getUuid());
        params.putString("accountid", captchaData.getAccountId());


        requestAuthentificationFromCaptcha(params, activity, listener);
    }
    /**
     * The reference is cleared only when the dialog is currently showing; a non-showing dialog
     * keeps its reference, and new requests stay blocked.
     */
    public void dismissCaptchaDialog() {
        if(captchaDialog != null && captchaDialog.isShowing()) {
            captchaDialog.dismiss();
            captchaDialog = null;
        }
    }
    /**
     * Rebuilds a CaptchaData from the Bundle and opens one dialog. The activity and listener are
     * captured by the dialog callbacks, so captchaListener must be non-null.
     */
    public void requestAuthentificationFromCaptcha(Bundle params, final Activity activity, final CaptchaDialog.OnResponseListener captchaListener)
    {
        WLog.d("SAMSE", "Milk requestAuth from captcha data");

        String url = params.getString("url");
        String client = params.getString("client");
        String useragent = params.getString("useragent");
        String publickey = params.getString("publickey");
        String uuid = params.getString("uuid");
        String accountid = params.getString("accountid");


        CaptchaData captchaData = new CaptchaData();
        captchaData.setUrl(url);
        captchaData.setClient(client);
        captchaData.setPublicKey(publickey);
        captchaData.setUseragent(useragent);
        captchaData.setUuid(uuid);
        captchaData.setAccountId(accountid);


        // While a dialog reference exists, further requests do nothing, which keeps at most one
        // captcha dialog open.
        if(captchaDialog == null ) {
            captchaDialog =  DialogFactory.newCaptchaDialog(activity, captchaData, new CaptchaDialog.OnResponseListener() {
                @Override
                public void onResponseOk(String data) {
                    // data response captcha OK
                    Toast.makeText(activity, "Success captcha !!", Toast.LENGTH_LONG).show();
                    captchaListener.onResponseOk(data);

                }

                @Override
                public void onResponseError(String data) {
                    // data response captcha ERROR
                    Toast.makeText(activity, "Fail captcha : "+data, Toast.LENGTH_LONG).show();
                    captchaListener.onResponseError(data);
                }

                // Unlike success and error, a failure shows no toast and is only forwarded.
                @Override
                public void onResponseFailure(String e) {
                    // E ==> captcha error
                    captchaListener.onResponseFailure(e);
                }
            });

            captchaDialog.show();
        }

    }


}
