/*
 * Names the keys of an interaction request's parameter map and reads typed values from that map.
 * Every getter expects the stored value to be a String and parses it for its type. When the key is
 * missing, a getter returns null if the parameter is optional and throws an
 * IllegalArgumentException naming the key if it is not. Array values arrive encoded and compressed
 * and are unpacked through UtilsCompress.
 */
package com.drasalor.webservices.common.lfc.interaction;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.webservices.common.transfers.objects.special.IntArrayTO;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;
import com.drasalor.webservices.common.transfers.tools.UtilsCompress;

import java.util.Map;

public class InteractionParameters {

	/**
	 * The string values, not the constant names, are the map keys, and they do not always follow
	 * the names: PARAMETER_VARIANT_TYPE_KEY is "kvtKey" and PARAMETER_SECONDARY_KEY is
	 * "pflOscKeyi".
	 */
	public static final String PARAMETER_SHOP_KEY = "shopKey";
	public static final String PARAMETER_SHOP_KEY_ARRAY = "shopKeyArray";
	public static final String PARAMETER_CATALOG_KEY = "catalogKey";
	public static final String PARAMETER_FOLIO_KEY = "folioKey";
	public static final String PARAMETER_VARIANT_KEY = "variantKey";
	public static final String PARAMETER_VARIANT_KEY_ARRAY = "variantKeys";
	public static final String PARAMETER_CATALOGTYPE_KEY = "catalogTypeKey";
	public static final String PARAMETER_ELEMENTTYPE_KEY = "elementTypeKey";
	public static final String PARAMETER_ARTICLETYPE_KEY = "articleTypeKey";
	public static final String PARAMETER_ARTICLETYPE_PARENT_KEY = "articleTypeKeyParent";
	public static final String PARAMETER_SEASON_KEY = "seasonKey";
	public static final String PARAMETER_CLUSTER_KEY = "clusterKey";
	public static final String PARAMETER_DBOBJTYPE = "dbObjType";
	public static final String PARAMETER_ELEMENT_KEY_ARRAY = "elementKeyArray";
	public static final String PARAMETER_WOB_JOB_KEY_ARRAY = "wobJobKeys";
	public static final String PARAMETER_ELEMENT_KEY = "elementKey";
	public static final String PARAMETER_ARTICLE_KEY_ARRAY = "articleKeyArray";

	public static final String PARAMETER_DOCUMENT_KEY_ARRAY = "documentKeyArray";
	public static final String PARAMETER_IMAGE_KEY_ARRAY = "imageKeyArray";

	public static final String PARAMETER_SECTION_KEY = "sectionKey";
	public static final String PARAMETER_DOC_KEY = "docKey";
	public static final String PARAMETER_DOC_KAV_KEY = "docKavKey";

	public static final String PARAMETER_TRANSFER_CFG_KEY = "transferCfgKey";
	public static final String PARAMETER_TRANSFER_TYPE = "transferType";
	public static final String PARAMETER_MASTER_KEY = "masterKey";
	public static final String PARAMETER_MASTER_TYPE = "masterType";

	public static final String PARAMETER_FDF_FIELD_NAME = "fdfFieldName";
	public static final String PARAMETER_PROP_TYPE_KEY = "propTypeKey";
	public static final String PARAMETER_PROP_CATEGORY_KEY = "propCategoryKey";

	public static final String PARAMETER_ASSEMBLY_MODE = "assemblyMode";
	public static final String PARAMETER_PRS_ART_KEY_ARRAY = "priceArticleKeys";
	public static final String PARAMETER_PRS_KAV_KEY_ARRAY = "priceKavKeys";
	public static final String PARAMETER_PRS_NUMS_ARRAY = "priceNumbers";

	public static final String PARAMETER_ART_KEY = "artKey";
	public static final String PARAMETER_ARTKAV_KEY = "artKavKey";
	public static final String PARAMETER_SHOW_ELEMENTS = "showElementsList";
	public static final String PARAMETER_SLW_KEY = "slwKey";
	public static final String PARAMETER_TRR_KEY = "trrKey";
	public static final String PARAMETER_LAN_KEY = "lanKey";
	public static final String PARAMETER_VARIANT_TYPE_KEY = "kvtKey";

