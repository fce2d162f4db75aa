/*
 * Converts between document records and the document API models in both directions. toApiModels
 * reads a batch of records and builds response models: it resolves variants in one call, resolves
 * workflows in one call when asked, and caches found templates, workplans, statuses and user field
 * definition providers for the length of that call. updateDocument and createDocument go the other
 * way, writing API input into a document record and passing user fields through UserFieldsSetter
 * for the same ten indices that toApiModels reads. getFieldsToFill turns the caller's result mode
 * and field list into the sections toApiModels fills, and each conversion wraps any failure in a
 * RuntimeException.
 */
package com.drasalor.lago.link.v3.model.document;

import com.drasalor.lago.lfc.interaction.document.LFCDocumentUserFieldDefinitionDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelTools;
import com.drasalor.lago.link.common.model.resolvers.VariantsData;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.definitions.documents.DocumentModelResultFieldEnum;
import com.drasalor.lago.link.v3.tools.UserFieldsGetter;
import com.drasalor.lago.link.v3.tools.UserFieldsSetter;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.WobData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

public class DocumentApiModelConverter {

    private DocumentApiModelConverter() {
        // prevent instantiation
    }

    /**
     * Returns one model per input document whose variant resolves, in input order; fieldsToFill
     * selects the optional sections and must not be null when there are documents.
     */
    public static List<DocumentApiModel> toApiModels(final List<DokData> dokDatas, final List<DocumentModelResultFieldEnum> fieldsToFill,
                                                     final DocumentApiModelDependencyResolver dependencyResolver, final MasterDataCache masterDataCache) {
        // Null or empty input returns this empty list without touching the resolver.
        List<DocumentApiModel> retList = new ArrayList<>();
        VariantsData variantsData = null;
        IUserFieldsDefinitionProvider userFieldsDp = null;
        // Per-call caches keyed by database key, so documents that share a template, workplan,
        // status or project reuse one looked-up record.
        Map<Integer, VgbData> templatesMap = new HashMap<>();
        Map<DokKeyObj, WobData> workflowsMap = new HashMap<>();
        Map<AbpKeyObj, AbpData> workplansMap = new HashMap<>();
        Map<StaKeyObj, StaData> statusMap = new HashMap<>();
        Map<Integer, IUserFieldsDefinitionProvider> userFieldsDpMap = new HashMap<>();

        if (dokDatas != null && !dokDatas.isEmpty()) {
            try {
                // All variants are resolved in one call from the documents' variant keys before
                // the loop starts.
                variantsData = dependencyResolver.getVariantsResolver().getVariantsData(dokDatas.stream().map(dok -> new KavKeyObj(dok.getDokkavkeyi())).toList());
                if (fieldsToFill.contains(DocumentModelResultFieldEnum.WORKFLOW) || fieldsToFill.contains(DocumentModelResultFieldEnum.STATUS)) {
                    // collect workflows for all documents
                    List<WobData> wobDatas = dependencyResolver.getDocumentsWorkflow(dokDatas.stream().map(dokData -> dokData.createKeyObj()).toList());
                    // Workflow rows are keyed by their object and variant keys so that the later
                    // lookup by the document's own key object finds them; documents without a row
                    // get no workflow or status.
                    wobDatas.forEach(wobData -> workflowsMap.put(new DokKeyObj(wobData.getWobobjkeyi(), wobData.getWobvarkeyi()), wobData));
                }

                for (DokData dokData : dokDatas) {
                    DocumentApiModel tempModel = new DocumentApiModel();
                    VariantsData.VariantDataContainer variantData = variantsData.getByVariantKey(dokData.getDokkavkeyi());
                    // One details model per document; only the sections below that fill it attach
                    // it, so it stays off the model when none of them do.
                    DocumentDetailsApiModel detailsModel = new DocumentDetailsApiModel();
                    // Documents whose variant is not resolved are skipped, so the result can be
                    // shorter than the input.
                    if (variantData == null) {
                        continue;
                    }
                    tempModel.setDocumentProjectId(variantData.getKatId());
                    tempModel.setDocumentProjectDbKey(dokData.getDokkatkeyi());

                    tempModel.setDocumentId(dokData.getDokinac());
                    tempModel.setDocumentProjectId(variantData.getKatId());
                    // The variant id costs a separate resolver call per document.
                    tempModel.setDocumentProjectVariantId(dependencyResolver.getProjectVariantId(new KavKeyObj(dokData.getDokkavkeyi())));

                    // set keys
                    tempModel.setDocumentDbKey(dokData.getDokkeyi());
                    tempModel.setDocumentProjectDbKey(dokData.getDokkatkeyi());
                    tempModel.setDocumentProjectVariantDbKey(dokData.getDokkavkeyi());

                    if (fieldsToFill.contains(DocumentModelResultFieldEnum.WP_FROM)) {
                        tempModel.setDocumentFirstWorkingPage(dokData.getDoksnei());
                    }
                    if (fieldsToFill.contains(DocumentModelResultFieldEnum.WP_TO)) {
                        tempModel.setDocumentLastWorkingPage(dokData.getDoksnli());
                    }
                    if (fieldsToFill.contains(DocumentModelResultFieldEnum.INFO)) {
                        tempModel.setDocumentDetails(detailsModel);
                        detailsModel.setDocumentInfo(dokData.getDokinfc());
                    }
                    if (fieldsToFill.contains(DocumentModelResultFieldEnum.LAST_MODIFICATION)) {
                        tempModel.setDocumentDetails(detailsModel);
                        // The last modification time is rendered as a string in the database time
                        // zone taken from the master data cache.
                        detailsModel.setDocumentLastModificationTimeStamp(CommonTools.stringFromLocalDateTime(dokData.getDokdlad(), masterDataCache.databaseTimeZone()));
                    }
                    // template
                    if (fieldsToFill.contains(DocumentModelResultFieldEnum.TEMPLATE) && dokData.getDokvgbkeyi() > 0) {
                        // A template key of zero or less means no template and is never looked up;
                        // a found template is cached by its key for later documents.
                        VgbData vgbData = templatesMap.get(dokData.getDokvgbkeyi());
                        if (vgbData == null) {
                            vgbData = dependencyResolver.getDataOrDefault(new VgbKeyObj(dokData.getDokvgbkeyi()), VgbData.class);
                            templatesMap.put(dokData.getDokvgbkeyi(), vgbData);
                        }
                        // When neither the cache nor the resolver yields a template, the details
                        // get no template data.
                        if (vgbData != null) {
                            tempModel.setDocumentDetails(detailsModel);
                            detailsModel.setDocumentTemplateId(vgbData.getVgbinac());
                            detailsModel.setDocumentTemplateDbKey(vgbData.getVgbkeyi());
                        }
                    }
                    // workflow definition and status
                    if (fieldsToFill.contains(DocumentModelResultFieldEnum.WORKFLOW) || fieldsToFill.contains(DocumentModelResultFieldEnum.STATUS)) {
                        // Uses the map filled before the loop; that map is empty unless WORKFLOW
                        // or STATUS was requested, which is also the only case that reaches here.
                        WobData wobData = workflowsMap.get(dokData.createKeyObj());
                        if (wobData != null) {
                            tempModel.setDocumentDetails(detailsModel);
                            // The workplan is fetched only for WORKFLOW with a positive workplan
                            // key, and it is cached by that key.
                            if (fieldsToFill.contains(DocumentModelResultFieldEnum.WORKFLOW) && wobData.getWobabpkeyi() > 0) {
                                AbpKeyObj abpKey = new AbpKeyObj(wobData.getWobabpkeyi());
                                AbpData abpData = workplansMap.get(abpKey);
                                if (abpData == null) {
                                    abpData = dependencyResolver.getDataOrDefault(abpKey, AbpData.class);
                                    workplansMap.put(abpKey, abpData);
                                }
                                if (abpData != null) {
                                    detailsModel.setDocumentWorkflowId(abpData.getAbpinac());
                                    detailsModel.setDocumentWorkflowDbKey(abpData.getAbpkeyi());
                                }
                            }
                            // The status follows the same rule using the status key, and its key
                            // is narrowed to int for the model.
                            if (fieldsToFill.contains(DocumentModelResultFieldEnum.STATUS) && wobData.getWobstakeys() > 0) {
                                StaKeyObj staKey = new StaKeyObj(wobData.getWobstakeys());
                                StaData staData = statusMap.get(staKey);
                                if (staData == null) {
                                    staData = dependencyResolver.getDataOrDefault(staKey, StaData.class);
                                    statusMap.put(staKey, staData);
                                }
                                if (staData != null) {
                                    detailsModel.setDocumentStatusId(staData.getStainac());
                                    detailsModel.setDocumentStatusDbKey((int) staData.getStakeys());
                                }
                            }
                        }
                    }
                    // userfields
                    if (fieldsToFill.contains(DocumentModelResultFieldEnum.USERFIELDS)) {
                        // Both maps are attached to the details before the getter fills them, so
                        // the model holds whatever values the getter writes.
                        Map<String, String> dbValues = new HashMap<>();
                        Map<String, String> values = new HashMap<>();
                        tempModel.setDocumentDetails(detailsModel);
                        detailsModel.setDocumentUserFields(values);
                        detailsModel.setMenuUserFieldsDBValues(dbValues);

                        // Built once per project, from its project type, and reused for every
                        // later document of the same project in the same call.
                        userFieldsDp = userFieldsDpMap.get(variantData.getKatKey());
                        if (userFieldsDp == null) {
                            // The project record supplies the project type key that selects the
                            // user field definitions.
                            KatData projectData = (KatData) dependencyResolver.getData(new KatKeyObj(variantData.getKatKey()));
                            userFieldsDp = getDefinitionProvider(new KtyKeyObj(projectData.getKatktykeyi()), masterDataCache);
                            userFieldsDpMap.put(variantData.getKatKey(), userFieldsDp);
                        }
                        // The getter reads the document record and the variant data's getKvtKey
                        // value, and writes into values and dbValues.
                        UserFieldsGetter userFieldsGetter = new UserFieldsGetter(dokData, variantData.getKvtKey(), userFieldsDp, masterDataCache, values, dbValues);
                        // Fills the ten user field indices 14 through 23, the same list that
                        // updateDocument and createDocument write.
                        Stream.of(14, 15, 16, 17, 18, 19, 20, 21, 22, 23).forEach(userFieldsGetter::setUserField);
                    }
                    retList.add(tempModel);
                }
            } catch (Throwable e) {
                // Any Throwable, errors included, aborts the whole batch: the partly built list is
                // dropped and the cause is wrapped.
                throw new RuntimeException("Can't convert to document api models", e);
            }
        }
        return retList;
    }

