/*
 * Lets a user correct the import settings of a failed transfer server job and queue the job again.
 * The job row is held in jobData. saveChanges encodes the dialog values into a copy of that row,
 * marks the copy READY and updates the row through the data provider. resetInitializationObject
 * lets one instance be reused for a different job: it reloads the row by key and resets the codec
 * from the row's stored bytes.
 */
package com.drasalor.lago.lfc.interaction.asset.models;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.asset.IAssetImportModelDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IResetablePEModel;
import com.drasalor.lago.lfc.interaction.workflow.EditWobModel;
import com.drasalor.lago.lfc.media.MediaImportDataCodec;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.webservices.common.transfers.objects.interaction.PEModelIntitializationParametersTO;

import java.util.Locale;
import java.util.Optional;

public class FailedJobAssetImportModel extends CommonAssetImportModel
		implements IResetablePEModel {

	/**
	 * This is not final because resetInitializationObject replaces it. saveChanges only ever
	 * clones it.
	 */
	private TsjData jobData;

	public FailedJobAssetImportModel(
			IAssetImportModelDataProvider dataProvider, EditWobModel wobModel,
			Locale locale, MediaImportDataCodec codec, TsjData jobData) {
		super(dataProvider, wobModel, locale, codec, Optional.empty());
		this.jobData = jobData;
	}

	@Override
	public IPEModel.PEModelMode getMode() {
		return IPEModel.PEModelMode.DIRTY_WHEN_CHANGED;
	}

	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor,
			IPEModel.AnswerOption selectedAnswer) throws ComoException {
		String codec = super.getDialogValues();
		// The clone leaves the held row unchanged. getBytes() here and new String(...) in
		// resetInitializationObject both use the platform default charset, so the stored text
		// round-trips on the same platform.
		TsjData tsjData = jobData.clone();
		tsjData.setTsjmemb(codec.getBytes());
		tsjData.setTsjstas(TransferServerJobStatusEnum.READY.value);
		dataProvider.updateRow(tsjData);
		return tsjData.createKeyObj().getTsjkeyi();
	}

	@Override
	public void resetInitializationObject(Object initializationObject) {
		
		// A null argument also fails this instanceof check and throws.
		if (!(initializationObject instanceof PEModelIntitializationParametersTO)) {
			throw new RuntimeException(
					"Unsopported initialization object type, PEModelIntitializationParametersTO expected.");
		}
		PEModelIntitializationParametersTO parametersTO = (PEModelIntitializationParametersTO) initializationObject;
		
		// Only the first parameter is checked. If its name is not "tsjKey", the model is left as
		// it was. A non-numeric value makes Integer.valueOf throw NumberFormatException.
		if ("tsjKey".equals(parametersTO.getParameterNames()[0])) {
			Integer tsjkeyi = Integer.valueOf(parametersTO.getParameterValues()[0]);
			jobData = (TsjData) dataProvider.load(new TsjKeyObj(tsjkeyi));
			
			MediaImportDataCodec codec = new MediaImportDataCodec();
			// ComoException from decoding or resetting is rethrown unchecked because this override
			// declares no checked exceptions.
			try {
				codec.setString(new String(jobData.getTsjmemb()));
				resetCodec(codec);
			} catch (ComoException e) {
				throw new RuntimeException(e);
			}
		}
	}

}
