/*
 * Reads, writes and deletes hotfolder configuration rows of type HfcData, each of which stores one
 * hotfolder as an XML blob. Reads decode that blob with MediaHotfolderXmlCodec and wrap the first
 * decoded hotfolder, together with the row key, user name and set id, into a HotfolderModel. They
 * then fill in display names with further lookups: workplan and status names, asset-type field
 * names, the asset-type name and the project name. Saving works the other way, encoding the model
 * back to XML and then inserting or updating by key. Every database call takes a cursor from the
 * factory and closes it with try-with-resources.
 */
package com.drasalor.lago.views.admin.hotfolder;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.fields.handler.FieldDefHandler;
import com.drasalor.lago.lfc.fields.model.FieldDefModel;
import com.drasalor.lago.lfc.fields.model.FieldDefType;
import com.drasalor.lago.managers.MediaHotfolder;
import com.drasalor.lago.managers.MediaHotfolderXmlCodec;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.HfcData;
import com.drasalor.lago.model.datasets.HfcKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.StaData;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class HotfolderHandler implements IHotfolderHandler {

	private CMCursorFactory cursorFactory;
	private Locale locale;
	private FieldDefHandler fieldDefHandler;

	public HotfolderHandler(CMCursorFactory cursorFactory, Locale locale, FieldDefHandler fieldDefHandler) {
		this.cursorFactory = cursorFactory;
		this.fieldDefHandler = fieldDefHandler;
	}

	@Override
	public HotfolderModel getById(int hotfolderId) throws ComoException {
		// A filter dataset with only the key set; getRow uses it to select the matching row.
		HfcData filterHfcData = new HfcData();
		filterHfcData.setHfckeyi(hotfolderId);

		HfcData hfcData;

		try (SQLAccess sqlAccess = cursorFactory.getCursor();) {
			hfcData = DataSetTools.getRow(sqlAccess, HfcData.class,
					new AbstractDataSet[] { filterHfcData });
			// Returns null when the row's XML decodes to no hotfolder.
			return fromHfcDataToHotfolderModel(hfcData);
		}

	}

	@Override
	public List<HotfolderModel> getAllHotfoldersConfigurationByConfigurationSet(int hotfolderConfigurationSet)
			throws ComoException {
		HfcData filterHfcData = new HfcData();
		filterHfcData.setHfchfskeyi(hotfolderConfigurationSet);
		List<HotfolderModel> result = new ArrayList<HotfolderModel>();
		try (SQLAccess sqlAccess = cursorFactory.getCursor();) {
			List<HfcData> hfcDatas = DataSetTools.getRows(sqlAccess, HfcData.class,
					new AbstractDataSet[] { filterHfcData });
			for (HfcData eachHfcData : hfcDatas) {
				// An entry can be null for a row whose XML holds no hotfolder, because the
				// conversion returns null in that case.
				result.add(fromHfcDataToHotfolderModel(eachHfcData));
			}
		}

		return result;
	}

	@Override
	public void saveHotfolder(HotfolderModel hotfolderModel) throws ComoException {
		HfcData hfcData = new HfcData();
		MediaHotfolderXmlCodec codec = new MediaHotfolderXmlCodec();
		MediaHotfolder[] hotfolders = new MediaHotfolder[1];
		hotfolders[0] = hotfolderModel.toMediaHotfolder();
		// Wraps the single model in a one-element array so the codec writes one hotfolder, with
		// the folder path passed as its File argument.
		String xmlConfiguration = codec.encode(new File(hotfolderModel.getFolder()), hotfolders);
		hfcData.setHfcbloc(xmlConfiguration);
		// The last-change date is set to the current time on every save, for inserts and updates
		// alike.
		hfcData.setHfcdlad(new Date());
		hfcData.setHfchfskeyi(hotfolderModel.getHotfolderConfigurationSetId());
		hfcData.setHfcnlbc(hotfolderModel.getUsername());
		hfcData.setHfcpthc(hotfolderModel.getFolder());

		try (SQLAccess sqlAccess = cursorFactory.getCursor();) {
			// Key "0" marks a new hotfolder, which is inserted. Any other key must parse as an int
			// and selects the row to update, so "abc" throws NumberFormatException.
			if (hotfolderModel.getKey().equals("0")) {
				DataSetTools.insRow(sqlAccess, hfcData, true);
			} else {
				hfcData.setHfckeyi(Integer.parseInt(hotfolderModel.getKey()));
				DataSetTools.updRow(sqlAccess, hfcData);
			}
		}

	}

	// decode hfcData and return HotfolderModel
	private HotfolderModel fromHfcDataToHotfolderModel(HfcData hfcData) throws ComoException {
		// The codec fills this list; only the first entry is used, and an empty list gives null
		// instead of a model.
		List<MediaHotfolder> result = new ArrayList<MediaHotfolder>();
		MediaHotfolderXmlCodec codec = new MediaHotfolderXmlCodec();
		codec.decode(hfcData.getHfcbloc(), result);
		if (result.isEmpty()) {
			return null;
		}
		HotfolderModel hotfolderModel = new HotfolderModel(hfcData.getHfckeyi(), result.get(0), hfcData.getHfcnlbc(),
				hfcData.getHfchfskeyi());
		// Each fill step does its own lookups. The field-name and asset-type steps are skipped
		// when no asset type key is set or its key is 0.
		fillWorkplansDetails(hotfolderModel);
		fillFieldsDefinifitios(hotfolderModel);
		fillAssetTypeName(hotfolderModel);
		fillProjectName(hotfolderModel);
		return hotfolderModel;
	}

	private void fillProjectName(HotfolderModel hotfolderModel) throws ComoException {
		// Skipped when there is no catalog restriction or its key is 0, so the project name is
		// left unset by this step.
		if (hotfolderModel.getCatalogRestriction() != null && hotfolderModel.getCatalogRestriction().getKatkeyi() != 0) {
			try (SQLAccess sqlAccess = cursorFactory.getCursor();) {
				KatData katData = (KatData) DataSetTools.getRow(sqlAccess, hotfolderModel.getCatalogRestriction());
				hotfolderModel.setProjectName(katData.getKatbezc());
			}
		}
	}

	private void fillAssetTypeName(HotfolderModel hotfolderModel) throws ComoException {
		if (hotfolderModel.getImpTypeKey() != null && hotfolderModel.getImpTypeKey().getBtykeyi() != 0) {
			try (SQLAccess sqlAccess = cursorFactory.getCursor();) {
				BtyData btyData = (BtyData) DataSetTools.getRow(sqlAccess, hotfolderModel.getImpTypeKey());
				hotfolderModel.setAssetTypeName(btyData.getBtybezc());
			}
		}
	}

	private void fillFieldsDefinifitios(HotfolderModel hotfolderModel) throws ComoException {
		if (hotfolderModel.getImpTypeKey() != null && hotfolderModel.getImpTypeKey().getBtykeyi() != 0) {
			// Collectors.toMap throws IllegalStateException if two definitions share a field
			// number.
			Map<Integer, FieldDefModel> fields = fieldDefHandler
					.getFieldDefsForTable(FieldDefType.ASSET_TYPE, hotfolderModel.getImpTypeKey().getBtykeyi()).stream()
					.collect(Collectors.toMap(FieldDefModel::getFieldNumber, Function.identity()));
			// The slot index is the field number minus one, so field 3 goes to fieldNames[2].
			// Numbers without a definition stay null, and field numbers are assumed to lie between
			// 1 and 10.
			String[] fieldNames = new String[10];
			for (Integer eachKey : fields.keySet()) {
				fieldNames[eachKey - 1] = new String(fields.get(eachKey).getUiName());
			}
			hotfolderModel.setFieldNames(fieldNames);
		}
	}

	private void fillWorkplansDetails(HotfolderModel hotfolderModel) throws ComoException {
		// One cursor serves all four lookups below.
		try (SQLAccess sqlAccess = cursorFactory.getCursor();) {
			AbpData abpData = (AbpData) DataSetTools.getRow(sqlAccess, hotfolderModel.getImpWorkplanKey());
			hotfolderModel.setWorkplanName(abpData.getAbpbezc());
			StaData staData = (StaData) DataSetTools.getRow(sqlAccess, hotfolderModel.getImpWorkplanStatusKey());
			hotfolderModel.setWorkplanStatusName(staData.getStabezc());
			// The update workplan and status overwrite the import names when their rows exist; for
			// example, import "A" and update "B" leave "B". Otherwise the import names stay.
			abpData = (AbpData) DataSetTools.getRow(sqlAccess, hotfolderModel.getUpdWorkplanKey());
			if (abpData != null) {
				hotfolderModel.setWorkplanName(abpData.getAbpbezc());
			}
			staData = (StaData) DataSetTools.getRow(sqlAccess, hotfolderModel.getUpdWorkplanStatusKey());
			if (staData != null) {
				hotfolderModel.setWorkplanStatusName(staData.getStabezc());
			}
		}
	}

	@Override
	public void delete(int hotfolderId) throws ComoException {
		// Deletes by key alone, through an HfcKeyObj built from the id.
		HfcKeyObj hotfolderKey = new HfcKeyObj(hotfolderId);
		try (SQLAccess sqlAccess = cursorFactory.getCursor();) {
			DataSetTools.delRow(sqlAccess, hotfolderKey);
		}

	}

}
