/*
 * Reads and rewrites the ordered list of sub-catalog keys assigned to a catalog, kept as rows in
 * the kco table under the parent catalog's key.
 */
package com.drasalor.lago.lfc.catalog;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KcoData;

import java.util.ArrayList;
import java.util.List;

public class CatalogAssignment {
	private SQLAccess sqlAcc = null;

	public CatalogAssignment(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Erzeugt ein Array mit (komprimierten) Katalogschlüsseln
	 * 
	 * @throws ComoException
	 */
	public KatKeyObj[] getForCatalog(KatKeyObj key) throws ComoException {
		// Rows come back sorted by kconums, so the array keeps the order in which setForCatalog
		// wrote them; with no rows the result is an empty array.
		String cmd = "SELECT %A FROM %T WHERE kcokatkeyi = " + key.getKatkeyi()
				+ " ORDER BY kconums";
		sqlAcc.compile(DataHandler.parseSQL(new KcoData(), cmd, null, null,
				true, -1));

		sqlAcc.execute();
		List<KcoData> kcoList = new ArrayList<KcoData>();
		while (sqlAcc.fetch()) {
			KcoData kcoData = new KcoData();
			DataHandler.getRow(kcoData, sqlAcc, 0);
			kcoList.add(kcoData);
		}
		KatKeyObj[] arr = new KatKeyObj[kcoList.size()];
		for (int i = 0; i < kcoList.size(); i++)
			arr[i] = new KatKeyObj(kcoList.get(i).getKcosubkeyi());
		return arr;
	}

	/**
	 * Speichert ein Array mit Katalogschlüsseln (komprimiert) als Referenz
	 * für einen Katalog ab
	 * 
	 * @throws ComoException
	 */
	public void setForCatalog(KatKeyObj key, KatKeyObj[] assignedCats)
			throws ComoException {
		// Replace-all: every existing assignment of this catalog is deleted before the new ones
		// are inserted, so an empty array clears them.
		String cmd = "DELETE FROM kco WHERE kcokatkeyi = " + key.getKatkeyi();
		sqlAcc.compile(cmd);
		sqlAcc.execute();
		for (int i = 0; i < assignedCats.length; ++i) {
			KcoData kcoData = new KcoData();
			kcoData.setKcokatkeyi(key.getKatkeyi());
			kcoData.setKcosubkeyi(assignedCats[i].getKatkeyi());
			// The array index becomes the stored position, e.g. the third entry gets kconums 2,
			// which getForCatalog sorts by.
			kcoData.setKconums((short) i);

			DataHandler.insRow(kcoData, sqlAcc, false);
		}
	}
}
