/*
 * Looks up ILagoField entries by their database field name, either to test whether a match exists
 * or to return the matching field's name.
 */
package com.drasalor.webservices.common.utils;

import com.drasalor.lago.lfc.fields.ILagoField;

import java.util.Arrays;
import java.util.Optional;

public class LagoFieldUtils {

  private LagoFieldUtils() {
    // this class is designed as a namespace thus the constructor should not
    // be used
  }

  /**
   * Returns false for a null name or array, skips null entries, and compares with case-sensitive
   * equals.
   */
  public static boolean isLagoField(String dbName,
      ILagoField... lagoFields) {
    if (dbName == null || lagoFields == null) {
      return false;
    }
    return Arrays.stream(lagoFields).filter(lagoField -> lagoField != null)
        .anyMatch(lagoField -> lagoField.getDBFieldName().equals(dbName));
  }

  /**
   * Returns the name of the first matching field in array order, or an empty string when the
   * inputs are null or nothing matches.
   */
  public static String getLagoName(String dbFieldName, ILagoField... lagoFields) {
    if (dbFieldName == null || lagoFields == null) {
      return "";
    }
    Optional<ILagoField> optLagoField = Arrays.stream(lagoFields).filter(lagoField -> lagoField != null)
        .filter(lagoField -> lagoField.getDBFieldName().equals(dbFieldName))
        .findFirst();
    if (optLagoField.isPresent()) {
      return optLagoField.get().getName();
    }
    return "";
  }
}
