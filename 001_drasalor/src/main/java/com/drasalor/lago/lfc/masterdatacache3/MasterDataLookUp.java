/*
 * Builds an in-memory graph of master data by reading whole tables and attaching each row to its
 * owning project type or asset type, and hands the result out through a lock-guarded cache slot.
 * load creates the empty maps and returns them unchanged when the database still needs an update.
 * Otherwise it runs the loaders in a fixed order: project types first, because most rows find
 * their owner through ktyLookUp, and article and property types before the rows that refer to
 * them. Part keeps one built instance and replaces it after clear or setReloadNeeded.
 */
package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.dbupdater.SQLScriptTools;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FczData;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LptData;
import com.drasalor.lago.model.datasets.LptKeyObj;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RbzData;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

public class MasterDataLookUp {

	/**
	 * Process-wide switch read by isUpdateRequired. While it is true, every load skips the version
	 * check and reads the tables.
	 */
	private static boolean skipUpdateCheck = false;
	/**
	 * Project types keyed by the raw kty integer. Aty, ety, fty, pty and lpt rows whose kty key is
	 * absent here are dropped.
	 */
	Map<Integer, ProjectType> ktyLookUp;
	Map<Integer, AssetType> btyLookUp;
	/**
	 * Reverse indexes from a child type key to its owning project type, so fdf and poz rows that
	 * carry only the child key can reach the map that holds it.
	 */
	Map<AtyKeyObj, ProjectType> atyMasterLookUp;
	Map<FtyKeyObj, ProjectType> ftyMasterLookUp;
	Map<EtyKeyObj, ProjectType> etyMasterLookUp;
	Map<LptKeyObj, ProjectType> lptMasterLookUp;
	List<FdfData> fields;
	/**
	 * Set by setReloadNeeded. Part.getLookUp then replaces the whole instance and clears the flag
	 * on the new one.
	 */
	private boolean isReloadNeeded;

	/**
	 * Runs one loader and traces its duration in whole milliseconds, so 2,700,000 ns logs as 2 ms.
	 * The log sits in finally, so a failing loader is still timed and its exception still
	 * propagates.
	 */
	private static void measureLoad(String label, ThrowingLoader loader) throws ComoException {
		long start = System.nanoTime();
		try {
			loader.run();
		} finally {
			long durationMs = (System.nanoTime() - start) / 1_000_000L;
			Logger.APPLICATION.trace(String.format("%s finished in %d ms", label, durationMs));
		}
	}

	@FunctionalInterface
	private interface ThrowingLoader {
		void run() throws ComoException;
	}

	/**
	 * Cache slot for the shared MasterDataLookUp, built with the STAMP_TYPES stamp id.
	 */
	public static class Part extends AbstractMasterDataPart {

		private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
		private final Lock readLock = rwl.readLock();
		private final Lock writeLock = rwl.writeLock();

		private MasterDataLookUp lookUp;

		public Part() {
			super(StampTools.STAMP_TYPES);
		}

		/**
		 * Returns the held instance under the read lock. When none is held or it was flagged for
		 * reload, it drops the read lock, takes the write lock and stores a fresh load. The
		 * finally block unlocks whichever lock the thread holds, also when loading throws.
		 */
		public MasterDataLookUp getLookUp(MasterDataCacheDbAccessor dataProvider) throws ComoException {
			readLock.lock();
			try {
				if (lookUp == null || lookUp.isReloadNeeded) {
					readLock.unlock();
					writeLock.lock();
					lookUp = dataProvider.loadMasterDataLookUp();
					lookUp.isReloadNeeded = false;
				}
				return lookUp;
			} finally {
				if (rwl.isWriteLockedByCurrentThread()) {
					writeLock.unlock();
				} else {
					readLock.unlock();
				}
			}
		}

		@Override
		 void clear() {
			lookUp = null;
		}
	}
	
