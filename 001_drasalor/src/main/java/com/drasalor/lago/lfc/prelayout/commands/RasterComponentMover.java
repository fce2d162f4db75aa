package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.List;
import java.util.Set;

/**
 * Static helpers that shift components between raster fields by the field position difference in
 * fixed-point units. They also reassign each component's document and page.
 */
final class RasterComponentMover {

    /**
     * fallbackTargetRasterField and targetDokKey are required, and moveByRasterDelta does nothing
     * without them. A null targetRfaData falls back to the fallback field's position. A null
     * sourceRfaData accepts every component and yields a zero delta.
     */
    record MoveData(
            RfaData sourceRfaData,
            RfaData targetRfaData,
            MRasterField fallbackTargetRasterField,
            DokKeyObj targetDokKey,
            short targetPageOffset
    ) {}

    /** A translation delta in fixed-point coordinate units. */
    private record Delta(int x, int y) {}

    private RasterComponentMover() {
        // static helper
    }

    /**
     * Moves all placed components of a base element from the source raster field to a
     * target raster field, adjusting their positions by the raster field position difference.
     *
     * @param model the prelayout interaction model
     * @param baseElementKey the base element key
     * @param sourceRasterField the source raster field of the base element
     * @param targetRasterField the target raster field of the base element
     * @param targetPageOffset the page offset in the target raster field
     */
    static void moveComponents(
            final IWhiteboardPrelayoutInteractionModel model,
            final int baseElementKey,
            final PrelayoutRasterField sourceRasterField,
            final PrelayoutRasterField targetRasterField,
            final short targetPageOffset
    ) {
        final LayoutModel layoutModel = model.getLayoutModel();
        final List<KomKeyObj> componentKeys = layoutModel.getComponents(baseElementKey);
        if (componentKeys == null || componentKeys.isEmpty()) {
            return;
        }

        // Both positions are converted to fixed point before subtracting, so the delta adds
        // directly to kompoxi/kompoyi.
        final int deltaX = Fixed.float2FixValue(targetRasterField.getRasterField().getX())
                - Fixed.float2FixValue(sourceRasterField.getRasterField().getX());
        final int deltaY = Fixed.float2FixValue(targetRasterField.getRasterField().getY())
                - Fixed.float2FixValue(sourceRasterField.getRasterField().getY());
        final Delta delta = new Delta(deltaX, deltaY);

        // moveComponent ignores keys whose component is missing or not placed.
        for (final KomKeyObj componentKey : componentKeys) {
            moveComponent(layoutModel, componentKey, targetRasterField.getDocumentKey(), targetPageOffset, delta);
        }
    }

    /**
     * Moves all already placed components of a base element from the source
     * raster field to the target raster field using a raster field delta.
     */
    static void moveByRasterDelta(
            final LayoutModel layoutModel,
            final int baseProKey,
            final MoveData moveData
    ) {
        // Moves without skipping already moved components and without a variant filter.
        moveByRasterDelta(layoutModel, baseProKey, moveData, null, null);
    }

    /**
     * Moves all already placed components of a base element from the source
     * raster field to the target raster field using a raster field delta.
     * Components already contained in movedComponentKeys are skipped; moved ones are added to it.
     */
    static void moveByRasterDelta(
            final LayoutModel layoutModel,
            final int baseProKey,
            final MoveData moveData,
            final Set<KomKeyObj> movedComponentKeys,
            final Set<Integer> targetVariantKeys
    ) {
        // Missing required inputs are not reported; the call just returns.
        if (layoutModel == null || moveData == null || moveData.fallbackTargetRasterField() == null || moveData.targetDokKey() == null) {
            return;
        }

        final List<LayoutComponent> components = getPlacedComponents(layoutModel, baseProKey, targetVariantKeys);
        if (components.isEmpty()) {
            return;
        }

        // One delta applies to every component of this base element.
        final Delta delta = resolveDelta(moveData);

        for (final LayoutComponent component : components) {
            final KomKeyObj componentKey = component.getKey();
            // The shared set lets repeated calls move a component only once.
            if (isAlreadyMoved(movedComponentKeys, componentKey)) {
                continue;
            }
            // Only components that actually moved are recorded, so ones rejected by the source
            // check stay eligible for a later call.
            if (movePlacedComponent(component, moveData, delta)) {
                markMoved(movedComponentKeys, componentKey);
            }
        }
    }

    /**
     * Returns the placed components to move for the given base element. When a
     * non-empty targetVariantKeys set is given, only placed components of the
     * existing element variants with those keys are returned.
     *
     * <p>When targetVariantKeys is null or empty, every placed component of the
     * base element is returned.</p>
     */
    private static List<LayoutComponent> getPlacedComponents(
            final LayoutModel layoutModel,
            final int baseProKey,
            final Set<Integer> targetVariantKeys
    ) {
        if (targetVariantKeys == null || targetVariantKeys.isEmpty()) {
            return getPlacedComponentsForBaseElement(layoutModel, baseProKey);
        }
        // Variant keys without an existing element are dropped before their components are loaded.
        return targetVariantKeys.stream()
                .filter(variantKey -> hasElementVariant(layoutModel, baseProKey, variantKey))
                .flatMap(variantKey -> layoutModel.getLayoutComponents(new ProKeyObj(baseProKey, variantKey)).stream())
                .filter(LayoutComponent::isPlaced)
                .toList();
    }

