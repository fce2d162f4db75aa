/*
 * Relays global correction events raised by one correction document to the other document models
 * in the project cache, and records the affected temp ids in the main view model. Each handler
 * skips the model whose key equals the sender's key, so the sender is not told about its own
 * change. The cache is taken from the main model once, at construction. Created and saved events
 * that carry a spread number reach only documents whose spread key equals it, while the other
 * created overload reaches every other document.
 */
package com.drasalor.lago.views.proof.correctiondocument.correctionmark;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.lfc.interaction.corrdocview.ISynchronizedCorrDoc;
import com.drasalor.lago.lfc.interaction.corrdocview.corrdoc.CorrDocDataModel;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionDataModel;
import com.drasalor.lago.views.proof.correctiondocument.CorrectionDocumentViewModel;
import com.drasalor.lago.views.shared.projects.ProjectCache;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;

import java.util.List;

public class CorrectionMarkNotificationListener implements ISynchronizedCorrDoc.NotificationListener {

	private final CorrectionDocumentViewModel mainModel;
	private final ProjectCache projectCache;
	
	public CorrectionMarkNotificationListener(CorrectionDocumentViewModel mainModel,ExtendableSession extendableSession) {
		this.mainModel = mainModel;
		this.projectCache = mainModel.getProjectCache();
	}

	@Override
	public void notifyGlobalCorrEdited(DataSetKey corrDocKey, CorrectionDataModel.Correction corr) {
		// update global corr in our own model
		if(mainModel.getGlobalCorrections().get(corr.getTempCorrId())!=null) {
			mainModel.getGlobalCorrections().get(corr.getTempCorrId()).getCorrData().assign(corr.getCorrData());
		}
		mainModel.getEditedGlobalTempCorrIds().add(corr.getTempCorrId());
		
		for(DataSetKey key:projectCache.documentModels.keySet()) {
			// don't send notification to sender
			if(!key.equals(corrDocKey)) {
				CorrDocDataModel dataModel = projectCache.documentModels.get(key);
				// Documents that do not hold this correction are left alone.
				if(dataModel.getCorrectionData(corr.getTempCorrId())!=null) {
					dataModel.updateGlobalCorr(corr);
				}
			}
		}
	}

	@Override
	public void notifyGlobalCorrCreated(DataSetKey corrDocKey, int dokKey, int kavKey, String wpS, CorrectionDataModel.Correction corr) {
		// add global corr to our own model		
		mainModel.getGlobalCorrections().put(corr.getTempCorrId(), new CorrectionDataModel.Correction(corr));
		mainModel.getCreatedGlobalTempCorrIds().add(corr.getTempCorrId());
		
		for(DataSetKey key:projectCache.documentModels.keySet()) {
			// don't send notification to sender
			if(!key.equals(corrDocKey)) {
				CorrDocDataModel dataModel = projectCache.documentModels.get(key);
				dataModel.addGlobalCorr(corr);
			}
		}
	}
	
	@Override
	public void notifyGlobalCorrCreated(DataSetKey corrDocKey, CorrectionDataModel.Correction corr, short spreadNum) {
		// add global corr to our own model		
		mainModel.getGlobalCorrections().put(corr.getTempCorrId(), new CorrectionDataModel.Correction(corr));
		mainModel.getCreatedGlobalTempCorrIds().add(corr.getTempCorrId());
		
		for(DataSetKey key:projectCache.documentModels.keySet()) {
			// don't send notification to sender
			if(!key.equals(corrDocKey)) {
				CorrDocDataModel dataModel = projectCache.documentModels.get(key);
				if(dataModel.getCorrDocParamsTO().getSpnKeyi() == spreadNum) {
					dataModel.addGlobalCorr(corr);
				}
			}
		}
	}

	@Override
	public void notifyGlobalCorrDeleted(DataSetKey corrDocKey, Integer tempCorrId) {
		// register deleted global corr in our own model		
		mainModel.getDeletedGlobalTempCorrIds().add(tempCorrId);
		
		for(DataSetKey key:projectCache.documentModels.keySet()) {
			// don't send notification to sender
			if(!key.equals(corrDocKey)) {
				CorrDocDataModel dataModel = projectCache.documentModels.get(key);
				dataModel.removeGlobalCorr(tempCorrId);
			}
		}
	}

	@Override
	public void notifyGlobalCorrsSaved(DataSetKey corrDocKey, List<CorrectionDataModel.Correction> corrs, short spreadNum) {
		// Nothing is recorded in the main model; only other documents on the same spread get the
		// saved list.
		for(DataSetKey key:projectCache.documentModels.keySet()) {
			// don't send notification to sender
			if(!key.equals(corrDocKey)) {
				CorrDocDataModel dataModel = projectCache.documentModels.get(key);
				if(dataModel.getCorrDocParamsTO().getSpnKeyi() == spreadNum) {
					dataModel.synchronizeSavedGlobalCorrs(corrs);
				}
			}
		}
	}

}
