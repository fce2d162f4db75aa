package com.drasalor.lago.lfc.property.generic;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.copy.MenuFieldMapper;
import com.drasalor.lago.lfc.copy.VarMenuFieldList;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class copies the generic properties of an object (- key), to another
 * object (- key), thereby taking into account potential different scopes of the
 * generic property types (site, catalog, variant, etc.)
 */
public class GenericPropertyScopeCopier {
	/**
	 * Cached and pooled database capabilities. This is passed in the
	 * constructor.
	 */
	private final SQLAccess sqlAcc;

	/**
	 * The runtime data accessor to load the property types and the scope info
	 */
	private final IMasterDataAccessor runtimeData;

	/**
	 * Catalog variant info
	 */
	private final CatalogInfoAccessor catalogVariantInfo;

	/**
	 * The key of the source object whose properties need to be copied
	 */
	private PflKeyObj sourceKey;

	/**
	 * The destination object whose properties are to be set
	 */
	private PflKeyObj destKey;

	/**
	 * The master type key of the destination object
	 */
	private int typeKey;

	/**
	 * The catalog type key of the destination object
	 */
	private int ktyKey;

	/**
	 * Whether menu fields need to be mapped or not.
	 */
	private boolean needMenuMapping;

	/**
	 * Whether scoping is needed or not. This flag states whether any scope
	 * needs to be taken into account or not.
	 */
	private boolean needScoping;

	/**
	 * Whether the nearest variant scoped object is variated to a cluster
	 * catalog or not (obviously only this if there is a cluster)
	 */
	private boolean variantedCluster;

	/**
	 * Whether the catalog differs from the nearest variant, or not (a "needed"
	 * optimisation)
	 */
	private boolean katDiffer;

	/**
	 * Whether the season differs from the nearest variant, or not (a "needed"
	 * optimisation)
	 */
	private boolean saiDiffer;

	/**
	 * Whether the variant type differs from the nearest variant, or not (a
	 * "needed" optimisation)
	 */
	private boolean kvtDiffer;

	/**
	 * Whether the cluster differs from the nearest variant, or not (a "needed"
	 * optimisation)
	 */
	private boolean cluDiffer;

	/**
	 * Whether the source itself is locked, or not. If it is locked we do not
	 * need to look for properties in other catalogs
	 */
	private boolean sourceLock;

	/**
	 * The catalog key of the catalog to which the destination object is
	 * assigned.
	 */
	private int destKatKey;

	/**
	 * The season key of the season to which the destination object is assigned.
	 */
	private int destSaiKey;

	/**
	 * The cluster key of the cluster to which the destination object is
	 * assigned.
	 */
	private int destCluKey;

	/**
	 * The variant type of the destination, needed for menu-mapping only
	 */
	private KvtKeyObj destKvtKey;

	/**
	 * The variant type of the source, needed for menu-mapping only
	 */
	private KvtKeyObj sourceKvtKey;

	/**
	 * The fetched values for the source
	 */
	private Map<Integer, PflData> sourceProperties;

	/**
	 * The fetched generic properties for the main reference object. We also use
	 * the same mechanism to fetch generic properties with a different scope and
	 * put them here
	 */
	private Map<Integer, PflData> refProperties;

	/**
	 * This contains the catalog states that will be allowed in the list
	 */
	private String katInList;

	private MenuFieldMapper menuFieldMapper;

	/**
	 * Basic constructor
	 * 
	 * @param sqlAcc
	 *            an open and pooled database cursor
	 * @param runtimeData
	 *            a master data accessor for GP scope info
	 * @param menuFieldMapper
	 *            a menu-field mapping instance or null, if inactive
	 */
	public GenericPropertyScopeCopier(SQLAccess sqlAcc, IMasterDataAccessor runtimeData,
			CatalogInfoAccessor catalogVariantInfo, MenuFieldMapper menuFieldMapper) {
		if (sqlAcc == null) {
			throw new IllegalArgumentException("Database cursor must not be null");
		}
		if (catalogVariantInfo == null) {
			throw new IllegalArgumentException("Catalog variant info must not be null");
		}
		this.sqlAcc = sqlAcc;
		if (runtimeData == null) {
			// Without a given accessor, one is created on the same cursor.
			this.runtimeData = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
		} else {
			this.runtimeData = runtimeData;
		}
		this.catalogVariantInfo = catalogVariantInfo;
		this.menuFieldMapper = menuFieldMapper;
		this.sourceKey = null;
		this.destKey = null;
		this.typeKey = 0;
		this.ktyKey = 0;
		this.needMenuMapping = false;
		this.needScoping = false;
		// Allocated once and cleared in prepare for every copy.
		this.destKvtKey = new KvtKeyObj();
		this.sourceKvtKey = new KvtKeyObj();
		this.sourceProperties = new HashMap<>();
		this.refProperties = new HashMap<>();
		// The states are spliced as text into the $K$ placeholder and the price check, so the list
		// must stay a comma-separated list of literals.
		this.katInList = "0, 3";
		try {
			// If the setting cannot be read, the shorter default list is kept.
			if (this.runtimeData.getGlobalCentralConfigAccessor().getUpdateDoneCatalogsSetting()) {
				this.katInList = "0, 2, 3";
			}
		} catch (ComoException e) { // Ignore, leave the default value
		}
		this.sourceLock = false;
	}

	/**
	 * Test if the values of the source must be applied to the destination. This
	 * only affects price generation.
	 * 
	 * @param scope
	 *            the scope of the property. If no scope is passed, we assume
	 *            variant scope
	 * @return true if the source is to be applied, false if not
	 */
	private boolean isVariantScopeApplied(FieldScopeEnum scope) {
		// For any destination other than a price this is always true, so findPfl falls back to the
		// source value for every scope. Only price destinations limit the plain source fallback to
		// variant scope, or to no scope.
		return scope == null || scope == FieldScopeEnum.SCOPE_VARIANT
				|| GenericPropertyOwnerEnum.Price.value != this.destKey.getPfltyps();
	}

	/**
	 * Get the property for the passed scope
	 * 
	 * @param ptyKey
	 *            the generic property key
	 * @param scope
	 *            its type or null, in case of variant scope
	 * @return the PFL object which fits to the scope or null, if none found
	 */
	private PflData findPfl(int ptyKey, FieldScopeEnum scope) {
		// Values loaded by loadReference for the destination's scope take priority over the
		// source's own values.
		PflData pflData = this.refProperties.get(ptyKey);
		if (pflData == null) {
			if (isVariantScopeApplied(scope)) {
				pflData = this.sourceProperties.get(ptyKey);
			} else { // could be others
				// A scoped property may reuse the source value only when every dimension of its
				// scope is equal for source and destination. For example, a season scoped value is
				// valid when both share the season (saiDiffer false). Variant type plus season
				// needs both kvtDiffer and saiDiffer false. Global scope always reuses the source
				// value.
				if (scope == FieldScopeEnum.SCOPE_GLOBAL
						|| (scope == FieldScopeEnum.SCOPE_CATALOG && !this.katDiffer)
						|| (scope == FieldScopeEnum.SCOPE_SEASON && !this.saiDiffer)
						|| (scope == FieldScopeEnum.SCOPE_VARTYPE && !this.kvtDiffer)
						|| (scope == FieldScopeEnum.SCOPE_VARTYPESEASON && (!this.kvtDiffer && !this.saiDiffer))
						|| (scope == FieldScopeEnum.SCOPE_CLUSTER && !this.cluDiffer)
						|| (scope == FieldScopeEnum.SCOPE_CLUSTERSEASON && (!this.cluDiffer && !this.saiDiffer))) {
					pflData = this.sourceProperties.get(ptyKey);
				}
			}
		}
		return pflData;
	}

	/**
	 * Retrieve the catalog variant key from the property key object
	 * 
	 * @param pflKeyObj
	 *            the key object
	 * @return the variant key. For prices and elements this is the variant
	 *         part of the key, a catalog variant is determined by itself, so we
	 *         return the object key. Otherwise 0.
	 */
	private int getKavKey(PflKeyObj pflKeyObj) {
		int kavKey = 0;
		int type = pflKeyObj.getPfltyps();
		// Prices and elements carry the catalog variant in the variant part of the key. A catalog
		// variant is itself the object.
		if (type == GenericPropertyOwnerEnum.Price.value || type == GenericPropertyOwnerEnum.Element.value) {
			kavKey = pflKeyObj.getPflvarkeyi();
		} else if (type == GenericPropertyOwnerEnum.CatalogVariant.value) {
			kavKey = pflKeyObj.getPflobjkeyi();
		}
		return kavKey;
	}

	/**
	 * Retrieve the catalog variant type key from the property key object
	 * 
	 * @param pflKeyObj
	 *            the key object
	 * @return the variant type key. For variant types and variant type
	 *         assignments it is taken from the key itself, otherwise it is
	 *         determined from the variant. 0 if none found
	 * @throws ComoException
	 */
	private int getKvtKey(PflKeyObj pflKeyObj) throws ComoException {
		int kvtKey = 0;
		int type = pflKeyObj.getPfltyps();
		// A variant type owns its key in the object part. An assignment keeps the variant type in
		// the variant part (see copy(DataSet) for KkzData).
		if (type == GenericPropertyOwnerEnum.CatalogVariantType.value) {
			kvtKey = pflKeyObj.getPflobjkeyi();
		} else if (type == GenericPropertyOwnerEnum.CatalogVariantTypeAssignment.value) {
			kvtKey = pflKeyObj.getPflvarkeyi();
		} else {
			int kavKey = getKavKey(pflKeyObj);
			if (kavKey != 0) {
				KavKeyObj kavKeyObj = new KavKeyObj(kavKey);
				KvtKeyObj kvtKeyObj = this.catalogVariantInfo.getVariantType(kavKeyObj);
				if (kvtKeyObj != null) {
					kvtKey = kvtKeyObj.getKvtkeyi();
				}
			}
		}
		return kvtKey;
	}