    /**
     * Returns a changed clone of currentData, with the document info replaced when the model gives
     * one and user fields written for indices 14 through 23.
     */
    public static DokData updateDocument(final DokData currentData, final MasterDataCache masterDataCache, final DocumentUpdateApiModel model,
                                         final DocumentApiModelDependencyResolver dependencyResolver) {
        DokData retData = currentData.clone();
        // A null info in the model keeps the current info.
        ModelTools.setIfNotNull(retData::setDokinfc, model.getDocumentInfo());
        try {
            // The project, found through the document's project key, gives the project type for
            // the user field definitions; the variant gives the key passed to the setter.
            KatData katData = dependencyResolver.getDataOrDefault(new KatKeyObj(retData.getDokkatkeyi()), KatData.class);
            UserFieldsSetter userFieldsSetter = new UserFieldsSetter(retData, dependencyResolver.getDataOrDefault(new KavKeyObj(currentData.getDokkavkeyi()), KavData.class).getKavkvtkeyi(),
                    getDefinitionProvider(new KtyKeyObj(katData.getKatktykeyi()), masterDataCache), masterDataCache, model.getDocumentUserFields());
            // Applies the model's user field values to the clone for each of the ten indices.
            Stream.of(14, 15, 16, 17, 18, 19, 20, 21, 22, 23).forEach(userFieldsSetter::setUserField);
        } catch (Throwable e) {
            throw new RuntimeException("Can't update document", e);
        }
        return retData;
    }

