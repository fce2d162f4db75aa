package com.drasalor.lago.views.admin.workflow.timeplan;

import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

/**
 * Interface for retrieving and manipulating list and content of timeplans for TimeplansView.
 */
public interface ITimeplansViewDataProvider {

    /**
     * Creates master loader, which is pagable data loader (see {@link IBasicDataLoader}) that uses data loader 
     * appropriated for master view. 
     * 
     * @param dataLoader master-view data loader used by master loader 
     * @return pagable data loader (see {@link IBasicDataLoader}) 
     */
    IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader);

    /**
     * Creates data loader for master-view map of data provided by this data provider.
     * 
     * @param context parameters of master-view filled by navigation (perspective etc)
     * @return master-view data loader
     */
    TimeplansDataLoader createDataLoader(TimeplansViewContext context);

    /**
     * Creates EditTimeplansDataProvider.
     * 
     * @return EditTimeplansDataProvider implementation
     */
    IEditTimeplansDataProvider createEditTimeplansDataProvider();
    
    /**
     * Returns empty Timeplan for creating new
     * @param context Timeplan context
     * 
     * @return Empty Timeplan
     */
    ZplData createEmptyTimeplanData(TimeplansViewContext context);

}