	/**
	 * Get the catalog type key for the destination
	 * 
	 * @param pflKeyObj
	 *            the key object
	 * @return the catalog type key or 0, if none found
	 * @throws ComoException
	 */
	private int getKtyKey(PflKeyObj pflKeyObj) throws ComoException {
		int ktyKey = 0;
		// Only these master types have a KTY key themselves
		if (this.typeKey != 0
				&& (this.destKey.getPfltyps() == GenericPropertyOwnerEnum.Catalog.value
						|| this.destKey.getPfltyps() == GenericPropertyOwnerEnum.Channel.value
						|| this.destKey.getPfltyps() == GenericPropertyOwnerEnum.Department.value
						|| this.destKey.getPfltyps() == GenericPropertyOwnerEnum.CatalogVariant.value
						|| this.destKey.getPfltyps() == GenericPropertyOwnerEnum.CatalogVariantType.value
						|| this.destKey.getPfltyps() == GenericPropertyOwnerEnum.CatalogVariantTypeAssignment.value)) {
			ktyKey = this.typeKey;
		}
		if (ktyKey == 0) {
			int kvtKey = getKvtKey(pflKeyObj);
			KtyKeyObj ktyKeyObj = null;
			if (kvtKey != 0) {
				KvtKeyObj kvtKeyObj = new KvtKeyObj(kvtKey);
				ktyKeyObj = this.catalogVariantInfo.getCatalogType(kvtKeyObj);
			} else if (pflKeyObj.getPfltyps() == GenericPropertyOwnerEnum.Catalog.value) {
				KatKeyObj katKeyObj = new KatKeyObj(pflKeyObj.getPflobjkeyi());
				ktyKeyObj = this.catalogVariantInfo.getCatalogType(katKeyObj);
			}
			if (ktyKeyObj != null) {
				ktyKey = ktyKeyObj.getKtykeyi();
			}
		}
		return ktyKey;
	}

	/**
	 * Check if the menu field needs mapping or not
	 * 
	 * @param pflKeyObj
	 *            the key object
	 * @return true if menu fields must be mapped, false if not
	 */
	private boolean needMenuMapping(PflKeyObj pflKeyObj) {
		int type = pflKeyObj.getPfltyps();
		if (type == GenericPropertyOwnerEnum.Price.value || type == GenericPropertyOwnerEnum.CatalogVariant.value
				|| type == GenericPropertyOwnerEnum.CatalogVariantType.value
				|| type == GenericPropertyOwnerEnum.Element.value
				|| type == GenericPropertyOwnerEnum.CatalogVariantTypeAssignment.value) {
			return true;
		}
		return false;
	}

	/**
	 * Get all properties for the source object
	 * 
	 * @throws ComoException
	 */
	private void loadSource() throws ComoException {
		PflData pflData = new PflData();
		String sqlCmd = DataHandler.parseSQL(pflData,
				"SELECT /*+ INDEX(pfl PK_PFL) */ %A " + "FROM %T WHERE pflobjkeyi = :1 AND pfltyps = :2 "
						+ "AND pflvarkeyi = :3 AND pflosckeyi = :4",
				null, null, false, -1);
		try {
			this.sqlAcc.compile(sqlCmd);
			this.sqlAcc.bind(0, this.sourceKey.getPflobjkeyi());
			this.sqlAcc.bind(1, this.sourceKey.getPfltyps());
			this.sqlAcc.bind(2, this.sourceKey.getPflvarkeyi());
			this.sqlAcc.bind(3, this.sourceKey.getPflosckeyi());
			this.sqlAcc.execute();
			while (this.sqlAcc.fetch()) {
				// The first row reuses the instance created for parseSQL. Every later row gets a
				// fresh instance, because the map keeps a reference to each stored object.
				if (pflData == null) {
					pflData = new PflData();
				}
				DataHandler.getRow(pflData, this.sqlAcc, 0);
				this.sourceProperties.put(pflData.getPflptykeyi(), pflData);
				pflData = null;
			}
		} finally {
			// The shared cursor must be released even on failure, since the next statement
			// compiles on the same SQLAccess.
			this.sqlAcc.endSelect();
		}
	}

	/**
	 * Metod to get a short description of a key
	 * 
	 * @param pflKeyObj
	 *            the key bean
	 * @return the description
	 */
	private static String getKeyString(PflKeyObj pflKeyObj) {
		// Object 12 with variant 3 and OSC 0 gives "<type>: 12/3". The OSC is shown only when the
		// variant is non-zero.
		StringBuilder builder = new StringBuilder();
		try {
			GenericPropertyOwnerEnum type = GenericPropertyOwnerEnum.getEnum(pflKeyObj.getPfltyps());
			builder.append(type.toString());
		} catch (Exception e) {
			builder.append("Invalid property master type");
		}
		builder.append(": ");
		builder.append(pflKeyObj.getPflobjkeyi());
		if (pflKeyObj.getPflvarkeyi() != 0) {
			builder.append('/');
			builder.append(pflKeyObj.getPflvarkeyi());
			if (pflKeyObj.getPflosckeyi() != 0) {
				builder.append('/');
				builder.append(pflKeyObj.getPflosckeyi());
			}
		}
		return builder.toString();
	}

	/**
	 * Fetch the result for a query and store it in the reference properties
	 * 
	 * @param ptyArr
	 *            an array containing the properties to be copied. Those
	 *            properties will be removed from this colleciton. When it is
	 *            null, we copy them all
	 * @throws ComoException
	 */
	private void fetchReference(IntArray ptyArr) throws ComoException {
		// Every fetched row is stored under its property key, so a later row for the same property
		// replaces an earlier one. When ptyArr is given, each found key is removed from it. The
		// follow-up unrestricted query then searches only the keys still missing.
		while (this.sqlAcc.fetch()) {
			PflData pflData = new PflData();
			DataHandler.getRow(pflData, this.sqlAcc, 0);
			if (ptyArr != null) {
				int found = ptyArr.find(pflData.getPflptykeyi());
				if (found >= 0) {
					ptyArr.removeByIndex(found);
				}
			}
			this.refProperties.put(pflData.getPflptykeyi(), pflData);
		}
	}

