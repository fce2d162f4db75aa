package com.drasalor.lago.lfc.component.originalcomponent;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides information about the original component of a component.
 *
 */
public class OriginalCmpInfoFinder {

    private final SQLAccess sqlAcc;

    public OriginalCmpInfoFinder(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    /**
     * Returns information about the component of origin for the given component:
     * <ul>
     * <li>index #0: the original component data set.</li>
     * <li>index #1: the component's element.</li>
     * <li>index #2: the catalog of the component's element.</li>
     * </ul>
     * If the component itself is not found null will be returned.<br>
     * If the component has no original component an array with only an empty component key will be returned.<br>
     * Keys that could not be determined are empty.<br>
     *
     * @param copiedCmp The key of the component whose original component is requested.
     * @return Information about the component of origin for the given component or null.
     * @throws ComoException Is thrown if an error occurred.
     */
    public DataSetKey[] getCmpOriginInfo(KomKeyObj copiedCmp) throws ComoException {
        final List<DataSetKey> keys = new ArrayList<DataSetKey>();

        KomData copiedComponent = new KomData();
        copiedComponent.setKomkeyi(copiedCmp.getKomkeyi());
        copiedComponent.setKomkavkeyi(copiedCmp.getKomkavkeyi());

        boolean gotData = DataHandler.selRow(copiedComponent, this.sqlAcc);
        if (!gotData) {
            // A missing copied component is the only case that returns null. Callers must check
            // for it before indexing.
            return null;
        } else if (copiedComponent.getKomkopi() == 0) {
            // Copied component has no original component
            return new DataSetKey[]{new KomKeyObj()};
        }

        KomData sourceCmp = new KomData();
        // The original is addressed by komkopi as its key and komkaci as its komkavkeyi.
        sourceCmp.setKomkeyi(copiedComponent.getKomkopi());
        sourceCmp.setKomkavkeyi(copiedComponent.getKomkaci());

        gotData = DataHandler.selRow(sourceCmp, this.sqlAcc);
        // Three empty keys here mean the original is missing. A single empty key above means there
        // was no original at all.
        if (!gotData) {
            // Original component not found
            return new DataSetKey[]{new KomKeyObj(), new ProKeyObj(), new KatKeyObj()};
        }

        keys.add(new KomKeyObj(sourceCmp.getKomkeyi(), sourceCmp.getKomkavkeyi()));
        ProKeyObj elementKey = getElement(sourceCmp);
        keys.add(elementKey);

        // The catalog key stays empty when no element was found or the element row cannot be read.
        KatKeyObj catalogKey = new KatKeyObj();
        // A prokeyi of 0 is the empty key that getElement returns when it finds nothing.
        if (elementKey.getProkeyi() != 0) {
            // Get catalog to which element of component belongs to:
            ProData element = new ProData();
            element.setProkeyi(elementKey.getProkeyi());
            element.setProkavkeyi(elementKey.getProkavkeyi());
            gotData = DataHandler.selRow(element, this.sqlAcc);
            if (gotData) {
                catalogKey = new KatKeyObj(element.getProkatkeyi());
            }
        }
        keys.add(catalogKey);

        /*
         * Sample for key array:
         * ---------------------
         * original component: {komkeyi, komkavkeyi}
         * element: {prokeyi, prokavkeyi}
         * catalog: {prokatkeyi}
         * => [ {komkeyi, komkavkeyi}, {prokeyi, prokavkeyi}, {prokatkeyi} ]
         */

        return keys.toArray(new DataSetKey[keys.size()]);
    }


    /**
     * Gets the assigned element of the component.
     * If no element is found an empty key will be returned.
     *
     * @param component The data set of the component for requesting the assigned element.
     * @return The key of the assigned element of the component or an empty key if no element was found.
     * @throws ComoException Is thrown if an error occured.
     */
    private ProKeyObj getElement(KomData component) throws ComoException {
        ProKeyObj elementKey = new ProKeyObj();
        ProData element = new ProData();

        // A local component's element is read under the component's own komkavkeyi. A global one
        // is found by prokeyi alone.
        if (component.getKomkavkeyi() != 0) {
            element.setProkeyi(component.getKomprokeyi());
            element.setProkavkeyi(component.getKomkavkeyi());

            boolean gotElement = DataHandler.selRow(element, this.sqlAcc);
            if (gotElement) {
                elementKey.setProkeyi(element.getProkeyi());
                elementKey.setProkavkeyi(element.getProkavkeyi());
            }

        } else {
            String baseCmd = DataHandler.parseSQL(element, "SELECT %A FROM %T WHERE prokeyi = :1", null, null, false);

            this.sqlAcc.compile(baseCmd);
            this.sqlAcc.bind(0, component.getKomprokeyi());
            this.sqlAcc.execute();

            // Only the first fetched row is used, whatever its prokavkeyi.
            boolean gotElement = this.sqlAcc.fetch();
            if (gotElement) {
                DataHandler.getRow(element, this.sqlAcc, 0);
                elementKey.setProkeyi(element.getProkeyi());
                elementKey.setProkavkeyi(element.getProkavkeyi());
            }

            // Ends the select whether or not a row was fetched.
            this.sqlAcc.endSelect();
        }

        return elementKey;
    }

}
