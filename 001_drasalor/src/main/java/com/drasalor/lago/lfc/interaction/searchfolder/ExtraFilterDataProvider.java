/*
 * Supplies the configuration rows used as values of an extra filter. It selects the CnfData rows
 * with name "LAGO" and the section given at construction, sorted and cached on the first call. The
 * cursor is opened for the select only and closed afterwards.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.CnfData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Provider for extra filter
 *
 */
public class ExtraFilterDataProvider extends SearchDataProvider<CnfData> {

    private List<CnfData> cnfDatas = new ArrayList<>();
    /**
     * Fixed per instance, so each section needs its own provider.
     */
    private final String sectionName;

    public ExtraFilterDataProvider(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor,
            KtyKeyObj ktyKey, String sectionName) {
        super(cursorFactory, masterDataAccessor, ktyKey);
        this.sectionName = sectionName;
    }

    @Override
    public List<CnfData> getValues() {
        // The cache is replaced by the select result. An empty result leaves it empty, and the
        // select then runs again next time.
        if (cnfDatas.isEmpty()) {
            try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                // The bound dataset serves as the condition: its name "LAGO" and its section
                // sectionName restrict the rows.
                CnfData conditionalCnfData = new CnfData();
                conditionalCnfData.setCnfnamc("LAGO");
                conditionalCnfData.setCnfsecc(sectionName);

                // orderBy with index 2 sorts on the CnfData field at that index.
                cnfDatas = DataSetUtils.select(CnfData.class).bind(conditionalCnfData)
                        .orderBy(CnfData.class, new int[]{2}).execute(sqlAcc);
            } catch (ComoException e) {
                throw new RuntimeException(e);
            }
        }
        return cnfDatas;
    }
}