	/**
	 * Returns true only when the version check fails with LAGO_DATABASE_UPDATE_REQUIRED. Any other
	 * ComoException is rethrown unchecked as ComoRuntimeException, and a passing check or the skip
	 * flag gives false.
	 */
	private static boolean isUpdateRequired(SQLAccess sqlAcc) {
		try {
			if (isSkipUpdateCheck()) {
				return false;
			}
			SQLScriptTools.checkDatabaseVersion(sqlAcc);                      
			return false;
		} catch (ComoException e1) {
			if (e1.getErrorType().equals(ErrorType.LAGO_DATABASE_UPDATE_REQUIRED)) {
				return true;
			}
			throw new ComoRuntimeException(e1);
		}
	}

	/**
	 * When an update is required, the result is an empty but usable instance, not null. The pty
	 * map is local because only loadPozData needs it, to find the project type for property values
	 * on asset types.
	 */
	public static MasterDataLookUp load(SQLAccess sqlAcc) throws ComoException {
		MasterDataLookUp lookUp = new MasterDataLookUp();
		if (isUpdateRequired(sqlAcc)) {
			return lookUp;
		}

		// Order matters because later loaders look up owners filled by earlier ones: loadRbzData
		// needs btyLookUp, and loadFazData needs atyMasterLookUp. Moving a loader earlier would
		// silently drop its rows.
		measureLoad("loadKtyData", () -> loadKtyData(sqlAcc, lookUp));
		measureLoad("loadBtyData", () -> loadBtyData(sqlAcc, lookUp));
		measureLoad("loadRbzData", () -> loadRbzData(sqlAcc, lookUp));
		measureLoad("loadEtyData", () -> loadEtyData(sqlAcc, lookUp));
		measureLoad("loadAtyData", () -> loadAtyData(sqlAcc, lookUp));
		measureLoad("loadFtyData", () -> loadFtyData(sqlAcc, lookUp));
		measureLoad("loadFazData", () -> loadFazData(sqlAcc, lookUp));
		Map<Integer, ProjectType> ptyMasterLookUp = new HashMap<>();
		measureLoad("loadPtyData", () -> loadPtyData(sqlAcc, lookUp, ptyMasterLookUp));
		measureLoad("loadPozData", () -> loadPozData(sqlAcc, lookUp, ptyMasterLookUp));
		measureLoad("loadFdfData", () -> loadFdfData(sqlAcc, lookUp));
		measureLoad("loadLptData", () -> loadLptData(sqlAcc, lookUp));
		return lookUp;
	}

	private static void loadAtyData(SQLAccess sqlAcc, MasterDataLookUp lookUp) throws ComoException {
		// Rows are grouped by kty key so the owner is looked up once per group. A group whose
		// project type is unknown is skipped whole.
		Map<KtyKeyObj, List<AtyData>> atyByKtyMap = list(sqlAcc, AtyData.class).stream()
				.collect(Collectors.groupingBy(aty -> new KtyKeyObj(aty.getAtyktykeyi())));
		for( var atyEntry: atyByKtyMap.entrySet()) {
			KtyKeyObj ktyKey= atyEntry.getKey();
			ProjectType master = lookUp.ktyLookUp.get(ktyKey.getKtykeyi());
			if (master == null)
				continue;
			for( AtyData atyData: atyEntry.getValue()) {
				Type<AtyData> type = new Type<>(atyData);
				var key = atyData.createKeyObj();
				// Each aty goes both into its project type's map and into the reverse index used
				// by the faz, poz and fdf loaders.
				master.atyLookUp.put(key, type);
				lookUp.atyMasterLookUp.put(key, master);
				
			}
		}
	}

