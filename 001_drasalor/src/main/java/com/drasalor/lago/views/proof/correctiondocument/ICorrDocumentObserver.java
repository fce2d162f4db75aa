/*
 * Callbacks a correction document sends to its observers: changed corrections and ratings, object
 * selection, and mouse events in float coordinates with modifier flags.
 */
package com.drasalor.lago.views.proof.correctiondocument;

import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementRatingTO;

import java.awt.geom.Point2D;
import java.util.List;

public interface ICorrDocumentObserver {
	void correctionUpdated(CorrectionStubTO newCorr);

	void ratingUpdated(ElementRatingTO c);

	void objectSelected(IGraphicComponentId selectedComponent, boolean doubleClick, boolean shiftDown);

	void mouseDown(float x, float y, boolean shiftDown, boolean rightDown);

	void click(float x, float y, boolean shiftDown, boolean rightDown);

	void mouseUp(float x, float y, boolean shiftDown);

	/**
	 * The three mouseUp overloads carry either just the release position, a list of drawn points,
	 * or a text.
	 */
	void mouseUp(float x, float y, List<Point2D.Double> points, boolean shiftDown);

	void mouseUp(float x, float y, String text, boolean shiftDown);
}
