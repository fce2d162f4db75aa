/*
 * Static factory for toolbar and button-group widgets that gives each one fixed pixel sizes and
 * CSS class names. Button groups are layouts with spacing, padding and margin turned off. A
 * toolbar button is built by buildButton, sized by applyToolbarButtonSize and given its theme and
 * class by applyToolbarButtonStuff. Spacers, finishers and image dummies are narrow empty Divs.
 */
package com.drasalor.paladino.ui.common;

import com.drasalor.paladino.ui.ifconnector.components.vbutton.VButton;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;

public final class PaladinoComponentBuilder {

    private PaladinoComponentBuilder() {
    }

    public static HorizontalLayout buildHButtonGroup() {
        HorizontalLayout panel = new HorizontalLayout();
        // Every horizontal group gets this same fixed id, and every vertical group gets its own
        // fixed id.
        panel.setId("PaladinoComponentBuilderHorizontalLayoutId");
        panel.setSpacing(false); // remove gap between components
        panel.setPadding(false);
        panel.setMargin(false);
        panel.addClassName("componentWrapper");
        panel.addClassName("buttonGroup");
        return panel;
    }

    public static VerticalLayout buildVButtonGroup() {
        VerticalLayout panel = new VerticalLayout();
        panel.setId("PaladinoComponentBuilderVerticalLayoutId");
        panel.setSpacing(false); // remove gap between components
        panel.setPadding(false);
        panel.setMargin(false);
        panel.addClassName("componentWrapper");
        panel.addClassName("buttonGroup");
        return panel;
    }
    
    public static Button buildButton(final String id) {
        Button button = new Button();
        // The same string serves as both the element id and a CSS class name.
        button.addClassName(id);
        button.setId(id);
        return button;
    }    

    /**
     * The result is a 38 by 38 pixel button carrying the id class, the toolbarButton class and the
     * icon theme variant.
     */
    public static Button buildToolbarButton(final String id) {
        Button button = PaladinoComponentBuilder.buildButton(id);
        applyToolbarButtonSize(button);
        applyToolbarButtonStuff(button);
        return button;
    }

    public static void applyToolbarButtonStuff(Button button) {
        // LUMO_ICON is the Lumo button variant meant for buttons that show only an icon.
        button.addThemeVariants(ButtonVariant.LUMO_ICON);
        button.addClassName("toolbarButton");
    }

    public static void applyToolbarButtonSize(Component button) {
        applyToolbarButtonSize(button, 38);
    }

    /**
     * Makes the component a size by size pixel square when it implements HasSize. A VButton also
     * has its wrapped button resized by recursion. The two checks are independent, so a VButton
     * that is also HasSize gets both itself and its inner button resized. Any other component is
     * left unchanged.
     */
    public static void applyToolbarButtonSize(Component button, int size) {
        if (button instanceof HasSize hs) {
            hs.setWidth(size, Unit.PIXELS);
            hs.setHeight(size, Unit.PIXELS);
        }
        if(button instanceof VButton vb){
            applyToolbarButtonSize(vb.getButton(), size);
        }
    }

    public static Component buildToolbarSpacer() {
        Div spacer = new Div();
        spacer.addClassName("toolbarSeparator"); // TODO add background to
                                                 // toolbarSeparator in css
        spacer.setWidth(5, Unit.PIXELS);
        return spacer;
    }

    public static Component buildToolbarFinisher() {
        Div spacer = new Div();
        // TODO add triangle icon
        spacer.addClassName("toolbarFinisher");
        spacer.setWidth(3, Unit.PIXELS);
        return spacer;
    }

    /**
     * Only the width is fixed at 36 pixels; the height follows the image.
     */
    public static Image buildFilterBoxImage(final String imageRes, final String text) {
        Image image = new Image(imageRes, text);
        image.addClassName("iconBase");
        image.setWidth(36, Unit.PIXELS);
        return image;
    }

    /**
     * Same as buildFilterTextField except that it is 135 pixels wide instead of 65.
     */
    public static TextField buildTextFilter(final String styleName) {
        TextField filter = new TextField();
        filter.addClassName("toolbarTextfield");
        filter.addClassName(styleName);
        filter.setWidth(135, Unit.PIXELS);
        filter.setHeight(30, Unit.PIXELS);
        return filter;
    }

    public static Component buildToolbarImageDummy() {
        Div dummy = new Div();
        dummy.addClassName("toolbarImageDummy");
        dummy.setWidth(3, Unit.PIXELS);
        return dummy;
    }

    public static TextField buildFilterTextField(String styleName) {
        TextField filter = new TextField();
        filter.addClassName("toolbarTextfield");
        filter.addClassName(styleName);
        filter.setWidth(65, Unit.PIXELS);
        filter.setHeight(30, Unit.PIXELS);
        return filter;
    }
}