	private static void loadEtyData(SQLAccess sqlAcc, MasterDataLookUp lookUp) throws ComoException {
		for (EtyData etyData : list(sqlAcc, EtyData.class)) {
			// Same pattern as aty: an unknown kty drops the row, otherwise both the project map
			// and the reverse index receive it.
			ProjectType master = lookUp.ktyLookUp.get(etyData.getEtyktykeyi());
			if (master == null)
				continue;
			Type<EtyData> type = new Type<>(etyData);
			var key = etyData.createKeyObj();
			master.etyLookUp.put(key, type);
			lookUp.etyMasterLookUp.put(key, master);
		}
	}

	private static void loadRbzData(SQLAccess sqlAcc, MasterDataLookUp lookUp) throws ComoException {
		for (RbzData rbzData : list(sqlAcc, RbzData.class)) {
			// A row naming an asset type that was not loaded is ignored.
			AssetType type = lookUp.btyLookUp.get(rbzData.getRbzbtykeyi());
			if (type != null)
				type.categories.add(new RakKeyObj(rbzData.getRbzrakkeyi()));
		}
	}

	/**
	 * Asset types have no project type as owner and are keyed by their raw integer key.
	 */
	private static void loadBtyData(SQLAccess sqlAcc, MasterDataLookUp lookUp) throws ComoException {
		for (BtyData btyData : list(sqlAcc, BtyData.class)) {
			AssetType type = new AssetType(btyData);
			lookUp.btyLookUp.put(btyData.getBtykeyi(), type);
		}
	}

	private static void loadKtyData(SQLAccess sqlAcc, MasterDataLookUp lookUp) throws ComoException {
		for (KtyData ktyData : list(sqlAcc, KtyData.class)) {
		
			ProjectType master = new ProjectType(ktyData);
			lookUp.ktyLookUp.put(ktyData.getKtykeyi(), master);
			
		    // Runs one extra FczData query per project type, bound with an AtyData that carries
		    // only this type's key, and appends the result to fczMasterLookup. With n project
		    // types this adds n queries.
		    List<FczData> allFczList = DataSetUtils
					.select(FczData.class)
					.bind(FczData.class)
					.bind(new AtyData.Builder()
							.setAtyktykeyi(ktyData.getKtykeyi())
							.build())
					.execute(sqlAcc);
		   master.fczMasterLookup.addAll(allFczList);

		}
	}

	private static void loadFtyData(SQLAccess sqlAcc, MasterDataLookUp lookUp) throws ComoException {
		for (FtyData ftyData : list(sqlAcc, FtyData.class)) {
			ProjectType master = lookUp.ktyLookUp.get(ftyData.getFtyktykeyi());
			if (master == null)
				continue;
			Type<FtyData> type = new Type<>(ftyData);
			var key = ftyData.createKeyObj();
			master.ftyLookUp.put(key, type);
			lookUp.ftyMasterLookUp.put(key, master);
		}
	}

	private static void loadFazData(SQLAccess sqlAcc, MasterDataLookUp lookUp) throws ComoException {
		for (FazData fazData : list(sqlAcc, FazData.class)) {
			// Faz rows are keyed by article type, so loadAtyData must already have run. Each row
			// is added under its article type key in the project type's ListMap.
			AtyKeyObj atyKey = new AtyKeyObj(fazData.getFazatykeyi());
			ProjectType master = lookUp.atyMasterLookUp.get(atyKey);
			if (master == null)
				continue;
			master.fazLookUp.add(atyKey, fazData);
		}
	}

	private static void loadPtyData(SQLAccess sqlAcc, MasterDataLookUp lookUp, Map<Integer, ProjectType> ptyMasterLookUp)
			throws ComoException {
		for (PtyData ptyData : list(sqlAcc, PtyData.class)) {
			ProjectType master = lookUp.ktyLookUp.get(ptyData.getPtyktykeyi());
			if (master == null)
				continue;
			Type<PtyData> type = new Type<>(ptyData);
			master.ptyLookUp.put(ptyData.createKeyObj(), type);
			// Keyed by the raw pty integer. loadPozData uses it to find the project type for
			// asset-type property values, which have no project link of their own.
			ptyMasterLookUp.put(ptyData.getPtykeyi(), master);
		}
	}

