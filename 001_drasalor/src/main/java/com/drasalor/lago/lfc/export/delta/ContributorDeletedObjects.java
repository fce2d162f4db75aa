/*
 * Finds rows that have been deleted since the last deletion check by reading history tables, and
 * records them as live-table DataSets in the DeletedObjects of the given DeltaKeys. contribute
 * takes one of two paths. If the element whitelist is non-empty, it runs the element-context
 * loads; otherwise it runs the catalog loads and then the variant loads. Each LoadInfo pairs a
 * history DataSet with its runtime DataSet and holds the SQL text, an optional page-range clause
 * and the extra bind values. loadChangeLogDataSets compiles, binds, executes and fetches each
 * statement in turn on the one SQLAccess. The LoadInfo arrays and their prototype DataSets are
 * static and shared by all instances, so rows are read into clones and the prototypes are never
 * filled.
 */
package com.drasalor.lago.lfc.export.delta;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetConverter;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezhData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflhData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArthData;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.ChzhData;
import com.drasalor.lago.model.datasets.CozData;
import com.drasalor.lago.model.datasets.CozhData;
import com.drasalor.lago.model.datasets.CwoData;
import com.drasalor.lago.model.datasets.CwohData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokhData;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FazhData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyhData;
import com.drasalor.lago.model.datasets.FtzData;
import com.drasalor.lago.model.datasets.FtzhData;
import com.drasalor.lago.model.datasets.IcfData;
import com.drasalor.lago.model.datasets.IcfhData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavhData;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.lago.model.datasets.KazhData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomhData;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.LnkhData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflhData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ProhData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrshData;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.PszhData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyhData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfahData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShohData;
import com.drasalor.lago.model.enums.ChannelAssignmentTypeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LinkMasterTypeEnum;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.lago.views.admin.history.builder.ChangeLogAction;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.commons.lang3.NotImplementedException;

/**
 * Contributes deleted DataSets to DeletedObjects using history tables
 */
class ContributorDeletedObjects extends DeltaKeyContributor {

	/**
	 * When this list is non-null and non-empty, contribute runs only the element-context loads and
	 * skips the catalog and variant loads entirely.
	 */
	private List<ProKeyObj> eleWhiteList;
	
	public ContributorDeletedObjects(List<ProKeyObj> eleWhiteList) {
		this.eleWhiteList = eleWhiteList;
	}
	
	@Override
	public String getTargetName() {
		return "deleted entities";
	}

	// TODO implement for export SQL
	@Override
	protected Supplier<String> getSupplier() {
		throw new NotImplementedException("Supplier not available");
	}

	// TODO implement for export SQL
	@Override
	protected Supplier<String> getSupplierForWP() {
		throw new NotImplementedException("Supplier not available");
	}

	// TODO implement for export SQL
	@Override
	protected Supplier<String> getSupplierForKAV() {
		throw new NotImplementedException("Supplier not available");
	}

	// TODO implement for export SQL
	@Override
	protected Supplier<String> getSupplierForPRO() {
		throw new NotImplementedException("Supplier not available");
	}

