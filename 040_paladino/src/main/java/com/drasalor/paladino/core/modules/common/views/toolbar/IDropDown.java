/*
 * Exposes every menu option of a drop-down control, keyed by a String.
 */
package com.drasalor.paladino.core.modules.common.views.toolbar;

import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;

import java.util.Map;

public interface IDropDown {

	public Map<String, IMenuOption> getAllOptions();
}
