/*
 * Builds the dialog for synchronizing a source document variant to other variants of the same
 * project. The base constructor first creates the configuration popup and an empty details group.
 * Then this constructor stores the project key and source document and calls buildImpl, which adds
 * a variant-type search panel and a multi-select table of the project's variants to the details
 * group. getTargetVariants turns the table's selected values back into variant keys through the
 * same tree builder that produced the rows. The model has no mode dispatcher and reports its own
 * UIC model.
 */
package com.drasalor.lago.lfc.interaction.assembly.impl;

import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AbstractModeDispatcher;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.KeyValidator;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSearchPanelBuilder;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

public class SynchronizeDocumentsAssemblyInteractionModel extends AbstractDialogAssemblyInteractionModel {

  public static final String DIALOG_ID = "SynchronizeSettingsDialog";
  private final DokKeyObj sourceDocumentVariant;
  private final KatKeyObj projectKey;
  private ITablePropertyData<StructuredDataTO> variantTypesData;

  public SynchronizeDocumentsAssemblyInteractionModel(
      IAssemblyInteractionModelDataProvider dataProvider, PreferencesHolder preferencesHolder,
      KtyKeyObj projectType, KatKeyObj projectKey, DokKeyObj sourceDocumentVariant) {
    super(dataProvider, preferencesHolder, projectType);
    this.projectKey = projectKey;
    this.sourceDocumentVariant = sourceDocumentVariant;
    // Runs after projectKey and sourceDocumentVariant are assigned, because the row data and its
    // filter read both fields.
    buildImpl();
  }

  @Override
  public void buildImpl() {
    // The search panel is added to the details group before the table, which sets their order in
    // the group.
    VariantTypeSearchPanelBuilder.buildVariantSearchPanel(getGroup(GROUPID_CONFIGURATION_DETAILS),
        getDataProvider().getLocale(), getCurrentProjectType(), getDataProvider());
    IAssemblyInteractionModelDataProvider dataProvider = getDataProvider();
    VariantSelectionTreeBuilder treeBuilder = dataProvider.getVariantSelectionTreeBuilder();
    variantTypesData = propertyFactory.createTablePropertyData(SynchronizeDocumentsAssemblyPropertyId.TARGET_VARIANTS,
        treeBuilder.getTableInfoTO(),
        dataProvider.getResourceText(CatalogsResId.NoVariantTypesFound, "No variants found"));
    // A selection is mandatory, so leaving the table with no chosen variant fails validation.
    variantTypesData.addValidator(new MandatoryValidator<List<String>>(Locale.getDefault()));
    // Rows are kept only for variants whose key differs from the source document's variant key, so
    // the source variant itself cannot be chosen as a target.
    variantTypesData.setRowData(treeBuilder.buildVariantSelectionTreeData(projectKey,
        v -> v.getKavkeyi() != sourceDocumentVariant.getDokkavkeyi()));
    variantTypesData.setMultiselectionSupported(true);
    variantTypesData.addValidator(KeyValidator.createForVariantSelectionTree(
        dataProvider.getResourceText(CatalogsResId.NotValidSelectionForKvt, "Invalid selection!"), false));
    addToGroup(GROUPID_CONFIGURATION_DETAILS, variantTypesData);
  }

  public DokKeyObj getSourceDocument() {
    return sourceDocumentVariant;
  }

  public List<KavKeyObj> getTargetVariants() {
    IAssemblyInteractionModelDataProvider dataProvider = getDataProvider();
    VariantSelectionTreeBuilder treeBuilder = dataProvider.getVariantSelectionTreeBuilder();

    // The selected values are strings, and the tree builder resolves them against the current row
    // data to get variant keys.
    List<StructuredDataTO> rowData = variantTypesData.getRowData();
    List<String> selectedValue = variantTypesData.getValue();
    // A set collapses duplicate selections; the returned list follows the set's iteration order
    // and comes from Stream.toList, so it cannot be modified.
    Set<KavKeyObj> targetVariants = treeBuilder.getSelectedVariants(rowData, selectedValue);
    return targetVariants.stream().toList();
  }

  @Override
  public String getDialogId() {
    return DIALOG_ID;
  }

  @Override
  public Optional<UicConfigModel> getUicConfigModel() {
    // Returns the inherited uicModel field directly, since this model has no dispatcher to ask.
    if (this.uicModel != null) {
      return Optional.of(this.uicModel);
    }
    return Optional.empty();
  }

  @Override
  public Optional<AbstractModeDispatcher> getCurrentModeDispatcher() {
    // Dialog models of this type run without any mode dispatcher.
    return Optional.empty();
  }

}
