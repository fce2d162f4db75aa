package com.drasalor.webservices.common.transfers.objects.corrections;

import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.webservices.common.transfers.objects.rest.BaseModel;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Map;

/**
 * The complete data required for printing Corr lists.
 */
@XmlRootElement
public class CorrectionListPrintTO extends BaseModel {

    /**
     * The print data for the Corr list.
     */
    private CorrectionListPrintParamsTO params;
    
    /**
     * Map containing Corr elements data.<br>
     * KEY: the Corr-ID. <br>
     * VALUE: the Corr data.
     */
    private Map<Integer, KorData> korData;
    
    /**
     * Map containing Corr elements data.<br>
     * KEY: the Corr-ID. <br>
     * VALUE: the Corr data.
     */
    private Map<Integer, KorDataTO> korDataTOMap;    

    private String title;

    /**
     * Returns the print params for correction list.
     * 
     * @return the params
     */
    public CorrectionListPrintParamsTO getParams() {
        // params, both maps and the title all start as null. Nothing here fills params from
        // CorrectionListPrintParamsTO.defaultInstance.
        return params;
    }

    /**
     * Sets the print params for correction list.
     * 
     * @param params
     *            the params to set
     */
    public void setParams(CorrectionListPrintParamsTO params) {
        this.params = params;
    }

    /**
     * Returns the map containing correction data.
     * 
     * @return the map
     */
    public Map<Integer, KorData> getKorData() {
        return korData;
    }

    /**
     * Sets the map containing correction data.
     * 
     * @param korData
     *            the map to set
     */
    public void setKorData(Map<Integer, KorData> korData) {
        this.korData = korData;
    }

    /**
     * Returns the title for correction list.
     *
     * @return the correction list title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title of correction list.
     *
     * @param title the correction list title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Independent of getKorData: both maps are keyed by Corr ID, but setting one never fills the
     * other. Each stays null until its own setter runs, so readers must check the one they use.
     */
    public Map<Integer, KorDataTO> getKorDataTOMap() {
        return korDataTOMap;
    }

    public void setKorDataTOMap(Map<Integer, KorDataTO> korDataTOMap) {
        this.korDataTOMap = korDataTOMap;
    }    
}
