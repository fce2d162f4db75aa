/*
 * Copies documents of one source catalog variant into one or more target variants of the same
 * database. It adds the dok rows, and the rows that depend on them, that a target lacks, and
 * refreshes those it already has. The public synchronize call validates its input, opens two extra
 * cursors and runs prepareDocs, which sorts each (document, target variant) pair into existing or
 * missing and gathers the source elements. The update, file, layout, element and add phases that
 * the settings enable then read that shared instance state, which the finally block clears. Rows
 * copied through the DataSetCopier base are adjusted in processData, and LFS files follow their
 * dvf and dvs rows.
 */
package com.drasalor.lago.lfc.document.synchronize;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetCopier;
import com.drasalor.common.tools.datahandler.FieldCopier;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.ILog;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.misc.StringMapper;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.Ranges;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.copy.MenuFieldMapper;
import com.drasalor.lago.lfc.copy.VarMenuFieldList;
import com.drasalor.lago.lfc.element.ElementList;
import com.drasalor.lago.lfc.element.synchronize.ElementLayoutSynchronizer;
import com.drasalor.lago.lfc.element.synchronize.ElementSynchronizer;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustmentsHandler;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.DocTemplateInfoAccessor;
import com.drasalor.lago.lfc.userassignments.UserAssignmentsEraser;
import com.drasalor.lago.model.datasets.CxoData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpcData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.DvsData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.SynchronizeData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.ObjectDepartmentAssignmentEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Keeps the state of a call in instance fields, so one instance runs one synchronize call at a
 * time. Both constructors only set up accessors and empty collections, and the working cursors
 * exist only while synchronize runs.
 */
public final class DocumentSynchronizer extends DataSetCopier {

	/**
	 * Source elements of the synchronized documents, split by kind so that page elements can be
	 * synchronized separately from regular ones.
	 */
	private static class ElementSyncList {
		public final ElementList pageElements = new ElementList();
		public final ElementList regularElements = new ElementList();
		private ElementList allElements;

		public ElementSyncList() {
		}

		public int size() {
			return pageElements.size() + regularElements.size();
		}

		public boolean isEmpty() {
			return pageElements.isEmpty() && regularElements.isEmpty();
		}

		/**
		 * Builds the combined list on the first call and caches it, so elements added to either
		 * part afterwards are not included. prepareDocs fills both parts before any caller asks
		 * for it. Regular elements come first, then page elements.
		 */
		public ElementList getAll() {
			if (this.allElements == null) {
				this.allElements = new ElementList(this.regularElements.getElementKeys());
				for (final ProKeyObj elementKey : this.pageElements.getElementKeys()) {
					this.allElements.add(elementKey);
				}
			}
			return this.allElements;
		}
	}

	private static ILog logger = Logger.APPLICATION;

	/**
	 * Field indices of dok rows that existing documents may take over from the source;
	 * prepareSynchList removes non-editable and menu-mapped indices before use.
	 */
	private static int[] dokFields = {5, 24, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23};

	/**
	 * Field indices of dpg rows considered for page updates, filtered the same way by
	 * prepareSynchList.
	 */
	private static int[] dpgFields = {3, 4, 5, 6, 7, 9, 10, 11, 12, 13, 15, 14, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
		27};

	/**
	 * Cursor supplied by the caller; used for the checks, the cleanup deletes, the bulk INSERT ...
	 * SELECT statements and the row updates.
	 */
	private SQLAccess destSqlAcc;
	/**
	 * Extra cursors opened from the destination database at the start of synchronize and closed in
	 * its finally block, so they are null outside a call. Phases read with srcSqlAcc1 while
	 * srcSqlAcc2 runs a second select, takes new keys or inserts, so the open result set on
	 * srcSqlAcc1 is not replaced.
	 */
	private SQLAccess srcSqlAcc1;
	private SQLAccess srcSqlAcc2;

	private IMasterDataAccessor runtimeData;
	private CatalogInfoAccessor variantInfo;
	private DocTemplateInfoAccessor docTemplateInfo;

	/**
	 * Settings and LFS login of the running call; synchronize sets them and resets them to null in
	 * its finally block, so the phase methods only work inside that call.
	 */
	private SynchronizeData settings;
	private LfsloginData lfsLogin;

	/**
	 * Current date of the database, refreshed at the start of each add or update phase and stamped
	 * on new and changed rows.
	 */
	private Date refDate;
	/**
	 * Variant shared by all source documents, and its variant type as read in prepareDocs; the
	 * type is the source side of every menu field mapping.
	 */
	private int srcKavKey;
	private KvtKeyObj srcKvtKey;
	/**
	 * Unique source document keys and unique target variant keys of the current call.
	 */
	private IntArray dokKeyArr;
	private IntArray destKavArr;
	/**
	 * IN clause chunks over the unique document and variant keys of dokExistList. They are built
	 * whenever dokExistList is filled, which is the condition the update phases check before
	 * reading them.
	 */
	String[] existDokIn;
	String[] existKavIn;
	/**
	 * dok rows of the source keys that already exist in a target variant, one key object per
	 * (document, variant).
	 */
	private List<DokKeyObj> dokExistList;
	/**
	 * (document, target variant) pairs with neither a dok row nor a dve row in that target;
	 * addMissingDocs creates them.
	 */
	private List<DokKeyObj> dokMissList;
	/**
	 * True when prepareDocs found dve rows of the source documents for a target variant, which
	 * makes addMissingDocs copy dve rows as well.
	 */
	private boolean hasDve;
	/**
	 * Whether element synchronization runs. It is set when any element, component, article or
	 * assignment setting is on, or when any document is missing or existing, and cleared when the
	 * source pages hold no elements.
	 */
	private boolean doEleSynch;
	/**
	 * Initialized with the source kty key in prepareDocs; supplies the dok and dpg menu field
	 * lists and maps menu field values between variant types.
	 */
	private MenuFieldMapper menuMapper;
	/**
	 * Menu field list of the phase currently running, switched between the dpg and dok lists;
	 * processData reads it for each copied row.
	 */
	private VarMenuFieldList menuFields;
	/**
	 * Target variant being copied and its variant type. addMissingDocs sets them before each
	 * copyTable call and processData reads them; a null destKvtKey skips menu mapping.
	 */
	private KavKeyObj destKavKey;
	private KvtKeyObj destKvtKey;
	/**
	 * Per target variant, maps old wob keys to the new keys given in processData, so that wfs rows
	 * copied afterwards can point to the new wob. It is cleared after each variant's wfs copy.
	 */
	private Map<KavKeyObj, KeyMapper> wobKeyMap;
	/**
	 * Keys of the wob rows created during the call.
	 */
	private List<WobKeyObj> wobNewList;
	/**
	 * Catalog type of the source variant, set in prepareDocs; supplies the dok and dpg field
	 * definitions for prepareSynchList.
	 */
	private CatalogType catalogType;
	/**
	 * When true, the lock check is skipped whatever the central configuration says.
	 */
	private boolean forceIgnoreLocks;

	/**
	 * Uses the given accessors as they are; the other constructor builds its own from the cursor.
	 */
	public DocumentSynchronizer(final SQLAccess sqlAcc, final IMasterDataAccessor runtimeData, final CatalogInfoAccessor variantInfo, final DocTemplateInfoAccessor docTemplateInfo,
			final boolean forceIgnoreLocks) {
		super(0);
		this.destSqlAcc = sqlAcc;
		this.forceIgnoreLocks = forceIgnoreLocks;
		this.runtimeData = runtimeData;
		this.variantInfo = variantInfo;
		this.docTemplateInfo = docTemplateInfo;
		this.srcSqlAcc1 = null;
		this.srcSqlAcc2 = null;
		this.srcKavKey = 0;
		this.srcKvtKey = new KvtKeyObj();
		this.dokKeyArr = new IntArray();
		this.destKavArr = new IntArray();
		this.existDokIn = null;
		this.existKavIn = null;
		this.dokExistList = new ArrayList<>();
		this.dokMissList = new ArrayList<>();
		this.menuMapper = new MenuFieldMapper(sqlAcc, this.runtimeData);
		this.menuFields = null;
		this.destKavKey = new KavKeyObj();
		this.wobKeyMap = new HashMap<>();
		this.wobNewList = new ArrayList<>();
	}

	/**
	 * Builds the master data accessor through the factory, and the catalog and template accessors
	 * on the given cursor.
	 */
	public DocumentSynchronizer(final SQLAccess sqlAcc, final boolean forceIgnoreLocks) {
		super(0);
		this.destSqlAcc = sqlAcc;
		this.forceIgnoreLocks = forceIgnoreLocks;
		this.runtimeData = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
		this.variantInfo = new CatalogInfoAccessor(sqlAcc);
		this.docTemplateInfo = new DocTemplateInfoAccessor(sqlAcc);

		this.srcSqlAcc1 = null;
		this.srcSqlAcc2 = null;
		this.srcKavKey = 0;
		this.srcKvtKey = new KvtKeyObj();
		this.dokKeyArr = new IntArray();
		this.destKavArr = new IntArray();
		this.existDokIn = null;
		this.existKavIn = null;
		this.dokExistList = new ArrayList<>();
		this.dokMissList = new ArrayList<>();
		this.menuMapper = new MenuFieldMapper(sqlAcc, this.runtimeData);
		this.menuFields = null;
		this.destKavKey = new KavKeyObj();
		this.wobKeyMap = new HashMap<>();
		this.wobNewList = new ArrayList<>();
	}

	/**
	 * Logs the message with the count appended; for example "Insert dpg: " and 12 give "Insert
	 * dpg: 12".
	 */
	static void logCount(final int count, final String message) {
		final StringBuilder info = new StringBuilder(message);
		info.append(count);
		logger.log(info.toString());
	}

	/**
	 * Logs at error level with an LFS_ERROR exception attached to the log entry only. Nothing is
	 * thrown, so the synchronization goes on.
	 */
	private static void logLFSErrCount(final int count, final String message) {
		final StringBuilder info = new StringBuilder(message);
		info.append(count);
		logger.error(info.toString(), new ComoException("LFS errors", ErrorType.LFS_ERROR));
	}

	/**
	 * Returns the indices of the fields to copy. It starts from the given indices, drops each
	 * index whose field definition exists but lacks the EDITABLE flag, then drops each index of a
	 * menu field, because menu fields are mapped separately. Example: fields {5, 24, 14}, with
	 * definition 24 not editable and a menu field at index 14, give {5}. An index whose definition
	 * is null is kept.
	 */
	private static int[] prepareSynchList(final int[] fields, final VarMenuFieldList menuList, final ILagoField[] fieldDefs) {
		final IntArray synchArr = new IntArray(fields.length);
		synchArr.addAll(fields);
		for (int idx = 0; idx < fieldDefs.length; idx++) {
			if (fieldDefs[idx] != null && !LagoFieldFlags.EDITABLE.isSet(fieldDefs[idx].getFlags())) {
				// find returns the position inside synchArr, not the field index. One removal per
				// index is enough because both field arrays hold each index once.
				final int found = synchArr.find(idx);
				if (found >= 0) {
					synchArr.removeByIndex(found);
				}
			}
		}
		for (int idx = 0; idx < menuList.size(); idx++) {
			final int found = synchArr.find(menuList.get(idx).getFieldIndex());
			if (found >= 0) {
				synchArr.removeByIndex(found);
			}
		}
		return synchArr.getArray();
	}

	/**
	 * Counts the dvf rows of the source documents, in every variant that holds a dok row for them,
	 * whose dvfbenc is non-empty and differs from the current user. Counts are summed over the IN
	 * chunks, and any total above zero aborts with DOC_LOCKED before anything is written.
	 */
	private void checkLocks(final String currentUser) throws ComoException {
		int count;
		int lockCount = 0;
		final String[] dokSelIn = SqlTools.getInClauses(this.dokKeyArr);
		for (int idx = 0; idx < dokSelIn.length; idx++) {
			this.destSqlAcc.compile("SELECT /*+ Ordered INDEX(dok pk_dok)*/ count(dvfkeyi) " + "FROM dok, dvf " + "WHERE dokkeyi IN " + dokSelIn[idx]
					+ " AND dvfdvakeyi = dokdvakeyi" + " AND dvfkavkeyi = dokkavkeyi" + " AND dvfbenc IS NOT NULL" + " AND length( dvfbenc ) > 0" + " AND dvfbenc <> :1");
			this.destSqlAcc.bind(0, currentUser);
			this.destSqlAcc.execute();
			this.destSqlAcc.fetch();
			count = this.destSqlAcc.getLongValue(0);
			this.destSqlAcc.endSelect();
			lockCount += count;
		}
		if (lockCount != 0) {
			throw new ComoException("Locked documents prohibit synchronization", ErrorType.DOC_LOCKED);
		}
	}

