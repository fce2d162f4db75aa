package com.drasalor.lago.lfc.propertytype.deprecated;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.propertytype.deprecated.resources.PropertyTypeResources;
import com.drasalor.lago.lfc.resources.IFieldsResourcesAccessor;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.LagoFieldResourceTypeEnum;
import com.drasalor.lago.model.enums.PropFixedFieldsEnum;
import com.drasalor.webservices.common.transfers.objects.PropertyTypeFixedFieldTO;
import com.drasalor.webservices.common.transfers.objects.PropertyTypeTO;
import com.drasalor.webservices.common.transfers.objects.UserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPropertyFieldTO;
import com.drasalor.webservices.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Tool for loading property types. 
 *
 */
public class PropertyTypesLoader {
	/**
	 * Each of these is set once in the constructor. The locale drives both the sort order and
	 * every resource text lookup.
	 */
	private final SQLAccess sqlAccess;
	private final IMasterDataAccessor dataAccessor;
	private Locale locale;
	private final IFieldsResourcesAccessor fieldsResourcesAccessor;
	
	/**
	 * Constructor. 
	 * @param	sqlAccess1	SQL access.
	 * @param	masterAccessor1	Master data accessor.
	 * @param	locale1	Locale of requests.
	 */
	public PropertyTypesLoader(SQLAccess sqlAccess1, IMasterDataAccessor masterAccessor1, Locale locale1) {
		super();
		
		this.sqlAccess = sqlAccess1; 
		this.dataAccessor = masterAccessor1;
		this.locale = locale1;
		
		// A ComoException here is rethrown unchecked, because the final field must be assigned or
		// the constructor must fail.
		try {
			this.fieldsResourcesAccessor = this.dataAccessor.getFieldsResourcesAccessor();
		} catch (ComoException e) {
			throw new RuntimeException("Can't load the fields resources", e);
		}
	}
	
	/**
	 * Retrieves property types from given catalog type. 
	 * @param  ktyKey	Catalog type key. 
	 * @param  includeChildPropertyTypes	Whether to include child property types.
	 * @return	Loaded property types. 
	 * @throws	ComoException	If a problem occurs. 
	 */
	public PropertyTypeTO[] getPropertyTypes(KtyKeyObj ktyKey, boolean includeChildPropertyTypes) throws ComoException {
		PropertyTypeAccessor hierarchy = null;
		// All property types of the catalog type are passed on; the filtering and sorting happen
		// in getPropertyTypesImpl.
		hierarchy = this.dataAccessor.getPropertyTypes(ktyKey);
		return this.getPropertyTypesImpl(hierarchy.getProperties(), includeChildPropertyTypes);
	}

	public PropertyTypeTO[] getPropertyTypesWithNoCategory(KtyKeyObj ktyKey, boolean includeChildPropertyTypes) throws ComoException {
		PropertyType[] retTypes = null;
		// ToolsImpl returns an empty array, never null, when nothing is found.
		retTypes = ToolsImpl.getPropertyTypesWithNoCategories(this.dataAccessor, ktyKey);
		return this.getPropertyTypesImpl(retTypes, includeChildPropertyTypes);
	}
	
	/**
	 * Retrieves property with given category. 
	 * @param	categoryKey	Category. 
	 * @param	includeChildPropertyTypes	Whether to include child property types.
	 * @return	Loaded property types. 
	 * @throws	ComoException	If a problem occurs.
	 */
	public PropertyTypeTO[] getPropertyTypes(HirKeyObj categoryKey, boolean includeChildPropertyTypes) throws ComoException {
		PropertyType[] retTypes = null;
		retTypes = ToolsImpl.getPropertyTypes(this.dataAccessor, categoryKey);
		return this.getPropertyTypesImpl(retTypes, includeChildPropertyTypes);
	}

