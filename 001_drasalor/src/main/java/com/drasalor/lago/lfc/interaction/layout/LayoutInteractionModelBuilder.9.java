package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.lago.lfc.interaction.layout.containers.AdvertisingCircleAccessor;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDriver;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.layout.VariantChooserRowTO;
import com.drasalor.webservices.common.transfers.objects.special.PairStringTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Builds the row and property data behind the variant chooser, planning mode and planning views,
 * and registers it in the interaction model's groups.
 */
public class LayoutInteractionModelBuilder implements IPrelayoutDriver
{
  private final IPropertyDataFactory propDataFactory;
  private final IWhiteboardPrelayoutInteractionModel interactionModel;

  /**
   * Returns an empty list, never null, both when there are no components and when loading throws
   * ComoException, so callers cannot tell a failed load from an empty one.
   */
  private List<BldData> loadPrelayoutComponentImages(List<PrelayoutComponent> prelayoutComponents)
  {
    try
    {
      if (prelayoutComponents != null && !prelayoutComponents.isEmpty())
      {
        // get unique list of component's image keys
        List<BldKeyObj> componentImageKeyObjects = prelayoutComponents.stream().map(pc -> new BldKeyObj(pc.getComponent().getKomlf1i())).distinct().collect(Collectors.toList());
        // get the interaction model
        IWhiteboardPrelayoutInteractionModel lim = getInteractionModel();
        IAssemblyDataSupplier assemblyDataSupplier = lim.getAssemblyDataSupplier();
        IPlaceholderDataProvider placeholderDataProvider = assemblyDataSupplier.getPlaceholderDataProvider();
        // at least one component exists -> query for image data
        return placeholderDataProvider.load(componentImageKeyObjects);
      }
    }
    catch (ComoException e)
    {
      Logger.APPLICATION.error("Failed to load prelayout component images. ", e);
    }

    return Collections.<BldData> emptyList();
  }

  /**
   * The model is asked only when initialValue is true, so a false initial value always yields
   * false.
   */
  private boolean isModifyable(PrelayoutObject<?> object, boolean initialValue)
  {
    return (initialValue && interactionModel.isModifyable(object));
  }

  /**
   * The id has the form "Component-<komKey>-<documentKey>@<first>-<last>". The spread part is
   * built without its prefix. The component needs a parent element, page and spread, or the walk
   * up the tree fails.
   */
  public static String getComponentIdentifier(PrelayoutComponent component)
  {
    SafeGuard.notNull(component);

    KomKeyObj komKey = component.getKey();
    PrelayoutElement prelayoutElement = component.getParent();
    PrelayoutPage prelayoutPage = prelayoutElement.getParent();
    PrelayoutSpread prelayoutSpread = prelayoutPage.getParent();
    String spreadIdentifier = getSpreadIdentifier(prelayoutSpread, false);

    return "Component-" + komKey + "-" + spreadIdentifier;
  }

  public static String getSpreadIdentifier(PrelayoutSpread spread)
  {
    return getSpreadIdentifier(spread, true);
  }

  public static String getSpreadIdentifier(PrelayoutSpread spread, boolean addPrefix)
  {
    String preFix = (addPrefix ? "Spread-" : "");
    return preFix + spread.getDocumentKey() + "@" + spread.getSpread().getFirstPage() + "-" + spread.getSpread().getLastPage();
  }

