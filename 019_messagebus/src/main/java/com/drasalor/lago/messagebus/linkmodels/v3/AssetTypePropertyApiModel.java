/*
 * Holds one property definition of an asset type: its name, its type, an optional length and four
 * flags. It has one getter and one setter per field and checks nothing.
 */
package com.drasalor.lago.messagebus.linkmodels.v3;

/**
 * A property definition of an asset type as delivered by LINK: name, type, length and flags.
 */
public class AssetTypePropertyApiModel {

    private String propertyName;
    private String propertyType;
    /**
     * Boxed, so it stays null when no length was set, unlike the flags below.
     */
    private Integer propertyLength;
    /**
     * The four flags are primitives, so any flag never set reads false.
     */
    private boolean propertyEditable;
    private boolean propertyNotEmpty;
    private boolean propertyPrivileged;
    private boolean propertyPlaceholder;

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public Integer getPropertyLength() {
        return propertyLength;
    }

    public void setPropertyLength(Integer propertyLength) {
        this.propertyLength = propertyLength;
    }

    public boolean isPropertyEditable() {
        return propertyEditable;
    }

    public void setPropertyEditable(boolean propertyEditable) {
        this.propertyEditable = propertyEditable;
    }

    public boolean isPropertyNotEmpty() {
        return propertyNotEmpty;
    }

    public void setPropertyNotEmpty(boolean propertyNotEmpty) {
        this.propertyNotEmpty = propertyNotEmpty;
    }

    public boolean isPropertyPrivileged() {
        return propertyPrivileged;
    }

    public void setPropertyPrivileged(boolean propertyPrivileged) {
        this.propertyPrivileged = propertyPrivileged;
    }

    public boolean isPropertyPlaceholder() {
        return propertyPlaceholder;
    }

    public void setPropertyPlaceholder(boolean propertyPlaceholder) {
        this.propertyPlaceholder = propertyPlaceholder;
    }
}
