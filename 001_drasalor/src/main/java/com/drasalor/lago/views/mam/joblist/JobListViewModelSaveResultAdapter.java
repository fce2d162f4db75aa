package com.drasalor.lago.views.mam.joblist;

import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.JobTO;

import java.util.List;
import java.util.stream.Collectors;

/**
 * This class is a simple default implementation of the ISaveResultAdapter for the JobListView the Save result is
 * a list of JobTO and here only the key will be selected.
 */
public class JobListViewModelSaveResultAdapter implements ISaveResultAdapter<String> {

	@Override
	public List<String> adaptResult(Object saveResult) {
		// The result is used only when it is a non-empty list whose first element is a JobTO. An
		// empty list, any other type or a null save result yields null.
		if (saveResult instanceof List<?> resultList && resultList.size() > 0 && resultList.get(0) instanceof JobTO)
		{
			@SuppressWarnings("unchecked")
			List<JobTO> jobs = (List<JobTO>) saveResult;
			// Each job becomes its key as text in list order, so job key 42 gives "42".
			return jobs.stream().map(key -> String.valueOf(key.getJobKey())).collect(Collectors.toList());
		}
		return null;
	}

	@Override
	public List<ITransferObject> getAdditionalInfos(List<String> rowKeys)
	{
		return null;
	}

}