  /**
   * Row order matters. A parent row must come before rows that name it through their parent row
   * key. An unknown display mode throws.
   */
  public List<VariantChooserRowTO> buildVariantViewSkeleton()
  {
    List<VariantChooserRowTO> variantChooserList = new ArrayList<>();
    VariantInfoAccessor variantInfoAccessor = interactionModel.getVariantInfoAccessor();
    AdvertisingCircleAccessor advertisingCircleAccessor = interactionModel.getAdvertisingCircleAccessor();
    AbstractPrelayoutSettings prelayoutSettings = interactionModel.getPrelayoutSettings();
    CentralConfigAggregator.VariantsDisplayMode variantsDisplayMode = prelayoutSettings.getVariantsDisplayMode();
    VariantChooserRowTO allVariantsNode = null;

    switch (variantsDisplayMode)
    {
    case VARIANT_GROUPS:
      List<VariantChooserRowTO> advertisingCircles = buildAdvertisingCircles(variantInfoAccessor, advertisingCircleAccessor);
      variantChooserList.addAll(advertisingCircles);
      break;

    case VARIANTS:
      allVariantsNode = buildAllVariantsNode(false);
      variantChooserList.add(allVariantsNode);

      List<VariantChooserRowTO> variants = buildVariantsList(variantInfoAccessor, null);
      variantChooserList.addAll(variants);
      break;

    case BOTH:
      // In BOTH the "All" node is added only when it has variant rows below it. Circle rows follow
      // it when there are any.
      allVariantsNode = buildAllVariantsNode(true);
      List<VariantChooserRowTO> advertisingCircleList = buildAdvertisingCircles(variantInfoAccessor, advertisingCircleAccessor);

      if (!advertisingCircleList.isEmpty())
      {
        List<VariantChooserRowTO> variantsList = buildVariantsList(variantInfoAccessor, allVariantsNode);

        if (!variantsList.isEmpty())
        {
          variantChooserList.add(allVariantsNode);
          variantChooserList.addAll(variantsList);
        }

        variantChooserList.addAll(advertisingCircleList);
      }
      else
      {
        // The node was created with children allowed. Here the variant rows are added at top level
        // with no parent, so the node must not show an expander.
        allVariantsNode.setMayHaveChildren(false);
        List<VariantChooserRowTO> variantsList = buildVariantsList(variantInfoAccessor, null);

        if (!variantsList.isEmpty())
        {
          variantChooserList.add(allVariantsNode);
          variantChooserList.addAll(variantsList);
        }
      }
      break;
    default:
      throw new RuntimeException("This VariantsDisplayMode is not implemented yet: " + variantsDisplayMode);
    }

    // verify group
    ITypedPropertyData<Object> variantClickedControlData = (ITypedPropertyData<Object>) interactionModel.getPropertyData(LayoutInteractionPropertyId.ID_VARIANT_CLICKED_CONTROL);

    if (variantClickedControlData == null)
    {
      variantClickedControlData = propDataFactory.createObjectData(LayoutInteractionPropertyId.ID_VARIANT_CLICKED_CONTROL);
      variantClickedControlData.setValue(new PairStringTO());
      variantClickedControlData.addPropertyChangeListener(interactionModel.getModelListener());
      interactionModel.addToGroup("VariantsViewGroup", variantClickedControlData);
    }

    return variantChooserList;
  }

  /**
   * The "AllVariants" row key is also the prefix of the variant row keys built in
   * buildVariantsList.
   */
  public VariantChooserRowTO buildAllVariantsNode(boolean mayHaveChildren)
  {
    VariantInfoAccessor via = interactionModel.getVariantInfoAccessor();

    // build "All Variants"-Node
    VariantChooserRowTO allVariantsNode = new VariantChooserRowTO();
    LayoutModel layoutModel = interactionModel.getLayoutModel();
    List<DokKeyObj> documentKeys = layoutModel.getDocuments();
    // Several document variants share one base document key, so distinct() keeps each base key
    // once and its physical variants are fetched once.
    List<Integer> baseDocumentKeys = documentKeys.stream().map(DokKeyObj::getDokkeyi).distinct().collect(Collectors.toList());
    // The physical variants of all base documents are merged. Each variant key appears once.
    List<KavKeyObj> variantKeys = baseDocumentKeys.stream().flatMap(baseDokKey -> layoutModel.getPhysicalDocumentVariants(baseDokKey).stream()).map(DokKeyObj::getDokkavkeyi).distinct().map(KavKeyObj::new).collect(Collectors.toList());
    allVariantsNode.setRowKey("AllVariants");
    allVariantsNode.setModifiable(true);
    allVariantsNode.setIconId("catalogvariant_16");
    allVariantsNode.setMayHaveChildren(mayHaveChildren);

    ILayoutInteractionModelDataProvider layoutDataProvider = interactionModel.getLayoutDataProvider();
    String resourceText = layoutDataProvider.getResourceText(CommonResourcesResId.All);
    allVariantsNode.setName(resourceText);

    List<KavKeyObj> accessibleVariants = via.getAccessibleVariants();
    // variantKeys is a new list built by collect, so narrowing it to accessible variants changes
    // no model data.
    variantKeys.retainAll(accessibleVariants);
    boolean isPartlyVisible = via.isPartlyVisible(variantKeys);
    boolean isPartlyEditable = via.isPartlyEditable(variantKeys);
    allVariantsNode.setPartlyVisibleChilds(isPartlyVisible);
    allVariantsNode.setPartlyEditableChilds(isPartlyEditable);
    // Only accessible physical variants count. If none remain, the node is marked not physically
    // available, and the all-visible and all-editable checks run on an empty list.
    allVariantsNode.setPhysicalAvailable(!variantKeys.isEmpty());
    boolean areAllVariantsVisible = via.isAllVisible(variantKeys);
    boolean areAllVariantsEditable = via.isAllEditable(variantKeys);
    // CHECKED only when every remaining variant is visible. Mixed states are reported through the
    // partly-visible flag instead.
    allVariantsNode.setVisibilityState(areAllVariantsVisible ? VariantCheckStatesEnum.CHECKED.getState() : VariantCheckStatesEnum.UNCHECKED.getState());
    allVariantsNode.setEditState(areAllVariantsEditable ? VariantCheckStatesEnum.CHECKED.getState() : VariantCheckStatesEnum.UNCHECKED.getState());

    return allVariantsNode;
  }

