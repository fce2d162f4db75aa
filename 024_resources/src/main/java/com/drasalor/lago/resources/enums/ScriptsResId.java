/*
 * Maps every scripts dialog text to one int resource id. Each constant carries a @CMText text id,
 * and the enum's @CMResource names the XML file and block 224. getId reads the constant's
 * annotation through reflection and puts the block into the high word. The static block hands the
 * enum class to CMResourceMgr when the class is first initialized.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The block id 224 here is repeated as the literal 0xE00000 in getId, which never reads this
 * annotation. Changing one without the other gives ids that point into a different block.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/ScriptsRes.xml", id = 224)
public enum ScriptsResId implements BlockTextId {

	// Dialog
	@CMText(id=1)
	ScriptsDialog_dialogTitle,
	@CMText(id=2)
	ScriptsDialog_dialogMessage,
	@CMText(id=3)
	ScriptsDialog_scriptRadioButton,
	@CMText(id=4)
	ScriptsDialog_scriptsSearchRadioButton,
	@CMText(id=5)
	ScriptsDialog_protocolFolderLabel,
	@CMText(id=6)
	ScriptsDialog_problemFolderLabel,
	@CMText(id=7)
	ScriptsDialog_notActiveCheckBox,
	@CMText(id=8)
	ScriptsDialog_timeDelimiterLabel,
	@CMText(id=9)
	ScriptsDialog_actionLabel,
	@CMText(id=10)
	ScriptsDialog_startButton,
	@CMText(id=11)
	ScriptsDialog_stopButton,
	@CMText(id=12)
	ScriptsDialog_clockLabel,
	@CMText(id=13)
	ScriptsDialog_folderTitle,
	@CMText(id=14)
	ScriptsDialog_scriptTitle,
	@CMText(id=15)
	ScriptsDialog_folderErrorTitle,
	@CMText(id=16)
	ScriptsDialog_folderMsg,
	@CMText(id=17)
	ScriptsDialog_wrongFolder,
	@CMText(id=18)
	ScriptsDialog_missingScript,
	@CMText(id=19)
	ScriptsDialog_missingSearchFolder,
	@CMText(id=20)
	ScriptsDialog_missingProtocolFolder,
	@CMText(id=21)
	ScriptsDialog_missingProblemFolder,

	// Protocol Dialog
	@CMText(id=22)
	ScriptsProtocolDialog_dialogTitle,
	@CMText(id=23)
	ScriptsProtocolDialog_deleteButton,

	// Config Dialog
	@CMText(id=24)
	ScriptsConfigurationDialog_dialogTitle,
	@CMText(id=25)
	ScriptsConfigurationDialog_dialogMessage,
	@CMText(id=26)
	ScriptsConfigurationDialog_protocolFolder,
	@CMText(id=27)
	ScriptsConfigurationDialog_badFolder,
	@CMText(id=28)
	ScriptsConfigurationDialog_scriptFolder,
	@CMText(id=29)
	ScriptsConfigurationDialog_ellipsis,
	@CMText(id=30)
	ScriptsConfigurationDialog_inactiveFrom,
	@CMText(id=31)
	ScriptsConfigurationDialog_inactiveTo,
	@CMText(id=32)
	ScriptsConfigurationDialog_inactiveOclock,
	@CMText(id=33)
	ScriptsConfigurationDialog_close,
	@CMText(id=34)
	ScriptsConfigurationDialog_chooseProtFolder,
	@CMText(id=35)
	ScriptsConfigurationDialog_chooseProtFolderHint,
	@CMText(id=36)
	ScriptsConfigurationDialog_chooseBadFolder,
	@CMText(id=37)
	ScriptsConfigurationDialog_chooseBadFolderHint,
	@CMText(id=38)
	ScriptsConfigurationDialog_chooseScriptFolder,
	@CMText(id=39)
	ScriptsConfigurationDialog_chooseScriptFolderHint,
	@CMText(id=40)
	ScriptsConfigurationDialog_errorError,
	@CMText(id=41)
	ScriptsConfigurationDialog_errorScriptBadEqual,
	@CMText(id=42)
	ScriptsConfiguration_errorStoreSettings,

	// Button Icon
	@CMText(id=43)
	ScriptsDialogAction_tooltiptext,
	@CMText(id=44)
	ScriptsDialogAction_testScript,
	@CMText(id=45)
	ScriptsDialogAction_scriptResult,

	/**
	 * This semicolon closes the constant list so that the static block and getId can follow. New
	 * texts go above it with a new id, for example 46.
	 */
	;

	static {
		// Java builds the enum constants before this static block runs, so the manager receives
		// the class with all 45 constants already in place.
		CMResourceMgr.getInstance().init(ScriptsResId.class);
	}

	/**
	 * Example: ScriptsDialog_missingScript has text id 18, so getId returns 0xE00000 | 0x12 =
	 * 0xE00012. The 0xFFFF mask keeps only 16 bits, so an id of 65537 would wrap to 1 and still
	 * land in block 224.
	 */
	@Override
	public int getId() {
		// Stays 0 when the reflective lookup throws, so getId then returns the bare block value
		// 0xE00000.
		int lo = 0;
		try {
			// Looks up the public static field that backs this constant by its name and reads the
			// id from its annotation, so reordering the constants changes ordinal() but not getId.
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// The exception is logged and not rethrown, so callers get an id and no error.
			Logger.APPLICATION.log(e);
		}
		// resource block (224) in the high word, text id in the low word
		return 0xE00000 | (lo & 0xFFFF);
	}
}
