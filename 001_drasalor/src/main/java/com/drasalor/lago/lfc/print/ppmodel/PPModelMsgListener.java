/*
 * Keeps an in-memory printing plant model in step with broadcast messages and reports each outcome
 * through a Callback. receive first unwraps a SidMsg. It then reloads the whole model, removes
 * deleted catalogs or catalog variants in place, or only signals a change. A full reload takes a
 * snapshot of the data of every catalog type and catalog, and invalidates every item from
 * assignments up to catalog types. It then reinitialises the model and loads types before catalogs
 * from the snapshot. The model and callback are fixed at construction and shared by all handlers.
 */
package com.drasalor.lago.lfc.print.ppmodel;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.messages.CatalogDeletedMsg;
import com.drasalor.lago.messages.CatalogVariantDeletedMsg;
import com.drasalor.lago.messages.FolioAssignmentCreatedMsg;
import com.drasalor.lago.messages.FolioAssignmentDeletedMsg;
import com.drasalor.lago.messages.FolioAssignmentUpdatedMsg;
import com.drasalor.lago.messages.PrintingPlantModelChangedMsg;
import com.drasalor.lago.messages.PrintingPlantsCreatedMsg;
import com.drasalor.lago.messages.PrintingPlantsDeletedMsg;
import com.drasalor.lago.messages.PrintingPlantsUpdatedMsg;
import com.drasalor.lago.messages.ReloadAllFromDBMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.VdzKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Message based updating of the print plant model.
 *
 */
public class PPModelMsgListener implements IMsgListener {
    
    //======>> Type Definitions
    /**
     * Callback, to be called when the model has been changed.
     * Can be used for refreshing GUI.
     * 
     */
    public interface Callback {
        /**
         * Called after a full reload, including one whose failure was already reported through
         * exceptionRaised.
         */
        void modelReloaded();
        /**
         * Called after in-place removals, or when the model reports a change of its own.
         */
        void modelChanged();
        /**
         * Receives a ComoException thrown while reloading; receive itself does not rethrow it.
         */
        void exceptionRaised(final ComoException e);
    }
    
    //======>> Member Variables
    private final PrintingPlantModel model;
    /**
     * Used without a null check on every handled message, so it must be non-null.
     */
    private final Callback callback;
    
    //======>> Construction
    public PPModelMsgListener(final PrintingPlantModel model, final Callback callback) {
        this.model = model;
        this.callback = callback;
    }
    
    //======>> API Methods
    /**
     * {@inheritDoc}
     */
    @Override
    public void receive(final IMsg imsg) {
        IMsg msg = imsg;
        // Only one level of SidMsg wrapping is removed; the wrapped message then goes through the
        // same type tests below.
        if (msg instanceof SidMsg) {
            msg = ((SidMsg) msg).getMessage();
        }
        // Message types matched by no branch are ignored, and no callback fires for them.
        if (     msg instanceof ReloadAllFromDBMsg
                 || msg instanceof FolioAssignmentCreatedMsg
                 || msg instanceof FolioAssignmentUpdatedMsg
                 || msg instanceof FolioAssignmentDeletedMsg
                 || msg instanceof PrintingPlantsCreatedMsg
                 || msg instanceof PrintingPlantsUpdatedMsg
                 || msg instanceof PrintingPlantsDeletedMsg) {
            // all changed, need a reload data and model
            reloadAll();
            // Runs even when reloadAll reported a ComoException, so a GUI gets exceptionRaised
            // followed by modelReloaded.
            callback.modelReloaded();
        } else if (msg instanceof CatalogDeletedMsg) {
            removeCatalogs(((CatalogDeletedMsg)msg).getAll());
            callback.modelChanged();
        } else if (msg instanceof CatalogVariantDeletedMsg) {
            removeCatalogVariants(((CatalogVariantDeletedMsg)msg).getAll());
            callback.modelChanged();
        } else if (msg instanceof PrintingPlantModelChangedMsg) {
            // other model changed, need a reload data and model, if not our model
            final PrintingPlantModel source = ((PrintingPlantModelChangedMsg) msg).getSource();
            // Compared by reference: a change message raised by this same model instance needs no
            // reload, because that model already holds the change.
            if (source != model) {
                reloadAll();
                callback.modelReloaded();
            } else {
                callback.modelChanged();
            }
        }
    }
    
