/*
 * A message-box property whose value is the button the user pressed. Message text and style are
 * stored here. Title, buttons, custom button texts and dialog listeners are all delegated to one
 * DefaultPEDialog built in the constructor. Setting the value records the button and then tells
 * dialog listeners the dialog closed.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;

import java.util.List;
import java.util.Locale;

public class DefaultSimpleMessageData extends DefaultPropertyData<IPEDialog.ButtonId> implements ISimpleMessageData {
	
	private final MessageStyle messageStyle;
	private final String message;
	/**
	 * Created once per instance and never replaced, so listeners and custom texts registered
	 * through this object all live here.
	 */
	private final DefaultPEDialog dialog;
	
	public DefaultSimpleMessageData(IPropertyId id, Locale locale, String title, MessageStyle messageStyle, List<ButtonId> buttons, String message) {
		super(id, ControlType.UNDEFINED);
		this.messageStyle = messageStyle;
		this.message = message;
		dialog = new DefaultPEDialog(locale, title, buttons);
	}
	
	/**
	 * Same as the other constructor but also passes a default button to the dialog.
	 */
	public DefaultSimpleMessageData(IPropertyId id, Locale locale, String title, MessageStyle messageStyle, List<ButtonId> buttons, ButtonId defaultButton, String message) {
		super(id, ControlType.UNDEFINED);
		this.messageStyle = messageStyle;
		this.message = message;
		dialog = new DefaultPEDialog(locale, title, buttons, defaultButton);
	}

	@Override
	public MessageStyle getStyle() {
		return messageStyle;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public void setCustomButtonText(ButtonId id, String text) {
		dialog.setCustomButtonText(id, text);
	}

	@Override
	public List<ButtonId> getButtons() {
		return dialog.getButtons();
	}

	@Override
	public String getButtonText(ButtonId button) {
		return dialog.getButtonText(button);
	}

	@Override
	public void addDialogListener(IPEDialogListener listener) {
		dialog.addDialogListener(listener);
	}

	@Override
	public void removeDialogListener(IPEDialogListener listener) {
		dialog.removeDialogListener(listener);
	}

	/**
	 * Order matters: the value is stored first, so listeners notified of the close can already
	 * read the pressed button.
	 */
	@Override
	public void setValue(ButtonId value) {
		super.setValue(value);
		dialog.fireDialogClosed(value);
	}
	
	@Override
	public String getTitle() {
		return dialog.getTitle();
	}

	/**
	 * Closing is the same as setting the value, so it stores the button and fires the close event.
	 */
	@Override
	public void closeDialog(ButtonId pressedButton) {
		setValue(pressedButton);
	}

	@Override
	public void setDefaultButtonSelected(ButtonId defaultButton) {
	}

}
