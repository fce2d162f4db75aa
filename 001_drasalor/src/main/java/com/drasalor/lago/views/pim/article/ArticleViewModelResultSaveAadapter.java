/*
 * Turns a save result into row keys for the article view: list elements that are ArticleTO become
 * "articleKey,variantKey" strings and all other elements are dropped.
 */
package com.drasalor.lago.views.pim.article;

import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.ArticleTO;

import java.util.List;

class ArticleViewModelResultSaveAadapter implements ISaveResultAdapter<String> {

    @Override
    public List<String> adaptResult(Object saveResult) {
        // Anything other than a non-empty list yields null rather than an empty list.
        if ((saveResult instanceof List<?>) && (!((List<?>) saveResult).isEmpty())) {
            return ((List<?>) saveResult).stream()
            .filter(ArticleTO.class::isInstance)
            .map(ArticleTO.class::cast)
            .map(art -> art.getArticleKey() + "," + art.getVariantKey())
            .toList();
        }
        return null;
    }

    @Override
    public List<ITransferObject> getAdditionalInfos(List<String> rowKeys) {
        return null;
    }
    
}
