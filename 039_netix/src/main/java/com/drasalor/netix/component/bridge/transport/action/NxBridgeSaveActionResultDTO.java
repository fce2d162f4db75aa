/*
 * Plain data holder pairing an attach id with a result string after a save action, with no logic
 * beyond its getters and setters.
 */
package com.drasalor.netix.component.bridge.transport.action;

public class NxBridgeSaveActionResultDTO {

    private String attachId;

    private String result;

    public String getAttachId() {
        return attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

}
