/*
 * Settings object for the master folio report. It holds two flags, a sequence element type and
 * five names of data fields. The no-argument constructor fills defaults from the model classes'
 * field-name lookups and SchawkConstants. The copy constructor duplicates another instance, and
 * plain getters and setters change single values afterwards.
 */
package com.drasalor.schawk.mfreport;

import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.schawk.SchawkConstants;

/**
 * Holds the information for the configuration of the MasterFolioReport.
 */
public class MasterFolioReportConfig {

    private boolean retailMarketing;
    /**
     * Null by default, and nothing here gives it another value. Callers must handle null until
     * setSequenceElementType is called.
     */
    private String sequenceElementType;
    private String activityIdFieldName;
    private String versionIdFieldName;
    private String marketCodeFieldName;
    private String pageIdFieldFieldName;
    private String pageSequenceIdFieldName;
    private boolean globalFolioVersions;

    /**
     * Three of the five field names come from lookups by numeric index on KatData, KvtData and
     * DokData. The other two come from SchawkConstants. The lookups run again for each new
     * instance, and both flags start false.
     */
    public MasterFolioReportConfig() {
        // Assign the default values to the schawk attributes:
        this.retailMarketing = false;
        this.sequenceElementType = null;
        this.activityIdFieldName = KatData.getKatFieldName(22);
        this.versionIdFieldName = SchawkConstants.KAV_VERSION_ID_NAME;
        this.marketCodeFieldName = KvtData.getKvtFieldName(4);
        
        this.pageIdFieldFieldName = DokData.getDokFieldName(16);
        this.pageSequenceIdFieldName = SchawkConstants.DOK_PAGE_SEQ_ID_NAME;
        this.globalFolioVersions = false;
    }
    
    
    /**
     * Every field is a boolean or an immutable String, so the copy shares no mutable state: a
     * later setter call on either object leaves the other unchanged. Passing null throws
     * NullPointerException on the first field read.
     */
    public MasterFolioReportConfig(MasterFolioReportConfig that) {

        this.retailMarketing = that.retailMarketing;
        this.sequenceElementType = that.sequenceElementType;
        this.activityIdFieldName = that.activityIdFieldName;
        this.versionIdFieldName = that.versionIdFieldName;
        this.marketCodeFieldName = that.marketCodeFieldName;
        this.pageIdFieldFieldName = that.pageIdFieldFieldName;
        this.pageSequenceIdFieldName = that.pageSequenceIdFieldName;
        this.globalFolioVersions = that.globalFolioVersions;
    }
    
    
    public boolean isRetailMarketing() {
        return retailMarketing;
    }
    /**
     * Setters store the value as given, with no checks, so a null field name or an empty string is
     * accepted and passed on to any reader of the getter.
     */
    public void setRetailMarketing(boolean retailMarketing) {
        this.retailMarketing = retailMarketing;
    }
    public String getSequenceElementType() {
        return sequenceElementType;
    }
    public void setSequenceElementType(String sequenceElementType) {
        this.sequenceElementType = sequenceElementType;
    }
    public String getActivityIdFieldName() {
        return activityIdFieldName;
    }
    public void setActivityIdFieldName(String activityIdFieldName) {
        this.activityIdFieldName = activityIdFieldName;
    }
    public String getVersionIdFieldName() {
        return versionIdFieldName;
    }
    public void setVersionIdFieldName(String versionIdFieldName) {
        this.versionIdFieldName = versionIdFieldName;
    }
    public String getMarketCodeFieldName() {
        return marketCodeFieldName;
    }
    public void setMarketCodeFieldName(String marketCodeFieldName) {
        this.marketCodeFieldName = marketCodeFieldName;
    }
    public String getPageIdFieldFieldName() {
        return pageIdFieldFieldName;
    }
    public void setPageIdFieldFieldName(String pageIdFieldFieldName) {
        this.pageIdFieldFieldName = pageIdFieldFieldName;
    }
    public String getPageSequenceIdFieldName() {
        return pageSequenceIdFieldName;
    }
    public void setPageSequenceIdFieldName(String pageSequenceIdFieldName) {
        this.pageSequenceIdFieldName = pageSequenceIdFieldName;
    }
    public boolean isGlobalFolioVersions() {
        return globalFolioVersions;
    }
    public void setGlobalFolioVersions(boolean globalFolioVersions) {
        this.globalFolioVersions = globalFolioVersions;
    }

}
