/*
 * Data access for the job templates list view. It offers a detail loader and a master loader
 * wrapped around it, the editor data provider, name lookup by key, and deletion.
 */
package com.drasalor.lago.views.admin.workflow.jobtemplates;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

/**
 * Interface for the data provider for the job templates view.
 */
public interface IJobTemplatesViewDataProvider {

    IDataLoader<StructuredDataTO> createDataLoader();

    /**
     * Takes the loader produced by createDataLoader and wraps it for the master list.
     */
    IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> createDataLoader);

    IJobTemplateEditorDataProvider getEditJobTemplateDataProvider();

    String getJobTemplateName(AufKeyObj key);

    /**
     * Can fail with a ComoException, which the caller must handle.
     */
    void deleteJobTemplate(AufKeyObj selection) throws ComoException;

}