	/**
	 * In case that the article type of the article or element type of the
	 * element to be handled was not passed to the code or to retrieve some
	 * varianted scope info
	 * 
	 * @throws ComoException
	 */
	private void prepare() throws ComoException {
		// The same instance is reused for several copy calls, so all derived state is reset before
		// anything is computed.
		int type = this.destKey.getPfltyps();
		this.sourceLock = false;
		this.katDiffer = false;
		this.kvtDiffer = false;
		this.saiDiffer = false;
		this.cluDiffer = false;
		this.variantedCluster = false;
		this.destKatKey = 0;
		this.destSaiKey = 0;
		this.destCluKey = 0;
		this.destKvtKey.clear();
		this.sourceKvtKey.clear();
		this.needScoping = false;

		// For prices and elements, the type is read from the variant with the highest key of that
		// object. An object without any row aborts the copy.
		if (this.typeKey == 0) {
			String sqlCmd = null;
			if (type == GenericPropertyOwnerEnum.Price.value) {
				sqlCmd = "SELECT artatykeyi FROM art WHERE ( artkeyi, artkavkeyi ) IN "
						+ "( SELECT a2.artkeyi, max( a2.artkavkeyi ) FROM art a2 WHERE a2.artkeyi = :1 "
						+ "GROUP BY a2.artkeyi )";
			} else if (type == GenericPropertyOwnerEnum.Element.value) {
				sqlCmd = "SELECT proetykeyi FROM pro WHERE ( prokeyi, prokavkeyi ) IN "
						+ "( SELECT p2.prokeyi, max( p2.prokavkeyi ) FROM pro p2 " + "WHERE p2.prokeyi = :1 "
						+ "GROUP BY p2.prokeyi )";
			} else if (type == GenericPropertyOwnerEnum.Asset.value) {
				sqlCmd = "SELECT bldbtykeyi FROM bld WHERE bldkeyi = :1";
			} else if (type == GenericPropertyOwnerEnum.Department.value) {
				sqlCmd = "SELECT depktykeyi FROM dep WHERE depkeyi = :1";
			} else if (type == GenericPropertyOwnerEnum.Channel.value) {
				sqlCmd = "SELECT chaktykeyi FROM cha WHERE chakeyi = :1";
			} else if (type == GenericPropertyOwnerEnum.Catalog.value
					|| type == GenericPropertyOwnerEnum.CatalogVariant.value
					|| type == GenericPropertyOwnerEnum.CatalogVariantType.value
					|| type == GenericPropertyOwnerEnum.CatalogVariantTypeAssignment.value) {
				this.typeKey = getKtyKey(this.destKey);
			}
			if (sqlCmd != null) {
				try {
					this.sqlAcc.compile(sqlCmd);
					this.sqlAcc.bind(0, this.destKey.getPflobjkeyi());
					this.sqlAcc.execute();
					if (this.sqlAcc.fetch()) {
						this.typeKey = this.sqlAcc.getLongValue(0);
					} else {
						throw new ComoException("No master object found for generic properties of "
								+ getKeyString(this.destKey), ErrorType.COPY_UNEXPECTED_ERROR);
					}
				} finally {
					this.sqlAcc.endSelect();
				}
			}
			// Returning here leaves needScoping false, so only source values and empty properties
			// are written.
			if (this.typeKey == 0) { // There is no type for an asset or no type
										// variant for other master types
				return;
			}
		}

		// Scoping is needed only if the article/size has another variant besides the
		// destination's. When the source is the same article/size, the source's variant is
		// excluded too.
		if (this.destKey.getPfltyps() == GenericPropertyOwnerEnum.Price.value) {
			int maxKav = 0;
			if (this.sourceKey != null && this.sourceKey.getPflobjkeyi() == this.destKey.getPflobjkeyi()
					&& this.sourceKey.getPflosckeyi() == this.destKey.getPflosckeyi()) {
				// The destination is the same size/article as the source - the
				// variant of the source is excluded as well
				String sqlCmd = "SELECT /*+ INDEX(prs PK_PRS) */ max( prskavkeyi ) " + "FROM prs "
						+ "WHERE prsartkeyi = :1 AND prskavkeyi <> :2 AND prsnums = :3 AND prskavkeyi <> :4";
				this.sqlAcc.compile(sqlCmd);
				// Bind position 3 fills placeholder :4. Binding it before positions 0 to 2 is fine
				// because positions are addressed by index.
				this.sqlAcc.bind(3, this.sourceKey.getPflvarkeyi());
			} else {
				String sqlCmd = "SELECT /*+ INDEX(prs PK_PRS) */ max( prskavkeyi ) " + "FROM prs "
						+ "WHERE prsartkeyi = :1 AND prskavkeyi <> :2 AND prsnums = :3";
				this.sqlAcc.compile(sqlCmd);
			}
			this.sqlAcc.bind(0, this.destKey.getPflobjkeyi());
			this.sqlAcc.bind(1, this.destKey.getPflvarkeyi());
			this.sqlAcc.bind(2, this.destKey.getPflosckeyi());
			this.sqlAcc.execute();
			if (this.sqlAcc.fetch()) {
				maxKav = this.sqlAcc.getLongValue(0);
			}
			this.sqlAcc.endSelect();
			if (maxKav != 0) {
				this.needScoping = true;
			}
		} else if (this.destKey.getPfltyps() == GenericPropertyOwnerEnum.Element.value) {
			// Only scope when neither the element nor the variant are the same
			if (this.sourceKey == null || (this.sourceKey.getPflobjkeyi() != this.destKey.getPflobjkeyi()
					&& this.sourceKey.getPflvarkeyi() != this.destKey.getPflvarkeyi())) {
				int maxKav = 0;
				String sqlCmd = "SELECT /*+ INDEX(pro PK_PRO) */ max( prokavkeyi ) " + "FROM pro "
						+ "WHERE prokeyi = :1 AND prokavkeyi <> :2";
				this.sqlAcc.compile(sqlCmd);
				this.sqlAcc.bind(0, this.destKey.getPflobjkeyi());
				this.sqlAcc.bind(1, this.destKey.getPflvarkeyi());
				this.sqlAcc.execute();
				if (this.sqlAcc.fetch()) {
					maxKav = this.sqlAcc.getLongValue(0);
				}
				this.sqlAcc.endSelect();
				// Scoping is needed in any case here
				this.needScoping = true;
				if (maxKav != 0) {
					this.needScoping = true;
				}
			}
		}

		// Menu mapping needs a source variant type, so it is off without a source.
		if (this.sourceKey != null) {
			this.needMenuMapping = needMenuMapping(this.destKey);
		} else {
			this.needMenuMapping = false;
		}
		// Both the catalog type and the variant type must be resolvable once mapping or scoping is
		// active. Otherwise the data is reported as inconsistent.
		if (this.needMenuMapping || this.needScoping) {
			int ktyKey = getKtyKey(this.destKey);
			int kvtKey = getKvtKey(this.destKey);
			if (ktyKey == 0) {
				throw new ComoException("No catalog type found for generic property " + getKeyString(this.destKey),
						ErrorType.INCONSISTENT_DATA);
			}
			if (kvtKey == 0) {
				throw new ComoException(
						"No catalog type variant found for generic property " + getKeyString(this.destKey),
						ErrorType.INCONSISTENT_DATA);
			}
			this.destKvtKey.setKvtkeyi(kvtKey);

			kvtKey = this.sourceKey != null ? getKvtKey(this.sourceKey) : this.destKvtKey.getKvtkeyi();
			if (kvtKey == 0) {
				throw new ComoException(
						"No catalog type variant found for generic property " + getKeyString(this.sourceKey),
						ErrorType.INCONSISTENT_DATA);
			}
			this.sourceKvtKey.setKvtkeyi(kvtKey);
			// If they are coming from the same variant type, do not use menu
			// mapping even when required
			if (kvtKey == this.destKvtKey.getKvtkeyi()) {
				this.needMenuMapping = false;
			}
			// this.ktyKey remembers the catalog type the mapper was last initialised for, so
			// re-initialisation happens only when it changes. Without a menuFieldMapper nothing is
			// mapped.
			if (this.needMenuMapping && this.menuFieldMapper != null && ktyKey != this.ktyKey) {
				this.ktyKey = ktyKey;
				KtyKeyObj ktyKeyObj = new KtyKeyObj(ktyKey);
				this.menuFieldMapper.init(ktyKeyObj);
			}
		}
		// Start by assuming every scope dimension differs. A flag is cleared only when the
		// comparison below proves source and destination share that dimension.
		if (this.needScoping) {
			this.katDiffer = true;
			this.kvtDiffer = true;
			this.saiDiffer = true;
			this.cluDiffer = true;
			KavKeyObj destKavKey = new KavKeyObj(getKavKey(this.destKey));
			KatKeyObj destKatKey = this.catalogVariantInfo.getCatalog(destKavKey);
			if (destKatKey == null || destKatKey.getKatkeyi() == 0) {
				throw new ComoException("No catalog found for destination object " + getKeyString(this.destKey),
						ErrorType.CATALOG_NOT_FOUND);
			}
			this.destKatKey = destKatKey.getKatkeyi();
			SaiKeyObj destSaiKey = this.catalogVariantInfo.getSeason(destKatKey);
			if (destSaiKey != null) {
				this.destSaiKey = destSaiKey.getSaikeyi();
			}
			CltKeyObj destCluKey = this.catalogVariantInfo.getCluster(destKavKey);
			if (destCluKey != null) {
				this.destCluKey = destCluKey.getCltkeyi();
			}
			if (this.destKvtKey.getKvtkeyi() == 0) {
				this.destKvtKey.setKvtkeyi(this.catalogVariantInfo.getVariantType(destKavKey).getKvtkeyi());
			}
			// The destination variant has a cluster while its catalog has none, so the cluster
			// comes from the variant type rather than from the catalog.
			if (this.destCluKey != 0 && this.catalogVariantInfo.getCluster(destKatKey).getCltkeyi() == 0) {
				this.variantedCluster = true;
			}
			// If they are not for the same source, then all need to be
			// inherited
			if (this.sourceKey != null && this.sourceKey.getPflobjkeyi() == this.destKey.getPflobjkeyi()
					&& this.sourceKey.getPflosckeyi() == this.destKey.getPflosckeyi()) {
				KavKeyObj sourceKavKey = new KavKeyObj(getKavKey(this.sourceKey));
				KatKeyObj sourceKatKey = this.catalogVariantInfo.getCatalog(sourceKavKey);
				if (sourceKatKey == null || sourceKatKey.getKatkeyi() == 0) {
					throw new ComoException("No catalog found for destination object " + getKeyString(this.sourceKey),
							ErrorType.CATALOG_NOT_FOUND);
				}
				if (sourceKatKey.getKatkeyi() == destKatKey.getKatkeyi()) {
					this.katDiffer = false;
					this.saiDiffer = false;
					// If not the "same" variant then we mark it to differ
					this.kvtDiffer = this.needMenuMapping;
					// With a varianted cluster the cluster comes from the variant type. A
					// differing variant type can therefore mean a differing cluster, so cluDiffer
					// stays true.
					if (this.variantedCluster && this.kvtDiffer) {
						// With a varianted cluster and different variant types
						// the cluster needs to be looked at as well
					} else {
						this.cluDiffer = false;
					}
				} else { // The catalog is different: take the differences
							// from the variant info
					CatalogInfoAccessor.VariantDifference variantDifference = this.catalogVariantInfo
							.getVariantDifference(sourceKavKey, destKavKey);
					// A locked source leaves all four differ flags true. It also disables every
					// unrestricted second-pass query in loadReference.
					this.sourceLock = variantDifference.isSourceLocked();
					if (!this.sourceLock) {
						this.katDiffer = variantDifference.isKatDiffer();
						this.saiDiffer = variantDifference.isSaiDiffer();
						this.cluDiffer = variantDifference.isCluDiffer();
						this.kvtDiffer = variantDifference.isKvtDiffer();
					} // A locked source leaves all indicators as true
				}
			}
		}
	}

	/**
	 * Get the auxiliary master keys for a master type
	 * 
	 * @param type
	 *            the generic property master type
	 * @return the names of the key objects. An asset for example will only have
	 *         the asset key while an element e.g. has a variant key and the
	 *         price has the article key, the variant key and the size/color
	 *         key. A catalog variant has on the variant object, while the
	 *         catalog variant type assignment has both the variant and the
	 *         non-variated catalog variant type.
	 */
	public static String[] getMasterKeyFields(int type) {
		// An unknown type yields the single name "unknown" instead of an empty array.
		List<String> fields = new ArrayList<>();
		if (type == GenericPropertyOwnerEnum.Asset.value) {
			fields.add("bldkeyi");
		} else if (type == GenericPropertyOwnerEnum.Department.value) {
			fields.add("depkeyi");
		} else if (type == GenericPropertyOwnerEnum.Catalog.value) {
			fields.add("katkeyi");
		} else if (type == GenericPropertyOwnerEnum.CatalogVariant.value) {
			fields.add("kavkeyi");
		} else if (type == GenericPropertyOwnerEnum.CatalogVariantType.value) {
			fields.add("kvtkeyi");
		} else if (type == GenericPropertyOwnerEnum.CatalogVariantTypeAssignment.value) {
			fields.add("kkzkavkeyi");
			fields.add("kkzkvtkeyi");
		} else if (type == GenericPropertyOwnerEnum.Element.value) {
			fields.add("prokeyi");
			fields.add("prokavkeyi");
		} else if (type == GenericPropertyOwnerEnum.Price.value) {
			fields.add("prsartkeyi");
			fields.add("prskavkeyi");
			fields.add("prsnums");
		} else {
			fields.add("unknown");
		}

		return fields.toArray(new String[fields.size()]);
	}

