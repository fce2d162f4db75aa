/*
 * Copies the property rows of one article position to a destination position, and fills gaps with
 * values taken from other positions of the destination article. copy() checks its arguments,
 * caches the source rows and the list of field type keys, then calls loadReference and finally
 * insert inside a transaction. loadReference calls prepareVariants to compare the source and
 * destination catalog, season, variant type and cluster. Each field's scope then decides whether
 * the source value may be reused or a reference value must be searched in positions sharing that
 * scope, and the reference rows take precedence over source rows. insert clones the chosen rows
 * onto the destination, adds empty rows for mandatory fields that have no value, saves everything
 * and then writes GTA attribute data. All queries run one after another on the single shared
 * SQLAccess, and the source cache survives between calls while the same source key is copied
 * again.
 */
package com.drasalor.lago.lfc.property.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.article.copy.ArticleCopyInfo;
import com.drasalor.lago.lfc.copy.MenuFieldMapper;
import com.drasalor.lago.lfc.copy.VarMenuFieldList;
import com.drasalor.lago.lfc.generictag.GenericTagArticleSettings;
import com.drasalor.lago.lfc.generictag.GtaAttributeData;
import com.drasalor.lago.lfc.generictag.GtaAttributeExtractor;
import com.drasalor.lago.lfc.generictag.GtaAttributeWriter;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides method to copy article properties from an article to another
 * article.
 * 
 */
public final class NewArticlePropertyCopier {
	/**
	 * Single database access used for every compile, bind, execute and fetch in this class, so
	 * only one query is open on it at any time.
	 */
	private final SQLAccess sqlAcc;

	/**
	 * Supplies scope info, catalog type, mandatory and assigned properties, GTA settings and
	 * central configuration.
	 */
	private final IMasterDataAccessor runtimeData;

	/**
	 * Resolves the catalog, season, cluster and variant type that belong to a variant key, and
	 * compares two variant keys.
	 */
	private final CatalogInfoAccessor catalogVariantInfo;

	/**
	 * Set in prepareVariants whenever the catalog type is set up again, and null when GTA is not
	 * in use; insert only collects GTA rows while it is non-null.
	 */
	private GenericTagArticleSettings gtaArticleSettings;

	/**
	 * Turns a saved property row into GTA attribute data; created together with the settings in
	 * prepareVariants.
	 */
	private GtaAttributeExtractor gtaAttributeExtractor;

	/**
	 * Saves the extracted GTA attribute data after all property rows have been written.
	 */
	private GtaAttributeWriter gtaAttributeWriter;

	/**
	 * Initialised for the destination catalog type in prepareVariants and used by insert to
	 * translate menu field values between variant types, so it must be non-null before the first
	 * copy.
	 */
	private MenuFieldMapper menuFieldMapper;

	/**
	 * Clone of the source key whose properties are currently cached; copy compares the next source
	 * key against it to decide whether loadSource must run again.
	 */
	private ArtKeyObj sourceArtKey;

	/**
	 * Destination article and position of the current copy call.
	 */
	private ArtKeyObj destArtKey;

	/**
	 * Article type of the destination; drives the catalog type, mandatory properties and assigned
	 * properties.
	 */
	private AtyKeyObj atyKey;

	/**
	 * Compared with the catalog type resolved in prepareVariants; when they differ, the mapper and
	 * GTA helpers are set up again.
	 */
	private int ktyKey;

	/**
	 * When true, insert passes each field's scope to findAfl, so source values whose scope differs
	 * are not copied.
	 */
	private boolean noCopy;

	/**
	 * True when the destination variant has a cluster but its catalog has none; it then keeps
	 * cluster-scoped fields treated as different even within the same catalog.
	 */
	private boolean variantedCluster;

	/**
	 * Each flag is true when source and destination differ in that dimension; a field scoped to a
	 * differing dimension must not take its value from the source.
	 */
	private boolean katDiffer, saiDiffer, kvtDiffer, cluDiffer;

	/**
	 * Taken from the variant difference in prepareVariants; when true, the differ flags are not
	 * narrowed, and loadReference skips the fallback queries that ignore catalog state.
	 */
	private boolean sourceLock;

	/**
	 * Catalog of the destination position; prepareVariants throws if it resolves to zero.
	 */
	private int destKatKey;

	/**
	 * Season of the destination catalog, 0 when it has none; the season scopes then fall back to
	 * catalog handling.
	 */
	private int destSaiKey;

	/**
	 * Cluster of the destination variant, 0 when it has none.
	 */
	private int destCluKey;

	/**
	 * Variant type of the destination variant; it is bound in the variant type queries and
	 * compared against the source variant type for menu mapping.
	 */
	private KvtKeyObj destKvtKey;

	/**
	 * Source property rows keyed by field type key; rebuilt only when the source key changes.
	 */
	private Map<Integer, AflData> sourceProperties;

	/**
	 * Rows found in other positions of the destination article; cleared on every copy call and
	 * consulted before sourceProperties in findAfl.
	 */
	private Map<Integer, AflData> refProperties;

	/**
	 * Catalog state values as literal SQL text, spliced into IN clauses directly and through the
	 * $K$ placeholder.
	 */
	private String katInList;

	/**
	 * Holds the loaded source rows; loadSource queries only when setArticleKey returns true, and
	 * otherwise reuses the list it already holds.
	 */
	private final ArticleCopyInfo copyInfo;

	/**
	 * Field type keys to process: every key of the source rows plus the properties assigned to the
	 * article type, added with addUni.
	 */
	final IntArray ftyArr;

	/**
	 * Assigned properties of the article type, read when the source cache is rebuilt.
	 */
	FtyKeyObj[] ftyObjArr = null;

	/**
	 * Creates a new object for copying properties.
	 * 
	 * @param sqlAcc
	 *            Open database connection.
	 * @param runtimeData
	 *            Master data accessor; if null, one is created.
	 * @param catalogVariantInfo
	 *            Variant table accessor.
	 * @param menuFieldMapper
	 *            Mapper for menu fields between variant types.
	 */
	public NewArticlePropertyCopier(final SQLAccess sqlAcc, final IMasterDataAccessor runtimeData,
			final CatalogInfoAccessor catalogVariantInfo, final MenuFieldMapper menuFieldMapper) {
		super();
		if (sqlAcc == null) {
			throw new IllegalArgumentException("Database cursor must not be null");
		}
		if (catalogVariantInfo == null) {
			throw new IllegalArgumentException("Catalog variant info must not be null");
		}

		this.sqlAcc = sqlAcc;
		// A missing accessor is created through the factory on the same database access, so every
		// lookup shares one connection.
		if (runtimeData == null) {
			this.runtimeData = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
		} else {
			this.runtimeData = runtimeData;
		}
		this.catalogVariantInfo = catalogVariantInfo;
		this.gtaArticleSettings = null;
		this.gtaAttributeExtractor = null;
		this.gtaAttributeWriter = null;
		this.menuFieldMapper = menuFieldMapper;
		this.sourceArtKey = null;
		this.destArtKey = null;
		this.ktyKey = 0;
		this.atyKey = null;
		this.noCopy = false;
		this.sourceProperties = new HashMap<Integer, AflData>();
		this.refProperties = new HashMap<Integer, AflData>();

		// Get a list of the valid catalog states for the source article
		this.katInList = "0, 3";
		// If the configuration lookup throws, the exception is dropped and the shorter default
		// list stays in force.
		try {
			if (this.runtimeData.getGlobalCentralConfigAccessor().getUpdateDoneCatalogsSetting()) {
				this.katInList = "0, 2, 3";
			}
		} catch (ComoException e) {
			// nothing
		}
		this.sourceLock = false;

		this.copyInfo = new ArticleCopyInfo();
		this.ftyArr = new IntArray();
		// The key list is flagged as sorted before any key is added to it.
		this.ftyArr.setSortFlag(true);
	}

