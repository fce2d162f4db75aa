/*
 * Places one layout element, together with every element that getAffectedElementKeys returns for
 * its number, into a target document at a given page and point, and moves their components so they
 * keep their offsets relative to the element. execute first records each element's original bounds
 * in sourceBounds. It then works out a target spread location per element from the top-left corner
 * of its placeable components and builds a PlaceComponentCommand list per element in components.
 * Only then does it place the elements and run the component commands. undo and
 * isSaveAutomatically read sourceBounds and components, so execute must run first on the same
 * instance.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.layout.model.LayoutTemplateDocument;
import com.drasalor.lago.lfc.layout.model.PageSize;
import com.drasalor.lago.lfc.layout.model.Spread;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.layout.placement.SpreadLocation;
import com.drasalor.lago.lfc.layout.tools.CmpZOrderComparator;
import com.drasalor.lago.lfc.layout.tools.RasterFieldModificator;
import com.drasalor.lago.lfc.prelayout.commands.bounds.ElementBounds;
import com.drasalor.lago.lfc.prelayout.commands.enumerations.PlaceComponentCommandStep;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ElementPlacementStatusEnum;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.RightsResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Command placing an element into a (probably new) document
 *
 */
public class PlaceElementCommand extends AbstractLayoutCommand {

    /**
     * Key of the element being placed; its variant key picks the target document, and its prokeyi
     * selects the affected elements.
     */
    private final ProKeyObj sourceElementKey;

    /**
     * Document number only; it is combined with each affected element's variant key to find that
     * element's source document.
     */
    private final int sourceDocumentKey;

    private final int targetDocumentKey;

    /**
     * Page index within the target spread; execute adds targetPageNumber times the page width to
     * the x of absTargetLocation to get an absolute spread x.
     */
    private final short targetPageNumber;

    /**
     * Point relative to the target page, not to the spread.
     */
    private final LayoutPoint absTargetLocation;

    /**
     * Keeps bounds of all propagated elements and their components
     */
    private Map<ProKeyObj, ElementBounds> sourceBounds;

    /**
     * Lists of PlaceComponentCommands keyed by element key
     */
    private Map<ProKeyObj, List<PlaceComponentCommand>> components;

    /**
     * Built lazily on the first execute, so getDescription returns null until then.
     */
    private String description;

    public PlaceElementCommand(ProKeyObj sourceElementKey, int sourceDocumentKey, List<KavKeyObj> affectedVariants, int targetDocumentKey, short targetPageNumber, LayoutPoint targetLocation)
    {
        super(affectedVariants);
        this.sourceElementKey = sourceElementKey;
        this.sourceDocumentKey = sourceDocumentKey;
        this.targetDocumentKey = targetDocumentKey;
        this.targetPageNumber = targetPageNumber;
        this.absTargetLocation = targetLocation;
    }

    @Override
    public String getDescription(PrelayoutModel plModel) {
        return description;
    }

