/*
 * Shows download orders in a master table, optionally preselected to one asset collection, with a
 * toolbar holding a download action and a refresh action. The constructor takes the compressed
 * order loader from the data provider and filters it by the collection key when one is given.
 * createCompressedMasterDataLoader then wraps that loader as an in-memory loader, which is
 * installed as master data after customizeToolbar has created the actions. checkActionState keeps
 * download enabled only while the master selection is non-empty. The download handler resolves
 * each selected key through the provider and opens one token-bearing link per order to download.
 */
package com.drasalor.lago.views.mam.downloadorders;

import com.drasalor.common.security.LinkAuthTokenTools;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.WioKeyObj;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.webservices.common.lfc.media.DownloadOrderCompressedDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.media.DownloadOrderTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DownloadOrderViewModel extends CustomModuleView {

    /**
     * Returned by getToolbarConfigurationId to pick the toolbar configuration for this view.
     */
    public static final ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_DAM_DOWNLOAD_ORDERS_TOOLBAR;

    private static final String VIEW_ID = "DownloadOrderView";

    public static final String DOWNLOAD_BUTTON = "downloadXLSXButton";
    public static final String REFRESH_BUTTON = "REFRESH_ACTION_ID";
    /**
     * Passed as the lifetime argument of addTokenURLForLfs for every download link this view
     * opens.
     */
    private final static int LFS_AUTH_TOKEN_LIFE_TIME = 60;

    /**
     * Created in customizeToolbar; checkActionState tests it for null before use.
     */
    private IPropertiesGroupAction downloadAction;
    private IPropertiesGroupAction refreshAction;

    private DownloadOrderViewModelDataProviderLFC dataProvider;
    private final AbstractNavigationHelper navigationHelper;

    boolean useCompression;

    public DownloadOrderViewModel(final Locale locale,
            final ModelConfigurationAccessor configurationAccessor,
            final DownloadOrderViewModelDataProviderLFC viewDataProvider,
            final AbstractNavigationHelper navigationHelper, WioKeyObj assetCollectionKey) {
        super(locale, VIEW_ID, configurationAccessor, new DefaultSaveResultAdapter(), StandardModuleViewSettings.newSettings(), false);

        this.dataProvider = viewDataProvider;
        this.navigationHelper = navigationHelper;
        // The same instance the provider holds, so a filter set here is in place when
        // createCompressedMasterDataLoader reads its rows below.
        DownloadOrderCompressedDataLoader dataLoader = dataProvider.getDownloadOrderCompressedDataLoader();
        ArrayList<String> selection = new ArrayList<>();
        // Without a collection key the filter is left as it is and the selection stays empty, so
        // download starts disabled. With a key whose wiokeyi is 42, the selection becomes ["42"]
        // and the filter holds just that key.
        if (assetCollectionKey != null) {
            selection.add(Integer.toString(assetCollectionKey.getWiokeyi()));
            dataLoader.setFilter(Arrays.asList(new WioKeyObj[]{assetCollectionKey}));
        }
        // Rows are read eagerly inside this call, which is why the filter has to be set first.
        final IBasicDataLoader<StructuredDataTO> basicDataLoader = dataProvider.createCompressedMasterDataLoader(dataLoader);
        final IDataLoaderPropertyData<?> propertyData = FACTORY.createStructuredSelectForDataLoader(generateMasterDataPropertyId(), "Download order view is empty", basicDataLoader);
        // The preselection has to be on the property before it is installed as master data.
        propertyData.setValue(selection);
        // The toolbar is built before the master data is installed, so the download action already
        // exists then.
        customizeToolbar();
        this.setMasterData(propertyData, true);
    }

    @Override
    protected void checkActionState() {

        super.checkActionState();

        // The action exists only after customizeToolbar has run.
        if (downloadAction != null) {
            final List<String> masterSelection = this.masterData != null ? this.masterData.getValue() : null;
            downloadAction.setEnabled(masterSelection != null && !masterSelection.isEmpty());
        }

    }

    @Override
    protected void refreshMasterData() {
        // Refresh goes through the navigation helper; the in-memory rows built in the constructor
        // are not re-read here.
        navigationHelper.reloadSelection();
    }

    private void download(final DownloadOrderTO orderTO) {

        // A null order, or one whose URL has five characters or fewer, is skipped without any
        // message.
        if (orderTO != null && orderTO.getDownloadUrl().length() > 5) {

            // The payload names the session user, the file type and the order key;
            // addTokenURLForLfs turns it into a token appended to the order's URL.
            LinkAuthTokenTools.LfsLinkPayload payload = new LinkAuthTokenTools.LfsLinkPayload();

            LagoUser user = LagoSession.getCurrent().getUser();
            payload.user = user.getName();
            payload.password = user.getPassword();
            payload.type = FileTypes.TYPE_WORDER.name;
            payload.id = orderTO.getKey();

            openLink(LinkAuthTokenTools.addTokenURLForLfs(orderTO.getDownloadUrl(),
                    payload, LFS_AUTH_TOKEN_LIFE_TIME));
        }

    }

    @Override
    public ConfigurableUiItem getToolbarConfigurationId() {
        return TOOLBAR_CONFIG_ID;
    }

    /**
     * Builds a single action set with download and refresh and adds it to the toolbar. Download
     * starts disabled until checkActionState sees a selection.
     */
    private void customizeToolbar() {

        final PropertiesGroupActionSet viewActionSet = new PropertiesGroupActionSet("Actions", resourceMgr.getText(PreLayoutViewResId.ActionSetView));

        downloadAction = FACTORY.createAction(DOWNLOAD_BUTTON, DOWNLOAD_BUTTON, resourceMgr.getText(ActionsResId.DownloadList_tooltiptext));
        downloadAction.setEnabled(false);
        downloadAction.addListener(this::downloadCollection);
        viewActionSet.addAction(downloadAction);

        refreshAction = FACTORY.createAction(REFRESH_BUTTON, REFRESH_BUTTON, resourceMgr.getText(DialogsResId.RefreshActionLabel));
        refreshAction.addListener(evt -> refreshMasterData());
        viewActionSet.addAction(refreshAction);

        addToToolbar(viewActionSet);

    }

    /**
     * Downloads the selected orders. A top-level order downloads its child orders, or itself if it has none.
     *
     * @param evt
     */
    @SuppressWarnings("unchecked")
    private void downloadCollection(final PropertiesGroupActionEvent evt) {

        // With no master data or no value the list is empty and nothing is downloaded.
        final List<String> currentSelection = masterData != null && masterData.getValue() != null ? masterData.getValue() : Collections.emptyList();
        DownloadOrderTO orderTO;

        for (String selection : currentSelection) {
            // Selection entries are decimal key strings; a non-numeric entry throws
            // NumberFormatException here.
            WioKeyObj newWioKey = new WioKeyObj(Integer.parseInt(selection));
            orderTO = dataProvider.getOrder(newWioKey);
            // A parent key of "0" marks a top-level order. For example, selecting order 10 with
            // children 11 and 12 opens links for 11 and 12 only, while 10 without children opens
            // its own link. Each top-level order triggers a full order load inside
            // getOrdersWithParent.
            if (orderTO != null && Integer.parseInt(orderTO.getParentKey()) == 0) {
                List<DownloadOrderTO> downloadOrderTOs = dataProvider.getOrdersWithParent(orderTO.getKey());
                for (DownloadOrderTO childOrderTO : downloadOrderTOs) {
                    download(childOrderTO);
                }
                if (downloadOrderTOs.isEmpty()) {
                    download(orderTO);
                }
            } else {
                // A child selected directly is downloaded alone. A null order also ends up here,
                // and download ignores it.
                download(orderTO);
            }
        }

    }
}
