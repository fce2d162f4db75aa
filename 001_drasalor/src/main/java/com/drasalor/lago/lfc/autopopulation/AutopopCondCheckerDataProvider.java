/*
 * Loads the variant and numbering data the condition checker needs, running each query on its own
 * cursor from the inherited cursor factory, which try-with-resources closes, and caches single
 * data-set loads per key for the life of the instance.
 */
package com.drasalor.lago.lfc.autopopulation;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * This class provides a cached data provider for this business logic.
 * 
 * Internal is a Map of DataSets to save the values of {@link #load(DataSetKey)} in maps.
 * This prevents re-loading the same DataSets multiple times.
 * 
 */
public class AutopopCondCheckerDataProvider extends LFCUncheckedDataSetLoader
		implements IAutopopCondCheckerDataProvider {

	private Map<DataSetKey, DataSet> cache = new HashMap<>();

	public AutopopCondCheckerDataProvider(CMCursorFactory cursorFactory) {
		super(cursorFactory);
	}

	@Override
	public List<KavData> loadAllVariants(KatKeyObj projectKey) throws ComoException {
		// A ComoException from opening the cursor or from the loader is logged and rethrown
		// unchecked, so callers get a RuntimeException.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			CatalogVariantLoader kavLoader = new CatalogVariantLoader(sqlAcc);
			// Arrays.asList returns a fixed-size list backed by the loader's array, so callers
			// cannot add or remove entries.
			return Arrays.asList(kavLoader.getAllVariants(projectKey));
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<ProKeyObj> loadAllVariants(int elementKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ElementLoader eleLoader = new ElementLoader(sqlAcc);
			return Arrays.asList(eleLoader.getAllElementVariants(elementKey));
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public int getFirstFreeWP(KatKeyObj projectKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// The next free number is one above the highest doksnli in the project, so a maximum
			// of 12 yields 13.
			String cmd = "SELECT MAX( doksnli ) FROM dok WHERE dokkatkeyi =:1";
			sqlAcc.compile(cmd);
			// Index 0 binds the first placeholder, :1.
			sqlAcc.bind(0, projectKey.getKatkeyi());
			sqlAcc.execute();
			sqlAcc.fetch();
			int lastDoksnli = sqlAcc.getLongValue(0);
			return lastDoksnli + 1;
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Note that this returns always the same cached DataSet instance for a given
	 * DataSetKey.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T extends DataSet> T load(DataSetKey key) throws RuntimeException {

		// Lookup depends on the key type's equals and hashCode; a null result is stored but reads
		// as a miss, so such keys go to the database again on every call.
		T dataSet = (T) cache.get(key);

		if (dataSet == null) {
			dataSet = super.load(key);
			cache.put(key, dataSet);
		}

		return dataSet;
	}
}
