/*
 * Converts between stored article rows (ArtData) with their attribute rows (AflData) and the
 * article API models, in both directions. toApiModels turns rows into ArticleApiModel objects,
 * pulling variant, department, article type and user field data through the dependency resolver
 * and master data cache. The two prepareTo methods build ArtData rows from update or create models
 * and collect per-model validation errors in a BulkOperationResult instead of failing. The
 * attribute methods translate between name-keyed string maps and AflData rows using the property
 * types of a project type, and getFieldsToFill picks which optional fields toApiModels fills. All
 * methods are static, and their lookup caches live only for one call.
 */
package com.drasalor.lago.link.v3.model.article;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.interaction.article.LFCArticleUserFieldDefinitionDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.model.ModelTools;
import com.drasalor.lago.link.common.model.resolvers.VariantsData;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.definitions.articles.ArticleModelResultFieldEnum;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.service.article.ArticleKeyDetector;
import com.drasalor.lago.link.v3.tools.UserFieldsGetter;
import com.drasalor.lago.link.v3.tools.UserFieldsSetter;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/** A class that can convert various structures into ArticleApiModel structures. */
public class ArticleApiModelConverter {
	// prevent any instances
	private ArticleApiModelConverter() {
	}

	/**
	 * A method that converts an ArtData list into a list of ArticleApiModels.
	 *
	 * @param artDatas           [in] The list to convert.
	 * @param fieldsToFill       [in] A list of fields that should be filled. An empty
	 *                           list means only the IDs and the database fields are to
	 *                           be filled.
	 * @param dependencyResolver [in] The dependency resolver for additional data that
	 *                           is necessary for the model.
	 * @param masterDataCache    [in] The cache used to access master data.
	 * @return The converted list.
	 */
	public static List<ArticleApiModel> toApiModels(final List<ArtData> artDatas,
			final List<ArticleModelResultFieldEnum> fieldsToFill, final ArticleApiModelDependencyResolver dependencyResolver,
			final MasterDataCache masterDataCache) {
		List<ArticleApiModel> retList = new ArrayList<>();
		VariantsData variantsData = null;
		// These per-call caches are keyed by article type and department, so rows that share a
		// type or department need one resolver lookup instead of one per row.
		Map<AtyKeyObj, AtyData> articleTypesMap = new HashMap<>();
		Map<DepKeyObj, DepData> departmentsMap = new HashMap<>();
		Map<AtyKeyObj, IUserFieldsDefinitionProvider> userFieldsDpMap = new HashMap<>();
		// A null or empty input returns an empty list without touching the resolver.
		if (artDatas == null || artDatas.isEmpty())
			return retList;
		try {
			// Variant data for all rows is resolved in one call before the loop, so each row then
			// only needs a lookup by its variant key.
			variantsData = dependencyResolver.getVariantsResolver()
					.getVariantsData(artDatas.stream().map(art -> new KavKeyObj(art.getArtkavkeyi())).toList());
			for (ArtData artData : artDatas) {
				ArticleApiModel tempModel = new ArticleApiModel();
				AtyKeyObj atyKey = new AtyKeyObj(artData.getArtatykeyi());
				VariantsData.VariantDataContainer variantData = variantsData.getByVariantKey(artData.getArtkavkeyi());
				// Rows whose variant key has no entry in the resolved variant data are skipped, so
				// the result can hold fewer models than the input; three rows with one unknown
				// variant give two models.
				if (variantData == null) {
					continue;
				}
				// fill the IDs and keys
				tempModel.setArticleId(artData.getArtinac());
				tempModel.setArticleProjectId(variantData.getKatId());
				tempModel.setArticleProjectVariantId(variantData.getKvtId());
				tempModel.setArticleDbKey(artData.getArtkeyi());
				tempModel.setArticleProjectDbKey(variantData.getKatKey());
				tempModel.setArticleProjectVariantDbKey(artData.getArtkavkeyi());
				// fill the other fields
				if (fieldsToFill.contains(ArticleModelResultFieldEnum.NAME)) {
					tempModel.setArticleName(artData.getArtbezc());
				}
				if (fieldsToFill.contains(ArticleModelResultFieldEnum.INFO)) {
					tempModel.setArticleInfo(artData.getArtinfc());
				}
				if (fieldsToFill.contains(ArticleModelResultFieldEnum.ORDER_NUMBER)) {
					tempModel.setArticleOrderNumber(artData.getArtbnrc());
				}
				if (fieldsToFill.contains(ArticleModelResultFieldEnum.NUMBER)) {
					tempModel.setArticleNumber(artData.getArtanrc());
				}
				if (fieldsToFill.contains(ArticleModelResultFieldEnum.LOGICALLY_DELETED)) {
					tempModel.setIsArticleLogicallyDeleted(artData.getArtdels());
				}
				if (fieldsToFill.contains(ArticleModelResultFieldEnum.VERSION)) {
					tempModel.setArticleVersion(artData.getArtvnrs());
				}
				if (fieldsToFill.contains(ArticleModelResultFieldEnum.VALID_UNTIL)) {
					// Dates are turned into strings using the database time zone from the master
					// data cache.
					tempModel.setArticleValidUntil(
							CommonTools.stringFromLocalDateTime(artData.getArtvtod(), masterDataCache.databaseTimeZone()));
				}
				if (fieldsToFill.contains(ArticleModelResultFieldEnum.VALID_FROM)) {
					tempModel.setArticleValidFrom(
							CommonTools.stringFromLocalDateTime(artData.getArtvfrd(), masterDataCache.databaseTimeZone()));
				}
				if (fieldsToFill.contains(ArticleModelResultFieldEnum.LAST_MODIFICATION)) {
					tempModel.setArticleLastModificationTimeStamp(CommonTools.stringFromLocalDateTime(artData.getArtdlad(),
							masterDataCache.databaseTimeZone()));
				}
				// A department key of zero or less counts as no department, so no lookup is made
				// and the department fields stay unset.
				if (fieldsToFill.contains(ArticleModelResultFieldEnum.DEPARTMENT) && artData.getArtdepkeyi() > 0) {
					DepKeyObj depKey = new DepKeyObj(artData.getArtdepkeyi());
					DepData depData = departmentsMap.get(depKey);
					if (depData == null) {
						depData = dependencyResolver.getData(depKey);
						departmentsMap.put(depKey, depData);
					}
					// If the resolver finds no department, the department fields stay unset and
					// the row is still returned.
					if (depData != null) {
						tempModel.setArticleDepartmentId(depData.getDepinac());
						tempModel.setArticleDepartmentDbKey(depData.getDepkeyi());
					}
				}
				if (fieldsToFill.contains(ArticleModelResultFieldEnum.TYPE)) {
					AtyData atyData = articleTypesMap.get(atyKey);
					if (atyData == null) {
						atyData = dependencyResolver.getData(atyKey);
						articleTypesMap.put(atyKey, atyData);
					}
					if (atyData != null) {
						tempModel.setArticleTypeId(atyData.getAtyinac());
						tempModel.setArticleTypeDbKey(atyData.getAtykeyi());
					}
				}
				// Attributes are loaded per row with a separate resolver call, so requesting
				// ATTRIBUTES costs one attribute lookup per article.
				if (fieldsToFill.contains(ArticleModelResultFieldEnum.ATTRIBUTES)) {
					tempModel
							.setArticleAttributes(loadArticleAttributes(new KtyKeyObj(artData.getArtktykeyi()), artData, dependencyResolver));
				}
				if (fieldsToFill.contains(ArticleModelResultFieldEnum.USERFIELDS)) {
					// Both maps are attached to the model before they are filled, so the getter
					// writes straight into the model's display values and database values.
					Map<String, String> dbValues = new HashMap<>();
					Map<String, String> values = new HashMap<>();
					tempModel.setArticleUserFields(values);
					tempModel.setMenuUserFieldsDBValues(dbValues);
					// The provider is cached by article type only, but built from the project type
					// key and article type key of the first row seen with that article type.
					IUserFieldsDefinitionProvider dp = userFieldsDpMap.get(atyKey);
					if (dp == null) {
						dp = getDefinitionProvider(new KtyKeyObj(artData.getArtktykeyi()), atyKey, masterDataCache);
						userFieldsDpMap.put(atyKey, dp);
					}
					UserFieldsGetter userFieldsGetter = new UserFieldsGetter(artData, variantData.getKvtKey(), dp, masterDataCache, values,
							dbValues);
					// Each of the numbers 13 to 22 is handed to the getter in turn, which fills
					// the user field for that number into the two maps.
					Stream.of(13, 14, 15, 16, 17, 18, 19, 20, 21, 22).forEach(userFieldsGetter::setUserField);
				}
				retList.add(tempModel);
			}
		} catch (Exception e) {
			throw new LinkException("Can't convert to article api models", e);
		}
		return retList;
	}

