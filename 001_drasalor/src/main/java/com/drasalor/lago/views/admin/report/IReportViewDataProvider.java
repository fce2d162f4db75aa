package com.drasalor.lago.views.admin.report;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RptKeyObj;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.ReportTO;

import java.util.List;

/**
 * Data access for the report admin view: builds the row loaders for the report list, deletes
 * reports and supplies the address that report definition files are posted to.
 */
public interface IReportViewDataProvider extends IUncheckedDataSetLoader {

    /**
     * The returned loader is meant to be passed back into createMasterDataLoader.
     */
    public IDataLoader<ReportTO> createDataLoader(KtyKeyObj ktyKey);

    public IBasicDataLoader<ReportTO> createMasterDataLoader(IDataLoader<ReportTO> dl);

    /**
     * Deletes the given reports from the database.
     * 
     * @param rptKeys
     *            The report keys.
     * @throws ComoException
     *             If error deleting the reports.
     */
    public void deleteReports(List<RptKeyObj> rptKeys) throws ComoException;

    /**
     * Returns the upload URL used to upload report definition files.
     * 
     * @return The upload URL.
     * @throws ComoException
     *             If error retrieving upload URL.
     */
    public String getUploadUrl() throws ComoException;

}
