/*
 * A popup option for "no menu": its data is 0, which is the value EditUserFieldDataProviderLfc and
 * MenuCheckerAdapter treat as no menu, and its text is the DeleteModeNone resource looked up on
 * each getText call.
 */
package com.drasalor.lago.lfc.interaction.admin.userfield;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.EditImportConfigResId;

public class MenuIntValueNone implements IPropertyOption<Integer> {
	public static final Integer MENU_VALUE_NONE = 0;
	
	private final ResourceMgr resMgr;
	
	public MenuIntValueNone(ResourceMgr resMgr) {
		this.resMgr = resMgr;
	}
	
	@Override
	public String getText() {
		return resMgr.getText(EditImportConfigResId.DeleteModeNone);
	}
	
	@Override
	public Integer getData() {
		return MENU_VALUE_NONE;
	}
	
}
