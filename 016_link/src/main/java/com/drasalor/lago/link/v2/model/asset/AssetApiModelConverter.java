/*
 * Turns stored asset rows, a BldData record and its BidData companion, into AssetApiModel objects
 * for the API, and applies an AssetUpdateApiModel back onto copies of those rows. Reading copies
 * fields one to one, renders timestamps as strings in the database time zone from MasterDataCache,
 * fills ten user fields through UserFieldsGetter and gathers property attributes through an
 * IAssetApiModelDependencyResolver. Writing clones the current rows and overwrites only the values
 * the update model supplies. Attribute changes go straight to the resolver rather than into the
 * returned BldData. The single and batch read paths build the same models, except that the batch
 * path fetches all property rows in one resolver call.
 */
package com.drasalor.lago.link.v2.model.asset;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyType;
import com.drasalor.lago.lfc.interaction.asset.MediaUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelTools;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v2.tools.UserFieldsGetter;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Static-only helper; the private constructor blocks instantiation.
 */
public class AssetApiModelConverter {
	
	private AssetApiModelConverter() {};
	
	/**
	 * Builds the model for one asset: bldData supplies identity, naming, flags and validity dates,
	 * and bidData supplies file, image and preview details. Only bldData is checked by SafeGuard;
	 * bidData and masterDataCache are dereferenced directly. Attributes cost two resolver calls
	 * for this one asset, so toApiModels is the path for converting many.
	 */
	public static AssetApiModel toApiModel(final BldData bldData, final BidData bidData, final MasterDataCache masterDataCache, final IAssetApiModelDependencyResolver resolver) {
		
		SafeGuard.notNull(bldData);
	
		AssetApiModel retModel = new AssetApiModel();
		
		// Asset type key used to pick which user field definitions apply to this asset.
		BtyKeyObj btyKey = new BtyKeyObj(bldData.getBldbtykeyi());
		
		retModel.setAssetId(bldData.getBldkeyi());
		retModel.setAssetName(bldData.getBldbezc());
		retModel.setAssetInfo(bldData.getBldinfc());
		retModel.setAssetTypeId(bldData.getBldbtykeyi());
		retModel.setParentAssetId(bldData.getBldbldkeyi());
		retModel.setAssetVersion(bidData.getBidvnrs());
		retModel.setIsAssetLayout(bldData.getBldflas());
		// Every timestamp in the model goes through the same conversion with the database time
		// zone, so all date strings share one zone.
		retModel.setAssetCreationTimeStamp(CommonTools.stringFromLocalDateTime(bldData.getBlderfd(), masterDataCache.databaseTimeZone()));
		retModel.setAssetCreationUser(bldData.getBlderbc());
		retModel.setAssetLastModificationTimeStamp(CommonTools.stringFromLocalDateTime(bldData.getBlddlad(), masterDataCache.databaseTimeZone()));
		retModel.setAssetNameOfLastUser(bldData.getBldnlbc());
		retModel.setAssetFileType(bidData.getBidftyc());
		retModel.setAssetWidth(bidData.getBidbrei());
		retModel.setAssetHeight(bidData.getBidhoei());
		retModel.setAssetColorDepth(bidData.getBiddeps());
		retModel.setAssetResolution(bidData.getBidaufi());
		retModel.setOriginalAssetFileName(bidData.getBidfnmc());
		retModel.setIsAssetLogicallyDeleted(bldData.getBlddels());
		retModel.setIsAssetPlaceholder(bldData.getBldtmps());
		retModel.setIsAssetColorCorrected(bidData.getBidcors());
		retModel.setAssetFileSize(bidData.getBidfszi());
		retModel.setAssetPreviewVersion(bidData.getBidpvni());
		retModel.setAssetFileChecksum(bidData.getBidchki());
		retModel.setAssetPreviewCreationTimeStamp(CommonTools.stringFromLocalDateTime(bidData.getBidpvwd(), masterDataCache.databaseTimeZone()));
		retModel.setAssetValidUntil(CommonTools.stringFromLocalDateTime(bldData.getBldused(), masterDataCache.databaseTimeZone()));
		retModel.setIsAssetNotValid(bldData.getBldnvls());
		retModel.setIsAssetLocked(bldData.getBldspes());
		retModel.setIsAssetClipped(bidData.getBidpths());
		retModel.setIsAssetHidden(bldData.getBldhids());
		retModel.setAssetValidFrom(CommonTools.stringFromLocalDateTime(bldData.getBldvfrd(), masterDataCache.databaseTimeZone()));
		retModel.setFpoCreationTimeStamp(CommonTools.stringFromLocalDateTime(bidData.getBidfpod(), masterDataCache.databaseTimeZone()));
		retModel.setFpoVersion(bidData.getBidfvni());
		retModel.setAssetPhysicalWidth(bidData.getBidphwf());
		retModel.setAssetPhysicalHeight(bidData.getBidphhf());
		retModel.setIsAssetBlackAndWhite(bldData.getBldbwfs());
		retModel.setAssetFileUpdateTimeStamp(CommonTools.stringFromLocalDateTime(bidData.getBidmfud(), masterDataCache.databaseTimeZone()));
		retModel.setAssetClass(bidData.getBidatys());

		retModel.setClusterOriginalAssetId(bldData.getBldcoakeyi());
		retModel.setAssetAttributes(loadAssetAttributes(bldData, resolver));
		
		// The same dbValues instance goes to the helper and to the model.
		Map<String, String> dbValues = new HashMap<>();
		IUserFieldsDefinitionProvider definitionProvider = new MediaUserFieldsDefinitionProvider(Locale.getDefault(), masterDataCache.masterDataAccessor(), btyKey);
		UserFieldsGetter helper = new UserFieldsGetter(bldData, definitionProvider, masterDataCache, dbValues);
		retModel.setMenuUserFieldsDBValues(dbValues);
		
		// User field ids run from 17 to 26 for assetUserField1 to assetUserField10, so field n
		// uses id n + 16; for example, assetUserField3 reads id 19. The same pairs appear in
		// toApiModels and updateAssetData and must change together.
		helper.setUserField(retModel::setAssetUserField1, 17, "assetUserField1");
		helper.setUserField(retModel::setAssetUserField2, 18, "assetUserField2");
		helper.setUserField(retModel::setAssetUserField3, 19, "assetUserField3");
		helper.setUserField(retModel::setAssetUserField4, 20, "assetUserField4");
		helper.setUserField(retModel::setAssetUserField5, 21, "assetUserField5");
		helper.setUserField(retModel::setAssetUserField6, 22, "assetUserField6");
		helper.setUserField(retModel::setAssetUserField7, 23, "assetUserField7");
		helper.setUserField(retModel::setAssetUserField8, 24, "assetUserField8");
		helper.setUserField(retModel::setAssetUserField9, 25, "assetUserField9");
		helper.setUserField(retModel::setAssetUserField10, 26, "assetUserField10");
		
		return retModel;
	}
	
