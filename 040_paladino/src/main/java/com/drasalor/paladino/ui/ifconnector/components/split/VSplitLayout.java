/*
 * Extends the split layout so that the server-side splitter position follows the user's drags, and
 * so that the split can be frozen. A listener for the browser's drag-end event is added on attach
 * and removed on detach. It reads both panes' flex-basis values, converts pixel values into a
 * primary-pane percentage, and stores that as the splitter position. setLocked pins both panes'
 * min and max widths to the current position, or restores looser limits, and setPrimaryMinWidth
 * feeds the pixel minimum used in the unlocked state.
 */
package com.drasalor.paladino.ui.ifconnector.components.split;

import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.splitlayout.SplitLayout;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;

/**
 * This layout can divide it's content into two parts.
 * <br><br>
 * The position can be specified in percent but minimum is 2 and maximum is 98.
 *
 */
public class VSplitLayout extends SplitLayout {

    private static final long serialVersionUID = 1L;

    /**
     * These are the clamp bounds for pixel-derived positions; the max also limits each pane's
     * max-width when unlocked.
     */
    public static final int SPLITTER_MIN_POSITION = 2;
    public static final int SPLITTER_MAX_POSITION = 98;

    /**
     * These JavaScript expressions are evaluated in the browser when the event fires, and their
     * string results arrive as event data.
     */
    public static final String EVENT_KEY_PRIMARY_CHILD = "event.target._primaryChild.style.flexBasis";
    public static final String EVENT_KEY_SECONDARY_CHILD = "event.target._secondaryChild.style.flexBasis";
    /**
     * The web component fires this event when the user releases the splitter.
     */
    public static final String SPLITTER_DRAGEND = "splitter-dragend";

    private boolean locked;
    private Registration registration;
    /**
     * The minimum width in pixels for the primary pane; 0 means no minimum.
     */
    private int primaryMinWidth = 0;

    @Override
    protected void onAttach(AttachEvent attachEvent) {
        var element = this.getElement();
        // A new listener is added on every attach and kept so that onDetach can remove it;
        // addEventData makes the browser send both flex-basis values.
        this.registration =
                element.addEventListener(SPLITTER_DRAGEND,
                                (DomEventListener & Serializable) event -> {
                                    var data = event.getEventData();
                                    var primaryWidth = data.get(EVENT_KEY_PRIMARY_CHILD).asString();
                                    var secondaryWidth = data.get(EVENT_KEY_SECONDARY_CHILD).asString();
                                    // Pixel values are turned into a percentage of the combined
                                    // width. For example, 300px and 700px give 300*100/1000 = 30;
                                    // 990px and 10px give 99, which is clamped to 98.
                                    if (primaryWidth.endsWith(Unit.PIXELS.getSymbol())) {
                                        double pWidth = Double.parseDouble(primaryWidth.replace(Unit.PIXELS.getSymbol(), ""));
                                        // The secondary value is parsed as pixels too, so both
                                        // panes are expected to use the same unit.
                                        double sWidth = Double.parseDouble(secondaryWidth.replace(Unit.PIXELS.getSymbol(), ""));
                                        double splitPosition = pWidth * 100 / (pWidth + sWidth);
                                        // This catches a primary width of 0, which would otherwise
                                        // be stored as a position of 0.
                                        if (splitPosition < 0.0001) {
                                            splitPosition = SPLITTER_MIN_POSITION;
                                        } else if (splitPosition > SPLITTER_MAX_POSITION) {
                                            splitPosition = SPLITTER_MAX_POSITION;
                                        }
                                        this.setSplitterPosition(splitPosition);
                                    } else if (primaryWidth.endsWith(Unit.PERCENTAGE.getSymbol())) {
                                        var splitPosition = Double.parseDouble(primaryWidth.replace(Unit.PERCENTAGE.getSymbol(), ""));
                                        this.setSplitterPosition(splitPosition);
                                    }
                                })
                        .addEventData(EVENT_KEY_PRIMARY_CHILD)
                        .addEventData(EVENT_KEY_SECONDARY_CHILD);
    }

    @Override
    protected void onDetach(DetachEvent detachEvent) {
        if (this.registration != null) {
            this.registration.remove();
            this.registration = null;
        }
    }

    /**
     * Is the layout locked?
     *
     * @return true if the layout is locked.
     */
    public boolean isLocked() {
        return this.locked;
    }

    public void setLocked(final boolean locked) {
        this.locked = locked;
        if (locked) {
            // The position is null if it was never set, in which case locking only sets the flag
            // and pins no widths.
            Double splitPos = this.getSplitterPosition();

            if (splitPos != null) {
                // For example, a position of 30 pins the primary pane at exactly 30% and the
                // secondary at 70%, because min and max are equal, so dragging cannot resize them.
                var firstWidth = splitPos.floatValue();
                var secondWidth = 100-splitPos.floatValue();
                setPrimaryStyle("min-width", HasSize.getCssSize(firstWidth, Unit.PERCENTAGE));
                setPrimaryStyle("max-width", HasSize.getCssSize(firstWidth, Unit.PERCENTAGE));
                setSecondaryStyle("min-width", HasSize.getCssSize(secondWidth, Unit.PERCENTAGE));
                setSecondaryStyle("max-width", HasSize.getCssSize(secondWidth, Unit.PERCENTAGE));
            }

        } else {
            // Unlocking restores the configured pixel minimum for the primary pane and caps both
            // panes at 98%, with no minimum for the secondary.
            setPrimaryStyle("min-width", HasSize.getCssSize(this.primaryMinWidth, Unit.PIXELS));
            setPrimaryStyle("max-width", HasSize.getCssSize((float) SPLITTER_MAX_POSITION, Unit.PERCENTAGE));
            setSecondaryStyle("min-width", HasSize.getCssSize(0F, Unit.PERCENTAGE));
            setSecondaryStyle("max-width", HasSize.getCssSize((float) SPLITTER_MAX_POSITION, Unit.PERCENTAGE));
        }
    }

    /**
     * Gibt die mindest Breite des Primary Content zurück.
     * @return Mindest Breite des Primary Contents.
     */
    public int getPrimaryMinWidth() {
        return this.primaryMinWidth;
    }

    /**
     * Setzt die mindest Breite des Primary Contents.
     * @param primaryMinWidth Mindest Breite in PX.
     */
    public void setPrimaryMinWidth(final int primaryMinWidth) {
        this.primaryMinWidth = primaryMinWidth;
        // The value is applied to the primary pane right away, even while the layout is locked;
        // setLocked(false) applies the same value again.
        this.setPrimaryStyle("min-width", HasSize.getCssSize(this.primaryMinWidth, Unit.PIXELS));
    }
}
