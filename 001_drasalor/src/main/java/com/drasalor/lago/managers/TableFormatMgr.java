/*
 * Serves table format lists and single table formats for one sid from ManagerCache, loading them
 * from TableGenDataProvider only on a cache miss. Format infos are cached per VgbKeyObj in a
 * TbfInfoCacheBag and filtered by type and matrix on each read. Format variants are cached per
 * TbfKeyObj in a TbfDataCacheBag and picked by variant key. A static listener, registered once by
 * the first instance, reacts to TableMatrixDeletedMsg by running TbmDelEvict for each deleted
 * matrix key. That evictor trims info bags and drops variant bags belonging to the matrix.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.common.tools.types.LBArray;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.tabledata.TableGenDataProvider;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.messages.TableMatrixDeletedMsg;
import com.drasalor.lago.model.datasets.TbfData;
import com.drasalor.lago.model.datasets.TbfInfoData;
import com.drasalor.lago.model.datasets.TbfKeyObj;
import com.drasalor.lago.model.datasets.TbmKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.TableFormatTypeEnum;

/**
 * Provides table formats,<br>
 * with caching (ManagerCache)
 *
 */
public class TableFormatMgr implements IMgr {
	/**
	 * Second ID component; it keeps a VGB-keyed info bag and a TBF-keyed variant bag apart when
	 * their numeric keys are equal.
	 */
	private static final int VGB_CACHE_TYPE = 1;
	private static final int TBF_CACHE_TYPE = 2;

	/**
	 * Static and shared across instances; only the first TableFormatMgr constructed adds a
	 * TbfListener.
	 */
	private static boolean registeredListener = false;
	private final String sid;


    public TableFormatMgr(String sid) {
        this.sid = sid;
        init();
    }

    private void init() {
    	if (! registeredListener) {
    		registeredListener = true;
    		ManagerCache.getInstance().addListener(new TbfListener());
    	}
    }
    @Override
	public String sid() {
		return sid;
	}

	/**
	 * Each key in the message starts its own evict pass, so a message with n keys calls evict n
	 * times; the sid in the SidMsg is not checked.
	 */
	private static void receive(SidMsg sidMessage) {
		IMsg message = sidMessage.getMessage();

		if (message instanceof TableMatrixDeletedMsg) {
			TableMatrixDeletedMsg tbmDelMsg = (TableMatrixDeletedMsg) message;

			for (int idx = 0; idx < tbmDelMsg.size(); ++idx) {
				TbmKeyObj tbmKey = tbmDelMsg.get(idx);
				ManagerCache.getInstance().evict(new TbmDelEvict(tbmKey.getTbmkeyi()));
			}
		}
	}

	/**
	 * A bag found in the cache is returned as is. Otherwise the formats are loaded, wrapped and
	 * put even when none were found, so an empty result is cached too and later calls skip the
	 * database.
	 */
	private TbfInfoCacheBag getTbfInfoBag(VgbKeyObj vgbKey) throws ComoException {
		// The ID combines TableMatrixMgr.class, VGB_CACHE_TYPE and the numeric VGB key; the
		// variant bag below uses the same class with TBF_CACHE_TYPE.
		ID bagId = new ID(TableMatrixMgr.class, VGB_CACHE_TYPE, vgbKey.getVgbkeyi());
		TbfInfoCacheBag bag = (TbfInfoCacheBag) ManagerCache.getInstance().get(bagId);

		if (bag == null) {
			TbfInfoData[] tbfInfoArr;

			try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
				TableGenDataProvider dataProvider = new TableGenDataProvider(sqlAcc);
				tbfInfoArr = dataProvider.getFormatsForVgb(vgbKey);
			}
			bag = new TbfInfoCacheBag(bagId);

			for (int idx = 0; idx < tbfInfoArr.length; ++idx) {
				bag.add(tbfInfoArr[idx]);
			}
			ManagerCache.getInstance().put(bag);
		}
		return bag;
	}

	/**
	 * Unlike getTbfInfoBag, an empty or null result is not cached and null is returned, so every
	 * call for a key without variants goes to the database again.
	 */
	private TbfDataCacheBag getTbfVariantsBag(TbfKeyObj tbfKey) throws ComoException {
		ID bagId = new ID(TableMatrixMgr.class, TBF_CACHE_TYPE, tbfKey.getTbfkeyi());
		TbfDataCacheBag bag = (TbfDataCacheBag) ManagerCache.getInstance().get(bagId);

		if (bag == null) {
			TbfData[] tbfArr;

			try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
				TableGenDataProvider dataProvider = new TableGenDataProvider(sqlAcc);
				tbfArr = dataProvider.getFormatVariants(tbfKey);
			}
			if (tbfArr != null && tbfArr.length > 0) {
				bag = new TbfDataCacheBag(bagId);

				for (int idx = 0; idx < tbfArr.length; ++idx) {
					bag.add(tbfArr[idx]);
				}
				ManagerCache.getInstance().put(bag);
			}
		}
		return bag;
	}
