package com.drasalor.paladino.ui.common.layouts;

import com.drasalor.paladino.ui.CSSNamespaces;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.drasalor.paladino.ui.ifconnector.components.base.SizeReporter;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.function.SerializableConsumer;

import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.node.ObjectNode;

/**
 * <p>
 * Component that sort children in rows of N columns.</p>
 * <p>
 * <i>Important: we break the component children for each row using your gap to generate "fake" devision rows.</i></p>
 */
public class GridLayout extends PaladinoDiv {

    /**
     * Both coordinates at -1 mark "no position". A measured relative offset of exactly (-1, -1)
     * reads the same.
     */
    private static final double NONE_POSITION_COORDINATE = -1;

    /**
     * This point is mutable. getComponentPosition returns fresh copies, so callers should test
     * with isNonePosition rather than with ==.
     */
    public static final Point2D.Double NONE_POSITION = new Point2D.Double(NONE_POSITION_COORDINATE, NONE_POSITION_COORDINATE);

    /**
     * Use {@link #NONE_POSITION} instead.
     */
    @Deprecated(since = "6.12.1", forRemoval = false)
    public static final Point2D.Double NONE_POSITON = NONE_POSITION;

	private static final long serialVersionUID = 1L;

    /** The Constant MAX_NUMBER_OF_COLUMNS. */
    private static final int MAX_NUMBER_OF_COLUMNS = 100;

    /** The number of columns. */
    private int numberOfColumns = -1;

    /** Último rectángulo medido hasta el momento. */
    private final Map<Component, ObjectNode> cmpRectangle = new LinkedHashMap<>();

	/**
	 * Instantiates a new grid layout.
	 */
	public GridLayout(int numberOfColumns) {
        this(numberOfColumns, -1);
    }

	/**
	 * Instantiates a new grid layout.
	 */
	public GridLayout(int numberOfColumns, int gap) {
        super();

        setStyle("display", "grid");
        // A negative gap falls back to 10 pixels. For example, gap 4 gives "4px".
        setStyle("gap", HasSize.getCssSize(gap >= 0 ? gap : 10, Unit.PIXELS));

        setColumns(numberOfColumns);

        // Measurements are requested again on every attach.
        addAttachListener(this::attached);
    }

    private void attached(AttachEvent event) {
    	
        // Drops rectangles from an earlier attach before new browser replies arrive.
        cmpRectangle.clear();

        // The container is measured before its children and, if it has any, again after them.
        // Later replies overwrite earlier ones for the same key.
        askChildPoison(this);

        getChildren().forEach(this::askChildPoison);

        if (getChildren().count() > 0) {
            askChildPoison(this);
        }
    }

	/**
	 * Ask child poison.
	 *
	 * @param component the component to measure for each time when is added to
	 * view
	 */
	private void askChildPoison(Component component) {
        // The callback runs when the browser replies. A null reply keeps any earlier rectangle. A
        // reply that is not a JSON object fails the cast.
        SizeReporter.getCmpBoundingRect(paladinoUI, component, (Serializable & SerializableConsumer<ObjectNode>) result -> {
            if (result != null) {
                cmpRectangle.put(component, result);
            }
        });
    }

	/**
	 * Get the position of some child component inside the {@link GridLayout}.
	 *
	 * @param component the child
	 * @return the component position or {@link #NONE_POSITION} if it is not
	 * found
	 */
	public Point2D.Double getComponentPosition(Component component) {
		if (component != null) {
			
			// Positions are relative to the container's own rectangle, so the container must have
			// been measured too.
			ObjectNode baseRect = cmpRectangle.get(this);
			
			// A wrapper child is matched by its wrapped component, so callers may pass the inner
			// component. The first match in measurement order wins.
			Component cmpKey = cmpRectangle.keySet().stream().filter(HasWrappedComponent.class::isInstance)
					.filter(cmp -> component.equals(((HasWrappedComponent) cmp).getWrappedComponent())).findFirst()
					.orElse(null);

	        ObjectNode cmpRect;
	        
	        if (cmpKey != null) {
	                cmpRect = cmpRectangle.get(cmpKey);
	        }
	        else {
	                cmpRect = cmpRectangle.get(component);
	        }
	        // For example, a child at x 130 inside a container at x 100 gives x 30.
	        if (baseRect != null && cmpRect != null && baseRect.get("x").isNumber()
	                        && cmpRect.get("x").isNumber() && baseRect.get("y").isNumber() && cmpRect.get("y").isNumber()) {
				// the 'true' position between the browser's support and
				// the layout container
				double x = cmpRect.get("x").asDouble() - baseRect.get("x").asDouble();
				double y = cmpRect.get("y").asDouble() - baseRect.get("y").asDouble();
				return new Point2D.Double(x, y);
			}
		}

		// Also returned for a null component or for any missing or non-numeric coordinate.
		return createNonePosition();
	}

