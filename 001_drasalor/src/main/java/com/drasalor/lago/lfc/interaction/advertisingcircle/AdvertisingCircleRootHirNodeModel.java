/*
 * Lists the root hierarchy nodes of one catalogue type, optionally narrowed to a campaign cluster,
 * and lets the user create, edit and delete them. The constructor wires a hierarchy data loader
 * into a single-selection structured select that becomes the master data. A save adapter turns
 * each save result into a row key and reloads that node so its description can be reported. The
 * new and edit actions delegate to AdvertisingCircleModelFactory, and the new action is gated by a
 * rights check. Delete asks for confirmation, then removes the selected nodes, all their
 * descendants and the advertising circles attached to them, and refreshes the list.
 */
package com.drasalor.lago.lfc.interaction.advertisingcircle;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.webservices.common.lfc.hierarchy.HierarchyDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * This class represents the Model of the AdvertisingCircle root hierarchy nodes Master Data.
 */
public class AdvertisingCircleRootHirNodeModel extends StandardModuleView
{
    /**
     * Source for loading and deleting nodes and circles, for the rights checker and for the cursor
     * factory used by the loaders.
     */
    private IAdvertisingCircleDataProvider dataProvider;

    /**
     * Must be non-null: the constructor reads its key without a null check.
     */
    private KtyKeyObj catalogType;

    /**
     * May be null; it is handed to the factory unchanged, and the loader receives key 0 instead.
     */
    private CltKeyObj cluster;

    /**
     * Creates a new instance;
     *
     * @param locale
     *        the locale to be used by the new instance
     * @param viewId
     *        the id of the view the new instance is the model for
     * @param configurationAccessor
     *        the model configuration accessor
     * @param dataProvider
     *        the data provider
     * @param catalogType
     *        the catalogue type
     * @param cluster
     *        the campaign cluster</br>may be null.
     */
    public AdvertisingCircleRootHirNodeModel(final Locale locale, final String viewId,
            final ModelConfigurationAccessor configurationAccessor,
            final IAdvertisingCircleDataProvider dataProvider, final KtyKeyObj catalogType,
            final CltKeyObj cluster)
    {
        super(locale, viewId, configurationAccessor, new ISaveResultAdapter<String>()
        {

            @Override
            public List<String> adaptResult(Object saveResult)
            {
                // The save result's text becomes the single row key, e.g. a result of 42 gives
                // ["42"].
                return Arrays.asList(saveResult.toString());
            }

            @Override
            public List<ITransferObject> getAdditionalInfos(List<String> rowKeys)
            {
                // Only the first row key is used; it must parse as an int or a
                // NumberFormatException is thrown, and the key's second part is fixed at 0.
                HirKeyObj hirKey = new HirKeyObj(Integer.parseInt(rowKeys.get(0)), 0);
                HirData hirdata = (HirData) dataProvider.load(hirKey);
                List<ITransferObject> hirTOs = new ArrayList<ITransferObject>();

                StructuredDataTO hirdataTO = new StructuredDataTO();
                // When the node is not found, an empty transfer object without key or columns is
                // still added, so the returned list always has exactly one element.
                if (hirdata != null)
                {
                    hirdataTO.setKey(rowKeys.get(0));
                    // The only column carries the node's getHirbezc value.
                    hirdataTO.setColumnData(new String[] { hirdata.getHirbezc() });
                }
                hirTOs.add(hirdataTO);
                return hirTOs;
            }
        }, null, true);

        this.dataProvider = dataProvider;
        this.catalogType = catalogType;
        this.cluster = cluster;
        int ktykey = this.catalogType.getKtykeyi();
        // With no cluster the loader gets cluster key 0, e.g. catalogue key 5 and a null cluster
        // give (5, 0).
        int cltkey = 0;
        if (this.cluster != null)
        {
            cltkey = cluster.getCltkeyi();
        }
        // data loader for structured Select
        HierarchyDataLoader hdp = new HierarchyDataLoader(this.dataProvider.getCursorFactory(),
                this.locale, ktykey, cltkey);

        // Wraps the hierarchy loader in a structured-data loader that shares the same cursor
        // factory and locale.
        IBasicDataLoader<StructuredDataTO> dl = new StructuredDataLoaderFactory(null, false).createDataLoaderLoaderForPaladino(hdp,
                this.dataProvider.getCursorFactory(), this.locale);

        IDataLoaderPropertyData<StructuredDataTO> masterData = FACTORY.createStructuredSelectForDataLoader(this.generateMasterDataPropertyId(),
                this.resourceMgr.getText(ViewsResId.ViewEmpty), dl);

        // Only one root node can be selected in the list at a time.
        masterData.setMultiselectionSupported(false);
        this.setMasterData(masterData);

    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId,
            List<String> masterSelection)
    {
        // On a failed rights check the user sees the no-permission message and null is returned
        // instead of an editing model.
        if (this.dataProvider.getRightsChecker().mayCreateCampaign(this.catalogType) == false)
        {
            showErrorMsg();
            return null;
        }
        return AdvertisingCircleModelFactory.createForNewRootHir(locale, this.dataProvider,
                this.catalogType, this.cluster);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection)
    {
        // Copy mode yields no editing model.
        return null;
    }

