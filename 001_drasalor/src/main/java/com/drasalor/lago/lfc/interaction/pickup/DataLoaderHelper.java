/*
 * Reads catalog data for the pickup provider, each method opening its own cursor from the
 * inherited factory and closing it through try-with-resources before returning. Catalog variants
 * come straight from the variant loader, while the catalogs of a type are first found by key in
 * SQL, then loaded as full records and finally sorted by name in memory.
 */
package com.drasalor.lago.lfc.interaction.pickup;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DataLoaderHelper extends LFCUncheckedDataSetLoader {

    public DataLoaderHelper(CMCursorFactory cursorFactory) {
        super(cursorFactory);
    }

    /**
     * Loads catalog variants for the given catalog
     */
    public List<KavData> getCatalogVariants(KatKeyObj katKey) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            CatalogVariantLoader kavLoader = new CatalogVariantLoader(sqlAcc);
            // The returned list is a fixed-size view over the loader's array, so callers cannot
            // add or remove entries.
            return Arrays.asList(kavLoader.getAllVariants(katKey));
        }
    }

    public List<KatData> getCatalogs(KtyKeyObj ktyKey) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            String command = "SELECT katkeyi FROM kat WHERE katktykeyi = :1 ORDER BY katbezc";
            sqlAcc.compile(command);
            sqlAcc.bind(0, ktyKey.getKtykeyi());
            sqlAcc.execute();

            List<KatKeyObj> katKeys = new ArrayList<>();
            // One key object is built per fetched row; a type with no catalogs gives an empty key
            // array and so an empty list.
            while (sqlAcc.fetch())
                katKeys.add(new KatKeyObj(sqlAcc.getLongValue(0)));

            KatData[] katData = loadSorted(katKeys.toArray(new KatKeyObj[] {}), KatData.class);
            /* Invoke specific sort operation here */
            List<KatData> katList = Arrays.asList(katData);
            Comparator<KatData> comparator = new Comparator<KatData>() {

                @Override
                public int compare(KatData o1, KatData o2) {
                    Comparator<String> comp = new CMComparator();
                    return comp.compare(o1.getKatbezc(), o2.getKatbezc());
                }
            };
            // The SQL ORDER BY only orders the keys; this in-memory sort by name with CMComparator
            // decides the final order, whatever order loadSorted hands back.
            Collections.sort(katList, comparator);
            return katList;
        }
    }

}
