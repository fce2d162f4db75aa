/*
 * Builds a UserInfo describing what one user may see and edit, by running a chain of SQL queries
 * on one shared SQLAccess. load drives the chain: the user's catalog types narrow the user's
 * clusters, those clusters narrow the workgroups, and the workgroups seed an ObzDefsAnalyzer. Its
 * maySee and mayEdit checks then split article, image, element and property types into a visible
 * and a writable set. Hierarchical keys are pruned so a child survives in a set only while its
 * parent survives there too. Every query compiles, binds, executes and is fully fetched on sqlAcc
 * before the next one starts.
 */
package com.drasalor.lago.lfc.rights.internal;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserDataLoader {

	/**
	 * Standard constructor
	 *
	 * @param sqlAcc
	 *            SQLAccess instance for database access
	 */
	public UserDataLoader(final SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 *
	 * @param user
	 *            the user to get data about
	 * @return an UserInfo object with all the relevant data on rights
	 * @throws ComoException
	 */
	public UserInfo load(final BnuKeyObj user) throws ComoException {
		final BnuKeyObj bnukey = user;

		// Catalog types assigned directly to the user. They are copied into a set so the cluster
		// and property-type filters can test membership, and in those filters an empty set means
		// no restriction.
		final KtyKeyObj[] ktydef = getAssignedKtyKeys(bnukey);
		final Set<KtyKeyObj> assignedKtySet = new HashSet<>();
		{
			for (int i = 0; i < ktydef.length; i++) {
				assignedKtySet.add(ktydef[i]);
			}
		}
		final KatKeyObj[] katdef = getAssignedKatKeys(bnukey);
		// True as soon as any catalog has a Catalog-type obz row, whoever the user is.
		final boolean hasHiddenProjects = hasHiddenProjects();

		/*
		 * Abteilungen mit oder ohne Auftragsbezug laden
		 */
		final CltKeyObj[] cludef = getAssignedClusters(bnukey, assignedKtySet);
		final Set<CltKeyObj> assignedCluSet = new HashSet<>();
		{
			for (int i = 0; i < cludef.length; i++) {
				assignedCluSet.add(cludef[i]);
			}
		}
		/*
		 * Benuzergruppen mit oder ohne Auftragsbezug laden
		 */
		final AgrKeyObj[] agrdef = getWorkgroups(bnukey, assignedCluSet);

		/*
		 * Objektdefinitionen analysieren
		 */
		obzDefsAnalyzer = new ObzDefsAnalyzer(sqlAcc, bnukey, agrdef);
		// obzDefsAnalyzer, assigned on the line above, must exist before the getEditable calls
		// below, because they read it for maySee and mayEdit.
		final KvtKeyObj[] kvtdef = obzDefsAnalyzer.getAssignedKvtKeys();

		final DepKeyObj[] depdef = getEditableDepartments(obzDefsAnalyzer.getAssignedDepKeys());

		final AtyKeyObj[][] atydef = getEditableArticleTypes(bnukey);
		// Image types are narrowed through bkz links only when the user has at least one directly
		// assigned catalog type.
		final BtyKeyObj[][] btydef = getEditableImageTypes(bnukey, 0 < ktydef.length);
		final EtyKeyObj[][] etydef = getEditableElementTypes(bnukey);
		final FtyKeyObj[][] ftydef = getEditablePropertyTypes(bnukey, assignedKtySet);

		final BnuData userData = getUser(bnukey);
		// The user row is looked up only after all rights queries, and an unknown name fails this
		// check instead of producing a UserInfo.
		SafeGuard.notNull(userData, "User not found: " + bnukey.getBnunamc());
		// Each two-row array is split by index: row 0 goes in as the visible keys and row 1 as the
		// writable keys.
		final UserInfo data = new UserInfo(userData, ktydef, katdef, hasHiddenProjects, cludef, depdef, kvtdef,
				getAssignedRoles(bnukey), agrdef, atydef[0], btydef[0], etydef[0], ftydef[0], atydef[1], btydef[1],
				etydef[1], ftydef[1]);

		return data;
	}

	/**
	 * Extends the assigned departments with all their descendants. For example, with assigned {1}
	 * and child rows 3 (parent 2) and 2 (parent 1), the first pass adds 2 and the second adds 3.
	 * The third pass adds nothing, so the result is {1, 2, 3}.
	 */
	private DepKeyObj[] getEditableDepartments(final DepKeyObj[] assignedDepKeys) throws ComoException {
		final List<DepKeyObj> editableDepartmens = new ArrayList<>(Arrays.asList(assignedDepKeys));
		// Only departments with a parent are candidates, so a root department can enter the result
		// only through assignedDepKeys.
		final Query<DepData> query = new Query<>("SELECT %A FROM %T WHERE depdepkeyi <> 0", DepData.class, sqlAcc);
		final List<DepData> subDepartments = query.list();
		boolean found;

		// Each matched child leaves the candidate list, and the scan repeats until a pass finds
		// none. This finds descendants at any depth, whatever order the rows come in.
		do {
			found = false;
			final Iterator<DepData> it = subDepartments.iterator();

			while (it.hasNext()) {
				final DepData depData = it.next();
				if (editableDepartmens.contains(new DepKeyObj(depData.getDepdepkeyi()))) {
					// Keeps a department that was both assigned and reached as a child from
					// appearing twice.
					if (!editableDepartmens.contains(depData.createKeyObj())) {
						editableDepartmens.add(depData.createKeyObj());
					}
					it.remove();
					found = true;
				}
			}
		} while (found);

		return editableDepartmens.toArray(new DepKeyObj[0]);
	}

	/**
	 * Returns null when no bnu row has the user's name, and load rejects that case.
	 */
	private BnuData getUser(final BnuKeyObj bnukey) throws ComoException {
		final BnuData data = new BnuData();
		data.setBnunamc(bnukey.getBnunamc());
		if (DataHandler.selRow(data, sqlAcc)) {
			return data;
		}
		return null;
	}

	private RolData[] getAssignedRoles(final BnuKeyObj bnukey) throws ComoException {
		final Query<RolData> query = new Query<>("SELECT %A FROM rol, brz WHERE rolkeyi = brzrolkeyi AND brzbnunamc = :1",
				RolData.class, sqlAcc);
		query.bind(0, bnukey.getBnunamc());
		final List<RolData> roleList = query.list();
		return roleList.toArray(new RolData[roleList.size()]);
	}

	/**
	 * Catalog types the user holds through CatalogType obz rows; the user name is parameter :1.
	 */
	private static final String SQL_KTY_ASSIGNED = "SELECT /*+ INDEX(kty pk_kty) INDEX(obz obzbnunamc_fk) */ ktykeyi "
			+ "FROM kty JOIN obz ON obzobjkeyi = ktykeyi AND obztyps = " + ObjectUserAssignmentEnum.CatalogType.value
			+ "\n" + " WHERE obz.obzbnunamc = :1 ";
	/**
	 * Catalogs assigned through obz to any workgroup the user is in (via baz), plus every catalog
	 * with no Catalog-type obz row at all. A catalog with no assignment is therefore open to every
	 * user.
	 */
	private static final String SQL_KAT_ASSIGNED = "SELECT /*+ INDEX(kat pk_kat) */ katkeyi FROM kat  WHERE katkeyi IN ( "
			+ "SELECT obzobjkeyi FROM obz WHERE obztyps = " + ObjectUserAssignmentEnum.Catalog.value + "\n"
			+ " AND obzagrkeyi IN ( SELECT bazagrkeyi FROM baz WHERE bazbnunamc = :1 ) ) OR katkeyi NOT IN "
			+ "( SELECT obzobjkeyi FROM obz WHERE obztyps = " + ObjectUserAssignmentEnum.Catalog.value + " )";
	private static final String SQL_KAT_IN_OBZ = "SELECT COUNT( * ) AS count FROM obz WHERE obztyps = "
			+ ObjectUserAssignmentEnum.Catalog.value;
	/**
	 * The user's assigned catalog types, or all catalog types when the user has none. It carries
	 * two parameters, :1 and :2, both the user name, so every statement that embeds it binds the
	 * name twice.
	 */
	private final static String SQL_KTY_SUB = SQL_KTY_ASSIGNED + "\n" + "UNION\n" + "SELECT ktykeyi FROM kty\n"
			+ " WHERE NOT EXISTS (SELECT "
			+ "/*+ INDEX(kty pk_kty) INDEX(obz obzbnunamc_fk) */ 1 FROM obz WHERE obztyps = "
			+ ObjectUserAssignmentEnum.CatalogType.value + " AND obz.obzbnunamc = :2)";
	private static final String SQL_CLU = "SELECT %A FROM clt JOIN bcz ON bczcltkeyi = cltkeyi WHERE bczbnunamc = :1";
	private static final String SQL_AGR = "SELECT agrkeyi, agrcltkeyi FROM agr "
			+ "JOIN baz ON bazagrkeyi = agrkeyi  WHERE bazbnunamc = :1";
	private static final String SQL_ATY = "SELECT /*+ INDEX(aty aty_i2) */ atykeyi, atyatykeyi, atyktykeyi FROM aty"
			+ "\nWHERE atyktykeyi IN \n(" + SQL_KTY_SUB + "\n)";
	private static final String SQL_BTY = "SELECT btykeyi FROM bty";
	/**
	 * Image types linked through bkz to the user's assigned catalog types, plus image types that
	 * have no bkz link.
	 */
	private static final String SQL_BTY_BKZ = "SELECT bkzbtykeyi FROM bkz WHERE bkzktykeyi IN (" + SQL_KTY_ASSIGNED
			+ ") UNION SELECT btykeyi from bty where btykeyi not in " + "(SELECT DISTINCT bkzbtykeyi FROM bkz)";
	private static final String SQL_ETY = "SELECT /*+ INDEX(ety ety_i2) */ etykeyi, etyktykeyi FROM ety WHERE etyktykeyi IN \n("
			+ SQL_KTY_SUB + "\n)";
	/**
	 * Columns are property type, catalog type, folder and parent folder. The first branch gives
	 * property-type category folders under catalog types, with the property types in each folder,
	 * or null when a folder holds none. The second branch gives property types in no folder, with
	 * null folder columns. The outer filter keeps a catalog type that is null or in SQL_KTY_SUB.
	 */
	private static final String SQL_FTY = "SELECT ftykeyi, ktykeyi, hirkeyi, hirhirkeyi FROM \n(\n"
			+ "SELECT ftykeyi, hirmaskeyi AS ktykeyi, hirkeyi, hirhirkeyi FROM hir\n"
			+ " LEFT JOIN ohz ON ohzhirkeyi = hirkeyi AND ohztyps = "
			+ HirAssignmentTypeEnum.ASSIGNMENT_PROPTYPECATEG.value + "\n"
			+ " LEFT JOIN fty ON ftykeyi = ohzobjkeyi AND ftyktykeyi = hirmaskeyi "
			+ "\n WHERE hirdtys = " + HirDestinationTypeEnum.DEST_PROPTYPECATEGFOLDER.value
			+ " AND hirmtys = " + HirMasterTypeEnum.MASTER_CATTYPE.value
			+ " \n" + "UNION \n"
			+ "SELECT ftykeyi, ftyktykeyi AS ktykeyi, NULL AS hirkeyi, NULL AS hirhirkeyi FROM fty\n"
			+ " WHERE NOT ftykeyi IN (SELECT ohzobjkeyi FROM ohz WHERE ohztyps = "
			+ HirAssignmentTypeEnum.ASSIGNMENT_PROPTYPECATEG.value + ")\n) tempAlias \n"
			+ "WHERE ktykeyi IS NULL OR ktykeyi IN (" + SQL_KTY_SUB + ")";

	private KtyKeyObj[] getAssignedKtyKeys(final BnuKeyObj bnukey) throws ComoException {
		final Query<KtyKeyObj> query = new Query<>(SQL_KTY_ASSIGNED, KtyKeyObj.class, sqlAcc);
		query.bind(0, bnukey.getBnunamc());
		final List<KtyKeyObj> ktykeys = query.list();
		return ktykeys.toArray(new KtyKeyObj[ktykeys.size()]);
	}

	/**
	 * Runs directly on sqlAcc and ends the select afterwards. If no row is fetched, the result
	 * stays false.
	 */
	private boolean hasHiddenProjects() throws ComoException {
		boolean hasHiddenProjects = false;
		sqlAcc.compile(SQL_KAT_IN_OBZ);
		sqlAcc.execute();
		if (sqlAcc.fetch()) {
			hasHiddenProjects = 0 < sqlAcc.getLongValue(0);
		}
		sqlAcc.endSelect();
		return hasHiddenProjects;
	}

	private KatKeyObj[] getAssignedKatKeys(final BnuKeyObj bnukey) throws ComoException {
		final Query<KatKeyObj> query = new Query<>(SQL_KAT_ASSIGNED, KatKeyObj.class, sqlAcc);
		query.bind(0, bnukey.getBnunamc());
		final List<KatKeyObj> katkeys = query.list();
		return katkeys.toArray(new KatKeyObj[katkeys.size()]);
	}

    /**
     * Keeps a cluster only when its catalog type is one of the user's assigned catalog types. A
     * null or empty set keeps every cluster.
     */
    private CltKeyObj[] getAssignedClusters(final BnuKeyObj bnukey, final Set<KtyKeyObj> assignedKtykeys)
            throws ComoException {
		final Query<CltData> query = new Query<>(SQL_CLU, CltData.class, sqlAcc);
		query.bind(0, bnukey.getBnunamc());
		final List<CltData> cludatas = query.list();

		final List<CltKeyObj> clukeys = new ArrayList<>();
        for (int i = 0; i < cludatas.size(); i++) {
            final CltData cludata = cludatas.get(i);
            if (null == assignedKtykeys || assignedKtykeys.isEmpty()
                    || assignedKtykeys.contains(new KtyKeyObj(cludata.getCltktykeyi()))) {
                clukeys.add(cludata.createKeyObj());
			}
		}
		// When the user has clusters but the filter rejected all of them, the result is the single
		// key -42, not an empty array.
		if (!cludatas.isEmpty() && clukeys.isEmpty()) {
			clukeys.add(new CltKeyObj(-42));
		}
		return clukeys.toArray(new CltKeyObj[clukeys.size()]);
	}

    /**
     * Column 1 is the workgroup's cluster. A value above 0 keeps the workgroup only if that
     * cluster is in assignedClukeys, and a null set keeps all of them. A workgroup whose cluster
     * is 0 is always kept. For example, with set {-42}, a workgroup on cluster 7 is dropped and
     * one on cluster 0 stays.
     */
    private AgrKeyObj[] getWorkgroups(final BnuKeyObj bnukey, final Set<CltKeyObj> assignedClukeys)
            throws ComoException {
		final String SQL = DataHandler.parseSQL(new AgrKeyObj(), SQL_AGR, null, null, true);
		sqlAcc.compile(SQL);
		sqlAcc.bind(0, bnukey.getBnunamc());
		sqlAcc.execute();
		final List<AgrKeyObj> agrkeys = new ArrayList<>();
		while (sqlAcc.fetch()) {
			final AgrKeyObj agrkey = new AgrKeyObj(sqlAcc.getLongValue(0));
			if (0 < sqlAcc.getLongValue(1)) {
				final CltKeyObj clukey = new CltKeyObj(sqlAcc.getLongValue(1));
                if (null != assignedClukeys && !assignedClukeys.contains(clukey))
                    continue;
                agrkeys.add(agrkey);
            } else {
                agrkeys.add(agrkey);
            }
		}
		return agrkeys.toArray(new AgrKeyObj[agrkeys.size()]);
	}

	/**
	 * Set by each load call and read by the getEditable methods for their maySee and mayEdit
	 * checks.
	 */
	private ObzDefsAnalyzer obzDefsAnalyzer;

	/**
	 * The name is bound twice because SQL_ATY embeds SQL_KTY_SUB. Each fetched article type goes
	 * into the visible and/or writable collection, and each collection is then pruned of types
	 * whose parent is missing from it. A parent outside the query's result counts as missing.
	 */
	private AtyKeyObj[][] getEditableArticleTypes(final BnuKeyObj bnukey) throws ComoException {
		final String SQL = DataHandler.parseSQL(new AtyKeyObj(), SQL_ATY, null, null, true);
		sqlAcc.compile(SQL);
		sqlAcc.bind(0, bnukey.getBnunamc());
		sqlAcc.bind(1, bnukey.getBnunamc());
		sqlAcc.execute();
		final List<AtyKeyObj> atydataListV = new ArrayList<>();
		final List<AtyKeyObj> atydataListW = new ArrayList<>();
		final Set<AtyKeyObj> atykeysVisible = new HashSet<>();
		final Set<AtyKeyObj> atykeysWritable = new HashSet<>();
		final Map<AtyKeyObj, AtyKeyObj> parentLookup = new HashMap<>();

		while (sqlAcc.fetch()) {
			final AtyKeyObj atykey = new AtyKeyObj(sqlAcc.getLongValue(0));
			AtyKeyObj parentkey;
			// A parent is recorded only when its key is positive, so a 0 parent marks a top-level
			// type that is never pruned.
			if (0 < sqlAcc.getLongValue(1)) {
				parentkey = new AtyKeyObj(sqlAcc.getLongValue(1));
				parentLookup.put(atykey, parentkey);
			} else {
				parentkey = null;
			}
			if (obzDefsAnalyzer.maySee(atykey)) {
				atykeysVisible.add(atykey);
				atydataListV.add(atykey);
			}
			if (obzDefsAnalyzer.mayEdit(atykey)) {
				atykeysWritable.add(atykey);
				atydataListW.add(atykey);
			}
		}

		boolean needs_repeat;
		// Repeats until a pass removes nothing, so removals cascade down parent chains. For
		// example, with 3 under 2 under 1 and 1 not visible, 2 is removed. Then 3 is removed, in
		// the same pass if it comes later in the list, otherwise in the next pass.
		do {
			needs_repeat = false;
			for (int i = 0; i < atydataListV.size(); i++) {
				final AtyKeyObj atykey = atydataListV.get(i);
				final AtyKeyObj parentkey = parentLookup.get(atykey);
				if (null != parentkey && 0 < parentkey.getAtykeyi()) {
					if (!atykeysVisible.contains(parentkey)) {
						atydataListV.remove(i);
						atykeysVisible.remove(atykey);
						// Keeps the index on the element that shifted into the removed slot.
						--i;
						needs_repeat = true;
					}
				}
			}
		} while (needs_repeat);

		// The writable set is pruned on its own, so a type can stay visible and lose write access,
		// or the reverse.
		do {
			needs_repeat = false;
			for (int i = 0; i < atydataListW.size(); i++) {
				final AtyKeyObj atykey = atydataListW.get(i);
				final AtyKeyObj parentkey = parentLookup.get(atykey);
				if (null != parentkey && 0 < parentkey.getAtykeyi()) {
					if (!atykeysWritable.contains(parentkey)) {
						atydataListW.remove(i);
						atykeysWritable.remove(atykey);
						--i;
						needs_repeat = true;
					}
				}
			}
		} while (needs_repeat);

		final AtyKeyObj[][] result = new AtyKeyObj[2][];
		// Built from the sets, not the lists, so duplicate keys in the rows collapse to one entry.
		result[0] = atykeysVisible.toArray(new AtyKeyObj[atykeysVisible.size()]);
		result[1] = atykeysWritable.toArray(new AtyKeyObj[atykeysWritable.size()]);
		return result;
	}

	/**
	 * Image types are flat, so they are only filtered by the analyzer and never pruned by parent.
	 */
	private BtyKeyObj[][] getEditableImageTypes(final BnuKeyObj bnukey, final boolean ktylimited)
			throws ComoException {
		final List<BtyKeyObj> btyListV = new ArrayList<>();
		final List<BtyKeyObj> btyListW = new ArrayList<>();
		final List<BtyKeyObj> editableImageTypes = getImageTypes(bnukey, ktylimited);
		for (final BtyKeyObj btyKey: editableImageTypes) {
			if (obzDefsAnalyzer.maySee(btyKey)) {
				btyListV.add(btyKey);
			}
			if (obzDefsAnalyzer.mayEdit(btyKey)) {
				btyListW.add(btyKey);
			}
		}
		final BtyKeyObj[][] result = new BtyKeyObj[2][];
		result[0] = btyListV.toArray(new BtyKeyObj[btyListV.size()]);
		result[1] = btyListW.toArray(new BtyKeyObj[btyListW.size()]);
		return result;
	}

	private List<BtyKeyObj> getImageTypes(final BnuKeyObj bnuKey, final boolean ktylimited) throws ComoException {
		final List<BtyKeyObj> imageTypes = new ArrayList<>();
		// The bkz query is used only when the user has assigned catalog types; otherwise every
		// image type is checked.
		final String sqlStatement = ktylimited ? SQL_BTY_BKZ : SQL_BTY;
		final String SQL = DataHandler.parseSQL(new BtyKeyObj(), sqlStatement, null, null, true);
		sqlAcc.compile(SQL);
		// Only the bkz query has a parameter.
		if (ktylimited) {
			sqlAcc.bind(0, bnuKey.getBnunamc());
		}
		sqlAcc.execute();

		while (sqlAcc.fetch()) {
			final BtyKeyObj btykey = new BtyKeyObj(sqlAcc.getLongValue(0));
			imageTypes.add(btykey);
		}
		return imageTypes;
	}

	/**
	 * The name is bound twice because SQL_ETY embeds SQL_KTY_SUB. Element types have no parent
	 * pruning, so only the analyzer decides membership beyond type 0.
	 */
	private EtyKeyObj[][] getEditableElementTypes(final BnuKeyObj bnukey) throws ComoException {
		final String SQL = DataHandler.parseSQL(new EtyKeyObj(), SQL_ETY, null, null, true);
		sqlAcc.compile(SQL);
		sqlAcc.bind(0, bnukey.getBnunamc());
		sqlAcc.bind(1, bnukey.getBnunamc());
		sqlAcc.execute();
		final List<EtyKeyObj> etyListV = new ArrayList<>();
		final List<EtyKeyObj> etyListW = new ArrayList<>();
		EtyKeyObj etykey;
		etykey = new EtyKeyObj(0); // element type 0 is always visible and writable
		etyListV.add(etykey);
		etyListW.add(etykey);
		while (sqlAcc.fetch()) {
			etykey = new EtyKeyObj(sqlAcc.getLongValue(0));
			if (obzDefsAnalyzer.maySee(etykey)) {
				etyListV.add(etykey);
			}
			if (obzDefsAnalyzer.mayEdit(etykey)) {
				etyListW.add(etykey);
			}
		}
		final EtyKeyObj[][] result = new EtyKeyObj[2][];
		result[0] = etyListV.toArray(new EtyKeyObj[etyListV.size()]);
		result[1] = etyListW.toArray(new EtyKeyObj[etyListW.size()]);
		return result;
	}

	/**
	 * Both binds go to SQL_KTY_SUB inside SQL_FTY. Property types enter both lists straight from
	 * the rows, and they drop out only when their category folder fails the folder pruning.
	 */
	private FtyKeyObj[][] getEditablePropertyTypes(final BnuKeyObj bnukey, final Set<KtyKeyObj> assignedKtykeys)
			throws ComoException {
		sqlAcc.compile(SQL_FTY);
		sqlAcc.bind(0, bnukey.getBnunamc());
		sqlAcc.bind(1, bnukey.getBnunamc());
		sqlAcc.execute();
		final List<HirKeyObj> hirListVisible = new ArrayList<>();
		final Set<HirKeyObj> hirsVisible = new HashSet<>();
		final List<HirKeyObj> hirListWritable = new ArrayList<>();
		final Set<HirKeyObj> hirsWritable = new HashSet<>();
		final Map<HirKeyObj, HirKeyObj> parentLookup = new HashMap<>();
		final List<FtyKeyObj> ftyListVisible = new ArrayList<>();
		final List<FtyKeyObj> ftyListWritable = new ArrayList<>();
		final Map<FtyKeyObj, HirKeyObj> categoryLookup = new HashMap<>();
		while (sqlAcc.fetch()) {
			final KtyKeyObj ktykey = new KtyKeyObj(sqlAcc.getLongValue(1));

			// If catalog types are assigned and this one is not among them, ignore the object

            if (null != assignedKtykeys && !assignedKtykeys.isEmpty() && !assignedKtykeys.contains(ktykey)) {
				continue;
			}

			final FtyKeyObj ftykey;
			// A null property type means a folder with no property types; the row still adds its
			// folder to the folder checks.
			if (sqlAcc.isNull(0)) {
				ftykey = null;
			} else {
				ftykey = new FtyKeyObj(sqlAcc.getLongValue(0));
				ftyListVisible.add(ftykey);
				ftyListWritable.add(ftykey);
			}

			final HirKeyObj hirkey;
			if (sqlAcc.isNull(2)) {
				hirkey = null;
			} else {
				hirkey = new HirKeyObj(sqlAcc.getLongValue(2), 0);

				final HirKeyObj hirhirkey = new HirKeyObj(sqlAcc.getLongValue(3), 0);
				// Only a positive parent folder is recorded, so top-level folders are never
				// pruned.
				if (0 < hirhirkey.getHirkeyi()) {
					parentLookup.put(hirkey, hirhirkey);
				}
				if (obzDefsAnalyzer.maySee(hirkey)) {
					hirListVisible.add(hirkey);
					hirsVisible.add(hirkey);
				}
				if (obzDefsAnalyzer.mayEdit(hirkey)) {
					hirListWritable.add(hirkey);
					hirsWritable.add(hirkey);
				}
			}

			if (null != ftykey && null != hirkey) {
				categoryLookup.put(ftykey, hirkey);
			}
		}

		// Folders are pruned like article types: a folder stays writable only while its parent
		// folder does, and the pass repeats until nothing more is removed.
		boolean needs_repeat;
		do {
			needs_repeat = false;
			for (int i = 0; i < hirListWritable.size(); i++) {
				final HirKeyObj hirkey = hirListWritable.get(i);
				final HirKeyObj hirhirkey = parentLookup.get(hirkey);
				if (null != hirhirkey && 0 < hirhirkey.getHirkeyi()) {
					if (!hirsWritable.contains(hirhirkey)) {
						hirListWritable.remove(i);
						hirsWritable.remove(hirkey);
						--i;
						needs_repeat = true;
					}
				}
			}
		} while (needs_repeat);

		// Same cascade for visibility, independent of the writable result.
		do {
			needs_repeat = false;
			for (int i = 0; i < hirListVisible.size(); i++) {
				final HirKeyObj hirkey = hirListVisible.get(i);
				final HirKeyObj hirhirkey = parentLookup.get(hirkey);
				if (null != hirhirkey && 0 < hirhirkey.getHirkeyi() && !hirsVisible.contains(hirhirkey)) {
					hirListVisible.remove(i);
					hirsVisible.remove(hirkey);
					--i;
					needs_repeat = true;
				}
			}
		} while (needs_repeat);

		// A property type leaves the writable list when its folder is not writable. A property
		// type in no folder has no categoryLookup entry and stays.
		for (int i = 0; i < ftyListWritable.size(); i++) {
			final FtyKeyObj ftykey = ftyListWritable.get(i);
			final HirKeyObj hirkey = categoryLookup.get(ftykey);
			if (null != hirkey && !hirsWritable.contains(hirkey)) {
				ftyListWritable.remove(i);
				hirsWritable.remove(hirkey);
				--i;
				needs_repeat = true;
			}
		}

		// Same rule for visibility: a property type is hidden when its folder was pruned from the
		// visible set.
		for (int i = 0; i < ftyListVisible.size(); i++) {
			final FtyKeyObj ftykey = ftyListVisible.get(i);
			final HirKeyObj hirkey = categoryLookup.get(ftykey);
			if (null != hirkey && !hirsVisible.contains(hirkey)) {
				ftyListVisible.remove(i);
				hirsVisible.remove(hirkey);
				--i;
				needs_repeat = true;
			}
		}

		final FtyKeyObj[][] result = new FtyKeyObj[2][];
		result[0] = ftyListVisible.toArray(new FtyKeyObj[ftyListVisible.size()]);
		result[1] = ftyListWritable.toArray(new FtyKeyObj[ftyListWritable.size()]);
		return result;
	}

	/**
	 * The one connection for all queries, so its statements run strictly one after another.
	 */
	private SQLAccess sqlAcc;
}