	/**
	 * The element path and the variant path both pass a null catalog key, so bind position 2 stays
	 * unset unless an entry uses variant deletion. Only the catalog path binds the catalog key to
	 * :3. Results from every statement are added to keys.deletedObjects.
	 */
	@Override
	public void contribute(SQLAccess sqlAcc, DeltaKeys keys, DeltaKeyConfig config) throws ComoException {
		
		// Context element deltas are overlooked, i.e. we replace all current
		// data for elements to be exported
		if (eleWhiteList != null && eleWhiteList.size() > 0) {
			// load deleted objects by looking at history tables with:
			// hatd >= tsol
			String[] inClauses = getElementsInClauses(config);
			
			// The outer loop runs over entries and the inner loop over clauses. With three
			// clauses, each of the six element entries runs three statements, and all of them add
			// into the same per-class map.
			for (LoadInfo loadInfo : LoadForElementContextInfoArr) {
				if (isCategoryConfigured(loadInfo.historyDataSet.getClass(), config)) {
					for (String inPRO : inClauses) {
						// No catalog key is passed and every element entry has genericOwner -1 and
						// no range part, so only :1 (delete action) and :2 (last check time) are
						// bound. Page range is passed but never applied here.
						ContributorDeletedObjects.loadChangeLogDataSets(sqlAcc, loadInfo,
								config.getTimeOfLastDeletionCheck(), null, config.getPageRange(), keys.deletedObjects,
								inPRO);
					}
				}
			}			
		} 

		else {
			// load deleted objects by all infos
			// remark: DataSet types may be loaded multiple times, since they are queried by
			// different filter conditions (e.g. via kav or via prokavkeyi)
			// hatd >= tsol

			// by catalog
			for (LoadInfo loadInfo : LoadByCatalogInfoArr) {
				// The PrshData check never rejects a catalog entry, because this array contains no
				// PrshData.
				if (isCategoryConfigured(loadInfo.historyDataSet.getClass(), config)) {
					// No format arguments are passed, so the {0} formatting step is skipped. None
					// of the catalog statements contain {0}, and each one binds the catalog key to
					// :3.
					ContributorDeletedObjects.loadChangeLogDataSets(sqlAcc, loadInfo, config.getTimeOfLastDeletionCheck(),
							config.getCatalogKey(), config.getPageRange(), keys.deletedObjects);
				}
			}

			// by variant
			String[] inClauses = getVariantsInClauses(config);
			// Each clause replaces every {0} in a statement. The KOM and KAZ statements contain
			// {0} several times, and all of those occurrences get the same clause.
			for (LoadInfo loadInfo : LoadByVariantInfoArr) {
				if (isCategoryConfigured(loadInfo.historyDataSet.getClass(), config)) {
					// Variant entries with a :4 marker (PFL, both SHO loads, LNK) get their
					// genericOwner bound there. Entries with a range part also get the page range
					// bound to :5 and :6.
					for (String inKAV : inClauses) {
						ContributorDeletedObjects.loadChangeLogDataSets(sqlAcc, loadInfo,
								config.getTimeOfLastDeletionCheck(), null, config.getPageRange(), keys.deletedObjects,
								inKAV);
					}
				}
			}

		}

	}

	/**
	 * Only PrshData can be rejected, and only when price export is off. PrshData occurs only in
	 * the variant array, so this check affects only that loop. The comparison is by exact class.
	 */
	private boolean isCategoryConfigured(Class<? extends DataSet> dataSetClass, DeltaKeyConfig config) {

		if (dataSetClass.equals(PrshData.class) && !config.isExportPrices()) {
			return false;
		}

		return true;

	}

