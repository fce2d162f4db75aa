/*
 * Static helpers that store and read auto population job keys in an AquData record's generic int
 * fields: document variant in lf1i, catalog variant in lf2i, POS key in lf3i and job settings in
 * jsekeyi, so a value written by one setter is read back only by its matching getter.
 */
package com.drasalor.lago.lfc.automatjobs.builders;

import com.drasalor.lago.model.datasets.AquData;

/**
 * Accessors mapping auto population job values onto AquData fields.
 */
public final class AutoPopulationJob {

    public static int getDocumentVariantKey(AquData aquData) {
        return aquData.getAqulf1i();
    }
    
    public static void setDocumentVariantKey(AquData aquData, int dvaKey) {
    	aquData.setAqulf1i(dvaKey);
    }
    
    public static int getCatalogVariantKey(AquData aquData) {
        return aquData.getAqulf2i();
    }
    
    public static void setCatalogVariantKey(AquData aquData, int kavKey) {
    	aquData.setAqulf2i(kavKey);
    }
    
    public static int getJobSettingsKey(AquData aquData) {
        return aquData.getAqujsekeyi();
    }

    public static void setJobSettingsKey(AquData aquData, int jseKey) {
        aquData.setAqujsekeyi(jseKey);
    }

    public static int getPosKey(AquData aquData) {
        return aquData.getAqulf3i();
    }
    
    /**
     * Writes the lf3i field that getPosKey reads.
     */
    public static void setPOSKey(AquData aquData, int posKey) {
    	aquData.setAqulf3i(posKey);
    }
}
