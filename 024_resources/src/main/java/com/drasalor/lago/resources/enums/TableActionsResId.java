/*
 * Declares the text entries of resource block 0x00F7, bound through @CMResource to its XML file
 * and registered with CMResourceMgr once the enum loads. getId reads each constant's @CMText
 * number through reflection and packs it below the block number into one int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/TableActionsRes.xml", id = 0X00F7)
public enum TableActionsResId implements BlockTextId {
	/**
	 * Numbers begin at 3 and leave out every third value from 7 to 43, then run from 44 to 50
	 * without gaps. Since getId takes them from the annotation, the gaps cause no harm, and
	 * reordering constants changes no id.
	 */
	@CMText(id = 3) AddTableAction_tooltip,
	@CMText(id = 4) ConvertPlaceholderToPlaintextAction_tooltip,
	@CMText(id = 5) Table_size_text,
	@CMText(id = 6) Table_size_tooltiptext,
	@CMText(id = 8) Table_insert_row_text,
	@CMText(id = 9) Table_insert_row_tooltiptext,
	@CMText(id = 11) Table_remove_row_text,
	@CMText(id = 12) Table_remove_row_tooltiptext,
	@CMText(id = 14) Table_insert_col_text,
	@CMText(id = 15) Table_insert_col_tooltiptext,
	@CMText(id = 17) Table_remove_col_text,
	@CMText(id = 18) Table_remove_col_tooltiptext,
	@CMText(id = 20) Table_move_up_text,
	@CMText(id = 21) Table_move_up_tooltiptext,
	@CMText(id = 23) Table_move_down_text,
	@CMText(id = 24) Table_move_down_tooltiptext,
	@CMText(id = 26) Table_move_left_text,
	@CMText(id = 27) Table_move_left_tooltiptext,
	@CMText(id = 29) Table_move_right_text,
	@CMText(id = 30) Table_move_right_tooltiptext,
	@CMText(id = 32) Table_combine_text,
	@CMText(id = 33) Table_combine_tooltiptext,
	@CMText(id = 35) Table_split_text,
	@CMText(id = 36) Table_split_tooltiptext,
	@CMText(id = 38) Table_delete_content_text,
	@CMText(id = 39) Table_delete_content_tooltiptext,
	@CMText(id = 41) Table_set_properties_text,
	@CMText(id = 42) Table_set_properties_tooltiptext,
	@CMText(id = 44) Insert_color_list_text,
	@CMText(id = 45) Insert_color_list_tooltiptext,
	@CMText(id = 46) Delete_table_tooltiptext,
	@CMText(id = 47) Table_populate_placeholder_horizontally_tooltiptext,
	@CMText(id = 48) Table_populate_placeholder_vertically_tooltiptext,
	@CMText(id = 49) Table_show_exploded_tooltiptext,
	@CMText(id = 50) Table_export_to_excel_tooltiptext;

	static {
		CMResourceMgr.getInstance().init(TableActionsResId.class);
	}
	
	public int	getId() {
		int lo= 0;
		try {
			CMText ta= getClass().getField(name()).getAnnotation(CMText.class);
			lo= ta.id(); 
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// Table_export_to_excel_tooltiptext (id 50 = 0x32) yields 0x00F70032. A number above
		// 0xFFFF would lose its upper bits to the mask.
		return (0xF7 << 16) | (lo & 0xFFFF);
	}
}
