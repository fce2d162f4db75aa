/*
 * Carries a dialog's transport state extended with its buttons, a bridge id and a parameter
 * payload kept as a JSON string; it only stores and returns these values, adding no checks or
 * conversion.
 */
package com.drasalor.netix.component.dialog.transport.state;

import com.drasalor.netix.component.dialog.transport.data.NxDialogButtonDTO;

import java.util.List;

public class NxDialogBridgeDTO extends NxDialogDTO {

    private List<NxDialogButtonDTO> buttons;
	private String bridgeId;
	private String parametersJSON;

	public List<NxDialogButtonDTO> getButtons() {
		return buttons;
	}

	public void setButtons(List<NxDialogButtonDTO> buttons) {
		this.buttons = buttons;
	}

	public String getBridgeId() {
		return bridgeId;
	}

	public void setBridgeId(String bridgeId) {
		this.bridgeId = bridgeId;
	}

	public String getParametersJSON() {
		return parametersJSON;
	}

	public void setParametersJSON(String parametersJSON) {
		this.parametersJSON = parametersJSON;
	}

}
