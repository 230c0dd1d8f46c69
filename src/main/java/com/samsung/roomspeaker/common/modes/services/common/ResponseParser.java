/*
 * Routes a CpmItem response to ResponseListener callbacks, but only when the item relates to the
 * CP name given at construction. parse is the public entry point: it filters by CP, then hands the
 * item to processResponse. processResponse picks a callback by the item's method name and chooses
 * the Ok or Ng variant from the response status. Subclasses override processResponse, call the
 * base version first, and then test further method names, reaching a wider listener type through
 * an overridden listener(). Error codes arrive as strings, and fix turns them into ints for the Ng
 * callbacks.
 */
package com.samsung.roomspeaker.common.modes.services.common;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;

/**
 * Override processResponse in order to add extra methods.
 */
public abstract class ResponseParser {

    /**
     * Fixed at construction and never empty; parse compares incoming items against it.
     */
    private final String mCpName;
    private final ResponseListener mListener;

    /**
     * Subclasses override this to return a narrower listener type; the base routing calls this
     * method rather than reading the field, so that override takes effect there too.
     */
    protected ResponseListener listener() {
        return mListener;
    }

    /**
     * @param cpName Name of the currently running CP application.
     * @param listener Listener to parser response to. Must NOT be NULL.
     */
    public ResponseParser(String cpName, ResponseListener listener) {
        // Both checks run before any field is set, so construction fails rather than leaving an
        // empty name or null listener; a null listener raises NullPointerException, not
        // IllegalArgumentException.
        if (TextUtils.isEmpty(cpName)) {
            throw new IllegalArgumentException("CpName must not be empty!");
        }

        if (listener == null) {
            throw new NullPointerException("Response listener must not be null!");
        }

        this.mCpName = cpName;
        this.mListener = listener;
    }

    /**
     * Final so that every subclass keeps the CP filter; when the lookup by CP name yields null,
     * the item is dropped and no callback runs.
     */
    public final void parse(CpmItem cpmItem) {

        // process only in case of the same CP

        if (Utils.getCpmItem(cpmItem, mCpName) != null) {
            processResponse(cpmItem);
        }
    }

    /**
     * At most one branch here runs per item, and a method name none of them matches calls nothing.
     * Ok callbacks get the item or fields read from it; Ng callbacks get fix(errorCode) plus the
     * message, so an unparsable code such as "abc" reaches the listener as 0.
     */
    protected void processResponse(CpmItem cpmItem) {
        if (Method.match(cpmItem, "SubMenu")) {
            if (Attr.isResponseOk(cpmItem)) {
                listener().onSubMenuOk(cpmItem.getSubMenuItems(), cpmItem.getRoot(), cpmItem.getCategory(),
                        cpmItem.getSubmenuSelectedId());
            } else {
                listener().onSubMenuNg(cpmItem.getRoot(), cpmItem.getCategory(), fix(cpmItem.getErrorCode()),
                        cpmItem.getErrorMessage());
            }
        } else if (Method.match(cpmItem, "DeviceInfo")) {
            if (Attr.isResponseOk(cpmItem)) {
                listener().onDeviceInfoOk(cpmItem.isSignedIn(), cpmItem.getRegistrationCode(),
                        cpmItem.getRegistrationUrl(), cpmItem.isUnregister(), cpmItem.isRegistered());
            } else {
                // The failure path still passes the item's signed-in flag along with the code and
                // message.
                listener().onDeviceInfoNg(fix(cpmItem.getErrorCode()), cpmItem.getErrorMessage(), cpmItem.isSignedIn());
            }
        } else if (Method.match(cpmItem, "RadioList")) {
            if (Attr.isResponseOk(cpmItem)) {
                listener().onRadioListOk(cpmItem);
            } else {
                listener().onRadioListNg(cpmItem.getRoot(), cpmItem.getCategory(), fix(cpmItem.getErrorCode()),
                        cpmItem.getErrorMessage());
            }
        } else if (Method.match(cpmItem, "QueryList")) {
            if (Attr.isResponseOk(cpmItem)) {
                listener().onQueryListOk(cpmItem);
            } else {
                listener().onQueryListNg(cpmItem.getRoot(), cpmItem.getCategory(), fix(cpmItem.getErrorCode()),
                        cpmItem.getErrorMessage());
            }
        }
    }

    /**
     * converts error code strings to int
     * 
     * @param value error code string
     * @return parsed integer value, 0 if it cannot be parsed
     */    
    protected int fix(String value) {
        return Utils.parseInt(value, 0); 
    }

    /**
     * Gives subclasses read access to the CP name fixed at construction.
     */
    protected String cpName() {
        return mCpName;
    }

}
