/*
 * Bridges the print-planning data interface to three managers, all built in the constructor from
 * one sid and held for the object's lifetime. Each list-based method turns its input List into a
 * typed array, makes one manager call, and wraps the returned array back into a List with
 * Arrays.asList. Catalog variants and page counts go to the CatalogVariantMgr, variant types to
 * the CatalogTypeMgr, and every other call to the PrintingPlantMgr. No method catches anything, so
 * a ComoException from a manager reaches the caller unchanged.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.pageplanning.CatalogVariantPlanningInfo;
import com.drasalor.lago.lfc.print.ppmodel.IPPDataProvider;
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
import java.util.List;

public class ServicePPDataProvider implements IPPDataProvider
{
    /**
     * Serves only getCatalogVariants and getPageCount.
     */
    private final CatalogVariantMgr kavMgr;
    /**
     * Serves every method except the three that read catalog variants, page counts and variant
     * types.
     */
    private final PrintingPlantMgr ppMgr;
    /**
     * Used only by getVariantTypes.
     */
    private final CatalogTypeMgr ktyMgr;

    /**
     * All three managers receive the same sid, so every call made through this provider acts for
     * that one sid.
     */
    public ServicePPDataProvider(String sid)
    {
        kavMgr = new CatalogVariantMgr(sid);
        ppMgr = new PrintingPlantMgr(sid);
        ktyMgr = new CatalogTypeMgr(sid);
    }

    @Override
    public List<VdzData> createAssignment(List<VdzData> assignments)
        throws ComoException
    {
        // toArray fills a presized array, and Arrays.asList wraps the manager's result array
        // without copying it. The list is fixed-size, so add or remove on it throws
        // UnsupportedOperationException. For example, two VdzData in become a VdzData[2] for the
        // manager, and the array it returns comes back as the list.
        return Arrays.asList(ppMgr.insertVariantPrinter(assignments.toArray(new VdzData[assignments.size()])));
    }

    @Override
    public List<VdzKeyObj> deleteAssignment(List<VdzKeyObj> assignmentKeys)
        throws ComoException
    {
        // Returns the keys the manager hands back for the delete, wrapped as a fixed-size list
        // like the other bulk calls.
        return Arrays.asList(ppMgr.deleteVariantPrinter(assignmentKeys.toArray(new VdzKeyObj[assignmentKeys.size()])));
    }

    @Override
    public List<VdzData> getAssignments(List<KavKeyObj> variantKeys)
        throws ComoException
    {
        // All variant keys go to the manager in a single call rather than one call per key.
        return Arrays.asList(ppMgr.getVariantAssignments(variantKeys.toArray(new KavKeyObj[variantKeys.size()])));
    }

    @Override
    public List<PafData> getPaperFormats()
        throws ComoException
    {
        return Arrays.asList(ppMgr.getPaperFormats());
    }

    @Override
    public List<KdrData> getPrinters(KatKeyObj catalogKey)
        throws ComoException
    {
        // The manager only accepts an array of catalog keys, so the single key is wrapped in a
        // one-element array and the printers come back for that catalog alone.
        return Arrays.asList(ppMgr.getCatalogAssignments(new KatKeyObj[] { catalogKey }));
    }

    @Override
    public List<DruData> getPrintingPlants()
        throws ComoException
    {
        return Arrays.asList(ppMgr.getAll());
    }

    @Override
    public List<KavData> getCatalogVariants(KatKeyObj catalogKey)
        throws ComoException
    {
        return Arrays.asList(kavMgr.getCatalogVariants(catalogKey, null));
    }

    @Override
    public List<KvtData> getVariantTypes(KtyKeyObj catalogTypeKey)
        throws ComoException
    {
        // Looked up by catalog type key, not by catalog key, unlike getCatalogVariants.
        return Arrays.asList(ktyMgr.getTypeVariantsFor(catalogTypeKey, null));
    }

    @Override
    public List<VdzData> updateAssignment(List<VdzData> assignments)
        throws ComoException
    {
        return Arrays.asList(ppMgr.updateVariantPrinter(assignments.toArray(new VdzData[assignments.size()])));
    }

    @Override
    public List<KdrData> updatePrinter(List<KdrData> printers)
        throws ComoException
    {
        return Arrays.asList(ppMgr.updateCatalogPrinter(printers.toArray(new KdrData[printers.size()])));
    }

    @Override
    public int getPageCount(KavKeyObj variantKey)
        throws ComoException
    {
        // A null planning info is mapped to 0, so callers cannot tell a missing info object from a
        // document with zero pages. For example, an info whose docPageCount is 48 yields 48, while
        // null yields 0.
        CatalogVariantPlanningInfo info = kavMgr.getPageplanningInfo_Kaufland(variantKey);
        if (info != null)
        {
            return info.docPageCount;
        }
        return 0;
    }

    @Override
    public List<DdzData> getSchemaAssignments(KtyKeyObj catalogTypeKey)
        throws ComoException
    {
        // Schema printer assignments are read per catalog type key, as are schema parts and
        // schemas in the next two methods.
        return Arrays.asList(ppMgr.getSchemaAssignments(catalogTypeKey));
    }

    @Override
    public List<DvzData> getSchemaParts(KtyKeyObj catalogTypeKey)
        throws ComoException
    {
        return Arrays.asList(ppMgr.getSchemaParts(catalogTypeKey));
    }

    @Override
    public List<DzsData> getSchemas(KtyKeyObj catalogTypeKey)
        throws ComoException
    {
        return Arrays.asList(ppMgr.getSchemas(catalogTypeKey));
    }

    @Override
    public List<KdrData> createPrinter(List<KdrData> printers)
        throws ComoException
    {
        // Creation maps onto the manager's insert call, so the returned list is whatever the
        // manager reports back for the inserted printers.
        return Arrays.asList(ppMgr.insertCatalogPrinter(printers.toArray(new KdrData[printers.size()])));
    }

    @Override
    public List<KdrKeyObj> deletePrinter(List<KdrKeyObj> printerKeys)
        throws ComoException
    {
        return Arrays.asList(ppMgr.deleteCatalogPrinter(printerKeys.toArray(new KdrKeyObj[printerKeys.size()])));
    }

    @Override
    public List<DruData> createPrintingPlant(List<DruData> plants)
        throws ComoException
    {
        return Arrays.asList(ppMgr.insertPrintingPlant(plants.toArray(new DruData[plants.size()])));
    }

    @Override
    public List<DruKeyObj> deletePrintingPlant(List<DruKeyObj> plantKeys)
        throws ComoException
    {
        return Arrays.asList(ppMgr.deletePrintingPlant(plantKeys.toArray(new DruKeyObj[plantKeys.size()])));
    }

    @Override
    public List<DruData> updatePrintingPlant(List<DruData> plants)
        throws ComoException
    {
        return Arrays.asList(ppMgr.updatePrintingPlant(plants.toArray(new DruData[plants.size()])));
    }

    @Override
    public List<PafData> insertPaperformat(List<PafData> paperformats)
        throws ComoException
    {
        // The interface's insert naming matches the manager here, unlike the create* methods, but
        // the list-to-array-to-list wrapping is the same.
        return Arrays.asList(ppMgr.insertPaperformat(paperformats.toArray(new PafData[paperformats.size()])));
    }

    @Override
    public List<PafKeyObj> deletePaperformat(List<PafKeyObj> paperformatKeys)
        throws ComoException
    {
        return Arrays.asList(ppMgr.deletePaperformat(paperformatKeys.toArray(new PafKeyObj[paperformatKeys.size()])));
    }

    @Override
    public List<PafData> updatePaperformat(List<PafData> paperformats)
        throws ComoException
    {
        return Arrays.asList(ppMgr.updatePaperformat(paperformats.toArray(new PafData[paperformats.size()])));
    }

    @Override
    public List<DzsKeyObj> deleteSchema(List<DzsKeyObj> schemaKeys)
        throws ComoException
    {
        // Like the other deletes, the result is the list of keys returned by the manager.
        return Arrays.asList(ppMgr.deleteSchema(schemaKeys.toArray(new DzsKeyObj[schemaKeys.size()])));
    }

    @Override
    public List<DvzKeyObj> deleteSchemaPart(List<DvzKeyObj> schemaPartKeys)
        throws ComoException
    {
        return Arrays.asList(ppMgr.deleteSchemaPart(schemaPartKeys.toArray(new DvzKeyObj[schemaPartKeys.size()])));
    }

    @Override
    public List<DdzKeyObj> deleteSchemaPrinter(List<DdzKeyObj> schemaPrinterKeys)
        throws ComoException
    {
        return Arrays.asList(ppMgr.deleteSchemaPrinter(schemaPrinterKeys.toArray(new DdzKeyObj[schemaPrinterKeys.size()])));
    }

    @Override
    public List<DzsData> insertSchema(List<DzsData> schemas)
        throws ComoException
    {
        return Arrays.asList(ppMgr.insertSchema(schemas.toArray(new DzsData[schemas.size()])));
    }

    @Override
    public List<DvzData> insertSchemaPart(List<DvzData> schemaParts)
        throws ComoException
    {
        return Arrays.asList(ppMgr.insertSchemaPart(schemaParts.toArray(new DvzData[schemaParts.size()])));
    }

    @Override
    public List<DdzData> insertSchemaPrinter(List<DdzData> schemaPrinters)
        throws ComoException
    {

        // Schema printers follow the same insert, update and delete pattern as schemas and schema
        // parts, each as one bulk manager call.
        return Arrays.asList(ppMgr.insertSchemaPrinter(schemaPrinters.toArray(new DdzData[schemaPrinters.size()])));
    }

    @Override
    public List<DzsData> updateSchema(List<DzsData> schemas)
        throws ComoException
    {
        return Arrays.asList(ppMgr.updateSchema(schemas.toArray(new DzsData[schemas.size()])));
    }

    @Override
    public List<DvzData> updateSchemaPart(List<DvzData> schemaParts)
        throws ComoException
    {
        return Arrays.asList(ppMgr.updateSchemaPart(schemaParts.toArray(new DvzData[schemaParts.size()])));
    }

    @Override
    public List<DdzData> updateSchemaPrinter(List<DdzData> schemaPrinters)
        throws ComoException
    {
        return Arrays.asList(ppMgr.updateSchemaPrinter(schemaPrinters.toArray(new DdzData[schemaPrinters.size()])));
    }

    @Override
    public KdrKeyObj createPrinterKey()
        throws ComoException
    {
        // The create*Key methods take no input, so each new key comes entirely from the
        // PrintingPlantMgr. This method and the four that follow differ only in the key type
        // returned.
        return ppMgr.createPrinterKey();
    }

    @Override
    public PafKeyObj createPaperformatKey()
        throws ComoException
    {
        return ppMgr.createPaperformatKey();
    }

    @Override
    public DruKeyObj createPrintingPlantKey()
        throws ComoException
    {
        return ppMgr.createPrintingPlantKey();
    }

    @Override
    public DzsKeyObj createSchemaKey()
        throws ComoException
    {
        return ppMgr.createSchemaKey();
    }

    @Override
    public DdzKeyObj createSchemaPrinterKey()
        throws ComoException
    {
        return ppMgr.createSchemaPrinterKey();
    }

    @Override
    public void calculateCatalogOrder(KatKeyObj catalog, IMasterDataAccessor masterAccessor)
        throws ComoException
    {
        // Returns nothing; any result of the calculation stays with the manager, which also gets
        // the supplied master data accessor.
        ppMgr.calculateCatalogOrder(catalog, masterAccessor);
    }

    @Override
    public void calculatePrinterOrder(KdrKeyObj printer, IMasterDataAccessor masterAccessor)
        throws ComoException
    {
        // The printer key and accessor go to the manager's calculatePrintingPlantOrder, not to a
        // printer-named method.
        ppMgr.calculatePrintingPlantOrder(printer, masterAccessor);
    }
}
