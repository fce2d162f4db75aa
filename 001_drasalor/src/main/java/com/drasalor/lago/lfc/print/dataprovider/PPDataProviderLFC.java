/*
 * Adapts the printing-plant provider and the database to the list-based IPPDataProvider interface.
 * Most methods copy their list argument into a typed array sized to the list, pass it to a
 * PrintingPlantProviderLFC built from the same cursor factory, and wrap the returned array with
 * Arrays.asList. Catalog variants and page counts instead open a short-lived cursor from the
 * factory. Page counts are served from a per-catalog map of planning infos kept in the shared
 * manager cache. Variant types come from the master-data accessor given at construction.
 */
package com.drasalor.lago.lfc.print.dataprovider;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.pageplanning.CatalogVariantPlanningInfo;
import com.drasalor.lago.lfc.pageplanning.CatalogVariantReader;
import com.drasalor.lago.lfc.print.ppmodel.IPPDataProvider;
import com.drasalor.lago.managers.CatalogVariantMgr;
import com.drasalor.lago.managers.IPrintingPlantProvider;
import com.drasalor.lago.model.datasets.DdzData;
import com.drasalor.lago.model.datasets.DdzKeyObj;
import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.datasets.DruKeyObj;
import com.drasalor.lago.model.datasets.DvzData;
import com.drasalor.lago.model.datasets.DvzKeyObj;
import com.drasalor.lago.model.datasets.DzsData;
import com.drasalor.lago.model.datasets.DzsKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdrData;
import com.drasalor.lago.model.datasets.KdrKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.PafData;
import com.drasalor.lago.model.datasets.PafKeyObj;
import com.drasalor.lago.model.datasets.VdzData;
import com.drasalor.lago.model.datasets.VdzKeyObj;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of IPPDataProvider based on the printing plant provider and the database.
 */
public class PPDataProviderLFC implements IPPDataProvider {

    /**
     * Built once in the constructor from the same factory, so provider calls and the cursors
     * opened in this class draw on one cursor factory.
     */
    private final IPrintingPlantProvider ppMgr;
    /**
     * Only getVariantTypes reads this field. The two calculate methods use the accessor passed to
     * them, and that parameter shadows this field.
     */
    private IMasterDataAccessor masterDataAccessor;
    /**
     * Opens the cursors used by getCatalogVariants and getPageCount and backs the DataSetLoader in
     * getPageCount.
     */
    private CMCursorFactory factory;

    /**
     * Stores both collaborators and creates the printing-plant provider eagerly, so every later
     * delegating call reuses that one provider instance.
     */
    public PPDataProviderLFC(CMCursorFactory factory, IMasterDataAccessor masterDataAccessor) {
        this.masterDataAccessor = masterDataAccessor;
        this.factory = factory;
        ppMgr = new PrintingPlantProviderLFC(factory);
    }

    @Override
    public List<DruData> getPrintingPlants() throws ComoException {
        // Arrays.asList gives a fixed-size view of the provider's array: set works, but add or
        // remove throws UnsupportedOperationException. The same holds for every list returned this
        // way below.
        return Arrays.asList(ppMgr.getAll());
    }

    @Override
    public List<PafData> getPaperFormats() throws ComoException {
        return Arrays.asList(ppMgr.getPaperFormats());
    }

    @Override
    public List<DzsData> getSchemas(final KtyKeyObj catalogTypeKey) throws ComoException {
        return Arrays.asList(ppMgr.getSchemas(catalogTypeKey));
    }

    @Override
    public List<DvzData> getSchemaParts(final KtyKeyObj catalogTypeKey) throws ComoException {
        return Arrays.asList(ppMgr.getSchemaParts(catalogTypeKey));
    }

    @Override
    public List<DdzData> getSchemaAssignments(final KtyKeyObj catalogTypeKey) throws ComoException {
        return Arrays.asList(ppMgr.getSchemaAssignments(catalogTypeKey));
    }