    private static boolean hasElementVariant(final LayoutModel layoutModel, final int baseProKey, final int variantKey) {
        final LayoutElement element = layoutModel.getElement(new ProKeyObj(baseProKey, variantKey));
        return element != null;
    }

    private static List<LayoutComponent> getPlacedComponentsForBaseElement(final LayoutModel layoutModel, final int baseProKey) {
        final List<KomKeyObj> componentKeys = layoutModel.getComponents(baseProKey);
        if (componentKeys == null || componentKeys.isEmpty()) {
            return List.of();
        }
        return layoutModel.getLayoutComponents(componentKeys).stream()
                .filter(LayoutComponent::isPlaced)
                .toList();
    }

    /** Moves a single component by the given delta and updates its document and page assignment. */
    private static void moveComponent(
            final LayoutModel layoutModel,
            final KomKeyObj componentKey,
            final DokKeyObj targetDocumentKey,
            final short targetPageOffset,
            final Delta delta
    ) {
        final LayoutComponent layoutComponent = layoutModel.getComponent(componentKey);

        if (layoutComponent == null || !layoutComponent.isPlaced()) {
            return;
        }

        // Document and page are reassigned even when the delta is zero.
        layoutComponent.setKomdokkeyi(targetDocumentKey.getDokkeyi());
        layoutComponent.setKomsnrs(targetPageOffset);

        layoutComponent.setPosition(
                Fixed.fixValue2Float(layoutComponent.getKompoxi() + delta.x()),
                Fixed.fixValue2Float(layoutComponent.getKompoyi() + delta.y())
        );
    }

    private static boolean movePlacedComponent(
            final LayoutComponent layoutComponent,
            final MoveData moveData,
            final Delta delta
    ) {
        if (!belongsToSourceRasterField(layoutComponent, moveData)) {
            return false;
        }

        layoutComponent.setKomdokkeyi(moveData.targetDokKey().getDokkeyi());
        layoutComponent.setKomsnrs(moveData.targetPageOffset());
        // With a zero delta the position is left untouched, so no fixed-to-float conversion is
        // applied.
        if (delta.x() != 0 || delta.y() != 0) {
            final int newX = layoutComponent.getKompoxi() + delta.x();
            final int newY = layoutComponent.getKompoyi() + delta.y();
            layoutComponent.setPosition(Fixed.fixValue2Float(newX), Fixed.fixValue2Float(newY));
        }
        return true;
    }

    private static boolean isAlreadyMoved(
            final Set<KomKeyObj> movedComponentKeys,
            final KomKeyObj componentKey
    ) {
        return movedComponentKeys != null && movedComponentKeys.contains(componentKey);
    }

    private static void markMoved(
            final Set<KomKeyObj> movedComponentKeys,
            final KomKeyObj componentKey
    ) {
        if (movedComponentKeys != null) {
            movedComponentKeys.add(componentKey);
        }
    }

    /**
     * Without a source adjustment, every placed component counts as belonging to the source field.
     */
    private static boolean belongsToSourceRasterField(
            final LayoutComponent layoutComponent,
            final MoveData moveData
    ) {
        final RfaData sourceRfaData = moveData.sourceRfaData();
        if (sourceRfaData == null) {
            return true;
        }
        return isOnSourceDocument(layoutComponent, sourceRfaData);
    }

    private static boolean isOnSourceDocument(
            final LayoutComponent layoutComponent,
            final RfaData sourceRfaData
    ) {
        final int componentDocumentKey = layoutComponent.getKomdokkeyi();
        // A component with document key 0 is accepted as well as one on the adjustment's document.
        return componentDocumentKey == 0 || componentDocumentKey == sourceRfaData.getRfadokkeyi();
    }

    /**
     * Delta is target minus source per axis. Example: target x 1200 and source x 1000 give +200.
     * Without a source adjustment the source equals the target, so the delta is (0, 0).
     */
    private static Delta resolveDelta(final MoveData moveData) {
        final RfaData targetRfaData = moveData.targetRfaData();
        final MRasterField fallbackTargetRasterField = moveData.fallbackTargetRasterField();

        final int targetRfaPosX = targetRfaData == null
                ? Fixed.float2FixValue(fallbackTargetRasterField.getX())
                : targetRfaData.getRfapoxi();
        final int targetRfaPosY = targetRfaData == null
                ? Fixed.float2FixValue(fallbackTargetRasterField.getY())
                : targetRfaData.getRfapoii();

        final RfaData sourceRfaData = moveData.sourceRfaData();
        final int sourceRfaPosX = sourceRfaData == null ? targetRfaPosX : sourceRfaData.getRfapoxi();
        final int sourceRfaPosY = sourceRfaData == null ? targetRfaPosY : sourceRfaData.getRfapoii();

        return new Delta(targetRfaPosX - sourceRfaPosX, targetRfaPosY - sourceRfaPosY);
    }
}
