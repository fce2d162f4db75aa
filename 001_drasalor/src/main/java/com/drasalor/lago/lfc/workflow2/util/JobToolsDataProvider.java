/*
 * Answers workflow lookups by reading through an IJobToolsDataLoader and caching what it returns:
 * names, catalog status, working days, page ranges, schedules, start dates and plan statuses.
 * Single-record lookups, other than free days, go through the private get(key, loader). That
 * method checks the shared commonCache and otherwise calls one of the per-type DataSetLoader
 * instances, storing even a null result. The batch methods first split the requested keys into
 * cached and missing ones, load the missing ones in one loader call and put them into commonCache.
 * Plan statuses use two more maps: statusCache holds every status of a plan, and filledStatuses is
 * rebuilt by each fillCache call so getWorkingPlanStatuses can map its keys to plans.
 */
package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.freedays.FreeDaysChecker;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.FrdData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.model.datasets.StrKeyObj;
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WfsKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class JobToolsDataProvider implements IJobToolsDataProvider {
	/**
	 * Adapts one loader method per record type to a common shape. Each implementation below fills
	 * in either the single-key form or the list form, and get(key, loader) uses only the
	 * single-key form.
	 */
	private interface DataSetLoader<K> {
		DataSet get(K key) throws ComoException;
		List<DataSet> get(ArrayList<K> keys);
	}

	private final IJobToolsDataLoader dataloader;

	public JobToolsDataProvider(IJobToolsDataLoader dataloader) {
		this.dataloader = dataloader;
	}

	@Override
	public String getDescriptiveFieldName(String dbFieldName) {
		throw new RuntimeException("Not implemented yet!");
	}

	///
	/// working plan status methods
	///

	private final Map<AbpKeyObj, StaData[]> statusCache = new HashMap<>();
	/**
	 * Holds the statuses found by the latest fillCache call, keyed by status. It is cleared at the
	 * start of that call, so it reflects only the last requested key set. statusCache, above it,
	 * maps a plan key to all statuses of that plan.
	 */
	private final Map<StaKeyObj, StaData> filledStatuses = new HashMap<>();

	@Override
	public LinkedHashMap<AbpKeyObj, ArrayList<StaData>> getWorkingPlanStatuses(Set<StaKeyObj> keys) {
		// Each found key adds its plan with the full status list from statusCache, not just the
		// requested statuses. Keys of the same plan rewrite one entry. Example: keys for statuses
		// 3 and 4 of plan 10 give a single entry, plan 10 with every status of that plan.
		LinkedHashMap<AbpKeyObj, ArrayList<StaData>> workingPlans = new LinkedHashMap<>();

		// Ensure all needed data is loaded
		fillCache(keys);

		// Add working plans to map
		for(StaKeyObj wpKey : keys) {
			// This read depends on fillCache having just recorded the status in filledStatuses.
			StaData data = filledStatuses.get(wpKey);
			// A null here means the loader returned no record for the key, so that key adds
			// nothing.
			if(data != null)
				workingPlans.put(new AbpKeyObj(data.getStaabpkeyi()), (new ArrayList<StaData>(Arrays.asList(statusCache.get(new AbpKeyObj(data.getStaabpkeyi()))))));
		}

		return workingPlans;
	}

	/**
	 * Unlike fillCache, this keeps every requested key in the result and maps a key with no loaded
	 * record to null. Loaded records are cached under the key they build from themselves.
	 */
	@Override
	public HashMap<StaKeyObj, StaData> getStaData(Set<StaKeyObj> keys) {
		Set<StaKeyObj> missingStas = new HashSet<>();
		HashMap<StaKeyObj, StaData> staDatas = new HashMap<>();
		for(StaKeyObj key : keys) {
			if(!commonCache.containsKey(key)) {
				missingStas.add(key);
			}
		}

		// The loader is called even when nothing is missing, with an empty set.
		List<DataSet> stas = dataloader.getStatus(missingStas);
		for(DataSet sta : stas) {
			commonCache.put(((StaData) sta).createKeyObj(), (StaData) sta);
		}

		for(StaKeyObj key : keys) {
			staDatas.put(key, (StaData) commonCache.get(key));
		}

		return staDatas;
	}

	/**
	 * Loads the requested statuses, then loads every status of each plan they belong to. It
	 * rebuilds filledStatuses and the statusCache entries of those plans.
	 */
	private void fillCache(Set<StaKeyObj> keys) {
		ArrayList<AbpKeyObj> abps = new ArrayList<>();
		ArrayList<AbpKeyObj> missingAbps = new ArrayList<>();
		Set<StaKeyObj> missingStas = new HashSet<>();
		HashMap<AbpKeyObj, ArrayList<StaData>> abpDatas = new HashMap<>();
		List<DataSet> stas = new ArrayList<>();
		ArrayList<StaData> statuses = new ArrayList<StaData>();
		filledStatuses.clear();

		// find missing status keys
		for(StaKeyObj key : keys) {
			if (!commonCache.containsKey(key)) {
				missingStas.add(key);
			} else {
				// Cached statuses join the loaded ones so that both pass through the same loop
				// below.
				stas.add(commonCache.get(key));
			}
		}

		// load missing data and add to cache
		stas.addAll(dataloader.getStatus(missingStas));
		for (DataSet sta : stas) {
			if (!commonCache.containsKey(((StaData) sta).createKeyObj())) {
				commonCache.put(((StaData) sta).createKeyObj(), (StaData) sta);
			}
			filledStatuses.put(((StaData) sta).createKeyObj(), (StaData) sta);
			// One entry per plan, even when several statuses share it.
			if (!abps.contains(new AbpKeyObj(((StaData) sta).getStaabpkeyi())))
				abps.add(new AbpKeyObj(((StaData) sta).getStaabpkeyi()));
		}

		// find missing abp keys
		for (AbpKeyObj key : abps) {
			// Every plan starts with an empty list, and only statuses of a plan listed here are
			// grouped below, so other rows from the loader are ignored.
			abpDatas.put(key, new ArrayList<StaData>());
			if (!statusCache.containsKey(key)) {
				missingAbps.add(key);
			} else {
				// A cached plan contributes its stored statuses, so its statusCache entry is
				// rebuilt with the same contents.
				statuses.addAll(Arrays.asList(statusCache.get(key)));
			}
		}

		// load missing abps and add to cache
		statuses.addAll(dataloader.getStatuses(missingAbps));
		for (StaData status : statuses) {
			if (abpDatas.containsKey((new AbpKeyObj(status.getStaabpkeyi())))) {
				abpDatas.get(new AbpKeyObj(status.getStaabpkeyi())).add(status);
			}
		}
		for (ArrayList<StaData> datas : abpDatas.values()) {
			// The plan key is read back from the first status in each list, and this replaces that
			// plan's entry in statusCache.
			statusCache.put(new AbpKeyObj(datas.get(0).getStaabpkeyi()), datas.toArray(new StaData[0]));
		}
	}

	///
	/// CATALOGUE METHODS
	///

	@Override
	public String getCatalogVariantName(KavKeyObj variantKey) throws ComoException {
		// The name comes from the variant type record, and an empty string covers both a missing
		// variant and a missing type.
		KavData kav = (KavData) get(variantKey, kavLoader);
		
		if (kav != null) {
			KvtKeyObj kvtKey = new KvtKeyObj(
					kav.getKavkvtkeyi());
			KvtData kvt = (KvtData) get(kvtKey, kvtLoader);
			if (kvt != null) {
				return kvt.getKvtbezc();
			}
		}

		return "";
	}

	/**
	 * Resolves a variant to its catalog in two cached lookups; the result is null when either
	 * record is missing.
	 */
	private KatData getCatalogFromVariant(KavKeyObj variantKey) throws ComoException {
		KatData kat = null;
		KavData kav = (KavData) get(variantKey, kavLoader);

		if (kav != null) {
			kat = (KatData) get(new KatKeyObj(kav.getKavkatkeyi()), katLoader);
		}

		return kat;
	}

	@Override
	public String getCatalogName(KavKeyObj variantKey) throws ComoException {
		KatData kat = getCatalogFromVariant(variantKey);

		if (kat != null) {
			return kat.getKatbezc();
		}

		return "";
	}

	public KatspesEnum getCatalogStatus(KavKeyObj variantKey) throws ComoException {
		KatData kat = getCatalogFromVariant(variantKey);

		if (kat != null) {
			return KatspesEnum.getEnum(kat.getKatspes());
		}

		// A missing variant or catalog is reported as CAT_LOCK_CLOSED.
		return KatspesEnum.CAT_LOCK_CLOSED;
	}

	///
	/// BLD METHODS
	///

	@Override
	public String getImageName(BldKeyObj imageKey) throws ComoException {
		BldData bld = (BldData) get(imageKey, bldLoader);

		if (bld != null) {
			return bld.getBldbezc();
		}

		return "";
	}

	///
	/// BNU METHODS
	///

	private final Map<BnuKeyObj, FrdData[]> freedayCache = new HashMap<>();
	/**
	 * Built on the first isWorkingDay call with the loader's weekend flags and reused after that,
	 * so later changes to those flags are not seen.
	 */
	private FreeDaysChecker freedaysChecker;

	@Override
	public boolean isWorkingDay(Date date, String username) throws ComoException {
		BnuKeyObj bnuKey = new BnuKeyObj(username);
		FrdData[] freedays = freedayCache.get(bnuKey);

		// The containsKey check keeps a null result from the loader cached, so a user with no
		// free-day data is not reloaded on every call.
		if(freedays == null && !freedayCache.containsKey(bnuKey)) {
			freedays = dataloader.getFreeDays(bnuKey);
			freedayCache.put(bnuKey, freedays);
		}

		if(freedaysChecker == null) {
			freedaysChecker = new FreeDaysChecker(dataloader.isWorkdaySaturday(), dataloader.isWorkdaySunday());
		}

		return freedaysChecker.isWorkDay(date, freedays);
	}

	///
	/// DOK METHODS
	///

	@Override
	public int[] getDocumentWorkingPageRange(DokKeyObj docKey) throws ComoException {
		DokData dok = (DokData) get(docKey, dokLoader);

		if (dok != null) {
			return new int[] { dok.getDoksnei(), dok.getDoksnli() };
		}

		// A missing document yields {0, 0}, the default int values.
		return new int[2];
	}

	///
	/// DFS GENERATOR METHODS
	///

	public String getSectionName(DokKeyObj docKey) throws ComoException {
		DokData dok = (DokData) get(docKey, dokLoader);

		// A zero line key counts as no line, so no lookup is made and the result is empty.
		if (dok != null && dok.getDokstrkeyi() != 0) {
			StrData str = (StrData) get(new StrKeyObj(dok.getDokstrkeyi()), strLoader);
			if (str != null) {
				return str.getStrbezc();
			}
		}

		return "";
	}

	///
	/// WFS GENERATOR METHODS
	///

	@Override
	public ArrayList<WfsData> getDocumentSchedules(Set<WfsKeyObj> wfsKeys) {
		// Result order: cached schedules in set iteration order, then loaded ones in loader order.
		// Keys with no record are simply absent.
		ArrayList<WfsData> wfsDatas = new ArrayList<WfsData>();
		ArrayList<WfsKeyObj> missingWfsKeys = new ArrayList<WfsKeyObj>();

		for(WfsKeyObj key : wfsKeys) {
			if(!commonCache.containsKey(key)) {
				missingWfsKeys.add(key);
			} else {
				wfsDatas.add((WfsData) commonCache.get(key));
			}
		}

		List<DataSet> datas = dfsLoader.get(missingWfsKeys);
		for (DataSet data : datas) {
			// The record is cached under a key rebuilt from its object and status keys, so a later
			// call finds it only if that key equals the requested one.
			commonCache.put(new WfsKeyObj(((WfsData) data).getWfswobkeyi(), ((WfsData) data).getWfsstakeys()), data);
			wfsDatas.add((WfsData) data);
		}

		return wfsDatas;
	}

	/**
	 * Only the list form is used, by getDocumentSchedules.
	 */
	private final DataSetLoader<WfsKeyObj> dfsLoader = new DataSetLoader<WfsKeyObj>() {
		@Override
		public List<DataSet> get(ArrayList<WfsKeyObj> keys) {
			return dataloader.getDocumentSchedules(keys);
		}

		@Override
		public DataSet get(WfsKeyObj key) throws ComoException {
			return null;
		}
	};

	@Override
	public HashMap<WobKeyObj, Date> getStartDates(Set<WobKeyObj> wobKeys) {
		// Cached records give their date without a loader call, and keys with no loaded record are
		// absent from the map.
		ArrayList<WobKeyObj> missingWobKeys = new ArrayList<WobKeyObj>();
		HashMap<WobKeyObj, Date> wobDateMap = new HashMap<>();
		for(WobKeyObj key : wobKeys) {
			if(!commonCache.containsKey(key))
				missingWobKeys.add(key);
			else {
				wobDateMap.put(key, ((WobData) commonCache.get(key)).getWobdstd());
			}
		}

		// The loader is called even for an empty list of missing keys.
		List<DataSet> datas = wobLoader.get(missingWobKeys);
		for (DataSet data : datas) {
			commonCache.put(new WobKeyObj(((WobData) data).getWobkeyi()), data);
			wobDateMap.put(new WobKeyObj(((WobData) data).getWobkeyi()), ((WobData) data).getWobdstd());
		}

		return wobDateMap;
	}

	///
	/// personal methods
	///

	@Override
	public String getRoleName(RolKeyObj roleKey) throws ComoException {
		RolData rol = (RolData) get(roleKey, rolLoader);

		if (rol != null) {
			return rol.getRolbezc();
		}

		return "";
	}

	@Override
	public String getWorkingGroupName(AgrKeyObj workingGroupKey) throws ComoException {
		AgrData agr = (AgrData) get(workingGroupKey, agrLoader);

		if (agr != null) {
			return agr.getAgrbezc();
		}

		return "";
	}

	@Override
	public String getElementName(ProKeyObj proKey) throws ComoException {
		ProData element = (ProData) get(proKey, proLoader);

		if (element != null) {
			return element.getProbezc();
		}

		// A missing element yields "<>" rather than the empty string the other name getters
		// return.
		return "<>";
	}

	///
	/// cached data getters
	///

	private final Map<DataSetKey, DataSet> commonCache = new LinkedHashMap<DataSetKey, DataSet>() {
		private static final long serialVersionUID = -7992982695554536908L;

		// Evicts the oldest-inserted entry once the map passes 1000 entries. The map uses
		// insertion order, so reads do not refresh an entry.
		@Override
		protected boolean removeEldestEntry(Map.Entry<DataSetKey, DataSet> eldest) {
			return size() > 1000;
		}
	};

	/**
	 * Calls the loader only when the key is absent from commonCache, not merely mapped to null.
	 * Whatever comes back, null included, is stored, so a record that does not exist is requested
	 * once until it is evicted.
	 */
	private <K extends DataSetKey> DataSet get(K key, DataSetLoader<K> loader) throws ComoException {
		DataSet data = commonCache.get(key);

		if(data == null && !commonCache.containsKey(key)) {
			data = loader.get(key);
			commonCache.put(key, data);
		}
		return data;
	}

	// catalog loader
	private final DataSetLoader<KatKeyObj> katLoader = new DataSetLoader<KatKeyObj>() {
		@Override
		public DataSet get(KatKeyObj key) throws ComoException {
			return dataloader.getCatalog(key);
		}

		@Override
		public List<DataSet> get(ArrayList<KatKeyObj> keys) {
			return null;
		}
	};

	// catalog variant loader
	private final DataSetLoader<KavKeyObj> kavLoader = new DataSetLoader<KavKeyObj>() {
		@Override
		public DataSet get(KavKeyObj key) throws ComoException {
			return dataloader.getCatalogVariant(key);
		}

		@Override
		public List<DataSet> get(ArrayList<KavKeyObj> keys) {
			return null;
		}
	};

	// catalog variant type loader
	private final DataSetLoader<KvtKeyObj> kvtLoader = new DataSetLoader<KvtKeyObj>() {
		@Override
		public DataSet get(KvtKeyObj key) throws ComoException {
			return dataloader.getCatalogVariantType(key);
		}

		@Override
		public List<DataSet> get(ArrayList<KvtKeyObj> keys) {
			return null;
		}
	};

	// image loader
	private final DataSetLoader<BldKeyObj> bldLoader = new DataSetLoader<BldKeyObj>() {
		@Override
		public DataSet get(BldKeyObj key) throws ComoException {
			return dataloader.getImage(key);
		}

		@Override
		public List<DataSet> get(ArrayList<BldKeyObj> keys) {
			return null;
		}
	};

	// role loader
	private final DataSetLoader<RolKeyObj> rolLoader = new DataSetLoader<RolKeyObj>() {
		@Override
		public DataSet get(RolKeyObj key) throws ComoException {
			return dataloader.getRole(key);
		}

		@Override
		public List<DataSet> get(ArrayList<RolKeyObj> keys) {
			return null;
		}
	};

	// group loader
	private final DataSetLoader<AgrKeyObj> agrLoader = new DataSetLoader<AgrKeyObj>() {
		@Override
		public DataSet get(AgrKeyObj key) throws ComoException {
			return dataloader.getWorkingGroup(key);
		}

		@Override
		public List<DataSet> get(ArrayList<AgrKeyObj> keys) {
			return null;
		}
	};

	// document loader
	private final DataSetLoader<DokKeyObj> dokLoader = new DataSetLoader<DokKeyObj>() {
		@Override
		public DataSet get(DokKeyObj key) throws ComoException {
			return dataloader.getDocument(key);
		}

		@Override
		public List<DataSet> get(ArrayList<DokKeyObj> keys) {
			return null;
		}
	};

	// sector loader
	private final DataSetLoader<StrKeyObj> strLoader = new DataSetLoader<StrKeyObj>() {
		@Override
		public DataSet get(StrKeyObj key) throws ComoException {
			return dataloader.getLine(key);
		}

		@Override
		public List<DataSet> get(ArrayList<StrKeyObj> keys) {
			return null;
		}
	};

	// job loader
	private final DataSetLoader<WobKeyObj> wobLoader = new DataSetLoader<WobKeyObj>() {
		@Override
		public DataSet get(WobKeyObj key) throws ComoException {
			return null;
		}

		// getStartDates calls only this list form.
		@Override
		public List<DataSet> get(ArrayList<WobKeyObj> keys) {
			return dataloader.getWorkflowObject(keys);
		}
	};

	// element loader
	private final DataSetLoader<ProKeyObj> proLoader = new DataSetLoader<ProKeyObj>() {
		@Override
		public DataSet get(ProKeyObj key) throws ComoException {
			return dataloader.getElement(key);
		}

		@Override
		public List<DataSet> get(ArrayList<ProKeyObj> keys) {
			return null;
		}
	};
}
