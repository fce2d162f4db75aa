package com.drasalor.lago.lfc.workflow2.context;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.workflow2.tools.wobj.WorkflowObjectVariantLoader;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WorkflowObjectContextProvider extends AbstractContextProvider<WobKeyObj, WobData> {
    private final WorkflowObjectVariantLoader variantLoader;

    public WorkflowObjectContextProvider(ContextProvider ctx) {
        super(ctx);
        this.variantLoader = new WorkflowObjectVariantLoader(ctx);
    }

    @Override
    protected void load(Set<WobKeyObj> keys, Map<WobKeyObj, WobData> cache) throws ComoException {
        DataSetLoader loader = new DataSetLoader(getContext().getCursor());
        // Each loaded data set is cast to WobData, so every requested key must be a workflow
        // object key.
        DataSet[] data = loader.loadAll(keys.toArray(WobKeyObj[]::new));
        for (DataSet ds : data) {
            WobData object = (WobData) ds;
            cache.put(object.createKeyObj(), object);
        }
    }

    /**
     * Besides the cached object, this drops the cached variant group of every variant listed under
     * the key. A later getVariants call then reloads those variants.
     */
    @Override
    public void evict(WobKeyObj key) {
        List<WobKeyObj> varKeys = variantsCache.get(key);
        if (varKeys != null) {
            for (WobKeyObj varKey : varKeys) {
                variantsCache.remove(varKey);
            }
        }
        super.evict(key);
    }

    /**
     * Each variant key maps to the whole group of variant keys it was loaded with.
     */
    private final ListMap<WobKeyObj, WobKeyObj> variantsCache = new ListMap<>();

    /**
     * Checks the cache for all keys. The keys get added to result if they are in the cache, otherwise
     * they end up in shopList. Only the elements of shopList need to be loaded from DB by loadAndCache().
     * @param result Receives the cached variants of all keys already in the cache.
     * @param keys The objects to look for in cache.
     * @return The objects that are not in the cache.
     */
    private List<WobKeyObj> getShopList(ListMap<WobKeyObj, WobKeyObj> result, Collection<WobKeyObj> keys) {
        List<WobKeyObj> shopList = new ArrayList<>();
        for (WobKeyObj key : keys) {
            List<WobKeyObj> vars = variantsCache.get(key);
            // An empty variant list counts as a cache miss, so the key is queried again on every
            // call.
            if (vars == null || vars.isEmpty()) {
                shopList.add(key);
            } else {
                result.addAll(key, vars);
            }
        }
        return shopList;
    }

    /**
     * Loads the variants for all keys in shopList from DB, stores them in cache and adds them to result.
     * @param result Receives the variants of every key in shopList.
     * @param shopList The list of keys that can't be found in cache.
     * @throws ComoException If the query goes wrong.
     */
    private void loadAndCache(ListMap<WobKeyObj, WobKeyObj> result, List<WobKeyObj> shopList) throws ComoException {
        ListMap<WobKeyObj, WobKeyObj> data = variantLoader.loadVariants(shopList);
        for (WobKeyObj key : data.keySet()) {
            List<WobKeyObj> varKeys = data.get(key);
            result.addAll(key, varKeys);

            // If we just now loaded the variants to a key, we also know of its variants...
            for (WobKeyObj varKey : varKeys) {
                // Removing first replaces an older group. Calling addAll alone would append to it
                // and duplicate entries.
                variantsCache.remove(varKey);
                variantsCache.addAll(varKey, varKeys);
            }
        }
    }

    /**
     * Keys found in the variant cache are answered without a query, and only the misses go to the
     * variant loader.
     */
    public ListMap<WobKeyObj, WobKeyObj> getVariants(Collection<WobKeyObj> keys) throws ComoException {
        ListMap<WobKeyObj, WobKeyObj> result = new ListMap<>();
        List<WobKeyObj> shopList = getShopList(result, keys);
        if (!shopList.isEmpty()) {
            loadAndCache(result, shopList);
        }
        // Above 5000 entries the cache is cleared and refilled with just this call's result. This
        // bounds its size while keeping the keys just asked for.
        if (variantsCache.size() > 5000) {
            variantsCache.clear();
            variantsCache.addAll(result);
        }
        return result;
    }
}
