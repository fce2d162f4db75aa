/*
 * Property id for admin fields that also gives a text resource id and minimum and maximum lengths
 * as Integer, so null is possible.
 */
package com.drasalor.lago.views.common;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.resources.util.BlockTextId;

public interface IAdminField extends IPropertyId {

    BlockTextId getResId();
    Integer getMaxLength();
    Integer getMinLength();
}
