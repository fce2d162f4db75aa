package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.PropertyFilter;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;

/**
 * This class provides methods to retrieve filtered,
 * sorted and structured data from database.
 * All the structured data from lago-db is filtered, sorted and
 * depending on the given method structured into lists or
 * trees. Results are returned as POJO's.
 * <p>This class implements methods to get element properties from database.</p>
 */

public class FilterPropertyMgr implements IMgr {
	private final String sid;
	/**
	 * Null until isVirtualOrdering is first called. It is a Boolean so that "not read yet" can be
	 * told apart from false.
	 */
	private Boolean useVirtualPosNumber;

	public FilterPropertyMgr(String sid) {
		this.sid = sid;
	}

	/**
	 * Gets session id.
	 *
	 * @return Session id.
	 */
	public String sid() {
		return sid;
	}

	/**
	 * Reads the "DisableAttrOrder" setting once and caches it.
	 *
	 * @return The configured setting.
	 */
	public boolean isVirtualOrdering() {
		// The setting is read at most once per instance, and later calls reuse it.
		if (null == useVirtualPosNumber) {
			CentralConfigMgr mgr = new CentralConfigMgr(sid());
			useVirtualPosNumber = mgr.getBooleanValue("LAGO", "Attributes", "DisableAttrOrder");
		}
		return useVirtualPosNumber;
	}



	/**
	 * Gets filtered, sorted and structured list of {@link AflKeyObj} objects.
	 *
	 * @param atykey Classification key to filter with.
	 * @param articleKeys Article keys to filter with.
	 * @param category Category keys (root category) to construct filter with.
	 * @param searchItems The search items, containing respectively
	 *        fieldname and value.
	 * @param sortItem Field and sort direction of filter item to sort the filtered results.
	 *
	 * @return Filtered, sorted and structured list of {@link AflKeyObj} objects.
	 * @throws ComoException If accessing the database fails.
	 */
	public AflKeyObj[] getPropertyKeys(AtyKeyObj atykey, ArtKeyObj[] articleKeys,
			HirKeyObj category, SearchItemData[] searchItems, SortItemData sortItem)
					throws ComoException
	{
		SortItemData[] sortItems;
		boolean isFaznumsOrder = false;
		// No sort item means null sort items are passed to the filter.
		if (null == sortItem) {
			sortItems = null;
		} else {
			// Fields 15 and 13 are swapped to match the setting. With virtual ordering on, a sort
			// on 13 becomes 15. With it off, a sort on 15 becomes 13.
			isFaznumsOrder = sortItem.getField() == 15; // AtyFaznums
			if (isFaznumsOrder && !isVirtualOrdering())
			{
				isFaznumsOrder = false;
				// This changes the caller's sortItem object itself.
				sortItem.setField((short)13);
			}
			else if(sortItem.getField() == 13 && isVirtualOrdering()) // AtyUbrs
			{
				isFaznumsOrder = true;
				sortItem.setField((short)15);
			}
			sortItems = new SortItemData[]{ sortItem };
		}

		try(SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			PropertyFilter filter = new PropertyFilter(sqlAcc,
		    		LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc));
		    return filter.getPropertyKeys(atykey, articleKeys, category, searchItems, sortItems);
		}
	}
}