    /**
     * Builds a new document record from the create model, resolving project, variant and template
     * ids to database keys; this method only fills the record and returns it.
     */
    public static DokData createDocument(final DocumentCreateApiModel model, final MasterDataCache masterDataCache, final DocumentApiModelDependencyResolver dependencyResolver) {
        DokData retData = new DokData();
        try {
            KatData katData = dependencyResolver.getProjectById(model.getDocumentProjectId(), true);
            retData.setDokkatkeyi(katData.getKatkeyi());
            // Only the first of the given variant ids is used, and it is looked up within the
            // given project; an empty id list throws, and that exception is wrapped below.
            retData.setDokkavkeyi(dependencyResolver.getProjectVariantById(model.getDocumentProjectVariantIds().get(0), model.getDocumentProjectId(), true).getKavkeyi());
            retData.setDokvgbkeyi(dependencyResolver.getDocumentTemplateById(model.getDocumentTemplateId(), true).getVgbkeyi());
            // Working pages are copied as given, with no range checks.
            retData.setDoksnei(model.getDocumentFirstWorkingPage());
            retData.setDoksnli(model.getDocumentLastWorkingPage());
            ModelTools.setIfNotNull(retData::setDokinfc, model.getDocumentInfo());
            // Reads the variant key set above, so the variant must be resolved before the user
            // fields are written.
            UserFieldsSetter userFieldsSetter = new UserFieldsSetter(retData, dependencyResolver.getDataOrDefault(new KavKeyObj(retData.getDokkavkeyi()), KavData.class).getKavkvtkeyi(),
                    getDefinitionProvider(new KtyKeyObj(katData.getKatktykeyi()), masterDataCache), masterDataCache, model.getDocumentUserFields());
            Stream.of(14, 15, 16, 17, 18, 19, 20, 21, 22, 23).forEach(userFieldsSetter::setUserField);
        } catch (Throwable e) {
            throw new RuntimeException("Can't convert to document api model", e);
        }
        return retData;
    }

