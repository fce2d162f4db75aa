/*
 * Shows a styled message with given buttons, a default button and message lines, and returns the
 * dialog.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import java.util.List;

public interface IPEView {
	IPEDialog showMessage(String title, ISimpleMessageData.MessageStyle style, List<IPEDialog.ButtonId> buttons,
			String defaultButton, String... message);
}
