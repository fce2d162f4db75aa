/*
 * Converts price validity records (PrvData) into API result models, and converts create and update
 * API models back into PrvData ready to be written. toApiModels always copies the basic price
 * fields; only in DETAILS mode does it also resolve the article, its variant type key,
 * assignments, generic properties and user fields through the dependency resolver and master data
 * cache. Both prepare methods follow the same lookup chain: article, then variant type key, then a
 * user-fields definition provider, then a UserFieldsSetter run over indexes 5 through 24. Each
 * public method keeps its own lookup maps, so cached articles, variant type keys and providers
 * live for only one call. setPriceValidityAttributes writes named generic properties straight
 * through the resolver.
 */
package com.drasalor.lago.link.v3.model.pricevalidity;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.lago.lfc.interaction.price.PriceValidityUserFieldsDefinitionDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.tools.UserFieldsGetter;
import com.drasalor.lago.link.v3.tools.UserFieldsSetter;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PrvData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PvfData;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

/**
 * Holds static helpers only; the private constructor blocks instances.
 */
public class PriceValidityApiModelConverter {

	private PriceValidityApiModelConverter(){
		//to prevent instances
	}

	/**
	 * Builds one result model per input record, in input order. A ComoException from any record
	 * ends the whole conversion with a LinkException, so the caller gets either every model or
	 * none.
	 */
	public static List<PriceValidityResultApiModel> toApiModels(
			final List<PrvData> prvDatas,
			final ResultModeEnum resultMode,
			final PriceValidityApiModelDependencyResolver dependencyResolver,
			final MasterDataCache masterDataCache){

		List<PriceValidityResultApiModel> retList = new ArrayList<>();
		// These are per-call caches. When a later record has the same article key, variant key or
		// article type key, it reuses the value already looked up instead of calling the resolver
		// again.
		Map<Integer, ArtData> articleKeyToArticleMap = new HashMap<>();
		Map<Integer, IUserFieldsDefinitionProvider> articleTypeToUserFieldsDpMap = new HashMap<>();
		Map<Integer, KvtKeyObj> articleVariantToVariantTypeMap = new HashMap<>();

		// Null or empty input returns an empty mutable list, never null.
		if (prvDatas == null || prvDatas.isEmpty()){
			return retList;
		}

		try {
			for (PrvData prvData : prvDatas) {
				PriceValidityResultApiModel model = new PriceValidityResultApiModel();
				model.setPriceValidityId(prvData.getPrvinac());
				model.setPriceValidityDbKey(prvData.getPrvkeyi());
				model.setPriceNumber((int) prvData.getPrvnums());
				model.setPriceValue(CMPrice.convertToRealPrice(prvData.getPrvprsc()));
				// A default date means no bound was stored, so it is exposed as an empty string
				// rather than a formatted date; for example, an unset valid-to gives validTo "".
				if (!CMDate.isDefaultDate(prvData.getPrvvfrd())) {
					model.setValidFrom(CommonTools.stringFromLocalDate(prvData.getPrvvfrd()));
				} else {
					model.setValidFrom("");
				}
				if (!CMDate.isDefaultDate(prvData.getPrvvtod())){
					model.setValidTo(CommonTools.stringFromLocalDate(prvData.getPrvvtod()));
				} else {
					model.setValidTo("");
				}

				// In any other result mode the model carries only the basic fields above, and no
				// further lookups are made for the record.
				if (ResultModeEnum.DETAILS.equals(resultMode)) {
					ArtData artData = articleKeyToArticleMap.get(prvData.getPrvartkeyi());
					if (artData == null) {
						artData = dependencyResolver.findFirstArticleByKey(prvData.getPrvartkeyi());
						articleKeyToArticleMap.put(prvData.getPrvartkeyi(), artData);
					}

					// The variant type key is cached by the article's variant key, so all articles
					// sharing that key resolve it once per call.
					KvtKeyObj variantTypeKey = articleVariantToVariantTypeMap.get(artData.getArtkavkeyi());
					if (variantTypeKey == null) {
						KvtData kvtData = dependencyResolver.getProjectVariantType(new KavKeyObj(artData.getArtkavkeyi()));
						variantTypeKey = kvtData.createKeyObj();
						articleVariantToVariantTypeMap.put(artData.getArtkavkeyi(), variantTypeKey);
					}

					model.setArticleId(artData.getArtinac());
					model.setArticleDbKey(artData.getArtkeyi());
					model.setPriceValidityLastModificationUser(prvData.getPrvnlbc());
					// The last-modified timestamp is formatted in the database time zone held by
					// the master data cache.
					model.setPriceValidityLastModificationTimeStamp(CommonTools.stringFromLocalDateTime(prvData.getPrvdlad(),
							masterDataCache.databaseTimeZone()));

					loadAssignments(prvData, dependencyResolver, model);

					// This cache is keyed by the article type key alone, so the first article seen
					// with a given type key decides which kty key is used to build its provider.
					IUserFieldsDefinitionProvider userFieldsDp = articleTypeToUserFieldsDpMap.get(artData.getArtatykeyi());
					if (userFieldsDp == null) {
						userFieldsDp = getDefinitionProvider(new KtyKeyObj(artData.getArtktykeyi()),
								new AtyKeyObj(artData.getArtatykeyi()),
								masterDataCache);
						articleTypeToUserFieldsDpMap.put(artData.getArtatykeyi(), userFieldsDp);
					}

					// This step is not cached: each record triggers its own property lookup
					// through the resolver.
					model.setPriceValidityProperties(loadPriceValidityAttributes(new KtyKeyObj(artData.getArtktykeyi()),
							prvData,
							dependencyResolver,
							masterDataCache));

					// The getter receives both maps, but only values is attached to the model.
					Map<String, String> dbValues = new HashMap<>();
					Map<String, String> values = new HashMap<>();
					model.setPriceValidityFields(values);

					UserFieldsGetter userFieldsGetter = new UserFieldsGetter(prvData,
							variantTypeKey.getKvtkeyi(),
							userFieldsDp,
							masterDataCache,
							values,
							dbValues);

					// Indexes 5 through 24 are passed to the getter one at a time, in ascending
					// order.
					Stream.of(5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24)
							.forEach(userFieldsGetter::setUserField);
				}

				retList.add(model);
			}
		} catch (ComoException e){
			// Wraps the failure so callers only deal with LinkException.
			throw new LinkException("Can't convert to price validity api model", e);
		}

		return retList;
	}

