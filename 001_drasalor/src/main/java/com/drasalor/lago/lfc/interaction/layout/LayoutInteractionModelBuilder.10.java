package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.DocumentPopulation;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutUtils;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDriver;
import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.lago.lfc.switchouts.SwitchOut;
import com.drasalor.lago.lfc.uiconfig.impl.LagoUiAction;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutStickerTO;
import com.drasalor.webservices.common.transfers.objects.layout.VariantChooserRowTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTOComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class LayoutInteractionModelBuilder implements IPrelayoutDriver {

  /**
   * Static and mutable, so every builder instance sees the same toolbar actions.
   */
  public static final List<LagoUiAction> TOOLBAR_ACTIONS = new ArrayList<>();

  private final IWhiteboardPrelayoutInteractionModel interactionModel;
  public final AbstractPrelayoutSettings settings;

  /**
   * Meta information of the raster field table.
   */
  private StructuredDataInfoTO rasterFieldTableMetaInfo;

  /**
   * Builder for the navigation tree data.
   */
  protected final LayoutModelTreeDataBuilder limTreeDataBuilder;

  /**
   * Flag set when running in a test environment.
   */
  private boolean isTestEnvironment;

  /**
   * Builds the view content for the planning view.
   *
   * @param documentVariants
   *     the highlighted planningviewData rows with same dokkey.
   */
  public void buildPlanningViewContent(final Set<DokKeyObj> documentVariants) {
    if (isPlanningViewAvailable()) {
      int headVariants = 0;
      int contentVariants = 0;
      int equivalenceVariants = 0;
      // determine dokkey for document population of selected rows
      int docBaseKey = 0;
      for (DokKeyObj dokKeyObj : documentVariants) {
        if ((0 != docBaseKey) && (dokKeyObj.getDokkeyi() != docBaseKey)) {
          docBaseKey = 0;
          break;
        }
        docBaseKey = dokKeyObj.getDokkeyi();
      }
      List<StructuredDataTO> planningList = new ArrayList<>();
      if (docBaseKey != 0) {
        final LayoutModel model = interactionModel.getLayoutModel();
        for (DokKeyObj documentKey : model.getDocumentVariants(docBaseKey)) {
          // Add variant key
          LayoutDocument document = model.getDocument(documentKey);
          StructuredDataTO variantRow = new StructuredDataTO();
          VariantInfoAccessor kavInfo = interactionModel.getVariantInfoAccessor();
          String displayName = kavInfo.getDisplayName(document.getVariantKey());
          variantRow.setColumnData(new String[]{displayName});
          // Row keys are a prefix plus the kav key. H_ is a level-0 head, C_ a content (level-1
          // head) and E_ an equivalence variant. Parents are linked by these keys, so renaming a
          // prefix breaks the tree and refreshPopulationStates.
          if (document.getHeadVariantLevel0().equals(document.getVariantKey())) {
            variantRow.setKey("H_" + document.getVariantKey().getKavkeyi());
            // A population icon is set only for documents with a page layout; other head rows have
            // no image.
            if (PageLayoutUtils.hasPageLayout(interactionModel.getLayoutModel(), document)) {
              int baseDocKey = document.getKey().getDokkeyi();
              DocumentPopulation pop = interactionModel.getDocumentPopulation(baseDocKey);
              String iconName = String.valueOf(pop.getVariantState(document.getVariantKey()));
              variantRow.setColumnImages(new String[]{iconName});
            }
            // A level-0 head also gets its own C_ and E_ child rows. For head kav 7 this gives
            // H_7, then C_7 under it, then E_7 under C_7.
            variantRow.setMayHaveChildren(true);

            // add content & equivalent variant row
            StructuredDataTO contentRow = new StructuredDataTO();
            // The content and equivalence rows share the head row's column data array, so all
            // three show the same display name.
            contentRow.setColumnData(variantRow.getColumnData());
            contentRow.setKey("C_" + document.getVariantKey().getKavkeyi());
            contentRow.setParentKey(variantRow.getKey());
            contentRow.setMayHaveChildren(true);
            planningList.add(contentRow);

            StructuredDataTO equivalentRow = new StructuredDataTO();
            equivalentRow.setColumnData(variantRow.getColumnData());
            equivalentRow.setKey("E_" + document.getVariantKey().getKavkeyi());
            equivalentRow.setParentKey(contentRow.getKey());
            planningList.add(equivalentRow);
            headVariants++;
          } else if (document.getHeadVariantLevel1().equals(document.getVariantKey())) {
            variantRow.setKey("C_" + document.getVariantKey().getKavkeyi());
            String parentKey = "H_" + document.getHeadVariantLevel0().getKavkeyi();
            variantRow.setParentKey(parentKey);
            variantRow.setMayHaveChildren(true);

            StructuredDataTO equivalentRow = new StructuredDataTO();
            equivalentRow.setColumnData(variantRow.getColumnData());
            equivalentRow.setKey("E_" + document.getVariantKey().getKavkeyi());
            equivalentRow.setParentKey(variantRow.getKey());
            planningList.add(equivalentRow);
            contentVariants++;
          } else {
            // Any other variant is an E_ row under the C_ row of its level-1 head.
            variantRow.setKey("E_" + document.getVariantKey().getKavkeyi());
            String parentKey = "C_" + document.getHeadVariantLevel1().getKavkeyi();
            variantRow.setParentKey(parentKey);
            equivalenceVariants++;
          }
          planningList.add(variantRow);
        }
        // Rows are sorted by the first column, so the insertion order above does not decide the
        // display order.
        Collections.sort(planningList, new StructuredDataTOComparator(0));
      }
      // The table and the three counts are always written, even when the list is empty.
      IPropertyData<?> propertyData = interactionModel.getPropertyData(LayoutInteractionPropertyId.ID_PLANNING_DATA);
      ((ITablePropertyData) propertyData).setRowData(planningList);
      propertyData = interactionModel.getPropertyData(LayoutInteractionPropertyId.ID_PLANNING_HEAD_VARIANTS);
      ((IPropertyData) propertyData).setValue((Object) Integer.valueOf(headVariants));
      propertyData = interactionModel.getPropertyData(LayoutInteractionPropertyId.ID_PLANNING_CONTENT_VARIANTS);
      ((IPropertyData) propertyData).setValue((Object) Integer.valueOf(contentVariants));
      propertyData = interactionModel.getPropertyData(LayoutInteractionPropertyId.ID_PLANNING_EQUIVALENCE_VARIANTS);
      ((IPropertyData) propertyData).setValue((Object) Integer.valueOf(equivalenceVariants));
    }
  }

  /**
   * Creates the navigation tree structure for the planning layout mode. That means all variants of the
   * physical documents contained in the given <tt>Set</tt> have to be part of the tree.
   *
   * @param documentKeys All documents whose variants have to be included in the navigation tree.
   * @return The planning mode layout tree.
   */
  public List<VariantChooserRowTO> buildPlanningModeViewContent(final Set<DokKeyObj> documentKeys) {
    SafeGuard.notNull(documentKeys);

    // pick base keys of the physical documents
    final List<Integer> baseDocumentKeys = documentKeys.stream()
        .filter(this::isPhysicalDocument)
        .map(DokKeyObj::getDokkeyi)
        .collect(Collectors.toList());

    return buildPlanningModeViewContent(baseDocumentKeys);
  }

  /**
   * Creates the navigation tree structure for the planning layout mode. That means all variants of the
   * documents contained in the given <tt>List</tt> have to be part of the tree.
   *
   * @param baseDocumentKeys All document whose variants have to be included in the navigation tree.
   * @return The planning mode layout tree.
   */
  public List<VariantChooserRowTO> buildPlanningModeViewContent(final List<Integer> baseDocumentKeys) {
    List<VariantChooserRowTO> newPlanningTreeData = new ArrayList<>();
    if (limTreeDataBuilder != null) {
      // Duplicate base keys are dropped while the first-seen order is kept. Without a tree data
      // builder an empty list is returned.
      newPlanningTreeData = limTreeDataBuilder.buildPlanningTreeData(new LinkedHashSet<>(baseDocumentKeys));
    }

    return newPlanningTreeData;
  }

  /**
   * Checks if the given document instance is physical.
   *
   * @param dokKey the given document key.
   * @return <tt>true</tt> if physical, else <tt>false</tt>.
   */
  protected boolean isPhysicalDocument(final DokKeyObj dokKey) {
    try {
      return interactionModel.getLayoutDataProvider().isPhysicalDocument(dokKey);
    } catch (ComoException ce) {
      Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
      return false;
    }
  }

  /**
   * Builds the view content for the variant view.
   */
  public void buildVariantViewContent() {
    // determine dokkey if all focused documents share the same base key
    int docBaseKey = 0;
    for (DokKeyObj currentDokKey : interactionModel.getSelectionContext().getFocusedDocumentKeys()) {
      if ((0 != docBaseKey) && (currentDokKey.getDokkeyi() != docBaseKey)) {
        docBaseKey = 0;
        break;
      }
      docBaseKey = currentDokKey.getDokkeyi();
    }

    List<KavKeyObj> physicalVariantsOfSelection = interactionModel.getPhysicalVariantsOfSelection();
    List<VariantChooserRowTO> rowsToUpdate = new ArrayList<VariantChooserRowTO>();
    VariantInfoAccessor variantInfoAccessor = interactionModel.getVariantInfoAccessor();
    IPropertyData<?> propertyData = interactionModel.getPropertyData(LayoutInteractionPropertyId.ID_PRELAYOUT_TREE);
    // This list starts empty and only ever shrinks, so every filter below that intersects with it
    // also ends up empty.
    List<KavKeyObj> variantsWithDocument = Collections.emptyList();

    variantsWithDocument.retainAll(variantInfoAccessor.getAccessibleVariants());

    for (VariantChooserRowTO row : (List<VariantChooserRowTO>) ((ITablePropertyData) propertyData).getRowData()) {

      if (row.getRowKey().equals("AllVariants")) {
        row.setPhysicalAvailable(!variantsWithDocument.isEmpty());

        List<KavKeyObj> visibleVariantsWithDocument
            = variantInfoAccessor.getVisibleVariants(variantsWithDocument);
        visibleVariantsWithDocument.retainAll(variantInfoAccessor.getAccessibleVariants());

        List<KavKeyObj> editableVariantsWithDocument
            = variantInfoAccessor.getEditableVariants(variantsWithDocument);
        editableVariantsWithDocument.retainAll(variantInfoAccessor.getAccessibleVariants());

        row.setPartlyVisibleChilds(!visibleVariantsWithDocument.isEmpty()
            && visibleVariantsWithDocument.size() != variantsWithDocument.size());
        row.setPartlyEditableChilds(!editableVariantsWithDocument.isEmpty()
            && editableVariantsWithDocument.size() != variantsWithDocument.size());
        rowsToUpdate.add(row);

      } else if (row.getRowKey().contains("_")
          || interactionModel.getTreeMode().equals(LayoutInteractionPropertyId.ID_PLANNING_DATA)) {
        // The variant key is the text after the last underscore: "C_12" and "E_12" both give 12.
        // In planning tree mode a key without an underscore is parsed whole.
        String[] splits = row.getRowKey().split("_");
        KavKeyObj kavKey = new KavKeyObj(Integer.parseInt(splits[splits.length - 1]));
        row.setVisibilityState(variantInfoAccessor.isVisible(kavKey)
            ? VariantCheckStatesEnum.UNCHECKED.getState() : VariantCheckStatesEnum.CHECKED.getState());
        row.setEditState(variantInfoAccessor.isEditable(kavKey)
            ? VariantCheckStatesEnum.UNCHECKED.getState() : VariantCheckStatesEnum.CHECKED.getState());
        row.setPhysicalAvailable(physicalVariantsOfSelection.contains(kavKey));
        if (settings.isAdCircleForTypeDisplayEnabled()) {
          try {
            String separator = " | ";
            // Any earlier advertising-circle prefix is stripped before a new one is added, so
            // repeated refreshes don't stack prefixes. For example, "North | V1" becomes "V1" and
            // then "North | V1" again.
            if (row.getName().contains(separator)) {
              row.setName(row.getName()
                  .substring(row.getName()
                      .indexOf(separator) + separator.length()));
            }
            // Group info needs a single base document. With mixed or no focused documents only the
            // stripped name remains.
            if (0 != docBaseKey) {
              String info = interactionModel.getLayoutDataProvider().getVariantGroupInfo(interactionModel
                  .getLayoutDataProvider().getEquivalentDocumentVariants(new DokKeyObj(docBaseKey, kavKey.getKavkeyi())));
              if (!info.isEmpty())
                row.setName(info + separator + row.getName());
            }
          } catch (ComoException ce) {
            // The checked exception is rethrown unchecked, which stops the update of every
            // remaining row.
            throw new RuntimeException(ce);
          }
        }

        if (interactionModel.isShowPlanningStateInVariantsView()) {
          // The planning icon is cleared when there is no single base document or the variant has
          // no page-layout document, so stale icons don't remain.
          if (0 != docBaseKey) {
            LayoutDocument document = interactionModel.getLayoutModel().getDocument(new DokKeyObj(docBaseKey, kavKey.getKavkeyi()));
            if ((null != document) && (PageLayoutUtils.hasPageLayout(interactionModel.getLayoutModel(), document))) {
              DocumentPopulation.PopulationState variantState = interactionModel.getDocumentPopulation(docBaseKey).getVariantState(kavKey);
              row.setPlanningStateIconId(variantState.toString());
            } else {
              row.setPlanningStateIconId("");
            }
          } else {
            row.setPlanningStateIconId("");
          }
        }
        rowsToUpdate.add(row);
      } else {
        try {
          // A row key without an underscore must be a numeric advertising circle key. Anything
          // else fails with the offending key in the message.
          int adcKey = Integer.parseInt(row.getRowKey());
          List<KavKeyObj> assignedVariants
              = interactionModel.getAdvertisingCircleAccessor().getAssignedVariants(new AdcKeyObj(adcKey));

          assignedVariants.retainAll(variantInfoAccessor.getAccessibleVariants());
          assignedVariants.retainAll(variantsWithDocument);

          row.setVisibilityState(variantInfoAccessor.isAllVisible(assignedVariants)
              ? VariantCheckStatesEnum.UNCHECKED.getState() : VariantCheckStatesEnum.CHECKED.getState());
          row.setEditState(variantInfoAccessor.isAllEditable(assignedVariants)
              ? VariantCheckStatesEnum.UNCHECKED.getState() : VariantCheckStatesEnum.CHECKED.getState());

          row.setPhysicalAvailable(!assignedVariants.isEmpty());

          List<KavKeyObj> visibleAssignedVariants
              = variantInfoAccessor.getVisibleVariants(assignedVariants);

          List<KavKeyObj> editableAssignedVariants
              = variantInfoAccessor.getEditableVariants(assignedVariants);

          row.setPartlyVisibleChilds(!visibleAssignedVariants.isEmpty()
              && visibleAssignedVariants.size() != assignedVariants.size());
          row.setPartlyEditableChilds(!editableAssignedVariants.isEmpty()
              && editableAssignedVariants.size() != assignedVariants.size());
          rowsToUpdate.add(row);

        } catch (NumberFormatException e) {
          throw new ComoRuntimeException("Invalid advertising circle key: " + row.getRowKey());
        }
      }
    }
    // Updates are sent only when some row changed.
    if (!rowsToUpdate.isEmpty()) {
      ((ITablePropertyData) propertyData).setRowDataToUpdate(rowsToUpdate);
    }
  }

  /**
   * Refreshes population states on table data if refreshPopulationState was triggered from outside
   *
   * @param documentBaseKeys
   *     reference list on refreshed document base keys.
   */
  public void refreshPopulationStates(final Collection<Integer> documentBaseKeys) {
    // A null or empty collection is a no-op.
    if ((null == documentBaseKeys) || documentBaseKeys.isEmpty()) {
      return;
    }

    // determine dokkey for document population of selected rows
    int docBaseKey = 0;
    LayoutModel layoutModel = interactionModel.getLayoutModel();
    for (Integer currentDocBaseKey : documentBaseKeys) {
      // With mixed base keys docBaseKey is 0 and every H_ row gets an empty image.
      if ((docBaseKey != 0) && (currentDocBaseKey.intValue() != docBaseKey)) {
        docBaseKey = 0;
        break;
      }
      docBaseKey = currentDocBaseKey.intValue();
    }
    if (isPlanningViewAvailable()) {
      List<StructuredDataTO> rowsToUpdate = new ArrayList<>();
      IPropertyData<?> propertyData = interactionModel.getPropertyData(LayoutInteractionPropertyId.ID_PLANNING_DATA);
      // The planning data property can be missing, for example when the view was never built. The
      // update is then logged and skipped.
      if (propertyData == null) {
        Logger.APPLICATION.error("Planning view does not exists but updated was triggered...");
        return;
      }

      for (StructuredDataTO row : (List<StructuredDataTO>) ((ITablePropertyData) propertyData).getRowData()) {
        // Only head rows carry a population icon, so C_ and E_ rows are not touched.
        if (row.getKey().startsWith("H_")) {
          if (docBaseKey != 0) {
            // Drops the two-character "H_" prefix to get the kav key.
            int kavKey = Integer.parseInt(row.getKey().substring(2));
            DokKeyObj dokKey = new DokKeyObj(docBaseKey, kavKey);
            LayoutDocument document = layoutModel.getDocument(dokKey);

            // A missing document or one without a page layout gets an empty image, which clears
            // any previous icon.
            if (document != null && PageLayoutUtils.hasPageLayout(layoutModel, document)) {
              DocumentPopulation documentPopulation = interactionModel.getDocumentPopulation(docBaseKey);
              KavKeyObj variantKey = new KavKeyObj(kavKey);
              DocumentPopulation.PopulationState variantState = documentPopulation.getVariantState(variantKey);
              row.setColumnImages(new String[]{variantState.toString()});
            } else {
              row.setColumnImages(new String[]{""});
            }
          } else {
            row.setColumnImages(new String[]{""});
          }
          rowsToUpdate.add(row);
        }
      }

      if (!rowsToUpdate.isEmpty()) {
        ((ITablePropertyData) propertyData).setRowDataToUpdate(rowsToUpdate);
      }
    }
  }

  /**
   * Checks whether compression is enabled in the central config.
   *
   * @return <code>true</code> if compression is enabled, else <code>false</code>.
   */
  public boolean isPlanningViewAvailable() {
    try {
      return CentralConfigAggregator.isCompressionEnabled(interactionModel.getLayoutDataProvider().getCentralConfigAccessor());
    } catch (ComoException ce) {
      throw new RuntimeException(ce);
    }
  }

  /**
   * The next use of the raster field table meta info starts from null.
   */
  public void resetTableMeta() {
    this.rasterFieldTableMetaInfo = null;
  }

  /**
   * All stickers use the raster field info text colours, font and size from the settings. Only the
   * type, text and width differ.
   */
  private LayoutStickerTO createSticker(LayoutObjectType stickerType, String stickerText, boolean fullWidth) {
    LayoutStickerTO stickerTO = new LayoutStickerTO();
    stickerTO.setType(stickerType);
    stickerTO.setTextColor(settings.getRasterFieldInfoTextFontColor());
    stickerTO.setBackgroundColor(settings.getRasterFieldInfoTextBackgroundColor());
    stickerTO.setTextSize(settings.getRasterFieldInfoTextFontSize());
    stickerTO.setFontName(settings.getRasterFieldInfoTextFontName());
    stickerTO.setText(stickerText);
    stickerTO.setFullWidth(fullWidth);
    return stickerTO;
  }

  /**
   * Creates a raster field table descriptor.
   */
  public RasterFieldTableDescriptor createRasterFieldTableDescriptor(String componentName, RasterFieldTableDescriptor.RasterFieldTableType type) {
    Locale locale = interactionModel.getLocale();
    return RasterFieldTableDescriptor.cretaeRasterFieldTableDescriptor(locale, componentName, type);
  }

  public LayoutModelTreeDataBuilder getTreeDataBuilder() {
    return limTreeDataBuilder;
  }

  // -----------------------------------------------------------------------
  // SWITCH-OUTS
  // -----------------------------------------------------------------------

  protected void determineSwitchOutColor(final LayoutObjectTO layoutObject, final SwitchOut switchOut) {
    // Colours are set only for objects flagged as switch-outs; for anything else the current frame
    // colour is left as it is.
    if ((layoutObject == null) || (switchOut == null)|| !layoutObject.isSwitchout()) {
      return;
    }
    int switchOutFrameColor;

    switch(switchOut.getCategory()){
      case ELEMENT:
        switchOutFrameColor = 0xFF0000;
        break;
      case COMPONENT:
        switchOutFrameColor = 0xFFFF00;
        break;
      // Article, price and property switch-outs share one frame colour.
      case ARTICLE:
        switchOutFrameColor = 0xFF00FF;
        break;
      case PRICE:
        switchOutFrameColor = 0xFF00FF;
        break;
      case PROPERTY:
        switchOutFrameColor = 0xFF00FF;
        break;
      // A category without its own case gets frame colour 0.
      default:
        switchOutFrameColor = 0;
    }

    layoutObject.setSwitchOutFrameColor(switchOutFrameColor);
  }

  /**
   * Returns the first action whose control id matches. A null id gives an empty result instead of
   * a lookup.
   */
  public Optional<LagoUiAction> getLagoAction(String actionId) {
    if (actionId != null) {
      return TOOLBAR_ACTIONS.stream()
              .filter(toolbarAction -> toolbarAction.getControlId().equals(actionId))
              .findFirst();
    } else {
      return Optional.empty();
    }
  }

  public void setTestEnvironment(boolean isTestEnvironment) {
    this.isTestEnvironment = isTestEnvironment;
  }
}
