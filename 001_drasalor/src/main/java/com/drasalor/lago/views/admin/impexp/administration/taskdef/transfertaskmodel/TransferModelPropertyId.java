/*
 * Names the editable properties of a transfer task model, each giving its string identifier
 * through IPropertyId.
 */
package com.drasalor.lago.views.admin.impexp.administration.taskdef.transfertaskmodel;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum TransferModelPropertyId implements IPropertyId
{
    TransferType("TransferType"), 
    Project("Project"),
    PageTo("PageTo"), 
    PageFrom("PageFrom"), 
    TransferServer("TransferServer"), 
    TaskEnabled("TaskEnabled"),
    DisableOnError("DisableOnError"), 
    TreatWarningsAsError("TreatWarningsAsError"),
    CancelSubJobs("CancelSubJobs"),
    TreatIndep("TreatIndep"), 
    HotFolderMode("HotFolderMode"),
    WeekDays("WeekDays"),
    StartTime("StartTime"),
    EndTime("EndTime"),
    Interval("Interval"),
    ExportChangesSince("ExportChangesSince")
    ;
    
    /**
     * In every constant the string equals the constant's own name, so changing one without the
     * other makes getPropertyId differ from name().
     */
    private final String           id;

    TransferModelPropertyId(String id)
    {
        this.id = id;
    }

    @Override
    public String getPropertyId()
    {
        return this.id;
    }    
}
