/*
 * Shows a VUploadButton for a properties-group upload action and keeps the button in step with it.
 * propertyChange copies tooltip, id, enabled, visible and the file-uploaded listener from the
 * action, then sizes the button. valueChanged, the toolbar content callback, fires an action event
 * to each of the action's listeners. bindComponent refreshes the button and subscribes to the
 * action; unbindComponent clears the upload listener and unsubscribes.
 */
package com.drasalor.paladino.ui.ifconnector.components.wrappers;

import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupUploadAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.paladino.core.modules.common.views.toolbar.IControlInnerContent;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.components.vbutton.VUploadButton;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Unit;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.commons.lang3.StringUtils;

public class UploadComponentWrapper extends IBoundComponent
	implements IControlInnerContent.IContentListener, PropertyChangeListener	
{
	private static final long serialVersionUID = 1L;
	
	private final VUploadButton uploadButton;
	private final transient IPropertiesGroupUploadAction action;
	private final boolean forToolbar;
	/**
	 * Arbitrary data passed through to the button; like the action it is transient, so it is not
	 * serialized.
	 */
	private transient Object data;
	public UploadComponentWrapper(final IPropertiesGroupUploadAction action, final VUploadButton button, final boolean forToolbar)
	{
		this.uploadButton = button;
		this.action = action;
		this.forToolbar = forToolbar;
		// The fields must be assigned before this first refresh, which reads the button, the
		// action and the toolbar flag.
		propertyChange(null);
		uploadButton.setAcceptableFormats(this.action.getAcceptableFormats());
		if ("defaultTextButton".equals(this.action.getIconId()))
		{
			this.uploadButton.getButton().addClassName(this.action.getIconId());
		}
		add(new Component[]{uploadButton});
	}
	
	
	@Override
	public void valueChanged() {
		IMenuOption op = null;
		for (IPEActionListener<PropertiesGroupActionEvent> l : this.action.getListeners()) {
			// A new event is built for each listener, with no menu option and null trailing
			// arguments.
			PropertiesGroupActionEvent evt = new PropertiesGroupActionEvent(this.action, op, null, null);
			l.actionPerformed(evt);
		}
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		try (AutoCloseable context = paladinoUI.configueThreadLocals())
		{
			this.uploadButton.setTooltip(this.action.getToolTip(), false);
			this.uploadButton.setId(this.action.getObjectId());
			this.uploadButton.setEnabled(this.action.isEnabled());
			this.uploadButton.setVisible(this.action.isVisible());
			this.setVisible(this.action.isVisible());
			this.uploadButton.setFileUplodedListener(this.action.getFileUploadedListener());
			// Toolbar buttons are a fixed 38-pixel square for both the button and the wrapper,
			// whatever size the action sets.
			if (this.forToolbar) {
				this.uploadButton.setWidth(38, Unit.PIXELS);
				this.uploadButton.setHeight(38, Unit.PIXELS);
				this.setWidth(38, Unit.PIXELS);
				this.setHeight(38, Unit.PIXELS);
			}
			else  
			{
				// A text button shows its caption, or its tooltip when the caption is blank, and
				// then clears the tooltip; a blank caption with tooltip Import gives the label
				// Import and no tooltip.
				if ("defaultTextButton".equals(this.action.getIconId()) && (StringUtils.isNotBlank(this.action.getCaption()) || StringUtils.isNotBlank(this.action.getToolTip())))
				{
					String txt = StringUtils.isNotBlank(this.action.getCaption()) ? this.action.getCaption() : this.action.getToolTip();
					this.uploadButton.setText(txt);
					this.uploadButton.setTooltip( "", false);
				}
				// Pixel width beats percent width; with neither set, the button gets a width of -1
				// pixels.
				if (IFComponent.isValueSet(this.action.getWidth())) {
					this.uploadButton.setWidth(this.action.getWidth(), Unit.PIXELS);
				} else if (IFComponent.isValueSet(this.action.getPercentWidth())) {
					this.uploadButton.setWidth(this.action.getPercentWidth(), Unit.PERCENTAGE);
				} else {
					this.uploadButton.setWidth(-1, Unit.PIXELS);
				}
				// Height follows the same order but falls back to a fixed 28 pixels.
				if (IFComponent.isValueSet(this.action.getHeight())) {
					this.uploadButton.setHeight(this.action.getHeight(), Unit.PIXELS);
				} else if (IFComponent.isValueSet(this.action.getPercentHeight())) {
					this.uploadButton.setHeight(this.action.getPercentHeight(), Unit.PERCENTAGE);
				} else {
					this.uploadButton.setHeight(28, Unit.PIXELS);
				}
			}
		}
		catch (Exception e)
        {
            PaladinoErrorHandler.handleUncaughtException (e);
        }
		
	}
	
	@Override
	protected void bindComponent() 
	{
		 propertyChange(null);
		 action.addFrameworkPropertyChangeListener(this);
	}
	
	@Override
	protected void unbindComponent() 
	{
		// The upload listener is cleared so that uploads are not forwarded while unbound;
		// bindComponent restores it through propertyChange.
		uploadButton.setFileUplodedListener(null);
		this.action.removeFrameworkPropertyChangeListener(this);
	}
	
	public VUploadButton getUploadButton() {
		return uploadButton;
	}
	
	
	/**
	 * The value goes to the button as well, so getData and the button hold the same object.
	 */
	public void setData(Object data) {
		this.data = data;
		this.uploadButton.setData(data);
	}
	
	public Object getData() {
		return this.data;
	}
	
	@Override
	public void setWidth(float width, Unit unit) {
		super.setWidth(width, unit);
		// The null check covers calls made before the button field is assigned; after that, every
		// size given to the wrapper is also given to the button.
		if (this.uploadButton != null) {
			this.uploadButton.setWidth(width, unit);
		}
	}
	
	@Override
	public void setHeight(float height, Unit unit) {
		super.setHeight(height, unit);
		if (this.uploadButton != null) {
			this.uploadButton.setHeight(height, unit);
		}
	}

}