	private AflData findAfl(final int ftyKeyInt, final FieldScopeEnum scope) {
		// A reference value always wins. The source value is used only when the scope allows it,
		// and a null scope always does. For example, with katDiffer true and SCOPE_CATALOG, the
		// source value is skipped, so the result is null unless a reference row was found.
		AflData aflData = this.refProperties.get(ftyKeyInt);
		if (aflData == null) {
			if (isScopeAllowed(scope)) {
				aflData = this.sourceProperties.get(ftyKeyInt);
			}
		}
		return aflData;
	}

	/**
	 * Checks whether the given field scope is allowed to be copied. If there is
	 * any differnce between source and destination article for this copy
	 * instance, false is returned.
	 * 
	 * @param scope
	 *            Field scope.
	 * @return True if the field scope is allowed for copying, false otherwise.
	 */
	private boolean isScopeAllowed(final FieldScopeEnum scope) {
		final boolean ok;

		// insert passes a null scope when noCopy is false, so in that mode every cached source
		// value is eligible regardless of the differ flags.
		if (scope == null) {
			ok = true;
		} else {
			switch (scope) {
			case SCOPE_GLOBAL:
				ok = true;
				break;
			case SCOPE_CATALOG:
				ok = !this.katDiffer;
				break;
			case SCOPE_SEASON:
				ok = !this.saiDiffer;
				break;
			case SCOPE_VARTYPE:
				ok = !this.kvtDiffer;
				break;
			case SCOPE_VARTYPESEASON:
				// Both the variant type and the season must match for combined scopes; a
				// difference in either one blocks the copy.
				ok = !this.kvtDiffer && !this.saiDiffer;
				break;
			case SCOPE_CLUSTER:
				ok = !this.cluDiffer;
				break;
			case SCOPE_CLUSTERSEASON:
				ok = !this.cluDiffer && !this.saiDiffer;
				break;
			// Variant scope is never allowed
			case SCOPE_VARIANT:
			default:
				ok = false;
			}
		}
		return ok;
	}

	/**
	 * Fills sourceProperties from the rows held by copyInfo, querying the afl rows of the source
	 * article and position first when copyInfo asks for a reload.
	 */
	private void loadSource() throws ComoException {
		if (this.copyInfo.setArticleKey(this.sourceArtKey)) {
			// Load all properties of the source article
			Query<AflData> query = new Query<AflData>(
					"SELECT /*+ INDEX(afl pk_afl) */ %A FROM %T WHERE aflartkeyi = :1 AND aflkavkeyi = :2",
					AflData.class, this.sqlAcc);
			query.bind(0, this.sourceArtKey.getArtkeyi());
			query.bind(1, this.sourceArtKey.getArtkavkeyi());
			this.copyInfo.setProperties(query.list());
		}

		// The map is keyed by field type, so if two rows share a key the later one in the list
		// replaces the earlier one.
		for (AflData aflData : this.copyInfo.getProperties()) {
			Integer ftyKey = aflData.getAflftykeyi();
			this.sourceProperties.put(ftyKey, aflData);
		}
	}

	private void prepareVariants() throws ComoException {
		// Every dimension starts as "different" and the destination keys are cleared, so nothing
		// from a previous call leaks in; later steps only narrow these values.
		this.sourceLock = false;
		this.variantedCluster = false;
		this.katDiffer = true;
		this.kvtDiffer = true;
		this.saiDiffer = true;
		this.cluDiffer = true;
		this.destSaiKey = 0;
		this.destCluKey = 0;
		this.destKvtKey = null;

		final KavKeyObj destKavKeyObj = new KavKeyObj(this.destArtKey.getArtkavkeyi());
		final KatKeyObj destKatKeyObj = this.catalogVariantInfo.getCatalog(destKavKeyObj);
		// A missing or zero destination catalog aborts the whole copy with CATALOG_NOT_FOUND.
		if (destKatKeyObj != null && destKatKeyObj.getKatkeyi() != 0) {
			this.destKatKey = destKatKeyObj.getKatkeyi();
		} else {
			throw new ComoException(
					"No catalog found for destination article " + this.destArtKey.getArtkeyi() + "[" + this.destArtKey.getArtkavkeyi() + "]",
					ErrorType.CATALOG_NOT_FOUND);
		}

		final KtyKeyObj ktyKeyObj = this.runtimeData.getCatalogType(this.atyKey);
		if (ktyKeyObj != null && ktyKeyObj.getKtykeyi() != 0) {
			// Helpers are set up again only when the catalog type differs from ktyKey.
			if (ktyKeyObj.getKtykeyi() != this.ktyKey) {
				this.menuFieldMapper.init(ktyKeyObj);

				this.gtaArticleSettings = this.runtimeData.getGtaArticleSettings(ktyKeyObj);
				// GTA handling is armed only when settings exist and are marked as used; otherwise
				// the settings and extractor are cleared, so insert collects no GTA rows.
				if (this.gtaArticleSettings != null && this.gtaArticleSettings.isUsed()) {
					this.gtaAttributeExtractor = new GtaAttributeExtractor(this.gtaArticleSettings);
					this.gtaAttributeWriter = new GtaAttributeWriter(this.sqlAcc,
							this.runtimeData.getGlobalCentralConfigAccessor().getUpdateDoneCatalogsSetting());
				} else {
					this.gtaArticleSettings = null;
					this.gtaAttributeExtractor = null;
				}
			}
		} else {
			// An article type without a catalog type aborts with INCONSISTENT_DATA.
			throw new ComoException("No catalog type found for article type " + this.atyKey.getAtykeyi(), ErrorType.INCONSISTENT_DATA);
		}

		final SaiKeyObj destSaiKeyObj = this.catalogVariantInfo.getSeason(destKatKeyObj);
		if (destSaiKeyObj != null) {
			this.destSaiKey = destSaiKeyObj.getSaikeyi();
		}

		final CltKeyObj destCluKeyObj = this.catalogVariantInfo.getCluster(destKavKeyObj);
		if (destCluKeyObj != null) {
			this.destCluKey = destCluKeyObj.getCltkeyi();
		}

		// May be null if the variant has no variant type; later vartype queries and the menu
		// mapping read its key.
		this.destKvtKey = this.catalogVariantInfo.getVariantType(destKavKeyObj);

		if (this.destCluKey != 0) {
			// The destination variant has a cluster, but its catalog itself has none
			final CltKeyObj destCltKey = this.catalogVariantInfo.getCluster(destKatKeyObj);
			if (destCltKey == null || destCltKey.getCltkeyi() == 0) {
				this.variantedCluster = true;
			}
		}

		// Differences are evaluated only between two positions of the same article; for different
		// articles or no source, every flag stays true.
		if (this.sourceArtKey != null && this.sourceArtKey.getArtkeyi() == this.destArtKey.getArtkeyi()
				&& this.sourceArtKey.getArtkavkeyi() != this.destArtKey.getArtkavkeyi()) {
			// Evaluate differences between both articles, so certain scoped attributes can be
			// excluded from the copy
			final KavKeyObj sourceKavKey = new KavKeyObj(this.sourceArtKey.getArtkavkeyi());
			final KatKeyObj sourceKatKey = this.catalogVariantInfo.getCatalog(sourceKavKey);

			if (sourceKatKey == null || sourceKatKey.getKatkeyi() == 0) {
				throw new ComoException(
						"No catalog found for source article " + this.sourceArtKey.getArtkeyi() + "[" + this.sourceArtKey.getArtkavkeyi() + "]",
						ErrorType.CATALOG_NOT_FOUND);
			}

			// Determine whether there are differences between source
			// and destination article
			final CatalogInfoAccessor.VariantDifference variantDifference = this.catalogVariantInfo.getVariantDifference(sourceKavKey, destKavKeyObj);

			// The lock state is recorded before the branches, because loadReference reads it even
			// when the catalogs are equal.
			this.sourceLock = variantDifference.isSourceLocked();
			// In the same catalog the catalog and season flags are cleared, but kvtDiffer stays
			// true, so vartype-scoped fields are still handled as different.
			if (sourceKatKey.getKatkeyi() == destKatKeyObj.getKatkeyi()) {
				// Same catalog, same catalog specific attributes
				this.katDiffer = false;
				this.saiDiffer = false;

				// Cluster attributes are only equal if the cluster is not varianted
				if (!this.variantedCluster) {
					this.cluDiffer = false;
				}
			} else if (!this.sourceLock) {
				// Take the differences only if the source article is not locked
				this.katDiffer = variantDifference.isKatDiffer();
				this.saiDiffer = variantDifference.isSaiDiffer();
				this.cluDiffer = variantDifference.isCluDiffer();
				this.kvtDiffer = variantDifference.isKvtDiffer();
			}
		}
	}

