/*
 * Names each field of a price validity data set for the property editor, pairing a column name
 * from PrvTableColumnEnum with the field's index in PrvData. Callers read getPropertyId for the
 * column name, getFieldIndex for the position and getReferncedDataSet for a PrvData to resolve
 * against. USERFIELDS groups the twenty user-defined fields in order.
 */
package com.drasalor.lago.lfc.interaction.price.validity;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.model.datasets.PrvData;
import com.drasalor.lago.views.pim.pricevalidity.enums.PrvTableColumnEnum;

import java.util.List;
import java.util.Optional;

public enum EditPriceValidityPropertyId implements IDataSetFieldId {

  PRV_KEY(0, PrvTableColumnEnum.PRV_KEY.getFieldName()), PRV_ART_KEY(1, PrvTableColumnEnum.PRV_ARTICLE_KEY.getFieldName()),
  PRV_PRICE_NUMBER(2, PrvTableColumnEnum.PRV_PRICE_NUMBER.getFieldName()), PRV_IMPORT_JOB_KEY(3, PrvTableColumnEnum.PRV_IMPORT_JOB_KEY.getFieldName()),
  PRV_PRICE(4, PrvTableColumnEnum.PRV_PRICE.getFieldName()), USERFIELD01(5, PrvTableColumnEnum.PRV_USERFIELD01.getFieldName()),
  USERFIELD02(6, PrvTableColumnEnum.PRV_USERFIELD02.getFieldName()), USERFIELD03(7, PrvTableColumnEnum.PRV_USERFIELD03.getFieldName()),
  USERFIELD04(8, PrvTableColumnEnum.PRV_USERFIELD04.getFieldName()), USERFIELD05(9, PrvTableColumnEnum.PRV_USERFIELD05.getFieldName()),
  USERFIELD06(10, PrvTableColumnEnum.PRV_USERFIELD06.getFieldName()), USERFIELD07(11, PrvTableColumnEnum.PRV_USERFIELD07.getFieldName()),
  USERFIELD08(12, PrvTableColumnEnum.PRV_USERFIELD08.getFieldName()), USERFIELD09(13, PrvTableColumnEnum.PRV_USERFIELD09.getFieldName()),
  USERFIELD10(14, PrvTableColumnEnum.PRV_USERFIELD10.getFieldName()), USERFIELD11(15, PrvTableColumnEnum.PRV_USERFIELD11.getFieldName()),
  USERFIELD12(16, PrvTableColumnEnum.PRV_USERFIELD12.getFieldName()), USERFIELD13(17, PrvTableColumnEnum.PRV_USERFIELD13.getFieldName()),
  USERFIELD14(18, PrvTableColumnEnum.PRV_USERFIELD14.getFieldName()), USERFIELD15(19, PrvTableColumnEnum.PRV_USERFIELD15.getFieldName()),
  USERFIELD16(20, PrvTableColumnEnum.PRV_USERFIELD16.getFieldName()), USERFIELD17(21, PrvTableColumnEnum.PRV_USERFIELD17.getFieldName()),
  USERFIELD18(22, PrvTableColumnEnum.PRV_USERFIELD18.getFieldName()), USERFIELD19(23, PrvTableColumnEnum.PRV_USERFIELD19.getFieldName()),
  USERFIELD20(24, PrvTableColumnEnum.PRV_USERFIELD20.getFieldName()), PRV_IMPORT_IDENTIFIER(25, PrvTableColumnEnum.PRV_IMP_IDENTIFIER.getFieldName()),
  PRV_CHANGED_AT(26, PrvTableColumnEnum.PRV_CHANGED_AT.getFieldName()),
  /**
   * The index skips 27: PRV_CHANGED_AT is 26 and PRV_VALID_FROM is 28. From this constant on,
   * ordinal() and the field index differ, so the two must not be used interchangeably.
   */
  PRV_VALID_FROM(28, PrvTableColumnEnum.PRV_VALID_FROM.getFieldName()), PRV_VALID_TO(29, PrvTableColumnEnum.PRV_VALID_TO.getFieldName()),
  PRV_CHANGED_FROM(30, PrvTableColumnEnum.PRV_CHANGED_FROM.getFieldName());

  final String id;
  final int index;

  /**
   * Immutable list built with List.of, ordered USERFIELD01 to USERFIELD20, which covers field
   * indices 5 to 24. Any attempt to modify it throws UnsupportedOperationException.
   */
  public static final List<EditPriceValidityPropertyId> USERFIELDS = List.of(USERFIELD01, USERFIELD02,
      USERFIELD03, USERFIELD04, USERFIELD05, USERFIELD06, USERFIELD07, USERFIELD08, USERFIELD09,
      USERFIELD10, USERFIELD11, USERFIELD12, USERFIELD13, USERFIELD14, USERFIELD15, USERFIELD16,
      USERFIELD17, USERFIELD18, USERFIELD19, USERFIELD20);

  EditPriceValidityPropertyId(final int index, final String id) {
    this.index = index;
    this.id = id;
  }

  @Override
  public String getPropertyId() {

    return id;
  }

  @Override
  public DataSet getReferncedDataSet() {
    // A new PrvData is created on every call, so two callers never get the same instance from this
    // enum.
    return new PrvData();
  }

  @Override
  public int getFieldIndex() {
    return index;
  }

  /**
   * Resolves a property id back to its table column by delegating to PrvTableColumnEnum.getColumn.
   * The constants of this enum play no part in the lookup.
   */
  public static Optional<PrvTableColumnEnum> getColumn(String propertyId) {
    return PrvTableColumnEnum.getColumn(propertyId);
  }
}