	public List<PropertyType> getPropertyTypeDefinitions(int catalogKey) {
		try {
			// Arrays.asList gives a fixed-size list, so callers cannot add to or remove from the
			// result.
			final List<PropertyType> propList = Arrays.asList(dataAccessor.getPropertyTypes(new KtyKeyObj(catalogKey)).getProperties());
			return propList;
		} catch(ComoException e) {
			// A load failure here yields an empty list instead of an exception, so callers cannot
			// tell failure from "no types".
			return Collections.emptyList();
		}
	}

	/**
	 * Retrieves Property Type by id.
	 * @param ktyKey	Catalog key, where PropertyType is stored.
	 * @param ftyKey	PropertyType id.
	 * @return	Property Type. 
	 * @throws	ComoException	If a problem occurs.
	 */
	public PropertyTypeTO getChildPropertyType(KtyKeyObj ktyKey, FtyKeyObj ftyKey) throws ComoException {
		PropertyType[] types = this.dataAccessor.getPropertyTypes(ktyKey).getProperties();
		FtyData childType = null;
		// This matches the parent key (getFtyftykeyi) against ftyKey, so it returns the first type
		// whose parent is ftyKey. The loop stops at the first match.
		for (int i=0; (childType==null)&&(i<types.length); i++) {
			FtyData type = types[i].getPropertyTypeData();
			if (type.getFtyftykeyi() == ftyKey.getFtykeyi()) {
				childType = type;
			}
		}
		PropertyTypeTO to;
		// Returns null when no type has ftyKey as its parent.
		if (childType==null) {
			to = null;
		} else {
			to = convert2TO(childType);
		}
		return to; 
	}
	
	/**
	 * Converts given property types to TO.
	 * @param	types	Given property types to convert.
	 * @return	Converted types.
	 */
	private PropertyTypeTO[] getPropertyTypesImpl(PropertyType[] types, boolean includeChildPropertyTypes) {
		/* Requirements: none */ 
		/* Promises: none */
		PropertyTypeTO[] retTOs = null;
		
		/* Is it null? */ 
		if (types == null) {
			/* Return EMPTY array */
			retTOs = new PropertyTypeTO[0];
		} else {
			/* Filter the types if necessary. */
			List<PropertyType> typeList;
			// The types are copied into a new ArrayList because sorting an Arrays.asList view
			// would reorder the caller's array. Without child types, only entries with parent key
			// 0 are kept.
			if (includeChildPropertyTypes) {
				typeList = new ArrayList<PropertyType>(Arrays.asList(types));
			} else {
				typeList = new ArrayList<PropertyType>();
				for (PropertyType type : types) {
					if (type.getPropertyTypeData().getFtyftykeyi() == 0) {
						typeList.add(type);
					}
				}
			}
			/* ... sort... */
			Collections.sort(typeList, new PropertyTypesComparator(this.locale));
			/* Convert them. */
			retTOs = new PropertyTypeTO[typeList.size()];
			for (int i=0; i<typeList.size(); i++) {
				retTOs[i] = PropertyTypesLoader.convert2TO(typeList.get(i).getPropertyTypeData());
			}
		}
		
		return retTOs;
	}