	/**
	 * Builds a user field definition provider for the given project type and article type, using
	 * the JVM default locale.
	 */
	private static IUserFieldsDefinitionProvider getDefinitionProvider(final KtyKeyObj ktyKey, final AtyKeyObj atyKey,
			final MasterDataCache masterDataCache) {
		return new LFCArticleUserFieldDefinitionDataProvider(masterDataCache.masterDataAccessor(), ktyKey, atyKey,
				Locale.getDefault());
	}

	/**
	 * Applies update models to clones of the stored rows and returns the clones with a list of
	 * error messages. models and originalArtDatas are paired by index, so originalArtDatas needs
	 * at least as many entries as models, in the same order. A null field in a model leaves the
	 * stored value unchanged. A model naming an unknown department is left out and reported in
	 * errors; any exception ends the whole call as LinkException.
	 */
	public static ModelTools.BulkOperationResult<ArtData> prepareToUpdateArticleInVariants(
			final ArticleApiModelDependencyResolver dependencyResolver, final MasterDataCache masterDataCache,
			final List<ArtData> originalArtDatas, final List<ArticleUpdateApiModel> models, final VariantsData variantsData) {
		List<ArtData> retList = new ArrayList<>();
		List<String> errors = new ArrayList<>();
		IUserFieldsDefinitionProvider userFieldsDp = null;
		Map<String, Integer> departmentIdToKeyMap = new HashMap<>();
		for (int i = 0; i < models.size(); i++) {
			// The setters below act on the clone returned here, not on the entry in
			// originalArtDatas.
			ArtData tempData = originalArtDatas.get(i).clone();
			ArticleUpdateApiModel model = models.get(i);
			ModelTools.setIfNotNull(tempData::setArtbezc, model.getArticleName());
			ModelTools.setIfNotNull(tempData::setArtinfc, model.getArticleInfo());
			ModelTools.setIfNotNull(tempData::setArtbnrc, model.getArticleOrderNumber());
			ModelTools.setIfNotNull(tempData::setArtanrc, model.getArticleNumber());
			ModelTools.setIfNotNull(tempData::setArtdels, model.getArticleDeletionStatus());
			try {
				// The variant data for the row's variant key supplies the key given to the user
				// field setter; if this lookup throws, the exception is rethrown as LinkException
				// below.
				int kvtKey = variantsData.getByVariantKey(tempData.getArtkavkeyi()).getKvtKey();
				// A blank department id, like a null one, leaves the stored department unchanged.
				if (model.getArticleDepartmentId() != null && !StringUtils.isBlank(model.getArticleDepartmentId())) {
					// Department ids resolved earlier in this call are cached by id, so several
					// models naming the same department make one resolver lookup.
					Integer depKey = departmentIdToKeyMap.get(model.getArticleDepartmentId());
					if (depKey == null) {
						DepData depData = dependencyResolver.getDepartmentById(model.getArticleDepartmentId(), false);
						if (depData == null) {
							errors.add(String.format("One of the models references a department with id [%s] that could not be found.",
									model.getArticleDepartmentId()));
							// The continue skips this model entirely, so it is not added to
							// retList while later models still run.
							continue;
						}
						depKey = depData.getDepkeyi();
						departmentIdToKeyMap.put(model.getArticleDepartmentId(), depKey);
					}
					if (depKey != null) {
						tempData.setArtdepkeyi(depKey);
					}
				}
				// The provider is built once, from the project type and article type of the first
				// row to reach this point, and reused for every later model in the call.
				if (userFieldsDp == null) {
					userFieldsDp =
							getDefinitionProvider(new KtyKeyObj(tempData.getArtktykeyi()), new AtyKeyObj(tempData.getArtatykeyi()),
									masterDataCache);
				}
				UserFieldsSetter userFieldsSetter =
						new UserFieldsSetter(tempData, kvtKey, userFieldsDp, masterDataCache, model.getArticleUserFields());
				// Each number 13 to 22 is passed to the setter, which holds the row and the
				// model's user field map.
				Stream.of(13, 14, 15, 16, 17, 18, 19, 20, 21, 22).forEach(userFieldsSetter::setUserField);
				retList.add(tempData);
			} catch (Exception e) {
				throw new LinkException("Can't convert to article api model", e);
			}
		}
		// retList holds only the models that got through; errors holds one message per skipped
		// model.
		return new ModelTools.BulkOperationResult<>(retList, errors);
	}

