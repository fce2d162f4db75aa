/*
 * A clickable button that can open a drop-down dialog of menu options and report clicks and option
 * choices to registered IButtonListener instances. setMenuOptions rebuilds the whole drop-down: it
 * resets the shared maps, lazily builds the dialog, fills it with checkbox groups, radio groups
 * and menu bars, restores selections with group listeners detached, and then re-attaches them. A
 * click on the button or on the small indicator opens or closes the dialog when there are options
 * or a custom dialog; otherwise it reports a plain button click. Radio changes and single-change
 * checkbox mode notify listeners at once. Otherwise checkbox changes are collected and sent
 * together when the dialog closes.
 */
package com.drasalor.paladino.ui.ifconnector.components.vbutton;

import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.paladino.core.modules.common.views.toolbar.IDropDown;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.common.PaladinoComponentBuilder;
import com.drasalor.paladino.ui.common.PaladinoComponentUtils;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.ModalityMode;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.checkbox.CheckboxGroup;
import com.vaadin.flow.component.contextmenu.MenuItem;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.menubar.MenuBar;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.radiobutton.RadioButtonGroup;
import com.vaadin.flow.component.radiobutton.RadioGroupVariant;
import com.vaadin.flow.data.binder.HasItemComponents;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

public class VButton extends PaladinoDiv implements IDropDown {

	private static final long serialVersionUID = 1L;

	public static final String CSS_STYLE_V_BUTTON = "vButton";

	public static final String CSS_STYLE_V_TEXT_BUTTON = "vTextButton";

	public static final String CSS_STYLE_NONSELECTABLEGROUP = "NonSelectableGroup";

	public static final String CSS_STYLE_MENU_ITEMS_GROUP = "PopupMenuItemsOptionGroup";

	public static final String CSS_STYLE_CHECK_ITEMS_GROUP = "PopupCheckItemsOptionGroup";

	public static final String CSS_STYLE_RADIO_ITEMS_GROUP = "PopupRadioItemsOptionGroup";

	public static final String DD_GROUP_ID_PREFIX = "ddGroupId_";

	public static final String CSS_HAS_DROP_DOWN = "hasDropDown";

	public static final String CSS_DROP_DOWN_OPEN = "open";

	public static final String DD_MENU_ITEM = "ddMenuItem";

	public static final String DD_MENU_ITEM_CONTENT = "vaadin-context-menu-item";

	/**
	 * Drives the indicator's edge length, which the constructor sets to one less than this value
	 * (9 pixels).
	 */
	public static final int HAS_DROP_DOWN_SIZE = 10;

	/**
	 * Pixels subtracted from the button's bounding box when the built-in dialog is positioned by
	 * script.
	 */
	public static final int BUTTON_DROP_DOWN_OFFSET = 12;

	private final Button button;

	/**
	 * Holds the option groups; null until buildPopupView runs.
	 */
	private VerticalLayout dropDownPanel;

	/**
	 * Null until the first non-empty setMenuOptions call or, with a custom dialog, the first
	 * click.
	 */
	private Dialog popup;

	private final Dialog customPopup;

	/**
	 * Small indicator shown beside the button only while the drop-down has selectable items; a
	 * click on it behaves like a button click.
	 */
	private final Div hasDropDown;

	/**
	 * When true the built-in dialog is anchored by its right edge instead of its left.
	 */
	private boolean popupPosLeftRight = false;

	private transient Object data;

	private final boolean configurableOptions;

	/**
	 * True: each checkbox change closes the dialog and is reported at once. False: changes are
	 * collected in checkOptionsAccu and reported when the dialog closes.
	 */
	private final boolean closeDDbySingleChange;

	/**
	 * Option id to its latest checked state. A later change of the same option overwrites the
	 * earlier one, so checking and then unchecking A leaves A=false.
	 */
	private final Map<String, Boolean> checkOptionsAccu = new HashMap<>();

	/**
	 * Set while handleClick runs so that a click fired during handling is ignored.
	 */
	private final AtomicBoolean running = new AtomicBoolean(false);

	/**
	 * Tracks the enabled state on its own, since setEnabled only toggles style classes and this
	 * flag gates clicks.
	 */
	private final AtomicBoolean enabled = new AtomicBoolean(true);

	/** All options **/
	private final Map<String, IMenuOption> allOptions = new LinkedHashMap<>();

	/** Option IDs of all selected options */
	private final Set<String> selectedOptions = new LinkedHashSet<>();

	/**
	 * Option id to the radio group that shows it; several ids map to the same group.
	 */
	private final Map<String, RadioButtonGroup<IMenuOption>> itemsMapRG = new LinkedHashMap<>();

	private final Map<String, CheckboxGroup<IMenuOption>> itemsMapCG = new LinkedHashMap<>();

