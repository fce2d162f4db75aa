/*
 * Builds a strictly modal, draggable dialog with three stacked areas: a title bar, a content area
 * and a button bar. Subclasses fill the content through setContentView and declare buttons by
 * ButtonId. Button state lives in buttonLookUp and buttonsEnableMap. reArrangeButtons rebuilds the
 * button bar from both lists after every change: custom action buttons first, then the standard
 * buttons in a platform-dependent order. Clicks on a standard button reach the abstract
 * buttonClicked only when that button is enabled and no other click is being handled.
 */
package com.drasalor.paladino.ui.common.dialogs;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog.ButtonId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.views.exceptions.PaladinoException;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;
import com.drasalor.paladino.ui.ifconnector.components.vbutton.VButton;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.ButtonComponentWrapper;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.HasStyle;
import com.vaadin.flow.component.ModalityMode;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.Scroller;
import com.vaadin.flow.component.orderedlayout.Scroller.ScrollDirection;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseDialog extends PaladinoDialog {
	private static final long serialVersionUID = 1L;
	protected final VerticalLayout dialogLayout = new VerticalLayout();
	protected final Div titlePanel = new Div();
	protected Scroller scroller = new Scroller();
	protected Div contentPanel = new Div();
	protected Div buttonPanel = new Div();
	/**
	 * Keyed by ButtonId, with at most one button per id; addButton refuses duplicates.
	 */
	protected final transient Map<ButtonId, VButton> buttonLookUp = new LinkedHashMap<>();
	protected final transient List<ButtonComponentWrapper> customButtons = new ArrayList<>();
	protected final transient ResourceMgr resourceMgr;
	/**
	 * Checked by the click listener, so a button marked disabled here never reaches buttonClicked.
	 */
	protected final transient EnumMap<ButtonId, Boolean> buttonsEnableMap = new EnumMap<>(
			ButtonId.class);
	private boolean titleEnable = true;
	/**
	 * Set while a button click is being handled, so clicks that arrive in the meantime are
	 * dropped.
	 */
	protected AtomicBoolean isInClick = new AtomicBoolean(false);
	private ButtonId defaultButtonId;
	private String dialogName;
	private String customClassName;

	protected BaseDialog(final String dialogName, final String title) {
		this(dialogName, title, false);
	}

	protected BaseDialog(final String title) {
		this(null, title);
	}

	protected BaseDialog(final String dialogName, final String title,
			final boolean placeContentDirect) {
		super();

		setModality(ModalityMode.STRICT);
		setDraggable(true);
		setResizable(false);
		setCloseOnEsc(false);
		setCloseOnOutsideClick(false);
		// paladinoUI is already injected here, because the PaladinoDialog constructor autowires it
		// before this body runs.
		resourceMgr = ResourceMgr.getInstance(paladinoUI.getLocale());
		this.dialogName = dialogName;
		// A null or blank title falls back to the localized text for PluginResId.Lago.
		titlePanel.setText(StringUtils.isNoneBlank(title) ? title
				: resourceMgr.getText(PluginResId.Lago));
		buildControls(placeContentDirect);
	}

	private void buildControls(final boolean placeContentDirect) {
		dialogLayout.setId("BaseDialogVerticalLayoutId");
		dialogLayout.addClassName("dialog");
		if (dialogName != null && !dialogName.isEmpty()) {
			dialogLayout.addClassName(dialogName);
		}

		dialogLayout.setSpacing(false);
		dialogLayout.setMargin(false);
		dialogLayout.setPadding(false);
		// Title
		titlePanel.setWidth(100, Unit.PERCENTAGE);
		titlePanel.addClassName("window-header");
		dialogLayout.add(titlePanel);

		// Content
		contentPanel.addClassName("dialog-content-container");
		// By default the content sits in a Scroller that scrolls both ways; with
		// placeContentDirect it fills a full-size layout and any scrolling is left to the content.
		if (!placeContentDirect) {
			scroller.setWidth(100, Unit.PERCENTAGE);
			scroller.setHeight(100, Unit.PERCENTAGE);
			scroller.setScrollDirection(ScrollDirection.BOTH);
			scroller.addClassName("dialog-content-scroller");
			scroller.setContent(contentPanel);

			final VerticalLayout vertLayout = new VerticalLayout();
			vertLayout.setSpacing(false);
			vertLayout.add(scroller);
			dialogLayout.add(vertLayout);
		} else {
			final VerticalLayout vertLayout = new VerticalLayout();
			vertLayout.setSpacing(false);
			vertLayout.setWidth(100, Unit.PERCENTAGE);
			vertLayout.setHeight(100, Unit.PERCENTAGE);
			vertLayout.add(contentPanel);
			vertLayout.setId("dialog-content-parent");
			dialogLayout.add(vertLayout);
		}

		// Buttons
		buttonPanel.setWidth(100, Unit.PERCENTAGE);
		buttonPanel.addClassName("dialog-button-container");
		dialogLayout.add(buttonPanel);

		super.add(dialogLayout);
		dialogLayout.setSizeUndefined();
	}

	protected void setContentTextOnly(final boolean contentTextOnly) {
		// The class is removed first so that repeated calls never stack it; it is re-added only
		// when contentTextOnly is true.
		final String clsName = "onlyLabel";
		if (buttonPanel != null) {
			buttonPanel.removeClassName(clsName);
			if (contentTextOnly) {
				buttonPanel.addClassName(clsName);
			}
		}
	}

	synchronized public boolean isTitleEnable() {
		return titleEnable;
	}

	synchronized public void setTitleEnable(final boolean titleEnable) {
		this.titleEnable = titleEnable;
		// The indexOf checks make repeated calls harmless, and a restored title always goes back
		// to the top, above the content.
		if (!this.titleEnable && dialogLayout.indexOf(titlePanel) != -1) {
			dialogLayout.remove(titlePanel);
		} else if (this.titleEnable && dialogLayout.indexOf(titlePanel) == -1) {
			dialogLayout.addComponentAtIndex(0, titlePanel);
		}
	}

	/**
	 * Sets the content view of the dialog, above all buttons.
	 * 
	 * @param component
	 *            The component.
	 */
	public final void setContentView(final Component component) {
		SafeGuard.notNull(component, "The content component must not be null.");
		contentPanel.removeAll();
		contentPanel.add(component);
	}

	/**
	 * Replaces all earlier custom buttons; the standard buttons stay and are placed after them.
	 */
	public void addCustomButtons(final List<IPropertiesGroupAction> customButtons) {
		this.customButtons.clear();
		for (final IPropertiesGroupAction action : customButtons) {
			// Actions whose icon id is "defaultTextButton" get a plain text button; all others get
			// a toolbar-style button.
			boolean forToolbar = !"defaultTextButton".equals(action
					.getIconId());
			ButtonComponentWrapper wrapper = VComponentFactory.createButton(
					action, forToolbar);
			// Computed from the wrappers accepted so far, so the first non-null wrapper gets no
			// gap even if earlier actions yielded null.
			final boolean notFirstBtn = !this.customButtons.isEmpty();
			if (wrapper != null) {
				wrapper.getStyle().set("float", "left");
				if (notFirstBtn) {
					addGap(wrapper);
				}
				this.customButtons.add(wrapper);
			}
		}
		reArrangeButtons();
	}

	private static final void addGap(final HasStyle cmp) {
		// Adds a 10px left padding ("10px" from getCssSize) to space the buttons apart.
		final int GAP = 10;
		if (cmp != null) {
			cmp.getStyle().set("padding-left",
					HasSize.getCssSize(GAP, Unit.PIXELS));
		}
	}

	/**
	 * Adds a button to the dialogs button panel. If there is already a button
	 * with the same id, then an exception is thrown.
	 * 
	 * @param buttonId
	 *            The button id.
	 * @return
	 */
	public final VButton addButton(final ButtonId buttonId) {
		SafeGuard.notNull(buttonId, "The button id must not be null.");

		String title;
		// Maps the four standard ids to localized captions; any other id throws before a button is
		// made.
		switch (buttonId) {
		case CANCEL:
			title = resourceMgr.getText(DialogsResId.Common_Cancel_Label);
			break;
		case NO:
			title = resourceMgr.getText(DialogsResId.Common_No_Label);
			break;
		case OK:
			title = resourceMgr.getText(DialogsResId.Common_Ok_Label);
			break;
		case YES:
			title = resourceMgr.getText(DialogsResId.Common_Yes_Label);
			break;
		default:
			throw new PaladinoException("Unknown button id!",
					new IllegalStateException());
		}
		return addButton(buttonId, title);
	}

	public VButton addButton(final ButtonId buttonId, final String caption) {
		SafeGuard.notNull(buttonId, "The button id must not be null.");
		SafeGuard.notNull(caption, "The title must not be null.");

		// A second button with the same id throws instead of replacing the first.
		if (buttonLookUp.containsKey(buttonId)) {
			throw new PaladinoException("Button already exists!",
					new IllegalStateException());
		}

		final VButton button = new VButton(buttonId.name());
		button.setHeight(28, Unit.PIXELS);
		button.setText(caption);
		button.getStyle().set("float", "right");
		addGap(button);
		// Focus is given only while the button is being created, so setDefaultButtonId must be
		// called before the matching addButton.
		if (defaultButtonId != null && buttonId == defaultButtonId) {
			button.getButton().focus();
		}
		button.getButton()
				.addClickListener(
						(ComponentEventListener<ClickEvent<Button>> & Serializable) event -> {
							try {
								if (isInClick.get()) {
									return;
								}
								isInClick.set(true);
								try (AutoCloseable context = paladinoUI
										.configueThreadLocals()) {

									final Boolean enable = buttonsEnableMap
											.get(buttonId);
									// A missing entry counts as enabled.
									if (enable == null || enable.booleanValue()) {
										buttonClicked(buttonId);
									}
								}
								isInClick.set(false);
							} catch (final Exception e) {
								// The flag is reset on failure too; otherwise a single exception
								// would block every later click on this dialog.
								isInClick.set(false);
								PaladinoErrorHandler.handleUncaughtException(e);
							}
						});
		buttonLookUp.put(buttonId, button);
		// Every new button starts enabled.
		buttonsEnableMap.put(buttonId, Boolean.valueOf(true));
		reArrangeButtons();
		return button;
	}

	/**
	 * Removes the button with the specified id. If no such button exists, then
	 * nothing is done.
	 * 
	 * @param buttonId
	 *            The button id.
	 */
	public final void removeButton(final ButtonId buttonId) {
		if (buttonLookUp.containsKey(buttonId)) {
			// Its buttonsEnableMap entry is left as it is; a later addButton with the same id sets
			// it to true again.
			buttonLookUp.remove(buttonId);
			reArrangeButtons();
		}
	}

	private void reArrangeButtons() {
		buttonPanel.removeAll();
		for (final ButtonComponentWrapper wrapper : customButtons) {
			buttonPanel.add(wrapper);
		}
		// Each standard button floats right, so the first one added sits rightmost: OK on iOS and
		// CANCEL elsewhere.
		if (paladinoUI.isIOS()) {
			// Always place OK button at right for iOS
			placeButtonIfExists(ButtonId.OK);
			placeButtonIfExists(ButtonId.YES);
			placeButtonIfExists(ButtonId.NO);
			placeButtonIfExists(ButtonId.CANCEL);
		} else {
			placeButtonIfExists(ButtonId.CANCEL);
			placeButtonIfExists(ButtonId.NO);
			placeButtonIfExists(ButtonId.YES);
			placeButtonIfExists(ButtonId.OK);
		}
	}

	private void placeButtonIfExists(final ButtonId buttonId) {
		if (buttonLookUp.containsKey(buttonId)) {
			final VButton button = buttonLookUp.get(buttonId);
			buttonPanel.add(button);
		}

	}

	public final void setButtonEnabled(final ButtonId buttonId,
			final boolean enabled) {
		if (!buttonLookUp.containsKey(buttonId)) {
			throw new PaladinoException("Dialog does not have such a button!",
					new IllegalStateException());
		}
		final VButton vButton = buttonLookUp.get(buttonId);
		vButton.setEnabled(enabled);
		// The map is updated together with the component, because the click listener checks the
		// map and not the component.
		buttonsEnableMap.put(buttonId, Boolean.valueOf(enabled));
	}

	protected final void setButtonCaption(final ButtonId buttonId,
			final String caption) {
		if (!buttonLookUp.containsKey(buttonId)) {
			throw new PaladinoException("Dialog does not have such a button!",
					new IllegalStateException());
		}
		final VButton vButton = buttonLookUp.get(buttonId);
		vButton.setText(caption);
	}

	public void setButtons(final List<ButtonId> buttons) {
		// Each id goes through addButton(ButtonId), so a repeated id or an id already present
		// throws partway through the list.
		if (buttons != null && !buttons.isEmpty()) {
			buttons.forEach(this::addButton);
		}
	}

	/**
	 * You must not add listeners or modify the returned button!
	 * 
	 * @param buttonId
	 * @return
	 */
	public VButton getButton(final ButtonId buttonId) {
		// Returns null when no button has that id.
		return buttonLookUp.get(buttonId);
	}

	protected List<ButtonId> getButtonList() {
		// A copy in the order the buttons were added, so changing it does not affect the dialog.
		return new ArrayList<ButtonId>(buttonLookUp.keySet());
	}

	/**
	 * Called on the UI thread with the PaladinoUI thread-locals open, and only for enabled
	 * buttons.
	 */
	public abstract void buttonClicked(final ButtonId buttonId);

	protected void setDefaultButtonId(final ButtonId id) {
		defaultButtonId = id;
	}

	@Override
	public void setDraggable(final boolean draggable) {
		super.setDraggable(draggable);
		// Keeps the title bar's look, a draggable class and a move cursor, in step with the drag
		// state.
		if (draggable) {
			titlePanel.addClassName("draggable");
			titlePanel.getStyle().set("cursor", "move");
		} else {
			titlePanel.removeClassName("draggable");
			titlePanel.getStyle().remove("cursor");
		}
	}

	public void setCustomStyleClass(final String className) {
		// The earlier custom class is removed first, so at most one is applied; a null or blank
		// name only clears it.
		if (StringUtils.isNotBlank(customClassName)) {
			removeClassName(customClassName);
		}
		this.customClassName = className;
		if (StringUtils.isNotBlank(customClassName)) {
			addClassName(customClassName);
		}
	}
}
