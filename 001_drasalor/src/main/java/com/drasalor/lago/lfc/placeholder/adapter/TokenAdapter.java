/*
 * Adapts a single token from TokenEnum to the IPlaceholder interface, so token-based placeholders
 * can travel through the same paths as other placeholders. Two static lookup tables, built once
 * during class initialization, map each token to a PlaceholderFieldEnum (what value is meant) and
 * to a PlaceholderTypeEnum (which context supplies that value). Each adapter instance carries only
 * the token, an article key, a field type key and a minimum formatted width. Every other
 * IPlaceholder property is answered with a fixed zero, false or null. The constructor refuses
 * tokens listed in TokenEnum.ambiguousEnums, so an existing instance always holds a token outside
 * that set.
 */
package com.drasalor.lago.lfc.placeholder.adapter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.PlaceholderFieldEnum;
import com.drasalor.lago.lfc.placeholder.PlaceholderTypeEnum;
import com.drasalor.lago.lfc.token.TokenEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Token Placeholder Adapter <br>
 * TokenEnum => IPlaceholder
 * 
 */
public class TokenAdapter implements IPlaceholder {
	
	/**
	 * Token-to-field table shared by all instances; getField reads it. It is filled during class
	 * initialization and not modified afterwards by this class. Because many tokens share generic
	 * fields such as USER_FIELD1, a field value alone does not identify its token.
	 */
	private static final Map<TokenEnum, PlaceholderFieldEnum> fieldsMap	= getFieldsMap();

	/**
	 * Token-to-context table shared by all instances, read by getType and getPlaceholderType. It
	 * holds exactly the same token keys as fieldsMap, so for any token both lookups are either
	 * non-null or both null.
	 */
	private static final Map<TokenEnum, PlaceholderTypeEnum> typesMap	= getTypesMap();
	
	/**
	 * The only input to the two table lookups and to toString. It is fixed at construction and
	 * never one of TokenEnum.ambiguousEnums.
	 */
	private final TokenEnum token;

	/**
	 * Stored as given and returned by getArticleKey. It is the only key that varies per instance;
	 * every other key getter returns 0.
	 */
	private final int articleKey;
	
	/**
	 * Caller-supplied value, passed through unchanged by getFieldTypeKey; it is not derived from
	 * the token.
	 */
	private final int fieldTypeKey;

	/**
	 * Minimum width handed through getMinFormattedFieldWidth. It is a short, so callers must
	 * narrow an int before passing it.
	 */
	private final short fieldMinFormattedWidth;

	/**
	 * Builds an adapter from a token and three caller values. No validation is done beyond the
	 * ambiguity check; keys and width may be any value, including zero or negative. Example:
	 * TokenPrsFld15 with articleKey 42 produces getField USER_FIELD15, getType PRICE_CONTEXT,
	 * getArticleKey 42 and getDocKey 0.
	 */
	public TokenAdapter(TokenEnum token, int articleKey, int fieldTypeKey, short fieldMinFormattedWidth) throws ComoException {
		// Ambiguous tokens are rejected before any field is assigned, so no instance ever exists
		// for them. Callers must handle ComoException with ErrorType.AMBIGUOUS_TOKEN. Use
		// getPlaceholderType if only the context of such a token is needed.
		if (TokenEnum.ambiguousEnums.contains(token)) {
			throw new ComoException("Cannot map ambiguous token " + token.name() + ", " + token.name(), ErrorType.AMBIGUOUS_TOKEN);
		}
		this.token = token;
		this.articleKey = articleKey;
		this.fieldTypeKey = fieldTypeKey;
		this.fieldMinFormattedWidth = fieldMinFormattedWidth;
	}
	
	/**
	 * Returns the article key given to the constructor, unchanged.
	 */
	@Override
	public int getArticleKey() {
		return articleKey;
	}

	/**
	 * A token carries no catalog variant of its own, so this always reports 0. Any catalog-variant
	 * value must come from the surrounding context named by getType.
	 */
	@Override
	public int getCatalogVariantKey() {
		return 0;
	}

	/**
	 * Fixed at 0 because the adapter holds no document key. Document tokens such as TokenDocKey
	 * get their value from the DOCUMENT_CONTEXT instead.
	 */
	@Override
	public int getDocKey() {
		return 0;
	}

	/**
	 * Looks the token up in the shared table. The result is null for any token with no entry
	 * there, and callers must then treat the placeholder as having no field.
	 */
	@Override
	public PlaceholderFieldEnum getField() {
		return fieldsMap.get(token);
	}

	/**
	 * Passes through the width supplied at construction.
	 */
	@Override
	public short getMinFormattedFieldWidth() {
		return fieldMinFormattedWidth;
	}
	
	/**
	 * Passes through the constructor's fieldTypeKey without interpretation.
	 */
	@Override
	public int getFieldTypeKey(){
		return fieldTypeKey;
	}

	/**
	 * Always 0; page-related tokens are resolved through DOCUMENT_PAGE_CONTEXT, not through an
	 * offset carried here.
	 */
	@Override
	public short getPageOffset() {
		return 0;
	}

	/**
	 * Always 0; the adapter carries no price group.
	 */
	@Override
	public short getPriceGroup() {
		return 0;
	}

	/**
	 * Always 0, even for price tokens such as TokenPrsNum, whose value comes from PRICE_CONTEXT.
	 */
	@Override
	public int getPriceNum() {
		return 0;
	}

	/**
	 * Always 0; no product group index is stored.
	 */
	@Override
	public short getProductGroupIndex() {
		return 0;
	}

	/**
	 * Always 0; no product key is stored.
	 */
	@Override
	public int getProductKey() {
		return 0;
	}

	/**
	 * Always 0; token placeholders carry no table format.
	 */
	@Override
	public int getTableFormatKey() {
		return 0;
	}

	/**
	 * Returns null rather than an empty string, so callers that read table parameters must check
	 * for null.
	 */
	@Override
	public String getTableParameters() {
		return null;
	}

	/**
	 * Always 0; no table selection is stored.
	 */
	@Override
	public int getTableSelection() {
		return 0;
	}

	/**
	 * Always false, whatever the token, so token placeholders are never reported as configurable.
	 */
	@Override
	public boolean isConfigurableField() {
		return false;
	}

	/**
	 * Gives the context the token's value must come from. Because fields repeat across contexts,
	 * this is what separates them: TokenCatFld3 and TokenDocFld3 both give USER_FIELD3, but with
	 * CATALOG_CONTEXT and DOCUMENT_CONTEXT respectively.
	 */
	@Override
	public PlaceholderTypeEnum getType() {
		return typesMap.get(token);
	}

	/**
	 * Returns the token's value field rather than its enum name(). The string form is therefore
	 * whatever text TokenEnum stores for the token.
	 */
	@Override
	public String toString() {
		return token.value;
	}

