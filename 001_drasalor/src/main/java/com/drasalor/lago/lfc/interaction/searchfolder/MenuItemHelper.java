/*
 * Holds one menu together with its list of menu items.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuData;

import java.util.List;

public class MenuItemHelper {

	private MnuData menu;
	private List<MniData> menuItems;

	public MnuData getMenu() {
		return menu;
	}

	public void setMenu(MnuData menu) {
		this.menu = menu;
	}

	public List<MniData> getMenuItems() {
		return menuItems;
	}

	public void setMenuItem(List<MniData> menuItem) {
		this.menuItems = menuItem;
	}

	/**
	 * The item list starts unset, so setMenuItem must supply a list before this is called.
	 */
	public void addMenuItem(MniData mniData) {
		this.menuItems.add(mniData);
	}

}
