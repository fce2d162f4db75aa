/*
 * Exposes disk-space rows as a flat, read-only table. Row keys come from each row's real key, and
 * cell text comes from an LfsDiskSpaceColumnValueProvider. Edits and child-state updates are
 * ignored, and no row has children or a parent.
 */
package com.drasalor.lago.views.monitor.lfs.providers;

import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.monitor.LfsDiskSpaceTO;

public class LfsDiskSpaceRowAccessor implements IStructuredSelectPropertyData.IRowDataAccessor<LfsDiskSpaceTO> {
    /**
     * The shown provider keeps no per-row state, so one instance serves every row.
     */
    private final IColumnValueProvider<ITransferObject> valueProvider = new LfsDiskSpaceColumnValueProvider();

    @Override
    public String getRowKey(LfsDiskSpaceTO rowData) {
        // Unlike the jobs accessor, a null row is not guarded here and throws.
        return rowData.getRealKey();
    }

    @Override
    public String getParentRowKey(LfsDiskSpaceTO rowData) {
        // No row has a parent, so every row sits at the top level.
        return null;
    }

    @Override
    public String getText(String columnId, LfsDiskSpaceTO rowData) {
        return valueProvider.getValue(columnId, rowData);
    }

    @Override
    public void setText(String columnId, LfsDiskSpaceTO rowData, String text) {
    }

    @Override
    public boolean mayHaveChildren(LfsDiskSpaceTO rowData) {
        return false;
    }

    @Override
    public boolean hasChildren(LfsDiskSpaceTO rowData) {
        return false;
    }

    @Override
    public void setHasChildren(LfsDiskSpaceTO rowData, boolean hasChildren) {
    }
}
