/*
 * Holds an in-memory editable model of printing plants, paper formats and catalog types, with
 * their catalogs, printers, variant assignments, schemas, schema printers and schema parts, all
 * loaded from an IPPDataProvider. The constructor loads plants and paper formats. Catalog types
 * and catalogs are added on demand through loadCatalogType and then loadCatalog, and a catalog
 * needs its type to be loaded first. Callers edit the model items and queue removals through
 * markForDeletion. saveChanges then writes every pending deletion, creation and update back to the
 * provider in a fixed order and merges the provider's returned rows into the model. After a save
 * that changed anything, it evicts the affected keys from the cache and broadcasts a
 * PrintingPlantModelChangedMsg.
 */
package com.drasalor.lago.lfc.print.ppmodel;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.messages.PrintingPlantModelChangedMsg;
import com.drasalor.lago.model.datasets.DdzData;
import com.drasalor.lago.model.datasets.DdzKeyObj;
import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.datasets.DruKeyObj;
import com.drasalor.lago.model.datasets.DvzData;
import com.drasalor.lago.model.datasets.DvzKeyObj;
import com.drasalor.lago.model.datasets.DzsData;
import com.drasalor.lago.model.datasets.DzsKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdrData;
import com.drasalor.lago.model.datasets.KdrKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PafData;
import com.drasalor.lago.model.datasets.PafKeyObj;
import com.drasalor.lago.model.datasets.VdzData;
import com.drasalor.lago.model.datasets.VdzKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrintingPlantModel {

	/**
	 * Source of every loaded row and target of every write. Key creation and order calculation are
	 * also delegated to it.
	 */
	private final IPPDataProvider provider;
	/**
	 * After a save that changed something, receives evictions for each saved key and the
	 * model-changed message.
	 */
	private final Cache cache;

	/**
	 * The three top-level indexes. Each is keyed by the key object its data set creates, so
	 * putting a row with an equal key replaces the earlier entry.
	 */
	private final Map<DruKeyObj, PrintingPlant> plants = new HashMap<>();
	private final Map<KtyKeyObj, PPCatalogType> catalogTypes = new HashMap<>();
	private final Map<PafKeyObj, Paperformat> paperformats = new HashMap<>();
	/**
	 * Not read by the model itself; it is only handed to the provider's order calculations in
	 * optimizeOrder.
	 */
	private IMasterDataAccessor masterDataAccessor;

	/**
	 * Leaves provider and cache null and skips init, so every map starts empty. Any later call
	 * that reaches the provider or cache throws NullPointerException.
	 */
	protected PrintingPlantModel() {
		provider = null;
		cache = null;
	}

	public PrintingPlantModel(IPPDataProvider provider, Cache cache, IMasterDataAccessor iMasterDataAccessor)
			throws ComoException {
		this.provider = provider;
		this.cache = cache;
		this.masterDataAccessor = iMasterDataAccessor;
		// Runs last, because init reads the provider assigned just above.
		init();
	}

	void init() throws ComoException {
		// deletedItems is declared further down but is already initialised here, because field
		// initializers run before the constructor body. Clearing it drops any queued deletions
		// from an earlier load.
		deletedItems.clear();
		plants.clear();
		catalogTypes.clear();
		paperformats.clear();
		for (PafData paf : provider.getPaperFormats()) {
			paperformats.put(paf.createKeyObj(), new Paperformat(this, paf, false));
		}
		for (DruData dru : provider.getPrintingPlants()) {
			plants.put(dru.createKeyObj(), new PrintingPlant(this, dru, false));
		}

		for (Map.Entry<KtyKeyObj, PPCatalogType> entry : catalogTypes.entrySet()) {
			List<PPCatalog> catalogs = entry.getValue().getCatalogs();
			loadCatalogType(entry.getValue().getData());
			for (PPCatalog catalog : catalogs) {
				loadCatalog(catalog.getData());
			}
		}
	}

	/**
	 * Evicts by each row's key object, not by the row, so the cache entry goes no matter which
	 * copy of the data is held.
	 */
	private void serviceCacheEvictData(List<? extends DataSet> data) {
		for (DataSet changed : data) {
			cache.evict(changed.createKeyObj());
		}
	}

	/**
	 * Does nothing if a type with this key is already loaded, so repeated calls are harmless. A
	 * new type is built from its variant types, then given its schemas, schema parts and schema
	 * assignments, and only then registered.
	 */
	public void loadCatalogType(KtyData catalogType) throws ComoException {
		KtyKeyObj key = catalogType.createKeyObj();
		if (!catalogTypes.containsKey(key)) {
			PPCatalogType type = new PPCatalogType(this, catalogType, provider.getVariantTypes(key));
			type.addSchemata(provider.getSchemas(key), provider.getSchemaParts(key),
					provider.getSchemaAssignments(key));
			addCatalogType(type);
		}
	}

	/**
	 * Returns a map from each catalog variant to its page count. The same map is handed to the new
	 * PPCatalog, which later supplies the page counts for variant assignments.
	 */
	public Map<KavData, Integer> loadCatalog(KatData catalog) throws ComoException {
		Map<KavData, Integer> variantInfo = new HashMap<>();
		// The catalog's type is found through the type key stored in the catalog row, so
		// loadCatalogType must already have run for that key.
		KtyKeyObj key = new KtyKeyObj(catalog.getKatktykeyi());
		PPCatalogType type = getCatalogType(key);
		// The method returns normally only when the type is loaded and the catalog is not yet in
		// it. In every other case execution falls through to the throw below.
		if (type != null && type.getCatalog(catalog.createKeyObj()) == null) {
			List<KavData> variants = provider.getCatalogVariants(catalog.createKeyObj());
			List<KvtKeyObj> kvtKeys = new ArrayList<>();
			for (KavData kav : variants) {
				kvtKeys.add(new KvtKeyObj(kav.getKavkvtkeyi()));
			}
			// Makes one provider call per variant to fetch its page count.
			for (KavData kav : variants) {
				variantInfo.put(kav, provider.getPageCount(kav.createKeyObj()));
			}

			PPCatalog kat = new PPCatalog(type, catalog, variantInfo);
			// Printers and assignments are filled before the catalog is attached to its type, so
			// the type only ever receives a fully populated catalog.
			fillCatalog(kat);

			type.addCatalog(kat);
			return variantInfo;
		}
		throw new NullPointerException("Catalog type " + key + " missing.");
	}

	public Paperformat getPaperFormat(PafKeyObj key) {
		return paperformats.get(key);
	}

	/**
	 * Returns a new list, so callers can change it without touching the map. Items added to the
	 * model later do not appear in an earlier result.
	 */
	public List<Paperformat> getPaperformats() {
		List<Paperformat> result = new ArrayList<>();
		result.addAll(paperformats.values());
		return result;
	}

	/**
	 * On a duplicate key, put has already replaced the earlier type by the time the exception is
	 * raised.
	 */
	public void addCatalogType(PPCatalogType type) {
		KtyKeyObj key = type.getData().createKeyObj();
		if (catalogTypes.put(key, type) != null) {
			throw new IllegalArgumentException("Catalog type " + key + " added already.");
		}
	}

	/**
	 * Printers are added first, because each assignment row is matched to a printer already in
	 * this catalog. A printer whose plant is not loaded is logged and skipped. Any of its
	 * assignments are then logged as missing printers and skipped as well.
	 */
	private void fillCatalog(PPCatalog catalog) throws ComoException {
		List<KdrData> printers = provider.getPrinters(catalog.getData().createKeyObj());
		for (KdrData kdr : printers) {
			DruKeyObj druKey = new DruKeyObj(kdr.getKdrdrukeyi());
			PrintingPlant plant = getPrintingPlant(druKey);
			if (plant != null) {
				catalog.addPrinter(new Printer(catalog, kdr, false));
			} else {
				Logger.APPLICATION.log("Printing plant " + druKey + " missing.");
			}
		}

		List<KavKeyObj> variantKeys = new ArrayList<>();
		for (KavData kav : catalog.getCatalogVariants()) {
			variantKeys.add(kav.createKeyObj());
		}

		// A single provider call covers every variant of the catalog.
		List<VdzData> assignments = provider.getAssignments(variantKeys);
		for (VdzData vdz : assignments) {
			KdrKeyObj kdrKey = new KdrKeyObj(vdz.getVdzkdrkeyi());
			Printer printer = catalog.getPrinter(kdrKey);
			if (printer != null) {
				KavKeyObj kavKey = new KavKeyObj(vdz.getVdzkavkeyi());
				// The assignment takes its page count from the catalog's variant map, looked up by
				// the variant key stored in the assignment row.
				printer.addVariantAssignment(new VariantAssignment(printer, vdz, catalog.getPageCount(kavKey), false));
			} else {
				Logger.APPLICATION.log("Printer " + kdrKey + " missing.");
			}
		}
	}

	public PPCatalogType getCatalogType(KtyKeyObj key) {
		return catalogTypes.get(key);
	}

	public List<PPCatalogType> getCatalogTypes() {
		List<PPCatalogType> result = new ArrayList<>();
		result.addAll(catalogTypes.values());
		return result;
	}

	// delete operation management

	private final List<ModelItem<?>> deletedItems = new ArrayList<>();

	void markForDeletion(ModelItem<?> item) {
		deletedItems.add(item);
	}

	@SuppressWarnings("unchecked")
	public DataSetArrayBinary saveChanges() throws ComoException {
		List<DruData> druCreated = new ArrayList<>();
		List<DruData> druModified = new ArrayList<>();
		for (PrintingPlant plant : getPrintingPlants()) {
			// isNew is tested first, so a new item that has also been modified is only created,
			// never updated as well.
			if (plant.isNew()) {
				druCreated.add(plant.getData());
			} else if (plant.isModified()) {
				druModified.add(plant.getData());
			}
		}

		List<KdrData> kdrCreated = new ArrayList<>();
		List<KdrData> kdrModified = new ArrayList<>();
		List<VdzData> vdzCreated = new ArrayList<>();
		List<VdzData> vdzModified = new ArrayList<>();

		List<DzsData> dzsCreated = new ArrayList<>();
		List<DzsData> dzsModified = new ArrayList<>();
		List<DdzData> ddzCreated = new ArrayList<>();
		List<DdzData> ddzModified = new ArrayList<>();
		List<DvzData> dvzCreated = new ArrayList<>();
		List<DvzData> dvzModified = new ArrayList<>();

		List<PafData> pafCreated = new ArrayList<>();
		List<PafData> pafModified = new ArrayList<>();

		for (Paperformat paperformat : getPaperformats()) {
			if (paperformat.isNew()) {
				pafCreated.add(paperformat.getData());
			} else if (paperformat.isModified()) {
				pafModified.add(paperformat.getData());
			}
		}

		// Printers, assignments, schemas, schema printers and schema parts are only found by
		// walking down from the loaded catalog types. Items under types that were never loaded are
		// not saved.
		for (PPCatalogType type : catalogTypes.values()) {
			for (PPCatalog catalog : type.getCatalogs()) {
				for (Printer printer : catalog.getPrinters()) {
					if (printer.isNew()) {
						kdrCreated.add(printer.getData());
					} else if (printer.isModified()) {
						kdrModified.add(printer.getData());
					}

					for (VariantAssignment assignment : printer.getVariantAssignments()) {
						if (assignment.isNew()) {
							vdzCreated.add(assignment.getData());
						} else if (assignment.isModified()) {
							vdzModified.add(assignment.getData());
						}
					}
				}
			}

			for (Schema schema : type.getSchemas()) {
				if (schema.isNew()) {
					dzsCreated.add(schema.getData());
				} else if (schema.isModified()) {
					dzsModified.add(schema.getData());
				}

				for (SchemaPrinter printer : schema.getSchemaPrinters()) {
					if (printer.isNew()) {
						ddzCreated.add(printer.getData());
					} else if (printer.isModified()) {
						ddzModified.add(printer.getData());
					}

					for (SchemaPart part : printer.getSchemaParts()) {
						if (part.isNew()) {
							dvzCreated.add(part.getData());
						} else if (part.isModified()) {
							dvzModified.add(part.getData());
						}
					}
				}
			}
		}

		DataSetArrayBinary dataSets = new DataSetArrayBinary();

		List<VdzKeyObj> vdzDeleted = new ArrayList<>();
		List<KdrKeyObj> kdrDeleted = new ArrayList<>();
		List<DruKeyObj> druDeleted = new ArrayList<>();
		List<DzsKeyObj> dzsDeleted = new ArrayList<>();
		List<DdzKeyObj> ddzDeleted = new ArrayList<>();
		List<DvzKeyObj> dvzDeleted = new ArrayList<>();
		List<PafKeyObj> pafDeleted = new ArrayList<>();

		// Each queued item's row goes into the delete list of the result. Its key is sorted by the
		// row's concrete type, and rows of any other type reach the delete list but no provider
		// delete call.
		for (ModelItem<?> item : deletedItems) {
			DataSet data = item.getData();
			dataSets.getDelList().add(data);
			if (data instanceof VdzData) {
				// Casting via Object gets past the compiler's static check on the key type. The
				// cast is still checked at run time against the key object actually created.
				vdzDeleted.add((VdzKeyObj) (Object) data.createKeyObj());
			} else if (data instanceof KdrData) {
				kdrDeleted.add((KdrKeyObj) (Object) data.createKeyObj());
			} else if (data instanceof DruData) {
				druDeleted.add((DruKeyObj) data.createKeyObj());
			} else if (data instanceof DzsData) {
				dzsDeleted.add((DzsKeyObj) (Object) data.createKeyObj());
			} else if (data instanceof DdzData) {
				ddzDeleted.add((DdzKeyObj) (Object) data.createKeyObj());
			} else if (data instanceof DvzData) {
				dvzDeleted.add((DvzKeyObj) (Object) data.createKeyObj());
			} else if (data instanceof PafData) {
				pafDeleted.add((PafKeyObj) (Object) data.createKeyObj());
			}
			// Every queued item is invalidated here, before any provider call. If a later provider
			// call throws, the items stay invalidated and the queue is not cleared.
			item.invalidate();
		}

		// actual update
		boolean modified = false;
		if (druDeleted.size() > 0) {
			provider.deletePrintingPlant(druDeleted);
			// After the plants are deleted in storage, every loaded catalog type drops its
			// references to each deleted plant key.
			for (DruKeyObj druKeyObj : druDeleted) {
				for (PPCatalogType ppCatalogType : catalogTypes.values()) {
					ppCatalogType.removePrintingPlantRef(druKeyObj);
				}
			}

			modified = true;
		}
		if (druCreated.size() > 0) {
			// The provider's returned rows, which may carry newly assigned keys, are merged back.
			// An existing entry is updated, and a row with no matching entry is added.
			List<DruData> result = provider.createPrintingPlant(druCreated);
			for (DruData dru : result) {
				updatePrintingPlant(dru);
			}

			modified = true;
		}

		if (druModified.size() > 0) {
			List<DruData> result = provider.updatePrintingPlant(druModified);
			for (DruData dru : result) {
				updatePrintingPlant(dru);
			}

			modified = true;
		}

		if (pafDeleted.size() > 0) {
			provider.deletePaperformat(pafDeleted);
			modified = true;
		}

		if (pafCreated.size() > 0) {
			List<PafData> result = provider.insertPaperformat(pafCreated);
			for (PafData paf : result) {
				updatePaperformat(paf);
			}

			modified = true;
		}

		if (pafModified.size() > 0) {
			List<PafData> result = provider.updatePaperformat(pafModified);
			for (PafData paf : result) {
				updatePaperformat(paf);
			}

			modified = true;
		}

		if (kdrDeleted.size() > 0) {
			provider.deletePrinter(kdrDeleted);

			modified = true;
		}
		if (kdrCreated.size() > 0) {
			List<KdrData> result = provider.createPrinter(kdrCreated);
			for (KdrData kdr : result) {
				updatePrinter(kdr);
			}

			modified = true;
		}
		if (kdrModified.size() > 0) {
			List<KdrData> result = provider.updatePrinter(kdrModified);
			for (KdrData kdr : result) {
				updatePrinter(kdr);
			}

			modified = true;
		}

		if (vdzDeleted.size() > 0) {
			provider.deleteAssignment(vdzDeleted);

			modified = true;
		}
		if (vdzCreated.size() > 0) {
			List<VdzData> result = provider.createAssignment(vdzCreated);
			for (VdzData vdz : result) {
				updateAssignment(vdz);
			}

			modified = true;
		}
		if (vdzModified.size() > 0) {
			List<VdzData> result = provider.updateAssignment(vdzModified);
			for (VdzData vdz : result) {
				updateAssignment(vdz);
			}

			modified = true;
		}

		if (dzsDeleted.size() > 0) {
			provider.deleteSchema(dzsDeleted);

			modified = true;
		}
		if (dzsCreated.size() > 0) {
			List<DzsData> result = provider.insertSchema(dzsCreated);
			for (DzsData dzs : result) {
				updateSchema(dzs);
			}

			modified = true;
		}
		if (dzsModified.size() > 0) {
			List<DzsData> result = provider.updateSchema(dzsModified);
			for (DzsData dzs : result) {
				updateSchema(dzs);
			}

			modified = true;
		}

		if (ddzDeleted.size() > 0) {
			provider.deleteSchemaPrinter(ddzDeleted);

			modified = true;
		}
		if (ddzCreated.size() > 0) {
			List<DdzData> result = provider.insertSchemaPrinter(ddzCreated);
			for (DdzData ddz : result) {
				updateSchemaPrinter(ddz);
			}

			modified = true;
		}
		if (ddzModified.size() > 0) {
			List<DdzData> result = provider.updateSchemaPrinter(ddzModified);
			for (DdzData ddz : result) {
				updateSchemaPrinter(ddz);
			}

			modified = true;
		}

		if (dvzDeleted.size() > 0) {
			provider.deleteSchemaPart(dvzDeleted);

			modified = true;
		}
		if (dvzCreated.size() > 0) {
			List<DvzData> result = provider.insertSchemaPart(dvzCreated);
			for (DvzData dvz : result) {
				updateSchemaPart(dvz);
			}

			modified = true;
		}
		if (dvzModified.size() > 0) {
			List<DvzData> result = provider.updateSchemaPart(dvzModified);
			for (DvzData dvz : result) {
				updateSchemaPart(dvz);
			}

			modified = true;
		}

		// The new and save lists are filled from the rows collected before the provider calls, not
		// from the rows the provider returned.
		dataSets.getNewList().addAll(druCreated);
		dataSets.getNewList().addAll(kdrCreated);
		dataSets.getNewList().addAll(vdzCreated);
		dataSets.getNewList().addAll(dzsCreated);
		dataSets.getNewList().addAll(ddzCreated);
		dataSets.getNewList().addAll(dvzCreated);
		dataSets.getNewList().addAll(pafCreated);

		dataSets.getSaveList().addAll(druModified);
		dataSets.getSaveList().addAll(kdrModified);
		dataSets.getSaveList().addAll(vdzModified);
		dataSets.getSaveList().addAll(dzsModified);
		dataSets.getSaveList().addAll(ddzModified);
		dataSets.getSaveList().addAll(dvzModified);
		dataSets.getSaveList().addAll(pafModified);

		// The queue is cleared only after every provider call has succeeded.
		deletedItems.clear();

		// Nothing is evicted or broadcast when all lists were empty, so saving an unchanged model
		// leaves the cache alone.
		if (modified) {
			serviceCacheEvictData(dataSets.getNewList(DataSet.class));
			serviceCacheEvictData(dataSets.getSaveList(DataSet.class));
			serviceCacheEvictData(dataSets.getDelList(DataSet.class));
			cache.send(new PrintingPlantModelChangedMsg(this));
		}
		return dataSets;
	}

	/**
	 * Searches every catalog of every loaded type and returns the first printer with this key, or
	 * null when no loaded catalog has one.
	 */
	private Printer findPrinter(KdrKeyObj key) {
		for (PPCatalogType type : catalogTypes.values()) {
			for (PPCatalog catalog : type.getCatalogs()) {
				Printer printer = catalog.getPrinter(key);
				if (printer != null) {
					return printer;
				}
			}
		}

		return null;
	}

	/**
	 * Finds the printer through the printer key stored in the assignment row. The assignment is
	 * updated in place when the printer already holds it, and otherwise it is added with a page
	 * count from the printer's catalog.
	 */
	private void updateAssignment(VdzData vdz) {
		KdrKeyObj key = new KdrKeyObj(vdz.getVdzkdrkeyi());
		Printer printer = findPrinter(key);
		if (printer != null) {
			PPCatalog catalog = printer.getCatalog();
			VariantAssignment assignment = printer.getVariantAssignment(vdz.createKeyObj());
			if (assignment != null) {
				assignment.update(vdz);
			} else {
				KavKeyObj kavKey = new KavKeyObj(vdz.getVdzkavkeyi());
				printer.addVariantAssignment(new VariantAssignment(printer, vdz, catalog.getPageCount(kavKey)));
			}
		} else {
			throw new NullPointerException("Missing printer for variant assignment " + key + ".");
		}
	}

	private PPCatalog findCatalog(KatKeyObj key) {
		for (PPCatalogType type : catalogTypes.values()) {
			PPCatalog catalog = type.getCatalog(key);
			if (catalog != null) {
				return catalog;
			}
		}
		return null;
	}

	/**
	 * Needs both the row's catalog and its plant to be loaded. Either one missing raises
	 * NullPointerException, which stops saveChanges part-way through.
	 */
	private void updatePrinter(KdrData kdr) throws ComoException {
		KatKeyObj katKey = new KatKeyObj(kdr.getKdrkatkeyi());
		PPCatalog catalog = findCatalog(katKey);
		if (catalog != null) {
			DruKeyObj druKey = new DruKeyObj(kdr.getKdrdrukeyi());
			PrintingPlant plant = getPrintingPlant(druKey);
			if (plant != null) {
				Printer printer = catalog.getPrinter(kdr.createKeyObj());
				if (printer != null) {
					printer.update(kdr);
				} else {
					catalog.addPrinter(new Printer(catalog, kdr, false));
				}
			} else {
				throw new NullPointerException("Printing plant " + druKey + " missing.");
			}
		} else {
			throw new NullPointerException("Catalog " + katKey + " missing.");
		}
	}

	/**
	 * Updates the plant already held under this key, or else adds the row as a new plant through
	 * addPrintingPlant.
	 */
	private void updatePrintingPlant(DruData dru) throws ComoException {
		PrintingPlant plant = getPrintingPlant(dru.createKeyObj());
		if (plant != null) {
			plant.update(dru);
		} else {
			addPrintingPlant(new PrintingPlant(this, dru, false));
		}
	}

	private void updatePaperformat(PafData pafData) throws ComoException {
		// The lookup key is built from the row's key field, so a row whose key is still 0 would be
		// added through addPaperformat, which then fetches a new key.
		PafKeyObj key = new PafKeyObj(pafData.getPafkeyi());
		Paperformat oldPafData = getPaperFormat(key);
		if (oldPafData != null) {
			oldPafData.update(pafData);
		} else {
			Paperformat newPaperformat = new Paperformat(this, pafData, false);
			addPaperformat(newPaperformat);
		}
	}

	/**
	 * The schema is located through the catalog type key stored in its row.
	 */
	private void updateSchema(DzsData dzs) throws ComoException {
		KtyKeyObj key = new KtyKeyObj(dzs.getDzsktykeyi());
		PPCatalogType type = getCatalogType(key);
		if (type != null) {
			Schema schema = type.getSchema(dzs.createKeyObj());
			if (schema != null) {
				schema.update(dzs);
			} else {
				type.addSchema(new Schema(type, dzs, false));
			}
		} else {
			throw new NullPointerException("Catalog type " + key + " missing.");
		}
	}

	/**
	 * Finds the parent schema through the schema key stored in the row, searching every loaded
	 * type.
	 */
	private void updateSchemaPrinter(DdzData ddz) throws ComoException {
		DzsKeyObj key = new DzsKeyObj(ddz.getDdzdzskeyi());
		Schema schema = findSchema(key);
		if (schema != null) {
			SchemaPrinter printer = schema.getSchemaPrinter(ddz.createKeyObj());
			if (printer != null) {
				printer.update(ddz);
			} else {
				schema.addSchemaPrinter(new SchemaPrinter(schema, ddz, false));
			}
		} else {
			throw new NullPointerException("Schema " + key + " missing.");
		}
	}

	/**
	 * Walks a copy of the type list and returns the first schema with this key, or null.
	 */
	private Schema findSchema(DzsKeyObj key) {
		for (PPCatalogType type : getCatalogTypes()) {
			Schema schema = type.getSchema(key);
			if (schema != null) {
				return schema;
			}
		}

		return null;
	}

	private SchemaPrinter findSchemaPrinter(DdzKeyObj key) {
		for (PPCatalogType type : getCatalogTypes()) {
			for (Schema schema : type.getSchemas()) {
				SchemaPrinter printer = schema.getSchemaPrinter(key);
				if (printer != null) {
					return printer;
				}
			}
		}

		return null;
	}

	/**
	 * Within the schema printer, the part is matched by the variant-type key from the row, not by
	 * the part's own key.
	 */
	private void updateSchemaPart(DvzData dvz) {
		DdzKeyObj key = new DdzKeyObj(dvz.getDvzddzkeyi());
		SchemaPrinter printer = findSchemaPrinter(key);
		if (printer != null) {
			SchemaPart part = printer.getSchemaPart(new KvtKeyObj(dvz.getDvzkvtkeyi()));
			if (part != null) {
				part.update(dvz);
			} else {
				printer.addSchemaPart(new SchemaPart(printer, dvz, false));
			}

		} else {
			throw new NullPointerException("Schema printer " + key + " missing.");
		}
	}

	/**
	 * A key value of 0 means no key has been assigned yet. For example, a plant created with
	 * drukeyi 0 gets a key from the provider, and that key is written into long field 0 of its
	 * linked data before the plant is indexed.
	 */
	public void addPrintingPlant(PrintingPlant plant) throws ComoException {
		DruKeyObj key = plant.getData().createKeyObj();
		if (key.getDrukeyi() == 0) {
			key = createPrintingPlantKey();
			plant.getLinkedData().setLongField(0, key.getDrukeyi());
		}
		// On a duplicate, the new plant has already replaced the old one in the map by the time
		// the exception is thrown.
		if (plants.put(key, plant) != null) {
			throw new IllegalArgumentException("Printing plant " + key + " added already.");
		}
	}

	public void addPaperformat(Paperformat paperformat) throws ComoException {
		PafKeyObj key = paperformat.getData().createKeyObj();
		if (key.getPafkeyi() == 0) {
			key = createPaperformatKey();
			paperformat.getLinkedData().setLongField(0, key.getPafkeyi());
		}
		if (paperformats.put(key, paperformat) != null) {
			throw new IllegalArgumentException("Paper format " + key + " added already.");
		}
	}

	public PrintingPlant getPrintingPlant(DruKeyObj key) {
		return plants.get(key);
	}

	public PrintingPlant removePrintingPlant(PrintingPlant plant, boolean physical) {
		return removePrintingPlant(plant.getData().createKeyObj(), physical);
	}

	/**
	 * Returns null and does nothing when the key is not loaded. A found plant is always
	 * invalidated, but it is only queued for a storage delete when physicallyDelete is true.
	 */
	public PrintingPlant removePrintingPlant(DruKeyObj plant, boolean physicallyDelete) {
		PrintingPlant victim = plants.remove(plant);
		if (victim != null) {
			victim.invalidate();
			if (physicallyDelete) {
				markForDeletion(victim);
			}
		}
		return victim;
	}

	public Paperformat removePaperformat(Paperformat format, boolean physical) {
		return removePaperformat(format.getData().createKeyObj(), physical);
	}

	/**
	 * Works the same way as plant removal: a missing key returns null, and only a physical removal
	 * queues a storage delete.
	 */
	public Paperformat removePaperformat(PafKeyObj paperformat, boolean physicallyDelete) {
		Paperformat victim = paperformats.remove(paperformat);
		if (victim != null) {
			victim.invalidate();
			if (physicallyDelete) {
				markForDeletion(victim);
			}
		}
		return victim;
	}

	public List<PrintingPlant> getPrintingPlants() {
		List<PrintingPlant> result = new ArrayList<>();
		result.addAll(plants.values());
		return result;
	}

	/**
	 * Saves first, so the provider calculates the order from stored data that includes the pending
	 * edits. The message is then sent with no model attached.
	 */
	void optimizeOrder(Printer printer) throws ComoException {
		saveChanges();
		provider.calculatePrinterOrder(printer.getData().createKeyObj(), masterDataAccessor);
		cache.send(new PrintingPlantModelChangedMsg(null));
	}

	/**
	 * Follows the same sequence for a whole catalog: save, calculate the order in the provider,
	 * then send the change message.
	 */
	void optimizeOrder(PPCatalog catalog) throws ComoException {
		saveChanges();
		provider.calculateCatalogOrder(catalog.getData().createKeyObj(), masterDataAccessor);
		cache.send(new PrintingPlantModelChangedMsg(null));
	}

	/**
	 * Each create-key method fetches a fresh key from the provider and keeps no state in the
	 * model.
	 */
	KdrKeyObj createPrinterKey() throws ComoException {
		return provider.createPrinterKey();
	}

	DruKeyObj createPrintingPlantKey() throws ComoException {
		return provider.createPrintingPlantKey();
	}

	PafKeyObj createPaperformatKey() throws ComoException {
		return provider.createPaperformatKey();
	}

	DzsKeyObj createSchemaKey() throws ComoException {
		return provider.createSchemaKey();
	}

	DdzKeyObj createSchemaPrinterKey() throws ComoException {
		return provider.createSchemaPrinterKey();
	}
}