    /**
     * Collects all source elements and their components. Places propagated
     * elements at the given position. Places components at their position
     * relative to their origin element. Then executes component place commands.
     */
    @Override
    public ExecutionResult execute(PrelayoutModel plModel) throws ComoException {
        // The maps are recreated on every execute, so executing again discards the undo data of
        // the previous run.
        this.sourceBounds = new HashMap<ProKeyObj, ElementBounds>();
        this.components = new HashMap<ProKeyObj, List<PlaceComponentCommand>>();

        LayoutModel model = plModel.getLayoutModel();
        // check the models consistency
        LayoutDocument targetDocument = model.getDocument(new DokKeyObj(targetDocumentKey, sourceElementKey.getProkavkeyi()));
        // The target document is looked up under the variant of the source element key only.
        if (targetDocument == null) {
            return ExecutionResult.getError(plModel.getResourceMgr().getText(PreLayoutViewResId.ErrorDocumentMissing));
        }
        // The template's page size is the width used for every target page offset below.
        LayoutTemplateDocument template = model.getTemplateDocument(targetDocument.getTemplateDocumentKey());
        PageSize targetPageSize = template.getPageSize();
        boolean updatePageRange = false;

        LayoutElement reference = model.getElement(sourceElementKey);
        if (reference == null) {
            return ExecutionResult.getError(plModel.getResourceMgr().getText(PreLayoutViewResId.ErrorElementMissing));
        }
        // True when the element's working page range does not overlap the target document's range
        // at all, e.g. element pages 10-12 against document pages 20-30, because 12 < 20.
        if (reference.getWorkingPageTo() < targetDocument.getWorkingPageFrom() || reference.getWorkingPageFrom() > targetDocument.getWorkingPageTo()) {
            updatePageRange = true;
        }

        // Set only once, because the element name is known only after the model lookups above.
        if (description == null) {
            // set description, because we now have all data
            description = CMResourceFormat.bind(plModel.getResourceMgr().getText(PreLayoutViewResId.CommandPlaceElementDescription), new Object[] { reference.getName() });
        }

        // check prerequisites - get all affected elements
        List<ProKeyObj> elementKeys = getAffectedElementKeys(sourceElementKey.getProkeyi(), plModel);
        // Shared by all elements in the loop, so a component whose komkavkeyi is 0 gets one
        // command even when it is listed under several elements.
        IntArray handledCmpKeys = new IntArray();

        // remember all real target spread locations
        Map<ProKeyObj, SpreadLocation> realLocations = new HashMap<ProKeyObj, SpreadLocation>();

        // create component commands and prepare everything
        for (ProKeyObj elementKey : elementKeys) {
            // Elements that are missing or have no source document in their variant get no entry
            // in realLocations and are skipped when placing.
            LayoutElement element = model.getElement(elementKey);
            if (element == null)
                continue;
            LayoutDocument sourceDocument = model.getDocument(new DokKeyObj(sourceDocumentKey, elementKey.getProkavkeyi()));
            if (sourceDocument == null)
                continue;
            LayoutTemplateDocument sourceTemplate = model.getTemplateDocument(sourceDocument.getTemplateDocumentKey());
            PageSize sourcePageSize = sourceTemplate.getPageSize();

            // remember original bounds
            sourceBounds.put(element.getKey().clone(), new ElementBounds(element));

            // to decide layout modes we need all placable components
            List<LayoutComponent> placedComps = new ArrayList<LayoutComponent>();
            // Copy-text components never count. For a placed element, both not-placed states are
            // dropped; otherwise only NotPlacedInvalid is dropped.
            for (KomKeyObj componentKey : model.getComponents(element.getKey())) {
                LayoutComponent component = model.getComponent(componentKey);
                if (component.isCopyText())
                    continue;
                ComponentPlacementStatusEnum status = component.getPlacement().getStatus();
                if (element.getPlacement().getStatus() == ElementPlacementStatusEnum.Placed) {
                    switch (status) {
                    case NotPlacedInvalid:
                    case NotPlacedValid:
                        continue;
                    default:
                        break;
                    }
                } else {
                    switch (status) {
                    case NotPlacedInvalid:
                        continue;
                    default:
                        break;
                    }
                }
                placedComps.add(component);
            }

            // - calculate the component correction
            double refX = 0.0;
            double refY = 0.0;
            // refX and refY become the separate minimum x and minimum y over all placeable
            // components, e.g. components at (30,50) and (10,80) give (10,50), even when no single
            // component sits there.
            if (placedComps.size() > 0) {
                LayoutComponent component = placedComps.get(0);
                LayoutPoint loc = getAbsoluteComponentLocation(component, element, sourceDocument, sourcePageSize);
                refX = loc.getX();
                refY = loc.getY();
            }
            int n = placedComps.size();
            for (int i = 1; i < n; i++) {
                LayoutComponent component = placedComps.get(i);
                LayoutPoint loc = getAbsoluteComponentLocation(component, element, sourceDocument, sourcePageSize);
                if (loc.getX() < refX)
                    refX = loc.getX();
                if (loc.getY() < refY)
                    refY = loc.getY();
            }

            LayoutPoint referenceLoc;

            // - now get the resulting target location
            if (placedComps.size() > 0) {
                // - get the real location of the element so we can keep the shift of the component
                if (element.isPlaced() && !updatePageRange) {
                    // Measuring from the element's real position keeps the component's shift from
                    // the element. Otherwise the corner itself is the reference and the shift is
                    // zero.
                    referenceLoc = getAbsoluteElementLocation(element, sourceDocument, sourcePageSize);
                } else {
                    referenceLoc = new LayoutPoint(refX, refY);
                }
                // Turns the corner into its offset from the element, then places the element so
                // that the corner lands on the target point. With element x 100, corner x 120 and
                // target x 50 on page 0, the element goes to 50 - 20 = 30.
                refX -= referenceLoc.getX();
                refY -= referenceLoc.getY();
                refX = absTargetLocation.getX() + targetPageNumber * targetPageSize.getWidth() - refX;
                refY = absTargetLocation.getY() - refY;
                // Absolute x is folded back into a page index and page-relative x, limited to the
                // spread of the target page.
                SpreadLocation spreadLocation = getSpreadLocation(targetDocument.getSpreadIndexes(targetPageNumber), targetPageSize, refX, refY);
                realLocations.put(elementKey, spreadLocation);
            } else {
                // Without placeable components, the element goes straight to the target point on
                // targetPageNumber without spread normalization.
                realLocations.put(elementKey, new SpreadLocation(targetPageNumber, absTargetLocation.getX(), absTargetLocation.getY()));
                if (element.isPlaced() && !updatePageRange) {
                    referenceLoc = getAbsoluteElementLocation(element, sourceDocument, sourcePageSize);
                } else {
                    referenceLoc = new LayoutPoint(absTargetLocation.getX() + targetPageNumber * targetPageSize.getWidth(), absTargetLocation.getY());
                }
            }

            // - create component place commands
            components.put(elementKey, getComponentCommands(model, element, sourceDocument, sourcePageSize, targetDocument, targetPageSize, handledCmpKeys, referenceLoc, realLocations.get(elementKey), updatePageRange));
        }

        // Highest page index relative to the document start, e.g. working pages 5-8 give 3.
        int maxPageIndex = targetDocument.getWorkingPageTo() - targetDocument.getWorkingPageFrom();
        // now place the elements
        for (ProKeyObj elementKey : elementKeys) {
            SpreadLocation realLocation = realLocations.get(elementKey);
            if (realLocation == null)
                continue;
            // The flag is cleared after the first call, so the working page range is set only once
            // per execute.
            if (updatePageRange) {
                model.setElementWorkingPageRange(elementKey.getProkeyi(), targetDocument.getWorkingPageFrom(), targetDocument.getWorkingPageTo());
                updatePageRange = false;
            }
            LayoutElement element = model.getElement(elementKey);
            // Converts the spread page index into an index relative to the element's own first
            // working page, e.g. document from 20, element from 18 and spread page 1 give 3.
            int pageIndex = targetDocument.getWorkingPageFrom() - element.getWorkingPageFrom() + realLocation.getPageIndex();
            double x = realLocation.getLocation().getX();
            // A page before the document start is moved forward to the document's first page, with
            // x reset to the left edge.
            while (element.getWorkingPageFrom() + pageIndex < targetDocument.getWorkingPageFrom()) {
                pageIndex++;
                x = 0.0;
            }
            // Past the last document page, the element is clamped to that page and keeps its
            // current x.
            if (pageIndex > maxPageIndex) {
                pageIndex = maxPageIndex;
                x = element.getX();
            }
            //If element is positioned to one pagewidth, it shifted on next page. Do correction.
            int elemPageRange = element.getWorkingPageTo() - element.getWorkingPageFrom() + 1;
            // Only elements spanning several pages get an x offset by page below; single-page
            // elements keep a page-relative x.
            boolean isXCoordinateCorrectionNeeded = (elemPageRange != 1) ? true : false;
            // The reduction only subtracts widths, so a negative x passes through unchanged.
            if (isPageWidthOverflowOccured(x, targetDocument, model)) {
                x = getReducedXCoordinateCorrection(x, targetDocument, model);
            }
            // With width 200, pageIndex 2 and x 30, a multi-page element gets x 430.
            x = isXCoordinateCorrectionNeeded ? x + pageIndex * targetPageSize.getWidth() : x;
            // The fixed-point coordinate fields are written before placeElement, which receives
            // the same values as doubles and a page offset of 0.
            element.setPropoxi(Fixed.float2FixValue(x));
            element.setPropoyi(Fixed.float2FixValue(realLocation.getLocation().getY()));
            model.placeElement(element, ElementPlacementStatusEnum.Placed, (short)0, x, realLocation.getLocation().getY(), element.getWidth(), element.getHeight());
        }

        // place components
        for (List<PlaceComponentCommand> list : components.values()) {
            for (PlaceComponentCommand command : list) {
                command.execute(plModel);
            }
        }
        // The default element layout is considered for the source element only, not for the other
        // affected elements.
        checkApplyDefaultElementLayout(plModel, template);
        model.accept(new RasterFieldModificator(elementKeys));

        return ExecutionResult.getNone();
    }
    
