/*
 * Names each property of the import-configuration file step. ImportConfigFileStepModel keys its
 * property map by these constants and compares against them when it picks serializers, decides
 * validator serialization and writes values back to the config.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.common;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum ImportConfigFileStepModelPropertyId implements IPropertyId {

	FileGroupLabel("FileGroupLabel"),
	ConfigNameEditor("ConfigNameEditor"),
	ImportFileEditor("ImportFileEditor"),
	LogFileEditor("LogFileEditor"),
	LogFileTokenPopup("LogFileTokenPopup"),
	EnhanceLogFileCheckbox("EnhanceLogFileCheckbox"),
	PreimportGroupLabel("PreimportGroupLabel"),
	PreimportCmdLineEditor("PreimportCmdLineEditor"),
	AddImportFileNameCheckbox("AddImportFileNameCheckbox"),
	AddImportConfigKeyCheckbox("AddImportConfigKeyCheckbox"),
	PostimportGroupLabel("PostimportGroupLabel"),
	PostimportCmdLineEditor("PostimportCmdLineEditor"),
	ImportJobGroupLabel("ImportJobGroupLabel"),
	JobExpirationPeriodEditor("JobExpirationPeriodEditor"),
	ReportFileEditor("ReportFileEditor"),
	ReportFileTokenPopup("ReportFileTokenPopup"),
	LogFileTokenButton("LogFileTokenButton"),
	ReportFileTokenButton("ReportFileTokenButton");

    /**
     * Each constant passes its own name, so getPropertyId returns the same text as name() does.
     */
    private final String propId;

    private ImportConfigFileStepModelPropertyId(String id) {
        this.propId = id;
    }

    @Override
    public String getPropertyId() {
        return propId;
    }
	
}
