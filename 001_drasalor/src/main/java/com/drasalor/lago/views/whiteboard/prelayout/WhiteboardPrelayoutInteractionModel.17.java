package com.drasalor.lago.views.whiteboard.prelayout;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.cluster.ClusterHelper;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.interaction.layout.exceptions.NoEditableVariantsException;
import com.drasalor.lago.lfc.interaction.layout.feedback.FeedbackCollector;
import com.drasalor.lago.lfc.interaction.layout.feedback.FeedbackTypeEnum;
import com.drasalor.lago.lfc.interaction.layout.feedback.VariantPermissionFeedbackEntry;
import com.drasalor.lago.lfc.interaction.layout.handlers.ElementHandler;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.layout.model.ComponentPlacementInfo;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutTemplateDocument;
import com.drasalor.lago.lfc.layout.model.LayoutUtil;
import com.drasalor.lago.lfc.layout.model.PageSize;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.prelayout.commands.ApplyElementLayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.PlaceComponentCommand;
import com.drasalor.lago.lfc.prelayout.commands.PlaceElementCommand;
import com.drasalor.lago.lfc.prelayout.commands.enumerations.PlaceComponentCommandStep;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.lfc.rights.ComponentRightsChecker;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.extenders.KomDataExt;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTemplateStdKeysEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.MediaClassEnum;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("nls")
public class WhiteboardPrelayoutInteractionModel extends CustomModuleView implements IWhiteboardPrelayoutInteractionModel {

  private IAssemblyDataSupplier assemblyDataSupplier;
  /** The prelayout settings object. */
  protected WhiteboardPrelayoutSettings prelayoutSettings;
  /** Model of the prelayout interaction. */
  protected LayoutModel layoutModel;
  /** Prelayout service object. */
  protected WhiteboardPrelayoutService prelayoutService;

  @Override
  @SuppressWarnings("boxing")
  public void placeArticle(List<ArtKeyObj> articleVariants, PrelayoutPage page, int x, int y) throws NoEditableVariantsException {

    // An empty list creates and places nothing.
    if (articleVariants.isEmpty()) {
      return;
    }

    ElementRightsChecker elementRightsChecker = this.prelayoutService.getLIMDP().getRightsChecker().createElementRightsChecker();
    FeedbackCollector feedbackContainer = new FeedbackCollector();

    List<KavKeyObj> variantsToCheck = new ArrayList<>();
    VariantPermissionFeedbackEntry elementCreationDeniedVariants = new VariantPermissionFeedbackEntry(
        FeedbackTypeEnum.VARIANTS_ELEMENT_CREATION_DENIED);

    for (ArtKeyObj currArtKey : articleVariants) {
      KavKeyObj kavKey = new KavKeyObj(currArtKey.getArtkavkeyi());
      if (!elementRightsChecker.mayCreateElement(kavKey, false)) {
        elementCreationDeniedVariants.addVariant(kavKey, this.getVariantInfoAccessor().getDisplayName(kavKey));
      }
      else {
        variantsToCheck.add(kavKey);
      }
    }
    if (!elementCreationDeniedVariants.isEmpty()) {
      feedbackContainer.addFeedback(elementCreationDeniedVariants);
    }
    // Rights are checked further only for the variants that may be created. All feedback is
    // collected before any is shown.
    feedbackContainer.addAllFeedback(this.checkVariantPermissions(variantsToCheck, page.getDocument().getKey()));

    // Any denial, for even one variant, cancels the whole drop before any element is created.
    if (feedbackContainer.hasFeedback()) {
      this.assemblyDataSupplier.showErrorDialog(feedbackContainer.toString());
      return;
    }

    Map<ProKeyObj, Boolean> createElementsOutOfArticles = this.prelayoutService.getLIMDP().createElementsOutOfArticles(
        articleVariants, page.getDocument().getKey(), this.getCopyMode());
    // Only the first key is placed. Which key comes first follows the returned map's iteration
    // order.
    List<DataSetKey> createdElements = new ArrayList<>(createElementsOutOfArticles.keySet());

    if (!createdElements.isEmpty()) {
      // the created element variants are populated into the model before the first one is placed
      this.getModelPopulator().populateNewEntities(createdElements);
      this.placeElement((ProKeyObj) createdElements.get(0), page, x, y);
    }
  }

