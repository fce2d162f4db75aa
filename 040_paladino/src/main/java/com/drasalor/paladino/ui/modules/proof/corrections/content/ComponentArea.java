/*
 * Shows a stored area made of one or more polygons as a translucent green overlay that can be
 * selected but not moved, resized or reshaped. The constructor takes the bounding box of all
 * points as position and size, keeps the associated key arrays, and precomputes one draw command
 * list for the plain state and one for the selected state. Polygon points arrive as flat x and y
 * arrays that polygonLengths splits into consecutive runs.
 */
package com.drasalor.paladino.ui.modules.proof.corrections.content;

import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.proof.correctiondocument.contentids.ComponentAreaId;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.AbstractGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DrawCmdFactory;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmd;
import com.drasalor.webservices.common.transfers.objects.corrections.ComponentAreaTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ComponentArea extends AbstractGraphicComponent
{
	private static final int SELECTION_BORDER_WIDTH = 2;

	/**
	 * Both arrays start empty and are replaced by the constructor with the arrays from the
	 * transfer object.
	 */
	private int[] proKeys = new int[0];
	private int[] proKavKeys = new int[0];
	
	/*
	 * =========================================================================================================
	 * Construction
	 * =========================================================================================================
	 */
	public ComponentArea( final ComponentAreaTO area)
	{
		super(new ComponentAreaId(area.getSrfKey()),IGraphicComponent.ComponentType.COMPONENT_AREA);
		
		setSelectable(true);
		setMovable(false);
		setResizable(false);
		setDraggable(false);
		
		// the bounding rectangle of all polygon points defines position, width and height
		final int minX = Arrays.stream(area.getPointsX()).min().orElse(0);
		final int maxX = Arrays.stream(area.getPointsX()).max().orElse(0);
		final int minY = Arrays.stream(area.getPointsY()).min().orElse(0);
		final int maxY = Arrays.stream(area.getPointsY()).max().orElse(0);

		// Example: x values 10, 50 and 30 give posX 10 and width 40; empty point arrays yield
		// position 0 and size 0.
		setPosX(minX);
		setPosY(minY);

		setWidth(maxX-minX);
		setHeight(maxY-minY); 
		
		setProKeys(area.getProKeys());
		setProKavKeys(area.getProKavKeys());
		
		// calculate draw commands
		setDrawCommands(createDrawCommands(false, area));
		// Both states are built once here, since the geometry cannot change afterwards.
		setDrawCommandsForSelected(createDrawCommands(true, area));
	}

	
	@Override
	public int getZorder()
	{
		return ContentLayer.COMPONENT_AREA.value;
	}
	
	@Override
	public boolean changeGeometry(final DnDDragCorner dragCorner, final double deltaX, final double deltaY)
	{
		// do nothing, we cannot change the geometry
		return false;
	}
	

	/*
	 * =========================================================================================================
	 * Canvas API stuff
	 * =========================================================================================================
	 */
	private List<DrawCmd> createDrawCommands(final boolean selected, final ComponentAreaTO area)
	{
		final List<DrawCmd> commands = new ArrayList<>();
		
		// Selected areas get a denser fill and a darker green outline; unselected areas are only
		// filled, more faintly.
		if (selected) {
			
			commands.add(DrawCmdFactory.setStrokeStyle(0, 127, 0, 0.5));
			commands.add(DrawCmdFactory.setLineWidth(SELECTION_BORDER_WIDTH));
			commands.add(DrawCmdFactory.setFillStyle( 0, 255, 0, 0.5));
			
		}
		else 
		{
			commands.add(DrawCmdFactory.setFillStyle( 0, 255, 0, 0.25));
		}
		
		
		// Offset into the flat point arrays where the current polygon's points begin.
		int startIdx = 0;
		
		for (int polyIdx = 0; polyIdx < area.getPolygonLengths().length; polyIdx++) 
		{
			commands.add(DrawCmdFactory.beginPath());
			for (int pointIdx = 0; pointIdx < area.getPolygonLengths()[polyIdx]; pointIdx++)
			{
				// Points are translated into coordinates relative to the bounding box origin.
				double x = -getPosX() + area.getPointsX()[startIdx + pointIdx];
				double y = -getPosY() + area.getPointsY()[startIdx + pointIdx];
				
				final double borderWidth = selected ? SELECTION_BORDER_WIDTH : 0;
				// Clamping keeps every point inside the box, inset by the 2-pixel outline when
				// selected so the stroke stays within bounds; e.g. width 40 turns a selected x of
				// 40 into 38.
				x = Math.min( Math.max( x, borderWidth), getWidth() - borderWidth);
				y = Math.min( Math.max( y, borderWidth), getHeight() - borderWidth);
				
				if (pointIdx == 0) {
					commands.add(DrawCmdFactory.moveTo(x, y));
				}
				else {
					commands.add(DrawCmdFactory.lineTo(x, y));
				}
			}

			if (selected) {
				
				commands.add(DrawCmdFactory.fillPath());
				commands.add(DrawCmdFactory.strokePath());
			}
			else {
				
				commands.add(DrawCmdFactory.fillPath());
			}

			commands.add(DrawCmdFactory.closePath());
			
			// Moves past this polygon so that the next one reads its own points.
			startIdx += area.getPolygonLengths()[polyIdx];
		}

		return commands;
	}


	public int[] getProKeys()
	{
		return proKeys;
	}


	public void setProKeys(int[] proKeys)
	{
		this.proKeys = proKeys;
	}


	public int[] getProKavKeys()
	{
		return proKavKeys;
	}


	public void setProKavKeys(int[] proKavKeys)
	{
		this.proKavKeys = proKavKeys;
	}
	
	
	
	
}//eof: class
