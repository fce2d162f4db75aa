/*
 * Builds a dialog that shows a multi-line message above a group of radio buttons and passes user
 * actions to a single observer. A caller sets the observer, adds buttons through addControl, fills
 * the content with addData and then calls show(true). Button clicks and radio selection changes
 * both go to the same IPopupRadioButtonWindowObserver, so setObserver must run before the user can
 * interact. The message goes into the components layout, which the constructor sets as the content
 * view, while the radio group is added to the inherited contentPanel.
 */
package com.drasalor.paladino.ui.modules.shared;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.RadioButtonMessageContainer;
import com.drasalor.lago.views.popup.IObservablePopupWindowView;
import com.drasalor.lago.views.popup.IPopupRadioButtonWindowObserver;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.common.dialogs.BaseDialog;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.radiobutton.RadioButtonGroup;
import com.vaadin.flow.function.SerializablePredicate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

/**
 * A Popup window with radio buttons.
 *
 */
public class PopupWindowWithRadioButtonsViewImpl extends BaseDialog
        implements IObservablePopupWindowView<RadioButtonMessageContainer, IPopupRadioButtonWindowObserver> {

    private static final long serialVersionUID = 1L;

    /**
     * Holds the description label and the text panel built by addData; it becomes the content view
     * once, in the constructor.
     */
    private VerticalLayout components = new VerticalLayout();

    private IPopupRadioButtonWindowObserver observer;

    /**
     * Constructor.
     *
     * @param title The title for the popup window.
     */
    public PopupWindowWithRadioButtonsViewImpl(String title) {
        super(title);

        components.setSpacing(true);
        setContentView(components);
    }

    /**
     * Constructor.
     *
     * @param title  The title for the window.
     * @param width  The width of the window. If -1 nothing is set.
     * @param height The height of the window. If -1 nothing is set.
     */
    public PopupWindowWithRadioButtonsViewImpl(String title, int width, int height) {
        // -1 means the base dialog keeps its own size for that dimension; any other value,
        // including 0, is applied in pixels. Only this constructor makes the window non-resizable
        // and stretches the layout to fill it.
        this(title);

        if (width != -1) {
            setWidth(width, Unit.PIXELS);
        }

        if (height != -1) {
            setHeight(height, Unit.PIXELS);
        }

        setResizable(false);

        components.setSizeFull();
    }

    @Override
    public void setObserver(IPopupRadioButtonWindowObserver observer) {
        this.observer = observer;
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void show(boolean show) {
        if (show) {
            open();
        } else {
            close();
        }
    }

    @Override
    public void addControl(IPEDialog.ButtonId buttonId, String title) {
        addButton(buttonId, title);
    }

    /**
     * Set the button to enabled or not enabled.
     *
     * @param id      The id of the button.
     * @param enabled 'true' if enabled otherwise 'false'.
     */
    public void setEnabled(IPEDialog.ButtonId id, boolean enabled) {
        setButtonEnabled(id, enabled);
    }

    @Override
    public void buttonClicked(IPEDialog.ButtonId buttonId) {
        // Throws NullPointerException if setObserver was never called.
        observer.clickPopupButton(buttonId, this);
    }

    @Override
    public void addControl(IPEDialog.ButtonId id) {
        addButton(id);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void addData(Object data) {

        // Data of any other type is ignored without error.
        if (data instanceof RadioButtonMessageContainer rbmc) {

            SafeGuard.notNull(rbmc.getRadioButtonOptions(), "The radio button group must not be null.");

            // The first line becomes the description, the second line is skipped and lines from
            // index 2 on form the body. Example: "Title\n\na\nb" gives description "Title" and
            // body "a\nb", because a newline is appended after every line except the last.
            String[] lines = rbmc.getMessage().split("\n");

            NativeLabel description = new NativeLabel();
            if (lines.length > 0) {
                description.setText(lines[0]);
            }

            final StringBuilder stringBuilder = new StringBuilder();
            IntStream.range(2, lines.length)
                    .forEach((int idx) -> stringBuilder.append(idx < lines.length - 1 ? lines[idx] + "\n" : lines[idx]));

            components.add(description);

            NativeLabel c = new NativeLabel(stringBuilder.toString());

            HorizontalLayout panel = new HorizontalLayout();
            panel.setWidth(100, Unit.PERCENTAGE);
            if (lines.length > 0) {
                // The height grows by 20 px per line and is capped at 400: 5 lines give 100 px, 30
                // lines give 400 px.
                panel.setHeight(Math.min(lines.length * 20, 400), Unit.PIXELS);
            }
            final VerticalLayout labelLayout = new VerticalLayout();
            labelLayout.setWidth(100, Unit.PERCENTAGE);
            labelLayout.add(c);
            panel.add(labelLayout);
            components.add(panel);

            RadioButtonGroup<String> group = new RadioButtonGroup();
            group.setLabel(rbmc.getRadioButtonGroupTitle());
            group.setItems(rbmc.getRadioButtonOptions());
            // Preselects the first option, so the options list must hold at least one entry or
            // get(0) throws.
            group.setValue(rbmc.getRadioButtonOptions().get(0));

            // The predicate captures this copy, and the intersection cast makes the lambda
            // serializable along with the component.
            List<String> disabledOptions = new ArrayList<>();
            for (String disabledOption : rbmc.getDisabledOptions()) {
                disabledOptions.add(disabledOption);
            }
            group.setItemEnabledProvider((SerializablePredicate<String> & Serializable) (item) -> !disabledOptions.contains(item));

            // Make the group fille the Window
            group.setSizeFull();

            // The listener is registered after setValue, so the preselection does not notify the
            // observer. Each later change calls the observer inside the thread-local context from
            // paladinoUI, which try-with-resources closes afterwards. Any exception goes to
            // PaladinoErrorHandler instead of escaping the listener.
            group.addValueChangeListener((event) -> {
                try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
                    observer.clickRadioButton(group.getValue());
                } catch (Exception e) {
                    PaladinoErrorHandler.handleUncaughtException(e);
                }
            });

            contentPanel.add(group);
        }
    }

    @Override
    public void setFocusAtDefaultButton(IPEDialog.ButtonId id) {
        setDefaultButtonId(id);
    }

    @Override
    public void setDialogId(String id) {
        setId(id);
    }

    public String getDialogId() {
        // Returns an empty string when no id has been set.
        return getId().orElse("");
    }

    /**
     * Set the size as undefined.
     */
    @Override
    public void setSizeUndefined() {
        super.setSizeUndefined();
    }
}
