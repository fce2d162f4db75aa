/*
 * Describes one user field of an asset type by name, type, optional length, menu id and an
 * editable flag.
 */
package com.drasalor.lago.messagebus.linkmodels.v3;

public class AssetTypeUserFieldApiModel {

    private String userFieldName;
    private String userFieldType;
    /**
     * Integer, so null can stand for no length given, while 0 is a separate explicit value.
     */
    private Integer userFieldLength;
    private String userFieldMenuId;
    /**
     * Primitive boolean, so it reads false until set and has no unset state; the getter follows
     * the isX naming used for boolean properties.
     */
    private boolean userFieldEditable;

    public String getUserFieldName() {
        return userFieldName;
    }

    public void setUserFieldName(String userFieldName) {
        this.userFieldName = userFieldName;
    }

    public String getUserFieldType() {
        return userFieldType;
    }

    public void setUserFieldType(String userFieldType) {
        this.userFieldType = userFieldType;
    }

    public Integer getUserFieldLength() {
        return userFieldLength;
    }

    public void setUserFieldLength(Integer userFieldLength) {
        this.userFieldLength = userFieldLength;
    }

    public String getUserFieldMenuId() {
        return userFieldMenuId;
    }

    public void setUserFieldMenuId(String userFieldMenuId) {
        this.userFieldMenuId = userFieldMenuId;
    }

    public boolean isUserFieldEditable() {
        return userFieldEditable;
    }

    public void setUserFieldEditable(boolean userFieldEditable) {
        this.userFieldEditable = userFieldEditable;
    }
}
