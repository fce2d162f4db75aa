package com.drasalor.lago.managers;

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
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdrData;
import com.drasalor.lago.model.datasets.KdrKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PafData;
import com.drasalor.lago.model.datasets.PafKeyObj;
import com.drasalor.lago.model.datasets.VdzData;
import com.drasalor.lago.model.datasets.VdzKeyObj;

/**
 * IPrintingPlantProvider deals with printing plant related datasets
 * and provides operations on them.
 */
public interface IPrintingPlantProvider {
	/**
	 * Load all Printing plants and their defaults.
	 * @return an array of DruData objects.
	 * @throws ComoException
	 */
	public DruData[] getAll() throws ComoException;
	/**
	 * Load the Catalog printer assignments for the given catalog Key(s)
	 * @param katKeys
	 * @return an array of KDRData objects
	 * @throws ComoException
	 */
	public KdrData[] getCatalogAssignments(KatKeyObj[] katKeys)
		throws ComoException;
	/**
	 * Load the Variant printer assignments for the given Variant Key(s)
	 * @param kavKeys
	 * @return an array of VDZData objects
	 * @throws ComoException
	 */
	public VdzData[] getVariantAssignments(KavKeyObj[] kavKeys)
		throws ComoException;
	/**
	 * Load the Catalog printer assignments for the given PrintingPlant Key(s)
	 * @param druKeys
	 * @return an array of KDRData objects
	 * @throws ComoException
	 */
	public KdrData[] getCatalogAssignments(DruKeyObj[] druKeys)
		throws ComoException;
	/**
	 * Insert one or more Catalog Printer assignments.
	 * @param kdrData the data to insert
	 * @return the inserted objects (including new keys and new plant defaults)
	 * @throws ComoException
	 */
	public KdrData[] insertCatalogPrinter(KdrData[] kdrData)
		throws ComoException;
	/**
	 * Update one or more Catalog Printer assignments.
	 * @param kdrData the data to update
	 * @return the updated objects (including plant defaults)
	 * @throws ComoException
	 */
	public KdrData[] updateCatalogPrinter(KdrData[] kdrData)
		throws ComoException;
	/**
	 * Delete one or more Catalog Printer assignments.
	 * @param kdrKeys the data to delete
	 * @return the deleted keys (including plant defaults)
	 * @throws ComoException
	 */
	public KdrKeyObj[] deleteCatalogPrinter(KdrKeyObj[] kdrKeys)
		throws ComoException;
	/**
	 * Insert one or more Variant Printer assignments.
	 * @param vdzData the data to insert
	 * @return the inserted objects (including new keys and new plant defaults)
	 * @throws ComoException
	 */
	public VdzData[] insertVariantPrinter(VdzData[] vdzData)
		throws ComoException;
	/**
	 * Update one or more Variant Printer assignments.
	 * @param vdzData the data to update
	 * @return the updated objects (including plant defaults)
	 * @throws ComoException
	 */
	public VdzData[] updateVariantPrinter(VdzData[] vdzData)
		throws ComoException;
	/**
	 * Delete one or more Variant Printer assignments.
	 * @param vdzKeys the data to delete
	 * @return the deleted keys (including plant defaults)
	 * @throws ComoException
	 */
	public VdzKeyObj[] deleteVariantPrinter(VdzKeyObj[] vdzKeys)
		throws ComoException;
	/**
	 * Get all Printing Schemas for the given key.
	 * @param ktyKey the key for which the schemas will be loaded
	 * @return an array of DZSData objects.
	 * @throws ComoException
	 */
	public DzsData[] getSchemas(KtyKeyObj ktyKey) throws ComoException;
	/**
	 * Get all Printing Schema parts for the given key.
	 * @param ktyKey the key for which the schema parts will be loaded
	 * @return an array of DVZData objects.
	 * @throws ComoException
	 */
	public DvzData[] getSchemaParts(KtyKeyObj ktyKey) throws ComoException;
	/**
	 * Get all Printing Schema assignments for the given key.
	 * @param ktyKey the key for which the schema assignments will be loaded
	 * @return an array of DDZData objects.
	 * @throws ComoException
	 */
	public DdzData[] getSchemaAssignments(KtyKeyObj ktyKey)
		throws ComoException;
	/**
	 * Created a new Printer Key object.
	 * @return a new KdrKeyObj (with plant info included)
	 * @throws ComoException
	 */
	public KdrKeyObj createPrinterKey() throws ComoException;
	/**
	 * Get the variants associated to the given Key.
	 * The associated variants differ for some PrintingPlants,
	 * but the type of all associated variants is VT_PRINT.
	 * @param kavKey the key of the original variant.
	 * @return the array of associated variants (get populated only for some plants).
	 * @throws ComoException
	 */
	public KavKeyObj[] getPrintingPlantVariants(KavKeyObj kavKey)
		throws ComoException;
	/**
	 * Insert the given PrintingPlants (DRUData) with their defaults.
	 * @param druData
	 * @return the created PrintingPlants
	 * @throws ComoException
	 */
	public DruData[] insertPrintingPlant(DruData[] druData)
		throws ComoException;
	/**
	 * Update the given PrintingPlants (DRUData).
	 * @param druData
	 * @return the updated objects
	 * @throws ComoException
	 */
	public DruData[] updatePrintingPlant(DruData[] druData)
		throws ComoException;
	/**
	 * Delete the given PrintingPlants (DRUData).
	 * @param druKeys
	 * @return the deleted keys
	 * @throws ComoException
	 */
	public DruKeyObj[] deletePrintingPlant(DruKeyObj[] druKeys)
		throws ComoException;
	/**
	 * Insert the given PAFData objects.
	 * @param pafData
	 * @return the created objects
	 * @throws ComoException
	 */
	public PafData[] insertPaperformat(PafData[] pafData) throws ComoException;
	/**
	 * Update the given PAFData objects.
	 * @param pafData
	 * @return the updated objects
	 * @throws ComoException
	 */
	public PafData[] updatePaperformat(PafData[] pafData) throws ComoException;
	/**
	 * Delete the given PAFKeyObj objects.
	 * @param pafKeys
	 * @return the deleted keys
	 * @throws ComoException
	 */
	public PafKeyObj[] deletePaperformat(PafKeyObj[] pafKeys)
		throws ComoException;
	/**
	 * Get all Paper Formats defined in the system.
	 * @return an array of PAFData objects
	 * @throws ComoException
	 */
	public PafData[] getPaperFormats() throws ComoException;
	/**
	 * Create a PrintingSchema (DZS) dataset, without assignments
	 * @param dzsData
	 * @return the inserted objects
	 * @throws ComoException
	 */
	public DzsData[] insertSchema(DzsData[] dzsData) throws ComoException;
	/**
	 * Update the given PrintingSchema datasets, without assignments.
	 * @param dzsData
	 * @return the updated objects
	 * @throws ComoException
	 */
	public DzsData[] updateSchema(DzsData[] dzsData) throws ComoException;
	/**
	 * Delete the PrintingSchemas associated to the given keys.
	 * @param dzsKeys
	 * @return the deleted keys
	 * @throws ComoException
	 */
	public DzsKeyObj[] deleteSchema(DzsKeyObj[] dzsKeys) throws ComoException;
	/**
	 * Insert the given object as assignment to the associated Schema. Also handle the
	 * case when two or more translation objects needs to be printed using the same
	 * assignment
	 * @param ddzData
	 * @return the inserted objects (including new keys)
	 * @throws ComoException
	 */
	public DdzData[] insertSchemaPrinter(DdzData[] ddzData)
		throws ComoException;
	/**
	 * Update the given assignments between associated Schemas and
	 * Translation objects.
	 * @param ddzData
	 * @return the updated objects
	 * @throws ComoException
	 */
	public DdzData[] updateSchemaPrinter(DdzData[] ddzData)
		throws ComoException;
	/**
	 * Delete the assignments between Schemas and Translation objects
	 * associated to the given keys
	 * @param ddzKeys
	 * @return the deleted keys
	 * @throws ComoException
	 */
	public DdzKeyObj[] deleteSchemaPrinter(DdzKeyObj[] ddzKeys)
		throws ComoException;
	/**
	 * Insert the given Schema DVZ datasets (logical printers).
	 * @param dvzData
	 * @return the inserted objects
	 * @throws ComoException
	 */
	public DvzData[] insertSchemaPart(DvzData[] dvzData) throws ComoException;
	/**
	 * Update the given Schema parts.
	 * @param dvzData
	 * @return the updated objects
	 * @throws ComoException
	 */
	public DvzData[] updateSchemaPart(DvzData[] dvzData) throws ComoException;
	/**
	 * Delete the given Schema parts.
	 * @param dvzKeys
	 * @return the deleted objects
	 * @throws ComoException
	 */
	public DvzKeyObj[] deleteSchemaPart(DvzKeyObj[] dvzKeys)
		throws ComoException;
	/**
	 * Create a new PrintingPlant key.
	 * @return the new key
	 * @throws ComoException
	 */
	public DruKeyObj createPrintingPlantKey() throws ComoException;
	/**
	 * Create a new Paperformat key.
	 * @return the new Paperformat key
	 * @throws ComoException
	 */
	public PafKeyObj createPaperformatKey() throws ComoException;
	/**
	 * Create a new Schema key.
	 * @return the new Schema key
	 * @throws ComoException
	 */
	public DzsKeyObj createSchemaKey() throws ComoException;
	/**
	 * Create a new SchemaPrinter key.
	 * @return the new SchemaPrinter key
	 * @throws ComoException
	 */
	public DdzKeyObj createSchemaPrinterKey() throws ComoException;
	/**
	 * If a catalog printer with a given master key has been inserted asynchronously,
	 * the master key has not been updated in the KdrData object. The order number is
	 * still zero instead of the highest for the assigned catalog. Adjust the order
	 * number and insert the next printer. PK variant printers do not need to be adjusted.
	 * @param kdrKey
	 * @param db
	 * @throws ComoException
	 */
	public void calculatePrintingPlantOrder(
		KdrKeyObj kdrKey,
		IMasterDataAccessor db)
		throws ComoException;
	/**
	 * Calculate the printer order for the given catalog.
	 * @param katKey
	 * @param db
	 * @throws ComoException
	 */
	public void calculateCatalogOrder(
		KatKeyObj katKey,
		IMasterDataAccessor db)
		throws ComoException;
}
