/*
 * Names the texts of the text and story editors, their placeholder groups, table dimension inputs,
 * reference labels and web confirmation dialogs under block 257. Each constant's @CMText number
 * forms the low half of its id and block 257 forms the high half. getId recovers the number at
 * runtime by reflection on the constant's own field, and the static block gives the class to
 * CMResourceMgr once, at initialization.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Block 257 must match the 0x101 hard-coded in getId's return; neither value is derived from the
 * other.
 */
@CMResource( path = "/com/drasalor/lago/resources/xml/TextViewRes.xml", id = 257 )
public enum TextViewResId implements BlockTextId {

	@CMText( id=1 ) TextEditor_addTableAction,
	@CMText( id=2 ) TextView_noTextOrTableFound,
	@CMText( id=3 ) TextView_revokeTableChanges,
	@CMText( id=4 ) TextView_SaveChanges,
	@CMText( id=5 ) TextView_Name,
	@CMText( id=6 ) TextEditor_f2Hint,

	@CMText( id=7 ) StoryEditor_EmbeddedObjNoDeleteMsg,
	@CMText( id=8 ) StoryEditor_EmbeddedObjDummyString,
	@CMText( id=9 ) StoryEditor_EmbeddedTableDummyString,
	@CMText( id=10 ) STORY_EDITOR_OBJ_VERSDIFF,
	@CMText( id=11 ) EDIT_MODE,
	@CMText( id=12 ) PASTE_MODE,
	@CMText( id=13 ) SWITCH_MODE,
	@CMText( id=14 ) PASTE_MODE_STORY_INSERT_WARNING,
	@CMText( id=15 ) Error_BlobEntryNotFound,
	@CMText( id=16 ) Error_ComponentEntryNotFound,
	@CMText( id=17 ) Error_UnsupportedComponentType,

	/**
	 * Local id 18 is unused. Because ids come from the annotation and not from position, the gap
	 * does not shift Error_InvalidComponentKey or any later constant.
	 */
	@CMText( id=19 ) Error_InvalidComponentKey,
	@CMText( id=20 ) Error_InvalidVariantKey,
	@CMText( id=21 ) Message_NoData,
	@CMText( id=22 ) Label_CurrentVersion,
	@CMText( id=23 ) Label_Version,
	
	@CMText( id=24 ) Error_LoadingComponent,
	@CMText( id=25 ) Error_InvalidStory,
	@CMText( id=26 ) Error_NoData,
	@CMText( id=27 ) Label_CharStyles, 
	@CMText( id=28 ) Label_ParagraphStyles,
	@CMText( id=29 ) Error_NoLayoutVersion,
	@CMText( id=30 ) Label_ProjectPlaceholders,
	@CMText( id=31 ) Label_VariantPlaceholders,
	@CMText( id=32 ) Label_DocumentPlaceholders,
	@CMText( id=33 ) Label_PagePlaceholders,
	@CMText( id=34 ) Label_ElementPlaceholders,
	@CMText( id=35 ) Label_ArticlePlaceholders,
	@CMText( id=36 ) Error_NotPlaceholder,
	@CMText( id=37 ) Label_Undo,
	@CMText( id=38 ) Label_Redo,
	@CMText( id=39 ) Label_VariantTypePlaceholders,

	@CMText( id=40 ) Label_Rows,	
	@CMText( id=41 ) Label_Columns,
	@CMText( id=42 ) Dimension_RangeText,
	@CMText( id=43 ) Dimension_MinimumText,
	
	@CMText( id=44 ) StoryEditor_EmbeddedTextDummyString,
	
	@CMText( id=45 ) Label_Context,
	
	@CMText( id=46 ) Label_StorySelection,
	
	@CMText( id=47 ) Error_NoUserName,
	
	@CMText( id=48 ) Error_ElementNotFound,
	@CMText( id=49 ) Error_InvalidLayoutVersion,

	@CMText( id=50 ) Label_PriceNo,
	
	@CMText( id=51 ) Label_Reference_Row,
	@CMText( id=52 ) Label_Reference_Column,
	@CMText( id=53 ) Label_RowNo,
	@CMText( id=54 ) Label_ColumnNo,
	@CMText( id=55 ) Label_Reference_Row_ArtNr,
	@CMText( id=56 ) Label_Reference_Col_ArtNr,
	
	@CMText( id=57 ) WebText_CloseViewConfirmation,
	@CMText( id=58 ) WebText_ReloadViewConfirmation,
	
	@CMText( id=59 ) WebText_ConfirmTableResizeCaption,
	@CMText( id=60 ) WebText_ConfirmTableResizeMessage,
	
	@CMText( id=61 ) WebText_QuestionSynchLocalContent,
	@CMText( id=62 ) SynchLocalContentIsNotAllowed,

	@CMText( id=63 ) CreateTextWithAI,
	@CMText( id=64 ) TranslateTextWithAI,
	@CMText( id=65 ) DeeplApiKeyNotSet,	

	;

	static {
		CMResourceMgr.getInstance().init(TextViewResId.class);
	}
	
	public int getId() {
		int lo = 0;
		try {
			// name() matches the public static field that each enum constant is, so the lookup
			// finds the field that carries the @CMText annotation.
			final Field field = this.getClass().getField(this.name());
			final CMText ta = field.getAnnotation(CMText.class);
			lo = ta.id();
		} catch (final NoSuchFieldException nsfe) {
			Logger.APPLICATION.log(nsfe);
		} catch (final SecurityException se) {
			Logger.APPLICATION.log(se);
		}
		// Label_Undo, id 37 = 0x25, gives (0x101 << 16) | 0x25 = 0x1010025 = 16842789. On a logged
		// NoSuchFieldException or SecurityException, lo stays 0 and the result is the bare block
		// value 0x1010000.
		return 0x101 << 16 | lo & 0xFFFF;		
	}
}
