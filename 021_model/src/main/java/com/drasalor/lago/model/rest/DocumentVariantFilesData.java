/*
 * Carries an array of keys plus three public boolean flags; the setter stores the caller's array
 * itself.
 */
package com.drasalor.lago.model.rest;

public class DocumentVariantFilesData
{

  public boolean myFlag;
  public boolean myFlag2;
  public boolean myFlag3;

  public int[] getDvfKeys()
  {
    return this.dvfKeys;
  }

  public void setDvfKeys( final int[] dvfKeys )
  {
    this.dvfKeys = dvfKeys;
  }

  private int[] dvfKeys;

}
