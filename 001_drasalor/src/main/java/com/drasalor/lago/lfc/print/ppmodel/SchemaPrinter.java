/*
 * Schema printer that belongs to one schema and holds at most one schema part per catalog variant
 * type. Extent order is short field 3 of its DdzData, and the printing plant is looked up in the
 * model from a key fixed at construction. Parts are added under the data's variant type key and
 * removed under the key of the part's resolved variant type. A physical removal also marks the
 * part for deletion in the model.
 */
package com.drasalor.lago.lfc.print.ppmodel;

import com.drasalor.lago.model.datasets.DdzData;
import com.drasalor.lago.model.datasets.DruKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.enums.KLExtentOrderEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model of a schema printer.
 *
 */
public class SchemaPrinter extends ModelItem<DdzData> implements IPrinter {
    //======>> Member Variables
    private final Schema schema;
    /**
     * Taken once from the data; later changes to the data's plant key are not reflected, and
     * Schema.removePrintingPlantRef matches against this value.
     */
    private final DruKeyObj printingPlantKey;
    /**
     * Keyed by variant type, so two parts for the same variant type cannot both be held.
     */
    private final Map<KvtKeyObj, SchemaPart> parts = new HashMap<KvtKeyObj, SchemaPart>();
    
    //_________________________________________________________
    //======>> Construction
    
    public SchemaPrinter(final Schema schema, final DdzData ddz) {
        this(schema, ddz, true);
    }
    
    SchemaPrinter(final Schema schema, final DdzData ddz, final boolean isNew) {
        super(schema.getModel(), ddz, isNew);
        this.schema = schema;
        this.printingPlantKey = new DruKeyObj(ddz.getDdzdrukeyi());
    }
    
    //_________________________________________________________
    //======>> Methods
    public Schema getSchema() {
        return schema;
    }
    
    public DruKeyObj getPrintingPlantKey() {
        return printingPlantKey;
    }
    
    @Override
    public PrintingPlant getPrintingPlant() {
        return getModel().getPrintingPlant(printingPlantKey);
    }
    
    //_________________________________________________________
    /**
     * {@inheritDoc}
     */
    @Override
    public KLExtentOrderEnum getExtentOrder() {
        return KLExtentOrderEnum.getEnum(getLinkedData().getShortField(3));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setExtentOrder(final KLExtentOrderEnum extentOrder) {
        getLinkedData().setShortField(3, extentOrder.value);
    }
    
    //_________________________________________________________
    public void addSchemaPart(final SchemaPart part) {
        final KvtKeyObj kvtKey = new KvtKeyObj(part.getData().getDvzkvtkeyi());
        // A duplicate throws after put has already replaced the earlier part in the map.
        if (parts.put(kvtKey, part) != null) {
            throw new IllegalArgumentException("Schema part " + kvtKey + " added already.");
        }
    }
    
    //_________________________________________________________
    public List<SchemaPart> getSchemaParts() {
        // A new list on each call, so callers such as Schema.removeSchemaPrinter may remove parts
        // while iterating it.
        final List<SchemaPart> result = new ArrayList<SchemaPart>();
        result.addAll(parts.values());
        return result;
    }
    
    //_________________________________________________________
    public SchemaPart getSchemaPart(final KvtKeyObj kvtKey) {
        return parts.get(kvtKey);
    }
    
    //_________________________________________________________
    public SchemaPart removeSchemaPart(final SchemaPart part, final boolean physicallyDelete) { 
        // Uses the variant type the part resolved at construction from its data's variant type
        // key, the same key addSchemaPart stores under.
        final SchemaPart victim = parts.remove(part.getVariantType().createKeyObj());
        if (victim != null && physicallyDelete) {
            getModel().markForDeletion(victim);
        }
        return victim;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<? extends IAssignment> getAssignments() {
        return getSchemaParts();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<? extends IPrinter> getSiblings() {
        // All printers of the owning schema, as listed by that schema.
        return getSchema().getSchemaPrinters();
    }
}
