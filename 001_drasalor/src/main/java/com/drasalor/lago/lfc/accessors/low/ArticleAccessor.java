/*
 * Resolves article-related keys and records lazily. Each getter first looks in the class-keyed
 * store reached through get; on a miss it derives the value from one that is already known,
 * loading the article through load when only its key is known, and then stores the result with
 * put. An article record or key set through the setters lets the catalog type key, catalog variant
 * key and article type key be derived from its fields. From there, the variant and catalog chain
 * inherited from CatalogVariantAccessor can follow. Article types are looked up in the master data
 * cache per catalog type.
 */
package com.drasalor.lago.lfc.accessors.low;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.IArticleAccessor;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

/**
 * Implementation of {@link IArticleAccessor}.
 *
 * <p>
 * Extends
 * {@link com.drasalor.lago.lfc.accessors.low.CatalogVariantAccessor}.
 *
 */
public class ArticleAccessor extends CatalogVariantAccessor implements IArticleAccessor {

	public ArticleAccessor(SQLAccess sqlAcc, IMasterDataAccessor masterDataCache) {
		super(sqlAcc, masterDataCache);
	}
	
	@Override
	public KtyKeyObj getCatalogTypeKey() throws ComoException {
		KtyKeyObj key = get(KtyKeyObj.class);
		// On a miss, an article record that is already stored supplies the catalog type key from
		// its artktykeyi field with no load. Only without such a record is the superclass chain
		// asked, through the variant, the catalog and the catalog type.
		if(key == null){
			ArtData article = get(ArtData.class);
			if(article != null){
				key = new KtyKeyObj(article.getArtktykeyi());
			}else{
				key = super.getCatalogTypeKey();
			}
			// If the superclass also finds nothing, getArticle is tried as a last resort, which
			// may load the article from its key.
			if(key == null){
				article = getArticle();
				if(article != null){
					key = new KtyKeyObj(article.getArtktykeyi());
				}
			}
			// The derived key is stored even when it is null.
			put(KtyKeyObj.class, key);
		}
		return key;
	}
	
	@Override
	public KavKeyObj getCatalogVariantKey() throws ComoException {
		KavKeyObj key = super.getCatalogVariantKey();
		// When neither a variant key nor a variant record is stored, the variant key is built from
		// the article key's artkavkeyi field. This is what lets CatalogVariantAccessor load the
		// variant, and from it the catalog, starting from an article key alone.
		if(key == null){
			ArtKeyObj articleKey = getArticleKey();
			if(articleKey != null){
				key = new KavKeyObj(articleKey.getArtkavkeyi());
				put(KavKeyObj.class, key);
			}
		}
		return key;
	}
	
	@Override
	public ArtData getArticle() throws ComoException {
		ArtData article = get(ArtData.class);
		if(article == null){
			ArtKeyObj key = getArticleKey();
			if(key != null){
				article = (ArtData) load(key);
				put(ArtData.class, article);
			}
		}
		return article;
	}

	@Override
	public ArtKeyObj getArticleKey() throws ComoException {
		ArtKeyObj key = get(ArtKeyObj.class);
		if(key == null){
			ArtData article = get(ArtData.class);
			if(article != null){
				key = article.createKeyObj();
				put(ArtKeyObj.class, key);
			}
		}
		return key;
	}

	@Override
	public ArticleType getArticleType() throws ComoException {
		ArticleType type = get(ArticleType.class);
		if(type == null){
			AtyKeyObj atyKey = getArticleTypeKey();
			KtyKeyObj ktyKey = getCatalogTypeKey();
			// Both keys are needed because article types are fetched per catalog type from the
			// master data cache; if either key is null, nothing is stored and null is returned.
			if(atyKey != null && ktyKey != null){
				type = masterDataCache.getArticleTypes(ktyKey).getArticleType(atyKey);
				put(ArticleType.class, type);
			}
		}
		return type;
	}

	@Override
	public AtyKeyObj getArticleTypeKey() throws ComoException {
		AtyKeyObj key = get(AtyKeyObj.class);
		if(key == null){
			// A stored ArticleType supplies its key without touching the article; otherwise the
			// article, which may be loaded, supplies artatykeyi.
			ArticleType type = get(ArticleType.class);
			if(type != null){
				key = type.getArticleTypeDataKey();
			}else{
				ArtData article = getArticle();
				if(article != null){
					key = new AtyKeyObj(article.getArtatykeyi());
				}
			}
			put(AtyKeyObj.class, key);
		}
		return key;
	}

	@Override
	public void setArticle(ArtData article) {
		put(ArtData.class, article);
	}

	@Override
	public void setArticleKey(ArtKeyObj articleKey) {
		put(ArtKeyObj.class, articleKey);
	}

	@Override
	public void setArticleType(ArticleType articleType) {
		put(ArticleType.class, articleType);
	}

	@Override
	public void setArticleTypeKey(AtyKeyObj articleTypeKey) {
		put(AtyKeyObj.class, articleTypeKey);
	}
}
