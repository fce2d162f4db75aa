/*
 * Lookup contract for existing KomKeyObj entries of an element within the given catalog variants.
 * Entries are matched either by template plus RakKeyObj or by RakKeyObj plus image key, and both
 * methods may fail with ComoException.
 */
package com.drasalor.lago.lfc.component.create;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;

public interface IComponentFinderService {

	KomKeyObj[] findComponentOfCategoryAndTemplate(final ProKeyObj elementKey, final KavKeyObj[] catalogVariants,
			final KypKeyObj template,
			final RakKeyObj catCode) throws ComoException;

	KomKeyObj[] findPictComponent(final ProKeyObj element, final KavKeyObj[] catalogVariantKeys, final RakKeyObj rakKey,
			final BldKeyObj bldKey) throws ComoException;

}