    @Override
    public List<KvtData> getVariantTypes(final KtyKeyObj catalogTypeKey) throws ComoException {
    	// Reads the variant types straight from the master-data accessor, keyed by the catalog
    	// type, without using the printing-plant provider or a cursor.
    	return masterDataAccessor.getCatalogVariantTypes().get(catalogTypeKey);
    }

    @Override
    public List<KdrData> getPrinters(final KatKeyObj catalogKey) throws ComoException {
        // Wraps the single catalog key in a one-element array because the provider method takes
        // several catalog keys at once.
        return Arrays.asList(ppMgr.getCatalogAssignments(new KatKeyObj[] {catalogKey}));
    }

    @Override
    public List<KavData> getCatalogVariants(final KatKeyObj catalogKey) throws ComoException {
    	// The cursor is closed when the block exits, even on an exception, so the variants are
    	// loaded and wrapped before the close.
    	try(SQLAccess sqlAcc = factory.getCursor()){
    		CatalogVariantLoader loader = new CatalogVariantLoader(sqlAcc);
    		return Arrays.asList(loader.getAllVariants(catalogKey));
    	}
    }

    @Override
    public List<VdzData> getAssignments(final List<KavKeyObj> variantKeys) throws ComoException {
        // Sizing the array to the list lets toArray fill it in place, and the provider receives
        // all variant keys in a single call.
        return Arrays.asList(ppMgr.getVariantAssignments(variantKeys.toArray(new KavKeyObj[variantKeys.size()])));
    }

    @Override
    public List<DruData> createPrintingPlant(final List<DruData> plants) throws ComoException {
        return Arrays.asList(ppMgr.insertPrintingPlant(plants.toArray(new DruData[plants.size()])));
    }

    @Override
    public List<DruData> updatePrintingPlant(final List<DruData> plants) throws ComoException {
        return Arrays.asList(ppMgr.updatePrintingPlant(plants.toArray(new DruData[plants.size()])));
    }

    @Override
    public List<DruKeyObj> deletePrintingPlant(final List<DruKeyObj> plantKeys) throws ComoException {
        return Arrays.asList(ppMgr.deletePrintingPlant(
            plantKeys.toArray(new DruKeyObj[plantKeys.size()])));
    }

    @Override
    public List<PafData> insertPaperformat(final List<PafData> paperformats) throws ComoException {
        return Arrays.asList(ppMgr.insertPaperformat(paperformats.toArray(new PafData[paperformats.size()])));
    }

    @Override
    public List<PafData> updatePaperformat(final List<PafData> paperformats) throws ComoException {
        return Arrays.asList(ppMgr.updatePaperformat(paperformats.toArray(new PafData[paperformats.size()])));
    }

    @Override
    public List<PafKeyObj> deletePaperformat(final List<PafKeyObj> paperformatKeys) throws ComoException {
        return Arrays.asList(ppMgr.deletePaperformat(paperformatKeys.toArray(new PafKeyObj[paperformatKeys.size()])));
    }

    @Override
    public List<DzsKeyObj> deleteSchema(final List<DzsKeyObj> schemaKeys) throws ComoException {
        return Arrays.asList(ppMgr.deleteSchema(schemaKeys.toArray(new DzsKeyObj[schemaKeys.size()])));
    }

    @Override
    public List<DzsData> updateSchema(final List<DzsData> schemas) throws ComoException {
        return Arrays.asList(ppMgr.updateSchema(schemas.toArray(new DzsData[schemas.size()])));
    }

    @Override
    public List<DzsData> insertSchema(final List<DzsData> schemas) throws ComoException {
        return Arrays.asList(ppMgr.insertSchema(schemas.toArray(new DzsData[schemas.size()])));
    }

    @Override
    public List<DdzKeyObj> deleteSchemaPrinter(final List<DdzKeyObj> schemaPrinterKeys) throws ComoException {
        return Arrays.asList(ppMgr.deleteSchemaPrinter(schemaPrinterKeys.toArray(new DdzKeyObj[schemaPrinterKeys.size()])));
    }

