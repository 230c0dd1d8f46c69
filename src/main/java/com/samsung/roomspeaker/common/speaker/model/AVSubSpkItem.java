package com.samsung.roomspeaker.common.speaker.model;

/**
 * One sub speaker of an AV source group as the speaker reports it: its IP, MAC address and
 * channel type.
 */
public class AVSubSpkItem {

    private String subSpkIp;
    private String subSpkMacAddr;
    private String subChannelType;

    public void setSubSpkIp(String subSpkIp) {
        this.subSpkIp = subSpkIp;
    }

    public void setSubSpkMacAddr(String subSpkMacAddr) {
        this.subSpkMacAddr = subSpkMacAddr;
    }

    public void setSubChannelType(String subChannelType) {
        this.subChannelType = subChannelType;
    }
}