	/**
	 * Retrieves user fields of given property type. 
	 * @param	ftyKey	Key of property type. 
	 * @param	includeUndefined	Whether <code>null</code> user fields should be included?
	 * @return	Loaded user fields. 
	 * @throws	ComoException	If a problem occurs.
	 */
	public UserFieldTO[] getUserFields(FtyKeyObj ftyKey, Boolean includeUndefined) throws ComoException {
		/* Requirements: none */ 
		/* Promises: none */
	
		/* Declarations */
		List<UserFieldTO> fields = null; /* List of fields */
		PropertyType propType = null; /* Property type */
		
		fields = new ArrayList<UserFieldTO>();
		// An unknown key gives an empty array, not null.
		propType = this.getPropertyTypeImpl(ftyKey);
		if (propType != null) {
			UserFieldTools userFieldTools = null; 
	
			userFieldTools = new UserFieldTools(this.sqlAccess, this.dataAccessor, this.locale);
			// User fields sit at indexes 7 to 11; idx - 7 gives positions 0 to 4. For example, idx
			// 9 is position 2.
			this.addUserFieldImpl(propType, 7, userFieldTools, fields, includeUndefined);
			this.addUserFieldImpl(propType, 8, userFieldTools, fields, includeUndefined); 
			this.addUserFieldImpl(propType, 9, userFieldTools, fields, includeUndefined);
			this.addUserFieldImpl(propType, 10, userFieldTools, fields, includeUndefined);
			this.addUserFieldImpl(propType, 11, userFieldTools, fields, includeUndefined);
		}
		
		return fields.toArray(new UserFieldTO[fields.size()]);
	}
	
	/**
	 * Loads and adds a user field to the list. 
	 * @param	propType	Property type.
	 * @param	idx	Loaded index.
	 * @param	tools	User fields tools. 
	 * @param	array	Array of loaded user fields.
	 * @param	includeUndefined	Whether <code>null</code> user fields should be included?
	 * @throws	ComoException	If a problem occurs.
	 */
	private void addUserFieldImpl(PropertyType propType, int idx, UserFieldTools tools, List<UserFieldTO> array, Boolean includeUndefined) throws ComoException {
		/* Declarations */
		UserFieldTO userField = null; 
		ILagoField lagoField = null; 
		
		lagoField = propType.getField(idx);
		// An undefined field is replaced by a default one only when includeUndefined is set.
		// Otherwise it is skipped, and the later fields keep their own positions.
		if (lagoField == null && includeUndefined)
			lagoField = PropertyType.createPropertyField(idx);
		
		if (lagoField != null) {
			userField  = tools.getUserField(lagoField, idx - 7, idx, null);
			// The localized name is looked up by property type key and database column name.
			userField.setLocalizedName(this.fieldsResourcesAccessor.getResourceText(LagoFieldResourceTypeEnum.PropertyType, propType.getPropertyTypeDataKey().getFtykeyi(), userField.getRealDBModelName(), this.locale));
			array.add(userField);

		}
	}

	/**
	 * Retrieves property type by type key. 
	 * @param	ftyKey	Key of property type.
	 * @return	Retrieved property type.
	 * @throws	ComoException	If a problem occurs.
	 */
	private PropertyType getPropertyTypeImpl(FtyKeyObj ftyKey) throws ComoException {
		/* Requirements: none */ 
		/* Promises: none */
	
		/* Declarations */
		KtyKeyObj catType = null; /* Catalog type */
		PropertyType propType = null; /* Property type */
	
		// Returns null if the catalog type, its accessor or the property type is missing.
		catType = this.dataAccessor.getCatalogType(ftyKey);
		if (catType != null) {
			PropertyTypeAccessor accessor = null; /* Accessor */
			accessor = this.dataAccessor.getPropertyTypes(catType);
			if (accessor != null) {
				propType = accessor.getPropertyType(ftyKey);
			}	
		}
		
		return propType;
	}
	
	/**
	 * Loads property type fixed fields. 
	 * @param	ftyKey	Key of property type.
	 * @return	Loaded fixed fields.
	 * @throws	ComoException	If a problem occurs. 
	 */
	public List<PropertyTypeFixedFieldTO> getPropertyTypeFixedFields(FtyKeyObj ftyKey) throws ComoException {
		/* Requirements: none */ 
		/* Promises: none */
	
		/* Declarations */
		List<PropertyTypeFixedFieldTO> retFixedFields = null; /* Array for the fixed fields. */
		PropertyType propType = null; /* Property Type */
	
		// If the property type is found, there are always five entries, numbered 1 to 5. An
		// unknown key gives an empty list.
		retFixedFields = new ArrayList<PropertyTypeFixedFieldTO>();
		propType = this.getPropertyTypeImpl(ftyKey);
		if (propType != null) {
			retFixedFields.add(this.createFixedField(1, propType.getPropertyTypeData().getFtyfg1s()));
			retFixedFields.add(this.createFixedField(2, propType.getPropertyTypeData().getFtyfg2s()));
			retFixedFields.add(this.createFixedField(3, propType.getPropertyTypeData().getFtyfg3s()));
			retFixedFields.add(this.createFixedField(4, propType.getPropertyTypeData().getFtyfg4s()));
			retFixedFields.add(this.createFixedField(5, propType.getPropertyTypeData().getFtyfg5s()));
		}
	
		return retFixedFields;
	}
	
