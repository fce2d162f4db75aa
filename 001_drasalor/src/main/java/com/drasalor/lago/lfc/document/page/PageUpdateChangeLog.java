package com.drasalor.lago.lfc.document.page;

import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.structs.DataSetChangeLog;

import java.util.List;

/*
 * Change log of the modified document pages (DpgData)
 * and page elements (ProKeyObj).
 */
public class PageUpdateChangeLog extends DataSetChangeLog {
	/**
	 * Pages registered as modified, looked up by the DpgData type.
	 */
	public List<DpgData> getUpdatedPages() {
		return getModified(DpgData.class);
	}

	/**
	 * Page elements are tracked by their ProKeyObj keys only.
	 */
	public List<ProKeyObj> getUpdatedPageElements() {
		return getModified(ProKeyObj.class);
	}
}
