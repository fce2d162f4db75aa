package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Block id 233 is 0xe9, matching the shift in getId.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/SetSizeRes.xml", id = 233)
public enum SetSizeResId implements BlockTextId {

	// ID offset: 0xe90000 + 1

	/**
	 * Rows
	 * <p>
	 * (SetSizeDlg.lblRows.text)
	 */
	@CMText (id = 1)
	Rows,

	/**
	 * Columns
	 * <p>
	 * (SetSizeDlg.lblCols.text)
	 */
	@CMText (id = 2)
	Columns,

	/**
	 * Rows must be an integer
	 * <p>
	 * (SetSizeDlg.msgInvalidRows)
	 */
	@CMText (id = 3)
	InvalidRows,

	/**
	 * Columns must be an integer
	 * <p>
	 * (SetSizeDlg.msgInvalidCols)
	 */
	@CMText (id = 4)
	InvalidColumns;


	static {
		// Init resource texts
		CMResourceMgr.getInstance().init(SetSizeResId.class);
	};


	/**
	 * InvalidColumns (id 4) yields 0xe90004. A lookup failure is logged and 0xe90000 is returned.
	 */
	@Override
	public int getId() {
		int lo = 0;
		try {
			final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		return 0xe9 << 16 | lo & 0xffff;
	}

}
