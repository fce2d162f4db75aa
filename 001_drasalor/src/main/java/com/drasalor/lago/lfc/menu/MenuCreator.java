/*
 * Inserts the given menu data as a row through DataHandler.insRow and then builds the key object
 * from that same MnuData after the insert.
 */
package com.drasalor.lago.lfc.menu;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;

/**
 * 
 *         This class creates menus.
 * 
 */
public class MenuCreator {

	public static MnuKeyObj createMenu(SQLAccess acc, MnuData data) throws ComoException {
		DataHandler.insRow(data, acc, true);
		return data.createKeyObj();
	}
}
