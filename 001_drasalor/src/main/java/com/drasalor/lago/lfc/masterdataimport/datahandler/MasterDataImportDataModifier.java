/*
 * Applies the master data import's changes to the database, turning each create, update, delete or
 * assign request into writes through one shared SQLAccess. Simple rows go straight through
 * DataHandler, DataSetTools or hand-compiled SQL. Richer entities are handed to dedicated creator,
 * updater and eraser helpers, which are built fresh on each call and share nothing but sqlAcc and
 * masterDataAccessor. Several create methods write generated keys or order numbers back into the
 * data object they were given, so the caller can read them after the call returns. No method here
 * commits or rolls back, so every write lands in whatever transaction state sqlAcc already
 * carries.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleCreator;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleEraser;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleUpdater;
import com.drasalor.lago.lfc.articletype.ArticleTypeCreator;
import com.drasalor.lago.lfc.articletype.ArticleTypeEraser;
import com.drasalor.lago.lfc.articletype.ArticleTypeUpdater;
import com.drasalor.lago.lfc.catalogtype.CatalogTypeCreator;
import com.drasalor.lago.lfc.catalogtype.CatalogTypeUpdater;
import com.drasalor.lago.lfc.catalogvarianttype.CatalogVariantTypeCreator;
import com.drasalor.lago.lfc.catalogvarianttype.CatalogVariantTypeEraser;
import com.drasalor.lago.lfc.catalogvarianttype.CatalogVariantTypeUpdater;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.elementtype.ElementTypeCreator;
import com.drasalor.lago.lfc.elementtype.ElementTypeEraser;
import com.drasalor.lago.lfc.elementtype.ElementTypeUpdater;
import com.drasalor.lago.lfc.hierarchy.HirCreator;
import com.drasalor.lago.lfc.hierarchy.HirEraser;
import com.drasalor.lago.lfc.hierarchy.HirUpdater;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzCreator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.masterdataimport.MasterDataImportConfig;
import com.drasalor.lago.lfc.menu.MenuCreator;
import com.drasalor.lago.lfc.menu.MenuEraser;
import com.drasalor.lago.lfc.menu.MenuUpdater;
import com.drasalor.lago.lfc.property.PropertyCreator;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoryCreator;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoryEraser;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoryUpdater;
import com.drasalor.lago.lfc.propertytype.PropertyTypeCreator;
import com.drasalor.lago.lfc.propertytype.PropertyTypeEraser;
import com.drasalor.lago.lfc.propertytype.PropertyTypeUpdater;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAssignmentCreator;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAssignmentEraser;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeCreator;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeEraser;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeUpdater;
import com.drasalor.lago.lfc.resources.LagoResourcesModifier;
import com.drasalor.lago.lfc.store.StoreAssignmentsHandler;
import com.drasalor.lago.lfc.store.StoreCreator;
import com.drasalor.lago.lfc.store.StoreEraser;
import com.drasalor.lago.lfc.store.StoreUpdater;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.transfer.jobs.TransferJobsHandler;
import com.drasalor.lago.lfc.types.UserFieldEraser;
import com.drasalor.lago.lfc.types.UserFieldPersistor;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.AvzKeyObj;
import com.drasalor.lago.model.datasets.CnfData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FazAtyFtyKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FdfKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LsoData;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MniKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PozKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.datasets.StoKeyObj;
import com.drasalor.lago.model.datasets.UnjData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.enums.FazMandatoryAttributeEnum;
import com.drasalor.lago.model.enums.LagoFieldResourceTypeEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Keeps only the two collaborators passed to the constructor, so no call depends on an earlier
 * call having run.
 */
public class MasterDataImportDataModifier implements IMasterDataImportDataModifier {

	/**
	 * The single database handle used by every method. Statements are built on it in compile,
	 * bind, execute order, so the statement compiled last is the one that gets bound and run.
	 */
	private final SQLAccess sqlAcc;
	/**
	 * Never queried here; it is passed on only to the helpers whose constructors or static calls
	 * ask for it, such as the user field eraser, the generic property, article type and property
	 * helpers, and the category eraser.
	 */
	private final IMasterDataAccessor masterDataAccessor;

	public MasterDataImportDataModifier(SQLAccess sqlAcc, IMasterDataAccessor masterDataAccessor) {
		super();
		this.sqlAcc = sqlAcc;
		this.masterDataAccessor = masterDataAccessor;
	}

