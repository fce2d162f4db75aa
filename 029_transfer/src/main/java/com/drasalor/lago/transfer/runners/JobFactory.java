/*
 * Creates a new job runner for a transfer job type and publishes the list of types it can build
 * runners for. Callers can check getSupportedTypes before they ask getRunner for a runner. Each
 * type in the list has its own case in the switch, so any listed type gives a runner. The class
 * has no state other than the constant list.
 */
package com.drasalor.lago.transfer.runners;

import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.transfer.runners.spi.AprimoCorrImportJobRunner;
import com.drasalor.lago.transfer.runners.spi.CorrDocImportJobRunner;
import com.drasalor.lago.transfer.runners.spi.ElementExcelExportJobRunner;
import com.drasalor.lago.transfer.runners.spi.ImageOrderImportJobRunner;
import com.drasalor.lago.transfer.runners.spi.KLNilsExportJobRunner;
import com.drasalor.lago.transfer.runners.spi.KLPrintingPlantImportJobRunner;
import com.drasalor.lago.transfer.runners.spi.MasterDataImportJobRunner;
import com.drasalor.lago.transfer.runners.spi.PropTypeMapJobRunner;
import com.drasalor.lago.transfer.runners.spi.StandardExportJobRunner;
import com.drasalor.lago.transfer.runners.spi.StandardImportJobRunner;
import com.drasalor.lago.transfer.runners.spi.TranslationExportJobRunner;
import com.drasalor.lago.transfer.runners.spi.TranslationImportJobRunner;
import com.drasalor.lago.transfer.runners.spi.XmlExportExternJobRunner;
import com.drasalor.lago.transfer.runners.spi.XmlExportJobRunner;
import com.drasalor.lago.transfer.runners.spi.XtDocumentImportJobRunner;

import java.util.Arrays;
import java.util.List;

/**
 * Instantiates instances of {@link JobRunner}.
 *
 */
@SuppressWarnings("javadoc")
public final class JobFactory {
  /**
   * Supported job types.
   */
  private static final List<TransferServerJobTypeEnum> SUPPORTED = Arrays.asList(
      TransferServerJobTypeEnum.EXPORT_KAUFLAND_NILS,
      TransferServerJobTypeEnum.EXPORT_STANDARD,
      TransferServerJobTypeEnum.EXPORT_TRANSLATION,
      TransferServerJobTypeEnum.EXPORT_XML,
      TransferServerJobTypeEnum.IMPORT_COMPONENTS,
      TransferServerJobTypeEnum.IMPORT_CORR_DOC,
      TransferServerJobTypeEnum.IMPORT_KAUFLAND_PRINTINGPLANTS,
      TransferServerJobTypeEnum.IMPORT_STANDARD,
      TransferServerJobTypeEnum.IMPORT_TRANSLATION,
      TransferServerJobTypeEnum.IMPORT_OFFLINE_XT_DOCUMENT,
      TransferServerJobTypeEnum.IMPORT_APRIMO_CORRECTIONS,
      TransferServerJobTypeEnum.EXPORT_XML_EXTERN,
      TransferServerJobTypeEnum.IMPORT_MASTER_DATA,
      TransferServerJobTypeEnum.MSC_ELEMENT_EXCEL_EXPORT,
      TransferServerJobTypeEnum.IMAGE_ORDER_IMPORT,
      TransferServerJobTypeEnum.PROP_TYPE_MAP);

  /**
   * The same list instance comes back on every call. Arrays.asList makes it fixed-size but not
   * read-only, so a set call would change what every caller sees.
   */
  public static List<TransferServerJobTypeEnum> getSupportedTypes() {
    return SUPPORTED;
  }

  /**
   * Each call builds a fresh runner with no context. The caller must call setContext before run,
   * because run fails at its SafeGuard check without one. Null comes back only for a null type or
   * for a type outside SUPPORTED.
   */
  public static JobRunner getRunner(TransferServerJobTypeEnum type) {
    // This check comes before the switch because switching on a null enum throws a
    // NullPointerException.
    if (type == null) {
      return null;
    }
    JobRunner runner;
    switch (type) {
    case EXPORT_KAUFLAND_NILS:
      runner = new KLNilsExportJobRunner();
      break;
    case EXPORT_STANDARD:
      runner = new StandardExportJobRunner();
      break;
    case EXPORT_TRANSLATION:
      runner = new TranslationExportJobRunner();
      break;
    case EXPORT_XML:
      runner = new XmlExportJobRunner();
      break;
    case IMPORT_CORR_DOC:
      runner = new CorrDocImportJobRunner();
      break;
    case IMPORT_KAUFLAND_PRINTINGPLANTS:
      runner = new KLPrintingPlantImportJobRunner();
      break;
    case IMPORT_COMPONENTS:
    // IMPORT_COMPONENTS falls through to this case, so both import types get a
    // StandardImportJobRunner.
    case IMPORT_STANDARD:
      runner = new StandardImportJobRunner();
      break;
    case IMPORT_TRANSLATION:
      runner = new TranslationImportJobRunner();
      break;
    case IMPORT_OFFLINE_XT_DOCUMENT:
      runner = new XtDocumentImportJobRunner();
      break;
    case IMPORT_APRIMO_CORRECTIONS:
      runner = new AprimoCorrImportJobRunner();
      break;
    case EXPORT_XML_EXTERN:
      runner = new XmlExportExternJobRunner();
      break;
    case IMPORT_MASTER_DATA:
      runner = new MasterDataImportJobRunner();
      break;
    case MSC_ELEMENT_EXCEL_EXPORT:
      runner = new ElementExcelExportJobRunner();
      break;
    case IMAGE_ORDER_IMPORT:
      runner = new ImageOrderImportJobRunner();
      break;
    case PROP_TYPE_MAP:
      runner = new PropTypeMapJobRunner();
      break;
    // This case is reached by enum values missing from SUPPORTED, such as
    // EXPORT_APRIMO_CORRECTION_DOCUMENTS. The caller then gets null instead of an exception.
    default:
      runner = null;
      break;
    }
    return runner;
  }

  /**
   * The private constructor means the factory is used only through its static methods.
   */
  private JobFactory() {
    // NOP
  }
}
