/*
 * Maps a BtyData asset type record to an AssetTypeApiModel. Outside DETAILS mode only the id and
 * the key are copied. In DETAILS mode it also copies the plain columns and parses two
 * comma-separated columns into sorted lists. It then loads user-field definitions through
 * UserFieldDefinitionsGetter and property definitions through AssetTypeApiModelDependencyResolver.
 * A failure in either lookup is rethrown as a RuntimeException, so the caller never receives a
 * partly filled detailed model.
 */
package com.drasalor.lago.link.v3.model.assettype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.asset.MediaUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.customfield.CustomFieldApiModel;
import com.drasalor.lago.link.v3.tools.UserFieldDefinitionsGetter;
import com.drasalor.lago.model.datasets.BtyData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.math.NumberUtils;

public class AssetTypeApiModelConverter {
	
	/**
	 * The class only has static members, so it is never instantiated.
	 */
	private AssetTypeApiModelConverter() {
		
	}
	
	/**
	 * btyData must be non-null, which SafeGuard checks. The resolver and the cache are only used
	 * inside the DETAILS branch, so other modes never touch them.
	 */
	public static AssetTypeApiModel toApiModel(final BtyData btyData, final ResultModeEnum resultMode, 
			final AssetTypeApiModelDependencyResolver resolver, final MasterDataCache masterDataCache) {
		SafeGuard.notNull(btyData);
		
		AssetTypeApiModel retModel = new AssetTypeApiModel();
		
		retModel.setAssetTypeId(btyData.getBtyinac());
		retModel.setAssetTypeDbKey(btyData.getBtykeyi());
		
		// The equals call is made on the constant, so a null resultMode is allowed and gives the
		// short form.
		if (ResultModeEnum.DETAILS.equals(resultMode)) {
			retModel.setAssetTypeName(btyData.getBtybezc());
			retModel.setIsAssetTypeArchive(btyData.getBtyarcs());
			retModel.setIsAssetTypeProtectedType(btyData.getBtyprts());
			retModel.setIsAssetTypeUseOriginalType(btyData.getBtyldhs());
			retModel.setIsAssetTypeIndexableForSearch(btyData.getBtyidfs());
			retModel.setAssetTypeFPOResolution(btyData.getBtyfprs());
			retModel.setAssetTypeFPOFormat(btyData.getBtyffhs());
			retModel.setAssetTypeFPOQuality(btyData.getBtyquas());
			retModel.setAssetTypeMinResolution(btyData.getBtymrss());
			
            // A null or empty column gives an empty list instead of null. A column holding only
            // commas or blanks also ends up empty, because of the length filter below.
            if (null == btyData.getBtyafmc() || btyData.getBtyafmc().isEmpty()) {
                retModel.setAssetTypeFileFormats(new ArrayList<>());
            } else {
                List<String> list = Arrays.asList(btyData.getBtyafmc().split(","));
                retModel.setAssetTypeFileFormats(list.stream().map(String::strip).filter(item -> item.length() > 0).map(String::toUpperCase).sorted().collect(Collectors.toList()));
            }			
			
			if (null == btyData.getBtyacdc() || btyData.getBtyacdc().isEmpty()) {
				retModel.setAssetTypeColorDepths(new ArrayList<>());
			} else {
				List<String> list = Arrays.asList(btyData.getBtyacdc().split(","));
				// Parsing and sorting as int makes the order numeric, so 8 comes before 24, and
				// distinct then removes values that parse to the same number.
				retModel.setAssetTypeColorDepths(list.stream().map(String::strip).filter(item -> item.length() > 0).map(item -> NumberUtils.toInt(item,0)).sorted().distinct().map(String::valueOf).collect(Collectors.toList()));
			}

            // Catching Throwable also wraps the checked ComoException. Since the exception
            // propagates, no model is returned if either lookup fails.
            try {
                retModel.setAssetTypeUserFields(getUserFields(btyData, masterDataCache));
                retModel.setAssetTypeProperties(getProperties(btyData, resolver, masterDataCache));
			} catch (Throwable e) {
				throw new RuntimeException("Can't convert to asset type api model", e);
			}
		}
		
		return retModel;
	}