	/**
	 * Batch form of toApiModel, with one model per entry in the iteration order of bldMap.
	 * Property rows for all assets are fetched up front in a single resolver call, and each asset
	 * then takes its attribute map by id. The other fields are built exactly as in the
	 * single-asset method. An empty map yields an empty list.
	 */
	public static List<AssetApiModel> toApiModels(final Map<BldData, BidData> bldMap, final MasterDataCache masterDataCache, final IAssetApiModelDependencyResolver resolver) {
		
		SafeGuard.notNull(bldMap);
	
		List<AssetApiModel> result = new ArrayList<>();
		// Collectors.toMap inside the batch loader throws IllegalStateException if two BldData
		// keys share the same asset id.
		Map<Integer, Map<String, String>> poperties = loadAssetAttributes(bldMap.entrySet().stream().map(entry -> entry.getKey()).collect(Collectors.toList()), resolver);

		for (Map.Entry<BldData, BidData> bldEntry : bldMap.entrySet()) {
			final BldData bldData = bldEntry.getKey();
			final BidData bidData = bldEntry.getValue();
			
			AssetApiModel retModel = new AssetApiModel();
			
			BtyKeyObj btyKey = new BtyKeyObj(bldData.getBldbtykeyi());
			
			retModel.setAssetId(bldData.getBldkeyi());
			retModel.setAssetName(bldData.getBldbezc());
			retModel.setAssetInfo(bldData.getBldinfc());
			retModel.setAssetTypeId(bldData.getBldbtykeyi());
			retModel.setParentAssetId(bldData.getBldbldkeyi());
			retModel.setAssetVersion(bidData.getBidvnrs());
			retModel.setIsAssetLayout(bldData.getBldflas());
			retModel.setAssetCreationTimeStamp(CommonTools.stringFromLocalDateTime(bldData.getBlderfd(), masterDataCache.databaseTimeZone()));
			retModel.setAssetCreationUser(bldData.getBlderbc());
			retModel.setAssetLastModificationTimeStamp(CommonTools.stringFromLocalDateTime(bldData.getBlddlad(), masterDataCache.databaseTimeZone()));
			retModel.setAssetNameOfLastUser(bldData.getBldnlbc());
			retModel.setAssetFileType(bidData.getBidftyc());
			retModel.setAssetWidth(bidData.getBidbrei());
			retModel.setAssetHeight(bidData.getBidhoei());
			retModel.setAssetColorDepth(bidData.getBiddeps());
			retModel.setAssetResolution(bidData.getBidaufi());
			retModel.setOriginalAssetFileName(bidData.getBidfnmc());
			retModel.setIsAssetLogicallyDeleted(bldData.getBlddels());
			retModel.setIsAssetPlaceholder(bldData.getBldtmps());
			retModel.setIsAssetColorCorrected(bidData.getBidcors());
			retModel.setAssetFileSize(bidData.getBidfszi());
			retModel.setAssetPreviewVersion(bidData.getBidpvni());
			retModel.setAssetFileChecksum(bidData.getBidchki());
			retModel.setAssetPreviewCreationTimeStamp(CommonTools.stringFromLocalDateTime(bidData.getBidpvwd(), masterDataCache.databaseTimeZone()));
			retModel.setAssetValidUntil(CommonTools.stringFromLocalDateTime(bldData.getBldused(), masterDataCache.databaseTimeZone()));
			retModel.setIsAssetNotValid(bldData.getBldnvls());
			retModel.setIsAssetLocked(bldData.getBldspes());
			retModel.setIsAssetClipped(bidData.getBidpths());
			retModel.setIsAssetHidden(bldData.getBldhids());
			retModel.setAssetValidFrom(CommonTools.stringFromLocalDateTime(bldData.getBldvfrd(), masterDataCache.databaseTimeZone()));
			retModel.setFpoCreationTimeStamp(CommonTools.stringFromLocalDateTime(bidData.getBidfpod(), masterDataCache.databaseTimeZone()));
			retModel.setFpoVersion(bidData.getBidfvni());
			retModel.setAssetPhysicalWidth(bidData.getBidphwf());
			retModel.setAssetPhysicalHeight(bidData.getBidphhf());
			retModel.setIsAssetBlackAndWhite(bldData.getBldbwfs());
			retModel.setAssetFileUpdateTimeStamp(CommonTools.stringFromLocalDateTime(bidData.getBidmfud(), masterDataCache.databaseTimeZone()));
			retModel.setAssetClass(bidData.getBidatys());

			retModel.setClusterOriginalAssetId(bldData.getBldcoakeyi());
			// The batch loader puts a map in for every asset in bldDatas, so this lookup yields an
			// empty map rather than null for assets without properties.
			retModel.setAssetAttributes(poperties.get(bldData.getBldkeyi()));
			
			Map<String, String> dbValues = new HashMap<>();
			MediaUserFieldsDefinitionProvider definitionProvider = new MediaUserFieldsDefinitionProvider(Locale.getDefault(), masterDataCache.masterDataAccessor(), btyKey);
			UserFieldsGetter helper = new UserFieldsGetter(bldData, definitionProvider, masterDataCache, dbValues);
			retModel.setMenuUserFieldsDBValues(dbValues);
			
			helper.setUserField(retModel::setAssetUserField1, 17, "assetUserField1");
			helper.setUserField(retModel::setAssetUserField2, 18, "assetUserField2");
			helper.setUserField(retModel::setAssetUserField3, 19, "assetUserField3");
			helper.setUserField(retModel::setAssetUserField4, 20, "assetUserField4");
			helper.setUserField(retModel::setAssetUserField5, 21, "assetUserField5");
			helper.setUserField(retModel::setAssetUserField6, 22, "assetUserField6");
			helper.setUserField(retModel::setAssetUserField7, 23, "assetUserField7");
			helper.setUserField(retModel::setAssetUserField8, 24, "assetUserField8");
			helper.setUserField(retModel::setAssetUserField9, 25, "assetUserField9");
			helper.setUserField(retModel::setAssetUserField10, 26, "assetUserField10");
				
			result.add(retModel);
		}
		
		return result;
	}
	
