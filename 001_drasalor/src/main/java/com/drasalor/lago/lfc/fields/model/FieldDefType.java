/*
 * Enumerates the kinds of field definitions. Each constant binds a master type, a database name
 * prefix, a field count and the block text resource for the field's UI name. The values are fixed
 * when each constant is built and are read through plain getters. ARTICLE_TYPE and
 * ARTICLE_TYPE_PRICE take their prefix and count from ArticleType constants instead of literals.
 */
package com.drasalor.lago.lfc.fields.model;

import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum FieldDefType {
	/**
	 * Arguments come in this order: master type, name prefix, field count, UI name resource. The
	 * first five constants share MASTER_CATTYPE and FieldDef_UserField, while PRINTING_PLANT keeps
	 * that resource but uses MASTER_GLOBAL.
	 */
	PROJECT	(FieldMasterTypeEnum.MASTER_CATTYPE,"katpf", 10,AdminViewResId.FieldDef_UserField),
	SHOP	(FieldMasterTypeEnum.MASTER_CATTYPE,"shovf", 10,AdminViewResId.FieldDef_UserField),
	RASTER	(FieldMasterTypeEnum.MASTER_CATTYPE,"rfpvf",  5,AdminViewResId.FieldDef_UserField),
	DOCUMENT(FieldMasterTypeEnum.MASTER_CATTYPE,"dokvf", 10,AdminViewResId.FieldDef_UserField),
	PAGE	(FieldMasterTypeEnum.MASTER_CATTYPE,"dpgvf",  5, AdminViewResId.FieldDef_UserField),
	PRINTING_PLANT(FieldMasterTypeEnum.MASTER_GLOBAL,"druvf", 10, AdminViewResId.FieldDef_UserField),
	
	ASSET_TYPE	(FieldMasterTypeEnum.MASTER_PICTTYPE,"bldvf", 10,AdminViewResId.AssetFieldDef_UserField),
	ASSET_ORDER	(FieldMasterTypeEnum.MASTER_GLOBAL,"iorvf", 10,AdminViewResId.AssetOrderFieldDef_UserField),
	
	ELEMENT_TYPE	(FieldMasterTypeEnum.MASTER_ELETYPE,"provf",10,AdminViewResId.ElementTypeFields),
	ARTICLE_TYPE	(FieldMasterTypeEnum.MASTER_ARTTYPE,ArticleType.ART_USRFLD_PREFIX, ArticleType.ART_USRFLD_COUNT,AdminViewResId.ArticleTypeUserField),
	ARTICLE_TYPE_PRICE	(FieldMasterTypeEnum.MASTER_ARTTYPE,ArticleType.PRICE_USRFLD_PREFIX, ArticleType.PRICE_USRFLD_COUNT,AdminViewResId.ArticleTypePriceUserField),
	
	/**
	 * VARIANT, VARIANT_TYPE and AEZ also use MASTER_CATTYPE, but each has its own UI name
	 * resource.
	 */
	VARIANT(FieldMasterTypeEnum.MASTER_CATTYPE,"kavvf",10,AdminViewResId.ProjectVariantField),
	VARIANT_TYPE(FieldMasterTypeEnum.MASTER_CATTYPE,"kvtvf", 10,AdminViewResId.ProjectVariantTypeField),
	ARTICLE_PROPERTY_TYPE(FieldMasterTypeEnum.MASTER_PROPTYPE,"aflvf", 5,AdminViewResId.PropertyTypeUserField),
	AEZ(FieldMasterTypeEnum.MASTER_CATTYPE,"aeztmtc", 1,AdminViewResId.TreatmentTypeField);
	
	/**
	 * Prefix string for each constant, stored unchanged and returned by getDbNamePrefix.
	 */
	private final String dbNamePrefix;
	/**
	 * Count for each constant: 10 for most, 5 for RASTER, PAGE and ARTICLE_PROPERTY_TYPE, 1 for
	 * AEZ, and the ArticleType value for the two article constants.
	 */
	private final int fieldCount;
	/** 
	 * Resource identifier for the BlockText with the field UI name message
	 */
	private final BlockTextId fieldUiNameBlockTextId;
	/**
	 * Master type for each constant; PRINTING_PLANT and ASSET_ORDER are the only MASTER_GLOBAL
	 * entries.
	 */
	private final FieldMasterTypeEnum masterType;
	
	
	private FieldDefType(FieldMasterTypeEnum masterType,String dbNamePrefix,int fieldCount, BlockTextId fieldUiNameBlockTextId){
		this.masterType=masterType;
		this.dbNamePrefix=dbNamePrefix;
		this.fieldCount=fieldCount;
		this.fieldUiNameBlockTextId = fieldUiNameBlockTextId;
	}

	public String getDbNamePrefix() {
		return dbNamePrefix;
	}
	
	
	public int getFieldCount() {
		return fieldCount;
	}

	public BlockTextId getFieldUiNameBlockTextId() {
		return fieldUiNameBlockTextId;
	}

	
	public FieldMasterTypeEnum getMasterType() {
		return masterType;
	}
	
}