    @Override
    public List<DdzData> updateSchemaPrinter(final List<DdzData> schemaPrinters) throws ComoException {
        return Arrays.asList(ppMgr.updateSchemaPrinter(schemaPrinters.toArray(new DdzData[schemaPrinters.size()])));
    }

    @Override
    public List<DdzData> insertSchemaPrinter(final List<DdzData> schemaPrinters) throws ComoException {
        return Arrays.asList(ppMgr.insertSchemaPrinter(schemaPrinters.toArray(new DdzData[schemaPrinters.size()])));
    }

    @Override
    public List<DvzKeyObj> deleteSchemaPart(final List<DvzKeyObj> schemaPartKeys) throws ComoException {
        return Arrays.asList(ppMgr.deleteSchemaPart(schemaPartKeys.toArray(new DvzKeyObj[schemaPartKeys.size()])));
    }

    @Override
    public List<DvzData> updateSchemaPart(final List<DvzData> schemaParts) throws ComoException {
        return Arrays.asList(ppMgr.updateSchemaPart(schemaParts.toArray(new DvzData[schemaParts.size()])));
    }

    @Override
    public List<DvzData> insertSchemaPart(final List<DvzData> schemaParts) throws ComoException {
        return Arrays.asList(ppMgr.insertSchemaPart(schemaParts.toArray(new DvzData[schemaParts.size()])));
    }

    @Override
    public List<VdzData> createAssignment(final List<VdzData> assignments) throws ComoException {
        return Arrays.asList(ppMgr.insertVariantPrinter(assignments.toArray(new VdzData[assignments.size()])));
    }

    @Override
    public List<VdzData> updateAssignment(final List<VdzData> assignments) throws ComoException {
        return Arrays.asList(ppMgr.updateVariantPrinter(assignments.toArray(new VdzData[assignments.size()])));
    }

    @Override
    public List<VdzKeyObj> deleteAssignment(final List<VdzKeyObj> assignmentKeys) throws ComoException {
        return Arrays.asList(ppMgr.deleteVariantPrinter(assignmentKeys.toArray(new VdzKeyObj[assignmentKeys.size()])));
    }

    @Override
    public List<KdrData> createPrinter(final List<KdrData> printers) throws ComoException {
        return Arrays.asList(ppMgr.insertCatalogPrinter(printers.toArray(new KdrData[printers.size()])));
    }

    @Override
    public List<KdrData> updatePrinter(final List<KdrData> printers) throws ComoException {
        return Arrays.asList(ppMgr.updateCatalogPrinter(printers.toArray(new KdrData[printers.size()])));
    }

    @Override
    public List<KdrKeyObj> deletePrinter(final List<KdrKeyObj> printerKeys) throws ComoException {
        return Arrays.asList(ppMgr.deleteCatalogPrinter(printerKeys.toArray(new KdrKeyObj[printerKeys.size()])));
    }

    @Override
    public DruKeyObj createPrintingPlantKey() throws ComoException {
        // Key creation is delegated unchanged; the create-key methods here do no caching or
        // database work of their own.
        return ppMgr.createPrintingPlantKey();
    }

    @Override
    public KdrKeyObj createPrinterKey() throws ComoException {
        return ppMgr.createPrinterKey();
    }

    @Override
    public DzsKeyObj createSchemaKey() throws ComoException {
        return ppMgr.createSchemaKey();
    }

    @Override
    public DdzKeyObj createSchemaPrinterKey() throws ComoException {
        return ppMgr.createSchemaPrinterKey();
    }

    @Override
    public PafKeyObj createPaperformatKey() throws ComoException {
        return ppMgr.createPaperformatKey();
    }