	/**
	 * Get the list of properties that are assigned to the current key object.
	 * Does not take into account different scoping
	 * 
	 * @param pflKeyObj
	 *            the key object
	 * @return an array with all generic properties that are assigned to this
	 *         object, depending on the master type of the passed pfl key object
	 * @throws ComoException
	 */
	private PtyKeyObj[] getAssignedProperties(PflKeyObj pflKeyObj) throws ComoException {
		PtyKeyObj[] propsArr = null;
		short type = pflKeyObj.getPfltyps();
		boolean isKtyType = false;
		// The price branch treats typeKey as an article type and the element branch as an element
		// type. Assets read their assignments from the database using typeKey.
		KtyKeyObj ktyKeyObj = new KtyKeyObj(getKtyKey(pflKeyObj));

		if (type != GenericPropertyOwnerEnum.Price.value && type != GenericPropertyOwnerEnum.Asset.value
				&& type != GenericPropertyOwnerEnum.Element.value) {
			isKtyType = true;
		}
		if (isKtyType) {
			GenericPropertyOwnerEnum ownerEnum = GenericPropertyOwnerEnum.getEnum(type);
			propsArr = this.runtimeData.getGenericPropertyTypes(ktyKeyObj).getPropertyKeysForType(ownerEnum);
		} else if (type == GenericPropertyOwnerEnum.Price.value) {
			AtyKeyObj atyKeyObj = new AtyKeyObj(this.typeKey);
			ArticleType articleType = this.runtimeData.getArticleTypes(ktyKeyObj).getArticleType(atyKeyObj);
			propsArr = articleType.getGenericPricePropertyTypeKeys().toArray(PtyKeyObj[]::new);
		} else if (type == GenericPropertyOwnerEnum.Element.value) {
			EtyKeyObj etyKeyObj = new EtyKeyObj(this.typeKey);
			ElementType elementType = this.runtimeData.getElementTypes(ktyKeyObj).getElementType(etyKeyObj);
			propsArr = elementType.getGenericPropertyTypeKeys();
		} else if (type == GenericPropertyOwnerEnum.Asset.value) {
			List<PtyKeyObj> ptyKeyList = new ArrayList<>();
			try {
				this.sqlAcc.compile("SELECT ptykeyi FROM poz, pty "
						+ "WHERE pozobjkeyi = :1 AND pozmtys = :2 AND ptykeyi = pozptykeyi");
				this.sqlAcc.bind(0, this.typeKey);
				this.sqlAcc.bind(1, type);
				this.sqlAcc.execute();
				while (this.sqlAcc.fetch()) {
					PtyKeyObj ptyKeyObj = new PtyKeyObj(this.sqlAcc.getLongValue(0));
					ptyKeyList.add(ptyKeyObj);
				}
			} finally {
				this.sqlAcc.endSelect();
			}
			propsArr = ptyKeyList.toArray(new PtyKeyObj[ptyKeyList.size()]);
		}
		// Callers always get an array; an empty one makes copy return 0.
		if (propsArr == null) {
			propsArr = new PtyKeyObj[0];
		}
		return propsArr;
	}

	/**
	 * Bind the master key values for the pfl
	 * 
	 * @param pflKeyObj
	 *            the value key object
	 * @param sqlAcc
	 *            the database access with the compiled statement
	 * @param bind
	 *            the first bind index
	 * @param withType
	 *            whether to bind the pfl type
	 * @param skipVariant
	 *            whether to skip the variant and not to bind it
	 * @param withOsc
	 *            whether to always bind the osc, otherwise it is only bound
	 *            when it is not 0
	 * @throws ComoException
	 */
	private static void bindPfl(PflKeyObj pflKeyObj, SQLAccess sqlAcc, int bind, boolean withType, boolean skipVariant,
			boolean withOsc) throws ComoException {
		// Binds consecutive positions starting at bind, where position n fills placeholder :n+1.
		// For example, bind=1 with type, without variant and with OSC fills :2 object, :3 type, :4
		// OSC. If withOsc is false and the OSC is 0, nothing is bound for it, so the statement
		// must then have no OSC placeholder.
		sqlAcc.bind(bind++, pflKeyObj.getPflobjkeyi());
		if (withType) {
			sqlAcc.bind(bind++, pflKeyObj.getPfltyps());
		}
		if (!skipVariant) {
			sqlAcc.bind(bind++, pflKeyObj.getPflvarkeyi());
		}
		if (withOsc || pflKeyObj.getPflosckeyi() != 0) {
			sqlAcc.bind(bind, pflKeyObj.getPflosckeyi());
		}
	}

