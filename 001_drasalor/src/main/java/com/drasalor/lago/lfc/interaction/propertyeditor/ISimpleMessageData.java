package com.drasalor.lago.lfc.interaction.propertyeditor;

/**
 * Holds the type of message we are displaying
 *
 * Intended for dialogs with one message in a predefined style
 */
public interface ISimpleMessageData extends IPropertyData<IPEDialog.ButtonId>, IPEDialog{
  /**
   * The property value is the button id, while the style selects one of these five kinds.
   */
  public enum MessageStyle{INFO, WARNING, QUESTION, ERROR, CUSTOM
  };

  public MessageStyle getStyle();
  public String getMessage();
}
