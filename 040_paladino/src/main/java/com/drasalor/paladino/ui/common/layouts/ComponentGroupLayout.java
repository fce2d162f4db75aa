package com.drasalor.paladino.ui.common.layouts;

import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.html.NativeLabel;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This layout arranges the added {@link Component}s in a {@link GridLayout}.<br>
 * A <code>null</code> component is added as an empty placeholder label.
 */
public class ComponentGroupLayout extends PaladinoDiv {

    private static final long serialVersionUID = 1L;

    /** The Constant GAP. */
    public static final int GAP = 10;

    // simula una relacion de 'array associativo'
    private List<Group> groups;

    private final GridLayout layout;
    
    /**
     * Clase local para manejar agrupaciones, <code>index</code> refleja la idea de 
     * en que <i>indice</i> se posiciona <code>key</code> para respetar ese grupo 
     * cuando se distribuyen los componentes.
     */
    private class Group {
        
        private String key;
        private int index;

        public Group(String key, int index) {
            this.key = key;
            this.index = index;
        }
    }

    public GridLayout getLayout() {
        return layout;
    }
    
    public ComponentGroupLayout() {
        // Passing -1 columns makes GridLayout place children using its maximum column count. A
        // null map leaves the grid empty.
        this(-1, null);
    }
    
    /**
     * Instantiates a new component group layout.
     *
     * @param numberOfColumns the number of columns
     * @param children the children
     */
    public ComponentGroupLayout(int numberOfColumns, Map<String, List<Component>> children) {
        super();
        setSizeUndefined();

        // The grid must exist before initialize runs, because initialize adds every child to it
        // through add(String, Component).
        layout = new GridLayout(numberOfColumns);
        layout.setSizeFull();
        initialize(children);

        add(layout);
    }

    /**
     * Initialize.
     *
     * @param children the children
     */
    private void initialize(Map<String, List<Component>> children) {
        groups = new ArrayList<>();

        if (children != null) {
            // Children are added in the map's iteration order, group after group. Each list must
            // be non-null.
            for (Map.Entry<String, List<Component>> entry : children.entrySet()) {
                for (Component c : entry.getValue()) {
                    this.add(entry.getKey(), c);
                }
            }
        }
    }

    /**
     * Adds the component to the grid, or a placeholder label if it is
     * <code>null</code>.
     *
     * @param groupKey the key used in the CSS class of the placeholder
     * @param component the component
     */
    public void add(String groupKey, Component component) {
        // A null component still takes a grid cell, so the components after it keep their columns.
        if (component != null) {
        	this.layout.add(component);
        }
        else {
        NativeLabel placeholder = new NativeLabel();
        // For example, key "a" gives class "doc-pplaceholder-a". A null key gives
        // "doc-pplaceholder-null".
        placeholder.addClassName("doc-pplaceholder-" + groupKey);
        layout.add(placeholder);
        }
    }
    
    
    public Point2D.Double getComponentPosition(Component component) {
    	   		
		// Until both the grid and the child have been measured, this returns a point equal to
		// GridLayout.NONE_POSITION.
		return layout.getComponentPosition(component);
    }

    /**
     * Increment indexes for next groups.
     *
     * @param groupToStartFrom the group to start from
     */
    private void incrementIndexesForNextGroups(Group groupToStartFrom) {
        // Shifts the index of the given group and of every group after it in list order by one.
        // Groups before it keep their index. The match is by identity.
        if (groupToStartFrom == null) {
            return;
        }

        boolean foundGroupToStartFrom = false;

        for (Group group : groups) {
            if (!foundGroupToStartFrom && group == groupToStartFrom) {
                foundGroupToStartFrom = true;
            }

            if (foundGroupToStartFrom) {
                group.index++;
            }
        }
    }
    
   

}
