/*
 * Receives events from a CorrDocumentController: the selection of a correction, component area,
 * rating, sticker or the whole correction document, each with the controller as source, some with
 * a flag about closing the toolbar. Other callbacks report changed or newly created corrections
 * and the key of the selected element.
 */
package com.drasalor.lago.views.proof.correctiondocument;

import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.views.proof.correctiondocument.contentids.ComponentAreaId;
import com.drasalor.lago.views.proof.correctiondocument.contentids.ElementRatingId;
import com.drasalor.lago.views.proof.correctiondocument.contentids.StickerId;
import com.drasalor.lago.views.proof.correctiondocument.contentids.TempCorrId;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;

public interface CorrDocumentListener {
	void correctionSelected(CorrDocumentController source, TempCorrId id, boolean closeToolbar);

	void componentAreaSelected(CorrDocumentController source, ComponentAreaId componentAreaId);

	void ratingSelected(CorrDocumentController source, ElementRatingId ratingId);

	void correctionDocumentSelected(CorrDocumentController source, boolean closeToolbar);

	void correctionsChanged();

	void stickerSelected(CorrDocumentController source, StickerId stickerId, boolean closeToolbar);

	void correctionCreated(CorrectionStubTO correctionStubTO);

	void setSelectedElementKey(ProKeyObj selectedProKey);

}