	/**
	 * Fetch the scoping properties
	 * 
	 * @param ptyArr
	 *            a list of properties that are assigned to the destination
	 * @throws ComoException
	 */
	private void loadReference(PtyKeyObj[] ptyArr) throws ComoException {
		boolean hasUnlock = false;
		String inList[] = null;
		String sqlCmd;
		String baseCmd;
		PflData pflData = new PflData();
		IntArray katScopeArr = new IntArray();
		IntArray saiScopeArr = new IntArray();
		IntArray kvtScopeArr = new IntArray();
		IntArray kvtSaiScopeArr = new IntArray();
		IntArray globScopeArr = new IntArray();
		IntArray cluScopeArr = new IntArray();
		IntArray cluSaiScopeArr = new IntArray();

		// Get the scope type from the runtime data for the properties that are
		// not available yet
		for (int idx = 0; idx < ptyArr.length; idx++) {
			ScopeInfo scopeInfo = this.runtimeData.getGenericPropertyScopeInfo(ptyArr[idx]);
			if (scopeInfo == null) { // No scope info means no scoping needed
				continue;
			}
			// Scope info is read the same way in insert, so both places must stay in step.
			FieldScopeEnum scope = scopeInfo.getScope(5);
			// Only search for properties that are not found yet
			if (findPfl(ptyArr[idx].getPtykeyi(), scope) == null) {
				if (scope == FieldScopeEnum.SCOPE_CATALOG) {
					// No season, scope for the whole catalog
					if (this.katDiffer) {
						katScopeArr.add(ptyArr[idx].getPtykeyi());
					}
				} else if (scope == FieldScopeEnum.SCOPE_SEASON) {
					// Without a destination season, a season scoped value is looked up by catalog
					// instead.
					if (this.destSaiKey == 0) { // search for catalog scope here
						if (this.katDiffer) {
							katScopeArr.add(ptyArr[idx].getPtykeyi());
						}
					} else if (this.saiDiffer) {
						saiScopeArr.add(ptyArr[idx].getPtykeyi());
					}
				} else if (scope == FieldScopeEnum.SCOPE_VARTYPE) {
					if (this.kvtDiffer) {
						kvtScopeArr.add(ptyArr[idx].getPtykeyi());
					}
				} else if (scope == FieldScopeEnum.SCOPE_VARTYPESEASON) {
					if (this.kvtDiffer || this.saiDiffer) {
						kvtSaiScopeArr.add(ptyArr[idx].getPtykeyi());
					}
				} else if (scope == FieldScopeEnum.SCOPE_GLOBAL) {
					// With a source, a global value is always taken from the source by findPfl.
					if (this.sourceKey == null) {
						globScopeArr.add(ptyArr[idx].getPtykeyi());
					} // Else it will already have been inherited
				} else if (scope == FieldScopeEnum.SCOPE_CLUSTER) {
					// Without a destination cluster, a cluster scoped value is looked up by
					// catalog instead.
					if (this.destCluKey == 0) { // No cluster here: look at
												// catalog scope
						if (this.katDiffer) {
							katScopeArr.add(ptyArr[idx].getPtykeyi());
						}
					} else if (this.cluDiffer) {
						cluScopeArr.add(ptyArr[idx].getPtykeyi());
					}
				} else if (scope == FieldScopeEnum.SCOPE_CLUSTERSEASON) {
					if (this.destCluKey == 0) { // Look at catalog scope
						if (this.katDiffer) {
							katScopeArr.add(ptyArr[idx].getPtykeyi());
						}
					} else if (this.destSaiKey == 0) { // No season: look at
														// catalog scope unless
														// the cluster is
														// varianted
						if (this.katDiffer && !this.variantedCluster) {
							katScopeArr.add(ptyArr[idx].getPtykeyi());
						}
					} else if (this.cluDiffer || this.saiDiffer) {
						cluSaiScopeArr.add(ptyArr[idx].getPtykeyi());
					}
				} else if (!isVariantScopeApplied(scope)) {
					throw new IllegalArgumentException("Unknown scope: " + scope);
				}
			}
		}

		// Only for price generation we need to check for the presence of
		// scoped values for the source
		if (this.destKey.getPfltyps() == GenericPropertyOwnerEnum.Price.value) {

			// The catalog scope query does not depend on hasUnlock, so only the other scopes
			// trigger this check.
			if (saiScopeArr.size() != 0 || kvtScopeArr.size() != 0 || kvtSaiScopeArr.size() != 0
					|| globScopeArr.size() != 0 || cluScopeArr.size() != 0 || cluSaiScopeArr.size() != 0) {

				sqlCmd = "SELECT /*+ Ordered INDEX(prs pk_prs) INDEX(kav pk_kav) INDEX(kat pk_kat) */ max( prskavkeyi ) FROM prs, kav, kat "
						+ "WHERE prsartkeyi = :1 AND prskavkeyi <> :2 AND prsnums = :3 "
						+ "AND kavkeyi = prskavkeyi AND katkeyi = kavkatkeyi "
						+ "AND katspes IN ( " + this.katInList + " )";

				this.sqlAcc.compile(sqlCmd);
				// Binds the destination object, variant and OSC to :1, :2 and :3.
				bindPfl(this.destKey, this.sqlAcc, 0, false, false, true);
				this.sqlAcc.execute();

				if (this.sqlAcc.fetch()) {
					hasUnlock = true;
				}
				this.sqlAcc.endSelect();
			}
		} else {
			hasUnlock = true;
		}

		// The catalog scope takes the value of the lowest variant key in the destination catalog.
		// It runs once and leaves nothing for a second pass.
		if (katScopeArr.size() > 0) {
			// Only variants that are assigned in the catalog are possible
			// candidates. min should suffice here, as they are coming from the
			// same catalog.
			baseCmd = DataHandler.parseSQL(pflData,
					"SELECT %I FROM %T p1 "
							+ "WHERE ( pflobjkeyi, pfltyps, pflvarkeyi, pflosckeyi, pflptykeyi ) IN "
							+ "( SELECT /*+ Ordered INDEX(kav kav_i2) INDEX(p2 PK_PFL) */ p2.pflobjkeyi, p2.pfltyps, min( p2.pflvarkeyi ), p2.pflosckeyi, p2.pflptykeyi "
							+ "FROM kav, pfl p2 "
							+ "WHERE kavkatkeyi = :1 AND p2.pflobjkeyi = :2 AND p2.pfltyps = :3 AND p2.pflosckeyi = :4 "
							+ "AND p2.pflvarkeyi = kavkeyi AND p2.pflptykeyi IN $IN$ "
							+ "GROUP BY p2.pflobjkeyi, p2.pfltyps, p2.pflosckeyi, p2.pflptykeyi )",
					null, null, false);
			// The property keys are split into several IN lists. Each list is substituted
			// textually and runs as its own query.
			inList = SqlTools.getInClauses(katScopeArr);
			for (int idx = 0; idx < inList.length; idx++) {
				sqlCmd = baseCmd.replace("$IN$", inList[idx]);
				this.sqlAcc.compile(sqlCmd);
				this.sqlAcc.bind(0, this.destKatKey);
				bindPfl(this.destKey, this.sqlAcc, 1, true, true, true);
				this.sqlAcc.execute();

				fetchReference(null); // copy all
			}
		}

		// First pass: only variants in catalogs whose state is in katInList. Properties found here
		// are removed from kvtScopeArr.
		if (kvtScopeArr.size() > 0 && hasUnlock) {
			// Show me anything, that is for the same object, the same variant
			// type in the allowed catalog states
			baseCmd = DataHandler.parseSQL(pflData,
					"SELECT %I " + "FROM %T p1 "
							+ "WHERE ( pflobjkeyi, pfltyps, pflvarkeyi, pflosckeyi, pflptykeyi ) IN ( "
							+ "SELECT /*+ Ordered INDEX(p2 PK_PFL) INDEX(kav pk_kav) INDEX(kat pk_kat) */ "
							+ "p2.pflobjkeyi, p2.pfltyps, max( p2.pflvarkeyi ), p2.pflosckeyi, p2.pflptykeyi "
							+ "FROM pfl p2, kav, kat " + "WHERE p2.pflobjkeyi = :2 AND p2.pfltyps = :3 "
							+ "AND p2.pflosckeyi = :4 " + "AND p2.pflptykeyi IN $IN$ " + "AND kavkeyi = p2.pflvarkeyi "
							+ "AND kavkvtkeyi = :1 " + "AND katkeyi = kavkatkeyi " + "AND katspes IN ( $K$ ) "
							+ "GROUP BY p2.pflobjkeyi, p2.pfltyps, p2.pflosckeyi, p2.pflptykeyi )",
					null, null, false);
			inList = SqlTools.getInClauses(kvtScopeArr);
			kvtScopeArr.setSortFlag(true);
			for (int idx = 0; idx < inList.length; idx++) {
				sqlCmd = baseCmd.replace("$IN$", inList[idx]);
				sqlCmd = sqlCmd.replace("$K$", this.katInList);
				this.sqlAcc.compile(sqlCmd);
				this.sqlAcc.bind(0, this.destKvtKey.getKvtkeyi());
				bindPfl(this.destKey, this.sqlAcc, 1, true, true, true);
				this.sqlAcc.execute();

				fetchReference(kvtScopeArr);
			}
		}

		// Same two-step pattern as the season scope. The restricted query above has already
		// removed found keys from kvtScopeArr, and getInClauses is called again here, so only the
		// remaining properties are searched without the catalog state limit. A locked source keeps
		// only what the restricted pass found.
		if (kvtScopeArr.size() > 0 && !this.sourceLock) { // If the source is
															// locked take
															// nothing from
			// anywhere now!
			// The only difference to the query before is that I do not limit
			// to the unlocked catalogs
			baseCmd = DataHandler.parseSQL(pflData,
					"SELECT %I " + "FROM %T p1 "
							+ "WHERE ( pflobjkeyi, pfltyps, pflvarkeyi, pflosckeyi, pflptykeyi ) IN ( "
							+ "SELECT /*+ Ordered INDEX(p2 PK_PFL) INDEX(kav pk_kav) */ "
							+ "p2.pflobjkeyi, p2.pfltyps, max( p2.pflvarkeyi ), p2.pflosckeyi, p2.pflptykeyi "
							+ "FROM pfl p2, kav " + "WHERE p2.pflobjkeyi = :2 AND p2.pfltyps = :3 "
							+ "AND p2.pflosckeyi = :4 " + "AND p2.pflptykeyi IN $IN$ " + "AND kavkeyi = p2.pflvarkeyi "
							+ "AND kavkvtkeyi = :1 " + "GROUP BY p2.pflobjkeyi, p2.pfltyps, p2.pflosckeyi, p2.pflptykeyi )",
					null, null, false);
			inList = SqlTools.getInClauses(kvtScopeArr);
			for (int idx = 0; idx < inList.length; idx++) {
				sqlCmd = baseCmd.replace("$IN$", inList[idx]);
				this.sqlAcc.compile(sqlCmd);
				this.sqlAcc.bind(0, this.destKvtKey.getKvtkeyi());
				bindPfl(this.destKey, this.sqlAcc, 1, true, true, true);
				this.sqlAcc.execute();

				fetchReference(null);
			}
		}

		if (saiScopeArr.size() > 0 && hasUnlock) {
			// Show me anything, that is for the same object and the same season
			// in the allowed catalog states
			baseCmd = DataHandler.parseSQL(pflData,
					"SELECT %I " + "FROM %T p1 "
							+ "WHERE ( pflobjkeyi, pfltyps, pflvarkeyi, pflosckeyi, pflptykeyi ) IN ( "
							+ "SELECT /*+ Ordered INDEX(kat katsaikeyi_FK) INDEX(kav kav_i2) INDEX(p2 PK_PFL) */ "
							+ "p2.pflobjkeyi, p2.pfltyps, max( p2.pflvarkeyi ), p2.pflosckeyi, p2.pflptykeyi "
							+ "FROM kat, kav, pfl p2 " + "WHERE katsaikeyi = :1 AND katspes IN ( $K$ ) "
							+ "AND kavkatkeyi = katkeyi "
							+ "AND p2.pflobjkeyi = :2 AND p2.pfltyps = :3 AND p2.pflosckeyi = :4 "
							+ "AND p2.pflvarkeyi = kavkeyi " + "AND p2.pflptykeyi IN $IN$ "
							+ "GROUP BY p2.pflobjkeyi, p2.pfltyps, p2.pflosckeyi, p2.pflptykeyi )",
					null, null, false);
			inList = SqlTools.getInClauses(saiScopeArr);
			saiScopeArr.setSortFlag(true);
			for (int idx = 0; idx < inList.length; idx++) {
				sqlCmd = baseCmd.replace("$IN$", inList[idx]);
				sqlCmd = sqlCmd.replace("$K$", this.katInList);
				this.sqlAcc.compile(sqlCmd);
				this.sqlAcc.bind(0, this.destSaiKey);
				bindPfl(this.destKey, this.sqlAcc, 1, true, true, true);
				this.sqlAcc.execute();

				fetchReference(saiScopeArr);
			}
		}

		// Second pass for season scope, run only when the source is not locked. The in-lists are
		// rebuilt from saiScopeArr after the first pass removed its hits, so this unrestricted
		// query only looks for properties that no variant in an allowed catalog state supplied.
		// Keep this pass after the restricted one: swapping them would let any catalog state win.
		if (saiScopeArr.size() > 0 && !this.sourceLock) { // If the source is
															// locked take
															// nothing from
			// anywhere now!
			// Same as before, without the limit to the allowed catalog states
			baseCmd = DataHandler.parseSQL(pflData,
					"SELECT %I " + "FROM %T p1 "
							+ "WHERE ( pflobjkeyi, pfltyps, pflvarkeyi, pflosckeyi, pflptykeyi ) IN ( "
							+ "SELECT /*+ Ordered INDEX(kat katsaikeyi_FK) INDEX(kav kav_i2) INDEX(p2 PK_PFL) */ "
							+ "p2.pflobjkeyi, p2.pfltyps, max( p2.pflvarkeyi ), p2.pflosckeyi, p2.pflptykeyi "
							+ "FROM kat, kav, pfl p2 " + "WHERE katsaikeyi = :1 AND kavkatkeyi = katkeyi "
							+ "AND p2.pflobjkeyi = :2 AND p2.pfltyps = :3 AND p2.pflosckeyi = :4 "
							+ "AND p2.pflvarkeyi = kavkeyi " + "AND p2.pflptykeyi IN $IN$ "
							+ "GROUP BY p2.pflobjkeyi, p2.pfltyps, p2.pflosckeyi, p2.pflptykeyi )",
					null, null, false);
			inList = SqlTools.getInClauses(saiScopeArr);
			for (int idx = 0; idx < inList.length; idx++) {
				sqlCmd = baseCmd.replace("$IN$", inList[idx]);
				this.sqlAcc.compile(sqlCmd);
				this.sqlAcc.bind(0, this.destSaiKey);
				bindPfl(this.destKey, this.sqlAcc, 1, true, true, true);
				this.sqlAcc.execute();

				fetchReference(null);
			}
		}

		if (kvtSaiScopeArr.size() > 0 && hasUnlock) {
			// Show me anything, that is for the same object, the same variant
			// type and the same season in the allowed catalog states
			baseCmd = DataHandler.parseSQL(pflData,
					"SELECT %I " + "FROM %T p1 "
							+ "WHERE ( pflobjkeyi, pfltyps, pflvarkeyi, pflosckeyi, pflptykeyi ) IN ( "
							+ "SELECT /*+ Ordered INDEX(p2 PK_PFL) INDEX(kav pk_kav) INDEX(kat pk_kat) */ "
							+ "p2.pflobjkeyi, p2.pfltyps, max( p2.pflvarkeyi ), p2.pflosckeyi, p2.pflptykeyi "
							+ "FROM pfl p2, kav, kat "
							+ "WHERE p2.pflobjkeyi = :3 AND p2.pfltyps = :4 AND p2.pflosckeyi = :5 "
							+ "AND p2.pflptykeyi IN $IN$ " + "AND kavkeyi = p2.pflvarkeyi AND kavkvtkeyi = :1 "
							+ "AND katkeyi = kavkatkeyi AND katsaikeyi = :2 "
							+ "AND katspes IN ( $K$ ) " + "GROUP BY p2.pflobjkeyi, p2.pfltyps, p2.pflosckeyi, p2.pflptykeyi )",
					null, null, false);
			inList = SqlTools.getInClauses(kvtSaiScopeArr);
			kvtSaiScopeArr.setSortFlag(true);
			for (int idx = 0; idx < inList.length; idx++) {
				sqlCmd = baseCmd.replace("$IN$", inList[idx]);
				sqlCmd = sqlCmd.replace("$K$", this.katInList);
				this.sqlAcc.compile(sqlCmd);
				this.sqlAcc.bind(0, this.destKvtKey.getKvtkeyi());
				this.sqlAcc.bind(1, this.destSaiKey);
				// Variant type and season take :1 and :2, so the destination key starts at
				// position 2 (:3 object, :4 type, :5 OSC).
				bindPfl(this.destKey, this.sqlAcc, 2, true, true, true);
				this.sqlAcc.execute();

				fetchReference(kvtSaiScopeArr);
			}
		}

		if (kvtSaiScopeArr.size() > 0 && !this.sourceLock) { // If the source is
																// locked take
																// nothing
																// from
			// anywhere now!
			// Same as before, without the limit to the allowed catalog states
			baseCmd = DataHandler.parseSQL(pflData,
					"SELECT %I " + "FROM %T p1 "
							+ "WHERE ( pflobjkeyi, pfltyps, pflvarkeyi, pflosckeyi, pflptykeyi ) IN ( "
							+ "SELECT /*+ Ordered INDEX(p2 PK_PFL) INDEX(kav pk_kav) INDEX(kat pk_kat) */ "
							+ "p2.pflobjkeyi, p2.pfltyps, max( p2.pflvarkeyi ), p2.pflosckeyi, p2.pflptykeyi "
							+ "FROM pfl p2, kav, kat "
							+ "WHERE p2.pflobjkeyi = :3 AND p2.pfltyps = :4 AND p2.pflosckeyi = :5 "
							+ "AND p2.pflptykeyi IN $IN$ " + "AND kavkeyi = p2.pflvarkeyi AND kavkvtkeyi = :1 "
							+ "AND katkeyi = kavkatkeyi AND katsaikeyi = :2 " + "GROUP BY p2.pflobjkeyi, p2.pfltyps, p2.pflosckeyi, p2.pflptykeyi )",
					null, null, false);
			inList = SqlTools.getInClauses(kvtSaiScopeArr);
			for (int idx = 0; idx < inList.length; idx++) {
				sqlCmd = baseCmd.replace("$IN$", inList[idx]);
				this.sqlAcc.compile(sqlCmd);
				this.sqlAcc.bind(0, this.destKvtKey.getKvtkeyi());
				this.sqlAcc.bind(1, this.destSaiKey);
				bindPfl(this.destKey, this.sqlAcc, 2, true, true, true);
				this.sqlAcc.execute();

				fetchReference(null);
			}
		}

		if (cluScopeArr.size() > 0 && hasUnlock) {
			// Show me anything, that is for the same object and the same
			// cluster in the allowed catalog states
			baseCmd = DataHandler.parseSQL(pflData,
					"SELECT %I " + "FROM %T p1 "
							+ "WHERE ( pflobjkeyi, pfltyps, pflvarkeyi, pflosckeyi, pflptykeyi ) IN ( "
							+ "SELECT /*+ Ordered INDEX(p2 PK_PFL) INDEX(kav pk_kav) INDEX(kvt pk_kvt) INDEX(kat pk_kat) */ "
							+ "p2.pflobjkeyi, p2.pfltyps, max( p2.pflvarkeyi ), p2.pflosckeyi, p2.pflptykeyi "
							+ "FROM pfl p2, kav, kvt, kat "
							+ "WHERE p2.pflobjkeyi = :2 AND p2.pfltyps = :3 AND p2.pflosckeyi = :4 "
							+ "AND p2.pflptykeyi IN $IN$ " + "AND kavkeyi = p2.pflvarkeyi "
							+ "AND kvtkeyi = kavkvtkeyi AND kvtcltkeyi = :1 "
							+ "AND katkeyi = kavkatkeyi " + "AND katspes IN ( $K$ ) "
							+ "GROUP BY p2.pflobjkeyi, p2.pfltyps, p2.pflosckeyi, p2.pflptykeyi )",
					null, null, false);
			inList = SqlTools.getInClauses(cluScopeArr);
			cluScopeArr.setSortFlag(true);
			for (int idx = 0; idx < inList.length; idx++) {
				sqlCmd = baseCmd.replace("$IN$", inList[idx]);
				sqlCmd = sqlCmd.replace("$K$", this.katInList);
				this.sqlAcc.compile(sqlCmd);
				this.sqlAcc.bind(0, this.destCluKey);
				bindPfl(this.destKey, this.sqlAcc, 1, true, true, true);
				this.sqlAcc.execute();

				fetchReference(cluScopeArr);
			}
		}

		if (cluScopeArr.size() > 0 && !this.sourceLock) { // If the source is
															// locked take
															// nothing from
			// anywhere now!
			// The only change from before is that I do not limit to unlocked
			// catalogs
			baseCmd = DataHandler.parseSQL(pflData,
					"SELECT %I " + "FROM %T p1 "
							+ "WHERE ( pflobjkeyi, pfltyps, pflvarkeyi, pflosckeyi, pflptykeyi ) IN ( "
							+ "SELECT /*+ Ordered INDEX(p2 PK_PFL) INDEX(kav pk_kav) INDEX(kvt pk_kvt) */ "
							+ "p2.pflobjkeyi, p2.pfltyps, max( p2.pflvarkeyi ), p2.pflosckeyi, p2.pflptykeyi "
							+ "FROM pfl p2, kav, kvt "
							+ "WHERE p2.pflobjkeyi = :2 AND p2.pfltyps = :3 AND p2.pflosckeyi = :4 "
							+ "AND p2.pflptykeyi IN $IN$ " + "AND kavkeyi = p2.pflvarkeyi "
							+ "AND kvtkeyi = kavkvtkeyi AND kvtcltkeyi = :1 "
							+ "GROUP BY p2.pflobjkeyi, p2.pfltyps, p2.pflosckeyi, p2.pflptykeyi )",
					null, null, false);
			inList = SqlTools.getInClauses(cluScopeArr);
			for (int idx = 0; idx < inList.length; idx++) {
				sqlCmd = baseCmd.replace("$IN$", inList[idx]);
				this.sqlAcc.compile(sqlCmd);
				this.sqlAcc.bind(0, this.destCluKey);
				bindPfl(this.destKey, this.sqlAcc, 1, true, true, true);
				this.sqlAcc.execute();

				fetchReference(null);
			}
		}

		if (cluSaiScopeArr.size() > 0 && hasUnlock) {
			// Show me anything, that is for the same object, the same cluster
			// and the same season in the allowed catalog states
			baseCmd = DataHandler.parseSQL(pflData,
					"SELECT %I " + "FROM %T p1 "
							+ "WHERE ( pflobjkeyi, pfltyps, pflvarkeyi, pflosckeyi, pflptykeyi ) IN ( "
							+ "SELECT /*+ Ordered INDEX(p2 PK_PFL) INDEX(kav pk_kav) INDEX(kvt pk_kvt) INDEX(kat pk_kat) */ "
							+ "p2.pflobjkeyi, p2.pfltyps, max( p2.pflvarkeyi ), p2.pflosckeyi, p2.pflptykeyi "
							+ "FROM kat, kvt, kav, pfl p2 "
							+ "WHERE p2.pflobjkeyi = :3 AND p2.pfltyps = :4 AND p2.pflosckeyi = :5 "
							+ "AND p2.pflptykeyi IN $IN$ " + "AND kavkeyi = p2.pflvarkeyi "
							+ "AND kvtkeyi = kavkvtkeyi AND kvtcltkeyi = :2 "
							+ "AND katkeyi = kavkatkeyi AND katsaikeyi = :1 "
							+ "AND katspes IN ( $K$ ) "
							+ "GROUP BY p2.pflobjkeyi, p2.pfltyps, p2.pflosckeyi, p2.pflptykeyi )",
					null, null, false);
			inList = SqlTools.getInClauses(cluSaiScopeArr);
			cluSaiScopeArr.setSortFlag(true);
			for (int idx = 0; idx < inList.length; idx++) {
				sqlCmd = baseCmd.replace("$IN$", inList[idx]);
				sqlCmd = sqlCmd.replace("$K$", this.katInList);
				this.sqlAcc.compile(sqlCmd);
				// This query expects the season in :1 and the cluster in :2, the reverse of the
				// variant type plus season query.
				this.sqlAcc.bind(0, this.destSaiKey);
				this.sqlAcc.bind(1, this.destCluKey);
				bindPfl(this.destKey, this.sqlAcc, 2, true, true, true);
				this.sqlAcc.execute();

				fetchReference(cluSaiScopeArr);
			}
		}

		if (cluSaiScopeArr.size() > 0 && !this.sourceLock) { // If the source is
																// locked take
																// nothing from
			// anywhere now!
			// Same as before, without the limit to the allowed catalog states
			baseCmd = DataHandler.parseSQL(pflData,
					"SELECT %I " + "FROM %T p1 "
							+ "WHERE ( pflobjkeyi, pfltyps, pflvarkeyi, pflosckeyi, pflptykeyi ) IN ( "
							+ "SELECT /*+ Ordered INDEX(p2 PK_PFL) INDEX(kav pk_kav) INDEX(kvt pk_kvt) INDEX(kat pk_kat) */ "
							+ "p2.pflobjkeyi, p2.pfltyps, max( p2.pflvarkeyi ), p2.pflosckeyi, p2.pflptykeyi "
							+ "FROM kat, kvt, kav, pfl p2 "
							+ "WHERE p2.pflobjkeyi = :3 AND p2.pfltyps = :4 AND p2.pflosckeyi = :5 "
							+ "AND p2.pflptykeyi IN $IN$ " + "AND kavkeyi = p2.pflvarkeyi "
							+ "AND kvtkeyi = kavkvtkeyi AND kvtcltkeyi = :2 "
							+ "AND katkeyi = kavkatkeyi AND katsaikeyi = :1 " + "GROUP BY p2.pflobjkeyi, p2.pfltyps, p2.pflosckeyi, p2.pflptykeyi )",
					null, null, false);
			inList = SqlTools.getInClauses(cluSaiScopeArr);
			for (int idx = 0; idx < inList.length; idx++) {
				sqlCmd = baseCmd.replace("$IN$", inList[idx]);
				this.sqlAcc.compile(sqlCmd);
				this.sqlAcc.bind(0, this.destSaiKey);
				this.sqlAcc.bind(1, this.destCluKey);
				bindPfl(this.destKey, this.sqlAcc, 2, true, true, true);
				this.sqlAcc.execute();

				fetchReference(null);
			}
		}

		if (globScopeArr.size() > 0 && hasUnlock) {
			// Show me anything, that is for the same object and OSC in the
			// allowed catalog states
			baseCmd = DataHandler.parseSQL(pflData,
					"SELECT %I " + "FROM %T p1 "
							+ "WHERE ( pflobjkeyi, pfltyps, pflvarkeyi, pflosckeyi, pflptykeyi ) IN ( "
							+ "SELECT /*+ Ordered INDEX(p2 PK_PFL) INDEX(kav pk_kav) INDEX(kat pk_kat) */ "
							+ "p2.pflobjkeyi, p2.pfltyps, max( p2.pflvarkeyi ), p2.pflosckeyi, p2.pflptykeyi "
							+ "FROM pfl p2, kav, kat " + "WHERE p2.pflobjkeyi = :1 AND p2.pfltyps = :2 "
							+ "AND p2.pflosckeyi = :3 " + "AND p2.pflptykeyi IN $IN$ " + "AND kavkeyi = p2.pflvarkeyi "
							+ "AND katkeyi = kavkatkeyi " + "AND katspes IN ( $K$ ) "
							+ "GROUP BY p2.pflobjkeyi, p2.pfltyps, p2.pflosckeyi, p2.pflptykeyi )",
					null, null, false);
			inList = SqlTools.getInClauses(globScopeArr);
			globScopeArr.setSortFlag(true);
			for (int idx = 0; idx < inList.length; idx++) {
				sqlCmd = baseCmd.replace("$IN$", inList[idx]);
				sqlCmd = sqlCmd.replace("$K$", this.katInList);
				this.sqlAcc.compile(sqlCmd);
				// No extra filter key exists here, so the destination key starts at position 0.
				bindPfl(this.destKey, this.sqlAcc, 0, true, true, true);
				this.sqlAcc.execute();

				fetchReference(globScopeArr);
			}
		}

		// Without hasUnlock, global values are taken from any variant regardless of catalog state.
		if (globScopeArr.size() > 0 && !hasUnlock) {
			// Show me anything, that is for the same object and OSC
			baseCmd = DataHandler.parseSQL(pflData,
					"SELECT %I " + "FROM %T p1 "
							+ "WHERE ( pflobjkeyi, pfltyps, pflvarkeyi, pflosckeyi, pflptykeyi ) IN ( "
							+ "SELECT /*+ INDEX(p2 PK_PFL) */ "
							+ "p2.pflobjkeyi, p2.pfltyps, max( p2.pflvarkeyi ), p2.pflosckeyi, p2.pflptykeyi "
							+ "FROM pfl p2 " + "WHERE p2.pflobjkeyi = :1 AND p2.pfltyps = :2 "
							+ "AND p2.pflosckeyi = :3 " + "AND p2.pflptykeyi IN $IN$ ) "
							+ "GROUP BY p2.pflobjkeyi, p2.pfltyps, p2.pflosckeyi, p2.pflptykeyi )",
					null, null, false);
			inList = SqlTools.getInClauses(globScopeArr);
			for (int idx = 0; idx < inList.length; idx++) {
				sqlCmd = baseCmd.replace("$IN$", inList[idx]);
				this.sqlAcc.compile(sqlCmd);
				bindPfl(this.destKey, this.sqlAcc, 0, true, true, true);
				this.sqlAcc.execute();

				fetchReference(null);
			}
		}
	}

