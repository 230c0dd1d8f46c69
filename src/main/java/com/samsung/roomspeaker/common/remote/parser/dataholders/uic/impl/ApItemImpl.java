/*
 * Holds one access point: index and name are stored as given and passed through
 * Utils.getStringValue on each read. The lock status string is mapped once, in setLockStatus, to a
 * LockStatus constant that isLocked then tests.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.ApItem;

public class ApItemImpl implements ApItem {
    private String apIndex;
    private String apName;
    private LockStatus lockStatus;

    @Override
    public String getIndex() {
        return Utils.getStringValue(apIndex);
    }

    public void setApIndex(String apIndex) {
        this.apIndex = apIndex;
    }

    @Override
    public String getName() {
        return Utils.getStringValue(apName);
    }

    public void setApName(String apName) {
        this.apName = apName;
    }

    @Override
    public boolean isLocked() {
        // False for UNLOCK and NULL, and also before setLockStatus is ever called, while
        // lockStatus is still null.
        return lockStatus == LockStatus.LOCK;
    }

    public void setLockStatus(String lockStatusValue) {
        this.lockStatus = LockStatus.getByValue(lockStatusValue);
    }

    enum LockStatus {
        LOCK("lock"), UNLOCK("unlock"), NULL("");

        private final String value;

        LockStatus(String value) {
            this.value = value;
        }

        /**
         * Matches exactly and case-sensitively: "lock" gives LOCK, "unlock" gives UNLOCK, and
         * anything else, including null or "LOCK", gives NULL.
         */
        public static LockStatus getByValue(String value) {
            if (LOCK.value.equals(value)) {
                return LOCK;
            } else if (UNLOCK.value.equals(value)) {
                return UNLOCK;
            } else {
                return NULL;
            }
        }
    }
}
