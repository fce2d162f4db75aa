/*
 * Declares what an import/export settings view needs on top of the unchecked data set loading it
 * inherits: a loader of transfer configurations for one key and job type, a master loader that
 * wraps such a loader, deletion of configurations by their unit keys, and the unit type of a
 * single key.
 */
package com.drasalor.lago.views.admin.impexp.administration;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.TransferConfigTO;

import java.util.List;

public interface IImportExportSettingsDataProvider extends IUncheckedDataSetLoader {

    IBasicDataLoader<TransferConfigTO> createMasterDataLoader(IDataLoader<TransferConfigTO> dataLoader);

    IDataLoader<TransferConfigTO> createDataLoader(KtyKeyObj ktyKey,
                                                   TransferServerJobTypeEnum transferServerJobType);

    void deleteTransferConfigs(List<UntKeyObj> untKeys) throws ComoException;

    UntTypeEnum getUntType(UntKeyObj untKey);

}
