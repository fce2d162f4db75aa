/*
 * Reads and writes calculator records through ScriptDAO. Each method opens its own SQLAccess
 * cursor from the factory, and try-with-resources closes it when the method ends, including on an
 * exception. Create and update both store the record converted together with selectedValue, under
 * the kty key taken from the record. Delete removes the row with DataHandler and then calls
 * updateStamp on the same cursor. The usage check reports true for any usage count above zero.
 */
package com.drasalor.lago.views.admin.calculators;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.scripting2.dao.ScriptDAO;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ScrData;
import com.drasalor.lago.model.datasets.ScrKeyObj;

import java.util.Locale;

public class EditCalculatorsDataProviderLFC implements IEditCalculatorsDataProvider {

  private CMCursorFactory cursorFactory;
  private Locale locale;

  public EditCalculatorsDataProviderLFC(CMCursorFactory factory, Locale locale) {
    this.cursorFactory = factory;
    this.locale = locale;
  }

  @Override
  public void deleteCalculator(ScrKeyObj scrKeyObj, RightsChecker rightsChecker)
          throws ComoException {

    try (SQLAccess cursor = this.cursorFactory.getCursor()) {
      // The row is removed before updateStamp runs. If delRow throws ComoException, updateStamp is
      // skipped and the cursor is still closed.
      DataHandler.delRow(scrKeyObj, cursor);

      ScriptDAO helper = new ScriptDAO(cursor);
      helper.updateStamp();

    }

  }

  @Override
  public void createCalculator(ScrData scrData, String selectedValue, RightsChecker rightsChecker,
                               Locale locale) throws ComoException {
    try (SQLAccess cursor = this.cursorFactory.getCursor()) {
      ScriptDAO helper = new ScriptDAO(cursor);
      // The passed-in record's key is overwritten with 0 before storing. Setting this key is the
      // only step that differs from updateCalculator, and the caller's ScrData is modified.
      scrData.setScrkeyi(0);
      helper.store(ScriptDAO.convert(scrData, selectedValue),
              new KtyKeyObj(scrData.getScrktykeyi()));
    }
  }

  @Override
  public void updateCalculator(ScrData scrData, String selectedValue, RightsChecker rightsChecker,
                               Locale locale) throws ComoException {
    try (SQLAccess cursor = this.cursorFactory.getCursor()) {
      ScriptDAO helper = new ScriptDAO(cursor);
      // Stores under the record's existing key. The kty key is rebuilt from scrktykeyi as in
      // createCalculator.
      helper.store(ScriptDAO.convert(scrData, selectedValue),
              new KtyKeyObj(scrData.getScrktykeyi()));
    }
  }

  @Override
  public boolean isCalculatorInUse(ScrKeyObj scrKeyObj) throws ComoException {
    try (SQLAccess cursor = this.cursorFactory.getCursor()) {

      ScriptDAO scriptDAO = new ScriptDAO(cursor);

      int usageCount = scriptDAO.getUsageCount(scrKeyObj);

      // A count of 0 means not in use. Any positive count makes CalculatorsView refuse the delete.
      return usageCount > 0;
    }
  }

}