	/**
	 * Creates fixed field from data. 
	 * @param	number	Field number.
	 * @param	value	Value of the field.
	 * @return	Created fixed field.
	 */
	private PropertyTypeFixedFieldTO createFixedField(int number, short value) {
		/* Requirements: none */ 
		/* Promises: none */
		
		/* Declarations */ 
		PropertyTypeFixedFieldTO fixedField = null; /* Fixed field */
		String messageId = null; /* Message id */
		
		fixedField = new PropertyTypeFixedFieldTO();
		fixedField.setFieldNumber(number);
		fixedField.setValue(value);
		// The stored short is mapped to one of three message ids in PropertyTypeResources.
		switch (PropFixedFieldsEnum.getEnum(value)) {
			case VALUE_UNUSED:
				messageId = "fixedFieldValueUnused";
				break;
			case VALUE_YES:
				messageId = "fixedFieldValueYes"; 
				break;
			case VALUE_NO:
				messageId = "fixedFieldValueNo";
				break;
		}
		
		fixedField.setValueStr(Utils.getResourceString(PropertyTypeResources.class, this.locale, messageId));
		
		return fixedField;			
	}
	
	/**
	 * Retrieves property type properties.
	 * @param	ftyKey	Key of property type.
	 * @return	Retrieved property type properties.
	 * @throws	ComoException	If a problem occurs.
	 */
	public AdminPropertyFieldTO getPropertyTypeField(FtyKeyObj ftyKey) throws ComoException {
		/* Requirements: none */ 
		/* Promises: none */
		
		/* Declarations */ 
		PropertyType propType = null; /* Property type */
		AdminPropertyFieldTO retField = null;
		
		propType = this.getPropertyTypeImpl(ftyKey);
		// Returns null when the key does not resolve to a property type.
		retField = propType != null ? convert2TO(propType) : null;
		
		return retField;
	}

