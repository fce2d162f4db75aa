/*
 * Describes each column of the price validity table as an IColumn. Every constant pairs a field
 * type, a display text resource and a field index with a field name, and the name comes from the
 * data class of the table that owns the field: PRV, ART, KAV, PVZ, STO or KVT. Callers resolve a
 * column from a field name through getColumn, which also accepts names carrying the PRS table
 * prefix. They can also test whether a column is one of the twenty user fields, whose list is
 * filled in a static block after all constants exist.
 */
package com.drasalor.lago.views.pim.pricevalidity.enums;

import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrvData;
import com.drasalor.lago.model.datasets.PvzData;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.resources.enums.ArticleListResId;
import com.drasalor.lago.resources.enums.PriceValidityListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * All members of this enum represent columns of PRICE VALIDITY table in LFC catalog.
 */
public enum PrvTableColumnEnum implements IColumn {
  /**
   * Each constant passes the same index twice, once as fieldIdx and once to its table's field-name
   * lookup, so the index is a position within that one table, not within this enum; changing one
   * without the other makes getFieldIndex and getFieldName disagree.
   */
  PRV_KEY(FieldTypeEnum.INTEGER, PriceValidityListResId.ColumnPriceValidityKey, 0, PrvData.getPrvFieldName(0)),
  PRV_ARTICLE_KEY(FieldTypeEnum.INTEGER, PriceValidityListResId.ColumnArticleKey, 1, PrvData.getPrvFieldName(1)),
  ART_ARTICLE_TYPE_KEY(FieldTypeEnum.INTEGER, ArticleListResId.ColumnArticleType, 4, ArtData.getArtFieldName(4)),
  ART_ARTICLE_NUMBER(FieldTypeEnum.STRING, ArticleListResId.ColumnArtNumber, 9, ArtData.getArtFieldName(9)),
  ART_ARTICLE_NAME(FieldTypeEnum.STRING, PriceValidityListResId.ColumnArticleName, 7, ArtData.getArtFieldName(7)),
  /**
   * Shares the ColumnArticleKey text with PRV_ARTICLE_KEY but reads field 1 of the ART table
   * rather than the PRV table.
   */
  ART_ARTICLE_VARIANT_KEY(FieldTypeEnum.INTEGER, PriceValidityListResId.ColumnArticleKey, 1,
      ArtData.getArtFieldName(1)),
  KAV_PROJECT_VARIANT_NAME(FieldTypeEnum.STRING, PriceValidityListResId.ColumnCatalogVariantName, 6,
      KavData.getKavFieldName(6)),
  PRV_PRICE_NUMBER(FieldTypeEnum.SHORT, PriceValidityListResId.ColumnPriceNumber, 2, PrvData.getPrvFieldName(2)),
  PRV_IMPORT_JOB_KEY(FieldTypeEnum.INTEGER, PriceValidityListResId.ColumnImportJobKey, 3, PrvData.getPrvFieldName(3)),
  PRV_PRICE(FieldTypeEnum.STRING, PriceValidityListResId.ColumnPrice, 4, PrvData.getPrvFieldName(4)),
  PRV_USERFIELD01(FieldTypeEnum.STRING, PriceValidityListResId.ColumnUserField1, 5, PrvData.getPrvFieldName(5)),
  PRV_USERFIELD02(FieldTypeEnum.STRING, PriceValidityListResId.ColumnUserField2, 6, PrvData.getPrvFieldName(6)),
  PRV_USERFIELD03(FieldTypeEnum.STRING, PriceValidityListResId.ColumnUserField3, 7, PrvData.getPrvFieldName(7)),
  PRV_USERFIELD04(FieldTypeEnum.STRING, PriceValidityListResId.ColumnUserField4, 8, PrvData.getPrvFieldName(8)),
  PRV_USERFIELD05(FieldTypeEnum.STRING, PriceValidityListResId.ColumnUserField5, 9, PrvData.getPrvFieldName(9)),
  PRV_USERFIELD06(FieldTypeEnum.STRING, PriceValidityListResId.ColumnUserField6, 10, PrvData.getPrvFieldName(10)),
  PRV_USERFIELD07(FieldTypeEnum.STRING, PriceValidityListResId.ColumnUserField7, 11, PrvData.getPrvFieldName(11)),
  PRV_USERFIELD08(FieldTypeEnum.STRING, PriceValidityListResId.ColumnUserField8, 12, PrvData.getPrvFieldName(12)),
  PRV_USERFIELD09(FieldTypeEnum.STRING, PriceValidityListResId.ColumnUserField9, 13, PrvData.getPrvFieldName(13)),
  PRV_USERFIELD10(FieldTypeEnum.STRING, PriceValidityListResId.ColumnUserField10, 14, PrvData.getPrvFieldName(14)),
  PRV_USERFIELD11(FieldTypeEnum.STRING, PriceValidityListResId.ColumnUserField11, 15, PrvData.getPrvFieldName(15)),
  PRV_USERFIELD12(FieldTypeEnum.STRING, PriceValidityListResId.ColumnUserField12, 16, PrvData.getPrvFieldName(16)),
  PRV_USERFIELD13(FieldTypeEnum.STRING, PriceValidityListResId.ColumnUserField13, 17, PrvData.getPrvFieldName(17)),
  PRV_USERFIELD14(FieldTypeEnum.STRING, PriceValidityListResId.ColumnUserField14, 18, PrvData.getPrvFieldName(18)),
  PRV_USERFIELD15(FieldTypeEnum.STRING, PriceValidityListResId.ColumnUserField15, 19, PrvData.getPrvFieldName(19)),
  PRV_USERFIELD16(FieldTypeEnum.STRING, PriceValidityListResId.ColumnUserField16, 20, PrvData.getPrvFieldName(20)),
  PRV_USERFIELD17(FieldTypeEnum.STRING, PriceValidityListResId.ColumnUserField17, 21, PrvData.getPrvFieldName(21)),
  PRV_USERFIELD18(FieldTypeEnum.STRING, PriceValidityListResId.ColumnUserField18, 22, PrvData.getPrvFieldName(22)),
  PRV_USERFIELD19(FieldTypeEnum.STRING, PriceValidityListResId.ColumnUserField19, 23, PrvData.getPrvFieldName(23)),
  PRV_USERFIELD20(FieldTypeEnum.STRING, PriceValidityListResId.ColumnUserField20, 24, PrvData.getPrvFieldName(24)),
  PRV_IMP_IDENTIFIER(FieldTypeEnum.STRING, PriceValidityListResId.ColumnImportIdentifier, 25,
      PrvData.getPrvFieldName(25)),
  PRV_CHANGED_AT(FieldTypeEnum.DATE, PriceValidityListResId.ColumnModificationDate, 26, PrvData.getPrvFieldName(26)),
  PRV_IMP_NAME(FieldTypeEnum.STRING, PriceValidityListResId.ColumnImportName, 27, PrvData.getPrvFieldName(27)),
  PRV_VALID_FROM(FieldTypeEnum.DATE, PriceValidityListResId.ColumnValidFrom, 28, PrvData.getPrvFieldName(28)),
  PRV_VALID_TO(FieldTypeEnum.DATE, PriceValidityListResId.ColumnValidTo, 29, PrvData.getPrvFieldName(29)),
  PRV_CHANGED_FROM(FieldTypeEnum.STRING, PriceValidityListResId.ColumnNameOfLastUser, 30, PrvData.getPrvFieldName(30)),
  /**
   * Index 2 here and in STO_NAME points into different tables, PVZ and STO, so equal indexes
   * across constants say nothing about equal fields.
   */
  PVZ_STO_KEY(FieldTypeEnum.INTEGER, PriceValidityListResId.ColumnStoreAssignmentKey, 2,
      PvzData.getPvzFieldName(2)), // invisible column in UI
  STO_NAME(FieldTypeEnum.STRING, PriceValidityListResId.ColumnStoreAssignmentName, 2, StoData.getStoFieldName(2)),
  PVZ_KVT_KEY(FieldTypeEnum.INTEGER, PriceValidityListResId.ColumnProjectVarTypeKey, 1,
      PvzData.getPvzFieldName(1)), // invisible column in UI
  KVT_NAME(FieldTypeEnum.STRING, PriceValidityListResId.ColumnProjectVarTypeName, 4, KvtData.getKvtFieldName(4));

