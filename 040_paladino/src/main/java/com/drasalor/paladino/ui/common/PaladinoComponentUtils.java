/*
 * Helpers that read and set CSS classes on components. A button counts as toggled when it carries
 * the "toggled" class, and toggleButton flips that state by checking the class and then setting
 * it. Another helper wraps content in a full-size Div with Lumo medium margins on the chosen
 * sides.
 */
package com.drasalor.paladino.ui.common;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasStyle;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Div;

public final class PaladinoComponentUtils {

    public static final String STYLE_TOGGLED = "toggled";

    private PaladinoComponentUtils() {

    }

    public static boolean hasStyleName(Component component, String styleName) {
        // Components without HasStyle always report false.
        return component instanceof HasStyle hs ? hs.getClassNames().contains(styleName) : false;
    }

    public static void setButtonToggled(Button button, boolean toggled) {
        if (toggled) {
            button.addClassName(STYLE_TOGGLED);
        } else {
            button.removeClassName(STYLE_TOGGLED);
        }
    }

    public static void toggleButton(Button button) {
        setButtonToggled(button, !hasStyleName(button, STYLE_TOGGLED));
    }
    
    /**
     * Null content gives an empty Div. Each side passed as false gets margin 0, so (c, true,
     * false, true, false) sets margins at the top and bottom only.
     */
    public static Div getContainerWithMargin(Component content,boolean top, boolean right, boolean bottom, boolean left) {
    	Div layout;
    	if(content == null) {
    		layout = new Div();
    	} else {
    		layout = new Div(content);
    	}
    	layout.setSizeFull();
        layout.getStyle().set("margin-left", left ? "var(--lumo-space-m)" : "0");
        layout.getStyle().set("margin-top", top ? "var(--lumo-space-m)" : "0");
        layout.getStyle().set("margin-right", right ? "var(--lumo-space-m)" : "0");
        layout.getStyle().set("margin-bottom", bottom ? "var(--lumo-space-m)" : "0");
    	return layout;
    	
    }
}
