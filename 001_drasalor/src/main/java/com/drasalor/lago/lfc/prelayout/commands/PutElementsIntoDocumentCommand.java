/*
 * Moves a list of layout elements into one target document by working out a page index and
 * position in that document for each element, then running one PlaceElementCommand per result.
 * computeElementLocationsInTargetDocument builds that map: it prefers a position taken from the
 * element's placed components and otherwise falls back to the element's own placement status.
 * execute turns each map entry into a child command and keeps it, so undo can only reverse what an
 * earlier execute created.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.layout.placement.SpreadLocation;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ElementPlacementStatusEnum;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PutElementsIntoDocumentCommand extends AbstractLayoutCommand {
    private final DokKeyObj targetDocumentKey;
    private final List<ProKeyObj> proKeys;
    /**
     * Child commands in the order execute created them; undo walks this same list.
     */
    private final List<PlaceElementCommand> executedCommands;

    public PutElementsIntoDocumentCommand(List<ProKeyObj> proKeys, DokKeyObj targetDocumentKey, List<KavKeyObj> affectedVariants) {
        super(affectedVariants);
        this.proKeys = proKeys;
        this.targetDocumentKey = targetDocumentKey;
        this.executedCommands = new ArrayList<>();
    }

    @Override
    public ExecutionResult execute(PrelayoutModel plModel) throws ComoException {
        LayoutModel model = plModel.getLayoutModel();

        LayoutDocument layoutDocument = model.getDocument(targetDocumentKey);
        if (layoutDocument == null) {
            return ExecutionResult.getError(plModel.getResourceMgr().getText(PreLayoutViewResId.ErrorDocumentMissing));
        }

        Map<ProKeyObj, PlacementInfo> locationsInTargetDocument = computeElementLocationsInTargetDocument(model);

        Set<ProKeyObj> elementKeys = locationsInTargetDocument.keySet();
        for(final ProKeyObj proKeyObj : elementKeys) {
            PlacementInfo placementInfo = locationsInTargetDocument.get(proKeyObj);
            // A null source (status-based placements, or a component document not loaded in the
            // layout model) makes the target document serve as source as well.
            DokKeyObj sourceDokKey = placementInfo.sourceDocument != null ? placementInfo.sourceDocument : targetDocumentKey;
            
            SpreadLocation spreadLocation = placementInfo.spreadLocation;
            PlaceElementCommand placeElementCommand = new PlaceElementCommand(proKeyObj, sourceDokKey.getDokkeyi(), 
                getAffectedVariants(), targetDocumentKey.getDokkeyi(), spreadLocation.getPageIndex(), spreadLocation.getLocation());
            executedCommands.add(placeElementCommand);
        }

        for (LayoutCommand placeElementCommand : executedCommands) {
            placeElementCommand.execute(plModel);
        }

        return ExecutionResult.getNone();
    }

    @Override
    public String getDescription(PrelayoutModel plModel) {
        return plModel.getResourceMgr().getText(PreLayoutViewResId.CommandPutElementsIntoDocument_decription);
    }

    @Override
    public CommandPermissionResult mayPerform(PrelayoutModel plModel) {
        return CommandPermissionResult.granted();
    }

    @Override
    public void undo(PrelayoutModel plModel) throws ComoException {
        // Children are undone in the same order they were executed, not in reverse.
        for (PlaceElementCommand placeElementCommand : executedCommands) {
            placeElementCommand.undo(plModel);
        }
    }

    @Override
    public void modelStateUpdated(LayoutModelEvent lme) {
        // nothing here so far
    }

    /**
     * Keys with no element in the model are skipped and get no entry. The result is a HashMap, so
     * execute visits elements in hash order, not in the order of proKeys.
     */
    private Map<ProKeyObj, PlacementInfo> computeElementLocationsInTargetDocument(LayoutModel model) {
        Map<ProKeyObj, PlacementInfo> retval = new HashMap<>();

        LayoutDocument targetDocument = model.getDocument(targetDocumentKey);

        for(final ProKeyObj elementKey : proKeys) {
            LayoutElement element = model.getElement(elementKey);
            if (element == null) {
                continue;
            }

            // A position derived from placed components wins over the element's own placement
            // status.
            PlacementInfo locationFromComponents = calculateLocationFromComponents(elementKey, targetDocument, model);
            if (locationFromComponents != null) {
                retval.put(elementKey, locationFromComponents);
                continue;
            }

            ElementPlacementStatusEnum elementPlacementStatus = element.getPlacement().getStatus();
            switch (elementPlacementStatus) {
                // An invalid placement puts the element on page 0 at 0,0 with no source document.
                case NotPlacedInvalid: {
                    retval.put(elementKey, new PlacementInfo(null, new SpreadLocation(0, 0.0, 0.0)));
                    break;
                }
                case NotPlacedValid:
                case Placed: {
                    // Valid or placed elements keep their stored x and y, and their page number is
                    // clamped into the target document, as in getTargetPageNumber below.
                    int targetPageNumber = getTargetPageNumber(element, targetDocument);
                    retval.put(elementKey,
                        new PlacementInfo(null,
                            new SpreadLocation(
                                    targetPageNumber,
                                    element.getPlacement().getPropoxi(),
                                    element.getPlacement().getPropoyi()
                            )
                        )
                    );
                    break;
                }
                default: {
                    // This branch adds no entry for the element.
                    SafeGuard.fail("Unknown enum constant!");
                }
            }
        }

        return retval;
    }

    private int getTargetPageNumber(LayoutElement element, LayoutDocument targetDocument) {
        return getTargetPageNumber(element.getProsnrs(), targetDocument);
    }

    /**
     * Clamps a zero-based page index into 0..pageCount-1, where pageCount = workingPageTo -
     * workingPageFrom + 1. Example: working pages 3 to 6 give 4 pages; 7 becomes 3, -2 becomes 0
     * and 2 stays 2.
     */
    private int getTargetPageNumber(int targetPage, LayoutDocument targetDocument) {
        int retval = targetPage;
        int docPagesCount = (targetDocument.getWorkingPageTo() - targetDocument.getWorkingPageFrom()) + 1;
        if (targetPage < 0) {
            retval = 0;
        } else if (targetPage >= docPagesCount) {
            retval = docPagesCount - 1;
        }
        return retval;
    }

    /**
     * Returns null when no component of the element has status NotPlacedValid or Placed. Otherwise
     * it returns the position of a reference component together with a source document key. The
     * caller has already checked that the element exists.
     */
    private PlacementInfo calculateLocationFromComponents(ProKeyObj elementKey, LayoutDocument targetDocument, LayoutModel model) {
        PlacementInfo retval = null;

        List<LayoutComponent> placedComps = new ArrayList<>();

        LayoutElement element = model.getElement(elementKey);
        for(final KomKeyObj componentKey : model.getComponents(element.getKey())) {
            LayoutComponent component = model.getComponent(componentKey);
            ComponentPlacementStatusEnum status = component.getPlacement().getStatus();
            switch (status) {
                case NotPlacedValid :
                case Placed: {
                    placedComps.add(component);
                    break;
                }

                default: {
                    break;
                }
            }
        }

        // The reference component is the one on the lowest page (komsnrs), with ties broken by the
        // smallest x. The y value is the minimum over all placed components and does not depend on
        // which one is the reference. Example: A(page 1, x 50, y 20), B(page 0, x 80, y 40),
        // C(page 0, x 10, y 30). B replaces A, then C replaces B, and refY stays 20 from A, giving
        // page 0, x 10, y 20.
        if (placedComps.size() > 0) {
            LayoutComponent refComponent = placedComps.get(0);

            double refY = refComponent.getY();
            int placedCount = placedComps.size();
            for (int i = 1; i < placedCount; i++){
                LayoutComponent placedComponent = placedComps.get(i);

                if (placedComponent.getKomsnrs() < refComponent.getKomsnrs()
                    || (placedComponent.getKomsnrs() == refComponent.getKomsnrs()
                        && placedComponent.getX() < refComponent.getX())) {
                    refComponent = placedComponent;
                }
                if (placedComponent.getY() < refY) {
                    refY = placedComponent.getY();
                }
            }

            final double compPosX = refComponent.getX();
            final double compPosY = refY;

            // The source document pairs the reference component's document key with the element's
            // variant key.
            DokKeyObj sourceDokKey = new DokKeyObj(refComponent.getKomdokkeyi(), element.getVariantKey().getKavkeyi());
            LayoutDocument layDoc = model.getDocument(sourceDokKey);
            DokData document = null;
            // Document data comes from the loaded layout document if one exists, otherwise from
            // the data provider. A provider failure is only logged and leaves document null.
            if (layDoc != null) {
                document = layDoc.getOriginalDokData();
            } else {
                try {
                    document = model.getDataProvider().getDocumentData(sourceDokKey);
                } catch (ComoException e) {
                    String message = "Couldn't find the document";
                    Logger.APPLICATION.error(message, e);
                }
            }

            int compPageOffset;
            // For a placed element with known document data, the page is shifted from the source
            // document's numbering into working pages. Example: workingPageFrom 12, doksnei 10 and
            // komsnrs 1 give 3. The result is then clamped to the target document.
            if (element.isPlaced() && document != null) {
                compPageOffset = element.getWorkingPageFrom() - document.getDoksnei() + refComponent.getKomsnrs();
            } else {
                compPageOffset = refComponent.getKomsnrs();
            }
            compPageOffset = getTargetPageNumber(compPageOffset, targetDocument);

            // The source key is set only when the document is loaded in the layout model; data
            // obtained only from the provider still leaves it null.
            LayoutDocument sourceDocument = model.getDocument(sourceDokKey);
            retval = new PlacementInfo(
                    sourceDocument != null ? sourceDocument.getKey() : null,
                    new SpreadLocation(compPageOffset, compPosX, compPosY)
            );
        }

        return retval;
    }

    /**
     * Page and position for one element; a null sourceDocument means execute uses the target
     * document instead.
     */
    private class PlacementInfo {
        DokKeyObj sourceDocument;
        SpreadLocation spreadLocation;

        PlacementInfo(DokKeyObj sourceDocument, SpreadLocation spreadLocation) {
            this.sourceDocument = sourceDocument;
            this.spreadLocation = spreadLocation;
        }
    }

    @Override
    public Collection<Integer> getDocumentContexts() {
        // Only the target document is reported as a context.
        return Arrays.asList(targetDocumentKey.getDokkeyi());
    }
}
