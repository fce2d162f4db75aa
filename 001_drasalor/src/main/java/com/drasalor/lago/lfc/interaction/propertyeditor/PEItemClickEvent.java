/*
 * Serializable click notification carrying a clicked transfer object and its identifier, plus the
 * listener interface that receives it.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.webservices.common.transfers.ITransferObject;

import java.io.Serializable;

public class PEItemClickEvent implements Serializable {
    private static final long serialVersionUID = 6852166839996280274L;

    private ITransferObject item;
    private Object itemId;

    /**
     * Neither argument is checked, so item and itemId may be null, and toString then prints null
     * for them.
     */
    public PEItemClickEvent(ITransferObject item, Object itemId) {
        this.item = item;
        this.itemId = itemId;
    }

    public ITransferObject getItem() {
        return item;
    }

    public Object getItemId() {
        return itemId;
    }

    public String toString() {
        return getClass().getSimpleName() + "[itemId:" + itemId + ", item:" + item + "]";
    }

    /**
     * Listeners extend Serializable, so implementations must be serializable as well.
     */
    public static interface ItemClickListener extends Serializable {
        public void itemClick(PEItemClickEvent event);
    }
}