	/**
	 * Drains the currently executed cursor into refProperties, keyed by field type, so a later row
	 * for the same key replaces an earlier one. When a key array is given, each returned key is
	 * removed from it, so a following fallback query asks only for keys still unresolved.
	 */
	private void fetchReference(final IntArray ftyArr) throws ComoException {
		AflData aflData = null;
		int found;

		while (this.sqlAcc.fetch()) {
			aflData = new AflData();
			DataHandler.getRow(aflData, this.sqlAcc, 0);

			if (ftyArr != null) {
				// find returns a negative value when the key is absent, and then nothing is
				// removed.
				if ((found = ftyArr.find(aflData.getAflftykeyi())) >= 0) {
					ftyArr.removeByIndex(found);
				}
			}
			this.refProperties.put(aflData.getAflftykeyi(), aflData);
		}
	}

	/**
	 * Looks up reference values for fields whose source value may not be used. It sorts the fields
	 * into one list per scope, then runs scope-specific queries over other positions of the
	 * destination article. Where a query restricted to catalog states exists, it runs first and
	 * the unrestricted query fills what is left. Example: if kvtScopeArr holds 5 and 7 and the
	 * restricted query returns only 5, the array shrinks to 7 and the unlocked fallback asks only
	 * for 7.
	 */
	private void loadReference(final IntArray ftyArr) throws ComoException {
		int artKey;
		int kavKav = 0;
		int idx;
		int ftyKey;
		String cmd;
		String[] inList;
		String baseCmd;
		boolean hasUnlock;

		hasUnlock = false;
		// For the same article the source position is also excluded, so only a third position
		// counts as another position.
		if (this.sourceArtKey != null && this.sourceArtKey.getArtkeyi() == this.destArtKey.getArtkeyi()) {
			// Same article: look for another position besides source and destination
			this.sqlAcc.compile("SELECT max( artkavkeyi ) FROM art WHERE artkeyi = :1 AND artkavkeyi <> :2 AND artkavkeyi <> :3");
			this.sqlAcc.bind(2, this.sourceArtKey.getArtkavkeyi());
		} else {
			this.sqlAcc.compile("SELECT max( artkavkeyi ) FROM art WHERE artkeyi = :1 AND artkavkeyi <> :2");
		}
		// bindAll supplies the destination key fields for the first two placeholders; the source
		// position was bound to the third placeholder above.
		DataHandler.bindAll(this.destArtKey, this.sqlAcc, false, -1);
		this.sqlAcc.execute();
		if (this.sqlAcc.fetch()) {
			kavKav = this.sqlAcc.getLongValue(0);
		}
		this.sqlAcc.endSelect();

		// Without another position there is nothing to reference, so the method returns before
		// prepareVariants runs.
		if (kavKav == 0) {
			return;
		}

		artKey = this.destArtKey.getArtkeyi();

		final FtyKeyObj ftyKeyObj = new FtyKeyObj();

		final AflData aflData = new AflData();

		final IntArray katScopeArr = new IntArray();
		final IntArray saiScopeArr = new IntArray();
		final IntArray kvtScopeArr = new IntArray();
		final IntArray kvtSaiScopeArr = new IntArray();
		final IntArray globScopeArr = new IntArray();
		final IntArray cluScopeArr = new IntArray();
		final IntArray cluSaiScopeArr = new IntArray();

		// The differ flags and destination keys must be current before the classification below
		// reads them.
		prepareVariants();

		// Only fields that have no usable value so far are queued, and each one goes into at most
		// one scope list, and only when the dimension that scope depends on differs.
		for (idx = 0; idx < ftyArr.size(); idx++) {
			ftyKey = ftyArr.get(idx);
			ftyKeyObj.setFtykeyi(ftyKey);

			final ScopeInfo scopeInfo = this.runtimeData.getPropertyScopeInfo(ftyKeyObj);
			final FieldScopeEnum scope = scopeInfo.getScope(3);

			if (findAfl(ftyKey, scope) == null) {
				// Property is not set in source props
				if (scope == FieldScopeEnum.SCOPE_CATALOG) {
					// Catalog scope
					if (this.katDiffer) {
						katScopeArr.add(ftyKey);
					}
				} else if (scope == FieldScopeEnum.SCOPE_SEASON) {
					// Season scope
					if (this.destSaiKey == 0) {
						// Destination is without season, act like catalog specific
						if (this.katDiffer) {
							katScopeArr.add(ftyKey);
						}
					} else if (this.saiDiffer) {
						saiScopeArr.add(ftyKey);
					}
				} else if (scope == FieldScopeEnum.SCOPE_VARTYPE) {
					// Vartype scope
					if (this.kvtDiffer) {
						kvtScopeArr.add(ftyKey);
					}
				} else if (scope == FieldScopeEnum.SCOPE_VARTYPESEASON) {
					// Vartype season scope
					if (this.kvtDiffer || this.saiDiffer) {
						kvtSaiScopeArr.add(ftyKey);
					}
				} else if (scope == FieldScopeEnum.SCOPE_GLOBAL) {
					// Global scope
					if (this.sourceArtKey == null) {
						globScopeArr.add(ftyKey);
					}
				} else if (scope == FieldScopeEnum.SCOPE_CLUSTER) {
					// Cluster scope
					if (this.destCluKey == 0) {
						// Destination variant has no cluster, copy ordinary
						// catalog attribute
						if (this.katDiffer) {
							katScopeArr.add(ftyKey);
						}
					} else if (this.cluDiffer) {
						cluScopeArr.add(ftyKey);
					}
				} else if (scope == FieldScopeEnum.SCOPE_CLUSTERSEASON) {
					// Cluster season scope
					if (this.destCluKey == 0) {
						// Destination variant has no cluster, copy ordinary
						// catalog attribute
						if (this.katDiffer) {
							katScopeArr.add(ftyKey);
						}
					} else if (this.destSaiKey == 0) {
						// No season for given destination catalog...
						if (this.katDiffer) {
							if (!this.variantedCluster) {
								// ... use catalog attributes
								katScopeArr.add(ftyKey);
							}
						}
					} else if (this.cluDiffer || this.saiDiffer) {
						cluSaiScopeArr.add(ftyKey);
					}
				} else if (scope == FieldScopeEnum.SCOPE_VARIANT) {
					// Ignore (not relevant)
				} else {
					// Any scope constant not handled above aborts the copy.
					throw new IllegalArgumentException("Unknown scope");
				}
			} // if exists
		} // for all flds

		// hasUnlock becomes true when this query returns a row, and it gates every restricted
		// query below; the catalog list is not part of this check because its query does not
		// depend on it.
		if (saiScopeArr.size() != 0 || kvtScopeArr.size() != 0 || kvtSaiScopeArr.size() != 0
				|| globScopeArr.size() != 0 || cluScopeArr.size() != 0 || cluSaiScopeArr.size() != 0) {

			// Look for other positions in catalogs with a valid state
			this.sqlAcc.compile("SELECT /*+ Ordered INDEX(art pk_art) INDEX(kav pk_kav) INDEX(kat pk_kat) */ max( artkavkeyi ) FROM art, kav, kat "
				+ "WHERE artkeyi = :1 AND artkavkeyi <> :2 AND kavkeyi = artkavkeyi AND katkeyi = kavkatkeyi "
			    + "AND katspes IN ( " + this.katInList + " )");
			DataHandler.bindAll(this.destArtKey, this.sqlAcc, false, -1);
			this.sqlAcc.execute();
			if (this.sqlAcc.fetch()) {
				hasUnlock = true;
			}
			this.sqlAcc.endSelect();
		}

		// For each field, the catalog query takes the lowest position within the destination
		// catalog, with no state restriction and no fallback, so no key array is passed to
		// fetchReference.
		if (!katScopeArr.isEmpty()) {
			// Catalog scope
			baseCmd = DataHandler.parseSQL(aflData,
					"SELECT %I FROM %T a1 " +
							"WHERE ( aflartkeyi, aflkavkeyi, aflftykeyi ) IN ( " +
							"SELECT /*+ Ordered INDEX(kav kav_i2) INDEX(a2 pk_afl) */ "
							+ "a2.aflartkeyi, min( a2.aflkavkeyi ), a2.aflftykeyi FROM kav, afl a2 "
							+ "WHERE kavkatkeyi = :2 AND a2.aflartkeyi = :1 AND a2.aflkavkeyi = kavkeyi "
							+ "AND a2.aflftykeyi IN $IN$ GROUP BY a2.aflartkeyi, a2.aflftykeyi )",
					null, null, false);
			// getInClauses can split the keys into several IN lists, so one query runs per list
			// and all results accumulate in refProperties.
			inList = SqlTools.getInClauses(katScopeArr);
			for (idx = 0; idx < inList.length; idx++) {
				cmd = baseCmd.replace("$IN$", inList[idx]);
				this.sqlAcc.compile(cmd);
				// Bind indexes are zero-based, so index 0 fills :1 (the article) and index 1 fills
				// :2 (the catalog), wherever those placeholders appear in the text.
				this.sqlAcc.bind(0, artKey);
				this.sqlAcc.bind(1, this.destKatKey);
				this.sqlAcc.execute();
				fetchReference(null);
			}
		}

		// Restricted to catalogs in the listed states, this query takes the highest position per
		// field among positions with the destination variant type, and passing the key array
		// removes every key it resolves.
		if (kvtScopeArr.size() > 0 && hasUnlock) {
			// Vartype scope, restricted to valid catalog states
			baseCmd = DataHandler
					.parseSQL(
							aflData,
							"SELECT %I FROM %T a1 " +
									"WHERE ( aflartkeyi, aflkavkeyi, aflftykeyi ) IN ( " +
									"SELECT /*+ Ordered INDEX(a2 pk_afl) INDEX(kav pk_kav) INDEX(kat pk_kat) */ "
									+ "a2.aflartkeyi, max( a2.aflkavkeyi ), a2.aflftykeyi FROM afl a2, kav, kat "
									+ "WHERE a2.aflartkeyi = :1 AND a2.aflftykeyi IN $IN$ AND kavkeyi = a2.aflkavkeyi "
									+ "AND kavkvtkeyi = :2 AND katkeyi = kavkatkeyi "
									+ "AND katspes IN ( $K$ ) GROUP BY a2.aflartkeyi, a2.aflftykeyi )",
							null, null, false);
			inList = SqlTools.getInClauses(kvtScopeArr);
			kvtScopeArr.setSortFlag(true);
			for (idx = 0; idx < inList.length; idx++) {
				cmd = baseCmd.replace("$IN$", inList[idx]);
				cmd = cmd.replace("$K$", this.katInList);
				this.sqlAcc.compile(cmd);
				this.sqlAcc.bind(0, artKey);
				this.sqlAcc.bind(1, this.destKvtKey.getKvtkeyi());
				this.sqlAcc.execute();
				fetchReference(kvtScopeArr);
			}
		}

		// The unrestricted fallback runs only for keys the restricted pass left unresolved, and
		// only when the source is not locked.
		if (kvtScopeArr.size() > 0 && !this.sourceLock) {
			// Vartype scope, source article not locked
			baseCmd = DataHandler
					.parseSQL(
							aflData,
							"SELECT %I FROM %T a1 " +
									"WHERE ( aflartkeyi, aflkavkeyi, aflftykeyi ) IN ( " +
									"SELECT /*+ Ordered INDEX(a2 pk_afl) INDEX(kav pk_kav) */ "
									+ "a2.aflartkeyi, max( a2.aflkavkeyi ), a2.aflftykeyi FROM afl a2, kav "
									+ "WHERE a2.aflartkeyi = :1 AND a2.aflftykeyi IN $IN$ AND kavkeyi = a2.aflkavkeyi "
									+ "AND kavkvtkeyi = :2 GROUP BY a2.aflartkeyi, a2.aflftykeyi )",
							null, null, false);
			inList = SqlTools.getInClauses(kvtScopeArr);
			for (idx = 0; idx < inList.length; idx++) {
				cmd = baseCmd.replace("$IN$", inList[idx]);
				this.sqlAcc.compile(cmd);
				this.sqlAcc.bind(0, artKey);
				this.sqlAcc.bind(1, this.destKvtKey.getKvtkeyi());
				this.sqlAcc.execute();
				fetchReference(null);
			}
		}

		// This season query matches positions whose catalog has the destination season and takes
		// the highest position per field, first restricted by catalog state.
		if (saiScopeArr.size() > 0 && hasUnlock) {
			// Season scope, restricted to valid catalog states
			baseCmd = DataHandler.parseSQL(
						aflData,
						"SELECT %I FROM %T a1 " +
								"WHERE ( aflartkeyi, aflkavkeyi, aflftykeyi ) IN ( " +
								"SELECT /*+ Ordered INDEX(kat katsaikeyi_FK) INDEX(kav kav_i2) INDEX(a2 pk_afl) */ "
								+ "a2.aflartkeyi, max( a2.aflkavkeyi ), a2.aflftykeyi FROM kat, kav, afl a2 "
								+ "WHERE katsaikeyi = :2 AND katspes IN ( $K$ ) AND kavkatkeyi = katkeyi "
								+ "AND a2.aflartkeyi = :1 AND a2.aflkavkeyi = kavkeyi AND a2.aflftykeyi IN $IN$ "
								+ "GROUP BY a2.aflartkeyi, a2.aflftykeyi )",
						null, null, false);
				inList = SqlTools.getInClauses(saiScopeArr);
				saiScopeArr.setSortFlag(true);
				for (idx = 0; idx < inList.length; idx++) {
					cmd = baseCmd.replace("$IN$", inList[idx]);
					cmd = cmd.replace("$K$", this.katInList);
					this.sqlAcc.compile(cmd);
					this.sqlAcc.bind(0, artKey);
					this.sqlAcc.bind(1, this.destSaiKey);
					this.sqlAcc.execute();
				fetchReference(saiScopeArr);
			}
		}

		// Unrestricted season fallback for keys that are still open, skipped for a locked source.
		if (saiScopeArr.size() > 0 && !this.sourceLock) {
			// Season scope, source article not locked
			baseCmd = DataHandler
					.parseSQL(aflData,
							"SELECT %I FROM %T a1 " +
									"WHERE ( aflartkeyi, aflkavkeyi, aflftykeyi ) IN ( " +
									"SELECT /*+ Ordered INDEX(kat katsaikeyi_FK) INDEX(kav kav_i2) INDEX(a2 pk_afl) */ "
									+ "a2.aflartkeyi, max( a2.aflkavkeyi ), a2.aflftykeyi FROM kat, kav, afl a2 "
									+ "WHERE katsaikeyi = :2 AND kavkatkeyi = katkeyi "
									+ "AND a2.aflartkeyi = :1 AND a2.aflkavkeyi = kavkeyi AND a2.aflftykeyi IN $IN$ "
									+ "GROUP BY a2.aflartkeyi, a2.aflftykeyi )",
							null, null, false);
			inList = SqlTools.getInClauses(saiScopeArr);
			for (idx = 0; idx < inList.length; idx++) {
				cmd = baseCmd.replace("$IN$", inList[idx]);
				this.sqlAcc.compile(cmd);
				this.sqlAcc.bind(0, artKey);
				this.sqlAcc.bind(1, this.destSaiKey);
				this.sqlAcc.execute();
				fetchReference(null);
			}
		}

		// Here :1 is the article, :2 the destination variant type and :3 the destination season,
		// and a matching position must satisfy both.
		if (kvtSaiScopeArr.size() > 0 && hasUnlock) {
			// Season vartype scope, restricted to valid catalog states
			baseCmd = DataHandler
					.parseSQL(
							aflData,
							"SELECT %I FROM %T a1 " +
									"WHERE ( aflartkeyi, aflkavkeyi, aflftykeyi ) IN ( " +
									"SELECT /*+ Ordered INDEX(a2 pk_afl) INDEX(kav pk_kav) INDEX(kat pk_kat) */ "
									+ "a2.aflartkeyi, max( a2.aflkavkeyi ), a2.aflftykeyi FROM afl a2, kav, kat "
									+ "WHERE a2.aflartkeyi = :1 AND a2.aflftykeyi IN $IN$ AND kavkeyi = a2.aflkavkeyi "
									+ "AND kavkvtkeyi = :2 AND katkeyi = kavkatkeyi AND katsaikeyi = :3 "
									+ "AND katspes IN ( $K$ ) GROUP BY a2.aflartkeyi, a2.aflftykeyi )",
							null, null, false);
			inList = SqlTools.getInClauses(kvtSaiScopeArr);
			kvtSaiScopeArr.setSortFlag(true);
			for (idx = 0; idx < inList.length; idx++) {
				cmd = baseCmd.replace("$IN$", inList[idx]);
				cmd = cmd.replace("$K$", this.katInList);
				this.sqlAcc.compile(cmd);
				this.sqlAcc.bind(0, artKey);
				this.sqlAcc.bind(1, this.destKvtKey.getKvtkeyi());
				this.sqlAcc.bind(2, this.destSaiKey);
				this.sqlAcc.execute();
				fetchReference(kvtSaiScopeArr);
			}
		}

		// Fallback for the combined variant type and season without the state restriction, used
		// only for an unlocked source.
		if (kvtSaiScopeArr.size() > 0 && !this.sourceLock) {
			// Season vartype scope, source article not locked
			baseCmd = DataHandler
					.parseSQL(aflData,
							"SELECT %I FROM %T a1 " +
									"WHERE ( aflartkeyi, aflkavkeyi, aflftykeyi ) IN ( " +
									"SELECT /*+ Ordered INDEX(a2 pk_afl) INDEX(kav pk_kav) INDEX(kat pk_kat) */ "
									+ "a2.aflartkeyi, max( a2.aflkavkeyi ), a2.aflftykeyi FROM afl a2, kav, kat "
									+ "WHERE a2.aflartkeyi = :1 AND a2.aflftykeyi IN $IN$ AND kavkeyi = a2.aflkavkeyi "
									+ "AND kavkvtkeyi = :2 AND katkeyi = kavkatkeyi AND katsaikeyi = :3 "
									+ "GROUP BY a2.aflartkeyi, a2.aflftykeyi )",
							null, null, false);
			inList = SqlTools.getInClauses(kvtSaiScopeArr);
			for (idx = 0; idx < inList.length; idx++) {
				cmd = baseCmd.replace("$IN$", inList[idx]);
				this.sqlAcc.compile(cmd);
				this.sqlAcc.bind(0, artKey);
				this.sqlAcc.bind(1, this.destKvtKey.getKvtkeyi());
				this.sqlAcc.bind(2, this.destSaiKey);
				this.sqlAcc.execute();
				fetchReference(null);
			}

		}

		// Cluster membership is reached through the variant type table, and the query takes
		// positions whose variant type belongs to the destination cluster.
		if (cluScopeArr.size() > 0 && hasUnlock) {
			// Cluster scope, restricted to valid catalog states
			baseCmd = DataHandler
					.parseSQL(aflData,
							"SELECT %I FROM %T a1 " +
									"WHERE ( aflartkeyi, aflkavkeyi, aflftykeyi ) IN ( " +
									"SELECT /*+ Ordered INDEX(a2 pk_afl) INDEX(kav pk_kav) INDEX(kvt pk_kvt) INDEX(kat pk_kat) */ "
									+ "a2.aflartkeyi, max( a2.aflkavkeyi ), a2.aflftykeyi FROM afl a2, kav, kvt, kat "
									+ "WHERE a2.aflartkeyi = :1 AND a2.aflftykeyi IN $IN$ "
									+ "AND kavkeyi = a2.aflkavkeyi AND kvtkeyi = kavkvtkeyi "
									+ "AND kvtcltkeyi = :2 AND katkeyi = kavkatkeyi "
									+ "AND katspes IN ( $K$ ) GROUP BY a2.aflartkeyi, a2.aflftykeyi )",
							null, null, false);
			inList = SqlTools.getInClauses(cluScopeArr);
			cluScopeArr.setSortFlag(true);
			for (idx = 0; idx < inList.length; idx++) {
				cmd = baseCmd.replace("$IN$", inList[idx]);
				cmd = cmd.replace("$K$", this.katInList);
				this.sqlAcc.compile(cmd);
				this.sqlAcc.bind(0, artKey);
				this.sqlAcc.bind(1, this.destCluKey);
				this.sqlAcc.execute();
				fetchReference(cluScopeArr);
			}
		}

		// Unrestricted cluster fallback for remaining keys when the source is not locked.
		if (cluScopeArr.size() > 0 && !this.sourceLock) {
			// Cluster scope, source article not locked
			baseCmd = DataHandler
					.parseSQL(aflData,
							"SELECT %I FROM %T a1 " +
									"WHERE ( aflartkeyi, aflkavkeyi, aflftykeyi ) IN ( " +
									"SELECT /*+ Ordered INDEX(a2 pk_afl) INDEX(kav pk_kav) INDEX(kvt pk_kvt) */ "
									+ "a2.aflartkeyi, max( a2.aflkavkeyi ), a2.aflftykeyi FROM afl a2, kav, kvt "
									+ "WHERE a2.aflartkeyi = :1 AND a2.aflftykeyi IN $IN$ "
									+ "AND kavkeyi = a2.aflkavkeyi AND kvtkeyi = kavkvtkeyi "
									+ "AND kvtcltkeyi = :2 "
									+ "GROUP BY a2.aflartkeyi, a2.aflftykeyi )",
							null, null, false);
			inList = SqlTools.getInClauses(cluScopeArr);
			for (idx = 0; idx < inList.length; idx++) {
				cmd = baseCmd.replace("$IN$", inList[idx]);
				this.sqlAcc.compile(cmd);
				this.sqlAcc.bind(0, artKey);
				this.sqlAcc.bind(1, this.destCluKey);
				this.sqlAcc.execute();
				fetchReference(null);
			}
		}

		// In the text :3 appears before :2, but bind index 1 still fills :2 with the season and
		// index 2 fills :3 with the cluster.
		if (cluSaiScopeArr.size() > 0 && hasUnlock) {
			// Cluster season scope, restricted to valid catalog states
			baseCmd = DataHandler
					.parseSQL(aflData,
							"SELECT %I FROM %T a1 " +
									"WHERE ( aflartkeyi, aflkavkeyi, aflftykeyi ) IN ( " +
									"SELECT /*+ Ordered INDEX(a2 pk_afl) INDEX(kav pk_kav) INDEX(kvt pk_kvt) INDEX(kat pk_kat) */ "
									+ "a2.aflartkeyi, max( a2.aflkavkeyi ), a2.aflftykeyi FROM kat, kvt, kav, afl a2 "
									+ "WHERE a2.aflartkeyi = :1 AND a2.aflftykeyi IN $IN$ "
									+ "AND kavkeyi = a2.aflkavkeyi AND kvtkeyi = kavkvtkeyi AND kvtcltkeyi = :3 "
									+ "AND katkeyi = kavkatkeyi AND katsaikeyi = :2 "
									+ "AND katspes IN ( $K$ ) GROUP BY a2.aflartkeyi, a2.aflftykeyi )",
							null, null, false);
			inList = SqlTools.getInClauses(cluSaiScopeArr);
			cluSaiScopeArr.setSortFlag(true);
			for (idx = 0; idx < inList.length; idx++) {
				cmd = baseCmd.replace("$IN$", inList[idx]);
				cmd = cmd.replace("$K$", this.katInList);
				this.sqlAcc.compile(cmd);
				this.sqlAcc.bind(0, artKey);
				this.sqlAcc.bind(1, this.destSaiKey);
				this.sqlAcc.bind(2, this.destCluKey);
				this.sqlAcc.execute();
				fetchReference(cluSaiScopeArr);
			}
		}

		// Fallback for the combined cluster and season without the state restriction, for an
		// unlocked source.
		if (!cluSaiScopeArr.isEmpty() && !this.sourceLock) {
			// Cluster season scope, source article not locked
			baseCmd = DataHandler
					.parseSQL(aflData,
							"SELECT %I FROM %T a1 " +
									"WHERE ( aflartkeyi, aflkavkeyi, aflftykeyi ) IN ( " +
									"SELECT /*+ Ordered INDEX(a2 pk_afl) INDEX(kav pk_kav) INDEX(kvt pk_kvt) INDEX(kat pk_kat) */ "
									+ "a2.aflartkeyi, max( a2.aflkavkeyi ), a2.aflftykeyi FROM kat, kvt, kav, afl a2 "
									+ "WHERE a2.aflartkeyi = :1 AND a2.aflftykeyi IN $IN$ "
									+ "AND kavkeyi = a2.aflkavkeyi AND kvtkeyi = kavkvtkeyi "
									+ "AND kvtcltkeyi = :3 AND katkeyi = kavkatkeyi AND katsaikeyi = :2 "
									+ "GROUP BY a2.aflartkeyi, a2.aflftykeyi )",
							null, null, false);
			inList = SqlTools.getInClauses(cluSaiScopeArr);
			for (idx = 0; idx < inList.length; idx++) {
				cmd = baseCmd.replace("$IN$", inList[idx]);
				this.sqlAcc.compile(cmd);
				this.sqlAcc.bind(0, artKey);
				this.sqlAcc.bind(1, this.destSaiKey);
				this.sqlAcc.bind(2, this.destCluKey);
				this.sqlAcc.execute();
				fetchReference(null);
			}
		}

		// Global fields take the highest position of the article in any catalog whose state is in
		// the list.
		if (globScopeArr.size() > 0 && hasUnlock) {
			// Global scope, restricted to valid catalog states
			baseCmd = DataHandler
					.parseSQL(aflData,
							"SELECT %I FROM %T a1 " +
									"WHERE ( aflartkeyi, aflkavkeyi, aflftykeyi ) IN ( " +
									"SELECT /*+ Ordered INDEX(a2 pk_afl) INDEX(kav pk_kav) INDEX(kat pk_kat) */ "
									+ "a2.aflartkeyi, max( a2.aflkavkeyi ), a2.aflftykeyi FROM afl a2, kav, kat "
									+ "WHERE a2.aflartkeyi = :1 AND a2.aflftykeyi IN $IN$ "
									+ "AND kavkeyi = a2.aflkavkeyi AND katkeyi = kavkatkeyi AND katspes IN ( $K$ ) "
									+ "GROUP BY a2.aflartkeyi, a2.aflftykeyi )",
							null, null, false);
			inList = SqlTools.getInClauses(globScopeArr);
			globScopeArr.setSortFlag(true);
			for (idx = 0; idx < inList.length; idx++) {
				cmd = baseCmd.replace("$IN$", inList[idx]);
				cmd = cmd.replace("$K$", this.katInList);
				this.sqlAcc.compile(cmd);
				this.sqlAcc.bind(0, artKey);
				this.sqlAcc.execute();
				fetchReference(globScopeArr);
			}
		}

		// This fallback depends on hasUnlock rather than sourceLock: it runs only when the
		// restricted global query did not run, so keys left open by that query are not retried.
		if (!globScopeArr.isEmpty() && !hasUnlock) {
			// Global scope, any catalog state
			baseCmd = DataHandler
					.parseSQL(aflData,
							"SELECT %I FROM %T a1 " +
									"WHERE ( aflartkeyi, aflkavkeyi, aflftykeyi ) IN ( " +
									"SELECT /*+ INDEX(a2 pk_afl) */ "
									+ "a2.aflartkeyi, max( a2.aflkavkeyi ), a2.aflftykeyi FROM afl a2 "
									+ "WHERE a2.aflartkeyi = :1 AND a2.aflftykeyi IN $IN$ "
									+ "GROUP BY a2.aflartkeyi, a2.aflftykeyi )",
							null, null, false);
			inList = SqlTools.getInClauses(globScopeArr);
			for (idx = 0; idx < inList.length; idx++) {
				cmd = baseCmd.replace("$IN$", inList[idx]);
				this.sqlAcc.compile(cmd);
				this.sqlAcc.bind(0, artKey);
				this.sqlAcc.execute();
				fetchReference(null);
			}
		}
	}

