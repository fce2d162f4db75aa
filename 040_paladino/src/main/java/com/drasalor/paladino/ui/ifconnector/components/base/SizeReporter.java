/*
 * Measures a Vaadin component's client width and height in the browser through JavaScript calls
 * and reports the pair to resize listeners. A supplier handed to the lifecycle helper runs one
 * measurement and then another on each browser window resize, and returns a registration that
 * undoes this. Each request bumps a version counter and resets both dimensions; the two
 * asynchronous answers count only while that version still matches, so stale replies are dropped.
 * Listeners fire only once both width and height are known. Static helpers run single measurement
 * scripts for other callers.
 */
package com.drasalor.paladino.ui.ifconnector.components.base;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponentResizeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponentResizeListener;
import com.drasalor.paladino.ui.PaladinoUI;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.page.BrowserWindowResizeListener;
import com.vaadin.flow.component.page.PendingJavaScriptResult;
import com.vaadin.flow.function.SerializableConsumer;
import com.vaadin.flow.function.SerializableSupplier;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;

import tools.jackson.databind.node.ObjectNode;

public class SizeReporter implements IHasPaladinoUI {

    /**
     * Counter of issued size requests; askSize and the removal registration both increment it, so
     * a reply captured under an older value no longer matches and is ignored.
     */
    private long sizeRequestVersion;
    private final ComponentListenerLifecycle listenerLifecycle;
    private boolean enabled = true;

    @Autowired
    protected PaladinoUI paladinoUI;

    private final Component component;

    private final IFComponent ifComponent;
    private final IFComponentResizeListener componentResizeListener;

    /**
     * -1 means not yet measured for the current request; dispatchChange waits until neither
     * dimension is -1.
     */
    private int componentWidth = -1;
    private int componentHeight = -1;

    /**
     * These names match the property names of a DOMRect, the object that getCmpBoundingRect asks
     * the browser for.
     */
    public static final String CB_RECT_WIDTH = "width";
    public static final String CB_RECT_HEIGHT = "height";
    public static final String CB_RECT_X_POS = "x";
    public static final String CB_RECT_Y_POS = "y";
    public static final String CB_RECT_LEFT = "left";
    public static final String CB_RECT_TOP = "top";
    public static final String CB_RECT_RIGHT = "right";
    public static final String CB_RECT_BOTTOM = "bottom";

    public SizeReporter(Component component, IFComponent ifComponent) {
        PaladinoUI.autowireBean(this);

        SafeGuard.notNull(component, "component is null!");
        // The id must be present and non-blank because askSize finds the element in the page by
        // this id and calls get() on it unchecked.
        SafeGuard.isTrue(component.getId().isPresent() && StringUtils.isNotBlank(component.getId().get()),
                "component id is empty!");
        SafeGuard.notNull(ifComponent, "if component is null!");
        SafeGuard.notNull(ifComponent.getResizeListener(), "if component resize listener is null!");

        this.component = component;
        this.ifComponent = ifComponent;
        // Exactly one of ifComponent and componentResizeListener is set per constructor;
        // dispatchChange picks its target by which one is non-null.
        componentResizeListener = null;
        listenerLifecycle = addListeners();
    }

    public SizeReporter(Component component, IFComponentResizeListener componentResizeListener) {
        PaladinoUI.autowireBean(this);

        SafeGuard.notNull(component, "component is null!");
        SafeGuard.isTrue(component.getId().isPresent() && StringUtils.isNotBlank((CharSequence) component.getId().get()),
                "component id is empty!");
        SafeGuard.notNull(componentResizeListener, "component resize listener is null!");

        this.component = component;
        ifComponent = null;
        this.componentResizeListener = componentResizeListener;
        listenerLifecycle = addListeners();
    }

    private ComponentListenerLifecycle addListeners() {
        // When called, the supplier measures at once, subscribes to window resizes for later
        // measurements and hands back a registration that ends both.
        return new ComponentListenerLifecycle(component, (SerializableSupplier & Serializable) () -> {
            askSize();
            final Registration resizeRegistration = paladinoUI
                    .addBrowserWindowResizeListener((BrowserWindowResizeListener & Serializable) event -> {
                        askSize();
                    });

            return (Registration & Serializable) () -> {
                // Bumping the version on removal makes any width or height reply still in flight
                // fail the version check in askSize.
                sizeRequestVersion++;
                resizeRegistration.remove();
            };
        });
    }

    public void setEnabled(boolean enabled) {
        // askSize reads this flag, so disabling stops new requests; the flag is also passed on to
        // the lifecycle helper.
        this.enabled = enabled;
        listenerLifecycle.setEnabled(enabled);
    }

    @Override
    public PaladinoUI getPaladinoUI() {
        return paladinoUI;
    }

