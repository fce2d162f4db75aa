/*
 * Holds a divider style and a list of inner content groups for one control, both set once at
 * construction and read back through the getters.
 */
package com.drasalor.paladino.core.modules.common.views.controls;

import com.drasalor.paladino.core.modules.common.views.toolbar.IControlInnerContent;

import java.util.List;

public class BaseControlContent implements IBaseControlContent {

    private EButtonGroupDivider divider;

    private List<IControlInnerContent> groups;

    public BaseControlContent(EButtonGroupDivider divider, List<IControlInnerContent> data) {
        this.divider = divider;
        // Keeps the caller's list rather than a copy, so later changes to that list show through
        // getGroups.
        this.groups = data;
    }

    public EButtonGroupDivider getDivider() {
        return divider;
    }

    public List<IControlInnerContent> getGroups() {
        return groups;
    }
}
