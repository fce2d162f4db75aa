/*
 * Abstract item handler for the selection handler that keys each transfer object by its real key
 * and leaves listing the items to subclasses.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid;

import com.drasalor.paladino.ui.ifconnector.components.base.SelectionHandler;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.List;

/**
 * Base selection item handler for handling ITransferObjects Keys/Instances
 */
public abstract class BasicITransferObjectHandler<T extends ITransferObject>
        implements SelectionHandler.IItemHandler<T, String> {

    @Override
    public String getItemKey(T item) {
        // A null item yields a null key instead of throwing.
        return item != null ? item.getRealKey() : null;
    }

    abstract public List<T> getItems();

}
