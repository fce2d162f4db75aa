/*
 * Plain transport holder for a view's attach id and layout type, with no logic beyond getters and
 * setters.
 */
package com.drasalor.netix.component.view.transport.configuration;

public class NxViewConfigurationDTO {

    private String attachId;
    private String layoutType;

    public String getAttachId() {
        return attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

}
