/*
 * Supplies the admin "calculators" view with its objects, each bound to the same cursor factory
 * and locale. A view builds its range loader with createDataLoader for a KtyKeyObj and wraps it
 * for the master table with createMasterDataLoader. It gets an edit provider from
 * createEditCalculatorsDataProvider for each save, delete or usage check.
 * createEmptyCalculatorData gives new mode its starting record.
 */
package com.drasalor.lago.views.admin.calculators;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ScrData;
import com.drasalor.lago.model.datasets.ScrKeyObj;
import com.drasalor.lago.resources.enums.CalculatorsViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.List;
import java.util.Locale;

/**
 * Admin screen whose master table lists calculator records (ScrData) for one KtyKeyObj. The
 * constructor builds a range data loader and fills the table. The master selection, a list of
 * numeric id strings, then leads to CalculatorsEditModel instances for edit, copy or new mode, or
 * to a delete that asks for confirmation. Every data access goes through the
 * ICalculatorsViewDataProvider returned by
 * getAdminDataProvider().getCalculatorsViewDataProvider(), and each save or delete gets a fresh
 * IEditCalculatorsDataProvider from it.
 */
public class CalculatorsView extends AdminModuleView<StructuredDataTO> {

  /**
   * Master table data built by fillTable and passed to setMasterData. It is replaced on each call.
   */
  private IDataLoaderPropertyData<StructuredDataTO> tableData;
  private static final ConfigurableUiItem CURRENT_UI_CONFIG = ConfigurableUiItem.VIEW_CALCULATORS;

  /**
   * Kept only so that new mode can stamp this key onto its empty ScrData.
   */
  private final KtyKeyObj ktyKey;
  private final AbstractSimpleDialog simpleDialog;

  public CalculatorsView(Locale locale, KtyKeyObj ktyKeyObj, AdminDataProvider dataProvider,
                         ModelConfigurationAccessor configurationAccessor,
                         AbstractSimpleDialog simpleDialog) {
    // The range loader built for ktyKeyObj becomes the view's getDataLoader(). It is a
    // CalculatorsDataLoader, which createEditingModelImpl relies on when it casts. The settings
    // turn on the copy action, which is served by createEditingModelForCopyMode.
    super(dataProvider.getCalculatorsViewDataProvider().createDataLoader(ktyKeyObj), locale,
            CURRENT_UI_CONFIG.getId(), configurationAccessor, new DefaultSaveResultAdapter(), StandardModuleViewSettings
                    .newSettings().setSupportsCopyAction(true), dataProvider);

    this.ktyKey = ktyKeyObj;
    this.simpleDialog = simpleDialog;
    // Runs after super() has stored the data loader, because fillTable reads it through
    // getDataLoader().
    fillTable();
  }

  @Override
  protected void fillTable() {
    IPropertyId masterDataPropertyId = generateMasterDataPropertyId();

    // Wraps the view's range loader in a master-data loader and turns it into structured select
    // data under the generated property id, with an empty string as the second argument.
    tableData = IF.getPropertyDataFactory()
            .createStructuredSelectForDataLoader(masterDataPropertyId, "",
                    getAdminDataProvider().getCalculatorsViewDataProvider()
                            .createMasterDataLoader(getDataLoader()));
    setMasterData(this.tableData);
  }

  @Override
  protected IRemotelyAccessedPEModel createEditingModel(List<String> masterSelection) {
    // Edit and copy share createEditingModelImpl and differ only in the isCopyMode flag passed to
    // CalculatorsEditModel.
    return createEditingModelImpl(masterSelection, false);
  }

  @Override
  public IRemotelyAccessedPEModel createEditingModelForNewMode(String base,
                                                               List<String> selectedMasterObjects) {
    // New mode ignores base and the selection. The model starts from an empty ScrData that carries
    // only this view's kty key.
    return new CalculatorsEditModel(getAdminDataProvider().getCalculatorsViewDataProvider().createEmptyCalculatorData(ktyKey), false,
            getAdminDataProvider().getCalculatorsViewDataProvider()
                    .createEditCalculatorsDataProvider(),
            getAdminDataProvider().getRightsChecker(), locale, simpleDialog);
  }

  @Override
  public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
    return createEditingModelImpl(masterSelection, true);
  }

  @Override
  public void delete(List<String> selectedObjectIds) throws ComoException {
    // Each id must be a decimal integer string, or Integer.valueOf throws NumberFormatException
    // before any dialog is shown. An empty selection does nothing.
    final List<Integer> calculatorsIds = selectedObjectIds.stream().map(Integer::valueOf)
            .toList();
    if (!calculatorsIds.isEmpty()) {
      // Everything below runs only inside the confirmation callback. Only the first selected id is
      // read, so a selection of [12, 15] checks and deletes record 12.
      runWithConfirmMsg(CalculatorsViewResId.DeleteCalculatorQuestion, () -> {
        ScrKeyObj scrKeyObj = new ScrKeyObj(calculatorsIds.get(0));
        try {
          // A calculator with a usage count above zero is not deleted. An error dialog is shown
          // instead, and the table is not refreshed.
          boolean isCalculatorInUse = getAdminDataProvider().getCalculatorsViewDataProvider().createEditCalculatorsDataProvider()
                  .isCalculatorInUse(scrKeyObj);
          if (isCalculatorInUse) {
            AbstractSimpleDialog.getInstance()
                    .showErrorDialog(resourceMgr.getText(CalculatorsViewResId.ScriptInUse),
                            null);
          } else {
            getAdminDataProvider().getCalculatorsViewDataProvider()
                    .createEditCalculatorsDataProvider()
                    .deleteCalculator(scrKeyObj, getAdminDataProvider().getRightsChecker());
            // The table is refreshed with the id of the deleted row only after deleteCalculator
            // returns without an exception.
            refreshAfterDelete(calculatorsIds.get(0));
          }
        } catch (ComoException e) {
          // A ComoException from the usage check or the delete leaves the callback wrapped in a
          // RuntimeException.
          throw new RuntimeException(e);
        }
      });
    }
  }

  @Override
  protected ConfigurableUiItem getUiConfig() {
    return CURRENT_UI_CONFIG;
  }

  @Override
  public IConfigurableUiItem getToolbarConfigurationId() {
    return ConfigurableUiItem.SUBGROUP_CALCULATORS_TOOLBAR;
  }

  /**
   * Looks up full ScrData for the selected ids through the view's CalculatorsDataLoader and opens
   * the first record found. It returns null when the selection is empty, the lookup returns
   * nothing, or the first entry is null.
   */
  private IRemotelyAccessedPEModel createEditingModelImpl(List<String> selectedMasterObjects, boolean isCopyMode) {
    final List<Integer> calculatorsIds = selectedMasterObjects.stream().map(Integer::valueOf)
            .toList();
    if (!calculatorsIds.isEmpty()) {
      // The cast holds because the constructor's loader comes from createDataLoader, which is
      // declared to return CalculatorsDataLoader.
      final List<ScrData> calculators = ((CalculatorsDataLoader) getDataLoader()).getCalculatorDatas(calculatorsIds);

      if (!calculators.isEmpty() && calculators.get(0) != null) {
        return new CalculatorsEditModel(calculators.get(0), isCopyMode,
                getAdminDataProvider().getCalculatorsViewDataProvider()
                        .createEditCalculatorsDataProvider(),
                getAdminDataProvider().getRightsChecker(), locale, simpleDialog);
      }
    }
    return null;
  }

}
