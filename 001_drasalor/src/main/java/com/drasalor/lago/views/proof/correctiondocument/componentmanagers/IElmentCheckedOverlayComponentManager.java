/*
 * Extends the base manager contract for checked-element overlays: reading all overlays, ticking an
 * overlay's element as checked or unchecked, and adding to or removing from that element's open
 * corrections.
 */
package com.drasalor.lago.views.proof.correctiondocument.componentmanagers;

import com.drasalor.lago.views.proof.correctiondocument.contentids.ElementCheckedOverlayId;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementCheckedOverlayTO;

import java.util.List;

public interface IElmentCheckedOverlayComponentManager extends IBaseComponentManager {

    List<ElementCheckedOverlayTO> getOverlays();

    void tickElementAsChecked(ElementCheckedOverlayId oid, boolean checked);

    void updateOpenCorrectionsOfElement(ElementCheckedOverlayId oid, boolean add);
}
