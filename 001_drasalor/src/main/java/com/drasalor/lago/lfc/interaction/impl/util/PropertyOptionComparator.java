/*
 * Orders property options by their display text, handing the two texts to the supplied
 * CMComparator, so the sort order is whatever that comparator defines for strings.
 */
package com.drasalor.lago.lfc.interaction.impl.util;

import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;

import java.util.Comparator;

/**
 * Comparator for property options.
 *
 */
public class PropertyOptionComparator implements Comparator<IPropertyOption<?>> {
    private final CMComparator cmComparator;

    public PropertyOptionComparator(CMComparator cmComparator) {
        this.cmComparator = cmComparator;
    }

    @Override
    public int compare(IPropertyOption<?> o1, IPropertyOption<?> o2) {
        return cmComparator.compare(o1.getText(), o2.getText());
    }
}