	private static void loadPozData(SQLAccess sqlAcc, MasterDataLookUp lookUp, Map<Integer, ProjectType> ptyMasterLookUp)
			throws ComoException {
		for (PozData pozData : list(sqlAcc, PozData.class)) {
			GenericPropertyMasterEnum masterType = GenericPropertyMasterEnum.getEnum(pozData.getPozmtys());
			if (masterType == null)
				continue;
			ProjectType master = null;

			// Each branch attaches the row to its object type and returns the project type whose
			// pty should also receive it. The default case leaves master null, so nothing more is
			// added.
			switch (masterType) {
			case ArticleType:
				master = addAtyPozData(lookUp, pozData);
				break;
			case AssetType:
				master = addBtyPozData(lookUp, ptyMasterLookUp, pozData);
				break;
			case ElementType:
				master = addEtyBozData(lookUp, pozData);
				break;
			default:
				break;
			}

			// Example: an ArticleType row with object key 7 and pty key 3 goes into aty 7's
			// properties. It reaches pty 3's properties only if pty 3 is in aty 7's project type.
			if (master != null) {
				PtyKeyObj ptyKey = new PtyKeyObj(pozData.getPozptykeyi());
				Type<PtyData> pty = master.ptyLookUp.get(ptyKey);
				if (pty != null)
					pty.properties.add(pozData);
			}
		}
	}

	private static ProjectType addEtyBozData(MasterDataLookUp lookUp, PozData pozData) {
		EtyKeyObj etyKey = new EtyKeyObj(pozData.getPozobjkeyi());
		ProjectType master = lookUp.etyMasterLookUp.get(etyKey);
		if (master != null) {
			Type<EtyData> ety = master.etyLookUp.get(etyKey);
			if (ety != null)
				ety.properties.add(pozData);
		}
		return master;
	}

	/**
	 * Unlike the aty and ety cases, the project type comes from the pty key, so the asset type
	 * gets the row even when no project type is found.
	 */
	private static ProjectType addBtyPozData(MasterDataLookUp lookUp, Map<Integer, ProjectType> ptyMasterLookUp,
			PozData pozData) {
		Type<BtyData> bty = lookUp.btyLookUp.get(pozData.getPozobjkeyi());
		if (bty != null)
			bty.properties.add(pozData);
		ProjectType master = ptyMasterLookUp.get(pozData.getPozptykeyi());
		return master;
	}

	private static ProjectType addAtyPozData(MasterDataLookUp lookUp, PozData pozData) {
		AtyKeyObj atyKey = new AtyKeyObj(pozData.getPozobjkeyi());
		ProjectType master = lookUp.atyMasterLookUp.get(atyKey);
		if (master != null) {
			Type<AtyData> aty = master.atyLookUp.get(atyKey);
			if (aty != null)
				aty.properties.add(pozData);
		}
		return master;
	}

	/**
	 * Global fields go to the top-level list, and other rows go to the kty, aty, ety, fty or bty
	 * they name. Unknown codes, other enum values and unknown objects drop the row.
	 */
	private static void loadFdfData(SQLAccess sqlAcc, MasterDataLookUp lookUp) throws ComoException {
		for (FdfData fdfData : list(sqlAcc, FdfData.class)) {
			FieldMasterTypeEnum masterType = FieldMasterTypeEnum.getEnum(fdfData.getFdfmtys());
			if (masterType == null)
				continue;
			switch (masterType) {
			case MASTER_ARTTYPE:
				addArtTypeFdfData(lookUp, fdfData);
				break;
			case MASTER_CATTYPE:
				addKatTypeFdfData(lookUp, fdfData);
				break;
			case MASTER_ELETYPE:
				addEleTypeFdfData(lookUp, fdfData);
				break;
			case MASTER_GLOBAL:
				lookUp.fields.add(fdfData);
				break;
			case MASTER_PICTTYPE:
				addBtyTypeFdfData(lookUp, fdfData);
				break;
			case MASTER_PROPTYPE:
				addFtyTypeFdfData(lookUp, fdfData);
				break;
			default:
			}

		}
	}

