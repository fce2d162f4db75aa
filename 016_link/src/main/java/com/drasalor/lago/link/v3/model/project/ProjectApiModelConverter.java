/*
 * Converts between the stored project record (KatData) and the REST models in both directions.
 * toApiModel reads the record, and in DETAILS mode it also resolves each referenced record through
 * the dependency resolver and the master data cache, loads generic properties and reads user
 * fields. updateProject and createProject work on a clone of the given record: they apply the lock
 * state, names, references, dates and user fields, then write generic properties straight through
 * the resolver. Both write paths share the same reference resolution rules and the same user field
 * slots 23 to 32 used on the read side.
 */
package com.drasalor.lago.link.v3.model.project;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.interaction.catalog.CatalogUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.model.ModelTools;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.tools.UserFieldsGetter;
import com.drasalor.lago.link.v3.tools.UserFieldsSetter;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

public class ProjectApiModelConverter {

    private ProjectApiModelConverter() {
    }

    /**
     * Without DETAILS only the project id and db key are filled, and the resolver and cache are
     * never touched. In DETAILS mode every failure inside the reference and user field block is
     * wrapped in a LinkException, but the date conversions above it are not.
     */
    public static ProjectApiModel toApiModel(final KatData katData, final ResultModeEnum resultMode, final ProjectApiModelDependencyResolver dependencyResolver, final MasterDataCache masterDataCache) {
        SafeGuard.notNull(katData);
        var retModel = new ProjectApiModel();
        retModel.setProjectId(katData.getKatinac());
        retModel.setProjectDbKey(katData.getKatkeyi());


        // Equals is called on the constant, so a null resultMode simply falls through to the short
        // form instead of throwing.
        if (ResultModeEnum.DETAILS.equals(resultMode)) {
            // The stored short is widened to int, so any value the record holds fits without loss.
            retModel.setProjectLockState((int) katData.getKatspes());
            retModel.setProjectCompleteUntil(CommonTools.stringFromLocalDateTime(katData.getKatdfsd(), masterDataCache.databaseTimeZone()));
            retModel.setProjectValidUntil(CommonTools.stringFromLocalDateTime(katData.getKatvtod(), masterDataCache.databaseTimeZone()));
            retModel.setProjectValidFrom(CommonTools.stringFromLocalDateTime(katData.getKatvfrd(), masterDataCache.databaseTimeZone()));
            retModel.setProjectLastModification(CommonTools.stringFromLocalDateTime(katData.getKatdlad(), masterDataCache.databaseTimeZone()));
            retModel.setProjectName(katData.getKatbezc());
            retModel.setProjectInfo(katData.getKatinfc());

            try {
                // The type record is fetched from the master data cache rather than the dependency
                // resolver, and it is fetched unconditionally, unlike the references below.
                KtyData ktyData = masterDataCache.masterDataAccessor().getCatalogType(new KtyKeyObj(katData.getKatktykeyi())).getCatalogTypeData();
                if (ktyData != null) {
                    retModel.setProjectTypeDbKey(ktyData.getKtykeyi());
                    retModel.setProjectTypeId(ktyData.getKtyinac());
                }
                // A key of 0 or less is treated as no reference, and the lookup is skipped, so the
                // season id and key stay unset in the model. The same rule holds for the
                // references below.
                if (katData.getKatsaikeyi() > 0) {
                    SaiData saiData = (SaiData) dependencyResolver.getData(new SaiKeyObj(katData.getKatsaikeyi()));
                    if (saiData != null) {
                        retModel.setProjectSeasonId(saiData.getSaiinac());
                        retModel.setProjectSeasonDbKey(saiData.getSaikeyi());
                    }
                }
                if (katData.getKatkavkeyi() > 0) {
                    KavData kavData = (KavData) dependencyResolver.getData(new KavKeyObj(katData.getKatkavkeyi()));
                    if (kavData != null) {
                        // The variant id is not read from the Kav record itself but asked from the
                        // resolver by its key object.
                        retModel.setProjectDefaultVariantId(dependencyResolver.getProjectVariantId(kavData.createKeyObj()));
                        retModel.setProjectDefaultVariantDbKey(kavData.getKavkeyi());
                    }
                }
                if (katData.getKatvgbkeyi() > 0) {
                    VgbData vgbData = (VgbData) dependencyResolver.getData(new VgbKeyObj(katData.getKatvgbkeyi()));
                    if (vgbData != null) {
                        retModel.setProjectDocumentTemplateId(vgbData.getVgbinac());
                        retModel.setProjectDocumentTemplateDbKey(vgbData.getVgbkeyi());
                    }
                }
                if (katData.getKatabpkeyi() > 0) {
                    AbpData abpData = (AbpData) dependencyResolver.getData(new AbpKeyObj(katData.getKatabpkeyi()));
                    if (abpData != null) {
                        retModel.setProjectWorkflowId(abpData.getAbpinac());
                        retModel.setProjectWorkflowDbKey(abpData.getAbpkeyi());
                    }
                }
                if (katData.getKatcltkeyi() > 0) {
                    CltData cltData = (CltData) dependencyResolver.getData(new CltKeyObj(katData.getKatcltkeyi()));
                    if (cltData != null) {
                        retModel.setProjectClusterId(cltData.getCltinac());
                        retModel.setProjectClusterDbKey(cltData.getCltkeyi());
                    }
                }
                retModel.setProjectAttributes(loadProjectAttributes(katData, dependencyResolver, masterDataCache));

                // Both maps are attached to the model before the getter fills them, so the model
                // sees whatever the getter writes into them.
                Map<String, String> dbValues = new HashMap<>();
                Map<String, String> values = new HashMap<>();
                retModel.setProjectUserFields(values);
                retModel.setMenuUserFieldsDBValues(dbValues);
                UserFieldsGetter userFieldsGetter = new UserFieldsGetter(katData, getDefinitionProvider(katData, masterDataCache), masterDataCache, values, dbValues);

                // The getter is called once per user field slot from 23 to 32, in that order;
                // these are the same slots the setter writes in updateProject and createProject.
                Stream.of(23, 24, 25, 26, 27, 28, 29, 30, 31, 32).forEach(userFieldsGetter::setUserField);
            } catch (Exception e) {
                throw new LinkException("Can't convert to project api model", e);
            }

        }

        return retModel;
    }