	/**
	 * Returns a clone of currentData with the update applied, and currentData itself is left
	 * untouched. Only BldData fields are handled here; the BidData side goes through
	 * updateAssetIdentifierData. Attribute changes are written through the resolver during this
	 * call, before the caller stores the returned BldData.
	 */
	public static BldData updateAssetData(final BldData currentData, final MasterDataCache masterDataCache, final AssetUpdateApiModel model,  final IAssetApiModelDependencyResolver resolver){
	    BtyKeyObj btyKey = new BtyKeyObj(currentData.getBldbtykeyi());
	    BldData retData = currentData.clone();
	    ModelTools.setIfNotNull(retData::setBldbezc, model.getAssetName());
	    ModelTools.setIfNotNull(retData::setBldinfc, model.getAssetInfo());
	    ModelTools.setIfNotNull(retData::setBldflas, model.getAssetLayout());
	    ModelTools.setIfNotNull(retData::setBldtmps, model.getAssetPlaceholder());
	    // Validity dates are parsed without a time zone conversion, while the read path formats
	    // them with the database time zone.
	    ModelTools.setIfNotNull(retData::setBldused, CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(model.getAssetValidUntil()));
	    ModelTools.setIfNotNull(retData::setBldvfrd, CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(model.getAssetValidFrom()));
	    ModelTools.setIfNotNull(retData::setBldnvls, model.getAssetNotValid());
	    ModelTools.setIfNotNull(retData::setBldspes, model.getAssetLocked());
	    ModelTools.setIfNotNull(retData::setBldhids, model.getAssetHidden());
	    ModelTools.setIfNotNull(retData::setBldbwfs, model.getAssetBlackAndWhite());
	    
	    // Definitions depend on the asset's current type, taken from currentData, since the update
	    // model carries no type.
	    IUserFieldsDefinitionProvider definitionProvider = new MediaUserFieldsDefinitionProvider(Locale.getDefault(), masterDataCache.masterDataAccessor(), btyKey);
	    // Same id pairing as on reading: assetUserField1 writes id 17, up to assetUserField10,
	    // which writes id 26.
	    setUserFieldValue(model.getAssetUserField1(), retData, 17, definitionProvider, masterDataCache);
	    setUserFieldValue(model.getAssetUserField2(), retData, 18, definitionProvider, masterDataCache);
	    setUserFieldValue(model.getAssetUserField3(), retData, 19, definitionProvider, masterDataCache);
	    setUserFieldValue(model.getAssetUserField4(), retData, 20, definitionProvider, masterDataCache);
	    setUserFieldValue(model.getAssetUserField5(), retData, 21, definitionProvider, masterDataCache);
	    setUserFieldValue(model.getAssetUserField6(), retData, 22, definitionProvider, masterDataCache);
	    setUserFieldValue(model.getAssetUserField7(), retData, 23, definitionProvider, masterDataCache);
	    setUserFieldValue(model.getAssetUserField8(), retData, 24, definitionProvider, masterDataCache);
	    setUserFieldValue(model.getAssetUserField9(), retData, 25, definitionProvider, masterDataCache);
	    setUserFieldValue(model.getAssetUserField10(), retData, 26, definitionProvider, masterDataCache);
	    
	    // Attributes are written at once through the resolver for the key of retData; they are not
	    // stored in retData.
	    updateAssetAttributes(model.getAssetAttributes(), retData, resolver);
	    
	    return retData;
	}
	