	public static final String PARAMETER_AFL_ART_KEY_ARRAY = "aflArtKey";
	public static final String PARAMETER_AFL_KAV_KEY_ARRAY = "aflKavKey";
	public static final String PARAMETER_AFL_FTY_KEY_ARRAY = "aflFtykey";

	public static final String PARAMETER_HIR_KEY = "hirKey";

	public static final String PARAMETER_JSE_KEY = "jseKey";
	public static final String PARAMETER_JSE_TYPE = "jseType";

	public static final String PARAMETER_FTY_KEY = "ftyKey";

	public static final String PARAMETER_LSO_TYPE = "lsoType";
	public static final String PARAMETER_LSO_OBJ = "lsoObjKey";
	public static final String PARAMETER_LSO_FIELDNAME = "lsoFieldName";

	public static final String PARAMETER_CORR_DOC_KEY = "corrDocKey";
	public static final String PARAMETER_CORR_DOC_WIDTH = "corrDocWidth";
	public static final String PARAMETER_CORR_DOC_HEIGHT = "corrDocHeight";

	public static final String PARAMETER_PTY_KEY = "ptykeyi";
	public static final String PARAMETER_PTY_OTYS = "ptyotys";
	public static final String PARAMETER_POZ_MTYS = "pozmtys";
	public static final String PARAMETER_POZ_OBJ_KEY = "pozobjkeyi";
	/**
	 * Map lookups are case-sensitive, so "hirkey" here and the "hirKey" of PARAMETER_HIR_KEY are
	 * two different parameters.
	 */
	public static final String PARAMETER_HIERARCHY_KEY = "hirkey";

	public static final String PARAMETER_BTY_KEY = "btykeyi";

	public static final String PARAMETER_COMPONENT_KEY_ARRAY = "componentKeyArray";
	public static final String PARAMETER_ASSET_ORDER_ONLY_OPEN = "assetOrderOnlyOpen";
	public static final String PARAMETER_ASSET_ORDER_USER = "assetOrderUser";
	public static final String PARAMETER_CATALOG_KEY_ARRAY = "catalogKeyArray";

	public static final String PARAMETER_MNU_KEY = "menuKey";
	public static final String PARAMETER_PARENT_MNU = "parentMenu";
	public static final String PARAMETER_DEPARTMENT_KEY = "departmentKey";
	public static final String PARAMETER_DEPARTMENT_PARENT_KEY = "departmentParentKey";

	public static final String PARAMETER_ALLOW_VALUE_SETTING = "allowValueSetting";
	public static final String PARAMETER_SECONDARY_KEY = "pflOscKeyi";
	public static final String PARAMETER_TABLE_NAME = "tableName";
	public static final String PARAMETER_KEY = "key";
	public static final String PARAMETER_TYPE = "type";
	public static final String PARAMETER_SEARCH_FOLDER_KEY = "searchFolderKey";
	public static final String PARAMETER_THREADING_GROUP_KEY = "threadingGroupKey";
	public static final String PARAMETER_THREADING_GROUP_REQUESTID = "requestId";
	public static final String PARAMETER_UNT_TYPE = "untType";
	public static final String PARAMETER_MAINFRAME_EXP_TYPE = "mainframeExpType";
	public static final String PARAMETER_TRANSFER_JOB = "transferJobKey";
	
	public static final String PARAMETER_SHOW_CMPS = "showComponents";
	public static final String PARAMETER_DOCUMENT_MASTER_KEY_ARRAY = "documentMasterKeys";
	public static final String PARAMETER_DOCUMENT_MASTER_KEY_VARIANTS_ARRAY = "documentMasterKeyVariantsArray";
	public static final String PARAMETER_KYP_KEY = "componentTemplateKey";
	public static final String PARAMETER_LVA_KEY = "lvaKey";
	public static final String PARAMETER_TEMP_CORR_ID = "tempCorrId";
	public static final String PARAMETER_CORR_DOC_MODEL_ID = "corrDocModelId";
	public static final String PARAMETER_CHANNEL_KEY = "channelKey";
	public static final String PARAMETER_DETAILS = "showDetails";

	
	
