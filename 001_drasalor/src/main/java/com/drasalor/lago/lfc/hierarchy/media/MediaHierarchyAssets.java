/*
 * Static helpers that move hierarchy nodes (HirData) and their object assignments (OhzData)
 * between the persistence layer and the service transfer objects HierarchyTO and
 * HierarchyAssignmentTO. Assignment changes go through the Ohz creator, remover and arranger
 * classes, and the created or renumbered rows are then read back to build the result. Node reads
 * start either at the roots of a master and destination or at a parent's children, and can recurse
 * into a flat list. Every node conversion passes through fillHierarchyTOs, which resolves variant
 * names through static maps shared by all calls and threads. getHierarchyAssignments queries the
 * database directly with two SQL templates.
 */
package com.drasalor.lago.lfc.hierarchy.media;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.hierarchy.HierarchyTool;
import com.drasalor.lago.lfc.hierarchy.HirEraser;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.hierarchy.HirUpdater;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzArranger;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzCreator;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzLoader;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzRemover;
import com.drasalor.lago.lfc.hierarchy.media.comparators.OhzComparator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.lfc.mediausage.MediaUsageTools;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.webservices.common.transfers.objects.HierarchyAssignmentTO;
import com.drasalor.webservices.common.transfers.objects.HierarchyTO;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaHierarchyAssets {

    /**
     * Token in sqlSelectHirWithinVariants that getHierarchyAssignments replaces with an IN-list of
     * variant keys.
     */
    private static final String sqlVariantsPlacehoder = "$VARIANTS$";

    /**
     * Joins each assignment to its node on both key and variant, so an assignment only matches the
     * node record in its own variant. It binds :1 destination type, :2 master key and :3 master
     * type, and leaves %A for DataHandler.parseSQL with an OhzData template.
     */
    private final static String sqlSelectHirWithinVariants = "SELECT %A FROM ohz, hir " +
                "WHERE ohzhirkeyi = hirkeyi AND ohzvarkeyi = hirvarkeyi AND hirdtys = :1 " +
                "AND hirmaskeyi = :2 AND hirmtys = :3 AND hirvarkeyi IN " + sqlVariantsPlacehoder;

/**
 * Same join and binds with no variant filter; the trailing space lets callers append further
 * conditions directly.
 */
private final static String sqlSelectHirNoVariants = "SELECT %A FROM ohz, hir " +
                "WHERE ohzhirkeyi = hirkeyi AND ohzvarkeyi = hirvarkeyi AND hirdtys = :1 " +
                "AND hirmaskeyi = :2 AND hirmtys = :3 ";

/**
 * Variant-name caches keyed by the node's variant key: one for catalog hierarchies, one for all
 * other master types. Entries are only ever added, so later calls reuse them.
 */
private static Map<Integer, String> map_var_varName = new HashMap<Integer, String>();
private static Map<Integer, String> map_kav_varName = new HashMap<Integer, String>();

/**
 * Record caches used while resolving variant names. A null load result is stored as well, and
 * HashMap.get returns null for it, so a missing record is looked up again on every use.
 */
private static Map<KvtKeyObj, KvtData> map_kvtKey_kvtData = new HashMap<KvtKeyObj, KvtData>();
private static Map<KavKeyObj, KavData> map_kavKey_kavData = new HashMap<KavKeyObj, KavData>();

	/**
	 * Builds the assignment from the raw ints and lets OhzCreator insert it; the
	 * detectPositionNumber flag is passed through to addOhz. It then reloads the stored row, so
	 * the returned TO shows the persisted values, and returns null if that reload finds nothing.
	 */
	public static HierarchyAssignmentTO addHierarchyAssignment(SQLAccess sqlAcc,
																int ohzHirkeyi,
																	int ohzVarkeyi,
																	int ohzObjkeyi,
																	int ohzTyps, 
																	int ohzNums,
																	int ohzAfgs,
																	boolean detectPositionNumber) throws ComoException {
		OhzData created = null;
		DataSetLoader loader = new DataSetLoader(sqlAcc);
		OhzCreator ohzCreator = new OhzCreator(sqlAcc);
		OhzData add = new OhzData();
		add.setOhzhirkeyi(ohzHirkeyi);
		add.setOhzvarkeyi(ohzVarkeyi);
		add.setOhzobjkeyi(ohzObjkeyi);
		// The three int arguments are narrowed to short, so values outside -32768..32767 wrap; for
		// example 40000 becomes -25536.
		add.setOhztyps((short)ohzTyps);
		add.setOhznums((short)ohzNums);
		add.setOhzafgs((short)ohzAfgs);
		OhzKeyObj createdKey = ohzCreator.addOhz(add, detectPositionNumber);
		created = (OhzData)loader.load(createdKey);
		return created != null ? fillHirAssignmentTO(created) : null;
	}

	/**
	 * The given key is returned unchanged, so callers can echo back what they asked to delete.
	 */
	public static OhzKeyObj deleteHierarchyAssignment(SQLAccess sqlAcc, OhzKeyObj ohzKey) throws ComoException {
		OhzRemover remover = new OhzRemover(sqlAcc);
		remover.delete(ohzKey);
		return ohzKey;
	}

	/**
	 * Copies the six key and attribute fields one-to-one; ohzData must not be null.
	 */
	public static HierarchyAssignmentTO fillHirAssignmentTO(OhzData ohzData) {
		HierarchyAssignmentTO ohzTO = new HierarchyAssignmentTO();
		ohzTO.setHirKey(ohzData.getOhzhirkeyi());
		ohzTO.setVarKey(ohzData.getOhzvarkeyi());
		ohzTO.setObjKey(ohzData.getOhzobjkeyi());
		ohzTO.setOhzTyps(ohzData.getOhztyps());
		ohzTO.setOhzNums(ohzData.getOhznums());
		ohzTO.setOhzAfgs(ohzData.getOhzafgs());
		return ohzTO;
	}

	/**
	 * Only the node record with variant key 0 is loaded and re-parented, so the node must exist in
	 * variant 0 or setHirhirkeyi fails on a null result.
	 */
	public static void moveHierarchyNode(SQLAccess sqlAccess, int childNodeKey,	int newParentKey) throws ComoException{
		HirUpdater hirUpdater = new HirUpdater(sqlAccess);
		DataSetLoader dao = new DataSetLoader(sqlAccess);
		HirData hirData = (HirData)dao.load(new HirKeyObj(childNodeKey, 0));
		hirData.setHirhirkeyi(newParentKey);
		hirUpdater.updateHirs(new HirData[]{hirData});
	}

	/**
	 * Delete an image logically.
	 * 
	 * @param sqlAccess
	 * @param imageKey
	 * @return
	 * @throws ComoException
	 */
	public static boolean deleteImageLogically(SQLAccess sqlAccess, BldKeyObj imageKey) throws ComoException{
		return MediaTools.deleteImageLogically(sqlAccess, imageKey);
	}
	
	/**
	 * Check for a list of media keys, if deletion (only logical) is allowed.
	 * 
	 * @param sqlAccess
	 * @param mediaKeys
	 * @return Map with the delete allowed result for every key
	 * @throws ComoException
	 */
	public static Map<BldKeyObj, Boolean> mayDeleteAssetLogical(IMasterDataAccessor masterDataAccessor, SQLAccess sqlAccess, List<BldKeyObj> mediaKeys) throws ComoException {
		// A key is deletable when it is unused, or when the central configuration allows deleting
		// used images; that flag defaults to true if unset.
		Map<BldKeyObj, Boolean> ret = new HashMap<BldKeyObj, Boolean>();
		MediaUsageTools mut = new MediaUsageTools(sqlAccess);
		
		IAccessor gccAccessor = masterDataAccessor.getGlobalCentralConfigAccessor();
		boolean delUsed = gccAccessor.getBooleanValue("LAGO", "Assets", "DeleteUsedImage", true);
		
		for (BldKeyObj bldKeyObj : mediaKeys) {
			int usageCount = mut.getUsageCount(bldKeyObj);
			// Example: usageCount 3 with the flag false gives false, and usageCount 0 gives true
			// whatever the flag says. Duplicate keys in mediaKeys collapse into one map entry.
			ret.put(bldKeyObj, usageCount <= 0 || delUsed);
		}
		
		return ret;
	}

	public static HierarchyTO []getHierarchy(SQLAccess sqlAcc,
			int masterKey, 
			int masterType, 
			int parentHir, 
			String hierarchyName,
			int destinationType, 
			int [] varKeys, 
			int [] fillFieldsIdxs,
			String user,
			boolean loadCompleteHierarchy,
			Locale locale)
			throws ComoException {
		
		// Master and destination types arrive as ints and are mapped to enums before loading.
		HierarchyTO [] hirTOs = new HierarchyTO[0];
		
		HirLoader hirLoader = new HirLoader(sqlAcc);
		HirMasterTypeEnum masterTypeEnum = HirMasterTypeEnum.getEnum((short)masterType);
		HirDestinationTypeEnum destTypeEnum = HirDestinationTypeEnum.getEnum((short)destinationType);
		
		// With no sort items the loader's order is kept; the final order comes from the sort
		// below.
		SortItemData [] sortItems = new SortItemData[0]; // no sorting items
		
		DataSetLoader loader = new DataSetLoader(sqlAcc);
		
		List<HirData> hirDataList = loadHierarchy(user,
				parentHir,
				masterKey,
				masterTypeEnum,
				destTypeEnum,
				hierarchyName,
				varKeys,
				sortItems,
				loadCompleteHierarchy,
				hirLoader, loader);
		
		// The whole flattened list is sorted with a locale-aware comparator built from a HirData
		// template and index 3. With loadCompleteHierarchy the depth-first load order is therefore
		// lost, and callers must rebuild the tree from each TO's parent key.
		Comparator<HirData> comparator = DataSetComparator.createComparator(locale, new HirData(), 3);
		HirData [] retval = hirDataList.toArray(new HirData[hirDataList.size()]);
		Arrays.sort(retval, comparator);
		hirTOs = fillHierarchyTOs(retval, loader);
		
		return hirTOs;
	}

	/**
	 * Loads all requested nodes with one loadAll call and converts them in the order the loader
	 * returns.
	 */
	public static HierarchyTO[] getHierarchies(SQLAccess sqlAcc,
			HirKeyObj [] hirKeys) throws ComoException {
		
		HierarchyTO [] hirTOs = new HierarchyTO[0];
		
		DataSetLoader loader = new DataSetLoader(sqlAcc);
		HirData [] hirData = loader.loadAll(hirKeys, HirData.class);
		
		hirTOs = fillHierarchyTOs(hirData, loader);
		
		return hirTOs;
	}
	
	/**
	 * Loads the hierarchical branch from a given parent node, recursively if loadCompleteHierarchy is set. 
	 * 
	 * @param user
	 * @param parentKey
	 * @param masterKey
	 * @param masterTypeEnum
	 * @param destTypeEnum
	 * @param hierarchyName
	 * @param varKeys
	 * @param sortItems
	 * @param loadCompleteHierarchy
	 * @param hirLoader
	 * @param loader
	 * @return
	 * @throws ComoException
	 */
	private static List<HirData> loadHierarchy(String user,
			int parentKey,
			int masterKey,
			HirMasterTypeEnum masterTypeEnum,
			HirDestinationTypeEnum destTypeEnum,
			String hierarchyName,
			int[] varKeys,
			SortItemData[] sortItems,
			boolean loadCompleteHierarchy,
			HirLoader hirLoader,
			DataSetLoader loader) throws ComoException 
	{
		// A parentKey of 0 means root nodes of the master and destination. Otherwise the branch
		// starts at the parent's children.
		List<HirData> hirData = new ArrayList<HirData>();
		HirKeyObj[] hirKeys = new HirKeyObj[0];
		
		if (parentKey == 0) {
			// Without a user the root lookup uses the overload that takes no user or
			// hierarchyName, so hierarchyName is ignored in that case.
			if (StringTools.isEmpty(user)) {
				hirKeys = hirLoader.getRootKeysForDest(masterTypeEnum, masterKey, destTypeEnum, varKeys, sortItems);
			} else {
				hirKeys = hirLoader.getRootKeysForDest(user, hierarchyName, masterTypeEnum, masterKey, destTypeEnum, varKeys, sortItems);
			}
		} else {
			if ( StringTools.isEmpty(user)) {
				 hirKeys = hirLoader.getChildrenKeys(null, parentKey, varKeys, sortItems);
			} else {
				hirKeys = hirLoader.getChildrenKeys(user, parentKey, varKeys, sortItems);
			}
		}
		
		// A null or empty key array ends this branch and returns an empty list; this is also what
		// stops the recursion at leaf nodes.
		if (hirKeys != null && hirKeys.length > 0) {
			HirData[] newHiers = loader.loadAll(hirKeys, HirData.class);
			// Each whole level is added before any descendants. For roots A and B with children A1
			// and B1, the list is A, B, then A's subtree, then B's subtree, giving A, B, A1, B1.
			hirData.addAll(Arrays.asList(newHiers));
			
			if (loadCompleteHierarchy) {
				// children are loaded only in the variant of their parent
				for (HirData newParent : newHiers) {
					// The recursive call narrows varKeys to the single variant of newParent, so a
					// child in another variant is never reached through this parent.
					List<HirData> children = loadHierarchy(user,
												newParent.getHirkeyi(),
												masterKey,
												masterTypeEnum,
												destTypeEnum,
												hierarchyName,
												new int[] {newParent.getHirvarkeyi()},
												sortItems,
												loadCompleteHierarchy,
												hirLoader,
												loader);
					hirData.addAll(children);
				}
			}
		}

		return hirData;
	}

	public static HierarchyTO[] saveHierarchies(SQLAccess sqlAcc,
			List<HierarchyTO> hierarchies) throws ComoException {
		
		HierarchyTO[] savedHierarchies = new HierarchyTO[0];
		
	    // HierarchyTool persists the TOs and reports the keys of the nodes it changed.
	    HierarchyTool tool = new HierarchyTool(sqlAcc);
	    List<HirKeyObj> changedHierarchies = tool.saveHierarchies(hierarchies);
	    
	    int [] hirkeyis = new int[changedHierarchies.size()];
        int [] hirvarkeyis = new int[hirkeyis.length];
        
        for (int i=0; i < changedHierarchies.size(); i++) {
        	hirkeyis[i] = changedHierarchies.get(i).getHirkeyi();
        	hirvarkeyis[i] = changedHierarchies.get(i).getHirvarkeyi();
        }
		
		// Reloading the changed keys returns the stored state, including keys assigned during the
		// save, in the order of changedHierarchies.
		savedHierarchies = getHierarchies(sqlAcc, 
				changedHierarchies.toArray(new HirKeyObj[changedHierarchies.size()]));

		return savedHierarchies;
	}

	public static HirKeyObj[] deleteHierarchy(SQLAccess sqlAcc, int hirKey) throws ComoException {

		HirKeyObj[] deleted = new HirKeyObj[0];
		
		HirEraser eraser = new HirEraser(sqlAcc);
		// Removes the node in every variant and returns the keys of all records deleted.
		deleted = eraser.deleteInAllVariants(hirKey);
		
		return deleted;
	}

	public static void deleteAllHierarchyAssignmentForObject(SQLAccess sqlAcc,
																int ohzObjkey,
																int ohzTyps) throws ComoException {
		// Removes every assignment of the object that has the given assignment type, across all
		// hierarchies.
		OhzRemover remover = new OhzRemover(sqlAcc);
		remover.deleteAllForObject(ohzObjkey, HirAssignmentTypeEnum.getEnum((short)ohzTyps));
	}

	public static HierarchyAssignmentTO setHierarchyAssignments(SQLAccess sqlAcc,
																	int ohzHirkeyi,
																		PairIntArrayTO objKeys,
																	int ohzTyps, 
																	int[] ohzNums,
																	int ohzAfgs,
																	boolean detectPositionNumber) throws ComoException {
		// Replaces all of the hierarchy's assignments: objKeys.getValues() holds object keys,
		// getValues2() holds the matching variant keys, and ohzNums[i] holds each position. All
		// three arrays must be at least as long as getValues().
		OhzData created = null;
		
		DataSetLoader loader = new DataSetLoader(sqlAcc);

		// reset all assignments as we will set them anew
		OhzRemover ohzRemover = new OhzRemover(sqlAcc);
		// The deletion runs before any insert, so an empty objKeys leaves the hierarchy with no
		// assignments and the method returns null.
		ohzRemover.deleteAllOfHierarchyInAllVariants(ohzHirkeyi);
		
		OhzCreator ohzCreator = new OhzCreator(sqlAcc);

		for (int i = 0; i < objKeys.getValues().length; i++) {
			OhzData add = new OhzData();
			add.setOhzhirkeyi(ohzHirkeyi);
			add.setOhzvarkeyi(objKeys.getValues2()[i]);
			add.setOhzobjkeyi(objKeys.getValues()[i]);
			add.setOhztyps((short)ohzTyps);
			add.setOhznums((short)ohzNums[i]);
			add.setOhzafgs((short)ohzAfgs);
			OhzKeyObj createdKey = ohzCreator.addOhz(add, detectPositionNumber);
			// Each new row is reloaded, but only the last one survives in created and is returned.
			created = (OhzData)loader.load(createdKey);
		}

		return created != null ? fillHirAssignmentTO(created) : null;
	}

	/**
	 * Returns the direct children of one parent in one variant, not recursive and unsorted.
	 */
	public static HierarchyTO[] getChildren(SQLAccess sqlAcc, int parentKey, int variantKey, String user) throws ComoException {

		HierarchyTO [] hirTOs = new HierarchyTO[0];
		
		HirLoader hirLoader = new HirLoader(sqlAcc);
		SortItemData [] sortItems = new SortItemData[0]; // no sorting items
		
		HirKeyObj [] hirKeys;
		// A null or empty user is passed on as null, matching the no-user lookup in loadHierarchy.
		if (user == null || user.isEmpty()) {
			hirKeys = hirLoader.getChildrenKeys(null, parentKey, new int[]{variantKey}, sortItems);
		} else {
			hirKeys = hirLoader.getChildrenKeys(user, parentKey, new int[]{variantKey}, sortItems);
		}
		
		if (hirKeys != null && hirKeys.length > 0) {
			DataSetLoader loader = new DataSetLoader(sqlAcc);
			HirData [] hirData = loader.loadAll(hirKeys, HirData.class);
			hirTOs = fillHierarchyTOs(hirData, loader);
		}

		return hirTOs;
	}

	/**
	 * Copies node fields into TOs and adds a variant name resolved through the static caches, so a
	 * repeated variant key costs no further loads.
	 */
	private static HierarchyTO[] fillHierarchyTOs(HirData[] hirData, DataSetLoader loader)
			throws ComoException {
		HierarchyTO [] hirTOs = new HierarchyTO[hirData.length];
		
		for (int i = 0; i < hirTOs.length; i++) {
			HirData h = hirData[i];
			
			HierarchyTO hirTO = new HierarchyTO();
			hirTO.setHirKey(h.getHirkeyi());
			hirTO.setVarKey(h.getHirvarkeyi());
			hirTO.setMasterKey(h.getHirmaskeyi());
			hirTO.setMasterType(h.getHirmtys());
			hirTO.setDestinationType(h.getHirdtys());
			hirTO.setParentKey(h.getHirhirkeyi());
			hirTO.setName(h.getHirbezc());
			
			// Names are cached per variant key, with a separate cache for catalog hierarchies.
			Map<Integer, String> nameCache = h.getHirmtys() == HirMasterTypeEnum.MASTER_CATALOG.value ? map_kav_varName : map_var_varName;
			// For catalog nodes the variant key is a kav key whose kav record points to the kvt
			// record holding the name. For other nodes the variant key is the kvt key itself.
			// Example: catalog varkey 7 leads to kav 7, whose kvt key 12 gives kvt 12's bezc.
			String varName = nameCache.get(h.getHirvarkeyi());
			if (varName == null) {
				// If no name can be resolved, the TO gets an empty name rather than null.
				varName = "";
				if (h.getHirmtys() == HirMasterTypeEnum.MASTER_CATALOG.value) {
					
					KavKeyObj kav = new KavKeyObj(h.getHirvarkeyi());
					KavData kavData = map_kavKey_kavData.get(kav);
					if (kavData == null) {
						kavData = (KavData)loader.load(kav);
						map_kavKey_kavData.put(kav, kavData);
					}
					
					if (kavData != null) {
						KvtKeyObj kvtKey = new KvtKeyObj( kavData.getKavkvtkeyi());
						KvtData kvt = map_kvtKey_kvtData.get(kvtKey);
						if (kvt == null) {
							kvt = (KvtData)loader.load(kvtKey);
							map_kvtKey_kvtData.put(kvtKey, kvt);
						}
						if (kvt != null) {
							varName = kvt.getKvtbezc();
						}
						// The catalog name is cached only when the kav record exists, so a missing
						// kav is retried on the next call.
						map_kav_varName.put(h.getHirvarkeyi(), varName);
					}
					
				} else {
					KvtKeyObj kvtKey = new KvtKeyObj( h.getHirvarkeyi());
					KvtData kvt = map_kvtKey_kvtData.get(kvtKey);
					if (kvt == null) {
						kvt = (KvtData)loader.load(kvtKey);
						map_kvtKey_kvtData.put(kvtKey, kvt);
					}
					if (kvt != null) {
						varName = kvt.getKvtbezc();
					}
					// Non-catalog names are always cached, including an empty name when the kvt
					// record is missing.
					map_var_varName.put(h.getHirvarkeyi(), varName);
				}
			}
			hirTO.setVariantName(varName);
			hirTOs[i] = hirTO;
		}
		return hirTOs;
	}
	
	/**
	 * Gets all HierarchyAssignmentTOs that match with the given parameters.
	 * May be filtered for a specific HierarchyKey.
	 * 
	 * @param sqlAcc
	 * @param masterKey
	 * @param masterType
	 * @param destType
	 * @param hirKey
	 * @param varKeys
	 * @return
	 */
	public static List<HierarchyAssignmentTO> getHierarchyAssignments(SQLAccess sqlAcc,
																		int masterKey,
																	int masterType,
																	int destType,
																	int hirKey,
																	int[] varKeys) throws ComoException {
		// A hirKey of 0 means no node filter; otherwise clause :4 is appended and bound.
		List<HierarchyAssignmentTO> result = new ArrayList<HierarchyAssignmentTO>();
		List<OhzData> loaded = new ArrayList<OhzData>();

		if (varKeys != null && varKeys.length > 0) {
			// The variant keys are turned into one or more IN-clause strings, and one query runs
			// per string. Results are concatenated, so the ORDER BY holds only within each query's
			// rows.
			String[] variantsStr = SqlTools.getInClauses(varKeys);
			// Select over all concerned variants
			for (String vars : variantsStr) {
				String command = sqlSelectHirWithinVariants;
				if (hirKey != 0) {
					command += "AND hirkeyi = :4 ";
				}	
				// The placeholder is replaced after the optional node clause is appended, because
				// that clause follows the placeholder's position.
				command = StringTools.searchAndReplace(command, sqlVariantsPlacehoder, vars);
				command += "ORDER BY hirbezc, ohznums";
				// parseSQL expands %A against an OhzData template, so fetchRow can fill OhzData
				// objects.
				command = DataHandler.parseSQL(new OhzData(), command, null, null, false);
				sqlAcc.compile(command);
				// Bind indexes are zero-based, so index 0 fills :1, and so on through index 3 for
				// :4.
				sqlAcc.bind(0, destType);
				sqlAcc.bind(1, masterKey);
				sqlAcc.bind(2, masterType);
				if (hirKey != 0) {
					sqlAcc.bind(3, hirKey);
				}
				sqlAcc.execute();
				OhzData ohzData = new OhzData();
				while (DataHandler.fetchRow(ohzData, sqlAcc, null)) {
					// Each row is cloned and a fresh template is used for the next fetch, so list
					// entries never share one instance.
					loaded.add(ohzData.clone());
					ohzData = new OhzData();
				}
				// The select is ended before the next loop pass compiles a new statement on the
				// same SQLAccess.
				sqlAcc.endSelect();
			}
		} else {
			// no variants distinction necessary
			String command = sqlSelectHirNoVariants;
			if (hirKey != 0) {
				command += "AND hirkeyi = :4 ";
			}	
			command += "ORDER BY hirbezc, ohznums";
			command = DataHandler.parseSQL(new OhzData(), command, null, null, false);
			sqlAcc.compile(command);
			sqlAcc.bind(0, destType);
			sqlAcc.bind(1, masterKey);
			sqlAcc.bind(2, masterType);
			if (hirKey != 0) {
				sqlAcc.bind(3, hirKey);
			}
			sqlAcc.execute();
			OhzData ohzData = new OhzData();
			while (DataHandler.fetchRow(ohzData, sqlAcc, null)) {
				loaded.add(ohzData.clone());
				ohzData = new OhzData();
			}
			sqlAcc.endSelect();
		}
		
		
		// Rows keep the order in which they were fetched.
		for (OhzData o : loaded) {
			result.add(fillHirAssignmentTO(o));
		}
		
		return result;
	}

	/**
	 * Gets all assignments that are assigned to a specified hierarchy and adjusts the OhzNums according to the moving direction.
	 * 
	 * @param sqlAcc
	 * @param objKey
	 * @param parentKey
	 * @param parentVarKey
	 * @param assignmentType
	 * @param up
	 */
	public static int[] moveAssignment(SQLAccess sqlAcc,
										int objKey,
										int parentKey,
										int parentVarKey,
										int assignmentType,
										boolean up) throws ComoException {

		// Fetches the keys of the given assignment type under the parent node. The variant list
		// keeps each variant key once, and only for keys whose hierarchy key equals parentKey; it
		// tells the arranger which variants to renumber as well.
		OhzLoader loader = new OhzLoader(sqlAcc);
		OhzKeyObj[] ohzKeys = loader.getByType(new HirKeyObj(parentKey, parentVarKey), HirAssignmentTypeEnum.getEnum((short)assignmentType));
		List<Integer> varKeys = new ArrayList<Integer>();
		for (OhzKeyObj o : ohzKeys) {
			if (!varKeys.contains(o.getOhzvarkeyi()) && o.getOhzhirkeyi() == parentKey) {
				varKeys.add(o.getOhzvarkeyi());
			}
		}

		int[] varKeysArr = new int[varKeys.size()];
		for (int i = 0; i < varKeys.size(); i++) {
			varKeysArr[i] = varKeys.get(i);
		}

		DataSetLoader dataSetLoader = new DataSetLoader(sqlAcc);
		OhzData[] ohzDatas = dataSetLoader.loadAll(ohzKeys, OhzData.class);
		
		// first sort according to actual positions
		List<OhzData> sorted = Arrays.asList(ohzDatas);
		Collections.sort(sorted,  new OhzComparator());
		List<OhzData> reordered = new ArrayList<OhzData>(sorted);
		for (int i = 0; i < sorted.size(); i++) {
			// Index 0 is skipped when moving up and the last index when moving down, so the first
			// item cannot go up and the last cannot go down. Example: [A,B,C] with B up gives
			// [B,A,C], and with B down gives [A,C,B].
			if((up || i < sorted.size()-1) && (!up || i != 0)) {
				OhzData o = sorted.get(i);
				if (o.getOhzobjkeyi() == objKey) {
					if (up) {
						OhzData old = reordered.set(i-1, o);
						reordered.set(i, old);
					} else {
						OhzData old = reordered.set(i+1, o);
						reordered.set(i, old);
					}
				}
			}
		}
		// The keys are in their new order; the arranger renumbers them consecutively in that
		// order.
		OhzKeyObj [] keys = new OhzKeyObj[reordered.size()];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = reordered.get(i).createKeyObj();
		}
		// save all the sorted assignments with new consecutive numbers, also in the other variants
		OhzArranger arranger = new OhzArranger(sqlAcc);
		OhzData[] changed = arranger.renumberInVariants(keys, varKeysArr);
		
		// Returns the object keys of every assignment the arranger changed, across all listed
		// variants.
		int [] changedOhzObjKeys = new int[changed.length];
		for (int i = 0; i < changed.length; i++) {
			changedOhzObjKeys[i] = changed[i].getOhzobjkeyi();
		}
		
		return changedOhzObjKeys;
	}

}
