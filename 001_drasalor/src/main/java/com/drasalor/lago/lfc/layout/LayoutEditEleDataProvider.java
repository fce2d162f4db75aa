/*
 * Wraps an element-editing data provider so that it works against the in-memory layout model.
 * Loads go through a LayoutModelDataSetLoader that answers from the model and falls back to the
 * delegate. Element creation and update calls are first carried out by the delegate, and the
 * returned elements are then fed into the shared model through a DefaultModelPopulator so that
 * later reads see them.
 */
package com.drasalor.lago.lfc.layout;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.element.DelegatingEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.element.IEditEleDataProvider;
import com.drasalor.lago.lfc.layout.load.DefaultModelPopulator;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;

import java.util.List;

public class LayoutEditEleDataProvider extends DelegatingEditEleDataProvider {

    private final LayoutModel model;
    private final IPlaceholderDataProvider placeholderDataProvider;
    private final LayoutModelDataSetLoader layoutModelDataSetLoader;

    public LayoutEditEleDataProvider(IEditEleDataProvider delegate, LayoutModel model, IPlaceholderDataProvider placeholderDataProvider) {
        super(delegate);
        this.model = model;
        this.placeholderDataProvider = placeholderDataProvider;
        // The delegate doubles as the loader's fallback, so keys the model lacks are loaded
        // through the wrapped provider.
        this.layoutModelDataSetLoader = new LayoutModelDataSetLoader(this.model, delegate);
    }

    @Override
    public IPlaceholderDataProvider getPlaceHolderDataProvider() {
        return this.placeholderDataProvider;
    }

    /**
     * Each load variant here checks the model before the delegate; see LayoutModelDataSetLoader
     * for how the results are ordered.
     */
    @Override
    public <T extends DataSet> T load(DataSetKey key) throws RuntimeException {
        return layoutModelDataSetLoader.load(key);
    }

    @Override
    public DataSet[] loadAll(DataSetKey[] shopList) throws RuntimeException {
        return layoutModelDataSetLoader.loadAll(shopList);
    }

    @Override
    public <T extends DataSet> T[] loadAll(DataSetKey[] shopList, Class<T> shopListEntryType) throws RuntimeException {
        return layoutModelDataSetLoader.loadAll(shopList, shopListEntryType);
    }

    @Override
    public DataSet[] loadSorted(DataSetKey[] shopList) throws RuntimeException {
        return layoutModelDataSetLoader.loadSorted(shopList);
    }

    @Override
    public <T extends DataSet> T[] loadSorted(DataSetKey[] shopList, Class<T> shopListEntryType) throws RuntimeException {
        return layoutModelDataSetLoader.loadSorted(shopList, shopListEntryType);
    }

    @Override
    public ProData[] addElementVariants(List<ProData> elementVariants, List<String> descriptions) throws ComoException {
        return updateElements(super.addElementVariants(elementVariants, descriptions));
    }

    @Override
    public ProData[] addElements(ProData templateElement, String description, KavKeyObj[] keys) throws ComoException {
        return updateElements(super.addElements(templateElement, description, keys));
    }

    @Override
    public ProData[] updateElements(ProData[] changedElements, ProData[] originalElements, String[] descriptions) throws ComoException {
        return updateElements(super.updateElements(changedElements, originalElements, descriptions));
    }

    /**
     * Uses a fresh populator per call, seeded with all returned elements before each one is
     * updated in the model by its key. A null array or null entry makes List.of throw
     * NullPointerException. The delegate's array is returned unchanged.
     */
    private ProData[] updateElements(ProData[] modifiedElementVariants) throws ComoException {        
        DefaultModelPopulator modelPopulator = new DefaultModelPopulator(model);
        modelPopulator.setData(List.of(modifiedElementVariants));
        for (ProData proData : modifiedElementVariants) {
            modelPopulator.updateElement(proData.createKeyObj());
        }
        return modifiedElementVariants;
    }
}