	@Override
	public void updateTransferJob(UnjData unjData) throws ComoException
	{
		DataHandler.updRow(unjData, sqlAcc);
	}

	@Override
	public void createTransferJob(UnjData unjData) throws ComoException
	{
		// Creating a transfer job goes through TransferJobsHandler, while updating one is a plain
		// row update.
		TransferJobsHandler handler = new TransferJobsHandler(sqlAcc);
		handler.create(unjData);
	}


	@Override
	public MasterDataImportConfig createTransferConfiguration(KtyKeyObj ktyKey) throws ComoException
	{
		// create new UNT
		UntData untData = new UntData();
		// The new row is tied to the given catalog type and typed as a master data import, with a
		// fixed description.
		untData.setUntktykeyi(ktyKey.getKtykeyi());
		untData.setUntarts(UntTypeEnum.IMPORT_MASTER_DATA.value);
		untData.setUntbezc("Master Data Import");

		// The flag true asks for a newly allocated key, as createMenuItem shows. The config is
		// then built from untData after the insert, so it reflects whatever the insert wrote into
		// the object.
		DataHandler.insRow(untData, sqlAcc, true);
		return new MasterDataImportConfig(untData);
	}

	@Override
	public void createCentralConfigurationEntry(CnfData cnfData) throws ComoException
	{
		// The flag false inserts the row with the key values already in cnfData, and allocates no
		// new key.
		DataHandler.insRow(cnfData, sqlAcc, false);
	}

	@Override
	public void updateCentralConfigurationEntry(CnfData cnfData) throws ComoException
	{
		DataHandler.updRow(cnfData, sqlAcc);
	}

	@Override
	public void deleteCentralConfigurationEntry(CnfData cnfData) throws ComoException
	{
		DataHandler.delRow(cnfData, sqlAcc);
	}

	@Override
	public KtyKeyObj createCatalogType(KtyData ktyData) throws ComoException
	{
		CatalogTypeCreator creator = new CatalogTypeCreator(sqlAcc);
		return creator.createCatalogType(ktyData);
	}

	@Override
	public void updateCatalogType(KtyData newKtyData, KtyData oldKtyData) throws ComoException
	{
		CatalogTypeUpdater updater = new CatalogTypeUpdater(sqlAcc);
		updater.updateCatalogType(newKtyData, oldKtyData);
	}

	@Override
	public void updateStamps(List<StampId> stampIds) throws ComoException
	{
		
		 StampTools stamps = new StampTools(sqlAcc);
		 
         // Each id is stamped on its own, in list order. An empty list sets no stamp.
         for(StampId stampId : stampIds)
        	 stamps.setStamp(stampId);
	}

	@Override
	public void createDepartment(DepData depData) throws ComoException
	{
		// A new key is allocated for the department, as with the flag true elsewhere.
		DataHandler.insRow(depData, sqlAcc, true);
	}


	@Override
	public void updateDepartment(DepData depData) throws ComoException
	{
		DataHandler.updRow(depData, sqlAcc);
	}


	@Override
	public void deleteDepartments(Collection<DepKeyObj> depKeyList) throws ComoException
	{
		// getInClauses may split the keys into several IN lists. Each list becomes its own DELETE,
		// and the loop runs them one after another on sqlAcc.
		for(String where : SqlTools.getInClauses(depKeyList, new SqlTools.DataSetKeyDescriptor(DepKeyObj.class)))
		{
			sqlAcc.compile("DELETE FROM dep WHERE depkeyi IN " + where);
			sqlAcc.execute();
		}

	}

	@Override
	public void createField(FdfData fdfData) throws ComoException
	{
		// Creation uses the same persistor update call as updateField, so one routine handles both
		// new and existing fields.
		UserFieldPersistor persistor = new UserFieldPersistor(sqlAcc);
		persistor.update(fdfData);
	}

	@Override
	public void updateField(FdfData fdfData) throws ComoException
	{
		UserFieldPersistor persistor = new UserFieldPersistor(sqlAcc);
		persistor.update(fdfData);
	}

	@Override
	public void deleteField(FdfKeyObj fdfKey) throws ComoException
	{
		UserFieldEraser eraser = new UserFieldEraser(sqlAcc, masterDataAccessor);
		// Both boolean options of removeUserField are turned off for imports.
		eraser.removeUserField(fdfKey, false, false);
	}

