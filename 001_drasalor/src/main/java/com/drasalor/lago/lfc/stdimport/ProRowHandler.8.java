package com.drasalor.lago.lfc.stdimport;
import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.imptools.ImpKeyHandler;
import com.drasalor.common.tools.imptools.ImpKeyStorage;
import com.drasalor.common.tools.imptools.ImpReferenceHandler;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.Ranges;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.element.ElementScope;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.impconfig.ImpForeignKey;
import com.drasalor.lago.lfc.impconfig.ImpForeignKeyEnum;
import com.drasalor.lago.lfc.impconfig.ImpWorkflowDef;
import com.drasalor.lago.lfc.impconfig.ImportCategoryDef;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.stdimport.cmppickup.ImportPickup;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.PezData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.PosNumberTypeEnum;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.enums.UnkDeleteEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProRowHandler extends ImpRowHandler {
	private boolean softEle;
	private boolean allNew;
	private boolean pickComp;
	private boolean pickOnlyNew;
	private boolean pickAezUpd;
	private boolean isKaufland;
	private boolean isOmnActivated;
	private int layoutMode;
	private boolean honorRasterFieldSize;
	private boolean doCompress;
	private boolean layOnNew;
	private boolean onlyDetails;
	private boolean needKey;
	private boolean layChanges;
	private boolean globalWorkflow;
	private boolean doComponent;
	private boolean unplaceMove;
	private boolean unplaceActivate;
	private boolean createPez;
	private boolean delMissPez;
	private int elePickField;
	private boolean copyOldEle;
	private boolean copyExisting;
	private boolean keyError;
	private boolean emptyKey;
	private int insertCount;
	private int updateCount;
	private int deleteCount;
	private int activateCount;
	private int noUpdCount;
	private int skipCount;
	private int scopeCount;
	private int lockInsert;
	private int lockUpdate;
	private int lockDelete;
	private int copyCount;
	private int copyExistCount;
	private int copyNone;
	private int copyMiss;
	private int insertAez;
	private int updateAez;
	private int deleteAez;
	private int deletePpz;
	private int insertPsz;
	private int updatePsz;
	private int deletePsz;
	private int insertPez;
	private int deletePez;
	private int layCount;
	private int compressCount;
	private final IntArray useFieldArr;
	private IntArray reverseFields;
	private final IntArray ignoreFields;
	private IntArray notEmptyFields;
	private int [] copyFields;
	private final IntArray fixedKeys;
	private final IntArray softKeys;
	private final IntArray kavDone;
	private final IntArray kavDel;
	private short defPosType;
	private int rafIdx;
	private int catchIdx;
	private int layoutIdx;
	private boolean proErrFlag;
	private boolean katErrFlag;
	private int defEtyKey;
	private final EtyKeyObj etyKeyObj;
	private final ImpReferenceHandler etyRefHandler;
	private ElementTypeHierarchyAccessor elementTypeAccessor;
	private final CMHash<ImpProScope> scopeHash;
	private final CMHash<RafHandler> rafHdlHash;
	private final Map<Integer,Ranges> lockPageHash;
	private final ProKeyObj proKeyObj;
	private int tempProKey;
	private final ProData proGlobal;
	private boolean allowMulti;
	private boolean handleProps;
	private final IntArray multiKeys;
	private final Map<Integer, Integer> splitKeys = new HashMap<>();
	private final ImpKeyHandler proKatKeys;
	private final ImpKeyStorage proKatStore;
	private final CMHash<ImpProduct> proList;
	private final CMHash<ImpProduct> oldProList;
	private final AezRowHandler aezRowHandler;
	private ImportPickup importPickup;
	private final Ranges compressRanges;
	private final IntArray checkPpz;
	private String selImpKey;
	private String proSelPro;
	private String proSelAez;
	private String proSelPez;
	private String proSelWob;
	private String emptyFields;
	private WorkflowHandler workflowHandler;
	private boolean noAutoShops;
	private String katAutoShopsField;
	private boolean doKatAutoShops;
	private boolean hasKatAutoShops;
	private ShoData[] globalGlobShops;
	private ShoData[] globalShops;

	/**
	 * Resets every field and counter before reading the configuration, so nothing carries over
	 * from an earlier run.
	 */
	@Override
	public void init(StdImportCommon importCommon) throws Exception {
		SQLAccess sqlAcc = getCursor();
		final StdImport2Config importConfig = importCommon.getImportConfig();
		importCommon.logInfo("Initialize", getName());
		softEle = importConfig.getSoftEle();
		allNew = false;
		pickComp = false;
		pickOnlyNew = false;
		pickAezUpd = false;
		elePickField = -1;
		isOmnActivated = false;
		isKaufland = false;
		layoutMode = 0;
		honorRasterFieldSize = false;
		doCompress = false;
		layOnNew = false;
		copyOldEle = false;
		copyExisting = false;
		onlyDetails = false;
		needKey = importConfig.needProkey();
		layChanges = false;
		globalWorkflow = false;
		doComponent = false;
		unplaceMove = true;
		unplaceActivate = true;
		createPez = false;
		delMissPez = false;
		allowMulti = false;
		handleProps  = false;
		insertCount = 0;
		updateCount = 0;
		deleteCount = 0;
		activateCount = 0;
		noUpdCount = 0;
		skipCount = 0;
		scopeCount = 0;
		lockInsert = 0;
		lockUpdate = 0;
		lockDelete = 0;
		copyCount = 0;
		copyExistCount = 0;
		copyNone = 0;
		copyMiss = 0;
		insertAez = 0;
		updateAez = 0;
		deleteAez = 0;
		deletePpz = 0;
		insertPsz = 0;
		updatePsz = 0;
		deletePsz = 0;
		insertPez = 0;
		deletePez = 0;
		layCount = 0;
		compressCount = 0;
		useFieldArr.clear();
		reverseFields = null;
		ignoreFields.clear();
		notEmptyFields = null;
		copyFields = null;
		fixedKeys.clear();
		softKeys.clear();
		kavDone.clear();
		kavDel.clear();
		defPosType = PosNumberTypeEnum.Numeric.value;
		rafIdx = -1;
		catchIdx = -1;
		layoutIdx = -1;
		keyError = false;
		emptyKey = false;
		proErrFlag = false;
		katErrFlag = false;
		defEtyKey = 0;
		etyKeyObj.clear();
		etyRefHandler.clearMap();
		// The field index stays -1 until a per-row element type field is configured.
		etyRefHandler.setParams(-1, "element type (etybezc)", false);
		elementTypeAccessor = null;
		scopeHash.clear();
		rafHdlHash.clear();
		tempProKey = 0;
		lockPageHash.clear();
		proKeyObj.clear();
		multiKeys.clear();
		splitKeys.clear();
		proGlobal.clear();
		proKatKeys.clear();
		proKatStore.clear();
		proList.clear();
		oldProList.clear();
		importPickup = null;
		compressRanges.clear();
		checkPpz.clear();
		checkPpz.setSortFlag(true);
		selImpKey = null;
		proSelPro = null;
		proSelAez = null;
		proSelPez = null;
		proSelWob = null;
		emptyFields = null;
		workflowHandler = null;
		noAutoShops = false;
		doKatAutoShops = false;
		katAutoShopsField = null;
		hasKatAutoShops = false;
		globalGlobShops = null;
		globalShops = null;
		aezRowHandler.init(importCommon);
		// The current product key is reset to 0 before category setup.
		importCommon.setProKey(0, false);
		initCategory(importCommon);
		int untFlg = importConfig.getImportFlags();
		if ((untFlg & 0x1000000) != 0) {
			createPez = true;
			// Flag 0x2000000 only counts when 0x1000000 is also set.
			if ((untFlg & 0x2000000) != 0)
				delMissPez = true;
		}
		// Detail-only mode applies only when the base handler may not handle pro rows itself.
		if (!super.mayHandle())
			onlyDetails = aezRowHandler.mayHandle() || createPez;
		if (mayChange()) {
			ImpForeignKey foreignKey = importConfig.getForeignKeyDef(ImpForeignKeyEnum.IMPFOREIGN_RAFKEY);
			if (foreignKey != null && foreignKey.getFieldIdx() >= 0)
				rafIdx = foreignKey.getFieldIdx();
		}
		if (findFieldDef("ATTRIB") != null)
			handleProps = true;
		if (mayChange() && !onlyDetails) {
			reverseFields = getReverseFields();
			useFieldArr.addAll(getRowFields());
			ImportFieldDef fieldDef = findFieldDef("proartkeyi");
			if (fieldDef != null) {
				catchIdx = fieldDef.getFieldIndex();
				useFieldArr.addUni(7);
			}
			layChanges = checkLayChanges();
			if (layChanges) {
				useFieldArr.addUni(48);
				if (rafIdx >= 0)
					useFieldArr.addUni(9);
			}
			IConfigSection configSection = importConfig.getConfigSection("PositionNumbers");
			if (configSection != null) {
				String tagString = configSection.getValue("DefaultType");
				if (tagString != null && !tagString.isEmpty()) {
					boolean error = false;
					try {
						// A non-numeric value and a value outside Numeric..None both end in error
						// 120.
						long val = Integer.parseInt(tagString);
						if (val >= PosNumberTypeEnum.Numeric.value && val <= PosNumberTypeEnum.None.value)
							defPosType = (short)val;
						else
							error = true;
					} catch (Exception e) {
						error = true;
					}
					if (error)
						throw new StdImportException(120, "Invalid position number type: " + tagString, getName());
				}
			}
			configSection = importCommon.getImportConfig().getConfigSection("Admin");
			if (configSection != null) {
				String tagString = configSection.getValue("Customer");
				if (tagString != null && tagString.equals(CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND))
					isKaufland = true;
			}
			configSection = importConfig.getConfigSection("Shops");
			if (configSection != null) {
				String tagString = configSection.getValue("NoImportAutoShops");
				// The flag is read only when the tag is present and non-empty; otherwise auto
				// shops stay enabled.
				if (tagString != null && !tagString.isEmpty())
					noAutoShops = configSection.getBoolean("NoImportAutoShops");
			}
			if (!noAutoShops) {
				ShoData shoData = new ShoData();
				List<ShoData> globShoList = new ArrayList<>();
				List<ShoData> shoList = new ArrayList<>();
				boolean glob = false;
				int shoStart = 0;
				// configSection still holds the "Shops" section here, or null if that section is
				// absent.
				if (configSection != null) {
					String tagString = configSection.getValue("ImportAutoShopsField");
					if (tagString != null && !tagString.isEmpty())
						katAutoShopsField = tagString;
				}
				// Counts catalogues of this catalogue type that carry a non-empty shop default.
				sqlAcc.compile("SELECT count(*) FROM kat, sho WHERE katktykeyi = :1 AND shomaskeyi = katkeyi AND shomtys = :2 AND shodefc IS NOT NULL AND length( shodefc ) > 0");
				sqlAcc.bind(0, importCommon.getKtyKey());
				sqlAcc.bind(1, ShomtysEnum.MASTER_CATALOG.value);
				try {
					sqlAcc.execute();
					if (sqlAcc.fetch())
						hasKatAutoShops = sqlAcc.getLongValue(0) > 0;
				} finally {
					sqlAcc.endSelect();
				}
				// ORDER BY shokeyi is required because the grouping loop below treats only
				// adjacent rows with the same shokeyi as one group.
				sqlAcc.compile(DataHandler.parseSQL(shoData, "SELECT %A FROM sho WHERE shomaskeyi = :1 AND shomtys = :2 ORDER BY shokeyi", null, null, false));
				sqlAcc.bind(0, importCommon.getKtyKey());
				sqlAcc.bind(1, ShomtysEnum.MASTER_CATTYPE.value);
				try {
					sqlAcc.execute();
					while (DataHandler.fetchRow(shoData, sqlAcc, null))
						shoList.add(shoData.clone());
				} finally {
					sqlAcc.endSelect();
				}
				// Shops whose entries all carry the same default move to the global shop list
				shoData = null;
				shoStart = shoList.size() - 1;
				// Walks backwards from the last shop down to the sentinel index -1, so the group
				// at the front of the list is also closed and flushed when the null sentinel is
				// reached.
				for (int idx = shoStart; idx >= -1; idx--) {
					ShoData curShoData;
					if (idx >= 0)
						curShoData = shoList.get(idx);
					else
						curShoData = null;
					// Inside a group, glob stays true only while every row has the same shodefc as
					// the group head, which is the highest-index row of the group. Rows with an
					// empty default that are met while glob is still set are dropped.
					if (shoData != null && curShoData != null && shoData.getShokeyi() == curShoData.getShokeyi()) {
						if (glob) {
							if (!shoData.getShodefc().equals(curShoData.getShodefc()))
								glob = false;
							if (curShoData.getShodefc().isEmpty()) {
								shoList.remove(idx);
								// Removing a row below the head shifts the head's position down by
								// one, so shoStart has to follow it.
								shoStart--;
							}
						}
					} else {
						if (shoData != null && glob) {
							if (!shoData.getShodefc().isEmpty())
								globShoList.add(shoData);
							// For a uniform group, every row from the head index down to idx+1 is
							// removed. For example, three rows with shokeyi 5 and default "A"
							// leave shoList, and one of them goes to globShoList.
							while (shoStart > idx)
								shoList.remove(shoStart--);
						}
						if (curShoData != null) {
							glob = true;
							shoData = curShoData;
							shoStart = idx;
						}
					}
				}
				if (!globShoList.isEmpty())
					globalGlobShops = globShoList.toArray(new ShoData[globShoList.size()]);
				if (!shoList.isEmpty())
					globalShops = shoList.toArray(new ShoData[shoList.size()]);
			}
		}
		if (mayHandle() && !onlyDetails) {
			if (isDeleteLogical()) {
				useFieldArr.addUni(47);
				useFieldArr.addUni(44);
			}
			useFieldArr.addUni(1);
			useFieldArr.addUni(41);
			// The sort flag is set after all field indexes have been added.
			useFieldArr.setSortFlag(true);
			ignoreFields.addUni(42);
			ignoreFields.addUni(4);
		}
		// After this point reverseFields is never null.
		if (reverseFields == null)
			reverseFields = new IntArray();
		// Multiple matches are allowed only when no component category is configured.
		if (mayHandle() && importConfig.getCategoryDef(UnkCategoryEnum.UNKKTG_COMPONENT) == null)
			allowMulti = true;
		ImpWorkflowDef workflowDef = null;
		ImportCategoryDef proImportCategoryDef = importConfig.getCategoryDef(getCategory());
		if (proImportCategoryDef != null)
			workflowDef = proImportCategoryDef.getWorkflowDef();
		if (workflowDef != null && (workflowDef.needWob(mayInsert()) || workflowDef.mayAssign())) {
			workflowHandler = new WorkflowHandler(sqlAcc, workflowDef, LagoDbObjType.DBOBJTYPE_PRO, mayInsert());
			workflowHandler.init(importCommon);
			// The global workflow option is read only when a workflow object is needed; otherwise
			// it stays false.
			if (workflowDef.needWob(mayInsert())) {
				IConfigSection configSection = importConfig.getConfigSection("Workflow");
				if (configSection != null)
					globalWorkflow = ConfigTool.readBool(configSection, "GlobalElementWorkflow", false);
			}
		}
		if (mayHandle())
			elementTypeAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getElementTypes(importConfig.getKtyKey());
		if (mayInsert() || softEle) {
			if (getCheckEmpty() && mayInsert())
				notEmptyFields = getNotNullFields(proGlobal);
			ImpForeignKey foreignKey = importConfig.getForeignKeyDef(ImpForeignKeyEnum.IMPFOREIGN_ETYKEY);
			if (foreignKey.getFieldIdx() < 0) {
				defEtyKey = foreignKey.getDefKey();
				setEtyKey(defEtyKey);
				ElementType type = elementTypeAccessor.getElementType(etyKeyObj);
				// An unknown default element type aborts with error 221.
				if (type == null)
					throw new StdImportException(221, "untetykeyi=" + defEtyKey, getName());
				if (notEmptyFields != null) {
					ScopeInfo scopeInfo = ElementScope.getScopeInfo(type);
					for (int idx = 0; idx < notEmptyFields.size(); idx++) {
						int fldIdx = notEmptyFields.get(idx);
						// With one fixed element type, a required field whose scope is per variant
						// cannot be filled except by the import itself, so the configuration is
						// rejected.
						if (scopeInfo.getScope(fldIdx) == FieldScopeEnum.SCOPE_VARIANT)
							throw new ComoException("Field must be filled by import for insert: " + proGlobal.getFieldName(fldIdx), ErrorType.IMPORT_CONFIGINVALID);
					}
				}
			} else {
				etyRefHandler.setParams(foreignKey.getFieldIdx(), "element type (etybezc)", false);
				sqlAcc.compile("SELECT etybezc, etykeyi FROM ety WHERE etyktykeyi = :1");
				sqlAcc.bind(0, importCommon.getKtyKey());
				sqlAcc.execute();
				etyRefHandler.fetchMap(sqlAcc);
				if (notEmptyFields != null) {
					for (int idx = 0; idx < notEmptyFields.size(); idx++) {
						int fldIdx = notEmptyFields.get(idx);
						// With a per-row element type, required fields missing from the row are
						// collected as a comma list, for example "a, b".
						if (getRowFields().find(fldIdx) < 0) {
							if (emptyFields == null)
								emptyFields = "";
							else
								emptyFields += ", ";
							emptyFields += proGlobal.getFieldName(fldIdx);
						}
					}
				}
			}
		}
		// Components are inserted only outside soft element mode and only when the component
		// category allows inserts.
		if (mayInsert() && !softEle) {
			ImportCategoryDef compCategoryDef = importConfig.getCategoryDef(UnkCategoryEnum.UNKKTG_COMPONENT);
			if (compCategoryDef != null)
				doComponent = compCategoryDef.mayInsert();
		}
		// In soft element mode, key fields that may not be updated are fixed keys and the others
		// are soft keys.
		if (getKeyCount() > 0 && softEle)
			for (int idx = 0; idx < getKeyCount(); idx++) {
				ImportFieldDef fieldDef = getKeyFieldDef(idx);
				if (!fieldDef.getUpdateFlag())
					fixedKeys.add(fieldDef.getRowIndex());
				else
					softKeys.add(fieldDef.getRowIndex());
			}
		if ((untFlg & 0x20000) != 0)
			copyOldEle = mayInsert();
		if ((untFlg & 0x200) != 0)
			unplaceActivate = false;
		if ((untFlg & 0x400) != 0)
			unplaceMove = false;
		// Flag 0x4000 takes precedence over 0x2000. Mode 1 is used when prorfns is imported, mode
		// 2 when it is not, and mode 3 comes from 0x2000 alone.
		if ((untFlg & 0x4000) != 0) {
			if (findFieldDef("prorfns") != null)
				layoutMode = 1;
			else
				layoutMode = 2;
		} else if ((untFlg & 0x2000) != 0)
			layoutMode = 3;
		// The raster field size is honoured only when the width or the height is not imported.
		if ((layoutMode == 3 || layoutMode == 2) && (findFieldDef("prowidi") == null || findFieldDef("proheii") == null))
			honorRasterFieldSize = true;
		if (layoutMode == 3) {
			ImportFieldDef fieldDef = findFieldDef("LAYOUT");
			if (fieldDef != null)
				layoutIdx = fieldDef.getFieldIndex();
		}
		if (layoutMode != 0)
			initLayout(importCommon);
		if ((untFlg & 0x40) != 0 && (mayInsert() || aezRowHandler.mayInsert() || aezRowHandler.getDelMode() != UnkDeleteEnum.UNKDEL_NONE))
			pickComp = true;
		// Picking only new items requires component picking and insert permission.
		if (pickComp && mayInsert() && (untFlg & 0x20000000) != 0)
			pickOnlyNew = true;
		if (pickComp || copyOldEle)
			initPickup(importCommon);
		if ((untFlg & 0x80000) != 0)
			doCompress = true;
		if (getKeyCount() > 0 && !softEle) {
			// Builds the key lookup over non-deleted catalogue rows. With key fields proa and prob
			// it reads "SELECT DISTINCT prokeyi, proa, prob FROM pro WHERE prokatkeyi = :1 AND
			// protyps = 0 ORDER BY prokeyi". A key field named like getProFieldName(0) gets the
			// alias prokeyi1 so it stays apart from the leading column.
			selImpKey = "SELECT DISTINCT prokeyi";
			for (int idx = 0; idx < getKeyCount(); idx++) {
				ImportFieldDef fieldDef = getKeyFieldDef(idx);
				String fieldName = fieldDef.getFieldName();
				selImpKey += ", " + fieldName + (fieldName.equals(ProData.getProFieldName(0)) ? " prokeyi1" : "");
			}
			selImpKey += " FROM pro WHERE prokatkeyi = :1 AND protyps = 0 ORDER BY prokeyi";
			proSelPro = "SELECT %I FROM %T WHERE prokeyi = :1";
			proSelAez = "SELECT %I FROM %T WHERE aezprokeyi = :1";
			proSelPez = "SELECT %I FROM %T WHERE pezprokeyi = :1";
			proSelWob = "SELECT %I FROM %T WHERE wobobjkeyi = :1 AND wobtyps = 170";
			// In single-variant mode every select also binds the variant as :2. The workflow
			// select is left unfiltered when the element workflow is global. Otherwise the details
			// are ordered by variant.
			if (importCommon.getImportConfig().isSingleKav()) {
				proSelPro += " AND prokavkeyi = :2";
				proSelAez += " AND aezkavkeyi = :2";
				proSelPez += " AND pezkavkeyi = :2";
				if (!globalWorkflow)
					proSelWob += " AND wobvarkeyi = :2";
			} else
				proSelAez += " ORDER BY aezkavkeyi";
			proSelPro = DataHandler.parseSQL(proGlobal, proSelPro, null, null, false);
			proSelAez = DataHandler.parseSQL(new AezData(), proSelAez, null, null, false);
			proSelPez = DataHandler.parseSQL(new PezData(), proSelPez, null, null, false);
			proSelWob = DataHandler.parseSQL(new WobData(), proSelWob, null, null, false);
		}
	}

}
