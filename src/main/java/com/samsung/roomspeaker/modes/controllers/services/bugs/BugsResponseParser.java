/*
 * Runs the shared response handling, then shows a short toast with the error message for any NG
 * response. Sign-in, sign-out, like and service-select replies count as background and never raise
 * a toast.
 */
package com.samsung.roomspeaker.modes.controllers.services.bugs;

import android.content.Context;
import android.widget.Toast;

import com.samsung.roomspeaker.common.modes.services.common.ResponseListener;
import com.samsung.roomspeaker.common.modes.services.common.ServicesResponseParser;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;

public class BugsResponseParser extends ServicesResponseParser {

    /**
     * Held only for showing toasts.
     */
    private Context context;

    public BugsResponseParser(Context context, String cpName, ResponseListener listener) {
        super(cpName, listener);
        this.context = context;
    }

    /**
     * The constructor accepts any ResponseListener, so callers must pass a BugsResponseListener or
     * this cast fails.
     */
    @Override
    protected BugsResponseListener listener() {
        return (BugsResponseListener) super.listener();
    }

    @Override
    protected void processResponse(CpmItem item) {
        super.processResponse(item);
        boolean isBackgroundResponse = Method.match(item, "SignInStatus")
                || Method.match(item, "SignOutStatus")
                || Method.match(item, "LikeStatus")
                || Method.match(item, "SelectCpService");
        if (Attr.isResponseNg(item) && !isBackgroundResponse) {
            Toast.makeText(context, item.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