	/**
	 * Clones currentData and copies only the colour-corrected flag from the model, and only when
	 * it is non-null. Every other BidData field stays as it was.
	 */
	public static BidData updateAssetIdentifierData(final BidData currentData, final AssetUpdateApiModel model){
	    BidData retData = currentData.clone();
	    setIfNotNull(retData::setBidcors, model.getAssetColorCorrected());
	    
	    return retData;
	}
	
	/**
	 * A null value leaves the setter uncalled, so the target keeps its previous value instead of
	 * being cleared.
	 */
	private static <T> void setIfNotNull(final Consumer<T> setter, final T value){
	    
	    if(value != null){
	        setter.accept(value);
	    }
	    
	}
	
	/**
	 * Builds an id-only model from a key.
	 */
	public static AssetIdApiModel toApiModel(BldKeyObj assetKey){
	    AssetIdApiModel retModel = new AssetIdApiModel();
	    retModel.setAssetId(assetKey.getBldkeyi());
	    
	    return retModel;
	}

	/**
	 * A null list gives a new empty list; otherwise each key maps to its id model, in order.
	 */
	public static List<AssetIdApiModel> toApiModel(List<BldKeyObj> keys){
		if(keys != null ) {
			return keys.stream().map(AssetApiModelConverter::toApiModel).collect(Collectors.toList());
		}
		
		return new ArrayList<>();
	}
	
