/*
 * Holds one service's name, id and integer sign-in status. It is built either directly or from a
 * parsed ServiceItem, whose status arrives as text.
 */
package com.samsung.roomspeaker.common.modes.services;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.ServiceItem;

public class ServiceData {

    private String serviceName;
    private String serviceId;
    private int serviceSignInStatus;
    
    /**
     * Only these two status values are named; the numeric constructor and the parser accept any
     * int.
     */
    public static final int SERVICE_SIGN_OUT = 0;
    public static final int SERVICE_SIGN_IN  = 1;
    
    public ServiceData(String serviceName, String serviceId) {
        this.serviceName = serviceName;
        this.serviceId = serviceId;
        this.serviceSignInStatus = SERVICE_SIGN_OUT;
    }
    
    public ServiceData(String serviceName, String serviceId, int serviceSignInStatus) {
        this.serviceName = serviceName;
        this.serviceId = serviceId;
        this.serviceSignInStatus = serviceSignInStatus;
    }
    
    public ServiceData(ServiceItem item) {
        this.serviceName = item.getName();
        this.serviceId = item.getId();
        // Any parse failure, including a null or non-numeric status such as "abc", falls back to
        // SERVICE_SIGN_OUT. "1" gives SERVICE_SIGN_IN, and "2" is kept as 2.
        try {
            this.serviceSignInStatus = Integer.parseInt(item.getSigninstatus());
        } catch(Exception e) {
            this.serviceSignInStatus = SERVICE_SIGN_OUT;
        }                
    }
    
    public String getServiceName() {
        return Utils.getStringValue(serviceName);
    }
    
    public String getServiceId() {
        return Utils.getStringValue(serviceId);
    }
    
    public int getServiceSignInStatus() {
        return this.serviceSignInStatus;
    }
    
}
