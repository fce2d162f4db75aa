/*
 * Gives each transfer server job type a short code and, for some types, a UntTypeEnum transfer
 * configuration type. That configuration type decides import or export through
 * UntDataExt.isImport, except for the two translation types, which are fixed in isImport because
 * they share a configuration type. The reverse lookups work by code or by configuration type and
 * fall back to INVALID_TYPE. The codes 4, 7, 13 and 17 have no constant.
 */
package com.drasalor.lago.model.enums;

import com.drasalor.lago.model.datasets.extenders.UntDataExt;

public enum TransferServerJobTypeEnum {

  INVALID_TYPE((short) 0),
  IMPORT_STANDARD((short) 1, UntTypeEnum.STDIMPORT),
  IMPORT_COMPONENTS((short) 2, UntTypeEnum.COMPIMPORT),
  EXPORT_XML((short) 3, UntTypeEnum.XMLEXPORT2),
  EXPORT_TRANSLATION((short) 5, UntTypeEnum.TRANSLATION),
  IMPORT_TRANSLATION((short) 6, UntTypeEnum.TRANSLATION),
  EXPORT_STANDARD((short) 8, UntTypeEnum.STDEXPORT),
  EXPORT_KAUFLAND_NILS((short) 9, UntTypeEnum.KAUFLAND_NILS),
  IMPORT_KAUFLAND_PRINTINGPLANTS((short) 10, UntTypeEnum.KAUFLAND_IMPORTPRINTINGPLANTS),
  IMPORT_CORR_DOC((short) 11, UntTypeEnum.CORR_DOC_IMPORT),
  EXTERNAL_NOTIFIER((short) 12),
  IMPORT_OFFLINE_XT_DOCUMENT((short) 14, UntTypeEnum.IMPORT_OFFLINE_XT_DOCUMENT),
  MEDIA_IMPORT((short) 15),
  IMPORT_APRIMO_CORRECTIONS((short) 16, UntTypeEnum.IMPORT_APRIMO_CORRECTIONS),
  // Reserved ( Imported jpg images based on Knr )
  EXPORT_APRIMO_CORRECTION_DOCUMENTS((short) 18),
  EXTERNAL_SERVICE_CALL((short) 19),
  //call external services that might modify lago data
  CONDITIONAL_WORKFLOW_CHECK((short) 20),
  //check objects which should change status
  IMPORT_MASTER_DATA((short) 21, UntTypeEnum.IMPORT_MASTER_DATA),
  //imports master data MM_STAMM_DATA.XML
  IMPORT_XML((short) 22, UntTypeEnum.STDIMPORT), // same as IMPORT_STANDARD but with different data as the other is archived
  EXPORT_XML_EXTERN((short) 23, UntTypeEnum.XMLEXPORT2),
  SEARS_RELEASE_RECALL((short) 24),
  SEARS_XINET_ASSET_IMPORT((short) 25),
  MSC_ELEMENT_EXCEL_EXPORT((short) 26, UntTypeEnum.MSC_ELEMENT_EXCEL_EXPORT),
  IMAGE_ORDER_IMPORT((short) 27, UntTypeEnum.IMAGE_ORDER_IMPORT),
  LAST_JOB((short) 28),
  MEDIA_ARCHIVE_IMPORT_JOB((short) 29),
  FPO_PREVIEW_RECREATION_JOB((short) 30),
  PROP_TYPE_MAP((short) 31, UntTypeEnum.PROP_TYPE_MAP); // do not forget to add at TRANSFER_SERVER_JOB_TYPE_ENUM in lagoDbObjTypenEnums.h;

  public final short value;
  /**
   * Null for types built with a code only, such as EXTERNAL_NOTIFIER or MEDIA_IMPORT.
   */
  private final UntTypeEnum transferConfigType;

  /**
   * Calls the two-argument constructor with null, so the type has no transfer configuration.
   */
  TransferServerJobTypeEnum(short value) {
    this(value, null);
  }

  TransferServerJobTypeEnum(short v, UntTypeEnum transferConfigType) {
    this.value = v;
    this.transferConfigType = transferConfigType;
  }

  /**
   * EXPORT_TRANSLATION and IMPORT_TRANSLATION both use UntTypeEnum.TRANSLATION, so that
   * configuration type cannot tell them apart; they are decided explicitly here. Every other type
   * is an import only when it has a configuration type and UntDataExt.isImport accepts its value.
   */
  public boolean isImport() {
    switch (this) {
      case IMPORT_TRANSLATION:
        return true;
      case EXPORT_TRANSLATION:
        return false;
      default:
        return transferConfigType != null && UntDataExt.isImport(transferConfigType.value);
    }
  }

  /**
   * This is simply the negation of isImport. So any type without a configuration type, such as
   * INVALID_TYPE or EXTERNAL_NOTIFIER, counts as export.
   */
  public boolean isExport() {
    return !isImport();
  }

  public UntTypeEnum getTransferConfigType() {
    return transferConfigType;
  }

  /**
   * Scans values() on each call. An unknown code gives INVALID_TYPE.
   */
  public static TransferServerJobTypeEnum getEnum(short type) {
    for (TransferServerJobTypeEnum status : values()) {
      if (status.value == type) {
        return status;
      }
    }
    return INVALID_TYPE;
  }

  /**
   * Compares by reference and returns the first match in declaration order, so a shared
   * configuration type resolves to the earlier constant. For example, STDIMPORT gives
   * IMPORT_STANDARD rather than IMPORT_XML, and TRANSLATION gives EXPORT_TRANSLATION. A null
   * argument matches INVALID_TYPE, since it is the first constant with no configuration type.
   */
  public static TransferServerJobTypeEnum getEnum(UntTypeEnum transferConfigType) {
    for (TransferServerJobTypeEnum status : values()) {
      if (status.transferConfigType == transferConfigType) {
        return status;
      }
    }
    return INVALID_TYPE;
  }
}