	/**
	 * Splits the resolver's assignment records by type: store records contribute their stoinac ID,
	 * variant type records their kvtinac ID, and any other record type is ignored. An empty group
	 * is set as null rather than as an empty array, so a validity with only store assignments gets
	 * null variant IDs.
	 */
	private static void loadAssignments(final PrvData prvData, final PriceValidityApiModelDependencyResolver dependencyResolver,
										PriceValidityResultApiModel modelToFill) {
		List<DataSet> assignments = dependencyResolver.getPriceValidityAssignments(prvData.createKeyObj());
		List<String> storeIds = new ArrayList<>();
		List<String> variantIds = new ArrayList<>();

		for (DataSet assignment : assignments) {
			if (assignment instanceof StoData) {
				StoData stoData = (StoData) assignment;
				storeIds.add(stoData.getStoinac());
			} else if (assignment instanceof KvtData) {
				KvtData kvtData = (KvtData) assignment;
				variantIds.add(kvtData.getKvtinac());
			}
		}

		modelToFill.setAssignedStoreIds(storeIds.isEmpty() ? null : storeIds.toArray(new String[0]));
		modelToFill.setAssignedVariantIds(variantIds.isEmpty() ? null : variantIds.toArray(new String[0]));
	}

	/**
	 * Builds a new provider from the project type and article type using the JVM default locale;
	 * callers cache the result per article type key.
	 */
	private static IUserFieldsDefinitionProvider getDefinitionProvider(final KtyKeyObj ktyKeyObj,
																	   final AtyKeyObj atyKeyObj,
																	   final MasterDataCache masterDataCache){
		IUserFieldsDefinitionProvider baseDataProvider =
				new PriceValidityUserFieldsDefinitionDataProvider(masterDataCache.masterDataAccessor(),
						Locale.getDefault(),
						ktyKeyObj,
						atyKeyObj);

		return baseDataProvider;
	}

