/*
 * Plain mutable holder for seven string properties, each with a getter and a setter. Any property
 * never set stays null.
 */
package com.drasalor.lago.model.rest.maintenance;

/**
 * Log switch ("ON"/"OFF") and the level name of each logger, as read and set by the maintenance calls.
 */
public class LogLevels
{
  /**
   * Any string is stored; nothing checks it against "ON" or "OFF".
   */
  private String logging;

  /**
   * The level names in this and the following fields are stored exactly as given, without checking
   * them against any known level.
   */
  private String application;

  private String database;

  private String file;

  private String http;

  private String performance;

  private String server;

  public String getLogging()
  {
    return this.logging;
  }

  public void setLogging( final String logging )
  {
    this.logging = logging;
  }

  public String getApplication()
  {
    return this.application;
  }

  public void setApplication( final String application )
  {
    this.application = application;
  }

  public String getDatabase()
  {
    return this.database;
  }

  public void setDatabase( final String database )
  {
    this.database = database;
  }

  public String getFile()
  {
    return this.file;
  }

  public void setFile( final String file )
  {
    this.file = file;
  }

  public String getHttp()
  {
    return this.http;
  }

  public void setHttp( final String http )
  {
    this.http = http;
  }

  public String getPerformance()
  {
    return this.performance;
  }

  public void setPerformance( final String performance )
  {
    this.performance = performance;
  }

  public String getServer()
  {
    return this.server;
  }

  public void setServer( final String server )
  {
    this.server = server;
  }
}
