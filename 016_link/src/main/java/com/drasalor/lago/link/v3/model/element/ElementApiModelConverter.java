/*
 * Converts stored element records (ProData) to API element models and builds ProData records from
 * create and update models. toApiModels fills only the requested fields and caches element types,
 * layouts and user field definition providers for the length of one call; getFieldsToFill builds
 * that field list from a result mode and comma-separated names. The two prepare methods go the
 * other way: they resolve article and price ids through the dependency resolver and collect
 * per-model error messages into a BulkOperationResult rather than stopping. The three attribute
 * methods read, update or create an element's generic property rows (PflData), matching each row
 * to its property type by type key and by type name. All methods are static and get their data
 * only through the passed ElementApiModelDependencyResolver and MasterDataCache.
 */
package com.drasalor.lago.link.v3.model.element;

import static com.drasalor.lago.link.common.model.ModelTools.setIfNotNull;
import static com.drasalor.lago.link.common.model.ModelTools.validateAndSetDateTime;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.interaction.element.LFCElementUserFieldDefinitionDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.model.ModelTools.BulkOperationResult;
import com.drasalor.lago.link.common.model.resolvers.VariantsData;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.definitions.element.ElementModelResultFieldEnum;
import com.drasalor.lago.link.v3.tools.UserFieldsGetter;
import com.drasalor.lago.link.v3.tools.UserFieldsSetter;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * Holder of static conversion methods only; the private constructor stops instances from being
 * made.
 */
public class ElementApiModelConverter {

	private ElementApiModelConverter() {
		// should not be instantiated
	}

