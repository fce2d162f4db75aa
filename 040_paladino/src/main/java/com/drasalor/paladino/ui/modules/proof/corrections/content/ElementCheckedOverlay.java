/*
 * Builds a fixed, non-interactive canvas component that tints an element's area and, when the
 * element is checked, strokes a check mark on top. The constructor copies geometry from the
 * transfer object and turns it into a list of draw commands. The transfer object is kept as shared
 * state, so tickElementAsChecked and setHasOpenCorrections can change its flags and rebuild the
 * commands. Equality and hashing rest only on the component id built from the two keys.
 */
package com.drasalor.paladino.ui.modules.proof.corrections.content;

import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.proof.correctiondocument.contentids.ElementCheckedOverlayId;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.AbstractGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DrawCmdFactory;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.JavaScriptCanvasCall;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmd;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementCheckedOverlayTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay that is used to display the color overlay if the element was checked by the client.
 *
 */
@SuppressWarnings("serial")
public class ElementCheckedOverlay extends AbstractGraphicComponent {
	/**
	 * Kept for the component's lifetime and changed by the two state setters, so every rebuild
	 * reads the latest checked and open-corrections flags.
	 */
	private final ElementCheckedOverlayTO to;

	/**
	 * Constructor.
	 * 
	 * @param elementCheckedOverlayTO
	 */
	public ElementCheckedOverlay(final ElementCheckedOverlayTO elementCheckedOverlayTO) {
		super(new ElementCheckedOverlayId(elementCheckedOverlayTO.getProKey(), elementCheckedOverlayTO.getKavKey()),
				IGraphicComponent.ComponentType.ELEMENT_CHECKED_OVERLAY);

		// All interaction flags are off, and changeGeometry below refuses changes as well, so the
		// overlay stays where the transfer object put it.
		setSelectable(false);
		setMovable(false);
		setResizable(false);
		setDraggable(false);

		// Negative coordinates are clamped to the canvas edge, so a posX of -5 becomes 0; width
		// and height are taken as given.
		setPosX(Math.max(0, elementCheckedOverlayTO.getPosX()));
		setPosY(Math.max(0, elementCheckedOverlayTO.getPosY()));
		setHeight(elementCheckedOverlayTO.getHeight());
		setWidth(elementCheckedOverlayTO.getWidth());

		this.to = elementCheckedOverlayTO;

		// Must come after setWidth and setHeight, because the fill rectangle and the check mark
		// position are computed from getWidth() and getHeight().
		setDrawCommands(createDrawCommands(elementCheckedOverlayTO));

	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;

		// Only the component id feeds the hash, matching equals; a null id hashes to 31.
		result = prime * result + ((super.getComponentId() == null) ? 0 : super.getComponentId().hashCode());

		return result;
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(final Object obj) {
		if ( this == obj ) {
			return true;
		}
		// A null id on this overlay makes it unequal to every other object; only the identity
		// check above can still return true.
		if ( obj == null || this.getClass() != obj.getClass() || super.getComponentId() == null ) {
			return false;
		}

		final ElementCheckedOverlay other = (ElementCheckedOverlay) obj;
		if ( other.getComponentId() == null || !super.getComponentId().equals(other.getComponentId()) ) {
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
		// Returning false rejects every drag or resize request, whatever the corner or deltas.
		return false;
	}

	/**
	 * Create the draw commands for this overlay.
	 * 
	 * @param overlayTo
	 * 
	 * @return
	 *         The Created list of draw command objects.
	 */
	private List<DrawCmd> createDrawCommands(final ElementCheckedOverlayTO overlayTo) {
		List<DrawCmd> drawCommands = new ArrayList<>();

		// The tint is added first, so the check mark appended after it is drawn over the filled
		// area.
		drawCommands.addAll(createOverlayDrawCommands(overlayTo));
		if ( overlayTo.isElementChecked() ) {
			drawCommands.addAll(createCheckMarkDrawCommands(overlayTo));
		}

		return drawCommands;
	}

	/**
	 * Create the draw commands for the colored overlay.
	 * 
	 * @param elementCheckedOverlayTO
	 * 
	 * @return
	 *         The list of draw commands for the overlay.
	 */
	private List<DrawCmd> createOverlayDrawCommands(final ElementCheckedOverlayTO elementCheckedOverlayTO) {
		int eleColor = 0;
		double eleAlpha = 0;
		// The fill follows a fixed priority: a checked element uses the checked color and
		// transparency even if it has open corrections, and only unchecked elements tell open
		// corrections apart from none.
		if ( elementCheckedOverlayTO.isElementChecked() ) {
			eleColor = elementCheckedOverlayTO.getOverlayColorChecked();
			eleAlpha = elementCheckedOverlayTO.getOverlayTransparencyChecked();
		} else if ( elementCheckedOverlayTO.isHasOpenCorrections()) {
			eleColor = elementCheckedOverlayTO.getOverlayColorOpenCorr();
			eleAlpha = elementCheckedOverlayTO.getOverlayTransparencyOpenCorr();
		} else {
			eleColor = elementCheckedOverlayTO.getOverlayColorNoOpenCorr();
			eleAlpha = elementCheckedOverlayTO.getOverlayTransparencyNoOpenCorr();
		}

		// The first three entries of the parsed color become the fill channels, and the chosen
		// transparency is used as alpha.
		final int[] overlayColor = DrawCmdFactory.parseColor(eleColor);
		final List<DrawCmd> drawCommands = new ArrayList<>();

		drawCommands.add(DrawCmdFactory.beginPath());
		drawCommands.add(DrawCmdFactory.setFillStyle(overlayColor[0], overlayColor[1], overlayColor[2], eleAlpha));
		drawCommands.add(DrawCmdFactory.fillRect(0, 0, getWidth(), getHeight()));
		drawCommands.add(DrawCmdFactory.closePath());

		return drawCommands;
	}

	/**
	 * Create the draw commands for the check mark.
	 * 
	 * @param elementCheckedOverlayTO
	 * 
	 * @return
	 *         The list of draw commands for the check mark.
	 */
	private List<DrawCmd> createCheckMarkDrawCommands(final ElementCheckedOverlayTO elementCheckedOverlayTO) {
		final int[] rgbColor = DrawCmdFactory.parseColor(elementCheckedOverlayTO.getCheckmarkcolor());
		final int opacity = 1;

		final List<DrawCmd> drawCommands = new ArrayList<>();

		// The start point scales with the size, but the arms have fixed lengths; for a 100 by 80
		// overlay, xPos is 10 and yPos is 20, so the stroke runs from (10,20) down to (30,40) and
		// up to (60,0).
		final double xPos = getWidth() / 10.0;
		final double yPos = getHeight() / 4.0;

		// An 8-unit line with round caps gives the mark thick, rounded ends; its opacity is fixed
		// at fully opaque.
		drawCommands.add(DrawCmdFactory.setLineWidth(8.0));
		drawCommands.add(DrawCmdFactory.setStrokeStyle(rgbColor[0], rgbColor[1], rgbColor[2], opacity));
		drawCommands.add(DrawCmdFactory.setLineCap(DrawCmdFactory.LineCapStyleEnum.ROUND));
		drawCommands.add(DrawCmdFactory.setLineJoin(DrawCmdFactory.LineJoinStyleEnum.JOIN));
		// added check mark
		drawCommands.add(DrawCmdFactory.moveTo(xPos, yPos));
		drawCommands.add(DrawCmdFactory.lineTo(xPos + 20.0, yPos + 20.0));
		drawCommands.add(DrawCmdFactory.lineTo(xPos + 50.0, yPos - 20.0));
		drawCommands.add(DrawCmdFactory.strokePath());

		return drawCommands;
	}

	public IGraphicComponentId getId() {
		return super.getComponentId();
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		return "ElementCheckedOverlay [componentId=" + super.getComponentId() + ", visible=" + super.isVisible() + ", to=" + to.toString()
				+ "]";
	}

	/**
	 * Tells the overlay that the element was ticked as checked or unchecked
	 * 
	 * @param tickedAsChecked the new state of the ticked checkbox
	 */
	public void tickElementAsChecked(final boolean tickedAsChecked) {
		// Changes the shared transfer object, so toString and later rebuilds also see the new
		// checked state.
		this.to.setElementChecked(tickedAsChecked);

		// create new draw commands for the overlay
		super.getDrawCommands().clear();
		// Rebuilding from the transfer object switches the tint color and adds or drops the check
		// mark.
		super.setDrawCommands(createDrawCommands(this.to));
	}

	/**
	 * Performs the same rebuild as tickElementAsChecked, but for the open-corrections flag, which
	 * only affects the tint while the element is unchecked.
	 */
	public void setHasOpenCorrections( final boolean hasOpenCorrectios ) {
		to.setHasOpenCorrections( hasOpenCorrectios );
		// create new draw commands for the overlay
		super.getDrawCommands().clear();
		super.setDrawCommands(createDrawCommands(this.to));
	}

	/** {@inheritDoc} */
	@Override
	public String buildJavaScriptCanvasCall(final String canvasId, final double scalingFactor) {

		final JavaScriptCanvasCall.Builder builder = super.createJSCallBuilder(canvasId, scalingFactor);

		// Uses the element-overlay variant of the generated script.
		return builder.build().getJavaScriptCallForElementOverlay();
	}
}
