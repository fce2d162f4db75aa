/*
 * Maps between the variant type model and its KvtData record by copying four fields each way: id,
 * name, project type id and import name. The list methods apply the single conversions in input
 * order, and the empty and copy helpers reuse them, so any KvtData column outside those four is
 * dropped.
 */
package com.drasalor.lago.lfc.catalogvarianttype.model;

import com.drasalor.lago.model.datasets.KvtData;

import java.util.ArrayList;
import java.util.List;

public class CatalogVariantTypeConverter {

    private CatalogVariantTypeConverter() {
    }

    /**
     * A dataset built here holds only the four mapped fields; its other columns keep whatever a
     * new KvtData starts with.
     */
    public static KvtData modelToDataSet(CatalogVariantTypeModel projectType) {
        final KvtData dataSet = new KvtData();

        dataSet.setKvtkeyi(projectType.getId());
        dataSet.setKvtbezc(projectType.getName());
        dataSet.setKvtktykeyi(projectType.getProjectTypeId());
        dataSet.setKvtinac(projectType.getImportName());

        return dataSet;
    }

    public static CatalogVariantTypeModel dataSetToModel(KvtData kvtData) {
        final CatalogVariantTypeModel model = new CatalogVariantTypeModel();

        model.setId(kvtData.getKvtkeyi());
        model.setName(kvtData.getKvtbezc());
        model.setProjectTypeId(kvtData.getKvtktykeyi());
        model.setImportName(kvtData.getKvtinac());

        return model;
    }

    /**
     * An empty iterable gives an empty list, while a null one fails in the for-each.
     */
    public static List<CatalogVariantTypeModel> dataSetsToModels(Iterable<KvtData> kvtDatas) {
        List<CatalogVariantTypeModel> models = new ArrayList<>();

        for (KvtData data : kvtDatas) {
            models.add(dataSetToModel(data));
        }

        return models;
    }

    public static List<KvtData> modelsToDataSets(Iterable<CatalogVariantTypeModel> models) {
        List<KvtData> dataSets = new ArrayList<>();

        for (CatalogVariantTypeModel model : models) {
            dataSets.add(modelToDataSet(model));
        }

        return dataSets;
    }

    public static CatalogVariantTypeModel createEmptyProjectType() {
        return dataSetToModel(new KvtData());
    }

    /**
     * The copy is a round trip through a dataset, so it carries exactly the four mapped fields.
     */
    public static CatalogVariantTypeModel createCopy(CatalogVariantTypeModel orig) {
        return dataSetToModel(modelToDataSet(orig));
    }

}
