/*
 * Resolves the catalog variant type key for one data set, or returns null when there is none.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.userfields;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.model.datasets.KvtKeyObj;

public interface ICatalogVariantTypeResolver<T extends DataSet> {

	@Nullable
	public KvtKeyObj getCatalogVariantType(T data);
}