	@Override
	public void createGenericProperty(PtyData ptyData) throws ComoException
	{
		GenericPropertyTypeCreator creator = new GenericPropertyTypeCreator(sqlAcc);
		creator.createPropertyType(ptyData);
	}

	@Override
	public void createGenericPropertyAssignment(PozData pozData) throws ComoException
	{
		// A static helper that takes the accessor together with the assignment row.
		GenericPropertyTypeAssignmentCreator.createPropertyAssignment(sqlAcc, pozData, masterDataAccessor);
	}

	@Override
	public void updateGenericProperty(PtyData newPtyData, PtyData oldPtyData) throws ComoException
	{
		GenericPropertyTypeUpdater updater = new GenericPropertyTypeUpdater(sqlAcc);
		updater.updatePropertyType(newPtyData, oldPtyData);
	}

	@Override
	public void deleteGenericProperty(PtyKeyObj ptyKey) throws ComoException
	{
		GenericPropertyTypeEraser.deleteGenericProperty(sqlAcc, ptyKey, masterDataAccessor);
	}

	@Override
	public void deleteGenericPropertyAssignment(PozKeyObj pozKey) throws ComoException
	{
		GenericPropertyTypeAssignmentEraser.deletePropertyAssignment(sqlAcc, pozKey, masterDataAccessor);
	}

	@Override
	public void createMenu(MnuData mnuData) throws ComoException
	{
		// MenuCreator returns the menu's key. Its mnukeys value is copied into mnuData so the
		// caller holds the stored key.
		MnuKeyObj mnuKey = MenuCreator.createMenu(sqlAcc, mnuData);
		mnuData.setMnukeys(mnuKey.getMnukeys());
	}

	@Override
	public void updateMenu(MnuData mnuData) throws ComoException
	{
		// The update also returns a key, which is written back into mnuData the same way.
		MnuKeyObj mnuKey = MenuUpdater.updateMenu(sqlAcc, mnuData);
		mnuData.setMnukeys(mnuKey.getMnukeys());
	}

	@Override
	public boolean deleteMenu(MnuKeyObj mnuKey) throws ComoException
	{
		// The menu is deleted only when MenuEraser allows it. The return value tells the caller
		// which case happened: false means nothing was deleted.
		if(MenuEraser.mayDelete(sqlAcc, mnuKey))
		{
			MenuEraser.delete(sqlAcc, mnuKey);
			return true;
		}
		return false;
	}

	@Override
	public void createMenuItem(MniData mniData) throws ComoException
	{
		// A mnikeyi of 0 means the item has no key yet. For example, mnikeyi 0 inserts with a
		// newly allocated key, while mnikeyi 57 inserts the row under key 57 as given.
		boolean allocateNewKey = true;

		if(mniData.getMnikeyi()!=0)
			allocateNewKey = false;

		DataHandler.insRow(mniData, sqlAcc, allocateNewKey);
	}

	@Override
	public void updateMenuItem(MniData mniData) throws ComoException
	{
		DataHandler.updRow(mniData, sqlAcc);
	}


	@Override
	public void deleteMenuItem(MniKeyObj mniKey) throws ComoException
	{
        // Removes one item by its key; bind index 0 fills the placeholder :1.
        sqlAcc.compile("DELETE FROM mni WHERE mnikeyi = :1");
        sqlAcc.bind(0, mniKey.getMnikeyi());
        sqlAcc.execute();
	}


	@Override
	public void deleteMenuItems(MnuKeyObj mnuKey) throws ComoException
	{
        // Removes every item whose mnimnukeys matches the menu's key. A menu with no items leaves
        // the table unchanged.
        sqlAcc.compile("DELETE FROM mni WHERE mnimnukeys = :1");
        sqlAcc.bind(0, mnuKey.getMnukeys());
        sqlAcc.execute();
	}

	@Override
	public void createStore(StoData stoData) throws ComoException
	{
		StoreCreator creator = new StoreCreator(sqlAcc);
		// The value returned by create is assigned back into stoData, so values produced during
		// creation become visible to the caller.
		stoData.assign( creator.create(stoData));
	}

	@Override
	public void updateStore(StoData stoData) throws ComoException
	{
		StoreUpdater updater = new StoreUpdater(sqlAcc);
		updater.update(stoData);
	}