	/**
	 * Builds one new ArtData row per create model, and all rows share one article: the existing
	 * variant's id and key if one is given, otherwise those of the first row added to retList in
	 * this call. A failed date, article type or department check adds a message to errors and
	 * skips that model; any exception aborts as LinkException.
	 */
	public static ModelTools.BulkOperationResult<ArtData> prepareToCreateArticleInVariants(final MasterDataCache masterDataCache,
			final ArticleKeyDetector.ArticleKeysPool keysPool, final ArtData existingArticleVariant,
			final List<ArticleCreateApiModel> models, final VariantsData variantsData,
			final ArticleApiModelDependencyResolver dependencyResolver) {
		List<ArtData> retList = new ArrayList<>();
		List<String> errors = new ArrayList<>();
		IUserFieldsDefinitionProvider userFieldsDp = null;
		Map<String, Integer> departmentIdToKeyMap = new HashMap<>();
		for (ArticleCreateApiModel model : models) {
			ArtData tempData = new ArtData();
			ModelTools.setIfNotNull(tempData::setArtbezc, model.getArticleName());
			ModelTools.setIfNotNull(tempData::setArtinfc, model.getArticleInfo());
			ModelTools.setIfNotNull(tempData::setArtbnrc, model.getArticleOrderNumber());
			ModelTools.setIfNotNull(tempData::setArtanrc, model.getArticleNumber());
			ModelTools.setIfNotNull(tempData::setArtdels, model.getArticleDeletionStatus());
			try {
				if (existingArticleVariant != null) {
					tempData.setArtinac(existingArticleVariant.getArtinac());
					tempData.setArtkeyi(existingArticleVariant.getArtkeyi());
				} else if (retList.isEmpty()) {
					String articleId = model.getArticleId() != null ? model.getArticleId() : UUID.randomUUID().toString();
					tempData.setArtkeyi(ArticleKeyDetector.getArticleKey(dependencyResolver.getCursorFactory(), keysPool, articleId));
					tempData.setArtinac(articleId);
				} else {
					tempData.setArtinac(retList.get(0).getArtinac());
					tempData.setArtkeyi(retList.get(0).getArtkeyi());
				}
				// A non-null return is an error message for this field, and the model is skipped
				// without being added.
				String validFromError = ModelTools.validateAndSetDateTime(model.getArticleValidFrom(), tempData::setArtvfrd,
						"articleValidFrom", String.format("The model with variantId [%s]", model.getArticleProjectVariantId()));
				if (validFromError != null) {
					errors.add(validFromError);
					continue;
				}
				String validUntilError = ModelTools.validateAndSetDateTime(model.getArticleValidUntil(), tempData::setArtvtod,
						"articleValidUntil", String.format("The model with variantId [%s]", model.getArticleProjectVariantId()));
				if (validUntilError != null) {
					errors.add(validUntilError);
					continue;
				}
				// The variant key comes from the model's project variant id, which must be present
				// in variantsData.
				tempData.setArtkavkeyi(variantsData.getByVariantId(model.getArticleProjectVariantId()).getKavKey());
				// Article type and project type keys follow the same rule as the id: taken from
				// the existing variant, else resolved from the article type id of the model
				// handled while retList is empty, else copied from the first added row, so later
				// models' article type ids are not read.
				if (existingArticleVariant != null) {
					tempData.setArtatykeyi(existingArticleVariant.getArtatykeyi());
					tempData.setArtktykeyi(existingArticleVariant.getArtktykeyi());
				} else if (retList.isEmpty()) {
					AtyData atyData = dependencyResolver.getArticleTypeById(model.getArticleTypeId(), false);
					if (atyData == null) {
						errors.add(String.format("The model with variantId [%s] references an article type with id [%s] that could " +
								"not be found.", model.getArticleProjectVariantId(), model.getArticleTypeId()));
						continue;
					}
					tempData.setArtatykeyi(atyData.getAtykeyi());
					tempData.setArtktykeyi(atyData.getAtyktykeyi());
				} else {
					tempData.setArtatykeyi(retList.get(0).getArtatykeyi());
					tempData.setArtktykeyi(retList.get(0).getArtktykeyi());
				}
				if (model.getArticleDepartmentId() != null && !StringUtils.isBlank(model.getArticleDepartmentId())) {
					Integer depKey = departmentIdToKeyMap.get(model.getArticleDepartmentId());
					if (depKey == null) {
						DepData depData = dependencyResolver.getDepartmentById(model.getArticleDepartmentId(), false);
						if (depData == null) {
							errors.add(String.format("The model with variantId [%s] references a department with id [%s] that could " +
									"not be found.", model.getArticleProjectVariantId(), model.getArticleDepartmentId()));
							continue;
						}
						depKey = depData.getDepkeyi();
						departmentIdToKeyMap.put(model.getArticleDepartmentId(), depKey);
					}
					if (depKey != null) {
						tempData.setArtdepkeyi(depKey);
					}
				}
				// As in the update path, one provider built from the first row's types serves
				// every model in the call.
				if (userFieldsDp == null) {
					userFieldsDp = getDefinitionProvider(new KtyKeyObj(tempData.getArtktykeyi()), new AtyKeyObj(tempData.getArtatykeyi()),
							masterDataCache);
				}
				// The variant key is looked up again from the model's project variant id for the
				// user field setter.
				UserFieldsSetter userFieldsSetter =
						new UserFieldsSetter(tempData, variantsData.getByVariantId(model.getArticleProjectVariantId()).getKvtKey(),
								userFieldsDp, masterDataCache, model.getArticleUserFields());
				Stream.of(13, 14, 15, 16, 17, 18, 19, 20, 21, 22).forEach(userFieldsSetter::setUserField);
			} catch (Exception e) {
				throw new LinkException("Can't convert to article api model", e);
			}
			// Adding after the try means a model skipped by continue never reaches retList, and so
			// never becomes the row later models copy ids and types from.
			retList.add(tempData);
		}
		return new ModelTools.BulkOperationResult<>(retList, errors);
	}

