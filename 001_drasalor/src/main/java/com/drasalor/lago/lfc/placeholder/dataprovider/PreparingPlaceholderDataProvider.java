/*
 * Wraps another placeholder data provider and preloads what one element's placeholders will need
 * before that element is updated. Each beforeUpdate overload gathers article, price and property
 * keys for the element's variant from a layout object, story or table object. It bulk-loads them
 * through the delegate into the shared cache, then fetches and caches the element's assigned
 * articles (with and without deleted ones) and its price element assignments. After that, load
 * answers from the cache first and getAssignedArticles answers from the stored arrays when asked
 * about the prepared element. Each beforeUpdate replaces the stored element state; the cache
 * itself is never cleared here.
 */
package com.drasalor.lago.lfc.placeholder.dataprovider;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.IxTabObj;
import com.drasalor.lago.lfc.blob.KeyCollector;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PezData;
import com.drasalor.lago.model.datasets.PezKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PreparingPlaceholderDataProvider extends DelegatingPlaceholderDataProvider {

    private final Cache cache;
    /**
     * One-element array holding a new key built from the prepared element key, or null before the
     * first beforeUpdate; it is passed as-is to the delegate and compared with Arrays.equals in
     * getAssignedArticles.
     */
    private ProKeyObj[] elementContext;
    /**
     * Assigned articles of the prepared element, fetched once with hideDeleted true (visible) and
     * once with false (all).
     */
    private AezData[] aezDataListVisible, aezDataListAll;
    private List<PezData> pezDataList;

    public PreparingPlaceholderDataProvider(final IPlaceholderDataProvider delegate, final Cache cache) {
        super(delegate);
        this.cache = cache;
    }

    /**
     * The three overloads differ only in which object feeds the KeyCollector; all end in the same
     * prepare step.
     */
    public void beforeUpdate(final ProKeyObj elementKey, final IxLayObj layObj) throws ComoException {
        KeyCollector keyCollector = new KeyCollector();
        keyCollector.add(layObj);
        prepare(elementKey, keyCollector);
    }

    public void beforeUpdate(final ProKeyObj elementKey, final IxStory story) throws ComoException {
        KeyCollector keyCollector = new KeyCollector();
        keyCollector.add(story);
        prepare(elementKey, keyCollector);
    }

    public void beforeUpdate(final ProKeyObj elementKey, final IxTabObj tabObj) throws ComoException {
        KeyCollector keyCollector = new KeyCollector();
        keyCollector.add(tabObj);
        prepare(elementKey, keyCollector);
    }

    private void prepare(final ProKeyObj elementKey, final KeyCollector keyCollector) throws ComoException {
        // Keys are collected for the element's variant, taken from the element key's prokavkeyi.
        final KavKeyObj variantKey = new KavKeyObj(elementKey.getProkavkeyi());
        final List<DataSetKey> keys = new ArrayList<DataSetKey>();
        keys.addAll(keyCollector.getArticles(variantKey));
        keys.addAll(keyCollector.getPrices(variantKey));
        keys.addAll(keyCollector.getProperties(variantKey));

        // All collected keys go to the delegate in one load call, and each returned data set is
        // cached individually.
        for (DataSet ds : delegate().load(keys)) {
            cache.put(ds);
        }
        // The context must be set before the two fetches below, because it is their argument.
        elementContext = new ProKeyObj[]{new ProKeyObj(elementKey)};
        // Each assignment stores the result in its field and caches it; a null result leaves the
        // field null and nothing is cached.
        put(aezDataListAll = delegate().getAssignedArticles(elementContext, false));
        put(aezDataListVisible = delegate().getAssignedArticles(elementContext, true));
        put(pezDataList = delegate().getPriceElementAssignments(Arrays.asList(elementContext)));
    }

    /**
     * A null array is ignored; otherwise the whole array is handed to the cache at once.
     */
    private void put(final DataSet[] arr) {
        if (arr != null) {
            cache.put(arr);
        }
    }

    /**
     * Caches list elements one by one; a null list is ignored.
     */
    private void put(final List<? extends DataSet> list) {
        if (list != null) {
            for (DataSet ds : list) {
                cache.put(ds);
            }
        }
    }

    @Override
    public DataSet load(final DataSetKey key) throws ComoException {

        // Cache hits are returned without touching the delegate.
        DataSet ds = (DataSet) cache.get(key);
        // The exact class check means subclasses of PezKeyObj never take this shortcut.
        if (ds == null && key.getClass() == PezKeyObj.class && elementContext != null && pezDataList != null) {
            PezKeyObj pezKey = (PezKeyObj) key;
            // A price element assignment for the prepared element and variant that is not in the
            // cache is reported as absent without asking the delegate, since that element's
            // assignments were already cached by prepare.
            if (pezKey.getPezprokeyi() == elementContext[0].getProkeyi() && pezKey.getPezkavkeyi() == elementContext[0].getProkavkeyi()) {
                return null;
            }
        }
        if (ds == null) {
            ds = delegate().load(key);
        }
        return ds;
    }

    @Override
    public AezData[] getAssignedArticles(final ProKeyObj[] elementKeys, boolean hideDeleted) throws ComoException {
        AezData[] aezDataList;
        // A match returns one of the stored arrays without a delegate call; any other key array,
        // including one with the same keys in another order, goes to the delegate.
        if (Arrays.equals(elementKeys, elementContext)) {
            aezDataList = aezDataListAll;
            if (hideDeleted) {
                aezDataList = aezDataListVisible;
            }
        } else {
            aezDataList = delegate().getAssignedArticles(elementKeys, hideDeleted);
        }
        return aezDataList;
    }

}
