package com.drasalor.lago.views.admin.workplan;

import com.drasalor.lago.lfc.interaction.impl.INamedModel;
import com.drasalor.lago.model.datasets.CltKeyObj;

/**
 * This is the workplan data-transfer object.
 *
 */
public class WorkplanModel implements INamedModel {

    /** The key. */
    private int id;
    /** The name. */
    private String name;
    /** The project type id. */
    private int projectTypeId;
    /** Indicates whether the workplan is a master plan. */
    private boolean masterplan;
    /** And in case it is not a master plan, the id of the associated master plan. */
    private int masterplanId;
    /** True, if not used anymore. */
    private boolean dontUse;
    /** True, if referenced by a workflow. */
    private boolean inUse;

    /**
     * Display name of the project type; the edit model sets "-" when the lookup fails.
     */
    private String projectType;

    /** The workplan type. */
    private Short workplanType;

    /** If true, the workplan presents a workplan that is available for all project types. */
    private boolean globalWorkplan;
    /**
     * May be null; the edit model treats null as no cluster assigned.
     */
    private CltKeyObj[] clusters;
    /**
     * Zero means no copy source. A nonzero value makes saveChanges copy that workplan instead of
     * saving this one.
     */
    private int originalId = 0;

    /**
     * Package-private, so only this package can create instances.
     */
    WorkplanModel() {
        // constructing objects only from within this package
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getKey() {
        // The id as a decimal string; a new workplan has key "0".
        return Integer.toString( id );
    }

    /**
     * @return The key.
     */
    public int getId() {
        return id;
    }

    /**
     * Sets The key.
     * 
     * @param id
     *            the key.
     */
    public void setId( int id ) {
        // Id 0 marks a workplan that is not stored yet.
        this.id = id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setName( String name ) {
        this.name = name;
    }

    /**
     * @return the projectType
     */
    public String getProjectType() {
        return projectType;
    }

    /**
     * @param projectType the projectType to set
     */
    public void setProjectType( String projectType ) {
        this.projectType = projectType;
    }

    /**
     * @return the projectTypeId
     */
    public int getProjectTypeId() {
        return projectTypeId;
    }

    /**
     * @param projectTypeId the projectTypeId to set
     */
    public void setProjectTypeId( int projectTypeId ) {
        this.projectTypeId = projectTypeId;
    }

    /**
     * @return whether the workplan is a master plan.
     */
    public boolean isMasterplan() {
        return masterplan;
    }

    /**
     * @param masterplan indicates whether the workplan is a master plan.
     */
    public void setMasterplan( boolean masterplan ) {
        this.masterplan = masterplan;
    }

    /**
     * @return the id of the associated master plan.
     */
    public int getMasterplanId() {
        return masterplanId;
    }

    /**
     * @param masterplanId the id of the associated master plan.
     */
    public void setMasterplanId( int masterplanId ) {
        this.masterplanId = masterplanId;
    }

    /**
     * @return Indicates whether this workplan is in use by a workflow.
     */
    public boolean isInUse() {
        return inUse;
    }

    /**
     * @param inUse indicates whether this workplan is in use by a workflow.
     */
    public void setInUse( boolean inUse ) {
        this.inUse = inUse;
    }

    /**
     * @return the dontUse. True, if workplan is not used anymore.
     */
    public boolean isDontUse() {
        return dontUse;
    }

    /**
     * @param dontUse indicates whether the workplan is not used anymore.
     */
    public void setDontUse( boolean dontUse ) {
        this.dontUse = dontUse;
    }

    /**
     * @return the workplan type.
     */
    public Short getWorkplanType() {
        // Boxed and may be null; WorkplanLoader.getAbpData unboxes its type argument.
        return workplanType;
    }

    /**
     * sets the workplan type.
     */
    public void setWorkplanType( Short workplanType ) {
        this.workplanType = workplanType;
    }

    /**
     * @return If true, the workplan presents a workplan that is available for all project types.
     */
    public boolean isGlobalWorkplan() {
        return globalWorkplan;
    }

    /**
     * @param globalWorkplan the new value.
     */
    public void setGlobalWorkplan( boolean globalWorkplan ) {
        // WorkplanEditModel resets this to false before saving.
        this.globalWorkplan = globalWorkplan;
    }

    /**
     * @return optional id of the original workplan to be copied.
     */
    public int getOriginalId() {
        return originalId;
    }

    /**
     * Sets the original workplan id (in case this workplan shall be copied).
     */
    public void setOriginalId( int originalId ) {
        this.originalId = originalId;
    }

    public CltKeyObj[] getClusters() {
        return clusters;
    }

    public void setClusters( CltKeyObj[] clusters ) {
        this.clusters = clusters;
    }

}
