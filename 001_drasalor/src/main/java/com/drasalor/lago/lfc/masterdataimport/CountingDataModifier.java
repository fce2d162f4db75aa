/*
 * Wraps another data modifier and counts each create, update and delete it is asked to make, keyed
 * by a readable label such as "Menu" or "Store assignment/<object name>", then hands the call on
 * unchanged. The tally lives in three label-to-count maps that every counting method writes to.
 * writeLog and writeReport read those maps afterwards, so they reflect only calls made before they
 * run. Each counting method increments its map before delegating, so a call whose delegate then
 * throws is still counted. Transfer jobs, transfer configuration, stamps and the order-number
 * check pass straight through without being counted.
 */
package com.drasalor.lago.lfc.masterdataimport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.imptools.AbstractImportLogger;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.export.report.ReportHandler;
import com.drasalor.lago.lfc.masterdataimport.datahandler.IMasterDataImportDataModifier;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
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
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Decorator around the wrapped modifier, which does the real work; any value it returns is passed
 * back to the caller as is.
 */
class CountingDataModifier implements IMasterDataImportDataModifier {

	/**
	 * Receives every call after the label has been counted; it is set once in the constructor and
	 * never replaced.
	 */
	private final IMasterDataImportDataModifier impl;
	/**
	 * Maps a label to the number of create calls made for it; a label absent from a map counts as
	 * zero through getCount, so each map only holds labels that were recorded.
	 */
	private final Map<String, Integer> insertCount;
	private final Map<String, Integer> updateCount;
	private final Map<String, Integer> deleteCount;

	/**
	 * Starts with empty tallies; impl is stored without a null check, so a null delegate fails on
	 * the first forwarded call.
	 */
	public CountingDataModifier(IMasterDataImportDataModifier impl) {
		this.impl = impl;
		this.insertCount = new HashMap<>();
		this.updateCount = new HashMap<>();
		this.deleteCount = new HashMap<>();
	}

	/**
	 * Emits one line per label found in any of the three maps, in sorted order, using zero for
	 * counts a label lacks. For example, "Menu" with two inserts, one delete and no updates logs
	 * "Menu: 2 created, 0 updated, 1 deleted" under the "log" category.
	 */
	public void writeLog(AbstractImportLogger logger) {
		for (String key : getLogKeys()) {
			int ins = getCount(insertCount, key);
			int upd = getCount(updateCount, key);
			int del = getCount(deleteCount, key);
			logger.logMessage(String.format("%s: %d created, %d updated, %d deleted", key, ins, upd, del), "log");
		}
	}

	/**
	 * Adds report lines only for labels the switch maps to a database object type; each matched
	 * label yields three lines (created, changed, deleted), even when a count is zero.
	 */
	public void writeReport(ReportHandler report) throws IOException {
		for (String key : getLogKeys()) {
			LagoDbObjType type;
			// Matches exact label strings, so composite labels built with a "/" suffix, such as
			// "Generic property type/<object name>", are not equal to "Generic property type" and
			// fall to the default branch.
			switch (key) {
			case "Project type":
				type = LagoDbObjType.DBOBJTYPE_KTY;
				break;
			case "Project variant type":
				type = LagoDbObjType.DBOBJTYPE_KVT;
				break;
			case "Variant group":
				type = LagoDbObjType.DBOBJTYPE_ADC;
				break;
			case "Article property type":
				type = LagoDbObjType.DBOBJTYPE_FTY;
				break;
			case "Generic property type":
				type = LagoDbObjType.DBOBJTYPE_PTY;
				break;
			case "Department":
				type = LagoDbObjType.DBOBJTYPE_DEP;
				break;
			case "Article type":
				type = LagoDbObjType.DBOBJTYPE_ATY;
				break;
			// Labels with no report type, such as "Menu" or "Translation", are skipped and produce
			// no report lines.
			default:
				continue;
			}
			int ins = getCount(insertCount, key);
			int upd = getCount(updateCount, key);
			int del = getCount(deleteCount, key);
			report.addReportLine(type, ReportHandler.CUDAction.Created, ins);
			report.addReportLine(type, ReportHandler.CUDAction.Changed, upd);
			report.addReportLine(type, ReportHandler.CUDAction.Deleted, del);
		}
	}

	/**
	 * Treats a missing entry as zero, so callers never see null and no map needs to be pre-seeded.
	 */
	private static int getCount(Map<String, Integer> lookUp, String key) {
		Integer total = lookUp.get(key);
		if (total == null)
			total = 0;
		return total;
	}