    /**
     * Applies the template's default element layout only when the element has none (prorafkeyi 0)
     * and the template defines one. It then runs ApplyElementLayoutCommand at once on the same
     * model.
     */
    private void checkApplyDefaultElementLayout(PrelayoutModel pl, LayoutTemplateDocument ltd) throws ComoException {
        if (ltd != null) {
            LayoutModel layoutModel = pl.getLayoutModel();
            LayoutElement element = layoutModel.getElement(sourceElementKey);
            RafKeyObj defaultElemLayout = ltd.getDefaultElementLayout();
            if (element.getProrafkeyi() == 0 && defaultElemLayout != null) {
                layoutModel.setElementLayout(sourceElementKey.getProkeyi(), defaultElemLayout);
                new ApplyElementLayoutCommand(sourceElementKey, getAffectedVariants(), false, true).execute(pl);
            }
        }
    }
    
    /**
     * X coordinate overflow of page size calculated and reduced.
     */
    protected double getReducedXCoordinateCorrection(double calculatedX, LayoutDocument layoutDocument, LayoutModel layoutModel) {
        // Subtracts whole page widths while x is strictly greater than the width, so with width
        // 200, 450 becomes 250 and then 50, and exactly 200 stays 200.
        VgbKeyObj templateDokKey = layoutDocument.getTemplateDocumentKey();
        LayoutTemplateDocument ltd = layoutModel.getTemplateDocument(templateDokKey);
        PageSize pageSize = ltd.getPageSize();
        while (calculatedX > pageSize.getWidth()) {
            calculatedX -= pageSize.getWidth();
        }
        return calculatedX;
    }
    
