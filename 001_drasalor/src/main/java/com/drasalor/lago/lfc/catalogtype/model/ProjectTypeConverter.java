/*
 * Converts project types between the ProjectTypeModel view and the KtyData dataset in both
 * directions, one field at a time. The strict-property-assignments boolean has no field of its own
 * in the dataset and is stored as flag 1 of the KTY flag value. The list methods and the copy and
 * empty-model helpers are all built on the two single-object conversions.
 */
package com.drasalor.lago.lfc.catalogtype.model;

import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.model.datasets.KtyData;

import java.util.ArrayList;
import java.util.List;

/**
 * Converter for Projekttyp-Models and projecttypes.
 */
public class ProjectTypeConverter {

    private ProjectTypeConverter() {
    }

    public static KtyData modelToDataSet(ProjectTypeModel projectType) {
        KtyData result = new KtyData();
        result.setKtykeyi(projectType.getId());
        result.setKtybezc(projectType.getName());
        result.setKtyvgbkeyi(projectType.getTemplateId());
        result.setKtykatkeyi(projectType.getMasterProjectId());
        result.setKtykvtkeyi(projectType.getDefaultVariantTypeId());
        result.setKtyabpkeyi(projectType.getDefaultWorkplanId());
        result.setKtyinac(projectType.getImportName());
        result.setKtyetykeyi(projectType.getDefaultElementTypeId());
        // Starts from the flag value that a new KtyData already holds, so any other flags set
        // there are kept and only flag 1 is changed.
        int flag = result.getKtyflgi();
        // flag 1: strict property assignments
        if (projectType.isStrictPropertyAssignments()) {
            flag = FlagTools.setFlag(flag, 1);
        } else {
            flag = FlagTools.removeFlag(flag, 1);
        }
        result.setKtyflgi(flag);
        return result;
    }

    public static ProjectTypeModel dataSetToModel(KtyData ktyData) {
        ProjectTypeModel result = new ProjectTypeModel();
        result.setId(ktyData.getKtykeyi());
        result.setName(ktyData.getKtybezc());
        result.setTemplateId(ktyData.getKtyvgbkeyi());
        result.setMasterProjectId(ktyData.getKtykatkeyi());
        result.setDefaultVariantTypeId(ktyData.getKtykvtkeyi());
        result.setDefaultWorkplanId(ktyData.getKtyabpkeyi());
        result.setImportName(ktyData.getKtyinac());
        result.setDefaultElementTypeId(ktyData.getKtyetykeyi());

        // Mirror of the flag handling in modelToDataSet: flag 1 set gives true, cleared gives
        // false.
        boolean isStrictPropertyAssignments = FlagTools.isFlag(ktyData.getKtyflgi(), 1);
        result.setStrictPropertyAssignments(isStrictPropertyAssignments);

        return result;
    }

    /**
     * Keeps the iteration order of the input. A null iterable fails in the for-each.
     */
    public static List<ProjectTypeModel> dataSetsToModels(Iterable<KtyData> ktyDatas) {
        List<ProjectTypeModel> result = new ArrayList<>();
        for (KtyData data : ktyDatas) {
            result.add(dataSetToModel(data));
        }
        return result;
    }

    public static List<KtyData> modelsToDataSets(Iterable<ProjectTypeModel> models) {
        List<KtyData> result = new ArrayList<>();
        for (ProjectTypeModel t : models) {
            result.add(modelToDataSet(t));
        }
        return result;
    }

    public static ProjectTypeModel createEmptyProjectType() {
        // The new model takes whatever default values a fresh KtyData holds, including its flag 1
        // for strictness.
        return dataSetToModel(new KtyData());
    }

    public static ProjectTypeModel createCopy(ProjectTypeModel orig) {
        // Copies by converting to a dataset and back. All nine model fields pass through, because
        // both conversions map the same set.
        KtyData data = modelToDataSet(orig);
        ProjectTypeModel result = dataSetToModel(data);
        return result;
    }

}
