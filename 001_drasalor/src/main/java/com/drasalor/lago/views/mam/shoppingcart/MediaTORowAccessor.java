/*
 * Adapts a column value provider to the row accessor interface for a flat list of MediaTO rows.
 * Cell values are delegated, rows have no children or parents, and each row is keyed by its media
 * key as a string.
 */
package com.drasalor.lago.views.mam.shoppingcart;

import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;

import java.text.DateFormat;

public class MediaTORowAccessor implements IBasicDataLoader.IRowAccessor<MediaTO> {

    private final IColumnValueProvider<MediaTO> columnValueProvider;

    public MediaTORowAccessor(IColumnValueProvider<MediaTO> columnValueProvider) {
        this.columnValueProvider = columnValueProvider;
    }

    @Override
    public String getValue(String columnId, MediaTO rowObject) {
        // Column lookup and formatting are left entirely to the wrapped provider.
        return columnValueProvider.getValue(columnId, rowObject);
    }

    @Override
    public DateFormat getDateFormat() {
        return null;
    }

    @Override
    public boolean mayHaveChildren(MediaTO rowObject) {
        // Every row is a leaf, so no child lookup is ever triggered.
        return false;
    }

    @Override
    public String getRowKey(MediaTO rowObject) {
        // The key is turned into text with String.valueOf, so a key of 42 becomes "42".
        return String.valueOf(rowObject.getKey());
    }

    @Override
    public String getParentRowKey(MediaTO rowObject) {
        return null;
    }
}
