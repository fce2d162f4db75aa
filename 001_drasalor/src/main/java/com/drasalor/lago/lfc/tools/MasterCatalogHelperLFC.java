/*
 * Decides whether a catalog is the master catalog of its kty, that is, whether the kty record's
 * kat key points back to that same kat. Both overloads load records through the injected loader.
 * The kav overload first resolves the variant to its kat, then applies the same test.
 */
package com.drasalor.lago.lfc.tools;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

public class MasterCatalogHelperLFC {

    private final IDataSetLoader dataSetLoader;

    public MasterCatalogHelperLFC(final IDataSetLoader dataSetLoader) {
        this.dataSetLoader = dataSetLoader;
    }

    public boolean isMasterCatalog(final KatKeyObj katKeyObj) throws ComoException {
        KatData katData = (KatData) dataSetLoader.load(katKeyObj);
        KtyData ktyData = (KtyData) dataSetLoader.load(new KtyKeyObj(katData.getKatktykeyi()));
        if (ktyData != null) {
            // Compares against the key passed in, not the key read from the loaded kat record.
            return ktyData.getKtykatkeyi() == katKeyObj.getKatkeyi();
        } else {
            return false;
        }
    }

    public boolean isMasterCatalog(final KavKeyObj kavKeyObj) throws ComoException {
        KavData kavData = (KavData) dataSetLoader.load(kavKeyObj);
        // A missing kav record yields false instead of an exception.
        if (kavData == null) {
            return false;
        }
        KatData katData = (KatData) dataSetLoader.load(new KatKeyObj(kavData.getKavkatkeyi()));
        KtyData ktyData = (KtyData) dataSetLoader.load(new KtyKeyObj(katData.getKatktykeyi()));
        if (ktyData != null && ktyData.getKtykatkeyi() == katData.getKatkeyi()) {
            return true;
        } else {
            return false;
        }
    }

}
