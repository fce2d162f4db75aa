package com.drasalor.netix.component.dialog.core.model;

import com.drasalor.netix.component.dialog.transport.data.NxDialogButtonDTO;

/**
 * A dialog button: the id comes back with the click event, the label is shown.
 */
public class NxDialogButton {
	private final String id;
	private final String label;

	public NxDialogButton(final String id, final String label) {
		this.id = id;
		this.label = label;
	}

	public String getId() {
		return id;
	}

	public NxDialogButtonDTO getDTO() {
		NxDialogButtonDTO retDTO = new NxDialogButtonDTO();
		retDTO.setId(id);
		retDTO.setLabel(label);
		return retDTO;
	}
}
