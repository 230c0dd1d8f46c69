package com.samsung.roomspeaker.modes.controllers.services.common.submenu;

import com.samsung.roomspeaker.common.debug.WLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class for rearrange <code>SubmenuInfo</code> objects.
 *
 * It supports <i>rollback</i>, and <i>commit</i> operations in the same
 * way a database transaction does, i.e. you create transaction from <code>List</code> of <code>SubmenuInfo</code>
 * objects, apply some changes to it, and as a result of the transaction you can
 * <i>commit</i> the changes, or <i>rollback</i> to origin state.
 *
 * @see SubmenuInfo
 */
class OrderTransaction {
    public static final String TAG = "SubmenuOrderTransaction";
    /**
     * origin is edited in place. backup is a shallow copy taken when the transaction starts, so
     * item objects are shared between the two lists.
     */
    private final List<SubmenuInfo> origin;
    private final List<SubmenuInfo> backup;
    private State state;

    OrderTransaction(final List<SubmenuInfo> submenus) {
        WLog.v(TAG, "start transaction");
        this.origin = submenus;
        this.backup = new ArrayList<>(submenus);
        this.state = State.STARTED;
    }

    /**
     * The item is removed before it is inserted, so `to` indexes the list after removal. For
     * example, [A, B, C] with move(0, 2) gives [B, C, A].
     */
    public void move(final int from, final int to) {
        // Once commit or rollback has run, edits are only logged and the list stays as it is.
        if (state == State.STARTED) {
            final SubmenuInfo movedSubmenuInfo = origin.remove(from);
            origin.add(to, movedSubmenuInfo);
            WLog.v(TAG, "moved from position " + from + " to " + to);
        } else {
            WLog.w(TAG, "can't move elements, transaction is finished");
        }
    }

    public void swap(final int index1, final int index2) {
        if (state == State.STARTED) {
            Collections.swap(origin, index1, index2);
            WLog.v(TAG, "swapped items on position " + index1 + " and " + index2);
        } else {
            WLog.w(TAG, "can't swap elements, transaction is finished");
        }
    }

    public void rollback() {
        WLog.v(TAG, "rollback transaction");
        state = State.FINISHED;
        // The contents of origin are restored, not the list object, so anyone holding the list
        // sees the original order again.
        origin.clear();
        origin.addAll(backup);
        backup.clear();
    }

    public void commit() {
        WLog.v(TAG, "commit transaction");
        // The edits already applied to origin are the committed result. Only the backup is
        // dropped.
        state = State.FINISHED;
        backup.clear();
    }

    private static enum State {STARTED, FINISHED}
}