	/**
	 * Group to its listener registration. addOptionToPopup stores null, and the real registration
	 * is filled in after selections have been restored.
	 */
	private final Map<RadioButtonGroup<IMenuOption>, Registration> itemsRegistrationRG = new HashMap<>();

	private final Map<CheckboxGroup<IMenuOption>, Registration> itemsRegistrationCG = new HashMap<>();

	/**
	 * Transient, so the listener list is not serialized with the component.
	 */
	private final transient ListenerSupport<IButtonListener> listeners = new ListenerSupport<>();

	/**
	 * Handles a user change in any radio group by closing the dialog, reporting the old option as
	 * deselected and the new one as selected, and mirroring both in selectedOptions.
	 */
	private final HasValue.ValueChangeListener radioGroupListener = new HasValue.ValueChangeListener() {

		private static final long serialVersionUID = 1L;

		private final AtomicBoolean running = new AtomicBoolean(false);

		@Override
		@SuppressWarnings("unchecked")
		public void valueChanged(final HasValue.ValueChangeEvent event) {
			try (final AutoCloseable closeableContext = paladinoUI.configueThreadLocals()) {
				// Its own guard stops a change made while handling a change from being handled
				// twice.
				if (running.get()) {
					return;
				}
				running.set(true);
				popup.close();
				final IMenuOption oldVal = event.getOldValue() instanceof IMenuOption val ? val : null;
				final IMenuOption newVal = event.getValue() instanceof IMenuOption val ? val : null;
				// A change from no value to no value carries nothing to report.
				if (oldVal == null && newVal == null) {
					return;
				}
				if (oldVal != null) {
					listeners.forEach(lst -> lst.menuOptionSelected(oldVal.getObjectId(), false));
					selectedOptions.remove(oldVal.getObjectId());
				}
				if (newVal != null) {
					listeners.forEach(lst -> lst.menuOptionSelected(newVal.getObjectId(), true));
					selectedOptions.add(newVal.getObjectId());
				}
			} catch (final Exception e) {
				PaladinoErrorHandler.handleUncaughtException(e);
			} finally {
				running.set(false);
			}

		}

	};

	/**
	 * Handles a user change in any checkbox group. It finds the one option whose state changed by
	 * comparing the old and new sets, then reports it or collects it depending on
	 * closeDDbySingleChange.
	 */
	private final HasValue.ValueChangeListener checkBoxGroupListener = new HasValue.ValueChangeListener() {

		private static final long serialVersionUID = 1L;

		private final AtomicBoolean running = new AtomicBoolean(false);

		@Override
		@SuppressWarnings("unchecked")
		public void valueChanged(final HasValue.ValueChangeEvent event) {
			try (final AutoCloseable closeableContext = paladinoUI.configueThreadLocals()) {
				if (running.get()) {
					return;
				}
				running.set(true);
				if (closeDDbySingleChange) {
					popup.close();
				}

				final Set<IMenuOption> oldVal = event.getOldValue() instanceof Set<?> val ? (Set<IMenuOption>) val
						: Collections.emptySet();
				final Set<IMenuOption> newVal = event.getValue() instanceof Set<?> val ? (Set<IMenuOption>) val
						: Collections.emptySet();
				if (oldVal.isEmpty() && newVal.isEmpty()) {
					return;
				}
				// Only the first differing option is used. Old {A,B} and new {A} gives copy {B},
				// so B is reported as unchecked. Old {A} and new {A,B} gives B as checked.
				if (oldVal.size() > newVal.size()) {
					final HashSet<IMenuOption> copy = new HashSet<>(oldVal);
					copy.removeAll(newVal);
					if (!copy.isEmpty()) {
						IMenuOption optionId = copy.iterator().next();
						if (closeDDbySingleChange) {
							listeners.forEach(lst -> lst.menuOptionSelected(optionId.getObjectId(), false));
						} else {
							checkOptionsAccu.put(optionId.getObjectId(), false);
						}
						selectedOptions.remove(optionId.getObjectId());
					}
				} else if (oldVal.size() <= newVal.size()) {
					final HashSet<IMenuOption> copy = new HashSet<>(newVal);
					copy.removeAll(oldVal);
					if (!copy.isEmpty()) {
						IMenuOption optionId = copy.iterator().next();
						if (closeDDbySingleChange) {
							listeners.forEach(lst -> lst.menuOptionSelected(optionId.getObjectId(), true));
						} else {
							checkOptionsAccu.put(optionId.getObjectId(), true);
						}
						selectedOptions.add(optionId.getObjectId());
					}
				}
			} catch (final Exception e) {
				PaladinoErrorHandler.handleUncaughtException(e);
			} finally {
				running.set(false);
			}
		}

	};

