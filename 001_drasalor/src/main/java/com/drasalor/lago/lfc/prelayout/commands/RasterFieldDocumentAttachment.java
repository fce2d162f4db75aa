/*
 * Static helpers that turn newly created raster-field records into adjustments on physical
 * documents and then link them to their elements. attachCreatedRfas builds fields for each
 * document from the records of that document's variant, using the page layout of the given
 * absolute working page. It logically removes other fields that already hold the same page offset
 * and number, then attaches the new fields. updateRasterFieldAssignments then finds each field by
 * the record's key and sets its element key. Any field it cannot find is skipped, so it only
 * affects fields that are already attached.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

final class RasterFieldDocumentAttachment {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private RasterFieldDocumentAttachment() {
    }

    static void attachCreatedRfas(Map<RfaKeyObj, RfaData> createdRfas, Set<DokKeyObj> physicalDocumentKeys, int absoluteWorkingPage,
            LayoutModel layoutModel) {
        // Null or empty input of any kind returns silently without touching the model.
        if (createdRfas == null || createdRfas.isEmpty() || physicalDocumentKeys == null || physicalDocumentKeys.isEmpty() || layoutModel == null) {
            return;
        }
        for (DokKeyObj dokKey : physicalDocumentKeys) {
            attachToDocument(createdRfas, dokKey, absoluteWorkingPage, layoutModel);
        }
    }

    static void updateRasterFieldAssignments(LayoutModel layoutModel, Set<DokKeyObj> physicalDocumentKeys, Map<RfaKeyObj, RfaData> createdRfas) {
        if (layoutModel == null || physicalDocumentKeys == null || physicalDocumentKeys.isEmpty() || createdRfas == null || createdRfas.isEmpty()) {
            return;
        }
        for (DokKeyObj dokKey : physicalDocumentKeys) {
            updateAssignmentsForDocument(layoutModel, dokKey, createdRfas);
        }
    }

    private static void attachToDocument(Map<RfaKeyObj, RfaData> createdRfas, DokKeyObj dokKey, int absoluteWorkingPage,
            LayoutModel layoutModel) {
        LayoutDocument document = layoutModel.getDocument(dokKey);
        if (document == null) {
            return;
        }
        // The page is absolute, not an offset. When the document has no data for it, the document
        // is logged and skipped while the others are still processed.
        DpgData pageData = document.getPageData(absoluteWorkingPage);
        if (pageData == null) {
            Logger.APPLICATION.log("attachCreatedRfas: No pageData for kav=" + dokKey.getDokkavkeyi() + " page=" + absoluteWorkingPage);
            return;
        }
        // Every field built for this document gets the layout key of that page.
        int pageLayoutKey = pageData.getDpgraskeyi();
        List<MRasterField> fields = buildFieldsForDocument(createdRfas, dokKey.getDokkavkeyi(), pageLayoutKey);
        if (!fields.isEmpty()) {
            // Drop other fields occupying the (offset, number) slots the new fields are about to take.
            removeExistingFieldsAtCreatedSlots(document, fields);
            document.attachPersistedRasterFieldAdjustments(fields);
        }
    }

    /**
     * Removes existing, unrelated raster fields occupying the same (page offset, number) slots as the
     * fields about to be attached. Guarded against removing a field that *is* one of the newly
     * attached ones (matching unique-ID).
     */
    private static void removeExistingFieldsAtCreatedSlots(LayoutDocument document, List<MRasterField> fields) {
        if (document == null || fields == null || fields.isEmpty()) {
            return;
        }
        for (MRasterField field : fields) {
            removeExistingFieldAtCreatedSlot(document, field);
        }
    }

    private static void removeExistingFieldAtCreatedSlot(LayoutDocument document, MRasterField field) {
        if (field == null) {
            return;
        }
        MRasterField existing = document.getRasterFieldAdjustment(field.getPageOffset(), field.getRasterFieldNumber());
        // A field in the slot with the same unique ID as the new one is left in place.
        if (existing != null && existing.getUniqueID() != field.getUniqueID()) {
            document.removeRasterFieldAdjustmentLogically(existing);
        }
    }

    /**
     * Keeps only non-null records whose variant matches the document, so each document receives
     * just its own fields.
     */
    private static List<MRasterField> buildFieldsForDocument(Map<RfaKeyObj, RfaData> createdRfas, int documentVariantKey, int pageLayoutKey) {
        List<MRasterField> fields = new ArrayList<>();
        for (RfaData rfa : createdRfas.values()) {
            if (rfa != null && rfa.getRfakavkeyi() == documentVariantKey) {
                fields.add(MRasterField.createFromAdjustment(rfa, pageLayoutKey, false, new DepData(rfa.getRfadepkeyi())));
            }
        }
        return fields;
    }

    private static void updateAssignmentsForDocument(LayoutModel layoutModel, DokKeyObj dokKey, Map<RfaKeyObj, RfaData> createdRfas) {
        LayoutDocument document = layoutModel.getDocument(dokKey);
        if (document == null) {
            return;
        }
        createdRfas.values().stream().filter(Objects::nonNull).filter(rfa -> rfa.getRfakavkeyi() == dokKey.getDokkavkeyi())
                .forEach(rfa -> updateRasterFieldAssignment(document, rfa));
    }

    /**
     * Fields not found under the record's key are skipped. Otherwise the field takes the record's
     * element key and is set back as the document's own adjustment.
     */
    private static void updateRasterFieldAssignment(LayoutDocument document, RfaData rfa) {
        MRasterField rasterField = document.getRasterFieldAdjustment(rfa.createKeyObj());
        if (rasterField == null) {
            return;
        }
        rasterField.setElementKey(rfa.getRfaprokeyi());
        document.setOwnRasterFieldAdjustment(rasterField);
    }
}
