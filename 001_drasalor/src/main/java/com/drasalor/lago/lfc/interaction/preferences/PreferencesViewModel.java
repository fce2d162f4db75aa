/*
 * Drives the preferences view: the master side is a one-column table with a row per preference
 * page. Selecting one row builds the editing model for that page over the shared holder.
 * Sub-models write into the holder obtained from the data provider, and saving hands the holder's
 * serialized XML back to the provider once the base class reports saved keys. The table is built
 * in the constructor, so the resource manager and holder must be set before buildCommonPart runs.
 */
package com.drasalor.lago.lfc.interaction.preferences;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.IPreferencesModelDataProvider;
import com.drasalor.lago.lfc.interaction.preferences.submodels.ListPreferencesModel;
import com.drasalor.lago.lfc.interaction.preferences.submodels.WebLayoutPreferencesModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.PreferencesResId;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PreferencesViewModel extends ModuleViewModel<String, ITablePropertyData<StructuredDataTO>> {

    private final IPropertyDataFactory propDataFactory;
    private IPreferencesModelDataProvider dataProvider;
    private final PreferencesHolder holder;
    private ResourceMgr resMgr;
    private Locale locale;
    private ITablePropertyData<StructuredDataTO> resultTable = null;
    /**
     * Last editing model built. It is kept across calls and returned again when the selection is
     * not a single row.
     */
    private IRemotelyAccessedPEModel model = null;
    private IMasterDataAccessor accessor;

    public PreferencesViewModel(Locale locale, IPreferencesModelDataProvider dataProvider, String viewId,
            ModelConfigurationAccessor configurationAccessor, IMasterDataAccessor accessor) {
        // Save results are reduced to a one-element list holding the result's text, and no
        // additional info is supplied.
        super(locale, viewId, configurationAccessor, new ISaveResultAdapter<String>() {
            @Override
            public List<String> adaptResult(Object saveResult) {
                return Arrays.asList(saveResult.toString());
            }

            @Override
            public List<ITransferObject> getAdditionalInfos(List<String> rowKeys) {
                return null;
            }
        });
        this.propDataFactory = IF.getPropertyDataFactory();

        // initialize fields
        this.locale = locale;
        this.dataProvider = dataProvider;
        this.resMgr = ResourceMgr.getInstance(this.locale);
        this.accessor = accessor;
        // One holder, shared by every page model created below and serialized on save.
        this.holder = this.dataProvider.getPreferencesHolder();

        setAutomaticSaveOnMasterChange(true);

        // Build Model using Resource manager values
        buildCommonPart();
    }

    @Override
    public void init() {
        // nothing to do
    }

    public void buildCommonPart() {
        List<StructuredDataTO> rowList = new ArrayList<>();
        StructuredDataInfoTO structuredData = new StructuredDataInfoTO();
        structuredData.setColumnIds(new String[] { resMgr.getText(PreferencesResId.PreferencePage_ID_Preferences) });
        structuredData.setShowHeaders(false);
        structuredData.setTreeStructure(false);
        for (PreferencesPageEnum page : PreferencesPageEnum.values()) {
            StructuredDataTO rowTO = new StructuredDataTO();
            rowTO.setKey(page.id);
            // Each row is keyed by the page id, such as "Lists", and labelled with the resource of
            // the same name with a "Pref_" prefix. valueOf throws IllegalArgumentException if a
            // page has no matching resource constant.
            rowTO.setColumnData(new String[] { resMgr.getText(PreferencesResId.valueOf("Pref_" + page.id)) });
            rowList.add(rowTO);
        }
        // A table already registered under ID_Preferences is reused, so building again replaces
        // its rows instead of creating a second table.
        if (null == getPropertyData(PreferencesPropertyId.ID_Preferences)) {
            resultTable = propDataFactory.createTablePropertyData(PreferencesPropertyId.ID_Preferences, structuredData,
                "No preference");
        } else {
            resultTable = (ITablePropertyData<StructuredDataTO>) getPropertyData(PreferencesPropertyId.ID_Preferences);
        }
        resultTable.setRowData(rowList);
        setMasterData(resultTable);
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
        // A new model is built only when exactly one page is selected, and the selected text must
        // be a known page id.
        if (editedMasterObjects.size() == 1) {
            PreferencesPageEnum pageEnum = PreferencesPageEnum.getEnum(editedMasterObjects.get(0));
            switch (pageEnum) {
                case Pref_Lists:
                    model = new ListPreferencesModel(locale, holder, accessor);
                    break;
                case Pref_WebLayout:
                    model = new WebLayoutPreferencesModel(locale, holder);
                    break;
            }
        }
        return model;
    }

    @Override
    public List<String> saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer)
            throws ComoException {
        // The incoming monitor and answer are not passed on; the base class gets null for both.
        // Preferences are written out only when it returns at least one saved key.
        List<String> retval = super.saveChanges(null, null);
        if (retval.size() > 0) {
            dataProvider.saveUserConfig(holder.getPreferencesString());
        }
        return retval;
    }

    @Override
    public void masterSelectionChanged(List<String> masterSelection) {
        // nothing to do
    }

    public IPreferencesModelDataProvider getDataProvider() {
        return dataProvider;
    }

    /**
     * Exposes the base class's master data as the page table type through an unchecked cast.
     */
    protected ITablePropertyData<StructuredDataTO> getMasterData() {
        return (ITablePropertyData<StructuredDataTO>) super.masterData;
    }

    public PreferencesHolder getPreferencesHolder() {
        return this.holder;
    }
}
