/*
 * Contract for adding components for a master element across catalog variants, for three content
 * kinds: image, text with an article key, and logo. Each add method uses a KomData as template and
 * returns KomKeyObj keys. The contract also covers deleting one component by key.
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

public interface IComponentService {

	KomKeyObj[] addPictComponent(int masterElementkey, BldKeyObj bldKey, KavKeyObj[] catalogVariantKeys, KomData template)
			throws ComoException;

	KomKeyObj[] addTextComponent(int masterElementkey, KypKeyObj kypKey, ArtKeyObj artKey,
			KavKeyObj[] catalogVariantKeys, KomData template) throws ComoException;

	KomKeyObj[] addLogoComponent(int masterElementkey, LvaKeyObj logoKey, KavKeyObj[] catalogVariantKeys,
			KomData template) throws ComoException;

	void deleteComponent(KomKeyObj komKey) throws ComoException;

}
