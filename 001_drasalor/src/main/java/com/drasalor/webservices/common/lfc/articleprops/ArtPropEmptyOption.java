/*
 * Supplies a blank property option whose text is empty and whose data value is 0.
 */
package com.drasalor.webservices.common.lfc.articleprops;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;

class ArtPropEmptyOption implements IPropertyOption<Integer> {

    @Override
    public String getText() {
        return "";
    }

    @Override
    public Integer getData() {
        return 0;
    }

}
