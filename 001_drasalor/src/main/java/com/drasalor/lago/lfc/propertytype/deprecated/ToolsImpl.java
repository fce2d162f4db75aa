package com.drasalor.lago.lfc.propertytype.deprecated;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoriesHierarchyAccessor;
import com.drasalor.lago.lfc.propertycategory.PropertyCategory;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.transfers.objects.UserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPropertyFieldTO;

import java.util.ArrayList;
import java.util.List;

/**
 * These are static helpers that read only through the master data accessor passed in.
 */
class ToolsImpl {

	/**
	 * Retrieves property types assigned to given hierarchy key. 
	 * @param masterAccessor Master data accessor.
	 * @param categoryKey	Key of the property type category hierarchy. 
	 * @return	Retrieves property type definitions. 
	 * @throws	ComoException	If a problem occurs. 
	 */
	public static PropertyType[] getPropertyTypes(IMasterDataAccessor masterAccessor, HirKeyObj categoryKey) throws ComoException {
		PropertyType[] retTypes = null; /* Return Types */
			List<FtyKeyObj> assignmentsArr = null; /* Array with keys of all asssigned property types. */
			PropertyTypeAccessor typesAccessor = null; /* Accessor */
		
		// The catalog type is resolved here and again inside getAssignedPropertyTypesKeys.
		KtyKeyObj ktyKey = masterAccessor.getCatalogTypeForPropertyCategory(categoryKey);
	assignmentsArr = getAssignedPropertyTypesKeys(masterAccessor, categoryKey);
	
		/* Is there something? */ 
		if (assignmentsArr != null) {
			List<PropertyType> tempTypes = null; /* Temporary property types */
			PropertyType tempType = null; /* Temporary property type */
			
			typesAccessor = masterAccessor.getPropertyTypes(ktyKey);
			/* Is there something? */ 
			if (typesAccessor != null) {
				tempTypes = new ArrayList<PropertyType>();
				// The result follows the assignment order. Keys without a matching type are
				// dropped, so the result can be shorter than the assignments.
				for (int i=0; i<assignmentsArr.size(); i++) {
					tempType = typesAccessor.getPropertyType(assignmentsArr.get(i));
					if (tempType != null) {
						tempTypes.add(tempType);
					}
				}
				retTypes = tempTypes.toArray(new PropertyType[tempTypes.size()]);
			}	
		}
		
		/* Is it null? */
		if (retTypes == null) {
			retTypes = new PropertyType[0];	
		}
		
		return retTypes;

	}
	
	/**
	 * Retrieves assigned property type keys to property type category. 
	 * @param masterAccessor Master data accessor.
	 * @param categoryKey	Key of catalogs category. 
	 * @return	List of keys of assigned property types. 
	 * @throws	ComoException	If a problem occurs. 
	 */
	public static List<FtyKeyObj> getAssignedPropertyTypesKeys(IMasterDataAccessor masterAccessor, HirKeyObj categoryKey) throws ComoException {
		PropertyCategoriesHierarchyAccessor<FtyKeyObj> categAccessor = null; /* Categories accessor */

		// This returns null, not an empty list, when the catalog type, the hierarchy accessor or
		// the category is missing, so callers must check for null.
		KtyKeyObj ktyKey = masterAccessor.getCatalogTypeForPropertyCategory(categoryKey);
		
		/* Load the categories hierarchy accessor. */
		if (ktyKey != null) {
			categAccessor = masterAccessor.getArticleTypePropertyCategories(ktyKey);
		}
		if (categAccessor != null) {
			/* Search for category. */
			PropertyCategory<FtyKeyObj> tempCategory = categAccessor.getPropertyCategory(categoryKey);
			/* Is there something? */ 
			if (tempCategory != null) {
				// The list from getAssignments is returned as is.
				return tempCategory.getAssignments();
			} /* If we have something */
		} /* If we have categories hierarchy accessor. */
		
		return null;
	}

	/**
	 * Retrieves Property Type definition.
	 * @param	masterAccessor	Master data accessor.
	 * @param	key	Key of Property Type definition.
	 * @return	Property Type definition.
	 * @throws	ComoException	If a problem occurs.
	 */
	public static PropertyType getPropertyType(IMasterDataAccessor masterAccessor, FtyKeyObj key) throws ComoException {
		// No step is checked for null; an unknown key fails inside this chain.
		return masterAccessor.getPropertyTypes(masterAccessor.getCatalogType(key)).getPropertyType(key);
	}

