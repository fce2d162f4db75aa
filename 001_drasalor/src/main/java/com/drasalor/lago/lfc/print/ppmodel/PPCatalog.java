/*
 * Holds one catalog of a catalog type together with its variants, their page counts and the
 * printers assigned to it, each printer keyed by its own key. applySchema copies a schema onto the
 * catalog in two checked phases. gatherSchemaData matches each variant to a schema part and
 * collects printer and assignment candidates per printing plant. createMissingSchemaData then
 * builds Printer and VariantAssignment objects, which are added only if neither phase reports a
 * problem. The owning model supplies new printer keys, records physical deletions and runs order
 * optimization.
 */
package com.drasalor.lago.lfc.print.ppmodel;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.DruKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdrData;
import com.drasalor.lago.model.datasets.KdrKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.VdzData;
import com.drasalor.lago.model.datasets.VdzKeyObj;
import com.drasalor.lago.model.enums.KLOptimizationTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A catalog. Uses {@link PPCatalogType} for variant-types.
 */
public class PPCatalog extends ModelItem<KatData> {
    /**
     * Result of applySchema. Three lists of problems decide isOK, and two lists report the printer
     * and assignment keys actually added. The lists are returned directly, so callers see and can
     * change the live contents.
     */
    public static class SchemaApplianceResult {
        private final List<VdzKeyObj> duplicateVariantAssignments = new ArrayList<VdzKeyObj>();
        private final List<KvtKeyObj> missingVariantTypes = new ArrayList<KvtKeyObj>();
        private final List<DruKeyObj> missingPrintingPlants = new ArrayList<DruKeyObj>();
        private final List<KdrKeyObj> newPrinters = new ArrayList<KdrKeyObj>();
        private final List<VdzKeyObj> newVariantAssignments = new ArrayList<VdzKeyObj>();

        public final List<VdzKeyObj> getDuplicateVariantAssignments() {
            return duplicateVariantAssignments;
        }

        public final List<KvtKeyObj> getMissingVariantTypes() {
            return missingVariantTypes;
        }

        public final List<DruKeyObj> getMissingPrintingPlants() {
            return missingPrintingPlants;
        }

        /**
         * New printers and new assignments do not affect the outcome; only duplicates, missing
         * plants and missing variant types make it fail.
         */
        public final boolean isOK() {
            return getDuplicateVariantAssignments().isEmpty() && getMissingPrintingPlants().isEmpty() && getMissingVariantTypes().isEmpty();
        }

        public final List<KdrKeyObj> getNewPrinters() {
            return newPrinters;
        }

        public final List<VdzKeyObj> getNewVariantAssignments() {
            return newVariantAssignments;
        }

    }

    /**
     * The page-counts of all variants.<br>
     */
    private final Map<KavKeyObj, Integer> pageCounts;
    /**
     * the printer data<br>
     */
    private final Map<KdrKeyObj, Printer> printers;
    /**
     * The variants as data.<br>
     */
    private final Map<KavKeyObj, KavData> variants;
    /**
     * The type to which this catalog belongs.<br>
     */
    private final PPCatalogType type;

    /**
     * Leaves type null and, through the base no-arg constructor, model and data unset; the maps
     * start empty.
     */
    protected PPCatalog() {
        pageCounts = new HashMap<KavKeyObj, Integer>();
        printers = new HashMap<KdrKeyObj, Printer>();
        variants = new HashMap<KavKeyObj, KavData>();
        this.type = null;
    }

    /**
     * @param variantsWithPageCounts
     *            a map of catalog variants and the related page-count, must not be null.
     */
    public PPCatalog(PPCatalogType type, KatData kat, Map<KavData, Integer> variantsWithPageCounts) {
        super(type.getModel(), kat, false);
        this.pageCounts = new HashMap<KavKeyObj, Integer>();
        this.printers = new HashMap<KdrKeyObj, Printer>();
        this.variants = new HashMap<KavKeyObj, KavData>();
        this.type = type;
        // Both maps are filled from the same entries under the same key, and nothing else here
        // changes them, so a variant has a page count exactly when it is in variants. A variant
        // whose type is unknown to the catalog type throws NullPointerException after that variant
        // has already been stored.
        for (Map.Entry<KavData, Integer> entry : variantsWithPageCounts.entrySet()) {
            KavKeyObj key = entry.getKey().createKeyObj();
            pageCounts.put(key, entry.getValue());
            variants.put(key, entry.getKey());
            KvtKeyObj kvtKey = new KvtKeyObj(entry.getKey().getKavkvtkeyi());
            if (type.getVariantType(kvtKey) == null) {
                throw new NullPointerException("Catalog variant type " + kvtKey + " missing.");
            }
        }
    }

    /**
     * @return the type of this catalog
     */
    public PPCatalogType getCatalogType() {
        return type;
    }

    public List<KavData> getCatalogVariants() {
        List<KavData> result = new ArrayList<KavData>();
        result.addAll(variants.values());
        return result;
    }

    public KavData getCatalogVariant(KavKeyObj key) {
        return variants.get(key);
    }

