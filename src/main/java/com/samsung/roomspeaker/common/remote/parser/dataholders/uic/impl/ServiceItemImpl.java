/*
 * Holds a service's id, name and sign-in status, set one by one and read through ServiceItem. The
 * id and name getters go through Utils.getStringValue.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.ServiceItem;

public class ServiceItemImpl implements ServiceItem {

    private String id;
    private String name;
    private String signinstatus;

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return Utils.getStringValue(id);
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return Utils.getStringValue(name);
    }

    public void setSigninstatus(String signinstatus) {
        this.signinstatus = signinstatus;
    }

    /**
     * Returns the stored status directly, so it yields null if setSigninstatus was never called.
     */
    @Override
    public String getSigninstatus() {
        return signinstatus;
    }
}