	/**
	 * Takes the union of all three key sets, so a label that only has deletes still appears.
	 * Sorting uses String natural order, which compares UTF-16 code units: "Department" comes
	 * before "Menu", and any upper-case letter sorts before a lower-case one.
	 */
	private List<String> getLogKeys() {
		Set<String> keys = new HashSet<>();
		keys.addAll(insertCount.keySet());
		keys.addAll(updateCount.keySet());
		keys.addAll(deleteCount.keySet());
		List<String> list = new ArrayList<>(keys);
		Collections.sort(list);
		return list;
	}

	/**
	 * Reads the current total (zero if absent) and stores total plus count; with "Menu" at 2 and a
	 * count of 3, the entry becomes 5.
	 */
	private static void add(Map<String, Integer> lookUp, String key, int count) {
		int total = getCount(lookUp, key);
		lookUp.put(key, total + count);
	}

	private void insert(String key) {
		add(insertCount, key, 1);
	}

	private void update(String key) {
		add(updateCount, key, 1);
	}

	private void delete(String key) {
		add(deleteCount, key, 1);
	}

	/**
	 * Used by batch deletes that add the size of the passed list in one step.
	 */
	private void delete(String key, int count) {
		add(deleteCount, key, count);
	}

	/**
	 * Every counting override follows the same order: record the label first, then delegate to
	 * impl.
	 */
	@Override
	public void createTranslation(LsoData lsoData) throws ComoException {
		insert("Translation");
		impl.createTranslation(lsoData);
	}

	@Override
	public void createCentralConfigurationEntry(CnfData cnfData) throws ComoException {
		insert("Central configuration entry");
		impl.createCentralConfigurationEntry(cnfData);
	}

	@Override
	public KtyKeyObj createCatalogType(KtyData ktyData) throws ComoException {
		insert("Project type");
		return impl.createCatalogType(ktyData);
	}

	@Override
	public void createPropertyType(FtyData ftyData) throws ComoException {
		insert("Article property type");
		impl.createPropertyType(ftyData);
	}

	@Override
	public void updateTranslation(LsoData lsoData) throws ComoException {
		update("Translation");
		impl.updateTranslation(lsoData);
	}

	@Override
	public void createDepartment(DepData depData) throws ComoException {
		insert("Department");
		impl.createDepartment(depData);
	}

	@Override
	public void updateCentralConfigurationEntry(CnfData cnfData) throws ComoException {
		update("Central configuration entry");
		impl.updateCentralConfigurationEntry(cnfData);
	}

	@Override
	public void createStore(StoData stoData) throws ComoException {
		insert("Store");
		impl.createStore(stoData);
	}

	@Override
	public void updatePropertyType(FtyData newFtyData, FtyData oldFtyData) throws ComoException {
		update("Article property type");
		impl.updatePropertyType(newFtyData, oldFtyData);
	}

	@Override
	public void createVariantType(KvtData kvtData, KvtKeyObj kvtToCopyFrom) throws ComoException {
		insert("Project variant type");
		impl.createVariantType(kvtData, kvtToCopyFrom);
	}

	@Override
	public void updateCatalogType(KtyData newKtyData, KtyData oldKtyData) throws ComoException {
		update("Project type");
		impl.updateCatalogType(newKtyData, oldKtyData);
	}

	@Override
	public void deleteTranslation(LsoData lsoData) throws ComoException {
		delete("Translation");
		impl.deleteTranslation(lsoData);
	}

	@Override
	public void createMenu(MnuData mnuData) throws ComoException {
		insert("Menu");
		impl.createMenu(mnuData);
	}

	@Override
	public void createField(FdfData fdfData) throws ComoException {
		insert("Field definition");
		impl.createField(fdfData);
	}

	@Override
	public void updateDepartment(DepData depData) throws ComoException {
		update("Department");
		impl.updateDepartment(depData);
	}

	@Override
	public void createArticleType(AtyData atyData) throws ComoException {
		insert("Article type");
		impl.createArticleType(atyData);
	}

	@Override
	public void updateStore(StoData stoData) throws ComoException {
		update("Store");
		impl.updateStore(stoData);
	}

	@Override
	public void deleteCentralConfigurationEntry(CnfData cnfData) throws ComoException {
		delete("Central configuration entry");
		impl.deleteCentralConfigurationEntry(cnfData);
	}

	@Override
	public void updateMenu(MnuData mnuData) throws ComoException {
		update("Menu");
		impl.updateMenu(mnuData);
	}

	@Override
	public void updateField(FdfData fdfData) throws ComoException {
		update("Field definition");
		impl.updateField(fdfData);
	}

	@Override
	public void deletePropertyType(FtyKeyObj ftyKey) throws ComoException {
		delete("Article property type");
		impl.deletePropertyType(ftyKey);
	}