	/**
	 * Returns an empty list for a null or empty input. Records whose variant key has no entry in
	 * the resolved variant data are skipped, so the result can be shorter than the input and its
	 * indices need not match it. Any exception raised while converting, including one from a
	 * resolver lookup, is wrapped in a LinkException, so a single bad record fails the whole call.
	 */
	public static List<ElementApiModel> toApiModels(final List<ProData> proDatas,
		final List<ElementModelResultFieldEnum> fieldsToFill, final ElementApiModelDependencyResolver dependencyResolver,
		final MasterDataCache masterDataCache) {

		List<ElementApiModel> retList = new ArrayList<>();

		// These lookups live for one call only. projectData is loaded from the first record that
		// is kept and is then reused for every later record, so the attribute and user field steps
		// use that record's project type for all records.
		VariantsData variantsData = null;
		KatData projectData = null;
		Map<EtyKeyObj, EtyData> elementTypesMap = new HashMap<>();
		Map<EtyKeyObj, IUserFieldsDefinitionProvider> userFieldsDpMap = new HashMap<>();
		Map<RafKeyObj, RafData> eleLayoutsMap = new HashMap<>();

		if (proDatas != null && !proDatas.isEmpty()) {
			try {
				// Variant data for every record is fetched in one batch before the loop, so the
				// loop itself only reads from variantsData.
				variantsData = dependencyResolver.getVariantsResolver()
					.getVariantsData(proDatas.stream()
						.map((pro) -> new KavKeyObj(pro.getProkavkeyi()))
						.toList());

				for (ProData proData : proDatas) {
					ElementApiModel tempModel = new ElementApiModel();

					EtyKeyObj etyKey = new EtyKeyObj(proData.getProetykeyi());
					VariantsData.VariantDataContainer variantData = variantsData
						.getByVariantKey(proData.getProkavkeyi());
					if (variantData == null) {
						continue;
					}

					// Ids and database keys are set whatever fieldsToFill holds, so even an empty
					// field list still yields identifiable models.
					tempModel.setElementId(proData.getProinac());
					tempModel.setElementProjectId(variantData.getKatId());
					tempModel.setElementProjectVariantId(variantData.getKvtId());
					tempModel.setElementDbKey(proData.getProkeyi());
					tempModel.setElementProjectDbKey(variantData.getKatKey());
					tempModel.setElementProjectVariantDbKey(proData.getProkavkeyi());

					if (projectData == null) {
						projectData = (KatData) dependencyResolver.getData(new KatKeyObj(variantData.getKatKey()));
					}

					if (fieldsToFill.contains(ElementModelResultFieldEnum.NAME)) {
						tempModel.setElementName(proData.getProbezc());
					}

					if (fieldsToFill.contains(ElementModelResultFieldEnum.INFO)) {
						tempModel.setElementInfo(proData.getProinfc());
					}

					// A null lookup result is stored in the map, but it reads back as null, so
					// that element type key is looked up again for the next record that uses it.
					if (fieldsToFill.contains(ElementModelResultFieldEnum.TYPE)) {
						EtyData etyData = elementTypesMap.get(etyKey);
						if (etyData == null) {
							etyData = (EtyData) dependencyResolver.getData(etyKey);
							elementTypesMap.put(etyKey, etyData);
						}
						if (etyData != null) {
							tempModel.setElementTypeId(etyData.getEtyinac());
							tempModel.setElementTypeDbKey(etyData.getEtykeyi());
						}
					}

					if (fieldsToFill.contains(ElementModelResultFieldEnum.WP_FROM)) {
						tempModel.setElementFirstWorkingPageNumber(proData.getProsnei());
					}

					if (fieldsToFill.contains(ElementModelResultFieldEnum.WP_TO)) {
						tempModel.setElementLastWorkingPageNumber(proData.getProsnli());
					}

					if (fieldsToFill.contains(ElementModelResultFieldEnum.VERSION)) {
						tempModel.setElementVersion(proData.getProvnrs());
					}

					// All three timestamps are formatted in the database time zone that
					// masterDataCache reports.
					if (fieldsToFill.contains(ElementModelResultFieldEnum.VALID_UNTIL)) {
						tempModel.setElementValidUntil(CommonTools.stringFromLocalDateTime(proData.getProvtod(),
							masterDataCache.databaseTimeZone()));
					}

					if (fieldsToFill.contains(ElementModelResultFieldEnum.VALID_FROM)) {
						tempModel.setElementValidFrom(CommonTools.stringFromLocalDateTime(proData.getProvfrd(),
							masterDataCache.databaseTimeZone()));
					}

					if (fieldsToFill.contains(ElementModelResultFieldEnum.LAST_MODIFICATION)) {
						tempModel.setElementLastModificationTimeStamp(CommonTools.stringFromLocalDateTime(
							proData.getProdlad(), masterDataCache.databaseTimeZone()));
					}

					if (fieldsToFill.contains(ElementModelResultFieldEnum.LOGICALLY_DELETED)) {
						tempModel.setIsElementLogicallyDeleted(proData.getProdels());
					}

					// A layout key of zero or below means the record has no layout; the layout
					// fields then stay unset even when ELEMENT_LAYOUT was requested.
					if (fieldsToFill.contains(ElementModelResultFieldEnum.ELEMENT_LAYOUT)
						&& proData.getProrafkeyi() > 0) {
						RafKeyObj layoutKey = new RafKeyObj(proData.getProrafkeyi());
						RafData layoutData = eleLayoutsMap.get(layoutKey);
						if (layoutData == null) {
							layoutData = (RafData) dependencyResolver.getData(layoutKey);
							eleLayoutsMap.put(layoutKey, layoutData);
						}
						if (layoutData != null) {
							tempModel.setElementLayoutName(layoutData.getRafbezc());
							tempModel.setElementLayoutDbKey(layoutData.getRafkeyi());
						}
					}

					// An article key of zero or below skips the article and the price fields. The
					// article is looked up by article key together with the record's variant key.
					if (fieldsToFill.contains(ElementModelResultFieldEnum.FLASH_ARTICLE)
						&& proData.getProartkeyi() > 0) {
						ArtData artData = dependencyResolver.getDataOrDefault(
							new ArtKeyObj(proData.getProartkeyi(), proData.getProkavkeyi()), ArtData.class);
						SafeGuard.notNull(artData);
						tempModel.setElementArticleId(artData.getArtinac());
						tempModel.setElementArticleDbKey(proData.getProartkeyi());

						// The price is looked up by article key, variant key and getProprsnums.
						// When no price is found, only the price id and price number stay unset;
						// the article fields set above are kept.
						PrsData prsData = dependencyResolver.getDataOrDefault(
							new PrsKeyObj(proData.getProartkeyi(), proData.getProkavkeyi(), proData.getProprsnums()),
							PrsData.class);
						if (prsData != null) {
							tempModel.setElementPriceId(prsData.getPrsinac());
							tempModel.setElementPriceNumber((int) proData.getProprsnums());
						}
					}

					// projectData is non-null here, because it is loaded earlier in the first pass
					// of the loop that reaches this point.
					if (fieldsToFill.contains(ElementModelResultFieldEnum.ATTRIBUTES)) {
						tempModel.setElementAttributes(
							loadElementAttributes(new KtyKeyObj(projectData.getKatktykeyi()), proData,
								dependencyResolver, masterDataCache));
					}

					// Both maps are attached to the model before the getter runs, and the getter
					// receives the same map objects, so whatever it puts into them appears in the
					// returned model.
					if (fieldsToFill.contains(ElementModelResultFieldEnum.USERFIELDS)) {
						Map<String, String> dbValues = new HashMap<>();
						Map<String, String> values = new HashMap<>();
						tempModel.setElementUserFields(values);
						tempModel.setMenuUserFieldsDBValues(dbValues);

						// Providers are cached by element type key, but each one is built from the
						// project type of the first kept record.
						IUserFieldsDefinitionProvider dp = userFieldsDpMap.get(etyKey);
						if (dp == null) {
							dp = getDefinitionProvider(new KtyKeyObj(projectData.getKatktykeyi()), etyKey,
								masterDataCache);
							userFieldsDpMap.put(etyKey, dp);
						}

						UserFieldsGetter userFieldsGetter = new UserFieldsGetter(proData, variantData.getKvtKey(), dp,
							masterDataCache, values, dbValues);

						// Each of the field numbers 27 through 36 is passed to setUserField in
						// turn. The create and update methods below pass the same ten numbers to
						// their setters.
						Stream.of(27, 28, 29, 30, 31, 32, 33, 34, 35, 36).forEach(userFieldsGetter::setUserField);
					}

					retList.add(tempModel);
				}
			} catch (Exception e) {
				throw new LinkException("Can't convert to element api models", e);
			}
		}

		return retList;
	}

