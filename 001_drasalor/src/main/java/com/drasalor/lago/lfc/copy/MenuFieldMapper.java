package com.drasalor.lago.lfc.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

/**
 * Class to get fields of variant menu types from different objects and map these field values to another variant menu
 * type.
 */
public final class MenuFieldMapper {

	/**
	 * database access handle.
	 */
	private SQLAccess sqlAcc;
	/**
	 * access handle for runtime data on objects.
	 */
	private IMasterDataAccessor runtimeData;
	/**
	 * This object holds the ktykeyi of the catalog type used for initialization.
	 */
	private KtyKeyObj ktyKeyObj;
	/**
	 * array to hold all menus of the catalog type.
	 */
	private IntArray varMenuArr;

	/**
	 * Loaded lazily by getCatalogType and reset by init whenever the catalog type key changes.
	 */
	private CatalogType catalogType;

	/**
	 * Constructor
	 * 
	 * @param sqlAcc Handle for database access
	 * @param runtimeData handle to fetch objects from database
	 */
	public MenuFieldMapper(SQLAccess sqlAcc, IMasterDataAccessor runtimeData) {
		// A database handle is required, because every query in this class runs through it.
		if (sqlAcc != null) {
			this.sqlAcc = sqlAcc;
		} else {
			throw new IllegalArgumentException("Cursor must not be null");
		}

		// Without a given accessor, one is created on the same database handle.
		if (runtimeData == null) {
			this.runtimeData = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
		} else {
			this.runtimeData = runtimeData;
		}
		// Starts as a fresh key object; init reloads only when the given key differs from this
		// one.
		ktyKeyObj = new KtyKeyObj();
		varMenuArr = new IntArray();
		catalogType = null;
	}