	@Override
	public void deleteDepartments(Collection<DepKeyObj> depKeyList) throws ComoException {
		// Counts one delete per call, whatever the number of keys in the collection.
		delete("Department");
		impl.deleteDepartments(depKeyList);
	}

	@Override
	public void updateVariantType(KvtData kvtData) throws ComoException {
		update("Project variant type");
		impl.updateVariantType(kvtData);
	}

	@Override
	public void deleteStore(StoKeyObj stoKey) throws ComoException {
		delete("Store");
		impl.deleteStore(stoKey);
	}

	@Override
	public void updateArticleType(AtyData newAtyData, AtyData oldAtyData) throws ComoException {
		update("Article type");
		impl.updateArticleType(newAtyData, oldAtyData);
	}

	@Override
	public void createVariantGroupHiearchyNode(HirData hirData) throws ComoException {
		insert("Variant group folder");
		impl.createVariantGroupHiearchyNode(hirData);
	}

	@Override
	public boolean deleteMenu(MnuKeyObj mnuKey) throws ComoException {
		delete("Menu");
		return impl.deleteMenu(mnuKey);
	}

	@Override
	public void deleteField(FdfKeyObj fdfKey) throws ComoException {
		delete("Field definition");
		impl.deleteField(fdfKey);
	}

	@Override
	public void assignStore(TypedKey objKey, StoKeyObj stoKey) throws ComoException {
		// The label includes the object type name of the key, so store assignments to different
		// object types are tallied separately.
		insert("Store assignment/" + objKey.getType().objName);
		impl.assignStore(objKey, stoKey);
	}

	@Override
	public void deleteVariantType(KvtKeyObj kvtKey) throws ComoException {
		delete("Project variant type");
		impl.deleteVariantType(kvtKey);
	}

	@Override
	public void updateVariantGroupHiearchyNode(HirData hirData) throws ComoException {
		update("Variant group folder");
		impl.updateVariantGroupHiearchyNode(hirData);
	}

	@Override
	public void deleteArticleType(AtyKeyObj atyKey) throws ComoException {
		delete("Article type");
		impl.deleteArticleType(atyKey);
	}

	@Override
	public void createMenuItem(MniData mniData) throws ComoException {
		insert("Menu item");
		impl.createMenuItem(mniData);
	}

	@Override
	public void createGenericProperty(PtyData ptyData) throws ComoException {
		// The label is suffixed with the object type that LagoDbObjType.getEnum resolves from the
		// property's type field. The delete override uses the bare label, so creates and deletes
		// are counted under different keys.
		insert("Generic property type/" + LagoDbObjType.getEnum(ptyData.getPtyotys()).objName);
		impl.createGenericProperty(ptyData);
	}

	@Override
	public void createGenericPropertyAssignment(PozData pozData) throws ComoException {
		insert("Generic property type assignment/" + LagoDbObjType.getEnum(pozData.getPozmtys()).objName);
		impl.createGenericPropertyAssignment(pozData);
	}

	@Override
	public void createVariantGroupAssignment(AvzData avzData) throws ComoException {
		insert("Variant group assignment");
		impl.createVariantGroupAssignment(avzData);
	}

	@Override
	public void unassignStore(TypedKey objKey, StoKeyObj stoKey) throws ComoException {
		delete("Store assignment/" + objKey.getType().objName);
		impl.unassignStore(objKey, stoKey);
	}

	@Override
	public void deletePropertyTypeAssignment(FazAtyFtyKeyObj fazKey) throws ComoException {
		delete("Article property type assignment");
		impl.deletePropertyTypeAssignment(fazKey);
	}

	@Override
	public void deleteVariantGroupHiearchyNode(HirKeyObj hirKey) throws ComoException {
		delete("Variant group folder");
		impl.deleteVariantGroupHiearchyNode(hirKey);
	}

	@Override
	public void updateMenuItem(MniData mniData) throws ComoException {
		update("Menu item");
		impl.updateMenuItem(mniData);
	}

	@Override
	public void updateGenericProperty(PtyData newPtyData, PtyData oldPtyData) throws ComoException {
		update("Generic property type/" + LagoDbObjType.getEnum(newPtyData.getPtyotys()).objName);
		impl.updateGenericProperty(newPtyData, oldPtyData);
	}

	@Override
	public void deleteVariantGroupAssignments(List<AvzData> avzDataList) throws ComoException {
		// Counts one per list element. An empty list adds zero but still creates the label entry,
		// so the label shows up in the log with all counts zero.
		delete("Variant group assignment", avzDataList.size());
		impl.deleteVariantGroupAssignments(avzDataList);
	}