    /**
     * Fills only the id. There is no null check here, so a null record throws a
     * NullPointerException.
     */
    public static ProjectIdApiModel toApiModel(KatData katData) {
        var retModel = new ProjectIdApiModel();
        retModel.setProjectId(katData.getKatinac());
        return retModel;
    }

    /**
     * A null list gives a new empty ArrayList, while a non-null list gives the unmodifiable list
     * returned by Stream.toList, so callers must not add to the result.
     */
    public static List<ProjectIdApiModel> toApiModel(List<KatData> katDatas) {
        if (katDatas != null) {
            return katDatas.stream().map(ProjectApiModelConverter::toApiModel).toList();
        }
        return new ArrayList<>();
    }


    /**
     * Definitions are keyed by the record's type key and the JVM default locale, so labels depend
     * on the server locale.
     */
    private static IUserFieldsDefinitionProvider getDefinitionProvider(final KatData katData, final MasterDataCache masterDataCache) {
        return new CatalogUserFieldsDefinitionProvider(masterDataCache.masterDataAccessor(), new KtyKeyObj(katData.getKatktykeyi()), Locale.getDefault());
    }

    /**
     * Builds a map from the property type name to its display value. Properties whose type key has
     * no matching Catalog type are dropped. If two types share a name, the property seen later
     * overwrites the earlier one.
     */
    private static Map<String, String> loadProjectAttributes(final KatData katData, final ProjectApiModelDependencyResolver dependencyResolver, final MasterDataCache masterDataCache) throws ComoException {
        GenericPropertyTypeAccessor typeAccessor = masterDataCache.masterDataAccessor().getGenericPropertyTypes(new KtyKeyObj(katData.getKatktykeyi()));
        List<PflData> properties = dependencyResolver.getProjectProperties(katData.createKeyObj());

        PtyData[] types = typeAccessor.getPropertiesForType(GenericPropertyOwnerEnum.Catalog);
        Map<String, String> retAttributes = new HashMap<>();

        //First I need to find the typ for each property loaded
        Map<Integer, PtyData> typesMap = new HashMap<>();
        for (PtyData type : types) {
            typesMap.put(type.getPtykeyi(), type);
        }

        //With given PTYDatas, fill the properties with the value from the project data
        for (PflData property : properties) {
            final PtyData type = typesMap.get(property.getPflptykeyi());
            if (type != null) {
                // The raw stored text is turned into a display value using the field type of its
                // property type.
                retAttributes.put(type.getPtybezc(),
                        CommonTools.getStandardFieldTypeDisplayValue(property.getPflfldc(), FieldTypesEnum.getEnum(type.getPtytyps()))
                );
            }
        }
        return retAttributes;
    }

