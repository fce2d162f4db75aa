package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.CommonProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.BooleanProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.IntegerProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.StringProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Default implementation of {@link IPropertiesGroupAction} interface. It Holds information about listeners,
 * name, options and more.
 *
 */
class DefaultPropertiesGroupAction extends DefaultPEAction<PropertiesGroupActionEvent> implements IPropertiesGroupAction {

	private final String name;

	private final boolean toggle;

	private final boolean configurableOptions;

	private final boolean closeDDbySingleChange;

	private final BooleanProperty enabled;

	private final BooleanProperty selected;

	private final BooleanProperty unselectable;

	private final BooleanProperty opensImmediately;

	/**
	 * Width and height start at -1, and the percent sizes start at 100.
	 */
	private final IntegerProperty width = newIntegerProperty(IFComponent.Properties.width.name(), -1);
	private final IntegerProperty height = newIntegerProperty(IFComponent.Properties.height.name(), -1);
	private final IntegerProperty percentWidth = newIntegerProperty(IFComponent.Properties.percentWidth.name(), 100);
	private final IntegerProperty percentHeight = newIntegerProperty(IFComponent.Properties.percentHeight.name(), 100);

	/**
	 * The delegate holds the same property objects as the fields above, so its setters change
	 * those properties.
	 */
	private final SizableImpl sizeableDelegate = new SizableImpl(width, height, percentWidth, percentHeight);

	private String context;
	private StringProperty caption = new StringProperty(CommonProperty.TEXT.value, this);
	private ITransferObject data;

	private IConfigurableUiItem uiConfigId;


	/**
	 * @param id
	 *            id of this object
	 * @param iconId
	 *            Abstract id of the icon that represents this action.
	 * @param toolTip
	 *            Tool tip text of this action.
	 */
	public DefaultPropertiesGroupAction(final String id, final String iconId, final String toolTip) {
		// The defaults are no toggle, an empty caption and options that are not configurable.
		this(id, iconId, toolTip, false, "", false);
	}

	/**
	 * @param id
	 *            id of this object
	 * @param iconId
	 *            Abstract id of the icon that represents this action.
	 * @param toolTip
	 *            Tool tip text of this action.
	 * @param toggle
	 *            Whether the action is a toggle.
	 * @param caption
	 *            Caption text of the action.
	 * @param configurableOptions
	 * 						Flag, that specifies, whether the order and visibility of the inner menu option items is changeable via UIConfig.
	 *            
	 */
	public DefaultPropertiesGroupAction(final String id, final String iconId, final String toolTip, final boolean toggle,
			final String caption, final boolean configurableOptions) {
		// When no close flag is given, closeDDbySingleChange defaults to true.
		this(id, iconId, toolTip, toggle, caption, configurableOptions, true);
	}
	

	public DefaultPropertiesGroupAction(final String id, final String iconId, final String toolTip,
	        final boolean toggle, final String caption,
	        final boolean configurableOptions,
	        final boolean closeDDbySingleChange) {
		super(id, iconId, toolTip);		
		// Flag for toggle
		this.toggle = toggle;

		// Creating name
		name = "";

		// Creating boolean properties and setting their values
		selected = new BooleanProperty(CommonProperty.SELECTED.value, this);
		enabled = new BooleanProperty(CommonProperty.ENABLED.value, this);
		unselectable = new BooleanProperty(CommonProperty.ENABLED.value, this);
		opensImmediately = new BooleanProperty(CommonProperty.ENABLED.value, this);

		// The initial state is unselectable, not selected, enabled, and not opening immediately.
		unselectable.setValue(true);
		selected.setValue(false);
		enabled.setValue(true);
		opensImmediately.setValue(false);
		// The caption property is registered before its first value is set.
		addProperty(this.caption, false);
		setCaption(caption);
		
		this.configurableOptions = configurableOptions;
		
		this.closeDDbySingleChange = closeDDbySingleChange;
		// Caption must not be null, but the empty string is accepted, as the three-argument
		// constructor passes it. The check runs after setCaption, whose isNotBlank test treats
		// null as blank, so a null caption never changes the height.
		if (caption == null) {
			throw new IllegalArgumentException("The parameter caption may not be NULL");
		}
	}

