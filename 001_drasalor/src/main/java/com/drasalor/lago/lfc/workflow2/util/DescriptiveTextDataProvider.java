/*
 * Looks up display names for catalogs, catalog variants, elements, images, roles and working
 * groups, and document page ranges, each with a single-row SQL query. Every method takes a fresh
 * cursor from the factory and closes it through try-with-resources, so no cursor is shared between
 * calls. When no row matches, the name methods return "" instead of throwing, while database
 * errors still propagate as ComoException. Field-name translation does not touch the database and
 * goes through a FieldsNameTool fixed to the constructor's locale.
 */
package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.lfcmasterdatacache.LfcSqlAccessFactory;
import com.drasalor.lago.lfc.workflow2.util.enums.RecipientFields;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RolKeyObj;

import java.util.Locale;

/**
 * Reads the data needed for descriptive texts from the database.
 */
public class DescriptiveTextDataProvider implements IDescriptiveTextDataProvider {

  private final Locale locale;
  private final FieldsNameTool fieldsNameTool;
  private final CMCursorFactory cursorFactory;

  /**
   * Wraps a single SQLAccess in LfcSqlAccessFactory so that every query below uses the same
   * cursor-factory path.
   */
  public DescriptiveTextDataProvider(SQLAccess sqlAcc, Locale locale) {
    this(new LfcSqlAccessFactory(sqlAcc), locale);
  }

  public DescriptiveTextDataProvider(CMCursorFactory cursorFactory, Locale locale) {
    this.cursorFactory = cursorFactory;
    this.locale = locale;
    // The tool is fetched once for this locale; changing language needs a new provider.
    fieldsNameTool = FieldsNameTool.getInstance(this.locale);
  }

  public Locale getLocale() {
    return locale;
  }

  @Override
  public String getCatalogName(KavKeyObj variantKey) throws ComoException {
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      // The catalog name is reached through the variant row: kav links the variant key to its
      // catalog in kat. Only the first fetched row is read.
      sqlAcc.compile("SELECT katbezc FROM kat JOIN kav ON katkeyi = kavkatkeyi WHERE kavkeyi = :1");
      sqlAcc.bind(0, variantKey.getKavkeyi());
      sqlAcc.execute();
      if (sqlAcc.fetch()) {
        String name = sqlAcc.getStringValue(0);
        // endSelect runs only when a row was fetched; with no row the cursor is just closed and ""
        // is returned.
        sqlAcc.endSelect();
        return name;
      }
    }
    return "";
  }

  @Override
  public String getCatalogVariantName(KavKeyObj variantKey) throws ComoException {
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      sqlAcc.compile("SELECT kvtbezc FROM kvt JOIN kav ON kvtkeyi = kavkvtkeyi WHERE kavkeyi = :1");
      sqlAcc.bind(0, variantKey.getKavkeyi());
      sqlAcc.execute();
      if (sqlAcc.fetch()) {
        String name = sqlAcc.getStringValue(0);
        sqlAcc.endSelect();
        return name;
      }
    }
    return "";
  }

  @Override
  public int[] getDocumentWorkingPageRange(DokKeyObj docKey) throws ComoException {
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      sqlAcc.compile("SELECT doksnei, doksnli FROM dok WHERE dokkeyi = :1 AND dokkavkeyi = :2");
      sqlAcc.bind(0, docKey.getDokkeyi());
      sqlAcc.bind(1, docKey.getDokkavkeyi());
      sqlAcc.execute();
      // The array always has length 2 and stays {0, 0} when no dok row matches, so the null or
      // length check in Attachments.makeDescriptiveDocumentName never fires for this provider and
      // a missing document shows page "0".
      int[] pages = new int[2];
      if (sqlAcc.fetch()) {
        // Example: doksnei 3 and doksnli 5 give {3, 5}, which Attachments renders as "3-5".
        pages[0] = sqlAcc.getLongValue(0);
        pages[1] = sqlAcc.getLongValue(1);
        sqlAcc.endSelect();
      }
      return pages;
    }
  }

  @Override
  public String getElementName(ProKeyObj proKeyObj) throws ComoException {
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      // Both the element key and its variant key must match, because one element key can exist
      // under several variants.
      sqlAcc.compile("SELECT probezc FROM pro WHERE prokeyi = :1 AND prokavkeyi = :2");
      sqlAcc.bind(0, proKeyObj.getProkeyi());
      sqlAcc.bind(1, proKeyObj.getProkavkeyi());
      sqlAcc.execute();
      if (sqlAcc.fetch()) {
        String name = sqlAcc.getStringValue(0);
        sqlAcc.endSelect();
        return name;
      }
    }
    return "";
  }

  @Override
  public String getImageName(BldKeyObj imageKey) throws ComoException {
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      sqlAcc.compile("SELECT bldbezc FROM bld WHERE bldkeyi = :1");
      sqlAcc.bind(0, imageKey.getBldkeyi());
      sqlAcc.execute();
      if (sqlAcc.fetch()) {
        String name = sqlAcc.getStringValue(0);
        sqlAcc.endSelect();
        return name;
      }
    }
    return "";
  }

  @Override
  public String getRoleName(RolKeyObj roleKey) throws ComoException {
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      sqlAcc.compile("SELECT rolbezc FROM rol WHERE rolkeyi = :1");
      sqlAcc.bind(0, roleKey.getRolkeyi());
      sqlAcc.execute();
      if (sqlAcc.fetch()) {
        String name = sqlAcc.getStringValue(0);
        sqlAcc.endSelect();
        return name;
      }
    }
    return "";
  }

  @Override
  public String getWorkingGroupName(AgrKeyObj workingGroupKey) throws ComoException {
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      sqlAcc.compile("SELECT agrbezc FROM agr WHERE agrkeyi = :1");
      sqlAcc.bind(0, workingGroupKey.getAgrkeyi());
      sqlAcc.execute();
      if (sqlAcc.fetch()) {
        String name = sqlAcc.getStringValue(0);
        sqlAcc.endSelect();
        return name;
      }
    }
    return "";
  }

  @Override
  public String getDescriptiveFieldName(String dbFieldName) {
    // A database field name with no RecipientFields mapping yields null and ends as "".
    RecipientFields fieldDef = fieldsNameTool.getFieldDefForDbFieldName(dbFieldName);
    if (null != fieldDef) {
      return fieldsNameTool.getFieldName(fieldDef);
    }
    return "";
  }

}
