/*
 * Lists nine text entries of resource block 0x00F8, numbered 1 to 9 without gaps. The enum
 * registers itself with CMResourceMgr on load, and getId folds the block and text numbers into one
 * int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/TableEditorTasksRes.xml", id = 0X00F8)
public enum TableEditorTasksResId  implements  BlockTextId  {
	@CMText(id = 1) CombineDialogTitle,
	@CMText(id = 2) CombineDialogMessage,
	@CMText(id = 3) SetSizeDialogTitle,
	@CMText(id = 4) SetSizeDialogMessage,
	@CMText(id = 5) CombineDialogErrorMessage,	   
	@CMText(id = 6) PopulatePlaceholderDialogTitle,
	@CMText(id = 7) PopulatePlaceholderDialogHorizontalMsg,
	@CMText(id = 8) PopulatePlaceholderDialogVerticalMsg,
	@CMText(id = 9) PopulatePlaceholderDialogErrMsg;

	static {
		CMResourceMgr.getInstance().init(TableEditorTasksResId.class);
	}

	public int	getId() {
		int lo= 0;
		try {
			CMText ta= getClass().getField(name()).getAnnotation(CMText.class);
			lo= ta.id(); 
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// PopulatePlaceholderDialogErrMsg (id 9) produces 0x00F80009. If the field lookup throws,
		// the exception is logged and 0x00F80000 comes back.
		return (0xF8 << 16) | (lo & 0xFFFF);
	}
}