	/**
	 * Builds a new provider from the master data accessor, the project type and the element type
	 * on every call; callers keep the result so that it is built only once per key or per call.
	 */
	private static IUserFieldsDefinitionProvider getDefinitionProvider(final KtyKeyObj ktyKey, final EtyKeyObj etyKey,
		final MasterDataCache masterDataCache) {
		return new LFCElementUserFieldDefinitionDataProvider(masterDataCache.masterDataAccessor(), ktyKey, etyKey);
	}

	/**
	 * Maps each element property of the record to its property type through the type key and keys
	 * the result by the type's name (getPtybezc). The stored value is turned into display form
	 * according to the field type in getPtytyps. Properties whose type key is not among the
	 * element property types are dropped, and if two types share a name, the later property
	 * overwrites the earlier one.
	 */
	private static Map<String, String> loadElementAttributes(final KtyKeyObj projectType, final ProData proData,
		final ElementApiModelDependencyResolver dependencyResolver, final MasterDataCache masterDataCache)
		throws ComoException {

		GenericPropertyTypeAccessor typeAccessor = masterDataCache.masterDataAccessor()
			.getGenericPropertyTypes(projectType);
		List<PflData> properties = dependencyResolver.getElementAttributes(proData.createKeyObj());
		PtyData[] types = typeAccessor.getPropertiesForType(GenericPropertyOwnerEnum.Element);

		Map<String, String> retAttributes = new HashMap<>();
		Map<Integer, PtyData> typesMap = new HashMap<>();

		for (PtyData type : types) {
			typesMap.put(type.getPtykeyi(), type);
		}

		for (PflData property : properties) {
			PtyData type = typesMap.get(property.getPflptykeyi());
			if (type != null) {
				retAttributes.put(type.getPtybezc(),
					CommonTools.getStandardFieldTypeDisplayValue(property.getPflfldc(),
						FieldTypesEnum.getEnum(type.getPtytyps())));
			}
		}

		return retAttributes;
	}

