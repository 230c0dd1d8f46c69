/*
 * Response parser that keeps a context so it can show toasts. After the base processing, any
 * response marked NG shows its error message as a short toast. Responses for SignInStatus,
 * SignOutStatus, LikeStatus and SelectCpService are excluded, so their failures raise no toast
 * here.
 */
package com.samsung.roomspeaker.modes.controllers.services.melon;

import android.content.Context;
import android.widget.Toast;

import com.samsung.roomspeaker.common.modes.services.common.ResponseListener;
import com.samsung.roomspeaker.common.modes.services.common.ServicesResponseParser;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;

public class MelonResponseParser extends ServicesResponseParser {
    private Context context;

    public MelonResponseParser(Context context,
                               String cpName, ResponseListener listener) {
        super(cpName, listener);
        this.context = context;
    }

    @Override
    protected MelonResponseListener listener() {
        return (MelonResponseListener) super.listener();
    }

    @Override
    protected void processResponse(CpmItem item) {
        super.processResponse(item);
        if (Attr.isResponseNg(item) && !Method.match(item, "SignInStatus")
                && !Method.match(item, "SignOutStatus")
                && !Method.match(item, "LikeStatus")
                && !Method.match(item, "SelectCpService")) {
            Toast.makeText(context, item.getErrorMessage(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

}
