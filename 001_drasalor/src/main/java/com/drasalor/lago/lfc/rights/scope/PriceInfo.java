/*
 * Tracks prices for field rights checks, typed by article type keys. setItems finds the article of
 * each price through its article and variant key, then registers the price under a variant-free
 * price key with that article's type. The collected article types feed the user-level edit check
 * in isReadOnly. Fields are the article type's price fields, scope items are the price repeated
 * for each variant the data provider returns for the scope, and affected workflow objects are
 * those of the prices' articles.
 */
package com.drasalor.lago.lfc.rights.scope;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.rights.IRightsCheckerDataProvider;
import com.drasalor.lago.lfc.rights.internal.UserInfoAccessor;
import com.drasalor.lago.lfc.rights.model.Article;
import com.drasalor.lago.lfc.rights.wob.WobList;
import com.drasalor.lago.lfc.rights.wob.WobListProvider;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PriceInfo extends AbstractItemInfo<PrsKeyObj, PrsKeyObj, AtyKeyObj> {

    private PrsKeyObj[] prskeys = new PrsKeyObj[0];
    /**
     * Article types the user must be allowed to edit; type 0 is never added.
     */
    private final Set<AtyKeyObj> types = new HashSet<AtyKeyObj>();

    public PriceInfo(IRightsCheckerDataProvider dataProvider, WobListProvider wobListProvider, boolean ignoreScoping) {
        super(PrsKeyObj.class, dataProvider, wobListProvider, ignoreScoping);
    }

    /**
     * Sets the price keys to process.
     * 
     * @param prskeys price keys
     * @throws ComoException if an error occurs
     */
    public void setItems(PrsKeyObj[] prskeys) throws ComoException {
        if (!Arrays.equals(this.prskeys, prskeys)) {
            clear();
            types.clear();
            this.prskeys = new PrsKeyObj[0];
            // One article key per price, in the same order, so a single fetch covers all prices.
            ArtKeyObj[] artkeys = new ArtKeyObj[prskeys.length];
            for (int i = 0; i < prskeys.length; i++) {
                artkeys[i] = new ArtKeyObj(prskeys[i].getPrsartkeyi(), prskeys[i].getPrskavkeyi());
            }
            Article[] articles = dataProvider.getArticles(artkeys);
            for (int i = 0; i < prskeys.length; i++) {
                Article curArticle = null;
                PrsKeyObj curPrice = prskeys[i];
                // Linear search for the article matching both the article key and the variant key,
                // so the cost grows with prices times articles. A price whose article is not
                // returned is skipped and not registered.
                for (Article a : articles) {
                    if (a.getArtkeyi() == curPrice.getPrsartkeyi() && a.getArtkavkeyi() == curPrice.getPrskavkeyi()) {
                        curArticle = a;
                        break;
                    }
                }
                if (curArticle != null) {
                    AtyKeyObj atykey = new AtyKeyObj(curArticle.getArtatykeyi());
                    // Type 0 is still used for the item but is left out of the edit check.
                    if (0 != atykey.getAtykeyi())
                        types.add(atykey);
                    // The grouping key drops the variant: prices (art 5, kav 2, nums n) and (art
                    // 5, kav 3, nums n) both map to (5, 0, n).
                    addItem(prskeys[i],
                        new PrsKeyObj(curPrice.getPrsartkeyi(), 0, curPrice.getPrsnums()),
                        atykey);
                }
            }
            this.prskeys = prskeys;
        }
    }

    @Override
    protected ILagoField[] loadFields(AtyKeyObj atykey) {
        ILagoField[] fields = null;
        try {
            KtyKeyObj ktykey = getMasterDataAccessor().getCatalogType(atykey);
            ArticleType type = getMasterDataAccessor().getArticleTypes(ktykey).getArticleType(atykey);
            // A missing article type gives an empty array, and a ComoException gives null.
            fields = type != null ? type.getPriceFields() : new ILagoField[0];
        }
        catch (ComoException e) {
            Logger.APPLICATION.error("PriceInfo.loadFields() failed", e);
        }
        return fields;
    }

    @Override
    protected PrsKeyObj[] loadScopeItems(PrsKeyObj pricekey, FieldScopeEnum scope) {
        // The variant scope means the price itself.
        if (scope == FieldScopeEnum.SCOPE_VARIANT) {
            return new PrsKeyObj[] { pricekey };
        }
        PrsKeyObj[] keys = null;
        try {
            KavKeyObj[] kavkeys = dataProvider.getPriceScopeVariants(pricekey, scope);
            keys = new PrsKeyObj[kavkeys.length];
            for (int i = 0; i < kavkeys.length; i++) {
                // Keeps the same article key and price number, with one copy per variant in the
                // scope.
                keys[i] = new PrsKeyObj(
                    pricekey.getPrsartkeyi(),
                    kavkeys[i].getKavkeyi(),
                    pricekey.getPrsnums());
            }
        }
        catch (ComoException e) {
            Logger.APPLICATION.error("PriceInfo.loadScopeItems() failed", e);
        }
        return keys;
    }

    @Override
    protected WobList loadAffectedWorkflowObjects(PrsKeyObj[] prskeys) {
        WobList documents = null;
        try {
            ArtKeyObj[] artkeys = new ArtKeyObj[prskeys.length];
            for (int i = 0; i < prskeys.length; i++) {
                PrsKeyObj prskey = prskeys[i];
                // Workflow objects are looked up per article variant, with one article key per
                // price.
                artkeys[i] = new ArtKeyObj(prskey.getPrsartkeyi(), prskey.getPrskavkeyi());
            }
            documents = wobListProvider.getWobsForArticles(artkeys);
        }
        catch (ComoException e) {
            Logger.APPLICATION.error("PriceInfo.loadDocuments() failed", e);
        }
        return documents;
    }

    public boolean isReadOnly(UserInfoAccessor userInfo, int fieldId) {
        // If the user may not edit any tracked article type, every field is read-only before field
        // rights are consulted.
        if (isReadOnly(userInfo))
            return true;
        return super.isReadOnly(fieldId);
    }

    public boolean isReadOnly(UserInfoAccessor userInfo) {
        // When types is empty, the loop never runs and the result is false.
        for (AtyKeyObj atykey : types) {
            if (!userInfo.mayEdit(atykey))
                return true;
        }
        return false;
    }

    public List<AtyKeyObj> getArticleTypes() {
        // Returns a copy of the set in HashSet order, so changes to the list do not reach types.
        return new ArrayList<AtyKeyObj>(types);
    }
}
