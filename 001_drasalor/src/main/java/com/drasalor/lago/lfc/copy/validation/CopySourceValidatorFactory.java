/*
 * Builds validators that share one catalog type key and one cursor factory, both fixed when the
 * factory is constructed. Each newNotEmpty method creates a fresh validator of a fixed key type
 * with EmptyItem as its reason type and passes it through init, so every validator it returns is
 * ready for mayCopy. init is public, so a validator created elsewhere can be given the same
 * settings.
 */
package com.drasalor.lago.lfc.copy.validation;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.lfc.copy.validation.notempty.EmptyItem;
import com.drasalor.lago.lfc.copy.validation.notempty.NotEmptyArticlesValidator;
import com.drasalor.lago.lfc.copy.validation.notempty.NotEmptyDocumentsValidator;
import com.drasalor.lago.lfc.copy.validation.notempty.NotEmptyElementsValidator;
import com.drasalor.lago.lfc.copy.validation.notempty.NotEmptyProjectsValidator;
import com.drasalor.lago.lfc.copy.validation.notempty.NotEmptyVariantsValidator;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

public class CopySourceValidatorFactory {

	private final KtyKeyObj catalogTypeKey;

	private final CMCursorFactory cursorFactory;

	/**
	 * Neither argument is checked, so a null here reaches every validator built later.
	 */
	public CopySourceValidatorFactory(KtyKeyObj catalogTypeKey, CMCursorFactory cursorFactory) {
		this.catalogTypeKey = catalogTypeKey;
		this.cursorFactory = cursorFactory;
	}

	/**
	 * Overwrites whatever key and factory the validator held before and returns the same instance,
	 * so it can wrap a constructor call.
	 */
	public <T, P> CopySourceValidator<T, P> init(CopySourceValidator<T, P> v) {
		v.setCatalogTypeKey(catalogTypeKey);
		v.setCursorFactory(cursorFactory);
		return v;
	}

	public CopySourceValidator<ArtKeyObj, EmptyItem> newNotEmptyArticles() {
		return init(new NotEmptyArticlesValidator());
	}

	public CopySourceValidator<ProKeyObj, EmptyItem> newNotEmptyElements() {
		return init(new NotEmptyElementsValidator());
	}

	public CopySourceValidator<DokKeyObj, EmptyItem> newNotEmptyDocuments() {
		return init(new NotEmptyDocumentsValidator());
	}

	public CopySourceValidator<KavKeyObj, EmptyItem> newNotEmptyVariants() {
		return init(new NotEmptyVariantsValidator());
	}

	/**
	 * Like the other four, this returns a new instance on each call, so validators are never
	 * shared between callers.
	 */
	public CopySourceValidator<KatKeyObj, EmptyItem> newNotEmptyProjects() {
		return init(new NotEmptyProjectsValidator());
	}
}