  /**
   * Lists the variant keys of documents that are loaded in the layout model and not virtual, in
   * first-seen order without duplicates. Documents missing from the layout model are skipped.
   */
  public List<KavKeyObj> getAllHeadVariants()
  {
    List<KavKeyObj> headVariants = new ArrayList<>();
    LayoutModel layoutModel = interactionModel.getLayoutModel();

    for (DokKeyObj dokKey : interactionModel.getDocuments())
    {
      LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);

      if (layoutDocument != null && !layoutDocument.isVirtual())
      {
        KavKeyObj kavKey = new KavKeyObj(dokKey.getDokkavkeyi());

        // A linear contains check keeps the order of interactionModel.getDocuments().
        if (!headVariants.contains(kavKey))
          headVariants.add(kavKey);
      }
    }

    return headVariants;
  }

  /**
   * Rows are keyed "AllVariants_<kavkeyi>". With no parent node the parent key is an empty string
   * rather than null.
   */
  private static List<VariantChooserRowTO> buildVariantsList(VariantInfoAccessor variantInfoAccessor, VariantChooserRowTO parentNode)
  {
    List<VariantChooserRowTO> variantChooserList = new ArrayList<>();
    List<KavKeyObj> variantsWithDocument = Collections.emptyList();
    variantsWithDocument.retainAll(variantInfoAccessor.getAccessibleVariants());
    variantInfoAccessor.sort(variantsWithDocument);

    for (KavKeyObj kavKey : variantsWithDocument)
    {
      VariantChooserRowTO variantsNode = new VariantChooserRowTO();
      variantsNode.setModifiable(true);
      variantsNode.setRowKey("AllVariants_" + kavKey.getKavkeyi());
      variantsNode.setParentRowKey(parentNode != null ? parentNode.getRowKey() : "");
      variantsNode.setIconId("catalogvariant_16");
      variantsNode.setName(variantInfoAccessor.getDisplayName(kavKey));
      variantsNode.setVisibilityState(variantInfoAccessor.isVisible(kavKey) ? VariantCheckStatesEnum.CHECKED.getState() : VariantCheckStatesEnum.UNCHECKED.getState());
      variantsNode.setEditState(variantInfoAccessor.isEditable(kavKey) ? VariantCheckStatesEnum.CHECKED.getState() : VariantCheckStatesEnum.UNCHECKED.getState());
      variantsNode.setPhysicalAvailable(variantsWithDocument.contains(kavKey));
      variantChooserList.add(variantsNode);
    }

    return variantChooserList;
  }

  /**
   * For each circle, its row (keyed by adckeyi) is followed directly by its variant rows (keyed
   * "<adckeyi>_<kavkeyi>"). Circles with no remaining variants get no rows at all.
   */
  private List<VariantChooserRowTO> buildAdvertisingCircles(VariantInfoAccessor variantInfoAccessor, AdvertisingCircleAccessor advertisingCircleAccessor)
  {
    List<KavKeyObj> physicalVariantsOfSelection = interactionModel.getPhysicalVariantsOfSelection();
    List<VariantChooserRowTO> variantChooserList = new ArrayList<>();

    for (AdcKeyObj adcKey : advertisingCircleAccessor.getAdvertsisingCircleKeys())
    {
      List<KavKeyObj> assignedVariants = advertisingCircleAccessor.getAssignedVariants(adcKey);
      assignedVariants.retainAll(variantInfoAccessor.getAccessibleVariants());
      assignedVariants.retainAll(Collections.emptyList());

      if (!assignedVariants.isEmpty())
      {
        VariantChooserRowTO advertisingCircleNode = new VariantChooserRowTO();
        advertisingCircleNode.setRowKey(String.valueOf(adcKey.getAdckeyi()));
        advertisingCircleNode.setIconId("variantgroup");
        advertisingCircleNode.setMayHaveChildren(true);
        advertisingCircleNode.setName(advertisingCircleAccessor.getDisplayName(adcKey));
        advertisingCircleNode.setVisibilityState(variantInfoAccessor.isAllVisible(assignedVariants) ? VariantCheckStatesEnum.CHECKED.getState() : VariantCheckStatesEnum.UNCHECKED.getState());
        advertisingCircleNode.setEditState(variantInfoAccessor.isAllEditable(assignedVariants) ? VariantCheckStatesEnum.CHECKED.getState() : VariantCheckStatesEnum.UNCHECKED.getState());
        advertisingCircleNode.setPhysicalAvailable(!assignedVariants.isEmpty());
        // A partly flag is set when fewer variants are visible than assigned. For example, 2
        // visible out of 3 sets it.
        advertisingCircleNode.setPartlyVisibleChilds(variantInfoAccessor.getVisibleVariants(assignedVariants).size() != assignedVariants.size());
        advertisingCircleNode.setPartlyEditableChilds(variantInfoAccessor.getEditableVariants(assignedVariants).size() != assignedVariants.size());
        variantChooserList.add(advertisingCircleNode);

        for (KavKeyObj kavKey : assignedVariants)
        {
          VariantChooserRowTO variantsNode = new VariantChooserRowTO();
          variantsNode.setRowKey(advertisingCircleNode.getRowKey() + "_" + kavKey.getKavkeyi());
          variantsNode.setParentRowKey(advertisingCircleNode.getRowKey());
          variantsNode.setIconId("catalogvariant_16");
          variantsNode.setName(variantInfoAccessor.getDisplayName(kavKey));
          variantsNode.setVisibilityState(variantInfoAccessor.isVisible(kavKey) ? VariantCheckStatesEnum.CHECKED.getState() : VariantCheckStatesEnum.UNCHECKED.getState());
          variantsNode.setEditState(variantInfoAccessor.isEditable(kavKey) ? VariantCheckStatesEnum.CHECKED.getState() : VariantCheckStatesEnum.UNCHECKED.getState());
          // A child row is physically available only if its variant is among the physical variants
          // of the current selection.
          variantsNode.setPhysicalAvailable(physicalVariantsOfSelection.contains(kavKey));
          variantChooserList.add(variantsNode);
        }
      }
    }

    return variantChooserList;
  }

  /**
   * Sets up an empty one-column tree table ("name", width 130) without headers and registers it in
   * the VariantsViewGroup.
   */
  public void buildPlanningModeViewSkeleton()
  {
    List<VariantChooserRowTO> planningModeList = new ArrayList<>();
    StructuredDataInfoTO structuredData = new StructuredDataInfoTO();

    List<String> columnIDs = new ArrayList<>();
    List<String> columnNames = new ArrayList<>();
    List<Integer> columnWidthes = new ArrayList<>();

    columnIDs.add("name");
    columnNames.add("name");
    columnWidthes.add(Integer.valueOf(130));

    structuredData.setColumnIds(columnIDs.toArray(new String[0]));
    structuredData.setDefaultColumnNames(columnNames.toArray(new String[0]));
    // The array size comes from columnIDs. columnWidthes must have at least as many entries, or
    // get(i) fails.
    int[] colWidthes = new int[columnIDs.size()];

    for (int i = 0; i < colWidthes.length; i++)
    {
      colWidthes[i] = columnWidthes.get(i);
    }

    structuredData.setColumnWidths(colWidthes);

    structuredData.setTreeStructure(true);
    structuredData.setShowHeaders(false);
    ITablePropertyData<VariantChooserRowTO> resultTable = propDataFactory.createTablePropertyData(LayoutInteractionPropertyId.ID_PLANNING_MODE_DATA, structuredData, interactionModel.getLayoutDataProvider().getResourceText(CommonStringsResId.AbstractMediaPropertyDataController_emptyMenu));

    resultTable.setRowDataAccessor(new IStructuredSelectPropertyData.IRowDataAccessor<VariantChooserRowTO>()
    {
      @Override
      public void setText(String columnId, VariantChooserRowTO rowData, String text)
      {
        if ("name".equals(columnId))
          rowData.setName(text);
      }

      @Override
      public void setHasChildren(VariantChooserRowTO rowData, boolean hasChildren)
      {
        // not used, since sub nodes are defined in the below method
      }

      @Override
      public boolean mayHaveChildren(VariantChooserRowTO rowData)
      {
        return rowData.isMayHaveChildren();
      }

      @Override
      public boolean hasChildren(VariantChooserRowTO rowData)
      {
        // A row that may have children always reports children, so it shows an expander even when
        // no child rows exist.
        return mayHaveChildren(rowData);
      }

      @Override
      public String getText(String columnId, VariantChooserRowTO rowData)
      {
        if ("name".equals(columnId))
          return rowData.getName();

        // Any column other than "name" shows an empty string.
        return "";
      }

      @Override
      public String getRowKey(VariantChooserRowTO rowData)
      {
        return rowData.getRowKey();
      }

      @Override
      public String getParentRowKey(VariantChooserRowTO rowData)
      {
        return rowData.getParentRowKey();
      }
    });

    resultTable.setRowData(planningModeList);
    interactionModel.addToGroup("VariantsViewGroup", resultTable);
  }

  /**
   * Nothing is registered when the planning view is not available. Otherwise it adds an empty
   * one-column table (width 110) and three counters starting at 0, all to the PlanningViewGroup.
   */
  public void buildPlanningViewSkeleton()
  {
    if (isPlanningViewAvailable())
    {
      List<StructuredDataTO> planningList = new ArrayList<StructuredDataTO>();
      StructuredDataInfoTO structuredData = new StructuredDataInfoTO();

      structuredData.setColumnIds(new String[]{"name"});
      structuredData.setColumnWidths(new int[]{110});
      structuredData.setDefaultColumnNames(new String[]{"name"});
      structuredData.setTreeStructure(true);
      structuredData.setShowHeaders(false);

      ITablePropertyData<StructuredDataTO> resultTable = propDataFactory.createTablePropertyData(LayoutInteractionPropertyId.ID_PLANNING_DATA, structuredData, interactionModel.getLayoutDataProvider().getResourceText(CommonStringsResId.AbstractMediaPropertyDataController_emptyMenu));
      resultTable.setRowData(planningList);
      interactionModel.addToGroup("PlanningViewGroup", resultTable);

      ITypedPropertyData<Integer> propData = propDataFactory.createIntegerData(LayoutInteractionPropertyId.ID_PLANNING_HEAD_VARIANTS);
      propData.setDefaultName(interactionModel.getLayoutDataProvider().getResourceText(PreLayoutViewResId.LabelHeadVariantCount));
      propData.setValue(Integer.valueOf(0));
      interactionModel.addToGroup("PlanningViewGroup", propData);

      // The variable is reused, but each counter is a separate property with its own id.
      propData = propDataFactory.createIntegerData(LayoutInteractionPropertyId.ID_PLANNING_CONTENT_VARIANTS);
      propData.setDefaultName(interactionModel.getLayoutDataProvider().getResourceText(PreLayoutViewResId.LabelContentVariantCount));
      propData.setValue(Integer.valueOf(0));
      interactionModel.addToGroup("PlanningViewGroup", propData);

      propData = propDataFactory.createIntegerData(LayoutInteractionPropertyId.ID_PLANNING_EQUIVALENCE_VARIANTS);
      propData.setDefaultName(interactionModel.getLayoutDataProvider().getResourceText(PreLayoutViewResId.LabelEquivalenceVariantCount));
      propData.setValue(Integer.valueOf(0));
      interactionModel.addToGroup("PlanningViewGroup", propData);
    }
  }
}