	/**
	 * Resets the call state and fills it for the given documents and targets. It checks that all
	 * documents share one source variant, reads that variant's type and catalog type, and checks
	 * catalogs and locks. It then finds the existing and missing (document, target) pairs and
	 * collects the source elements. It throws CATALOGVARIANT_NOT_FOUND when no kav and kvt row
	 * matches the source variant, and it needs the cursors opened and settings set first.
	 */
	private ElementSyncList prepareDocs(final DokKeyObj[] sourceDocuments, final KavKeyObj[] targetVariants, final String currentUser) throws ComoException {
		final ElementSyncList eleSyncList = new ElementSyncList();
		int count;
		String[] dokSelIn = null;
		final KtyKeyObj ktyKey = new KtyKeyObj();

		// Leftovers of a previous call are cleared here because the fields are reused from call to
		// call.
		this.srcKavKey = 0;
		this.hasDve = false;
		this.doEleSynch = false;
		this.dokKeyArr.clear();
		this.destKavArr.clear();
		this.existDokIn = null;
		this.existKavIn = null;
		this.dokExistList.clear();
		this.dokMissList.clear();
		this.wobKeyMap.clear();
		this.wobNewList.clear();
		// addUni keeps each document key once. The first document fixes the source variant, and
		// every later one must match it, otherwise the SafeGuard check fails.
		for (int idx = 0; idx < sourceDocuments.length; idx++) {
			final DokKeyObj dokKey = sourceDocuments[idx];
			this.dokKeyArr.addUni(dokKey.getDokkeyi());
			if (idx == 0) {
				this.srcKavKey = dokKey.getDokkavkeyi();
			} else {
				SafeGuard.isTrue(this.srcKavKey == dokKey.getDokkavkeyi(), "All documents must belong to same variant");
			}
		}
		for (int idx = 0; idx < targetVariants.length; idx++) {
			final KavKeyObj kavKey = targetVariants[idx];
			this.destKavArr.addUni(kavKey.getKavkeyi());
		}
		// Reads the source variant's kvt key and its kty key; the kty key drives the menu mapper
		// and the catalog type lookup.
		this.srcSqlAcc1.compile("SELECT kvtkeyi, kvtktykeyi FROM kav, kvt WHERE kavkeyi = :1 AND kvtkeyi = kavkvtkeyi");
		this.srcSqlAcc1.bind(0, this.srcKavKey);
		this.srcSqlAcc1.execute();
		if (this.srcSqlAcc1.fetch()) {
			this.srcKvtKey.setKvtkeyi(this.srcSqlAcc1.getLongValue(0));
			ktyKey.setKtykeyi(this.srcSqlAcc1.getLongValue(1));
			// Ended right after the single fetch, so srcSqlAcc1 has no open select left for the
			// later phases.
			this.srcSqlAcc1.endSelect();
			this.menuMapper.init(ktyKey);
			this.catalogType = this.runtimeData.getCatalogType(ktyKey);
			// IN chunks of the target variants, reused by the existence queries below.
			final String[] kavSelIn = SqlTools.getInClauses(this.destKavArr);
			// Unless season synchronization is set, every target variant must lie in the same
			// kavkatkeyi as the source. One differing target in any chunk aborts with
			// SYNC_CATALOGS_DIFFER.
			if (this.settings.getSyncSeason() == 0) {
				for (int idx = 0; idx < kavSelIn.length; idx++) {
					this.destSqlAcc.compile("SELECT count(k2.kavkeyi) " + "FROM kav k1, kav k2 " + "WHERE k1.kavkeyi = :1 " + "AND k2.kavkeyi IN " + kavSelIn[idx]
							+ " AND k2.kavkatkeyi <> k1.kavkatkeyi");
					this.destSqlAcc.bind(0, this.srcKavKey);
					this.destSqlAcc.execute();
					if (this.destSqlAcc.fetch()) {
						count = this.destSqlAcc.getLongValue(0);
						this.destSqlAcc.endSelect();
						if (count > 0) {
							throw new ComoException("Source and target variant from different catalog", ErrorType.SYNC_CATALOGS_DIFFER);
						}
					}
				}
			}
			// Locks are checked unless the constructor flag, or the central configuration value
			// IgnoreDocumentLocks (default false), says to ignore them.
			if (!this.forceIgnoreLocks) {
				final boolean ignoreDocumentLocks = this.runtimeData.getGlobalCentralConfigAccessor().getBooleanValue("LAGO", "Document", "IgnoreDocumentLocks", false);
				if (!ignoreDocumentLocks) {
					this.checkLocks(currentUser);
				}
			}

			// Existing and missing pairs are only needed when a document, file or page setting is
			// on. Otherwise dokExistList and dokMissList stay empty and the exist IN clauses stay
			// null.
			if (this.settings.getAddMissingDocuments() != 0 || this.settings.getUpdateExistingDocuments() != 0 || this.settings.getUpdateFiles() != 0
					|| this.settings.getUpdateExistingPages() != 0) {
				final IntArray existDokArr = new IntArray();
				final IntArray existKavArr = new IntArray();
				dokSelIn = SqlTools.getInClauses(this.dokKeyArr);
				// Every combination of a target variant chunk and a document chunk is queried,
				// because SqlTools may split each key list into several IN clauses.
				for (int idx = 0; idx < kavSelIn.length; idx++) {
					for (int idx2 = 0; idx2 < dokSelIn.length; idx2++) {
						this.destSqlAcc.compile("SELECT dokkeyi, dokkavkeyi " + "FROM dok " + "WHERE dokkeyi IN " + dokSelIn[idx2] + " AND dokkavkeyi IN " + kavSelIn[idx]);
						this.destSqlAcc.execute();
						while (this.destSqlAcc.fetch()) {
							final DokKeyObj dokKey = new DokKeyObj();
							DataHandler.getRow(dokKey, this.destSqlAcc, 0);
							this.dokExistList.add(dokKey);
						}
					}
				}
				// The unique keys of the existing rows become the IN clauses that the update
				// phases iterate.
				for (int idx = 0; idx < this.dokExistList.size(); idx++) {
					final DokKeyObj dokKey = this.dokExistList.get(idx);
					existDokArr.addUni(dokKey.getDokkeyi());
					existKavArr.addUni(dokKey.getDokkavkeyi());
				}
				this.existDokIn = SqlTools.getInClauses(existDokArr);
				this.existKavIn = SqlTools.getInClauses(existKavArr);
				// dve rows of the source documents that match the target chunks are read as
				// (dvedokkeyi, dvekvekeyi) into DokKeyObj, so they compare directly with the
				// (dokkeyi, dokkavkeyi) pairs below.
				if (this.settings.getAddMissingDocuments() != 0) {
					final List<DokKeyObj> dveExistList = new ArrayList<>();
					for (int idx = 0; idx < kavSelIn.length; idx++) {
						for (int idx2 = 0; idx2 < dokSelIn.length; idx2++) {
							this.destSqlAcc.compile("SELECT dvedokkeyi, dvekvekeyi " + "FROM dve " + "WHERE dvedokkeyi IN " + dokSelIn[idx2] + " AND dvekavkeyi IN " + kavSelIn[idx]);
							this.destSqlAcc.execute();
							while (this.destSqlAcc.fetch()) {
								final DokKeyObj dokKey = new DokKeyObj();
								DataHandler.getRow(dokKey, this.destSqlAcc, 0);
								dveExistList.add(dokKey);
							}
						}
					}
					if (!dveExistList.isEmpty()) {
						this.hasDve = true;
					}
					// Every target variant is paired with every source document, and a pair is
					// missing when neither list contains it. Example: 2 documents and 2 targets
					// give 4 pairs; if one is in dokExistList, the other 3 go to dokMissList. The
					// probe object is reused, so each added pair is a clone.
					final DokKeyObj dokKey = new DokKeyObj();
					for (int idx = 0; idx < this.destKavArr.size(); idx++) {
						dokKey.setDokkavkeyi(this.destKavArr.get(idx));
						for (int idx2 = 0; idx2 < this.dokKeyArr.size(); idx2++) {
							dokKey.setDokkeyi(this.dokKeyArr.get(idx2));
							if (!this.dokExistList.contains(dokKey) && !dveExistList.contains(dokKey)) {
								this.dokMissList.add(dokKey.clone());
							}
						}
					}
				}
			}
			// Any element-level setting turns element synchronization on.
			if (this.settings.getAddMissingElements() != 0 || this.settings.getUpdateExistingElements() != 0 || this.settings.getAddMissingComponents() != 0
					|| this.settings.getUpdateExistingComponents() != 0 || this.settings.getAddMissingArticles() != 0 || this.settings.getUpdateExistingArticles() != 0
					|| this.settings.getUpdateCatchwordAssignments() != 0 || this.settings.getUpdateGroupAssignments() != 0) {
				this.doEleSynch = true;
			}
			// Documents that are added or updated also get their elements synchronized.
			if (this.dokMissList.isEmpty() == false || this.dokExistList.isEmpty() == false) {
				this.doEleSynch = true;
			}
			/* when elements will be synched */
			/* get all elements of source pages */
			if (this.doEleSynch || this.settings.getUpdateLayout() != 0) {
				final Ranges pageRanges = new Ranges();
				final ProKeyObj proKeyObj = new ProKeyObj();
				// Selects the pro key fields plus protyps of the elements that lie wholly inside a
				// page range of the source variant. protyps is read after the key fields, at
				// position numFields().
				final String sqlCmd = DataHandler.parseSQL(proKeyObj,
						"SELECT %A, protyps FROM %T WHERE prokavkeyi = :1 AND prosnei >= :2 AND prosnli <= :3", null, null, false);
				// The document IN clauses may not exist yet when no document setting was on.
				if (dokSelIn == null) {
					dokSelIn = SqlTools.getInClauses(this.dokKeyArr);
				}
				/* compute source page ranges */
				for (int idx = 0; idx < dokSelIn.length; idx++) {
					this.destSqlAcc.compile("SELECT distinct doksnei, doksnli " + "FROM dok " + "WHERE dokkeyi IN " + dokSelIn[idx] + " AND dokkavkeyi = :1 "
							+ "ORDER BY doksnei");
					this.destSqlAcc.bind(0, this.srcKavKey);
					this.destSqlAcc.execute();
					while (this.destSqlAcc.fetch()) {
						final int pageFrom = this.destSqlAcc.getLongValue(0);
						final int pageTo = this.destSqlAcc.getLongValue(1);
						pageRanges.add(pageFrom, pageTo);
					}
				}
				/* get elements of source pages */
				for (int idx = 0; idx < pageRanges.size(); idx++) {
					this.destSqlAcc.compile(sqlCmd);
					this.destSqlAcc.bind(0, this.srcKavKey);
					this.destSqlAcc.bind(1, pageRanges.get(idx).from());
					this.destSqlAcc.bind(2, pageRanges.get(idx).to());
					this.destSqlAcc.execute();
					while (DataHandler.fetchRow(proKeyObj, this.destSqlAcc, null)) {
						final short type = this.destSqlAcc.getShortValue(proKeyObj.numFields());
						if (type == ElementKindEnum.KIND_PAGE.value) {
							eleSyncList.pageElements.add(proKeyObj.clone());
						} else {
							eleSyncList.regularElements.add(proKeyObj.clone());
						}
					}
				}
				// With no source elements there is nothing for the element synchronizer, even if a
				// setting asked for it.
				if (eleSyncList.isEmpty()) {
					this.doEleSynch = false;
				}
			}
			return eleSyncList;
		} else {
			throw new ComoException("Source catalog variant does not exist", ErrorType.CATALOGVARIANT_NOT_FOUND);
		}
	}

	private static boolean isEmptyURL(String url) {
		int pos = url.toLowerCase().indexOf("http://");
		if (pos != -1) {
			url = url.substring(pos + 7);
		}
		pos = url.toLowerCase().indexOf("https://");
		if (pos != -1) {
			url = url.substring(pos + 8);
		}
		return StringTools.isEmpty(url) || url.isBlank();
	}

