/*
 * Names the roles a child controller can fill in a view, each with the string put into
 * add-controller operations and the control type that decides which NxDepot.attachController
 * overload addController uses.
 */
package com.drasalor.netix.component.view.core.controller;

import com.drasalor.netix.component.common.core.NxControlTypeEnum;

public enum NxViewControllerTypeEnum {

    PRIMARY_TOOLBAR_CONTROLLER("PRIMARY_TOOLBAR_CONTROLLER", NxControlTypeEnum.TOOLBAR),
    PRIMARY_TABLE_CONTROLLER("PRIMARY_TABLE_CONTROLLER", NxControlTypeEnum.TABLE),
    PRIMARY_BRIDGE_CONTROLLER("PRIMARY_BRIDGE_CONTROLLER", NxControlTypeEnum.BRIDGE),
    /**
     * Two roles share the BRIDGE control type, so a view can hold two bridge controllers at once.
     */
    SECONDARY_BRIDGE_CONTROLLER("SECONDARY_BRIDGE_CONTROLLER", NxControlTypeEnum.BRIDGE),
    ;

    private static NxViewControllerTypeEnum[] enums = null;

    public final String value;
    public final NxControlTypeEnum controlType;

    NxViewControllerTypeEnum(final String value, NxControlTypeEnum controlType) {
        this.value = value;
        this.controlType = controlType;
    }

    /**
     * Caches values() on first call and returns null for an unknown or null value.
     */
    public static NxViewControllerTypeEnum getEnum(String value) {
        if (NxViewControllerTypeEnum.enums == null) {
            NxViewControllerTypeEnum.enums = NxViewControllerTypeEnum.values();
        }

        for (int i = 0; i < NxViewControllerTypeEnum.enums.length; i++) {
            if (NxViewControllerTypeEnum.enums[i].value.equals(value)) {
                return NxViewControllerTypeEnum.enums[i];
            }
        }

        return null;
    }
}