    /**
     * Check if page size overflow move to next page occured.
     */
    protected boolean isPageWidthOverflowOccured(double calculatedX, LayoutDocument layoutDocument, LayoutModel layoutModel) {
        // x equal to 0 or to the page width counts as inside the page.
        VgbKeyObj templateDokKey = layoutDocument.getTemplateDocumentKey();
        LayoutTemplateDocument ltd = layoutModel.getTemplateDocument(templateDokKey);
        PageSize pageSize = ltd.getPageSize();
        return calculatedX < 0.0 || calculatedX > pageSize.getWidth();
    }

    private List<PlaceComponentCommand> getComponentCommands(LayoutModel model, LayoutElement element, LayoutDocument sourceDocument, PageSize sourcePageSize, LayoutDocument targetDocument, PageSize targetPageSize, IntArray handledKeys, LayoutPoint referenceLoc, SpreadLocation realLocation, boolean updatePageRange) {
        List<PlaceComponentCommand> list = new ArrayList<PlaceComponentCommand>();

        // dX and dY are the shift from the reference point to the element's new absolute spread
        // position; every component is moved by the same shift.
        double dX = realLocation.getLocation().getX() + realLocation.getPageIndex() * targetPageSize.getWidth();
        dX -= referenceLoc.getX();
        double dY = realLocation.getLocation().getY();
        dY -= referenceLoc.getY();

        // Number of pages between the target document start and the element's first working page,
        // e.g. 20 - 18 = 2. It is zero when the page range is being replaced, since the element's
        // range will then start with the document.
        int elementOffset = targetDocument.getWorkingPageFrom() - element.getWorkingPageFrom();
        if (updatePageRange) {
            elementOffset = 0;
        }

        // copy and sort components by z order
        List<LayoutComponent> sortedCmps = new ArrayList<LayoutComponent>();
        for (KomKeyObj componentKey : model.getComponents(element.getKey())) {
            LayoutComponent component = model.getComponent(componentKey);
            if (component != null)
                sortedCmps.add(component);
        }
        // Commands are built, and later run, in the z order of the element's variant.
        Collections.sort(sortedCmps, new CmpZOrderComparator(element.getKey().getProkavkeyi()));

        // treat the element as placed if any of its components is placed
        ElementPlacementStatusEnum eleStatus = element.getPlacement().getStatus();
        // An element that is not placed itself still counts as placed when any of its components
        // is placed, which changes the status filter below.
        if (eleStatus != ElementPlacementStatusEnum.Placed) {
            for (LayoutComponent component : sortedCmps) {
                if (component.isPlaced()) {
                    eleStatus = ElementPlacementStatusEnum.Placed;
                    break;
                }
            }
        }

        // build component commands
        for (LayoutComponent component : sortedCmps) {
            // Components with komkavkeyi 0 are tracked by komkeyi, so only the first element that
            // lists one creates its command.
            if (component.getKey().getKomkavkeyi() == 0) {
                if (handledKeys.contains(component.getKey().getKomkeyi()))
                    continue;
                handledKeys.add(component.getKey().getKomkeyi());
            }
            ComponentPlacementStatusEnum status = component.getPlacement().getStatus();
            if (eleStatus == ElementPlacementStatusEnum.Placed) {
                switch (status) {
                case NotPlacedInvalid:
                case NotPlacedValid:
                    continue;
                default:
                    break;
                }
            }
            else {
                // For an unplaced element, valid but unplaced components are placed now, and
                // invalid ones are skipped.
                switch (status) {
                case NotPlacedInvalid:
                    continue;
                case NotPlacedValid:
                    status = ComponentPlacementStatusEnum.Placed;
                    break;
                default:
                    break;
                }
            }
            LayoutPoint oldLoc = getAbsoluteComponentLocation(component, element, sourceDocument, sourcePageSize);
            // The component's old absolute position plus the shift is folded into the spread of
            // the element's target page; width and height are kept.
            SpreadLocation spreadLoc = getSpreadLocation(targetDocument.getSpreadIndexes(realLocation.getPageIndex()), targetPageSize, oldLoc.getX() + dX, oldLoc.getY() + dY);
            LayoutRect location = new LayoutRect(spreadLoc.getLocation().getX(), spreadLoc.getLocation().getY(), component.getWidth(), component.getHeight());

            // build variants list
            List<KavKeyObj> variants = new ArrayList<KavKeyObj>();
            // Each command affects only the variant of the element it belongs to.
            variants.add(new KavKeyObj(element.getKey().getProkavkeyi()));

            // Page number = elementOffset + the component's own spread page index.
            list.add(new PlaceComponentCommand(component.getKey(), element.getKey(), variants, status, (short) (elementOffset + spreadLoc.getPageIndex()), targetDocumentKey, location, EnumSet.of(PlaceComponentCommandStep.ALL), realLocation.getPageIndex()));
        }

        return list;
    }