	/**
	 * Creates every pair in dokMissList in its target variant. It first deletes leftover rows that
	 * refer to a missing document in a variant without its dok row. It then copies dpg, rfa, odz,
	 * wob, wfs, obz, dvf, dpc, dvs, thn and cxo rows from the source variant, inserts the dok rows
	 * last and dve rows after them, applies the workflow and copies the LFS files. Each copy has
	 * NOT EXISTS guards on dok and dve in the target, and inserting dok last keeps those guards
	 * true until then.
	 */
	private void addMissingDocs(final String username, final ObzData[] newUserAssignments, final boolean skipFileOps) throws ComoException {
		int rowCount;
		StringBuilder sqlCmd;
		String baseCmd;
		String innerCmd;
		final StringMapper stringMap = new StringMapper();

		/* get set of unique keys to deal with */
		final IntArray missDokKeys = new IntArray();
		final IntArray missKavKeys = new IntArray();
		final IntArray oldDvfArr = new IntArray();
		final IntArray newDvfArr = new IntArray();
		final IntArray oldDvsArr = new IntArray();
		final IntArray newDvsArr = new IntArray();

		final WobData wobData = new WobData();
		final WfsData wfsData = new WfsData();
		final DpgData dpgData = new DpgData();
		final DveData dveData = new DveData();
		final DvfData dvfData = new DvfData();
		final DvsData dvsData = new DvsData();
		final ThnData thnData = new ThnData();
		final CxoData cxoData = new CxoData();
		final DokData dokData = new DokData();

		// The missing pairs are reduced to unique document and variant keys. The statements below
		// run on the cross product of these, and their NOT EXISTS guards on dok and dve drop the
		// combinations that were not missing.
		for (int dIdx = 0; dIdx < this.dokMissList.size(); dIdx++) {
			final DokKeyObj dokKey = this.dokMissList.get(dIdx);
			missDokKeys.addUni(dokKey.getDokkeyi());
			missKavKeys.addUni(dokKey.getDokkavkeyi());
		}
		/* create IN clauses */
		final String[] missDokIn = SqlTools.getInClauses(missDokKeys);
		final String[] missKavIn = SqlTools.getInClauses(missKavKeys);

		// One database date is used for every row stamped in this phase.
		this.refDate = this.destSqlAcc.getCurrentDate();
		/*
		 * cleanup destination database: remove entries of the missing documents
		 * whose document no longer exists in the variant
		 */

		/*
		 * Cleanup document and object assignment entries
		 */
		rowCount = 0;
		// Each delete is limited to rows whose document and variant have no matching dok row, so
		// the source variant and documents already present in a target keep their rows.
		for (int dIdx = 0; dIdx < missDokIn.length; dIdx++) {
			/* dpg */
			/* delete missing dpg entries	*/
			this.destSqlAcc.compile(
					"DELETE /*+ Ordered INDEX(dpg pk_dpg) */ FROM dpg " + "WHERE dpgdokkeyi IN " + missDokIn[dIdx] + " AND NOT EXISTS ( SELECT 1 "
							+ "FROM dok " + "WHERE dokkeyi = dpg.dpgdokkeyi AND dokkavkeyi = dpg.dpgkavkeyi )");
			this.destSqlAcc.execute();
			rowCount += this.destSqlAcc.getCount();

			/* obz dokument base object */
			/* delete missing obz entries	*/
			this.destSqlAcc
					.compile("DELETE /*+ Ordered INDEX(obz obz_i2) */ FROM obz " + "WHERE obzobjkeyi IN " + missDokIn[dIdx] + " AND obztyps = 150 "
							+ "AND NOT EXISTS ( SELECT 1 " + "FROM dok " + "WHERE dokkeyi = obz.obzobjkeyi AND dokkavkeyi = obz.obzvarkeyi )");
			this.destSqlAcc.execute();
			rowCount += this.destSqlAcc.getCount();

			/* wfs & wob */
			/* delete missing wfs entries	*/
			this.destSqlAcc.compile(
					"DELETE /*+ INDEX(wfs pk_wfs) */ " + "FROM wfs " + "WHERE wfswobkeyi IN ( " + "SELECT /*+ INDEX(wob wob_i2) */ wobkeyi " + "FROM wob "
							+ "WHERE wobobjkeyi IN" + missDokIn[dIdx] + " AND wobtyps = 150 " + "AND NOT EXISTS ( " + "SELECT 1 " + "FROM dok "
							+ "WHERE dokkeyi = wob.wobobjkeyi AND dokkavkeyi = wob.wobvarkeyi ) )");
			this.destSqlAcc.execute();
			rowCount += this.destSqlAcc.getCount();
			/* delete missing wob entries	*/
			this.destSqlAcc
					.compile("DELETE /*+ INDEX(wob wob_i2) */ FROM wob " + "WHERE wobobjkeyi IN " + missDokIn[dIdx] + " AND wobtyps = 150 "
							+ "AND NOT EXISTS ( SELECT 1 " + "FROM dok " + "WHERE dokkeyi = wob.wobobjkeyi AND dokkavkeyi = wob.wobvarkeyi )");
			this.destSqlAcc.execute();
			rowCount += this.destSqlAcc.getCount();

			/* dvf */
			/* delete missing dvf entries	*/
			this.destSqlAcc.compile("DELETE /*+ Ordered INDEX(dvf dvf_i2) */ FROM dvf "
					+ "WHERE dvfdvakeyi IN ( SELECT /*+ INDEX(dok pk_dok) */ dokdvakeyi FROM dok WHERE dokkeyi IN " + missDokIn[dIdx] + " ) "
					+ "AND NOT EXISTS ( SELECT /*+ Ordered */ 1 FROM dva, dok WHERE dvakeyi = dvf.dvfdvakeyi AND dokkeyi = dvadokkeyi AND dokkavkeyi = dvf.dvfkavkeyi )");
			this.destSqlAcc.execute();
			rowCount += this.destSqlAcc.getCount();

			/* thn */
			/* delete missing dvf thesaurus entries	*/
			this.destSqlAcc.compile("DELETE /*+ Ordered INDEX(thn pk_thn) */ FROM thn "
					+ "WHERE thnobjkeyi IN ( SELECT /*+ INDEX(dok pk_dok) */ dokdvakeyi FROM dok WHERE dokkeyi IN " + missDokIn[dIdx] + " ) "
					+ "AND thntyps = 8 " + "AND NOT EXISTS ( SELECT /*+ Ordered */ 1 FROM dva, dok WHERE dvakeyi = thn.thnobjkeyi AND dokkeyi = dvadokkeyi AND dokkavkeyi = thn.thnkavkeyi )");
			this.destSqlAcc.execute();
			rowCount += this.destSqlAcc.getCount();

			/* dvs */
			/* delete missing dvs entries	*/
			this.destSqlAcc.compile("DELETE /*+ Ordered INDEX(dvs dvs_i2) */ FROM dvs "
					+ "WHERE dvsdvakeyi IN ( SELECT /*+ INDEX(dok pk_dok) */ dokdvakeyi FROM dok WHERE dokkeyi IN " + missDokIn[dIdx] + " ) "
					+ "AND NOT EXISTS ( SELECT /*+ Ordered */ 1 FROM dva, dok WHERE dvakeyi = dvs.dvsdvakeyi AND dokkeyi = dvadokkeyi AND dokkavkeyi = dvs.dvskavkeyi )");
			this.destSqlAcc.execute();
			rowCount += this.destSqlAcc.getCount();

			/* dpc */
			/* delete missing dpc (component) entries	*/
			this.destSqlAcc.compile("DELETE /*+ Ordered INDEX(dpc dpcdvakeyi_FK) */ FROM dpc "
					+ "WHERE dpcdvakeyi IN ( SELECT /*+ INDEX(dok pk_dok) */ dokdvakeyi FROM dok WHERE dokkeyi IN " + missDokIn[dIdx] + " ) "
					+ "AND NOT EXISTS ( SELECT /*+ Ordered */ 1 FROM dva, dok WHERE dvakeyi = dpc.dpcdvakeyi AND dokkeyi = dvadokkeyi AND dokkavkeyi = dpc.dpckavkeyi )");
			this.destSqlAcc.execute();
			rowCount += this.destSqlAcc.getCount();

			/* odz */
			this.destSqlAcc.compile("DELETE FROM odz " + "WHERE odztyps = " + ObjectDepartmentAssignmentEnum.DBOBJTYPE_RFA.value + " "
					+ "AND EXISTS ( SELECT 1 FROM rfa " + "WHERE rfakeyi = odzobjkeyi AND rfakavkeyi = odzvarkeyi AND rfadokkeyi IN " + missDokIn[dIdx]
					+ " AND NOT EXISTS ( SELECT 1 FROM dok WHERE rfadokkeyi = dokkeyi AND rfakavkeyi = dokkavkeyi ) )");
			this.destSqlAcc.execute();
			rowCount += this.destSqlAcc.getCount();

			/* rfa */
			/* delete missing rfa	*/
			this.destSqlAcc.compile("DELETE FROM rfa " + "WHERE rfadokkeyi IN " + missDokIn[dIdx] + " AND NOT EXISTS ( SELECT 1 "
					+ "FROM dok " + "WHERE rfadokkeyi = dokkeyi AND rfakavkeyi = dokkavkeyi )");
			this.destSqlAcc.execute();
			rowCount += this.destSqlAcc.getCount();

			/* cxo */
			/* delete missing cxo entries	*/
			this.destSqlAcc.compile("DELETE /*+ Ordered INDEX(cxo PK_CXO) */ FROM cxo " + "WHERE ( cxopavkeyi, cxokvtkeyi ) IN "
					+ "( SELECT pavkeyi, kavkvtkeyi " + "FROM dok, kav, pav " + "WHERE dokkeyi IN " + missDokIn[dIdx] + " AND kavkatkeyi = dokkatkeyi "
					+ "AND pavkatkeyi = dokkatkeyi ) " + "AND ( NOT EXISTS ( SELECT /*+ Ordered */ 1 " + "FROM pav, kav, dok " + "WHERE pavkeyi = cxo.cxopavkeyi "
					+ "AND kavkatkeyi = pavkatkeyi " + "AND kavkvtkeyi = cxo.cxokvtkeyi " + "AND ( dokkavkeyi = kavkeyi OR ( dokkeyi, dokkavkeyi ) IN "
					+ "( SELECT dvedokkeyi, dvekvekeyi " + "FROM dve " + "WHERE dvekavkeyi = kav.kavkeyi ) ) " + "AND doksnei <= cxo.cxosnri "
					+ "AND doksnli >= cxo.cxosnri " + ") " + "OR NOT EXISTS ( SELECT /*+ Ordered */ 1 " + "FROM pav, kav, kkz, dok " + "WHERE pavkeyi = cxo.cxopavkeyi "
					+ "AND kavkatkeyi = pavkatkeyi " + "AND kkzkavkeyi = kavkeyi " + "AND kkzkvtkeyi = cxo.cxokvtkeyi "
					+ "AND ( dokkavkeyi = kavkeyi OR ( dokkeyi, dokkavkeyi ) IN " + "( SELECT dvedokkeyi, dvekvekeyi " + "FROM dve "
					+ "WHERE dvekavkeyi = kav.kavkeyi ) ) " + "AND doksnei <= cxo.cxosnri " + "AND doksnli >= cxo.cxosnri ) )");
			this.destSqlAcc.execute();
			rowCount += this.destSqlAcc.getCount();

		}

		// The counts summed above cover every cleanup statement across all document chunks.
		logCount(rowCount, "Cleanup before insert missing: ");

		/*
		 * copy document and page entries (dpc only if components and elements are added)
		 */

		rowCount = 0;
		// With no dpg menu fields, one INSERT ... SELECT per chunk pair copies the pages, swapping
		// dpgkavkeyi for the target kavkeyi and nulling dpgimpc. Otherwise the rows go through
		// copyTable one target at a time, so processData can map the menu fields. Example: 3
		// source pages and 2 missing targets give up to 6 new rows.
		this.menuFields = this.menuMapper.getDpgMenuFields();
		if (this.menuFields.isEmpty()) {
			/* dpg */
			stringMap.clear();
			stringMap.add("dpgkavkeyi", "kavkeyi");
			stringMap.add("dpgimpc", null);
			baseCmd = "INSERT INTO dpg ( " + DataSetCopier.mapFieldList(dpgData, null) + " ) SELECT /*+ INDEX(dpg pk_dpg) */ " +
					DataSetCopier.mapFieldList(dpgData, stringMap) + " FROM dpg d1, kav WHERE dpgdokkeyi IN ";
			for (int dIdx = 0; dIdx < missDokIn.length; dIdx++) {
				innerCmd = baseCmd + missDokIn[dIdx] + " AND dpgkavkeyi = :1 AND kavkeyi IN ";
				for (int kIdx = 0; kIdx < missKavIn.length; kIdx++) {
					this.destSqlAcc
							.compile(innerCmd + missKavIn[kIdx]
							+ " AND NOT EXISTS ( SELECT 1 " + "FROM dok d2 " + "WHERE d2.dokkeyi = d1.dpgdokkeyi AND d2.dokkavkeyi = kav.kavkeyi ) AND NOT EXISTS ( SELECT /*+ INDEX(dve pk_dve) */ 1 "
							+ "FROM dve " + "WHERE dvedokkeyi = d1.dpgdokkeyi AND dvekvekeyi = kav.kavkeyi )");
					this.destSqlAcc.bind(0, this.srcKavKey);
					this.destSqlAcc.execute();
					rowCount += this.destSqlAcc.getCount();
				}
			}
		} else {
			// destKavKey and destKvtKey must be set before copyTable, since processData reads them
			// for every row.
			for (int kIdx = 0; kIdx < missKavKeys.size(); kIdx++) {
				this.destKavKey.setKavkeyi(missKavKeys.get(kIdx));
				/* init destination variant type for menu field copy */
				this.destKvtKey = this.variantInfo.getVariantType(this.destKavKey);
				for (int dIdx = 0; dIdx < missDokIn.length; dIdx++) {
					sqlCmd = new StringBuilder(" FROM %T d1 WHERE dpgkavkeyi = ");
					sqlCmd.append(this.srcKavKey);
					sqlCmd.append(" AND dpgdokkeyi IN ");
					sqlCmd.append(missDokIn[dIdx]);
					sqlCmd.append(" AND NOT EXISTS ( SELECT 1 ");
					sqlCmd.append("FROM dok d2 ");
					sqlCmd.append("WHERE d2.dokkeyi = d1.dpgdokkeyi AND d2.dokkavkeyi = ");
					sqlCmd.append(missKavKeys.get(kIdx));
					sqlCmd.append(" ) AND NOT EXISTS ( SELECT /*+ INDEX(dve pk_dve) */ 1 ");
					sqlCmd.append("FROM dve " + "WHERE dvedokkeyi = d1.dpgdokkeyi AND dvekvekeyi = ");
					sqlCmd.append(missKavKeys.get(kIdx));
					sqlCmd.append(" )");

					rowCount += this.copyTable(dpgData, null, sqlCmd.toString(), null, "/*+ Ordered INDEX(dpg pk_dpg) */");
				}
			}
		}
		logCount(rowCount, "Insert dpg: ");

		/* rfa must be copied independent of menu fields */
		rowCount = 0;
		stringMap.clear();
		stringMap.add("rfakavkeyi", "kavkeyi");
		baseCmd = "INSERT INTO rfa ( " + DataSetCopier.mapFieldList(new RfaData(), null) + " ) SELECT /*+ INDEX(rfa rfa_i2) */ "
				+ DataSetCopier.mapFieldList(new RfaData(), stringMap) + " FROM rfa, kav WHERE rfadokkeyi IN ";
		for (final String dokIn : missDokIn) {
			innerCmd = baseCmd + dokIn + " AND rfakavkeyi = :1 AND kavkeyi IN ";
			for (final String kavIn : missKavIn) {
				this.destSqlAcc
						.compile(innerCmd + kavIn + " AND NOT EXISTS ( SELECT 1 " + "FROM dok d2 " + "WHERE d2.dokkeyi = rfadokkeyi AND d2.dokkavkeyi = kav.kavkeyi ) "
								+ "AND NOT EXISTS ( SELECT /*+ INDEX(dve pk_dve) */ 1 " + "FROM dve " + "WHERE dvedokkeyi = rfadokkeyi AND dvekvekeyi = kav.kavkeyi )");
				this.destSqlAcc.bind(0, this.srcKavKey);
				this.destSqlAcc.execute();
				rowCount += this.destSqlAcc.getCount();
			}
		}
		logCount(rowCount, "Insert rfa: ");

		/* odz */
		rowCount = 0;
		stringMap.clear();
		stringMap.add("odzvarkeyi", "kavkeyi");
		baseCmd = "INSERT INTO odz ( " + DataSetCopier.mapFieldList(new OdzData(), null) + " ) SELECT /*+ INDEX(odz odz_i2) */ "
				+ DataSetCopier.mapFieldList(new OdzData(), stringMap) + " FROM odz, rfa, kav WHERE odztyps = "
				+ ObjectDepartmentAssignmentEnum.DBOBJTYPE_RFA.value + " AND odzobjkeyi = rfakeyi AND odzvarkeyi = rfakavkeyi AND rfadokkeyi IN ";
		for (final String dokIn : missDokIn) {
			innerCmd = baseCmd + dokIn + " AND rfakavkeyi = :1 AND kavkeyi IN ";
			for (final String kavIn : missKavIn) {
				this.destSqlAcc
						.compile(innerCmd + kavIn + " AND NOT EXISTS ( SELECT 1 " + "FROM dok d2 " + "WHERE d2.dokkeyi = rfadokkeyi AND d2.dokkavkeyi = kav.kavkeyi ) "
								+ "AND NOT EXISTS ( SELECT /*+ INDEX(dve pk_dve) */ 1 " + "FROM dve " + "WHERE dvedokkeyi = rfadokkeyi AND dvekvekeyi = kav.kavkeyi )");
				this.destSqlAcc.bind(0, this.srcKavKey);
				this.destSqlAcc.execute();
				rowCount += this.destSqlAcc.getCount();
			}
		}
		logCount(rowCount, "Insert odz: ");

		/* wob (job) */
		for (int kIdx = 0; kIdx < missKavKeys.size(); kIdx++) {
			this.destKavKey.setKavkeyi(missKavKeys.get(kIdx));
			rowCount = 0;
			for (int dIdx = 0; dIdx < missDokIn.length; dIdx++) {
				sqlCmd = new StringBuilder(
						" FROM wob " + "WHERE ( wobobjkeyi, wobtyps, wobvarkeyi ) IN "
								+ "( SELECT /*+ INDEX(dok dokkavkeyi_fk) */ dokkeyi, 150, dokkavkeyi " + "FROM dok d1 " + "WHERE dokkeyi IN ");
				sqlCmd.append(missDokIn[dIdx]);
				sqlCmd.append(" AND dokkavkeyi = ");
				sqlCmd.append(this.srcKavKey);
				sqlCmd.append(" AND NOT EXISTS ( SELECT 1 ");
				sqlCmd.append("FROM dok d2 ");
				sqlCmd.append("WHERE d2.dokkeyi = d1.dokkeyi AND d2.dokkavkeyi = ");
				sqlCmd.append(missKavKeys.get(kIdx));
				sqlCmd.append(" ) AND NOT EXISTS ( SELECT /*+ INDEX(dve pk_dve) */ 1 ");
				sqlCmd.append("FROM dve " + "WHERE dvedokkeyi = d1.dokkeyi AND dvekvekeyi = ");
				sqlCmd.append(missKavKeys.get(kIdx));
				sqlCmd.append(" ) )");

				rowCount += this.copyTable(wobData, null, sqlCmd.toString(), null, "/*+ Ordered INDEX(wob wob_i2) */");
			}
			logCount(rowCount, "Insert wob: ");
			rowCount = 0;
			for (int dIdx = 0; dIdx < missDokIn.length; dIdx++) {
				sqlCmd = new StringBuilder(" FROM wfs " + "WHERE wfswobkeyi IN ( SELECT /*+ INDEX(dok dokkavkeyi_fk) INDEX(wob wob_i2) */ wobkeyi "
						+ "FROM dok d1, wob " + "WHERE dokkeyi IN ");
				sqlCmd.append(missDokIn[dIdx]);
				sqlCmd.append(" AND dokkavkeyi = ");
				sqlCmd.append(this.srcKavKey);
				sqlCmd.append(" AND NOT EXISTS ( SELECT 1 ");
				sqlCmd.append("FROM dok d2 ");
				sqlCmd.append("WHERE d2.dokkeyi = d1.dokkeyi AND d2.dokkavkeyi = ");
				sqlCmd.append(missKavKeys.get(kIdx));
				sqlCmd.append(" ) AND NOT EXISTS ( SELECT /*+ INDEX(dve pk_dve) */ 1 ");
				sqlCmd.append("FROM dve " + "WHERE dvedokkeyi = d1.dokkeyi AND dvekvekeyi = ");
				sqlCmd.append(missKavKeys.get(kIdx));
				sqlCmd.append(" ) " + "AND wobobjkeyi = dokkeyi AND wobtyps = 150 AND wobvarkeyi = dokkavkeyi )");
				rowCount += this.copyTable(wfsData, null, sqlCmd.toString(), null, "/*+ Ordered INDEX(wfs pk_wfs) */");
			}
			logCount(rowCount, "Insert wfs: ");
			this.wobKeyMap.clear();
		}

		/* obz */
		rowCount = 0;
		// With null assignments, the source variant's obz rows of the documents are copied.
		// Otherwise the given assignments are inserted for each missing pair.
		if (newUserAssignments == null) {
			/* copy dokument user assignments of containing catalog variant */
			final ObzData obzData = new ObzData();

			stringMap.clear();
			stringMap.add("obzvarkeyi", "kavkeyi");
			baseCmd = "INSERT INTO obz ( " + DataSetCopier.mapFieldList(obzData, null) + " ) SELECT /*+ INDEX(obz obz_i2) */ "
					+ DataSetCopier.mapFieldList(obzData, stringMap) + " FROM obz o1, kav WHERE obzobjkeyi IN ";
			for (int dIdx = 0; dIdx < missDokIn.length; dIdx++) {
				innerCmd = baseCmd + missDokIn[dIdx] + " AND obztyps = 150 AND obzvarkeyi = :1 AND kavkeyi IN ";
				for (int kIdx = 0; kIdx < missKavIn.length; kIdx++) {
					this.destSqlAcc
							.compile(innerCmd + missKavIn[kIdx]
							+ " AND NOT EXISTS ( SELECT 1 " + "FROM dok d2 " + "WHERE d2.dokkeyi = o1.obzobjkeyi AND d2.dokkavkeyi = kav.kavkeyi ) AND NOT EXISTS ( SELECT /*+ INDEX(dve pk_dve) */ 1 "
							+ "FROM dve " + "WHERE dvedokkeyi = o1.obzobjkeyi AND dvekvekeyi = kav.kavkeyi )");
					this.destSqlAcc.bind(0, this.srcKavKey);
					this.destSqlAcc.execute();
					rowCount += this.destSqlAcc.getCount();
				}
			}
		} else {
			rowCount = this.copyUserAssignments(newUserAssignments, this.dokMissList);
		}

		logCount(rowCount, "Insert obz: ");

		/* dvf */
		rowCount = 0;
		// dvf rows are copied one by one because each needs a new key. The old and new keys are
		// kept in parallel arrays for the file copy at the end. Reading runs on srcSqlAcc1, while
		// keys and inserts go through srcSqlAcc2.
		baseCmd = DataHandler
				.parseSQL(dvfData, "SELECT /*+ Ordered */ %A " + "FROM dok d1, %T " + "WHERE dvfdvakeyi = dokdvakeyi AND dvfkavkeyi = dokkavkeyi AND dokkeyi IN ", null,
						null, false);
		for (int dIdx = 0; dIdx < missDokIn.length; dIdx++) {
			sqlCmd = new StringBuilder(baseCmd);
			sqlCmd.append(missDokIn[dIdx]);
			sqlCmd.append(" AND dokkavkeyi = :1 AND NOT EXISTS ( SELECT 1 ");
			sqlCmd.append("FROM dok d2 ");
			sqlCmd.append("WHERE d2.dokkeyi = d1.dokkeyi");
			sqlCmd.append(" AND d2.dokkavkeyi = :2 ) AND NOT EXISTS ( SELECT /*+ INDEX(dve pk_dve) */ 1 ");
			sqlCmd.append("FROM dve " + "WHERE dvedokkeyi = d1.dokkeyi AND dvekvekeyi = :2 )");

			for (int kIdx = 0; kIdx < missKavKeys.size(); kIdx++) {
				this.srcSqlAcc1.compile(sqlCmd.toString());
				this.srcSqlAcc1.bind(0, this.srcKavKey);
				this.srcSqlAcc1.bind(1, missKavKeys.get(kIdx));
				this.srcSqlAcc1.execute();
				while (DataHandler.fetchRow(dvfData, this.srcSqlAcc1, null)) {
					/* read keyi of source catalog variant and process */
					final int oldDvfKey = dvfData.getDvfkeyi();
					// The key is cleared before newKey assigns the new one; the source key is
					// already saved.
					dvfData.setDvfkeyi(0);
					DataHandler.newKey(dvfData, this.srcSqlAcc2);

					oldDvfArr.add(oldDvfKey);
					newDvfArr.add(dvfData.getDvfkeyi());
					/* fill destination catalog variant key and process */
					dvfData.setDvfkavkeyi(missKavKeys.get(kIdx));
					dvfData.setDvfbenc("");
					dvfData.setDvfvnrs((short) 1);
					dvfData.setDvfdlad(this.refDate);
					DataHandler.insRow(dvfData, this.srcSqlAcc2, false);
					rowCount++;
				}
			}
		}

		logCount(rowCount, "Insert dvf: ");

		// dpc
		if (this.settings.getAddMissingComponents() != 0 && this.settings.getAddMissingElements() != 0) {
			final DpcData dpcData = new DpcData();

			rowCount = 0;
			baseCmd = DataHandler
					.parseSQL(dpcData, "SELECT /*+ Ordered */ %A " + "FROM dok d1, %T " + "WHERE dpcdvakeyi = dokdvakeyi AND dpckavkeyi = dokkavkeyi AND dokkeyi IN ", null,
							null, false);
			for (int dIdx = 0; dIdx < missDokIn.length; dIdx++) {
				sqlCmd = new StringBuilder(baseCmd);
				sqlCmd.append(missDokIn[dIdx]);
				sqlCmd.append(" AND dokkavkeyi = :1 AND NOT EXISTS ( SELECT 1 ");
				sqlCmd.append("FROM dok d2 ");
				sqlCmd.append("WHERE d2.dokkeyi = d1.dokkeyi");
				sqlCmd.append(" AND d2.dokkavkeyi = :2 ) AND NOT EXISTS ( SELECT /*+ INDEX(dve pk_dve) */ 1 ");
				sqlCmd.append("FROM dve " + "WHERE dvedokkeyi = d1.dokkeyi AND dvekvekeyi = :2 )");

				for (int kIdx = 0; kIdx < missKavKeys.size(); kIdx++) {
					this.srcSqlAcc1.compile(sqlCmd.toString());
					this.srcSqlAcc1.bind(0, this.srcKavKey);
					this.srcSqlAcc1.bind(1, missKavKeys.get(kIdx));
					this.srcSqlAcc1.execute();
					while (DataHandler.fetchRow(dpcData, this.srcSqlAcc1, null)) {
						/* fill destination catalog variant key and process */
						dpcData.setDpckavkeyi(missKavKeys.get(kIdx));
						DataHandler.insRow(dpcData, this.srcSqlAcc2, false);
						rowCount++;
					}
				}
			}

			logCount(rowCount, "Insert dpc: ");
		}
		// dvs
		rowCount = 0;
		// Same per-row pattern as dvf, with an extra guard that skips rows whose dva already has a
		// dvs row in the target. The old and new keys feed the preview file copy.
		baseCmd = DataHandler.parseSQL(dvsData,
				"SELECT /*+ Ordered INDEX(dvs dvs_i2) */ %A " + "FROM dok d1, %T " + "WHERE dvsdvakeyi = dokdvakeyi AND dvskavkeyi = dokkavkeyi AND dokkeyi IN ", null, null,
				false);
		for (int dIdx = 0; dIdx < missDokIn.length; dIdx++) {
			sqlCmd = new StringBuilder(baseCmd);
			sqlCmd.append(missDokIn[dIdx]);
			sqlCmd.append(" AND dokkavkeyi = :1 AND NOT EXISTS");
			sqlCmd.append(" ( SELECT 1 ");
			sqlCmd.append("FROM dok d2 ");
			sqlCmd.append("WHERE d2.dokkeyi = d1.dokkeyi");
			sqlCmd.append(" AND d2.dokkavkeyi = :2 ) AND NOT EXISTS ( SELECT /*+ INDEX(dve pk_dve) */ 1 ");
			sqlCmd.append("FROM dve " + "WHERE dvedokkeyi = d1.dokkeyi AND dvekvekeyi = :2 ) AND NOT EXISTS ( SELECT /*+ INDEX(dvs dvs_i2) */ 1 ");
			sqlCmd.append("FROM dvs " + "WHERE dvsdvakeyi = dokdvakeyi AND dvskavkeyi = :2 )");

			for (int kIdx = 0; kIdx < missKavKeys.size(); kIdx++) {
				this.srcSqlAcc1.compile(sqlCmd.toString());
				this.srcSqlAcc1.bind(0, this.srcKavKey);
				this.srcSqlAcc1.bind(1, missKavKeys.get(kIdx));
				this.srcSqlAcc1.execute();
				while (DataHandler.fetchRow(dvsData, this.srcSqlAcc1, null)) {
					/* read keyi of source catalog variant and process */
					final int oldDvsKey = dvsData.getDvskeyi();
					dvsData.setDvskeyi(0);
					DataHandler.newKey(dvsData, this.srcSqlAcc2);

					oldDvsArr.add(oldDvsKey);
					newDvsArr.add(dvsData.getDvskeyi());
					/* fill destination catalog variant key and process */
					dvsData.setDvskavkeyi(missKavKeys.get(kIdx));
					dvsData.setDvsvnrs((short) 1);
					DataHandler.insRow(dvsData, this.srcSqlAcc2, false);
					rowCount++;
				}
			}
		}

		logCount(rowCount, "Insert dvs: ");


		// thn
		rowCount = 0;
		// thn rows with thntyps 8 on the documents' dva keys keep their keys and only switch
		// variant.
		baseCmd = DataHandler
				.parseSQL(thnData, "SELECT /*+ Ordered */ %A " + "FROM dok d1, %T " + "WHERE thnobjkeyi = dokdvakeyi AND thntyps = 8 AND thnkavkeyi = dokkavkeyi AND dokkeyi IN ",
						null, null, false);
		for (int dIdx = 0; dIdx < missDokIn.length; dIdx++) {
			sqlCmd = new StringBuilder(baseCmd);
			sqlCmd.append(missDokIn[dIdx]);
			sqlCmd.append(" AND dokkavkeyi = :1 AND NOT EXISTS");
			sqlCmd.append(" ( SELECT 1 ");
			sqlCmd.append("FROM dok d2 ");
			sqlCmd.append("WHERE d2.dokkeyi = d1.dokkeyi");
			sqlCmd.append(" AND d2.dokkavkeyi = :2 ) AND NOT EXISTS ( SELECT /*+ INDEX(dve pk_dve) */ 1 ");
			sqlCmd.append("FROM dve " + "WHERE dvedokkeyi = d1.dokkeyi AND dvekvekeyi = :2 )");

			for (int kIdx = 0; kIdx < missKavKeys.size(); kIdx++) {
				this.srcSqlAcc1.compile(sqlCmd.toString());
				this.srcSqlAcc1.bind(0, this.srcKavKey);
				this.srcSqlAcc1.bind(1, missKavKeys.get(kIdx));
				this.srcSqlAcc1.execute();
				while (DataHandler.fetchRow(thnData, this.srcSqlAcc1, null)) {
					/* fill destination catalog variant key and process */
					thnData.setThnkavkeyi(missKavKeys.get(kIdx));
					DataHandler.insRow(thnData, this.srcSqlAcc2, false);
					rowCount++;
				}
			}
		}
		logCount(rowCount, "Insert thn(dvf): ");

		/* cxo */
		rowCount = 0;
		// cxo rows of the source variant type whose cxosnri lies in a document's page range are
		// copied with cxokvtkeyi set to the target variant's type (v2.kavkvtkeyi).
		stringMap.clear();
		stringMap.add("cxokvtkeyi", "v2.kavkvtkeyi");
		baseCmd = "INSERT INTO cxo ( " + DataSetCopier.mapFieldList(cxoData, null) + " ) SELECT /*+ Ordered */ " + DataSetCopier.mapFieldList(cxoData, stringMap)
				+ " FROM dok d1, kav v1, pav, cxo, kav v2 WHERE d1.dokkavkeyi = :1 AND d1.dokkeyi IN ";
		for (final String dokIn : missDokIn) {
			innerCmd = baseCmd + dokIn
					+ " AND v1.kavkeyi = d1.dokkavkeyi AND pavkatkeyi = v1.kavkatkeyi AND cxopavkeyi = pavkeyi AND cxokvtkeyi = v1.kavkvtkeyi "
					+ "AND cxosnri >= d1.doksnei AND cxosnri <= d1.doksnli AND v2.kavkeyi IN ";
			for (final String kavIn : missKavIn) {
				this.destSqlAcc.compile(innerCmd + kavIn + " AND NOT EXISTS ( SELECT 1 " + "FROM dok d2 "
						+ "WHERE d2.dokkeyi = d1.dokkeyi AND d2.dokkavkeyi = v2.kavkeyi ) "
						+ "AND NOT EXISTS ( SELECT /*+ INDEX(dve pk_dve) */ 1 " + "FROM dve " + "WHERE dvedokkeyi = d1.dokkeyi AND dvekvekeyi = v2.kavkeyi )");
				this.destSqlAcc.bind(0, this.srcKavKey);
				this.destSqlAcc.execute();
				rowCount += this.destSqlAcc.getCount();
			}
		}
		logCount(rowCount, "Insert cxo: ");

		// dok rows go in last, because once they exist the NOT EXISTS guards of the copies above
		// would skip these documents. Without menu fields, one statement per chunk pair sets
		// dokvnrs and dokchgs to 1, nulls dokimpc and dokbenc, and stamps the phase date bound as
		// :2. With menu fields, processData sets these values row by row and maps the menu fields.
		rowCount = 0;
		this.menuFields = this.menuMapper.getDokMenuFields();
		if (this.menuFields.isEmpty()) {
			/* dok */
			stringMap.clear();
			stringMap.add("dokkavkeyi", "kavkeyi");
			stringMap.add("dokimpc", "NULL");
			stringMap.add("dokbenc", "NULL");
			stringMap.add("dokvnrs", "1");
			stringMap.add("dokchgs", "1");
			stringMap.add("dokdlad", ":2");
			baseCmd = "INSERT INTO dok ( " + DataSetCopier.mapFieldList(dokData, null) + " ) SELECT " + DataSetCopier.mapFieldList(dokData, stringMap)
					+ " FROM dok d1, kav WHERE dokkeyi IN ";
			for (int dIdx = 0; dIdx < missDokIn.length; dIdx++) {
				innerCmd = baseCmd + missDokIn[dIdx] + " AND dokkavkeyi = :1 AND kavkeyi IN ";
				for (int kIdx = 0; kIdx < missKavIn.length; kIdx++) {
					this.destSqlAcc.compile(innerCmd + missKavIn[kIdx] + " AND NOT EXISTS ( SELECT 1 " + "FROM dok d2 "
							+ "WHERE d2.dokkeyi = d1.dokkeyi AND d2.dokkavkeyi = kav.kavkeyi ) AND NOT EXISTS ( SELECT /*+ INDEX(dve pk_dve) */ 1 "
							+ "FROM dve " + "WHERE dvedokkeyi = d1.dokkeyi AND dvekvekeyi = kav.kavkeyi )");
					this.destSqlAcc.bind(0, this.srcKavKey);
					this.destSqlAcc.bind(1, this.refDate);
					this.destSqlAcc.execute();
					rowCount += this.destSqlAcc.getCount();
				}
			}
		} else {
			for (int kIdx = 0; kIdx < missKavKeys.size(); kIdx++) {
				this.destKavKey.setKavkeyi(missKavKeys.get(kIdx));
				/* init destination variant type for menu field copy */
				this.destKvtKey = this.variantInfo.getVariantType(this.destKavKey);
				for (int dIdx = 0; dIdx < missDokIn.length; dIdx++) {
					sqlCmd = new StringBuilder(" FROM %T d1 WHERE dokkavkeyi = ");
					sqlCmd.append(this.srcKavKey);
					sqlCmd.append(" AND dokkeyi IN ");
					sqlCmd.append(missDokIn[dIdx]);
					sqlCmd.append(" AND NOT EXISTS ( SELECT 1 ");
					sqlCmd.append("FROM dok d2 ");
					sqlCmd.append("WHERE d2.dokkeyi = d1.dokkeyi AND d2.dokkavkeyi = ");
					sqlCmd.append(missKavKeys.get(kIdx));
					sqlCmd.append(" ) AND NOT EXISTS ( SELECT /*+ INDEX(dve pk_dve) */ 1 ");
					sqlCmd.append("FROM dve " + "WHERE dvedokkeyi = d1.dokkeyi AND dvekvekeyi = ");
					sqlCmd.append(missKavKeys.get(kIdx));
					sqlCmd.append(" )");
					rowCount += this.copyTable(dokData, null, sqlCmd.toString(), null, "/*+ INDEX(dok pk_dok)*/");
				}
			}
		}
		logCount(rowCount, "Insert dok: ");

		/* dve */
		if (this.hasDve) {
			/* IN clauses of all source document keys */
			final String[] dokKeyIn = SqlTools.getInClauses(this.dokKeyArr);
			rowCount = 0;
			stringMap.clear();
			stringMap.add("dvekvekeyi", "kavkeyi");
			baseCmd = "INSERT INTO dve ( " + DataSetCopier.mapFieldList(dveData, null) + " ) SELECT /*+ INDEX(dve pk_dve) */ " +
					DataSetCopier.mapFieldList(dveData, stringMap) + " FROM dve d1, kav WHERE dvedokkeyi IN ";
			for (int dIdx = 0; dIdx < dokKeyIn.length; dIdx++) {
				innerCmd = baseCmd + dokKeyIn[dIdx] + " AND dvekvekeyi = :1 AND kavkeyi IN ";
				for (int kIdx = 0; kIdx < missKavIn.length; kIdx++) {
					this.destSqlAcc.compile(innerCmd + missKavIn[kIdx] + " AND NOT EXISTS ( SELECT 1 " + "FROM dok d2 "
							+ "WHERE d2.dokkeyi = d1.dvedokkeyi AND d2.dokkavkeyi = kav.kavkeyi ) " + "AND NOT EXISTS ( SELECT /*+ INDEX(dve pk_dve) */ 1 "
							+ "FROM dve d2 " + "WHERE d2.dvedokkeyi = d1.dvedokkeyi AND d2.dvekvekeyi = kav.kavkeyi )");
					this.destSqlAcc.bind(0, this.srcKavKey);
					this.destSqlAcc.execute();
					rowCount += this.destSqlAcc.getCount();
				}
			}
			logCount(rowCount, "Insert dve: ");
		}

		/* apply workflow definition */
		if (this.settings.getAbpkeyi() != 0) {
			this.updateWorkflow(this.dokMissList);
		}

		/* copy document files */
		if (!skipFileOps && (oldDvfArr.size() > 0 || oldDvsArr.size() != 0) && (!isEmptyURL(this.lfsLogin.getLfsURL()))) {
			int lfsErr = 0;
			int errCount = 0;
			int missCount = 0;
			int fatalErrCount = 0;

			final LFSClient aLFSClient = new LFSClient();
			aLFSClient.setServlet(this.lfsLogin.getLfsURL(), this.lfsLogin.getLfsUser(), this.lfsLogin.getLfsPassword());

			rowCount = 0;
			for (int dIdx = 0; dIdx < oldDvfArr.size(); dIdx++) {
				final int oldDvfKey = oldDvfArr.get(dIdx);
				final int newDvfKey = newDvfArr.get(dIdx);
				// Return code 4 is counted as missing and 8 aborts with the invalid-login
				// exception. Any other non-zero code counts as an error and, when negative, also
				// as fatal.
				if ((lfsErr = aLFSClient.copy(oldDvfKey, FileTypes.TYPE_DOC.name, newDvfKey, FileTypes.TYPE_DOC.name)) != 0) {
					switch (lfsErr) {
					case 4:
						missCount++;
						break;
					case 8:
						throw new ComoException("LFS login data invalid", ErrorType.LFS_ERROR);
					default:
						if (lfsErr < 0) {
							fatalErrCount++;
						}
						errCount++;
					}
				} else {
					rowCount++;
				}
			}
			// The run fails only when nothing was copied, nothing was missing and a fatal code
			// occurred. Example: three copies all returning -1 give counts 0, 0 and 3 and throw.
			// With one success among them, the two errors are only logged.
			if (rowCount == 0 && missCount == 0 && fatalErrCount != 0) {
				throw new ComoException("LFS not working, URL wrong or network error: " + this.lfsLogin.getLfsURL(), ErrorType.LFS_ERROR);
			}
			logCount(rowCount, "Document files copied: ");
			if (errCount != 0) {
				logLFSErrCount(errCount, "LFS errors on document file copy: ");
			}
			// The counters restart for the dvs preview files, which follow the same rules.
			rowCount = 0;
			errCount = 0;
			missCount = 0;
			fatalErrCount = 0;
			for (int dIdx = 0; dIdx < oldDvsArr.size(); dIdx++) {
				final int oldDvsKey = oldDvsArr.get(dIdx);
				final int newDvsKey = newDvsArr.get(dIdx);
				if ((lfsErr = aLFSClient.copy(oldDvsKey, FileTypes.TYPE_DOCPRV.name, newDvsKey, FileTypes.TYPE_DOCPRV.name)) != 0) {
					switch (lfsErr) {
					case 4:
						missCount++;
						break;
					case 8:
						throw new ComoException("LFS login data invalid", ErrorType.LFS_ERROR);
					default:
						if (lfsErr < 0) {
							fatalErrCount++;
						}
						errCount++;
					}
				} else {
					rowCount++;
				}
			}
			if (rowCount == 0 && missCount == 0 && fatalErrCount != 0) {
				throw new ComoException("LFS not working, URL wrong or network error", ErrorType.LFS_ERROR);
			}
			if (rowCount != 0) {
				logCount(rowCount, "Spread preview files copied: ");
			}
			if (errCount != 0) {
				logLFSErrCount(errCount, "LFS errors on spread preview file copy: ");
			}
		}

	}

