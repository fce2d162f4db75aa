package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Block id 234 is 0xea. Keep it equal to the value that getId shifts left by 16.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/SettingsDlgRes.xml", id = 234)
public enum SettingsDlgResId implements BlockTextId {

	// ID offset: 0xea0000

	/**
	 * Target variant:
	 * <p>
	 * (SettingsDialog.lblTargetVariant.caption)
	 */
	@CMText (id = 1)
	TargetVariants,

	/**
	 * Component type:
	 * <p>
	 * (SettingsDialog.lblComponentType.caption): Selection of the component type that
	 *  masks of this component type are looking for.
	 */
	@CMText (id = 2)
	ComponentTypeSelection,

	/**
	 * Element selection:
	 * <p>
	 * (SettingsDialog.lblElementSelection.caption)
	 */
	@CMText (id = 3)
	ElementSelection,

	/**
	 * Error loading variants!
	 * <p>
	 * (SettingsDialog.msgCouldntLoadCatVariants.text)
	 */
	@CMText (id = 4)
	Error_LoadVariants,

	/**
	 * Existing components:
	 */
	@CMText (id = 5)
	ExsistingComponents,

	/**
	 * All elements
	 * <p>
	 * (SettingsDialog.rbCatalogElements.text)
	 */
	@CMText (id = 6)
	AllElements,

	/**
	 * Selected elements
	 * <p>
	 * (SettingsDialog.rbSelectedElements.text)
	 */
	@CMText (id = 7)
	SelectedElements,

	/**
	 * Don't change (switch off) existing components of respective component type
	 * <p>
	 * (SettingsDialog.rbRemainChoice.text)
	 */
	@CMText (id = 8)
	DontChange,

	/**
	 * Assign settings to existing components of respective component type, overwrite settings
	 * <p>
	 * (SettingsDialog.rbDeleteChoice.text)
	 */
	@CMText (id = 9)
	Overwrite,

	/**
	 * Catalog variant settings
	 * <p>
	 * (VariantSettingsDialog.dialogTitle)
	 */
	@CMText (id = 10)
	VariantDialog_Title,

	/**
	 * Complete functional settings
	 * <p>
	 * (SettingsDialog.dialogTitle)
	 */
	@CMText (id = 11)
	SettingsDialog_Title,

	/**
	 * The settings will be saved unconditionally as catalog variant settings.
	 * <p>
	 * (VariantSettingsDialog.lblMessage.text)
	 */
	@CMText (id = 12)
	VariantDialog_StdMessage,

	/**
	 * Settings will be applied to catalog variant and to selected elements.
	 * <p>
	 * (SettingsDialog.lblMessage.text)
	 */
	@CMText (id = 13)
	SettingsDialog_StdMsg;


	static {
		// Init resource texts
		CMResourceMgr.getInstance().init(SettingsDlgResId.class);
	};


	@Override
	public int getId() {
		int lo = 0;
		try {
			final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// Lookup failures are only logged, and the method still returns 0xea0000.
			Logger.APPLICATION.log(e);
		}
		return 0xea << 16 | lo & 0xffff;
	}

}
