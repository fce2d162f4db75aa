/*
 * Reads, creates, renames and deletes clusters and the rows that hang off them, using SQL run
 * through SQLAccess, Query and DataHandler. Creating a cluster inserts its row and then a root
 * roles-folder hierarchy node that points back to it, and renaming it also renames that node.
 * Deletion first uses lookups for objects owned by this cluster alone, then removes dependents in
 * a fixed order, ending with the cluster row. mayDeleteCluster reports the same blockers as counts
 * without changing anything, so callers can ask before they delete.
 */
package com.drasalor.lago.lfc.cluster;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleEraser;
import com.drasalor.lago.lfc.catalogvarianttype.CatalogVariantTypeEraser;
import com.drasalor.lago.lfc.catalogvarianttype.CatalogVariantTypeLoader;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.document.template.DocumentTemplateEraser;
import com.drasalor.lago.lfc.hierarchy.HirCreator;
import com.drasalor.lago.lfc.hierarchy.HirEraser;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.image.ImageEraser;
import com.drasalor.lago.lfc.workflowadmin.AdminUserWebReaderWriter;
import com.drasalor.lago.lfc.workflowadmin.AdminWorkflowWeb;
import com.drasalor.lago.lfc.workgroup.WorkgroupEraser;
import com.drasalor.lago.lfc.workgroup.WorkgroupLoader;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.StringData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.ObjectClusterAssignments;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClusterDAO {

	private static final String SQL_GET_ALL_CLUSTER = 
		"SELECT %I FROM %T ORDER BY cltbezc";

	private static final String SQL_GET_ALL_CLUSTER_PLUS = 
		"SELECT ktybezc, %I FROM %T JOIN kty ON ktykeyi = cltktykeyi ORDER BY cltbezc";

	private static final String SQL_GET_ALL_CLUSTER_FOR_KTY = 
		"SELECT %I FROM %T WHERE cltktykeyi = :1 ORDER BY cltbezc";

	private static final String SQL_GET_CLUSTER_BY_NAME =
		"SELECT %I FROM %T WHERE cltktykeyi = :1 AND %UPPERFUNC%(cltbezc) = %UPPERFUNC%(:2) ORDER BY cltbezc";

	/**
	 * Returns a list of all cluster.
	 * @param sqlAcc
	 * @return
	 * @throws ComoException 
	 */
	public static final CltData[] getAllClusters(SQLAccess sqlAcc) throws ComoException {
		Query<CltData> query = new Query<CltData>(SQL_GET_ALL_CLUSTER, CltData.class, sqlAcc);
		List<CltData> list = query.list();
		return list.toArray(CltData[]::new);
	}

	/**
	 * Returns a list of all cluster with additional fields.
	 * @param sqlAcc
	 * @return
	 * @throws ComoException 
	 */
	public static final DataSet[] getAllClustersPlus(SQLAccess sqlAcc) throws ComoException {
		String sql = DataHandler.parseSQL(new CltData(), SQL_GET_ALL_CLUSTER_PLUS, null, null, true);
		sqlAcc.compile(sql);
		sqlAcc.execute();
		List<DataSet> list = new ArrayList<DataSet>();
		
		// Each fetched row adds two entries, so the result alternates: index 2k is a read-only
		// cluster and 2k+1 its catalog type name. Two clusters give four entries.
		while(sqlAcc.fetch()) {
			CltData clu = new CltData();
			DataHandler.getRow(clu, sqlAcc, 1);
			clu.setReadOnly();
			list.add(clu);
			
			StringData ktybezc = new StringData();
			ktybezc.setValue(sqlAcc.getStringValue(0));
			ktybezc.setReadOnly();
			((List) list).add(ktybezc);
		}

		return list.toArray(DataSet[]::new);
	}
	
	/**
	 * Returns a list of all cluster for the catalogentrytype kty.
	 * @param sqlAcc
	 * @param ktykeyi
	 * @return
	 * @throws ComoException 
	 */
	public static final CltData[] getAllClusters(SQLAccess sqlAcc, int ktykeyi) throws ComoException {
		Query<CltData> query = new Query<CltData>(SQL_GET_ALL_CLUSTER_FOR_KTY, CltData.class, sqlAcc);
		query.bind(0, ktykeyi);
		List<CltData> list = query.list();
		return list.toArray(CltData[]::new);
	}
	
	/**
	 * Matches the name case-insensitively within one catalog type and returns the first match in
	 * name order, or null when none exists.
	 */
	public static final CltData getClusterByName(SQLAccess sqlAcc, int ktykeyi, String clubezc) throws ComoException {
		// get upper function of the db
		String upperFunc = sqlAcc.getDb().getUpperFunc();
		
		// Both %UPPERFUNC% markers are replaced with the upper-case function the database reports,
		// so the column and the bound name are compared in the same case.
		Query<CltData> query = new Query<CltData>(
				StringTools.searchAndReplace(SQL_GET_CLUSTER_BY_NAME, "%UPPERFUNC%", upperFunc), CltData.class, sqlAcc);
		query.bind(0, ktykeyi);
		query.bind(1, clubezc);
		List<CltData> list = query.list();
		if (!list.isEmpty()) {
			return list.get(0); 
		} else {
			return null;
		}
	}
	
	private static final String SQL_GET_USERS_OF_CLUSTER          =          "SELECT bczbnunamc FROM bcz WHERE bczcltkeyi = :1 ORDER BY bczbnunamc";

	/**
	 * The count subquery covers every bcz row of the user in any cluster, so a user is returned
	 * only when this cluster's row is their only one. A user assigned to clusters 5 and 7 counts 2
	 * and is left out.
	 */
	private static final String SQL_GET_USERS_OF_CLUSTER_WITHOUT_OTHER_CLUSTER = 
		    "SELECT main1.bczbnunamc "
		  + "FROM bcz main1 "
		  + "WHERE main1.bczcltkeyi = :1 "
		  + "AND 1 = (SELECT count(*) FROM bcz suba1 WHERE suba1.bczbnunamc = main1.bczbnunamc) "
		  ;

	public static final BnuKeyObj[] getUsersOfCluster(SQLAccess sqlAcc, CltKeyObj clukey) throws ComoException {
		Query<BnuKeyObj> query = new Query<BnuKeyObj>(SQL_GET_USERS_OF_CLUSTER, BnuKeyObj.class, sqlAcc);
		query.bind(0, clukey.getCltkeyi());
		List<BnuKeyObj> list = query.list();
		return list.toArray(BnuKeyObj[]::new);
	}


	private static final BnuKeyObj[] getUsersOfClusterWithoutOtherCluster(SQLAccess sqlAcc, CltKeyObj clukey) throws ComoException {
		Query<BnuKeyObj> query = new Query<BnuKeyObj>(SQL_GET_USERS_OF_CLUSTER_WITHOUT_OTHER_CLUSTER, BnuKeyObj.class, sqlAcc);
		query.bind(0, clukey.getCltkeyi());
		List<BnuKeyObj> list = query.list();
		return list.toArray(BnuKeyObj[]::new);
	}


	/**
	 * The outer query binds the object type twice, as :2 and :3, so exclusivity is judged only
	 * among ocz rows of the same type. An image in clusters 5 and 7 counts 2 and is dropped, even
	 * if other object types share its key.
	 */
	private static final String SQL_GET_OBJKEY_FROM_OCZ_OF_CLUSTER_WITHOUT_OTHER_CLUSTER = 
		    "SELECT main1.oczobjkeyi objkeyi "
		  + "FROM ocz main1 "
		  + "WHERE main1.oczcltkeyi = :1 "
		  + "AND main1.ocztyps = :2 "
		  + "AND 1 = (SELECT count(*) FROM ocz suba1 WHERE suba1.ocztyps = :3 AND suba1.oczobjkeyi = main1.oczobjkeyi) "
		  ;
	
	private static final AbpKeyObj[] getWorkplansOfClusterWithoutOtherCluster(SQLAccess sqlAcc, CltKeyObj clukey) throws ComoException {
		Query<AbpKeyObj> query = new Query<AbpKeyObj>(SQL_GET_OBJKEY_FROM_OCZ_OF_CLUSTER_WITHOUT_OTHER_CLUSTER, AbpKeyObj.class, sqlAcc);
		query.bind(0, clukey.getCltkeyi());
		query.bind(1, ObjectClusterAssignments.Workplan.value);
		query.bind(2, ObjectClusterAssignments.Workplan.value);
		List<AbpKeyObj> list = query.list();
		return list.toArray(AbpKeyObj[]::new);
	}
	
	private static final BldKeyObj[] getImagesOfClusterWithoutOtherCluster(SQLAccess sqlAcc, CltKeyObj clukey) throws ComoException {
		Query<BldKeyObj> query = new Query<BldKeyObj>(SQL_GET_OBJKEY_FROM_OCZ_OF_CLUSTER_WITHOUT_OTHER_CLUSTER, BldKeyObj.class, sqlAcc);
		query.bind(0, clukey.getCltkeyi());
		query.bind(1, ObjectClusterAssignments.Image.value);
		query.bind(2, ObjectClusterAssignments.Image.value);
		List<BldKeyObj> list = query.list();
		return list.toArray(BldKeyObj[]::new);
	}
	
	private static final String SQL_GET_WORKGROUPS_OF_CLUSTER     =          "SELECT agrkeyi, agrbezc FROM agr WHERE agrcltkeyi = :1 ORDER BY agrbezc";

	public static final AgrKeyObj[] getWorkgroupsOfCluster(SQLAccess sqlAcc, CltKeyObj clukey) throws ComoException {
		Query<AgrKeyObj> query = new Query<AgrKeyObj>(SQL_GET_WORKGROUPS_OF_CLUSTER, AgrKeyObj.class, sqlAcc);
		query.bind(0, clukey.getCltkeyi());
		List<AgrKeyObj> list = query.list();
		return list.toArray(AgrKeyObj[]::new);
	}


	private static final String SQL_GET_KVTS_OF_CLUSTER           =          "SELECT kvtkeyi FROM kvt WHERE kvtcltkeyi = :1 ORDER BY kvtbezc";

	public static final KvtKeyObj[] getKvtsOfCluster(SQLAccess sqlAcc, CltKeyObj clukey) throws ComoException {
		Query<KvtKeyObj> query = new Query<KvtKeyObj>(SQL_GET_KVTS_OF_CLUSTER, KvtKeyObj.class, sqlAcc);
		query.bind(0, clukey.getCltkeyi());
		List<KvtKeyObj> list = query.list();
		return list.toArray(KvtKeyObj[]::new);
	}


	/**
	 * Creates a cluster.
	 * @param sqlAcc
	 * @param cluster
	 * @param creator
	 * @return
	 * @throws ComoException 
	 */
	public static final CltData createCluster(SQLAccess sqlAcc, CltData cluster, String creator) throws ComoException {

		SafeGuard.notNull(cluster);
		SafeGuard.isTrue(0 < cluster.getCltktykeyi(), "cltktykeyi must be set");
		SafeGuard.notNull(cluster.getCltbezc(), "cltbezc must be set");
		SafeGuard.isTrue(0 < cluster.getCltbezc().length(), "cltbezc must be set");

		boolean bOpenedTransaction = false;
		boolean completed = false;
		try {
			if (!sqlAcc.isInTransaction()) {
				sqlAcc.beginWork();
				bOpenedTransaction = true;
			}

			// check for uniqueness of name
			CltData conflictkvt = getClusterByName(sqlAcc, cluster.getCltktykeyi(), cluster.getCltbezc());
			// A match is a conflict only when its key differs from this cluster's, so a row that
			// already is this cluster does not block itself.
			if (null != conflictkvt && conflictkvt.getCltkeyi() != cluster.getCltkeyi()) {
				throw new ComoException("Cluster Name already in use in this Catalog Type.", ErrorType.DATABASE_UNIQUENESS_VIOLATION);
			}
			
			cluster = createClusterImpl(sqlAcc, cluster, creator);
			
			if (bOpenedTransaction) {
				// Clearing the flag before the commit means the finally block does not roll back
				// after a commit that throws.
				bOpenedTransaction = false;
				sqlAcc.commit();
			}
			completed = true;
		} finally {
			// completed stays false when any step throws, and only then is a transaction opened
			// here rolled back.
			if (!completed) {
				if (bOpenedTransaction) {
					sqlAcc.rollBack();
				}
			}
		}
		return cluster;

	}

	private static final CltData createClusterImpl(SQLAccess sqlAcc, CltData cluster, String creator) throws ComoException {

		SafeGuard.notNull(cluster);
		SafeGuard.isTrue(0 < cluster.getCltktykeyi(), "cltktykeyi must be set");

		// create cluster
		DataHandler.insRow(cluster, sqlAcc, true);
		
		// create root role in hierarchy
		createClusterHierarchy(sqlAcc, cluster, creator);
		
		return cluster;
	}
	
	/**
	 * Builds a top-level roles-folder node (key, variant and parent all 0) whose master is the
	 * cluster and whose label is the cluster name. It then stores the key returned by addHir back
	 * into the node.
	 */
	private static final HirData createClusterHierarchy(SQLAccess sqlAcc, CltData cluster, String creator) throws ComoException {
		HirData hirdata = new HirData();
		hirdata.setHirkeyi(0);
		hirdata.setHirvarkeyi(0);
		hirdata.setHirhirkeyi(0);
		hirdata.setHirmtys(HirMasterTypeEnum.MASTER_CLUSTER.value);
		hirdata.setHirmaskeyi(cluster.getCltkeyi());
		hirdata.setHirdtys(HirDestinationTypeEnum.DEST_ROLES_FOLDER.value);
		hirdata.setHirbezc(cluster.getCltbezc());
		hirdata.setHirbnunamc(creator);
		hirdata.setHirdlad(new java.util.Date());

		// persist hirdata
		HirCreator hircreator = new HirCreator(sqlAcc);
		HirKeyObj hirkey = hircreator.addHir(hirdata, false);
		
		hirdata.setHirkeyi(hirkey.getHirkeyi());
		return hirdata;
	}


	/**
	 * Opens no transaction of its own, so the row update and the hierarchy rename are atomic only
	 * inside a transaction the caller holds.
	 */
	public static final CltData updateCluster(SQLAccess sqlAcc, CltData cluster, String user) throws ComoException {
		
		SafeGuard.isFalse(0 == cluster.getCltkeyi(), "cltkeyi must not be null");
		SafeGuard.isFalse(0 == cluster.getCltktykeyi(), "cltktykeyi must not be null");

		// check for uniqueness of name
		CltData conflictkvt = getClusterByName(sqlAcc, cluster.getCltktykeyi(), cluster.getCltbezc());
		if (null != conflictkvt && conflictkvt.getCltkeyi() != cluster.getCltkeyi()) {
			throw new ComoException("Cluster Name already in use in this Catalog Type.", ErrorType.DATABASE_UNIQUENESS_VIOLATION);
		}
		
		// persist cluster
		DataHandler.updRow(cluster, sqlAcc);
		
		// rename hierarchy role
		HirLoader hirloader = new HirLoader(sqlAcc);
		// Looks up the cluster's root roles-folder nodes for variant 0. Exactly one is expected.
		HirKeyObj[] hirkeys = hirloader.getRootKeysForDest(
				HirMasterTypeEnum.MASTER_CLUSTER, 
				cluster.getCltkeyi(),
				HirDestinationTypeEnum.DEST_ROLES_FOLDER,
				new int[] {0},
				null
			);
		if (null != hirkeys && 1 < hirkeys.length) {
			throw new ComoException(ErrorType.INCONSISTENT_DATA);
		}
		// A cluster that has lost its root gets a new one, with the updating user recorded as its
		// author.
		if (null == hirkeys || 0 == hirkeys.length) {
			// no cluster root, create a new hierarchy
			createClusterHierarchy(sqlAcc, cluster, user);
		} else {
			HirData hirdata = new HirData();
			hirdata.setHirkeyi(hirkeys[0].getHirkeyi());
			hirdata.setHirvarkeyi(hirkeys[0].getHirvarkeyi());
			// Reloads the full node before changing it, so updRow writes back every other field
			// unchanged.
			if (DataHandler.selRow(hirdata, sqlAcc)) {
				hirdata.setHirbezc(cluster.getCltbezc());
				hirdata.setHirdlad(new Date());
				DataHandler.updRow(hirdata, sqlAcc);
			} else {
				SafeGuard.fail("Entry not found: " + hirkeys[0]);
			}
		}

		return cluster;
	}


	private static final String SQL_DELETE_BCZS_OF_CLUSTER                     = "DELETE FROM bcz WHERE bczcltkeyi = :1";

	/**
	 * The type filter sits inside an SQL block comment, so the statement removes every ocz row of
	 * the cluster, whatever its type.
	 */
	private static final String SQL_DELETE_IMAGE_AND_WORKPLAN_UICONF_OCZS_OF_CLUSTER =
		"DELETE FROM ocz WHERE /* ocztyps IN ("
		+ ObjectClusterAssignments.Image.value
		+ "," + ObjectClusterAssignments.Workplan.value
		+ "," + ObjectClusterAssignments.UiConfig_App.value
		+ "," + ObjectClusterAssignments.UiConfig_Lay.value
		+ "," + ObjectClusterAssignments.UiConfig_Web.value
		+ "," + ObjectClusterAssignments.AutoJobSettings.value
		+ ") AND */ oczcltkeyi = :1";

	private static final String SQL_DELETE_FRDS_OF_CLUSTER                     = "DELETE FROM frd WHERE frdcltkeyi = :1";
	private static final String SQL_DELETE_CENTRALCONFIGS_OF_CLUSTER 		   = "DELETE FROM ccn WHERE ccncltkeyi = :1";


	/**
	 * Returns one row per table, each holding a count, a type tag and an ordering index. Different
	 * tags keep UNION from merging rows, and ORDER BY idx fixes the order kat, vgb, lgo that
	 * mayDeleteCluster depends on.
	 */
	private static final String SQL_GET_DELETION_PRECONDITION_FULLFILLED = 
			  "SELECT count(katkeyi) count, 'kat' type, 1 idx "
			+ "FROM kat "
			+ "WHERE katcltkeyi = :1 "
			+ "UNION "
			+ "SELECT count(vgbkeyi) count, 'vgb' type, 2 idx "
			+ "FROM vgb "
			+ "WHERE vgbcltkeyi = :2 "
			+ "UNION "
			+ "SELECT count(lgokeyi) count, 'lgo' type, 3 idx "
			+ "FROM lgo "
			+ "WHERE lgocltkeyi = :3 "
			+ "ORDER BY idx"
			;
	
	/**
	 * Checks whether the specified cluster may be deleted.
	 * @param sqlAcc
	 * @param cltkey
	 * @return an array with the counted occurences of all blockers: 
	 * <ul>
	 * <li>[0] products
	 * <li>[1] catalogvarianttypes
	 * <li>[2] document templates of cluster
	 * <li>[3] all logos of cluster
	 * <li>[4] unblocked workgroups
	 * <li>[5] blocked workgroups
	 * <li>[6] all users in the cluster
	 * <li>[7] users in this cluster only
	 * <li>[8] images in this cluster only
	 * </ul>
	 * @throws ComoException 
	 */
	public static int[] mayDeleteCluster(SQLAccess sqlAcc, CltKeyObj cltkey) throws ComoException {
		
		// Nine slots, laid out as in the list above. Every slot starts at 0, so a check that finds
		// nothing reports 0.
		int[] result = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0};
		
		sqlAcc.compile(SQL_GET_DELETION_PRECONDITION_FULLFILLED);
		sqlAcc.bind(0, cltkey.getCltkeyi());
		sqlAcc.bind(1, cltkey.getCltkeyi());
		sqlAcc.bind(2, cltkey.getCltkeyi());
		sqlAcc.execute();
		int tabIdx = 0;
		// tabIdx follows the fetched row, and each case writes its count to that table's slot. The
		// returned tag is then checked against the expected table, so a change in row order fails
		// loudly rather than filing counts in the wrong slots.
		while (sqlAcc.fetch()) {
			int count = sqlAcc.getLongValue(0);
			String table;
			switch(tabIdx) {
			case 0:
				// kat products
				table="kat";
				result[0] = count;
				break;
			case 1:
				// vgbs of cluster
				table="vgb";
				result[2] = count;
				break;
			case 2:
				// lgos for cluster
				table="lgo";
				result[3] = count;
				break;
			default:
				table = "";
				break;
			}
			SafeGuard.isTrue(table.equals(sqlAcc.getStringValue(1)), "Error in mayDeleteCluster(...)" + sqlAcc.getStringValue(1));
			tabIdx++;
		}
		
		// katvars of cluster
		KvtData[] kvtdata = CatalogVariantTypeLoader.getAllKvts(sqlAcc, cltkey);
		// Slot 1 counts only catalog variant types that may not be deleted. With three types of
		// which one is blocked, result[1] is 1.
		for (int i=0; i<kvtdata.length; i++) {
			if (!new CatalogVariantTypeEraser(sqlAcc).mayDelete(kvtdata[i].createKeyObj())) {
				result[1]++;
			}
		}
		
		// get all workgroups of cluster
		AgrKeyObj[] agrkeys = getWorkgroupsOfCluster(sqlAcc, cltkey);
		if (0 < agrkeys.length) {
			// check conditions
			WorkgroupLoader groupLoader = new WorkgroupLoader(sqlAcc);
			// Each workgroup is checked on its own through a one-element array, so in-use and free
			// groups are counted one by one. Four groups with one in use give result[5] = 1 and
			// result[4] = 3.
			AgrKeyObj[] agrkeytmp = new AgrKeyObj[1];
			for (int i=0; i<agrkeys.length; i++) {
				agrkeytmp[0] = agrkeys[i];
				if (groupLoader.isAnyWorkgroupInUse(agrkeytmp)) {
					result[5]++;
				} else {
					result[4]++;
				}
			}
		}
		
		// get all users in cluster
		BnuKeyObj[] bnukeys = getUsersOfCluster(sqlAcc, cltkey);
		result[6] = bnukeys.length;
		
		// get all users in cluster only
		bnukeys = getUsersOfClusterWithoutOtherCluster(sqlAcc, cltkey);
		result[7] = bnukeys.length;
		
		// images in cluster only
		BldKeyObj[] bldkeys = getImagesOfClusterWithoutOtherCluster(sqlAcc, cltkey);
		result[8] = bldkeys.length;
		
		return result;
	}


	/**
	 * Deletes the given cluster physically and all dependent properties.
	 * <p>
	 * If the cluster has catalog variant types that may not be deleted or workgroups in use, a ComoException is thrown.
	 * The blockers of this cluster can be determined using {@link #mayDeleteCluster(SQLAccess, CltKeyObj)}.
	 * <p>
	 * The stamps StampId.TYPES and StampId.USERRIGHTS are set afterwards, even if the deletion fails.
	 * 
	 * @param sqlAcc the connection
	 * @param loginToken 
	 * @param lfsClient
	 * @param cltkey
	 * @param masterAccessor
	 * @throws ComoException if a catalog variant type or a workgroup of this cluster may not be deleted
	 */
	public static void deleteCluster(SQLAccess sqlAcc, CMLoginToken loginToken, LFSClient lfsClient, CltKeyObj cltkey, IMasterAccessor masterAccessor) throws ComoException {
		// Deletes in steps, and none of them opens a transaction here. Anything removed before a
		// thrown exception stays removed unless the caller's transaction is rolled back.
		try {
			SafeGuard.isFalse(0 == cltkey.getCltkeyi(), "cltkeyi must not be 0/null");
			
			// delete workplans, where cluster has exclusive access
			AbpKeyObj[] singleClusterWorkplans = getWorkplansOfClusterWithoutOtherCluster(sqlAcc, cltkey);
			int count =  singleClusterWorkplans.length;
			if (0 < singleClusterWorkplans.length) {
				// delete if found
				AdminWorkflowWeb workplanWriter = new AdminWorkflowWeb(sqlAcc, masterAccessor.getLocale(), masterAccessor.getRightsChecker(), loginToken.getPlainUsername());
				workplanWriter.deleteWorkplan(singleClusterWorkplans);
			}

			// delete all katvars of cluster
			KvtData[] kvtdata = CatalogVariantTypeLoader.getAllKvts(sqlAcc, cltkey);
			// Each type is checked just before its own deletion, so types earlier in the list are
			// already gone when a later one throws.
			for (int i=0; i<kvtdata.length; i++) {
				if (!new CatalogVariantTypeEraser(sqlAcc).mayDelete(kvtdata[i].createKeyObj())) {
					throw new ComoException("Cluster has nondeletable catalog variant types. Interupted.", ErrorType.DB_PENDING_DETAILS);
				}
				new CatalogVariantTypeEraser(sqlAcc).delete(kvtdata[i].createKeyObj());
			}
			
			// delete vgbs of cluster
			DocumentTemplateEraser.deleteVgbs(sqlAcc, cltkey, lfsClient);

			// delete adcs of cluster
			AdvertisingCircleEraser adcEraser = new AdvertisingCircleEraser(sqlAcc);
			adcEraser.delete(cltkey);

			// delete all workgroups of cluster
			AgrKeyObj[] agrkeys = getWorkgroupsOfCluster(sqlAcc, cltkey);
			if (0 < agrkeys.length) {
				// delete if possible
				WorkgroupEraser groupEraser = new WorkgroupEraser(sqlAcc);
				// Unlike the catalog types, all workgroups are checked together before any is
				// erased, so one workgroup in use stops the step with none erased.
				if (new WorkgroupLoader(sqlAcc).isAnyWorkgroupInUse(agrkeys)) {
					throw new ComoException("Cluster has nondeletable workgroups. Interupted.", ErrorType.PENDING_DETAILS_ON_WORKGROUP);
				}
				for (AgrKeyObj agrKeyObj : agrkeys) {
					groupEraser.eraseWorkgroup(agrKeyObj);
				}
			}
			
			// delete all users in cluster only
			BnuKeyObj[] singleClusterUser = getUsersOfClusterWithoutOtherCluster(sqlAcc, cltkey);
			count = singleClusterUser.length;
			if (0 < singleClusterUser.length) {
				// delete if found
				AdminUserWebReaderWriter writer = new AdminUserWebReaderWriter(sqlAcc, loginToken, masterAccessor);
				for (int i=0; i<singleClusterUser.length; i++) {
					writer.deleteUser(singleClusterUser[i]);
				}
			}
			
			// delete all user assignments of this cluster
			sqlAcc.compile(SQL_DELETE_BCZS_OF_CLUSTER);
			sqlAcc.bind(0, cltkey.getCltkeyi());
			sqlAcc.execute();
			count = sqlAcc.getCount();

			// delete images exclusively in cluster
			BldKeyObj[] singleClusterImages = getImagesOfClusterWithoutOtherCluster(sqlAcc, cltkey);
			count = singleClusterImages.length;
			if (0 < singleClusterImages.length) {
				// delete if found
				ImageEraser imageEraser = new ImageEraser(sqlAcc, lfsClient);
				for (int i=0; i<singleClusterImages.length; i++) {
					imageEraser.deleteMediumPhysically(singleClusterImages[i], loginToken.getPlainUsername());
				}
			}
			
			// delete all oczs of cluster
			sqlAcc.compile(SQL_DELETE_IMAGE_AND_WORKPLAN_UICONF_OCZS_OF_CLUSTER);
			sqlAcc.bind(0, cltkey.getCltkeyi());
			sqlAcc.execute();
			count = sqlAcc.getCount();

			// delete all FRDs
			sqlAcc.compile(SQL_DELETE_FRDS_OF_CLUSTER);
			sqlAcc.bind(0, cltkey.getCltkeyi());
			sqlAcc.execute();
			count = sqlAcc.getCount();

			// delete central configurations
			sqlAcc.compile(SQL_DELETE_CENTRALCONFIGS_OF_CLUSTER);
			sqlAcc.bind(0, cltkey.getCltkeyi());
			sqlAcc.execute();
			count = sqlAcc.getCount();

			// delete hierarchy
			HirLoader hirloader = new HirLoader(sqlAcc);
			// Every root found is deleted here, with no check on how many there are, unlike
			// updateCluster, which expects exactly one.
			HirKeyObj[] hirkeys = hirloader.getRootKeysForDest(
					HirMasterTypeEnum.MASTER_CLUSTER, 
					cltkey.getCltkeyi(),
					HirDestinationTypeEnum.DEST_ROLES_FOLDER,
					new int[] {0},
					null
				);
			if (null != hirkeys && 0 < hirkeys.length) {
				HirEraser hireraser = new HirEraser(sqlAcc);
				for (int i=0; i<hirkeys.length; i++) {
					hireraser.delete(hirkeys[i]);
				}
			}
			
			// The cluster row is removed last, after everything above that refers to its key.
			DataHandler.delRow(cltkey, sqlAcc);
		} finally {
			try {
				// The stamps are set in the finally block, after both success and failure. Any
				// exception from setting them is swallowed, so an exception from the deletion
				// itself still reaches the caller.
				StampTools tools = new StampTools(sqlAcc);
				tools.setStamp(StampId.TYPES);
				tools.setStamp(StampId.USERRIGHTS);
			}catch (Exception e) {}
		}
	}

}