  /**
   * Places a component
   *
   * @param komKey key of the component to be placed
   * @param page prelayout page where the component should be placed
   * @param dropX drop X coordinate, relative to the prelayout area (all pages)
   * @param dropY drop Y coordinate, relative to the prelayout area
   * @param elementX element X coordinate, relative to the prelayout area (all pages)
   * @param elementY element Y coordinate, relative to the prelayout area
   * @param isNewComponent flag that indicates if the component is newly created
   */
  private void placeComponent(KomKeyObj komKey, PrelayoutPage page, int dropX, int dropY, int elementX, int elementY,
      boolean isNewComponent) {

    // Placement commands target only the variants of the page's document that are currently
    // editable.
    final List<KavKeyObj> targetVariants = this.assemblyDataSupplier.getEditableVariantsOfContext(page.getParent().getDocumentKey()
        .getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);

    // Components not yet in the model are loaded through their element, with one element key per
    // accessible variant. The lookup below is then repeated and fails with an exception if the
    // component is still missing.
    if (this.layoutModel.getComponent(komKey) == null) {
      try {
        List<DataSetKey> elementKeys = new ArrayList<>();
        KomData component = this.prelayoutService.getLIMDP().getComponent(komKey);
        for (KavKeyObj kavKey : this.getVariantInfoAccessor().getAccessibleVariants()) {
          elementKeys.add(new ProKeyObj(component.getKomprokeyi(), kavKey.getKavkeyi()));
        }
        this.getModelPopulator().populateEntities(elementKeys);
      }
      catch (ComoException e) {
        Logger.APPLICATION.error(e);
        throw new ComoRuntimeException("Error while loading missing data.");
      }
    }
    LayoutComponent layoutComponent = this.layoutModel.getComponent(komKey);
    if (layoutComponent == null) {
      throw new ComoRuntimeException("Could not find component...");
    }
    if (layoutComponent.isCopyText()) {
      this.assemblyDataSupplier.showErrorDialog(this.getLayoutDataProvider().getResourceText(
          PreLayoutViewResId.InfoNoPlaceRawText));
      return;
    }

    if (layoutComponent.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value) {
      KomDataExt.LogoKomData logoData = KomDataExt.getLogoComponentData(layoutComponent.getOriginalKomData());
      if (logoData.lvakeyi == 0) {
        this.assemblyDataSupplier.showErrorDialog(this.getLayoutDataProvider().getResourceText(
            PreLayoutViewResId.InfoRawLogoNoPlace));
        return;
      }
    }

    ProKeyObj elementKey = new ProKeyObj(layoutComponent.getElementKey(), layoutComponent.getKey().getKomkavkeyi());
    // A component key with variant 0 borrows the first variant listed for the element. If the
    // element has no variants, the key keeps variant 0.
    if (elementKey.getProkavkeyi() == 0) {
      for (ProKeyObj variantKey : this.layoutModel.getElementVariants(elementKey.getProkeyi())) {
        elementKey.setProkavkeyi(variantKey.getProkavkeyi());
        break;
      }
    }

    LayoutElement element = this.layoutModel.getElement(elementKey);

    if (element == null) {
      this.assemblyDataSupplier.showErrorDialog(this.getLayoutDataProvider().getResourceText(PreLayoutViewResId.ErrorElementMissing));
      return;
    }
    // A component from another document is only placed when the element's working page range
    // overlaps the target document's range. Otherwise nothing happens and no message is shown.
    if (layoutComponent.getKomdokkeyi() != page.getParent().getDocumentKey().getDokkeyi()) {
      LayoutDocument document = page.getParent().getDocument();
      if (element.getWorkingPageTo() < document.getWorkingPageFrom() || element.getWorkingPageFrom() > document.getWorkingPageTo()) {
        // the component belongs to another document and the element's working pages
        // lie outside the target document -> cancel
        return;
      }
    }

    // 100 x 100 is used for any side the component reports as 0.
    double width = 100;
    double height = 100;
    if (layoutComponent.getWidth() != 0) {
      width = layoutComponent.getWidth();
    }
    if (layoutComponent.getHeight() != 0) {
      height = layoutComponent.getHeight();
    }

    int targetX;
    int targetY;
    if (this.prelayoutSettings.isRasterFieldLayoutMode()) {
      // Only the Placed and NotPlacedValid statuses keep the component's stored position. Any
      // other status moves it to the element's position.
      if (ComponentPlacementStatusEnum.Placed.value != layoutComponent.getKomplas()
          && ComponentPlacementStatusEnum.NotPlacedValid.value != layoutComponent.getKomplas()) {
        // component not placed, put at element position
        targetX = elementX;
        targetY = elementY;
      }
      else {
        // component placed, calculate its absolute position on the prelayout area
        // -> first, calculate offset that comes from "earlier located" spreads
        int pageNumber = element.getWorkingPageFrom() + layoutComponent.getKomsnrs();
        int pageOffset = pageNumber - page.getParent().getSpread().getFirstPage();
        float xOffset = pageOffset * page.getBounds().width;
        // -> add page-relative coordinates to the offset
        targetX = (int) (layoutComponent.getX() + xOffset);
        targetY = (int) layoutComponent.getY();
      }
    }
    else {
      targetX = dropX;
      targetY = dropY;
    }

    // Status, sheet number and page-relative position come from the target rectangle, measured
    // against the page index and page width.
    ComponentPlacementInfo placement = LayoutUtil.getComponentPlacementInfo(this.layoutModel, page.getParent().getDocumentKey()
        .getDokkeyi(), element, new LayoutRect(targetX, targetY, width, height), page.getPageIndex(), page.getBounds().width);

    // check if the component is larger than the document and
    // shrink it if necessary
    LayoutRect adjustedLocation = null;
    LayoutDocument document = page.getParent().getDocument();
    if (document != null) {
      LayoutTemplateDocument template = this.layoutModel.getTemplateDocument(document.getTemplateDocumentKey());
      PageSize pageSize = template.getPageSize();
      // The working page range is inclusive, so pages 3 to 4 count as 2 pages. The width limit is
      // the width of all working pages laid side by side.
      int numPages = document.getWorkingPageTo() - document.getWorkingPageFrom() + 1;
      double pageWidth = pageSize.getWidth() * numPages;
      double pageHeight = pageSize.getHeight();
      if (placement.getKomwidi() > pageWidth || placement.getKomheii() > pageHeight) {
        // Only the size is scaled, never the position, and both sides use the same factor so the
        // aspect ratio stays. xCrop is how far the right edge passes the document's total width.
        // For example, with a page 200 wide, 2 pages and height 300, a component at x 50 on sheet
        // 1 with width 450 and height 100 gives a right edge of 50 + 200 + 450 = 700. That is a
        // crop of 300 and an x factor of 150 / 450 ≈ 0.33, so the result is about 150 x 33.
        double cmpRight = placement.getKompoxi() + placement.getKomsnrs() * pageSize.getWidth() + placement.getKomwidi();
        double cmpBottom = placement.getKompoyi() + placement.getKomheii();
        double xCrop = cmpRight - pageWidth;
        double yCrop = cmpBottom - pageHeight;
        double xFactor = (placement.getKomwidi() - xCrop) / placement.getKomwidi();
        double yFactor = (placement.getKomheii() - yCrop) / placement.getKomheii();
        // A side that fits gets a factor above 1, so the minimum picks the side that overflows. In
        // the example the y factor is (100 + 200) / 100 = 3, and min(0.33, 3) = 0.33.
        double xyFactor = Math.min(xFactor, yFactor);
        adjustedLocation = new LayoutRect(placement.getKompoxi(), placement.getKompoyi(), placement.getKomwidi() * xyFactor,
            placement.getKomheii() * xyFactor);
      }
    }
    if (adjustedLocation == null) {
      adjustedLocation = new LayoutRect(placement.getKompoxi(), placement.getKompoyi(), placement.getKomwidi(), placement.getKomheii());
    }

    List<LayoutCommand> commands = new ArrayList<>();
    commands
        .add(new PlaceComponentCommand(komKey, elementKey, targetVariants, placement.getStatus(), placement.getKomsnrs(), placement
            .getKomdokkeyi(), adjustedLocation, EnumSet.of(PlaceComponentCommandStep.ALL), page.getPageIndex()));

    // The element layout is applied only to newly created components and only when the setting
    // asks for it. Both commands go in one list and are added together.
    if (isNewComponent && this.prelayoutSettings.isApplyElementLayoutOnComponentCreation()) {
      commands.add(new ApplyElementLayoutCommand(element.getKey(), targetVariants, true, false));
    }
    this.addCommands(commands);
  }

