package com.drasalor.paladino.core.modules.common.views.toolbar;

import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.paladino.core.modules.common.views.controls.ButtonData;

import java.util.Collections;
import java.util.List;

public interface IControlInnerContent {
	/**
	 * @return the value of this child, or <code>null</code> if nothing has been chosen
	 */
	List<String> getData();

	/**
	 * @param data - the value for child
	 */
	void setData(List<String> data);

	void addListener(IContentListener contentListener);

	public void add(Object read);

	public void remove(Object read);

	String getId();

	void setItemEnabled(Object id, boolean enabled);

	void setItemVisible(Object id, boolean visible);

	/**
	 * Groups that don't override this report STANDARD.
	 */
	default IMenuOption.MenuOptionType getGroupType() {
		return IMenuOption.MenuOptionType.STANDARD;
	}

	/**
	 * By default this returns an immutable empty list, never null.
	 */
	default List<ButtonData> getOptions() { return Collections.emptyList(); }

	interface IContentListener {

		void valueChanged();
	}

}
