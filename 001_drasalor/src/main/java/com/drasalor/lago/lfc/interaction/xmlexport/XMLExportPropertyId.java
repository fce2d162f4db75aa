/*
 * Names the five properties of the XML export editor, and each one holds a string id equal to its
 * constant name.
 */
package com.drasalor.lago.lfc.interaction.xmlexport;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum XMLExportPropertyId implements IPropertyId {
    
    TransferConfig("TransferConfig"),
    ServerName("ServerName"),
    DoRange("DoRange"),
    PageFrom("PageFrom"),
    PageTo("PageTo");
    
    private final String id;
    
    private XMLExportPropertyId(String id) {
        this.id = id;
    }
    
    @Override
    public String getPropertyId() {
        return id;
    }
    
    /**
     * Searches all constants in order and returns the first whose id equals the argument. It
     * returns null when none matches, which includes a null argument.
     */
    public static XMLExportPropertyId getEnum(String id) {
        XMLExportPropertyId result = null;
        for (XMLExportPropertyId propertyIds : XMLExportPropertyId.values()) {
            if (propertyIds.id.equals(id)) {
                result = propertyIds;
                break;
            }
        }
        return result;
    }
}