	/**
	 * Writes only to properties the element already has. A name that matches no existing property
	 * is ignored, and no new rows are created. A null or empty map returns before any lookup. For
	 * example, given {"Color": "red"} and an existing property whose type name is Color, "red" is
	 * converted to database form for that type and passed to setElementAttribute.
	 */
	public static void updateElementAttributes(final Map<String, String> attributes, final KtyKeyObj projectType,
		final ProData proData, final ElementApiModelDependencyResolver resolver) throws ComoException {

		if (attributes == null || attributes.isEmpty()) {
			return;
		}

		GenericPropertyTypeAccessor typeAccessor = resolver.getMasterDataCache()
			.masterDataAccessor()
			.getGenericPropertyTypes(projectType);
		List<PflData> properties = resolver.getElementAttributes(proData.createKeyObj());
		PtyData[] types = typeAccessor.getPropertiesForType(GenericPropertyOwnerEnum.Element);

		Map<String, PflData> tempAttributes = new HashMap<>();
		Map<Integer, PtyData> typesMap = new HashMap<>();

		for (PtyData type : types) {
			typesMap.put(type.getPtykeyi(), type);
		}

		for (PflData property : properties) {
			PtyData type = typesMap.get(property.getPflptykeyi());
			if (type != null) {
				tempAttributes.put(type.getPtybezc(), property);
			}
		}

		for (Entry<String, String> entry : attributes.entrySet()) {
			String attributeName = entry.getKey();
			PflData pflData = tempAttributes.get(attributeName);
			// type is never null here, because tempAttributes holds only properties whose type was
			// found in typesMap.
			if (pflData != null) {
				PtyData type = typesMap.get(pflData.getPflptykeyi());
				resolver.setElementAttribute(pflData,
					CommonTools.getStandardFieldTypeDbValue(attributes.get(attributeName),
						FieldTypesEnum.getEnum(type.getPtytyps())));
			}
		}
	}

	/**
	 * Creates one property row for each generic property type that is defined on the element type
	 * and that the type accessor resolves; types it cannot resolve are skipped. The value comes
	 * from attributes, looked up by the type's name; without one it may come from the type's menu,
	 * and otherwise the default conversion of a null value is used.
	 */
	public static void createElementAttributes(final Map<String, String> attributes, final KtyKeyObj projectType,
		final ProKeyObj proKey, final EtyKeyObj etyKey, final ElementApiModelDependencyResolver resolver)
		throws ComoException {

		ElementType proType = resolver.getMasterDataCache()
			.masterDataAccessor()
			.getElementTypes(projectType)
			.getElementType(etyKey);
		GenericPropertyTypeAccessor typeAccessor = resolver.getMasterDataCache()
			.masterDataAccessor()
			.getGenericPropertyTypes(projectType);

		PtyKeyObj[] definedGenericTypes = proType.getGenericPropertyTypeKeys();

		for (PtyKeyObj type : definedGenericTypes) {
			GenericPropertyType typeData = typeAccessor.getPropertyType(type);
			if (typeData != null) {
				String value = null;
				if (attributes != null && !attributes.isEmpty()) {
					value = attributes.get(typeData.getName());
				}
				// The menu fallback runs only when the type has a menu key above zero and no value
				// was supplied. It takes the first item whose getMnidfgs() equals 1, or else the
				// first item. For items A(0), B(1), C(1) this picks B; for A(0), C(0) it picks A.
				// A null or empty menu leaves the value null.
				if (typeData.getMenuKey() > 0 && value == null) {
					IMenuAccessor menuAccessor = resolver.getMasterDataCache()
						.masterDataAccessor()
						.getMenuAccessor();
					MniData[] menuItems = menuAccessor.getMenuItems(new MnuKeyObj(typeData.getMenuKey()));

					for (int i = 0; value == null && menuItems != null && i < menuItems.length; i++) {
						if (menuItems[i].getMnidfgs() == 1) {
							value = menuItems[i].getMniinhc();
						}
					}

					if (value == null && menuItems != null && menuItems.length > 0) {
						value = menuItems[0].getMniinhc();
					}
				}

				resolver.createElementAttribute(proKey, typeData.getPropertyTypeData(),
					CommonTools.getStandardFieldTypeDbValueOrDefault(value,
						FieldTypesEnum.getEnum(typeData.getPropertyTypeData().getPtytyps())));
			}
		}
	}