	@Override
	public boolean isCloseDDbySingleChange() {
		return closeDDbySingleChange;
	}

	@Override
	public boolean isToggle() {
		return toggle;
	}

	@Override
	public boolean isSelected() {
		return selected.getValue().booleanValue();
	}

	@Override
	public void setSelected(final boolean selected) {
		this.selected.setValue(selected);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setUnselectable(final boolean unselectable) {
		this.unselectable.setValue(unselectable);
	}

	@Override
	public boolean isUnselectable() {
		return unselectable.getValue().booleanValue();
	}

	@Override
	public List<IMenuOption> getOptions() {
		// Options are the children of type IMenuOption, so adding and removing them goes through
		// the child list.
		return getChildrenOfType(IMenuOption.class);
	}
	
	/**
	 * Replaces the existing additional options with the new ones.
	 * Existing Options that are not part of the new List are removed.
	 * @see IPropertiesGroupAction#setAdditionalOptions(List)
	 */
	@Override
	public void setAdditionalOptions(final List<? extends IMenuOption> options) {
		if (options == null) {
			throw new IllegalArgumentException("The parameter options may not be NULL");
		}
		// Every current option is removed, not just those missing from the new list. An empty list
		// therefore clears all options.
		List<IMenuOption> currentOptions = this.getOptions();
		for(IMenuOption menuOption : currentOptions){
			removeAditionalOption(menuOption.getObjectId());
		}
		for(IMenuOption menuOption : options) {
			addAdditionalOption(menuOption);
		}
	}

	@Override
	public void addAdditionalOption(final IMenuOption option) {
		if (option == null) {
			throw new IllegalArgumentException("The parameter option may not be NULL");
		}
		addChild(option);
	}

	@Override
	public void removeAditionalOption(final String optionId) {
		if (optionId == null) {
			throw new IllegalArgumentException("The parameter optionId may not be NULL");
		}
		removeChild(getChild(optionId));
	}

	@Override
	public void activate() {
		activate(null);
	}

	@Override
	public void activate(ITransferObject data) {
		// Each listener is called directly with a new event that has no option and a null context.
		// The context set through setContext is not passed here, unlike in notifyListener.
		for (final IPEActionListener listener : getListeners()) {
			IMenuOption op = null;
			listener.actionPerformed(new PropertiesGroupActionEvent(this, op, null, data));
		}
	}

	/**
	 * Control whether the selected status of the option changes automatically, if the option is clicked.
	 *
	 * @param additionalOption
	 *            the selected menu option or {@code null}.
	 */
	private void handleAdditionalOptionActivated(final IMenuOption additionalOption) {
		if (additionalOption != null) {
			// Set the selection state depending on the option type
			if (additionalOption.getType() == IMenuOption.MenuOptionType.CHECK) {
				additionalOption.setSelected(additionalOption.isSelected());
			} else if (additionalOption.getType() == IMenuOption.MenuOptionType.RADIO) {
				additionalOption.setSelected(true);
			}
			// Remove selected flag from items in the groups
			final String groupId = additionalOption.getGroupId();

			// Only non-CHECK options with a non-empty group id act as an exclusive group: every
			// other option with the same group id is deselected. CHECK options never change the
			// state of other options.
			if ((additionalOption.getType() != IMenuOption.MenuOptionType.CHECK) && (groupId != null) && !groupId.isEmpty()) {
				for (final IMenuOption menuOption : getOptions()) {
					if (!menuOption.getObjectId().equals(additionalOption.getId())) {
						if (groupId.equals(menuOption.getGroupId())) {
							menuOption.setSelected(false);
						}
					}
				}
			}
		}
	}

	@Override
	public void setAdditionalOptionActivated(final String optionId, ITransferObject data) {
		if (optionId == null) {
			throw new IllegalArgumentException("The parameter optionId may not be NULL");
		}
		final IMenuOption additionalOption = getAdditionalOption(optionId);
		// An unknown option id is ignored silently, and no event is fired.
		if (additionalOption != null) {
			handleAdditionalOptionActivated(additionalOption);
			notifyListener(additionalOption, data);
		}
	}

	@Override
	public void setAdditionalOptionsState(final Map<String, Boolean> checkOptions, ITransferObject data) {
		final ArrayList<IMenuOption> additionalOptions = new ArrayList<IMenuOption>();
		// Blank keys and ids that match no option are skipped. Each matched option is set to the
		// given state, and the event fires when at least one option matched.
		for (final Map.Entry<String, Boolean> state : checkOptions.entrySet()) {
			if (StringUtils.isNotBlank(state.getKey())) {
				final IMenuOption additionalOption = getAdditionalOption(state.getKey());
				// set state
				if (additionalOption != null) {
					additionalOptions.add(additionalOption);
					additionalOption.setSelected(Boolean.TRUE.equals(state.getValue()));
				}
			}
		}
		if (!additionalOptions.isEmpty()) {
			notifyListener(additionalOptions, data);
		}
	}

	@Override
	public IMenuOption getAdditionalOption(final String id) {
		final List<IMenuOption> additionalOptions = getOptions();
		for (final IMenuOption menuOption : additionalOptions) {
			// Options are matched by object id, so a null id matches nothing and the method
			// returns null.
			if (menuOption.getObjectId().equals(id)) {
				return menuOption;
			}
		}
		return null;
	}

	private void notifyListener(final IMenuOption additionalOption, ITransferObject data) {
		// The context is whatever setContext last stored, which may be null.
		PropertiesGroupActionEvent event = new PropertiesGroupActionEvent(this, additionalOption, context, data);
		fireEvent(event);
	}
	
	private void notifyListener(final List<IMenuOption> additionalOptions, ITransferObject data) {
		PropertiesGroupActionEvent event = new PropertiesGroupActionEvent(this, additionalOptions, context, data);
		fireEvent(event);
	}

	enum Properties {
		options,
		opensImmediately
	}

	@Override
	public boolean isOpensImmediately() {
		return opensImmediately.getValue().booleanValue();
	}

	@Override
	public void setOpensImmediately(final boolean openImmediately) {
		this.opensImmediately.setValue(openImmediately);
	}

	@Override
	public void setContext(final String context) {
		this.context = context;
	}

	@Override
	public String getCaption() {
		return caption.getValue();
	}
	

	@Override
	public boolean isConfigurableOptions() {
		return this.configurableOptions;
	}

	@Override
	public void setCaption(final String caption) {
		if (StringUtils.isNotBlank(caption)) {
			// A non-blank caption forces the height to 28. Clearing the caption later does not
			// restore the earlier height.
			setHeight(28);
		}
		this.caption.setValue(caption);
	}

	/**
	 * Adds some info as data to this feature.
	 *
	 * @param data
	 */
	@Override
	public <T extends ITransferObject> void setData(T data) {
		this.data = data;
	}

	@Override
	public ITransferObject getData() {
		return data;
	}

	@Override
	public int getWidth() {
		return sizeableDelegate.getWidth();
	}

	@Override
	public int getHeight() {
		return sizeableDelegate.getHeight();
	}

	@Override
	public int getPercentWidth() {
		return sizeableDelegate.getPercentWidth();
	}

	@Override
	public int getPercentHeight() {
		return sizeableDelegate.getPercentHeight();
	}

	@Override
	public void setWidth(final int width) {
		sizeableDelegate.setWidth(width);
	}

	@Override
	public void setHeight(final int height) {
		sizeableDelegate.setHeight(height);
	}

	@Override
	public void setPercentWidth(final int percentWidth) {
		sizeableDelegate.setPercentWidth(percentWidth);
	}

	@Override
	public void setPercentHeight(final int percentHeight) {
		sizeableDelegate.setPercentHeight(percentHeight);
	}

	@Override
	public void setHeightUndefined() {
		sizeableDelegate.setHeightUndefined();
	}

	@Override
	public void setWidthUndefined() {
		sizeableDelegate.setWidthUndefined();
	}

	@Override
	public IConfigurableUiItem getUiConfigId() {
		return uiConfigId;
	}

	@Override
	public void setUiConfigId(IConfigurableUiItem uiConfigId) {
		this.uiConfigId = uiConfigId;
	}



}
