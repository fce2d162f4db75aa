/*
 * Schema of one catalog type that holds its schema printers, keyed by each printer's data key.
 * Adding a printer whose key is still 0 first draws a new key from the model and writes it into
 * the printer's data. Removal can carry a physical deletion down to the printer's parts, and
 * removePrintingPlantRef drops every printer that uses a given plant.
 */
package com.drasalor.lago.lfc.print.ppmodel;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DdzKeyObj;
import com.drasalor.lago.model.datasets.DruKeyObj;
import com.drasalor.lago.model.datasets.DzsData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Model of a schema.
 *
 */
public class Schema extends ModelItem<DzsData> {
    //======>> Member Variables
    private final PPCatalogType type;
    /**
     * Keys come from each printer's data, or from the model when that key is 0.
     */
    private final Map<DdzKeyObj, SchemaPrinter> schemaPrinters;
    
    //_________________________________________________________
    //======>> Construction
    public Schema(final PPCatalogType type, final DzsData dzs) {
        this(type, dzs, true);
    }
    
    Schema(final PPCatalogType type, final DzsData dzs, final boolean isNew) {
        super(type.getModel(), dzs, isNew);
        this.type = type;
        this.schemaPrinters = new HashMap<>();
    }
    
    //_________________________________________________________
    //======>> Methods
    public PPCatalogType getCatalogType() {
        return type;
    }
    
    //_________________________________________________________
    public List<SchemaPrinter> getSchemaPrinters() {
        final List<SchemaPrinter> result = new ArrayList<SchemaPrinter>();
        result.addAll(schemaPrinters.values());
        return result;
    }
    
    public SchemaPrinter getSchemaPrinter(final DdzKeyObj ddzKey) {
        return schemaPrinters.get(ddzKey);
    }
    
    public void addSchemaPrinter(final SchemaPrinter schemaPrinter) throws ComoException {
        DdzKeyObj ddzKey = schemaPrinter.getData().createKeyObj();

        // 0 marks a printer without a key yet; the new key is written into long field 0 of its
        // linked data so the stored key and the data agree.
        if (ddzKey.getDdzkeyi() == 0){
            ddzKey = getModel().createSchemaPrinterKey();
            schemaPrinter.getLinkedData().setLongField(0, ddzKey.getDdzkeyi());
        }

        // On a duplicate the map already holds the new printer when the exception is raised.
        if (schemaPrinters.put(ddzKey, schemaPrinter) != null) {
            throw new IllegalArgumentException("Schema printer " + ddzKey + " added already.");
        }
    }
    
    public SchemaPrinter removeSchemaPrinter(final SchemaPrinter schemaPrinter,
                                             final boolean physicallyDelete)
    {
        // Without physicallyDelete only the map entry goes; the printer and its parts are neither
        // marked nor detached.
        final SchemaPrinter victim = schemaPrinters.remove(schemaPrinter.getData().createKeyObj());

        if (victim != null && physicallyDelete) {
            getModel().markForDeletion(victim);
            for (final SchemaPart schemaPart : victim.getSchemaParts()) {
                // getSchemaParts returns a new list, so removing parts while looping over it is
                // allowed.
                victim.removeSchemaPart(schemaPart, physicallyDelete);
            }
        }
        return victim;
    }

    //_________________________________________________________
    public void removePrintingPlantRef(final DruKeyObj druKeyObj) {
        // Removal goes through the iterator so entries can be dropped during iteration; removed
        // printers are not marked for deletion.
        final Iterator<Map.Entry<DdzKeyObj, SchemaPrinter>> ddzIter = schemaPrinters.entrySet().iterator();
        while (ddzIter.hasNext()) {
            final Map.Entry<DdzKeyObj, SchemaPrinter> ddzEntry = ddzIter.next();
            if (ddzEntry.getValue().getPrintingPlantKey().equals(druKeyObj)) {
                ddzIter.remove();
            }
        }
    }
    
    //_________________________________________________________
    public String getName() {
        return getLinkedData().getStringField(2);
    }
    
    public void setName(final String schemaName) {
        getLinkedData().setStringField(2, schemaName);
    }
}