	/**
	 * Builds one ProData per model. A model that fails date, article or price validation adds a
	 * message to errors and is left out of the result; any other exception aborts the whole call
	 * with a LinkException. With existingElementVariant, every record copies its element type,
	 * project, element id and key from it; otherwise the first record added to retList decides
	 * these and later records copy them.
	 */
	public static BulkOperationResult<ProData> prepareToCreateElementInVariants(
		final MasterDataCache masterDataCache, final ProData existingElementVariant,
		final List<ElementCreateApiModel> models, final VariantsData variantsData,
		final ElementApiModelDependencyResolver dependencyResolver) {

		List<ProData> retList = new ArrayList<>();
		List<String> errors = new ArrayList<>();
		KatData projectData = null;
		IUserFieldsDefinitionProvider userFieldsDp = null;
		Map<String, Integer> flashArticleIdToKeyMap = new HashMap<>();

		for (ElementCreateApiModel model : models) {
			ProData tempData = new ProData();

			setIfNotNull(tempData::setProbezc, model.getElementName());
			setIfNotNull(tempData::setProinfc, model.getElementInfo());
			setIfNotNull(tempData::setProdels, model.getElementDeletionStatus());

			// A missing page number is stored as 0.
			tempData
				.setProsnei(model.getElementFirstWorkingPageNumber() != null
					? model.getElementFirstWorkingPageNumber().intValue()
					: 0);
			tempData
				.setProsnli(model.getElementLastWorkingPageNumber() != null
					? model.getElementLastWorkingPageNumber().intValue()
					: 0);

			try {
				tempData
					.setProkavkeyi(variantsData.getByVariantId(model.getElementProjectVariantId())
						.getKavKey());

				// The project is resolved once, from the first model's project id; the project ids
				// of later models are not read.
				if (projectData == null) {
					projectData = dependencyResolver.getProjectById(model.getElementProjectId(), true);
				}

				if (existingElementVariant != null) {
					tempData.setProetykeyi(existingElementVariant.getProetykeyi());
					tempData.setProkatkeyi(existingElementVariant.getProkatkeyi());
				} else {
					// Only the first added record resolves the element type from its model's type
					// id; later models' type ids are ignored. A model that is skipped by
					// validation before any record is added does not count as first.
					if (retList.isEmpty()) {
						EtyData etyData = dependencyResolver.getElementTypeById(model.getElementTypeId(), true);
						tempData.setProetykeyi(etyData.getEtykeyi());
						tempData.setProkatkeyi(projectData.getKatkeyi());
					} else {
						tempData.setProetykeyi(retList.get(0).getProetykeyi());
						tempData.setProkatkeyi(retList.get(0).getProkatkeyi());
					}
				}

				if (existingElementVariant != null) {
					tempData.setProinac(existingElementVariant.getProinac());
					tempData.setProkeyi(existingElementVariant.getProkeyi());
				} else {
					// A supplied element id reuses the key of the first element with that id in
					// the project, if one exists; with no id, a random UUID string becomes the id.
					// Later records share the first record's id and key, so every record built in
					// one call carries the same element identity.
					if (retList.isEmpty()) {
						if (model.getElementId() != null) {
							ProData tempProData = dependencyResolver.findFirstElementById(model.getElementId(),
								new KatKeyObj(tempData.getProkatkeyi()));
							if (tempProData != null) {
								tempData.setProkeyi(tempProData.getProkeyi());
							}
							tempData.setProinac(model.getElementId());
						} else {
							tempData.setProinac(UUID.randomUUID().toString());
						}
					} else {
						tempData.setProinac(retList.get(0).getProinac());
						tempData.setProkeyi(retList.get(0).getProkeyi());
					}
				}
				// This must follow the id assignment above, since it copies whichever id was
				// chosen there.
				tempData.setPropolc(tempData.getProinac());

				// A non-null return is an error message. The model is then skipped, so it never
				// reaches retList or the later article and price lookups.
				String validFromError = validateAndSetDateTime(model.getElementValidFrom(), tempData::setProvfrd,
					"elementValidFrom", String.format("The model with variantId [%s]",
						model.getElementProjectVariantId()));
				if (validFromError != null) {
					errors.add(validFromError);
					continue;
				}

				String validUntilError = validateAndSetDateTime(model.getElementValidUntil(), tempData::setProvtod,
					"elementValidUntil", String.format("The model with variantId [%s]",
						model.getElementProjectVariantId()));
				if (validUntilError != null) {
					errors.add(validUntilError);
					continue;
				}

				// Article ids resolved earlier in this call are reused from the map. A failed
				// lookup is not cached, so each model naming a missing id triggers a new lookup
				// and adds its own error.
				if (model.getElementArticleId() != null && !StringUtils.isBlank(model.getElementArticleId())) {
					Integer newFlashArtKey = flashArticleIdToKeyMap.get(model.getElementArticleId());

					if (newFlashArtKey == null) {
						ArtData flashArtData = dependencyResolver.getArticleById(model.getElementArticleId(),
							new KavKeyObj(tempData.getProkavkeyi()), false);

						if (flashArtData == null) {
							errors.add(String.format(
								"The model with variantId [%s] references a flash article with id [%s] that could not be found.",
								model.getElementProjectVariantId(), model.getElementArticleId()));
							continue;
						}
						newFlashArtKey = flashArtData.getArtkeyi();
						flashArticleIdToKeyMap.put(model.getElementArticleId(), newFlashArtKey);
					}

					if (newFlashArtKey != null) {
						tempData.setProartkeyi(newFlashArtKey);
					}
				}

				// A price id counts only once an article key above zero is set; without an
				// article, the price id is ignored without an error. The price's number
				// (getPrsnums), not a key, is stored on the record.
				if (model.getElementPriceId() != null && !StringUtils.isBlank(model.getElementPriceId())
					&& tempData.getProartkeyi() > 0) {
					PrsData priceData = dependencyResolver.getPriceById(model.getElementPriceId(),
						new ArtKeyObj(tempData.getProartkeyi(), tempData.getProkavkeyi()), false);

					if (priceData == null) {
						errors.add(String.format(
							"The model with variantId [%s] references a price with id [%s] that could not be found.",
							model.getElementProjectVariantId(), model.getElementPriceId()));
						continue;
					}
					tempData.setProprsnums(priceData.getPrsnums());
				}

				// The definition provider is built once per call, from the first kept record's
				// project type and element type.
				if (userFieldsDp == null) {
					userFieldsDp = getDefinitionProvider(new KtyKeyObj(projectData.getKatktykeyi()),
						new EtyKeyObj(tempData.getProetykeyi()), masterDataCache);
				}

				// The variant's kvt key is looked up again by the model's variant id, the same id
				// used above to set the record's variant key.
				UserFieldsSetter userFieldsSetter = new UserFieldsSetter(tempData,
					variantsData.getByVariantId(model.getElementProjectVariantId()).getKvtKey(), userFieldsDp,
					masterDataCache, model.getElementUserFields());

				Stream.of(27, 28, 29, 30, 31, 32, 33, 34, 35, 36).forEach(userFieldsSetter::setUserField);
			} catch (Exception e) {
				throw new LinkException("Can't convert to element api model", e);
			}

			retList.add(tempData);
		}

		return new BulkOperationResult<>(retList, errors);
	}