	@Override
	public void deleteStore(StoKeyObj stoKey) throws ComoException
	{
		StoreEraser eraser = new StoreEraser(sqlAcc);
		// The eraser works on a list, so the single key is wrapped in an immutable one-element
		// list.
		eraser.delete(List.of(stoKey));
	}

	@Override
	public void assignStore(TypedKey objKey, StoKeyObj stoKey) throws ComoException
	{
		StoreAssignmentsHandler stoHdl = new StoreAssignmentsHandler(sqlAcc);
		// Links a store to any object identified by a TypedKey. unassignStore below removes that
		// same pairing.
		stoHdl.assignStore(objKey, stoKey);
	}

	@Override
	public void unassignStore(TypedKey objKey, StoKeyObj stoKey) throws ComoException
	{
		StoreAssignmentsHandler stoHdl = new StoreAssignmentsHandler(sqlAcc);
		stoHdl.unassignStore(objKey, stoKey);
	}

	@Override
	public void createVariantGroupHiearchyNode(HirData hirData) throws ComoException
	{
		HirCreator creator = new HirCreator(sqlAcc);
		// The generated node key is copied into hirData for later use by the caller.
		HirKeyObj hirKey = creator.addHir(hirData, true);
		hirData.setHirkeyi(hirKey.getHirkeyi());
	}

	@Override
	public void updateVariantGroupHiearchyNode(HirData hirData) throws ComoException
	{
		HirUpdater updater = new HirUpdater(sqlAcc);
		// The updater takes an array, so the single node is wrapped in a one-element array.
		updater.updateHirs(new HirData[]{hirData});
	}

	@Override
	public void deleteVariantGroupHiearchyNode(HirKeyObj hirKey) throws ComoException
	{
		HirEraser eraser = new HirEraser(sqlAcc);
		eraser.delete(hirKey);
	}

	@Override
	public void createVariantGroupHierarchyItem(OhzData ohzData) throws ComoException
	{
		OhzCreator creator = new OhzCreator(sqlAcc);
		creator.addOhz(ohzData, true);
	}

	@Override
	public void updateVariantGroupHierarchyItem(OhzData newOhzData, OhzData oldOhzData) throws ComoException
	{
		// The item is replaced rather than updated in place, which lets its key columns change.
		// The old row is deleted by its own values, then the new one is inserted with its keys as
		// given (flag false). If the insert throws, the delete has already run on sqlAcc.
		DataHandler.delRow(oldOhzData, sqlAcc);
		DataHandler.insRow(newOhzData, sqlAcc, false);
	}

	@Override
	public void createVariantGroup(AdcData adcData) throws ComoException
	{
		AdvertisingCircleCreator creator = new AdvertisingCircleCreator(sqlAcc);
		// Variant groups are stored through AdvertisingCircleCreator. Creating their assignments,
		// further down, uses the same helper.
		creator.add(adcData);
	}

	@Override
	public void updateVariantGroup(AdcData adcData) throws ComoException
	{
		AdvertisingCircleUpdater updater = new AdvertisingCircleUpdater(sqlAcc);
		updater.update(adcData);
	}

	@Override
	public void deleteVariantGroups(List<AdcKeyObj> adcKeyList) throws ComoException
	{
		AdvertisingCircleEraser adcEraser = new AdvertisingCircleEraser(sqlAcc);
		// The eraser expects an array, so the list is copied into one of matching size.
		adcEraser.delete(adcKeyList.toArray(new AdcKeyObj[adcKeyList.size()]));
	}

	@Override
	public void createVariantType(KvtData kvtData, KvtKeyObj kvtToCopyFrom) throws ComoException
	{
		CatalogVariantTypeCreator creator = new CatalogVariantTypeCreator(sqlAcc);
		// The new type is copied from kvtToCopyFrom, with the first and last arguments null. The
		// record that createKvt returns is assigned back into kvtData.
		kvtData.assign( creator.createKvt(null, kvtData, kvtToCopyFrom, null));
	}

	@Override
	public void updateVariantType(KvtData kvtData) throws ComoException
	{
		CatalogVariantTypeUpdater updater = new CatalogVariantTypeUpdater(sqlAcc);
		updater.update(kvtData);
	}

