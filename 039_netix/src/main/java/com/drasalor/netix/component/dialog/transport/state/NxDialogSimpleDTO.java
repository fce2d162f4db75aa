/*
 * Transport form of a message dialog: the inherited id and custom flag, the text, and a list of
 * button DTOs such as those built by NxDialogButton.getDTO. The list is stored as given.
 */
package com.drasalor.netix.component.dialog.transport.state;

import com.drasalor.netix.component.dialog.transport.data.NxDialogButtonDTO;

import java.util.List;

/**
 * A message dialog with its buttons.
 */
public class NxDialogSimpleDTO extends NxDialogDTO {

	private String text;
	private List<NxDialogButtonDTO> buttons;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public List<NxDialogButtonDTO> getButtons() {
		return buttons;
	}

	public void setButtons(List<NxDialogButtonDTO> buttons) {
		this.buttons = buttons;
	}
}
