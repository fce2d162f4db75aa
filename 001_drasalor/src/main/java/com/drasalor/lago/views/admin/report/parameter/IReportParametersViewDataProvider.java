/*
 * Supplies the report parameter admin view with data. It offers a loader of parameter transfer
 * objects for one report, a master loader built over such a loader, and deletion of one parameter
 * identified by report key and parameter number.
 */
package com.drasalor.lago.views.admin.report.parameter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.model.datasets.RptKeyObj;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.ReportParameterTO;

public interface IReportParametersViewDataProvider extends IUncheckedDataSetLoader {

    public IDataLoader<ReportParameterTO> createDataLoader(RptKeyObj rptKeyObj);

    public IBasicDataLoader<ReportParameterTO> createMasterDataLoader(IDataLoader<ReportParameterTO> detailDataLoader);

    /**
     * ReportParameterView calls this only after the user confirms, passing the report key and
     * number parsed from the selected entry, then refreshes the list.
     */
    void deleteReportParameter(RptKeyObj rptKeyObj, int paramNo) throws ComoException;

}
