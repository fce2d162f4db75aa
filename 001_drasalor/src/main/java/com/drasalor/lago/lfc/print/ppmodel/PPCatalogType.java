/*
 * Holds one catalog type: its known variant types, the catalogs built on it and its schemas, each
 * indexed by key. Schemas are loaded in bulk through addSchemata, which links schema printers to
 * schemas and schema parts to schema printers by their stored foreign keys. Afterwards schemas are
 * added or removed one by one. Removing a printing-plant reference is passed on to every schema
 * and every catalog.
 */
package com.drasalor.lago.lfc.print.ppmodel;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DdzData;
import com.drasalor.lago.model.datasets.DdzKeyObj;
import com.drasalor.lago.model.datasets.DruKeyObj;
import com.drasalor.lago.model.datasets.DvzData;
import com.drasalor.lago.model.datasets.DzsData;
import com.drasalor.lago.model.datasets.DzsKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A catalog-type.
 */
public class PPCatalogType extends ModelItem<KtyData> {
    /**
     * The catalogs this catalog-type consists of.
     */
    private final Map<KatKeyObj, PPCatalog> catalogs;
    /**
     * A map with all known variant-types.<br>
     * 
     */
    private final Map<KvtKeyObj, KvtData> variantTypes;

    /**
     * The schemata.<br>
     */
    private final Map<DzsKeyObj, Schema> schemata;

    /**
     * Indexes the given variant types by key, so a later entry with the same key replaces an
     * earlier one. Catalogs and schemas start empty.
     */
    public PPCatalogType(PrintingPlantModel model, KtyData kty, List<KvtData> catalogVariantTypes) {
        super(model, kty, false);
        this.catalogs = new HashMap<KatKeyObj, PPCatalog>();
        this.schemata = new HashMap<DzsKeyObj, Schema>();
        this.variantTypes = new HashMap<KvtKeyObj, KvtData>();
        for (KvtData kvt : catalogVariantTypes) {
            variantTypes.put(kvt.createKeyObj(), kvt);
        }
    }

    public KvtData getVariantType(KvtKeyObj key) {
        return variantTypes.get(key);
    }

    public List<KvtData> getVariantTypes() {
        List<KvtData> result = new ArrayList<KvtData>();
        result.addAll(variantTypes.values());
        return result;
    }

    /**
     * Throws IllegalArgumentException when a catalog with the same key is already present.
     */
    public void addCatalog(PPCatalog catalog) {
        KatKeyObj key = catalog.getData().createKeyObj();
        if (catalogs.put(key, catalog) != null) {
            throw new IllegalArgumentException("Catalog " + key + " has been added already.");
        }
    }

    public PPCatalog removeCatalog(PPCatalog catalog) {
        return catalogs.remove(catalog.getData().createKeyObj());
    }

    public List<PPCatalog> getCatalogs() {
        List<PPCatalog> result = new ArrayList<PPCatalog>();
        result.addAll(catalogs.values());
        return result;
    }

    public PPCatalog getCatalog(KatKeyObj catalogKey) {
        return catalogs.get(catalogKey);
    }

    /**
     * Does nothing when there are no schemas, even if the other lists are not empty. Order
     * matters: schemas are created first, then each schema printer is attached to the schema named
     * by its schema key. Only then is each part attached to the schema printer named by its
     * printer key, found through the local map. An unknown schema, schema printer or variant type
     * throws NullPointerException, and whatever is already attached stays in place.
     */
    void addSchemata(List<DzsData> schemas, List<DvzData> schemaParts, List<DdzData> schemaAssignments) throws ComoException {
        if (schemas.size() > 0) {
            for (DzsData dzs : schemas) {
                schemata.put(dzs.createKeyObj(), new Schema(this, dzs, false));
            }
            Map<DdzKeyObj, SchemaPrinter> schemaPrinters = new HashMap<DdzKeyObj, SchemaPrinter>();
            for (DdzData ddz : schemaAssignments) {
                DzsKeyObj dzsKey = new DzsKeyObj(ddz.getDdzdzskeyi());
                Schema schema = schemata.get(dzsKey);
                if (schema != null) {
                    SchemaPrinter schemaPrinter = new SchemaPrinter(schema, ddz, false);
                    schema.addSchemaPrinter(schemaPrinter);
                    schemaPrinters.put(ddz.createKeyObj(), schemaPrinter);
                } else {
                    throw new NullPointerException("Schema " + dzsKey + " missing.");
                }
            }
            for (DvzData dvz : schemaParts) {
                DdzKeyObj key = new DdzKeyObj(dvz.getDvzddzkeyi());
                SchemaPrinter schemaPrinter = schemaPrinters.get(key);
                if (schemaPrinter != null) {
                    KvtKeyObj kvtKey = new KvtKeyObj(dvz.getDvzkvtkeyi());
                    KvtData kvt = getVariantType(kvtKey);
                    if (kvt != null) {
                        schemaPrinter.addSchemaPart(new SchemaPart(schemaPrinter, dvz, false));
                    } else {
                        throw new NullPointerException("Catalog variant type " + kvtKey + " missing.");
                    }
                } else {
                    throw new NullPointerException("Schema printer " + key + " missing.");
                }
            }
        }
    }

    /**
     * A schema with key 0 gets a fresh key from the model, written into field 0 of its linked
     * data. A second schema with the same key throws IllegalArgumentException.
     */
    public void addSchema(Schema schema) throws ComoException {
        DzsKeyObj key = schema.getData().createKeyObj();
        if (key.getDzskeyi() == 0) {
            key = getModel().createSchemaKey();
            schema.getLinkedData().setLongField(0, key.getDzskeyi());
        }
        if (schemata.put(key, schema) != null) {
            throw new IllegalArgumentException("Schema " + key + " added already.");
        }
    }

    public Schema getSchema(DzsKeyObj key) {
        return schemata.get(key);
    }

    public List<Schema> getSchemas() {
        List<Schema> result = new ArrayList<Schema>();
        result.addAll(schemata.values());
        return result;
    }

    /**
     * The schema is always taken out of the map. Only with physicallyDelete is it marked for
     * deletion and its schema printers removed, each with the same flag. Returns null if the
     * schema was not held.
     */
    public Schema removeSchema(Schema schema, boolean physicallyDelete) {
        Schema victim = schemata.remove(schema.getData().createKeyObj());
        if (victim != null && physicallyDelete) {
            getModel().markForDeletion(victim);
            for (SchemaPrinter printer : victim.getSchemaPrinters()) {
                victim.removeSchemaPrinter(printer, physicallyDelete);
            }
        }
        return victim;
    }

    /**
     * Passes the plant key on to each schema and each catalog, which decide what to drop.
     */
    public void removePrintingPlantRef(DruKeyObj druKeyObj) {
        for (Schema schema : schemata.values()) {
            schema.removePrintingPlantRef(druKeyObj);
        }
        for (PPCatalog catalog : catalogs.values()) {
            catalog.removePrintingPlantRef(druKeyObj);
        }
    }
}
