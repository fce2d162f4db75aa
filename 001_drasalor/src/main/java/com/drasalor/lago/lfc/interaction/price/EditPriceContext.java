/*
 * Holds the data shared while the prices of one article are edited: the template price, the
 * article, its catalog and the catalog variants the price applies to. The constructor loads all of
 * these at once through an IEditPriceDataProvider. The article type key and article type start as
 * null and are filled in later through their setters, for example by
 * EditPricePropertiesTools.storeArticleTypeKeyAndArticleTypeInContext.
 */
package com.drasalor.lago.lfc.interaction.price;

import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Context for editing prices.
 *
 */
public class EditPriceContext {
    private PrsData templatePrice;
    private final List<KavData> variants;
    private final ArtData article;
    private final KatData catalog;
    private AtyKeyObj articleTypeKey;
    private ArticleType articleType;

    public EditPriceContext(final PrsData templatePrice, final IEditPriceDataProvider dataProvider, final boolean isNewMode, final ArtKeyObj artKeyObj) {
        this.templatePrice = templatePrice;
        article = dataProvider.load(artKeyObj);
        // The catalog is reached through the article's own catalog variant: first the article,
        // then that variant, then the variant's catalog key.
        final KavData tempKav = dataProvider.load(new KavKeyObj(article.getArtkavkeyi()));
        catalog = dataProvider.load(new KatKeyObj(tempKav.getKavkatkeyi()));
        variants = new ArrayList<>();
        // When editing, only the variant of the template price is used. In new mode every variant
        // of the catalog is loaded, and any variant for which the rights checker refuses price
        // creation is dropped.
        if (!isNewMode) {
            final KavData kavData = dataProvider.load(new KavKeyObj(this.templatePrice.getPrskavkeyi()));
            variants.add(kavData);
        } else {
            variants.addAll(dataProvider.getAllCatalogVariants(catalog.createKeyObj()));
            // Removing through the iterator avoids a ConcurrentModificationException while the
            // list is filtered in place.
            final Iterator<KavData> iterator = variants.iterator();
            while (iterator.hasNext()) {
                final KavData kavData = iterator.next();
                if (!dataProvider.getPriceRightsChecker().mayCreatePrice(kavData.createKeyObj(), false)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * @return the templatePrice
     */
    public PrsData getTemplatePrice() {
        return templatePrice;
    }

    public void setTemplatePrice(final PrsData prsData) {
        templatePrice = prsData;
    }

    /**
     * @return the variants
     */
    public List<KavData> getVariants() {
        // Returns the context's own list, so changes made by a caller are visible to everyone
        // holding this context.
        return variants;
    }

    /**
     * @return the article
     */
    public ArtData getArticle() {
        return article;
    }

    /**
     * @return the catalog
     */
    public KatData getCatalog() {
        return catalog;
    }

    /**
     * @return the articleTypeKey
     */
    public AtyKeyObj getArticleTypeKey() {
        return articleTypeKey;
    }

    /**
     * @param articleTypeKey
     *            the articleTypeKey to set
     */
    public void setArticleTypeKey(final AtyKeyObj articleTypeKey) {
        this.articleTypeKey = articleTypeKey;
    }

    /**
     * @return the articleType
     */
    public ArticleType getArticleType() {
        return articleType;
    }

    /**
     * @param articleType
     *            the articleType to set
     */
    public void setArticleType(final ArticleType articleType) {
        this.articleType = articleType;
    }
};
