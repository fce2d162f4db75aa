package com.drasalor.lago.views.admin.uic2;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.handler.IUic2Handler;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.Uic2BridgeModel;
import com.drasalor.lago.lfc.uiconfig.model.Uic2Converter;
import com.drasalor.lago.lfc.uiconfig.model.Uic2TableRowModel;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * This class provides the main view for managing the Ui-configurations. The main focus of this class is the master-panel with all available configurations for
 * a given project-type. The details of a selected configuration is covered by the class Uic2EditModel.
 */
public class Uic2ModuleView extends AdminModuleView<Uic2TableRowModel> {
   /**
    * Its id is passed to the base class as the view id and it is also returned by getUiConfig.
    */
   private static final IConfigurableUiItem CURRENT_UI_CONFIG = Uic2ModuleViewConfigItem.VIEW_INTERFACECONFIG;
   public static final IConfigurableUiItem TOOLBAR_CONFIG_ID =
         Uic2ModuleViewConfigItem.SUBGROUP_INTERFACECONFIG_TOOLBAR;

   // Handler for accessing the UIC-data in the database
   private final IUic2Handler uicHandler;

   // integer representing the current project-type chosen in the project-type
   // selection panel
   private int projectTypeId;

   /**
    * Creates a new instance of this class.
    * 
    * @param locale
    *           the current locale to use
    * @param dataProvider
    *           the data-provider used to create the dataLoader
    * @param configurationAccessor
    *           used to configure the component
    * @param userName
    *           the logged-in user
    * @param projectTypeId
    *           the currently chosen project-type
    */
   public Uic2ModuleView(Locale locale, AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor,
         String userName, int projectTypeId) {
      // Copy support is switched on here, which makes createEditingModelForCopyMode reachable.
      super(dataProvider.getUicDataLoader(), locale, CURRENT_UI_CONFIG.getId(),
            configurationAccessor, new DefaultSaveResultAdapter(),
            StandardModuleViewSettings.newSettings().setSupportsCopyAction(true), dataProvider);

      this.projectTypeId = projectTypeId;

      uicHandler = dataProvider.getUicHandler();

      // Called last, after projectTypeId and uicHandler are set.
      fillTable();
   }

   /**
    * Fill the panel, where all configurations are displayed.
    */
   @Override
   protected void fillTable() {
      ITablePropertyData<Uic2TableRowModel> masterData =
            FACTORY.createTablePropertyData(generateMasterDataPropertyId(),
                  new StandardModuleView.TableRowAccessor(getDataLoader()),
                  getDataLoader().getStructuredDataInfo().asTO(), "");
      // The master table fills the whole panel.
      masterData.setPercentWidth(100);
      masterData.setPercentHeight(100);
      setMasterData(masterData, getDataLoader());
   }

   @Override
   public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
      final Uic2BridgeModel bridgeModel = uicHandler.createBridgeModel();
      // A new configuration starts from a fresh bridge model and a config model with id 0 and an
      // empty name.
      final UicConfigModel configModel = new UicConfigModel(0, "");

      return new Uic2EditModel(bridgeModel, configModel, uicHandler, locale, this.projectTypeId, getMasterDataAccessor());
   }

   @Override
   public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
      try {
         int uicId = this.getSelectedMasterId();
         // A negative id opens no editor; null is returned instead.
         if (!isRealOrDefaultId(uicId)) {
            return null;
         }
         final Uic2BridgeModel bridgeModel = uicHandler.getForBridge(uicId);
         // Only the bridge model is duplicated; the config model is the one loaded for uicId.
         final Uic2BridgeModel duplicate = Uic2Converter.createDuplicate(bridgeModel);
         final UicConfigModel configModel = uicHandler.getConfigModel(uicId);

         return new Uic2EditModel(duplicate, configModel, uicHandler, locale, this.projectTypeId, getMasterDataAccessor());
      } catch (ComoException e) {
         throw new RuntimeException(e);
      }
   }

   @Override
   public void delete(List<String> masterSelection) throws ComoException {
      int selectedUicId = this.getSelectedMasterId();
      // Deletion needs a positive id, so id 0 is never deleted, although it can be edited and
      // copied.
      if (selectedUicId <= 0) {
         return;
      }

      // The delete runs only after the user confirms the message.
      runWithConfirmMsg(AdminViewResId.Uic_ConfirmDeleteMsg, () -> {
         deleteUicById(selectedUicId);
      });
   }

   @Override
   protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
      try {
         int uicId = this.getSelectedMasterId();
         if (!isRealOrDefaultId(uicId)) {
            return null;
         }
         final Uic2BridgeModel bridgeModel = uicHandler.getForBridge(uicId);
         final UicConfigModel configModel = uicHandler.getConfigModel(uicId);
         return new Uic2EditModel(bridgeModel, configModel, uicHandler, locale, this.projectTypeId, getMasterDataAccessor());
      } catch (ComoException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Returns true, if the given id is a valid database-id of a configuration or the default id (0) (representing an empty / default configuration)
    * 
    * @param id
    *           the id to check
    * @return true, if the given id is valid, otherwise false.
    */
   private boolean isRealOrDefaultId(int id) {
      // Same as id >= 0.
      return id == 0 || id > 0;
   }

   /**
    * Extends the base-implementation with the proviso thath the default configuration cannot be saved or deleted.
    */
   @Override
   protected void checkActionState() {
      // When the base class disallows the check, no action state is changed here either.
      if (!mayCheckActionState()) {
         return;
      }
      // The base class sets the regular states first; the lines below may only disable actions
      // afterwards.
      super.checkActionState();
      Uic2EditModel detailsModel = (Uic2EditModel) getDetailsModel();
      if (detailsModel != null) {
         // For the default instance both save and delete are disabled, so changes can only be kept
         // through a copy.
         if (detailsModel.displaysTheDefaultInstance()) {
            IPropertiesGroupAction deleteAction = getActionById(StandardModuleViewAction.DELETE.id);
            if (deleteAction != null) {
               deleteAction.setEnabled(false);
            }
            // in this case a copy should be done:
            IPropertiesGroupAction saveAction = getActionById(StandardModuleViewAction.SAVE.id);
            if (saveAction != null) {
               saveAction.setEnabled(false);
            }
         }
      }
   }

   /**
    * Deletes the entry table identified by a given id, reloads the master-data set and refreshes the view.
    * 
    * @param selectedUicId
    *           the id of the configuration to delete
    */
   private void deleteUicById(int selectedUicId) {
      try {
         uicHandler.delete(selectedUicId);
         // The table value is emptied first, and refreshMasterData then reloads it from the data
         // loader.
         getMasterData().setValue(Collections.emptyList());
         refreshMasterData();
      } catch (ComoException e) {
         throw new RuntimeException(e);
      }
   }

   @Override
   protected IConfigurableUiItem getUiConfig() {
      return CURRENT_UI_CONFIG;
   }

   @Override
   public IConfigurableUiItem getToolbarConfigurationId() {
      return TOOLBAR_CONFIG_ID;
   }
}