    @Override
    public void undo(PrelayoutModel plModel) throws ComoException {
        LayoutModel model = plModel.getLayoutModel();
        LayoutDocument targetDocument = model.getDocument(new DokKeyObj(targetDocumentKey, sourceElementKey.getProkavkeyi()));
        // Without the target document, nothing is reverted.
        if (targetDocument == null) {
            return;
        }
        // Raster fields are processed for the source element and then for all recorded elements
        // before their bounds are restored.
        model.accept(new RasterFieldModificator(Arrays.asList(sourceElementKey)));

        // reset all changes of the singe elements
        model.accept(new RasterFieldModificator(sourceBounds.keySet()));

        for (Map.Entry<ProKeyObj, ElementBounds> entry : sourceBounds.entrySet()) {
            LayoutDocument sourceDocument = model.getDocument(new DokKeyObj(sourceDocumentKey, entry.getKey().getProkavkeyi()));
            if (sourceDocument == null) {
                continue;
            }
            LayoutElement element = model.getElement(entry.getKey());
            if (element != null) {
                // The working page range is reset only when execute changed it.
                if (element.getWorkingPageFrom() != entry.getValue().getWorkingPageFrom() || element.getWorkingPageTo() != entry.getValue().getWorkingPageTo()) {
                    model.setElementWorkingPageRange(element.getKey().getProkeyi(), entry.getValue().getWorkingPageFrom(), entry.getValue().getWorkingPageTo());
                }
                element.setProrfns(entry.getValue().getRasterFieldNumber());
                // Restores the recorded placement status, page offset, position and size.
                model.placeElement(element, entry.getValue().getPlacement(), entry.getValue().getPageOffset(), entry.getValue().getX(), entry.getValue().getY(), entry.getValue().getWidth(), entry.getValue().getHeight());

                // The raster field adjustment at the old page offset and raster field number has
                // its token and script caches evicted.
                MRasterField rasterField = sourceDocument.getRasterFieldAdjustment(entry.getValue().getPageOffset(), entry.getValue().getRasterFieldNumber());
                if (rasterField != null) {
                    evictTokenAndScriptCacheForRasterfield(plModel, new RfaKeyObj(rasterField.getUniqueID(), sourceDocument.getVariantKey().getKavkeyi()));
                }
            }
        }

        // undo all components
        for (List<PlaceComponentCommand> list : components.values()) {
            for (PlaceComponentCommand command : list) {
                command.undo(plModel);
            }
        }
    }