    @Override
    public void delete(List<String> masterSelection) throws ComoException
    {
        // Kept for the removal event fired from inside the dialog callback.
        final List<String> delKeys = masterSelection;
        // A null or empty selection does nothing, and no dialog is shown.
        if (masterSelection != null && masterSelection.size() > 0)
        {
            // Each selected row key is parsed as an int and paired with 0, the same key form used
            // by the save adapter.
            HirKeyObj[] keys = new HirKeyObj[masterSelection.size()];
            for (int i = 0; i < masterSelection.size(); i++)
            {
                keys[i] = new HirKeyObj(Integer.parseInt(masterSelection.get(i)), 0);
            }
            final HirKeyObj[] hirKeys = keys;
            // Deletion happens only in this callback and only for the OK button; any other button
            // leaves the data untouched.
            AbstractSimpleDialog.IButtonClickListener buttonClickListener = (final IPEDialog.ButtonId pressedButton) ->
            {

                if (pressedButton == IPEDialog.ButtonId.OK)
                {
                    List<HirData> hirToDelete = new ArrayList<HirData>();
                    // The selected nodes are loaded first, and their descendants are appended
                    // after them, so parents come before children in the delete loop.
                    hirToDelete.addAll(Arrays.asList(AdvertisingCircleRootHirNodeModel.this.dataProvider.loadAll(hirKeys,
                            HirData.class)));
                    for (HirKeyObj hir : hirKeys)
                    {
                        hirToDelete.addAll(getAllHirChildren(hir));
                    }
                    // Circles attached to every collected node are removed before the nodes
                    // themselves.
                    deleteAdc(hirToDelete);
                    for (HirData data : hirToDelete)
                    {
                        AdvertisingCircleRootHirNodeModel.this.dataProvider.deleteHir(data.createKeyObj());
                    }
                    // After deletion the list is reloaded, its selection is cleared and listeners
                    // receive the original selected keys as removed rows.
                    refreshMasterData();
                    getMasterData().setValue(Collections.emptyList());
                    fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType.ROWS_REMOVED, delKeys);
                }
            };
            AbstractSimpleDialog.getInstance().showConfirmDialog("",
                    this.resourceMgr.getText(ActionsResId.DeleteHierarchyQuestion), buttonClickListener);

        }

    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects)
    {
        // An empty list yields an empty key array, which is still passed to the factory.
        HirKeyObj[] hirkeys = new HirKeyObj[editedMasterObjects.size()];
        if (editedMasterObjects.size() > 0)
        {
            for (int i = 0; i < editedMasterObjects.size(); i++)
            {
                hirkeys[i] = new HirKeyObj(Integer.parseInt(editedMasterObjects.get(i)), 0);
            }

        }
        return AdvertisingCircleModelFactory.createForEditRootHir(locale, this.dataProvider,
                this.catalogType, this.cluster, hirkeys);
    }

    /**
     * Load all the children of the given node</br>recursive method
     *
     * @param hirkeyTodelete
     *        the key of the node whose descendants are loaded
     * @return a list of HirData
     */
    private List<HirData> getAllHirChildren(HirKeyObj hirkeyTodelete)
    {
        // Depth-first pre-order walk: each child is followed by its own descendants, e.g. for node
        // A with children B and C, where B has child D, the result is [B, D, C]. The recursion
        // stops at nodes without children.
        List<HirData> list = new ArrayList<HirData>();

        HirData[] children = this.dataProvider.getChildrenOfParent(hirkeyTodelete);

        for (HirData hirdata : children)
        {
            list.add(hirdata);
            list.addAll(getAllHirChildren(hirdata.createKeyObj()));
        }
        return list;
    }

    /**
     * Delete the Adc from a list of hierarchy nodes
     *
     * @param hirdatas
     *        the list of hierarchy nodes
     */
    private void deleteAdc(List<HirData> hirdatas)
    {
        // Circles are gathered per node by passing null for the first two arguments and the node
        // key as the third, then removed in one bulk call, which happens even when nothing was
        // found.
        List<AdcData> adcTodelete = new ArrayList<AdcData>();
        for (HirData hirdata : hirdatas)
        {
            adcTodelete.addAll(Arrays.asList(this.dataProvider.getAllAdcDatas(null, null,
                    hirdata.createKeyObj())));
        }

        List<AdcKeyObj> adckeysTodelete = new ArrayList<AdcKeyObj>();
        for (AdcData data : adcTodelete)
        {
            adckeysTodelete.add(data.createKeyObj());
        }

        this.dataProvider.deleteAdvertisingCircle(adckeysTodelete.toArray(new AdcKeyObj[adckeysTodelete.size()]));
    }

    /**
     * Shows an error message when a user isn't authorized.
     */
    private void showErrorMsg()
    {
        // Shown with an empty title and the no-permission resource text.
        AbstractSimpleDialog.getInstance().showMessage("",
                this.resourceMgr.getText(ErrorTypeResId.NO_PERMISSION));
    }
}