	/**
	 * Pairs models.get(i) with originalPrvDatas.get(i), so the originals must be in the same order
	 * as the models and at least as many; extra originals are ignored. Each result is built on
	 * clone() of its original. Only the price value and the user fields come from the model;
	 * dates, price number and ID keep the original's values.
	 */
	public static List<PrvData> prepareToUpdatePriceValidities(final MasterDataCache masterDataCache,
															   final PriceValidityApiModelDependencyResolver dependencyResolver,
															   final List<PrvData> originalPrvDatas,
															   final List<PriceValidityUpdateApiModel> models) {
		List<PrvData> retList = new ArrayList<>();
		Map<Integer, ArtData> articleKeyToArticleMap = new HashMap<>();
		Map<Integer, IUserFieldsDefinitionProvider> articleTypeToUserFieldsDpMap = new HashMap<>();
		Map<Integer, KvtKeyObj> articleVariantToVariantTypeMap = new HashMap<>();

		for (int i = 0; i < models.size(); i++){
			// The original list element is left untouched; all changes go to tempData.
			PrvData tempData  = originalPrvDatas.get(i).clone();
			PriceValidityUpdateApiModel model = models.get(i);

			try {
				tempData.setPrvprsc(CMPrice.convertToDBPrice(model.getPriceValue()));
				ArtData artData = articleKeyToArticleMap.get(tempData.getPrvartkeyi());
				if (artData == null) {
					artData = dependencyResolver.findFirstArticleByKey(tempData.getPrvartkeyi());
					articleKeyToArticleMap.put(tempData.getPrvartkeyi(), artData);
				}

				KvtKeyObj variantTypeKey = articleVariantToVariantTypeMap.get(artData.getArtkavkeyi());
				if (variantTypeKey == null) {
					KvtData kvtData = dependencyResolver.getProjectVariantType(new KavKeyObj(artData.getArtkavkeyi()));
					variantTypeKey = kvtData.createKeyObj();
					articleVariantToVariantTypeMap.put(artData.getArtkavkeyi(), variantTypeKey);
				}

				IUserFieldsDefinitionProvider userFieldsDp = articleTypeToUserFieldsDpMap.get(artData.getArtatykeyi());
				if (userFieldsDp == null) {
					userFieldsDp = getDefinitionProvider(new KtyKeyObj(artData.getArtktykeyi()),
							new AtyKeyObj(artData.getArtatykeyi()),
							masterDataCache);
					articleTypeToUserFieldsDpMap.put(artData.getArtatykeyi(), userFieldsDp);
				}

				UserFieldsSetter userFieldsSetter = new UserFieldsSetter(tempData,
						variantTypeKey.getKvtkeyi(),
						userFieldsDp,
						masterDataCache,
						model.getPriceUserFields());

				Stream.of(5, 6, 7, 8, 9, 10, 11, 12, 13,14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24)
						.forEach(userFieldsSetter::setUserField);

			} catch (ComoException e) {
				// Failure on one model aborts the whole batch, and no partial list is returned.
				throw new LinkException("Can't prepare price validity update api model", e);
			}

			retList.add(tempData);
		}

		return retList;
	}

