/*
 * Carries a dialog's id, title, property model and button list as public final fields set once by
 * the constructor; DialogFactory builds these, and BooleanDialog extends it.
 */
package com.drasalor.lago.lfc.interaction.moduleview.dialogs;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog.ButtonId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;

import java.util.List;

public class Dialog {
  public final String id;
  public final String title;
  public final IPEModel dialogModel;
  public final List<ButtonId> buttons;

  public Dialog(String id, String title, IPEModel dialogModel, List<ButtonId> buttons) {
    this.id = id;
    this.title = title;
    this.dialogModel = dialogModel;
    this.buttons = buttons;
  }
}
