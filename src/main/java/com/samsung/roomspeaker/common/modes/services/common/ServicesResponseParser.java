/*
 * Adds sign-in, sign-out, like-status and service-selection responses to the routing that
 * ResponseParser already does.
 */
package com.samsung.roomspeaker.common.modes.services.common;

import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;

public class ServicesResponseParser extends ResponseParser {

    public ServicesResponseParser(String cpName, ResponseListener listener) {
        super(cpName, listener);
    }

    /**
     * The constructor accepts any ResponseListener, but every callback goes through this cast. The
     * listener must therefore also implement ServicesResponseListener, or a ClassCastException is
     * thrown on the first routed item.
     */
    @Override
    protected ServicesResponseListener listener() {
        return (ServicesResponseListener) super.listener();
    }

    @Override
    protected void processResponse(CpmItem cpmItem) {
        // The base routing runs before the checks below, so a base callback, if one fires, always
        // comes first.
        super.processResponse(cpmItem);

        if (Method.match(cpmItem, "SignInStatus")) {
            if (Attr.isResponseOk(cpmItem)) {
                listener().onSignInOk(cpmItem);
            } else {
                listener().onSignInNg(fix(cpmItem.getErrorCode()), cpmItem.getErrorMessage());
            }
        } else if (Method.match(cpmItem, "SignOutStatus")) {
            if (Attr.isResponseOk(cpmItem)) {
                listener().onSignOutOk();
            } else {
                listener().onSignOutNg(fix(cpmItem.getErrorCode()), cpmItem.getErrorMessage());
            }
        } else if(Method.match(cpmItem,"LikeStatus")){
        	if(Attr.isResponseOk(cpmItem)){
        		listener().onLikeStatusOk();
        	}else{
        		listener().onLikeStatusNg(fix(cpmItem.getErrorCode()), cpmItem.getErrorMessage());
        	}
        }else if(Method.match(cpmItem,"SelectCpService")){
        	// On success, the listener gets the item's signed-in flag and registration URL.
        	if(Attr.isResponseOk(cpmItem)){
        		listener().onSelectCpServiceOk(cpmItem.isSignedIn(),cpmItem.getRegistrationUrl());
        	}else{
        		listener().onSelectCpServiceNg(fix(cpmItem.getErrorCode()),cpmItem.getErrorMessage());
        	}
        }
    }
}