	public AdminPropertyFieldTO getPropertyType(FtyKeyObj key) {
		AdminPropertyFieldTO ret = null;
		try {
			// A ComoException is rethrown unchecked; this method declares no checked exception.
			PropertyType pt = ToolsImpl.getPropertyType(this.dataAccessor, key);
			ret = convert2TO(pt);
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
		return ret;
	}

	public List<AdminPropertyFieldTO> getPropertyTypesField(int ktyKey) {
		try {
			List<PropertyType> propTypes = getPropertyTypeDefinitions(ktyKey);
			List<AdminPropertyFieldTO> ret = new ArrayList<AdminPropertyFieldTO>();
			// getPropertyTypeDefinitions already turns load failures into an empty list, so the
			// catch only covers convert2TO. Types without field 2 are left out.
			for (PropertyType propType : propTypes) {
				AdminPropertyFieldTO tmp = convert2TO(propType);
				if (tmp != null) {
					ret.add(tmp);
				}
			}
			return ret;
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}
		
	/**
	 * Converts property type as FtyData to property type TO. 
	 * @param	ftyData	FtyData.
	 * @return	Converted data. 
	 */
	private static PropertyTypeTO convert2TO(FtyData ftyData) {
		/* Requirements: none */ 
		/* Promises: none */
		
		/* Declarations */ 
		PropertyTypeTO retTO = null; /* TO to return */
		
		retTO = new PropertyTypeTO();
		
		/* Convert all the data. */
		retTO.setKey(ftyData.getFtykeyi());
		// A parent key of 0 marks a type that is not a child; getPropertyTypesImpl filters on
		// this.
		retTO.setParentKey(ftyData.getFtyftykeyi());
		retTO.setCategoryKey(ftyData.getFtyfcakeyi());
		retTO.setName(ftyData.getFtybezc());
		retTO.setFtyTyp(ftyData.getFtytyps());
		retTO.setFtyMenuKey(ftyData.getFtymnukeys());
		
		return retTO;		
	}

	/**
	 * Retrieves all property types which are assigned to  given property type category key. 
	 * @param	category category key.
	 * @return	property type properties or EMPTY list if property types are not found. 
	 */
	public List<AdminPropertyFieldTO> getPropertyTypeDefinitionsCategory(int category) {
		/* Requirements: none */ 
		/* Promises: none */
		
		/* Declarations */ 
		List<AdminPropertyFieldTO> ret = null;
		
		try {
			// The category key is built with 0 as its second part. ToolsImpl never returns null
			// here, so the result is always a list, possibly empty.
			PropertyType[] tmpTypes = ToolsImpl.getPropertyTypes(this.dataAccessor, new HirKeyObj(category , 0));
			List<PropertyType> propTypes =  Arrays.asList(tmpTypes);
			ret = new ArrayList<AdminPropertyFieldTO>();
			for (PropertyType propType : propTypes) {
				AdminPropertyFieldTO to = convert2TO(propType);
				if (to != null) {
					ret.add(to);
				}
			}
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
		return ret;
	}

	public List<FtyKeyObj> getPropertyTypeKeysCategory(int category) {
		List<FtyKeyObj> ret = null;
		try {
			// This can return null when the catalog type, the hierarchy or the category is
			// missing.
			ret = ToolsImpl.getAssignedPropertyTypesKeys(this.dataAccessor, new HirKeyObj(category , 0));
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
		return ret;
	}
	

	/**
	 * Field 2 is required: without it, null is returned and list builders drop the type. A new
	 * UserFieldTools is built on every call.
	 */
	private AdminPropertyFieldTO convert2TO(PropertyType propType) throws ComoException {
		 UserFieldTools userFieldTools = new UserFieldTools(this.sqlAccess, this.dataAccessor, this.locale);
		 ILagoField lagoField = propType.getField(2);
		 if (lagoField != null) {
			UserFieldTO userField  = userFieldTools.getUserField(lagoField, 0, 2, null);
			// The column name is set from AflData for index 2, replacing the one given by
			// getUserField.
			userField.setRealDBModelName(AflData.getAflFieldName(2));
			AdminPropertyFieldTO tmp = ToolsImpl.convertFromUserField(userField);
			tmp.ftyKey = propType.getPropertyTypeDataKey().getFtykeyi();
			// This writes into the fixedFields array created by convertFromUserField; five slots
			// are filled, from ftyfg1s to ftyfg5s.
			tmp.fixedFields[0] = propType.getPropertyTypeData().getFtyfg1s();
			tmp.fixedFields[1] = propType.getPropertyTypeData().getFtyfg2s();
			tmp.fixedFields[2] = propType.getPropertyTypeData().getFtyfg3s();
			tmp.fixedFields[3] = propType.getPropertyTypeData().getFtyfg4s();
			tmp.fixedFields[4] = propType.getPropertyTypeData().getFtyfg5s();
			tmp.ftyftyKey = propType.getPropertyTypeData().getFtyftykeyi();
			List<PropertyType> children = propType.getAllChildren();
			// A null children list counts as zero children.
			tmp.childrenCount = (children == null) ? 0 : children.size(); 
			return tmp;
		 } else {
			 return null;
		 }
	}

}
