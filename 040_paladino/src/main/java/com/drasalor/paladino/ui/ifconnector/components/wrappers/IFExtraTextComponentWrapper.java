/*
 * Wraps a typed property in one of two editors chosen by isSearchTextCriteriaList. False gives a
 * VExtraText with ExtraTextPropertyBinder; true gives a VSearchCriteriaExtraText built with the
 * locale and bound by SearchTextCriteriaPropertyBinder. A matching style class on the wrapper
 * tells the two apart.
 */
package com.drasalor.paladino.ui.ifconnector.components.wrappers;

import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.paladino.ui.ifconnector.components.VExtraText;
import com.drasalor.paladino.ui.ifconnector.components.VSearchCriteriaExtraText;
import com.drasalor.paladino.ui.ifconnector.components.binders.ExtraTextPropertyBinder;
import com.drasalor.paladino.ui.ifconnector.components.binders.SearchTextCriteriaPropertyBinder;

import java.util.Locale;

public class IFExtraTextComponentWrapper extends IFComponentWrapper {
	private static final long serialVersionUID = 1L;

	public IFExtraTextComponentWrapper(
			@SuppressWarnings("rawtypes") ITypedPropertyData data,
			boolean isSearchTextCriteriaList, Locale locale) {
		// The choice is made inline because the superclass constructor call has to be the first
		// statement.
		super(
				!isSearchTextCriteriaList
						? new ExtraTextPropertyBinder(new VExtraText(true),
								data)
						: new SearchTextCriteriaPropertyBinder(
								new VSearchCriteriaExtraText(locale), data));
		addClassName(!isSearchTextCriteriaList ? "v-extra-text-wrapper"
				: "v-search-criteria-extra-text-wrapper");
	}

}
