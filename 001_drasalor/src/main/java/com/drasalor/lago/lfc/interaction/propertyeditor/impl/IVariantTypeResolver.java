/*
 * Declares a resolver that takes a collection of data sets of type T and returns a map from those
 * data sets to KvtKeyObj values.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.Collection;
import java.util.Map;

public interface IVariantTypeResolver<T extends DataSet>
{
    public Map<T, KvtKeyObj> getVariantTypes(final Collection<T> datasets);
}