    @Override
    public void modelStateUpdated(LayoutModelEvent lme) {
        // Model events are ignored.
        return;
    }

    @Override
    public CommandPermissionResult mayPerform(PrelayoutModel plModel) {
        // Every affected element's variant needs layout modification rights on both the source and
        // the target document. The source documents are checked first, and both failures give the
        // same message.
        RightsChecker rightsChecker = plModel.getDataProvider().getRightsChecker();
        DocumentRightsChecker rights = rightsChecker.createDocumentRightsChecker();

        // check prerequisites - get all affected elements
        List<ProKeyObj> affectedElementKeys = getAffectedElementKeys(sourceElementKey.getProkeyi(), plModel);
        List<DokKeyObj> sourceDocuments = new ArrayList<DokKeyObj>();
        List<DokKeyObj> targetDocuments = new ArrayList<DokKeyObj>();

        for (ProKeyObj proKey : affectedElementKeys) {
            sourceDocuments.add(new DokKeyObj(this.sourceDocumentKey, proKey.getProkavkeyi()));
            targetDocuments.add(new DokKeyObj(this.targetDocumentKey, proKey.getProkavkeyi()));
        }

        if (!rights.mayModifyCompLayout(sourceDocuments.toArray(new DokKeyObj[0]))) {
            return CommandPermissionResult.denied(plModel.getResourceMgr().getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
        }

        if (!rights.mayModifyCompLayout(targetDocuments.toArray(new DokKeyObj[0]))) {
            return CommandPermissionResult.denied(plModel.getResourceMgr().getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
        }
        return CommandPermissionResult.granted();
    }

    /**
     * Absolute spread x = x + page offset times page width; y is unchanged.
     */
    private static LayoutPoint getAbsoluteElementLocation(LayoutElement element, LayoutDocument document, PageSize pageSize) {
        int pageOffset = getElementPageOffset(element, document);
        double x = element.getX() + pageOffset * pageSize.getWidth();
        return new LayoutPoint(x, element.getY());
    }

    private static int getElementPageOffset(LayoutElement element, LayoutDocument document) {
        // With element from 12, document from 10 and prosnrs 1, the offset is 3, so with width 200
        // and x 30 the element's absolute x is 630.
        return element.getWorkingPageFrom() - document.getWorkingPageFrom() + element.getProsnrs();
    }

    private static LayoutPoint getAbsoluteComponentLocation(LayoutComponent component, LayoutElement element, LayoutDocument document, PageSize pageSize) {
        // Like the element, but the page offset adds the component's komsnrs to the element's
        // start offset.
        int offset = element.getWorkingPageFrom() - document.getWorkingPageFrom();
        double x = component.getX() + (offset + component.getKomsnrs()) * pageSize.getWidth();
        return new LayoutPoint(x, component.getY());
    }

    /**
     * Returns the spread index and relative location for the given absolute x
     * and y coordinates.
     */
    private static SpreadLocation getSpreadLocation(Spread spread, PageSize pageSize, double x, double y) {
        int rPageIndex;
        double rX;
        // Without a spread or page size, coordinates come back unchanged on page 0.
        if (spread == null || pageSize == null) {
            return new SpreadLocation(0, x, y);
        }
        double width = pageSize.getWidth();
        rPageIndex = 0;
        rX = x;
        // Moves x into [0,width) by whole widths, counting pages up or down. A non-positive width
        // skips this and leaves page 0.
        if (width > (double) 0) {
            while (rX >= width) {
                rX -= width;
                rPageIndex++;
            }
            while (rX < 0.0) {
                rX += width;
                rPageIndex--;
            }
        }
        // Clamps the page into the spread and shifts x by one width per step, so the absolute
        // position is kept. With width 200, x 450 gives page 2 and x 50, and a spread ending at
        // page 1 gives page 1 and x 250.
        while (rPageIndex < spread.getFirstPage()) {
            rPageIndex++;
            rX -= width;
        }
        while (rPageIndex > spread.getLastPage()) {
            rPageIndex--;
            rX += width;
        }
        return new SpreadLocation(rPageIndex, rX, y);
    }

    @Override
    public boolean isSaveAutomatically(PrelayoutModel plModel) {
        // Detects a change when any recorded element's placement flags differ from the recorded
        // placement value.
        boolean changed = false;
        for (Map.Entry<ProKeyObj, ElementBounds> entry : sourceBounds.entrySet()) {
            LayoutElement pEle = plModel.getLayoutModel().getElement(entry.getKey());
            if (pEle != null && pEle.getPropfgs() != entry.getValue().getPlacement().value) {
                changed = true;
                break;
            }
        }
        // && binds tighter than ||, so the setting matters only for a changed placement.
        return super.isSaveAutomatically(plModel) || changed && plModel.getSettings().isSavePlaceElement();
    }
    
    @Override
    public Collection<Integer> getDocumentContexts() {
       // Both keys are listed even when source and target are the same document.
       return Arrays.asList(sourceDocumentKey, targetDocumentKey);
    }
    
}
