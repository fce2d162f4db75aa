/*
 * Write-side contract for calculator records: a usage check, delete, create and update. Each
 * method may throw ComoException. CalculatorsView calls isCalculatorInUse before deleteCalculator
 * and deletes only when it returns false.
 */
package com.drasalor.lago.views.admin.calculators;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.ScrData;
import com.drasalor.lago.model.datasets.ScrKeyObj;

import java.util.Locale;

public interface IEditCalculatorsDataProvider {

  /**
   * True when the record is referenced somewhere, in which case the view does not delete it.
   */
  boolean isCalculatorInUse(ScrKeyObj scrKeyObj) throws ComoException;

  void deleteCalculator(ScrKeyObj scrKeyObj, RightsChecker rightsChecker) throws ComoException;

  void createCalculator(ScrData scrData, String selectedValue, RightsChecker rightsChecker,
                        Locale locale) throws ComoException;

  void updateCalculator(ScrData scrData, String selectedValue, RightsChecker rightsChecker,
                        Locale locale) throws ComoException;
}