	private static void addFtyTypeFdfData(MasterDataLookUp lookUp, FdfData fdfData) {
		FtyKeyObj ftyKey = new FtyKeyObj(fdfData.getFdfobjkeyi());
		ProjectType master = lookUp.ftyMasterLookUp.get(ftyKey);
		if (master != null) {
			Type<FtyData> type = master.ftyLookUp.get(ftyKey);
			if (type != null)
				type.fields.add(fdfData);
		}
	}

	private static void addBtyTypeFdfData(MasterDataLookUp lookUp, FdfData fdfData) {
		Type<BtyData> btyInfo = lookUp.btyLookUp.get(fdfData.getFdfobjkeyi());
		if (btyInfo != null)
			btyInfo.fields.add(fdfData);
	}

	private static void addEleTypeFdfData(MasterDataLookUp lookUp, FdfData fdfData) {
		EtyKeyObj etyKey = new EtyKeyObj(fdfData.getFdfobjkeyi());
		ProjectType master = lookUp.etyMasterLookUp.get(etyKey);
		if (master != null) {
			Type<EtyData> type = master.etyLookUp.get(etyKey);
			if (type != null)
				type.fields.add(fdfData);
		}
	}

	private static void addKatTypeFdfData(MasterDataLookUp lookUp, FdfData fdfData) {
		// Catalog-type fields attach to the ProjectType itself, found by its raw integer key.
		ProjectType master = lookUp.ktyLookUp.get(fdfData.getFdfobjkeyi());
		if (master != null)
			master.fields.add(fdfData);
	}

	private static void addArtTypeFdfData(MasterDataLookUp lookUp, FdfData fdfData) {
		AtyKeyObj atyKey = new AtyKeyObj(fdfData.getFdfobjkeyi());
		ProjectType master = lookUp.atyMasterLookUp.get(atyKey);
		if (master != null) {
			Type<AtyData> type = master.atyLookUp.get(atyKey);
			if (type != null)
				type.fields.add(fdfData);
		}
	}

	private static void loadLptData(SQLAccess sqlAcc, MasterDataLookUp lookUp) throws ComoException {
		for (LptData lptData : list(sqlAcc, LptData.class)) {
			ProjectType master = lookUp.ktyLookUp.get(lptData.getLptktykeyi());
			if (master == null)
				continue;
			Type<LptData> type = new Type<>(lptData);
			var key = lptData.createKeyObj();
			master.lptLookUp.put(key, type);
			lookUp.lptMasterLookUp.put(key, master);
		}
	}
	
	/**
	 * For one article type, it keeps only the chz rows whose object key is one of that type's fcz
	 * keys. Then, for each fcz, it adds the channel keys of its own chz rows under the fcz's fty
	 * key. Example: fcz 10 and 11, both with fty 4, plus chz (10, cha 1) and (11, cha 2), give fty
	 * 4 additions from both. No fcz keys or no matching chz returns the empty map early.
	 */
	public static ListMap<FtyKeyObj, ChaKeyObj> getPropertyTypeChannels(AtyData atyData,
			ListMap<Integer, FczData> atyFczMap, List<ChzData> allChzList) {
		ListMap<FtyKeyObj, ChaKeyObj> assignedPropertyTypeChannels = new ListMap<>();
		List<FczData> allFczList = atyFczMap.get(atyData.getAtykeyi());
		Set<Integer> fczKeys = allFczList.stream().map(FczData::getFczkeyi).collect(Collectors.toSet());
		if(fczKeys.isEmpty())
			return assignedPropertyTypeChannels;
		List<ChzData> chzList = allChzList.stream().filter(chz -> fczKeys.contains(chz.getChzobjkeyi())).toList();
		if (chzList.isEmpty())
			return assignedPropertyTypeChannels;

		for (FczData fczData : allFczList) {
			Set<ChaKeyObj> chaKeys = chzList.stream().filter(c -> fczData.getFczkeyi() == c.getChzobjkeyi())
					.map(c -> new ChaKeyObj(c.getChzchakeyi())).collect(Collectors.toSet());
			assignedPropertyTypeChannels.addAll(new FtyKeyObj(fczData.getFczftykeyi()), chaKeys);
		}

		return assignedPropertyTypeChannels;
	}