    @Override
    public int getPageCount(final KavKeyObj kavkey) throws ComoException {
        // A null key, or a variant the loader cannot find, yields 0 pages before any cache lookup.
        if (kavkey == null) return 0;

        // A DataSetLoader built on the factory fetches the variant record, which is cast to
        // KavData to read its catalog key.
        DataSetLoader loader = new DataSetLoader(factory);
        KavData kavdata = (KavData) loader.load(kavkey);
        if (kavdata == null) return 0;

        // Planning is cached per catalog, so the catalog key is taken from the variant record and
        // the keys of all its variants are collected. getCatalogVariants opens its own cursor for
        // this.
        KatKeyObj katkey = new KatKeyObj(kavdata.getKavkatkeyi());
        KavKeyObj[] kavKeys =
            getCatalogVariants(katkey).stream().map(KavData::createKeyObj).toArray(KavKeyObj[]::new);

        // the planning infos of all variants of the catalog are cached per catalog
        Cache cache = ManagerCache.getInstance();
        ListCacheBag<Map<KavKeyObj, CatalogVariantPlanningInfo>> bag;
        // The bag ID combines the catalog key with fixed class markers, so every variant of one
        // catalog resolves to the same cached map.
        ID bagId = createCacheBagIdCatalogPlanning(katkey);
        
        // This is an unchecked cast: whatever is stored under this ID is expected to be a bag
        // holding one planning-info map.
        bag = (ListCacheBag<Map<KavKeyObj, CatalogVariantPlanningInfo>>) cache.get(bagId);
        
        Map<KavKeyObj, CatalogVariantPlanningInfo> map;
        // On a miss, planning info for every variant of the catalog is read in one reader call,
        // decoded and indexed by variant key. If two infos share a key, the later one replaces the
        // earlier one in the map.
        if (bag == null) {
        	bag = new ListCacheBag<Map<KavKeyObj, CatalogVariantPlanningInfo>>(bagId);
            AbstractDataSet[] encoded;
            try (SQLAccess sqlAcc = factory.getCursor()) {
                CatalogVariantReader reader = new CatalogVariantReader(sqlAcc);
                encoded = reader.getPageplanningInfo_Kaufland(null, kavKeys);
            }
            map = new HashMap<KavKeyObj, CatalogVariantPlanningInfo>();
            CatalogVariantPlanningInfo[] infos = CatalogVariantPlanningInfo.decode(encoded);
            for (int i = 0; i < infos.length; i++) {
                map.put(infos[i].kavkey, infos[i]);
            }
            // The bag holds exactly one element, the map, which is why the hit path reads index 0.
            bag.add(map);
            cache.put(bag);
        } else {
        	// This method never rebuilds a map that is already cached, so variants added to the
        	// catalog afterwards are not found in it.
        	map= bag.get(0);
        }
        
        // A variant absent from the map, such as one the reader returned no info for, gets an
        // empty info. Its page count is then whatever createEmptyInfo sets, and no exception is
        // thrown.
        CatalogVariantPlanningInfo info = map.get(kavkey);
        if (info == null) {
            info = CatalogVariantPlanningInfo.createEmptyInfo(kavkey);
        }
        
        return info.docPageCount;
    }
    
    /**
     * Static and independent of instance state, so every instance builds the ID the same way for a
     * given catalog and looks up the same cached bag.
     */
    private static final ID createCacheBagIdCatalogPlanning(KatKeyObj katkey) {
        return new ID(CatalogVariantMgr.class, new Object[] {CatalogVariantPlanningInfo.class, katkey});
    }

    @Override
    public void calculatePrinterOrder(final KdrKeyObj printer, final IMasterDataAccessor masterDataAccessor) throws ComoException {
    	// Uses the accessor passed in, not the field set in the constructor; the printer key and
    	// that accessor go to the provider unchanged.
    	ppMgr.calculatePrintingPlantOrder(printer, masterDataAccessor);
    }

    @Override
    public void calculateCatalogOrder(final KatKeyObj catalog, final IMasterDataAccessor masterDataAccessor) throws ComoException {
    	// Like calculatePrinterOrder, forwards the catalog key and the caller's accessor to the
    	// provider without doing any work here.
    	ppMgr.calculateCatalogOrder(catalog, masterDataAccessor);
    }
}
