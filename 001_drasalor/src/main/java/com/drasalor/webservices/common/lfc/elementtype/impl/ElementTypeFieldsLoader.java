/*
 * Converts the field definitions of one element type into UserFieldTO objects. getFields can
 * append up to eight fixed fields and then the ten user-field slots 27 to 36, turning each into a
 * UserFieldTO through UserFieldTools and giving it localized text. Fixed fields take their text
 * from catalog-type resources and can also get an alternative name from ElementsResources, chosen
 * by index. User fields take their text from the resources of the element type itself.
 * getGlobalFixedFields builds a similar fixed-field list from ElementType's generic fixed fields
 * rather than from a concrete type.
 */
package com.drasalor.webservices.common.lfc.elementtype.impl;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.deprecated.UserFieldTools;
import com.drasalor.lago.lfc.resources.IFieldsResourcesAccessor;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.LagoFieldResourceTypeEnum;
import com.drasalor.webservices.common.lfc.element.resources.ElementsResources;
import com.drasalor.webservices.common.transfers.objects.UserFieldTO;
import com.drasalor.webservices.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ElementTypeFieldsLoader {

	private final SQLAccess sqlAccess;

	private Locale locale;

	private IMasterDataAccessor masterDataAccessor;

	/**
	 * Turns an ILagoField, plus its position and index, into a UserFieldTO for every add method.
	 */
	private final UserFieldTools tools;

	private final IFieldsResourcesAccessor fieldsResourcesAccessor;

	public ElementTypeFieldsLoader(SQLAccess sqlAccess, Locale locale, IMasterDataAccessor masterDataAccessor) throws ComoException {
		this.sqlAccess = sqlAccess;
		this.locale = locale;

		this.masterDataAccessor = masterDataAccessor;
		// A ComoException from either setup call is rethrown unchecked, so callers get a
		// RuntimeException. Both final fields are assigned inside the try, which is why the catch
		// has to end by throwing.
		try {
			this.tools = new UserFieldTools(this.sqlAccess, this.masterDataAccessor, this.locale);
			this.fieldsResourcesAccessor = this.masterDataAccessor.getFieldsResourcesAccessor();
		}
		catch (ComoException e) {
			throw new RuntimeException("Can't load the fields resources", e);
		}
	}

	/**
	 * Returns the list of fields configured for the element type
	 * 
	 * @param type the element type
	 * @param catalogTypeKey the catalog type key of the element type
	 * @param includeUndefined true if the list should contain also user fields which weren't configured
	 * @param includeFixed true if the list should contain also fixed fields
	 * @return the list of fields
	 * @throws ComoException
	 */
	public List<UserFieldTO> getFields(ElementType type, KtyKeyObj catalogTypeKey, Boolean includeUndefined, Boolean includeFixed) throws ComoException {
		List<UserFieldTO> retFields = null;

        retFields = new ArrayList<UserFieldTO>();

        // includeFixed is unboxed here, so it must not be null. Fixed fields enter the list in
        // this call order (11, 13, 15, 16, 18, 19, 6, 7), always ahead of the user fields.
        if (includeFixed) {
            addFixedField(type, catalogTypeKey, 11, retFields);
        }

        if (includeFixed) {
            addFixedField(type, catalogTypeKey, 13, retFields);
        }

        if (includeFixed) {
            addFixedField(type, catalogTypeKey, 15, retFields);
            addFixedField(type, catalogTypeKey, 16, retFields);
        }

        if (includeFixed) {
            addFixedField(type, catalogTypeKey, 18, retFields);
            addFixedField(type, catalogTypeKey, 19, retFields);
        }

        if (includeFixed) {
            addFixedField(type, catalogTypeKey, 6, retFields);
            addFixedField(type, catalogTypeKey, 7, retFields);
        }
        // user defined fields occupy the indices 27 to 36
        addUserField(type, 27, retFields, includeUndefined);
        addUserField(type, 28, retFields, includeUndefined);
        addUserField(type, 29, retFields, includeUndefined);
        addUserField(type, 30, retFields, includeUndefined);
        addUserField(type, 31, retFields, includeUndefined);
        addUserField(type, 32, retFields, includeUndefined);
        addUserField(type, 33, retFields, includeUndefined);
        addUserField(type, 34, retFields, includeUndefined);
        addUserField(type, 35, retFields, includeUndefined);
        addUserField(type, 36, retFields, includeUndefined);

		return retFields;
	}

	/**
	 * idx - 27 turns the slot into a zero-based position, e.g. slot 31 becomes position 4.
	 */
	private void addUserField(ElementType type, int idx, List<UserFieldTO> array, Boolean includeUndefined) throws ComoException {
		UserFieldTO userField = null;
		ILagoField lagoField = null;

		lagoField = type.getField(idx);

		// includeUndefined is only unboxed when the slot is empty, since && short-circuits. A
		// placeholder is then created, so unconfigured slots still appear.
		if ((null == lagoField) && includeUndefined) {
			lagoField = ElementType.createElementUserField(idx);
		}
		if (null != lagoField) {
			userField = tools.getUserField(lagoField, idx - 27, idx, null);

			// User-field text is looked up by element type key, so two element types can label the
			// same slot differently.
			userField.setLocalizedName(fieldsResourcesAccessor.getResourceText(LagoFieldResourceTypeEnum.ElementType, type.getElementTypeDataKey().getEtykeyi(),
				userField.getRealDBModelName(), locale));

			// Index 27 is the first user slot, so a field that reports a lower real index is
			// flagged as fixed.
			userField.setFixedField(
            userField.getRealDBModelIndex() < 27);
			
			array.add(userField);
		}
	}

	/**
	 * Unlike user slots, an unconfigured fixed field is skipped and never replaced by a
	 * placeholder.
	 */
	private void addFixedField(ElementType type, KtyKeyObj catalogTypeKey, int idx, List<UserFieldTO> array) throws ComoException {
		ILagoField lagoField = null;
		UserFieldTO userField = null;

		lagoField = type.getField(idx);
		if (null != lagoField) {
			userField = addFixedFieldImpl(lagoField, idx);

			// Fixed-field text comes from the catalog type's resources, so all element types of
			// one catalog type share it. catalogTypeKey must be non-null whenever a field is
			// found.
			userField.setLocalizedName(fieldsResourcesAccessor.getResourceText(LagoFieldResourceTypeEnum.CatalogType, catalogTypeKey.getKtykeyi(),
				userField.getRealDBModelName(), locale));

			userField.setFixedField(
            userField.getRealDBModelIndex() < 27);
			
			array.add(userField);
		}
	}

	/**
	 * Picks an ElementsResources key by index, e.g. 15 gives wpFrom, and passes its localized text
	 * as the alternative name. Fixed fields always get position 0.
	 */
	public UserFieldTO addFixedFieldImpl(ILagoField lagoField, int idx) throws ComoException {
        String alternativeNameResId = null;
        String alternativeName = null;

        if (idx == 11) {
            alternativeNameResId = ElementsResources.name;
        }
        else if (idx == 13) {
            alternativeNameResId = ElementsResources.info;
        }
        else if (idx == 15) {
            alternativeNameResId = ElementsResources.wpFrom;
        }
        else if (idx == 16) {
            alternativeNameResId = ElementsResources.wpTo;
        }
        else if (idx == 18) {
            alternativeNameResId = ElementsResources.posNumber;
        }
        else if (idx == 19) {
            alternativeNameResId = ElementsResources.posNumberType;
        }
        else if (idx == 6) {
            alternativeNameResId = ElementsResources.flashArt;
        }
        else if (idx == 7) {
            alternativeNameResId = ElementsResources.flashPrice;
        }

        if (alternativeNameResId != null) {
        	alternativeName = Utils.getResourceString(ElementsResources.class, locale, alternativeNameResId);
        }

        return tools.getUserField(lagoField, 0, idx, alternativeName);
	}

	/**
	 * Creates a list of fields which are defined globally for all element types
	 * 
	 * @return the list of fields
	 * @throws ComoException
	 */
	public List<UserFieldTO> getGlobalFixedFields(KtyKeyObj catalogTypeKey) throws ComoException {
        List<UserFieldTO> fixedFields = null;
        UserFieldTO tempField = null;
        ILagoField[] lagoFields = null;

        fixedFields = new ArrayList<UserFieldTO>();

        // A null array yields an empty list. The array position i serves as field index, so only
        // positions 6, 7, 11, 13, 15, 16, 18 and 19 get an alternative name.
        lagoFields = ElementType.createElementFixedFields();
        for (int i=0; lagoFields != null && i < lagoFields.length; i++) {
            tempField = addFixedFieldImpl(lagoFields[i], i);            
        	tempField.setLocalizedName(fieldsResourcesAccessor.getResourceText(LagoFieldResourceTypeEnum.CatalogType, catalogTypeKey.getKtykeyi(),
				tempField.getRealDBModelName(), locale));
            fixedFields.add(tempField);
        }
        
		return fixedFields;
	}
}