	private static void loadChangeLogDataSets(SQLAccess sqlAcc, LoadInfo loadInfo, Date timeOfLastExport,
			KatKeyObj catalogKey, PageRange pageRange, DeletedObjects lookUp, Object... formatArgs)
			throws ComoException {

		// The command is built in a fixed order: base text, then the optional range part, then {0}
		// formatting, then parseSQL, then ORDER BY.
		String command = loadInfo.command;
		boolean bindPageRange = false;
		// The range part is appended only when a page range is given and the entry defines one.
		// For example, DOK with a page range becomes the base text plus " AND dokhsnli >= :5 AND
		// dokhsnei <= :6".
		if (pageRange != null && loadInfo.rangepart != null) {
			command = command + loadInfo.rangepart;
			bindPageRange = true;
		}

		// Formatting runs after the range part has been appended, so the {0} inside the ARTH range
		// part is filled with the same variant clause as the base text.
		if (formatArgs.length > 0) {
			command = CMMessageFormat.format(command, formatArgs);
		}

		// This step runs after formatting, so it sees the statement with the clauses already
		// filled in.
		command = DataHandler.parseSQL(loadInfo.historyDataSet, command, null, null, true);

		// The column name is built from the history table name plus the "atsd" suffix, the same
		// suffix the WHERE clauses compare with the last check time. With no direction given, rows
		// come back in ascending order. Because ORDER BY is appended last, command texts must not
		// carry their own ORDER BY.
		command = command + " ORDER BY " + loadInfo.historyDataSet.getTabName() + "atsd";

		sqlAcc.compile(command);
		// Bind position n fills marker :n+1. Variant-deletion statements (PROH, ARTH) accept
		// either of two actions via "IN (:1, :2)", which shifts the time to :3. Position 2
		// therefore takes the time here, not a catalog key.
		if (loadInfo.usesVariantDeletion) {
			sqlAcc.bind(0, ChangeLogAction.ChgLog_Delete.value);
			sqlAcc.bind(1, ChangeLogAction.ChgLog_DeleteVariant.value);
			sqlAcc.bind(2, timeOfLastExport);
		} else {
			// The standard layout binds the delete action to :1 and the time to :2.
			sqlAcc.bind(0, ChangeLogAction.ChgLog_Delete.value);
			sqlAcc.bind(1, timeOfLastExport);
			// The catalog key is only non-null on the catalog path, where every statement uses :3
			// for it, sometimes more than once, as in the catchword load.
			if (catalogKey != null) {
				sqlAcc.bind(2, catalogKey.getKatkeyi());
			}
			// -1 marks "no owner". For example, the second catalog LNK entry binds
			// LinkMasterTypeEnum.PROJECT_TYPE.value to :4. In variant statements such as PFL,
			// position 3 is bound while position 2 stays unset, because those texts contain no :3.
			if (loadInfo.genericOwner > -1) {
				sqlAcc.bind(3, loadInfo.genericOwner);
			}
		}

		// The first page is bound to :5 and the last page to :6. A range of 3 to 7 keeps DOK rows
		// with dokhsnli >= 3 and dokhsnei <= 7. In the ARTH range part, :5 and :6 each appear
		// twice.
		if (bindPageRange && pageRange != null) {
			sqlAcc.bind(4, pageRange.getFirstPage());
			sqlAcc.bind(5, pageRange.getLastPage());
		}

		sqlAcc.execute();

		DataSetConverter converter = new DataSetConverter();
		// The field mapping from history to runtime DataSet is computed once per statement and
		// reused for every fetched row.
		Map<Integer, Integer> fieldLookUp = converter.getFieldMap(loadInfo.historyDataSet, loadInfo.runtimeDataSet);
		// One cloned history buffer is reused for all rows. Cloning keeps the shared static
		// prototype from being written to.
		DataSet historyDataSet = (DataSet) loadInfo.historyDataSet.clone();
		// The map is looked up by runtime class. Entries that share a runtime class, such as the
		// three ChzData catalog loads or the two CozData variant loads, accumulate into one map.
		ListMap<DataSetKey, DataSet> map = lookUp.doGet(loadInfo.runtimeDataSet.getClass());
		while (sqlAcc.fetch()) {
			// Each fetch overwrites the reused history buffer, starting at result column 0.
			DataHandler.getRow(historyDataSet, sqlAcc, 0);
			// A new runtime clone is needed for each row because it is stored in the map. Reusing
			// one instance would leave every map entry pointing to the same object, holding the
			// last row's values.
			DataSet runtimeDataSet = (DataSet) loadInfo.runtimeDataSet.clone();
			converter.copyFields(historyDataSet, runtimeDataSet, fieldLookUp);
			// The deletion date is read from the history row. It is recorded under the runtime
			// key, so the key matches the one used for the map entry below.
			Date deletionDate = converter.getDate(historyDataSet);
			if (deletionDate != null) {
				lookUp.addHistoryDate(runtimeDataSet.createKeyObj(), deletionDate);
			}
			// The row is stored even when no deletion date was found; only the date record is
			// skipped.
			map.put(runtimeDataSet.createKeyObj(), runtimeDataSet);
		}

	}

	/**
	 * Describes one deletion query: which history table to read, what to convert its rows into,
	 * and which optional binds and clauses apply.
	 */
	private static class LoadInfo {

		/**
		 * Shared prototype: it supplies the table name for ORDER BY and the source side of the
		 * field map, and it is cloned as the fetch buffer.
		 */
		final DataSet historyDataSet;
		/**
		 * Shared prototype: its class selects the target map in DeletedObjects, and it is cloned
		 * once per fetched row.
		 */
		final DataSet runtimeDataSet;
		/**
		 * SQL text with bind markers :1 to :4 and, for variant and element loads, {0} placeholders
		 * for the clauses. It must end in a WHERE condition so that the range part and ORDER BY
		 * can be appended.
		 */
		final String command;
		/**
		 * Extra condition that uses :5 and :6 for the page bounds. Null means the page range is
		 * ignored for this load.
		 */
		final String rangepart;
		final short genericOwner; // -1 if not used
		final boolean usesVariantDeletion; // load based on kav and variants

		/**
		 * Plain load: no range part, no generic owner and a single delete action, so only :1 and
		 * :2 (plus :3 for a catalog key) are bound.
		 */
		LoadInfo(DataSet historyDataSet, String command, DataSet runtimeDataSet) {
			this(historyDataSet, command, runtimeDataSet, (short) -1, false);
		}

		/**
		 * Load with a page-range clause but no generic owner.
		 */
		LoadInfo(DataSet historyDataSet, String command, String rangepart, DataSet runtimeDataSet,
				boolean usesVariantDeletion) {
			this(historyDataSet, command, rangepart, runtimeDataSet, (short) -1, usesVariantDeletion);
		}

		/**
		 * Load with a generic owner bound to :4 and no range part.
		 */
		LoadInfo(DataSet historyDataSet, String command, DataSet runtimeDataSet, short genericOwner,
				boolean usesVariantDeletion) {
			this(historyDataSet, command, null, runtimeDataSet, genericOwner, usesVariantDeletion);
		}