	/**
	 * Static form of the type lookup, usable without building an adapter. Unlike the constructor,
	 * it does no ambiguity check and simply returns the table entry, or null when the token has
	 * none.
	 */
	public static PlaceholderTypeEnum getPlaceholderType(TokenEnum token) {
		return typesMap.get(token);
	}
	/**
	 * Builds a new token-to-field map on every call; the class calls it once, to set fieldsMap.
	 * Keys here must match those in getTypesMap, so a token added in one method also needs an
	 * entry in the other.
	 */
	static Map<TokenEnum, PlaceholderFieldEnum> getFieldsMap() {
		Map<TokenEnum, PlaceholderFieldEnum> fields	= new HashMap<>();

		// Time, date and user tokens, typed COMMON in getTypesMap.
		fields.put(TokenEnum.TokenUsername, PlaceholderFieldEnum.USERNAME);
		fields.put(TokenEnum.TokenYear, PlaceholderFieldEnum.YEAR);
		fields.put(TokenEnum.TokenMonth, PlaceholderFieldEnum.MONTH);
		fields.put(TokenEnum.TokenDay, PlaceholderFieldEnum.DAY);
		fields.put(TokenEnum.TokenWeek, PlaceholderFieldEnum.WEEK);
		fields.put(TokenEnum.TokenTime, PlaceholderFieldEnum.TIME);
		fields.put(TokenEnum.TokenSeconds, PlaceholderFieldEnum.SECONDS);
		fields.put(TokenEnum.TokenTimestamp, PlaceholderFieldEnum.TIMESTAMP);

		// Tokens of an export or transfer run; their values come from TRANSFER_CONTEXT.
		fields.put(TokenEnum.TokenUntTypeName, PlaceholderFieldEnum.TRANSFER_CONFIG_NAME);
		fields.put(TokenEnum.TokenTargetDir, PlaceholderFieldEnum.EXPORT_TARGET_DIR);
		fields.put(TokenEnum.TokenTargetFile, PlaceholderFieldEnum.EXPORT_TARGET_FILE);
		fields.put(TokenEnum.TokenTargetName, PlaceholderFieldEnum.EXPORT_TARGET_FILE_NAME);
		fields.put(TokenEnum.TokenJobID, PlaceholderFieldEnum.TRANSFER_JOB_KEY);

		// A single image token and two certificate tokens, which map to separate contexts in
		// getTypesMap.
		fields.put(TokenEnum.TokenImageName, PlaceholderFieldEnum.IMAGE_NAME);
		fields.put(TokenEnum.TokenCertificateVersion, PlaceholderFieldEnum.CERTIFICATE_VERSION);
		fields.put(TokenEnum.TokenCertificateDocStatus, PlaceholderFieldEnum.CERTIFICATE_DOC_STATUS);

		// Catalog tokens; the ten catalog user fields reuse the generic USER_FIELD1 to
		// USER_FIELD10 entries.
		fields.put(TokenEnum.TokenCatalogName, PlaceholderFieldEnum.CATALOG_NAME);
		fields.put(TokenEnum.TokenCatImportKey, PlaceholderFieldEnum.CATALOG_IMPORT_KEY);
		fields.put(TokenEnum.TokenCatFld1, PlaceholderFieldEnum.USER_FIELD1);
		fields.put(TokenEnum.TokenCatFld2, PlaceholderFieldEnum.USER_FIELD2);
		fields.put(TokenEnum.TokenCatFld3, PlaceholderFieldEnum.USER_FIELD3);
		fields.put(TokenEnum.TokenCatFld4, PlaceholderFieldEnum.USER_FIELD4);
		fields.put(TokenEnum.TokenCatFld5, PlaceholderFieldEnum.USER_FIELD5);
		fields.put(TokenEnum.TokenCatFld6, PlaceholderFieldEnum.USER_FIELD6);
		fields.put(TokenEnum.TokenCatFld7, PlaceholderFieldEnum.USER_FIELD7);
		fields.put(TokenEnum.TokenCatFld8, PlaceholderFieldEnum.USER_FIELD8);
		fields.put(TokenEnum.TokenCatFld9, PlaceholderFieldEnum.USER_FIELD9);
		fields.put(TokenEnum.TokenCatFld10, PlaceholderFieldEnum.USER_FIELD10);

		// The plain variant-name token and the level-1 token both resolve to CATALOG_VARIANT_NAME;
		// only levels 2 and 3 have their own fields.
		fields.put(TokenEnum.TokenCatalogVarName, PlaceholderFieldEnum.CATALOG_VARIANT_NAME);
		fields.put(TokenEnum.TokenCatalogVarLevel1, PlaceholderFieldEnum.CATALOG_VARIANT_NAME);
		fields.put(TokenEnum.TokenCatalogVarLevel2, PlaceholderFieldEnum.CATALOG_VARIANT_NAME_LVL2);
		fields.put(TokenEnum.TokenCatalogVarLevel3, PlaceholderFieldEnum.CATALOG_VARIANT_NAME_LVL3);
		// The catalog-variant user fields also reuse USER_FIELD1 to USER_FIELD10. They are told
		// apart from the catalog ones only by CATALOG_VARIANT_CONTEXT.
		fields.put(TokenEnum.TokenCavFld1, PlaceholderFieldEnum.USER_FIELD1);
		fields.put(TokenEnum.TokenCavFld2, PlaceholderFieldEnum.USER_FIELD2);
		fields.put(TokenEnum.TokenCavFld3, PlaceholderFieldEnum.USER_FIELD3);
		fields.put(TokenEnum.TokenCavFld4, PlaceholderFieldEnum.USER_FIELD4);
		fields.put(TokenEnum.TokenCavFld5, PlaceholderFieldEnum.USER_FIELD5);
		fields.put(TokenEnum.TokenCavFld6, PlaceholderFieldEnum.USER_FIELD6);
		fields.put(TokenEnum.TokenCavFld7, PlaceholderFieldEnum.USER_FIELD7);
		fields.put(TokenEnum.TokenCavFld8, PlaceholderFieldEnum.USER_FIELD8);
		fields.put(TokenEnum.TokenCavFld9, PlaceholderFieldEnum.USER_FIELD9);
		fields.put(TokenEnum.TokenCavFld10, PlaceholderFieldEnum.USER_FIELD10);
		// The printing-plant name belongs with the catalog-variant tokens and shares their
		// context.
		fields.put(TokenEnum.TokenPrintingPlant, PlaceholderFieldEnum.CATALOG_VARIANT_PRINTING_PLANT_NAME);

		// User fields of the catalog variant type; these have their own
		// CATALOG_VARIANT_TYPE_CONTEXT.
		fields.put(TokenEnum.TokenCvtFld1, PlaceholderFieldEnum.USER_FIELD1);
		fields.put(TokenEnum.TokenCvtFld2, PlaceholderFieldEnum.USER_FIELD2);
		fields.put(TokenEnum.TokenCvtFld3, PlaceholderFieldEnum.USER_FIELD3);
		fields.put(TokenEnum.TokenCvtFld4, PlaceholderFieldEnum.USER_FIELD4);
		fields.put(TokenEnum.TokenCvtFld5, PlaceholderFieldEnum.USER_FIELD5);
		fields.put(TokenEnum.TokenCvtFld6, PlaceholderFieldEnum.USER_FIELD6);
		fields.put(TokenEnum.TokenCvtFld7, PlaceholderFieldEnum.USER_FIELD7);
		fields.put(TokenEnum.TokenCvtFld8, PlaceholderFieldEnum.USER_FIELD8);
		fields.put(TokenEnum.TokenCvtFld9, PlaceholderFieldEnum.USER_FIELD9);
		fields.put(TokenEnum.TokenCvtFld10, PlaceholderFieldEnum.USER_FIELD10);

		// Document attribute tokens, each with its own DOC_ field.
		fields.put(TokenEnum.TokenDocKey, PlaceholderFieldEnum.DOC_KEY);
		fields.put(TokenEnum.TokenDocTemplate, PlaceholderFieldEnum.DOC_TEMPLATE);
		fields.put(TokenEnum.TokenDocStatus, PlaceholderFieldEnum.DOC_STATUS);
		fields.put(TokenEnum.TokenDocVariant, PlaceholderFieldEnum.DOC_LAYOUT_VARIANT_NAME);
		fields.put(TokenEnum.TokenDocWorkplan, PlaceholderFieldEnum.DOC_WORKPLAN);
		fields.put(TokenEnum.TokenDocTimeplan, PlaceholderFieldEnum.DOC_TIMEPLAN);
		fields.put(TokenEnum.TokenDocOwner, PlaceholderFieldEnum.DOC_OWNER);
		fields.put(TokenEnum.TokenDocFolio, PlaceholderFieldEnum.DOC_FOLIO);
		fields.put(TokenEnum.TokenDocTitle, PlaceholderFieldEnum.DOC_TITLE);
		fields.put(TokenEnum.TokenDocCav, PlaceholderFieldEnum.DOC_CATALOG_VARIANT_NAME);
		fields.put(TokenEnum.TokenDocTime, PlaceholderFieldEnum.DOC_TIME);

		// Work-page and folio bounds of a document; each range token has a field separate from its
		// from and to fields.
		fields.put(TokenEnum.TokenDocWorkPageFrom, PlaceholderFieldEnum.DOC_WORK_PAGE_FROM);
		fields.put(TokenEnum.TokenDocWorkPageTo, PlaceholderFieldEnum.DOC_WORK_PAGE_TO);
		fields.put(TokenEnum.TokenDocWorkPageRange, PlaceholderFieldEnum.DOC_WORK_PAGE_RANGE);
		fields.put(TokenEnum.TokenDocPaginaFrom, PlaceholderFieldEnum.DOC_FOLIO_FROM);
		fields.put(TokenEnum.TokenDocPaginaTo, PlaceholderFieldEnum.DOC_FOLIO_TO);
		fields.put(TokenEnum.TokenDocPaginaRange, PlaceholderFieldEnum.DOC_FOLIO_RANGE);

		// Document user fields, again reusing the generic USER_FIELD entries under
		// DOCUMENT_CONTEXT.
		fields.put(TokenEnum.TokenDocFld1, PlaceholderFieldEnum.USER_FIELD1);
		fields.put(TokenEnum.TokenDocFld2, PlaceholderFieldEnum.USER_FIELD2);
		fields.put(TokenEnum.TokenDocFld3, PlaceholderFieldEnum.USER_FIELD3);
		fields.put(TokenEnum.TokenDocFld4, PlaceholderFieldEnum.USER_FIELD4);
		fields.put(TokenEnum.TokenDocFld5, PlaceholderFieldEnum.USER_FIELD5);
		fields.put(TokenEnum.TokenDocFld6, PlaceholderFieldEnum.USER_FIELD6);
		fields.put(TokenEnum.TokenDocFld7, PlaceholderFieldEnum.USER_FIELD7);
		fields.put(TokenEnum.TokenDocFld8, PlaceholderFieldEnum.USER_FIELD8);
		fields.put(TokenEnum.TokenDocFld9, PlaceholderFieldEnum.USER_FIELD9);
		fields.put(TokenEnum.TokenDocFld10, PlaceholderFieldEnum.USER_FIELD10);

		// TokenDocSection maps to DOC_SHOP; the field name and the token name differ, so search by
		// field value when tracing it.
		fields.put(TokenEnum.TokenDocSection, PlaceholderFieldEnum.DOC_SHOP);
		fields.put(TokenEnum.TokenDocAdvCircle, PlaceholderFieldEnum.DOC_ADVCIRCLE);

		// Further document-level tokens, all in DOCUMENT_CONTEXT.
		fields.put(TokenEnum.TokenDocLastUser, PlaceholderFieldEnum.DOC_LAST_USER);
		fields.put(TokenEnum.TokenPageVarGroup, PlaceholderFieldEnum.PAGE_VAR_GROUP);
		fields.put(TokenEnum.TokenDocDepartments, PlaceholderFieldEnum.DOC_DEPARTMENTS);
		fields.put(TokenEnum.TokenDocEquivalentMarketList, PlaceholderFieldEnum.DOC_MKTLIST);
		fields.put(TokenEnum.TokenDocContentVersionInfo, PlaceholderFieldEnum.DOC_CONTENT_VERSION_INFO);
		fields.put(TokenEnum.TokenDocHeadAndContentVariants, PlaceholderFieldEnum.DOC_HEAD_AND_CONTENT_VARIANTS);

		// Page tokens, typed DOCUMENT_PAGE_CONTEXT rather than DOCUMENT_CONTEXT.
		fields.put(TokenEnum.TokenLeftRightPage, PlaceholderFieldEnum.DOC_LEFT_RIGHT_PAGE);
		// Shares DOC_MKTLIST with TokenDocEquivalentMarketList. The two differ only in getType:
		// DOCUMENT_PAGE_CONTEXT here, DOCUMENT_CONTEXT there.
		fields.put(TokenEnum.TokenPageName, PlaceholderFieldEnum.DOC_MKTLIST);
		fields.put(TokenEnum.TokenPageFolio, PlaceholderFieldEnum.DOC_PGFOLIO);

		// Element tokens, all typed ELEMENT_CONTEXT.
		fields.put(TokenEnum.TOKEN_ELE_KEY, PlaceholderFieldEnum.ELE_KEY);
		fields.put(TokenEnum.TOKEN_ELE_TYPE, PlaceholderFieldEnum.ELE_TYPE);
		fields.put(TokenEnum.TOKEN_ELE_LAYOUT, PlaceholderFieldEnum.ELE_LAYOUT);
		fields.put(TokenEnum.TOKEN_ELE_ART_KEY, PlaceholderFieldEnum.ELE_ART_KEY);
		fields.put(TokenEnum.TOKEN_ELE_PRS_NUM, PlaceholderFieldEnum.ELE_PRS_NUM);
		fields.put(TokenEnum.TOKEN_ELE_SIZE, PlaceholderFieldEnum.ELE_SIZE);
		fields.put(TokenEnum.TOKEN_ELE_POS_TYPE, PlaceholderFieldEnum.ELE_POS_TYPE);
		fields.put(TokenEnum.TOKEN_ELE_KIND, PlaceholderFieldEnum.ELE_KIND);
		fields.put(TokenEnum.TOKEN_ELE_DEL, PlaceholderFieldEnum.ELE_DEL);

		// TOKEN_ELE_NUM maps to ELE_POSITION_NUMBER. TOKEN_ELE_POSITION_NUMBER and
		// TOKEN_ELE_POS_NUMBER both map to ELE_POS_NO, so these three tokens resolve to two
		// fields.
		fields.put(TokenEnum.TOKEN_ELE_NUM, PlaceholderFieldEnum.ELE_POSITION_NUMBER);
		fields.put(TokenEnum.TOKEN_ELE_POSITION_NUMBER, PlaceholderFieldEnum.ELE_POS_NO);
		fields.put(TokenEnum.TOKEN_ELE_WP_FROM, PlaceholderFieldEnum.ELE_WORK_PAGE_FROM);
		fields.put(TokenEnum.TOKEN_ELE_WP_TO, PlaceholderFieldEnum.ELE_WORK_PAGE_TO);
		fields.put(TokenEnum.TOKEN_ELE_WP_RANGE, PlaceholderFieldEnum.ELE_WORK_PAGE_RANGE);
		fields.put(TokenEnum.TOKEN_ELE_PAGINA_FROM, PlaceholderFieldEnum.ELE_FOLIO_FROM);
		fields.put(TokenEnum.TOKEN_ELE_PAGINA_TO, PlaceholderFieldEnum.ELE_FOLIO_TO);
		fields.put(TokenEnum.TOKEN_ELE_PAGINA_RANGE, PlaceholderFieldEnum.ELE_FOLIO_RANGE);
		// Element user fields reuse USER_FIELD1 to USER_FIELD10 under ELEMENT_CONTEXT.
		fields.put(TokenEnum.TOKEN_ELE_FLD1, PlaceholderFieldEnum.USER_FIELD1);
		fields.put(TokenEnum.TOKEN_ELE_FLD2, PlaceholderFieldEnum.USER_FIELD2);
		fields.put(TokenEnum.TOKEN_ELE_FLD3, PlaceholderFieldEnum.USER_FIELD3);
		fields.put(TokenEnum.TOKEN_ELE_FLD4, PlaceholderFieldEnum.USER_FIELD4);
		fields.put(TokenEnum.TOKEN_ELE_FLD5, PlaceholderFieldEnum.USER_FIELD5);
		fields.put(TokenEnum.TOKEN_ELE_FLD6, PlaceholderFieldEnum.USER_FIELD6);
		fields.put(TokenEnum.TOKEN_ELE_FLD7, PlaceholderFieldEnum.USER_FIELD7);
		fields.put(TokenEnum.TOKEN_ELE_FLD8, PlaceholderFieldEnum.USER_FIELD8);
		fields.put(TokenEnum.TOKEN_ELE_FLD9, PlaceholderFieldEnum.USER_FIELD9);
		fields.put(TokenEnum.TOKEN_ELE_FLD10, PlaceholderFieldEnum.USER_FIELD10);
		fields.put(TokenEnum.TOKEN_ELE_NAME, PlaceholderFieldEnum.ELE_NAME);
		fields.put(TokenEnum.TOKEN_ELE_POS_NUMBER, PlaceholderFieldEnum.ELE_POS_NO);
		fields.put(TokenEnum.TOKEN_ELE_SHOP, PlaceholderFieldEnum.ELE_SHOP);

		// Element tokens whose field names do not follow the token names: the variant group maps
		// to ELE_ADVCIRCLE and the attribute maps to GENERIC_PROPERTY.
		fields.put(TokenEnum.TOKEN_ELE_RASTER_FIELD_NUMBER, PlaceholderFieldEnum.ELE_RASTER_FIELD_NUM);
		// MIN_PRICE and MAX_PRICE are shared with the article tokens further down; the type table
		// separates element from article.
		fields.put(TokenEnum.TOKEN_ELE_MIN_PRS, PlaceholderFieldEnum.MIN_PRICE);
		fields.put(TokenEnum.TOKEN_ELE_MAX_PRS, PlaceholderFieldEnum.MAX_PRICE);
		fields.put(TokenEnum.TOKEN_ELE_SPLIT_KEY, PlaceholderFieldEnum.ELE_SPLIT_KEY);
		fields.put(TokenEnum.TOKEN_ELE_VARIANT_GROUP, PlaceholderFieldEnum.ELE_ADVCIRCLE);
		fields.put(TokenEnum.TOKEN_ELE_INFO, PlaceholderFieldEnum.ELE_INFO);
		fields.put(TokenEnum.TOKEN_ELE_ATTRIBUTE, PlaceholderFieldEnum.GENERIC_PROPERTY);

		// Component tokens, each with its own COMPONENT_ field.
		fields.put(TokenEnum.TokenComponentName, PlaceholderFieldEnum.COMPONENT_NAME);
		fields.put(TokenEnum.TokenComponentCategory, PlaceholderFieldEnum.COMPONENT_CATEGORY);
		fields.put(TokenEnum.TokenComponentWorkPage, PlaceholderFieldEnum.COMPONENT_WORK_PAGE);
		fields.put(TokenEnum.TokenComponentPagina, PlaceholderFieldEnum.COMPONENT_FOLIO);

		// Article identity tokens, typed ARTICLE_CONTEXT.
		fields.put(TokenEnum.TOKEN_ART_KEY, PlaceholderFieldEnum.ART_KEY);
		fields.put(TokenEnum.TOKEN_ART_TYPE, PlaceholderFieldEnum.ART_TYPE);
		fields.put(TokenEnum.TOKEN_ART_NUM, PlaceholderFieldEnum.ART_ART_NUM);
		fields.put(TokenEnum.TOKEN_ART_ORDER_NUM, PlaceholderFieldEnum.ART_ORDER_NUM);

		// Article user fields reuse the generic USER_FIELD entries.
		fields.put(TokenEnum.TOKEN_ART_FLD1, PlaceholderFieldEnum.USER_FIELD1);
		fields.put(TokenEnum.TOKEN_ART_FLD2, PlaceholderFieldEnum.USER_FIELD2);
		fields.put(TokenEnum.TOKEN_ART_FLD3, PlaceholderFieldEnum.USER_FIELD3);
		fields.put(TokenEnum.TOKEN_ART_FLD4, PlaceholderFieldEnum.USER_FIELD4);
		fields.put(TokenEnum.TOKEN_ART_FLD5, PlaceholderFieldEnum.USER_FIELD5);
		fields.put(TokenEnum.TOKEN_ART_FLD6, PlaceholderFieldEnum.USER_FIELD6);
		fields.put(TokenEnum.TOKEN_ART_FLD7, PlaceholderFieldEnum.USER_FIELD7);
		fields.put(TokenEnum.TOKEN_ART_FLD8, PlaceholderFieldEnum.USER_FIELD8);
		fields.put(TokenEnum.TOKEN_ART_FLD9, PlaceholderFieldEnum.USER_FIELD9);
		fields.put(TokenEnum.TOKEN_ART_FLD10, PlaceholderFieldEnum.USER_FIELD10);

		// TOKEN_ART_ATTR shares ART_PROPERTY with TokenArtProp below. getType gives
		// ARTICLE_CONTEXT for this one and ARTICLE_PROPERTY_CONTEXT for that one.
		fields.put(TokenEnum.TOKEN_ART_ATTR, PlaceholderFieldEnum.ART_PROPERTY);
		fields.put(TokenEnum.TOKEN_ART_POS_NO, PlaceholderFieldEnum.ART_POS_NO);
		fields.put(TokenEnum.TOKEN_ART_NAME, PlaceholderFieldEnum.ART_NAME);
		fields.put(TokenEnum.TOKEN_ART_DEL, PlaceholderFieldEnum.ART_DEL);
		// Same min and max price fields as the element tokens, here resolved in ARTICLE_CONTEXT.
		fields.put(TokenEnum.TOKEN_ART_MIN_PRS, PlaceholderFieldEnum.MIN_PRICE);
		fields.put(TokenEnum.TOKEN_ART_MAX_PRS, PlaceholderFieldEnum.MAX_PRICE);
		fields.put(TokenEnum.TOKEN_ART_VAR_GROUP, PlaceholderFieldEnum.ART_VAR_GROUP);
		// Article work-page bounds use the ELE_WORK_PAGE_ fields, while getTypesMap places them in
		// ARTICLE_CONTEXT.
		fields.put(TokenEnum.TOKEN_ART_WP_FROM, PlaceholderFieldEnum.ELE_WORK_PAGE_FROM);
		fields.put(TokenEnum.TOKEN_ART_WP_TO, PlaceholderFieldEnum.ELE_WORK_PAGE_TO);

		// Price tokens. This group has twenty user fields, while most other groups stop at ten.
		fields.put(TokenEnum.TokenPrsNum, PlaceholderFieldEnum.PRS_PRS_NUM);
		fields.put(TokenEnum.TokenPrsFld1, PlaceholderFieldEnum.USER_FIELD1);
		fields.put(TokenEnum.TokenPrsFld2, PlaceholderFieldEnum.USER_FIELD2);
		fields.put(TokenEnum.TokenPrsFld3, PlaceholderFieldEnum.USER_FIELD3);
		fields.put(TokenEnum.TokenPrsFld4, PlaceholderFieldEnum.USER_FIELD4);
		fields.put(TokenEnum.TokenPrsFld5, PlaceholderFieldEnum.USER_FIELD5);
		fields.put(TokenEnum.TokenPrsFld6, PlaceholderFieldEnum.USER_FIELD6);
		fields.put(TokenEnum.TokenPrsFld7, PlaceholderFieldEnum.USER_FIELD7);
		fields.put(TokenEnum.TokenPrsFld8, PlaceholderFieldEnum.USER_FIELD8);
		fields.put(TokenEnum.TokenPrsFld9, PlaceholderFieldEnum.USER_FIELD9);
		fields.put(TokenEnum.TokenPrsFld10, PlaceholderFieldEnum.USER_FIELD10);
		// USER_FIELD11 to USER_FIELD20 appear only in this price group.
		fields.put(TokenEnum.TokenPrsFld11, PlaceholderFieldEnum.USER_FIELD11);
		fields.put(TokenEnum.TokenPrsFld12, PlaceholderFieldEnum.USER_FIELD12);
		fields.put(TokenEnum.TokenPrsFld13, PlaceholderFieldEnum.USER_FIELD13);
		fields.put(TokenEnum.TokenPrsFld14, PlaceholderFieldEnum.USER_FIELD14);
		fields.put(TokenEnum.TokenPrsFld15, PlaceholderFieldEnum.USER_FIELD15);
		fields.put(TokenEnum.TokenPrsFld16, PlaceholderFieldEnum.USER_FIELD16);
		fields.put(TokenEnum.TokenPrsFld17, PlaceholderFieldEnum.USER_FIELD17);
		fields.put(TokenEnum.TokenPrsFld18, PlaceholderFieldEnum.USER_FIELD18);
		fields.put(TokenEnum.TokenPrsFld19, PlaceholderFieldEnum.USER_FIELD19);
		fields.put(TokenEnum.TokenPrsFld20, PlaceholderFieldEnum.USER_FIELD20);
		// Price-part tokens, each with a dedicated PRS_ field.
		fields.put(TokenEnum.TokenPrsPrsEntr, PlaceholderFieldEnum.PRS_PRS_ENTR);
		fields.put(TokenEnum.TokenPrsPrsInt, PlaceholderFieldEnum.PRS_PRS_INT);
		fields.put(TokenEnum.TokenPrsPrsFrc, PlaceholderFieldEnum.PRS_PRS_FRC);
		fields.put(TokenEnum.TokenPrsPrsWithZ, PlaceholderFieldEnum.PRS_PRS_WITH_Z);
		fields.put(TokenEnum.TokenPrsPrsNoZ, PlaceholderFieldEnum.PRS_PRS_NO_Z);

		// Article property tokens with five user fields, typed ARTICLE_PROPERTY_CONTEXT.
		fields.put(TokenEnum.TokenArtProp, PlaceholderFieldEnum.ART_PROPERTY);
		fields.put(TokenEnum.TokenArtPropName, PlaceholderFieldEnum.ART_PROPERTY_NAME);
		fields.put(TokenEnum.TokenArtPropFld1, PlaceholderFieldEnum.USER_FIELD1);
		fields.put(TokenEnum.TokenArtPropFld2, PlaceholderFieldEnum.USER_FIELD2);
		fields.put(TokenEnum.TokenArtPropFld3, PlaceholderFieldEnum.USER_FIELD3);
		fields.put(TokenEnum.TokenArtPropFld4, PlaceholderFieldEnum.USER_FIELD4);
		fields.put(TokenEnum.TokenArtPropFld5, PlaceholderFieldEnum.USER_FIELD5);

		// Raster field tokens, also limited to five user fields.
		fields.put(TokenEnum.TokenRasterFieldInfo, PlaceholderFieldEnum.RFP_INFO);
		fields.put(TokenEnum.TokenRasterFieldInfoElementLayout, PlaceholderFieldEnum.RFP_INFO_ELEMENT_LAYOUT);
		fields.put(TokenEnum.TokenRasterFieldUserField1, PlaceholderFieldEnum.USER_FIELD1);
		fields.put(TokenEnum.TokenRasterFieldUserField2, PlaceholderFieldEnum.USER_FIELD2);
		fields.put(TokenEnum.TokenRasterFieldUserField3, PlaceholderFieldEnum.USER_FIELD3);
		fields.put(TokenEnum.TokenRasterFieldUserField4, PlaceholderFieldEnum.USER_FIELD4);
		fields.put(TokenEnum.TokenRasterFieldUserField5, PlaceholderFieldEnum.USER_FIELD5);
		fields.put(TokenEnum.TokenRasterFieldSpaceRatioSizeOfPage, PlaceholderFieldEnum.RFP_SPACE_RATIO_SIZE_OF_PAGE);
		fields.put(TokenEnum.TokenRasterFieldSpaceRatioSizeOfSpread, PlaceholderFieldEnum.RFP_SPACE_RATIO_SIZE_OF_SPREAD);
		fields.put(TokenEnum.TokenRasterFieldSpaceRatioFieldsOfPage, PlaceholderFieldEnum.RFP_SPACE_RATIO_FIELDS_OF_PAGE);
		fields.put(TokenEnum.TokenRasterFieldSpaceRatioFieldsOfSpread, PlaceholderFieldEnum.RFP_SPACE_RATIO_FIELDS_OF_SPREAD);
		// Raster tokens using the RFP_ fields.
		fields.put(TokenEnum.TokenRasterFieldNumber, PlaceholderFieldEnum.RFP_RASTERFIELD_NUMBER);
		fields.put(TokenEnum.TokenRasterDepartmentAssignments, PlaceholderFieldEnum.RFP_DEP_ASSIGNMENTS);
		// The only entry here that maps to an RFA_ field; its context is still
		// RASTER_FIELD_CONTEXT.
		fields.put(TokenEnum.TokenRasterFieldDepartment, PlaceholderFieldEnum.RFA_DEP_ASSIGNMENTS);

		// The returned map is the caller's own new instance; the class keeps only the copy made at
		// initialization.
		return fields;
	}