	/**
	 * Insert all generic properties
	 * 
	 * @param ptyArr
	 *            an array for the properties that are to be inserted
	 * @return the number of processed properties
	 * @throws ComoException
	 */
	private int insert(PtyKeyObj[] ptyArr) throws ComoException {
		// Scope stays null when no scoping is needed, and findPfl treats null like variant scope,
		// so source values are taken as they are. The value otherwise carries over between
		// iterations only through reassignment.
		FieldScopeEnum scope = null;
		Date date = null;
		List<PflData> pflDataList = new ArrayList<>();

		for (int idx = 0; idx < ptyArr.length; idx++) {
			// The date is read once, so every row of one copy gets the same timestamp.
			if (date == null) { // We actually do not need to check this for
								// each property
				date = this.sqlAcc.getCurrentDate();
			}
			if (this.needScoping) {
				ScopeInfo scopeInfo = this.runtimeData.getGenericPropertyScopeInfo(ptyArr[idx]);
				if (scopeInfo != null) {
					scope = scopeInfo.getScope(5);
				} else { // Unknown: take the source as is
					scope = FieldScopeEnum.SCOPE_VARIANT;
				}
			}
			int ptyKey = Integer.valueOf(ptyArr[idx].getPtykeyi());
			PflData refPflData = findPfl(ptyKey, scope);
			if (refPflData != null) {
				// The clone is changed, and refPflData stays as the unmodified input that
				// mapMenuFields reads from.
				PflData pflData = refPflData.clone();
				pflData.setPflobjkeyi(this.destKey.getPflobjkeyi()); // We did
																		// a
																		// clone
																		// and
																		// it
																		// applies
																		// to
																		// the
																		// clone
																		// not
																		// the
																		// original!
				pflData.setPflvarkeyi(this.destKey.getPflvarkeyi());
				pflData.setPflosckeyi(this.destKey.getPflosckeyi());
				pflData.setPfldlad(date);
				// Menu fields are mapped only for values taken from the source, not from
				// refProperties. They are also limited to scopes that depend on the variant type:
				// none, variant, variant type, or variant type plus season.
				if (this.needMenuMapping && this.menuFieldMapper != null && this.refProperties.get(ptyKey) == null
						&& (scope == null || scope == FieldScopeEnum.SCOPE_VARIANT
						|| scope == FieldScopeEnum.SCOPE_VARTYPE || scope == FieldScopeEnum.SCOPE_VARTYPESEASON)) {
					VarMenuFieldList menuFieldList = this.menuFieldMapper.getPtyMenuFields(ptyArr[idx]);
					if (menuFieldList != null && menuFieldList.size() > 0) {
						this.menuFieldMapper.mapMenuFields(this.sourceKvtKey, this.destKvtKey, menuFieldList, refPflData, pflData);
					}
				}
				pflDataList.add(pflData);
			} else if (GenericPropertyOwnerEnum.Element.value != this.destKey.getPfltyps()
					&& GenericPropertyOwnerEnum.Price.value != this.destKey.getPfltyps()) {
				// No value found: create an empty property for the destination
				PflData pflData = new PflData();
				pflData.setPflobjkeyi(this.destKey.getPflobjkeyi());
				pflData.setPfltyps(this.destKey.getPfltyps());
				pflData.setPflvarkeyi(this.destKey.getPflvarkeyi());
				pflData.setPflosckeyi(this.destKey.getPflosckeyi());
				pflData.setPfldlad(date);
				pflData.setPflptykeyi(ptyArr[idx].getPtykeyi());
				pflDataList.add(pflData);
			}
		}
		// All rows are built before the first save, so failures in scope lookup or menu mapping
		// happen before anything is written.
		for (PflData pfl : pflDataList) {
			DataHandler.saveRow(pfl, this.sqlAcc);
		}
		// Counts the property types processed, including those for which no row was saved.
		return ptyArr.length;
	}