	/**
	 * Builds new records from create models. Here the article is looked up by its ID string rather
	 * than its database key, so this article cache is keyed by ID.
	 */
	public static List<PrvData> prepareToCreatePriceValidities(final MasterDataCache masterDataCache,
															   final PriceValidityApiModelDependencyResolver dependencyResolver,
															   final List<PriceValidityCreateApiModel> models) {

		List<PrvData> retList = new ArrayList<>();
		Map<String, ArtData> articleIdToArticleMap = new HashMap<>();
		Map<Integer, IUserFieldsDefinitionProvider> articleTypeToUserFieldDpMap = new HashMap<>();
		Map<Integer, KvtKeyObj> articleVariantToVariantTypeMap = new HashMap<>();

		for (PriceValidityCreateApiModel model : models){
			PrvData tempData = new PrvData();

			try {
				ArtData artData = articleIdToArticleMap.get(model.getPriceArticleId());
				if (artData == null) {
					artData = dependencyResolver.findFirstArticleById(model.getPriceArticleId());
					articleIdToArticleMap.put(model.getPriceArticleId(), artData);
				}

				KvtKeyObj variantTypeKey = articleVariantToVariantTypeMap.get(artData.getArtkavkeyi());
				if (variantTypeKey == null) {
					KvtData kvtData = dependencyResolver.getProjectVariantType(new KavKeyObj(artData.getArtkavkeyi()));
					variantTypeKey = kvtData.createKeyObj();
					articleVariantToVariantTypeMap.put(artData.getArtkavkeyi(), variantTypeKey);
				}

				// The new record is linked to the article through the article's database key, not
				// the ID the model supplied.
				tempData.setPrvartkeyi(artData.getArtkeyi());
				tempData.setPrvprsc(CMPrice.convertToDBPrice(model.getPriceValue()));
				tempData.setPrvnums(model.getPriceNumber().shortValue());
				// A missing bound is stored as the default date, which toApiModels later shows as
				// an empty string; a model created without validTo therefore reads back with
				// validTo "".
				tempData.setPrvvfrd(model.getPriceValidFrom() != null ? CommonTools.dateFromString(model.getPriceValidFrom()) : CMDate.getDefaultDate());
				tempData.setPrvvtod(model.getPriceValidTo() != null ? CommonTools.dateFromString(model.getPriceValidTo()) : CMDate.getDefaultDate());
				// A model without a price validity ID gets a fresh random UUID string as its ID.
				tempData.setPrvinac(model.getPriceValidityId() == null ? UUID.randomUUID().toString() : model.getPriceValidityId());

				IUserFieldsDefinitionProvider userFieldsDp = articleTypeToUserFieldDpMap.get(artData.getArtatykeyi());
				if (userFieldsDp == null) {
					userFieldsDp = getDefinitionProvider(new KtyKeyObj(artData.getArtktykeyi()),
							new AtyKeyObj(artData.getArtatykeyi()),
							masterDataCache);
					articleTypeToUserFieldDpMap.put(artData.getArtatykeyi(), userFieldsDp);
				}

				UserFieldsSetter userFieldsSetter = new UserFieldsSetter(tempData,
						variantTypeKey.getKvtkeyi(),
						userFieldsDp,
						masterDataCache,
						model.getPriceUserFields());

				Stream.of(5, 6, 7, 8, 9, 10, 11, 12, 13,14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24)
						.forEach(userFieldsSetter::setUserField);
			} catch (ComoException e) {
				throw new LinkException("Can't prepare price validity create api modell", e);
			}

			retList.add(tempData);
		}

		return retList;
	}


