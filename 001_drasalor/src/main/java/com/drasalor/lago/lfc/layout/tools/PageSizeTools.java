/*
 * Resolves the page size that applies to a catalog or to an element. Sizes are taken first from
 * the template of the document holding the element, then from the catalog's own template, loading
 * that template into the model if needed. When neither yields a size, a 0 by 0 page size is
 * returned instead.
 */
package com.drasalor.lago.lfc.layout.tools;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.layout.load.DefaultModelPopulator;
import com.drasalor.lago.lfc.layout.load.ModelPopulator;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutTemplateDocument;
import com.drasalor.lago.lfc.layout.model.PageSize;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.List;

public final class PageSizeTools {
	/**
	 * Returns null when the catalog is absent or its template key is 0.
	 */
	public static PageSize getDefaultPageSize(LayoutModel model, KatKeyObj catalogKey) throws ComoException {
		KatData catalog = model.getDataProvider().getCatalog(catalogKey);
		if (catalog != null && catalog.getKatvgbkeyi() != 0) {
			VgbKeyObj templateKey = new VgbKeyObj(catalog.getKatvgbkeyi());
			LayoutTemplateDocument templateDocument = model.getTemplateDocument(templateKey);
			if (templateDocument == null) {
				// Adds the template to the model as a side effect, so later lookups find it
				// directly.
				ModelPopulator modelPopulator = new DefaultModelPopulator(model);
				templateDocument = modelPopulator.addTemplateDocument(templateKey);
			}
			if (templateDocument != null) {
				return templateDocument.getPageSize();
			}
		}
		return null;
	}
	
	public static PageSize getPageSize(LayoutModel model, LayoutElement element) {
		KatKeyObj catalogKey = new KatKeyObj(element.getCatalogKey());
		List<LayoutDocument> documents = 
				model.getDocuments(
						catalogKey, 
						element.getWorkingPageFrom(), 
						element.getWorkingPageTo());
		// Only the first document covering the element's working pages is consulted; if it has no
		// template, the catalog default is tried.
		if (documents.size() > 0) {
			LayoutDocument document = documents.get(0);
			LayoutTemplateDocument template = 
					model.getTemplateDocument(document.getTemplateDocumentKey());
			if (template != null) {
				PageSize pageSize = LayoutDocument.getPageSize(template);
				if (pageSize == null) {
					return new PageSize(0.0, 0.0);
				} else {
					return pageSize;
				}
			}
		}
		// Never returns null: a failure while loading the default template is logged and turned
		// into a 0 by 0 size.
		try {
			PageSize defaultPageSize = getDefaultPageSize(model, catalogKey);
			if (defaultPageSize != null) {
				return defaultPageSize;
			} else {
				return new PageSize(0.0, 0.0);
			}
		} catch (ComoException error) {
			Logger.APPLICATION.log(error);
			return new PageSize(0.0, 0.0);
		}
	}
}
