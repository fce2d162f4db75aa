/*
 * Draws a read-only rating box for one element on the canvas: a white label area with the
 * element's name, absolute area and relative area, a colored border, and a half-transparent fill
 * that rises from the bottom in proportion to the relative-area percentage. All drawing is
 * computed once in the constructor from the transfer object and the given color, and nothing here
 * rebuilds it later.
 */
package com.drasalor.paladino.ui.modules.proof.corrections.content;

import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.proof.correctiondocument.contentids.ElementRatingId;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.AbstractGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DrawCmdFactory;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmd;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementRatingTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Rating of an element (on a DnD canvas component).
 * Draws a framed rectangle with the element's name and areas, filled from the bottom by its relative area.
 * 
 *
 */
@SuppressWarnings("serial")
public class ElementRating extends AbstractGraphicComponent {

	/**
	 * Constructor.
	 * 
	 * @param elementRatingTO
	 */
	public ElementRating(final ElementRatingTO elementRatingTO, final int ratingColor) {
		super(new ElementRatingId(elementRatingTO.getProKey()), IGraphicComponent.ComponentType.ELEMENT_RATING);

		// The box is selectable but not movable, resizable or draggable, and isActive always
		// reports false.
		setSelectable(true);
		setMovable(false);
		setResizable(false);
		setDraggable(false);

		// Negative positions are clamped to 0, while width and height are copied unchanged.
		setPosX(Math.max(0, elementRatingTO.getPosX()));
		setPosY(Math.max(0, elementRatingTO.getPosY()));
		setHeight(elementRatingTO.getHeight());
		setWidth(elementRatingTO.getWidth());

		// create draw commands immediately
		createDrawCommands(elementRatingTO, ratingColor);
	}

	/** {@inheritDoc} */
	@Override
	public boolean isActive() {
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;

		result = prime * result + ((getComponentId() == null) ? 0 : getComponentId().hashCode());

		return result;
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(final Object obj) {
		if ( this == obj ) {
			return true;
		}
		if ( obj == null ) {
			return false;
		}
		if ( getClass() != obj.getClass() ) {
			return false;
		}
		final ElementRating other = (ElementRating) obj;
		// Two ratings with null ids count as equal, which is consistent with hashCode giving 31
		// for a null id.
		if ( getComponentId() == null ) {
			if ( other.getComponentId() != null ) {
				return false;
			}
		} else if ( !getComponentId().equals(other.getComponentId()) ) {
			return false;
		}
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public int getZorder() {
		return ContentLayer.ELEMENT_RATING.value;
	}

	/** {@inheritDoc} */
	@Override
	public boolean changeGeometry(final DnDDragCorner dragCorner, final double deltaX, final double deltaY) {
		return false;
	}

	/**
	 * Create the draw commands for this shape.
	 * 
	 * @param elementRatingTO the transfer object to set up the draw commands for this shape
	 */
	private void createDrawCommands(final ElementRatingTO elementRatingTO, final int color) {

		final int[] colors = DrawCmdFactory.parseColor(color);

		final List<DrawCmd> drawCommands = new ArrayList<>();
		drawCommands.add(DrawCmdFactory.beginPath());

		// for all the strings
		final double textXIndent = 6;
		// Text starts 6 units in and is capped 12 units short of the width, leaving 6 units on
		// each side.
		final double maxTextWidth = getWidth() - 12;

		// background rect
		drawCommands.add(DrawCmdFactory.setFillStyle(255, 255, 255, 0.9));
		// The label background is inset by 1 and is 34 high, enough for the three text lines at y
		// 10, 20 and 30.
		drawCommands.add(DrawCmdFactory.fillRect(1, 1, getWidth() - 2, 34));

		// draw info text
		drawCommands.add(DrawCmdFactory.setFont("verdana", 7, false, false));
		drawCommands.add(DrawCmdFactory.setFillStyle(0, 0, 0, 1.0));

		// name
		drawCommands.add(DrawCmdFactory.fillText(elementRatingTO.getName(), textXIndent, 10, maxTextWidth));

		// area
		drawCommands.add(DrawCmdFactory.fillText(elementRatingTO.getAbsoluteArea(), textXIndent, 20, maxTextWidth));
		drawCommands.add(DrawCmdFactory.fillText(elementRatingTO.getRelativeArea(), textXIndent, 30, maxTextWidth));

		// the border
		drawCommands.add(DrawCmdFactory.setLineWidth(2.0));
		drawCommands.add(DrawCmdFactory.setStrokeStyle(colors[0], colors[1], colors[2], 1));
		drawCommands.add(DrawCmdFactory.strokeRect(0, 0, getWidth(), getHeight()));

		// For a height of 200 and 25 percent, the fill is 50 high and starts at y 150, so it grows
		// up from the bottom edge.
		final double relativeAreaHeight = getHeight() * elementRatingTO.getRelativeAreaPercent() / 100.0;
		final double relativeAreaTop = getHeight() - relativeAreaHeight;

		// first the relative area rect
		drawCommands.add(DrawCmdFactory.setFillStyle(colors[0], colors[1], colors[2], 0.5));
		drawCommands.add(DrawCmdFactory.fillRect(0, relativeAreaTop, getWidth(), relativeAreaHeight));

		//last
		drawCommands.add(DrawCmdFactory.closePath());

		setDrawCommands(drawCommands);
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		return "ElementRating [componentId=" + getComponentId() + ", visible=" + isVisible() + "]";
	}
}
