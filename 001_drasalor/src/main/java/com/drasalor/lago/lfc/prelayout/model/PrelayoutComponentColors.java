/*
 * Static lookup of default colours per component type. Each type owns nine ints in nColors, three
 * RGB triples for the area, frame and raster colour, and the public getters pick one triple by
 * offset 0, 3 or 6.
 */
package com.drasalor.lago.lfc.prelayout.model;

import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.awt.Color;

public class PrelayoutComponentColors
{
	
	/**
	 * Rows in switch order: text, free box, picture, lao, logo, table; each row is area, frame,
	 * raster.
	 */
	private static final int nColors[] = 
	{		
		255,255,128, 255,   0,   0, 255,255,187,  
		238,238,238, 255,   0,   0, 238,238,238, 
		125,213,255, 255,   0,   0, 193,235,255, 
		255,128,128, 255,   0,   0, 255,168,168, 
		125,213,255, 255,   0,   0, 193,235,255, 
		125,213,255, 255,   0,   0, 193,235,255
	};
	
	private static Color getColor(ComponentTypeEnum componentType, int offset)
	{
		int nIdx;		
		// Start index is row times nine; types without a case fall back to the text row, and a
		// null type makes the switch throw NullPointerException.
		switch (componentType) 
		{
			case TYPE_TEXT:  
				nIdx = 0;
				break;
				
			case TYPE_FTBOX:
				nIdx = 9;
				break;
				
			case TYPE_PICT:
				nIdx = 18;
				break;
				
			case TYPE_LAO:
				nIdx = 27;
				break;
				
			case TYPE_LOGO:
				nIdx = 36;
				break;
				
			case TYPE_TABLE:
				nIdx = 45;
				break;
				
			default:
				nIdx = 0;
				break;
		}		
		
		// Example: TYPE_PICT with the frame offset gives 18 + 3 = 21, so Color(255, 0, 0).
		nIdx += offset;
		
		return new Color(nColors[nIdx], nColors[nIdx +1], nColors[nIdx +2]);
	}
	
	public static Color getAreaColor(ComponentTypeEnum componentType) 
	{
		return getColor(componentType, 0);
	}

	public static Color getFrameColor(ComponentTypeEnum componentType)
	{
		return getColor(componentType, 3);
	}
	
	public static Color getRasterColor(ComponentTypeEnum componentType) 
	{
		return getColor(componentType, 6);
	}
	
	private PrelayoutComponentColors() {}
}