    /**
     * Gets property definitions for this asset type's key from the resolver. Null entries are
     * dropped, and each remaining entry is mapped while keeping the resolver's order.
     */
    private static List<AssetTypePropertyApiModel> getProperties(final BtyData btyData, final AssetTypeApiModelDependencyResolver resolver, final MasterDataCache masterDataCache) throws ComoException {
		List<CustomFieldApiModel> customFieldModels = resolver.getAssetTypePropertyDefinitions(btyData.createKeyObj());
		return customFieldModels.stream().filter(Objects::nonNull).map(AssetTypeApiModelConverter::convertProperty).collect(Collectors.toList());
	}

    /**
     * Builds one definitions getter per call and asks it for each listed user field number.
     * Numbers without a definition, where getUserField returns null, are skipped, so the result
     * has between 0 and 10 entries.
     */
    private static List<AssetTypeUserFieldApiModel> getUserFields(final BtyData btyData, final MasterDataCache masterDataCache) throws ComoException {
        UserFieldDefinitionsGetter tool = new UserFieldDefinitionsGetter(getDefinitionProvider(btyData, masterDataCache), masterDataCache);
        
        List<AssetTypeUserFieldApiModel> retList = new ArrayList<>();
        // user field numbers queried for the asset type
        List<Integer> fields = Stream.of(
            Integer.valueOf(17),
            Integer.valueOf(18),
            Integer.valueOf(19),
            Integer.valueOf(20),
            Integer.valueOf(21),
            Integer.valueOf(22),
            Integer.valueOf(23),
            Integer.valueOf(24),
            Integer.valueOf(25),
            Integer.valueOf(26)).collect(Collectors.toList());
        // The loop runs in ascending number order, which fixes the order of the returned list.
        for (Integer field : fields) {
            CustomFieldApiModel customFieldModel = tool.getUserField(field);
            if (null != customFieldModel) {
            	retList.add(convertUserField(customFieldModel));
            }
        }
        
        return retList;
    }
    
    /**
     * Copies the five user-field attributes. Property-only flags such as not-empty and privileged
     * are not carried over.
     */
    private static AssetTypeUserFieldApiModel convertUserField(CustomFieldApiModel customFieldModel) {
        AssetTypeUserFieldApiModel retModel = new AssetTypeUserFieldApiModel();
        retModel.setUserFieldName(customFieldModel.getCustomFieldName());
        retModel.setUserFieldType(customFieldModel.getCustomFieldType());
        retModel.setUserFieldMenuId(customFieldModel.getCustomFieldMenuId());
        retModel.setUserFieldLength(customFieldModel.getCustomFieldLength());
        retModel.setUserFieldEditable(customFieldModel.isCustomFieldEditable());
        return retModel;
    }
    
    /**
     * Copies name, type, length and the four property flags. The menu id is not part of a
     * property.
     */
    private static AssetTypePropertyApiModel convertProperty(CustomFieldApiModel customFieldModel) {
    	AssetTypePropertyApiModel retModel = new AssetTypePropertyApiModel();
        retModel.setPropertyName(customFieldModel.getCustomFieldName());
        retModel.setPropertyType(customFieldModel.getCustomFieldType());
        retModel.setPropertyLength(customFieldModel.getCustomFieldLength());
        retModel.setPropertyEditable(customFieldModel.isCustomFieldEditable());
        retModel.setPropertyNotEmpty(customFieldModel.isCustomFieldNotEmpty());
        retModel.setPropertyPlaceholder(customFieldModel.isCustomFieldPlaceholder());
        retModel.setPropertyPrivileged(customFieldModel.isCustomFieldPrivileged());
        return retModel;
    }
  
    /**
     * Uses the JVM default locale and a fresh provider keyed to this asset type on every call.
     */
    private static IUserFieldsDefinitionProvider getDefinitionProvider(final BtyData btyData, final MasterDataCache masterDataCache) {
        return new MediaUserFieldsDefinitionProvider(Locale.getDefault(), masterDataCache.masterDataAccessor(), btyData.createKeyObj());
    }
}
