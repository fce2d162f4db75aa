package com.drasalor.webservices.common.lfc.accessors.property;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.frameworks.structureddata.StructuredDataDataSetColumnValueProvider;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoriesHierarchyAccessor;
import com.drasalor.lago.lfc.propertycategory.PropertyCategory;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.webservices.common.lfc.extloaders.CatVariantsLoader;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * this class is a loader for merchandise management fields according to the selection of
 * the entered field ids the class returns the datas for these field ids.
 * Since the fields may contain user fields, this access class is closely tied to the master data manager.
 */
public class PropertyFieldAccessor {

	/** database access*/
	private SQLAccess acc = null;

	/** parent class which manages the cached master data*/
	private IMasterDataAccessor masterDataAccessor = null;

	/** master data reader to get masterdata*/
	private DataSetLoader loader = null;

	/** the datas to get the merchandise management fields */
	private AflData[] aflDatas = null;

	private Map<ArtKeyObj, ArtData> map_ArtKey_ArtData = new HashMap<ArtKeyObj, ArtData>();
	private Map<FtyKeyObj, FtyData> map_FtyKeyObj_FtyData = new HashMap<FtyKeyObj, FtyData>();
	private Map<DepKeyObj, DepData> map_DepKey_DepData = new HashMap<DepKeyObj, DepData>();

	/** field category assignments cache */
	private Map<FtyKeyObj, HirData> map_FtyKeyObj_HirData = new HashMap<FtyKeyObj, HirData>();

	/** used to get the PropertyTypes of the catalog type */
	private PropertyTypeAccessor propertyAccessor = null;
	private final StructuredDataDataSetColumnValueProvider userFieldValueProvider;
	private boolean isVirtualOrdering = false;


	/** lazy init */
	private String _dbItemSeparator;


	/**
	 * the catalog type of the property type of the first given assignment
	 */
	private final KtyKeyObj catalogType;
	/**
	 * Written into notEmpty when the NOTEMPTY flag is set; NO_DASH when it is not.
	 */
	public static final String YES_BULLET = "\u2022";
	public static final String NO_DASH = "-";


