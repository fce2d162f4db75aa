/*
 * Functional interface for an action called with an optional transfer object; the no-argument call
 * passes null. Option menus derive from getAllOptionMenuIds: it is empty by default, so
 * isOptionMenu is false, and getOptions builds one menu option per id, passing
 * getActionToolTip(id) along with the id.
 */
package com.drasalor.lago.views.common;

import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@FunctionalInterface
public interface IRemoteAction {
	void call(ITransferObject transferObject);

	default void call() {
		call(null);
	}

	default boolean isOptionMenu() {
		return !getAllOptionMenuIds().isEmpty();
	}

	default List<String> getAllOptionMenuIds() {
		return Collections.emptyList();
	}

	default String getActionToolTip(String id) {
		return "";
	}

	default IRemoteAction getAction(String id) {
		return null;
	}

	default List<IMenuOption> getOptions() {
		ArrayList<IMenuOption> ops = new ArrayList<>();
		for (String id : getAllOptionMenuIds()) {
			IMenuOption op = MenuOption.createMenuOption(getActionToolTip(id), id);
			ops.add(op);
		}
		return ops;
	}
}
