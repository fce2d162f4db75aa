/*
 * Lets a caller fetch a correction stub by its TempCorrId from the implementing object.
 */
package com.drasalor.lago.views.proof.correctiondocument;

import com.drasalor.lago.views.proof.correctiondocument.contentids.TempCorrId;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;

public interface ICorrectionObserver {
	CorrectionStubTO getCorrection(TempCorrId tempCorrId);
}
