package com.drasalor.lago.lfc.element.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.copy.AbstractVariantMapCreator;
import com.drasalor.lago.lfc.copy.BaseKeyMap;
import com.drasalor.lago.lfc.copy.ProBaseKeyAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Determines an apropriate source variant for each of the supplied
 * source/target variant combinations for each of the base element keys.
 */
public final class ElementVariantMapCreator
    extends AbstractVariantMapCreator
{
    private final ProKeyObj[] sourceProKeys;
    private final KavKeyObj[] targetVariantKeys;

    private CatalogInfoAccessor runtimeData;

    private SQLAccess acc;
    private boolean fallbackMappingEnabled;

    /**
     * Creates a new <code>ElementVariantMapCreator</code> object.
     * 
     * @param acc a handle to the database
     * @param runtimeData handle to runtime data
     * @param sourceProKeys all source keys to map
     * @param targetVariantKeys all variant keys to map
     * @param fallbackMappingEnabled whether to map variants for which no direct source can be found
     */
    public ElementVariantMapCreator(
            SQLAccess acc,
            CatalogInfoAccessor runtimeData,
            ProKeyObj[] sourceProKeys,
            KavKeyObj[] targetVariantKeys,
            boolean fallbackMappingEnabled)
    {
        super(runtimeData);

        this.acc = acc;
        this.runtimeData = runtimeData;
        this.sourceProKeys = sourceProKeys;
        this.targetVariantKeys = targetVariantKeys;
        this.fallbackMappingEnabled = fallbackMappingEnabled;
    }

    /**
     * Returns a separation of the source element keys into disjoint sets: Each
     * set consists of all elements whose variant key is an element of the same
     * catalog.
     */
    private Map separateElementsByCatalog()
        throws ComoException
    {
        Map map = new HashMap();
        Set handledCatKeys = new HashSet();

        for (int i = 0; i < sourceProKeys.length; i++) {
            KatKeyObj refCatKey = runtimeData.getCatalog(new KavKeyObj(sourceProKeys[i].getProkavkeyi()));

            if (!handledCatKeys.contains(refCatKey)) {
                handledCatKeys.add(refCatKey);

                IntArray proKeys = (IntArray)map.get(refCatKey);

                if (proKeys == null) {
                    proKeys = new IntArray();
                    map.put(refCatKey, proKeys);
                }

                proKeys.add(sourceProKeys[i].getProkeyi());

                for (int j = i + 1; j < sourceProKeys.length; j++) {
                    KatKeyObj curCatKey = runtimeData.getCatalog(new KavKeyObj(sourceProKeys[j].getProkavkeyi()));

                    if (refCatKey.getKatkeyi() == curCatKey.getKatkeyi()) {
                        proKeys.addUni(sourceProKeys[j].getProkeyi());
                    }
                }
            }
        }

        return map;
    }

    /**
     * Loads in all source element's variant keys.
     * 
     * @return a map from base element keys to a list of variant keys
     */
    private Map loadSourceElementVariants()
        throws ComoException
    {
        Map sourceElementVariants = new HashMap();

        // With no source keys, no catalog lookup or query runs.
        if (sourceProKeys.length == 0) {
            return sourceElementVariants;
        }

        Map catProMap = separateElementsByCatalog();
        // :1 is the catalog key. %IN% is replaced by each clause that SqlTools.getInClauses
        // returns, so a large key set takes several queries per catalog. The result is every
        // variant of those elements within that catalog.
        String baseCmd = "SELECT prokeyi,prokavkeyi FROM pro WHERE prokavkeyi IN (SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1) AND prokeyi IN %IN% ORDER BY prokeyi";
        Iterator iter = catProMap.keySet().iterator();

        while (iter.hasNext()) {
            KatKeyObj catKey = (KatKeyObj)iter.next();
            IntArray proKeys = (IntArray)catProMap.get(catKey);

            String[] inClauses = SqlTools.getInClauses(proKeys);

            for (int i = 0; i < inClauses.length; i++) {
                String cmd = StringTools.searchAndReplace(baseCmd, "%IN%", inClauses[i]);
                acc.compile(cmd);
                acc.bind(0, catKey.getKatkeyi());
                acc.execute();

                while (acc.fetch()) {
                    // The key must be an Integer, because create looks it up with the Integer from
                    // getProkeyi. A key of another numeric type would never match.
                    Integer proKey = acc.getLongValue(0);
                    KavKeyObj kavKey = new KavKeyObj(acc.getLongValue(1));

                    List kavKeys = (List)sourceElementVariants.get(proKey);

                    if (kavKeys == null) {
                        kavKeys = new ArrayList();
                        sourceElementVariants.put(proKey, kavKeys);
                    }
                    // An element's variants collect across all IN-clause queries, in fetch order.
                    kavKeys.add(kavKey);
                }
            }
        }

        return sourceElementVariants;
    }

    /**
     * Creates the proper map from source to target element variant keys.
     */
    public BaseKeyMap create()
        throws ComoException
    {
        /* load in all source variants */

        Map sourceElementVariants = loadSourceElementVariants();

        /* create the map */

        BaseKeyMap map = new BaseKeyMap(new ProBaseKeyAccessor());
        // An element listed in several variants of sourceProKeys is mapped only once.
        Set handledBaseProKeys = new HashSet();

        for (int i = 0; i < sourceProKeys.length; i++) {
            Integer baseKey = sourceProKeys[i].getProkeyi();

            if (!handledBaseProKeys.contains(baseKey)) {
                handledBaseProKeys.add(baseKey);

                List sourceVariants = (List)sourceElementVariants.get(baseKey);

                // An element with no row in its catalog aborts the whole mapping. No partial map
                // is returned.
                if (sourceVariants == null) {
                    throw new ComoException("The source element " + baseKey.intValue() + " could not be found.", ErrorType.ELEMENT_NOT_FOUND);
                }

                for (int j = 0; j < targetVariantKeys.length; j++) {
                    KavKeyObj curTargetKavKey = targetVariantKeys[j];
                    // The target keeps the base element key and takes the target variant.
                    ProKeyObj targetProKey = new ProKeyObj(baseKey.intValue(), curTargetKavKey.getKavkeyi());

                    List sourceVariantCandidates = getSourceVariantCandidates(sourceVariants, curTargetKavKey);

                    // Only the first candidate is used. Targets without a candidate get no entry
                    // in the map.
                    if (sourceVariantCandidates.size() > 0) {
                        ProKeyObj sourceProKey = new ProKeyObj(baseKey.intValue(), ((KavKeyObj)sourceVariantCandidates.get(0)).getKavkeyi());
                        map.put(targetProKey, sourceProKey);
                    }
                }
            }
        }

        return map;
    }

    /**
     * Returns whather the source element can be propagated, if the respective
     * variant does not exist in the source catalog.
     *
     * @return whether to map source variants from a child catalog onto their parent catalogs.
     */
    @Override
    public boolean isFallbackMappingEnabled()
    {
        return fallbackMappingEnabled;
    }
}
