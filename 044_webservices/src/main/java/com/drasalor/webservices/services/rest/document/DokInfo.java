package com.drasalor.webservices.services.rest.document;

import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KdcData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Internal data class that sorts kdc data by absi into a list.
 * It provides access to the first wpNo via {@link #getFirstWpNo()}.
 */
class DokInfo {
    private final DokData dokData;
    private List<KdcData> kdcDatas = new ArrayList<KdcData>();
    private int firstWpNo;

    public DokInfo(DokData dokData) {
        this.dokData = dokData;
    }

    /**
     * Each call appends and re-sorts the whole list ascending by absi, so firstWpNo is the
     * smallest absi added. If no kdc data was ever added, firstWpNo stays 0.
     */
    public void addKdcDatas(List<KdcData> kdcs) {
        kdcDatas.addAll(kdcs);
        if (!kdcDatas.isEmpty()) {
            Collections.sort(kdcDatas, (kdc1, kdc2) -> kdc1.getKdcabsi() - kdc2.getKdcabsi());
            firstWpNo = kdcDatas.get(0).getKdcabsi();
        }
    }

    public DokData getDokData() {
        return dokData;
    }

    public List<KdcData> getKdcDatas() {
        return kdcDatas;
    }

    public int getFirstWpNo() {
        return firstWpNo;
    }

}