	/**
	 * Writes a name-to-value map as generic Price properties of prvData. Names are matched against
	 * the project type's Price property types by ptybezc. An existing property of that type is
	 * updated; otherwise a new one is created with prvData's key and the type key. Each entry is
	 * written as soon as it is processed, so an unknown name throws LinkException after entries
	 * earlier in the map's iteration order may already be stored.
	 */
	public static void setPriceValidityAttributes(final Map<String, String> attributes,
												  final KtyKeyObj projectType,
												  final PrvData prvData,
												  final PriceValidityApiModelDependencyResolver resolver) throws ComoException {
		// A null or empty map means nothing is loaded or written.
		if (attributes == null || attributes.isEmpty()) {
			return;
		}

		GenericPropertyTypeAccessor typeAccessor = resolver.getMasterDataCache().masterDataAccessor().
				getGenericPropertyTypes(projectType);
		List<PvfData> existedAttributes = resolver.getPriceValidityAttributes(prvData.createKeyObj());
		PtyData[] types = typeAccessor.getPropertiesForType(GenericPropertyOwnerEnum.Price);
		Map<Integer, PtyData> keyToTypeMap = new HashMap<>();
		// If two Price types share a name, the later one in the array wins the name lookup.
		Map<String, PtyData> nameToTypeMap = new HashMap<>();
		for (PtyData type : types) {
			keyToTypeMap.put(type.getPtykeyi(), type);
			nameToTypeMap.put(type.getPtybezc(), type);
		}

		Map<String, PvfData> nameToExistedAttributeMap = new HashMap<>();
		// Existing properties are indexed by their type's name so incoming entries can be matched
		// by name; properties whose type key is not a Price type are skipped.
		if (existedAttributes != null){
			for (PvfData property : existedAttributes) {
				PtyData type = keyToTypeMap.get(property.getPvfptykeyi());
				if (type != null) {
					nameToExistedAttributeMap.put(type.getPtybezc(), property);
				}
			}
		}

		for (Map.Entry<String, String> entry : attributes.entrySet()) {
			String attributeName = entry.getKey();
			String attributeValue = entry.getValue();
			PvfData pvfData = nameToExistedAttributeMap.get(attributeName);
			PtyData type = nameToTypeMap.get(attributeName);
			if (type == null) {
				throw new LinkException("Can't find price validity property type by name: " + attributeName);
			}

			if (pvfData == null) {
				pvfData = new PvfData();
				pvfData.setPvfprvkeyi(prvData.getPrvkeyi());
				pvfData.setPvfptykeyi(type.getPtykeyi());

				// The incoming text is converted to its database form according to the type's
				// field type before it is stored.
				resolver.createPriceValidityAttribute(pvfData,
						CommonTools.getStandardFieldTypeDbValue(attributeValue,
								FieldTypesEnum.getEnum(type.getPtytyps())));
			} else {
				resolver.updatePriceValidityAttribute(pvfData,
						CommonTools.getStandardFieldTypeDbValue(attributeValue,
								FieldTypesEnum.getEnum(type.getPtytyps())));
			}
		}
	}

	/**
	 * Reads prvData's stored properties and returns them keyed by property type name, with values
	 * converted to display form by field type. Properties whose type key is not among the project
	 * type's Price property types are dropped.
	 */
	private static Map<String, String> loadPriceValidityAttributes(final KtyKeyObj projectType, final PrvData prvData, final PriceValidityApiModelDependencyResolver resolver, final MasterDataCache masterDataCache) throws ComoException {
		GenericPropertyTypeAccessor typeAccessor = masterDataCache.masterDataAccessor().
				getGenericPropertyTypes(projectType);

		List<PvfData> properties = resolver.getPriceValidityAttributes(prvData.createKeyObj());
		PtyData[] types = typeAccessor.getPropertiesForType(GenericPropertyOwnerEnum.Price);
		Map<String, String> retAttributes = new HashMap<>();

		Map<Integer, PtyData> typesMap = new HashMap<>();
		for (PtyData type : types){
			typesMap.put(type.getPtykeyi(), type);
		}

		for (PvfData property : properties){
			PtyData type = typesMap.get(property.getPvfptykeyi());

			if (type != null) {
				retAttributes.put(type.getPtybezc(),
						CommonTools.getStandardFieldTypeDisplayValue(property.getPvffldc(),
								FieldTypesEnum.getEnum(type.getPtytyps())));
			}
		}

		return retAttributes;
	}
}
