/*
 * Defines the fixed set of table columns for the AEZ list, each pairing a field index with a
 * default caption text id. A column's id is its constant name, and lookup by id falls back to
 * AEZNUMS, which is also the default column. Every column reports string type, needs its value to
 * resolve a variable column name, and is a visible column.
 */
package com.drasalor.webservices.common.lfc.aez;

import com.drasalor.lago.resources.enums.ArticleListResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.ScriptVariablesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

public enum AezTableColumn implements IColumn{
  /**
   * Three columns carry -1 as their field index; the others use the distinct indices 0, 1, 4, 5
   * and 6.
   */
  ORDER_NUMBER_PREFIX(5, ArticleListResId.ColumnOrderNumberPrefix),
    ORDER_NUMBER_POSTFIX(6, ArticleListResId.ColumnOrderNumberPostfix),
    AEZNUMS(4, ArticleListResId.ColumnAezNums),
    ARTNAME(-1, CommonStringsResId.CommonStrings_articleName),
    ARTNUMBER(-1, ArticleListResId.ColumnArtNumber),
    VARIANT_NAME(1, CommonStringsResId.CommonStrings_catalogVariant),
    ELEMENT_NAME(-1, CommonStringsResId.CommonStrings_elementName),
    ELEMENT_ID(0, ScriptVariablesResId.ScriptVariable_ELE_KEY
    );

  private final int fieldIndex;
  private final BlockTextId text;

  private AezTableColumn( final int fieldIndex, final BlockTextId text)
  {
    this.fieldIndex = fieldIndex;
    this.text = text;
  }

  public String getId()
  {
    return name();
  }

  public BlockTextId getDefaultText()
  {
    return  this.text;
  }

  public int getFieldIndex()
  {
    return this.fieldIndex;
  }

  public static AezTableColumn getDefaultColumn()
  {
    return AezTableColumn.AEZNUMS;
  }

  /**
   * Scans the constants in order and compares with case-sensitive equals, so an unknown or null id
   * yields AEZNUMS instead of an exception; for example "ARTNAME" gives ARTNAME but "artname"
   * gives AEZNUMS.
   */
  public static AezTableColumn getEnum(final String id)
  {
    AezTableColumn result = getDefaultColumn();

    for (AezTableColumn column : AezTableColumn.values())
    {
      if (column.getId().equals(id))
      {
        result = column;
        break;
      }
    }

    return result;
  }

  /**
   * Ids come out in declaration order, so ids[0] is "ORDER_NUMBER_PREFIX" and the array has one
   * slot per constant.
   */
  public static String[] getIds()
  {
    AezTableColumn[] values = AezTableColumn.values();
    String[] ids = new String[values.length];

    for (int i = 0; i < ids.length; i++)
    {
      ids[i] = values[i].getId();
    }

    return ids;
  }



  public FieldTypeEnum getDefaultType()
  {
    return  FieldTypeEnum.STRING;
  }

  /**
   * Every column answers true here, so no column is resolved without its value.
   */
  public boolean isValueNeededForVariableColumnNameResolution()
  {
    return true;
  }

  public boolean isInvisibleDataColumn()
  {
    return false;
  }

}
