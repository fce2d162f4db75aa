/*
 * Mutable bean of six int values, each starting at 0. They are exposed only through getter and
 * setter pairs that store the argument unchanged, with no validation or derived state.
 */
package com.drasalor.webservices.common.transfers.objects;

public class HierarchyAssignmentTO {
  /**
   * Because zero is the default, a caller cannot tell an unset field from one explicitly set to 0.
   */
  private int hirKey = 0;
  private int varKey = 0;
  private int objKey = 0;
  private int ohzTyps = 0;
  private int ohzNums = 0;
  private int ohzAfgs = 0;

  public int getHirKey() {
    return hirKey;
  }

  public void setHirKey(final int value) {
    hirKey = value;
  }

  public int getVarKey() {
    return varKey;
  }

  public void setVarKey(final int value) {
    varKey = value;
  }

  public int getObjKey() {
    return objKey;
  }

  public void setObjKey(final int value) {
    objKey = value;
  }

  public int getOhzTyps() {
    return ohzTyps;
  }

  public void setOhzTyps(final int value) {
    ohzTyps = value;
  }

  public int getOhzNums() {
    return ohzNums;
  }

  public void setOhzNums(final int value) {
    ohzNums = value;
  }

  public int getOhzAfgs() {
    return ohzAfgs;
  }

  public void setOhzAfgs(final int value) {
    ohzAfgs = value;
  }

}
