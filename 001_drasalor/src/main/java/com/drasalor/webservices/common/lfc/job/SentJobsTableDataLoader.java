/*
 * Exposes only the column layout of a sent-jobs table. The layout is built once in the constructor
 * by JobsTableDataLoader.JobTableInfoCreator for the given catalog type, and
 * getStructuredDataInfoTo returns its transfer form. The three data methods throw RuntimeException
 * on every call, so this loader can answer layout requests only.
 */
package com.drasalor.webservices.common.lfc.job;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IStructuredDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.JobTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.List;
import java.util.Locale;

public class SentJobsTableDataLoader implements IStructuredDataLoader<JobTO> {

	/**
	 * Computed once in the constructor and final, so every call returns the layout of the same
	 * catalog type.
	 */
	private final StructuredDataInfo structuredDataInfo;

	public SentJobsTableDataLoader(Locale locale, KtyKeyObj catalogType, IMasterAccessor masterAccessor) {
		JobsTableDataLoader.JobTableInfoCreator tableInfoCreator = new JobsTableDataLoader.JobTableInfoCreator(locale, masterAccessor.getMasterDataAccessor());
		// Catalog lookups go through the master data accessor that the master accessor supplies.
		this.structuredDataInfo = tableInfoCreator.cteateTableInfo(catalogType);
	}

	@Override
	public List<JobTO> getDataPaged(int pageNumber, String parentKey, int requestUID, String sortColumnId, boolean descending) throws ComoException {
		// Throws unconditionally, whatever the page number, parent key or sort arguments are.
		throw new RuntimeException("Not implemented for this special data loader");
	}

	@Override
	public StructuredDataInfoTO getStructuredDataInfoTo() {
		return this.structuredDataInfo.asTO();
	}

	@Override
	public List<JobTO> loadRows(List<String> rowKeys) throws ComoException {
		throw new RuntimeException("Not implemented for this special data loader");
	}

	@Override
	public IColumnValueProvider<JobTO> getColumnValueProvider() {
		throw new RuntimeException("Not implemented for this special data loader");
	}
}