		LoadInfo(DataSet historyDataSet, String command, String rangepart, DataSet runtimeDataSet, short genericOwner,
				boolean usesVariantDeletion) {
			this.historyDataSet = historyDataSet;
			this.runtimeDataSet = runtimeDataSet;
			this.command = command;
			this.rangepart = rangepart;
			this.genericOwner = genericOwner;
			this.usesVariantDeletion = usesVariantDeletion;
		}

	}

	/**
	 * Run with the catalog key bound to :3. No entry has a range part, so the page range is never
	 * applied to them. Some entries add NOT EXISTS on the live table, so a history row counts only
	 * if no live row with the same key columns remains. The PFL, LNK and CHZ entries bind an enum
	 * value to :4.
	 */
	private static final LoadInfo[] LoadByCatalogInfoArr = new LoadInfo[] {

			new LoadInfo(new KavhData(),
					"SELECT %A FROM %T WHERE kavhaccs = :1 AND kavhatsd >= :2 AND kavhkatkeyi = :3 "
							+ "AND NOT EXISTS ( SELECT 1 FROM kav WHERE kavkatkeyi = kavhkatkeyi AND kavkvtkeyi = kavhkvtkeyi ) AND NOT EXISTS ( SELECT 1 FROM kkz, kav WHERE kkzkavkeyi = kavkeyi AND kavkatkeyi = kavhkatkeyi AND kkzkvtkeyi = kavhkvtkeyi )",
					new KavData()),

			new LoadInfo(new PflhData(),
					"SELECT %A FROM %T WHERE pflhaccs = :1 AND pflhatsd >= :2 AND pflhobjkeyi = :3 AND pflhtyps = :4"
							+ " AND NOT EXISTS ( SELECT 1 FROM pfl WHERE pflobjkeyi = pflhobjkeyi AND pfltyps = pflhtyps AND pflvarkeyi = pflhvarkeyi AND pflosckeyi = pflhosckeyi AND pflptykeyi = pflhptykeyi )",
					new PflData(), GenericPropertyOwnerEnum.Catalog.value, false),

			// FTY
			new LoadInfo(new FtyhData(),
					"SELECT %A FROM %T, kat WHERE ftyhaccs = :1 AND ftyhatsd >= :2 AND ftyhktykeyi = katktykeyi AND katkeyi = :3",
					new FtyData()),

			// FAZ
			new LoadInfo(new FazhData(),
					"SELECT %A FROM %T, fty, kat WHERE fazhftykeyi = ftykeyi AND fazhaccs = :1 AND fazhatsd >= :2 "
							+ "AND ftyktykeyi = katktykeyi AND katkeyi = :3",
					new FazData()),

			// FTZ
			new LoadInfo(new FtzhData(),
					"SELECT %A FROM %T, fty, kat WHERE ftzhftykeyi = ftykeyi AND ftzhaccs = :1 AND ftzhatsd >= :2 "
							+ "AND ftyktykeyi = katktykeyi AND katkeyi = :3",
					new FtzData()),

			// PTY
			new LoadInfo(new PtyhData(),
					"SELECT %A FROM %T, kat WHERE ptyhaccs = :1 AND ptyhatsd >= :2 AND ptyhktykeyi = katktykeyi AND katkeyi = :3",
					new PtyData()),

			// LNK
			new LoadInfo(new LnkhData(),
					"SELECT %A FROM %T WHERE lnkhaccs = :1 AND lnkhatsd >= :2 AND lnkhmaskeyi = :3 AND lnkhmtys = :4",
					new LnkData(), LinkMasterTypeEnum.CATALOG.value, false),

			new LoadInfo(new LnkhData(),
					"SELECT %A FROM %T, kat WHERE lnkhaccs = :1 AND lnkhatsd >= :2 AND katkeyi = :3 AND lnkhmaskeyi = katktykeyi AND lnkhmtys = :4",
					new LnkData(), LinkMasterTypeEnum.PROJECT_TYPE.value, false),

			// Catchwords
			new LoadInfo(new ChzhData(),
					"SELECT %A FROM %T WHERE chzhaccs = :1 AND chzhatsd >= :2 AND chzhtyps = :4 "
							+ "AND chzhobjkeyi IN ( SELECT cwokeyi FROM cwo, kat WHERE cwoktykeyi = katktykeyi AND katkeyi = :3 "
							+ "UNION SELECT cwohkeyi FROM cwoh, kat WHERE cwohktykeyi = katktykeyi AND katkeyi = :3 ) AND NOT EXISTS ( SELECT 1 "
							+ "FROM chz WHERE chzobjkeyi = chzhobjkeyi AND chzvarkeyi = chzhvarkeyi "
							+ "AND chztyps = chzhtyps AND chzchakeyi = chzhchakeyi )",
					new ChzData(), ChannelAssignmentTypeEnum.CATCHWORD.value, false),

			// Catchword Assignments
			new LoadInfo(new ChzhData(),
					"SELECT %A FROM %T WHERE chzhaccs = :1 AND chzhatsd >= :2 AND chzhtyps = :4 "
							+ "AND chzhobjkeyi = :3 AND NOT EXISTS ( SELECT 1 FROM chz WHERE chzobjkeyi = chzhobjkeyi "
							+ "AND chzvarkeyi = chzhvarkeyi AND chztyps = chzhtyps AND chzchakeyi = chzhchakeyi )",
					new ChzData(), ChannelAssignmentTypeEnum.PROJECT.value, false),

			// Relation Keys Catchword Assignments
			new LoadInfo(new ChzhData(),
					"SELECT %A FROM %T, unt, kat WHERE chzhaccs = :1 AND chzhatsd >= :2 AND chzhtyps = :4 "
							+ "AND chzhobjkeyi = untkeyi AND untktykeyi = katktykeyi AND katkeyi = :3 AND NOT EXISTS ( SELECT 1 FROM chz "
							+ "WHERE chzobjkeyi = chzhobjkeyi AND chzvarkeyi = chzhvarkeyi AND chztyps = chzhtyps AND chzchakeyi = chzhchakeyi )",
					new ChzData(), ChannelAssignmentTypeEnum.TRANSFER_CONFIGURATION.value, false) };

