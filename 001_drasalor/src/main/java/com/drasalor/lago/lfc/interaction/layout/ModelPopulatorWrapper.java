/*
 * Loads a set of data-set keys into a layout model through a DefaultModelPopulator built on that
 * same model. populateEntities widens the request: it gathers element and article base keys from
 * the given keys and asks the data provider for all element, component, article and assignment
 * variants of them. It then hands the fetched records to the populator as preloaded data and
 * passes the widened key set to populateNewEntities. populateNewEntities adds each key by its
 * type, then fetches department assignments for the articles it added and attaches them to the
 * matching articles in the layout model.
 */
package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.layout.load.DefaultModelPopulator;
import com.drasalor.lago.lfc.layout.model.LayoutArticle;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ModelPopulatorWrapper {

    private final LayoutModel layoutModel;

    private final ILayoutInteractionModelDataProvider dataProvider;

    private final DefaultModelPopulator modelPopulator;

    public ModelPopulatorWrapper(LayoutModel layoutModel, ILayoutInteractionModelDataProvider dataProvider) {

        this.layoutModel = layoutModel;
        this.dataProvider = dataProvider;

        // The populator writes into the same layoutModel that populateNewEntities later reads
        // articles back from, so departments land on the objects the populator created.
        this.modelPopulator = new DefaultModelPopulator(this.layoutModel);

    }

    public void populateEntities(Collection<? extends DataSetKey> keysToLoad) {

        // A set, so a key that was both requested and returned by a variant lookup is added once,
        // by the key objects' equals and hashCode.
        Set<DataSetKey> keySet = new HashSet<>(keysToLoad);
        Set<DataSet> preloadedDataSet = new HashSet<>();

        Set<Integer> elementBaseKeys = new HashSet<>();
        Set<Integer> articleBaseKeys = new HashSet<>();

        // Iterates the caller's keys, not keySet; a KomKeyObj contributes no base key here and is
        // only carried along in keySet.
        for (DataSetKey dataSetKey : keysToLoad) {
            /*
             * Check if the key object is an element key object. If that is the case store the element base key to reload the whole
             * component of this element
             */
            if (dataSetKey instanceof ProKeyObj proKeyObj) {

                elementBaseKeys.add(proKeyObj.getProkeyi());

            } else if (dataSetKey instanceof AezKeyObj aezKeyObj) {

                // An assignment key yields both its element and its article, so one assignment key
                // causes variants of both to be loaded.
                elementBaseKeys.add(aezKeyObj.getAezprokeyi());
                articleBaseKeys.add(aezKeyObj.getAezartkeyi());

            } else if (dataSetKey instanceof ArtKeyObj artKeyObj) {

                articleBaseKeys.add(artKeyObj.getArtkeyi());

            }
        }

        // The same elementBaseKeys feed the element, component and assignment lookups; the sets
        // are passed even when empty.
        Collection<ProData> elementVariantList = this.dataProvider.getElementVariants(elementBaseKeys);

        /* Create key objects for all loaded elements and add them to the list of keys to load */
        for (ProData proData : elementVariantList) {
            keySet.add(proData.createKeyObj());
            preloadedDataSet.add(proData);
        }

        Collection<KomData> componentVariantList = this.dataProvider.getComponentVariants(elementBaseKeys);

        /* Create key objects for all loaded components and add them to the list of keys to load */
        for (KomData komData : componentVariantList) {
            keySet.add(komData.createKeyObj());
            preloadedDataSet.add(komData);
        }

        Collection<ArtData> articleList = this.dataProvider.getArticleVariants(articleBaseKeys);

        /* Create keys for all loaded articles and add them to the list of keys to load */
        for (ArtData artData : articleList) {
            keySet.add(artData.createKeyObj());
            preloadedDataSet.add(artData);
        }

        Collection<AezData> elementArticleAssignmentList = this.dataProvider.getElementArticleAssignmentVariants(elementBaseKeys);

        /* Create keys for all loaded element article assignments and add them to the list of keys to load */
        for (AezData aezData : elementArticleAssignmentList) {
            keySet.add(aezData.createKeyObj());
            preloadedDataSet.add(aezData);
        }

        // Done before populateNewEntities, so the fetched records are already handed to the
        // populator when the keys are added.
        this.modelPopulator.setData(preloadedDataSet);

        // keySet is a HashSet, so the add calls below run in no defined order; an article may be
        // added before the assignment that refers to it.
        this.populateNewEntities(keySet);

    }

    /**
     * Can also be called directly, in which case no preloaded data is set by this class first.
     */
    public void populateNewEntities(Collection<? extends DataSetKey> keysToLoad) {

        // Filled only after addArticle returns, so an article whose add threw is not queried for
        // departments.
        List<ArtKeyObj> newArticleKeys = new ArrayList<ArtKeyObj>();

        for (DataSetKey dataSetKey : keysToLoad) {

            // A ComoException from any add skips only that key; the loop goes on with the rest.
            try {

                if (dataSetKey instanceof ProKeyObj) {

                    this.modelPopulator.addElement((ProKeyObj) dataSetKey);

                } else if (dataSetKey instanceof KomKeyObj) {

                    this.modelPopulator.addComponent((KomKeyObj) dataSetKey, false);

                } else if (dataSetKey instanceof AezKeyObj) {

                    this.modelPopulator.addElementArticleAssignment((AezKeyObj) dataSetKey);

                } else if (dataSetKey instanceof ArtKeyObj artKeyObj) {

                    this.modelPopulator.addArticle(artKeyObj);
                    newArticleKeys.add(artKeyObj);

                }
            }
            catch(ComoException ex) {
                // keys that cannot be added are skipped
            }
        }

        try {

            // Called even when no article was added; unlike the per-key failures above, a failure
            // here is logged and rethrown unchecked.
            List<OdzData> departmentAssignments = this.dataProvider.getDepartmentAssignmentsOfArticles(newArticleKeys);

            for (OdzData odzData : departmentAssignments) {

                // The article key is rebuilt from the assignment's object key and variant key to
                // look the article up in the model.
                ArtKeyObj artKey = new ArtKeyObj(odzData.getOdzobjkeyi(), odzData.getOdzvarkeyi());

                LayoutArticle article = this.layoutModel.getArticle(artKey);

                // Assignments for articles not present in the model are ignored.
                if (null != article) {

                    article.addDepartment(odzData);

                }

            }

        }
        catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);

        }
    }

}