	/**
	 * Runs a DocWorkflowUpdater on srcSqlAcc1 with the call's settings, the LFS login and its
	 * user, and returns the document keys the updater reports.
	 */
	private List<DokKeyObj> updateWorkflow(final List<DokKeyObj> documentKeys) throws ComoException {
		final DocWorkflowUpdater docWfUpdater = new DocWorkflowUpdater(this.srcSqlAcc1, this.runtimeData,
				LFCMasterDataAccessorFactory.getInstance().createAccessor(this.srcSqlAcc1).getGlobalCentralConfigAccessor());
		final List<DokKeyObj> workflowLog = docWfUpdater.updateWorkflow(documentKeys.toArray(new DokKeyObj[documentKeys.size()]),
				this.settings, this.lfsLogin, this.lfsLogin.getLfsUser());
		logger.log("Updated workflow for " + workflowLog.size() + " documents.");
		return workflowLog;
	}

	/**
	 * Copies the editable, non-menu dok fields of each source document to its copies in the
	 * targets, and maps menu fields per target variant type. Each changed row gets dokvnrs raised
	 * by one, the phase date, and an update. Afterwards it replaces user assignments when new ones
	 * are given and applies the workflow. It returns the changed document keys, or all existing
	 * ones when assignments were given, plus the keys the workflow reports.
	 */
	private List<DokKeyObj> updExistingDocs(final ObzData[] newUserAssignments) throws ComoException {
		int rowCount = 0;
		StringBuilder sqlCmd;
		final DokData srcDokData = new DokData();
		final DokData destDokData = new DokData();
		List<DokKeyObj> dokUpdList = new ArrayList<>();

		this.menuFields = this.menuMapper.getDokMenuFields();
		final int[] synchList = prepareSynchList(dokFields, this.menuFields, this.catalogType.getDocumentFields().getFields());

		this.refDate = this.destSqlAcc.getCurrentDate();

		// Source and destination selects share one field list and are both ordered by dokkeyi,
		// which lets the loop below walk them as a merge join.
		final String baseCmd = DataHandler.parseSQL(srcDokData, "SELECT %A FROM %T WHERE dokkeyi IN ", null, null, false);
		sqlCmd = new StringBuilder(" AND dokkavkeyi = ");
		sqlCmd.append(this.srcKavKey);
		sqlCmd.append(" ORDER BY dokkeyi");
		final String whereSrc = sqlCmd.toString();

		for (int idx = 0; idx < this.existKavIn.length; idx++) {
			final String whereDest = " AND dokkavkeyi IN " + this.existKavIn[idx] + " ORDER BY dokkeyi";
			for (int idx2 = 0; idx2 < this.existDokIn.length; idx2++) {
				// -1 forces the first source fetch, since every non-negative key is greater; 0
				// marks the exhausted source cursor and stops further fetches. Example: source
				// keys 10 and 20 with destination rows 10 (A), 10 (B) and 20 (A). Destination 10
				// fetches source 10, both rows with key 10 match, and 20 advances the source to 20
				// and matches.
				srcDokData.setDokkeyi(-1);
				this.srcSqlAcc1.compile(baseCmd + this.existDokIn[idx2] + whereSrc);
				this.srcSqlAcc1.execute();
				this.srcSqlAcc2.compile(baseCmd + this.existDokIn[idx2] + whereDest);
				this.srcSqlAcc2.execute();
				while (DataHandler.fetchRow(destDokData, this.srcSqlAcc2, null)) {
					while (srcDokData.getDokkeyi() != 0 && destDokData.getDokkeyi() > srcDokData.getDokkeyi()) {
						if (!DataHandler.fetchRow(srcDokData, this.srcSqlAcc1, null)) {
							srcDokData.setDokkeyi(0);
						}
					}
					if (destDokData.getDokkeyi() == srcDokData.getDokkeyi()) {
						// changeFlag is true when copyFields changed a field or the menu mapping
						// did; unchanged rows are not written.
						boolean changeFlag = FieldCopier.copyFields(synchList, srcDokData, destDokData);
						if (this.menuFields.size() > 0) {
							this.destKavKey.setKavkeyi(destDokData.getDokkavkeyi());
							// The variant type is looked up per row because one destination chunk
							// mixes several target variants. Without a type, menu fields are left
							// alone.
							this.destKvtKey = this.variantInfo.getVariantType(this.destKavKey);
							if (this.destKvtKey != null) {
								if (this.menuMapper.mapMenuFields(this.srcKvtKey, this.destKvtKey, this.menuFields, srcDokData, destDokData)) {
									changeFlag = true;
								}
							}
						}
						if (changeFlag) {
							// The key is recorded before the version raise and the update.
							dokUpdList.add(destDokData.createKeyObj());
							destDokData.setDokvnrs((short) (destDokData.getDokvnrs() + 1));
							destDokData.setDokdlad(this.refDate);
							DataHandler.updRow(destDokData, this.destSqlAcc);
							rowCount++;
						}
					}
				}
				this.srcSqlAcc1.endSelect();
			}
		}

		// When assignments are given, the existing documents' obz rows are deleted first if the
		// list is non-empty or the reset setting is on. The new ones are then inserted, and every
		// existing document counts as updated, even when the list was empty and nothing changed.
		if (newUserAssignments != null) {
			// Replace document user assignments (obz)
			if (newUserAssignments.length > 0 || this.settings.getResetUserAssignments() != 0) {
				final UserAssignmentsEraser obzEraser = new UserAssignmentsEraser(this.destSqlAcc);
				obzEraser.deleteUserAssignments(
						TypedKey.createTypedKeys(this.dokExistList.toArray(new DokKeyObj[this.dokExistList.size()]), LagoDbObjType.DBOBJTYPE_DOK), null, null);
			}
			this.copyUserAssignments(newUserAssignments, this.dokExistList);
			dokUpdList = new ArrayList<>(this.dokExistList);
		}

		// Documents reported by the workflow are added to the result once.
		if (this.settings.getAbpkeyi() != 0 && this.dokExistList.size() > 0) {
			for (final DokKeyObj dokKey : this.updateWorkflow(this.dokExistList)) {
				if (!dokUpdList.contains(dokKey)) {
					dokUpdList.add(dokKey);
				}
			}
		}

		logCount(rowCount, "Update dok: ");
		return dokUpdList;
	}