	/**
	 * Initialization for an object access. This method has to be called to use the class. It can be called again to
	 * switch to another catalog type.
	 * 
	 * @param ktyKeyObj key object of the catalog type
	 * 
	 * @exception ComoException on database access/mapping errors
	 */
	public void init(KtyKeyObj ktyKeyObj) throws ComoException {
		if (ktyKeyObj == null) {
			throw new IllegalArgumentException("catalog type key object must not be null");
		}

		// Calling init again with the same key keeps the loaded menu list and the cached catalog
		// type.
		if (!this.ktyKeyObj.equals(ktyKeyObj)) {
			varMenuArr.clear();
			catalogType = null;
			// Only the key value is copied, so the caller's key object is not kept.
			this.ktyKeyObj.setKtykeyi(ktyKeyObj.getKtykeyi());
			// Loads the menus of the catalog type that have at least one menu item whose variant
			// exists in kvt; isVarMenu and all field lookups test against this list.
			sqlAcc.compile("SELECT /*+ INDEX(mnu mnu_i2) */ mnukeys FROM mnu"
					+ " WHERE mnuktykeyi = :1 AND EXISTS ("
					+ " SELECT /*+ Ordered INDEX(mni mni_i2) INDEX(kvt pk_kvt) */ 1 FROM mni, kvt"
					+ " WHERE mnimnukeys = mnu.mnukeys AND kvtkeyi = mnikvtkeyi )");
			sqlAcc.bind(0, ktyKeyObj.getKtykeyi());
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				varMenuArr.add(sqlAcc.getLongValue(0));
			}
		}
	}

	/**
	 * Loaded once per catalog type key, because init clears the cache on a key change.
	 */
	private CatalogType getCatalogType() throws ComoException {
		if (catalogType == null) {
			catalogType = runtimeData.getCatalogType(ktyKeyObj);
		}
		return catalogType;
	}

	/**
	 * returns true if the menu key is a variant menu and menus exist for this menu key.
	 * 
	 * @param mnuKey the key of the menu to test
	 * 
	 * @return true if valid menu key
	 */
	private boolean isVarMenu(int mnuKey) {
		// find returns a negative index for a key not in the list.
		if (varMenuArr.find(mnuKey) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * returns true if menu keys exist for the catalog type.
	 * 
	 * @return true if menu keys exist
	 */
	public boolean hasVarMenus() {
		if (varMenuArr.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * returns true if XXX fields exist for the current catalog type and XXX = kat, kav, dok or dpg.
	 * 
	 * @param fldClause the field filter clause (kat, kav, dok or dpg)
	 * 
	 * @return true if such fields exist
	 * 
	 * @exception ComoException on database access error
	 */
	private boolean hasKtyVarMenus(String fldClause) throws ComoException {
		boolean hasVarMenu = false;

		// Without any variant menus no query runs and false is returned.
		if (varMenuArr.size() > 0) {
			// fldClause is inserted verbatim after the scope filter, so it must be a complete
			// condition that begins with AND.
			sqlAcc.compile("SELECT /*+ INDEX(kty pk_kty) */ 1 FROM kty"
					+ " WHERE ktykeyi = :1 AND EXISTS ("
					+ "SELECT /*+ INDEX(fdf pk_fdf) */ 1 FROM fdf WHERE fdfobjkeyi = kty.ktykeyi AND fdfmtys = 0"
					+ " AND fdfmnukeys <> 0 AND fdfmnukeys IS NOT NULL AND fdfscos IN( 0, 3, 5 )" + fldClause
					+ " AND EXISTS ("
					+ " SELECT /*+ Ordered INDEX(mni mni_i2) INDEX(kvt pk_kvt) */ 1 FROM mni, kvt"
					+ " WHERE mnimnukeys = fdf.fdfmnukeys AND kvtkeyi = mnikvtkeyi ) )");
			sqlAcc.bind(0, ktyKeyObj.getKtykeyi());
			sqlAcc.execute();
			// Only existence matters, so the select is ended after the first row.
			if (sqlAcc.fetch()) {
				hasVarMenu = true;
				sqlAcc.endSelect();
			}
		}
		return hasVarMenu;
	}

	/**
	 * returns true if kat fields with variant menu exist for the current catalog type.
	 * 
	 * @return true if such fields exist
	 * 
	 * @exception ComoException on database access error
	 */
	public boolean hasKatVarMenus() throws ComoException {
		return hasKtyVarMenus("AND fdffldc LIKE 'kat%'");
	}

	/**
	 * returns true if kav fields existfor the current catalog type.
	 * 
	 * @return true if such fields exist
	 * 
	 * @exception ComoException on database access error
	 */
	public boolean hasKavVarMenus() throws ComoException {
		return hasKtyVarMenus("AND fdffldc LIKE 'kav%'");
	}

	/**
	 * returns true if dok fields exist for the current catalog type.
	 * 
	 * @return true if such fields exist
	 * 
	 * @exception ComoException on database access error
	 */
	public boolean hasDokVarMenus() throws ComoException {
		return hasKtyVarMenus("AND fdffldc LIKE 'dok%'");
	}

	/**
	 * returns true if dpg fields exist for the current catalog type.
	 * 
	 * @return true if such fields exist
	 * 
	 * @exception ComoException on database access error
	 */
	public boolean hasDpgVarMenus() throws ComoException {
		return hasKtyVarMenus("AND fdffldc LIKE 'dpg%'");
	}

	/**
	 * returns true if pro fields exist for the current catalog type.
	 * 
	 * @return true if such fields exist
	 * 
	 * @exception ComoException on database access error
	 */
	public boolean hasProVarMenus() throws ComoException {
		boolean hasVarMenu = false;

		if (varMenuArr.size() > 0) {
			// A count query always yields one row; a count above zero means at least one element
			// type of the catalog type has such a field.
			sqlAcc.compile("SELECT /*+ INDEX(ety ety_i2) */ count( etykeyi ) FROM ety"
					+ " WHERE etyktykeyi = :1 AND EXISTS ("
					+ " SELECT /*+ INDEX(fdf pk_fdf) */ 1 FROM fdf WHERE fdfobjkeyi = ety.etykeyi AND fdfmtys = 2"
					+ " AND fdfmnukeys <> 0 AND fdfmnukeys IS NOT NULL AND fdfscos IN( 0, 3, 5 ) AND fdffldc LIKE 'pro%'"
					+ " AND EXISTS ("
					+ " SELECT /*+ Ordered INDEX(mni mni_i2) INDEX(kvt pk_kvt) */ 1 FROM mni, kvt"
					+ " WHERE mnimnukeys = fdf.fdfmnukeys AND kvtkeyi = mnikvtkeyi ) )");
			sqlAcc.bind(0, ktyKeyObj.getKtykeyi());
			sqlAcc.execute();
			if (sqlAcc.fetch()) {
				if (sqlAcc.getLongValue(0) > 0) {
					hasVarMenu = true;
				}
				sqlAcc.endSelect();
			}
		}
		return hasVarMenu;
	}

	/**
	 * returns true if art fields exist for the current catalog type.
	 * 
	 * @return true if such fields exist
	 * 
	 * @exception ComoException on database access error
	 */
	public boolean hasArtVarMenus() throws ComoException {
		boolean hasVarMenu = false;

		if (varMenuArr.size() > 0) {
			// A count above zero means at least one article type of the catalog type has an art
			// field with a variant menu.
			sqlAcc.compile("SELECT /*+ INDEX(aty aty_i2) */ count( atykeyi ) FROM aty"
					+ " WHERE atyktykeyi = :1 AND EXISTS ("
					+ " SELECT /*+ INDEX(fdf pk_fdf */ 1 FROM fdf WHERE fdfobjkeyi = aty.atykeyi AND fdfmtys = 1"
					+ " AND fdfmnukeys <> 0 AND fdfmnukeys IS NOT NULL AND fdfscos IN( 0, 3, 5 ) AND fdffldc LIKE 'art%'"
					+ " AND EXISTS ("
					+ " SELECT /*+ Ordered INDEX(mni mni_i2) INDEX(kvt pk_kvt) */ 1 FROM mni, kvt"
					+ " WHERE mnimnukeys = fdf.fdfmnukeys AND kvtkeyi = mnikvtkeyi ) )");
			sqlAcc.bind(0, ktyKeyObj.getKtykeyi());
			sqlAcc.execute();
			if (sqlAcc.fetch()) {
				if (sqlAcc.getLongValue(0) > 0) {
					hasVarMenu = true;
				}
				sqlAcc.endSelect();
			}
		}
		return hasVarMenu;
	}

	/**
	 * returns true if prs fields exist for the current catalog type.
	 * 
	 * @return true if such fields exist
	 * 
	 * @exception ComoException on database access error
	 */
	public boolean hasPrsVarMenus() throws ComoException {
		boolean hasVarMenu = false;

		if (varMenuArr.size() > 0) {
			// Same check as for art fields, but for prs fields of the article types.
			sqlAcc.compile("SELECT /*+ INDEX(aty aty_i2) */ count( atykeyi ) FROM aty"
					+ " WHERE atyktykeyi = :1 AND EXISTS ("
					+ " SELECT /*+ INDEX(fdf pk_fdf) */ 1 FROM fdf WHERE fdfobjkeyi = aty.atykeyi AND fdfmtys = 1"
					+ " AND fdfmnukeys <> 0 AND fdfmnukeys IS NOT NULL AND fdfscos IN( 0, 3, 5 ) AND fdffldc LIKE 'prs%'"
					+ " AND EXISTS ("
					+ " SELECT /*+ Ordered INDEX(mni mni_i2) INDEX(kvt pk_kvt) */ 1 FROM mni, kvt"
					+ " WHERE mnimnukeys = fdf.fdfmnukeys AND kvtkeyi = mnikvtkeyi ) )");
			sqlAcc.bind(0, ktyKeyObj.getKtykeyi());
			sqlAcc.execute();
			if (sqlAcc.fetch()) {
				if (sqlAcc.getLongValue(0) > 0) {
					hasVarMenu = true;
				}
				sqlAcc.endSelect();
			}
		}
		return hasVarMenu;
	}

	/**
	 * returns true if fty fields exist for the current catalog type.
	 * 
	 * @return true if such fields exist
	 * 
	 * @exception ComoException on database access error
	 */
	public boolean hasFtyVarMenus() throws ComoException {
		boolean hasVarMenu = false;

		if (varMenuArr.size() > 0) {
			sqlAcc.compile("SELECT /*+ INDEX(fty fty_i2) */ count( ftykeyi ) FROM fty"
					+ " WHERE ftyktykeyi = :1 AND ftyscos IN( 0, 3, 5 )"
					+ " AND ftymnukeys <> 0 AND ftymnukeys IS NOT NULL AND EXISTS ("
					+ " SELECT /*+ Ordered INDEX(mni mni_i2) INDEX(kvt pk_kvt) */ 1 FROM mni, kvt"
					+ " WHERE mnimnukeys = fty.ftymnukeys AND kvtkeyi = mnikvtkeyi )");
			sqlAcc.bind(0, ktyKeyObj.getKtykeyi());
			sqlAcc.execute();
			if (sqlAcc.fetch()) {
				if (sqlAcc.getLongValue(0) > 0) {
					hasVarMenu = true;
				}
				sqlAcc.endSelect();
			}
			// The property type rows themselves come first; only if none qualifies are the field
			// definitions attached to the property types counted.
			if (!hasVarMenu) {
				sqlAcc.compile("SELECT /*+ Ordered INDEX(fty fty_i2) INDEX(fdf pk_fdf) */ count( ftykeyi ) FROM fty, fdf"
						+ " WHERE ftyktykeyi = :1 AND ftyscos IN( 0, 3, 5 ) AND fdfobjkeyi = ftykeyi AND fdfmtys = 4 "
						+ " AND fdfmnukeys <> 0 AND fdfmnukeys IS NOT NULL AND EXISTS ("
						+ " SELECT /*+ Ordered INDEX(mni mni_i2) INDEX(kvt pk_kvt) */ 1 FROM mni, kvt"
						+ " WHERE mnimnukeys = fdf.fdfmnukeys AND kvtkeyi = mnikvtkeyi )");
				sqlAcc.bind(0, ktyKeyObj.getKtykeyi());
				sqlAcc.execute();
				if (sqlAcc.fetch()) {
					if (sqlAcc.getLongValue(0) > 0) {
						hasVarMenu = true;
					}
					sqlAcc.endSelect();
				}
			}
		}
		return hasVarMenu;
	}

	/**
	 * returns true if pty fields exist for the current catalog type.
	 * 
	 * @return true if such fields exist
	 * 
	 * @exception ComoException on database access error
	 */
	public boolean hasPtyVarMenus() throws ComoException {
		boolean hasVarMenu = false;

		if (varMenuArr.size() > 0) {
			sqlAcc.compile("SELECT /*+ INDEX(pty pty_i2) */ count( ptykeyi ) FROM pty"
					+ " WHERE ptyktykeyi = :1 AND ptyscos IN( 0, 3, 5 )"
					+ " AND ptymnukeys <> 0 AND ptymnukeys IS NOT NULL AND EXISTS ("
					+ " SELECT /*+ Ordered INDEX(mni mni_i2) INDEX(kvt pk_kvt) */ 1 FROM mni, kvt"
					+ " WHERE mnimnukeys = pty.ptymnukeys AND kvtkeyi = mnikvtkeyi )");
			sqlAcc.bind(0, ktyKeyObj.getKtykeyi());
			sqlAcc.execute();
			if (sqlAcc.fetch()) {
				if (sqlAcc.getLongValue(0) > 0) {
					hasVarMenu = true;
				}
				sqlAcc.endSelect();
			}
		}
		return hasVarMenu;
	}

	/**
	 * returns true if pty fields exist for the current catalog type and a given object type.
	 * 
	 * @param objType the object type of the property types
	 * 
	 * @return true if such fields exist
	 * 
	 * @exception ComoException on database access error
	 */
	public boolean hasPtyVarMenus(short objType) throws ComoException {
		boolean hasVarMenu = false;

		if (varMenuArr.size() > 0) {
			// Same as the check without an object type, further restricted by ptyotys.
			sqlAcc.compile("SELECT /*+ INDEX(pty pty_i2) */ count( ptykeyi ) FROM pty" + " WHERE ptyktykeyi = :1"
					+ " AND ptyotys = :2" + " AND ptyscos IN( 0, 3, 5 )" + " AND ptymnukeys <> 0"
					+ " AND ptymnukeys IS NOT NULL AND EXISTS (" + " SELECT /*+ Ordered INDEX(mni mni_i2) INDEX(kvt pk_kvt) */ 1 FROM mni, kvt"
					+ " WHERE mnimnukeys = pty.ptymnukeys AND kvtkeyi = mnikvtkeyi )");
			sqlAcc.bind(0, ktyKeyObj.getKtykeyi());
			// The object type is the second bind parameter, after the catalog type key.
			sqlAcc.bind(1, objType);
			sqlAcc.execute();
			if (sqlAcc.fetch()) {
				if (sqlAcc.getLongValue(0) > 0) {
					hasVarMenu = true;
				}
				sqlAcc.endSelect();
			}
		}
		return hasVarMenu;
	}

	/**
	 * returns the catalog type variant field indexes and menu keys with scope = variant or variant/type and an assigned
	 * variant menu which has menu items.
	 * 
	 * @return the found fields or an empty array for no found fields
	 * 
	 * @exception ComoException on database access error
	 */
	public final VarMenuFieldList getKavMenuFields() throws ComoException {
		VarMenuFieldList fieldArr = new VarMenuFieldList();

		if (varMenuArr.size() > 0) {
			int idx = 0;
			CatalogType catType = getCatalogType();

			IFields kavFields = catType.getCatalogVariantFields();
			// Checks catalog variant field indexes 9 to 18 (idx 0 gives 9, idx 9 gives 18).
			for (idx = 0; idx < 10; idx++) {
				ILagoField field = kavFields.getField(9 + idx);
				if (field != null) {
					if (field.getScope() == FieldScopeEnum.SCOPE_VARIANT
							|| field.getScope() == FieldScopeEnum.SCOPE_VARTYPE) {
						int mnuKey = field.getMenuKey();
						// Menu key 0 means no menu assigned; other keys count only if init loaded
						// them as variant menus.
						if (mnuKey != 0 && isVarMenu(mnuKey)) {
							// The key is narrowed to short for MnuKeyObj, so menu keys must fit in
							// a short.
							fieldArr.add(9 + idx, new MnuKeyObj((short) mnuKey));
						}
					}
				}
			}
		}
		return fieldArr;
	}

	/**
	 * returns the document field indexes and menu keys with scope = variant or variant/type and an assigned
	 * variant menu which has menu items.
	 * 
	 * @return the found fields or an empty array for no found fields
	 * 
	 * @exception ComoException on database access error
	 */
	public final VarMenuFieldList getDokMenuFields() throws ComoException {
		VarMenuFieldList fieldArr = new VarMenuFieldList();

		if (varMenuArr.size() > 0) {
			int idx = 0;
			CatalogType catType = getCatalogType();

			IFields dokFields = catType.getDocumentFields();
			// Checks document field indexes 14 to 23.
			for (idx = 0; idx < 10; idx++) {
				ILagoField field = dokFields.getField(14 + idx);
				if (field != null) {
					if (field.getScope() == FieldScopeEnum.SCOPE_VARIANT
							|| field.getScope() == FieldScopeEnum.SCOPE_VARTYPE) {
						int mnuKey = field.getMenuKey();
						if (mnuKey != 0 && isVarMenu(mnuKey)) {
							fieldArr.add(14 + idx, new MnuKeyObj((short) mnuKey));
						}
					}
				}
			}
		}
		return fieldArr;
	}

	/**
	 * returns the page field indexes and menu keys with scope = variant or variant/type and an assigned
	 * variant menu which has menu items.
	 * 
	 * @return the found fields or an empty array for no found fields
	 * 
	 * @exception ComoException on database access error
	 */
	public final VarMenuFieldList getDpgMenuFields() throws ComoException {
		VarMenuFieldList fieldArr = new VarMenuFieldList();

		if (varMenuArr.size() > 0) {
			int idx = 0;
			CatalogType catType = getCatalogType();

			IFields dpgFields = catType.getPageFields();
			// Only five page fields are checked, indexes 21 to 25.
			for (idx = 0; idx < 5; idx++) {
				ILagoField field = dpgFields.getField(21 + idx);
				if (field != null) {
					if (field.getScope() == FieldScopeEnum.SCOPE_VARIANT
							|| field.getScope() == FieldScopeEnum.SCOPE_VARTYPE) {
						int mnuKey = field.getMenuKey();
						if (mnuKey != 0 && isVarMenu(mnuKey)) {
							fieldArr.add(21 + idx, new MnuKeyObj((short) mnuKey));
						}
					}
				}
			}
		}
		return fieldArr;
	}

	/**
	 * returns the element type variant field indexes and menu keys with scope = variant or variant/type and an assigned
	 * variant menu which has menu items.
	 * 
	 * @param etyKeyObj element type key object
	 * 
	 * @return the found fields or an empty array for no found fields
	 * 
	 * @exception ComoException on database access error
	 */
	public final VarMenuFieldList getProMenuFields(EtyKeyObj etyKeyObj) throws ComoException {
		VarMenuFieldList fieldArr = new VarMenuFieldList();
		ElementType eleType = null;

		// The element type is looked up only when variant menus exist; otherwise the result stays
		// empty.
		if (varMenuArr.size() > 0) {
			eleType = runtimeData.getElementTypes(ktyKeyObj).getElementType(etyKeyObj);
		}
		// An unknown element type also gives an empty list.
		if (eleType != null) {
			int idx = 0;
			// Checks element type field indexes 27 to 36.
			for (idx = 0; idx < 10; idx++) {
				ILagoField field = eleType.getField(27 + idx);
				if (field != null) {
					if (field.getScope() == FieldScopeEnum.SCOPE_VARIANT
							|| field.getScope() == FieldScopeEnum.SCOPE_VARTYPE) {
						int mnuKey = field.getMenuKey();
						if (mnuKey != 0 && isVarMenu(mnuKey)) {
							fieldArr.add(27 + idx, new MnuKeyObj((short) mnuKey));
						}
					}
				}
			}
		}
		return fieldArr;
	}

	/**
	 * returns the article type variant field indexes and menu keys with scope = variant or variant/type and an assigned
	 * variant menu which has menu items.
	 * 
	 * @param atyKeyObj article type key object
	 * 
	 * @return the found fields or an empty array for no found fields
	 * 
	 * @exception ComoException on database access error
	 */
	public final VarMenuFieldList getArtMenuFields(AtyKeyObj atyKeyObj) throws ComoException {
		VarMenuFieldList fieldArr = new VarMenuFieldList();
		ArticleType artType = null;

		if (varMenuArr.size() > 0) {
			artType = runtimeData.getArticleTypes(ktyKeyObj).getArticleType(atyKeyObj);
		}
		if (artType != null) {
			int idx = 0;
			// Checks article field indexes starting at 13, one per article user field.
			for (idx = 0; idx < ArticleType.ART_USRFLD_COUNT; idx++) {
				ILagoField field = artType.getField(13 + idx);
				if (field != null) {
					if (field.getScope() == FieldScopeEnum.SCOPE_VARIANT
							|| field.getScope() == FieldScopeEnum.SCOPE_VARTYPE) {
						int mnuKey = field.getMenuKey();
						if (mnuKey != 0 && isVarMenu(mnuKey)) {
							fieldArr.add(13 + idx, new MnuKeyObj((short) mnuKey));
						}
					}
				}
			}
		}
		return fieldArr;
	}

	/**
	 * returns the article type price field indexes and menu keys with scope = variant or variant/type and an assigned
	 * variant menu which has menu items.
	 * 
	 * @param atyKeyObj article type key object
	 * 
	 * @return the found fields or an empty array for no found fields
	 * 
	 * @exception ComoException on database access error
	 */
	public final VarMenuFieldList getPrsMenuFields(AtyKeyObj atyKeyObj) throws ComoException {
		VarMenuFieldList fieldArr = new VarMenuFieldList();
		ArticleType artType = null;

		if (varMenuArr.size() > 0) {
			artType = runtimeData.getArticleTypes(ktyKeyObj).getArticleType(atyKeyObj);
		}
		if (artType != null) {
			int idx = 0;
			// Checks price field indexes starting at 5, one per price user field.
			for (idx = 0; idx < ArticleType.PRICE_USRFLD_COUNT; idx++) {
				ILagoField field = artType.getPriceField(5 + idx);
				if (field != null) {
					if (field.getScope() == FieldScopeEnum.SCOPE_VARIANT
							|| field.getScope() == FieldScopeEnum.SCOPE_VARTYPE) {
						// Here the key is narrowed to short before the zero and menu checks.
						int mnuKey = (short) field.getMenuKey();
						if (mnuKey != 0 && isVarMenu(mnuKey)) {
							fieldArr.add(5 + idx, new MnuKeyObj((short) mnuKey));
						}
					}
				}
			}
		}
		return fieldArr;
	}

	/**
	 * returns the property type field indexes and menu keys of a property type with scope = variant, variant/type or
	 * variant/type/season and an assigned variant menu which has menu items.
	 * 
	 * @param ftyKeyObj property type key object
	 * 
	 * @return the found fields or an empty array for no found fields
	 * 
	 * @exception ComoException on database access error
	 */
	public final VarMenuFieldList getFtyMenuFields(FtyKeyObj ftyKeyObj) throws ComoException {
		VarMenuFieldList fieldArr = new VarMenuFieldList();

		if (varMenuArr.size() > 0) {
			PropertyType ftyType = runtimeData.getPropertyTypes(ktyKeyObj).getPropertyType(ftyKeyObj);
			if (ftyType != null) {
				FtyData ftyData = ftyType.getPropertyTypeData();
				// Unlike the field-level methods, the scope of the whole property type decides,
				// and the variant/type/season scope is accepted too.
				if (ftyData.getFtyscos() == FieldScopeEnum.SCOPE_VARIANT.value
						|| ftyData.getFtyscos() == FieldScopeEnum.SCOPE_VARTYPE.value
						|| ftyData.getFtyscos() == FieldScopeEnum.SCOPE_VARTYPESEASON.value) {
					int idx = 0;
					int mnuKey = ftyData.getFtymnukeys();
					// The menu of the property type itself is reported under field index 3.
					if (isVarMenu(mnuKey)) {
						fieldArr.add(3, new MnuKeyObj((short) mnuKey));
					}
					// Checks property type field indexes 7 to 11; the fields' own scope is not
					// checked here because the type's scope already qualified.
					for (idx = 0; idx < 5; idx++) {
						ILagoField field = ftyType.getField(7 + idx);
						if (field != null) {
							mnuKey = (short) field.getMenuKey();
							if (mnuKey != 0 && isVarMenu(mnuKey)) {
								fieldArr.add(7 + idx, new MnuKeyObj((short) mnuKey));
							}
						}
					}
				}
			}
		}
		return fieldArr;
	}

	/**
	 * returns the generic property type field index and menu key of a property type with scope = variant,
	 * variant/type or variant/type/season and an assigned variant menu which has menu items.
	 * 
	 * @param ptyKeyObj property type key object
	 * 
	 * @return the found fields or an empty array for no found fields
	 * 
	 * @exception ComoException on database access error
	 */
	public final VarMenuFieldList getPtyMenuFields(PtyKeyObj ptyKeyObj) throws ComoException {
		VarMenuFieldList fieldArr = new VarMenuFieldList();

		if (varMenuArr.size() > 0) {
			// Unknown generic property types give an empty list.
			GenericPropertyType ptyType = runtimeData.getGenericPropertyTypes(ktyKeyObj).getPropertyType(ptyKeyObj);
			if (ptyType != null) {
				PtyData ptyData = ptyType.getPropertyTypeData();
				if (ptyData.getPtyscos() == FieldScopeEnum.SCOPE_VARIANT.value
						|| ptyData.getPtyscos() == FieldScopeEnum.SCOPE_VARTYPE.value
						|| ptyData.getPtyscos() == FieldScopeEnum.SCOPE_VARTYPESEASON.value) {
					int mnuKey = ptyData.getPtymnukeys();
					if (isVarMenu(mnuKey)) {
						// The generic property type's menu is reported under field index 5.
						fieldArr.add(5, new MnuKeyObj((short) mnuKey));
					}
				}
			}
		}
		return fieldArr;
	}

	/**
	 * maps a menu field with a menu from a source variant to a destination variant.
	 * 
	 * @param sourceValue menu value from source variant (value is in the language of the source variant)
	 * @param sourceKvt source variant
	 * @param targetKvt destination variant
	 * @param mnuKeyObj menu key of the menu field
	 * 
	 * @return the mapped value for the destination variant (returns the mapped value only if the menu item exists for the
	 *         destination variant)
	 * 
	 * @exception ComoException on database access error
	 */
	public String mapMenuField(String sourceValue, KvtKeyObj sourceKvt, KvtKeyObj targetKvt, MnuKeyObj mnuKeyObj)
			throws ComoException {
		String targetValue = null;

		// sourceValue must not be null. An empty value, a menu not loaded by init, or identical
		// source and target variants all return null.
		if (sourceValue.length() > 0 && varMenuArr.find(mnuKeyObj.getMnukeys()) >= 0
				&& sourceKvt.getKvtkeyi() != targetKvt.getKvtkeyi()) {
			int kvtKey = sourceKvt.getKvtkeyi();
			short itemPos = -1;
			/* Get menu items */
			MniData[] mniArr = runtimeData.getMenuAccessor().getMenuItems(mnuKeyObj);
			if (mniArr != null) {
				int idx;
				/* Find menu item number for sourcevalue and source variant */
				for (idx = 0; idx < mniArr.length; idx++) {
					MniData item = mniArr[idx];
					if (item.getMnikvtkeyi() == kvtKey) {
						if (item.getMniinhc().equals(sourceValue)) {
							itemPos = item.getMninums();
							break;
						}
					}
				}
				// itemPos stays -1 when the source text is not a menu item of the source variant;
				// the result is then null.
				if (itemPos >= 0) {
					/* Find menu item with item number for target variant */
					kvtKey = targetKvt.getKvtkeyi();
					for (idx = 0; idx < mniArr.length; idx++) {
						MniData item = mniArr[idx];
						if (item.getMninums() == itemPos && item.getMnikvtkeyi() == kvtKey) {
							// A target text equal to the source text also yields null, so callers
							// see no change to make.
							if (!sourceValue.equals(item.getMniinhc())) {
								targetValue = item.getMniinhc();
							}
							break;
						}
					}
				}
			}
		}
		// null means nothing to map: no matching item, no item for the target variant, or the same
		// text.
		return targetValue;
	}

	/**
	 * maps menu fields with a menu from a source variant to a destination variant. This method replaces the menu fields
	 * in the target object. The caller has to execute the corresponding update operation.
	 * 
	 * @param sourceKvt source variant
	 * @param targetKvt destination variant
	 * @param menuFieldList array with menu key objects and menu field initial indexes
	 * @param sourceData base data object of the source object
	 * @param targetData base data object of the destination object
	 * 
	 * @return true if a menu field has been replaced
	 * 
	 * @exception ComoException on database access error
	 */
	public boolean mapMenuFields(KvtKeyObj sourceKvt, KvtKeyObj targetKvt, VarMenuFieldList menuFieldList,
			AbstractDataSet sourceData, AbstractDataSet targetData) throws ComoException {
		boolean changeFlag = false;

		// Each entry pairs a field index with its menu key, as built by the get...MenuFields
		// methods.
		for (int idx = 0; idx < menuFieldList.size(); idx++) {
			int fieldIdx = menuFieldList.get(idx).getFieldIndex();
			String sourceValue = sourceData.getStringField(fieldIdx);
			// The source field value must not be null; empty values are skipped.
			if (sourceValue.length() > 0) {
				String targetValue = mapMenuField(sourceValue, sourceKvt, targetKvt, menuFieldList.get(idx).getMnuKey());
				if (targetValue != null) {
					// The target is written only when the mapped text differs from its current
					// value, so changeFlag reports real changes the caller has to persist.
					if (!targetValue.equals(targetData.getStringField(fieldIdx))) {
						changeFlag = true;
						targetData.setStringField(fieldIdx, targetValue);
					}
				}
			}
		}
		return changeFlag;
	}
}