	/**
	 * Builds the destination rows and saves them, returning how many rows were written. Rows come
	 * first from reference or source values, then empty rows for mandatory fields that have no
	 * value. Nothing is saved until every row has been built, and GTA data is written only after
	 * all property rows.
	 */
	private int insert(final IntArray ftyArr) throws ComoException {
		int count, idx;
		int artKey;
		int kavKey;
		int ftyKey;
		final KavKeyObj kavKeyObj;
		final FtyKeyObj ftyKeyObj;
		FtyKeyObj[] ftyMandArr;
		Date date;
		FieldScopeEnum scope;
		AflData aflData;
		AflData refAflData;

		count = 0;
		artKey = this.destArtKey.getArtkeyi();
		kavKey = this.destArtKey.getArtkavkeyi();
		kavKeyObj = new KavKeyObj();
		ftyKeyObj = new FtyKeyObj();
		// Mandatory properties are read for the destination article type, not for the types of the
		// source fields.
		ftyMandArr = this.runtimeData.getMandatoryProperties(this.atyKey);

		scope = null;
		date = null;

		final List<AflData> aflDataList = new ArrayList<AflData>();
		final List<AflData> aflGtaDataList = new ArrayList<AflData>();

		for (idx = 0; idx < ftyArr.size(); idx++) {
			ftyKey = ftyArr.get(idx);

			ftyKeyObj.setFtykeyi(ftyKey);

			final ScopeInfo scopeInfo = this.runtimeData.getPropertyScopeInfo(ftyKeyObj);

			scope = scopeInfo.getScope(3);

			final Integer ftyKeyInt = Integer.valueOf(ftyKey);
			// Without noCopy the scope is not applied, so any cached source value is copied; with
			// noCopy, findAfl drops source values whose scope dimension differs, and reference
			// values are always taken.
			refAflData = findAfl(ftyKey, this.noCopy ? scope : null);
			if (refAflData != null) {
				// The current date is fetched once, lazily, so all rows of one call share the same
				// timestamp and no date query runs when nothing is copied.
				if (date == null) {
					date = this.sqlAcc.getCurrentDate();
				}
				// The clone receives the destination article and position keys, an empty aflimpc
				// and the shared date; the field type and value come from the chosen row.
				aflData = refAflData.clone();
				aflData.setAflartkeyi(artKey);
				aflData.setAflkavkeyi(kavKey);
				aflData.setAflimpc("");
				aflData.setAfldlad(date);

				final VarMenuFieldList menuFieldList;

				// Menu mapping applies only to values that came from the source rather than from a
				// reference row, and only for variant, vartype or vartype-season scope.
				if (this.refProperties.get(ftyKeyInt) == null && scope != null
						&& (scope == FieldScopeEnum.SCOPE_VARIANT || scope == FieldScopeEnum.SCOPE_VARTYPE
								|| scope == FieldScopeEnum.SCOPE_VARTYPESEASON)) {
					menuFieldList = this.menuFieldMapper.getFtyMenuFields(ftyKeyObj);
				} else {
					menuFieldList = null;
				}
				if (menuFieldList != null && menuFieldList.size() > 0) {
					kavKeyObj.setKavkeyi(refAflData.getAflkavkeyi());
					final KvtKeyObj sourceKvtKey = this.catalogVariantInfo.getVariantType(kavKeyObj);
					// Mapping runs only when the variant type of the row's original position
					// differs from the destination variant type.
					if (sourceKvtKey.getKvtkeyi() != this.destKvtKey.getKvtkeyi()) {
						this.menuFieldMapper.mapMenuFields(sourceKvtKey, this.destKvtKey, menuFieldList,
								refAflData, aflData);
					}
				}

				aflDataList.add(aflData);
				count++;

				// A row is queued for GTA output when GTA settings are active, the field is in the
				// GTA field list and the row carries non-empty field text.
				if (this.gtaArticleSettings != null
						&& this.gtaArticleSettings.getFtyList().findKey(ftyKey) >= 0
						&& !aflData.getAflfldc().isEmpty()) {
					// There is a GTA field with set data
					aflGtaDataList.add(aflData);
				}
			}
		}

		aflData = null;
		scope = null;
		// Mandatory fields that already received a value in the first loop are found again by
		// findAfl and skipped, so no field is inserted twice; without noCopy, scope stays null
		// here.
		for (idx = 0; idx < ftyMandArr.length; idx++) {
			if (this.noCopy) {
				final ScopeInfo scopeInfo = this.runtimeData.getPropertyScopeInfo(ftyMandArr[idx]);
				scope = scopeInfo.getScope(3);
			}
			refAflData = findAfl(ftyMandArr[idx].getFtykeyi(), scope);
			if (refAflData == null) {
				if (date == null) {
					date = this.sqlAcc.getCurrentDate();
				}
				aflData = new AflData();
				aflData.setAflartkeyi(artKey);
				aflData.setAflkavkeyi(kavKey);
				aflData.setAfldlad(date);
				aflData.setAflftykeyi(ftyMandArr[idx].getFtykeyi());

				aflDataList.add(aflData);
				count++;
			}
		}

		// Rows are written only after both loops have finished, so an exception while building
		// rows leaves the destination untouched.
		for (final AflData saveAflData : aflDataList) {
			DataHandler.saveRow(saveAflData, this.sqlAcc);
		}

		for (final AflData aflGtaData : aflGtaDataList) {
			// The extractor may return null for a row, and then nothing is written for it.
			final GtaAttributeData gtaAttributeData = this.gtaAttributeExtractor.extract(aflGtaData);
			if (gtaAttributeData != null) {
				this.gtaAttributeWriter.save(gtaAttributeData, FieldScopeEnum.SCOPE_VARIANT, true, 0);
			}
		}

		// The count covers the copied rows plus the empty mandatory rows, but not the GTA writes.
		return count;
	}

