/*
 * Extends simple message dialog data with radio-button option strings, the selected option and a
 * list of disabled options.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import java.util.List;

public interface IRadioButtonMessageData extends ISimpleMessageData {
  public String getSelectedRadioButton();
  public void setSelectedRadioButton(String selectedRadioButton);
  public List<String> getRadioButtonOptions();
  public void setRadioButtonOptions(List<String> radioButtonOptions);
  List<String> getDisabledOptions();
}
