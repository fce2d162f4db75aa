/*
 * Collects texts for the text view, the cell alignment dialog, the text editor and the move-cells
 * dialog under block 256, grouped by name prefix. getId reflects on the constant's field to read
 * its @CMText number and places 0x100 in the upper 16 bits. Every id produced here therefore lies
 * between 0x1000000 and 0x100FFFF.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource( path = "/com/drasalor/lago/resources/xml/TextRes.xml", id = 256 )
public enum TextResId implements BlockTextId {

	@CMText( id=1 ) TextView_coreText,
	@CMText( id=2 ) TextView_coreTextTooltip,
	@CMText( id=3 ) TextView_htmlText,
	@CMText( id=4 ) TextView_htmlTextTooltip,
	@CMText( id=5 ) TextView_paraStyleTooltip,
	@CMText( id=6 ) TextView_charStyleTooltip,
	
	@CMText( id=7 ) TextView_errInsertPlch,	

	@CMText( id=8 ) CellAlignmentDlg_title,
	@CMText( id=9 ) CellAlignmentDlg_info,
	@CMText( id=10 ) CellAlignmentDlg_vertical,
	@CMText( id=11 ) CellAlignmentDlg_horizontal,
	
	@CMText( id=12 ) TextEditor_NoReplacePlaceholder,
	
	@CMText( id=13 ) MoveSelectedCellsDlg_title,
	@CMText( id=14 ) MoveSelectedCellsDlg_info,
	
	@CMText( id=15 ) MoveSelectedCellsDlg_replace,
	@CMText( id=16 ) MoveSelectedCellsDlg_swap,

	;

	static {
		CMResourceMgr.getInstance().init(TextResId.class);
	}
	
	public int getId() {
		int lo = 0;
		try {
			final Field field = this.getClass().getField(this.name());
			final CMText ta = field.getAnnotation(CMText.class);
			lo = ta.id();
		} catch (final NoSuchFieldException nsfe) {
			Logger.APPLICATION.log(nsfe);
		} catch (final SecurityException se) {
			Logger.APPLICATION.log(se);
		}
		// MoveSelectedCellsDlg_swap, id 16 = 0x10, gives 0x1000010 = 16777232. Blocks up to 0x7FFF
		// keep the shifted result positive.
		return 0x100 << 16 | lo & 0xFFFF;		
	}
}
