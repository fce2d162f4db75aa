/*
 * Extends the base manager contract with read access to element bounding boxes: either all of them
 * or only those tied to a given correction stub.
 */
package com.drasalor.lago.views.proof.correctiondocument.componentmanagers;

import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementBoundingBoxTO;

import java.util.List;

public interface IElementBoundingBoxComponentManager extends IBaseComponentManager {

    List<ElementBoundingBoxTO> getBoundingBoxes();

    List<ElementBoundingBoxTO> getBoundingBoxesFilteredByCorrectionStubTO(CorrectionStubTO stubTO);
}