	@Override
	public void createPropertyTypeAssignment(FazData fazData) throws ComoException {
		insert("Article property type assignment");
		impl.createPropertyTypeAssignment(fazData);
	}

	@Override
	public void updatePropertyTypeAssignment(FazData fazData) throws ComoException {
		update("Article property type assignment");
		impl.updatePropertyTypeAssignment(fazData);
	}

	@Override
	public boolean maySetOrderNumber(AtyKeyObj atyKey, FtyKeyObj ftykey, short orderNumber) throws ComoException {
		// A query that is forwarded without being counted.
		return impl.maySetOrderNumber(atyKey, ftykey, orderNumber);
	}

	@Override
	public void deleteMenuItem(MniKeyObj mniKey) throws ComoException {
		delete("Menu item");
		impl.deleteMenuItem(mniKey);
	}

	@Override
	public void createVariantGroupHierarchyItem(OhzData ohzData) throws ComoException {
		insert("Variant group folder assignment");
		impl.createVariantGroupHierarchyItem(ohzData);
	}

	@Override
	public void deleteGenericProperty(PtyKeyObj ptyKey) throws ComoException {
		delete("Generic property type");
		impl.deleteGenericProperty(ptyKey);
	}

	@Override
	public void deleteGenericPropertyAssignment(PozKeyObj pozKey) throws ComoException {
		delete("Generic property type assignment");
		impl.deleteGenericPropertyAssignment(pozKey);
	}

	@Override
	public void deleteMenuItems(MnuKeyObj mnuKey) throws ComoException {
		// Counted under the "Menu" label, the same label that deleteMenu uses.
		delete("Menu");
		impl.deleteMenuItems(mnuKey);
	}

	@Override
	public void updateVariantGroupHierarchyItem(OhzData newOhzData, OhzData oldOhzData) throws ComoException {
		update("Variant group folder assignment");
		impl.updateVariantGroupHierarchyItem(newOhzData, oldOhzData);
	}

	@Override
	public void createVariantGroup(AdcData adcData) throws ComoException {
		insert("Variant group");
		impl.createVariantGroup(adcData);
	}

	@Override
	public void updateVariantGroup(AdcData adcData) throws ComoException {
		update("Variant group");
		impl.updateVariantGroup(adcData);
	}

	@Override
	public void deleteVariantGroups(List<AdcKeyObj> adcKeyList) throws ComoException {
		// Counts each key in the list, so deleting three variant groups adds 3 to the "Variant
		// group" delete count.
		delete("Variant group", adcKeyList.size());
		impl.deleteVariantGroups(adcKeyList);
	}

	/**
	 * Transfer-job changes are delegated without being counted.
	 */
	@Override
	public void createTransferJob(UnjData unjData) throws ComoException {
		impl.createTransferJob(unjData);
	}

	@Override
	public void updateTransferJob(UnjData unjData) throws ComoException {
		impl.updateTransferJob(unjData);
	}

	@Override
	public MasterDataImportConfig createTransferConfiguration(KtyKeyObj ktyKey) throws ComoException {
		return impl.createTransferConfiguration(ktyKey);
	}

	@Override
	public void updateStamps(List<StampId> stampIds) throws ComoException {
		impl.updateStamps(stampIds);
	}

	@Override
	public void createElementType(EtyData etyData) throws ComoException {
		insert("Element type");
		impl.createElementType(etyData);
	}

	@Override
	public void updateElementType(EtyData newEtyData, EtyData oldEtyData) throws ComoException {
		update("Element type");
		impl.updateElementType(newEtyData, oldEtyData);
	}

	@Override
	public void deleteElementType(EtyKeyObj etyKey) throws ComoException {
		delete("Element type");
		impl.deleteElementType(etyKey);
	}

	@Override
	public void setPropertyTypeCategory(FtyKeyObj ftyKey, HirKeyObj hirKey) throws ComoException {
		// Recorded as an update under its own label rather than as a create.
		update("Article property type category assignment");
		impl.setPropertyTypeCategory(ftyKey, hirKey);
	}

	@Override
	public void createPropertyTypeCategory(HirData hirData) throws ComoException {
		insert("Article property type category");
		impl.createPropertyTypeCategory(hirData);
	}

	@Override
	public void updatePropertyTypeCategory(HirData newHirData, HirData oldHirData) throws ComoException {
		update("Article property type category");
		impl.updatePropertyTypeCategory(newHirData, oldHirData);
	}

	@Override
	public void deletePropertyTypeCategory(HirKeyObj hirKey) throws ComoException {
		delete("Article property type category");
		impl.deletePropertyTypeCategory(hirKey);
	}

}