  /**
   * Places a template component.
   *
   * @param kypKeyObj the template key
   * @param element the dropped on element
   * @param x the drop X coordinate
   * @param y the drop Y coordinate
   */
  private void placeComponentTemplate(KypKeyObj kypKeyObj, PrelayoutElement element, int x, int y) {

    final IAssemblyDataSupplier aDataSupplier = this.assemblyDataSupplier;
    final List<KavKeyObj> targetVariants = aDataSupplier.getEditableVariantsOfContext(element.getDocumentKey().getDokkeyi(),
        LagoDbObjType.DBOBJTYPE_DOK);

    ComponentRightsChecker rightsChecker = this.prelayoutService.getLIMDP().getRightsChecker().createComponentRightsChecker();

    List<ProKeyObj> elementKeys = new ArrayList<>();

    // Rights are checked only for the element variants that are editable in this document.
    for (ProKeyObj proKeyObj : this.layoutModel.getElementVariants(element.getKey().getProkeyi())) {
      if (targetVariants.contains(new KavKeyObj(proKeyObj.getProkavkeyi()))) {
        elementKeys.add(proKeyObj);
      }
    }

    if (!rightsChecker.mayCreateComponent(elementKeys.toArray(new ProKeyObj[0]), false)) {
      aDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
      return;
    }

    KypData template = null;
    try {
      template = (KypData) this.prelayoutService.getLIMDP().load(kypKeyObj);

      // Logo templates are refused unless the key is the raw-text standard template. A null
      // template passes this test.
      if (ComponentTemplateStdKeysEnum.RAWTEXT.value != kypKeyObj.getKypkeyi() && null != template
          && ComponentTypeEnum.TYPE_LOGO.value == template.getKyptyps()) {

        aDataSupplier.showErrorDialog(this.getLayoutDataProvider().getResourceText(PluginResId.CreateCmp_Warningmessage_LogoKyps));
        return;
      }
    }
    catch (ComoException e) {
      Logger.APPLICATION.error(e);
      throw new ComoRuntimeException(e);
    }

    List<KomKeyObj> createdKeys = new ArrayList<>();
    createdKeys.addAll(this.prelayoutService.getLIMDP().createComponents(kypKeyObj, targetVariants, element.getKey().getProkeyi()));

    this.getModelPopulator().populateNewEntities(createdKeys);

    // Templates with kypkvtkeyi 0 need every variant of the element to be editable in this
    // document. This test runs after the components were created above.
    if (null != template && 0 == template.getKypkvtkeyi()) {

      for (ProKeyObj proKey : this.layoutModel.getElementVariants(element.getKey().getProkeyi())) {
        if (!targetVariants.contains(new KavKeyObj(proKey.getProkavkeyi()))) {
          aDataSupplier.showErrorDialog(this.getLayoutDataProvider().getResourceText(
              PreLayoutViewResId.ComponentPlacementInsufficientRights));
          return;
        }
      }
    }

    for (KomKeyObj komKey : createdKeys) {
      LayoutComponent component = this.layoutModel.getComponent(komKey);

      try {
        // The template is looked up again for each component's own variant, and its fixed-point
        // size replaces the component size before placement. A failure is logged and the loop goes
        // on with the next component.
        template = this.layoutModel.getComponentTemplate(kypKeyObj.getKypkeyi(),
            new KavKeyObj(component.getKey().getKomkavkeyi()));

        if (template != null) {
          component.setSize(Fixed.fixValue2Float(template.getKypwidi()), Fixed.fixValue2Float(template.getKypheii()));
        }
        this.placeComponent(component.getKey(), element.getParent(), x, y, (int) element.getBounds().x, (int) element.getBounds().y,
            true);
      }
      catch (ComoException e) {
        Logger.APPLICATION.error(e);
      }
    }
    // The selection is refreshed once, after all created components have been handled.
    this.refreshEleRasSelection();
  }

