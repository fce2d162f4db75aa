package com.drasalor.lago.lfc.placeholder.service;

import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.PlaceholderFieldEnum;
import com.drasalor.lago.lfc.placeholder.PlaceholderTypeEnum;

/**
 * Placeholder implementation. Only type and field (and minFormattedFieldWidth) are set.
 * Used to evaluate a placeholder directly by type and field.
 *
 */
public final class TypeFieldPlaceholder implements IPlaceholder {

    private final PlaceholderTypeEnum type;
    private final PlaceholderFieldEnum field;
    /**
     * Stays 0 until the setter is called. This is the only mutable state.
     */
    private short minFormattedFieldWidth;

    /**
     * Constructor.
     *
     * @param type Type as of {@link PlaceholderTypeEnum}
     * @param field Field as of {@link PlaceholderFieldEnum}
     */
    public TypeFieldPlaceholder(final PlaceholderTypeEnum type, final PlaceholderFieldEnum field) {
        this.type = type;
        this.field = field;
    }

    // only type and field are set:
    @Override
    public int getArticleKey() {
        // Every key, index and count below is 0. This placeholder carries only type, field and
        // minimum width.
        return 0;
    }

    @Override
    public int getCatalogVariantKey() {
        return 0;
    }

    @Override
    public int getDocKey() {
        return 0;
    }

    @Override
    public PlaceholderFieldEnum getField() {
        return this.field;
    }

    @Override
    public int getFieldTypeKey() {
        return 0;
    }

    @Override
    public short getMinFormattedFieldWidth() {
        return this.minFormattedFieldWidth;
    }

    @Override
    public short getPageOffset() {
        return 0;
    }

    @Override
    public short getPriceGroup() {
        return 0;
    }

    @Override
    public int getPriceNum() {
        return 0;
    }

    @Override
    public short getProductGroupIndex() {
        return 0;
    }

    @Override
    public int getProductKey() {
        return 0;
    }

    @Override
    public int getTableFormatKey() {
        return 0;
    }

    @Override
    public String getTableParameters() {
        // An empty string, not null, so callers get a usable value.
        return "";
    }

    @Override
    public int getTableSelection() {
        return 0;
    }

    @Override
    public PlaceholderTypeEnum getType() {
        return this.type;
    }

    @Override
    public boolean isConfigurableField() {
        // Always false, so fields are never treated as configurable.
        return false;
    }

    /**
     * Sets the minimum width of a placeholder field evaluation as a number of characters.
     *
     * @param minFormattedFieldWidth as number of characters
     */
    public void setMinFormattedFieldWidth(final short minFormattedFieldWidth) {
        // No range check. Any short, including zero or negative, is stored.
        this.minFormattedFieldWidth = minFormattedFieldWidth;
    }
}
