/*
 * Declares the data access needed to edit components: generic dataset loading plus catalog
 * templates, elements, component templates, categories, document lookup, and the creation and
 * updating of components. The checked methods throw ComoException on database failures, and
 * EditComponentDataProviderLFC implements the interface with one cursor per call.
 */
package com.drasalor.lago.lfc.interaction.component;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.component.Component;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

public interface IEditComponentsDataProvider extends IUncheckedDataSetLoader {

    /**
     * load and loadAll are redeclared from IUncheckedDataSetLoader so callers can use them through
     * this interface; their signatures declare no checked exception.
     */
    @Override
    <T extends DataSet> T load(DataSetKey key);

    @Override
    <T extends DataSet> T[] loadAll(DataSetKey[] keys, Class<T> type);

    /**
     * In the LFC implementation, a page range without templates falls back to the catalog's own
     * template.
     */
    VgbData[] loadTemplates(int firstPage, int lastPage, KatKeyObj catalogKey) throws ComoException;

    ProData getElement(int prokeyi) throws ComoException;

    KypData[] getComponentTemplates(VgbKeyObj vgbKeyObj, ComponentTypeEnum compType)
            throws ComoException;

    RakData[] loadCategories(KtyKeyObj catalogTypeKey) throws ComoException;

    void updateComponents(Component[] originalComponents, Component[] editedComponents)
            throws ComoException;

    KomData[] createComponents(int prokeyi, DataSetKey templateKey, KavKeyObj[] catalogVariants,
            KomData component) throws ComoException;

    DokData loadDocument(int dokkeyi) throws ComoException;

}
