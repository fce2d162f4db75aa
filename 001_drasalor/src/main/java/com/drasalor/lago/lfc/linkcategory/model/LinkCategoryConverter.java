/*
 * Maps link categories both ways between the editable LinkCategoryModel and its stored LcaData
 * row, and builds models from query results. Enum fields travel as their value codes and come back
 * through getEnum, and the control property travels as its key only. Copies are made by a round
 * trip through LcaData, so scalar fields are rebuilt but the source and target property lists are
 * carried over by reference. Building models from rows needs database access, because each row's
 * source and target properties come from separate LpzData queries.
 */
package com.drasalor.lago.lfc.linkcategory.model;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LcaKeyObj;
import com.drasalor.lago.model.datasets.LpzData;
import com.drasalor.lago.model.enums.LcaImportMode;
import com.drasalor.lago.model.enums.LcaLinkRange;
import com.drasalor.lago.model.enums.LinkTypeEnum;
import com.drasalor.lago.model.enums.LpzTypsEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class LinkCategoryConverter {

	private LinkCategoryConverter() {
		super();
	}

	/**
	 * Link type, import mode, link range and control property must be non-null, because their
	 * value or key is read directly; the source and target property lists are not written to the
	 * row.
	 */
	public static LcaData modelToDataSet(LinkCategoryModel model) {
		LcaData dataSet = new LcaData();

		dataSet.setLcakeyi(model.getId());
		dataSet.setLcaktykeyi(model.getProjectTypeId());
		dataSet.setLcabezc(model.getName());
		dataSet.setLcatyps(model.getLinkType().value);
		dataSet.setLcaimos(model.getImportMode().value);
		dataSet.setLcarngs(model.getLinkRange().value);
		dataSet.setLcaftykeyi(model.getControlFty().getFtykeyi());
		dataSet.setLcavalc(model.getControlValue());

		return dataSet;
	}

	public static LinkCategoryModel dataSetToModel(LcaData dataSet) {
		LinkCategoryModel model = new LinkCategoryModel();

		model.setId(dataSet.getLcakeyi());
		model.setProjectTypeId(dataSet.getLcaktykeyi());
		model.setName(dataSet.getLcabezc());
		model.setLinkType(LinkTypeEnum.getEnum(dataSet.getLcatyps()));
		model.setImportMode(LcaImportMode.getEnum(dataSet.getLcaimos()));
		model.setLinkRange(LcaLinkRange.getEnum(dataSet.getLcarngs()));
		model.setControlFty(new FtyKeyObj(dataSet.getLcaftykeyi()));
		model.setControlValue(dataSet.getLcavalc());

		return model;
	}

	/**
	 * The copy gets a new control key object, but both property lists are the same instances as
	 * the original's, so a change to one list shows in the other.
	 */
	public static LinkCategoryModel createCopy(LinkCategoryModel orig) {
		LcaData lcaData = modelToDataSet(orig);
		LinkCategoryModel copy = dataSetToModel(lcaData);
		copy.setSourceProperties(orig.getSourceProperties());
		copy.setTargetProperties(orig.getTargetProperties());
		return copy;

	}

	/**
	 * Id 0 and an empty name set the duplicate apart from the original, while its property lists
	 * stay shared with it.
	 */
	public static LinkCategoryModel createDuplicate(LinkCategoryModel orig) {
		LinkCategoryModel duplicate = createCopy(orig);
		duplicate.setId(0);
		duplicate.setName("");
		return duplicate;
	}

	public static List<LinkCategoryModel> dataSetsToModels(SQLAccess sqlAcc, Iterable<LcaData> dataSets) throws ComoException {
		List<LinkCategoryModel> models = new ArrayList<>();
		DataSetLoader loader = new DataSetLoader(sqlAcc);
		for (LcaData data : dataSets) {
			LinkCategoryModel model = dataSetToModel(data);

			// Each category costs two queries, one per property kind; an empty input gives an
			// empty list, and a ComoException from any query ends the whole call.
			List<FtyKeyObj> srcFtys = loadSrcTargetProperties(loader, data.createKeyObj(), LpzTypsEnum.SOURCE).stream()
					.map(s -> new FtyKeyObj(s.getLpzftykeyi())).collect(Collectors.toList());
			model.setSourceProperties(srcFtys);

			List<FtyKeyObj> targetFtys = loadSrcTargetProperties(loader, data.createKeyObj(), LpzTypsEnum.TARGET).stream()
					.map(t -> new FtyKeyObj(t.getLpzftykeyi())).collect(Collectors.toList());
			model.setTargetProperties(targetFtys);

			models.add(model);
		}
		return models;
	}

	public static List<LpzData> loadSrcTargetProperties(DataSetLoader loader, LcaKeyObj linkCategory, LpzTypsEnum linkType) throws ComoException {
		LpzData conditionalLpzData = new LpzData();
		conditionalLpzData.setLpzlcakeyi(linkCategory.getLcakeyi());
		conditionalLpzData.setLpztyps(linkType.value);
		// The filter row has only the category key and the property kind set; the int array is
		// passed to the loader unchanged.
		List<LpzData> lpzs = loader.loadConditional(conditionalLpzData, new int[] { 2, 3 });
		return lpzs;
	}

	public static List<LcaData> modelsToDataSets(Iterable<LinkCategoryModel> models) {
		List<LcaData> dataSets = new ArrayList<>();
		for (LinkCategoryModel model : models) {
			dataSets.add(modelToDataSet(model));
		}
		return dataSets;
	}

	/**
	 * The model takes whatever a fresh LcaData and the getEnum lookups give, and its property
	 * lists stay null because dataSetToModel never sets them.
	 */
	public static LinkCategoryModel createEmptyModel() {
		return dataSetToModel(new LcaData());
	}
}