	/**
	 * Copies the attributes from {@code sourceArtKey} (if any) to
	 * {@code destArtKey}.
	 * 
	 * @param sourceArtKey
	 *            Source article. If null, this method does nothing (but returns
	 *            {@code 0}).
	 * @param destArtKey
	 *            Destination article. Must not be null.
	 * @param atyKey
	 *            Destination article type. Must not be null.
	 * @param noCopy
	 *            Whether source-destination scopes shall be ignored (when copying
	 *            a new position to the same article).
	 * @return Number of inserted properties. Zero means "nothing happened".
	 * @throws ComoException
	 *             An exception occurred.
	 */
	public int copy(final ArtKeyObj sourceArtKey, final ArtKeyObj destArtKey, final AtyKeyObj atyKey,
			final boolean noCopy) throws ComoException {
		int count;
		boolean inTransaction;
		String message;

		// A missing source is not an error; the call simply reports that nothing was copied.
		if (sourceArtKey == null) {
			return 0;
		}

		if (destArtKey == null) {
			throw new IllegalArgumentException("Destination article key must not be null");
		}

		if (atyKey == null) {
			throw new IllegalArgumentException("Article type key must not be null");
		}

		// With noCopy, only a different position of the same article is accepted; any other
		// combination returns 0 without touching the database.
		if (noCopy) {
			if (sourceArtKey != null
					&& (sourceArtKey.getArtkeyi() != destArtKey.getArtkeyi()
							|| sourceArtKey.getArtkavkeyi() == destArtKey.getArtkavkeyi())) {
				return 0;
			}
		}

		// A source article key of 0 copies nothing.
		if (sourceArtKey.getArtkeyi() == 0) {
			return 0;
		}

		this.destArtKey = destArtKey;
		this.atyKey = atyKey;
		this.noCopy = noCopy;
		this.sourceLock = false;
		// Reference rows belong to one destination, so they are cleared every call, while the
		// source cache is kept.
		this.refProperties.clear();

		inTransaction = false;
		count = 0;

		try {
			// The source rows and key list are rebuilt only when the source key changes. The
			// assigned properties in ftyArr therefore come from the atyKey of the call that built
			// the cache.
			if (this.sourceArtKey == null || !this.sourceArtKey.equals(sourceArtKey)) {
				this.sourceArtKey = sourceArtKey.clone();

				this.sourceProperties.clear();
				this.ftyArr.clear();

				loadSource();
				for (Integer ftyInt : this.sourceProperties.keySet()) {
					this.ftyArr.add(ftyInt);
				}
				this.ftyObjArr = this.runtimeData.getAssignedProperties(this.atyKey);
				if (this.ftyObjArr != null) {
					for (int idx = 0; idx < this.ftyObjArr.length; idx++) {
						this.ftyArr.addUni(this.ftyObjArr[idx].getFtykeyi());
					}
				}
			}
			// An empty key list means there is nothing to copy, and returning here still passes
			// through the finally block.
			if (this.ftyArr == null || this.ftyArr.isEmpty()) {
				return 0;
			}

			// Reference lookup only reads, so it runs before any transaction is opened.
			loadReference(this.ftyArr);

			// A transaction is opened only when none is active, so a caller's enclosing
			// transaction is left for that caller to commit or roll back.
			if (!this.sqlAcc.isInTransaction()) {
				this.sqlAcc.beginWork();
				inTransaction = true;
			}

			count = insert(this.ftyArr);
		} catch (Exception error) {
			message = "An unexpected error occurred while copying the properties to article "
					+ destArtKey.getArtkeyi() + "[" + destArtKey.getArtkavkeyi() + "]";
			Logger.APPLICATION.error(message, error);

			if (inTransaction) {
				inTransaction = false;
				try {
					this.sqlAcc.rollBack();
				} catch (final Exception e) {
					// nothing to do
				}
			}

			if (error instanceof ComoException ce) {
				throw ce;
			} else {
				throw new ComoException(message, ErrorType.COPY_UNEXPECTED_ERROR, error);
			}
		} finally {
			// Commit happens only for a transaction opened here that was not rolled back;
			// otherwise the open select is ended.
			if (inTransaction) {
				this.sqlAcc.commit();
			} else {
				this.sqlAcc.endSelect();
			}
		}

		return count;
	}
}