  /**
   * Places an element
   *
   * @param proKey the pro key to be placed
   * @param prelayoutPage where to place the element
   * @param x the X position
   * @param y the Y position
   */
  private void placeElement(ProKeyObj proKey, PrelayoutPage prelayoutPage, int x, int y) throws NoEditableVariantsException {

    if (prelayoutPage == null) {
      return;
    }
    final PrelayoutSpread prelayoutSpread = prelayoutPage.getParent();
    final DokKeyObj dokVarKey = prelayoutSpread.getDocumentKey();
    final List<KavKeyObj> targetVariantKeys = this.assemblyDataSupplier.getEditableVariantsOfContext(dokVarKey.getDokkeyi(),
        LagoDbObjType.DBOBJTYPE_DOK);
    final ElementHandler elementHandler = this.assemblyDataSupplier.getElementHandler();

    // Pages lie side by side horizontally, so only x is made page-relative. For example, page
    // index 1, page width 200 and x 250 give relX 50, while y is passed on unchanged.
    int relX = x - (int) (prelayoutPage.getPageIndex() * prelayoutPage.getBounds().width);
    ElementCopySettings settings = new ElementCopySettings(this.getCopyMode());

    final ElementChangeLog changeLog = elementHandler.createElementsIfNotExists(proKey, targetVariantKeys, settings);

    // The first key in the change log is the one placed. The command carries the other editable
    // variants separately.
    final ProKeyObj elementKeyRef = (ProKeyObj) changeLog.getNewProKeys().getKey(0);
    this.addCommand(new PlaceElementCommand(elementKeyRef, // the key of the variant of the new element
        prelayoutPage.getKey().getDpgdokkeyi(), // the dpgdokkeyi of the prelayout page
        targetVariantKeys, // the editable variants of the document
        prelayoutPage.getKey().getDpgdokkeyi(),
        prelayoutPage.getPageIndex(),
        new LayoutPoint(relX, y))); // the drop position relative to the page
  }

