/*
 * Maps VgbData template records to DocumentTemplateApiModel instances, either one at a time or in
 * bulk from a list or an array. The result mode decides whether only the keys or also the
 * descriptive values are copied. Both bulk methods pass each item to toApiModel and collect the
 * results with Stream.toList, which yields unmodifiable lists.
 */
package com.drasalor.lago.link.v3.model.documenttemplate;

import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.model.datasets.VgbData;

import java.util.Arrays;
import java.util.List;

public final class DocumentTemplateApiModelConverter {

    private DocumentTemplateApiModelConverter() {
        //Utility class
    }

    public static List<DocumentTemplateApiModel> toApiModels(
            List<VgbData> data,
            ResultModeEnum resultMode
    ) {
        // The list must not be null, because stream() is called on it directly. A null element
        // fails inside toApiModel when data.getVgbkeyi() is called on it.
        return data.stream()
                .map(item -> toApiModel(item, resultMode))
                .toList();
    }

    public static List<DocumentTemplateApiModel> toApiModels(
            VgbData[] data,
            ResultModeEnum resultMode
    ) {
        // A null array yields an empty, immutable list instead of an exception.
        if (data == null) {
            return List.of();
        }

        return Arrays.stream(data)
                .map(item -> toApiModel(item, resultMode))
                .toList();
    }

    public static DocumentTemplateApiModel toApiModel(
            VgbData data,
            ResultModeEnum resultMode
    ) {
        DocumentTemplateApiModel apiModel = new DocumentTemplateApiModel();

        //Fill keys
        apiModel.setDocumentTemplateDbKey(data.getVgbkeyi());
        apiModel.setDocumentTemplateId(data.getVgbinac());

        //Fill other values
        if (ResultModeEnum.DETAILS.equals(resultMode)) {
            apiModel.setDocumentTemplateName(data.getVgbbezc());
            apiModel.setPageWidth(data.getVgbpwii());
            apiModel.setPageHeight(data.getVgbphei());
        }

        return apiModel;
    }

}
