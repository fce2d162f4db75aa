/*
 * Lists the columns of a price table. Each column pairs a field index with the resource id of its
 * default heading. Value has index 4 and Userfield01 to Userfield20 have indices 5 to 24, the same
 * indices the price loader uses. Columns with index -1 carry no field index. Ids are the constant
 * names, and unknown ids resolve to Value.
 */
package com.drasalor.webservices.common.lfc.price.structuredData;

import com.drasalor.lago.resources.enums.PriceListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

public enum PriceTableColumn implements IColumn
{
    Variant                     ( 1, PriceListResId.ColumnCatalogVariant),
    Value                       ( 4, PriceListResId.ColumnPrice),
    
    PRICENUMBER                 ( 2, PriceListResId.ColumnPriceNumber),
    CHANGEDDATE                 (26, PriceListResId.ColumnModificationDate),
    ArtName                     (-1, PriceListResId.ColumnArtName),
    ArtNumber                   (-1, PriceListResId.ColumnArtNumber),

    ArtOrderNumber              (-1, PriceListResId.ColumnArtOrderNumber),    
    Userfield01                  (5, PriceListResId.ColumnUserField1),
    Userfield02                  (6, PriceListResId.ColumnUserField2),
    Userfield03                  (7, PriceListResId.ColumnUserField3),
    Userfield04                  (8, PriceListResId.ColumnUserField4),
    Userfield05                  (9, PriceListResId.ColumnUserField5),
    Userfield06                 (10, PriceListResId.ColumnUserField6),
    Userfield07                 (11, PriceListResId.ColumnUserField7),
    Userfield08                 (12, PriceListResId.ColumnUserField8),
    Userfield09                 (13, PriceListResId.ColumnUserField9),
    Userfield10                 (14, PriceListResId.ColumnUserField10),
    Userfield11                 (15, PriceListResId.ColumnUserField11),
    Userfield12                 (16, PriceListResId.ColumnUserField12),
    Userfield13                 (17, PriceListResId.ColumnUserField13),
    Userfield14                 (18, PriceListResId.ColumnUserField14),
    Userfield15                 (19, PriceListResId.ColumnUserField15),
    Userfield16                 (20, PriceListResId.ColumnUserField16),
    Userfield17                 (21, PriceListResId.ColumnUserField17),
    Userfield18                 (22, PriceListResId.ColumnUserField18),
    Userfield19                 (23, PriceListResId.ColumnUserField19),
    Userfield20                 (24, PriceListResId.ColumnUserField20);
    
    
    private final int fieldIndex;
    private final BlockTextId text;
    
    PriceTableColumn(int fieldIndex, BlockTextId text)
    {
        this.fieldIndex = fieldIndex;
        this.text = text;
    }
    
    @Override
    public String getId()
    {
        return name();
    }
    
    @Override
    public BlockTextId getDefaultText()
    {
        return text;
    }
    
    @Override
    public int getFieldIndex()
    {
        return fieldIndex;
    }
    
    public static PriceTableColumn getDefaultColumn()
    {
        return Value;
    }
    
    /**
     * Does an exact, case-sensitive match on the constant name. A null or unknown id falls back to
     * Value instead of failing. For example, "value" in lower case returns Value only through this
     * fallback.
     */
    public static PriceTableColumn getEnum(final String id)
    {
        PriceTableColumn result = getDefaultColumn();
        for(PriceTableColumn column: values())
        {
            if( column.getId().equals( id ) )
            {
                result = column;
                break;
            }
        }
        return result;    
    }
    
    
    
    
    
    
    /**
     * Returns the ids in declaration order, so Variant comes first and Userfield20 comes last.
     */
    public static String[] getIds()
    {
        final PriceTableColumn[] values = values();
        final String[] ids = new String[values.length];
        for(int i = 0; i < ids.length; i++)
        {
            ids[i] = values[i].getId();
        }
        return ids;
    }

    @Override
    public FieldTypeEnum getDefaultType()
    {
        // Every column reports STRING here, whatever its field index.
        return FieldTypeEnum.STRING; // initially all the columns are strings
    }

    @Override
    public boolean isValueNeededForVariableColumnNameResolution()
    {
        return true; // the value is needed to resolve variable column names
    }

    @Override
    public boolean isInvisibleDataColumn()
    {
        return false;
    }
}
