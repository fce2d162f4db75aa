/*
 * Lets a SelectionHandler drive light-table renderers by pushing the selection state into each
 * renderer and using its asset key as the item key. Null items are skipped or give a null key.
 */
package com.drasalor.paladino.ui.ifconnector.components.lighttable.handlers;

import com.drasalor.paladino.ui.ifconnector.components.base.SelectionHandler;
import com.drasalor.paladino.ui.ifconnector.components.lighttable.itemrenderer.AbstractLightTableRenderer;

public abstract class BasicLightTableItemHandler
        implements SelectionHandler.IItemHandler<AbstractLightTableRenderer, String> {

    @Override
    public void setItemSelected(final AbstractLightTableRenderer item, final boolean value) {
        if (item != null) {
            item.setSelected(value);
        }
    }

    @Override
    public String getItemKey(final AbstractLightTableRenderer item) {
        return item != null ? item.getAssetKey() : null;
    }

}