//--- format list -----------------------------------------------------
	public LBArray getFormatList(VgbKeyObj vgbKey,
								 TableFormatTypeEnum formatType)
	throws ComoException {
		// getTbfInfoBag returns either the cached bag or a newly built one whenever it does not
		// throw, so no null check is done here.
		TbfInfoCacheBag bag = getTbfInfoBag(vgbKey);
		LBArray lbArr = new LBArray();

		for (int idx = 0; idx < bag.size(); ++idx) {
			TbfInfoData tbfInfo = bag.get(idx);

			// Keeps only entries whose type equals formatType.value, adding their key and name
			// pairs in bag order.
			if (tbfInfo.getTbftyps() == formatType.value) {
				lbArr.add(tbfInfo.getTbfkeyi(),
						  tbfInfo.getTbfbezc());
			}
		}
		return lbArr;
	}

	public LBArray getFormatList(VgbKeyObj vgbKey,
								 TbmKeyObj tbmKey,
								 TableFormatTypeEnum formatType)
	throws ComoException {
		TbfInfoCacheBag bag = getTbfInfoBag(vgbKey);
		LBArray lbArr = new LBArray();

		if (bag != null) {
			for (int idx = 0; idx < bag.size(); ++idx) {
				TbfInfoData tbfInfo = bag.get(idx);

				// Both the matrix key and the type must match; an entry with the right type but
				// another matrix is skipped.
				if (tbfInfo.getTbftbmkeyi() == tbmKey.getTbmkeyi() &&
					tbfInfo.getTbftyps() == formatType.value) {
					lbArr.add(tbfInfo.getTbfkeyi(), tbfInfo.getTbfbezc());
				}
			}
		}
		return lbArr;
	}

//--- get format -----------------------------------------------------

	/**
	 * @param tbfKey format key, including the wanted variant
	 * @return matching format object, otherwise the first variant; null if nothing found
	 * @throws ComoException
	 */
	public TbfData getTableFormat(TbfKeyObj tbfKey) throws ComoException {
		TbfDataCacheBag variants = getTbfVariantsBag(tbfKey);

		if (variants != null) {
			for (int idx = 0; idx < variants.size(); ++idx) {
				TbfData tbfData = variants.get(idx);

				// A variant key of 0 matches any request. For example, with variants keyed 5, 0, 7
				// and a request for 7, the second entry is returned, because 0 is reached first.
				if (tbfData.getTbfkvtkeyi() == 0 ||
					tbfData.getTbfkvtkeyi() == tbfKey.getTbfkvtkeyi()) {
					return tbfData;
				}
			}
			// With no exact or zero match, the first variant is the fallback: with keys 5 and 7
			// and a request for 9, the key-5 variant is returned.
			if (variants.size() > 0) {
				return variants.get(0);
			}
		}
		return null;
	}
//----------------------------------------------------------------------------
	private static class TbfListener implements IMsgListener {
		public TbfListener() {
		}
        @Override
        public void receive(IMsg message) {
        	// Messages not wrapped in a SidMsg are dropped before the static receive, which takes
        	// a SidMsg.
        	if (message instanceof SidMsg) {
        		TableFormatMgr.receive((SidMsg) message);
        	}
        }
	}
//----------------------------------------------------------------------------
	private static class TbfInfoCacheBag extends ListCacheBag<TbfInfoData> {
		private TbfInfoCacheBag(ID id) {
			super(id);
		}
	}
//----------------------------------------------------------------------------
	private static class TbfDataCacheBag extends ListCacheBag<TbfData> {
		private TbfDataCacheBag(ID id) {
			super(id);
		}
	}
//----------------------------------------------------------------------------
	private static class TbmDelEvict implements Cache.IEvict {
		private int tbmKey;

		private TbmDelEvict(int tbmKey) {
			this.tbmKey = tbmKey;
		}
		@Override
		public boolean mayEvict(ICacheable item) {
			// Info bags hold formats of many matrices, so matching entries are removed in place
			// and false is returned, which keeps the trimmed bag cached.
			if (item instanceof TbfInfoCacheBag) {
				TbfInfoCacheBag bag = (TbfInfoCacheBag) item;

				// Walks backwards so that a removal does not shift entries not yet checked. For
				// matrix keys 3, 5, 3 and tbmKey 3, index 2 and then index 0 are removed, leaving
				// 5.
				for (int idx = bag.size()-1; idx >= 0; --idx) {
					if (bag.get(idx).getTbftbmkeyi() == tbmKey) {
						bag.remove(idx);
					}
				}
			} else if (item instanceof TbfDataCacheBag) {
				TbfDataCacheBag bag = (TbfDataCacheBag) item;

				// A variant bag is evicted whole when its first variant belongs to the deleted
				// matrix; the other variants are not inspected.
				if (bag.size() > 0 && bag.get(0).getTbftbmkeyi() == tbmKey) {
					return true;
				}
			}
			return false;
		}
	}
}
