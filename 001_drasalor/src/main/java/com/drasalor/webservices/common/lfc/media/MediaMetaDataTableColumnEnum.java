/*
 * Defines the two string columns of the media metadata table, name and value, each carrying an id
 * and the text id of its header.
 */
package com.drasalor.webservices.common.lfc.media;

import com.drasalor.lago.resources.enums.MetadataResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

public enum MediaMetaDataTableColumnEnum implements IColumn {
    Name("Name", MetadataResId.MetadataDlg_col_name),
    Value("Value", MetadataResId.MetadataDlg_col_value);

    private final String id;
    private final BlockTextId textId;

    MediaMetaDataTableColumnEnum(final String id, final BlockTextId textId) {
        this.id = id;
        this.textId = textId;
    }

    public String getId() {
        return this.id;
    }

    public FieldTypeEnum getDefaultType() {
        return FieldTypeEnum.STRING;
    }

    public BlockTextId getDefaultText() {
        return this.textId;
    }

    /**
     * Fixed answers for both columns: none needs a value to resolve its name, none is an invisible
     * data column, and each reports field index 0.
     */
    public boolean isValueNeededForVariableColumnNameResolution() {
        return false;
    }

    public boolean isInvisibleDataColumn() {
        return false;
    }

    public int getFieldIndex() {
        return 0;
    }
}
