/*
 * Builds the loaders behind the report view and carries out its report deletions and upload URL
 * lookup. createDataLoader makes a ReportViewDataLoader for a given key, using the current user's
 * name along with the provider's cursor factory, rights checker and master accessor.
 * createMasterDataLoader wraps any given loader with the structured data loader factory.
 * deleteReports and getUploadUrl report failures as ComoException.
 */
package com.drasalor.lago.views.admin.report;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RptKeyObj;
import com.drasalor.lago.model.enums.UploadServiceParametersEnum;
import com.drasalor.lago.model.enums.UploadTypesEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.ReportTO;

import java.util.List;
import java.util.Locale;

public class ReportViewDataProvider extends LFCUncheckedDataSetLoader implements IReportViewDataProvider {

    private Locale locale;
    private ReportViewDataLoader dataLoader;
    private LagoUser lagoUser;
    private RightsChecker rightsChecker;
    private IMasterAccessor masterAccessor;

    public ReportViewDataProvider(Locale locale, CMCursorFactory cursorFactory, LagoUser lagoUser,
        RightsChecker rightsChecker, IMasterAccessor masterAccessor) {
        super(cursorFactory);
        this.locale = locale;
        this.lagoUser = lagoUser;
        this.rightsChecker = rightsChecker;
        this.masterAccessor = masterAccessor;
    }

    @Override
    public ReportViewDataLoader createDataLoader(KtyKeyObj ktyKey) {
        // Each call replaces the stored loader, so dataLoader refers to the most recently created
        // one.
        return dataLoader = new ReportViewDataLoader(locale, cursorFactory, ktyKey, lagoUser.getName(),
            rightsChecker, masterAccessor);
    }

    @Override
    public IBasicDataLoader<ReportTO> createMasterDataLoader(IDataLoader<ReportTO> dl) {
        return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(dl,
            cursorFactory, locale);
    }

    @Override
    public void deleteReports(List<RptKeyObj> reports) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
            // The keys go to DataSetTools.split with 1000 as the chunk size, and each resulting
            // list is deleted on the same cursor. The cursor is closed even if a delete throws,
            // and the ComoException reaches the caller.
            for (List<RptKeyObj> rptKeys : DataSetTools.split(reports, 1000)) {
                DataSetTools.delRows(sqlAcc, rptKeys);
            }
        }
    }

    @Override
    public String getUploadUrl() throws ComoException {
        String lagoMessageBusUrl = LagoContext.getLagoMessageBusUrl();
        // A missing or whitespace-only base URL is treated as a configuration error rather than
        // having a query built on it.
        if (lagoMessageBusUrl == null || lagoMessageBusUrl.isBlank()) {
            throw new ComoException("LAGO MessageBus URL is not configured.",
                ErrorType.CONFIGURATION_ERROR);
        }
        StringBuilder builder = new StringBuilder(lagoMessageBusUrl);
        // Appends two query parameters to the base URL, giving
        // base?serviceIdName=serviceIdValue&uploadTypeName=reportDefinitionType, with the names
        // and values taken from the enums as they are.
        return builder.append("?").append(UploadServiceParametersEnum.SERVICE_ID.getParameterName())
            .append("=")
            .append(UploadServiceParametersEnum.SERVICE_ID.getParameterValue()).append("&").append(
                UploadServiceParametersEnum.UPLOAD_TYPE.getParameterName()).append("=").append(
                    UploadTypesEnum.REPORT_DEFINITION.getType())
            .toString();
    }

}