	/**
	 * The value is cast to String and parsed with Integer.valueOf, so "42" gives 42, a non-numeric
	 * string throws NumberFormatException and a non-String value throws ClassCastException.
	 */
	public static Integer getIntParameter(Map<String, Object> parameters, String parameterName, boolean optional) {
		Object value = parameters.get(parameterName);

		if (null != value) {
			return Integer.valueOf((String) value);
		}
		if (!optional) {
			throwNoParameterException(parameterName);
		}
		// This is reached only for a missing optional parameter, since the call above always
		// throws.
		return null;
	}

	/**
	 * Writes each present parameter into the caller's key in place, the i-th name into long field
	 * i, and returns that same key. A missing optional parameter leaves its field unchanged. A
	 * missing required one throws at the first such name, after the earlier fields have already
	 * been written.
	 */
	public static <T extends DataSetKey> T getIntParameterAsDataSetKey(Map<String, Object> parameters, boolean optional, T key, String... parameterNames) {

		for (int i = 0; i < parameterNames.length; i++) {
			String parameterName = parameterNames[i];
			Object value = parameters.get(parameterName);
			if (null != value) {
				// The parsed int widens to long for setLongField, and a non-numeric value throws
				// NumberFormatException here.
				key.setLongField(i, Integer.valueOf((String) value));
			}
			else {
				if (!optional) {
					throwNoParameterException(parameterName);
				}
			}
		}

		// a key without its first field set counts as absent
		if (key.getLongField(0) == 0) {
			// For names ("a", "b") with only "b" present and a key whose field 0 starts at 0,
			// field 1 is set but null is returned; an explicit "0" for the first name also gives
			// null.
			return null;
		}
		return key;
	}

	/**
	 * The String is decoded and decompressed into an IntArrayTO, and its values are returned. A
	 * checked ComoException from that step is rethrown as an unchecked RuntimeException, so
	 * callers need no throws clause.
	 */
	public static int[] getIntArrayParameter(Map<String, Object> parameters, String parameterName, boolean optional) {
		Object value = parameters.get(parameterName);

		if (null != value) {
			try {
				IntArrayTO intArrayTO = UtilsCompress.decodeAndDecompressIntArray((String) value);
				return intArrayTO.getValues();
			}
			catch (ComoException e) {
				throw new RuntimeException(e);
			}
		}
		if (!optional) {
			throwNoParameterException(parameterName);
		}
		return null;
	}

	/**
	 * This uses the same unpacking as getIntArrayParameter, but returns the PairIntArrayTO whole
	 * instead of its values.
	 */
	public static PairIntArrayTO getPairIntArrayParameter(Map<String, Object> parameters, String parameterName, boolean optional) {
		Object value = parameters.get(parameterName);

		if (null != value) {
			try {
				PairIntArrayTO pairIntArrayTO = UtilsCompress.decodeAndDecompressPairIntArray((String) value);
				return pairIntArrayTO;
			}
			catch (ComoException e) {
				throw new RuntimeException(e);
			}
		}
		if (!optional) {
			throwNoParameterException(parameterName);
		}
		return null;
	}

	/**
	 * The stored value is returned cast to String, with no parsing or trimming.
	 */
	public static String getStringParameter(Map<String, Object> parameters, String parameterName, boolean optional) {
		Object value = parameters.get(parameterName);

		if (null != value) {
			return (String) value;
		}
		if (!optional) {
			throwNoParameterException(parameterName);
		}
		return null;
	}

	public static Boolean getBooleanParameter(Map<String, Object> parameters, String paramName, boolean optional) {

		Object value = parameters.get(paramName);
		if (null != value) {
			// Boolean.valueOf never throws: it gives true only for "true" in any letter case and
			// false for every other string, such as "yes" or "1".
			return Boolean.valueOf((String) value);
		}

		if (!optional) {
			throwNoParameterException(paramName);
		}
		return null;
	}

	/**
	 * The exception is unchecked, so the getters declare none, and the message names the missing
	 * key, as in "Parameter artKey not found!".
	 */
	private static void throwNoParameterException(String parameterName) {
		throw new IllegalArgumentException("Parameter " + parameterName + " not found!");
	}
}
