package com.drasalor.webservices.common.lfc.elementtype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.lfc.elementtype.impl.ElementTypeFieldsLoader;
import com.drasalor.webservices.common.transfers.objects.ElementTypeTO;
import com.drasalor.webservices.common.transfers.objects.UserFieldTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The ElementTypesLoader class is a class to load information about element type definitions, like element type names, user defined fields and so on
 *
 */
public class ElementTypesLoader {

	private final SQLAccess sqlAccess;
	private Locale locale;
	private RightsChecker rightsChecker;
	private IMasterDataAccessor masterDataAccessor;

	public ElementTypesLoader(SQLAccess sqlAccess, Locale locale, RightsChecker rightsChecker, IMasterDataAccessor masterDataAccessor) {
		this.sqlAccess = sqlAccess;
		this.locale = locale;
		this.rightsChecker = rightsChecker;
		this.masterDataAccessor = masterDataAccessor;
	}

	/**
	 * Returns a list with all visible element types (checked with the rights checker)
	 * 
	 * If forAdministration is set to true only those elements are returned for which the user has "administrate" rights
	 * 
	 * @param ktyKey the catalog type key
	 * @param forAdministration true if the 'administrate' rights should be used for checking
	 * @return a list with the element types sorted by name or an empty list if no elements were found
	 * @throws ComoException
	 */
	public List<ElementTypeTO> getElementTypes(KtyKeyObj ktyKey, boolean forAdministration) throws ComoException {

		// The element type hierarchy
		ElementTypeHierarchyAccessor hierarchy = null;
		// The element types of the catalog type
		List<ElementType> visibleTypes = null;
		// the list to return
		List<ElementTypeTO> retList = null;

		// The packer to create TO objects from the Datarec objects
		ElementTypePacker packer = null;
		// The rights checker
		ElementRightsChecker rightsChecker = null;

		// A new element rights checker for each call, created from the shared rights checker.
		rightsChecker = this.rightsChecker.createElementRightsChecker();

		// Get all element types of the catalog type
		hierarchy = masterDataAccessor.getElementTypes(ktyKey);

		// Stays empty when the catalog type has no hierarchy, so the result is an empty list
		// rather than null.
		visibleTypes = new ArrayList<ElementType>();

		// Get all element types which are visible to the user
		if (null != hierarchy) {
			ElementType[] children = null;

			// Only root entries are considered; nested entries of the hierarchy are not listed.
			children = hierarchy.getRootEntries();
			for (int i = 0; i < children.length; i++) {
				// forAdministration switches the check from 'may see' to 'may administrate'; types
				// failing it are dropped.
				if (!forAdministration) {
					if (rightsChecker.maySee(children[i].getElementTypeDataKey()))
						visibleTypes.add(children[i]);
				}
				else {
					if (rightsChecker.mayAdministrate(children[i].getElementTypeDataKey()))
						visibleTypes.add(children[i]);
				}
			}
		}

		// Sort the element types by name
		Collections.sort(visibleTypes, new ElementTypesComparator(locale));

		// Fill the TO objects
		packer = new ElementTypePacker();
		// The packer keeps list order, so the returned TO objects stay sorted by name.
		retList = packer.fillElementTypeContext(visibleTypes);

		return retList;
	}

	/**
	 * Returns a TO object with all data about the element type
	 * 
	 * @param etyKey the key of the element type
	 * @return the TO object with data or null if no object was found
	 * @throws ComoException
	 */
	public ElementTypeTO getElementType(EtyKeyObj etyKey) throws ComoException {
		// The element type hierarchy
		ElementTypeHierarchyAccessor hierarchy = null;
		// The element type, null if no one was found
		ElementType type = null;
		// The return TO object
		ElementTypeTO retTO = null;
		// The packer to create the TO objects from the Datarec objects
		ElementTypePacker packer = null;
		// The catalog type key of the element type
		KtyKeyObj ktyKey = null;

		// The element type is found through its catalog type; an unknown catalog type yields null.
		ktyKey = masterDataAccessor.getCatalogType(etyKey);

		// Get all element types of the catalog type
		if (null != ktyKey)
			hierarchy = masterDataAccessor.getElementTypes(ktyKey);

		if (null != hierarchy) {
			// Unlike getElementTypes, no rights check is applied here.
			type = hierarchy.getElementType(etyKey);
		}

		if (null != type) {
			packer = new ElementTypePacker();
			retTO = packer.fillElementTypeContext(type);
		}

		return retTO;
	}

	/**
	 * Loads the user defined fields of the element type
	 * 
	 * @param etyKey the key of the element type
	 * @param includeUndefined true if the list should contain also fields which weren't configured
	 * @param includeFixed true if the list should contain also fixed fields
	 * @return the array of user defined fields, never returns null
	 * @throws ComoException
	 */
	public UserFieldTO[] getUserFields(EtyKeyObj etyKey, Boolean includeUndefined, Boolean includeFixed) throws ComoException {
		List<UserFieldTO> fields = null;
		ElementType eleType = null;
		KtyKeyObj catType = null;

		// Get the catalog type key
		catType = masterDataAccessor.getCatalogType(etyKey);

		if (null != catType) {
			ElementTypeHierarchyAccessor hierarchy = null;

			// Get all element types
			hierarchy = masterDataAccessor.getElementTypes(catType);

			// Get the element type
			if (null != hierarchy)
				eleType = hierarchy.getElementType(etyKey);
		}

		if (null != eleType) {
			ElementTypeFieldsLoader fieldsLoader = null;

			fieldsLoader = new ElementTypeFieldsLoader(sqlAccess, locale, masterDataAccessor);

			// catType is non-null here, because eleType is only found when a catalog type was
			// found.
			fields = fieldsLoader.getFields(eleType, catType, includeUndefined, includeFixed);
		}

		// Create an empty list, if we found none
		if (null == fields)
			fields = new ArrayList<UserFieldTO>();

		// An empty array, never null, when the catalog type or the element type cannot be found.
		return fields.toArray(new UserFieldTO[fields.size()]);
	}
}
