/*
 * Names how button groups are separated; LINE is the only choice.
 */
package com.drasalor.paladino.core.modules.common.views.controls;

public enum EButtonGroupDivider {
    LINE ;
}
