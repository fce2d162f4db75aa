/*
 * Carries out each interface operation on an already-built LayoutModel by handing the work to the
 * element-layout, page-layout, all-element-layouts and placement-rules appliers. Before
 * delegating, each operation resolves the cluster of a document through the model's data provider
 * and turns that cluster's central configuration into settings. The model is changed in place; the
 * database-backed subclass builds change sets from it afterwards. The element layout path also
 * wraps the delegated call: unplaced elements are placed for the duration of the call, then
 * re-placed using the bounds of their placed components.
 */
package com.drasalor.lago.lfc.layout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.layout.elementlayout.AllElementLayoutsApplier;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutApplier;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutComponentAdministrator;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutSettings;
import com.drasalor.lago.lfc.layout.model.ILayoutModelDataProvider;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutApplier;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutSettings;
import com.drasalor.lago.lfc.layout.placement.ElementComponents;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.layout.placementrules.PlacementRulesApplier;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ElementPlacementStatusEnum;

import java.util.ArrayList;
import java.util.List;

/** Layout applier using the data model. */
public class LayoutApplierM implements ILayoutApplier {

  protected final IMasterDataAccessor masterData;

  /** @param masterData The master data. */
  public LayoutApplierM(IMasterDataAccessor masterData) {
    this.masterData = masterData;
  }

  /**
   * Element layout runs only on variants whose document is loaded in the model; keys without one
   * are dropped without error, so passing every element variant is harmless.
   */
  @Override
  public void applyElementLayout(
      LayoutModel model,
      DokKeyObj documentKey,
      List<ProKeyObj> elementKeys,
      String username,
      boolean addMissingComponents,
      boolean honorRasterFieldSize)
      throws ComoException {

    // only elements whose document variant exists in the model
    List<ProKeyObj> elementKeysWithDocuments = new ArrayList<>();
    // One key object is reused for every lookup, with only its variant swapped before each
    // getDocument call.
    DokKeyObj searchKey = new DokKeyObj(documentKey.getDokkeyi(), 0);
    for (ProKeyObj proKey : elementKeys) {
      searchKey.setDokkavkeyi(proKey.getProkavkeyi());
      if (model.getDocument(searchKey) != null) {
        elementKeysWithDocuments.add(proKey);
      }
    }

    // temporarily place elements that are not placed yet
    List<ProKeyObj> patched = new ArrayList<>();
    for (ProKeyObj key : elementKeysWithDocuments) {
      LayoutElement element = model.getElement(key);
      if (element == null) {
        // A variant that has a document but no element in the model still goes to the applier
        // below; it just gets no temporary placement.
        continue;
      }
      if (element.getPlacement().getStatus() != ElementPlacementStatusEnum.Placed) {
        // The element keeps its own page, position and size; only its status changes, so the
        // applier treats it as placed.
        model.placeElement(
            element,
            ElementPlacementStatusEnum.Placed,
            element.getProsnrs(),
            element.getX(),
            element.getY(),
            element.getWidth(),
            element.getHeight());
        // Remembered so its rectangle can be recomputed once the layout has placed its components.
        patched.add(key);
      }
    }

    // apply the element layout
    ILayoutModelDataProvider dataProvider = model.getDataProvider();
    CltKeyObj clusterKey = dataProvider.getDocumentCluster(documentKey);
    IMasterDataAccessor masterData = model.getDataProvider().getMasterData();
    // Settings come from the central configuration of the cluster holding documentKey, not from
    // each target variant's cluster.
    IAccessor cc = masterData.getClusterCentralConfigAccessor(clusterKey, true);

    ElementLayoutApplier applier = new ElementLayoutApplier(model, null);
    ElementLayoutSettings settings = getSettings(cc, addMissingComponents);
    applier.apply(elementKeysWithDocuments, settings, username, honorRasterFieldSize);

    // set the element rectangle
    ElementComponents tool = new ElementComponents(model);
    // Looked up through documentKey itself, so that document must be in the model with a template;
    // every patched element shares this page width.
    double pageWidth =
        model
            .getTemplateDocument(model.getDocument(documentKey).getTemplateDocumentKey())
            .getPageSize()
            .getWidth();
    for (ProKeyObj proKey : patched) {
      LayoutElement element = model.getElement(proKey);
      List<LayoutRect> rectangles =
          tool.getRectangles(element, ComponentPlacementStatusEnum.Placed, pageWidth);
      // The union starts from a fresh LayoutRect, so an element with no placed components is
      // re-placed with that default rectangle.
      LayoutRect bounds = new LayoutRect();
      for (LayoutRect rect : rectangles) {
        bounds = bounds.getUnion(rect);
      }
      // relative page derived from the x position of the bounds
      short relPage = (short) Math.floor(bounds.getX() / pageWidth);
      // Example: bounds x 450 with page width 210 gives floor(2.14) = 2, so the element lands on
      // relative page 2; an x between -210 and 0 gives page -1.
      model.placeElement(
          element,
          ElementPlacementStatusEnum.Placed,
          relPage,
          bounds.getX(),
          bounds.getY(),
          bounds.getWidth(),
          bounds.getHeight());
    }
  }

  private ElementLayoutSettings getSettings(IAccessor cc, boolean addMissingComponents)
      throws ComoException {
    return ElementLayoutSettings.getSettings(cc).withAddMissingComponents(addMissingComponents);
  }

