/*
 * Contract for the prefetch job list view: it creates the loader for the table's structured rows
 * and a master loader wrapping that loader, hands out the editor's data provider, resolves a job's
 * name from its key and deletes a job, where deletion may throw ComoException.
 */
package com.drasalor.lago.views.admin.workflow.prefetchjobs;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.FpjKeyObj;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

public interface IPrefetchJobsViewDataProvider {

	IDataLoader<StructuredDataTO> createDataLoader();

	IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader);

	IPrefetchJobEditorDataProvider getEditPrefetchJobDataProvider();

	String getPrefetchJobName(FpjKeyObj prefetchJobKey);

	void deletePrefetchJob(FpjKeyObj prefetchJobKey) throws ComoException;

}
