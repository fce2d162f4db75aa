/*
 * Static helpers for administering user fields over the master data tables. Table names and data
 * set classes are mapped to fresh data sets, to the column indexes that hold configurable user
 * fields, and to the master type that owns them; a master type in turn decides which change stamps
 * StampTools sets. Chains of sub-fields, sub-menus and sub-property types are followed link by
 * link, and default menu items are chosen from the menu assigned to a property type. No state is
 * kept between calls; data comes in through the passed accessors, and a ComoException is either
 * declared or logged and rethrown wrapped in a RuntimeException.
 */
package com.drasalor.lago.lfc.types;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FdfKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.IorData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class UserFieldAdminUtil {
	private UserFieldAdminUtil() {
		// no instances
	}

	/**
	 * Compares tableName with each known TABLEINFO table name in turn and returns a new empty data
	 * set for the first match. Because equals is called on the constant, a null name matches
	 * nothing and ends in the UnsupportedOperationException, like any unlisted table.
	 */
	public static DataSet getDataSetForTable(String tableName) {
		if (BldData.TABLEINFO.getTable().equals(tableName))
			return new BldData();
		if (KatData.TABLEINFO.getTable().equals(tableName))
			return new KatData();
		if (KavData.TABLEINFO.getTable().equals(tableName))
			return new KavData();
		if (KvtData.TABLEINFO.getTable().equals(tableName))
			return new KvtData();
		if (ShoData.TABLEINFO.getTable().equals(tableName))
			return new ShoData();
		if (DokData.TABLEINFO.getTable().equals(tableName))
			return new DokData();
		if (DpgData.TABLEINFO.getTable().equals(tableName))
			return new DpgData();
		if (RfpData.TABLEINFO.getTable().equals(tableName))
			return new RfpData();
		if (ProData.TABLEINFO.getTable().equals(tableName))
			return new ProData();
		if (ArtData.TABLEINFO.getTable().equals(tableName))
			return new ArtData();
		if (PrsData.TABLEINFO.getTable().equals(tableName))
			return new PrsData();
		if (AflData.TABLEINFO.getTable().equals(tableName))
			return new AflData();
		if (DruData.TABLEINFO.getTable().equals(tableName))
			return new DruData();
		if (IorData.TABLEINFO.getTable().equals(tableName))
			return new IorData();
		if (FtyData.TABLEINFO.getTable().equals(tableName)) {
			return new FtyData();
		}
		if (HirData.TABLEINFO.getTable().equals(tableName)) {
			return new HirData();
		}
		if (AezData.TABLEINFO.getTable().equals(tableName)) {
			return new AezData();
		}

		throw new UnsupportedOperationException("Unsupported table: " + tableName);
	}

	/**
	 * Adds every integer from start to end inclusive, so (17, 26) adds ten values and a start
	 * greater than end adds none. The same list is returned so calls can be nested with add.
	 */
	private static List<Integer> addRange(List<Integer> list, int start, int end) {
		for (int i = start; i <= end; i++) {
			list.add(i);
		}
		return list;
	}
	
	/**
	 * Appends the given values in argument order, keeping duplicates, and returns the same list
	 * for chaining.
	 */
	private static List<Integer> add(List<Integer> list, int... is) {
		for (int i : is) {
			list.add(i);
		}
		return list;
	}

	/**
	 * Lists the column indexes of ds that may be configured as user fields; the first matching
	 * instanceof check decides. Most types get one inclusive block, for example BldData 17 to 26,
	 * which is ten indexes.
	 */
	public static List<Integer> getConfigurableFields(DataSet ds) {
		if (ds instanceof BldData) {
			return addRange(new ArrayList<Integer>(), 17, 26);
		}
		if (ds instanceof KvtData) {
			return addRange(new ArrayList<Integer>(), 13, 22);
		}
		if (ds instanceof KatData) {
			return addRange(new ArrayList<Integer>(), 23, 32);
		}
		if (ds instanceof KavData) {
			return addRange(new ArrayList<Integer>(), 9, 18);
		}
		if (ds instanceof ShoData) {
			return addRange(new ArrayList<Integer>(), 17, 26);
		}
		if (ds instanceof DokData) {
			return addRange(new ArrayList<Integer>(), 14, 23);
		}
		if (ds instanceof DpgData) {
			return addRange(new ArrayList<Integer>(), 21, 25);
		}
		if (ds instanceof RfpData) {
			return addRange(new ArrayList<Integer>(), 9, 13);
		}
		if (ds instanceof ProData) {
			// ProData gets 27 to 36 followed by the extra indexes 11, 6, 7, 13, 15, 16, 18 and 19
			// in that order, eighteen entries in all, so the list is not sorted.
			return add(addRange(new ArrayList<Integer>(), 27, 36), 11, 6, 7, 13, 15, 16, 18, 19);
		}
		if (ds instanceof ArtData) {
			// ArtData gets 13 to 22 followed by 7 to 10, fourteen entries.
			return add(addRange(new ArrayList<Integer>(), 13, 22), 7, 8, 9, 10);
		}
		if (ds instanceof PrsData) {
			// Here the single index 4 is added before the block, giving 4 to 24 in ascending
			// order, 21 entries.
			return addRange(add(new ArrayList<Integer>(), 4), 5, 24);
		}
		if (ds instanceof AflData) {
			return addRange(new ArrayList<Integer>(), 7, 11);
		}
		if (ds instanceof DruData) {
			return addRange(new ArrayList<Integer>(), 4, 13);
		}
		if (ds instanceof IorData) {
			return addRange(new ArrayList<Integer>(), 25, 34);
		}
		if (ds instanceof HirData) {
			// A range from 3 to 3 yields a one-element list; AezData below likewise gets only 9.
			return addRange(new ArrayList<Integer>(), 3, 3);
		}
		if (ds instanceof AezData) {
			return addRange(new ArrayList<Integer>(), 9, 9);
		}
		// Unlisted types and a null ds end here with an empty list, which Collections.emptyList
		// makes immutable, so callers must copy it before adding.
		return Collections.emptyList();
	}

	/**
	 * Returns the inclusive {first, last} block of user-field columns for the data set type. For
	 * types handled in both methods, the bounds match the contiguous block in
	 * getConfigurableFields, while the extra single indexes listed there, such as 4 for PrsData,
	 * fall outside. RfaData gets 12 to 16 here, and HirData and AezData get no range.
	 */
	public static int[] getUserFieldRange(DataSet exampleDataSet) {
		int[] range;
		if (exampleDataSet instanceof BldData) {
			range = new int[] { 17, 26 };
		}
		else if (exampleDataSet instanceof KvtData) {
			range = new int[] { 13, 22 };
		}
		else if (exampleDataSet instanceof KatData) {
			range = new int[] { 23, 32 };
		}
		else if (exampleDataSet instanceof KavData) {
			range = new int[] { 9, 18 };
		}
		else if (exampleDataSet instanceof ShoData) {
			range = new int[] { 17, 26 };
		}
		else if (exampleDataSet instanceof DokData) {
			range = new int[] { 14, 23 };
		}
		else if (exampleDataSet instanceof DpgData) {
			range = new int[] { 21, 25 };
		}
		else if (exampleDataSet instanceof RfpData) {
			range = new int[] { 9, 13 };
		}
		else if (exampleDataSet instanceof ProData) {
			range = new int[] { 27, 36 };
		}
		else if (exampleDataSet instanceof ArtData) {
			range = new int[] { 13, 22 };
		}
		else if (exampleDataSet instanceof PrsData) {
			range = new int[] { 5, 24 };
		}
		else if (exampleDataSet instanceof AflData) {
			range = new int[] { 7, 11 };
		}
		else if (exampleDataSet instanceof DruData) {
			range = new int[] { 4, 13 };
		}
		else if (exampleDataSet instanceof IorData) {
			range = new int[] { 25, 34 };
		}
		else if (exampleDataSet instanceof RfaData) {
			range = new int[] { 12, 16 };
		}
		else {
			// {-1, -1} marks an unsupported type, including a null argument; callers must check
			// for it before using the bounds as indexes.
			range = new int[] { -1, -1 }; // Not all data sets are supported
		}
		return range;
	}

	/**
	 * Every master type sets the STAMP_TYPES stamp, and MASTER_GLOBAL also sets the printing plant
	 * and image order definition stamps. A null masterType makes the enum switch throw a
	 * NullPointerException before any stamp is set.
	 */
	public static void setStampForMasterType(SQLAccess sqlAcc, FieldMasterTypeEnum masterType) throws ComoException {
		StampTools tools = new StampTools(sqlAcc);

		switch (masterType) {
		case MASTER_ARTTYPE:
		case MASTER_ELETYPE:
		case MASTER_CATTYPE:
		case MASTER_PICTTYPE:
		case MASTER_PROPTYPE:
			tools.setStamp(StampTools.STAMP_TYPES);
			break;
		case MASTER_GLOBAL:
			tools.setStamp(StampTools.STAMP_TYPES);
			tools.setStamp(StampTools.STAMP_PRINTING_PLANT_DEFINITIONS);
			tools.setStamp(StampTools.STAMP_IMAGE_ORDER_DEFINITIONS);
			break;
		default:
			tools.setStamp(StampTools.STAMP_TYPES);
			break;
		}
	}

	/**
	 * Derives the keys of the sub-fields that follow a master field: the sub-fields are the next
	 * subFieldCount columns after the master's column, in the data set's field order. For example,
	 * a master field at index 17 with a count of 2 yields keys for fields 18 and 19, and a count
	 * of 0 yields an empty array.
	 */
	public static FdfKeyObj[] getSubFieldKeys(FdfKeyObj masterFieldKey, int subFieldCount) {
		FdfKeyObj[] keys = new FdfKeyObj[subFieldCount];

		// The first three characters of the master field name select the table; a shorter name
		// makes substring throw, and an unknown prefix throws in getDataSetForTable.
		DataSet dataSet = getDataSetForTable(masterFieldKey.getFdffldc().substring(0, 3));
		int dbFieldIndex = dataSet.findField(masterFieldKey.getFdffldc());

		for (int i = 0; i < subFieldCount; i++) {
			// Each key is cloned from the master key, so its other parts stay the same and only
			// the field name is replaced.
			keys[i] = masterFieldKey.clone();
			keys[i].setFdffldc(dataSet.getFieldName(dbFieldIndex + i + 1));
		}
		return keys;
	}

	/**
	 * Follows a chain of menus starting at menuKey. All menus of the same catalog type are loaded
	 * once, and in each round the first menu whose getMnumnukeys equals the current key is added
	 * and becomes the current one. The result runs from the nearest sub-menu outward, leaves out
	 * menuKey itself, and is empty when no menu points to it.
	 */
	public static MnuKeyObj[] getSubMenuKeys(IMenuAccessor menuAcc, MnuKeyObj menuKey) throws ComoException {
		List<MnuKeyObj> list = new ArrayList<MnuKeyObj>();

		short mnukeys = menuKey.getMnukeys();
		MnuData[] menus = menuAcc.getMenus(new KtyKeyObj(menuAcc.getMenu(menuKey).getMnuktykeyi()));
		MnuData subMenu;
		do {
			subMenu = null;
			// Only the first match per round is taken, so when several menus point to the same key
			// only one branch is followed.
			for (int i = 0; subMenu == null && i < menus.length; i++) {
				if (menus[i].getMnumnukeys() == mnukeys) {
					subMenu = menus[i];
				}
			}

			if (subMenu != null) {
				list.add(subMenu.createKeyObj());
				mnukeys = subMenu.getMnukeys();
			}
		} while (subMenu != null);
		return list.toArray(new MnuKeyObj[list.size()]);
	}

	/**
	 * Collects the chain of sub-property types below propertyTypeKey by asking the accessor for
	 * each type's sub type until it returns null. The start key is not included, and the keys run
	 * from the nearest sub type down.
	 */
	public static FtyKeyObj[] getSubPropertyTypeKeys(PropertyTypeAccessor propTypeAcc, FtyKeyObj propertyTypeKey) {
		List<FtyKeyObj> list = new ArrayList<FtyKeyObj>();

		FtyData subType;
		FtyKeyObj tmpTypeKey = propertyTypeKey;

		do {
			subType = propTypeAcc.getSubPropertyType(tmpTypeKey);
			if (subType != null) {
				tmpTypeKey = subType.createKeyObj();
				list.add(tmpTypeKey);
			}
		} while (subType != null);

		return list.toArray(new FtyKeyObj[list.size()]);
	}

	/**
	 * Same walk for generic property types, but the ArrayList itself is returned instead of an
	 * array.
	 */
	public static List<PtyKeyObj> getGenericSubPropertyTypeKeys(GenericPropertyTypeAccessor propTypeAcc, PtyKeyObj propertyTypeKey) {
		List<PtyKeyObj> list = new ArrayList<PtyKeyObj>();

		PtyKeyObj tmpTypeKey = propertyTypeKey;

		PtyData subType;
		do {
			subType = propTypeAcc.getSubPropertyType(tmpTypeKey);
			if (subType != null) {
				tmpTypeKey = subType.createKeyObj();
				list.add(tmpTypeKey);
			}
		} while (subType != null);

		return list;
	}

	/**
	 * Overwrites the listed settings of target with those of source, field by field. Fields of
	 * target not named here keep their values, and plain assignment means object-typed fields end
	 * up referring to the same objects in both descriptors.
	 */
	public static void copyFieldSettings(UserfieldDescriptor source, UserfieldDescriptor target) {
		target.datatype = source.datatype;
		target.length = source.length;
		target.menuMultipleValues = source.menuMultipleValues;
		target.menuManualValues = source.menuManualValues;
		target.scope = source.scope;
		target.script = source.script;
		target.createHeadVariantIfDiffers = source.createHeadVariantIfDiffers;
		target.editable = source.editable;
		target.privileged = source.privileged;
		target.notEmpty = source.notEmpty;
		target.placeholder = source.placeholder; 
		target.text_chunk = source.text_chunk;
		target.restricted_update = source.restricted_update;
		target.restricted_update2 = source.restricted_update2;
		target.export_for_lagomobile = source.export_for_lagomobile;
		target.translatable = source.translatable;
		target.unique = source.unique;


		target.datatype = source.datatype;

		// fields global
		target.typekey = source.typekey;
		target.objectType = source.objectType;
	}

	/**
	 * Returns the top-level menus, those whose getMnumnukeys is zero, sorted by field 4 with a
	 * comparator for locale. A null catalogTypeKey gathers the menus of every catalog type first;
	 * otherwise only that catalog type's menus are read.
	 */
	public static MnuData[] getMenus(IMasterDataAccessor masterDataAccessor, KtyKeyObj catalogTypeKey, Locale locale) {
		try {
			MnuData[] allMenus;

			if (catalogTypeKey != null) {
				// menus of the given catalog type only
				allMenus = masterDataAccessor.getMenuAccessor().getMenus(catalogTypeKey);
			} else {
				IMenuAccessor menuAcc = masterDataAccessor.getMenuAccessor();
				List<KtyData> types = masterDataAccessor.getCatalogTypes().toKtyList();
				List<MnuData> menuList = new ArrayList<MnuData>();
				// Menus of all catalog types are concatenated in the order the catalog type list
				// gives them; Arrays.sort on objects is stable, so menus with equal field 4 keep
				// this order.
				for (KtyData type : types) {
					MnuData[] tmpMenus = menuAcc.getMenus(type.createKeyObj());
					menuList.addAll(Arrays.asList(tmpMenus));
				}
				allMenus = menuList.toArray(new MnuData[menuList.size()]);
			}
			// pick the ones with mnumnukeys==0
			List<MnuData> filteredMenus = new ArrayList<MnuData>();
			for (MnuData menu : allMenus) {
				if (menu.getMnumnukeys() == 0) {
					filteredMenus.add(menu);
				}
			}
			MnuData[] menus = filteredMenus.toArray(new MnuData[filteredMenus.size()]);

			// sort by field 4
			Arrays.sort(menus, DataSetComparator.createComparator(locale, new MnuData(), 4));
			return menus; // sorted list of top-level menus
		} catch (ComoException e) {
			// The ComoException is logged and rethrown unchecked, so callers see a
			// RuntimeException with the original as its cause.
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Maps a data set type to the master type that owns its user fields, for instance ProData to
	 * MASTER_ELETYPE and DruData and IorData to MASTER_GLOBAL; the result can be passed to
	 * setStampForMasterType. Types without a branch, RfaData and HirData among them, and null
	 * throw IllegalArgumentException.
	 */
	public static FieldMasterTypeEnum dataSetToType(DataSet exampleDataSet) {
		if (exampleDataSet instanceof BldData) {
			return FieldMasterTypeEnum.MASTER_PICTTYPE;
		} else if (exampleDataSet instanceof KvtData) {
			return FieldMasterTypeEnum.MASTER_CATTYPE;
		} else if (exampleDataSet instanceof KatData) {
			return FieldMasterTypeEnum.MASTER_CATTYPE;
		} else if (exampleDataSet instanceof KavData) {
			return FieldMasterTypeEnum.MASTER_CATTYPE;
		} else if (exampleDataSet instanceof ShoData) {
			return FieldMasterTypeEnum.MASTER_CATTYPE;
		} else if (exampleDataSet instanceof DokData) {
			return FieldMasterTypeEnum.MASTER_CATTYPE;
		} else if (exampleDataSet instanceof DpgData) {
			return FieldMasterTypeEnum.MASTER_CATTYPE;
		} else if (exampleDataSet instanceof RfpData) {
			return FieldMasterTypeEnum.MASTER_CATTYPE;
		} else if (exampleDataSet instanceof ProData) {
			return FieldMasterTypeEnum.MASTER_ELETYPE;
		} else if (exampleDataSet instanceof ArtData) {
			return FieldMasterTypeEnum.MASTER_ARTTYPE;
		} else if (exampleDataSet instanceof PrsData) {
			return FieldMasterTypeEnum.MASTER_ARTTYPE;
		} else if (exampleDataSet instanceof AflData) {
			return FieldMasterTypeEnum.MASTER_PROPTYPE;
		} else if (exampleDataSet instanceof DruData) {
			return FieldMasterTypeEnum.MASTER_GLOBAL;
		} else if (exampleDataSet instanceof IorData) {
			return FieldMasterTypeEnum.MASTER_GLOBAL;
		}
		else if (exampleDataSet instanceof AezData) {
			return FieldMasterTypeEnum.MASTER_CATTYPE;
		}
		else {
			// data sets not listed here are not supported
			throw new IllegalArgumentException("Unsupported Type: " + exampleDataSet);
		}
	}

	/**
	 * getStandardMenuValue
	 *
	 * returns the default menu value below the given parent menu item
	 * for a property type of the given article type.
	 *
	 * @param parentDefaultMenuItemKey key of the parent menu item, may be null
	 * @param ftyData property type
	 * @param articleType article type that the subitem belongs to
	 * @return MniData, or null if there is no default value
	 */
	public static MniData getStandardMenuValue(IMasterDataAccessor masterDataAccessor, Integer parentDefaultMenuItemKey, FtyData ftyData, ArticleType articleType) {
		MniData defaultValue = null;
		// Without a parent item, no menu is read and null is returned.
		if (null != parentDefaultMenuItemKey) {
			try {
				FtyKeyObj ftyKey = ftyData.createKeyObj();
				int menuDefaultValue = articleType.getMenuPresetForProperty(ftyKey);
		        MniData[] mniDatas = masterDataAccessor.getMenuAccessor().getMenuItems(new MnuKeyObj(ftyData.getFtymnukeys()));

				if (0 < menuDefaultValue) {
					// the article type scheme assignment has a menu value for this property
					// we have to search for this item in the list of menu entries and select
					// it explicitly

					for (MniData mniData : mniDatas) {
						// The loop does not break, so if several items share the preset key and
						// parent, the last one wins. A preset with no item under this parent
						// leaves the result null; the flagged-default search is not tried.
						if (mniData.getMnikeyi() == menuDefaultValue &&
								mniData.getMnimnikeyi() == parentDefaultMenuItemKey.intValue()) {

							defaultValue = mniData;
						}
					}
				} else {
					MniData defaultValueOfMenu = null;
					MniData firstValue = null;

					// Among the items under the parent, the first is remembered and the last with
					// a nonzero getMnidfgs becomes the menu default. If items A and B sit under
					// parent 5 and only B is flagged, B is returned. If neither is flagged, A is
					// returned only when the assignment flags are positive and include NOTEMPTY;
					// otherwise the result is null.
					for (MniData mniData : mniDatas) {
						if (mniData.getMnimnikeyi() == parentDefaultMenuItemKey.intValue()) {
							if (null == firstValue) {
								firstValue = mniData;
							}
							if (mniData.getMnidfgs() != 0) {
								defaultValueOfMenu = mniData;
							}
						}
					}
					int propertyMenuFlags = articleType.getPropertyTypeAssignmentFlags(ftyKey);

					if (null != defaultValueOfMenu) {
						// the menu item flagged as default
						defaultValue = defaultValueOfMenu;
					} else if (null != firstValue && 0 < propertyMenuFlags && LagoFieldFlags.NOTEMPTY.isSet(propertyMenuFlags)){
						// the first item of the menu
						defaultValue = firstValue;
					}
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new RuntimeException(e);
			}
		}
		return defaultValue;
	}

	/**
	 * getRootStandardMenuValue
	 *
	 * returns the default menu value for the root entry of a property type
	 * of the given article type.
	 *
	 * @param ftyData property type
	 * @param articleType article type that the subitem belongs to
	 * @return MniData, or null if there is no default value
	 */
	public static MniData getRootStandardMenuValue(IMasterDataAccessor masterDataAccessor, FtyData ftyData, ArticleType articleType) {
			MniData defaultValue = null;
			try {
			// A null ftyData returns null without reading any menu.
			if (null != ftyData) {
				int menuDefaultValue = articleType.getMenuPresetForProperty(ftyData.createKeyObj());

				MniData[] datas = masterDataAccessor.getMenuAccessor().getMenuItems(new MnuKeyObj(ftyData.getFtymnukeys()));

				MniData presetParentMni = null;
				MniData defaultValueParentMni = null;

				// An item whose key equals the preset wins over one flagged by getMnidfgs, and an
				// item matching the preset is never taken as the flagged default; for each kind,
				// the last match in the array is kept. Unlike getStandardMenuValue, neither a
				// parent key nor a positive preset is checked here.
				for (MniData mniData : datas) {
					if (mniData.getMnikeyi() == menuDefaultValue ) {
						presetParentMni = mniData;
					} else if (mniData.getMnidfgs() != 0) {
						defaultValueParentMni = mniData;
					}
				}
				if (null != presetParentMni) {
					defaultValue = presetParentMni;
				} else if (null != defaultValueParentMni) {
					defaultValue = defaultValueParentMni;
				}
			}
			return defaultValue;
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the first item of ftyData's menu whose getMniinhc equals aflfldc, or null when none
	 * matches or ftyData is null; exceptions are logged and wrapped as in the other lookups.
	 */
	public static MniData getMenuValueByName(IMasterDataAccessor masterDataAccessor, FtyData ftyData, String aflfldc) {
		MniData defaultValue = null;

		try {
			if (null != ftyData) {
				MniData[] datas = masterDataAccessor.getMenuAccessor().getMenuItems(new MnuKeyObj(ftyData.getFtymnukeys()));

				for (MniData mniData : datas) {
					if (mniData.getMniinhc().equals(aflfldc)) {
						defaultValue = mniData;
						break;
					}
				}
			}
			return defaultValue;
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Acts only on fields whose master type is MASTER_PROPTYPE. It reads fdfobjkeyi as a property
	 * type key, looks up its catalog type and property type data, and sets or clears each of the
	 * three flags on the field so they mirror the property type. Other bits of the field flags are
	 * kept, the passed object is changed in place and also returned, and fields of other master
	 * types come back unchanged.
	 */
	public static FdfData setPlaceholderFlags(IMasterDataAccessor  masterDataAccessor, FdfData fdfData) throws ComoException {
		if (fdfData.getFdfmtys() == FieldMasterTypeEnum.MASTER_PROPTYPE.value) {
			// copy the following flags from the corresponding property type
			LagoFieldFlags[] flags = {
					LagoFieldFlags.NOTPLACEHOLDER,
					LagoFieldFlags.RESTRICTED_UPDATE,
					LagoFieldFlags.RESTRICTED_UPDATE2
			};

			FtyKeyObj ftyKey = new FtyKeyObj(fdfData.getFdfobjkeyi());
			KtyKeyObj ktyKey = masterDataAccessor.getCatalogType(ftyKey);

			FtyData ftyData = masterDataAccessor.getPropertyTypes(ktyKey).getPropertyType(ftyKey).getPropertyTypeData();
			for (LagoFieldFlags flag : flags) {
				if (flag.isSet(ftyData.getFtyflgi())) {
					fdfData.setFdfflgi(flag.setFlag(fdfData.getFdfflgi()));
				} else {
					fdfData.setFdfflgi(flag.removeFlag(fdfData.getFdfflgi()));
				}
			}
		}
		return fdfData;
	}


	/**
	 * Builds a text list of catalog lock state values joined by comma and space: the
	 * CAT_LOCK_INWORK and CAT_LOCK_PLANNING values, with CAT_LOCK_DONE appended only when the
	 * central config's update-done-catalogs setting is on.
	 */
	public static String getProjectStateValues(IMasterDataAccessor masterDataAcc) throws ComoException {
		String values = KatspesEnum.CAT_LOCK_INWORK.value + ", " + KatspesEnum.CAT_LOCK_PLANNING.value;
		if (masterDataAcc.getGlobalCentralConfigAccessor().getUpdateDoneCatalogsSetting()) {
			values += ", " + KatspesEnum.CAT_LOCK_DONE.value;
		}
		return values;
	}
}
