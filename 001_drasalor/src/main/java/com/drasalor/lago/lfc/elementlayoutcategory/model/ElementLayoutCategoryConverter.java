/*
 * Maps categories between ElementLayoutCategoryModel and RfkData field by field, covering id,
 * project type id, name and import name. Copies and duplicates are built by a round trip through
 * RfkData.
 */
package com.drasalor.lago.lfc.elementlayoutcategory.model;

import com.drasalor.lago.model.datasets.RfkData;

import java.util.ArrayList;
import java.util.List;

public class ElementLayoutCategoryConverter {

	private ElementLayoutCategoryConverter() {
	}

	public static RfkData modelToDataSet(ElementLayoutCategoryModel model) {
		RfkData dataSet = new RfkData();
		dataSet.setRfkkeyi(model.getId());
		dataSet.setRfkktykeyi(model.getProjectTypeId());
		dataSet.setRfkbezc(model.getName());
		dataSet.setRfkinac(model.getImportName());
		return dataSet;
	}

	public static ElementLayoutCategoryModel dataSetToModel(RfkData dataSet) {
		ElementLayoutCategoryModel model = new ElementLayoutCategoryModel();
		model.setId(dataSet.getRfkkeyi());
		model.setProjectTypeId(dataSet.getRfkktykeyi());
		model.setName(dataSet.getRfkbezc());
		model.setImportName(dataSet.getRfkinac());
		return model;
	}

	/**
	 * Copies only the four mapped fields, because the copy is made by converting to RfkData and
	 * back.
	 */
	public static ElementLayoutCategoryModel createCopy(ElementLayoutCategoryModel orig) {
		RfkData rfkData = modelToDataSet(orig);
		ElementLayoutCategoryModel copy = dataSetToModel(rfkData);
		return copy;
	}

	/**
	 * Id 0 makes save insert the duplicate as a new row, and the blank name must be filled before
	 * saving; the import name stays the original's.
	 */
	public static ElementLayoutCategoryModel createDuplicate(ElementLayoutCategoryModel orig) {
		ElementLayoutCategoryModel duplicate = createCopy(orig);
		duplicate.setId(0);
		duplicate.setName("");
		duplicate.setImportName(orig.getImportName());
		return duplicate;
	}

	/**
	 * Keeps the iteration order, so sorted input gives a sorted list; empty input gives an empty
	 * list.
	 */
	public static List<ElementLayoutCategoryModel> dataSetsToModels(Iterable<RfkData> dataSets) {
		List<ElementLayoutCategoryModel> models = new ArrayList<>();
		for (RfkData data : dataSets) {
			models.add(dataSetToModel(data));
		}
		return models;
	}

	public static List<RfkData> modelsToDataSets(Iterable<ElementLayoutCategoryModel> models) {
		List<RfkData> dataSets = new ArrayList<>();
		for (ElementLayoutCategoryModel model : models) {
			dataSets.add(modelToDataSet(model));
		}
		return dataSets;
	}

	/**
	 * Every field takes the default of a fresh RfkData.
	 */
	public static ElementLayoutCategoryModel createEmptyModel() {
		return dataSetToModel(new RfkData());
	}
}
