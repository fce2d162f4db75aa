package com.drasalor.lago.lfc.interaction.corrdocview.bridge;

/**
 * What the bridge of the correction document view shows.
 */
public enum CorrDocBridgeMode {
	ELEMENTS,
	COMPONENTS,
	ELEMENT_RATINGS
}
