/*
 * A group action for PropertiesGroupActionEvent that adds toggle, selection and unselectable
 * state, along with menu options and additional options looked up by id. It also covers activation
 * with or without a transfer-object context, a caption and context string, attached data, and
 * sizing in pixels or percent. A UI configuration id completes it.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.List;
import java.util.Map;

public interface IPropertiesGroupAction extends IPEAction<PropertiesGroupActionEvent> {

	public static final int TXT_BTN_HEIGHT_PX = 28;
	public static final String EXTRA_DOT_BUTTON = "extra-dot-button";
	public static final String DEFAULT_TEXT_BUTTON_CSS_CLASS = "defaultTextButton";

	public boolean isToggle();

	public boolean isCloseDDbySingleChange();

	public boolean isSelected();

	public void setSelected(boolean selected);

	public void setUnselectable(boolean selected);

	public boolean isUnselectable();

	public List<IMenuOption> getOptions();

	/**
	 * Takes a whole list, while addAdditionalOption and removeAditionalOption below handle one
	 * option at a time, the latter by id.
	 */
	public void setAdditionalOptions(List<? extends IMenuOption> additionalOptions);

	/**
	 * Adds an option to this action that will be presented in the same way as the menu option for the property itself
	 * 
	 * @param option
	 */
	public void addAdditionalOption(IMenuOption option);

	/**
	 * Removes the additional option with the given id
	 */
	public void removeAditionalOption(String id);

	public void activate();

	public void activate(ITransferObject context);
	
	/**
	 * Both pass the bridge transfer object along, one with a single menu option id and the other
	 * with a map from option id to a Boolean state.
	 */
	public void setAdditionalOptionActivated(String menuOptionId, ITransferObject bridge);
	
	public void setAdditionalOptionsState (Map <String, Boolean> optionsState, ITransferObject bridge);

	public IMenuOption getAdditionalOption(String menuId);

	public boolean isOpensImmediately();

	public void setOpensImmediately(boolean opensImmediately);

	public void setContext(String context);

	public String getCaption();

	public void setCaption(String caption);

	public boolean isConfigurableOptions();

	/**
	 * Accepts any ITransferObject subtype, but getData returns it only as ITransferObject, so
	 * callers needing the subtype must cast.
	 */
	public <T extends ITransferObject> void setData(T data);

	public ITransferObject getData();

	public int getWidth();

	public int getHeight();

	public int getPercentWidth();

	public int getPercentHeight();

	/**
	 * Absolute and percent sizes have separate setters, and width and height can each be made
	 * undefined with setWidthUndefined and setHeightUndefined.
	 */
	public void setWidth(int width);

	public void setHeight(int height);

	public void setPercentWidth(int percentWidth);

	public void setPercentHeight(int percentHeight);

	public void setHeightUndefined();

	public void setWidthUndefined();

	public IConfigurableUiItem getUiConfigId();

	public void setUiConfigId(IConfigurableUiItem uiConfigId);

}
