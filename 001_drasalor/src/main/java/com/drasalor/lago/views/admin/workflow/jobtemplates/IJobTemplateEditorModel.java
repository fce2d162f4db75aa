package com.drasalor.lago.views.admin.workflow.jobtemplates;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.model.datasets.AufKeyObj;

/**
 * Remotely accessed property editor model to be used by job template editor property editors.
 */
public interface IJobTemplateEditorModel extends IRemotelyAccessedPEModel {
    
    /**
     * Narrows the result to AufKeyObj so callers get the job template key without a cast.
     */
    @Override
    public AufKeyObj saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption option) throws ComoException;
    
}
