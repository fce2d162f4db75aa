/*
 * Translates between KavData database rows and the project variant API models, in both directions.
 * toApiModels loads related data in batches through ProjectVariantApiModelDependencyResolver, then
 * builds one model per variant, and fills type, project, time plan, assigned types and user fields
 * only in DETAILS mode. updateProjectVariant and createProjectVariant go the other way and turn
 * request models into KavData, resolving ids to database keys through the same resolver.
 * Unexpected failures become RuntimeException, while create and update let
 * IllegalArgumentException through unchanged.
 */
package com.drasalor.lago.link.v3.model.projectvariant;

import com.drasalor.lago.lfc.interaction.catalogvariant.CatalogVariantUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelTools;
import com.drasalor.lago.link.common.model.resolvers.VariantsData;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.projectvarianttype.ProjectVariantTypeApiModelConverter;
import com.drasalor.lago.link.v3.tools.UserFieldsGetter;
import com.drasalor.lago.link.v3.tools.UserFieldsSetter;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.datasets.ZplKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ProjectVariantApiModelConverter {

	/**
	 * Private, because the class offers only static methods.
	 */
	private ProjectVariantApiModelConverter() {
	}

	/**
	 * Returns an empty list when kavDatas is null or empty, and never calls the resolver in that
	 * case. The resolver is required whenever there is at least one row.
	 */
	public static List<ProjectVariantApiModel> toApiModels(final List<KavData> kavDatas,
			final ResultModeEnum resultMode, final ProjectVariantApiModelDependencyResolver dependencyResolver,
			final MasterDataCache masterDataCache) {
		final List<ProjectVariantApiModel> retList = new ArrayList<>();
		VariantsData variantsData = null;
		KatData katData = null;
		IUserFieldsDefinitionProvider userFieldsDp = null;
		final Map<KavKeyObj, List<KvtData>> assignedProjectVariantTypes = new HashMap<>();
		if ((kavDatas != null) && !kavDatas.isEmpty()) {
			try {
				// Resolves every variant in one call, so the lookup inside the loop works from
				// memory.
				variantsData = dependencyResolver.getVariantsResolver()
						.getVariantsData(kavDatas.stream().map(KavData::createKeyObj).toList());
				// get assigned variant types
				if (ResultModeEnum.DETAILS.equals(resultMode)) {
					final Map<KavKeyObj, List<KvtKeyObj>> assignedKvtKeys = dependencyResolver
							.getAssignedProjectVariantTypes(
									kavDatas.stream().map(KavData::createKeyObj).toList());
					// set + remove duplicates
					final Set<KvtKeyObj> tempKvtKeys = new HashSet<>();
					assignedKvtKeys.keySet().forEach(kvtKey -> tempKvtKeys.addAll(assignedKvtKeys.get(kvtKey)));
					final List<KvtData> kvtDatas = dependencyResolver.getDatas(new ArrayList<>(tempKvtKeys));
					final Map<KvtKeyObj, KvtData> tempKvtData = new HashMap<>();
					kvtDatas.forEach(data -> tempKvtData.put(data.createKeyObj(), data));
					List<KvtKeyObj> tempKeys;
					List<KvtData> tempDatas;
					for (final KavKeyObj kavKey : assignedKvtKeys.keySet()) {
						tempKeys = assignedKvtKeys.get(kavKey);
						if ((tempKeys != null) && !tempKeys.isEmpty()) {
							// Keeps each variant's assignment order and drops keys whose KvtData
							// was not returned. Variants left with nothing get no map entry.
							tempDatas = tempKeys.stream().map(tempKvtData::get).filter(Objects::nonNull).toList();
							if ((tempDatas != null) && !tempDatas.isEmpty()) {
								assignedProjectVariantTypes.put(kavKey, tempDatas);
							}
						}
					}
				}
				ProjectVariantApiModel tempModel;
				for (final KavData kavData : kavDatas) {
					tempModel = new ProjectVariantApiModel();
					final VariantsData.VariantDataContainer variantData = variantsData
							.getByVariantKey(kavData.getKavkeyi());
					// Variants that have no resolved data are skipped, so the result can be
					// shorter than the input.
					if (variantData == null) {
						continue;
					}
					tempModel.setProjectVariantId(variantData.getKvtId());
					tempModel.setProjectVariantDbKey(kavData.getKavkeyi());
					if (ResultModeEnum.DETAILS.equals(resultMode)) {
						// Loaded from the first variant only and reused for every later variant,
						// together with the project type used for user fields.
						if (katData == null) {
							katData = dependencyResolver.getDataOrDefault(new KatKeyObj(kavData.getKavkatkeyi()),
									KatData.class);
						}
						tempModel.setProjectId(katData.getKatinac());
						tempModel.setProjectDbKey(katData.getKatkeyi());
						tempModel.setProjectVariantTypeId(variantData.getKvtId());
						tempModel.setProjectVariantTypeName(variantData.getKvtName());
						tempModel.setProjectVariantTypeDbKey(kavData.getKavkvtkeyi());
						// A time plan key of 0 or below means the variant has no time plan, so no
						// lookup is made.
						if (kavData.getKavzplkeyi() > 0) {
							final ZplData zplData = dependencyResolver.getData(new ZplKeyObj(kavData.getKavzplkeyi()));
							if (zplData != null) {
								tempModel.setProjectVariantTimeplanId(zplData.getZplinac());
								tempModel.setProjectVariantTimeplanDbKey(zplData.getZplkeyi());
							}
						}
						tempModel.setProjectVariantLockState(Integer.valueOf(kavData.getKavspes()));
						tempModel.setProjectVariantStartDate(
								CommonTools.stringFromLocalDateTime(kavData.getKavdstd(), masterDataCache.databaseTimeZone()));
						tempModel.setProjectVariantName(kavData.getKavbezc());
						final List<KvtData> tempKvtData = assignedProjectVariantTypes.get(kavData.createKeyObj());
						if ((tempKvtData != null) && !tempKvtData.isEmpty()) {
							tempModel.setAssignedProjectVariantTypes(ProjectVariantTypeApiModelConverter
									.toApiModel(tempKvtData, ResultModeEnum.DETAILS, dependencyResolver, masterDataCache));
						}
						if (userFieldsDp == null) {
							userFieldsDp = getDefinitionProvider(new KtyKeyObj(katData.getKatktykeyi()), masterDataCache);
						}
						final Map<String, String> dbValues = new HashMap<>();
						final Map<String, String> values = new HashMap<>();
						// The empty maps are attached before they are filled, because
						// UserFieldsGetter writes its results into the same map objects.
						tempModel.setProjectVariantUserFields(values);
						tempModel.setMenuUserFieldsDBValues(dbValues);
						final UserFieldsGetter userFieldsGetter = new UserFieldsGetter(kavData, userFieldsDp, masterDataCache, values, dbValues);
						// Passes each of the indexes 9 to 18, in order, to setUserField.
						Stream.of(9, 10, 11, 12, 13, 14, 15, 16, 17, 18).forEach(userFieldsGetter::setUserField);
					}
					retList.add(tempModel);
				}
			} catch (final Throwable e) {
				throw new RuntimeException("Can't convert to project variant api model", e);
			}
		}
		return retList;
	}

	/**
	 * A null list yields an empty, modifiable list. Elements keep their order.
	 */
	public static List<ProjectVariantIdApiModel> toApiModel(final List<ProjectVariantApiModel> models) {
		if (models != null) {
			return models.stream().map(ProjectVariantApiModelConverter::toApiModel).collect(Collectors.toList());
		}
		return new ArrayList<>();
	}

	/**
	 * A null model still yields a new id model, with its id left null.
	 */
	public static ProjectVariantIdApiModel toApiModel(final ProjectVariantApiModel model) {
		final ProjectVariantIdApiModel retModel = new ProjectVariantIdApiModel();
		if (model != null) {
			retModel.setProjectVariantId(model.getProjectVariantId());
		}
		return retModel;
	}

	private static IUserFieldsDefinitionProvider getDefinitionProvider(final KtyKeyObj ktyKeyObj,
			final MasterDataCache masterDataCache) {
		// Uses the JVM default locale, so the definitions do not depend on the request.
		return new CatalogVariantUserFieldsDefinitionProvider(Locale.getDefault(), masterDataCache.masterDataAccessor(),
				ktyKeyObj);
	}

	public static KavData updateProjectVariant(final KavData currentData, final MasterDataCache masterDataCache,
			final ProjectVariantUpdateApiModel model,
			final ProjectVariantApiModelDependencyResolver dependencyResolver) {
		// Works on a clone, so currentData is left unchanged if anything later throws.
		final KavData retData = currentData.clone();
		if (model.getProjectVariantLockState() != null) {
			// shortValue() narrows without a range check, so a lock state of 70000 is stored as
			// 4464.
			retData.setKavspes(model.getProjectVariantLockState().shortValue());
		}
		ModelTools.setIfNotNull(retData::setKavbezc, model.getProjectVariantName());
		try {
			final KtyKeyObj projectTypeKey = dependencyResolver.getProjectTypeKey(currentData);
			// A null timeplan id leaves the key unchanged, and an empty id sets it to 0. Any other
			// id is looked up, and its zplkeyi is stored.
			if (model.getProjectVariantTimeplanId() != null) {
				int newTimeplanKey = 0;
				if (model.getProjectVariantTimeplanId().length() > 0) {
					newTimeplanKey = dependencyResolver.getTimeplanById(model.getProjectVariantTimeplanId(), true)
							.getZplkeyi();
				}
				retData.setKavzplkeyi(newTimeplanKey);
			}
			final UserFieldsSetter userFieldsSetter = new UserFieldsSetter(retData, getDefinitionProvider(projectTypeKey, masterDataCache), masterDataCache,
					model.getProjectVariantUserFields());
			Stream.of(9, 10, 11, 12, 13, 14, 15, 16, 17, 18).forEach(userFieldsSetter::setUserField);
		} catch (final IllegalArgumentException e) {
			throw e;
		} catch (final Throwable e) {
			throw new RuntimeException("Can't update project variant", e);
		}
		return retData;
	}

	public static KavData createProjectVariant(final MasterDataCache masterDataCache,
			final ProjectVariantCreateApiModel model, final ProjectVariantApiModelDependencyResolver dependencyResolver) {
		final KavData retData = new KavData();
		if (model.getProjectVariantLockState() != null) {
			retData.setKavspes(model.getProjectVariantLockState().shortValue());
		}
		ModelTools.setIfNotNull(retData::setKavbezc, model.getProjectVariantName());
		// The start date string is parsed by a different CommonTools method than the one
		// toApiModels uses for formatting.
		ModelTools.setIfNotNull(retData::setKavdstd,
				CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(model.getProjectVariantStartDate()));
		final KtyKeyObj projectTypeKey;
		try {
			// The project and the variant type are both resolved by id with the flag true before
			// any foreign key is set.
			final KatData katData = dependencyResolver.getProjectById(model.getProjectId(), true);
			retData.setKavkatkeyi(katData.getKatkeyi());
			final KvtData kvtData = dependencyResolver
					.getProjectVariantTypeById(model.getProjectVariantTypeId(), true);
			retData.setKavkvtkeyi(kvtData.getKvtkeyi());
			// Taken from the resolved project row, because the new KavData has no key yet from
			// which getProjectTypeKey could read it.
			projectTypeKey = new KtyKeyObj(katData.getKatktykeyi());
			if (model.getProjectVariantTimeplanId() != null) {
				int newTimeplanKey = 0;
				if (model.getProjectVariantTimeplanId().length() > 0) {
					newTimeplanKey = dependencyResolver.getTimeplanById(model.getProjectVariantTimeplanId(), true)
							.getZplkeyi();
				}
				retData.setKavzplkeyi(newTimeplanKey);
			}
		} catch (final IllegalArgumentException e) {
			throw e;
		} catch (final Throwable e) {
			throw new RuntimeException("Can't create project variant", e);
		}
		// Runs outside the try block, so failures from setting user fields reach the caller
		// without the "Can't create" wrapper.
		final UserFieldsSetter userFieldsSetter = new UserFieldsSetter(retData, getDefinitionProvider(projectTypeKey, masterDataCache), masterDataCache,
				model.getProjectVariantUserFields());
		Stream.of(9, 10, 11, 12, 13, 14, 15, 16, 17, 18).forEach(userFieldsSetter::setUserField);
		return retData;
	}

}
