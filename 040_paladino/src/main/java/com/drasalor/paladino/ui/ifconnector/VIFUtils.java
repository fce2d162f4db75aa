/*
 * Static helpers for working with Vaadin component trees and menu options. The helpers locate
 * children by element id, either among direct children or by a depth-first walk of the whole
 * subtree, and collect components matching a predicate or implementing IBoundComponent. They also
 * test whether a component carries a CSS class, build toolbar icon paths, and gather the ids of
 * selected menu options. The recursive helpers all share getComponentsImpl, which visits a
 * component before its descendants.
 */
package com.drasalor.paladino.ui.ifconnector;

import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasOrderedComponents;
import com.vaadin.flow.component.HasStyle;
import com.vaadin.flow.component.splitlayout.SplitLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/***
 * Utility class for the vaadin based client
 */
public class VIFUtils
{    
    /***
     * returns the direct child of the parent with the given id, or null if there is none.
     */
    public static <T extends Component> T getComponentById(final HasOrderedComponents parent, final String id) {
        // Only components can have children to search, so any other HasOrderedComponents
        // implementation yields null.
        if (id != null && parent instanceof Component)
            return getComponentById((Component) parent, id);
        
        return null;
    }
    
    public static <T extends Component> T getComponentById(final SplitLayout parent, final String id) {
        
        if (id != null && parent instanceof Component)
            return getComponentById((Component) parent, id);
        
        return null;
    }
    
    
    private static <T extends Component> T getComponentById(final Component parent, final String id) {
        
       if (id != null && parent != null) {
           
           Optional<Component> cmp = parent.getChildren().filter(component -> {
               if (component.getId().isPresent()) {
                   return id.equals(component.getId().get());
               }
               else
                   return false;
               
           }).findFirst(); 

           // The unchecked cast means a caller expecting the wrong type gets a ClassCastException
           // at its own assignment, not here.
           return cmp.isPresent() ? ((T) cmp.get()) : null;
        }
        return null;
    }
    
    public static <T extends Component> T getComponentByIdRecursive(Component parent, final String id) {
        List<Component> components =new ArrayList<Component>();
        // The parent itself is also tested, so it can be the match.
        getComponentsImpl( parent, new com.drasalor.common.tools.collections.Predicate<Component>(){
            @Override
            public boolean apply(Component element) {

                return id.equals(element.getId().orElse(null));
            }
        }, components);
        // Exactly one match is required. Zero matches, or an id used by two or more components
        // anywhere in the subtree, yields null.
        if (components.size()==1)
            return (T)components.get(0);
        else
            return null;
    }
    /**
     * Tests the parent component and each component within it with the tester and returns the matching ones
     */
    public static List<Component> getComponents(Component parent, Predicate<Component> tester) {
        List<Component> retval = new ArrayList<Component>();
        getComponentsImpl(parent, tester, retval);
        return retval;
    }
    
    /***
     * @return List of Components implementing IBoundComponent for this parent
     */
    public static List<Component> getBoundComponents(Component parent) {
        List<Component> retval = new ArrayList<Component>();
        
        // The walk starts at each direct child, so the parent itself is never included even if it
        // implements IBoundComponent.
        parent.getChildren().forEach(
                childComponent -> {
                    getComponentsImpl(childComponent, new com.drasalor.common.tools.collections.Predicate<Component>(){
                        @Override
                        public boolean apply(Component element) {
                            return element instanceof IBoundComponent;
                        }
                    }, retval);  
                }
        );

        
        return retval;
    }
    
    /**
     * Pre-order depth-first walk: each component is tested before its children, so results list
     * ancestors before their descendants in child order. The recursion depth equals the depth of
     * the tree.
     */
    private static void getComponentsImpl(Component parent, Predicate<Component> tester, List<Component> result) {
        if (tester.apply(parent)) {
            result.add(parent);
        }
        parent.getChildren().forEach(component -> getComponentsImpl(component, tester, result));
    }
    
    public static String getToolBarIcon(String id) {
        // Builds a relative path such as "./icons/32/save.png" for id "save".
        return "./icons/32/" + id + ".png";
    }
    
    
    
    /**
     * @param component to test
     * @param cssStyle to test
     * @return true if component has a certain style set
     */
    public static boolean hasCSSStyle(Component component, String cssStyle) {
        if (component instanceof HasStyle) {
            String styles = ((HasStyle)component).getClassName();
            if (styles != null && !styles.isEmpty()) {
                // Class names are split on single spaces and compared exactly, so "groupBox" does
                // not match "groupBoxWide". Components that are not HasStyle always report false.
                String[] styleTokens = styles.split(" ");
                for (String style : styleTokens) {
                    if (style.equals(cssStyle))
                        return true;
                } 
            }
        }
        
        return false;
    }    
    
    public static Set<String> getSelectedOptionIds(List<IMenuOption> options) {
        // Collecting into a Set drops duplicate ids and does not keep the options' order. An empty
        // list gives an empty set.
        Set<String> selectedOptios = 
                options.stream()
                    .filter(o  -> o.isSelected())
                    .map(o -> o.getObjectId())
                    .collect(Collectors.toSet());
        
        return selectedOptios;
    }
}