	/**
	 * Builds one attribute row per property type defined for the article type, taking the value
	 * from attributes by the property type's name (getFtybezc). Types the accessor doesn't know
	 * are skipped; known types without a supplied value still get a row, whose value comes from
	 * getStandardFieldTypeDbValueOrDefault given null. Null or empty attributes return an empty
	 * map without any master data access.
	 */
	public static Map<FtyKeyObj, AflData> prepareArticleAttributes(final Map<String, String> attributes, final KtyKeyObj projectType,
			final AtyKeyObj atyKey, final ArticleApiModelDependencyResolver resolver) throws ComoException {
		Map<FtyKeyObj, AflData> retMap = new HashMap<>();
		if (attributes == null || attributes.isEmpty()) {
			return retMap;
		}
		ArticleType artType = resolver.getMasterDataCache().masterDataAccessor().getArticleTypes(projectType).getArticleType(atyKey);
		PropertyTypeAccessor typeAccessor = resolver.getMasterDataCache().masterDataAccessor().getPropertyTypes(projectType);
		// get all property types
		FtyKeyObj[] definedPropertyTypes = artType.getPropertyTypeKeys();
		for (FtyKeyObj type : definedPropertyTypes) {
			PropertyType typeData = typeAccessor.getPropertyType(type);
			if (typeData != null) {
				String value = attributes.get(typeData.getPropertyTypeData().getFtybezc());
				// if there is a menu, get the default if there is no value
				if (typeData.getPropertyTypeData().getFtymnukeys() > 0 && value == null) {
					IMenuAccessor menuAccessor = resolver.getMasterDataCache().masterDataAccessor().getMenuAccessor();
					MniData[] menuItems =
							menuAccessor.getMenuItems(new MnuKeyObj(typeData.getPropertyTypeData().getFtymnukeys()));
					// search the first item with default flag
					for (int i = 0; value == null && menuItems != null && i < menuItems.length; i++) {
						if (menuItems[i].getMnidfgs() == 1) {
							value = menuItems[i].getMniinhc();
						}
					}
					// if we haven't found a default, get first
					if (value == null && menuItems != null && menuItems.length > 0) {
						value = menuItems[0].getMniinhc();
					}
				}
				AflData aflData = new AflData();
				aflData.setAflftykeyi(typeData.getPropertyTypeData().getFtykeyi());
				aflData.setAflfldc(CommonTools.getStandardFieldTypeDbValueOrDefault(value,
						FieldTypesEnum.getEnum(typeData.getPropertyTypeData().getFtytyps())));
				retMap.put(type, aflData);
			}
		}
		return retMap;
	}

