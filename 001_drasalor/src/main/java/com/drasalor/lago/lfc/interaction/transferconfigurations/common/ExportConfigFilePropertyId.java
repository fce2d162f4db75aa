/*
 * Enumerates the property ids of the file step, covering editors, token popups and buttons for the
 * export, log, report and post-processor fields as well as group labels and options. Each constant
 * wraps a string id equal to its own name, and getEnum resolves such a string back to its constant
 * through a map built on the first lookup.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.common;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

import java.util.HashMap;
import java.util.Map;

public enum ExportConfigFilePropertyId implements IPropertyId {

    FileGroupLabel("FileGroupLabel"),
    ConfigNameEditor("ConfigNameEditor"),
    ExportFileEditor("ExportFileEditor"),
    ExportFileTokenPopup("ExportFileTokenPopup"),
    LogFileEditor("LogFileEditor"),
    LogFileTokenPopup("LogFileTokenPopup"),
    PostProcessorCmdLineEditor("PostProcessorCmdLineEditor"),
    PostProcessorCmdLineTokenPopup("PostProcessorCmdLineTokenPopup"),
    ExportGroupLabel("ExportGroupLabel"),
    DiffExportTypePopup("DiffExportTypePopup"),
    OverwriteExportFileCheckbox("OverwriteExportFileCheckbox"),
    ExportJobGroupLabel("ExportJobGroupLabel"),
    JobExpirationPeriodEditor("JobExpirationPeriodEditor"),
    EvaluateScriptsCB("EvaluateScriptsCB"),
    ReportFileEditor("ReportFileEditor"),
    ReportFileTokenPopup("ReportFileTokenPopup"),
    ExportFileTokenButton("ExportFileTokenButton"),
    LogFileTokenButton("LogFileTokenButton"),
    ReportFileTokenButton("ReportFileTokenButton"),
    PostProcessorCmdLineTokenButton("PostProcessorCmdLineTokenButton");

    /**
     * Null until the first getEnum call fills it; later calls reuse the map.
     */
    private static Map<String, ExportConfigFilePropertyId> valueMap = null;

    private final String propId;

    ExportConfigFilePropertyId(String id) {
        this.propId = id;
    }

    @Override
    public String getPropertyId() {
        return this.propId;
    }

    public static ExportConfigFilePropertyId getEnum(String value) {
        if (valueMap == null) {
            valueMap = getValuesMap();
        }
        // Returns null for any string not in the map, including null.
        final ExportConfigFilePropertyId enumValue = valueMap.get(value);
        return enumValue;
    }

    private static Map<String, ExportConfigFilePropertyId> getValuesMap() {
        final Map<String, ExportConfigFilePropertyId> map = new HashMap<String, ExportConfigFilePropertyId>();
        final ExportConfigFilePropertyId[] valueArr = ExportConfigFilePropertyId.values();
        for (final ExportConfigFilePropertyId id : valueArr) {
            // Keyed on the string id; because each id here equals its constant name, getEnum finds
            // a constant by its name.
            map.put(id.propId, id);
        }
        return map;
    }

}