	/**
	 * Inserts one obz row per assignment and document, with the document's key and variant and
	 * type DBOBJTYPE_DOK. A uniqueness violation means the assignment is already there and is
	 * ignored; other errors are rethrown. The return value is assignments times documents, which
	 * counts the ignored rows too. Example: 2 assignments and 3 documents return 6.
	 */
	private int copyUserAssignments(final ObzData[] newUserAssignments, final List<DokKeyObj> documentKeys) throws ComoException {
		for (ObzData obzData : newUserAssignments) {
			for (final DokKeyObj documentKey : documentKeys) {
				obzData = new ObzData(obzData);
				obzData.setObzobjkeyi(documentKey.getDokkeyi());
				obzData.setObzvarkeyi(documentKey.getDokkavkeyi());
				obzData.setObztyps(LagoDbObjType.DBOBJTYPE_DOK.value);
				try {
					DataHandler.insRow(obzData, this.destSqlAcc, false);
				} catch (final ComoException e) {
					if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
						// already assigned
					} else {
						throw e;
					}
				}
			}
		}
		return newUserAssignments.length * documentKeys.size();
	}

	/******************************************************************************
	 * updExistingPages
	 * Propagate page data from source to existing destination pages
	 *****************************************************************************/
	private List<DpgKeyObj> updExistingPages() throws ComoException {
		// Merges source and destination dpg rows on (dpgdokkeyi, dpgsnrs), copies the editable
		// non-menu page fields and the menu fields, and updates each changed row with an empty
		// dpgimpc. Pages whose raster key differed lose their raster field adjustments. Pages with
		// the same raster then get the source page's adjustments synchronized. Returns the changed
		// page keys.
		int rowCount = 0;
		StringBuilder sqlCmd;
		final DpgData srcDpgData = new DpgData();
		final DpgData destDpgData = new DpgData();
		List<DpgKeyObj> pageUpdates = new ArrayList<>();
		// Destination pages whose raster key differed before the field copy.
		List<DpgKeyObj> delRfaList = new ArrayList<>();
		// Maps each source page key to the target variants whose page has the same raster after
		// the copy; one source page can map to several targets.
		ListMap<DpgKeyObj, KavKeyObj> syncRfaList = new ListMap<>();

		this.menuFields = this.menuMapper.getDpgMenuFields();
		final int[] synchList = prepareSynchList(dpgFields, this.menuFields, this.catalogType.getPageFields().getFields());

		final String baseCmd = DataHandler.parseSQL(srcDpgData, "SELECT /*+ INDEX(dpg pk_dpg) */ %A FROM %T WHERE dpgdokkeyi IN ", null, null, false);
		sqlCmd = new StringBuilder(" AND dpgkavkeyi = ");
		sqlCmd.append(this.srcKavKey);
		sqlCmd.append(" ORDER BY dpgdokkeyi, dpgsnrs");
		final String whereSrc = sqlCmd.toString();

		for (int idx = 0; idx < this.existKavIn.length; idx++) {
			final String whereDest = " AND dpgkavkeyi IN " + this.existKavIn[idx] + " ORDER BY dpgdokkeyi, dpgsnrs";
			for (int idx2 = 0; idx2 < this.existDokIn.length; idx2++) {
				// Same merge as in updExistingDocs, with the key extended by page number: the
				// source advances while the destination is further along in (document, page)
				// order. Example: source (10,1), (10,2) and destination (10,2) skip (10,1) and
				// match (10,2).
				srcDpgData.setDpgdokkeyi(-1);
				this.srcSqlAcc1.compile(baseCmd + this.existDokIn[idx2] + whereSrc);
				this.srcSqlAcc1.execute();
				this.srcSqlAcc2.compile(baseCmd + this.existDokIn[idx2] + whereDest);
				this.srcSqlAcc2.execute();
				while (DataHandler.fetchRow(destDpgData, this.srcSqlAcc2, null)) {
					while (srcDpgData.getDpgdokkeyi() != 0 && (destDpgData.getDpgdokkeyi() > srcDpgData.getDpgdokkeyi() || (destDpgData.getDpgdokkeyi() == srcDpgData.getDpgdokkeyi()
							&& destDpgData.getDpgsnrs() > srcDpgData.getDpgsnrs()))) {
						if (!DataHandler.fetchRow(srcDpgData, this.srcSqlAcc1, null)) {
							srcDpgData.setDpgdokkeyi(0);
						}
					}
					if (destDpgData.getDpgdokkeyi() == srcDpgData.getDpgdokkeyi() && destDpgData.getDpgsnrs() == srcDpgData.getDpgsnrs()) {
						// Checked before copyFields, which may overwrite the raster key.
						if (srcDpgData.getDpgraskeyi() != destDpgData.getDpgraskeyi()) {
							delRfaList.add(destDpgData.createKeyObj());
						}
						boolean changeFlag = FieldCopier.copyFields(synchList, srcDpgData, destDpgData);
						if (this.menuFields.size() > 0) {
							this.destKavKey.setKavkeyi(destDpgData.getDpgkavkeyi());
							this.destKvtKey = this.variantInfo.getVariantType(this.destKavKey);
							if (this.destKvtKey != null) {
								if (this.menuMapper.mapMenuFields(this.srcKvtKey, this.destKvtKey, this.menuFields, srcDpgData, destDpgData)) {
									changeFlag = true;
								}
							}
						}
						if (changeFlag) {
							pageUpdates.add(destDpgData.createKeyObj());
							// dpgimpc is emptied only on pages that actually changed.
							destDpgData.setDpgimpc("");
							DataHandler.updRow(destDpgData, this.destSqlAcc);
							rowCount++;
						}
						// Compared after the copy. If dpgraskeyi is among the copied fields, a
						// page whose raster differed lands in both lists, so its adjustments are
						// removed first and then synchronized.
						if (destDpgData.getDpgraskeyi() == srcDpgData.getDpgraskeyi()) {
							final KavKeyObj destVarKey = new KavKeyObj(destDpgData.getDpgkavkeyi());
							syncRfaList.add(srcDpgData.createKeyObj(), destVarKey);
						}
					}
				}
				this.srcSqlAcc1.endSelect();
			}
		}
		logCount(rowCount, "Update dpg: ");

		// remove adjustments of pages whose raster differed from the source
		final RasterFieldAdjustmentsHandler rfaMgr = new RasterFieldAdjustmentsHandler(this.destSqlAcc);
		for (final DpgKeyObj pageKey : delRfaList) {
			rfaMgr.removeAdjustments(pageKey);
		}
		// copy RFAs
		for (final DpgKeyObj pageKey : syncRfaList.keySet()) {
			for (final KavKeyObj destVarKey : syncRfaList.get(pageKey)) {
				rfaMgr.synchronize(pageKey, destVarKey);
			}
		}
		return pageUpdates;
	}

	/**
	 * Overrides the DataSetCopier row hook and returns whether the row is inserted. dok and dpg
	 * rows move to destKavKey with reset fields and mapped menu fields. wob rows get a new key
	 * recorded in wobKeyMap. wfs rows are pointed to their new wob key, or not inserted when none
	 * is recorded for this target. Other row types pass unchanged.
	 */
	@Override
	protected ProcessStatus processData(final AbstractDataSet dataSet) throws ComoException {
		final ProcessStatus processStatus = new ProcessStatus();
		boolean insert = true;
		Integer mapKey = null;

		if (dataSet instanceof DokData) {
			final DokData dokData = (DokData) dataSet;
			dokData.setDokkavkeyi(this.destKavKey.getKavkeyi());
			dokData.setDokbenc("");
			dokData.setDokdlad(this.refDate);
			dokData.setDokvnrs((short) 1);
			dokData.setDokchgs((short) 1);
			dokData.setDokimpc("");
			// Source and destination are the same object, so menu values are mapped in place.
			if (this.destKvtKey != null) {
				this.menuMapper.mapMenuFields(this.srcKvtKey, this.destKvtKey, this.menuFields, dokData, dokData);
			}

		} else if (dataSet instanceof DpgData) {
			final DpgData dpgData = (DpgData) dataSet;
			dpgData.setDpgkavkeyi(this.destKavKey.getKavkeyi());
			dpgData.setDpgimpc("");
			if (this.destKvtKey != null) {
				this.menuMapper.mapMenuFields(this.srcKvtKey, this.destKvtKey, this.menuFields, dpgData, dpgData);
			}
		} else if (dataSet instanceof WobData) {
			final WobData wobData = (WobData) dataSet;
			final int oldWobKey = wobData.getWobkeyi();
			// One KeyMapper per target variant; the old key is read before newKey replaces it.
			final KeyMapper keyMapper = this.wobKeyMap.computeIfAbsent(this.destKavKey, k -> new KeyMapper());
			wobData.setWobkeyi(0);
			DataHandler.newKey(wobData, this.destSqlAcc);
			keyMapper.add(oldWobKey, wobData.getWobkeyi());
			// The new key object is created before wobvarkeyi is switched to the target.
			this.wobNewList.add(wobData.createKeyObj());
			wobData.setWobvarkeyi(this.destKavKey.getKavkeyi());
		} else if (dataSet instanceof WfsData) {
			final WfsData wfsData = (WfsData) dataSet;
			// wfs rows whose wob was not copied for this target find no mapping and are skipped.
			final KeyMapper keyMapper = this.wobKeyMap.get(this.destKavKey);
			if (keyMapper != null) {
				mapKey = keyMapper.map(wfsData.getWfswobkeyi());
			}
			if (mapKey != null) {
				wfsData.setWfswobkeyi(mapKey.intValue());
			} else {
				insert = false;
			}
		}
		processStatus.setInsert(insert);
		return processStatus;
	}

	/**
	 * Refreshes the files of documents that already exist in targets, in four passes. It replaces
	 * each destination dvf file from the source, then inserts the dvf rows and files a target
	 * lacks, then runs the same two passes for dvs preview files. Without an LFS URL only the rows
	 * change. Each pass has its own counters and the same abort rule as addMissingDocs.
	 */
	private void updateFiles() throws ComoException {
		int count = 0;
		int errCount = 0;
		int missCount = 0;
		int fatalErrCount = 0;
		int lfsErr = 0;
		StringBuilder sqlCmd;
		String baseCmd;
		String whereSrc;
		String whereDest;

		final DvfData srcDvfData = new DvfData();
		final DvfData destDvfData = new DvfData();
		final DvsData srcDvsData = new DvsData();
		final DvsData destDvsData = new DvsData();

		// One database date for all rows stamped in this phase.
		this.refDate = this.destSqlAcc.getCurrentDate();

		/* update source files */

		/* build lfs connector */
		LFSClient aLFSClient = null;
		// A null client means every LFS step is skipped, while rows are still updated and
		// inserted.
		if (!isEmptyURL(this.lfsLogin.getLfsURL())) {
			aLFSClient = new LFSClient();
			aLFSClient.setServlet(this.lfsLogin.getLfsURL(), this.lfsLogin.getLfsUser(), this.lfsLogin.getLfsPassword());
		}

		// Rows are selected through the (dva, variant) pairs of the documents' dok rows and
		// ordered by dvfdvakeyi for the merge below, which works as in updExistingDocs.
		baseCmd = DataHandler.parseSQL(srcDvfData,
				"SELECT /* Ordered INDEX(dvf dvf_i2) */ %A " + "FROM %T " + "WHERE ( dvfdvakeyi, dvfkavkeyi ) IN " +
						"( SELECT /* INDEX(dok pk_dok) */ dokdvakeyi, dokkavkeyi " + "FROM dok " + "WHERE dokkeyi IN ",
				null, null, false);
		sqlCmd = new StringBuilder(" AND dokkavkeyi = ");
		sqlCmd.append(this.srcKavKey);
		sqlCmd.append(" ) ORDER BY dvfdvakeyi");
		whereSrc = sqlCmd.toString();
		for (int idx = 0; idx < this.existKavIn.length; idx++) {
			whereDest = " AND dokkavkeyi IN " + this.existKavIn[idx] + " ) ORDER BY dvfdvakeyi";
			for (int idx2 = 0; idx2 < this.existDokIn.length; idx2++) {
				srcDvfData.setDvfdvakeyi(-1);
				this.srcSqlAcc1.compile(baseCmd + this.existDokIn[idx2] + whereSrc);
				this.srcSqlAcc1.execute();
				this.srcSqlAcc2.compile(baseCmd + this.existDokIn[idx2] + whereDest);
				this.srcSqlAcc2.execute();
				while (DataHandler.fetchRow(destDvfData, this.srcSqlAcc2, null)) {
					while (srcDvfData.getDvfdvakeyi() != 0 && destDvfData.getDvfdvakeyi() > srcDvfData.getDvfdvakeyi()) {
						if (!DataHandler.fetchRow(srcDvfData, this.srcSqlAcc1, null)) {
							srcDvfData.setDvfdvakeyi(0);
						}
					}
					// A match needs the same dva key in a different variant.
					if (destDvfData.getDvfdvakeyi() == srcDvfData.getDvfdvakeyi() && destDvfData.getDvfkavkeyi() != srcDvfData.getDvfkavkeyi()) {
						// The old target file is deleted first. A delete error other than 4 counts
						// as an error and leaves the row and file unchanged, while code 4 still
						// goes on to the update.
						if (aLFSClient != null && (lfsErr = aLFSClient.del(destDvfData.getDvfkeyi(), FileTypes.TYPE_DOC.name, false)) != 0 && lfsErr != 4) {
							errCount++;
						} else {
							// The version is raised, the date stamped and dvfnlbc cleared before
							// the source file is copied over.
							destDvfData.setDvfvnrs((short) (destDvfData.getDvfvnrs() + 1));
							destDvfData.setDvfdlad(this.refDate);
							destDvfData.setDvfnlbc("");
							DataHandler.updRow(destDvfData, this.destSqlAcc);
							if (aLFSClient != null && (lfsErr = aLFSClient.copy(srcDvfData.getDvfkeyi(), FileTypes.TYPE_DOC.name, destDvfData.getDvfkeyi(),
									FileTypes.TYPE_DOC.name)) != 0) {
								if (lfsErr == 4) {
									missCount++;
								} else {
									errCount++;
								}
							} else {
								count++;
							}
						}
						// Code 8 from the delete or the copy aborts, and a negative code from
						// either counts as fatal.
						if (lfsErr == 8) {
							throw new ComoException("LFS login data invalid", ErrorType.LFS_ERROR);
						}
						if (lfsErr < 0) {
							fatalErrCount++;
						}
					}
				}
				this.srcSqlAcc1.endSelect();
			}
		}
		// Same abort rule as the file copy in addMissingDocs: fail only when nothing was copied,
		// nothing was missing and a fatal code occurred.
		if (count == 0 && missCount == 0 && fatalErrCount != 0) {
			throw new ComoException("LFS not working, URL wrong or network error", ErrorType.LFS_ERROR);
		}
		logCount(count, "Document files updated: ");
		if (errCount != 0) {
			logLFSErrCount(errCount, "LFS errors on document file update: ");
			errCount = 0;
		}
		count = 0;
		missCount = 0;
		fatalErrCount = 0;

		/* insert document files existing on source but missing on destination */
		final StringMapper stringMap = new StringMapper();

		// The source dvf row is copied into each target dok that lacks one, with dvfkavkeyi taken
		// from that dok, version 1, and null dvfbenc and dvfnlbc.
		stringMap.add("dvfkavkeyi", "dokkavkeyi");
		stringMap.add("dvfvnrs", "1");
		stringMap.add("dvfbenc", null);
		stringMap.add("dvfnlbc", null);
		sqlCmd = new StringBuilder("SELECT /*+ Ordered INDEX(dok, pk_dok) INDEX(dvf dvf_i2) */ ");
		sqlCmd.append(DataSetCopier.mapFieldList(destDvfData, stringMap));
		sqlCmd.append(" FROM dok, dvf d1 WHERE dvfdvakeyi = dokdvakeyi AND dvfkavkeyi = ");
		sqlCmd.append(this.srcKavKey);
		sqlCmd.append(" AND dokkeyi IN ");
		baseCmd = sqlCmd.toString();
		whereDest = " AND NOT EXISTS ( SELECT /*+ INDEX(dvf dvf_i2) */ 1 "
				+ "FROM dvf d2 WHERE d2.dvfdvakeyi = dok.dokdvakeyi "
				+ "AND d2.dvfkavkeyi = dok.dokkavkeyi )";
		for (int idx = 0; idx < this.existKavIn.length; idx++) {
			whereSrc = " AND dokkavkeyi IN " + this.existKavIn[idx] + " "
					+ "AND NOT EXISTS ( SELECT 1 "
					+ "FROM dvf d2 WHERE d2.dvfdvakeyi = dok.dokdvakeyi "
					+ "AND d2.dvfkavkeyi = dok.dokkavkeyi )";
			for (int idx2 = 0; idx2 < this.existDokIn.length; idx2++) {
				this.srcSqlAcc1.compile(baseCmd + this.existDokIn[idx2] + whereSrc);
				this.srcSqlAcc1.execute();
				// The source key is kept for the file copy before newKey replaces it. A failed
				// copy skips the count through continue, but the inserted row stays.
				while (DataHandler.fetchRow(destDvfData, this.srcSqlAcc1, null)) {
					destDvfData.setDvfdlad(this.refDate);
					final int srcDvfKey = destDvfData.getDvfkeyi();
					destDvfData.setDvfkeyi(0);
					DataHandler.newKey(destDvfData, this.srcSqlAcc2);
					DataHandler.insRow(destDvfData, this.destSqlAcc, false);
					if (aLFSClient != null) {
						if ((lfsErr = aLFSClient.copy(srcDvfKey, FileTypes.TYPE_DOC.name, destDvfData.getDvfkeyi(), FileTypes.TYPE_DOC.name)) != 0) {
							switch (lfsErr) {
							case 4:
								missCount++;
								break;
							case 8:
								throw new ComoException("LFS login data invalid", ErrorType.LFS_ERROR);
							default:
								if (lfsErr < 0) {
									fatalErrCount++;
								}
								errCount++;
							}
							continue;
						}
					}
					count++;
				}
			}
		}
		if (count == 0 && missCount == 0 && fatalErrCount != 0) {
			throw new ComoException("LFS not working, URL wrong or network error", ErrorType.LFS_ERROR);
		}
		logCount(count, "Missing document files copied: ");
		if (errCount != 0) {
			logLFSErrCount(errCount, "LFS errors on missing document file copy: ");
			errCount = 0;
		}
		count = 0;
		missCount = 0;
		fatalErrCount = 0;
		// Same update pass for dvs preview files, matched only on dvsdvakeyi.
		baseCmd = DataHandler.parseSQL(srcDvsData, "SELECT /* Ordered INDEX(dvs dvs_i2) */ %A " + "FROM %T " + "WHERE ( dvsdvakeyi, dvskavkeyi ) IN "
				+ "( SELECT /* INDEX(dok pk_dok) */ dokdvakeyi, dokkavkeyi " + "FROM dok " + "WHERE dokkeyi IN ", null, null, false);
		sqlCmd = new StringBuilder(" AND dokkavkeyi = ");
		sqlCmd.append(this.srcKavKey);
		sqlCmd.append(" ) ORDER BY dvsdvakeyi");
		whereSrc = sqlCmd.toString();
		for (int idx = 0; idx < this.existKavIn.length; idx++) {
			whereDest = " AND dokkavkeyi IN " + this.existKavIn[idx] + " ) ORDER BY dvsdvakeyi";
			for (int idx2 = 0; idx2 < this.existDokIn.length; idx2++) {
				srcDvsData.setDvsdvakeyi(-1);
				this.srcSqlAcc1.compile(baseCmd + this.existDokIn[idx2] + whereSrc);
				this.srcSqlAcc1.execute();
				this.srcSqlAcc2.compile(baseCmd + this.existDokIn[idx2] + whereDest);
				this.srcSqlAcc2.execute();
				while (DataHandler.fetchRow(destDvsData, this.srcSqlAcc2, null)) {
					while (srcDvsData.getDvsdvakeyi() != 0 && destDvsData.getDvsdvakeyi() > srcDvsData.getDvsdvakeyi()) {
						if (!DataHandler.fetchRow(srcDvsData, this.srcSqlAcc1, null)) {
							srcDvsData.setDvsdvakeyi(0);
						}
					}
					if (destDvsData.getDvsdvakeyi() == srcDvsData.getDvsdvakeyi()) {
						// Same delete-then-copy rule as for dvf, except that only dvsvnrs is
						// raised.
						if (aLFSClient != null && (lfsErr = aLFSClient.del(destDvsData.getDvskeyi(), FileTypes.TYPE_DOCPRV.name, false)) != 0 && lfsErr != 4) {
							errCount++;
						} else {
							destDvsData.setDvsvnrs((short) (destDvsData.getDvsvnrs() + 1));
							DataHandler.updRow(destDvsData, this.destSqlAcc);
							// update LFS
							if (aLFSClient != null && (lfsErr = aLFSClient.copy(srcDvsData.getDvskeyi(), FileTypes.TYPE_DOCPRV.name, destDvsData.getDvskeyi(),
									FileTypes.TYPE_DOCPRV.name)) != 0) {
								if (lfsErr == 4) {
									missCount++;
								} else {
									errCount++;
								}
							} else {
								count++;
							}
						}
						if (lfsErr == 8) {
							throw new ComoException("LFS login data invalid", ErrorType.LFS_ERROR);
						}
						if (lfsErr < 0) {
							fatalErrCount++;
						}
					}
				}
				this.srcSqlAcc1.endSelect();
			}
		}
		if (count == 0 && missCount == 0 && fatalErrCount != 0) {
			throw new ComoException("LFS not working, URL wrong or network error", ErrorType.LFS_ERROR);
		}
		logCount(count, "Spread preview files updated: ");
		if (errCount != 0) {
			logLFSErrCount(errCount, "LFS errors on spread preview file update: ");
			errCount = 0;
		}
		count = 0;
		missCount = 0;
		fatalErrCount = 0;
		/* insert spread preview files existing on source but missing on destination */
		stringMap.clear();
		// Missing preview rows are copied like missing dvf rows, with dvskavkeyi from the target
		// dok and version 1.
		stringMap.add("dvskavkeyi", "dokkavkeyi");
		stringMap.add("dvsvnrs", "1");
		sqlCmd = new StringBuilder("SELECT /*+ Ordered INDEX(dok, pk_dok) INDEX(dvs dvs_i2) */ ");
		sqlCmd.append(DataSetCopier.mapFieldList(destDvsData, stringMap));
		sqlCmd.append(" FROM dok, dvs d1 WHERE dvsdvakeyi = dokdvakeyi AND dvskavkeyi = ");
		sqlCmd.append(this.srcKavKey);
		sqlCmd.append(" AND dokkeyi IN ");
		baseCmd = sqlCmd.toString();
		whereDest = " AND NOT EXISTS ( SELECT /*+ INDEX(dvs dvs_i2) */ 1 "
				+ "FROM dvs d2 WHERE d2.dvsdvakeyi = dok.dokdvakeyi "
				+ "AND d2.dvskavkeyi = dok.dokkavkeyi )";
		for (int idx = 0; idx < this.existKavIn.length; idx++) {
			whereSrc = " AND dokkavkeyi IN " + this.existKavIn[idx] + " "
					+ "AND NOT EXISTS ( SELECT 1 "
					+ "FROM dvs d2 WHERE d2.dvsdvakeyi = dok.dokdvakeyi "
					+ "AND d2.dvskavkeyi = dok.dokkavkeyi )";
			for (int idx2 = 0; idx2 < this.existDokIn.length; idx2++) {
				this.srcSqlAcc1.compile(baseCmd + this.existDokIn[idx2] + whereSrc);
				this.srcSqlAcc1.execute();
				while (DataHandler.fetchRow(destDvsData, this.srcSqlAcc1, null)) {
					final int srcDvsKey = destDvsData.getDvskeyi();
					destDvsData.setDvskeyi(0);
					DataHandler.newKey(destDvsData, this.srcSqlAcc2);
					DataHandler.insRow(destDvsData, this.destSqlAcc, false);
					if (aLFSClient != null) {
						if ((lfsErr = aLFSClient.copy(srcDvsKey, FileTypes.TYPE_DOCPRV.name, destDvsData.getDvskeyi(), FileTypes.TYPE_DOCPRV.name)) != 0) {
							switch (lfsErr) {
							case 4:
								missCount++;
								break;
							case 8:
								throw new ComoException("LFS login data invalid", ErrorType.LFS_ERROR);
							default:
								if (lfsErr < 0) {
									fatalErrCount++;
								}
								errCount++;
							}
							continue;
						}
					}
					count++;
				}
			}
		}
		if (count == 0 && missCount == 0 && fatalErrCount != 0) {
			throw new ComoException("LFS not working, URL wrong or network error", ErrorType.LFS_ERROR);
		}
		logCount(count, "Missing spread preview files copied: ");
		if (errCount != 0) {
			logLFSErrCount(errCount, "LFS errors on missing spread preview file copy: ");
		}
	}

	/**
	 * Runs ElementSynchronizer with a copy of the settings whose document, layout, file and page
	 * flags are off. With add-missing elements or components on, all elements go in one run.
	 * Otherwise, with an update setting on, only the regular elements run first. Page elements
	 * then run separately with add-missing elements and components forced on, and their changes
	 * are merged. Example: with only updateExistingElements on, regular elements are updated and
	 * then page elements get an add run.
	 */
	private SynchronizeChangeLog synchronizeElements(final ElementSyncList eleSyncList, final KavKeyObj[] targetVariants) throws ComoException {
		SynchronizeChangeLog changes = null;
		final ElementSynchronizer eleSynchronizer = new ElementSynchronizer(this.destSqlAcc, this.runtimeData, this.variantInfo, this.docTemplateInfo);
		// Working on a copy keeps the forced flags below out of the caller's settings.
		final SynchronizeData eleSettings = new SynchronizeData(this.settings);
		boolean syncPageElements = true;
		ElementList eleList = null;

		// adding missing elements covers all elements, otherwise only regular ones are updated
		if (this.settings.getAddMissingElements() != 0 || this.settings.getAddMissingComponents() != 0) {
			eleList = eleSyncList.getAll();
			syncPageElements = false;
		} else if (this.settings.getUpdateExistingElements() != 0 || this.settings.getUpdateExistingComponents() != 0) {
			eleList = eleSyncList.regularElements;
		}
        eleSettings.setAddMissingDocuments((short)0);
        eleSettings.setUpdateExistingDocuments((short)0);
        eleSettings.setUpdateLayout((short)0);
        eleSettings.setUpdateFiles((short)0);
        eleSettings.setUpdateExistingPages((short)0);
        if (eleList != null) {
        	changes = eleSynchronizer.synchronize(eleList, targetVariants, eleSettings);
        }
        // synchronize page elements unless already included above
        if (syncPageElements) {
	        eleSettings.setAddMissingElements((short)1);
	        eleSettings.setAddMissingComponents((short)1);
	        // changes is still null when no add or update setting selected a list.
	        if (changes == null) {
	        	changes = new SynchronizeChangeLog();
	        }
	        changes.add(eleSynchronizer.synchronize(eleSyncList.pageElements, targetVariants, eleSettings));
        }

        return changes;
	}

    public SynchronizeChangeLog synchronize(final DokKeyObj[] sourceDocuments, final KavKeyObj[] targetVariants,
            final SynchronizeData pSettings, final LfsloginData pLfsLogin, final String username, final ObzData[] newUserAssignments,
            final boolean skipFileOps) throws ComoException {

        SafeGuard.notNull(pSettings, "Settings must not be null");
        SafeGuard.isTrue(targetVariants != null && targetVariants.length > 0, "Target variants must not be null or empty");

        // Source variants are collected as a set, so a target equal to the variant of any source
        // document is rejected.
        final Set<Integer> sourceKavKeys = Arrays.stream(sourceDocuments)
                .map(DokKeyObj::getDokkavkeyi)
                .collect(Collectors.toSet());

        SafeGuard.isTrue(Arrays.stream(targetVariants)
                .map(KavKeyObj::getKavkeyi)
                .noneMatch(sourceKavKeys::contains),
                "Document synchronizer source and target variants must not overlap");

        this.settings = pSettings;
        this.lfsLogin = pLfsLogin;

        // In season mode the adding flags are cleared on the passed settings object itself, and
        // the caller sees the change afterwards.
        if (this.settings.getSyncSeason() == 1) {
            // season synchronization: do not add missing documents, elements, articles or prices
            this.settings.setAddMissingDocuments((short) 0);
            this.settings.setAddMissingElements((short) 0);
            this.settings.setAddMissingArticles((short) 0);
            this.settings.setAddMissingPrices((short) 0);
        }

        // Only adding documents and updating files need LFS login data.
        if (this.settings.getAddMissingDocuments() != 0 || this.settings.getUpdateFiles() != 0) {
            SafeGuard.notNull(pLfsLogin, "LFS login data must not be null");
        }

        logger.log("Start document synchronizer");
        logger.log("Target variants: " + Arrays.asList(targetVariants));

		final SynchronizeChangeLog changes = new SynchronizeChangeLog();
		ElementSyncList eleSyncList = null;
		boolean doSyncKomDetails = false;
		boolean bDecompression = false;

		// Decompression only applies when missing documents are added.
		if (this.settings.getDecompressDocuments() != 0 && this.settings.getAddMissingDocuments() != 0) {
			bDecompression = true;
		}
		try {
			// Two fresh cursors from the destination database. setCursors hands srcSqlAcc1 and
			// destSqlAcc to the DataSetCopier base.
			this.srcSqlAcc1 = this.destSqlAcc.getDb().getCursor();
			this.srcSqlAcc2 = this.destSqlAcc.getDb().getCursor();
			this.setCursors(this.srcSqlAcc1, this.destSqlAcc);

			// Runs before prepareDocs, so the dve rows it deletes are not counted when the missing
			// pairs and hasDve are decided.
			if (bDecompression) {
				prepareDecompression(sourceDocuments, targetVariants);
				if (this.settings.getAddMissingDocuments() != 0) {
					doSyncKomDetails = true;
				}
            }
			// prepare document lists for new and existing docs and pages
			eleSyncList = this.prepareDocs(sourceDocuments, targetVariants, username);
			// Existing documents, pages and files are updated before missing documents are added,
			// so these passes only see the pairs found in prepareDocs.
			if (this.settings.getUpdateExistingDocuments() != 0) {
				if (!this.dokExistList.isEmpty()) {
					changes.getUpdDocKeys().addAll(this.updExistingDocs(newUserAssignments));
				}
			}
			if (this.settings.getUpdateExistingPages() != 0) {
				if (!this.dokExistList.isEmpty()) {
					changes.getUpdDpgKeys().addAll(this.updExistingPages());
				}
			}

			/* file transfer synchronization */
			if (!skipFileOps && this.settings.getUpdateFiles() != 0) {
				if (!this.dokExistList.isEmpty()) {
					this.updateFiles();
				}
			}

            /* update element layouts */
            if (this.settings.getUpdateLayout() != 0 && eleSyncList.size() > 0){
                // Layouts are synchronized for all collected elements, regular and page.
                final ElementLayoutSynchronizer eleLayoutSynchronizer = new ElementLayoutSynchronizer(this.destSqlAcc, this.srcSqlAcc1, this.srcSqlAcc2);
                final SynchronizeChangeLog eleLayChanges = eleLayoutSynchronizer.synchronize(eleSyncList.getAll(),
                		targetVariants, this.settings);
                if (eleLayChanges != null) {
                	changes.add(eleLayChanges);
                }
            }

			/*
			 * synchronize elements if element options are set or documents are
			 * added or updated
			 */
            if (this.doEleSynch) {
            	// Elements are synchronized before the missing documents are added.
            	logger.log("Start element synchronizer");
                final SynchronizeChangeLog eleChanges = this.synchronizeElements(eleSyncList, targetVariants);
                if (eleChanges != null) {
                	changes.add(eleChanges);
                }
            }

            /* add & modify data in separate sub procedure for missing documents */
			if (!this.dokMissList.isEmpty()) {
				// Missing pairs are created last and reported as new document keys.
				this.addMissingDocs(username, newUserAssignments, skipFileOps);
				changes.getNewDocKeys().addAll(this.dokMissList);
            }
            logger.log("End document synchronizer");

			// gko and tcz entries are synchronized for the variants of the new documents, one
			// entry per new pair, so a variant repeats when several documents were added to it.
			if (bDecompression && doSyncKomDetails) {
				final List<KavKeyObj> kavList = new ArrayList<>();
                for (final DokKeyObj dstKey : changes.getNewDocKeys()) {
                    kavList.add(new KavKeyObj(dstKey.getDokkavkeyi()));
                }
                final KavKeyObj[] kavKeyArr = kavList.toArray(new KavKeyObj[kavList.size()]);
				final DocGkoSynchronizer docGkoSync = new DocGkoSynchronizer(this.srcSqlAcc1);
				docGkoSync.syncGkoEntries(sourceDocuments, kavKeyArr);
				final DocTczSynchronizer docTczSync = new DocTczSynchronizer(this.srcSqlAcc1);
				docTczSync.syncTczEntries(sourceDocuments, kavKeyArr);
			}

		} finally {
		    // reset state and release the cursors
            this.lfsLogin = null;
            // Settings and lists are cleared even when a phase threw, so nothing carries over to
            // the next call on this instance.
            this.settings = null;

			this.dokKeyArr.clear();
			this.destKavArr.clear();
			this.dokExistList.clear();
			this.dokMissList.clear();
			this.destSqlAcc.endSelect();

			// A cursor is still null when opening failed before it was assigned.
			if (this.srcSqlAcc1 != null) {
				this.srcSqlAcc1.endSelect();
				this.srcSqlAcc1.close();
				this.srcSqlAcc1 = null;
			}

			if (this.srcSqlAcc2 != null) {
				this.srcSqlAcc2.endSelect();
				this.srcSqlAcc2.close();
				this.srcSqlAcc2 = null;
			}
		}
		return changes;
	}


   /**
    * Reads every dve row whose dvedokkeyi is among the given keys, with one query per IN chunk.
    */
   private List<DveData> getDveEntries(final IntArray docBaseKeys) throws ComoException {
        final List<DveData> dveDataArr = new ArrayList<>();
        for (final String  inDok : SqlTools.getInClauses(docBaseKeys)) {
            Query<DveData> query;

            query = new Query<>("SELECT %A FROM dve WHERE dvedokkeyi IN " + inDok, DveData.class, this.destSqlAcc);
            dveDataArr.addAll(query.list());
        }
        return dveDataArr;
    }

    /**
     * Clears dve entries of the source documents before missing ones are added. Entries for a
     * source document's variant or for a target variant are set aside, and those for a target are
     * also marked for deletion. If no entries remain, all dve rows of the documents are deleted;
     * otherwise only the marked ones. Example: entries for A (source), B (target) and C leave [C],
     * so only B is deleted, while entries for only A and B leave nothing, so both go.
     */
    private void prepareDecompression(final DokKeyObj[] sourceDocuments, final KavKeyObj[] targetVariants) throws ComoException {
        final IntArray docBaseKeys = new IntArray();
        for (final DokKeyObj docKey : sourceDocuments) {
            docBaseKeys.addUni(docKey.getDokkeyi());
        }
        final List<DveData> dveDataArr = getDveEntries(docBaseKeys);
        final List<DveData> delDveList = new ArrayList<>();
        for (final Iterator<DveData> iter = dveDataArr.iterator(); iter.hasNext();) {
            final DveData dveData = iter.next();
            boolean remove = false;
            for (final DokKeyObj dokKey : sourceDocuments) {
                if (dveData.getDvekvekeyi() == dokKey.getDokkavkeyi()) {
                    remove = true;
                    break;
                }
            }
            for (final KavKeyObj kavKey : targetVariants) {
                if (dveData.getDvekvekeyi() == kavKey.getKavkeyi()) {
                    remove = true;
                    delDveList.add(dveData);
                    break;
                }
            }
            if (remove) {
                iter.remove();
            }
        }
        // Nothing left means every entry pointed at a source or target variant.
        if (dveDataArr.isEmpty()) {
            /* delete all dve entries of the documents */
            for (final String inDok : SqlTools.getInClauses(docBaseKeys)) {
                this.destSqlAcc.compile("DELETE FROM dve WHERE dvedokkeyi IN " + inDok);
                this.destSqlAcc.execute();
            }
        } else {
            // A DELETE for DveData is compiled once, then bound and run for each marked row.
            DataHandler.compile(new DveData(), this.destSqlAcc, 2 /* DELETE */, null, null, null, -1);
            /* delete dve entries referring to target variants */
            for (final DveData dveData : delDveList) {
                DataHandler.bindAll(dveData, this.destSqlAcc, false, -1);
                this.destSqlAcc.execute();
            }
        }
    }

}