	/**
	 * Changes the values of existing attribute rows of the article, matched by property type name;
	 * names with no existing row are ignored, so this never creates attributes. Original and
	 * edited rows go to the resolver as two lists paired by index, and the resolver is called only
	 * if at least one name matched.
	 */
	public static void updateArticleAttributes(final Map<String, String> attributes, final KtyKeyObj projectType, final ArtData artData,
			final ArticleApiModelDependencyResolver resolver) throws ComoException {
		if (attributes == null || attributes.isEmpty()) {
			return;
		}
		PropertyTypeAccessor typeAccessor = resolver.getMasterDataCache().masterDataAccessor().getPropertyTypes(projectType);
		// get all current properties
		List<AflData> oldAttributes = resolver.getArticleAttributes(artData.createKeyObj());
		PropertyType[] types = typeAccessor.getProperties();
		// convert them to easier searchable structures
		Map<String, AflData> tempAttributes = new HashMap<>();
		Map<Integer, PropertyType> typesMap = new HashMap<>();
		// first, a map to search for full types by field type keys of the attributes
		for (PropertyType type : types) {
			typesMap.put(type.getPropertyTypeDataKey().getFtykeyi(), type);
		}
		// then from attribute names to attributes
		for (AflData property : oldAttributes) {
			PropertyType type = typesMap.get(property.getAflftykeyi());
			if (type != null) {
				tempAttributes.put(type.getPropertyTypeData().getFtybezc(), property);
			}
		}
		List<AflData> originalAflList = new ArrayList<>();
		List<AflData> editedAflList = new ArrayList<>();
		// iterate through all provided attributes
		for (Map.Entry<String, String> entry : attributes.entrySet()) {
			String attributeName = entry.getKey();
			String attributeValue = entry.getValue();
			// get original property and its details
			AflData originalAflData = tempAttributes.get(attributeName);
			if (originalAflData != null) {
				PropertyType type = typesMap.get(originalAflData.getAflftykeyi());
				// create a clone - we won't return that one so we don't worry about preparing most of the fields
				AflData editedAflData = originalAflData.clone();
				// Only the value field is set on the clone, converted to its database form by the
				// property type's field type.
				editedAflData.setAflfldc(CommonTools.getStandardFieldTypeDbValue(attributeValue,
						FieldTypesEnum.getEnum(type.getPropertyTypeData().getFtytyps())));
				originalAflList.add(originalAflData);
				editedAflList.add(editedAflData);
			}
		}
		if (!editedAflList.isEmpty()) {
			resolver.updateArticleAttributes(originalAflList, editedAflList);
		}
	}

