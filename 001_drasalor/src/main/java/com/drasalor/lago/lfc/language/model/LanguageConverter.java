/*
 * Maps language data between LanData and LanguageModel field by field: id to lankeyi, language to
 * lanbezc, localeName to lanlocc and importName to laninac. The list helpers and the TO_MODEL and
 * TO_DATA_SET functions build on these two mappings, and copies are made by a round trip through
 * LanData.
 */
package com.drasalor.lago.lfc.language.model;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.lago.model.datasets.LanData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LanguageConverter {
    /**
     * Only static members are used, so no instance is created.
     */
    private LanguageConverter() {
    }

    /**
     * The model's fields take whatever defaults a new LanData carries.
     */
    public static LanguageModel createEmptyModel() {
        LanData data = new LanData();
        LanguageModel model = dataSetToModel(data);
        return model;
    }

    public static LanData modelToDataSet(LanguageModel model) {
        LanData data = new LanData();
        data.setLankeyi(model.getId());
        data.setLanbezc(model.getLanguage());
        data.setLanlocc(model.getLocaleName());
        data.setLaninac(model.getImportName());
        return data;
    }

    public static LanguageModel dataSetToModel(LanData data) {
        LanguageModel model = new LanguageModel();
        model.setId(data.getLankeyi());
        model.setLanguage(data.getLanbezc());
        model.setLocaleName(data.getLanlocc());
        model.setImportName(data.getLaninac());
        return model;
    }

    /**
     * Builds a new list in iteration order; an empty input yields an empty list.
     */
    public static List<LanguageModel> dataSetsToModels(Iterable<LanData> datas) {
        List<LanguageModel> models = new ArrayList<>();
        Iterator<LanData> iterator = datas.iterator();

        while(iterator.hasNext()) {
            LanData data = iterator.next();
            models.add(dataSetToModel(data));
        }

        return models;
    }

    public static List<LanData> modelsToDataSets(Iterable<LanguageModel> models) {
        List<LanData> datas = new ArrayList<>();
        Iterator<LanguageModel> iterator = models.iterator();

        while(iterator.hasNext()) {
            LanguageModel model = iterator.next();
            datas.add(modelToDataSet(model));
        }

        return datas;
    }

    public static Function<LanguageModel, LanData> TO_DATA_SET = new Function<LanguageModel, LanData>() {
        public LanData apply(LanguageModel to) {
            return LanguageConverter.modelToDataSet(to);
        }
    };
    public static Function<LanData, LanguageModel> TO_MODEL = new Function<LanData, LanguageModel>() {
        public LanguageModel apply(LanData data) {
            return LanguageConverter.dataSetToModel(data);
        }
    };

    /**
     * The round trip through a fresh LanData gives a new model with the same four fields.
     */
    public static LanguageModel createCopy(LanguageModel model) {
        LanData data = modelToDataSet(model);
        LanguageModel copy = dataSetToModel(data);
        return copy;
    }

    public static LanguageModel createDuplicate(LanguageModel model) {
        LanguageModel duplicate = createCopy(model);
        // Id 0 makes saveLanguage insert instead of update, and the name is blanked; locale and
        // import name are kept.
        duplicate.setId(0);
        duplicate.setLanguage("");
        return duplicate;
    }
}
