/*
 * Binds a typed property to a single-value text field and, when the property has an icon id or a
 * flag color, puts a 38-pixel decoration before the field. The decoration is a styled PaladinoDiv
 * named after the icon id, or else a read-only VColorPicker3 showing the flag color; the icon wins
 * when both are present. removeIcon undoes this by dropping the field's icon class and removing
 * the first child if its id starts with iconBase. A focusable field whose data asks for focus
 * takes focus when attached.
 */
package com.drasalor.paladino.ui.ifconnector.components.wrappers;

import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.paladino.ui.ifconnector.components.VColorPicker3;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.drasalor.paladino.ui.ifconnector.components.binders.TypedPropertyBinder;
import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.AbstractSinglePropertyField;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.Focusable;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.Unit;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class TextFieldComponentWrapper extends IFComponentWrapper
{

	private static final long serialVersionUID = 1L;

	public TextFieldComponentWrapper(ITypedPropertyData<?>data, AbstractSinglePropertyField<?, String> component)
	{
		super(new TypedPropertyBinder (component, data));
		component.setId (data.getObjectId ());
		boolean hasIcon = StringUtils.isNotBlank(data.getDefaultIconId());
		boolean hasFlagColor = null != data.getFlagColor()  ;
		if ( hasIcon ||  hasFlagColor)
		{
			addClassName("fieldWrapper");
			// The field is taken out and added back after the decoration so that the decoration
			// becomes the first child, which is the only place removeIcon looks.
			remove(component);
			component.addClassName("fieldWithIcon");
		
			if (hasIcon)
			{
				PaladinoDiv icon = new PaladinoDiv();
				icon.setId("iconBase_" + data.getDefaultIconId());
				icon.setWidth(38, Unit.PIXELS);
				icon.setHeight(38, Unit.PIXELS);
				icon.addClassName("iconBase");
				icon.addClassName(data.getDefaultIconId());
				add(icon);
			} else
			{
				// Ids derive from the object id: object id price gives price_FlagColor for the
				// picker and iconBase_price_FlagColor as its element id, which matches
				// removeIcon's prefix test.
				String id = data.getObjectId() + "_FlagColor";
				VColorPicker3 flagColor = new VColorPicker3(id, data.getFlagColor().intValue());
				flagColor.setId("iconBase_" + id);
				flagColor.setWidth(38, Unit.PIXELS);
				flagColor.setHeight(38, Unit.PIXELS);
		        flagColor.addClassName("iconBase");
				flagColor.setReadOnly(true);
				add(flagColor);
			}
			
			add(component);
			
		}
		if (component instanceof HasSize)
        {
            HasSize hs = (HasSize)component;
            hs.setSizeFull ();
        }
		// On each attach the data's focus flag is cleared and the field is focused; the
		// intersection cast makes the lambda Serializable along with the component.
		if (component instanceof Focusable && data.hasFocus())
        {
            Focusable<?> focusable = (Focusable<?>)component;
            component.addAttachListener ((ComponentEventListener<AttachEvent> & Serializable)event -> 
            {
                data.setFocus(false);
                focusable.focus();
            });
        }
	}
	
	@Override
	public void removeIcon ()
    {
        AbstractSinglePropertyField<? extends AbstractField<?, String> , String> component = getTextField ();
	    if (component  != null)
	    {
	        component.removeClassName ("fieldWithIcon");
	    }
	    if (getComponentCount () > 0)
	    {
	        Component cmp = getComponentAt(0);
	        // Both checks require the same iconBase id prefix set in the constructor, so an
	        // undecorated wrapper keeps its first child.
	        boolean isPDiv = cmp  instanceof PaladinoDiv pDiv && (  pDiv.getId ().isPresent () &&   pDiv.getId().get().startsWith ("iconBase"));
			boolean  isFlagColor = cmp  instanceof VColorPicker3 flagColor && (  flagColor.getId ().isPresent () &&   flagColor.getId().get().startsWith ("iconBase"));
			if (isPDiv || isFlagColor)
			{
			    remove(cmp);
			}
	    }
    }
	
	public AbstractSinglePropertyField<?, String>getTextField()
	{
		return (AbstractSinglePropertyField<?, String>) getContentComponent();
	}

}
