package com.drasalor.lago.lfc.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.persistence.facade.ArticlePersistence;
import com.drasalor.lago.lfc.persistence.persistables.PersistableArticle;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

/**
 * A utility for storing articles in the database.
 * The utility accepts the original values of the article together with the values that shall be stored.
 * Key and scope information of the article type are looked up before the update is performed.
 */
public class ArticleUpdater	extends ArticlePersistence {

	private final IMasterDataAccessor masterDataCache;
	private ArtData original;
	private ArtData edited;
	private FieldScopeEnum[] scopes;

	public ArticleUpdater(SQLAccess sqlAcc, IMasterDataAccessor masterDataCache,boolean uniquenessCheck) {
		// The uniqueness flag is handed to the persistable, which update() later asks through
		// isUniquenessCheck.
		super(sqlAcc, masterDataCache, new PersistableArticle(sqlAcc,uniquenessCheck,false));

		this.masterDataCache = masterDataCache;
	}

	public void setForcedUpdate(boolean forcedUpdate){
		p.setForceUpdate(forcedUpdate);
	}

	/**
	 * Must be called before update(), which reads the edited data set without a null check.
	 */
	public void setArticle(Article originalArticle, Article editedArticle, FieldScopeEnum[] scopes) {
		this.original = originalArticle.getValue();
		this.edited = editedArticle.getValue();
		this.scopes = scopes;
	}

	public void update() throws ComoException {

	  // The type comes from the edited data set, so a changed type uses the new type's key and
	  // scope info.
	  AtyKeyObj articleTypeKey = new AtyKeyObj(edited.getArtatykeyi());
      KeyInfo keyInfo = null;
      ScopeInfo scopeInfo = null;

      // Key info stays null when the uniqueness check is off.
      if (p.isUniquenessCheck()) {
        keyInfo = masterDataCache.getArticleKeyInfo(articleTypeKey);
      }

      // Scope info is loaded only when scopes are given; otherwise null is passed on with the
      // scopes.
      if ((scopes != null) && (scopes.length > 0)) {
        scopeInfo = masterDataCache.getArticleScopeInfo(articleTypeKey);
      }
      update(edited, original, scopeInfo, scopes, keyInfo);

	}

}
