/*
 * Describes the columns of a media table, each with a numeric sort field id, a field type and an
 * optional default caption, exposed through IColumn. Most constants take their id from a
 * BldSortItemDataExt entry's value; a few use a literal short instead. getEnumBySortField maps a
 * sort id back to its column by scanning a cached copy of the constants. getId renders the sort id
 * as text.
 */
package com.drasalor.lago.views.mam.mediahierarchy;

import com.drasalor.lago.model.datasets.extenders.BldSortItemDataExt;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum MediaTableColumn implements IColumn {
    /**
     * ORDER_NUMBER, THUMBNAIL and CLUSTERS use literal ids rather than BldSortItemDataExt entries.
     * THUMBNAIL has a null text id, so getDefaultText returns null for it.
     */
    ORDER_NUMBER((short) 32766, FieldTypeEnum.INTEGER,
            CommonStringsResId.OrderNumber),
    KEY(BldSortItemDataExt.BldKeyi, FieldTypeEnum.INTEGER, CommonStringsResId.CommonStrings_key),
    THUMBNAIL((short) -1, FieldTypeEnum.STRING, null),
    NAME(BldSortItemDataExt.BldBezc, FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_name),
    FILENAME(BldSortItemDataExt.BidFnmc, FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_filename),
    TYPE(BldSortItemDataExt.BldBty, FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_type),
    CREATED(BldSortItemDataExt.BldErfd, FieldTypeEnum.DATE, CommonStringsResId.CommonStrings_createdOn),
    MODIFIED(BldSortItemDataExt.BldDlad, FieldTypeEnum.DATE, CommonStringsResId.CommonStrings_modifiedOn),
    CLUSTERS((short) -2, FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_clusters);


  public final short sortFieldId;

  /**
   * Unwraps the sort item's short value and delegates, so every constant ends up with a plain
   * short id.
   */
  MediaTableColumn(BldSortItemDataExt sortFieldId, FieldTypeEnum fieldType, BlockTextId defaultTextId) {
    this(sortFieldId.value, fieldType, defaultTextId);
  }

  MediaTableColumn(short sortFieldId, FieldTypeEnum fieldType, BlockTextId defaultTextId) {
    this.sortFieldId = sortFieldId;
    this.fieldType = fieldType;
    this.defaultTextId = defaultTextId;
  }

  /**
   * Lazily filled copy of values(), so repeated lookups don't clone the constants array each time.
   */
  private static MediaTableColumn[] enums = null;

  private final FieldTypeEnum fieldType;
  private final BlockTextId defaultTextId;

  /**
   * Helper method to get the matching enum value from a <code>SortGroupItem</code> which is related to the sort item
   * of the <code>IMediaData</code>.
   *
   * @param sortJobFieldId
   *          the sort id from the sort item
   * @return the matching enum value or <code>null</code>
   */
  public static MediaTableColumn getEnumBySortField(int sortJobFieldId) {
    if (enums == null) {
      enums = values();
    }
    // Linear scan in declaration order; the int argument is compared with the widened short. For
    // example, getEnumBySortField(-2) returns CLUSTERS. The first match wins, and null is returned
    // when no id matches.
    for (int i = 0; i < enums.length; i++) {
      if (enums[i].sortFieldId == sortJobFieldId) {
        return enums[i];
      }
    }
    return null;
  }

  /**
   * Arrays.asList gives a fixed-size list, so callers cannot add or remove columns from it.
   */
  public static List<MediaTableColumn> getShoppingCartColumns() {
    return Arrays.asList(MediaTableColumn.KEY,
            MediaTableColumn.NAME,
            MediaTableColumn.CREATED,
            MediaTableColumn.MODIFIED);
  }
  
  public static List<MediaTableColumn> valuesNoOrderNumber(){
    // Builds a new list on each call with the constants in declaration order, minus ORDER_NUMBER.
    return Arrays.stream(values()).filter( enumValue -> !ORDER_NUMBER.equals(enumValue)).collect(Collectors.toList());
  }
  
  public static List<MediaTableColumn> valuesAsList(){
    return Arrays.stream(values()).collect(Collectors.toList());
  }

  @Override
  public String getId() {
    // Negative ids keep their sign, so THUMBNAIL yields "-1".
    return String.valueOf(sortFieldId);
  }

  @Override
  public FieldTypeEnum getDefaultType() {
    return fieldType;
  }

  @Override
  public BlockTextId getDefaultText() {
    return defaultTextId;
  }

  @Override
  public boolean isValueNeededForVariableColumnNameResolution() {
    return false;
  }

  @Override
  public boolean isInvisibleDataColumn() {
    return false;
  }

  @Override
  public int getFieldIndex() {
    // Every constant reports index 0.
    return 0;
  }


}