	/**
	 * Writes one user field into bldData in place. Nothing changes when the API value is null or
	 * when CommonTools.getUserFieldDbValue gives null for it, so the stored value is kept in both
	 * cases.
	 */
	private static void setUserFieldValue(final String value, BldData bldData, final int fieldId, final IUserFieldsDefinitionProvider definitionsProvider, final MasterDataCache masterDataCache){
	    
	    if(value != null){
	        String dbValue = CommonTools.getUserFieldDbValue(value, fieldId, 0, definitionsProvider, masterDataCache);
	        if(dbValue != null){
	            bldData.setStringField(fieldId, dbValue);
	        }
	    }
	}
	
	private static Map<String, String> loadAssetAttributes(final BldData assetData, final IAssetApiModelDependencyResolver resolver){
	    Map<String, String> retAttributes = new HashMap<>();
	    // Property rows for just this asset, fetched through the list-based resolver call.
	    List<BflData> bflDatas = resolver.getAssetProperties(List.of(assetData.createKeyObj()));
	    // Index of assigned property types by key; Collectors.toMap throws IllegalStateException
	    // if the resolver returns two types with the same key.
	    Map<Integer, AssetPropertyType> types = resolver.assignedAssetPropertyTypes(new BtyKeyObj(assetData.getBldbtykeyi())).stream().collect(Collectors.toMap(AssetPropertyType::getKey, Function.identity()));
	    
	    for(BflData bflData : bflDatas){
	        
	        AssetPropertyType type = types.get(bflData.getBflbftkeyi()); 
	        
	        // values of property types no longer assigned to the asset type are skipped
	        if(type != null){
	            // Keyed by type name and converted from the stored string to its display form by
	            // the type's field type. If two types share a name, the later row overwrites the
	            // earlier one.
	            retAttributes.put(type.getName(), CommonTools.getStandardFieldTypeDisplayValue(bflData.getBflfldc(), type.getType()));
	        }
	    }
	    
	    return retAttributes;
	}
	
