/*
 * Each constant names one text in the XML resource given by the class annotation, and its CMText
 * id is that text's number there. The ids run from 1 to 35 without gaps. getId reads a constant's
 * CMText id by reflection and returns one int, with the resource id 273 in the upper 16 bits and
 * the text id in the lower 16. The static block passes the class to the shared CMResourceMgr
 * instance once, when the enum is first initialized, and this happens after all constants exist.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The class contains each data and ID reference of the associated XML Document.
 */

@CMResource(path="/com/drasalor/lago/resources/xml/ViewsRes.xml", id=273)
public enum ViewsResId implements BlockTextId {
	
	@CMText(id=1)
	LightTableView_ComponentsTab,
	
	@CMText(id=2)
	LightTableView_RemoveFromPool,
	
	@CMText(id=3)
	LightTableView_UpdateFilesErrorTitle,
	
	@CMText(id=4)
	LightTableView_UpdateFilesErrorMsg,
	
	@CMText(id=5)
	LightTableView_UpdateSelectionTitle,
	
	@CMText(id=6)
	LightTableView_UpdateSelectionMsg,
	
	@CMText(id=7)
	LightTableView_of,
	
	@CMText(id=8)
	LightTableView_objects,
	
	@CMText(id=9)
	LightTableView_LogosTab,
	
	@CMText(id=10)
	LightTableView_TemplatesTab,
	
	@CMText(id=11)
	LightTableView_AssignToPool,
	
	@CMText(id=12)
	LightTableView_searchError,
	
	@CMText(id=13)
	LightTableView_tooManyResults,
	
	@CMText(id=14)
	LightTableView_restrictedToEmptySet,
	
	@CMText(id=15)
	Assets,
	
	@CMText(id=16)
	ShowSimpleList,
	
	@CMText(id=17)
	ShowSimpleListWithPreview,
	
	@CMText(id=18)
	ShowPreviews,
	
	@CMText(id=19)
	LightTableView_MasterPagesTab,
	
	@CMText(id=20)
	DownloadOrders,
	
	@CMText(id=21)
	OrderList,
	
	@CMText(id=22)
	Article,
	
	@CMText(id=23)
	ShoppingCart,
	
	@CMText(id=24)
	OrderActionTooltip,
	
	@CMText(id=25)
	TableStatusBarText,
	
	@CMText(id=26)
	SortingTooltip,
	
	@CMText(id=27)
	SortingLabelText,
	
	@CMText(id=28)
	SortingAscendingText,
	
	@CMText(id=29)
	SortingDescendingText,
	
	@CMText(id=30)
	Documents,
	
	@CMText(id=31)
	Article_tooManyResults,
	
	@CMText(id=32)
	Warning,
	
	@CMText(id=33)
	ViewEmpty,
	
	@CMText(id=34)
	SelectingAllMessage,
	
	/**
	 * 35 is the highest text id here, far below the 65535 that the 0xFFFF mask in getId keeps.
	 */
	@CMText(id=35)
	Element_tooManyResults;
	
	
	static {
		CMResourceMgr.getInstance().init(ViewsResId.class);
	}
	
	/**
	 * Combines the resource id of this class with the text id of the constant.
	 */
	@Override
	public int getId() {
		int textId = 0;
		try{
			// Each enum constant is a public static field named after the constant, so the
			// constant's name finds the field that carries the annotation.
			java.lang.reflect.Field field = this.getClass().getField(this.name());
			CMText text = field.getAnnotation(CMText.class);
			textId = text.id();
		}
		catch(NoSuchFieldException | SecurityException e) {
			// The error is only logged. textId keeps its default of 0, so the result is 273 << 16
			// alone.
			Logger.APPLICATION.log(e);
		}
		
		// For Element_tooManyResults, 273 << 16 is 0x01110000. OR with 35 (0x23) gives 0x01110023,
		// which is 17891363.
		int result = //273 => default Resource-Id of this Class
				(273 << 16) |
				 (textId & 0xFFFF);

		return result;
	}

}
