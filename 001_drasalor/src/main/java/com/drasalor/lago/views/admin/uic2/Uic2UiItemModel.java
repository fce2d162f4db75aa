/*
 * Presents one configurable UI item as a node of a hierarchical model, reading its key, parent key
 * and caption from the wrapped item on every call. The caption is a localized resource text when
 * the item has a block text id, and the item's default caption otherwise. Items whose parent is a
 * module, or that have no parent, report no parent key, so they appear as roots. Equality and hash
 * code depend only on the wrapped item, not on visibility or locale.
 */
package com.drasalor.lago.views.admin.uic2;

import com.drasalor.lago.lfc.interaction.impl.IHierarchicalModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

public class Uic2UiItemModel implements IHierarchicalModel {

    /**
     * Static, so it is shared by every instance. When true, getName appends the item name and type
     * to the caption, giving the form "Caption [name] [type]".
     */
    private static boolean showDebugItemNames = false;

    private final IConfigurableUiItem item;
    private boolean isVisible;
    private final Locale locale;

    public Uic2UiItemModel(IConfigurableUiItem item, boolean isVisible, Locale locale) {
        this.item = item;
        this.isVisible = isVisible;
        this.locale = locale;
    }

    @Override
    public String getRealKey() {
        // The real key and the key are the same value: the wrapped item's name.
        return getKey();
    }

    public IConfigurableUiItem getItem() {
        return item;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public ConfigurableUiItemType getType() {
        return item.getType();
    }

    @Override
    public String getName() {
        // The locale is resolved only when a block text id exists. Items without one never touch
        // the resource manager.
        String text;
        if (item.getBlockTextId() == null)
            text = item.getDefaultCaption();
        else {
            BlockTextId blockTextId = item.getBlockTextId();
            ResourceMgr rsrcMgr = ResourceMgr.getInstance(locale);
            text = rsrcMgr.getText(blockTextId);
        }
        if (showDebugItemNames)
            text += " [" + item.name() + "] [" + item.getType() + "]";
        return text;
    }

    @Override
    public void setName(String name) {
    }

    @Override
    public String getKey() {
        return item.name();
    }

    @Override
    public String getParentKey() {
        IConfigurableUiItem parent = item.getParent();
        // A parent of type MODULE is treated like a missing parent. Its children therefore get a
        // null parent key and sit at the top level.
        if (parent == null || parent.getType() == ConfigurableUiItemType.MODULE)
            return null;
        else
            return parent.name();
    }

    @Override
    public boolean mayHaveChildren() {
        return item.mayHaveChildren();
    }

    @Override
    public String toString() {
        return item.name() + " :" + isVisible;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((item == null) ? 0 : item.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Uic2UiItemModel other = (Uic2UiItemModel) obj;
        // Compares the wrapped items by reference. Two models for the same item with different
        // visibility are equal, which matches hashCode using only the item.
        if (item != other.item)
            return false;
        return true;
    }

}
