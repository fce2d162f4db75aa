/*
 * Holds one workplan's fields as a named model whose key is the numeric id rendered as a string.
 */
package com.drasalor.lago.lfc.workflowadmin.model;

import com.drasalor.lago.lfc.interaction.impl.INamedModel;

public class WorkplanModel implements INamedModel {

    private int id;
    private String name;
    private int projectTypeId;
    private boolean isMasterplan;
    /**
     * Id of the related masterplan; the converter copies it to and from abpabpkeyi.
     */
    private int masterplanId;
    /**
     * Set by the converter from a non-zero abpdels and written back as 1 or 0.
     */
    private boolean isDontUse;

    /**
     * Package-private, so instances are created inside the model package, as
     * WorkplanConverter.dataSetToModel does.
     */
    WorkplanModel() {
    }

    @Override
    public String getKey() {
        // Example: id 42 gives key "42"; an unset id gives "0".
        return Integer.toString(this.id);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public int getProjectTypeId() {
        return projectTypeId;
    }

    public void setProjectTypeId(int projectTypeId) {
        this.projectTypeId = projectTypeId;
    }

    public boolean isMasterplan() {
        return isMasterplan;
    }

    public void setIsMasterplan(boolean isMasterplan) {
        this.isMasterplan = isMasterplan;
    }

    public int getMasterplanId() {
        return masterplanId;
    }

    public void setMasterplanId(int masterplanId) {
        this.masterplanId = masterplanId;
    }

    public boolean isDontUse() {
        return isDontUse;
    }

    public void setIsDontUse(boolean isDontUse) {
        this.isDontUse = isDontUse;
    }
}
