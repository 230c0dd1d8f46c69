/*
 * Base class for content-provider service screens that react to CPM responses from the speaker.
 * onCpmResponse first keeps only responses for this service while it is active. Results of service
 * selection, sign-out and sign-in then toggle the login form and send init commands, and every
 * other matching response goes to the subclass through processCpmItem. On sign-in and sign-out
 * changes it also updates ServiceListManager and asks the speaker for a fresh provider list. After
 * any matching response, the waiting flag is cleared.
 */
package com.samsung.roomspeaker.modes.controllers.services.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.browser.ServiceListManager;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.CpmError;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;

public abstract class OldCpService extends BaseCpService {
    protected ListView listView;

    public OldCpService(View rootView, ServicesController.ServicesStatesListener listener) {
        super((ViewGroup) rootView, listener);
    }


    /**
     * Each mode pairs two visibility values; only the first is kept, and setListViewsVisibility
     * applies it to listView.
     */
    public enum ViewMode {
        RADIO(View.VISIBLE, View.GONE),
        MORE(View.GONE, View.VISIBLE),
        HIDE(View.GONE, View.GONE);

        protected final int radioVisibility;

        ViewMode(int listView, int viewPager) {
            radioVisibility = listView;
        }
    }

    @Override
    public void onCpmResponse(CpmItem item) {
        // Null when this service is inactive or the response is not for this service's CP name,
        // which sends control to the error-67 branch below.
        CpmItem cpmItem = getCpmItem(item);
        if(cpmItem != null) {
            // Service selection and sign-out report the same signed-in state, so they share one
            // path.
            if (Method.match(cpmItem, "SelectCpService") || Method.match(cpmItem, "SignOutStatus")) {
                hideProgress();
                if(Attr.isResponseOk(cpmItem)) {
                    // The signed-in flag is stored before branching, so isSignedIn() below
                    // reflects this response.
                    setSignedIn(cpmItem.isSignedIn());
                    if(isSignedIn()) {
                        removeLoginForm();
                        sendInitCommands();
                    } else {
                        initContentsForSignOut();
                        addLoginForm();
                        if(Method.match(cpmItem, "SignOutStatus")) {
                            // Only a real sign-out is recorded, and the speaker is asked for the
                            // first 30 providers (start 0, count 30) to refresh the service list.
                            ServiceListManager.pushSignOutServices(cpmItem.getCpName());
                            CommandUtil.sendCommandToConnectedSpeaker("CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>");
                        }
                    }
                } else {
                    // Errors 2020 and 51 drop back to the login form; any other error only shows
                    // the toast.
                    if(CpmError.ERROR_2020.getCode().equals(cpmItem.getErrorCode())
                            || CpmError.ERROR_51.getCode().equals(cpmItem.getErrorCode())) {
                        initContentsForSignOut();
                        addLoginForm();
                    }
                    Toast.makeText(getContext(), Utils.getCpmErrorMessage(getContext(), cpmItem),  Toast.LENGTH_SHORT).show();
                }
            } else if (Method.match(cpmItem, "SignInStatus")) {
                hideProgress();
                if (Attr.isResponseOk(cpmItem)) {
                    // The service list is refreshed whether the sign-in succeeded or not, because
                    // a response can be OK and still report signed out.
                    setSignedIn(cpmItem.isSignedIn());
                    ServiceListManager.pushSignInServices(cpmItem.getCpName());
                    CommandUtil.sendCommandToConnectedSpeaker("CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>");
                    if (isSignedIn()) {
                        onSubscriptionInfo(cpmItem);
                        sendInitCommands();
                        removeLoginForm();
                    } else {
                        // A signed-out result clears the login fields before the failure dialog is
                        // shown.
                        getLoginView().resetValues();
                        showLoginFailedDialog(cpmItem);
                    }
                }else {
                    // A failed sign-in shows feedback only while a request is pending, so
                    // unrequested failures stay silent.
                    if(isWaitingResponse()) {
                        onSignInNg(cpmItem);
                    }
                }
            } else {
                processCpmItem(cpmItem);
            }
            // Cleared after every matching response, including those passed to processCpmItem.
            setWaitingResponse(false);
        }else {
            // Error 67 can arrive while this service is inactive; the service is reactivated so
            // the user can log in again.
            if(item.type() == MetaDataType.CPM) {
                if(CpmError.ERROR_67.getCode().equals(item.getErrorCode())) {
                    setActive(true);
                    Toast.makeText(getContext(), R.string.try_to_login_again, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onItemSelect() {

    }

    /**
     * Hook called on a successful signed-in SignInStatus, before init commands are sent; empty by
     * default.
     */
    protected void onSubscriptionInfo(CpmItem cpmItem) {
    }

    protected abstract void processCpmItem(CpmItem cpmItem);

    /**
     * Default reaction to a failed sign-in while waiting; subclasses may override it.
     */
    protected void onSignInNg(CpmItem cpmItem) {
        showLoginFailedDialog(cpmItem);
    }

    /**
     * The response is not read; a generic notice asks the user to check the username and password.
     */
    protected void showLoginFailedDialog(CpmItem cpmItem) {
        DialogFactory.createSimpleNoticeDialog(getContext(),
                R.string.notice,
                R.string.check_username_and_password, null).show();
    }

    private CpmItem getCpmItem(MetaDataItem metaDataItem) {
        return isActive()? Utils.getCpmItem(metaDataItem, getCpName()):null;
    }

    /**
     * Needs listView to be assigned by the subclass first; visibility is set only when it differs.
     */
    protected void setListViewsVisibility(ViewMode viewMode) {
        if(listView.getVisibility() != viewMode.radioVisibility) {
            listView.setVisibility(viewMode.radioVisibility);
        }

    }

    /**
     * Hook run before the login form is added on sign-out or on errors 2020 and 51; empty by
     * default.
     */
    protected void initContentsForSignOut() {

    }
}