    public KvtData getCatalogVariantType(KvtKeyObj key) {
        return getCatalogType().getVariantType(key);
    }

    /**
     * A printer whose key is 0 gets a fresh key from the model, written into field 0 of its linked
     * data so getData returns it afterwards, and the map is keyed by that new key. A printer whose
     * key is already present throws IllegalArgumentException.
     */
    public void addPrinter(Printer printer) throws ComoException {
        KdrKeyObj key = printer.getData().createKeyObj();
        if (key.getKdrkeyi() == 0) {
            key = getModel().createPrinterKey();
            printer.getLinkedData().setLongField(0, key.getKdrkeyi());
        }
        if (printers.put(key, printer) != null) {
            throw new IllegalArgumentException("Printer " + key + " added already.");
        }
    }

    /**
     * Looks the printer up by its current key. If it is found, each of its variant assignments is
     * removed with the same physicallyDelete flag, and only then is the printer marked for
     * deletion in the model when that flag is set. Returns null when the catalog does not hold the
     * printer.
     */
    public Printer removePrinter(Printer printer, boolean physicallyDelete) {
        Printer victim = printers.remove(printer.getData().createKeyObj());
        if (victim != null) {
            for (VariantAssignment va : victim.getVariantAssignments()) {
                victim.removeVariantAssignment(va, physicallyDelete);
            }
            if (physicallyDelete) {
                getModel().markForDeletion(victim);
            }
        }
        return victim;
    }

    /**
     * Drops every printer whose printing-plant key equals the given one, using the iterator's
     * remove so the map can change while it is walked. Unlike removePrinter, this touches neither
     * the printers' assignments nor the model's deletion list.
     */
    public void removePrintingPlantRef(DruKeyObj druKeyObj) {
        Iterator<Map.Entry<KdrKeyObj, Printer>> kdrIter = printers.entrySet().iterator();
        while (kdrIter.hasNext()) {
            Map.Entry<KdrKeyObj, Printer> kdrEntry = kdrIter.next();
            if (kdrEntry.getValue().getPrintingPlantKey().equals(druKeyObj)) {
                kdrIter.remove();
            }
        }
    }

    public Printer getPrinter(KdrKeyObj printerKey) {
        return printers.get(printerKey);
    }

    public List<Printer> getPrinters() {
        List<Printer> result = new ArrayList<Printer>();
        result.addAll(printers.values());
        return result;
    }

    /**
     * Stops after the first phase that reports a problem, leaving the catalog unchanged. Example:
     * a variant of type T whose schema part belongs to a schema printer for plant P, with no
     * printer for P yet, yields one candidate printer for P and one assignment. Both are then
     * added, and their keys are listed in the result.
     */
    public SchemaApplianceResult applySchema(Schema schema) throws ComoException {
        Map<DruKeyObj, KdrData> printerCandidates = new HashMap<DruKeyObj, KdrData>();
        ListMap<DruKeyObj, VdzData> assignmentCandidates = new ListMap<DruKeyObj, VdzData>();
        SchemaApplianceResult result = new SchemaApplianceResult();
        gatherSchemaData(schema, printerCandidates, assignmentCandidates, result);
        if (result.isOK()) {
            ListMap<Printer, VariantAssignment> data = createMissingSchemaData(printerCandidates, assignmentCandidates, result);
            if (result.isOK()) {
                // A printer found in the catalog by plant is already held and is not added again;
                // only printers built in the second phase are added and reported as new.
                for (Printer printer : data.keySet()) {
                    KdrKeyObj key = printer.getData().createKeyObj();
                    if (getPrinter(key) == null) {
                        addPrinter(printer);
                        result.getNewPrinters().add(key);
                    }
                    List<VariantAssignment> assignments = data.get(printer);
                    for (VariantAssignment assignment : assignments) {
                        printer.addVariantAssignment(assignment);
                        result.getNewVariantAssignments().add(assignment.getData().createKeyObj());
                    }
                }
            }
        }

        return result;
    }

    /**
     * Schema printers are searched in the order getSchemaPrinters returns them, and the first part
     * for the variant type wins. Null means the schema has no part for that type.
     */
    private SchemaPart findSchemaPart(Schema schema, KvtKeyObj kvtKey) {
        for (SchemaPrinter schemaPrinter : schema.getSchemaPrinters()) {
            SchemaPart part = schemaPrinter.getSchemaPart(kvtKey);
            if (part != null) {
                return part;
            }
        }
        return null;
    }

    /**
     * Compares the printer's plant id with the key's. If several printers share a plant, which one
     * is returned depends on hash map order.
     */
    private Printer findPrinter(DruKeyObj key) {
        for (Printer printer : printers.values()) {
            if (printer.getData().getKdrdrukeyi() == key.getDrukeyi()) {
                return printer;
            }
        }
        return null;
    }