	/**
	 * constructor. The catalog type is taken from the first element of the given AflData array.
	 * @param acc database access
	 * @param locale the locale used for the user field values
	 * @param aflDatas the data for accessing the article-property assignment data
	 * @param masterDataAccessor the masterdata accessor, which manages the cached masterdata
	 */
	public PropertyFieldAccessor(SQLAccess acc, final Locale locale, AflData[] aflDatas, IMasterDataAccessor masterDataAccessor) throws ComoException {
		this.acc = acc;
		this.masterDataAccessor = masterDataAccessor;
		this.aflDatas = aflDatas;
		this.loader = new DataSetLoader(this.acc);
		// Only the first assignment's field type decides the catalog type for every row, so an
		// empty aflDatas array fails here with ArrayIndexOutOfBoundsException.
		this.catalogType = this.masterDataAccessor.getCatalogType(new FtyKeyObj(this.aflDatas[0].getAflftykeyi()));

		// A catalog type without properties yields null here; it is replaced by an empty array so
		// propertyAccessor is always built.
		PropertyType[] propTypeArr = this.masterDataAccessor.getPropertyTypes(catalogType).getProperties();
		if (propTypeArr == null) {
			propTypeArr = new PropertyType[0];
		}
		this.propertyAccessor = new PropertyTypeAccessor(propTypeArr);
		// If the central config cannot be read, the error is logged and isVirtualOrdering stays
		// false, so sort numbers come from aflnums.
		try {
			final IAccessor ccAcc = this.masterDataAccessor.getGlobalCentralConfigAccessor(false);
			// A true value makes fillSortNumber use the position in the article type's assigned
			// properties instead of aflnums.
			this.isVirtualOrdering = ccAcc.getBooleanValue("LAGO", "Attributes", "DisableAttrOrder", false);

		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		// The value provider is bound to the catalog type of the first assignment, like
		// propertyAccessor.
		this.userFieldValueProvider = new StructuredDataDataSetColumnValueProvider(masterDataAccessor, new PlaceholderDataProviderCursorFactory(this.acc), locale);
		this.userFieldValueProvider.setProjectType(this.catalogType);

	}


	/**
	 * fetches article from sql database if not alreay in cache
	 * @param artKey
	 * @return
	 * @throws ComoException
	 */
	private ArtData fetchArticle(ArtKeyObj artKey) throws ComoException {
		// A null load result is stored, but get then returns null again, so an article that does
		// not load is queried on every lookup.
		ArtData artData = this.map_ArtKey_ArtData.get(artKey);
		if(artData == null) {
			artData = (ArtData) this.loader.load(artKey);
			this.map_ArtKey_ArtData.put(artKey, artData);
		}
		return artData;
	}

	/**
	 * fetches FtyData data from sql database if not already in cache
	 * @param ftyKey
	 * @return
	 * @throws ComoException
	 */
	private FtyData fetchCategoryData(FtyKeyObj ftyKey) throws ComoException {
		FtyData ftyData = this.map_FtyKeyObj_FtyData.get(ftyKey);
		if(ftyData == null) {
			ftyData = (FtyData) this.loader.load(ftyKey);
			this.map_FtyKeyObj_FtyData.put(ftyKey, ftyData);
		}

		return ftyData;

	}

	/**
	 * the possible ids to request the datas through the getFields method.
	 * @see getFields
	 */
	public static enum PropertyFieldId{
		/**
		 * idx is the field index passed to the value provider; FIELDCONTENT's 3 and
		 * USERFIELD1..5's 7..11 are also hard-coded in fillFieldContent and fillUserFields and
		 * must stay in step.
		 */
		ARTICLEKEY(0),
		VARIANTKEY(1),
		FIELDTYPEKEY(2),
		/**
		 * FIELDTYPENAME shares idx 2 with FIELDTYPEKEY, so getEnum(2) always returns FIELDTYPEKEY
		 * because it is declared first.
		 */
		FIELDTYPENAME(2),
		FIELDCONTENT(3),
		SORTNUMBER(4),
		FIELDINFO(5),
		USERFIELD1(7),
		USERFIELD2(8),
		USERFIELD3(9),
		USERFIELD4(10),
		USERFIELD5(11),
		LASTCHANGE(12),
		/**
		 * Entries with -1 have no field index; getEnum(-1) returns VARIANTSTR, the first of them.
		 */
		VARIANTSTR(-1),
		ARTICLENAME(-1),
		ARTICLENUMBER(-1),
		ORDERNUMBER(-1),
		DEPARTMENT(-1),
		FIELDSCOPE(-1),
		CATEGORY(-1),
		NOTEMPTY(-1)
		;

		/** index pos of the field */
		public final int idx;


		/** the elements of the enum */
		private static PropertyFieldId[] enums = null;

		/**
		 * constructor
		 * @param idx
		 */
		PropertyFieldId(int idx) {
			this.idx = idx;
		}

		/**
		 * this function does return the enum constant to the passed index
		 * @return
		 */
		public static PropertyFieldId getEnum(int idx) {

			if (null == enums) {
				enums = PropertyFieldId.values();
			}

			for (int i = 0; i < enums.length; i++) {

				if (enums[i].idx == idx) {
					return enums[i];
				}
			}

			return null;
		}

	}



	/**
	 * this method seeks for the demands fields
	 * @param datas the return data are stored inside this array
	 * @param fieldId the current field id which should obtained inside this method and the
	 *        value should be set in the return datas.
	 * @see PropertyFieldId for information what kind of infromation are stored there
	 * @see getFields
	 */
	private void fillField(PropertyFieldAccessorData[] datas, PropertyFieldId fieldId) throws ComoException {
		// Each call fills one column for all rows, and a duplicate id only fills the same column
		// again.
		switch (fieldId) {
		case ARTICLEKEY:
			this.fillArticleKey(datas);
			break;
		case VARIANTKEY:
			this.fillVariantKey(datas);
			break;
		case FIELDTYPEKEY:
			this.fillFieldTypeKey(datas);
			break;
		case FIELDTYPENAME:
			this.fillFieldTypeName(datas);
			break;
		case FIELDCONTENT:
			this.fillFieldContent(datas);
			break;
		case SORTNUMBER:
			this.fillSortNumber(datas);
			break;
		case FIELDINFO:
			this.fillFieldInfo(datas);
			break;
		case USERFIELD1:
		case USERFIELD2:
		case USERFIELD3:
		case USERFIELD4:
		case USERFIELD5:
			this.fillUserFields(datas, fieldId);
			break;

		case LASTCHANGE:
			this.fillLastChange(datas);
			break;
		case VARIANTSTR:
			this.fillVariantStr(datas);
			break;
		case ARTICLENAME:
			this.fillArticleName(datas);
			break;
		case ARTICLENUMBER:
			this.fillArticleNumber(datas);
			break;
		case ORDERNUMBER:
			this.fillOrderNumber(datas);
			break;
		case DEPARTMENT:
			this.fillDepartment(datas);
			break;
		case FIELDSCOPE:
			this.fillFieldScope(datas);
			break;
		case CATEGORY:
			this.fillCategory(datas);
			break;
		case NOTEMPTY:
			this.fillNotEmpty(datas);
			break;

		}


	}

	/**
	 * this method evaluates the notEmpty flag of the property field and fills this information into the
	 * data object
	 * @param datas the destination array for the data. no null check performed!
	 */
	private void fillNotEmpty(PropertyFieldAccessorData[] datas) throws ComoException  {
		AflData curAflData = null;
		ArtData artData = null;

		for (int i = 0; i < this.aflDatas.length; i++) {

			curAflData = this.aflDatas[i];
			artData = this.fetchArticle(new ArtKeyObj(curAflData.getAflartkeyi(), curAflData.getAflkavkeyi()));

			// Rows whose article does not load keep notEmpty as "", neither bullet nor dash.
			if (null != artData) {
				datas[i].setNotEmpty(evaluateFazFlagNotEmpty(artData, curAflData, this.loader, this.masterDataAccessor) ? YES_BULLET : NO_DASH);
			}

		}
	}

	/**
	 * evaluates the notEmpty flag. does look up for the flag in the faz and uses the default settings from the ftyflg if not found there
	 * @param artData
	 * @param curAflData
	 * @param theLoader
	 * @param masterDataAcc
	 * @return true if the notEmpty flag is set, false otherwise
	 * @throws ComoException
	 */
	public static boolean evaluateFazFlagNotEmpty(ArtData artData, AflData curAflData, DataSetLoader theLoader, IMasterDataAccessor masterDataAcc) throws ComoException {
		if (null == artData || null == curAflData || null == theLoader || null ==  masterDataAcc) {
			throw new IllegalArgumentException("Arguments must not be null");
		}

		// The lookup uses the article's own article type and catalog type, not the catalog type
		// fixed in the constructor.
		int fazFlags = masterDataAcc.getArticleType(new AtyKeyObj(artData.getArtatykeyi())).getPropertyTypeAssignmentFlags(new FtyKeyObj(curAflData.getAflftykeyi()));

		// A negative assignment flag value means the article type sets no flags for this field
		// type; the field type's own default flags from the article's catalog type are used
		// instead.
		if (fazFlags < 0) {
			int ftyFlags = masterDataAcc.getPropertyTypes(new KtyKeyObj(artData.getArtktykeyi())).getPropertyType(new FtyKeyObj(curAflData.getAflftykeyi())).getPropertyTypeData().getFtyflgi();

			return FlagTools.isFlag(ftyFlags, LagoFieldFlags.NOTEMPTY.value);
		}
		else {
			return FlagTools.isFlag(fazFlags, LagoFieldFlags.NOTEMPTY.value);
		}
	}

	private void fillVariantStr(PropertyFieldAccessorData[] datas) throws ComoException {
		CatVariantsLoader loader = null;
		String name = null;
		Map<KavKeyObj, String> resMap = null;

		loader = new CatVariantsLoader(this.acc);
		// Variants without a loaded name get "" rather than null.
		resMap = loader.loadName(this.aflDatas, 1);

		for (int i = 0; i < this.aflDatas.length; i++) {
			name = resMap.get(new KavKeyObj(this.aflDatas[i].getAflkavkeyi()));

			if (null == name) {
				name = "";
			}

			datas[i].setVariantName(name);
		}
	}

	private void fillCategory(PropertyFieldAccessorData[] datas) throws ComoException {
		final PropertyCategoriesHierarchyAccessor<FtyKeyObj> categoriesAccessor = this.masterDataAccessor.getArticleTypePropertyCategories(this.catalogType);
		final PropertyCategory<FtyKeyObj>[] propertyCategoryArr = categoriesAccessor.getAllEntries();

		// Each call rebuilds the field-type-to-category map; if a field type is assigned to
		// several categories, the one visited last wins.
		if (propertyCategoryArr != null) {
			for (PropertyCategory<FtyKeyObj> propertyCategory : propertyCategoryArr) {
				final List<FtyKeyObj> assignments = propertyCategory.getAssignments();
				for (FtyKeyObj assignment : assignments) {
					this.map_FtyKeyObj_HirData.put(assignment, propertyCategory.getPropertyCategoryData());
				}

			}
		}

		for (int i=0; i<this.aflDatas.length; i++) {
			final FtyKeyObj ftyKey = new FtyKeyObj(this.aflDatas[i].getAflftykeyi());
			HirData category = this.map_FtyKeyObj_HirData.get(ftyKey);
			// Field types without a category keep the default "".
			if (null != category) {
				datas[i].setCategory(category.getHirbezc());
			}
		}
	}

	private void fillOrderNumber(PropertyFieldAccessorData[] datas) throws ComoException {
		for (int i=0; i<this.aflDatas.length; i++) {
			final ArtKeyObj artKey = new ArtKeyObj(this.aflDatas[i].getAflartkeyi(), this.aflDatas[i].getAflkavkeyi());
			ArtData artData = this.fetchArticle(artKey);
			if (artData != null) {
				String orderNumberStr = artData.getArtbnrc();
				datas[i].setOrderNumber(orderNumberStr);
			}

		}
	}

	/**
	 * sets the department name of the article into the returned data
	 * @param datas
	 * @throws ComoException
	 */
	private void fillDepartment(PropertyFieldAccessorData[] datas)
	throws ComoException {
		for (int i=0; i<this.aflDatas.length; i++) {
			final ArtKeyObj artKey = new ArtKeyObj(this.aflDatas[i].getAflartkeyi(), this.aflDatas[i].getAflkavkeyi());
			ArtData artData = this.fetchArticle(artKey);
			if (artData != null) {
				// The department is looked up through the article, so a missing article or
				// department leaves the name as "".
				DepData depData = this.loadDepartment(new DepKeyObj(artData.getArtdepkeyi()));
				if(depData != null) {
					datas[i].setDepartmentName(depData.getDepbezc());
				}
			}
		}
	}

	/** Load dep data if not already in cache
	 *
	 * @param depKey
	 * @return
	 * @throws ComoException
	 */
	private DepData loadDepartment(DepKeyObj depKey) throws ComoException {
		DepData depData = this.map_DepKey_DepData.get(depKey);
		if(depData == null) {
			depData = (DepData) this.loader.load(depKey);
			this.map_DepKey_DepData.put(depKey, depData);
		}

		return depData;
	}

	private void fillFieldScope(PropertyFieldAccessorData[] datas) throws ComoException {
		short fieldScope = -1;
		for (int i=0; i<this.aflDatas.length; i++) {
			final FtyKeyObj ftyKey = new FtyKeyObj(this.aflDatas[i].getAflftykeyi());
			FtyData ftyData = this.fetchCategoryData(ftyKey);
			fieldScope = ftyData.getFtyscos();
			datas[i].setFieldScope(fieldScope);
		}
	}

	private void fillArticleNumber(PropertyFieldAccessorData[] datas) throws ComoException {
		for (int i=0; i<this.aflDatas.length; i++) {
			final ArtKeyObj artKey = new ArtKeyObj(this.aflDatas[i].getAflartkeyi(), this.aflDatas[i].getAflkavkeyi());
			ArtData artData = this.fetchArticle(artKey);
			if (artData != null) {
				String articleNumberStr = artData.getArtanrc();
				datas[i].setArticleNumber(articleNumberStr);
			}

		}
	}

	private void fillArticleName(PropertyFieldAccessorData[] datas) throws ComoException {
		for (int i=0; i<this.aflDatas.length; i++) {
			final ArtKeyObj artKey = new ArtKeyObj(this.aflDatas[i].getAflartkeyi(), this.aflDatas[i].getAflkavkeyi());
			ArtData artData = this.fetchArticle(artKey);
			if (artData != null) {
				String articleName = artData.getArtbezc();
				datas[i].setArticleName(articleName);
			}

		}
	}

	/**
	 * sets the formatted date of the last change into the returned data
	 * @param datas
	 */
	private void fillLastChange(PropertyFieldAccessorData[] datas) {
		for (int i=0; i<this.aflDatas.length; i++) {
			datas[i].setLastChange(this.dateToString(this.aflDatas[i].getAfldlad()));
		}
	}

	private void fillFieldInfo(PropertyFieldAccessorData[] datas) {

		for (int i=0; i<this.aflDatas.length; i++) {
			datas[i].setFieldInfo(this.aflDatas[i].getAflinfc());
		}
	}

	/**
	 * set the sortnumber of an artice in to the given data object. In case the featrue
	 * of ordering after the virtual is on. the sortnumber is used as virtual ordering otherwise
	 * the aflnum will be used for ordering
	 * @param datas the destination of the sort number. no null check performed!
	 */
	private void fillSortNumber(PropertyFieldAccessorData[] datas) {

		short faznums = (short)-1;

		if (this.isVirtualOrdering) {

			// Each row is handled on its own: a failed lookup logs the error and falls back to
			// that row's aflnums.
			for (int i=0; i<this.aflDatas.length; i++) {
				try {
					faznums = this.getPropertynums(this.aflDatas[i]);
				} catch (ComoException e) {
					Logger.APPLICATION.error(e);
					faznums = this.aflDatas[i].getAflnums();
				}
				// A field type not found among the article type's assigned properties gets -1
				// here, not aflnums.
				datas[i].setSortNumber(faznums);

			}

		} else {
			for (int i=0; i<this.aflDatas.length; i++) {
				datas[i].setSortNumber(this.aflDatas[i].getAflnums());
			}
		}
	}

	/**
	 * reads the virtual sortnumber and returns it. returns -1 if the sortnumber can not be found
	 * @param aflData the article whose virtual ordering is requested
	 * @return the orderposition
	 * @throws ComoException
	 */
	private short getPropertynums(AflData aflData) throws ComoException {

		ArtData artData = null;
		AtyKeyObj atykey = null;
		FtyKeyObj[] ftykeys = null;
		// This loads through the loader directly, not through fetchArticle, so the article cache
		// is neither used nor filled.
		artData = (ArtData)this.loader.load(new ArtKeyObj(aflData.getAflartkeyi(), aflData.getAflkavkeyi()));

		if(null != artData) {

			atykey = new AtyKeyObj(artData.getArtatykeyi());
			ftykeys = this.masterDataAccessor.getAssignedProperties(atykey);

			for (int i=0; i<ftykeys.length; i++) {

				if (ftykeys[i].getFtykeyi() == aflData.getAflftykeyi()) {
					// Positions are 1-based: a field type at index 2 of the assigned list gets
					// sort number 3.
					return (short)(i+1);
				}

			}

		}

		return (short) -1;
	}

	/**
	 * reads the and sets the field content into the return data.
	 * @param datas the returned datas
	 */
	private void fillFieldContent(PropertyFieldAccessorData[] datas) {

		// 3 is FIELDCONTENT.idx.
		final int fieldId =3;
		PropertyType propertyType = null;

		ILagoField lagoField = null;

		for (int i=0; i<this.aflDatas.length; i++) {


			propertyType = this.propertyAccessor.getPropertyType(new FtyKeyObj(this.aflDatas[i].getAflftykeyi()));

			lagoField = propertyType.getField(fieldId);
			datas[i].setFieldContent(this.getValue(this.aflDatas[i], fieldId, lagoField));
		}
	}

	/**
	 * reads and set the fieldtype key into the returned data
	 * @param datas the returned datas
	 */
	private void fillFieldTypeKey(PropertyFieldAccessorData[] datas) {
		for (int i=0; i<this.aflDatas.length; i++) {
			datas[i].setFieldTypeKey(this.aflDatas[i].getAflftykeyi());
		}
	}

	private void fillFieldTypeName(PropertyFieldAccessorData[] datas) throws ComoException {
		for (int i=0; i<this.aflDatas.length; i++) {
			FtyKeyObj ftyKey = new FtyKeyObj(this.aflDatas[i].getAflftykeyi());
			FtyData ftyData = this.fetchCategoryData(ftyKey);
			String fieldTypeName = ftyData.getFtybezc();
			datas[i].setFieldTypeName(fieldTypeName);
		}
	}

	/**
	 * reads and set the variantkey into the returned data
	 * @param datas the returned datas
	 */
	private void fillVariantKey(PropertyFieldAccessorData[] datas) {
		for (int i=0; i<this.aflDatas.length; i++) {
			datas[i].setVariantKey(this.aflDatas[i].getAflkavkeyi());
		}
	}

	/**
	 * the user fields are stored always in the same field indexes 7 to 11
	 * @param filledDatas the destination where the user fields are set!
	 * @param fieldId which field has to be retrievede from the database
	 */
	private void fillUserFields(PropertyFieldAccessorData[] filledDatas, PropertyFieldId fieldId) {

		PropertyType propertyType = null;
		int fieldIdx = 0;
		int numberOfUserField = 0;

		ILagoField lagoField = null;



		for (int i=0; i<this.aflDatas.length; i++) {
			propertyType = this.propertyAccessor.getPropertyType(new FtyKeyObj(this.aflDatas[i].getAflftykeyi()));
			// fieldIdx is the value provider's field index and equals USERFIELDn.idx;
			// numberOfUserField is the 0-based slot in the five-element userfields array.
			switch (fieldId) {
			case USERFIELD1: fieldIdx = 7; numberOfUserField=0; break;
			case USERFIELD2: fieldIdx = 8; numberOfUserField=1; break;
			case USERFIELD3: fieldIdx = 9; numberOfUserField=2; break;
			case USERFIELD4: fieldIdx = 10; numberOfUserField=3; break;
			case USERFIELD5: fieldIdx = 11; numberOfUserField=4; break;
			}
			lagoField =  propertyType.getField(fieldIdx);
			filledDatas[i].setUserField(this.getValue(this.aflDatas[i], fieldIdx, lagoField) , numberOfUserField);
		}

	}

	private final String getValue(final DataSet dataSet, final int field, final ILagoField lagofield) {
		String val = this.userFieldValueProvider.getValue(dataSet, field);

		// Only non-empty values of fields with a menu key above 0 are rewritten; each database
		// item separator becomes a comma, so with separator ";" the value "a;b" becomes "a,b".
		if (!StringTools.isEmpty(val) && (lagofield != null && lagofield.getMenuKey() > 0) ) {
			String dbItemSep = this.getDbItemSeparator();
			if (dbItemSep != null && dbItemSep.length() > 0) {
				val = StringTools.searchAndReplace(val, dbItemSep, ",");
			}
		}
		return val;
	}


	/**
	 * lazily loads the item separator from the central config, falls back to a comma
	 * @return the item separator
	 */
	@Nullable
	private String getDbItemSeparator() {

		// The first result, including the comma fallback after a failed config read, is cached and
		// the config is not read again.
		if (this._dbItemSeparator != null) {
			return this._dbItemSeparator;
		}

		try {
			this._dbItemSeparator = this.masterDataAccessor.getGlobalCentralConfigAccessor().getValue("LAGO", "Placeholder", "DbItemSeparator");
		} catch (final ComoException e1) {
			Logger.APPLICATION.error("Problems loading DbItemSeparator from central config.", e1);
		} finally {
			// Because this runs in finally, the method always returns a non-empty string.
			if (this._dbItemSeparator == null || this._dbItemSeparator.isEmpty())
			this._dbItemSeparator = ",";
		}

		return this._dbItemSeparator;
	}

	/**
	 *
	 * @param datas
	 * stores in all returned datas the AflArtkeyI
	 */
	private void fillArticleKey(PropertyFieldAccessorData[] datas) {
		for (int i=0; i<this.aflDatas.length; i++) {
			datas[i].setArticleKey(this.aflDatas[i].getAflartkeyi());
		}
	}

	/**
	 * return the request fields stored in an array, therefore no gaps can be
	 * inside of the array.
	 * @param aflFields
	 * @return
	 * @throws ComoException
	 */
	public PropertyFieldAccessorData[] getFields(PropertyFieldId[] aflFields) throws ComoException {
		PropertyFieldAccessorData[] retDatas = null;

		int i = 0;

		// One result row per assignment, in the same order as aflDatas; all rows are created first
		// so the fill methods can write to every index.
		retDatas = new PropertyFieldAccessorData[this.aflDatas.length];

		for (i=0; i<this.aflDatas.length; i++) {
			retDatas[i] = new PropertyFieldAccessorData();
		}

		// Fields that are not requested keep the defaults of PropertyFieldAccessorData; an empty
		// request returns rows holding only those defaults.
		for (i=0; i<aflFields.length; i++) {
			this.fillField(retDatas, aflFields[i]);
		}

		return retDatas;

	}

	/**
	 * formats the date, returns "?" for the default date
	 * @param date represntation of the date
	 * @return
	 */
	private String dateToString(Date date){
		String text = null;

		// The default date is shown as "?" instead of a formatted date.
		if (!CMDate.isDefaultDate(date)) {
			text = CMDate.getInstance().dateToString(date);
		} else {
			text = "?";
		}

		return text;

	}

}
