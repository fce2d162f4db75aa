/*
 * Defines the columns a document table can show. Each column has a field index (−1 where it has
 * none), a localized text id, and a field type that is STRING unless given. A column's id is its
 * constant name, and lookup by id falls back to WPFROM. PREVIEW_URL and THUMBNAIL_URL are the only
 * columns reported as invisible data columns.
 */
package com.drasalor.webservices.common.lfc.document;

import com.drasalor.lago.resources.enums.AdvertisingCircleResId;
import com.drasalor.lago.resources.enums.DocumentListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

import java.util.ArrayList;
import java.util.List;

public enum DocumentTableColumn implements IColumn {
  WPFROM(7, DocumentListResId.DocumentListTableConfigurator_wpfrom),

  WPTO(8, DocumentListResId.DocumentListTableConfigurator_wpto),

  PAG_FROM(-1, DocumentListResId.DocumentListTableConfigurator_pfrom),

  PAG_TO(-1, DocumentListResId.DocumentListTableConfigurator_pto),

  /** The user that has locked the document */
  LOCKING_USER(-1, DocumentListResId.DocumentListTableConfigurator_lockedBy),

  /** The default template */
  DEFAULTTEMPLATE(3, DocumentListResId.DocumentListTableConfigurator_defaulttemplate),

  /** The combination of Group (Catalog) and Variant */
  CATALOGVARIANT(1, DocumentListResId.DocumentListTableConfigurator_catalogvariant),

  EQUIVLIST(-1, DocumentListResId.DocumentListTableConfigurator_equivlist),

  DOCUMENTSTATE(-1, DocumentListResId.DocumentListTableConfigurator_documentstate),

  DOCUMENTJOBDONE(-1, DocumentListResId.DocumentListTableConfigurator_jobsdone),

  DOCUMENTINFO(24, DocumentListResId.DocumentListTableConfigurator_documentinfo),

  SECTION(5, DocumentListResId.DocumentListTableConfigurator_section),

  WORKPLAN(-1, DocumentListResId.DocumentListTableConfigurator_workingplan),

  SKIPPED_STATUSES(-1, DocumentListResId.SkippedStatuses),

  TIMEPLAN(-1, DocumentListResId.DocumentListTableConfigurator_timeplan),

  /** The responsible user */
  RESPONSIBLE(28, DocumentListResId.DocumentListTableConfigurator_responsible),

  ASSIGNMENTS(-1, DocumentListResId.DocumentListTableConfigurator_assignments),

  /**
   * The only column declared with the DATE type; every other column uses the two-argument
   * constructor and so is STRING.
   */
  CREATEDCORRDOC(-1, DocumentListResId.DocumentListTableConfigurator_createdcorrdoc, FieldTypeEnum.DATE),

  /** A user defined field */
  USERFIELD1(14, DocumentListResId.DocumentListTableConfigurator_userfield1),

  /** A user defined field */
  USERFIELD2(15, DocumentListResId.DocumentListTableConfigurator_userfield2),

  /** A user defined field */
  USERFIELD3(16, DocumentListResId.DocumentListTableConfigurator_userfield3),

  /** A user defined field */
  USERFIELD4(17, DocumentListResId.DocumentListTableConfigurator_userfield4),

  /** A user defined field */
  USERFIELD5(18, DocumentListResId.DocumentListTableConfigurator_userfield5),

  /** A user defined field */
  USERFIELD6(19, DocumentListResId.DocumentListTableConfigurator_userfield6),

  /** A user defined field */
  USERFIELD7(20, DocumentListResId.DocumentListTableConfigurator_userfield7),

  /** A user defined field */
  USERFIELD8(21, DocumentListResId.DocumentListTableConfigurator_userfield8),

  /** A user defined field */
  USERFIELD9(22, DocumentListResId.DocumentListTableConfigurator_userfield9),

  /** A user defined field */
  USERFIELD10(23, DocumentListResId.DocumentListTableConfigurator_userfield10),

  DOCKEY(0, DocumentListResId.DocumentListTableConfigurator_documentkey),

  // invisible data columns, see isInvisibleDataColumn()
  PREVIEW_URL(-1, DocumentListResId.DocumentListPreviewUrl),
  /**
   * Shares its text id with PREVIEW_URL.
   */
  THUMBNAIL_URL(-1, DocumentListResId.DocumentListPreviewUrl),

  ADVERTISING_CIRCLE(-1, AdvertisingCircleResId.RadioCircle),

  LAYOUT_VARIANT(4, DocumentListResId.DocumentListTableConfigurator_layoutvariant),
  DOUBLE_PAGE_POSITION_NUMBERING(9, DocumentListResId.DocumentListTableConfigurator_doublePagePositionNumbering),

  ;

  /**
   * Filled in the static block below with USERFIELD1 to USERFIELD10 in that order. This runs after
   * all constants exist, so none of the entries is null. The list is public and can still be
   * changed.
   */
  public final static List<DocumentTableColumn> USERFIELDS = new ArrayList<>();
  static {
    USERFIELDS.add(USERFIELD1);
    USERFIELDS.add(USERFIELD2);
    USERFIELDS.add(USERFIELD3);
    USERFIELDS.add(USERFIELD4);
    USERFIELDS.add(USERFIELD5);
    USERFIELDS.add(USERFIELD6);
    USERFIELDS.add(USERFIELD7);
    USERFIELDS.add(USERFIELD8);
    USERFIELDS.add(USERFIELD9);
    USERFIELDS.add(USERFIELD10);
  }

  private final int fieldIndex;
  private final BlockTextId text;
  private final FieldTypeEnum fieldType;

  DocumentTableColumn(final int fieldIndex, final BlockTextId text) {
    this(fieldIndex, text, FieldTypeEnum.STRING);
  }

  DocumentTableColumn(final int fieldIndex, final BlockTextId text, final FieldTypeEnum fieldType) {
    this.fieldIndex = fieldIndex;
    this.text = text;
    this.fieldType = fieldType;
  }

  @Override
  public String getId() {
    // Ids are the constant names, so renaming a constant changes the id that sort keys and lookups
    // by id rely on.
    return this.name();
  }

  @Override
  public BlockTextId getDefaultText() {
    return this.text;
  }

  @Override
  public int getFieldIndex() {
    return this.fieldIndex;
  }

  public static DocumentTableColumn getDefaultColumn() {
    return DocumentTableColumn.WPFROM;
  }

  /**
   * An id that matches no column, including null (equals(null) is false), gives WPFROM instead of
   * null. For example, getEnum("WPTO") returns WPTO, while getEnum("wpto") returns WPFROM because
   * the comparison is case-sensitive.
   */
  public static DocumentTableColumn getEnum(final String id) {
    DocumentTableColumn result = getDefaultColumn();
    for (final DocumentTableColumn column : values()) {
      if (column.getId().equals(id)) {
        result = column;
        break;
      }
    }
    return result;
  }

  /**
   * Returns the ids in declaration order, one per constant.
   */
  public static String[] getIds() {
    DocumentTableColumn[] values = values();
    String[] ids = new String[values.length];

    for (int i = 0; i < ids.length; i++) {
      ids[i] = values[i].getId();
    }

    return ids;
  }

  @Override
  public FieldTypeEnum getDefaultType() {
    return this.fieldType;
  }

  @Override
  public boolean isValueNeededForVariableColumnNameResolution() {
    // Returns false for every column.
    return false;
  }

  @Override
  public boolean isInvisibleDataColumn() {
    return this == PREVIEW_URL || this == THUMBNAIL_URL;
  }
}
