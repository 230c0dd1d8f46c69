/*
 * Holds one AV source's MAC, IP, name, type and multichannel info, together with the MAC of the
 * speaker it is assigned to. The source MAC is its identity: isEmpty and equals look only at it,
 * and clone copies every field into a new item.
 */
package com.samsung.roomspeaker.common.speaker.model;

/**
 * AV source item with the speaker it is assigned to.
 */
public class AVSourceItem implements Cloneable {

    /**
     * Starts as an empty string rather than null, matching the value resetToUnusedAvDevice writes
     * when a source is freed.
     */
    private String assignedMac = "";
    private String sourceMacAddr;
    private String sourceIp;
    private String sourceName;
    private String sourceType;
    private String multichInfo;

    public String getUsededSpeakerMacAddr() {
        return this.assignedMac;
    }

    public void setUsedSpeakerMacAddr(String assignedMac) {
        this.assignedMac = assignedMac;
    }

    public String getSourceMacAddr() {
        return this.sourceMacAddr;
    }

    public void setSourceMacAddr(String sourceMacAddr) {
        this.sourceMacAddr = sourceMacAddr;
    }

    public String getSourceIp() {
        return this.sourceIp;
    }

    public void setSourceIp(String sourcecIp) {
        this.sourceIp = sourcecIp;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceType() {
        return this.sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getMultichInfo() {
        return this.multichInfo;
    }

    public void setMultichInfo(String multichInfo) {
        this.multichInfo = multichInfo;
    }

    @Override
    public AVSourceItem clone() {
        AVSourceItem cloneItem = new AVSourceItem();
        cloneItem.setUsedSpeakerMacAddr(this.assignedMac);
        cloneItem.setSourceIp(this.sourceIp);
        cloneItem.setSourceMacAddr(this.sourceMacAddr);
        cloneItem.setSourceName(this.sourceName);
        cloneItem.setSourceType(this.sourceType);
        cloneItem.setMultichInfo(this.multichInfo);

        return cloneItem;
    }

    public boolean isEmpty() {
        // True for a null or zero-length source MAC; the other fields are ignored.
        return sourceMacAddr == null || sourceMacAddr.length() == 0 ? true : false;
    }

    /**
     * Overloads rather than overrides Object.equals, so code calling equals(Object) does not use
     * it. Two items match only when this one has a non-empty MAC equal to the other's, so two
     * items without a MAC never match.
     */
    public boolean equals(AVSourceItem item) {
        return (item == null || sourceMacAddr == null || sourceMacAddr.isEmpty() ? false : sourceMacAddr
                .equals(item.getSourceMacAddr()));
    }
}
