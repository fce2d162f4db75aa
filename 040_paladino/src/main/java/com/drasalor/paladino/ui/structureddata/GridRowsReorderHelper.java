/*
 * Holds a grid and its property data. init reads the rows-reorder adapter and returns at once when
 * there is none or when it does not allow reordering rows.
 */
package com.drasalor.paladino.ui.structureddata;

import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IGridRowsReorderAdapter;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.VGrid;

public class GridRowsReorderHelper {

    private final VGrid grid;
    private final IDataLoaderPropertyData propertyData;

    public GridRowsReorderHelper(final VGrid grid, final IDataLoaderPropertyData propertyData) {
        this.grid = grid;
        this.propertyData = propertyData;
    }

    public void init() {

        IGridRowsReorderAdapter adapter = propertyData.getRowsReorderAdapter();
        if ((adapter == null) || !adapter.mayReorderRows()) {
            return;
        }
    }
}