    /**
     * For each variant, finds the part for its type and records one VdzData under the plant of
     * that part's schema printer, carrying the variant key, rule value and rule type. A candidate
     * printer is prepared only when the catalog has no printer for the plant and none is prepared
     * yet, so each plant yields at most one. A variant type with no part is reported as missing.
     */
    private void gatherSchemaData(Schema schema, Map<DruKeyObj, KdrData> printerCandidates, ListMap<DruKeyObj, VdzData> assignmentCandidates,
            SchemaApplianceResult result) {
        for (KavData variant : getCatalogVariants()) {
            KvtKeyObj kvtKey = new KvtKeyObj(variant.getKavkvtkeyi());
            SchemaPart part = findSchemaPart(schema, kvtKey);
            if (part != null) {
                SchemaPrinter schemaPrinter = part.getSchemaPrinter();
                DruKeyObj plantKey = new DruKeyObj(schemaPrinter.getData().getDdzdrukeyi());
                Printer printer = findPrinter(plantKey);
                if (printer == null && (!printerCandidates.containsKey(plantKey))) {
                    KdrData kdr = new KdrData();
                    kdr.setKdrdrukeyi(plantKey.getDrukeyi());
                    kdr.setKdrurfs(part.getSchemaPrinter().getExtentOrder().value);
                    kdr.setKdrkatkeyi(getData().getKatkeyi());
                    kdr.setKdrofgs(KLOptimizationTypeEnum.NONE.value);
                    printerCandidates.put(plantKey, kdr);
                }
                // The printer key is set here only for an existing printer; for a candidate it
                // stays unset until createMissingSchemaData assigns the new key.
                VdzData vdz = new VdzData();
                vdz.setVdzkavkeyi(variant.getKavkeyi());
                if (printer != null) {
                    vdz.setVdzkdrkeyi(printer.getData().getKdrkeyi());
                }
                vdz.setVdzspoi(part.getRuleValue());
                vdz.setVdzstys(part.getPrinterRule().value);
                // A VdzData equal to one already collected for the same plant is reported as a
                // duplicate but still added; applySchema then stops because isOK is false.
                List<VdzData> assignments = assignmentCandidates.get(plantKey);
                if (assignments != null && assignments.contains(vdz)) {
                    result.getDuplicateVariantAssignments().add(vdz.createKeyObj());
                }
                assignmentCandidates.add(plantKey, vdz);
            } else {
                result.getMissingVariantTypes().add(kvtKey);
            }
        }
    }

    /**
     * Gives each candidate printer a fresh key from the model and wraps it in a Printer that is
     * not yet added to the catalog. For each plant, a pending printer is preferred over an
     * existing one. Each candidate assignment the printer does not already hold gets the printer's
     * key and the variant's page count. A plant with neither kind of printer is reported as
     * missing.
     */
    private ListMap<Printer, VariantAssignment> createMissingSchemaData(Map<DruKeyObj, KdrData> printerCandidates,
            ListMap<DruKeyObj, VdzData> assignmentCandidates, SchemaApplianceResult result) throws ComoException {
        Map<DruKeyObj, Printer> pendingPrinters = new HashMap<DruKeyObj, Printer>();
        for (Map.Entry<DruKeyObj, KdrData> entry : printerCandidates.entrySet()) {
            KdrData kdr = entry.getValue();
            KdrKeyObj key = getModel().createPrinterKey();
            kdr.setKdrkeyi(key.getKdrkeyi());
            Printer printer = new Printer(this, kdr);
            pendingPrinters.put(entry.getKey(), printer);
        }
        ListMap<Printer, VariantAssignment> data = new ListMap<Printer, VariantAssignment>();
        for (DruKeyObj plantKey : assignmentCandidates.keySet()) {
            Printer printer;
            if (pendingPrinters.containsKey(plantKey)) {
                printer = pendingPrinters.get(plantKey);
            } else {
                printer = findPrinter(plantKey);
            }
            if (printer != null) {
                List<VdzData> assignments = assignmentCandidates.get(plantKey);
                for (VdzData vdz : assignments) {
                    if (printer.getVariantAssignment(vdz.createKeyObj()) == null) {
                        vdz.setVdzkdrkeyi(printer.getData().getKdrkeyi());
                        KavKeyObj variantKey = new KavKeyObj(vdz.getVdzkavkeyi());
                        // Every variant key here comes from getCatalogVariants, and pageCounts
                        // holds the same keys, so the unboxing finds a value.
                        int pageCount = pageCounts.get(variantKey);
                        VariantAssignment assignment = new VariantAssignment(printer, vdz, pageCount);
                        data.add(printer, assignment);
                    }
                }
            } else {
                result.getMissingPrintingPlants().add(plantKey);
            }
        }
        return data;
    }

    /**
     * Returns the page-count of the catalog-variant with the given key.<br>
     * 
     * @param variantKey
     *            of the catalog-variant
     * @return the page-count of the given catalog-variant
     */
    public int getPageCount(KavKeyObj variantKey) {
        // Unknown variants yield 0 instead of null.
        Integer count = pageCounts.get(variantKey);
        if (count != null) {
            return count;
        } else {
            return 0;
        }
    }

    /**
     * The ordering work is done by the model, which receives this catalog.
     */
    public void optimizeOrder() throws ComoException {
        getModel().optimizeOrder(this);
    }
}