	/**
	 * Returns the article's attributes as a map from property type name to display value,
	 * converted by each type's field type. Attributes whose type key is not a property of the
	 * project type are left out, and if two types share a name the later attribute overwrites the
	 * earlier one.
	 */
	private static Map<String, String> loadArticleAttributes(final KtyKeyObj projectType, final ArtData artData,
			final ArticleApiModelDependencyResolver resolver) throws ComoException {
		PropertyTypeAccessor typeAccessor = resolver.getMasterDataCache().masterDataAccessor().getPropertyTypes(projectType);
		// get all current properties
		List<AflData> properties = resolver.getArticleAttributes(artData.createKeyObj());
		// for each property, get its name as string and its value as a string and put into return set
		PropertyType[] types = typeAccessor.getProperties();
		Map<String, String> retAttributes = new HashMap<>();
		// first, a map to search for full types by field type keys of the attributes
		Map<Integer, PropertyType> typesMap = new HashMap<>();
		for (PropertyType type : types) {
			typesMap.put(type.getPropertyTypeDataKey().getFtykeyi(), type);
		}
		for (AflData property : properties) {
			PropertyType type = typesMap.get(property.getAflftykeyi());
			if (type != null) {
				retAttributes.put(type.getPropertyTypeData().getFtybezc(),
						CommonTools.getStandardFieldTypeDisplayValue(property.getAflfldc(),
								FieldTypesEnum.getEnum(type.getPropertyTypeData().getFtytyps())));
			}
		}
		return retAttributes;
	}

	/**
	 * Any mode other than DETAILS gives an empty list, so toApiModels fills only IDs and keys. In
	 * DETAILS mode a blank fieldNames selects every field; otherwise the comma separated names go
	 * through getEnum and those mapping to null are dropped, so "NAME,,INFO" yields at most two
	 * fields. Lists from the DETAILS branch come from toList or List.of and are unmodifiable.
	 */
	public static List<ArticleModelResultFieldEnum> getFieldsToFill(ResultModeEnum resultMode, String fieldNames) {
		List<ArticleModelResultFieldEnum> fieldValues = new ArrayList<>();
		if (ResultModeEnum.DETAILS.equals(resultMode)) {
			if (StringUtils.isNotBlank(fieldNames)) {
				// The -1 limit keeps trailing empty tokens, which reach getEnum like any other
				// name.
				fieldValues = Stream.of(fieldNames.split(",", -1))
						.map(ArticleModelResultFieldEnum::getEnum)
						.filter(Objects::nonNull)
						.toList();
			} else {
				fieldValues = List.of(ArticleModelResultFieldEnum.values());
			}
		}
		return fieldValues;
	}
}
