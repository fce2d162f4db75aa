/*
 * Dialog that refers to a bridge by identifier, carries optional JSON parameters and keeps a list
 * of buttons. Buttons added by enum are de-duplicated by their string value. createDTO copies the
 * bridge identifier, the parameters and each button's DTO into a bridge DTO, and the base class
 * then adds the id and custom flag.
 */
package com.drasalor.netix.component.dialog.core.model;

import com.drasalor.netix.component.dialog.transport.state.NxDialogBridgeDTO;
import com.drasalor.netix.component.dialog.transport.state.NxDialogDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class NxDialogBridge extends NxDialog {

	private final String bridgeId;
	private String parametersJSON;
	private List<NxDialogButton> buttons = new ArrayList<>();

	public NxDialogBridge(final String id, String bridgeId) {
		super(id);
		this.bridgeId = bridgeId;
	}

	public String getBridgeId() {
		return bridgeId;
	}

	public String getParametersJSON() {
		return parametersJSON;
	}

	public void setParametersJSON(String parametersJSON) {
		this.parametersJSON = parametersJSON;
	}

	private NxDialogButton getButtonById(String id) {
		return buttons.stream().filter(button -> button.getId().equals(id)).findAny().orElse(null);
	}

	/**
	 * Adding the same enum twice keeps one button. The enum value is passed as both constructor
	 * arguments. The check covers only this method, because the live list from getButtons can be
	 * changed directly.
	 */
	public void addButton(final NxDialogButtonIdEnum buttonId) {
		if (getButtonById(buttonId.value) == null) {
			buttons.add(new NxDialogButton(buttonId.value, buttonId.value));
		}
	}

	public List<NxDialogButton> getButtons() {
		return buttons;
	}

	public void setButtons(List<NxDialogButton> buttons) {
		this.buttons = buttons;
	}

	@Override
	protected NxDialogDTO createDTO() {
		NxDialogBridgeDTO retDTO = new NxDialogBridgeDTO();
		retDTO.setBridgeId(bridgeId);
		retDTO.setParametersJSON(parametersJSON);
		// Each call produces a fresh list of button DTOs, in insertion order, so later changes to
		// buttons do not affect a DTO already built.
		retDTO.setButtons(buttons.stream().map(NxDialogButton::getDTO).collect(Collectors.toList()));
		return retDTO;
	}

}
