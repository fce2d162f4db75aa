/*
 * Answers placeholder data queries from the in-memory layout model and falls back to a wrapped
 * placeholder provider. Dataset loads go through a LayoutModelDataSetLoader whose base loader is
 * an adapter over the model's own data provider. As a result, load consults the model, then the
 * model's data provider, and only then the delegate. Element, raster-field and assignment queries
 * look for the document or article in the model first. Cluster, page and department queries go
 * straight to the model's data provider, never the delegate.
 */
package com.drasalor.lago.lfc.layout;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedBaseDataSetLoader;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutElementArticleAssignment;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.placeholder.dataprovider.DelegatingPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LayoutPlaceholderDataProvider extends DelegatingPlaceholderDataProvider {

    private final LayoutModel model;
    private final LayoutModelDataSetLoader layoutModelDataSetLoader;

    public LayoutPlaceholderDataProvider(LayoutModel model, IPlaceholderDataProvider delegate) {
        super(delegate);
        this.model = model;
        // The adapter calls model.getDataProvider() on every request and wraps its checked
        // ComoException in a ComoRuntimeException to fit the unchecked loader interface.
        this.layoutModelDataSetLoader = new LayoutModelDataSetLoader(this.model, new IUncheckedBaseDataSetLoader() {

            @Override
            public <T extends DataSet> T load(DataSetKey key) throws RuntimeException {
                try {
                    return model.getDataProvider().load(key);
                } catch (ComoException ex) {
                    throw new ComoRuntimeException(ex);
                }
            }

            @Override
            public DataSet[] loadAll(DataSetKey[] shopList) throws RuntimeException {
                try {
                    return model.getDataProvider().loadAll(shopList);
                } catch (ComoException ex) {
                    throw new ComoRuntimeException(ex);
                }
            }

            @Override
            public <T extends DataSet> List<T> loadConditional(T conditionalDataSet, int[] conditionFields) throws RuntimeException {
                try {
                    return model.getDataProvider().loadConditional(conditionalDataSet, conditionFields);
                } catch (ComoException ex) {
                    throw new ComoRuntimeException(ex);
                }
            }
        });
    }

    @Override
    public <K extends DataSetKey, T extends DataSet> T load(K key) throws ComoException {
        // A null result here means both the model and the model's data provider came up empty, and
        // only then is the delegate asked.
        T dataSet = layoutModelDataSetLoader.load(key);

        if (null == dataSet) {
            dataSet = delegate().load(key);
        }

        return dataSet;
    }

    @Override
    public <K extends DataSetKey, T extends DataSet> List<T> load(List<K> keys) throws ComoException {
        // Keys are resolved one at a time through the loader, and each miss also costs its own
        // call to the model's data provider. The result lists hits in key order followed by the
        // delegate's results for all misses.
        List<T> list = new ArrayList<>();
        List<K> missingKeys = new ArrayList<>();

        for (K key : keys) {
            DataSet dataSet = layoutModelDataSetLoader.load(key);
            if (dataSet != null) {
                list.add((T) dataSet);
            } else {
                missingKeys.add(key);
            }
        }

        if (!missingKeys.isEmpty()) {
            list.addAll(delegate().load(missingKeys));
        }

        return list;
    }

    @Override
    public ProData[] getElements(KatKeyObj katkey, DokKeyObj[] dokkeys, boolean hideDeleted, boolean hideDeactived, boolean hidePageElements) throws ComoException {
        List<ProData> elements = new ArrayList<>();
        List<DokKeyObj> missingKeys = new ArrayList<>();

        // For documents in the model, only hidePageElements filters the elements; hideDeleted and
        // hideDeactived are passed on only to the delegate for the remaining documents.
        for (DokKeyObj documentKey : dokkeys) {
            LayoutDocument document = model.getDocument(documentKey);
            if (document != null) {
                for (ProKeyObj elementKey : model.getElements(documentKey)) {
                    LayoutElement element = model.getElement(elementKey);                    
                    if (hidePageElements && element.isPageElement()) {
                        continue;
                    }
                    elements.add(element.createEditedProData());
                }
            } else {
                missingKeys.add(documentKey);
            }
        }

        if (!missingKeys.isEmpty()) {
            ProData[] theRest = delegate().getElements(katkey, missingKeys.toArray(new DokKeyObj[missingKeys.size()]), hideDeleted, hideDeactived, hidePageElements);
            elements.addAll(Arrays.asList(theRest));
        }

        return elements.toArray(new ProData[elements.size()]);
    }

    @Override
    public RfaData getRasterFieldAdjustment(DokKeyObj documentKey, short pageOffset, short rasterFieldNumber) throws ComoException {
        LayoutDocument document = model.getDocument(documentKey);
        if (document != null) {
            for (MRasterField mRasterField : document.getRasterFieldAdjustments()) {
                if (mRasterField.getPageOffset() == pageOffset && mRasterField.getRasterFieldNumber() == rasterFieldNumber) {
                    return mRasterField.createRfaData(documentKey);
                }
            }
        }
        return super.getRasterFieldAdjustment(documentKey, pageOffset, rasterFieldNumber);
    }

    @Override
    public AezData[] getAssignedElements(ArtKeyObj artKey) throws ComoException {
        // Model assignments are used only once the model has its articles loaded. No deleted
        // filter is applied, and an empty list still defers to super.
        if (model.isArticlesAreLoaded()) {
            List<LayoutElementArticleAssignment> assignmentList = model.getElementArticleAssignments(artKey);
            if (assignmentList.isEmpty()) {
                return super.getAssignedElements(artKey);
            }
            AezData[] assignments = new AezData[assignmentList.size()];
            for (int i = 0; i < assignments.length; i++) {
                assignments[i] = assignmentList.get(i).createEditedAezData();
            }
            return assignments;
        }

        return super.getAssignedElements(artKey);
    }
    

    @Override
    public AezData[] getAssignedArticles(ProKeyObj[] proKeys, boolean hideDeleted) throws ComoException {
        // When hideDeleted filters out every model assignment, the call goes to super with the
        // same arguments.
        if (model.isArticlesAreLoaded()) {
            List<LayoutElementArticleAssignment> assignmentList = new ArrayList<>();
            for (ProKeyObj proKeyObj : proKeys) {
                for (LayoutElementArticleAssignment assignment : model.getElementArticleAssignments(proKeyObj)) {
                    if (hideDeleted && assignment.isDeleted()) {
                        continue;
                    }
                    assignmentList.add(assignment);
                }
            }
            
            if (assignmentList.isEmpty()) {
                return super.getAssignedArticles(proKeys, hideDeleted);
            }
            
            return assignmentList
                .stream()
                .map(LayoutElementArticleAssignment::createEditedAezData)
                .toArray(AezData[]::new);
        }

        return super.getAssignedArticles(proKeys, hideDeleted);
    }

    @Override
    public List<CltData> getClusterAssignments(TypedKey typedKey) throws ComoException {
        // Cluster assignments always come from the model's data provider, bypassing the delegate.
        return model.getDataProvider().getClustersForObject(typedKey);
    }

    @Override
    public List<DpgData> getDocumentPages(DokKeyObj documentKey) throws ComoException {
        // The single key is wrapped in a list and its entry taken from the returned map, so a key
        // absent from the map yields null.
        return model.getDataProvider().getDocumentPagesForDocuments(List.of(documentKey)).get(documentKey);
    }

    @Override
    public List<DepData> getRasterDepartments(DokKeyObj dokKey) throws ComoException {
        return model.getDataProvider().getRasterDepartments(dokKey);
    }
}
