/*
 * Loads a set of article keys into the base item cache and supplies the article-specific loaders
 * it calls: field definitions per article type, variant keys per scope, and affected workflow
 * objects. setItems must run before any scope or read-only query, since the base class rejects
 * unknown keys. The article types it collects drive the per-type edit check done with a
 * UserInfoAccessor, ahead of the base class's per-field flag check.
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
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class ArticleInfo extends AbstractItemInfo<ArtKeyObj, Integer, AtyKeyObj> {

    /**
     * Starts as an empty array so that the first setItems call never takes the early return.
     */
    private ArtKeyObj[] artkeys = new ArtKeyObj[0];
    /**
     * Holds only type keys greater than zero; read by the type-rights check and getArticleTypes.
     */
    private final Set<AtyKeyObj> types = new HashSet<>();

    public ArticleInfo(IRightsCheckerDataProvider dataProvider, WobListProvider wobListProvider, boolean ignoreScoping) {
        super(ArtKeyObj.class, dataProvider, wobListProvider, ignoreScoping);
    }

    public void setItems(ArtKeyObj[] artkeys, AtyKeyObj atykey) throws ComoException {
        // Arrays compare by identity here, so the early return happens only when the very same
        // array instance is passed again.
        if (this.artkeys.equals(artkeys))
            return;
        // clear() drops items, types and scope data; the base class's per-key scope and
        // workflow-object maps are kept.
        clear();
        this.artkeys = artkeys;
        this.types.clear();
        if(atykey!=null) {
            if (0 < atykey.getAtykeyi())
                types.add(atykey);
            for (int i = 0; i < this.artkeys.length; i++) {
                super.addItem(this.artkeys[i], this.artkeys[i].getArtkeyi(), atykey);
            }
        } else {
            // atykey is not given, load the articles
            List<Article> articleList = Arrays.asList(dataProvider.getArticles(this.artkeys));
            // Articles the provider returns as null are dropped, so their keys are never added and
            // later queries on them fail as unknown items.
            List<Article> articles = articleList.stream().filter(article -> article!=null).collect(Collectors.toList());
            for(Article article : articles ) {
                // A type key of zero or less becomes null, and the base class then answers every
                // field of that article with a default field.
                atykey = (article.getArtatykeyi()<=0)? null : new AtyKeyObj(article.getArtatykeyi());
                if(atykey!=null)
                    types.add(atykey);
                // Matches on the article number alone, so only the first key with that number is
                // added for each article.
                Optional<ArtKeyObj> optArtKey = Arrays.stream(this.artkeys).filter(artKey -> artKey.getArtkeyi() == article.getArtkeyi()).findFirst();
                if(optArtKey.isPresent()) {
                    ArtKeyObj artKey = optArtKey.get();
                    super.addItem(artKey, artKey.getArtkeyi(), atykey);
                }
            }
        }
    }

    @Override
    protected ILagoField[] loadFields(AtyKeyObj atykey) {
        ILagoField[] fields = null;
        try {
            final KtyKeyObj ktykey = getMasterDataAccessor().getCatalogType(atykey);
            ArticleType type = getMasterDataAccessor().getArticleTypes(ktykey).getArticleType(atykey);
            // A missing article type yields no fields; on a failure null is returned, which the
            // base class treats as no fields and caches for that type.
            fields = (type != null) ? type.getFields() : new ILagoField[0];
        } catch (ComoException e) {
            Logger.APPLICATION.error("ArticleInfo.loadFields() failed",e);
        }
        return fields;
    }

    @Override
    protected ArtKeyObj[] loadScopeItems(ArtKeyObj itemKey, FieldScopeEnum scope) {
        if (scope == FieldScopeEnum.SCOPE_VARIANT) {
            // Variant scope needs no lookup: the article itself is the whole scope.
            return new ArtKeyObj[] { itemKey };
        }
        ArtKeyObj[] keys = null;
        try {
            ArtKeyObj artKey = itemKey;
            KavKeyObj[] kavKeys = dataProvider.getArticleScopeVariants(artKey, scope);
            keys = new ArtKeyObj[kavKeys.length];
            for (int i = 0; i < kavKeys.length; i++) {
                // Each scope variant is paired with this article's number to form a full article
                // key.
                keys[i] = new ArtKeyObj(artKey.getArtkeyi(),kavKeys[i].getKavkeyi());
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error("ArticleInfo.loadScopeItems() failed",e);
        }
        // Null after a failure; the base class then caches an empty scope.
        return keys;
    }

    @Override
    protected WobList loadAffectedWorkflowObjects(ArtKeyObj[] itemKeys) {
        WobList documents = null;
        try {
            documents = wobListProvider.getWobsForArticles(itemKeys);
        } catch (ComoException e) {
            Logger.APPLICATION.error("ArticleInfo.loadDocuments() failed", e);
        }
        return documents;
    }

    /**
     * The article-type check runs first and any denied type wins; only then are the field's flags
     * checked.
     */
    public boolean isReadOnly(UserInfoAccessor userInfo,int fieldKey) {
        if (isReadOnly(userInfo)) 
            return true;
        return super.isReadOnly(fieldKey);
    }

    /**
     * An empty type set, such as when no type key is above zero, gives false.
     */
    public boolean isReadOnly(UserInfoAccessor userInfo) {
        for (AtyKeyObj atykey : types) {
            if (!userInfo.mayEdit(atykey))
                return true;
        }
        return false;
    }

    public List<AtyKeyObj> getArticleTypes() {
        // Returns a copy, so callers cannot change the set; order follows the hash set.
        return new ArrayList<>(types);
    }

}
