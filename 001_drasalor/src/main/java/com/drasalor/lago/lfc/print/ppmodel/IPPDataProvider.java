package com.drasalor.lago.lfc.print.ppmodel;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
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

import java.util.List;

/**
 * Interface to load information about printing-plants.
 */
public interface IPPDataProvider {

    /**
     * Loads all printing plants and paper formats, not just those of one catalog type or catalog.
     */
    List<DruData> getPrintingPlants() throws ComoException;

    List<PafData> getPaperFormats() throws ComoException;

    /**
     * The schema rows are loaded per catalog type. PPCatalogType.addSchemata expects every DdzData
     * to point to a loaded DzsData and every DvzData to a loaded DdzData, and throws otherwise.
     */
    List<DzsData> getSchemas(KtyKeyObj ktyKey) throws ComoException;

    List<DvzData> getSchemaParts(KtyKeyObj ktyKey) throws ComoException;

    List<DdzData> getSchemaAssignments(KtyKeyObj ktyKey) throws ComoException;

    List<KvtData> getVariantTypes(KtyKeyObj ktyKey) throws ComoException;

    /**
     * Load printers for the given catalog.
     * 
     * @param catalogKey
     *            the catalog for which to read the printers
     * @return the list of printers
     * @throws ComoException
     *             on error
     */
    List<KdrData> getPrinters(KatKeyObj catalogKey) throws ComoException;

    /**
     * Load catalog variants for the given catalog.
     * 
     * @param catalogKey
     *            the catalog for which to read the variants
     * @return the list of variants
     * @throws ComoException
     *             on error
     */
    List<KavData> getCatalogVariants(KatKeyObj catalogKey) throws ComoException;

    /**
     * Load variant assignments for the catalog variants.
     * 
     * @param variantKeys
     *            the keys of the variants for which to read the assignments
     * @return the list of variant assignments
     * @throws ComoException
     *             on error
     */
    List<VdzData> getAssignments(List<KavKeyObj> variantKeys) throws ComoException;

    /**
     * PPCatalog receives its page counts when it is built and treats variants it does not know as
     * having 0 pages.
     */
    int getPageCount(KavKeyObj variantKey) throws ComoException;

    /**
     * The create, update and delete calls work in batches. Each takes a list of rows or keys and
     * returns a list of the same element type.
     */
    List<DruData> createPrintingPlant(List<DruData> pp) throws ComoException;

    List<DruData> updatePrintingPlant(List<DruData> pp) throws ComoException;

    List<DruKeyObj> deletePrintingPlant(List<DruKeyObj> pp) throws ComoException;

    List<PafData> insertPaperformat(List<PafData> paperformat) throws ComoException;

    List<PafData> updatePaperformat(List<PafData> paperformat) throws ComoException;

    List<PafKeyObj> deletePaperformat(List<PafKeyObj> paperformat) throws ComoException;

    List<DzsKeyObj> deleteSchema(List<DzsKeyObj> data) throws ComoException;

    List<DzsData> updateSchema(List<DzsData> data) throws ComoException;

    List<DzsData> insertSchema(List<DzsData> data) throws ComoException;

    List<DdzKeyObj> deleteSchemaPrinter(List<DdzKeyObj> data) throws ComoException;

    List<DdzData> updateSchemaPrinter(List<DdzData> data) throws ComoException;

    List<DdzData> insertSchemaPrinter(List<DdzData> data) throws ComoException;

    List<DvzKeyObj> deleteSchemaPart(List<DvzKeyObj> data) throws ComoException;

    List<DvzData> updateSchemaPart(List<DvzData> data) throws ComoException;

    List<DvzData> insertSchemaPart(List<DvzData> data) throws ComoException;

    List<VdzData> createAssignment(List<VdzData> data) throws ComoException;

    List<VdzData> updateAssignment(List<VdzData> data) throws ComoException;

    List<VdzKeyObj> deleteAssignment(List<VdzKeyObj> data) throws ComoException;

    List<KdrData> createPrinter(List<KdrData> data) throws ComoException;

    List<KdrData> updatePrinter(List<KdrData> data) throws ComoException;

    List<KdrKeyObj> deletePrinter(List<KdrKeyObj> data) throws ComoException;

    /**
     * @return a key for a new printing plant
     * @throws ComoException
     *             on error
     */
    DruKeyObj createPrintingPlantKey() throws ComoException;

    /**
     * @return a key for a new catalog printer
     * @throws ComoException
     *             on error
     */
    KdrKeyObj createPrinterKey() throws ComoException;

    /**
     * Callers in this package treat a key field of 0 as not yet assigned and draw a fresh key
     * before storing the item.
     */
    DzsKeyObj createSchemaKey() throws ComoException;

    DdzKeyObj createSchemaPrinterKey() throws ComoException;

    PafKeyObj createPaperformatKey() throws ComoException;

    void calculatePrinterOrder(KdrKeyObj key, IMasterDataAccessor mda) throws ComoException;

    void calculateCatalogOrder(KatKeyObj key, IMasterDataAccessor mda) throws ComoException;
}
