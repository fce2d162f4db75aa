/*
 * Resolves dataset keys against the in-memory layout model and falls back to a base loader for
 * keys the model cannot answer. getFromModel chooses the model lookup by the key's exact class and
 * builds an edited dataset from the model object it finds. The single-key load, loadSorted and the
 * collection load all split their keys into model hits and misses. They fetch the misses in one
 * batch and merge everything into an insertion-ordered map. loadConditional skips the model and
 * goes to the base loader.
 */
package com.drasalor.lago.lfc.layout;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedBaseDataSetLoader;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.layout.model.LayoutArticle;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LayoutModelDataSetLoader implements IUncheckedDataSetLoader {
    

    private final LayoutModel model;
    private final IUncheckedBaseDataSetLoader dataSetLoader;

    public LayoutModelDataSetLoader(LayoutModel model, IUncheckedBaseDataSetLoader dataSetLoader) {
        // Both collaborators are checked with SafeGuard.notNull at construction, so the load
        // methods do not re-check them.
        SafeGuard.notNull(model, "The layout model must not be null!");
        SafeGuard.notNull(dataSetLoader, "The dataset loader must not be null!");
        this.model = model;
        this.dataSetLoader = dataSetLoader;
    }


    @Override
    public <T extends DataSet> T load(DataSetKey key) throws RuntimeException {
        // A null key gives null without consulting either the model or the base loader.
        T dataSet = null;
    
        if (key != null) {
            //try to get the data from the model first
            dataSet = (T) getFromModel(key);

            if (dataSet == null) {
                dataSet = dataSetLoader.load(key);
            }
        }
    
        return dataSet;
    }

    /**
     * loadAll and loadSorted behave identically here, and both end in the typed loadSorted.
     */
    @Override
    public DataSet[] loadAll(DataSetKey[] shopList) throws RuntimeException {
        return loadSorted(shopList);
    }

    @Override
    public <T extends DataSet> T[] loadAll(DataSetKey[] shopList, Class<T> shopListEntryType) throws RuntimeException {
        return loadSorted(shopList, shopListEntryType);
    }

    @Override
    public DataSet[] loadSorted(DataSetKey[] shopList) throws RuntimeException {
        return loadSorted(shopList, DataSet.class);
    }

    @Override
    public <T extends DataSet> T[] loadSorted(DataSetKey[] shopList, Class<T> shopListEntryType) throws RuntimeException {
        // The LinkedHashMap holds model hits in input order, followed by the base loader's results
        // in the order it returns them, so misses move to the end. For keys [K1 miss, K2 hit] the
        // result is [K2, K1]. Equal keys collapse into one entry, and misses the base loader does
        // not return are simply absent, so the array can be shorter than the input.
        Map<DataSetKey, T> orderedDataSets = new LinkedHashMap<>();
        List<DataSetKey> missingKeys = new ArrayList<>();

        // The array and its elements must be non-null, because getFromModel calls getClass on each
        // key.
        for (DataSetKey key : shopList) {
            T dataSet = (T) getFromModel(key);
            if (null == dataSet) {
                missingKeys.add(key);
            } else {
                orderedDataSets.put(key, dataSet);
            }
        }

        if (!missingKeys.isEmpty()) {
            for (DataSet dataSet : dataSetLoader.loadAll(missingKeys.toArray(new DataSetKey[missingKeys.size()]))) {
                // The map key is rebuilt from the loaded dataset. If it equals a key already
                // present, the value is replaced but keeps its earlier position.
                orderedDataSets.put(dataSet.createKeyObj(), (T) dataSet);
            }
        }

        // Array.newInstance creates an array of the requested runtime type, sized exactly to the
        // map, so toArray fills it rather than allocating a new one. With DataSet.class the result
        // is a plain DataSet[].
        T[] array = (T[]) Array.newInstance(shopListEntryType, orderedDataSets.size());
        return orderedDataSets.values().toArray(array);
    }

    
    @Override
    public <T extends DataSet> List<T> loadConditional(T conditionalDataSet, int[] conditionFields) throws ComoException {
        return dataSetLoader.loadConditional(conditionalDataSet, conditionFields);
    }

    /**
     * Same hit and miss merge as loadSorted, returned as a new list with the same ordering and
     * duplicate behaviour.
     */
    @Override
    public <TKey extends DataSetKey, TData extends DataSet> List<TData> load(Collection<TKey> keys) throws ComoException {
        Map<TKey, TData> orderedDataSets = new LinkedHashMap<>();
        List<TKey> missingKeys = new ArrayList<>();

        for (TKey key : keys) {
            TData dataSet = (TData) getFromModel(key);
            if (null == dataSet) {
                missingKeys.add(key);
            } else {
                orderedDataSets.put(key, dataSet);
            }
        }

        if (!missingKeys.isEmpty()) {
            for (DataSet dataSet : dataSetLoader.loadAll(missingKeys.toArray(new DataSetKey[missingKeys.size()]))) {
                orderedDataSets.put((TKey) dataSet.createKeyObj(), (TData) dataSet);
            }
        }

        return new ArrayList<>(orderedDataSets.values());
    }

    /**
     * Matching uses exact class equality, so subclasses of these key types fall through to null
     * and therefore to the base loader. A model object that is present yields its edited dataset;
     * an absent one yields null.
     */
    private DataSet getFromModel(DataSetKey key) {
        DataSet dataSet = null;

        if (key.getClass() == KomKeyObj.class) {
            LayoutComponent component = model.getComponent((KomKeyObj) key);
            if (component != null) {
                dataSet = component.createEditedKomData();
            }
        } else if (key.getClass() == ProKeyObj.class) {
            LayoutElement element = model.getElement((ProKeyObj) key);
            if (element != null) {
                dataSet = element.createEditedProData();
            }
        } else if (key.getClass() == ArtKeyObj.class) {
            LayoutArticle article = model.getArticle((ArtKeyObj) key);
            if (article != null) {
                dataSet = article.createEditedArtData();
            }
        } else if (key.getClass() == AflKeyObj.class) {
            AflKeyObj aflKey = (AflKeyObj) key;
            // Property keys are mapped to their owning article through the article and variant
            // parts of the key.
            ArtKeyObj artKey = new ArtKeyObj(aflKey.getAflartkeyi(), aflKey.getAflkavkeyi());
            LayoutArticle article = model.getArticle(artKey);
            // Properties are answered from the model only when the article has them loaded;
            // otherwise the base loader is used.
            if (article != null && article.isProperties()) {
                FtyKeyObj ftyKey = new FtyKeyObj(aflKey.getAflftykeyi());                
                dataSet = article.getProperty(ftyKey);
                // A property the article lacks becomes a new AflData with only its key fields set,
                // so the base loader is not asked for it.
                if (dataSet == null) {
                    AflData aflData = new AflData();
                    aflData.setAflartkeyi(aflKey.getAflartkeyi());
                    aflData.setAflkavkeyi(aflKey.getAflkavkeyi());
                    aflData.setAflftykeyi(aflKey.getAflftykeyi());
                    dataSet = aflData;
                }
                
            }
        }else if(key.getClass() == RfaKeyObj.class) {
            MRasterField rasterField = model.getRasterfieldAdjustment((RfaKeyObj) key);
            if (null != rasterField) {
                // The raster-field dataset is built together with the model document that belongs
                // to the same key.
                dataSet = rasterField.createRfaData(model.getDocument((RfaKeyObj) key));
            }
        }

        return dataSet;
    }
}
