/*
 * Exposes the property-editor groups that a bridge group has built.
 */
package com.drasalor.lago.lfc.interaction.assembly.modes.common;

import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;

import java.util.List;

public interface IBridgeGroup {

	List<PropertiesGroup> getPropertiesGroups();
}
