/*
 * Login outcomes, each with a numeric id, a name string and a readable text.
 */
package com.drasalor.lago.model.enums.evl;

public enum LoginResult
{
  SUCCESS(0, "SUCCESS", "Login successful"),
  USER_UNKNOWN(1, "USER_UNKNOWN", "User unknown"),
  WRONG_PASSWORD(2, "WRONG_PASSWORD", "Wrong password"),
  INSUFFICIENT_RIGHTS(3, "UNSUFFICIENT_RIGHTS", "Insufficient user rights");

  public final int id;
  final String name;
  public final String text;

  /**
   * Returns the same string for every constant, matching the extra pair that LogEvent lists for
   * LOGIN.
   */
  public String getDescription()
  {
    return "LoginResult:EVLLF1I";
  }

  private LoginResult( final int id, final String name, final String text )
  {
    this.id = id;
    this.name = name;
    this.text = text;
  }

}