	/**
	 * Loads attribute maps for many assets, keyed by asset id. Each property row is routed to its
	 * asset through bldMap, then filtered and converted as in the single-asset variant.
	 */
	private static Map<Integer, Map<String, String>> loadAssetAttributes(final Collection<BldData> bldDatas, final IAssetApiModelDependencyResolver resolver){
	    Map<Integer, Map<String, String>> result = new HashMap<>();
	    // One resolver call for all property rows of all given assets.
	    List<BflData> bflDatas = resolver.getAssetProperties(bldDatas.stream().map(BldData::createKeyObj).collect(Collectors.toList()));
	    // Id lookup for the input assets; duplicate ids make Collectors.toMap throw
	    // IllegalStateException.
	    Map<Integer, BldData> bldMap = bldDatas.stream().collect(Collectors.toMap(BldData::getBldkeyi, Function.identity()));
	    
	    for(BflData bflData : bflDatas){
	        BldData bldData = bldMap.get(bflData.getBflbldkeyi());
		    // Assigned types are looked up again for each property row through that row's asset
		    // type, so assets of different types in one batch each use their own set.
		    Map<Integer, AssetPropertyType> types = resolver.assignedAssetPropertyTypes(new BtyKeyObj(bldData.getBldbtykeyi())).stream().collect(Collectors.toMap(AssetPropertyType::getKey, Function.identity()));
		    // An asset gets its map as soon as its first row arrives, even if that row's type is
		    // then skipped below.
		    Map<String, String> retAttributes = result.get(bflData.getBflbldkeyi());
		    if(retAttributes == null){
		        retAttributes = new HashMap<>();
		        result.put(bflData.getBflbldkeyi(), retAttributes);
		    }
	        
	        // Rows whose property type is not assigned to the asset's type are left out, as in the
	        // single-asset loader.
	        AssetPropertyType type = types.get(bflData.getBflbftkeyi()); 
	        
	        if(type != null){
	            retAttributes.put(type.getName(), CommonTools.getStandardFieldTypeDisplayValue(bflData.getBflfldc(), type.getType()));
	        }
	    }
	    
	    // every asset gets an attribute map, even without stored properties
	    for(BldData bldData : bldDatas){
	        Map<String, String> retAttributes = result.get(bldData.getBldkeyi());
            if(retAttributes == null){
                retAttributes = new HashMap<>();
                result.put(bldData.getBldkeyi(), retAttributes);
            }
	    }
	    
	    return result;
	}
	
	/**
	 * Writes attribute values from the update model through the resolver, with one
	 * setAssetProperty call per matching type. Example: with assigned types Color and Size and
	 * attributes {Color=red, Misc=x}, only Color is written. Size is left alone, and Misc matches
	 * no assigned type and is ignored.
	 */
	private static void updateAssetAttributes(final Map<String, String> attributes, final BldData assetData, final IAssetApiModelDependencyResolver resolver){
	    
	    // Null or empty attributes mean no change, and the resolver is not even asked for types.
	    if(attributes == null || attributes.isEmpty()){
	        return;
	    }
	    
	    List<AssetPropertyType> types = resolver.assignedAssetPropertyTypes(new BtyKeyObj(assetData.getBldbtykeyi()));
	    BldKeyObj assetKey = assetData.createKeyObj();
	    
	    for(AssetPropertyType type : types){
	        
	        // Presence is checked with containsKey, so a name mapped to a null value still goes on
	        // to be written.
	        if(!attributes.containsKey(type.getName())){
	            continue;
	        }
	        
	        String value = attributes.get(type.getName());
	        // The API value is converted to its stored form by the type's field type before it is
	        // handed to the resolver.
	        resolver.setAssetProperty(assetKey, type.getBftKeyObj(), CommonTools.getStandardFieldTypeDbValue(value, type.getType()));
	    }
	    
	}
	
	/**
	 * Data access the converter needs beyond the rows themselves: the property types assigned to
	 * an asset type, and reading and writing per-asset property values.
	 */
	public interface IAssetApiModelDependencyResolver {
	    
	    /**
	     * Types assigned to an asset type; the converter indexes them by key and matches them by
	     * name.
	     */
	    List<AssetPropertyType> assignedAssetPropertyTypes(final BtyKeyObj assetTypeKey);
	    
	    String getAssetProperty(final BldKeyObj assetKey, final BftKeyObj typeKey);
	    
	    /**
	     * Property rows for all given assets in one list; the converter routes each row by its
	     * asset id.
	     */
	    List<BflData> getAssetProperties(final List<BldKeyObj> assetKey);
	    
	    /**
	     * Stores one property value, already in database form, for an asset and a property type.
	     */
	    void setAssetProperty(final BldKeyObj assetKey, final BftKeyObj typeKey, final String value);
	}
	
}
