package com.drasalor.lago.link.v3.model.pagelayout;

import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.VgbData;

import java.util.Arrays;
import java.util.List;

/**
 * Die Klasse bietet Konvertierungen von Rasdata für PageLayoutApiModel
 */
public final class PageLayoutApiModelConverter {

    /**
     * Static utility class; the private constructor prevents instances.
     */
    private PageLayoutApiModelConverter() {
    }

    /**
     * Konvertiert ein Array von Rasdata in eine Liste von PageLayoutApiModels
     *
     * @param content Rasdata-Objekte, darf null sein
     * @param vgbData VgbData-Objekt der Dokumentvorlage
     * @param resultMode Ergebnismodus
     * @return Liste von PageLayoutApiModels, leer wenn content null ist
     */
    public static List<PageLayoutApiModel> toApiModels(RasData[] content, VgbData vgbData, ResultModeEnum resultMode) {
        // A null array gives an empty List.of(); otherwise Stream.toList() returns an unmodifiable
        // list. A null element, or a null vgbData with a non-empty array, throws
        // NullPointerException in toApiModel.
        return content == null ? List.of() : Arrays.stream(content).map(item -> toApiModel(item, vgbData, resultMode)).toList();
    }

    /**
     * Konvertiert ein RasData-Objekt in ein PageLayoutApiModel
     *
     * @param content Rasdata-Objekt
     * @param vgbData VgbData-Objekt
     * @param resultMode Ergebnismodus; nur bei DETAILS werden Name, Seitenanzahl und Seitentyp gesetzt
     * @return PageLayoutApiModel
     */
    public static PageLayoutApiModel toApiModel(RasData content, VgbData vgbData, ResultModeEnum resultMode) {
        PageLayoutApiModel result = new PageLayoutApiModel();
        result.setPageLayoutDbKey(content.getRaskeyi());
        result.setPageLayoutId(content.getRasinac());
        result.setDocumentTemplateDbKey(vgbData.getVgbkeyi());
        result.setDocumentTemplateId(vgbData.getVgbinac());
        // Calling equals on the constant keeps a null resultMode from throwing. Null and every
        // mode other than DETAILS leave name, page count and page type null.
        if (ResultModeEnum.DETAILS.equals(resultMode)) {
            result.setPageLayoutName(content.getRasbezc());
            result.setNumberOfPages(content.getRasszls());
            result.setPageType(content.getRastyps());
        }
        return result;
    }
}
