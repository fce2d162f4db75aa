/*
 * Names the texts of one dialog, each tied by @CMText to a number inside the text block that
 * @CMResource names. Loading the enum hands the class once to the shared CMResourceMgr, and getId
 * turns any constant into one packed int id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/ConfigDialogRes.xml",
            id=55)
public enum ConfigDialogResId implements BlockTextId {
	@CMText(id=1)
	ConfigDialog_ja,
	@CMText(id=2)
	ConfigDialog_nein,
	@CMText(id=3)
	ConfigDialog_ausrichtung_links,
	@CMText(id=4)
	ConfigDialog_ausrichtung_zentriert,
	@CMText(id=5)
	ConfigDialog_ausrichtung_rechts,
	@CMText(id=6)
	ConfigDialog_spaltentitel,
	@CMText(id=7)
	ConfigDialog_anzeigen,
	@CMText(id=8)
	ConfigDialog_ausrichtung,
	@CMText(id=9)
	ConfigDialog_farbe,
	@CMText(id=10)
	ConfigDialog_Dialogtitel,
	@CMText(id=11)
	ConfigDialog_Dialogmessage,
	@CMText(id=12)
	ConfigDialog_ErrorTitel_NotAllowed,
	@CMText(id=13)
	ConfigDialog_ErrorMsg_NotAllowed,
	@CMText(id=14)
	ConfigDialog_checkbox_spaltenbreiteAutomatisch,
	@CMText(id=15)
	ConfigControlDataController_imageSizeLabel,
	@CMText(id=16)
	ConfigControlDataController_imageSizeDescription,
	@CMText(id=17)
	ConfigControlDataController_missingImageSize,
	@CMText(id=18)
	ConfigDialog_checkbox_spaltenbreiteAutomatisch_tooltip,
	@CMText(id=19)
	ConfigDialog_reset,
	@CMText(id=20)
	ConfigDialog_resolvedFarbe

	;

	static{
		CMResourceMgr.getInstance().init(ConfigDialogResId.class);
	}

	@Override
	public int getId(){
		int lo=0;
		try{
			CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			lo = ta.id();
		}catch (NoSuchFieldException | SecurityException e){
			Logger.APPLICATION.log(e);
		}
		return 0x370000 | (lo & 0xffff);
	}

}