	@Override
	public void deleteVariantType(KvtKeyObj kvtKey) throws ComoException
	{
		CatalogVariantTypeEraser eraser = new CatalogVariantTypeEraser(sqlAcc);
		eraser.delete(kvtKey);
	}

	@Override
	public void createVariantGroupAssignment(AvzData avzData) throws ComoException
	{
		AdvertisingCircleCreator creator = new AdvertisingCircleCreator(sqlAcc);
		creator.assign(avzData);
	}

	@Override
	public void deleteVariantGroupAssignments(List<AvzData> avzDataList) throws ComoException
	{
		// Only the primary keys of the given AVZ rows are needed to remove their assignments.
		AvzKeyObj[] avzKeyArr = DataSetHelper.getPrimaryKeyArr(avzDataList, AvzKeyObj.class);
		AdvertisingCircleEraser eraser = new AdvertisingCircleEraser(sqlAcc);
		eraser.unassign(avzKeyArr);
	}

	@Override
	public void createPropertyType(FtyData ftyData) throws ComoException
	{
		PropertyTypeCreator creator = new PropertyTypeCreator(sqlAcc);
		creator.createPropertyType(ftyData);
	}

	@Override
	public void updatePropertyType(FtyData newFtyData, FtyData oldFtyData) throws ComoException
	{
		PropertyTypeUpdater updater = new PropertyTypeUpdater(sqlAcc);
		updater.updatePropertyType(newFtyData, oldFtyData);
	}

	@Override
	public void deletePropertyType(FtyKeyObj ftyKey) throws ComoException
	{
		PropertyTypeEraser.delete(sqlAcc, ftyKey);
	}

	@Override
	public void createTranslation(LsoData lsoData) throws ComoException
	{
		LagoResourcesModifier modifier = new LagoResourcesModifier(sqlAcc);
		// Create and update both call updateResources with a one-element list, so the same routine
		// writes new and changed translations.
		modifier.updateResources(Arrays.asList(lsoData));
	}

	@Override
	public void updateTranslation(LsoData lsoData) throws ComoException
	{
		LagoResourcesModifier modifier = new LagoResourcesModifier(sqlAcc);
		modifier.updateResources(Arrays.asList(lsoData));
	}

	@Override
	public void deleteTranslation(LsoData lsoData) throws ComoException
	{
		LagoResourcesModifier modifier = new LagoResourcesModifier(sqlAcc);
		// The resource to delete is identified by its object key, a type enum resolved from
		// lsotyps, and the field code.
		modifier.deleteLagoFieldResources(	lsoData.getLsoobjkeyi(),
											LagoFieldResourceTypeEnum.getEnum(lsoData.getLsotyps()),
											lsoData.getLsofldc()
										);
	}

	@Override
	public void createArticleType(AtyData atyData) throws ComoException
	{
		ArticleTypeCreator creator = new ArticleTypeCreator(sqlAcc, masterDataAccessor);
		// The generated article type key is copied back into atyData.
		AtyKeyObj atyKey = creator.createArticleTypeDB(atyData, false);
		atyData.setAtykeyi(atyKey.getAtykeyi());
	}

	@Override
	public void updateArticleType(AtyData newAtyData, AtyData oldAtyData) throws ComoException
	{
		ArticleTypeUpdater updater = new ArticleTypeUpdater(sqlAcc, masterDataAccessor);
		updater.updateArticleType(newAtyData, oldAtyData, false);
	}

	@Override
	public void deleteArticleType(AtyKeyObj atyKey) throws ComoException
	{
		ArticleTypeEraser.delete(sqlAcc, atyKey);
	}

	@Override
	public void deletePropertyTypeAssignment(FazAtyFtyKeyObj fazKey) throws ComoException
	{
		ArticleTypeUpdater updater = new ArticleTypeUpdater(sqlAcc, masterDataAccessor);
		// The accessor is passed twice, once to the constructor and again to unassignPropertyType.
		updater.unassignPropertyType(fazKey, masterDataAccessor);
	}

	@Override
	public void createPropertyTypeAssignment(FazData fazData) throws ComoException
	{
		ArticleTypeUpdater updater = new ArticleTypeUpdater(sqlAcc, masterDataAccessor);
		// The assignment is rebuilt from the faz row's two keys. The order number that the updater
		// returns is stored in fazData.
		short orderNumber = updater.assignPropertyType(new AtyKeyObj(fazData.getFazatykeyi()), new FtyKeyObj(fazData.getFazftykeyi()), false);
		fazData.setFaznums(orderNumber);
	}