  /**
   * Holds PRV_USERFIELD01 to PRV_USERFIELD20 in order as an unmodifiable list built with List.of,
   * so callers cannot add or remove entries.
   */
  public static final List<PrvTableColumnEnum> PRICE_VALIDITY_USERFIELDS;
  private final FieldTypeEnum fieldType;
  private final BlockTextId textId;
  private final int fieldIdx;
  private final String fieldName;

  static {
    // Assigned here rather than at the declaration because the enum constants must exist first; a
    // static block in an enum runs after all constants are constructed.
    PRICE_VALIDITY_USERFIELDS = List.of(PRV_USERFIELD01, PRV_USERFIELD02, PRV_USERFIELD03, PRV_USERFIELD04,
        PRV_USERFIELD05, PRV_USERFIELD06, PRV_USERFIELD07, PRV_USERFIELD08, PRV_USERFIELD09, PRV_USERFIELD10,
        PRV_USERFIELD11, PRV_USERFIELD12, PRV_USERFIELD13, PRV_USERFIELD14, PRV_USERFIELD15, PRV_USERFIELD16,
        PRV_USERFIELD17, PRV_USERFIELD18, PRV_USERFIELD19, PRV_USERFIELD20);
  }


  private PrvTableColumnEnum(final FieldTypeEnum fieldType, final BlockTextId textId, final int fieldIdx,
      final String fieldName) {
    this.fieldType = fieldType;
    this.textId = textId;
    this.fieldIdx = fieldIdx;
    this.fieldName = fieldName;
  }