	/**
	 * Check if the given position is the none position.
	 *
	 * @param position the position
	 * @return true if {@code position} is not <code>null</code> and equal to
	 * {@link #NONE_POSITION}, otherwise false
	 */
	public static boolean isNonePosition(final Point2D.Double position) {
		// Compares coordinates rather than identity, so copies made by createNonePosition also
		// match.
		return position != null && position.x == NONE_POSITION_COORDINATE && position.y == NONE_POSITION_COORDINATE;
	}

	/**
	 * Create a new {@link #NONE_POSITION} instance.
	 *
	 * @return the position with x and y equal to those of {@link #NONE_POSITION}
	 */
	private static Point2D.Double createNonePosition() {
		return new Point2D.Double(NONE_POSITION_COORDINATE, NONE_POSITION_COORDINATE);
	}

    @Override
	public void add(Component... components) {
		if (components != null) {
			for (Component component : components) {
                // behavior for {@link CSS grid}
                // introducing every item according to the column property of grid layout
                int itemsCount = getComponentCount();
                int rowsCount = (itemsCount / this.numberOfColumns) + 1;
                // Row and column are 1-based and come only from the current child count. With 3
                // columns, the fifth child (count 4) gets row 2, column 2. "2 / 2" places it in
                // exactly one cell.
                int row = (itemsCount / this.numberOfColumns) + 1;
                int column = (itemsCount % this.numberOfColumns) + 1;

                CSSNamespaces.setStyleBy(component, "grid-row", row + " / " + row);
                CSSNamespaces.setStyleBy(component, "grid-column", column + " / " + column);

				super.add(component);
	
				// Before attach, children are measured by the attach listener instead.
				if (isAttached()) {
					askChildPoison(component);
				}
			}
            
            // after adding, the container itself is measured again
            askChildPoison(this);
	    }
	}

	/**
	 * Removes components from this container's children.
	 * <p>
	 * {@inheritDoc}
	 * 
	 * @param components components to remove
	 * @throws IllegalArgumentException if some of the components are not
	 * children of this container
	 */
	@Override
	public void remove(Component... components) {
		if (components != null) {
			for (Component component : components) {
				// Rectangles are dropped before super.remove, which throws if a component is not a
				// child.
				cmpRectangle.remove(component);
			}

			super.remove(components);

			askChildPoison(this);
		}
	}

	/**
	 * Replaces the given component with the new component but keeps its
	 * position. This method is more efficient than two successive operations to
	 * add and remove components
	 * 
	 * @param oldComponent the component that should be replaced
	 * @param newComponent the component that should replace the old one
	 * @throws IllegalArgumentException if {@literal oldComponent} is not
	 * attached to the container, {@literal newComponent} is <code>null</code>,
	 * or {@literal newComponent} is attached to a different container.
	 * @see com.vaadin.flow.component.HasComponents#replace(Component,
	 * Component)
	 */
	@Override
	public void replace(Component oldComponent, Component newComponent) {
		if (oldComponent != null) {
			// The old cell is read before replacing, so the new component takes the same grid
			// position. If the old one has no explicit cell, the new one keeps its own styles.
			String row = CSSNamespaces.getStyleValue(oldComponent, "grid-row");
			String column = CSSNamespaces.getStyleValue(oldComponent, "grid-column");
			
			cmpRectangle.remove(oldComponent);
			
			if (newComponent != null && StringUtils.isNotBlank(row) && StringUtils.isNotBlank(column)) {
				CSSNamespaces.setStyleBy(newComponent, "grid-row", row);
				CSSNamespaces.setStyleBy(newComponent, "grid-column", column);
			}
		}

		super.replace(oldComponent, newComponent);

		if (newComponent != null) {
			askChildPoison(newComponent);
		}

        askChildPoison(this);
	}

	/**
	 * Removes all of the components from this container.
	 * 
	 * @see java.util.Collection#clear()
	 */
	@Override
	public void removeAll() {
		// This also clears the container's own rectangle, which is requested again below.
		cmpRectangle.clear();

		super.removeAll();

        askChildPoison(this);
	}

    public void setColumns(int numberOfColumns) {
        // A non-positive count stores 100 for the placement arithmetic and sets no template
        // columns. Items 0 to 99 then fill row 1, and item 100 starts row 2.
        this.numberOfColumns = numberOfColumns > 0 ? numberOfColumns : MAX_NUMBER_OF_COLUMNS;

        CSSNamespaces.setStyleBy(this, "grid-template-columns", numberOfColumns > 0 ? "repeat(" + numberOfColumns + ", max-content)" : "none");
        // Implicit columns also size to their content.
        CSSNamespaces.setStyleBy(this, "grid-auto-columns", "max-content");
    }

}
