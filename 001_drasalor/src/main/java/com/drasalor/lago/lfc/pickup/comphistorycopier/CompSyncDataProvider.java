/*
 * Supplies the database reads that CompHistoryCopier needs through SQLAccess cursors from the
 * inherited cursor factory. It keeps a per-instance map from element key to catalog key, so
 * repeated getCatalogOfElement calls for one element query the element row only once.
 */
package com.drasalor.lago.lfc.pickup.comphistorycopier;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KomhData;
import com.drasalor.lago.model.datasets.ProData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompSyncDataProvider extends LFCUncheckedDataSetLoader implements ICompSyncDataProvider {

	/**
	 * Entries are added and never removed for the life of the provider.
	 */
	private Map<Integer, KatKeyObj> map_prokeyi_katkeyi = new HashMap<Integer, KatKeyObj>();

	public CompSyncDataProvider(CMCursorFactory cursorFactory) {
		super(cursorFactory);
	}

	@Override
	public List<KomhData> loadComponentHistory(KomKeyObj cmpKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// Rows come back sorted by version number in ascending order.
			String cmd = "SELECT %A FROM komh WHERE komhkeyi = :1 AND komhkavkeyi = :2  ORDER BY komhvnrs";
			cmd = DataHandler.parseSQL(new KomhData(), cmd);
			sqlAcc.compile(cmd);
			// Binding is zero-based: index 0 fills :1 with the component key and index 1 fills :2
			// with the variant key.
			sqlAcc.bind(0, cmpKey.getKomkeyi());
			sqlAcc.bind(1, cmpKey.getKomkavkeyi());
			sqlAcc.execute();

			List<KomhData> compHistory = new ArrayList<KomhData>();
			KomhData komhData = new KomhData();
			while (DataHandler.fetchRow(komhData, sqlAcc, null)) {
				compHistory.add(komhData);
				// fetchRow fills the object passed to it, so each row needs a new KomhData;
				// reusing one would leave the list holding a single object many times.
				komhData = new KomhData();
			}
			return compHistory;
		}
	}

	@Override
	public KatKeyObj getCatalogOfElement(int prokeyi) throws ComoException {
		// A cursor is opened even when the cache already holds the key, and try-with-resources
		// closes it in both cases.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			KatKeyObj katKey = map_prokeyi_katkeyi.get(prokeyi);
			if (katKey == null) {
				ElementLoader eleLoader = new ElementLoader(sqlAcc);
				ProData proData = eleLoader.getElementRow(prokeyi);
				katKey = new KatKeyObj(proData.getProkatkeyi());
				map_prokeyi_katkeyi.put(prokeyi, katKey);
			}
			return katKey;
		}
	}

	@Override
	public void saveHistory(List<KomhData> newTargetHistory) {
		//NOT IMPLEMENTED YET
	}

	@Override
	public void saveComponent(KomData targetCmp) {
		//NOT IMPLEMENTED YET!
	}

}
