/*
 * Transport object holding only the attach id of a tree's configuration.
 */
package com.drasalor.netix.component.tree.transport.configuration;

public class NxTreeConfigurationDTO {

    private String attachId;

    public String getAttachId() {
        return this.attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }
}