	/**
	 * Each entry's {0} takes a variant clause. Only DOK, PROH and ARTH have range parts, and only
	 * PROH and ARTH use the two-action layout. PRS is skipped when prices are not exported. PFL,
	 * both SHO entries and the last LNK entry bind an enum value to :4. Other entries filter on
	 * fixed type values written into the SQL text.
	 */
	private static final LoadInfo[] LoadByVariantInfoArr = new LoadInfo[] {

			// dok
			new LoadInfo(new DokhData(),
					"SELECT %A FROM %T WHERE dokhaccs = :1 AND dokhatsd >= :2 AND dokhkavkeyi IN {0}"
							+ "\tAND NOT EXISTS ( SELECT 1 FROM dok WHERE dokkavkeyi = dokhkavkeyi AND doksnei = dokhsnei AND doksnli = dokhsnli ) "
							+ "AND NOT EXISTS ( SELECT 1 FROM dve WHERE dvedokkeyi = dokhkeyi AND dvekvekeyi = dokhkavkeyi AND dvelvls = 0 )",
					" AND dokhsnli >= :5 AND dokhsnei <= :6", new DokData(), false),

			new LoadInfo(new RfahData(),
					"SELECT %A FROM %T WHERE rfahaccs = :1 AND rfahatsd >= :2 AND rfahkavkeyi IN {0} "
							+ "AND NOT EXISTS ( SELECT 1 FROM rfa WHERE rfadokkeyi = rfahdokkeyi AND rfakavkeyi = rfahkavkeyi AND rfasnrs = rfahsnrs AND rfarfns = rfahrfns )",
					new RfaData()),

			new LoadInfo(new ProhData(), // $NON-NLS-1$
					"SELECT %A FROM %T WHERE prohaccs IN (:1, :2) AND prohatsd >= :3 AND prohkavkeyi IN {0}",
					" AND prohsnli >= :5 AND prohsnei <= :6", new ProData(), true),

			new LoadInfo(new KomhData(),
					"SELECT %A FROM %T WHERE komhaccs = :1 AND komhatsd >= :2 "
							+ "AND komhprokeyi IN ( SELECT prokeyi FROM pro WHERE prokavkeyi IN {0} UNION ALL "
							+ "SELECT prohkeyi FROM proh WHERE prohkavkeyi IN {0} )",
					new KomData()),

			new LoadInfo(new KazhData(),
					"SELECT %A FROM %T WHERE kazhaccs = :1 AND kazhatsd >= :2 "
							+ "AND kazhkomkeyi IN ( SELECT komkeyi FROM kom WHERE komprokeyi IN ( "
							+ " SELECT prokeyi FROM pro WHERE prokavkeyi IN {0} UNION ALL SELECT prohkeyi FROM proh WHERE prohkavkeyi IN {0} ) "
							+ "UNION  "
							+ "SELECT komhkeyi FROM komh WHERE komhprokeyi IN ( "
							+ " SELECT prokeyi FROM pro WHERE prokavkeyi IN {0} UNION ALL SELECT prohkeyi FROM proh WHERE prohkavkeyi IN {0} ) ) "
							+ "AND NOT EXISTS ( SELECT 1 FROM kaz WHERE kazkomkeyi = kazhkomkeyi AND kazartkeyi = kazhartkeyi )",
					new KazData()),

			new LoadInfo(new IcfhData(),
					"SELECT %A FROM %T WHERE icfhaccs = :1 AND icfhatsd >= :2 AND icfhkavkeyi IN {0} AND NOT "
							+ "EXISTS ( SELECT 1 FROM icf WHERE icfprokeyi = icfhprokeyi AND icfkavkeyi = icfhkavkeyi AND icffldc = icfhfldc )",
					new IcfData()),

			// TODO This load does not use Range Parts!


			// AEZ
			new LoadInfo(new AezhData(),
					"SELECT %A FROM %T WHERE aezhaccs = :1 AND aezhatsd >= :2 "
							+ "AND aezhkavkeyi IN {0} "
							+ "AND NOT EXISTS ( SELECT 1 FROM aez "
							+ "WHERE aezartkeyi = aezhartkeyi "
							+ "AND aezkavkeyi = aezhkavkeyi "
							+ "AND aezprokeyi = aezhprokeyi )",
					new AezData()),

			// ART
			new LoadInfo(new ArthData(),
					"SELECT %A FROM %T WHERE arthaccs IN (:1, :2) AND arthatsd >= :3 AND arthkavkeyi IN {0} "
							+ "AND NOT EXISTS ( SELECT 1 FROM art WHERE artkeyi = arthkeyi AND artkavkeyi = arthkavkeyi )",
					" AND ( arthkeyi, arthkavkeyi ) IN ( SELECT aezartkeyi, aezkavkeyi "
					+ "FROM ( "
					+ "SELECT aezartkeyi, aezkavkeyi, aezprokeyi FROM ( "
					+ "SELECT aezartkeyi, aezkavkeyi, aezprokeyi FROM aez "
					+ "UNION ALL "
					+ "SELECT aezhartkeyi, aezhkavkeyi, aezhprokeyi FROM aezh "
					+ ") WHERE ( aezprokeyi, aezkavkeyi ) IN "
					+ "( "
					+ "SELECT prokeyi, prokavkeyi FROM pro WHERE prosnli >= :5 AND prosnei <= :6 "
					+ "UNION ALL "
					+ "SELECT prohkeyi, prohkavkeyi FROM proh WHERE prohsnli >= :5 AND prohsnei <= :6 "
					+ ") ) WHERE aezkavkeyi IN {0} )",
					new ArtData(), true),

			// PRS
			new LoadInfo(new PrshData(),
					"SELECT %A FROM %T WHERE prshaccs = :1 AND prshatsd >= :2 AND prshkavkeyi IN {0} "
							+ "AND NOT EXISTS ( SELECT 1 FROM prs WHERE prsartkeyi = prshartkeyi AND prskavkeyi = prshkavkeyi AND prsnums = prshnums )",
					new PrsData()),


			// AFL
			new LoadInfo(new AflhData(),
					"SELECT %A FROM %T WHERE aflhaccs = :1 AND aflhatsd >= :2 AND aflhkavkeyi IN {0} AND "
							+ "NOT EXISTS ( SELECT 1 FROM afl WHERE aflartkeyi = aflhartkeyi AND aflkavkeyi = aflhkavkeyi AND aflftykeyi = aflhftykeyi )",
					new AflData()),

			// PFL
			new LoadInfo(new PflhData(),
					"SELECT %A FROM %T WHERE pflhaccs = :1 AND pflhatsd >= :2 AND pflhvarkeyi IN {0} "
							+ "AND pflhtyps = :4 AND NOT EXISTS ( SELECT 1 FROM pfl WHERE pflobjkeyi = pflhobjkeyi AND pfltyps = pflhtyps "
							+ "AND pflvarkeyi = pflhvarkeyi AND pflosckeyi = pflhosckeyi AND pflptykeyi = pflhptykeyi )",
					new PflData(), GenericPropertyOwnerEnum.Price.value, false),
			
			// CWO
			new LoadInfo(new CwohData(),
					"SELECT %A FROM %T, kav WHERE cwohaccs = :1 AND cwohatsd >= :2 AND cwohkvtkeyi = kavkvtkeyi AND kavkeyi IN {0}",
					new CwoData()),


			// COZ 
			new LoadInfo(new CozhData(), // PZX objects			
					"SELECT %A FROM %T WHERE cozhaccs = :1 AND cozhatsd >= :2 "
					+ "AND cozhtyps = 170 AND cozhkavkeyi IN {0} "
					+ "AND NOT EXISTS ( SELECT 1 FROM coz WHERE cozcwokeyi = cozhcwokeyi "
						+ "AND cozobjkeyi = cozhobjkeyi AND cozkavkeyi = cozhkavkeyi AND coztyps = cozhtyps ) "					
					+ "AND NOT EXISTS "
						+ "( SELECT 1 "
						+ "FROM coz, aez "
						+ "WHERE coztyps = 210 AND cozcwokeyi = cozhcwokeyi AND cozobjkeyi = aezartkeyi and aezprokeyi = cozhobjkeyi and aezkavkeyi = cozhkavkeyi )",
					new CozData()),
			
			new LoadInfo(new CozhData(), // PZX objects			
					"SELECT %A FROM %T WHERE cozhaccs = :1 AND cozhatsd >= :2 "
					+ "AND cozhtyps = 210 AND cozhobjkeyi IN "
						+ "( SELECT aezartkeyi "
						+ "FROM aez "						
						+ "WHERE aezkavkeyi IN {0} ) "					
					+ "AND NOT EXISTS ( SELECT 1 FROM coz "
						+ "WHERE cozcwokeyi = cozhcwokeyi "
						+ "AND cozobjkeyi = cozhobjkeyi "
						+ "AND cozkavkeyi = cozhkavkeyi "
						+ "AND coztyps = cozhtyps )",														
					new CozData()),

	

			// SHO by catalog
			new LoadInfo(new ShohData(),
					"SELECT %A FROM %T WHERE shohaccs = :1 AND shohatsd >= :2 AND shohmtys = :4 AND shohvarkeyi IN {0}",
					new ShoData(), ShomtysEnum.MASTER_CATALOG.value, false),

			// SHO by catalog type
			new LoadInfo(new ShohData(),
					"SELECT %A FROM %T WHERE shohaccs = :1 AND shohatsd >= :2 AND shohmtys = :4"
							+ " AND shohvarkeyi IN ( SELECT kavkvtkeyi FROM kav WHERE kavkeyi IN {0} )",
					new ShoData(), ShomtysEnum.MASTER_CATTYPE.value, false),

			// psz
			new LoadInfo(new PszhData(),
					"SELECT %A FROM %T WHERE pszhaccs = :1 AND pszhatsd >= :2 AND pszhkavkeyi IN {0} "
							+ "AND NOT EXISTS ( SELECT 1 FROM psz WHERE pszshokeyi = pszhshokeyi AND pszprokeyi = pszhprokeyi AND pszkavkeyi = pszhkavkeyi )",
					new PszData()),

			// LNK
			new LoadInfo(new LnkhData(),
					"SELECT %A FROM %T WHERE lnkhaccs = :1 AND lnkhatsd >= :2 AND lnkhmtys = :4 AND lnkhmaskeyi IN {0}",
					new LnkData(), LinkMasterTypeEnum.PROJECT_VARIANT.value, false),

	};

