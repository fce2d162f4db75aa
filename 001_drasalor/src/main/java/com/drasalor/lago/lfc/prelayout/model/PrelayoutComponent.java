/*
 * Wraps one layout component as a child of a prelayout element and, on rebuild, works out how it
 * is drawn: its bounds shifted sideways into the spread by its page offset, its area and frame
 * colours, an optional media image, a placed-indicator icon for pictures, and its z-order. Rebuild
 * walks up from element to page to spread for page numbers and page size, so the component must
 * already sit under that chain. It also flags components whose bounds miss their own page, and it
 * carries an id that callers set and read.
 */
package com.drasalor.lago.lfc.prelayout.model;

import com.drasalor.common.tools.types.GraphicsViewRect;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.PageSize;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.awt.Color;

public class PrelayoutComponent
extends PrelayoutObject<PrelayoutElement> 
{
	/**
	 * One shared icon instance, added to picture components that were placed before when the
	 * setting asks for it.
	 */
	private static final PrelayoutImage IMAGE_ALREADY_PLACED_INDICATOR = new PrelayoutImage("IMAGE_ALREADY_PLACED_INDICATOR");
	
	private final LayoutComponent component;
	/**
	 * Set to true by rebuild when the bounds do not touch the component's page rectangle; exposed
	 * through isMarkPlacedInvalid.
	 */
	private boolean markPlacedInvalid;
	private String  uniqueId;
	
	PrelayoutComponent(LayoutComponent component) 
	{		
		this.component = component;
	}

	@Override
	public PrelayoutObjectType getObjectType() 
	{
		return PrelayoutObjectType.COMPONENT;
	}

	@Override
	public KomKeyObj getKey() 
	{
		return component.getKey();
	}
	
	public LayoutComponent getComponent() 
	{
		return component;
	}

	/**
	 * Needs getParent to return an element whose parent chain reaches a spread; a detached
	 * component fails on the first dereference.
	 */
	@Override
	void rebuild() 
	{		
		PrelayoutElement element = getParent();
		PrelayoutPage    page    = element.getParent();
		PrelayoutSpread  spread  = page.getParent();
		
		// Multipage offset
		int pageNumber = element.getElement().getWorkingPageFrom() + component.getKomsnrs();
		// Example: working page from 3 plus komsnrs 1 gives page 4; with the spread's first page 3
		// the offset is 1, so on 595-wide pages xOffset is 595.
		int pageOffset = pageNumber - spread.getSpread().getFirstPage();
		
		float xOffset = pageOffset * (float)spread.getPageSize().getWidth();		
		
		GraphicsViewRect bounds = new GraphicsViewRect
		(		
			(float)component.getX() + xOffset,
			(float)component.getY(),
			(float)component.getWidth (),
			(float)component.getHeight()
		);
		
		setBounds(bounds);		
		
		// A configured colour for the type overrides the default frame colour; null means none is
		// configured.
		Color configuredFrameColor = getModel().getSettings().getComponentFrameColor(component.getComponentType());
		
		setBackground(PrelayoutComponentColors.getAreaColor(component.getComponentType()));
		setColor     (configuredFrameColor != null ? configuredFrameColor : PrelayoutComponentColors.getFrameColor(component.getComponentType()));
		
		// Use the image from the media provider if one is available; it replaces the area background
		PrelayoutImage image = getModel().getMediaProvider().getImage(component);
		if (image != null) 
		{
			setImage(image);
			setBackground(null);
		}				
		checkPlacedFlag();
		
		// Check if the component is located on this particular page at all
		PageSize pageSize = spread.getPageSize();
		// Same x offset as the bounds, so the test is against the page the component belongs to,
		// not the spread's first page.
		GraphicsViewRect pageBounds = new GraphicsViewRect(xOffset,0.0f,(float)pageSize.getWidth(),(float)pageSize.getHeight());
				
		// The test rectangle is one page wide at the component's page offset. Once set, markPlacedInvalid is never
		// reset to false anywhere in this class.
		if (!bounds.intersects(pageBounds)) 
			markPlacedInvalid = true;		
		
		// Z-Order
		setZOrder(component.getZOrder(element.getKey().getProkavkeyi()));					
	}
	
	private boolean isImage() 
	{
		return ComponentTypeEnum.TYPE_PICT.equals(component.getComponentType());
	}

	/**
	 * Adds the icon only when all three hold: the component is a picture, the setting is on, and
	 * the component has been placed before.
	 */
	private void checkPlacedFlag() 
	{
		if (isImage()) 
		{
			if (getModel().getSettings().isShowImageAlreadyPlacedIndicator()) 
			{
				if (!component.isNeverPlacedYet()) 
				{
					addIcon(IMAGE_ALREADY_PLACED_INDICATOR);							
				}
			}
		}
	}
	
	public boolean isMarkPlacedInvalid() 
	{
		return markPlacedInvalid;
	}
	
	public void setUniqueId(String uniqueId) 
	{
		this.uniqueId = uniqueId;
	}
	
	public String getUniqueId() 
	{
		return uniqueId;
	}
}