    public synchronized void askSize() {
        if (!enabled || !component.isAttached()) {
            return;
        }

        // Each callback keeps this number; for example, if a resize starts request 5 while replies
        // for request 4 are pending, those replies see 4 != 5 and do nothing.
        final long requestVersion = ++sizeRequestVersion;

        // Resetting both keeps dispatchChange from pairing a new width with the height from an
        // earlier request.
        componentWidth = -1;
        componentHeight = -1;

        final String id = component.getId().get(); // we already checked this in
                                                   // constructor, so we can
                                                   // safely call get() here

        getElementWidth(paladinoUI, id, (SerializableConsumer & Serializable) result -> {

            final String value = (String) result;
            // NumberUtils.isDigits accepts only a plain digit string, so empty strings, signs or
            // decimals such as "120.5" are ignored and this dimension stays -1.
            if (component.isAttached() && requestVersion == sizeRequestVersion && value != null
                    && NumberUtils.isDigits(value)) {
                // Whichever reply arrives second triggers the real dispatch; the first one returns
                // early in dispatchChange because the other dimension is still -1.
                componentWidth = Integer.parseInt(value);
                dispatchChange();
            }
        });

        getElementHeight(paladinoUI, id, (SerializableConsumer & Serializable) result -> {
            final String value = (String) result;
            if (component.isAttached() && requestVersion == sizeRequestVersion && value != null
                    && NumberUtils.isDigits(value)) {
                componentHeight = Integer.parseInt(value);
                dispatchChange();
            }
        });
    }

    private void dispatchChange() {

        // E.g. width 640 arrived but height is still -1: no event yet; when height 480 arrives the
        // event carries 640 x 480.
        if (componentWidth == -1 || componentHeight == -1) {
            return;
        }

        // The event source is ifComponent, which is null when this instance was built with a
        // direct listener.
        final IFComponentResizeEvent evt = new IFComponentResizeEvent(ifComponent, componentWidth, componentHeight);
        if (ifComponent != null) {
            // The listener collection is read from ifComponent on every dispatch, so listeners
            // added after construction are notified as well.
            for (IFComponentResizeListener listener : ifComponent.getResizeListener()) {
                listener.sizeChanged(evt);
            }
        } else if (componentResizeListener != null) {
            componentResizeListener.sizeChanged(evt);
        }

    }

    public static void getElementWidth(PaladinoUI ui, String elementId, SerializableConsumer<String> resultHandler) {
        // The script finds the element by id and returns its clientWidth; the handler is attached
        // only when callJS gives back a pending result.
        final String expression = "return document.getElementById('" + elementId + "').clientWidth;";
        if (ui != null) {
            PendingJavaScriptResult res = ui.callJS(expression);
            if (res != null)
                res.then(String.class, resultHandler);
        }
    }

    public static void getElementSize(PaladinoUI ui, Component element, SerializableConsumer<String> resultHandler) {
        // $0 passes the component itself to the script, so no id is needed; the reply is one
        // string of width and height joined by a colon, such as "640:480".
        final String expression = "return $0.clientWidth + ':' + $0.clientHeight;";
        if (ui != null) {
            PendingJavaScriptResult res = ui.callJS(expression, element);
            if (res != null)
                res.then(String.class, resultHandler);
        }
    }

    /**
     * Same as the PaladinoUI overload, but for a plain Vaadin UI, going through the static
     * PaladinoUI.callJS.
     */
    public static void getElementWidth(UI ui, String elementId, SerializableConsumer<String> resultHandler) {
        final String expression = "return document.getElementById('" + elementId + "').clientWidth;";
        if (ui != null) {
            PendingJavaScriptResult res = PaladinoUI.callJS(ui, expression);
            if (res != null)
                res.then(String.class, resultHandler);
        }
    }

    public static void getElementHeight(PaladinoUI ui, String elementId, SerializableConsumer<String> resultHandler) {
        final String expression = "return document.getElementById('" + elementId + "').clientHeight;";
        if (ui != null) {
            PendingJavaScriptResult res = ui.callJS(expression);
            if (res != null)
                res.then(String.class, resultHandler);
        }
    }

    public static void getElementHeight(UI ui, String elementId, SerializableConsumer<String> resultHandler) {
        final String expression = "return document.getElementById('" + elementId + "').clientHeight;";
        if (ui != null) {
            PendingJavaScriptResult res = PaladinoUI.callJS(ui, expression);
            if (res != null)
                res.then(String.class, resultHandler);
        }
    }

    public static void getWindowWidth(PaladinoUI ui, SerializableConsumer<String> resultHandler) {
        // window.innerWidth is the viewport width in CSS pixels, delivered to the handler as a
        // string.
        final String expression = "return window.innerWidth";
        if (ui != null) {
            PendingJavaScriptResult res = ui.callJS(expression);
            if (res != null)
                res.then(String.class, resultHandler);
        }
    }

    public static void getWindowHeight(PaladinoUI ui, SerializableConsumer<String> resultHandler) {
        final String expression = "return window.innerHeight;";
        if (ui != null) {
            PendingJavaScriptResult res = ui.callJS(expression);
            if (res != null)
                res.then(String.class, resultHandler);
        }
    }

    public static void getCmpBoundingRect(PaladinoUI ui, Component component,
            SerializableConsumer<ObjectNode> resultHandler) {
        // The result is read as a Jackson ObjectNode whose fields can be looked up with the
        // CB_RECT constants; nothing runs when the UI or the component is null.
        final String expression = "return $0.getBoundingClientRect()";
        if (ui != null && component != null) {
            PendingJavaScriptResult res = ui.callJS(expression, component);
            if (res != null)
                res.then(ObjectNode.class, resultHandler::accept);
        }
    }
}
