/*
 * Serves as the shared base of the article type loaders: it holds the article type handler and the
 * id of the selected article type that subclasses query with.
 */
package com.drasalor.lago.views.admin.articletype.dataloaders;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.handler.IArticleTypeHandler;
import com.drasalor.lago.lfc.fields.model.FieldDefModel;
import com.drasalor.lago.views.common.AdminDataLoader;

import java.util.Locale;
import java.util.Map;

public abstract class ArticleTypeDataLoader extends AdminDataLoader {

	protected final IArticleTypeHandler articleTypeHandler;

	protected Integer selectedArticleTypeId;

	protected ArticleTypeDataLoader(IArticleTypeHandler articleTypeHandler, CMCursorFactory cursorFactory, Locale locale) {
		super(cursorFactory, locale);
		this.articleTypeHandler = articleTypeHandler;
		// Starts at 0, so a loader queried before any selection uses id 0.
		selectedArticleTypeId = 0;
	}

	public Integer getSelectedArticleTypeId() {
		return selectedArticleTypeId;
	}

	public void setSelectedArticleTypeId(Integer selectedArticleTypeId) {
		// The field is an Integer, so null is accepted; subclasses read it on each fetch, so it
		// should be set before preloading.
		this.selectedArticleTypeId = selectedArticleTypeId;
	}

	public IArticleTypeHandler getArticleTypeHandler() {
		return articleTypeHandler;
	}

	/**
	 * Returns null unless overridden; among these loaders only the article-properties loader
	 * overrides it.
	 */
	public Map<Integer, FieldDefModel> preloadRowDatasMainNodes(String sortColumnId) throws ComoException {
		return null;
	}
}
