/*
 * Wraps an article-editing data provider so that reads and writes take the in-memory layout model
 * into account. Dataset loads go to a LayoutModelDataSetLoader that looks in the model first and
 * falls back to the delegate. Element assignments come from the model for articles it holds and
 * from the delegate for the rest. Article creation and update calls go to the delegate first, and
 * the articles it returns are then pushed into the shared model through a DefaultModelPopulator,
 * so later loads see the new state.
 */
package com.drasalor.lago.lfc.layout;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.article.DelegatingEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.article.IEditArtDataProvider;
import com.drasalor.lago.lfc.layout.load.DefaultModelPopulator;
import com.drasalor.lago.lfc.layout.model.LayoutElementArticleAssignment;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class LayoutEditArtDataProvider extends DelegatingEditArtDataProvider {

    private final LayoutModel model;
    private final IPlaceholderDataProvider placeholderDataProvider;
    private final LayoutModelDataSetLoader layoutModelDataSetLoader;

    public LayoutEditArtDataProvider(IEditArtDataProvider delegate, LayoutModel model, IPlaceholderDataProvider placeholderDataProvider) {
        super(delegate);
        this.model = model;
        this.placeholderDataProvider = placeholderDataProvider;
        // The loader gets the delegate as its fallback source, so any key the model cannot answer
        // is read through the wrapped provider.
        this.layoutModelDataSetLoader = new LayoutModelDataSetLoader(this.model, delegate);
    }

    @Override
    public IPlaceholderDataProvider getPlaceHolderDataProvider() {
        return this.placeholderDataProvider;
    }

    /**
     * Model results come first and delegate results are appended, so the output follows neither
     * input order nor article grouping. For keys [A, B], where A is in the model with two
     * assignments (one deleted) and B is not, the result is A's one live assignment followed by
     * whatever the delegate returns for B.
     */
    @Override
    public AezData[] getElementAssignments(ArtKeyObj[] articles) {
        List<ArtKeyObj> missingArticles = new ArrayList<>();
        List<AezData> assignments = new ArrayList<>();
        for (ArtKeyObj artKey : articles) {
            // An article present in the model but without assignments adds nothing and is not
            // asked of the delegate either.
            if (null != model.getArticle(artKey)) {
                for (LayoutElementArticleAssignment assignment : model.getElementArticleAssignments(artKey)) {
                    if (!assignment.isDeleted()) {
                        assignments.add(assignment.createEditedAezData());
                    }
                }
            } else {
                missingArticles.add(artKey);
            }
        }

        // The delegate is called once, for all missing articles together, and not at all when the
        // model covers every key.
        if (!missingArticles.isEmpty()) {
            assignments.addAll(Arrays.asList(super.getElementAssignments(missingArticles.toArray(new ArtKeyObj[missingArticles.size()]))));
        }

        return assignments.toArray(new AezData[assignments.size()]);
    }

    /**
     * Every load variant below is routed through the model-first loader rather than straight to
     * the delegate.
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
    public ArtData[] addArticleVariants(List<ArtData> articleVariants, Map<FtyKeyObj, AflData> artPropFormEditor, String description) throws ComoException {
        // The delegate persists the variants, and its returned articles are written back into the
        // model before being handed to the caller.
        return updateArticles(super.addArticleVariants(articleVariants, artPropFormEditor, description));
    }

    @Override
    public ArtData[] addArticles(ArtData templateArticle, String description, KavKeyObj[] array) throws ComoException {
        return updateArticles(super.addArticles(templateArticle, description, array));
    }

    @Override    
    public ArtData[] updateArticles(ArtData[] changedArticle, ArtData[] originalElements) throws ComoException {
        return updateArticles(super.updateArticles(changedArticle, originalElements));
    }

    /**
     * A new populator is built for each call. It receives the whole returned array as its data,
     * and then each article is refreshed in the model by its key. List.of throws
     * NullPointerException for a null array or a null element. The array is returned as it came
     * from the delegate.
     */
    private ArtData[] updateArticles(ArtData[] modifiedArticleVariants) throws ComoException {
        DefaultModelPopulator modelPopulator = new DefaultModelPopulator(model);
        modelPopulator.setData(List.of(modifiedArticleVariants));
        for (ArtData artData : modifiedArticleVariants) {
            modelPopulator.updateArticle(artData.createKeyObj());
        }
        return modifiedArticleVariants;
    }

}
