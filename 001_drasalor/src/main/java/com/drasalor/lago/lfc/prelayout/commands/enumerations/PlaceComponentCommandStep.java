/*
 * Numbered steps of a place-component command; fromId turns a stored number back into its constant
 * by scanning all values.
 */
package com.drasalor.lago.lfc.prelayout.commands.enumerations;

public enum PlaceComponentCommandStep {

	UNDEFINED(0), ALL(1), UPDATE_COMPONENT_POSITION(2);

	// ###############################################################################
	// Instanz
	// ###############################################################################

	private int stepId;

	private PlaceComponentCommandStep(int stepId) {
		this.stepId = stepId;
	}

	// ###############################################################################
	// statische Methoden
	// ###############################################################################

	public static PlaceComponentCommandStep fromId(int stepId) {
		for (PlaceComponentCommandStep pccs : PlaceComponentCommandStep.values()) {
			if (pccs.stepId == stepId) {
				return pccs;
			}
		}
		// An unknown id gives null: fromId(3) returns null, while fromId(2) returns
		// UPDATE_COMPONENT_POSITION.
		return null;
	}
}
