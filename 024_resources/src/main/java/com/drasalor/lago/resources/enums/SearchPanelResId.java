/*
 * Maps the search and manage panel texts to int resource ids in block 226. Each constant's @CMText
 * id is fetched through reflection by getId and joined with the block in the high word. The static
 * block passes the enum class to CMResourceMgr when the class is initialized, with all constants
 * already built.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * getId repeats this block id as 0xE20000 instead of reading it, so the two must be changed
 * together.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/SearchPanelRes.xml", id = 226)
public enum SearchPanelResId implements BlockTextId {
	// Tabulatoren
	@CMText(id=1)
	Search,
	@CMText(id=2)
	Manage,

	// Buttons für Suche und Auswahlfelder
	@CMText(id=3)
	SaveSearch,
	@CMText(id=4)
	DelSearch,
	@CMText(id=5)
	Reset,
	@CMText(id=6)
	Add,

	// Tabulatoren
	@CMText(id=7)
	SearchCriteria,

	// ToolTips
	@CMText(id=8)
	SaveSearchTooltip,
	@CMText(id=9)
	DelSearchTooltip,
	@CMText(id=10)
	ResetTooltip,

	// Buttons & Kontextmenü
	@CMText(id=11)
	ManageStdMsg,
	@CMText(id=12)
	ManageTitle,
	@CMText(id=13)
	Load,
	@CMText(id=14)
	Save,
	@CMText(id=15)
	Delete,
	@CMText(id=16)
	Close,

	// Fehlermeldungen & Fragen
	@CMText(id=17)
	Name,
	@CMText(id=18)
	LastSearch,
	@CMText(id=19)
	NextSearch,
	@CMText(id=20)
	AskDel,
	@CMText(id=21)
	IgnoreCaseIsOn,
	@CMText(id=22)
	IgnoreCaseIsOff,
	@CMText(id=23)
	ErrNotUnique,
	@CMText(id=24)
	ErrNameEmpty,
	@CMText(id=25)
	ErrNoSel,
	@CMText(id=26)
	AskUpdateSavedSearch,
	@CMText(id=27)
	IgnoreLettereSize,

	@CMText(id=28)
	LastSearchName,

	// Suche einschränken
	@CMText(id=29)
	Restrict,

	// Fehlermeldungen
	@CMText(id=30)
	ErrCantRestoreCriteria,
	@CMText(id=31)
	ErrNotValidCriteria,
	@CMText(id=32)
	NotAllCriteriaRestored,

	@CMText(id=33)
	CopySearchfoldersDlgText,

	@CMText(id=34)
	DeleteSearchFolder,

	@CMText(id=35)
	GroupTitle_Article_Search,
	@CMText(id=36)
	Label_Article_Current_Search,

	@CMText(id=37)
	CannotDeleteUsedMsg,

	@CMText(id=38)
	GroupTitle_Element_Search,

	/**
	 * Closes the 38 constants. Their ids run 1 to 38 without gaps, so here each id equals its
	 * ordinal plus one.
	 */
	;

	static {
		CMResourceMgr.getInstance().init(SearchPanelResId.class);
	}

	/**
	 * Example: ErrNameEmpty has text id 24, so getId returns 0xE20000 | 0x18 = 0xE20018. An id
	 * over 65535 would be cut to its low 16 bits.
	 */
	@Override
	public int getId() {
		// Stays 0 if reflection throws, giving the bare block 0xE20000.
		int lo = 0;
		try {
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// resource block (226) in the high word, text id in the low word
		return 0xE20000 | (lo & 0xFFFF);
	}
}
