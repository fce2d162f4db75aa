/*
 * Static helpers that read, update, create and delete raster field adjustment records through the
 * interaction model's layout data provider, and that hand adjustment keys to the model populator.
 * Every method that calls the provider wraps a failure in ComoRuntimeException, so callers need no
 * checked handling. All of them except createRasterFieldAdjustments log the error first. Every
 * method except createRasterFieldAdjustments returns an empty map or does nothing on null or empty
 * input, without touching the provider.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.ModelPopulatorWrapper;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class RasterFieldAdjustmentPersistence {

    private RasterFieldAdjustmentPersistence() {
        // static helper
    }

    /**
     * Loads the adjustments for all given document variant keys in one provider call.
     */
    static Map<RfaKeyObj, RfaData> getRasterFieldAdjustments(
            final Set<DokKeyObj> dokVarKeys,
            final IWhiteboardPrelayoutInteractionModel model
    ) {
        if (dokVarKeys == null || dokVarKeys.isEmpty()) {
            return Collections.emptyMap();
        }
        final ILayoutInteractionModelDataProvider dataProvider = model.getLayoutDataProvider();
        try {
            return dataProvider.getRasterFieldAdjustments(dokVarKeys);
        } catch (final ComoException ce) {
            Logger.APPLICATION.error(ce);
            throw new ComoRuntimeException(ce);
        }
    }

    /**
     * Same as above, but selected directly by adjustment keys.
     */
    static Map<RfaKeyObj, RfaData> getRasterFieldAdjustmentsByKeys(
            final Set<RfaKeyObj> rfaKeys,
            final IWhiteboardPrelayoutInteractionModel model
    ) {
        if (rfaKeys == null || rfaKeys.isEmpty()) {
            return Collections.emptyMap();
        }
        final ILayoutInteractionModelDataProvider dataProvider = model.getLayoutDataProvider();
        try {
            return dataProvider.getRasterFieldAdjustmentsByKeys(rfaKeys);
        } catch (final ComoException ce) {
            Logger.APPLICATION.error(ce);
            throw new ComoRuntimeException(ce);
        }
    }

    /**
     * Deletes all given keys in one provider call.
     */
    static void deleteRasterFieldAdjustments(
            final Set<RfaKeyObj> rfaKeys,
            final IWhiteboardPrelayoutInteractionModel model
    ) {
        if (rfaKeys == null || rfaKeys.isEmpty()) {
            return;
        }
        final ILayoutInteractionModelDataProvider dataProvider = model.getLayoutDataProvider();
        try {
            dataProvider.deleteRasterFieldAdjustments(rfaKeys);
        } catch (final ComoException ce) {
            Logger.APPLICATION.error(ce);
            throw new ComoRuntimeException(ce);
        }
    }

    static Map<RfaKeyObj, RfaData> updateRasterFieldAdjustments(
            final Map<RfaKeyObj, RfaData> rfas,
            final IWhiteboardPrelayoutInteractionModel model
    ) {
        if (rfas == null || rfas.isEmpty()) {
            return Collections.emptyMap();
        }

        final ILayoutInteractionModelDataProvider dataProvider = model.getLayoutDataProvider();
        try {
            // Each entry is written with its own call, using a single-key set and a clone of the
            // value rather than the caller's object. If a later call fails, the entries already
            // written stay written.
            for (final Map.Entry<RfaKeyObj, RfaData> entry : rfas.entrySet()) {
                dataProvider.updateRasterFieldAdjustments(Set.of(entry.getKey()), entry.getValue().clone());
            }
            // Returns an unmodifiable copy of the input map, not data read back from the provider.
            return Map.copyOf(rfas);
        } catch (final ComoException ce) {
            Logger.APPLICATION.error(ce);
            throw new ComoRuntimeException(ce);
        }
    }

    static List<RfaData> createRasterFieldAdjustments(
            final List<RfaData> toCreate,
            final IWhiteboardPrelayoutInteractionModel model,
            final boolean allocateNewKey
    ) {
        // There is no null or empty guard here. Any Exception, runtime ones included, is wrapped
        // without logging. The provider decides, through allocateNewKey, whether new keys are
        // assigned.
        try {
            final ILayoutInteractionModelDataProvider layoutDataProvider = model.getLayoutDataProvider();
            return layoutDataProvider.createRasterFieldAdjustments(toCreate, allocateNewKey);
        } catch (final Exception e) {
            throw new ComoRuntimeException(e);
        }
    }

    static void populateRasterFieldAdjustments(
            final Map<RfaKeyObj, RfaData> rfas,
            final IWhiteboardPrelayoutInteractionModel model
    ) {
        if (rfas == null || rfas.isEmpty()) {
            return;
        }
        final ModelPopulatorWrapper populator = model.getModelPopulator();
        // Only the map's keys are passed on, as a new list; the values are ignored.
        populator.populateEntities(new ArrayList<>(rfas.keySet()));
    }
}
