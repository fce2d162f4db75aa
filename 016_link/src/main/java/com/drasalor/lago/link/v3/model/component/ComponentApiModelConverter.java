/*
 * Turns component rows (KomData) into ComponentApiModel objects, fetching the related variants,
 * elements, templates and texts through a ComponentApiModelDependencyResolver. toApiModels first
 * loads all needed variants in one batch and, in detail mode, all variant-bound elements in one
 * batch. It then walks the rows in order and fills each model, caching further per-key lookups in
 * maps that live only for that call. Rows whose variant cannot be resolved are left out of the
 * result. toApiIdModel reduces a finished model to its two id fields.
 */
package com.drasalor.lago.link.v3.model.component;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.link.common.model.resolvers.VariantsData;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComponentApiModelConverter {

    /**
     * private constructor to avoid instantiation because of static tools
     */
    private ComponentApiModelConverter() {
        // nothing to do
    }

    /**
     * Converts component datas to api models
     *
     * @param komDatas         component datas
     * @param resultMode       result mode
     * @param textContentAsXml true -> text component as xml, else plain text
     * @return list of api models
     */
    public static List<ComponentApiModel> toApiModels(
            final List<KomData> komDatas,
            final ResultModeEnum resultMode,
            final boolean textContentAsXml,
            final ComponentApiModelDependencyResolver dependencyResolver) {
        List<ComponentApiModel> retList = new ArrayList<>();
        // Holds element ids of variant-bound components, keyed by element and variant key and
        // filled in one batch below.
        Map<ProKeyObj, String> elementKeyToIdMapLocal = new HashMap<>();
        // Holds element ids of components without a variant, keyed by element key alone and filled
        // lazily as rows need them.
        Map<Integer, String> elementKeyToIdMapGlobal = new HashMap<>();
        // Caches template ids by template key plus the variant's key, so repeated templates are
        // loaded once.
        Map<KypKeyObj, String> templateKeyToIdMap = new HashMap<>();
        VariantsData variantsData = null;
        // A null or empty input skips every resolver call and returns an empty list.
        if (komDatas != null && !komDatas.isEmpty()) {
            try {
                // Only positive variant keys are requested. Rows with key 0 or below belong to no
                // variant and are handled separately in the loop.
                variantsData = dependencyResolver.getVariantsResolver().getVariantsData(
                        komDatas.stream().filter(kom -> kom.getKomkavkeyi() > 0).map(kom -> new KavKeyObj(kom.getKomkavkeyi())).toList());
                if (ResultModeEnum.DETAILS.equals(resultMode)) {
                    // Each element key is paired with its variant key, so the same element under
                    // two variants gives two separate lookups.
                    List<ProKeyObj> proKeys = komDatas.stream().filter(komData1 -> komData1.getKomkavkeyi() > 0)
                            .map(komData1 -> new ProKeyObj(komData1.getKomprokeyi(), komData1.getKomkavkeyi())).toList();
                    List<ProData> proDatas = dependencyResolver.getDatas(proKeys);
                    proDatas.forEach(proData -> elementKeyToIdMapLocal.put(proData.createKeyObj(), proData.getProinac()));
                }
                for (KomData komData : komDatas) {
                    ComponentApiModel tempModel = new ComponentApiModel();
                    VariantsData.VariantDataContainer variantData = null; // now use projects from already loaded datas
                    if (komData.getKomkavkeyi() > 0) {
                        // For example, a row with variant key 5 whose variant is not among the
                        // loaded data is skipped by continue, so the output can be shorter than
                        // the input.
                        variantData = variantsData.getByVariantKey(komData.getKomkavkeyi());
                        if (variantData == null) {
                            continue;
                        }
                        tempModel.setComponentProjectVariantId(variantData.getKvtId());
                    } else {
                        tempModel.setComponentProjectVariantId("");
                    }
                    tempModel.setComponentId(komData.getKominac());
                    tempModel.setComponentDbKey(komData.getKomkeyi());
                    tempModel.setComponentProjectVariantDbKey(komData.getKomkavkeyi());
                    // Everything below is filled only in DETAILS mode, including the element,
                    // template and text lookups; other modes return only ids and keys.
                    if (ResultModeEnum.DETAILS.equals(resultMode)) {
                        tempModel.setComponentElementDbKey(komData.getKomprokeyi());
                        tempModel.setComponentElementId("");
                        if (komData.getKomkavkeyi() > 0) {
                            String elementId = elementKeyToIdMapLocal.get(
                                    new ProKeyObj(komData.getKomprokeyi(), komData.getKomkavkeyi())
                            );
                            if (elementId != null) {
                                tempModel.setComponentElementId(elementId);
                            }
                        } else {
                            // Element ids without a variant come from getElementIdByKey. A
                            // non-null id stored here is reused for later rows with the same
                            // element key.
                            String elementId = elementKeyToIdMapGlobal.get(komData.getKomprokeyi());
                            if (elementId == null) {
                                elementId = dependencyResolver.getElementIdByKey(komData.getKomprokeyi());
                                elementKeyToIdMapGlobal.put(komData.getKomprokeyi(), elementId);
                            }
                            tempModel.setComponentElementId(elementId);
                        }
                        tempModel.setComponentTemplateDbKey(komData.getKomkypkeyi());
                        // variantData is non-null only when the variant key is positive, so
                        // templates are resolved only for variant-bound components. The lookup key
                        // combines the template key with the variant's kvt key.
                        if (komData.getKomkypkeyi() > 0 && variantData != null) {
                            KypKeyObj kypKey = new KypKeyObj(komData.getKomkypkeyi(), variantData.getKvtKey());
                            String templateId = templateKeyToIdMap.get(kypKey);
                            if (templateId == null) {
                                KypData kypData = dependencyResolver.getData(kypKey);
                                if (kypData != null) {
                                    templateId = kypData.getKypinac();
                                    templateKeyToIdMap.put(kypKey, templateId);
                                }
                            }
                            // A template that cannot be loaded yields an empty string. Nothing is
                            // cached in that case, so the next row with the same key queries
                            // again.
                            if (templateId == null) {
                                templateId = "";
                            }
                            tempModel.setComponentTemplateId(templateId);
                        }
                        tempModel.setComponentName(komData.getKombezc());
                        tempModel.setComponentLastModificationTimeStamp(
                                CommonTools.stringFromLocalDateTime(
                                        komData.getKomdlad(), dependencyResolver.getMasterDataCache().databaseTimeZone()));
                        tempModel.setComponentNameOfLastUser(komData.getKomnlbc());
                        tempModel.setComponentType(komData.getKomtyps());
                        // type specific stuff
                        setTypeSpecificStuff(tempModel, textContentAsXml, komData, dependencyResolver);
                    }
                    // finally add result model
                    retList.add(tempModel);
                }
            } catch (Throwable e) {
                // Any failure is wrapped in an unchecked RuntimeException, including ComoException
                // from the resolver and errors, so the partly built list is discarded and callers
                // see one exception type.
                throw new RuntimeException("Can't convert to component api models", e);
            }
        }
        return retList;
    }

    private static void setTypeSpecificStuff(
            ComponentApiModel model,
            boolean textContentAsXml,
            final KomData komData,
            final ComponentApiModelDependencyResolver dependencyResolver
    ) throws ComoException {
        // Only text components trigger a blob read; components of other types keep componentText
        // null.
        if (ComponentTypeEnum.TYPE_TEXT.value == komData.getKomtyps()) {
            model.setComponentText(dependencyResolver.getComponentText(komData.createKeyObj(), textContentAsXml));
        }
    }

    /**
     * Copies only the component id and the project variant id; a null model fails with a
     * NullPointerException.
     */
    public static ComponentIdApiModel toApiIdModel(ComponentApiModel model) {
        ComponentIdApiModel retModel = new ComponentIdApiModel();
        retModel.setComponentId(model.getComponentId());
        retModel.setComponentProjectVariantId(model.getComponentProjectVariantId());
        return retModel;
    }
}