	/**
	 * Models are paired with originalProDatas by index, so originalProDatas must have at least as
	 * many entries as models. Each record is built on a clone() of its original. Only name, info,
	 * deletion status, article, price and user fields are applied; ids, element type, project and
	 * variant keys, dates and page numbers keep the original values.
	 */
	public static BulkOperationResult<ProData> prepareToUpdateElementInVariants(
		final ElementApiModelDependencyResolver dependencyResolver, final MasterDataCache masterDataCache,
		final List<ProData> originalProDatas, final List<ElementUpdateApiModel> models,
		final VariantsData variantsData) {

		List<ProData> retList = new ArrayList<>();
		List<String> errors = new ArrayList<>();
		IUserFieldsDefinitionProvider userFieldsDp = null;
		KatData projectData = null;
		Map<String, Integer> flashArticleIdToKeyMap = new HashMap<>();

		for (int i = 0; i < models.size(); i++) {
			ProData tempData = originalProDatas.get(i)
				.clone();
			ElementUpdateApiModel model = models.get(i);

			// These three setters run before the try block, so an exception from them is not
			// wrapped in a LinkException.
			setIfNotNull(tempData::setProbezc, model.getElementName());
			setIfNotNull(tempData::setProinfc, model.getElementInfo());
			setIfNotNull(tempData::setProdels, model.getElementDeletionStatus());

			try {
				// The kvt key comes from the variant of the original record's own variant key, not
				// from anything in the update model.
				int kvtKey = variantsData.getByVariantKey(tempData.getProkavkeyi())
					.getKvtKey();

				// The project is read once, from the first record's project key, and serves the
				// user field provider for every later record.
				if (projectData == null) {
					projectData = (KatData) dependencyResolver.getData(new KatKeyObj(tempData.getProkatkeyi()));
				}

				if (model.getElementArticleId() != null && !StringUtils.isBlank(model.getElementArticleId())) {
					Integer newFlashArtKey = flashArticleIdToKeyMap.get(model.getElementArticleId());

					if (newFlashArtKey == null) {
						ArtData flashArtData = dependencyResolver.getArticleById(model.getElementArticleId(),
							new KavKeyObj(tempData.getProkavkeyi()), false);

						if (flashArtData == null) {
							errors.add(String.format(
								"One of the models references a flash article with id [%s] that could not be found.",
								model.getElementArticleId()));
							// A skipped model adds nothing to retList, so after a skip the
							// positions in retList no longer line up with models or
							// originalProDatas.
							continue;
						}
						newFlashArtKey = flashArtData.getArtkeyi();
						flashArticleIdToKeyMap.put(model.getElementArticleId(), newFlashArtKey);
					}

					if (newFlashArtKey != null) {
						tempData.setProartkeyi(newFlashArtKey);
					}
				}

				// As in the create path, a price id without an article key above zero is ignored
				// without an error.
				if (model.getElementPriceId() != null && !StringUtils.isBlank(model.getElementPriceId())
					&& tempData.getProartkeyi() > 0) {
					PrsData priceData = dependencyResolver.getPriceById(model.getElementPriceId(),
						new ArtKeyObj(tempData.getProartkeyi(), tempData.getProkavkeyi()), false);

					if (priceData == null) {
						errors.add(String.format(
							"One of the models references a price with id [%s] that could not be found.",
							model.getElementPriceId()));
						continue;
					}
					tempData.setProprsnums(priceData.getPrsnums());
				}

				if (userFieldsDp == null) {
					userFieldsDp = getDefinitionProvider(new KtyKeyObj(projectData.getKatktykeyi()),
						new EtyKeyObj(tempData.getProetykeyi()), masterDataCache);
				}

				UserFieldsSetter userFieldsSetter = new UserFieldsSetter(tempData, kvtKey, userFieldsDp,
					masterDataCache, model.getElementUserFields());

				Stream.of(27, 28, 29, 30, 31, 32, 33, 34, 35, 36).forEach(userFieldsSetter::setUserField);

				retList.add(tempData);
			} catch (Exception e) {
				throw new LinkException("Can't convert to element api model", e);
			}
		}

		return new BulkOperationResult<>(retList, errors);
	}

	/**
	 * Only DETAILS mode yields fields; any other mode, or null, returns an empty list, and
	 * toApiModels then fills just the ids and keys. Names are split on commas with trailing empty
	 * pieces kept, and any piece for which getEnum returns null is dropped. A null or blank name
	 * string selects every field. Both non-empty results come from toList or List.of, so callers
	 * cannot add to or remove from them.
	 */
	public static List<ElementModelResultFieldEnum> getFieldsToFill(ResultModeEnum resultMode, String fieldNames) {
		List<ElementModelResultFieldEnum> fieldValues = new ArrayList<>();

		if (ResultModeEnum.DETAILS.equals(resultMode)) {
			if (StringUtils.isNotBlank(fieldNames)) {
				fieldValues = Stream.of(fieldNames.split(",", -1))
					.map(ElementModelResultFieldEnum::getEnum)
					.filter(Objects::nonNull)
					.toList();
			} else {
				fieldValues = List.of(ElementModelResultFieldEnum.values());
			}
		}

		return fieldValues;
	}

}
