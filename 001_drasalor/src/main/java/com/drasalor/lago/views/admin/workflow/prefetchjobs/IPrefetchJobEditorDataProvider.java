/*
 * Contract the prefetch job editor uses for its data: loading, creating and updating a job,
 * checking whether a job key may be edited, and listing the destination choices, which are servlet
 * names and placeholders.
 */
package com.drasalor.lago.views.admin.workflow.prefetchjobs;

import com.drasalor.lago.model.datasets.FpjKeyObj;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPrefetchJobTO;

import java.util.List;

public interface IPrefetchJobEditorDataProvider {

	boolean mayEdit(FpjKeyObj prefetchJobKey);

	void updatePrefetchJob(AdminPrefetchJobTO prefetchJob);

	AdminPrefetchJobTO loadPrefetchJob(FpjKeyObj prefetchJobKey);

	FpjKeyObj createPrefetchJob(AdminPrefetchJobTO prefetchJob);

	List<String> getLfsServletNames();

	List<String> getPlaceholdersForDestinationField();

}
