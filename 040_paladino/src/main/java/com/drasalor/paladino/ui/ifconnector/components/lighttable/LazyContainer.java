package com.drasalor.paladino.ui.ifconnector.components.lighttable;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.paladino.ui.ifconnector.components.lighttable.itemrenderer.AbstractLightTableRenderer;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Composite;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.function.SerializableConsumer;
import com.vaadin.flow.internal.ExecutionContext;

import java.io.Serializable;
import java.util.List;

/**
 * Placeholder div sized like the renderer, so it takes up the renderer's space before the renderer
 * itself is added.
 */
public class LazyContainer<T extends AbstractLightTableRenderer> extends Composite<Div> implements HasSize {

    private static final long serialVersionUID = 1L;

    /**
     * The component modeled by this LazyContainer; always an AbstractLightTableRenderer instance.
     */
    private T component;
    private final String assetKey;

    /**
     * New LazyContainer instance initialized with the given modeled component and asset key.
     * The container takes the lazy container size of the modeled component.
     *
     * @param assetKey the asset key of the lazy container model
     * @param component the modeled lazy component
     */
    public LazyContainer(String assetKey, T component) {
        this.component = component;
        this.assetKey = assetKey;

        // Sized at construction so the empty container already takes up the renderer's space.
        setWidth(this.component.getLazyContainerWidth(), Unit.PIXELS);
        setHeight(this.component.getLazyContainerHeight(), Unit.PIXELS);
    }

    /**
     * Returns the asset key of this component.
     *
     * @return the asset key
     */
    public String getAssetKey() {
        return assetKey;
    }

    /**
     * Returns the modeled component.
     *
     * @return the modeled component
     */
    public T getComponent() {
        return component;
    }

    /**
     * Adds the modeled component as content of this composite's outermost div, after updating the
     * container size.
     */
    public void addContent() {
        // Size is read again because the renderer's lazy container size may have changed since
        // construction.
        setWidth(component.getLazyContainerWidth(), Unit.PIXELS);
        setHeight(component.getLazyContainerHeight(), Unit.PIXELS);
        getContent().add(component);
    }

    /**
     * Invokes the Paladino client-side logic on the specified LightTable to start lazy loading of the
     * given containers, passing their ids before the next client response.
     *
     * @param lightTable the light table to attach the containers to
     * @param lazyContainers the lazy containers whose ids are passed to the client
     */
    public static void attachLazyComponents(VLightTable lightTable, List<LazyContainer<AbstractLightTableRenderer>> lazyContainers) {
        // The list is streamed inside the callback, so the ids are read when it runs, not when
        // this method is called.
        runBeforeClientResponse(lightTable, (SerializableConsumer<UI> & Serializable) ui -> {
            final var objectMapper = new ObjectMapper();
            // Stays empty if serialization fails, and the client call is still made with "".
            String lazyContainerIds = "";
            try {
                // A container without an id contributes an empty string; ids "a" and "b" become
                // ["a","b"].
                lazyContainerIds = objectMapper.writeValueAsString(lazyContainers.stream()
                        .map(lazyContainer -> lazyContainer.getId().orElse(""))
                        .toList());
            } catch (JsonProcessingException e) {
                Logger.APPLICATION.error("Cannot create the list of lazy container ids!", e);
            }
            final var js = "Paladino.Common.startLazyLoadingLightTable($0, $1);";
            lightTable.getPaladinoUI().callJS(js, lightTable.getElement(), lazyContainerIds);
        });
    }

    private static void runBeforeClientResponse(Component component, SerializableConsumer<UI> command) {
        // Waits until the component is attached, then runs once before the next response that
        // includes it.
        component.getElement().getNode()
                .runWhenAttached((SerializableConsumer<UI> & Serializable) ui -> ui
                        .beforeClientResponse(component, (SerializableConsumer<ExecutionContext> & Serializable) context -> {
                            command.accept(ui);
                        }));
    }
}