	/**
	 * The method to copy generic properties from the source object to the
	 * destination object.
	 * 
	 * @param sourceKey
	 *            the pfl key of the source object or null. The properties that
	 *            are assigned to the destination are copied, plus all that are
	 *            coming from the source.
	 * @param destKey
	 *            the key of the destination to which the properties are to be
	 *            copied. This is mandatory
	 * @param typeKey
	 *            the master type key for the assigned properties. It depends on
	 *            the master type of the destination. If 0, it is determined
	 *            from the destination
	 * @return the number of the processed properties
	 * @throws ComoException
	 */
	public int copy(PflKeyObj sourceKey, PflKeyObj destKey, int typeKey) throws ComoException {
		// All per-call state lives in fields, so one instance must not run two copies at the same
		// time.
		if (destKey == null) {
			throw new IllegalArgumentException("Destination properties key must not be null");
		}
		this.sourceKey = sourceKey;
		this.destKey = destKey;
		this.typeKey = typeKey;
		this.sourceLock = false;
		this.sourceProperties.clear();
		this.refProperties.clear();

		int count = 0;
		CMTransaction transaction = this.sqlAcc.newTransaction();
		try {
			prepare();
			PtyKeyObj[] ptyArr = getAssignedProperties(this.destKey);
			if (sourceKey != null) {
				loadSource(); // Load all properties for the source
				// The destination receives its assigned properties plus every property present on
				// the source. The array order follows the HashSet and is not fixed.
				Set<PtyKeyObj> all = new HashSet<>(Arrays.asList(ptyArr));
				for (Integer ptyKey : this.sourceProperties.keySet()) {
					all.add(new PtyKeyObj(ptyKey.intValue()));
				}
				ptyArr = all.toArray(new PtyKeyObj[all.size()]);
			}
			// Returning before beginWork means no transaction work was started.
			if (ptyArr.length == 0) {
				return 0;
			}
			if (this.needScoping) {
				loadReference(ptyArr);
			}
			// All reads happen before the transaction begins; only the inserts are inside it.
			transaction.beginWork();
			count = insert(ptyArr);
			transaction.commit();
		} catch (Exception error) {
			try {
				transaction.rollBack();
			} catch (ComoException rollbackEx) {
				Logger.APPLICATION.error("Error rolling back GenericPropertyScopeCopier copy");
				Logger.APPLICATION.error(rollbackEx.getMessage());
			}
			// Should the insert/copy terminate with an error: Just forward it
			if (error instanceof ComoException) {
				throw (ComoException) error;
			}
			throw new ComoException("An unexpected error occurred while copying the properties to "
					+ getKeyString(this.destKey), ErrorType.COPY_UNEXPECTED_ERROR, error);
		}
		return count;
	}

