/*
 * Keeps a VButton and a properties-group action model in step in both directions. bind registers
 * this object as the button's selection listener and as the action's event and framework-property
 * listener, then pushes the model state once. Each later property change pushes the model state to
 * the button again: tooltip, id, size, enabled and visible flags, menu options, toggle state and
 * text. Button events (click, menu option activation or selection, check option changes) are
 * written into the model while the action listener is detached. Each handler runs inside the
 * paladinoUI thread-local context and passes exceptions to the error handler. unbind removes the
 * three registrations that bind adds.
 */
package com.drasalor.paladino.ui.ifconnector.components.binders;

import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.CommonProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.common.PaladinoComponentUtils;
import com.drasalor.paladino.ui.ifconnector.VIFUtils;
import com.drasalor.paladino.ui.ifconnector.components.base.IHasPaladinoUI;
import com.drasalor.paladino.ui.ifconnector.components.vbutton.IButtonListener;
import com.drasalor.paladino.ui.ifconnector.components.vbutton.VButton;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.Unit;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class PropertiesGroupActionBinder
    implements PropertyChangeListener, IPEActionListener<PropertiesGroupActionEvent>, IButtonListener, IHasPaladinoUI {
    @Autowired protected PaladinoUI paladinoUI;
    /**
     * Height in pixels for a non-toolbar button when the model sets neither an absolute nor a
     * percent height.
     */
    public static final int TXT_BTN_HEIGHT_PX = 28;
    private final VButton button;
    /**
     * Shown or hidden together with the button; if it has a size, its width and height also
     * override the button's.
     */
    private final Component visibilityOwner;
    private final IPropertiesGroupAction action;
    /**
     * When true, the model's width and height are not applied, and only wrapper dimensions can
     * resize the button.
     */
    private final boolean forToolbar;

    public PropertiesGroupActionBinder(final IPropertiesGroupAction action, final VButton button,
                                       final boolean forToolbar, final Component visibilityOwner) {
        // Injection runs in the constructor, so paladinoUI is set before bind registers any
        // listener that uses it.
        PaladinoUI.autowireBean(this);
        this.button = button;
        this.visibilityOwner = visibilityOwner;
        this.action = action;
        this.forToolbar = forToolbar;
    }

    @Override public PaladinoUI getPaladinoUI() {
        return paladinoUI;
    }

    /**
     * Binds components (vaadin to custom) and models
     */
    public void bind() {
        this.button.addSelectionListener(this);
        this.action.addListener(this);
        this.action.addFrameworkPropertyChangeListener(this);
        // A null event marks the initial push, so selected option ids and the caption-or-tooltip
        // choice are applied without a triggering property.
        this.propagateIfProperties(null);
    }

    /**
     * evt is null on the initial push from bind; otherwise it is the framework property change
     * that caused the update.
     */
    private void propagateIfProperties(PropertyChangeEvent evt) {
        button.setTooltip(action.getToolTip(), false);
        button.setId(action.getObjectId());

        if (!forToolbar) {
            // Absolute pixel width takes precedence over percent width; when neither is set, -1 px
            // is passed to the button.
            if (IFComponent.isValueSet(action.getWidth())) {
                button.setWidth(action.getWidth(), Unit.PIXELS);
            } else {
                if (IFComponent.isValueSet(action.getPercentWidth())) {
                    button.setWidth(action.getPercentWidth(), Unit.PERCENTAGE);
                } else {
                    button.setWidth(-1f, Unit.PIXELS);
                }
            }

            // Same precedence as width, but the fallback is TXT_BTN_HEIGHT_PX, 28 px.
            if (IFComponent.isValueSet(action.getHeight())) {
                button.setHeight(action.getHeight(), Unit.PIXELS);
            } else {
                if (IFComponent.isValueSet(action.getPercentHeight())) {
                    button.setHeight(action.getPercentHeight(), Unit.PERCENTAGE);
                } else {
                    button.setHeight(TXT_BTN_HEIGHT_PX, Unit.PIXELS);
                }
            }
        }
        // only enabled options are offered in the menu
        List<IMenuOption> options = action.getOptions().stream()
            .filter(IMenuOption::isEnabled).toList();

        button.setEnabled(action.isEnabled());
        button.setVisible(action.isVisible());
        // Hiding the action hides the surrounding component as well as the button.
        visibilityOwner.setVisible(action.isVisible());

        button.setMenuOptions(options);
        // An ENABLED change does not resend the selected option ids, so the button keeps its
        // current selection; any other property, or the initial null event, resends them.
        boolean doPropagate = (evt == null || !CommonProperty.ENABLED.value.equals(evt.getPropertyName()));
        // With no enabled options, the button's selected ids are left as they are.
        if (doPropagate && options != null && !options.isEmpty()) {
            List<String> selectedOptionIds =
                options.stream().filter(IMenuOption::isSelected).map(IFrameworkObject::getObjectId).toList();
            button.setSelectedOptionIds(selectedOptionIds);
        }
        if (action.isToggle()) {
            PaladinoComponentUtils.setButtonToggled(button.getButton(), action.isSelected());
        }
        // Buttons using the "defaultTextButton" icon show text, and their tooltip is cleared once
        // the text is set.
        if ("defaultTextButton".equals(action.getIconId())
            && (StringUtils.isNotBlank(action.getCaption()) || StringUtils.isNotBlank(action.getToolTip()))) {
            String propertyName = evt != null ? evt.getPropertyName() : "";
            boolean txtChanged = CommonProperty.TEXT.value.equals(propertyName);
            // A blank caption falls back to the tooltip unless the event is a TEXT change. For
            // example, caption "" and tooltip "Save" on the initial push show "Save". On a TEXT
            // change the caption is used even when blank.
            String txt =
                !StringUtils.isNotBlank(action.getCaption()) && !txtChanged ? action.getToolTip() : action.getCaption();
            button.setText(txt);
            button.setTooltip("", false);
        }
        // Runs last so the wrapper's width and height override anything set above, toolbar buttons
        // included.
        applyWrapperDimensions();
    }

    private void applyWrapperDimensions() {
        // Only non-null wrapper sizes are copied; a wrapper without HasSize leaves the button as
        // already set.
        if (visibilityOwner instanceof HasSize wrapper) {
            if (wrapper.getWidth() != null) {
                button.setWidth(wrapper.getWidth());
            }
            if (wrapper.getHeight() != null) {
                button.setHeight(wrapper.getHeight());
            }
        }
    }

    /**
     * Removes the listeners
     */
    public void unbind() {
        this.button.removeSelectionListener(this);
        this.action.removeListener(this);
        this.action.removeFrameworkPropertyChangeListener(this);
    }

    /* BEGIN forwarding events */

    @Override public void propertyChange(final PropertyChangeEvent evt) {
        propagateIfProperties(evt);
    }

    @Override public void actionPerformed(final PropertiesGroupActionEvent ev) {
        // The selection listener is detached while the selected ids are reset from the model, so
        // that reset is not reported back to this binder as a user selection.
        try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
            button.removeSelectionListener(this);
            if (this.isSelectableMenuItemActivated(ev)) {
                button.setSelectedOptionIds(VIFUtils.getSelectedOptionIds(action.getOptions()));
            }
            button.addSelectionListener(this);
        } catch (Exception eException) {
            PaladinoErrorHandler.handleUncaughtException(eException);
        }
    }

    /**
     * Checks if selection of the item in the menu shall be handled
     *
     * @param ev - action event
     */
    private boolean isSelectableMenuItemActivated(final PropertiesGroupActionEvent ev) {
        return ev.getAdditionalOption() != null && ev.getAdditionalOption()
            .getType() != IMenuOption.MenuOptionType.STANDARD;
    }

    /**
     * Retrieves data associated with the button
     *
     * @return data or null if data is not associated or has other than {@link ITransferObject} type
     */
    private ITransferObject getButtonData() {
        return button.getData() instanceof ITransferObject ? (ITransferObject)button.getData() : null;
    }

    /* BEGIN forwarding user action events */

    @Override public void buttonClicked() {
        try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
            // With the action listener detached, actionPerformed does not run for the action this
            // click fires.
            this.action.removeListener(this);
            // Every click flips the model's selected flag; only toggle actions show that state on
            // the button.
            this.action.setSelected(!this.action.isSelected());
            if (action.isToggle()) {
                PaladinoComponentUtils.setButtonToggled(button.getButton(), action.isSelected());
            }
            Object data = this.button.getData();
            // Button data of type ITransferObject takes precedence; otherwise the action's own
            // data is passed to activate.
            if (data instanceof ITransferObject) {
                this.action.activate((ITransferObject)data);
            } else {
                this.action.activate(this.action.getData());
            }
            this.action.addListener(this);
        } catch (Exception ex) {
            PaladinoErrorHandler.handleUncaughtException(ex);
        }
    }

    @Override public void menuOptionActivated(final String optionId) {
        try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
            this.action.removeListener(this);
            IMenuOption item = this.action.getAdditionalOption(optionId);
            if (item != null) {
                // Activation always marks a known option as selected; an unknown id skips this
                // step but is still reported to the action.
                item.setSelected(true);
            }
            this.action.setAdditionalOptionActivated(optionId, getButtonData());
            this.action.addListener(this);
        } catch (Exception ex) {
            PaladinoErrorHandler.handleUncaughtException(ex);
        }
    }

    @Override public void menuOptionSelected(final String optionId, final boolean selected) {
        try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
            this.action.removeListener(this);
            IMenuOption item = this.action.getAdditionalOption(optionId);
            if (item != null) {
                // Unlike activation, the option takes the given state here, so a selection can
                // also be cleared.
                item.setSelected(selected);
            }
            this.action.setAdditionalOptionActivated(optionId, getButtonData());
            this.action.addListener(this);
        } catch (Exception ex) {
            PaladinoErrorHandler.handleUncaughtException(ex);
        }
    }

    @Override public void checkOptionsChanged(final Map<String, Boolean> checkOptions) {
        try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
            this.action.removeListener(this);
            // Keys are option ids, and unknown ids are skipped here. The whole map, unknown ids
            // included, still goes to setAdditionalOptionsState.
            for (Map.Entry<String, Boolean> state : checkOptions.entrySet()) {
                IMenuOption item = this.action.getAdditionalOption(state.getKey());
                if (item != null) {
                    item.setSelected(state.getValue());
                }
            }
            this.action.setAdditionalOptionsState(checkOptions, getButtonData());
            this.action.addListener(this);
        } catch (Exception ex) {
            PaladinoErrorHandler.handleUncaughtException(ex);
        }
    }

}