  /**
   * Configuration here comes from baseVariant's cluster, and the result is the status returned by
   * PageLayoutApplier.
   */
  @Override
  public PageLayoutApplier.Status applyPageLayout(
      LayoutModel model,
      DokKeyObj baseVariant,
      List<KavKeyObj> targetVariants,
      boolean forceApplyElementLayout,
      String username,
      boolean addMissingComponents,
      boolean forceAssignElementLayout,
      boolean forceApplyOnElementLayoutChange,
      boolean moveUnplacedOrPlacedComponentsAllowed,
      int[] pageIndexes)
      throws ComoException {
    IAccessor cc = getAccessor(model, baseVariant);

    // apply the page layout
    ElementLayoutSettings settings = getSettings(cc, addMissingComponents);
    PageLayoutApplier applier = new PageLayoutApplier(model);
    // These four switches are read from central configuration under LAGO/Layout and are false
    // unless configured; two go to the settings constructor and two to setters, alongside the
    // caller's flags.
    boolean applyRasterFieldOrder =
        cc.getBooleanValue("LAGO", "Layout", "ApplyRasterFieldOrder", false);
    boolean skipIncompleteElementBundles =
        cc.getBooleanValue("LAGO", "Layout", "SkipIncompleteElementBundles", false);
    boolean applyElementLayoutAfterRasterResize =
        cc.getBooleanValue("LAGO", "Layout", "ApplyElementLayoutAfterRasterResize", false);
    boolean globalPlacementRules =
        cc.getBooleanValue("LAGO", "Layout", "GlobalElementPlacementRules", false);
    PageLayoutSettings pageLayoutSettings =
        new PageLayoutSettings(settings, applyRasterFieldOrder, skipIncompleteElementBundles);
    pageLayoutSettings.setForceApplyElementLayout(forceApplyElementLayout);
    pageLayoutSettings.setForceAssignElementLayout(forceAssignElementLayout);
    pageLayoutSettings.setForceApplyOnElementLayoutChange(forceApplyOnElementLayoutChange);
    pageLayoutSettings.setApplyElementLayoutAfterRasterResize(applyElementLayoutAfterRasterResize);
    pageLayoutSettings.setMoveUnplacedOrPlacedComponentsAllowed(
        moveUnplacedOrPlacedComponentsAllowed);
    pageLayoutSettings.setGlobalPlacementRules(globalPlacementRules);
    int baseDokKey = baseVariant.getDokkeyi();
    KavKeyObj[] arrTargetVarinatKeys = targetVariants.stream().toArray(KavKeyObj[]::new);
    PageLayoutApplier.Status status =
        applier.apply(baseDokKey, arrTargetVarinatKeys, pageIndexes, pageLayoutSettings, username);
    return status;
  }

  /**
   * Resolves the cluster of the given document variant and returns that cluster's central
   * configuration accessor; the page layout, placement rule and all-element paths use it.
   */
  private IAccessor getAccessor(LayoutModel model, DokKeyObj documentKey) throws ComoException {
    ILayoutModelDataProvider dataProvider = model.getDataProvider();
    CltKeyObj clusterKey = dataProvider.getDocumentCluster(documentKey);
    IMasterDataAccessor masterData = model.getDataProvider().getMasterData();
    return masterData.getClusterCentralConfigAccessor(clusterKey, true);
  }

  @Override
  public void applyPlacementRules(
      LayoutModel model, DokKeyObj documentKey, String username, boolean applyRelations)
      throws ComoException {
    IAccessor cc = getAccessor(model, documentKey);
    boolean ruleBasedPlacement =
        cc.getBooleanValue("LAGO", "Layout", "RuleBasedPlacement", false);
    // With RuleBasedPlacement off or not configured, the method returns without touching the
    // model.
    if (ruleBasedPlacement) {
      PlacementRulesApplier.PlacementRulesSettings settings =
          new PlacementRulesApplier.PlacementRulesSettings(
              username, ElementLayoutSettings.getSettings(cc));
      ElementLayoutComponentAdministrator admin =
          new ElementLayoutComponentAdministrator(model, null);
      // The model may carry no placement rules applier; in that case nothing is applied, even when
      // the switch is on.
      PlacementRulesApplier applier = model.getPlacementRulesApplier();
      if (applier != null) {
        applier.applyPlacementRules(documentKey, admin, settings, true, applyRelations, true, true);
      }
    }
  }

  @Override
  public void applyAllElementLayouts(
      LayoutModel model,
      int baseDocumentKey,
      List<KavKeyObj> targetVariants,
      String username,
      boolean addMissingComponents,
      boolean honorRasterFieldSize)
      throws ComoException {

    // targetVariants must not be empty: the first variant alone picks the document whose cluster
    // supplies the configuration, and an empty list makes get(0) throw IndexOutOfBoundsException.
    DokKeyObj documentKey = new DokKeyObj(baseDocumentKey, targetVariants.get(0).getKavkeyi());
    IAccessor cc = getAccessor(model, documentKey);
    AllElementLayoutsApplier applier = new AllElementLayoutsApplier(model);
    ElementLayoutSettings settings = getSettings(cc, addMissingComponents);
    applier.apply(baseDocumentKey, targetVariants, settings, username, honorRasterFieldSize);
  }
}
