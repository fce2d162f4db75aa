/*
 * Shows a message by adding it as message property data to a group of the property editor model,
 * instead of opening a separate window, and returns a dialog that is closed once that property
 * changes. The listener takes the message out of the group and detaches itself before closing the
 * dialog with the message's value, so it reacts to only one change.
 */
package com.drasalor.lago.lfc.interaction.admin.userfield;

import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;

import java.util.List;
import java.util.Locale;

public class CompatibilityPEView implements IPEView
{
	private final IPEModel peModel;
	private final String parentGroupId;
	private final Locale locale;
	
	/**
	 * The locale is passed to both the dialog and the message data; the group id is looked up
	 * again on each show and each change.
	 */
	public CompatibilityPEView(final Locale locale, final IPEModel peModel, final String parentGroupId)
	{
		this.locale = locale;
		this.peModel = peModel;
		this.parentGroupId = parentGroupId;
	}

	@Override
	public IPEDialog showMessage(final String title,
								 final ISimpleMessageData.MessageStyle style,
								 final List<IPEDialog.ButtonId> buttons,
								 final String message,
								 final String... buttonTexts)
	{
		// Created before the listener so that the listener can close it.
		final IPEDialog retval = new DefaultPEDialog(locale, title, buttons);

		// message shown as property data in the parent group
		final String propertyId = message + "_" + title;
		// The id joins message and title, so message "Saved" with title "Info" gives "Saved_Info".
		final ISimpleMessageData msg = IF.getPropertyDataFactory().createSimpleMessageData(DefaultPropertyId.valueOf(propertyId),
																						   locale,
																						   title,
																						   style,
																						   buttons,
																						   null,
																						   message);
		peModel.getGroup(parentGroupId).addPropertyData(msg);
		msg.addPropertyChangeListener(new IPropertyChangeListener()
		{
			@Override
			public void propertyChanged(final PEPropertyChangeEvent event)
			{
				// remove message again and close the dialog with the chosen button
				peModel.getGroup(parentGroupId).removeChild(msg);
				msg.removePropertyChangeListener(this);
				retval.closeDialog(msg.getValue());
			}
		});

		// Returned at once, before any button is chosen.
		return retval;
	}

}
