package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.ElementFilter;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.handler.QueryCodeRunner;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;

import java.util.List;

/**
 * This class provides methods to retrieve filtered, sorted and structured data from database.
 * All the structured data from lago-db is filtered, sorted and depending on
 * the given method structured into lists or trees. Results are returned as POJO's.<br>
 * This class implements methods to get elements from database.
 */

public class FilterElementsMgr implements IMgr {
	private final String sid;
	private final Cache cache;



	public FilterElementsMgr(String sid) {
		this.sid = sid;
		// The cache comes from ManagerCache.getInstance(), so evictions made here affect every
		// other user of that instance.
		cache = ManagerCache.getInstance();
	}



	/**
	 * Returns session id.
	 *
	 * @return session id.
	 */
	public String sid() {
		return sid;
	}



	/**
	 * Returns filtered, sorted and structured list of element keys.
	 *
	 * @param katkey Element categories to filter with.
	 * @param kavkeys Element variants to filter with.
	 * @param addRightsClause Not evaluated.
	 * @param searchItems Value, fieldname and opt of filter item to search by.
	 * @param addParents If set to {@code true} will add parent classes of given categories to filter.
	 * @param sortItems Field and sort direction of filter item to sort by.
	 * @param hideInactiveElements If set to {@code true} elements with status {@code inactive} will be filtered out.
	 * @param hideDeletedElements If set to {@code true} elements with deleted status will be filtered out.
	 * @return Filtered, sorted and structured list of ProKeyObj objects.
	 * @throws ComoException If some sql exceptions occur.
	 */
	public ProKeyObj[] getEleKeys(KatKeyObj katkey, KavKeyObj[] kavkeys,
			boolean addRightsClause, SearchItemData[] searchItems, boolean addParents,
			SortItemData[] sortItems, boolean hideInactiveElements, boolean hideDeletedElements)
					throws ComoException
	{
		// The cursor is closed by try-with-resources once the filter result has been turned into
		// keys.
		try(SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			ElementFilter filter = new ElementFilter(sqlAcc);
			SearchfilterData[] srcData = filter.getEleKeys(katkey, kavkeys, searchItems, addParents,
					sortItems, hideInactiveElements, hideDeletedElements);
			// Cached element data older than the version found by the filter is evicted before the
			// keys are returned.
			return checkVersion(srcData);
		}
	}



	/**
	 * Returns filtered, sorted and structured list of element keys for given articles.
	 *
	 * @param artKeys Object with article keys link element masters to.
	 * @param searchItems Value, fieldname and opt of filter item to search by.
	 * @param addParents If set to {@code true} will add parent classes of given categories to filter.
	 * @param sortItems Field and sort direction of filter item to sort by.
	 * @return Filtered, sorted and structured list of ProKeyObj objects for given art keys.
	 * @throws ComoException If accessing the database fails.
	 */
	public ProKeyObj[] getEleKeysOfArticles(ArtKeyObj[] artKeys, SearchItemData[] searchItems,
			boolean addParents, SortItemData[] sortItems)
					throws ComoException
	{
		try(SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			ElementFilter filter = new ElementFilter(sqlAcc);
			SearchfilterData[] srcData = filter.getEleKeysOfArticles(artKeys, searchItems, addParents, sortItems);
		    return checkVersion(srcData);
		}
	}



	/**
	 * Returns subelement of group element.
	 *
	 * @param groupElement Master key of group element category key.
	 * @param groupIndex Group index. Direct position in masterdata.ppz.
	 * @return Key of sub element. {@code null} if no subelement was found.
	 * @throws ComoException If accessing the database fails.
	 */
	public ProKeyObj getSubElement(ProKeyObj groupElement, short groupIndex) throws ComoException {
		try(SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			// groupIndex is matched against ppzeidi for the given element and variant.
			String sql = "SELECT ppzsubkeyi FROM ppz WHERE ppzprokeyi=" + groupElement.getProkeyi()
					+ " AND ppzkavkeyi=" + groupElement.getProkavkeyi()
					+ " AND ppzeidi=" + groupIndex;
			List<PpzData> list = new QueryCodeRunner<List<PpzData>>(sid, new QueryCodeRunner.Code<List<PpzData>>() {
				@Override
				public List<PpzData> execute(SQLAccess acc) throws Exception {
					return new Query(sql, PpzData.class, acc).list();
				}
			}).run();

			// No ppz row for this element and index gives null.
			if(list == null || list.isEmpty())
				return null;

			// If several rows match, only the first one is used.
			PpzData data = list.get(0);
			ProKeyObj result = new ProKeyObj(data.getPpzsubkeyi(), groupElement.getProkavkeyi());
			return result;
		}
	}



	/**
	 * Evicts all items from cache, which has a lower version, then given in search data.
	 *
	 * @param srcData Data which might be outdatet in cache.
	 * @return Key array with keys from given nodes array.
	 */
	private ProKeyObj[] checkVersion(SearchfilterData[] srcData) {
		// A null filter result is passed on as null, not as an empty array.
		if (null == srcData) {
			return null;
		}

		ProKeyObj[] keys = new ProKeyObj[srcData.length];

		for (int i = 0; i < srcData.length; i++) {
			// Each key is built from getKey and getKavkey; key2 is not used here.
			keys[i] = new ProKeyObj(srcData[i].getKey(), srcData[i].getKavkey());

			ProData cached = (ProData) cache.get(keys[i]);
			// Eviction happens only when a cached ProData exists and its provnrs is strictly lower
			// than the found version. Equal or newer entries stay. The cast requires entries under
			// ProKeyObj keys to be ProData.
			if (null != cached && cached.getProvnrs() < srcData[i].getVersion()) {
				cache.evict(keys[i]);
			}
		}

		return keys;
	}

}