	@Override
	public void updatePropertyTypeAssignment(FazData fazData) throws ComoException
	{
		// This record carries only the article type key and the property type key, so it acts as
		// the condition. updRows writes fazData's values to every row matching both keys.
		FazData conditionalFazData = new FazData();
		conditionalFazData.setFazatykeyi(fazData.getFazatykeyi());
		conditionalFazData.setFazftykeyi(fazData.getFazftykeyi());
		DataSetTools.updRows(sqlAcc, fazData, new AbstractDataSet[]{conditionalFazData});

		// Only when the assignment is now mandatory are the missing mandatory properties created
		// for that pair. Changing an assignment to not mandatory creates nothing and removes
		// nothing.
		if (fazData.getFazmans()==FazMandatoryAttributeEnum.MANDATORY_YES.value)
		{
			PropertyCreator propCreator = new PropertyCreator(sqlAcc, masterDataAccessor, false);
			propCreator.createMandatoryProperties(new AtyKeyObj(fazData.getFazatykeyi()), new FtyKeyObj(fazData.getFazftykeyi()));
		}
	}

	@Override
	public boolean maySetOrderNumber(AtyKeyObj atyKey, FtyKeyObj ftykey, short orderNumber) throws ComoException
	{
		// Looks for another assignment of the same article type, with a different property type,
		// that already uses orderNumber. Example: article type 10 has property type 3 at number 1
		// and property type 4 at number 2. A call with (10, 3, 2) finds the row for property type
		// 4 and returns false, while (10, 4, 2) excludes its own row and returns true.
		FazData conditionFazData = new FazData();
		conditionFazData.setFazatykeyi(atyKey.getAtykeyi());
		conditionFazData.setFazftykeyi(ftykey.getFtykeyi(), ConditionEnum.NotEqual);
		conditionFazData.setFaznums(orderNumber);

		if(DataSetTools.exists(sqlAcc, FazData.class, new AbstractDataSet[]{conditionFazData}))
			return false;

		return true;
	}

	@Override
	public void createElementType(EtyData etyData) throws ComoException
	{
		ElementTypeCreator creator = new ElementTypeCreator(sqlAcc);
		creator.createElementType(etyData);
	}

	@Override
	public void updateElementType(EtyData newEtyData, EtyData oldEtyData) throws ComoException
	{
		ElementTypeUpdater updater = new ElementTypeUpdater(sqlAcc);
		updater.updateElementType(newEtyData, oldEtyData);

	}

	@Override
	public void deleteElementType(EtyKeyObj etyKey) throws ComoException
	{
		ElementTypeEraser.delete(sqlAcc, etyKey);
	}

	@Override
	public void setPropertyTypeCategory(FtyKeyObj ftyKey, HirKeyObj hirKey) throws ComoException
	{
		PropertyCategoryUpdater updater = new PropertyCategoryUpdater(sqlAcc);
		// The single property type key is wrapped in a list and assigned to the category given by
		// hirKey.
		updater.assignToCategory(Arrays.asList(ftyKey), hirKey);
	}

	@Override
	public void createPropertyTypeCategory(HirData hirData) throws ComoException
	{
		PropertyCategoryCreator creator = new PropertyCategoryCreator(sqlAcc);
		// Both the node key and its hirvarkeyi are copied back, so hirData fully identifies the
		// new category.
		HirKeyObj hirKey = creator.createPropertyCategory(hirData);
		hirData.setHirkeyi(hirKey.getHirkeyi());
		hirData.setHirvarkeyi(hirKey.getHirvarkeyi());
	}

	@Override
	public void updatePropertyTypeCategory(HirData newHirData, HirData oldHirData) throws ComoException
	{
		PropertyCategoryUpdater updater = new PropertyCategoryUpdater(sqlAcc);
		updater.updatePropertyCategory(newHirData, oldHirData);
	}

	@Override
	public void deletePropertyTypeCategory(HirKeyObj hirKey) throws ComoException
	{
		// The eraser is called with its flag set to true, and the accessor is passed along.
		PropertyCategoryEraser.delete(sqlAcc, hirKey, true, masterDataAccessor);
	}

}
