/*
 * Text dialog that keeps a list of buttons, with buttons added by enum de-duplicated by their
 * string value. createDTO copies the text and the button DTOs into a simple dialog DTO, and the
 * base getDTO then sets the id and custom flag.
 */
package com.drasalor.netix.component.dialog.core.model;

import com.drasalor.netix.component.dialog.transport.state.NxDialogDTO;
import com.drasalor.netix.component.dialog.transport.state.NxDialogSimpleDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class NxDialogSimple extends NxDialog {

	private String text;
	private List<NxDialogButton> buttons = new ArrayList<>();

	public NxDialogSimple(final String id, String text) {
		super(id);
		this.text = text;
	}

	private NxDialogButton getButtonById(String id) {
		return buttons.stream().filter(button -> button.getId().equals(id)).findAny().orElse(null);
	}

	/**
	 * A repeated enum is ignored. Buttons with the same id placed through getButtons or setButtons
	 * are not checked.
	 */
	public void addButton(final NxDialogButtonIdEnum buttonId) {
		if (getButtonById(buttonId.value) == null) {
			buttons.add(new NxDialogButton(buttonId.value, buttonId.value));
		}
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public List<NxDialogButton> getButtons() {
		return buttons;
	}

	public void setButtons(List<NxDialogButton> buttons) {
		this.buttons = buttons;
	}

	@Override
	protected NxDialogDTO createDTO() {
		NxDialogSimpleDTO retDTO = new NxDialogSimpleDTO();
		retDTO.setText(text);
		// Maps buttons to DTOs in list order into a new list that is detached from this dialog's
		// buttons.
		retDTO.setButtons(buttons.stream().map(NxDialogButton::getDTO).collect(Collectors.toList()));
		return retDTO;
	}

}