	/**
	 * Builds a new token-to-context map on every call; the class calls it once, to set typesMap.
	 * Its key set matches getFieldsMap exactly, though a few tokens appear in a different group
	 * here, such as the level-2 and level-3 variant names.
	 */
	static Map<TokenEnum, PlaceholderTypeEnum> getTypesMap() {
		Map<TokenEnum, PlaceholderTypeEnum> types	= new HashMap<>();

		// Time, date and user tokens need no object context and are all COMMON.
		types.put(TokenEnum.TokenUsername, PlaceholderTypeEnum.COMMON);
		types.put(TokenEnum.TokenYear, PlaceholderTypeEnum.COMMON);
		types.put(TokenEnum.TokenMonth, PlaceholderTypeEnum.COMMON);
		types.put(TokenEnum.TokenDay, PlaceholderTypeEnum.COMMON);
		types.put(TokenEnum.TokenWeek, PlaceholderTypeEnum.COMMON);
		types.put(TokenEnum.TokenTime, PlaceholderTypeEnum.COMMON);
		types.put(TokenEnum.TokenSeconds, PlaceholderTypeEnum.COMMON);
		types.put(TokenEnum.TokenTimestamp, PlaceholderTypeEnum.COMMON);

		// Transfer tokens all share TRANSFER_CONTEXT.
		types.put(TokenEnum.TokenUntTypeName, PlaceholderTypeEnum.TRANSFER_CONTEXT);
		types.put(TokenEnum.TokenTargetDir, PlaceholderTypeEnum.TRANSFER_CONTEXT);
		types.put(TokenEnum.TokenTargetFile, PlaceholderTypeEnum.TRANSFER_CONTEXT);
		types.put(TokenEnum.TokenTargetName, PlaceholderTypeEnum.TRANSFER_CONTEXT);
		types.put(TokenEnum.TokenJobID, PlaceholderTypeEnum.TRANSFER_CONTEXT);

		// Image and certificate tokens get separate contexts even though they sit in one group.
		types.put(TokenEnum.TokenImageName, PlaceholderTypeEnum.IMAGE_CONTEXT);
		types.put(TokenEnum.TokenCertificateVersion, PlaceholderTypeEnum.CERTIFICATE_CONTEXT);
		types.put(TokenEnum.TokenCertificateDocStatus, PlaceholderTypeEnum.CERTIFICATE_CONTEXT);

		// All twelve catalog tokens, user fields included, resolve in CATALOG_CONTEXT.
		types.put(TokenEnum.TokenCatalogName, PlaceholderTypeEnum.CATALOG_CONTEXT);
		types.put(TokenEnum.TokenCatImportKey, PlaceholderTypeEnum.CATALOG_CONTEXT);
		types.put(TokenEnum.TokenCatFld1, PlaceholderTypeEnum.CATALOG_CONTEXT);
		types.put(TokenEnum.TokenCatFld2, PlaceholderTypeEnum.CATALOG_CONTEXT);
		types.put(TokenEnum.TokenCatFld3, PlaceholderTypeEnum.CATALOG_CONTEXT);
		types.put(TokenEnum.TokenCatFld4, PlaceholderTypeEnum.CATALOG_CONTEXT);
		types.put(TokenEnum.TokenCatFld5, PlaceholderTypeEnum.CATALOG_CONTEXT);
		types.put(TokenEnum.TokenCatFld6, PlaceholderTypeEnum.CATALOG_CONTEXT);
		types.put(TokenEnum.TokenCatFld7, PlaceholderTypeEnum.CATALOG_CONTEXT);
		types.put(TokenEnum.TokenCatFld8, PlaceholderTypeEnum.CATALOG_CONTEXT);
		types.put(TokenEnum.TokenCatFld9, PlaceholderTypeEnum.CATALOG_CONTEXT);
		types.put(TokenEnum.TokenCatFld10, PlaceholderTypeEnum.CATALOG_CONTEXT);

		// Variant name, level 1, the ten variant user fields and the printing plant share
		// CATALOG_VARIANT_CONTEXT. Levels 2 and 3 are not in this group.
		types.put(TokenEnum.TokenCatalogVarName, PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT);
		types.put(TokenEnum.TokenCatalogVarLevel1, PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT);
		types.put(TokenEnum.TokenCavFld1, PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT);
		types.put(TokenEnum.TokenCavFld2, PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT);
		types.put(TokenEnum.TokenCavFld3, PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT);
		types.put(TokenEnum.TokenCavFld4, PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT);
		types.put(TokenEnum.TokenCavFld5, PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT);
		types.put(TokenEnum.TokenCavFld6, PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT);
		types.put(TokenEnum.TokenCavFld7, PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT);
		types.put(TokenEnum.TokenCavFld8, PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT);
		types.put(TokenEnum.TokenCavFld9, PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT);
		types.put(TokenEnum.TokenCavFld10, PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT);
		types.put(TokenEnum.TokenPrintingPlant, PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT);

		// Variant type user fields get their own CATALOG_VARIANT_TYPE_CONTEXT, which separates
		// them from the CavFld tokens that share the same USER_FIELD values.
		types.put(TokenEnum.TokenCvtFld1, PlaceholderTypeEnum.CATALOG_VARIANT_TYPE_CONTEXT);
		types.put(TokenEnum.TokenCvtFld2, PlaceholderTypeEnum.CATALOG_VARIANT_TYPE_CONTEXT);
		types.put(TokenEnum.TokenCvtFld3, PlaceholderTypeEnum.CATALOG_VARIANT_TYPE_CONTEXT);
		types.put(TokenEnum.TokenCvtFld4, PlaceholderTypeEnum.CATALOG_VARIANT_TYPE_CONTEXT);
		types.put(TokenEnum.TokenCvtFld5, PlaceholderTypeEnum.CATALOG_VARIANT_TYPE_CONTEXT);
		types.put(TokenEnum.TokenCvtFld6, PlaceholderTypeEnum.CATALOG_VARIANT_TYPE_CONTEXT);
		types.put(TokenEnum.TokenCvtFld7, PlaceholderTypeEnum.CATALOG_VARIANT_TYPE_CONTEXT);
		types.put(TokenEnum.TokenCvtFld8, PlaceholderTypeEnum.CATALOG_VARIANT_TYPE_CONTEXT);
		types.put(TokenEnum.TokenCvtFld9, PlaceholderTypeEnum.CATALOG_VARIANT_TYPE_CONTEXT);
		types.put(TokenEnum.TokenCvtFld10, PlaceholderTypeEnum.CATALOG_VARIANT_TYPE_CONTEXT);

		// Document attributes all resolve in DOCUMENT_CONTEXT.
		types.put(TokenEnum.TokenDocKey, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocTemplate, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocStatus, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocVariant, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocWorkplan, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocTimeplan, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocOwner, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocFolio, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocTitle, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocCav, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocTime, PlaceholderTypeEnum.DOCUMENT_CONTEXT);

		types.put(TokenEnum.TokenDocWorkPageFrom, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocWorkPageTo, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocWorkPageRange, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocPaginaFrom, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocPaginaTo, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocPaginaRange, PlaceholderTypeEnum.DOCUMENT_CONTEXT);

		// Document user fields resolve in DOCUMENT_CONTEXT, which separates them from the other
		// USER_FIELD1 to USER_FIELD10 users.
		types.put(TokenEnum.TokenDocFld1, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocFld2, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocFld3, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocFld4, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocFld5, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocFld6, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocFld7, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocFld8, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocFld9, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocFld10, PlaceholderTypeEnum.DOCUMENT_CONTEXT);

		// Section and advertising-circle tokens are document context.
		types.put(TokenEnum.TokenDocSection, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		// Level-2 and level-3 variant names are typed DOCUMENT_CONTEXT here, while level 1 is
		// CATALOG_VARIANT_CONTEXT. A token's type therefore cannot be guessed from its name.
		types.put(TokenEnum.TokenCatalogVarLevel2, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenCatalogVarLevel3, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocAdvCircle, PlaceholderTypeEnum.DOCUMENT_CONTEXT);

		// Remaining document-wide tokens, all DOCUMENT_CONTEXT.
		types.put(TokenEnum.TokenDocLastUser, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenPageVarGroup, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocDepartments, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocEquivalentMarketList, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocContentVersionInfo, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
		types.put(TokenEnum.TokenDocHeadAndContentVariants, PlaceholderTypeEnum.DOCUMENT_CONTEXT);

		// The three page tokens are the only DOCUMENT_PAGE_CONTEXT entries.
		types.put(TokenEnum.TokenLeftRightPage, PlaceholderTypeEnum.DOCUMENT_PAGE_CONTEXT);
		types.put(TokenEnum.TokenPageName, PlaceholderTypeEnum.DOCUMENT_PAGE_CONTEXT);
		types.put(TokenEnum.TokenPageFolio, PlaceholderTypeEnum.DOCUMENT_PAGE_CONTEXT);

		// Element tokens, each one ELEMENT_CONTEXT.
		types.put(TokenEnum.TOKEN_ELE_KEY, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_TYPE, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_LAYOUT, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_ART_KEY, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_PRS_NUM, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_SIZE, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_POS_TYPE, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_KIND, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_DEL, PlaceholderTypeEnum.ELEMENT_CONTEXT);

		// Position numbers, work pages, folios, user fields, name and shop of an element, all
		// ELEMENT_CONTEXT.
		types.put(TokenEnum.TOKEN_ELE_NUM, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_POSITION_NUMBER, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_WP_FROM, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_WP_TO, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_WP_RANGE, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_PAGINA_FROM, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_PAGINA_TO, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_PAGINA_RANGE, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_FLD1, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_FLD2, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_FLD3, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_FLD4, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_FLD5, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_FLD6, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_FLD7, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_FLD8, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_FLD9, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_FLD10, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_NAME, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_POS_NUMBER, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_SHOP, PlaceholderTypeEnum.ELEMENT_CONTEXT);

		// The rest of the element tokens, including the min and max prices that share fields with
		// the article tokens.
		types.put(TokenEnum.TOKEN_ELE_RASTER_FIELD_NUMBER, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_MIN_PRS, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_MAX_PRS, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_SPLIT_KEY, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_VARIANT_GROUP, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_INFO, PlaceholderTypeEnum.ELEMENT_CONTEXT);
		types.put(TokenEnum.TOKEN_ELE_ATTRIBUTE, PlaceholderTypeEnum.ELEMENT_CONTEXT);

		// Component tokens, each one COMPONENT_CONTEXT.
		types.put(TokenEnum.TokenComponentName, PlaceholderTypeEnum.COMPONENT_CONTEXT);
		types.put(TokenEnum.TokenComponentCategory, PlaceholderTypeEnum.COMPONENT_CONTEXT);
		types.put(TokenEnum.TokenComponentWorkPage, PlaceholderTypeEnum.COMPONENT_CONTEXT);
		types.put(TokenEnum.TokenComponentPagina, PlaceholderTypeEnum.COMPONENT_CONTEXT);

		// Article identity tokens in ARTICLE_CONTEXT.
		types.put(TokenEnum.TOKEN_ART_KEY, PlaceholderTypeEnum.ARTICLE_CONTEXT);
		types.put(TokenEnum.TOKEN_ART_TYPE, PlaceholderTypeEnum.ARTICLE_CONTEXT);
		types.put(TokenEnum.TOKEN_ART_NUM, PlaceholderTypeEnum.ARTICLE_CONTEXT);
		types.put(TokenEnum.TOKEN_ART_ORDER_NUM, PlaceholderTypeEnum.ARTICLE_CONTEXT);

		// Article user fields in ARTICLE_CONTEXT.
		types.put(TokenEnum.TOKEN_ART_FLD1, PlaceholderTypeEnum.ARTICLE_CONTEXT);
		types.put(TokenEnum.TOKEN_ART_FLD2, PlaceholderTypeEnum.ARTICLE_CONTEXT);
		types.put(TokenEnum.TOKEN_ART_FLD3, PlaceholderTypeEnum.ARTICLE_CONTEXT);
		types.put(TokenEnum.TOKEN_ART_FLD4, PlaceholderTypeEnum.ARTICLE_CONTEXT);
		types.put(TokenEnum.TOKEN_ART_FLD5, PlaceholderTypeEnum.ARTICLE_CONTEXT);
		types.put(TokenEnum.TOKEN_ART_FLD6, PlaceholderTypeEnum.ARTICLE_CONTEXT);
		types.put(TokenEnum.TOKEN_ART_FLD7, PlaceholderTypeEnum.ARTICLE_CONTEXT);
		types.put(TokenEnum.TOKEN_ART_FLD8, PlaceholderTypeEnum.ARTICLE_CONTEXT);
		types.put(TokenEnum.TOKEN_ART_FLD9, PlaceholderTypeEnum.ARTICLE_CONTEXT);
		types.put(TokenEnum.TOKEN_ART_FLD10, PlaceholderTypeEnum.ARTICLE_CONTEXT);

		// Remaining article tokens; the work-page pair is typed ARTICLE_CONTEXT even though its
		// fields carry the ELE_ prefix.
		types.put(TokenEnum.TOKEN_ART_ATTR, PlaceholderTypeEnum.ARTICLE_CONTEXT);
		types.put(TokenEnum.TOKEN_ART_POS_NO, PlaceholderTypeEnum.ARTICLE_CONTEXT);
		types.put(TokenEnum.TOKEN_ART_NAME, PlaceholderTypeEnum.ARTICLE_CONTEXT);
		types.put(TokenEnum.TOKEN_ART_DEL, PlaceholderTypeEnum.ARTICLE_CONTEXT);
		types.put(TokenEnum.TOKEN_ART_MIN_PRS, PlaceholderTypeEnum.ARTICLE_CONTEXT);
		types.put(TokenEnum.TOKEN_ART_MAX_PRS, PlaceholderTypeEnum.ARTICLE_CONTEXT);
		types.put(TokenEnum.TOKEN_ART_VAR_GROUP, PlaceholderTypeEnum.ARTICLE_CONTEXT);
		types.put(TokenEnum.TOKEN_ART_WP_FROM, PlaceholderTypeEnum.ARTICLE_CONTEXT);
		types.put(TokenEnum.TOKEN_ART_WP_TO, PlaceholderTypeEnum.ARTICLE_CONTEXT);

		// All twenty-six price tokens resolve in PRICE_CONTEXT.
		types.put(TokenEnum.TokenPrsNum, PlaceholderTypeEnum.PRICE_CONTEXT);
		types.put(TokenEnum.TokenPrsFld1, PlaceholderTypeEnum.PRICE_CONTEXT);
		types.put(TokenEnum.TokenPrsFld2, PlaceholderTypeEnum.PRICE_CONTEXT);
		types.put(TokenEnum.TokenPrsFld3, PlaceholderTypeEnum.PRICE_CONTEXT);
		types.put(TokenEnum.TokenPrsFld4, PlaceholderTypeEnum.PRICE_CONTEXT);
		types.put(TokenEnum.TokenPrsFld5, PlaceholderTypeEnum.PRICE_CONTEXT);
		types.put(TokenEnum.TokenPrsFld6, PlaceholderTypeEnum.PRICE_CONTEXT);
		types.put(TokenEnum.TokenPrsFld7, PlaceholderTypeEnum.PRICE_CONTEXT);
		types.put(TokenEnum.TokenPrsFld8, PlaceholderTypeEnum.PRICE_CONTEXT);
		types.put(TokenEnum.TokenPrsFld9, PlaceholderTypeEnum.PRICE_CONTEXT);
		types.put(TokenEnum.TokenPrsFld10, PlaceholderTypeEnum.PRICE_CONTEXT);
		types.put(TokenEnum.TokenPrsFld11, PlaceholderTypeEnum.PRICE_CONTEXT);
		types.put(TokenEnum.TokenPrsFld12, PlaceholderTypeEnum.PRICE_CONTEXT);
		types.put(TokenEnum.TokenPrsFld13, PlaceholderTypeEnum.PRICE_CONTEXT);
		types.put(TokenEnum.TokenPrsFld14, PlaceholderTypeEnum.PRICE_CONTEXT);
		types.put(TokenEnum.TokenPrsFld15, PlaceholderTypeEnum.PRICE_CONTEXT);
		types.put(TokenEnum.TokenPrsFld16, PlaceholderTypeEnum.PRICE_CONTEXT);
		types.put(TokenEnum.TokenPrsFld17, PlaceholderTypeEnum.PRICE_CONTEXT);
		types.put(TokenEnum.TokenPrsFld18, PlaceholderTypeEnum.PRICE_CONTEXT);
		types.put(TokenEnum.TokenPrsFld19, PlaceholderTypeEnum.PRICE_CONTEXT);
		types.put(TokenEnum.TokenPrsFld20, PlaceholderTypeEnum.PRICE_CONTEXT);
		types.put(TokenEnum.TokenPrsPrsEntr, PlaceholderTypeEnum.PRICE_CONTEXT);
		types.put(TokenEnum.TokenPrsPrsInt, PlaceholderTypeEnum.PRICE_CONTEXT);
		types.put(TokenEnum.TokenPrsPrsFrc, PlaceholderTypeEnum.PRICE_CONTEXT);
		types.put(TokenEnum.TokenPrsPrsWithZ, PlaceholderTypeEnum.PRICE_CONTEXT);
		types.put(TokenEnum.TokenPrsPrsNoZ, PlaceholderTypeEnum.PRICE_CONTEXT);

		// Article property tokens in ARTICLE_PROPERTY_CONTEXT.
		types.put(TokenEnum.TokenArtProp, PlaceholderTypeEnum.ARTICLE_PROPERTY_CONTEXT);
		types.put(TokenEnum.TokenArtPropName, PlaceholderTypeEnum.ARTICLE_PROPERTY_CONTEXT);
		types.put(TokenEnum.TokenArtPropFld1, PlaceholderTypeEnum.ARTICLE_PROPERTY_CONTEXT);
		types.put(TokenEnum.TokenArtPropFld2, PlaceholderTypeEnum.ARTICLE_PROPERTY_CONTEXT);
		types.put(TokenEnum.TokenArtPropFld3, PlaceholderTypeEnum.ARTICLE_PROPERTY_CONTEXT);
		types.put(TokenEnum.TokenArtPropFld4, PlaceholderTypeEnum.ARTICLE_PROPERTY_CONTEXT);
		types.put(TokenEnum.TokenArtPropFld5, PlaceholderTypeEnum.ARTICLE_PROPERTY_CONTEXT);

		// Raster field tokens, all fourteen in RASTER_FIELD_CONTEXT.
		types.put(TokenEnum.TokenRasterFieldInfo, PlaceholderTypeEnum.RASTER_FIELD_CONTEXT);
		types.put(TokenEnum.TokenRasterFieldInfoElementLayout, PlaceholderTypeEnum.RASTER_FIELD_CONTEXT);
		types.put(TokenEnum.TokenRasterFieldUserField1, PlaceholderTypeEnum.RASTER_FIELD_CONTEXT);
		types.put(TokenEnum.TokenRasterFieldUserField2, PlaceholderTypeEnum.RASTER_FIELD_CONTEXT);
		types.put(TokenEnum.TokenRasterFieldUserField3, PlaceholderTypeEnum.RASTER_FIELD_CONTEXT);
		types.put(TokenEnum.TokenRasterFieldUserField4, PlaceholderTypeEnum.RASTER_FIELD_CONTEXT);
		types.put(TokenEnum.TokenRasterFieldUserField5, PlaceholderTypeEnum.RASTER_FIELD_CONTEXT);
		types.put(TokenEnum.TokenRasterFieldSpaceRatioSizeOfPage, PlaceholderTypeEnum.RASTER_FIELD_CONTEXT);
		types.put(TokenEnum.TokenRasterFieldSpaceRatioSizeOfSpread, PlaceholderTypeEnum.RASTER_FIELD_CONTEXT);
		types.put(TokenEnum.TokenRasterFieldSpaceRatioFieldsOfPage, PlaceholderTypeEnum.RASTER_FIELD_CONTEXT);
		types.put(TokenEnum.TokenRasterFieldSpaceRatioFieldsOfSpread, PlaceholderTypeEnum.RASTER_FIELD_CONTEXT);
		types.put(TokenEnum.TokenRasterFieldNumber, PlaceholderTypeEnum.RASTER_FIELD_CONTEXT);
		types.put(TokenEnum.TokenRasterDepartmentAssignments, PlaceholderTypeEnum.RASTER_FIELD_CONTEXT);
		// The department token keeps the raster context even though its field uses the RFA_
		// prefix.
		types.put(TokenEnum.TokenRasterFieldDepartment, PlaceholderTypeEnum.RASTER_FIELD_CONTEXT);

		// Like getFieldsMap, this returns a newly built map; only the instance stored in typesMap
		// is read by the adapter.
		return types;
	}
}