	private static <T extends DataSet> List<T> list(SQLAccess sqlAcc, Class<T> t) throws ComoException {
		// Reads every row of the table mapped to the data-set class with no filter, and the hint
		// asks for a full table scan.
		return new Query("SELECT /*+FULL*/ %A FROM %T", t, sqlAcc).list();
	}

	/**
	 * Private, so instances come only from load, with all collections empty.
	 */
	private MasterDataLookUp() {
		ktyLookUp = new HashMap<>();
		btyLookUp = new HashMap<>();
		atyMasterLookUp = new HashMap<>();
		ftyMasterLookUp = new HashMap<>();
		etyMasterLookUp = new HashMap<>();
		lptMasterLookUp = new HashMap<>();
		fields = new ArrayList<>();
	}

	/**
	 * One project type together with the child types that belong to it, each keyed by its key
	 * object.
	 */
	public static class ProjectType extends Type<KtyData> {
		final Map<EtyKeyObj, Type<EtyData>> etyLookUp;
		final Map<AtyKeyObj, Type<AtyData>> atyLookUp;
		final Map<FtyKeyObj, Type<FtyData>> ftyLookUp;
		final ListMap<AtyKeyObj, FazData> fazLookUp;
		final Map<PtyKeyObj, Type<PtyData>> ptyLookUp;
		final Map<LptKeyObj, Type<LptData>> lptLookUp;
		final List<FczData> fczMasterLookup;
		final Map<AtyKeyObj, ListMap<FtyKeyObj, ChaKeyObj>> atyFtyToChannelMasterLookup;

		ProjectType(KtyData ktyData) {
			super(ktyData);
			etyLookUp = new HashMap<>();
			atyLookUp = new HashMap<>();
			ftyLookUp = new HashMap<>();
			fazLookUp = new ListMap<>();
			ptyLookUp = new HashMap<>();
			lptLookUp = new HashMap<>();
			fczMasterLookup= new ArrayList<>();
			atyFtyToChannelMasterLookup = new HashMap<>();
		}
	}

	/**
	 * An asset type plus the category keys added by loadRbzData.
	 */
	public static class AssetType extends Type<BtyData> {
		final List<RakKeyObj> categories;

		AssetType(BtyData btyData) {
			super(btyData);
			categories = new ArrayList<>();
		}
	}

	/**
	 * Wraps one row together with the field definitions and property values that loaders attach
	 * after creation.
	 */
	public static class Type<T> {
		final T data;
		final List<FdfData> fields;
		final List<PozData> properties;

		Type(T data) {
			this.data = data;
			fields = new ArrayList<>();
			properties = new ArrayList<>();
		}

	}

	public static boolean isSkipUpdateCheck() {
		return skipUpdateCheck;
	}

	/**
	 * Changes the check for every later load in the process, not just for one instance.
	 */
	public static void setSkipUpdateCheck(boolean skipUpdateCheck) {
		MasterDataLookUp.skipUpdateCheck = skipUpdateCheck;
	}

	/**
	 * Marks this instance stale. Nothing reloads until the next Part.getLookUp call, which builds
	 * a new instance.
	 */
	public void setReloadNeeded() {
		this.isReloadNeeded = true;
		
	}
}