  /**
   * The id is the constant's Java name, for example "PRV_PRICE", so renaming a constant changes
   * the id seen by callers.
   */
  @Override
  public String getId() {
    return this.name();
  }


  @Override
  public FieldTypeEnum getDefaultType() {
    return this.fieldType;
  }


  @Override
  public BlockTextId getDefaultText() {
    return this.textId;
  }


  /**
   * Returns false for every constant, so no column asks for a row value to resolve its column
   * name.
   */
  @Override
  public boolean isValueNeededForVariableColumnNameResolution() {
    return false;
  }


  /**
   * ART_ARTICLE_TYPE_KEY is invisible too, alongside the two PVZ key columns marked in the
   * constant list; every other column returns false.
   */
  @Override
  public boolean isInvisibleDataColumn() {
    switch (this) {
      case ART_ARTICLE_TYPE_KEY, PVZ_STO_KEY, PVZ_KVT_KEY:
        return true;
      default:
        return false;
    }
  }


  @Override
  public int getFieldIndex() {
    return this.fieldIdx;
  }


  @Override
  public String getFieldName() {
    return this.fieldName;
  }


  /**
   * Finds and returns {@link PrvTableColumnEnum} member according to given table column name.<br>
   * Because of correct alias replacement, it may be possible to receive as fieldName a value of 'PRS.*' columns, which must be remapped as "PRV.*" columns.
   *
   * @param fieldName Column name to search enum member
   * @return An {@link Optional} of enum member or empty.
   */
  public static final Optional<PrvTableColumnEnum> getColumn(String fieldName) {
    // Names that begin with the PRS table name are rebuilt as the PRV table name followed by the
    // input minus its first n characters, where n is the PRV table name's length; other names pass
    // through unchanged. A null fieldName throws NullPointerException at startsWith.
    String name;
    if (fieldName.startsWith(PrsData.TABLEINFO.getTable())) {
      name = PrvData.TABLEINFO.getTable() + fieldName.substring(PrvData.TABLEINFO.getTable().length());
    } else {
      name = fieldName;
    }
    // Matching ignores case and scans values() in declaration order, so the first constant whose
    // field name matches wins; no match gives an empty Optional.
    return Arrays.stream(PrvTableColumnEnum.values())
                 .filter(tableColumn -> tableColumn.getFieldName().equalsIgnoreCase(name))
                 .findFirst();
  }


  /**
   * Checks membership in PRICE_VALIDITY_USERFIELDS, so only the twenty PRV_USERFIELD constants
   * return true.
   */
  public static final boolean isUserField(PrvTableColumnEnum column) {
    return PRICE_VALIDITY_USERFIELDS.contains(column);
  }
}
