/*
 * Reads all equivalency rows of a catalog, ordered by document key, and keeps them in an LRU cache
 * keyed by catalog and level. It also finds the level 0 head variant of a document variant.
 * Queries run on the shared SQL access object, so calls on one instance run one statement at a
 * time.
 */
package com.drasalor.lago.lfc.document.equivalency;

import com.drasalor.common.tools.cache.LruCache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.List;

public class DocEquivalencyModel implements IDocEquivalencyModel {
	private SQLAccess sqlAcc;

	private LruCache<CacheKey, List<DveData>> lruChache;

	public DocEquivalencyModel(SQLAccess sqlAcc) {
		this(sqlAcc, new LruCache<CacheKey, List<DveData>>(10));
	}

	public DocEquivalencyModel(SQLAccess sqlAcc, LruCache<CacheKey, List<DveData>> lruChache) {
		this.sqlAcc = sqlAcc;
		this.lruChache = lruChache;
	}

	/**
	 * The interface method always uses level 0 for the cache key.
	 */
	@Override
	public DveData[] getData(KatKeyObj catKey) throws ComoException {
		return getData(catKey, (short) 0);
	}

	public DveData[] getData(KatKeyObj catKey, short	equivalencyLevel) throws ComoException {
		final CacheKey cacheKey = new CacheKey(catKey, equivalencyLevel);

		// On a hit no SQL runs; each call still returns a new array built from the cached list.
		List<DveData> result = lruChache.get(cacheKey);
		if (result == null) {
			List<DveData> data = new ArrayList<>();
			DveData dveData = new DveData();
			String cmd = DataHandler.parseSQL(//
					dveData, //
					"SELECT %A"//
							+ " FROM dve"//
							+ " JOIN kav ON dvekavkeyi = kavkeyi"//
							+ " WHERE kavkatkeyi = :1"//
							+ "  ORDER BY dvedokkeyi", //
					null, //
					null, //
					true);
			sqlAcc.compile(cmd);
			sqlAcc.bind(0, catKey.getKatkeyi());
			sqlAcc.execute();

			while (sqlAcc.fetch()) {
				// A fresh DveData per row, because each row object is kept in the list.
				dveData = new DveData();
				DataHandler.getRow(dveData, sqlAcc, 0);
				data.add(dveData);
			}
			result = data;
			// Only completed reads are cached; an exception from the SQL calls propagates before
			// this put.
			lruChache.put(cacheKey, result);
		}
		return result.toArray(new DveData[result.size()]);
	}

	@Override
	public KavKeyObj getHeaderVariant(final DokKeyObj documentKey) throws ComoException {
		// Finds the head variant whose level 0 row lists the given variant as its equivalent.
		sqlAcc.compile( //
				"SELECT dvekavkeyi"	// 
						+ " FROM dve"	// 
						+ " WHERE dvedokkeyi = :1"	// 
						+ " AND dvekvekeyi = :2"	// 
						+ " AND dvelvls = 0"	// 
				);
		sqlAcc.bind(0, documentKey.getDokkeyi());
		sqlAcc.bind(1, documentKey.getDokkavkeyi());

		sqlAcc.execute();
		KavKeyObj header = null;
		// If several rows match, the last one fetched wins; no match returns null.
		while (sqlAcc.fetch()) {
			header = new KavKeyObj(sqlAcc.getLongValue(0));
		}
		return header;
	}

}