    /**
     * The input record is cloned, and all changes go to the clone, which is returned. Reference
     * ids follow a three-way rule: null leaves the key unchanged, an empty string clears it to 0,
     * and any other id is resolved to the key of the found record.
     */
    public static KatData updateProject(final KatData currentData, final MasterDataCache masterDataCache, final ProjectUpdateApiModel model, final ProjectApiModelDependencyResolver resolver) {
        var retData = currentData.clone();

        if (model.getProjectLockState() != null) {
            // Integer.shortValue keeps only the low 16 bits, so out-of-range values wrap; for
            // example 70000 becomes 4464.
            retData.setKatspes(model.getProjectLockState().shortValue());
        }

        // Name and info go through ModelTools.setIfNotNull, so an omitted field is meant to keep
        // its current value.
        ModelTools.setIfNotNull(retData::setKatbezc, model.getProjectName());
        ModelTools.setIfNotNull(retData::setKatinfc, model.getProjectInfo());

        try {
            if (model.getProjectSeasonId() != null) {
                int newKey = 0;
                if (model.getProjectSeasonId().length() > 0) {
                    newKey = resolver.getSeasonById(model.getProjectSeasonId(), true).getSaikeyi();
                }
                retData.setKatsaikeyi(newKey);
            }
            if (model.getProjectDefaultVariantId() != null) {
                int newKey = 0;
                if (model.getProjectDefaultVariantId().length() > 0) {
                    // The variant is looked up within the project's own id; here that is the
                    // unchanged id taken from the clone.
                    newKey = resolver.getProjectVariantById(model.getProjectDefaultVariantId(), retData.getKatinac(), true).getKavkeyi();
                }
                retData.setKatkavkeyi(newKey);
            }
            if (model.getProjectDocumentTemplateId() != null) {
                int newKey = 0;
                if (model.getProjectDocumentTemplateId().length() > 0) {
                    newKey = resolver.getDocumentTemplateById(model.getProjectDocumentTemplateId(), true).getVgbkeyi();
                }
                retData.setKatvgbkeyi(newKey);
            }
            if (model.getProjectWorkflowId() != null) {
                int newKey = 0;
                if (model.getProjectWorkflowId().length() > 0) {
                    newKey = resolver.getWorkflowById(model.getProjectWorkflowId(), true).getAbpkeyi();
                }
                retData.setKatabpkeyi(newKey);
            }
            if (model.getProjectClusterId() != null) {
                int newKey = 0;
                if (model.getProjectClusterId().length() > 0) {
                    newKey = resolver.getClusterById(model.getProjectClusterId(), true).getCltkeyi();
                }
                retData.setKatcltkeyi(newKey);
            }
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new LinkException("Can't update project", e);
        }

        // Date strings are converted without time zone conversion, unlike the read path, which
        // formats with the database time zone.
        ModelTools.setIfNotNull(retData::setKatdfsd, CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(model.getProjectCompleteUntil()));
        ModelTools.setIfNotNull(retData::setKatvfrd, CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(model.getProjectValidFrom()));
        ModelTools.setIfNotNull(retData::setKatvtod, CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(model.getProjectValidUntil()));

        // Definitions come from currentData's type key; the type key is never changed here, so it
        // matches the clone.
        UserFieldsSetter userFieldsSetter = new UserFieldsSetter(retData, getDefinitionProvider(currentData, masterDataCache), masterDataCache, model.getProjectUserFields());
        Stream.of(23, 24, 25, 26, 27, 28, 29, 30, 31, 32).forEach(userFieldsSetter::setUserField);

        try {
            // Properties are written to the database one by one through the resolver during this
            // call, while the returned record is only returned. If one write fails, the earlier
            // writes are not undone here.
            updateProjectAttributes(model.getProjectAttributes(), retData, resolver);
            return retData;
        } catch (Exception e) {
            throw new LinkException("Can't update project attributes", e);
        }


    }

