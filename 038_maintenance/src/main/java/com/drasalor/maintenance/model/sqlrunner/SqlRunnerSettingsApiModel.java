/*
 * Mutable bean carrying SqlRunner settings: the current database connection as text, whether
 * modifying commands are offered, and the table names. No parsing or validation happens in it.
 */
package com.drasalor.maintenance.model.sqlrunner;

/**
 * This class represents SqlRunner settings.
 */
public class SqlRunnerSettingsApiModel
{
  private String currentDbConnection;

  /**
   * A plain boolean that defaults to false, so modify commands count as unavailable unless a
   * caller sets it.
   */
  private boolean modifyCommandsAvailable;

  /**
   * All names sit in one String, not a list; this class does not split it.
   */
  private String lagoTableNames;

  public SqlRunnerSettingsApiModel()
  {
  }

  public String getCurrentDbConnection()
  {
    return currentDbConnection;
  }

  public void setCurrentDbConnection(String currentDbConnection)
  {
    this.currentDbConnection = currentDbConnection;
  }

  public boolean isModifyCommandsAvailable()
  {
    return modifyCommandsAvailable;
  }

  public void setModifyCommandsAvailable(boolean modifyCommandsAvailable)
  {
    this.modifyCommandsAvailable = modifyCommandsAvailable;
  }

  public String getLagoTableNames()
  {
    return lagoTableNames;
  }

  public void setLagoTableNames(String lagoTableNames)
  {
    this.lagoTableNames = lagoTableNames;
  }
}
