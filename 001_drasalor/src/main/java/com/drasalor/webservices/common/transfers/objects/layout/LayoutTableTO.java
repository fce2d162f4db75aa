/*
 * Carries table rows, an optional error message and a data-info object. The no-argument
 * constructor sets nothing, so all three stay null until their setters run.
 */
package com.drasalor.webservices.common.transfers.objects.layout;

import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.List;

public class LayoutTableTO {

	/** Tabellendaten */
	private List<StructuredDataTO> rows;
	private String tableErrorMessage;
	private StructuredDataInfoTO dataInfo;
	
	public LayoutTableTO() {	
	}
	
	public List<StructuredDataTO> getRows() {
		return rows;
	}

	/**
	 * Stores the caller's list reference rather than a copy, so later changes to that list show
	 * through getRows.
	 */
	public void setRows(List<StructuredDataTO> rows) {
		this.rows = rows;
	}

	public String getTableErrorMessage() {
		return tableErrorMessage;
	}

	public void setTableErrorMessage(String tableErrorMessage) {
		this.tableErrorMessage = tableErrorMessage;
	}

	public StructuredDataInfoTO getDataInfo() {
		return dataInfo;
	}

	public void setDataInfo(StructuredDataInfoTO dataInfo) {
		this.dataInfo = dataInfo;
	}
}
