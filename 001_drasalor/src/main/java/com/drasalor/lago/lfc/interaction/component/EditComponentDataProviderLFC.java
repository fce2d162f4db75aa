/*
 * Backs the component editing interaction with database reads and writes: it loads document
 * templates for a page range, element rows, component templates, categories and documents, and it
 * creates and updates components. Every method opens its own cursor from the cursor factory in
 * try-with-resources, so the cursor is closed when the method returns, and a ComoException reaches
 * the caller unchanged. The user name given at construction is the only instance state and is
 * passed on to component creation.
 */
package com.drasalor.lago.lfc.interaction.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.category.CategoryLoader;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.component.Component;
import com.drasalor.lago.lfc.component.ComponentArrayUpdater;
import com.drasalor.lago.lfc.component.create.ComponentCreator2;
import com.drasalor.lago.lfc.document.template.DocumentTemplateLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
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

import java.util.ArrayList;
import java.util.List;

public class EditComponentDataProviderLFC extends LFCUncheckedDataSetLoader implements
        IEditComponentsDataProvider {

    private String username;

    public EditComponentDataProviderLFC(CMCursorFactory cursorFactory, String username) {
        super(cursorFactory);
        // Rejects a null user name up front, since createComponents hands it to ComponentCreator2.
        SafeGuard.notNull(username, "The parameter username may not be NULL!");
        this.username = username;
    }

    @Override
    public VgbData[] loadTemplates(int firstPage, int lastPage, KatKeyObj catalogKey)
            throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor();) {
            VgbData[] templates = new DocumentTemplateLoader(sqlAccess).loadAllForPageRange(
                    firstPage, lastPage, catalogKey);

            // Fallback: if the page range yields no templates, the catalog row is loaded and the
            // template named by its katvgbkeyi is returned as a one-element array. If that
            // template cannot be loaded, the null or empty result is returned as is.
            if (templates == null || templates.length == 0) {
                KatData katData = (KatData) load(catalogKey);
                VgbData vgbData = (VgbData) load(new VgbKeyObj(katData.getKatvgbkeyi()));
                if (vgbData != null) {
                    List<VgbData> temp = new ArrayList<>();
                    if (templates != null) {
                        for (VgbData v : templates) {

                            temp.add(v);
                        }
                    }
                    temp.add(vgbData);
                    return temp.toArray(new VgbData[0]);
                }
            }
            return templates;
        }

    }

    @Override
    public ProData getElement(int prokeyi) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor();) {
            ElementLoader eleLoader = new ElementLoader(sqlAccess);
            return eleLoader.getElementRow(prokeyi);
        }
    }

    @Override
    public KypData[] getComponentTemplates(VgbKeyObj vgbKeyObj, ComponentTypeEnum compType)
            throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor();) {
            DocumentTemplateLoader vgbLoader = new DocumentTemplateLoader(sqlAccess);
            return vgbLoader.getTemplates(vgbKeyObj, compType);
        }
    }

    @Override
    public RakData[] loadCategories(KtyKeyObj catalogTypeKey) throws ComoException {

        try (SQLAccess sqlAccess = cursorFactory.getCursor();) {
            return CategoryLoader.loadAllCategories(sqlAccess, catalogTypeKey);
        }

    }

    @Override
    public void updateComponents(Component[] originalComponents, Component[] editedComponents)
            throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor();) {
            // setComponents hands both the original and the edited arrays to the updater before
            // update runs on this cursor.
            ComponentArrayUpdater updater = new ComponentArrayUpdater(sqlAccess, false, false);
            updater.setComponents(originalComponents, editedComponents);
            updater.update();
        }

    }

    @Override
    public KomData[] createComponents(int prokeyi, DataSetKey templateKey,
            KavKeyObj[] catalogVariants, KomData component) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor();) {
            // The global central configuration comes from a fresh master data accessor built on
            // the same cursor factory, not from the open cursor.
            IAccessor globalConfigAccessor = LFCMasterDataAccessorFactory.getInstance()
                    .createAccessor(cursorFactory).getGlobalCentralConfigAccessor();
            ComponentCreator2 creator = new ComponentCreator2(sqlAccess, username, prokeyi,
                    templateKey, catalogVariants, component, globalConfigAccessor);
            // insert creates the components and returns the resulting component rows.
            return creator.insert();

        }
    }

    @Override
    public DokData loadDocument(int dokkeyi) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor();) {
            // A document key needs both the document number and its catalog variant key, so the
            // variant key is queried first; bind index 0 fills placeholder :1.
            String sql = "SELECT dokkavkeyi FROM dok WHERE dokkeyi = :1";
            sqlAccess.compile(sql);
            sqlAccess.bind(0, dokkeyi);
            sqlAccess.execute();
            int dokkavkeyi = 0;
            // If no row matches, dokkavkeyi stays 0 and load is tried with the key (dokkeyi, 0).
            if (sqlAccess.fetch()) {
                dokkavkeyi = sqlAccess.getLongValue(0);
            }
            // The select is ended before the document key is built and loaded.
            sqlAccess.endSelect();

            return load(new DokKeyObj(dokkeyi, dokkavkeyi));
        }
    }

}
