/*
 * Maps each text of resource block 11243 to an enum constant carrying a @CMText number. The static
 * block hands the enum class to CMResourceMgr once, when the class is initialized. getId combines
 * the block number with the constant's own number into one int, reading the number back by
 * reflection on the constant's annotation.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The block number 11243 must match the literal shifted in getId, because only that literal
 * reaches the int that getId returns.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/EditUserFieldRes.xml", id = 11243)
public enum EditUserFieldResId implements BlockTextId {

	/**
	 * Text numbers must stay unique within the block, since two constants with the same number
	 * would get the same getId value.
	 */
	@CMText( id = 1 )
	AdditionalFieldsPresets,
	@CMText( id = 2 )
	AssignmentSettings,
	@CMText( id = 3 )
	ConfirmMsgSavePropTypeDelSubTypes,
	@CMText( id = 4 )
	CreateHeadVariantIfDiffers,
	@CMText( id = 5 )
	EditableCheckbox,
	@CMText( id = 6 )
	EditableInTranslationCheckbox,
	@CMText( id = 7 )
	ErrorMsgTypeNotSpecified,
	@CMText( id = 8 )
	ExportForLagoMobileCheckbox,
	@CMText( id = 9 )
	FieldMandatory,
	@CMText( id = 10 )
	HideDuringExport,
	@CMText( id = 11 )
	IndexableArchive,
	@CMText( id = 12 )
	IndexableCheckbox,
	@CMText( id = 13 )
	LengthEditor,
	@CMText( id = 14 )
	LengthPlain,
	@CMText( id = 15 )
	MainGroup,
	@CMText( id = 16 )
	MandatoryCheckbox,
	@CMText( id = 17 )
	MenuManualValuesCheckbox,
	@CMText( id = 18 )
	MenuMultipleValuesCheckbox,
	@CMText( id = 19 )
	MenuPopup,
	@CMText( id = 20 )
	MenuPreset,
	@CMText( id = 21 )
	NameEditor,
	@CMText( id = 22 )
	NotEmptyCheckbox,
	@CMText( id = 23 )
	PlchCheckbox,
	@CMText( id = 24 )
	PrivilegedCheckbox,
	@CMText( id = 25 )
	PropertyOrdinal,
	@CMText( id = 26 )
	RestrictedPlchUpdCheckbox,
	@CMText( id = 27 )
	RestrictedPlchUpdCheckbox2,
	@CMText( id = 28 )
	ScopePopup,
	@CMText( id = 29 )
	ScriptEditor,
	@CMText( id = 30 )
	TextChunkCheckbox,
	@CMText( id = 31 )
	TypeChangeWarning,
	@CMText( id = 32 )
	TypePopup,
	@CMText( id = 33 )
	Warning,
	;

	static {
		CMResourceMgr.getInstance().init(EditUserFieldResId.class);
	}

	@Override
	public int getId() {
		// Stays 0 when the annotation lookup fails, so getId then returns the block bits alone.
		int id = 0;
		try {
			final CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = ta.id();
		} catch (final NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// MainGroup, number 15: 11243 << 16 is 736821248, and OR 15 gives 736821263. The mask
		// keeps the number inside the low 16 bits.
		return (11243 << 16) | (id & 0xFFFF);
	}
}
