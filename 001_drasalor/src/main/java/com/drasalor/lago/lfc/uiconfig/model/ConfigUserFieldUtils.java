/*
 * Static helpers that gather the field definitions a configuration can offer for catalogs,
 * variants, documents, pages, elements, articles, prices and shops, each read through the master
 * data accessor for one key. Every method catches ComoException, logs it and returns what it has,
 * so that exception never reaches callers. The user-field methods walk a fixed list of slot ids,
 * skip empty slots, and label each entry by the field name when there is one type or by the
 * property id when there are several. Generic and property field results are sorted by name.
 */
package com.drasalor.lago.lfc.uiconfig.model;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.article.EditArticlePropertyId;
import com.drasalor.lago.lfc.interaction.element.EditElementPropertyId;
import com.drasalor.lago.lfc.interaction.price.LFCPricePropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.shop.ShopPropertyId;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConfigUserFieldUtils {

    public static final String ID_SEPARATOR = "_";

	/**
	 * Fetches the catalog type for the key and returns the field array of its catalog field set.
	 * The other catalog-type getters below follow the same shape with a different field set.
	 */
	public static ILagoField[] getCatalogFields(IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey){
		try{
			CatalogType projectType = masterDataAccessor.getCatalogType(ktyKey);
			if(projectType != null){
				return projectType.getCatalogFields().getFields();
			}
		}catch (ComoException e) {
			Logger.APPLICATION.log("Can't load catalog fields.\n" + e);
		}
		// Reached both when no catalog type exists for the key and after a logged failure, so
		// callers cannot tell the two cases apart.
		return new ILagoField[0];
	}

	/**
	 * Same shape as getCatalogFields, reading the catalog variant field set instead.
	 */
	public static ILagoField[] getCatalogVariantFields(IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey){
		try{
			CatalogType projectType = masterDataAccessor.getCatalogType(ktyKey);
			if(projectType != null){
				return projectType.getCatalogVariantFields().getFields();
			}
		}catch (ComoException e) {
			Logger.APPLICATION.log("Can't load catalog variant fields.\n" + e);
		}
		return new ILagoField[0];
	}

	/**
	 * Same shape as getCatalogFields, reading the document field set.
	 */
	public static ILagoField[] getDocumentFields(IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey){
		try{
			CatalogType projectType = masterDataAccessor.getCatalogType(ktyKey);
			if(projectType != null){
				return projectType.getDocumentFields().getFields();
			}
		}catch (ComoException e) {
			Logger.APPLICATION.log("Can't load document fields.\n" + e);
		}
		return new ILagoField[0];
	}

	/**
	 * Same shape as getCatalogFields, reading the page field set.
	 */
	public static ILagoField[] getPageFields(IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey){
		try{
			CatalogType projectType = masterDataAccessor.getCatalogType(ktyKey);
			if(projectType != null){
				return projectType.getPageFields().getFields();
			}
		}catch (ComoException e) {
			Logger.APPLICATION.log("Can't load page fields.\n" + e);
		}
		return new ILagoField[0];
	}

	/**
	 * Produces one labelled entry per defined user-field slot across the element types' root
	 * entries; child types below the roots are not visited.
	 */
	public static List<ConfigUserField> getElementFields(IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey){
		// Created before the try so that entries added before a failure are still returned.
		List<ConfigUserField> resultUserFields = new ArrayList<>();
		try{
			ElementTypeHierarchyAccessor elementTypesAccessor = masterDataAccessor.getElementTypes(ktyKey);
			if(elementTypesAccessor == null)
				return resultUserFields;
			ElementType[] elementTypes = elementTypesAccessor.getRootEntries();
			if(elementTypes == null )
				return resultUserFields;
			// An empty root array matches neither branch, so the result stays empty. Example: a
			// single root type whose slot holds a field named Color yields an entry built from
			// Color and that slot's property id.
			if(elementTypes.length == 1){
				ILagoField[] userFields = elementTypesAccessor.getElementType(elementTypes[0].getElementTypeDataKey()).getFields();
				for(IDataSetFieldId fieldId : EditElementPropertyId.USERFIELDS){
					// getFieldIndex indexes straight into the type's field array, so every
					// USERFIELDS index must lie within its length. A null slot means the user
					// field is not defined for this type and is skipped.
					ILagoField userField = userFields[fieldId.getFieldIndex()];
					if(userField == null)
						continue;
					resultUserFields.add(new ConfigUserField(userField.getName(), fieldId.getPropertyId()));
				}
			}else if(elementTypes.length > 1){
				// several types: field names may differ per type, so the property id serves as name
				for(ElementType type : elementTypes){
					ILagoField[] userFields = elementTypesAccessor.getElementType(type.getElementTypeDataKey()).getFields();
					for(IDataSetFieldId fieldId : EditElementPropertyId.USERFIELDS){
						ILagoField userField = userFields[fieldId.getFieldIndex()];
						if(userField == null)
							continue;
						// Deduplication goes through List.contains, which relies on
						// ConfigUserField.equals and scans the list linearly. Example: if two
						// types both define the same slot, the first adds its entry and the second
						// finds it already present, provided equals compares the values.
						ConfigUserField field = new ConfigUserField(fieldId.getPropertyId(), fieldId.getPropertyId());
						if(!resultUserFields.contains(field))
							resultUserFields.add(field);
					}
				}
			}
		}catch (ComoException e) {
			Logger.APPLICATION.log("Can't load element fields.\n" + e);
		}
		return resultUserFields;
	}

	/**
	 * Collects every non-null field of every generic property type. Unlike
	 * getArticlePropertyFields, it keeps duplicates, then orders the result by name.
	 */
	public static List<ILagoField> getGenericFields(IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey) {
		List<ILagoField> ptyFields = new ArrayList<>();
		try {
			GenericPropertyTypeAccessor ptyList = masterDataAccessor.getGenericPropertyTypes(ktyKey);
			if(ptyList == null)
				return ptyFields;
			for(GenericPropertyType genericPropertyType : ptyList.getProperties()){
				ILagoField[] fields = genericPropertyType.getFields();
				for(ILagoField field : fields){
					if(field != null){
						ptyFields.add(field);
					}
				}
			}
			// String.compareTo is case-sensitive, so 'Zone' sorts before 'area' because 'Z' (90)
			// is less than 'a' (97).
			ptyFields.sort((o1, o2) -> o1.getName().compareTo(o2.getName()));
		}catch (ComoException e) {
			Logger.APPLICATION.log("Can't load generic property fields.\n" + e);
		}
		return ptyFields;
	}

	/**
	 * Starting from an empty array means a missing accessor or a failure yields zero entries
	 * rather than null. Arrays.sort reorders the very array that getPropertiesForType returned, by
	 * its ptybezc text.
	 */
	public static PtyData[] getGenericCatalogFields(IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey) {
		PtyData[] ptyFields = new PtyData[0];
		try {
			GenericPropertyTypeAccessor ptyList = masterDataAccessor.getGenericPropertyTypes(ktyKey);
			if(ptyList == null)
				return ptyFields;
			ptyFields = ptyList.getPropertiesForType(GenericPropertyOwnerEnum.Catalog);
			Arrays.sort(ptyFields, (o1, o2) -> o1.getPtybezc().compareTo(o2.getPtybezc()));
		} catch (ComoException e) {
			Logger.APPLICATION.log("Can't load generic catalog fields.\n" + e);
		}
		return ptyFields;
	}

	/**
	 * Same as getGenericCatalogFields, but for properties owned by catalog variants.
	 */
	public static PtyData[] getGenericCatalogVariantFields(IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey) {
		PtyData[] ptyFields = new PtyData[0];
		try {
			GenericPropertyTypeAccessor ptyList = masterDataAccessor.getGenericPropertyTypes(ktyKey);
			if(ptyList == null)
				return ptyFields;
			ptyFields = ptyList.getPropertiesForType(GenericPropertyOwnerEnum.CatalogVariant);
			Arrays.sort(ptyFields, (o1, o2) -> o1.getPtybezc().compareTo(o2.getPtybezc()));
		} catch (ComoException e) {
			Logger.APPLICATION.log("Can't load generic catalog variant fields.\n" + e);
		}
		return ptyFields;
	}

	/**
	 * Nests the lookup in a null check instead of returning early, with the same empty-array
	 * result when no accessor exists; it selects price-owned properties.
	 */
	public static PtyData[] getGenericPriceFields(IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey) {
		PtyData[] ptyData = new PtyData[0];
		try {
			GenericPropertyTypeAccessor ptyList = masterDataAccessor.getGenericPropertyTypes(ktyKey);
			if(ptyList != null){
				ptyData = ptyList.getPropertiesForType(GenericPropertyOwnerEnum.Price);
				Arrays.sort(ptyData, (o1, o2) -> o1.getPtybezc().compareTo(o2.getPtybezc()));
			}
		}catch (ComoException e) {
			Logger.APPLICATION.log("Can't load generic price fields.\n" + e);
		}
		return ptyData;
	}

	/**
	 * Same as getGenericPriceFields, but for properties owned by elements.
	 */
	public static PtyData[] getGenericElementFields(IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey) {
		PtyData[] ptyData = new PtyData[0];
		try {
			GenericPropertyTypeAccessor ptyList = masterDataAccessor.getGenericPropertyTypes(ktyKey);
			if(ptyList != null){
				ptyData = ptyList.getPropertiesForType(GenericPropertyOwnerEnum.Element);
				Arrays.sort(ptyData, (o1, o2) -> o1.getPtybezc().compareTo(o2.getPtybezc()));
			}
		}catch (ComoException e) {
			Logger.APPLICATION.log("Can't load generic element fields.\n" + e);
		}
		return ptyData;
	}

	/**
	 * Mirrors getElementFields with the article user-field slots. Unlike that method, it reads
	 * every article type from getArticleTypes rather than only root entries.
	 */
	public static List<ConfigUserField> getArticleFields(IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey){
		List<ConfigUserField> resultUserFields = new ArrayList<>();
		try{
			ArticleTypeHierarchyAccessor articleTypesAccessor = masterDataAccessor.getArticleTypes(ktyKey);
			if(articleTypesAccessor == null)
				return resultUserFields;
			List<ArticleType> articleTypes = articleTypesAccessor.getArticleTypes();
			if(articleTypes == null )
				return resultUserFields;
			if(articleTypes.size() == 1){
				ILagoField[] userFields = articleTypesAccessor.getArticleType(articleTypes.get(0).getArticleTypeDataKey()).getFields();
				for(IDataSetFieldId fieldId : EditArticlePropertyId.USERFIELDS){
					ILagoField userField = userFields[fieldId.getFieldIndex()];
					if(userField == null)
						continue;
					resultUserFields.add(new ConfigUserField(userField.getName(), fieldId.getPropertyId()));
				}
			}else if(articleTypes.size() > 1){
				for(ArticleType type : articleTypes){
					ILagoField[] userFields = articleTypesAccessor.getArticleType(type.getArticleTypeDataKey()).getFields();
					for(IDataSetFieldId fieldId : EditArticlePropertyId.USERFIELDS){
						ILagoField userField = userFields[fieldId.getFieldIndex()];
						if(userField == null)
							continue;
						ConfigUserField field = new ConfigUserField(fieldId.getPropertyId(), fieldId.getPropertyId());
						if(!resultUserFields.contains(field))
							resultUserFields.add(field);
					}
				}
			}
		}catch (ComoException e) {
			Logger.APPLICATION.log("Can't load article user fields.\n" + e);
		}
		return resultUserFields;
	}

	/**
	 * Unlike getGenericFields, it skips fields already in the list (checked with equals), so a
	 * field shared by several property types appears once before the name sort.
	 */
	public static List<ILagoField> getArticlePropertyFields(IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey) {
		List<ILagoField> propertyFields = new ArrayList<>();
		try {
			PropertyTypeAccessor types = masterDataAccessor.getPropertyTypes(ktyKey);
			if (types == null) {
				return propertyFields;
			}
			for(PropertyType propertyType : types.getProperties()) {
				for (ILagoField field : propertyType.getFields()) {
					if (field != null && !propertyFields.contains(field)) {
						propertyFields.add(field);
					}
				}
			}
			// Uses the same case-sensitive name order as getGenericFields.
			propertyFields.sort((o1, o2) -> o1.getName().compareTo(o2.getName()));
		} catch (ComoException e) {
			Logger.APPLICATION.log("Can't load property fields.\n" + e);
		}
		return propertyFields;
	}

	/**
	 * Same selection as getArticleFields, but reads each article type's price field array and
	 * walks the price user-field slots.
	 */
	public static List<ConfigUserField> getPriceFields(IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey){
		List<ConfigUserField> resultUserFields = new ArrayList<>();
		try{
			ArticleTypeHierarchyAccessor articleTypesAccessor = masterDataAccessor.getArticleTypes(ktyKey);
			if(articleTypesAccessor == null)
				return resultUserFields;
			List<ArticleType> articleTypes = articleTypesAccessor.getArticleTypes();
			if(articleTypes == null )
				return resultUserFields;
			if(articleTypes.size() == 1){
				ILagoField[] userFields = articleTypesAccessor.getArticleType(articleTypes.get(0).getArticleTypeDataKey()).getPriceFields();
				for(IDataSetFieldId fieldId : LFCPricePropertyId.USERFIELDS){
					ILagoField userField = userFields[fieldId.getFieldIndex()];
					if(userField == null)
						continue;
					resultUserFields.add(new ConfigUserField(userField.getName(), fieldId.getPropertyId()));
				}
			}else if(articleTypes.size() > 1){
				for(ArticleType type : articleTypes){
					ILagoField[] userFields = articleTypesAccessor.getArticleType(type.getArticleTypeDataKey()).getPriceFields();
					for(IDataSetFieldId fieldId : LFCPricePropertyId.USERFIELDS){
						ILagoField userField = userFields[fieldId.getFieldIndex()];
						if(userField == null)
							continue;
						ConfigUserField field = new ConfigUserField(fieldId.getPropertyId(), fieldId.getPropertyId());
						if(!resultUserFields.contains(field))
							resultUserFields.add(field);
					}
				}
			}
		}catch (ComoException e) {
			Logger.APPLICATION.log("Can't load article user fields.\n" + e);
		}
		return resultUserFields;
	}

	/**
	 * Same shape as getCatalogFields, reading the catalog variant type field set.
	 */
	public static ILagoField[] getCatalogVariantTypeFields(IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey){
		try{
			CatalogType projectType = masterDataAccessor.getCatalogType(ktyKey);
			if(projectType != null){
				return projectType.getCatalogVariantTypeFields().getFields();
			}
		}catch (ComoException e) {
			Logger.APPLICATION.log("Can't load catalog variant type fields.\n" + e);
		}
		return new ILagoField[0];
	}

	/**
	 * Reads the shop field set of the single catalog type, but labels each defined slot by its
	 * property id, unlike the single-type branches above. It keeps the same equals-based
	 * deduplication.
	 */
	public static List<ConfigUserField> getShopFields(IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey){
		List<ConfigUserField> resultUserFields = new ArrayList<>();
		try{
			CatalogType projectType = masterDataAccessor.getCatalogType(ktyKey);
			if(projectType != null){
				ILagoField[] userFields = projectType.getShopFields().getFields();
				for(IDataSetFieldId fieldId : ShopPropertyId.USERFIELDS){
					ILagoField userField = userFields[fieldId.getFieldIndex()];
					if(userField == null)
						continue;
					ConfigUserField field = new ConfigUserField(fieldId.getPropertyId(), fieldId.getPropertyId());
					if(!resultUserFields.contains(field))
						resultUserFields.add(field);
				}
			}
		}catch (ComoException e) {
			Logger.APPLICATION.log("Can't load catalog variant type fields.\n" + e);
		}
		return resultUserFields;
	}
}
