/*
 * Admin module view that lists the history configuration of the loggable tables for one project
 * type and edits one table at a time. The constructor hands the data loader to the base view,
 * hides the new and delete actions, adds a toolbar action that recreates all history triggers,
 * collects services from the data provider and fills the master table. fillTable and
 * setContextProjectTypeId both push the current project type into the loader, so the table loads
 * rows of whichever type is set. Editing builds a HistoryConfigModel for the one selected table;
 * new and copy modes return no model and delete does nothing.
 */
package com.drasalor.lago.views.admin.history;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.historyconfig.LoggableTables;
import com.drasalor.lago.lfc.historyconfig.handler.IHistoryConfigHandler;
import com.drasalor.lago.lfc.historyconfig.model.HistoryConfigTableEntry;
import com.drasalor.lago.lfc.interaction.admin.history.HistoryConfigModel;
import com.drasalor.lago.lfc.interaction.admin.history.HistoryConfigModelUtil;
import com.drasalor.lago.lfc.interaction.moduleview.IAllPropertiesSelectable;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.common.ProjectTypeContextAware;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.List;
import java.util.Locale;

/**
 * The HistoryConfigModuleView is the module view that displays the history configuration of the loggable tables.
 */
public class HistoryConfigModuleView extends AdminModuleView<HistoryConfigTableEntry>
      implements ProjectTypeContextAware, IAllPropertiesSelectable {
      
      /**
       * Item whose id names this view for the base class and which getUiConfig returns.
       */
      private final static IConfigurableUiItem CURRENT_UI_CONFIG = HistoryViewsModuleViewConfigItem.VIEW_HISTORY_TRIGGERS;
      
      private final IHistoryConfigHandler historyConfigHandler;
      
      private final HistoryConfigDataLoader historyConfigDataLoader;
      
      private final IMasterDataAccessor masterDataAccessor;
      
      private final CMDataSourceAwareCursorFactory cursorFactory;
      
      private final RightsChecker rightsChecker;
      
      /**
       * Project type whose configuration is shown; setContextProjectTypeId changes it.
       */
      private int currentProjectTypeId;
      
      public HistoryConfigModuleView(int currentProjectTypeId, Locale locale,
            AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor) {
         super(dataProvider.getHistoryConfigDataLoader(), locale,
               CURRENT_UI_CONFIG.getId(), configurationAccessor,
               new DefaultSaveResultAdapter(),
               StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), dataProvider);
         // buildToolbar runs before historyConfigHandler is assigned; the listener reads that
         // field only when the action fires, by which point the constructor has set it.
         buildToolbar();
         this.currentProjectTypeId = currentProjectTypeId;
         this.historyConfigHandler = dataProvider.getHistoryConfigHandler();
         this.historyConfigDataLoader = dataProvider.getHistoryConfigDataLoader();
         this.masterDataAccessor = dataProvider.getMasterDataAccessor();
         // The cast requires the provider's factory to be a CMDataSourceAwareCursorFactory; any
         // other type fails here with a ClassCastException.
         this.cursorFactory =
               (CMDataSourceAwareCursorFactory) dataProvider.getThisIsAPrototypeHackCursorFactory();
         this.rightsChecker = dataProvider.getRightsChecker();
         // fillTable must come after the assignments above because it reads
         // historyConfigDataLoader and currentProjectTypeId; called earlier, the loader field
         // would still be null.
         fillTable();
      }
      
      @Override
      protected void fillTable() {
         StructuredDataInfoTO structuredDataInfoTO =
               getDataLoader().getStructuredDataInfo().asTO();
         // The table is filled through a TableRowAccessor over the base view's data loader and
         // takes the full width and height.
         ITablePropertyData<HistoryConfigTableEntry> tablePropertyData = FACTORY
               .createTablePropertyData(generateMasterDataPropertyId(),
                     new StandardModuleView.TableRowAccessor(getDataLoader()),
                     structuredDataInfoTO, "");
         tablePropertyData.setPercentWidth(100);
         tablePropertyData.setPercentHeight(100);
         // Setting the project type clears the loader cache before setMasterData, so the rows
         // loaded next belong to this type.
         historyConfigDataLoader.setProjectTypeId(currentProjectTypeId);
         setMasterData(tablePropertyData, historyConfigDataLoader);
      }
      
      private void buildToolbar() {
         // New and delete are hidden because the view only edits the fixed set of loggable tables.
         IPropertiesGroupAction newAction = getActionById(StandardModuleViewAction.NEW.id);
         newAction.setVisible(false);
         IPropertiesGroupAction deleteAction =
               getActionById(StandardModuleViewAction.DELETE.id);
         deleteAction.setVisible(false);
         PropertiesGroupActionSet actionSet =
               new PropertiesGroupActionSet("HISTORY_ACTION_SET",
                     resourceMgr.getText(AdminViewResId.Label_history));
         IPropertiesGroupAction createTriggerAction =
               FACTORY.createAction(
                     HistoryViewsModuleViewConfigItem.ACTION_HISTORY_RECREATE_TRIGGERS.getId(),
                     HistoryViewsModuleViewConfigItem.ACTION_HISTORY_RECREATE_TRIGGERS.getId(),
                     resourceMgr.getText(AdminViewResId.History_CreateTrigger));
         // Recreates the triggers of all tables; a ComoException is only logged, so the action
         // completes without passing the error on.
         createTriggerAction.addListener((PropertiesGroupActionEvent event) -> {
            try {
               historyConfigHandler.createAllTriggers();
               Logger.APPLICATION.log("All triggers have been recreated");
            }
            catch (ComoException e) {
               Logger.APPLICATION.error("Unable to create triggers for history logging", e);
            }
         });
         actionSet.addAction(createTriggerAction);
         addToToolbar(actionSet);
      }
      
      @Override
      public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId,
            List<String> masterSelection) {
         // No model means no new mode for this view.
         return null;
      }
      
      @Override
      public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
         return null;
      }
      
      @Override
      protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
         // The table name is null unless exactly one row is selected.
         String tableName = getSelectedTableName(editedMasterObjects);
         // The key comes from HistoryConfigModelUtil.checkForKey for this project type and table
         // and is passed to the model with fixed boolean flags.
         DataSetKey key = HistoryConfigModelUtil.checkForKey(masterDataAccessor,
               new KtyKeyObj(currentProjectTypeId), tableName);
         return new HistoryConfigModel(cursorFactory, locale,
               masterDataAccessor, rightsChecker, currentProjectTypeId, tableName, key, true,
               false, false);
      }
      
      @Override
      public void delete(List<String> masterSelection) throws ComoException {
         // not supported
      }
      
      @Override
      public int getContextProjectTypeId() {
         return currentProjectTypeId;
      }
      
      @Override
      public void setContextProjectTypeId(int projectTypeId) {
         // The order matters: field first, then the loader, whose cache is cleared, then the
         // refresh, so the reload reads rows of the new type.
         this.currentProjectTypeId = projectTypeId;
         historyConfigDataLoader.setProjectTypeId(projectTypeId);
         refreshMasterData();
      }
      
      private String getSelectedTableName(List<String> masterObjectes) {
         // Example: ["4"] gives the name of LoggableTables index 4; ["abc"] fails parsing, is
         // checked with LoggableTables.find, is logged if unknown and is returned unchanged; zero
         // or two entries give null.
         if (masterObjectes.size() == 1) {
            String idName = masterObjectes.get(0);
            try {
               int id = Integer.parseInt(idName);
               return LoggableTables.getTableByIndex(id).getTableName();
            }
            catch (NumberFormatException e) {
               try {
                  LoggableTables.find(idName);
               }
               catch (IllegalArgumentException iae) {
                  Logger.APPLICATION.error(
                        "Unable to load history configuration from master objects (id): "
                              + idName,
                        e);
               }
               return idName;
            }
         }
         return null;
      }
      
      @Override
      protected IConfigurableUiItem getUiConfig() {
         return CURRENT_UI_CONFIG;
      }
      
      @Override
      public void selectAllProperties(boolean selected) {
         // Sets every Boolean property of every group in the details model to the given value.
         for (PropertiesGroup propertyGroup : getDetailsModel().getGroups(null)) {
            for (IPropertyData<Boolean> propertyData : propertyGroup.getProperties()) {
               propertyData.setValue(selected);
            }
         }
      }
      
      @Override
      public boolean isAPropertieUnselected() {
         // Without a details model the answer is false; a null value counts as unselected, so
         // values true and null give true.
         if (getDetailsModel() != null) {
            for (PropertiesGroup propertyGroup : getDetailsModel().getGroups(null)) {
               for (IPropertyData<Boolean> propertyData : propertyGroup.getProperties()) {
                  if (propertyData.getValue() == null || !propertyData.getValue()) {
                     return true;
                  }
               }
            }
            return false;
         }
         return false;
      }
      
      @Override
      public IConfigurableUiItem getToolbarConfigurationId() {
         // Toolbar configuration id for the trigger toolbar of the history admin views.
         return HistoryViewsModuleViewConfigItem.SUBGROUP_ADMIN_HISTORY_TRIGGERS_TOOLBAR;
      }
}
