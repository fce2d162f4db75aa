/*
 * Extends the base manager with rating queries: whether ratings are shown, their display color and
 * the current rating list.
 */
package com.drasalor.lago.views.proof.correctiondocument.componentmanagers;

import com.drasalor.webservices.common.transfers.objects.corrections.ElementRatingTO;

import java.util.List;

public interface IRatingComponentManager extends IBaseComponentManager {

    boolean isVisible();

    int getColor();

    List<ElementRatingTO> getRatings();
}