	/**
	* Retrieves property types which are not assigned to any category. 
	* @param	masterAccessor	Master data accessor.
	* @param	catalogType	Key of  catalog property types should be retrieved. 
	* @return	List of retrieved Property Type definitions which are not assigment of any category. 
	* @throws	ComoException	If a problem occurs. 
	*/
	public static PropertyType[] getPropertyTypesWithNoCategories(IMasterDataAccessor masterAccessor, KtyKeyObj catalogType)  throws ComoException {
	    PropertyType[] retTypes = null; /* Return Types */
		PropertyTypeAccessor typesAccessor = null; /* Accessor */
		
		// A missing accessor or null properties both lead to an empty array.
		typesAccessor = masterAccessor.getPropertyTypesWithNoCategory(catalogType);
		/* Is there something? */ 
		if (typesAccessor != null) {
			retTypes = typesAccessor.getProperties();
		}
		
		/* Is it null? */
		if (retTypes == null) {
			retTypes = new PropertyType[0];	
		}
		
		return retTypes;    
	
	}
	
	/**
	 * Converts TO of a user field to FTO one. 
	 * @param	field	TO representing the field.
	 * @return	Converted field.
	 */
	public static UserFieldTO convertToUserField(AdminPropertyFieldTO field) {
		// localizedName, menuName, indexable and createHeadVariantIfDiffers are not carried over,
		// so they are lost in a round trip through both converters.
		UserFieldTO retUserField = null;
		
		retUserField = new UserFieldTO();
		retUserField.setIdx(field.idx);
		retUserField.setRealDBModelIndex(field.realDBModelIndex);
		retUserField.setName(field.name);
		retUserField.setType(field.type);
		retUserField.setLength(field.length);
		retUserField.setScope(field.scope);
		retUserField.setEditable(field.editable);
		retUserField.setPrivileged(field.privileged);
		retUserField.setNotEmpty(field.notEmpty);
		retUserField.setPlaceholder(field.placeholder);
		retUserField.setMenuKey(field.menuKey);
		retUserField.setMenuValues(field.menuValues);
		retUserField.setRealDBModelName(field.realDBModelName);
		retUserField.setRestricted_update(field.restrictedUpdate);
		retUserField.setRestricted_update2(field.restrictedUpdate2);
		retUserField.setEditable_in_translationworkflow(field.editableInTranslationWorkflow);
		retUserField.setText_chunk(field.textChunk);
		retUserField.setExport_for_lagomobile(field.exportForLagomobile);
		retUserField.setPattern(field.pattern);
		retUserField.setParseExp(field.parseExp);
		retUserField.setHideDuringExportAllowed(field.hideDuringExport);
	
		return retUserField;
	}

	/**
	 * Converts user field TO to an admin property field TO. 
	 * @param	userField	TO representing the user field.
	 * @return	Converted field.
	 */
	public static AdminPropertyFieldTO convertFromUserField(UserFieldTO userField) {
		// ftyKey, fixedFields, ftyftyKey and childrenCount are not set here; convert2TO in
		// PropertyTypesLoader fills them afterwards.
		AdminPropertyFieldTO retField = null;
		
		retField = new AdminPropertyFieldTO();
		retField.idx = userField.getIdx();
		retField.realDBModelIndex = userField.getRealDBModelIndex();
		retField.name = userField.getName();
		retField.localizedName = userField.getLocalizedName();
		retField.type = userField.getType();
		retField.length = userField.getLength();
		retField.scope = userField.getScope();
		retField.editable = userField.isEditable();
		retField.privileged = userField.isPrivileged();
		retField.notEmpty = userField.isNotEmpty();
		retField.placeholder = userField.isPlaceholder();
		retField.menuKey = userField.getMenuKey();
		retField.menuValues = userField.getMenuValues();
		retField.realDBModelName = userField.getRealDBModelName();
		retField.restrictedUpdate = userField.isRestricted_update();
		retField.restrictedUpdate2 = userField.isRestricted_update2();
		retField.editableInTranslationWorkflow = userField.isEditable_in_translationworkflow();
		retField.exportForLagomobile = userField.isExport_for_lagomobile();
		retField.textChunk = userField.isText_chunk();
		retField.pattern = userField.getPattern();
		retField.parseExp = userField.getParseExp();
		retField.menuName	= userField.getMenuName();
		retField.indexable = userField.isIndexable();
		retField.createHeadVariantIfDiffers = userField.isCreateHeadVariantIfDiffers();
		retField.hideDuringExport = userField.isHideDuringExportAllowed();
		
		return retField;
	}

}
