/*
 * Narrows the provider's menu values to the one menu whose items include the criteria's string
 * value.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.model.datasets.MniData;

import java.util.ArrayList;
import java.util.List;

public class MenuItemDataProviderSearchProperty extends SearchProperty {

	public MenuItemDataProviderSearchProperty(SearchCriteria searchCriteria, ISearchDataProvider dataProvider, boolean hasOperator) {
		super(searchCriteria, dataProvider, hasOperator);
	}

	@Override
	public List<?> getValues() {
		ArrayList<MenuItemHelper> menuItemHelpers = new ArrayList<MenuItemHelper>();
		// Every value from the provider must be a MenuItemHelper, or the cast throws
		// ClassCastException.
		for (Object menuItemHelper : super.getValues()) {
			MenuItemHelper mniHelper = (MenuItemHelper) menuItemHelper;
			for (MniData mniData : mniHelper.getMenuItems()) {
				if (mniData.getMnibezc().equals(searchCriteria.stringValue())) {
					menuItemHelpers.add(mniHelper);
					// Stops at the first item whose label equals the criteria value, so the result
					// holds at most one helper.
					return menuItemHelpers;
				}
			}
		}
		// Returns null, not an empty list, when no item matches.
		return null;
	}

}