	/**
	 * The {0} here is compared against two-column tuples, for example (aezhprokeyi, aezhkavkeyi),
	 * so the element clauses must list pairs. Every entry uses the plain constructor, so only
	 * positions 0 and 1 are bound, even though the CWO and CHZ texts repeat :1 and :2 inside their
	 * subqueries.
	 */
	private static final LoadInfo[] LoadForElementContextInfoArr = new LoadInfo[] {

			// aez
			new LoadInfo(new AezhData(),
					"SELECT %A FROM %T WHERE aezhaccs = :1 AND aezhatsd >= :2 "
							+ "AND (aezhprokeyi, aezhkavkeyi) IN {0} "
							+ "AND NOT EXISTS ( SELECT 1 FROM aez "
							+ "WHERE aezartkeyi = aezhartkeyi "
							+ "AND aezkavkeyi = aezhkavkeyi "
							+ "AND aezprokeyi = aezhprokeyi )",
					new AezData()),			

			// kom
			new LoadInfo(new KomhData(),
					"SELECT %A FROM %T WHERE komhaccs = :1 AND komhatsd >= :2 "
							+ "AND komhprokeyi IN ( SELECT prokeyi FROM pro WHERE (prokeyi, prokavkeyi) IN {0} UNION ALL "
							+ "SELECT prohkeyi FROM proh WHERE (prohkeyi,prohkavkeyi) IN {0} )",
					new KomData()),
			
			// coz
			new LoadInfo(new CozhData(), // PZX objects			
					"SELECT %A FROM %T WHERE cozhaccs = :1 AND cozhatsd >= :2 "
					+ "AND cozhtyps = 170 AND (cozhobjkeyi, cozhkavkeyi) IN {0} "
					+ "AND NOT EXISTS ( SELECT 1 FROM coz WHERE cozcwokeyi = cozhcwokeyi "
						+ "AND cozobjkeyi = cozhobjkeyi AND cozkavkeyi = cozhkavkeyi AND coztyps = cozhtyps ) "					
					+ "AND NOT EXISTS "
						+ "( SELECT 1 "
						+ "FROM coz, aez "
						+ "WHERE coztyps = 210 AND cozcwokeyi = cozhcwokeyi AND cozobjkeyi = aezartkeyi and aezprokeyi = cozhobjkeyi and aezkavkeyi = cozhkavkeyi )",
					new CozData()),
			
			new LoadInfo(new CozhData(), // PZX objects			
					"SELECT %A FROM %T WHERE cozhaccs = :1 AND cozhatsd >= :2 "
					+ "AND cozhtyps = 210 AND cozhobjkeyi IN "
						+ "( SELECT aezartkeyi "
						+ "FROM aez "						
						+ "WHERE (aezprokeyi, aezkavkeyi) IN {0} ) "					
					+ "AND NOT EXISTS ( SELECT 1 FROM coz "
						+ "WHERE cozcwokeyi = cozhcwokeyi "
						+ "AND cozobjkeyi = cozhobjkeyi "
						+ "AND cozkavkeyi = cozhkavkeyi "
						+ "AND coztyps = cozhtyps )",														
					new CozData()),
			
			// CWO						
			new LoadInfo(new CwohData(),					
					"SELECT DISTINCT %A FROM %T, kav WHERE cwohaccs = :1 AND cwohatsd >= :2 AND cwohkvtkeyi = kavkvtkeyi "
					+ "AND (\n" 
					+ "EXISTS    "						
					+ "(SELECT 1 FROM cozh WHERE cozhcwokeyi = cwohkeyi AND cozhaccs = :1 AND cozhatsd >= :2 AND cozhtyps = 210 AND cozhobjkeyi IN\n"
					+ "( SELECT aezartkeyi FROM aez WHERE (aezprokeyi, aezkavkeyi) IN {0} ) )\n"
					+ "OR EXISTS (SELECT 1 FROM cozh WHERE cozhcwokeyi = cwohkeyi AND cozhaccs = :1 AND cozhatsd >= :2 AND cozhtyps = 170 AND (cozhobjkeyi, cozhkavkeyi) IN {0}) )\n",										
					new CwoData()),
			
			// CHZ,  chzhtyps 490
			// SQL-Statement prefilters changes on cwoh objects related to export config,
			// since it suffices to evaluate objects then... 
			// This should be bypassed in cases, where these cwoh relation changes should also be covered...
			new LoadInfo(new ChzhData(),	
					"SELECT DISTINCT %A FROM %T WHERE chzhaccs = :1 "
					+ "AND chzhatsd >= :2 AND chzhtyps = 490 AND chzhobjkeyi IN (\n"
					+ "    SELECT DISTINCT cwohkeyi FROM cwoh WHERE cwohaccs = :1 AND cwohatsd >= :2 AND (\n"
					+ "    EXISTS"						
					+ "    (SELECT 1 FROM cozh WHERE cozhcwokeyi = cwohkeyi AND cozhaccs = :1 AND cozhatsd >= :2 AND cozhtyps = 210 AND cozhobjkeyi IN\n"
					+ "    ( SELECT aezartkeyi FROM aez WHERE (aezprokeyi, aezkavkeyi) IN {0} ) )\n"
					+ "    OR EXISTS (SELECT 1 FROM cozh WHERE cozhcwokeyi = cwohkeyi AND cozhaccs = :1 AND cozhatsd >= :2 AND cozhtyps = 170 AND (cozhobjkeyi, cozhkavkeyi) IN {0} ) ) )\n"
					+ "    /*exclude anything having been reestablished*/\n    "
					+ " AND NOT EXISTS ( SELECT 1 FROM chz WHERE chzobjkeyi = chzhobjkeyi"
					+ " AND chzvarkeyi = chzhvarkeyi AND chztyps = chzhtyps"
					+ " AND chzchakeyi = chzhchakeyi )",					
					new ChzData())						
			
	};

}