    /**
     * Follows the same steps and rules as updateProject, except that the project id from the model
     * is applied before the references.
     */
    public static KatData createProject(final KatData currentData, final MasterDataCache masterDataCache, final ProjectCreateApiModel model, final ProjectApiModelDependencyResolver resolver) {
        var retData = currentData.clone();

        if (model.getProjectLockState() != null) {
            retData.setKatspes(model.getProjectLockState().shortValue());
        }

        // The id must be set before the reference block, because the default variant is resolved
        // within retData's id. An empty id keeps the one the service generated.
        if (model.getProjectId() != null && !model.getProjectId().isEmpty()) {
            retData.setKatinac(model.getProjectId());
        }
        ModelTools.setIfNotNull(retData::setKatbezc, model.getProjectName());
        ModelTools.setIfNotNull(retData::setKatinfc, model.getProjectInfo());

        try {

            if (model.getProjectSeasonId() != null) {
                int newKey = 0;
                if (model.getProjectSeasonId().length() > 0) {
                    newKey = resolver.getSeasonById(model.getProjectSeasonId(), true).getSaikeyi();
                }
                retData.setKatsaikeyi(newKey);
            }
            if (model.getProjectDefaultVariantId() != null) {
                int newKey = 0;
                if (model.getProjectDefaultVariantId().length() > 0) {
                    newKey = resolver.getProjectVariantById(model.getProjectDefaultVariantId(), retData.getKatinac(), true).getKavkeyi();
                }
                retData.setKatkavkeyi(newKey);
            }
            if (model.getProjectDocumentTemplateId() != null) {
                int newKey = 0;
                if (model.getProjectDocumentTemplateId().length() > 0) {
                    newKey = resolver.getDocumentTemplateById(model.getProjectDocumentTemplateId(), true).getVgbkeyi();
                }
                retData.setKatvgbkeyi(newKey);
            }
            if (model.getProjectWorkflowId() != null) {
                int newKey = 0;
                if (model.getProjectWorkflowId().length() > 0) {
                    newKey = resolver.getWorkflowById(model.getProjectWorkflowId(), true).getAbpkeyi();
                }
                retData.setKatabpkeyi(newKey);
            }
            if (model.getProjectClusterId() != null) {
                int newKey = 0;
                if (model.getProjectClusterId().length() > 0) {
                    newKey = resolver.getClusterById(model.getProjectClusterId(), true).getCltkeyi();
                }
                retData.setKatcltkeyi(newKey);
            }
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new LinkException("Can't create project", e);
        }

        ModelTools.setIfNotNull(retData::setKatdfsd, CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(model.getProjectCompleteUntil()));
        ModelTools.setIfNotNull(retData::setKatvfrd, CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(model.getProjectValidFrom()));
        ModelTools.setIfNotNull(retData::setKatvtod, CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(model.getProjectValidUntil()));

        UserFieldsSetter userFieldsSetter = new UserFieldsSetter(retData, getDefinitionProvider(currentData, masterDataCache), masterDataCache, model.getProjectUserFields());
        Stream.of(23, 24, 25, 26, 27, 28, 29, 30, 31, 32).forEach(userFieldsSetter::setUserField);

        try {
            // This runs on retData after the id may have been replaced, so the properties are
            // loaded for the clone's key object.
            updateProjectAttributes(model.getProjectAttributes(), retData, resolver);
            return retData;
        } catch (Exception e) {
            throw new LinkException("Can't create project attributes", e);
        }
    }

    /**
     * Only updates properties that already exist for the project. A name with no loaded property
     * of a matching Catalog type is silently skipped, and nothing is created. A null or empty map
     * returns before any database access.
     */
    private static void updateProjectAttributes(final Map<String, String> attributes, final KatData projectData, final ProjectApiModelDependencyResolver resolver) throws ComoException {
        if (attributes == null || attributes.isEmpty()) {
            return;
        }

        GenericPropertyTypeAccessor typeAccessor = resolver.getMasterDataCache().masterDataAccessor().getGenericPropertyTypes(new KtyKeyObj(projectData.getKatktykeyi()));
        List<PflData> properties = resolver.getProjectProperties(projectData.createKeyObj());

        PtyData[] types = typeAccessor.getPropertiesForType(GenericPropertyOwnerEnum.Catalog);
        Map<String, PflData> tempAttributes = new HashMap<>();

        //First I need to find the typ for each property loaded
        Map<Integer, PtyData> typesMap = new HashMap<>();
        for (PtyData type : types) {
            typesMap.put(type.getPtykeyi(), type);
        }

        //With given PTYDatas, fill the properties list with the value from the project data
        for (PflData property : properties) {
            final PtyData type = typesMap.get(property.getPflptykeyi());
            if (type != null) {
                // Keyed by type name, so if two types share a name only the later property can be
                // updated.
                tempAttributes.put(type.getPtybezc(), property);
            }
        }

        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            String attributeName = entry.getKey();
            String attributeValue = entry.getValue();
            PflData pflData = tempAttributes.get(attributeName);
            if (pflData != null) {
                // This lookup cannot miss, because tempAttributes only holds properties whose type
                // key was found in typesMap.
                PtyData type = typesMap.get(pflData.getPflptykeyi());
                // The incoming display value is converted back to its stored form using the
                // property's field type; this is the reverse of loadProjectAttributes.
                resolver.setProjectProperty(pflData, CommonTools.getStandardFieldTypeDbValue(attributeValue, FieldTypesEnum.getEnum(type.getPtytyps())));
            }
        }
    }
}