    //======>> Internal Methods
    private void removeCatalogs(final KatKeyObj[] katKeys) {
        // Each key is handled on its own; an empty array leaves the model untouched.
        for (int kati = 0; kati < katKeys.length; ++kati) {
            final KatKeyObj katKey = katKeys[kati];
            for (final PPCatalogType catalogType : model.getCatalogTypes()) {
                final PPCatalog catalog = catalogType.getCatalog(katKey);
                if (catalog != null) {
                    catalogType.removeCatalog(catalog);
                    catalog.invalidate();
                    // Ends the search over catalog types, so a key is removed from the first type
                    // that holds it and later types are not examined.
                    break;
                }
            }
        }
    }
    
    private void removeCatalogVariants(final KavKeyObj[] kavKeys) {
        for (int kavi = 0; kavi < kavKeys.length; ++kavi) {
            // Only the variant key part of each deleted key is used for the lookup in each
            // printer's assignment map.
            final VdzKeyObj vdzKey = new VdzKeyObj(kavKeys[kavi].getKavkeyi()); // comparison without kat only
            for (final PPCatalogType catalogType : model.getCatalogTypes()) {
                for (final PPCatalog catalog : catalogType.getCatalogs()) {
                    for (final Printer printer : catalog.getPrinters()) {
                        final VariantAssignment assignment = printer.getVariantAssignment(vdzKey);
                        if (assignment != null) {
                            // Passing false skips markForDeletion on the model, so only the
                            // in-memory link is dropped.
                            printer.removeVariantAssignment(assignment, false); // already deleted actually
                            assignment.invalidate();
                            // Leaves only the printer loop: within one catalog at most one printer
                            // loses the assignment, but every other catalog of every type is still
                            // searched.
                            break;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Invalidates bottom-up: assignments before their printer and printers before their catalog;
     * schema parts before schema printers and those before schemas; each catalog type last.
     */
    private void invalidateModel() {
        for (final PPCatalogType catalogType : model.getCatalogTypes()) {
            for (final PPCatalog catalog : catalogType.getCatalogs()) {
                for (final Printer printer : catalog.getPrinters()) {
                    for (final VariantAssignment va : printer.getVariantAssignments()) {
                        va.invalidate();
                    }
                    printer.invalidate();
                }
                catalog.invalidate();
            }
            for (final Schema schema : catalogType.getSchemas()) {
                for (final SchemaPrinter schemaPrinter : schema.getSchemaPrinters()) {
                    for (final SchemaPart schemaPart : schemaPrinter.getSchemaParts()) {
                        schemaPart.invalidate();
                    }
                    schemaPrinter.invalidate();
                }
                schema.invalidate();
            }
            catalogType.invalidate();
        }
    }
    
    /**
     * Turns a failed reload into a callback; items loaded before the failure stay in the model.
     */
    private void reloadAll() {
        try {
            reloadAllImpl();
        } catch (final ComoException e) {
            callback.exceptionRaised(e);
        }
    }
    
    private void reloadAllImpl() throws ComoException {
        // memorize catalog types and catalogs
        final List<KtyData> tyList = new ArrayList<KtyData>();
        final List<KatData> katList = new ArrayList<KatData>();
        for (final PPCatalogType catalogType : model.getCatalogTypes()) {
            // The data objects are collected before invalidateModel and init run, so the reload
            // rebuilds from what the model held at this moment. Example: two types with three
            // catalogs each give a tyList of 2 and a katList of 6.
            tyList.add(catalogType.getData());
            for (final PPCatalog catalog : catalogType.getCatalogs()) {
                katList.add(catalog.getData());
            }
        }
        
        // prepare model
        invalidateModel();
        // Runs after every old item is invalidated and before any load.
        model.init();
        reloadCatalogTypes(tyList);
        
        // reload catalogs after their catalog types
        reloadCatalogs(katList);
    }
    
    private void reloadCatalogTypes(final Collection<KtyData> tyList) throws ComoException {
        for (final KtyData ty : tyList) {
            // The first failing load throws out of the loop, so later types and all catalogs are
            // skipped.
            model.loadCatalogType(ty);
        }
    }
    
    private void reloadCatalogs(final Collection<KatData> katList) throws ComoException {
        for (final KatData kat : katList) {
            // Catalogs load in the order they were collected, grouped by their catalog type.
            model.loadCatalog(kat);
        }
    }
}