	public VButton(final String id) {
		this(id, false, false);
	}

	public VButton(final String id, final boolean forToolbar, final boolean configurableOptions) {
		this(id, forToolbar, configurableOptions, null, true);
	}

	/**
	 * forToolbar picks the toolbar button style and size. A non-null customPopup replaces the
	 * built-in dialog, and closeDDbySingleChange picks the checkbox reporting mode. The wrapper
	 * and the inner button get the same id, and the id is also added as a class name on the
	 * indicator.
	 */
	public VButton(final String id, final boolean forToolbar, final boolean configurableOptions,
			final Dialog customPopup, final boolean closeDDbySingleChange) {
		this.button = forToolbar ? PaladinoComponentBuilder.buildToolbarButton(id)
				: PaladinoComponentBuilder.buildButton(id);
		button.setId(id);
		setId(id);
		addClassName(CSS_STYLE_V_BUTTON);
		this.configurableOptions = configurableOptions;
		this.closeDDbySingleChange = closeDDbySingleChange;
		this.customPopup = customPopup;

		final int ddSize = HAS_DROP_DOWN_SIZE - 1;
		hasDropDown = new Div();
		hasDropDown.setWidth(ddSize, Unit.PIXELS);
		hasDropDown.setHeight(ddSize, Unit.PIXELS);
		hasDropDown.addClassName(id);
		hasDropDown.addClassName(CSS_HAS_DROP_DOWN);

		if (forToolbar) {
			PaladinoComponentBuilder.applyToolbarButtonSize(this);
		} else {
			setSizeUndefined();
		}
		this.add(button);
		// The intersection cast makes the lambda serializable together with the component. Both
		// click sources lead to handleClick.
		button.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) event -> handleClick());
		hasDropDown.addClickListener(
				(ComponentEventListener<ClickEvent<Div>> & Serializable) event -> handleClick());

	}

	public void addSelectionListener(final IButtonListener listener) {
		listeners.addListener(listener);
	}

	public void removeSelectionListener(final IButtonListener listener) {
		listeners.removeListener(listener);
	}

	/**
	 * All size setters apply the same value to the wrapper and to the inner button, so the button
	 * fills the wrapper the same way.
	 */
	@Override
	public void setHeight(final String height) {
		super.setHeight(height);
		button.setHeight(height);
	}

	@Override
	public void setHeight(final float height, final Unit unit) {
		super.setHeight(height, unit);
		button.setHeight(height, unit);
	}

	@Override
	public void setHeightFull() {
		super.setHeightFull();
		button.setHeightFull();
	}

	@Override
	public void setWidth(final String width) {
		super.setWidth(width);
		button.setWidth(width);
	}

	@Override
	public void setWidth(final float width, final Unit unit) {
		super.setWidth(width, unit);
		button.setWidth(width, unit);
	}

	@Override
	public void setWidthFull() {
		super.setWidthFull();
		button.setWidthFull();
	}

	@Override
	public void setSizeFull() {
		super.setSizeFull();
		button.setSizeFull();
	}

	@Override
	public void setSizeUndefined() {
		super.setSizeUndefined();
		button.setSizeUndefined();
	}

	@Override
	public void setText(final String text) {
		button.removeClassName(CSS_STYLE_V_TEXT_BUTTON);
		if (StringUtils.isNotBlank(text)) {
			button.addClassName(CSS_STYLE_V_TEXT_BUTTON);
		}
		button.setText(text);
	}

	@Override
	public void setEnabled(final boolean enabled) {

		this.enabled.set(enabled);

		button.removeClassName("v-disabled");
		hasDropDown.removeClassName("v-disabled");

		if (!enabled) {
			button.addClassName("v-disabled");
			hasDropDown.addClassName("v-disabled");
		}

	}

	/**
	 * Ids that are unknown or already in the requested state are skipped. The drop-down is rebuilt
	 * only when at least one option actually changed.
	 */
	public void setOptionEnabled(final boolean enabled, final String... ids) {
		boolean setOptions = false;
		for (final String id : ids) {
			final IMenuOption option = allOptions.get(id);
			if (option != null && option.isEnabled() != enabled) {
				option.setEnabled(enabled);
				setOptions = true;
			}
		}
		if (setOptions) {
			// The copy is needed because setMenuOptions clears allOptions before reading the list.
			// Passing the map's live values would empty the list first. The LinkedHashMap keeps
			// the original order.
			final ArrayList<IMenuOption> options = new ArrayList<>(allOptions.values());
			setMenuOptions(options);
		}
	}

	/**
	 * Works like setOptionEnabled. A hidden option is left out of the rebuilt drop-down but stays
	 * in allOptions.
	 */
	public void setOptionVisible(final boolean visible, final String... ids) {
		boolean setOptions = false;
		for (final String id : ids) {
			final IMenuOption option = allOptions.get(id);
			if (option != null && option.isVisible() != visible) {
				option.setVisible(visible);
				setOptions = true;
			}
		}
		if (setOptions) {
			final ArrayList<IMenuOption> options = new ArrayList<>(allOptions.values());
			setMenuOptions(options);
		}
	}

	/**
	 * The steps run in this order so that selections are restored while no group listener is
	 * attached, which keeps the rebuild from reporting selections to IButtonListeners. An empty
	 * list builds no dialog on the first call and removes the indicator.
	 */
	public synchronized void setMenuOptions(final List<IMenuOption> options) {
		resetState(options);

		if (popup == null && !options.isEmpty()) {
			buildPopupView();
		}

		boolean hasDropDownItems = buildDropDownContent(options);
		restoreSelections(options);
		reRegisterGroupListeners();
		updateSelectedOptions(options);
		updateDropDownIndicator(hasDropDownItems);
	}

	/**
	 * Listeners are detached before the registration map is cleared; clearing first would leave
	 * the old listeners attached.
	 */
	private void resetState(final List<IMenuOption> options) {
		removeValueChangeListeners();
		selectedOptions.clear();
		itemsRegistrationCG.clear();
		itemsRegistrationRG.clear();
		clearMenuOptions();
		allOptions.clear();
		for (final IMenuOption option : options) {
			allOptions.put(option.getObjectId(), option);
		}
	}

	/**
	 * Consecutive options of one type share a group. A separator starts a new radio group only, so
	 * later check or standard options join the group already placed above it. For RADIO, RADIO,
	 * SEPARATOR, RADIO, CHECK the ids are ddGroupId_1, a separator, ddGroupId_2 and ddGroupId_3.
	 * Disabled and hidden options are skipped, and separators alone do not count as drop-down items.
	 */
	private boolean buildDropDownContent(final List<IMenuOption> options) {
		// Group references persist across the loop, so a group continues until a separator ends a
		// radio group; check and standard groups are never reset.
		CheckboxGroup<IMenuOption> checkBoxGroup = null;
		RadioButtonGroup<IMenuOption> radioGroup = null;
		MenuBar menuBar = null;
		boolean hasDropDownItems = false;
		int orderNumber = 0;

		for (final IMenuOption option : options) {
			if (!option.isEnabled() || !option.isVisible()) {
				continue;
			}
			switch (option.getType()) {
			case CHECK:
				if (checkBoxGroup == null) {
					orderNumber++;
					checkBoxGroup = newCheckBoxGroup(orderNumber);
					dropDownPanel.add(checkBoxGroup);
				}
				addOptionToPopup(checkBoxGroup, option);
				hasDropDownItems = true;
				break;
			case RADIO:
				if (radioGroup == null) {
					orderNumber++;
					radioGroup = newRadioButtonGroup(orderNumber);
					dropDownPanel.add(radioGroup);
				}
				addOptionToPopup(radioGroup, option);
				hasDropDownItems = true;
				break;
			case SEPARATOR:
				dropDownPanel.add(createSeparator(option));
				radioGroup = null;
				break;
			case STANDARD:
				if (menuBar == null) {
					orderNumber++;
					menuBar = newMenuItemsOptionGroup(orderNumber);
					dropDownPanel.add(menuBar);
				}
				addOptionToPopup(menuBar, option);
				hasDropDownItems = true;
				break;
			default:
				// The exception leaves the drop-down with whatever groups were built before the
				// unknown option.
				throw new ComoRuntimeException("Unknown MenuOptionType " + option.getType());
			}
		}
		return hasDropDownItems;
	}

	/**
	 * Selections come from each option's isSelected flag, not from the previous selection state.
	 */
	private void restoreSelections(final List<IMenuOption> options) {
		restoreCheckBoxSelections(options);
		restoreRadioSelections(options);
	}

	private void restoreCheckBoxSelections(final List<IMenuOption> options) {
		// A group appears once for each option it holds, so the same group may be set several
		// times with the same result.
		for (final CheckboxGroup<IMenuOption> group : itemsMapCG.values()) {
			final List<IMenuOption> allItems = group.getListDataView().getItems().toList();
			final Set<IMenuOption> selectedItems = options.stream()
					.filter(IMenuOption::isSelected)
					.filter(allItems::contains)
					.collect(Collectors.toSet());
			// A group with no selected options is explicitly cleared instead of keeping any value
			// it held.
			if (selectedItems.isEmpty()) {
				group.deselectAll();
			} else {
				group.select(selectedItems);
			}
		}
	}

	/**
	 * Only one value fits a radio group, so when several selected options share a group, the first
	 * in list order wins.
	 */
	private void restoreRadioSelections(final List<IMenuOption> options) {
		final List<IMenuOption> selected = options.stream().filter(IMenuOption::isSelected).toList();
		for (final RadioButtonGroup<IMenuOption> group : itemsMapRG.values()) {
			final List<IMenuOption> allItems = group.getListDataView().getItems().toList();
			selected.stream()
					.filter(allItems::contains)
					.findFirst()
					.ifPresent(group::setValue);
		}
	}

	private void reRegisterGroupListeners() {
		reRegisterCheckBoxListeners();
		reRegisterRadioListeners();
	}

	private void reRegisterCheckBoxListeners() {
		// Any existing registration is removed before adding, so a group never ends up with the
		// same listener attached twice. The entry is updated in place with the new registration.
		for (final Map.Entry<CheckboxGroup<IMenuOption>, Registration> entry : itemsRegistrationCG.entrySet()) {
			final Registration registration = entry.getValue();
			if (registration != null) {
				registration.remove();
			}
			final CheckboxGroup<IMenuOption> group = entry.getKey();
			entry.setValue(group.addValueChangeListener(checkBoxGroupListener));
		}
	}

	private void reRegisterRadioListeners() {
		for (final Map.Entry<RadioButtonGroup<IMenuOption>, Registration> entry : itemsRegistrationRG.entrySet()) {
			final Registration registration = entry.getValue();
			if (registration != null) {
				registration.remove();
			}
			final RadioButtonGroup<IMenuOption> group = entry.getKey();
			entry.setValue(group.addValueChangeListener(radioGroupListener));
		}
	}

	/**
	 * Every option flagged selected is recorded, including disabled or hidden ones that were not
	 * placed in the dialog.
	 */
	private void updateSelectedOptions(final List<IMenuOption> options) {
		selectedOptions.addAll(options.stream()
				.filter(IMenuOption::isSelected)
				.map(IMenuOption::getObjectId)
				.toList());
	}

	/**
	 * Width changes happen only on a state change. With items the wrapper becomes 48 px and the
	 * button 38 px, with the indicator after the button. Without items the wrapper returns to 38
	 * px and the button width is left as it was.
	 */
	private void updateDropDownIndicator(final boolean hasDropDown) {
		final boolean alreadyIn = indexOf(this.hasDropDown) != -1;
		if (hasDropDown && !alreadyIn) {
			final int width = 48;
			setWidth(width, Unit.PIXELS);
			button.setWidth(38, Unit.PIXELS);
			this.add(this.hasDropDown);
		} else if (!hasDropDown && alreadyIn) {
			remove(this.hasDropDown);
			setWidth(38, Unit.PIXELS);
		}
	}

	@Override
	public Map<String, IMenuOption> getAllOptions() {
		return allOptions;
	}

	/**
	 * True only for a group carrying the NonSelectableGroup class; in this code only menu bars are
	 * given that class.
	 */
	private boolean isStandardItemsGroup(final RadioButtonGroup<IMenuOption> group) {
		return group != null && PaladinoComponentUtils.hasStyleName(group, VButton.CSS_STYLE_NONSELECTABLEGROUP);
	}

	/**
	 * Menu bars hold STANDARD options, which run an action and are never tracked as selected.
	 */
	private MenuBar newMenuItemsOptionGroup(final int orderNumber) {
		final MenuBar group = new MenuBar();
		group.setId(DD_GROUP_ID_PREFIX + orderNumber);
		group.addClassName(VButton.CSS_STYLE_MENU_ITEMS_GROUP);
		group.addClassName(VButton.CSS_STYLE_NONSELECTABLEGROUP);
		return group;
	}

	private RadioButtonGroup<IMenuOption> newRadioButtonGroup(final int orderNumber) {
		final RadioButtonGroup<IMenuOption> group = new RadioButtonGroup<>();
		group.setId(DD_GROUP_ID_PREFIX + orderNumber);
		group.addThemeVariants(RadioGroupVariant.LUMO_VERTICAL);
		group.addClassName(VButton.CSS_STYLE_RADIO_ITEMS_GROUP);
		return group;
	}

	private CheckboxGroup<IMenuOption> newCheckBoxGroup(final int orderNumber) {
		final CheckboxGroup<IMenuOption> group = new CheckboxGroup<>();
		group.setId(DD_GROUP_ID_PREFIX + orderNumber);
		group.addClassName(VButton.CSS_STYLE_CHECK_ITEMS_GROUP);
		return group;
	}

	/**
	 * The group's items are read back and written again with the new option appended, because
	 * setItems replaces the whole item list. The item components are recreated, so every child
	 * gets its option's object id again, not only the new one.
	 */
	private void addOptionToPopup(final RadioButtonGroup<IMenuOption> group, final IMenuOption option) {
		final String optionId = option.getObjectId();
		final Stream<IMenuOption> stream = group.getListDataView() != null ? group.getListDataView().getItems()
				: null;
		final ArrayList<IMenuOption> items = new ArrayList<>();
		if (stream != null) {
			items.addAll(stream.toList());
		}
		items.add(option);
		group.setItems(items);

		final List<Component> children = group
				.getChildren()
				.toList();
		for (final Component child : children) {
			if (child instanceof HasItemComponents.ItemComponent hItem
					&& hItem.getItem() instanceof IMenuOption dataItem) {
				child.setId(dataItem.getObjectId());
			}
		}

		itemsMapRG.put(optionId, group);
		itemsRegistrationRG.put(group, null);
	}

	/**
	 * Clicking the item reports it as selected and closes the dialog. Standard items are not added
	 * to itemsMapRG, itemsMapCG or selectedOptions.
	 */
	private void addOptionToPopup(final MenuBar menuBar, final IMenuOption option) {
		final String optionId = option.getObjectId();
		menuBar.addItem(option.getText(),
				(ComponentEventListener<ClickEvent<MenuItem>> & Serializable) event -> {
					listeners.forEach(lst -> lst.menuOptionSelected(optionId, true));
					popup.close();
				});

		final List<Component> children = menuBar
				.getChildren()
				.toList();
		// The menu item just added is the last child, so only that one receives the id, the marker
		// class and the part property.
		if (!children.isEmpty() && children.get(children.size() - 1) instanceof MenuItem mItem) {
			mItem.setId(optionId);
			mItem.getElement().getClassList().add(DD_MENU_ITEM);
			mItem.getElement().setProperty("part", DD_MENU_ITEM_CONTENT);
		}
	}

	/**
	 * Same item rebuild as the radio version. The current selection is saved before setItems and
	 * written back after it, so appending an option keeps existing checks.
	 */
	private void addOptionToPopup(final CheckboxGroup<IMenuOption> group, final IMenuOption option) {
		final String optionId = option.getObjectId();
		final Stream<IMenuOption> stream = group.getListDataView() != null ? group.getListDataView().getItems()
				: null;
		final ArrayList<IMenuOption> items = new ArrayList<>();
		if (stream != null) {
			items.addAll(stream.toList());
		}
		items.add(option);
		final Set<IMenuOption> currGroupSelection = group.getSelectedItems();
		group.setItems(items);
		group.setValue(currGroupSelection);

		final List<Component> children = group
				.getChildren()
				.toList();
		for (final Component child : children) {
			if (child instanceof final Checkbox cbItem
					&& child instanceof HasItemComponents.ItemComponent hItem
					&& hItem.getItem() instanceof IMenuOption dataItem) {
				cbItem.setId(dataItem.getObjectId());
			}
		}

		itemsMapCG.put(optionId, group);
		itemsRegistrationCG.put(group, null);
	}

	/**
	 * Entries stay in the maps with their spent registrations; addValueChangeListeners or a reset
	 * replaces them afterwards.
	 */
	private void removeValueChangeListeners() {

		final Set<RadioButtonGroup<IMenuOption>> radioGroups = itemsRegistrationRG.keySet();
		for (final RadioButtonGroup<IMenuOption> radioGroup : radioGroups) {
			final Registration listenerRegistration = itemsRegistrationRG.get(radioGroup);
			if (listenerRegistration != null) {
				listenerRegistration.remove();
			}
		}

		final Set<CheckboxGroup<IMenuOption>> checkBoxGroups = itemsRegistrationCG.keySet();
		for (final CheckboxGroup<IMenuOption> checkBoxGroup : checkBoxGroups) {
			final Registration listenerRegistration = itemsRegistrationCG.get(checkBoxGroup);
			if (listenerRegistration != null) {
				listenerRegistration.remove();
			}
		}
	}

	/**
	 * Attaches new listeners to every known group and overwrites each stored registration. It
	 * pairs with removeValueChangeListeners around programmatic changes.
	 */
	private void addValueChangeListeners() {

		final Set<RadioButtonGroup<IMenuOption>> radioGroups = itemsRegistrationRG.keySet();
		final Set<CheckboxGroup<IMenuOption>> checkBoxGroups = itemsRegistrationCG.keySet();

		for (final RadioButtonGroup<IMenuOption> radioGroup : radioGroups) {
			itemsRegistrationRG.put(radioGroup, radioGroup.addValueChangeListener(radioGroupListener));
		}

		for (final CheckboxGroup<IMenuOption> checkBoxGroup : checkBoxGroups) {
			itemsRegistrationCG.put(checkBoxGroup, checkBoxGroup.addValueChangeListener(checkBoxGroupListener));
		}
	}

	/**
	 * Listeners are detached around the change, so IButtonListeners are not notified and
	 * selectedOptions is not updated. An id that is not in allOptions yields null, which clears
	 * the group.
	 */
	private void setSelection(final RadioButtonGroup<IMenuOption> group, final String optionId) {
		removeValueChangeListeners();
		if (group != null) {
			final IMenuOption menuOption = allOptions.get(optionId);
			if (!StringUtils.isEmpty(optionId)) {
				group.setValue(menuOption);
			}
		}
		addValueChangeListeners();
	}

	/**
	 * Adds the option to the group's current set and never removes one, so repeated calls build up
	 * a union of checked options.
	 */
	private void setSelection(final CheckboxGroup<IMenuOption> group, final String optionId) {
		removeValueChangeListeners();
		@SuppressWarnings("unchecked")
		final Set<IMenuOption> oldValue = group.getValue();
		final HashSet<IMenuOption> newValue = new HashSet<>(oldValue);
		newValue.add(allOptions.get(optionId));
		group.setValue(newValue);
		addValueChangeListeners();
	}

	private Component createSeparator(final IMenuOption option) {
		final NativeLabel separator = new NativeLabel("<hr/>");
		// The id combines the option's group id and object id, joined by an underscore.
		separator.setId(option.getGroupId() + "_" + option.getObjectId());
		return separator;
	}

	/**
	 * Only the radio map is cleared here; checkbox entries are overwritten as options are added
	 * again.
	 */
	private void clearMenuOptions() {
		if (dropDownPanel != null) {
			dropDownPanel.removeAll();
		}
		itemsMapRG.clear();
	}

	/**
	 * With a custom dialog the panel is created but not placed in it. In both cases the dialog
	 * gets the "dd-dialog" theme and strict modality. It closes on Esc or an outside click and is
	 * added as a child of this component.
	 */
	private void buildPopupView() {

		dropDownPanel = new VerticalLayout();
		dropDownPanel.setPadding(false);
		dropDownPanel.setId("buttonDropDown-" + button.getId().orElse(""));
		dropDownPanel.setWidthFull();
		dropDownPanel.addClassName("buttonDropDown");
		popup = (customPopup != null) ? customPopup : new Dialog(dropDownPanel);

		popup.getElement().setAttribute("theme", "dd-dialog");
		popup.setModality(ModalityMode.STRICT);
		popup.setDraggable(false);

		popup.setCloseOnEsc(true);
		popup.setCloseOnOutsideClick(true);
		popup.addOpenedChangeListener(
				((ComponentEventListener<Dialog.OpenedChangeEvent> & Serializable) event -> dropDownOpenedChangeListener(
						event)));

		this.add(popup);
	}

	public Button getButton() {
		return button;
	}

	/**
	 * Returns true when a click must be ignored: the component is disabled, a click is already
	 * being handled, or the dialog is open in collecting mode. In that mode the dialog closes only
	 * by Esc or an outside click, which triggers the flush of collected changes.
	 */
	private boolean checkClickHandleCond() {
		return !this.enabled.get()
				|| this.running.get()
				|| (!closeDDbySingleChange && popup != null && popup.isOpened());
	}

	private boolean hasOptionsOrCustomDlg() {
		return this.customPopup != null
				|| (!this.allOptions.isEmpty());
	}

	/**
	 * Places the built-in dialog's overlay under the button by script, with $0 the dialog and $1
	 * the button. For a button whose bounding box has bottom 100 and left 40, the overlay gets top
	 * 88px and left 28px. In right-anchored mode the right offset is the button width plus 12.
	 */
	private void handlePopupPosition() {
		if (customPopup == null) {
			String positionJS;
			if (popupPosLeftRight) {
				positionJS = "$0.$.overlay.$.overlay.style['align-self']='flex-start';"
						+ "$0.$.overlay.$.overlay.style['position']='absolute';"
						+ "$0.$.overlay.$.overlay.style['top']= ( $1.getBoundingClientRect().bottom - "
						+ BUTTON_DROP_DOWN_OFFSET
						+ " )+ 'px';"
						+ "$0.$.overlay.$.overlay.style['right']= ( $1.getBoundingClientRect().width + "
						+ BUTTON_DROP_DOWN_OFFSET + " ) + 'px'";
			} else {
				positionJS = "$0.$.overlay.$.overlay.style['align-self']='flex-start';"
						+ "$0.$.overlay.$.overlay.style['position']='absolute';"
						+ "$0.$.overlay.$.overlay.style['top']= ( $1.getBoundingClientRect().bottom - "
						+ BUTTON_DROP_DOWN_OFFSET
						+ " )+ 'px';"
						+ "$0.$.overlay.$.overlay.style['left']= ( $1.getBoundingClientRect().left - "
						+ BUTTON_DROP_DOWN_OFFSET + " ) + 'px'";
			}
			popup.getElement().executeJs(positionJS, popup, button);
		}
	}

	/**
	 * The running flag is set before the work and cleared in finally, so even a failure does not
	 * leave later clicks blocked.
	 */
	private void handleClick() {
		try {
			if (checkClickHandleCond()) {
				return;
			}
			running.set(true);
			try (final AutoCloseable context = paladinoUI.configueThreadLocals()) {
				// a custom popup is built lazily on the first click
				if (popup == null && customPopup != null) {
					buildPopupView();
				}
				// A dialog with no options and no custom dialog falls through to a plain button
				// click.
				if (popup != null && hasOptionsOrCustomDlg()) {
					if (popup.isOpened()) {
						popup.close();
					} else {
						handlePopupPosition();
						popup.open();
					}
				} else {
					listeners.forEach(IButtonListener::buttonClicked);
				}
			}
		} catch (final Exception e) {
			PaladinoErrorHandler.handleUncaughtException(e);
		} finally {
			running.set(false);
		}
	}

	/**
	 * Fires the inner button's click event, so it passes through handleClick and its guards like a
	 * user click.
	 */
	public void click() {
		this.button.click();
	}

	/**
	 * Keeps the "open" class on the button and indicator in step with the dialog. On close in
	 * collecting mode it sends a copy of the collected changes and then empties the map, so the
	 * listeners keep the values after the clear.
	 */
	private void dropDownOpenedChangeListener(final Dialog.OpenedChangeEvent event) {

		hasDropDown.removeClassNames(CSS_DROP_DOWN_OPEN);
		button.removeClassNames(CSS_DROP_DOWN_OPEN);
		if (event != null && event.isOpened()) {
			hasDropDown.addClassNames(CSS_DROP_DOWN_OPEN);
			button.addClassNames(CSS_DROP_DOWN_OPEN);
		}

		if (!closeDDbySingleChange && !checkOptionsAccu.isEmpty() && event != null && !event.isOpened()) {
			listeners.forEach(lst -> lst.checkOptionsChanged(new HashMap<>(checkOptionsAccu)));
			checkOptionsAccu.clear();
		}
	}

	/**
	 * Radio groups are looked up first; an id found in neither map gives null.
	 */
	private Object getGroupOfOption(final String optionId) {
		if (itemsMapRG.get(optionId) != null) {
			return itemsMapRG.get(optionId);
		}
		return itemsMapCG.get(optionId);
	}

	/**
	 * Starts from an empty selection and sets each id in its group with listeners detached, so
	 * nothing is reported. Ids in neither map, and standard items, are skipped.
	 */
	public void setSelectedOptionIds(final Collection<String> selectedOptionIds) {
		clearSelection();
		for (final String optionId : selectedOptionIds) {
			final RadioButtonGroup<IMenuOption> optionGroupRG = itemsMapRG.get(optionId);
			final CheckboxGroup<IMenuOption> optionGroupCG = itemsMapCG.get(optionId);
			if (optionGroupRG == null || isStandardItemsGroup(optionGroupRG)) {
				if (optionGroupCG != null) {
					setSelection(optionGroupCG, optionId);
				}
				continue;
			}
			setSelection(optionGroupRG, optionId);
		}
	}

	/**
	 * Empties every radio and checkbox group with listeners detached, so users of the button get
	 * no deselection events and selectedOptions keeps its entries.
	 */
	public void clearSelection() {

		removeValueChangeListeners();
		for (final RadioButtonGroup<IMenuOption> optionGroup : itemsMapRG.values()) {
			optionGroup.setValue(null);
		}
		for (final CheckboxGroup<IMenuOption> optionGroup : itemsMapCG.values()) {
			optionGroup.setValue(new HashSet<>());
		}

		addValueChangeListeners();

	}

	@SuppressWarnings("unchecked")
	public void activateMenuOption(final String optionId) {
		final Object optionGroup = getGroupOfOption(optionId);
		if (optionGroup instanceof CheckboxGroup) {
			setSelection((CheckboxGroup<IMenuOption>) optionGroup, optionId);
		} else if (optionGroup instanceof RadioButtonGroup) {
			setSelection((RadioButtonGroup<IMenuOption>) optionGroup, optionId);
		}
	}

	public Object getData() {
		return data;
	}

	public void setData(final Object data) {
		this.data = data;
	}

	public boolean isPopupPosLeftRight() {
		return popupPosLeftRight;
	}

	public void setPopupPosLeftRight(boolean popupPosLeftRight) {
		this.popupPosLeftRight = popupPosLeftRight;
	}

	/**
	 * Set at construction and only returned here.
	 */
	public boolean isConfigurableOptions() {
		return configurableOptions;
	}

}
