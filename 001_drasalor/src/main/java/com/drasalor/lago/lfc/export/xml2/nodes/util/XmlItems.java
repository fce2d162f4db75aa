/*
 * Splits a multi-item menu value into Items and Item children under a target node, and returns the
 * text to use as the Value attribute. The children are added only when the config enables
 * expansion and the value holds more than one item. The display value is worked out either way.
 */
package com.drasalor.lago.lfc.export.xml2.nodes.util;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.menu.MenuTools;

import java.util.List;

public class XmlItems extends XmlFieldsWorker {
    public XmlItems(final XmlExportCommon common) {
        super(common, Schema.Element.Items);
    }

    public String addAsItemsIfMenu(final XmlNodeMemory target, final int menuFlags, String value) throws ComoException {
        if (MenuTools.isMultiItemMenu(menuFlags)) {
            if (this.getCommon().getConfig().isExpandMenuItems()) {
                // A fresh XmlItems collects the children, so the target receives an Items node
                // only when it holds at least two items.
                final XmlItems items = new XmlItems(this.getCommon());
                if (items.addAsItems(value)) {
                    target.addChild(items);
                }
            }
            value = MenuTools.getMultiMenuItemDisplayValue(value, this.getCommon().getItemSeparator(), this.getCommon().getDbItemSeparator());
        }
        return value;
    }

    private boolean addAsItems(final String value) throws ComoException {
        boolean items = false;
        final List<String> valueList = MenuTools.getMenuItemValues(value, this.getCommon().getDbItemSeparator());
        // A value with one item or none produces no Items element and returns false.
        if (valueList.size() > 1) {
            items = true;
            for (final String itemValue : valueList) {
                final XmlNodeMemory item = this.newXmlNodeMemory(Schema.Element.Item);
                item.addString(Schema.Attribute.Value, itemValue);
                this.addChild(item);
            }
        }
        return items;
    }
}