	/**
	 * The method to copy generic properties from the source object to the
	 * destination object.
	 * 
	 * @param source
	 *            the source data set. Can be null, then only the assigned
	 *            properties are created for the destination.
	 * @param dest
	 *            the destination data set
	 * @return the number of the processed properties
	 * @throws ComoException
	 */
	public int copy(DataSet source, DataSet dest) throws ComoException {
		int count = 0;
		PflKeyObj sourcePfl = null;
		PflKeyObj destPfl = new PflKeyObj();
		int typeKey = 0;

		if (source != null) {
			// Source and destination must be the same data set class, because the source is cast
			// with the destination's type.
			if (source.getClass() != dest.getClass()) {
				throw new IllegalArgumentException("Source and destination must have identical type");
			}
			sourcePfl = new PflKeyObj();
		}
		if (dest instanceof BldData) {
			BldData blcData = (BldData) dest;
			destPfl.setPflobjkeyi(blcData.getBldkeyi());
			destPfl.setPfltyps(GenericPropertyOwnerEnum.Asset.value);
			typeKey = blcData.getBldbtykeyi();
			if (source != null) {
				blcData = (BldData) source;
				sourcePfl.setPflobjkeyi(blcData.getBldkeyi());
			}
		} else if (dest instanceof ChaData) {
			ChaData chaData = (ChaData) dest;
			destPfl.setPflobjkeyi(chaData.getChakeyi());
			destPfl.setPfltyps(GenericPropertyOwnerEnum.Channel.value);
			typeKey = chaData.getChaktykeyi();
			if (source != null) {
				chaData = (ChaData) source;
				sourcePfl.setPflobjkeyi(chaData.getChakeyi());
			}
		} else if (dest instanceof KatData) {
			KatData katData = (KatData) dest;
			destPfl.setPflobjkeyi(katData.getKatkeyi());
			destPfl.setPfltyps(GenericPropertyOwnerEnum.Catalog.value);
			typeKey = katData.getKatktykeyi();
			if (source != null) {
				katData = (KatData) source;
				sourcePfl.setPflobjkeyi(katData.getKatkeyi());
			}
		} else if (dest instanceof KavData) {
			// No type key is taken for catalog variants, assignments and prices, so prepare
			// determines it from the destination.
			KavData kavData = (KavData) dest;
			destPfl.setPflobjkeyi(kavData.getKavkeyi());
			destPfl.setPfltyps(GenericPropertyOwnerEnum.CatalogVariant.value);
			if (source != null) {
				kavData = (KavData) source;
				sourcePfl.setPflobjkeyi(kavData.getKavkeyi());
			}
		} else if (dest instanceof KvtData) {
			KvtData kvtData = (KvtData) dest;
			destPfl.setPflobjkeyi(kvtData.getKvtkeyi());
			destPfl.setPfltyps(GenericPropertyOwnerEnum.CatalogVariantType.value);
			typeKey = kvtData.getKvtktykeyi();
			if (source != null) {
				kvtData = (KvtData) source;
				sourcePfl.setPflobjkeyi(kvtData.getKvtkeyi());
			}
		} else if (dest instanceof KkzData) {
			KkzData kkzData = (KkzData) dest;
			// The assignment keeps the variant as object and the variant type in the variant part,
			// matching getKvtKey.
			destPfl.setPflobjkeyi(kkzData.getKkzkavkeyi());
			destPfl.setPflvarkeyi(kkzData.getKkzkvtkeyi());
			destPfl.setPfltyps(GenericPropertyOwnerEnum.CatalogVariantTypeAssignment.value);
			if (source != null) {
				kkzData = (KkzData) source;
				sourcePfl.setPflobjkeyi(kkzData.getKkzkavkeyi());
				sourcePfl.setPflvarkeyi(kkzData.getKkzkvtkeyi());
			}
		} else if (dest instanceof DepData) {
			DepData depData = (DepData) dest;
			destPfl.setPflobjkeyi(depData.getDepkeyi());
			destPfl.setPfltyps(GenericPropertyOwnerEnum.Department.value);
			typeKey = depData.getDepktykeyi();
			if (source != null) {
				depData = (DepData) source;
				sourcePfl.setPflobjkeyi(depData.getDepkeyi());
			}
		} else if (dest instanceof ProData) {
			ProData proData = (ProData) dest;
			destPfl.setPflobjkeyi(proData.getProkeyi());
			destPfl.setPflvarkeyi(proData.getProkavkeyi());
			destPfl.setPfltyps(GenericPropertyOwnerEnum.Element.value);
			typeKey = proData.getProetykeyi();
			if (source != null) {
				proData = (ProData) source;
				sourcePfl.setPflobjkeyi(proData.getProkeyi());
				sourcePfl.setPflvarkeyi(proData.getProkavkeyi());
			}
		} else if (dest instanceof PrsData) {
			PrsData prsData = (PrsData) dest;
			destPfl.setPflobjkeyi(prsData.getPrsartkeyi());
			destPfl.setPflvarkeyi(prsData.getPrskavkeyi());
			destPfl.setPflosckeyi(prsData.getPrsnums());
			destPfl.setPfltyps(GenericPropertyOwnerEnum.Price.value);
			if (source != null) {
				prsData = (PrsData) source;
				sourcePfl.setPflobjkeyi(prsData.getPrsartkeyi());
				sourcePfl.setPflvarkeyi(prsData.getPrskavkeyi());
				sourcePfl.setPflosckeyi(prsData.getPrsnums());
			}
		} else {
			throw new IllegalArgumentException("No generic properties for dataset");
		}
		if (sourcePfl != null) {
			// The source always gets the destination's owner type, since loadSource filters by it.
			sourcePfl.setPfltyps(destPfl.getPfltyps());
		}
		count = copy(sourcePfl, destPfl, typeKey); // We have the pfl object
		return count;
	}

}
