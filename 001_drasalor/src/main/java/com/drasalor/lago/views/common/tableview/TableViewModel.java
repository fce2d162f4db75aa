/*
 * Abstract base for a module view that shows one table of transfer objects inside a horizontal box
 * filling the content area. The constructor builds that box, adds it to the content layout and
 * installs a toolbar with a refresh action. refreshMasterData empties the box, has createTable
 * build a new table from the subclass's structured data info, row accessor, items and optional
 * status text, then makes that table the master data and puts it in the box. Subclasses supply the
 * data through the three abstract methods.
 */
package com.drasalor.lago.views.common.tableview;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.impl.layout.HBoxGroup;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.ToolBarFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFHBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class TableViewModel<D extends ITransferObject> extends CustomModuleView {

    public static final String MAIN_CONTENT_BOX_ID = "MainContentBox";
    /**
     * Used both as the table's property id and as its configuration id, and named in the refresh
     * error message.
     */
    public final String tableConfigID;
    protected final IMasterAccessor masterAccessor;
    protected final IFLayoutContainer mainContent;
    /**
     * Replaced on every createTable call and stays null until the first one.
     */
    protected ITablePropertyData<D> mainTable;

    protected TableViewModel(IMasterAccessor masterAccessor, ModelConfigurationAccessor configurationAccessor, String viewID,
            String tableConfID) {
        super(masterAccessor.getLocale(), viewID, configurationAccessor, new DefaultSaveResultAdapter(),
                StandardModuleViewSettings.newSettings(), false);
        this.tableConfigID = tableConfID;
        this.masterAccessor = masterAccessor;
        this.mainContent = FACTORY_LAYOUT.createHBox(MAIN_CONTENT_BOX_ID);
        mainContent.setPercentWidth(100);
        mainContent.setPercentHeight(100);
        addToContentAreaLayout(mainContent);
        // Called from this constructor, so an override runs before any field initializers of the
        // subclass have run.
        createToolbar();
    }

    protected void createToolbar() {
        ToolBarFactory toolBarFactory = new ToolBarFactory(locale);
        // The file action set holds only the REFRESH action; it is stored in the inherited
        // fileActionSet field before being added.
        fileActionSet = toolBarFactory.createFileActionSet(StandardModuleViewAction.REFRESH);
        addToToolbar(fileActionSet);
    }


    /**
     * Builds a new table from the subclass's structured data info and row accessor, fills in
     * sizing, configuration and feature flags, adds a status bar only when status text is present,
     * and loads the rows last. The table is also kept in mainTable.
     */
    protected ITablePropertyData<D> createTable() throws ComoException {
        StructuredDataInfoTO dataInfoTO = getStructuredDataInfo().asTO();
        mainTable = FACTORY.createTablePropertyData(DefaultPropertyId.valueOf(tableConfigID),
                dataInfoTO, resourceMgr.getText(AssemblyBridgeResId.Text_NoElementsFound));
        mainTable.setRowDataAccessor(getRowDataAccessor());
        mainTable.setPercentWidth(100);
        mainTable.setPercentHeight(100);
        mainTable.setConfigurationId(tableConfigID);
        mainTable.setMultiselectionSupported(true);
        mainTable.setColumnSortEnabled(true);
        mainTable.setWithSearchField(true);
        mainTable.setAutoSizeHeight(true);
        mainTable.setOneLevelDeep(true);
        // Items are loaded before the status text is asked for; any ComoException from loading
        // ends the build before the rows are set.
        List<D> allItems = getAllItems();
        String loaderMsgForStatusBar = getStatusText();
        // StringUtils.isNotBlank treats null, empty and whitespace-only text as absent, so with
        // the default "" no status bar is shown.
        if (StringUtils.isNotBlank(loaderMsgForStatusBar)) {
            mainTable.setShowStatusBar(true);
            IFHBox statusBox = new HBoxGroup("mainTableCustomStatus");
            ILabelPropertyData label =
                    FACTORY.createLabelData(DefaultPropertyId.valueOf("customStatusLabel"), loaderMsgForStatusBar);
            statusBox.addChild(label);
            label.setValue(loaderMsgForStatusBar);
            mainTable.setStatusBarActionContent(statusBox);
        }
        // Rows are set only after every display option and the status bar are in place.
        mainTable.setRowData(allItems);
        return mainTable;
    }

    protected abstract StructuredDataInfo getStructuredDataInfo() throws ComoException;

    protected abstract IStructuredSelectPropertyData.IRowDataAccessor<D> getRowDataAccessor();

    protected abstract List<D> getAllItems() throws ComoException;

    /**
     * Subclasses override this to show a message in the table's status bar; the default empty
     * string means none is shown.
     */
    protected String getStatusText() {
        return "";
    };

    @Override
    protected void refreshMasterData() {
        try {
        // The box is cleared first so it never holds more than one table; if createTable then
        // throws, the box stays empty.
        mainContent.removeAllChildren();
            ITablePropertyData<D> table = createTable();
        setMasterData(table);
        mainContent.addChild(table);
        } catch (ComoException e) {
            // A config id of "users" gives the message "Cannot refresh table'users'!" with the
            // ComoException as cause.
            logAndThrowRTException("Cannot refresh table'" + tableConfigID + "'!", e);
        }
    }


    /**
     * Uses the action id as the icon id too.
     */
    protected IPropertiesGroupAction createAction(String id, BlockTextId blockTextId) {
        return FACTORY.createAction(id, id, resourceMgr.getText(blockTextId));
    }

    /**
     * Same as the two-argument form, but with a separate icon id.
     */
    protected IPropertiesGroupAction createAction(String id, String iconId, BlockTextId blockTextId) {
        return FACTORY.createAction(id, iconId, resourceMgr.getText(blockTextId));
    }
}
