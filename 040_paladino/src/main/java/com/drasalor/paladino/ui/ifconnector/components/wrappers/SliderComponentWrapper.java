/*
 * Links a VSlider to a properties-group slider action in both directions. propertyChange copies
 * enabled, visible, id, value and tooltip from the action to the slider. valueChanged stores a
 * moved slider's value on the action and fires an action event to each of the action's listeners.
 * bindComponent and unbindComponent add and remove both listeners, because the binder does nothing
 * but return the slider.
 */
package com.drasalor.paladino.ui.ifconnector.components.wrappers;

import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupSliderAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.components.VSlider;
import com.drasalor.paladino.ui.ifconnector.components.base.ChangeEvent;
import com.drasalor.paladino.ui.ifconnector.components.base.ITooltipable;
import com.drasalor.paladino.ui.ifconnector.components.binders.IComponentBinder;
import com.vaadin.flow.component.Component;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class SliderComponentWrapper extends IFComponentWrapper
        implements PropertyChangeListener, ChangeEvent.ChangeEventListener<Integer, VSlider>
{

	private static final long serialVersionUID = 1L;

	private final VSlider slider;
	private final IPropertiesGroupSliderAction action;

	public SliderComponentWrapper(IPropertiesGroupSliderAction action, VSlider  slider)
	{
		// The anonymous binder holds no data; its bind, unbind and setData do nothing, and
		// getComponent returns the slider.
		super(new IComponentBinder()
		{

			@Override
			public void unbind() {}

			@Override
			public void setData(IPropertyData data) {}

			@Override
			public IPropertyData getData() {return null;}

			@Override
			public Component getComponent() { return slider; }

			@Override
			public void bind() {}}
		);
		this.slider = slider;
		this.action = action;
		// Both fields must be assigned before this first refresh, since propertyChange reads the
		// slider and the action; a null event is fine because the event is never read.
		propertyChange(null);
		slider.setSizeFull();
		add(slider);
		setSizeFull();
	}
	@Override
	public void valueChanged (ChangeEvent<Integer, VSlider>  event)
	{
		// The option and the two trailing event arguments are null; one event object is shared by
		// all listeners.
		action.setValue (event.getValue ().intValue ());
		IMenuOption op = null;
		PropertiesGroupActionEvent actionEvent = new PropertiesGroupActionEvent(action, op, null, null);
		for (IPEActionListener<PropertiesGroupActionEvent> listener : action.getListeners ())
        {
			listener.actionPerformed(actionEvent);
        }
	}

	@Override
	public void propertyChange (PropertyChangeEvent evt)
	{
		 // The UI's thread-local context is closed when the block exits, and any exception from it
		 // or from the updates goes to the error handler rather than to the caller.
		 try (AutoCloseable context = paladinoUI.configueThreadLocals())
		 {
			 slider.setEnabled (action.isEnabled ());
			 slider.setVisible (action.isVisible ());
			 setVisible (action.isVisible ());
			 slider.setId (action.getObjectId ());
			 // Passing the value through Double.valueOf and intValue truncates fractions, so 2.7
			 // becomes 2.
			 slider.setValue (Double.valueOf(action.getValue ()).intValue ());
			 // The tooltip ends with the current slider value, so tooltip Zoom at value 40 becomes
			 // Zoom 40.
			 setTooltip(action.getToolTip ()+" "+slider.getValue(), false);
		 }
		catch (Exception e)
        {
			PaladinoErrorHandler.handleUncaughtException (e);
        }
	}

	@Override
	protected void bindComponent()
	{
		 // Refreshing before listening makes the slider show the action's state even if it changed
		 // while unbound.
		 propertyChange(null);
		 slider.addValueChangeListener (this);
		 action.addFrameworkPropertyChangeListener (this);
		
	}

	@Override
	protected void unbindComponent()
	{
		
		slider.removeValueChangeListener (this);
		action.removeFrameworkPropertyChangeListener (this);
		
	}
	

	
	/**
	 * @return the slider
	 */
	public VSlider getSlider ()
	{
		return slider;
	}
	@Override
	public void setTooltip (String tooltipText, boolean isWarning)
	{
		  // Equal text is skipped so the tooltip is not reset; it is set on the slider, using the
		  // UI's tooltip-enabled setting.
		  if (this.tooltipText != null && this.tooltipText.equals (tooltipText))
	        {
	            return;
	        }
	        this.tooltipText = tooltipText;
	        ITooltipable.setTooltip (slider, this.tooltipText, paladinoUI.getTooltipEnable());
		
	}

}
