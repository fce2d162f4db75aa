/*
 * Implements IComponentService by throwing UnsupportedOperationException from each of its four
 * methods, so any call to add a logo, picture or text component, or to delete one, fails at run
 * time without touching the database.
 */
package com.drasalor.lago.lfc.component.create;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LvaKeyObj;

public class LfcComponentCreator implements IComponentService {

	@Override
	public KomKeyObj[] addLogoComponent(int masterElementKey, LvaKeyObj logoVariantKey,
			KavKeyObj[] catalogVariantKeys, KomData component) throws ComoException {
		// The exception is thrown before any argument is read, so null keys or arrays raise no
		// NullPointerException here and callers get the same exception whatever they pass.
		throw new UnsupportedOperationException();
	}

	@Override
	public KomKeyObj[] addPictComponent(int masterElementKey, BldKeyObj contentKey,
			KavKeyObj[] catalogVariantKeys, KomData component) throws ComoException {
		throw new UnsupportedOperationException();
	}

	@Override
	public KomKeyObj[] addTextComponent(int masterElementKey, KypKeyObj textComponentTemplate,
			ArtKeyObj contentArticleKey, KavKeyObj[] catalogVariantKeys, KomData component)
			throws ComoException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void deleteComponent(KomKeyObj component) throws ComoException {
		throw new UnsupportedOperationException();
	}
}
