/*
 * Wraps each read or write of an IAccessor configuration value so that a ComoException from the
 * accessor goes to an IConfigErrorHandler instead of straight to the caller. Every method first
 * requires a non-null error handler, then delegates with the same configuration, section and key.
 * When the handler returns normally, reads fall back to a default and writes are simply skipped.
 */
package com.drasalor.lago.lfc.pickup.tools;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.pickup.config.IConfigErrorHandler;

public final class AccessorBuddy {

  /**
   * Holds only static helpers, so no instance is created.
   */
  private AccessorBuddy() {}

  
  public static boolean getBooleanValue(final IAccessor accessor,
      final IConfigErrorHandler errorHandler,
      final String configuration,
      final String section,
      final String key,
      final boolean defaultValue) throws ComoException
      {
    // Only the handler is checked here; a null accessor fails with a NullPointerException at the
    // delegated call, which the catch below does not take because it catches only ComoException.
    SafeGuard.notNull(errorHandler, "The error handler must not be null.");
    
    try {
      return accessor.getBooleanValue(configuration, section, key, defaultValue);
    } catch (final ComoException error) {
      errorHandler.handleError(configuration, section, key, error);
      // Reached only when handleError returns without throwing; the caller then gets back the same
      // default it passed in.
      return defaultValue;
    }
      }
  
  public static int getIntValue(final IAccessor accessor,
      final IConfigErrorHandler errorHandler,
      final String configuration,
      final String section,
      final String key,
      final int defaultValue) throws ComoException
      {
    SafeGuard.notNull(errorHandler, "The error handler must not be null.");
    
    try {
      return accessor.getIntValue(configuration, section, key, defaultValue);
    } catch (final ComoException error) {
      errorHandler.handleError(configuration, section, key, error);
      return defaultValue;
    }
      }
  
  public static String getValue(final IAccessor accessor,
      final IConfigErrorHandler errorHandler,
      final String configuration,
      final String section,
      final String key) throws ComoException
      {
    SafeGuard.notNull(errorHandler, "The error handler must not be null.");
    
    try {
      final String result = accessor.getValue(configuration, section, key);
      // A null from the accessor becomes an empty string, so this method never returns null,
      // whether the read succeeds or a failure is handled.
      return result != null ? result : "";
    } catch (final ComoException error) {
      errorHandler.handleError(configuration, section, key, error);
      return "";
    }
      }
  
  public static void setValue(final IAccessor accessor,
      final IConfigErrorHandler errorHandler,
      final String configuration,
      final String section,
      final String key,
      final String value) throws ComoException
  {
    SafeGuard.notNull(errorHandler, "The error handler must not be null.");
    try {
      accessor.setValue(configuration, section, key, value);
    } catch (final ComoException error) {
      // There is no return value, so the caller gets no sign of a handled failure beyond whatever
      // the handler itself does.
      errorHandler.handleError(configuration, section, key, error);
    }
  }
  
  public static void setBooleanValue(final IAccessor accessor,
      final IConfigErrorHandler errorHandler,
      final String configuration,
      final String section,
      final String key,
      final boolean value) throws ComoException
  {
      SafeGuard.notNull(errorHandler, "The error handler must not be null.");
      try {
        accessor.setBooleanValue(configuration, section, key, value);
      } catch (final ComoException error) {
        errorHandler.handleError(configuration, section, key, error);
      }
  }
  
  public static void setIntValue(final IAccessor accessor,
      final IConfigErrorHandler errorHandler,
      final String configuration,
      final String section,
      final String key,
      final int value) throws ComoException
  {
      SafeGuard.notNull(errorHandler, "The error handler must not be null.");
      try {
        // Same pattern as setValue, for int values.
        accessor.setIntValue(configuration, section, key, value);
      } catch (final ComoException error) {
        errorHandler.handleError(configuration, section, key, error);
      }
  }
}
