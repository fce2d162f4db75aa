/*
 * Declares what the correction mark editor reads from, and writes back to, the model that holds
 * the corrections of one proof document. Every per-correction method takes the same temporary int
 * id, so one mark's stub, its KorData and its edit permission are all looked up by that id.
 */
package com.drasalor.lago.lfc.interaction.correction;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.element.PlacementData;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.ICorrectionDataModelDbAcc;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * What the correction mark editor needs from the model that holds the corrections of a proof
 * document. Corrections are addressed by their temporary id.
 */
public interface IEditCorrectionDataModelOwner {

	CorrectionStubTO getCorrection(int tempCorrId);

	KorData getCorrectionData(int tempCorrId);

	void setCorrectionData(int tempCorrId, KorData correctionData);

	KavKeyObj getCatalogVariant();

	boolean mayEditCorrection(int tempCorrId, boolean isGlobalScope);

	/**
	 * Declared to throw ComoException, so callers that stamp created or processed dates must
	 * handle a failure to obtain the time.
	 */
	Date getCurrentDateTime() throws ComoException;

	/**
	 * Same accessor type that CorrectionMarkCentralConfig.readCentralConfiguration takes to read
	 * the central correction mark presets.
	 */
	ICorrectionDataModelDbAcc getCorrectionDataModelProvider();

	int getCtxObjKey();

	KdcKeyObj getProofDocumentKey();

	List<CorrectionStubTO> getOriginalCorrections();

	Map<ProKeyObj, PlacementData> getPlacedElements();

	short getSpreadNum();
}
