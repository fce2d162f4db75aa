package com.drasalor.lago.views.pim.pricevalidity.enums;

/**
 * Enumeration to define action set IDs in price validity view.
 */
public enum ActionSetId {
  /**
   * Each constant carries its own id string, which differs from the constant name.
   */
  ACTION_SET_NAVIGATION("NavigationActionSet"), ACTION_SET_VIEW("ViewActionSet");


  private final String id;


  private ActionSetId(final String id) {
    this.id = id;
  }


  public String getId() {
    return id;
  }
}