  /**
   * @param bldKeyObj the bldKeyObj of the dropped image
   * @param element the dropped on element
   * @param x X coordinate
   * @param y Y coordinate
   */
  private void placeImageComponent(BldKeyObj bldKeyObj, PrelayoutElement element, int x, int y) {

    // check if we are able to create a component from the asset
    final IAssemblyDataSupplier aDataSupplier = this.getAssemblyDataSupplier();

    final List<KavKeyObj> targetVariants = aDataSupplier.getEditableVariantsOfContext(element.getDocumentKey().getDokkeyi(),
        LagoDbObjType.DBOBJTYPE_DOK);

    List<ProKeyObj> elementKeys = new ArrayList<>();
    // Rights are checked only for the element variants that are editable in this document.
    for (ProKeyObj proKeyObj : this.layoutModel.getElementVariants(element.getKey().getProkeyi())) {
      if (targetVariants.contains(new KavKeyObj(proKeyObj.getProkavkeyi()))) {
        elementKeys.add(proKeyObj);
      }
    }
    ComponentRightsChecker rightsChecker = this.prelayoutService.getLIMDP().getRightsChecker().createComponentRightsChecker();
    if (!rightsChecker.mayCreateComponent(elementKeys.toArray(new ProKeyObj[0]), false)) {
      aDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
      return;
    }

    final Date now;
    final BldData bldData;
    final BidData bidData;
    try {
      // check if asset has same clusters as pl
      ClusterHelper clusterHelper = this.getLayoutDataProvider().getClusterHelper();
      // The cluster test only runs when the cluster feature is on.
      if (clusterHelper.isClusterFeatureOn()) {
        Set<CltKeyObj> clustersOfElement = new HashSet<>();
        for (ProKeyObj proKeyObj : elementKeys) {
          clustersOfElement.add(clusterHelper.getClusterOfElement(proKeyObj));
        }

        CltKeyObj[] clustersOfImage = this.getLayoutDataProvider().getClustersOfObject(bldKeyObj, LagoDbObjType.DBOBJTYPE_BLD);
        // An image without clusters is accepted. Otherwise it must share at least one cluster with
        // the element's editable variants.
        if (0 < clustersOfImage.length) {
          boolean matched = false;
          for (CltKeyObj cltKeyObj : clustersOfImage) {
            if (clustersOfElement.contains(cltKeyObj)) {
              matched = true;
              break;
            }
          }
          if (!matched) {
            aDataSupplier.showErrorDialog(this.getLayoutDataProvider().getResourceText(
                PluginResId.CreateCmp_Error_BldDifferentCluster));
            return;
          }
        }
      }
      now = this.getLayoutDataProvider().getCurrentDate();
      bldData = (BldData) this.getLayoutDataProvider().load(bldKeyObj);
      bidData = (BidData) this.getLayoutDataProvider().load(new BidKeyObj(bldData.getBldbidkeyi()));
    }
    catch (ComoException e) {
      Logger.APPLICATION.error(e);
      throw new ComoRuntimeException(e);
    }
    // && binds tighter than ||, so each date test needs both a non-default date and the comparison
    // to fail. The image is refused when bldnvls or blddels is above 0, when bldused lies before
    // now, or when bldvfrd lies after now.
    if (bldData.getBldnvls() > 0 || bldData.getBlddels() > 0 || !CMDate.isDefaultDate(bldData.getBldused())
        && bldData.getBldused().before(now) || !CMDate.isDefaultDate(bldData.getBldvfrd()) && bldData.getBldvfrd().after(now)) {
      aDataSupplier.showErrorDialog(this.getLayoutDataProvider().getResourceText(PluginResId.CreateCmp_Warningmessage_Picture));
      return;
    }

    // Only assets of the image media class can become image components.
    if (bidData.getBidatys() != MediaClassEnum.IMAGE.value) {
      aDataSupplier.showErrorDialog(this.getLayoutDataProvider().getResourceText(PreLayoutViewResId.SelectedAssetIsNotImage));
      return;
    }

    List<KomKeyObj> createdKeys = new ArrayList<>();
    createdKeys.addAll(this.prelayoutService.getLIMDP().createComponents(bldKeyObj, targetVariants, element.getKey().getProkeyi()));

    this.getModelPopulator().populateNewEntities(createdKeys);

    // Unlike the template path, this test always runs. Every element variant must be editable in
    // this document before any created image component is placed.
    for (ProKeyObj proKey : this.layoutModel.getElementVariants(element.getKey().getProkeyi())) {
      if (!targetVariants.contains(new KavKeyObj(proKey.getProkavkeyi()))) {
        aDataSupplier.showErrorDialog(this.getLayoutDataProvider().getResourceText(
            PreLayoutViewResId.ComponentPlacementInsufficientRights));
        return;
      }
    }

    for (KomKeyObj komKey : createdKeys) {
      LayoutComponent component = this.layoutModel.getComponent(komKey);
      // Each created component is placed as new, with the drop point and the element's bounds as
      // the fallback position.
      this.placeComponent(component.getKey(), element.getParent(), x, y, (int) element.getBounds().x, (int) element.getBounds().y, true);
    }
    this.refreshEleRasSelection();
  }
}
