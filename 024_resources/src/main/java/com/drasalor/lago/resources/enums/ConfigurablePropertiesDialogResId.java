/*
 * Lists texts as enum constants, each bound by @CMText to a number in the block that @CMResource
 * sets. The static block registers the enum with CMResourceMgr when the class is first
 * initialized, and getId packs a constant's number with the block prefix into one int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/ConfigurablePropertiesDialogRes.xml",
            id=299)
public enum ConfigurablePropertiesDialogResId implements BlockTextId {
	@CMText(id=1)
	DeleteConfigurationDialog_Message,
	@CMText(id=2)
	SaveConfigurationDialog_Warning_ConfigAlreadyExists,
	@CMText(id=3)
	SaveConfigurationDialog_Message,
	@CMText(id=4)
	SaveConfigurationDialog_Field_SaveForAllUsers,
	@CMText(id=5)
	SaveConfigurationDialog_Title,
	@CMText(id=6)
	SaveConfigurationDialog_Field_ConfigName,
	@CMText(id=7)
	ConfigurableDialog_NameExtensionGlobal,
	@CMText(id=8)
	ConfigurableDialog_TabTitle,
	@CMText(id=9)
	ConfigurableDialog_Button_Save,
	@CMText(id=10)
	ConfigurableDialog_Button_Delete,
	@CMText(id=11)
	ConfigurableDialog_Field_ConfigName,
	@CMText(id=12)
	ConfigurableDialog_DefaultConfigName,
	@CMText(id=13)
	ConfigurableDialog_DefaultTabTitle,
	@CMText(id=14)
	ConfigurableDialog_SectionTitle_Global,
	@CMText(id=15)
	ConfigurableDialog_SectionTitle_Config,
	@CMText(id=16)
	SaveConfigurationDialog_Name_Exists

	;

	static{
		CMResourceMgr.getInstance().init(ConfigurablePropertiesDialogResId.class);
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
		// The prefix 0x12b0000 is 299 shifted left by 16 bits, the same number as the @CMResource
		// id. Masking lo with 0xffff keeps the text id in the low 16 bits, below that prefix.
		// Example: SaveConfigurationDialog_Name_Exists, id 16, gives 0x12b0010.
		return 0x12b0000 | (lo & 0xffff);
	}

}
