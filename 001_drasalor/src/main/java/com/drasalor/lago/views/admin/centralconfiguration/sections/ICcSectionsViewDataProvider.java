/*
 * Defines what the sections view needs: its loaders, section deletion and clearing.
 */
package com.drasalor.lago.views.admin.centralconfiguration.sections;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

public interface ICcSectionsViewDataProvider
{

    /**
     * Supplies the data loader the view passes to its super constructor.
     */
    CcSectionsDataLoader createDataLoader();

    IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader);

    void deleteSection(String sectionName) throws ComoException;

    void clear();

}