    /**
     * Each call builds a new provider for the project type, using the JVM default locale.
     */
    private static IUserFieldsDefinitionProvider getDefinitionProvider(final KtyKeyObj ktyKey, final MasterDataCache masterDataCache) {
        return new LFCDocumentUserFieldDefinitionDataProvider(masterDataCache.masterDataAccessor(), ktyKey, Locale.getDefault());
    }

    /**
     * Chooses which optional sections toApiModels fills: DETAILS with a field list gives those
     * fields, DETAILS without one gives all of them, and any other mode, null included, gives only
     * WP_FROM and WP_TO.
     */
    public static List<DocumentModelResultFieldEnum> getFieldsToFill(final ResultModeEnum resultMode, final String fieldNames) {
        List<DocumentModelResultFieldEnum> fieldValues = new ArrayList<>();

        if (ResultModeEnum.DETAILS.equals(resultMode)) {
            // The -1 split limit keeps empty pieces; any piece for which getEnum returns null is
            // dropped by the filter.
            if (StringUtils.isNotBlank(fieldNames)) {
                // return only selected fields
                fieldValues = Stream.of(fieldNames.split(",", -1)).map(DocumentModelResultFieldEnum::getEnum).filter(Objects::nonNull).toList();
            } else {
                // fill all fields
                fieldValues = List.of(DocumentModelResultFieldEnum.values());
            }
        } else {
            // fill simply WP_FROM, WP_TO
            fieldValues.add(DocumentModelResultFieldEnum.WP_FROM);
            fieldValues.add(DocumentModelResultFieldEnum.WP_TO);
        }
        // Lists from the DETAILS branch are unmodifiable while the default list is an ArrayList,
        // so callers should only read the result.
        return fieldValues;
    }

}
