/*
 * Holds a dialog's optional style class; setStyleClass returns this, so calls can be chained.
 */
package com.drasalor.lago.lfc.interaction.moduleview.dialogs;

public class DialogConfig {

  private String styleClass;

  public DialogConfig setStyleClass(String styleClass) {
    this.styleClass = styleClass;
    return this;
  }

  public String getStyleClass() {
    return styleClass;
  }
}
