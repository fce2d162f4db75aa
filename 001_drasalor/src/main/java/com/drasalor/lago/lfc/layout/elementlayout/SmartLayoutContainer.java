/*
 * Groups the layout components of one raster placement with that placement's relations and the
 * keys of its resizable components. getRect returns the union of the components' rectangles.
 * setRect fits them all into a new bounding rectangle through LayoutRectTools.setBoundingRect and
 * writes each result back to its component.
 */
package com.drasalor.lago.lfc.layout.elementlayout;

import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.layout.placement.LayoutRectTools;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.RkpData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class SmartLayoutContainer {

	private final List<LayoutComponent> components = new ArrayList<>();
	private final RkpData rasterPlacement;
	private final RasterComponentRelations relations;
	private final Set<KomKeyObj> resizable;

	public SmartLayoutContainer(List<LayoutComponent> components, RkpData rasterPlacement, RasterComponentRelations relations, final Set<KomKeyObj> resizable) {
		super();
		// The components are copied into this container's own list, while the resizable set is
		// kept as given.
		this.components.addAll(components);
		this.rasterPlacement = rasterPlacement;
		this.relations = relations;
		this.resizable = resizable;
	}

	public List<LayoutComponent> getComponents() {
		return components;
	}

	public LayoutComponent getComponent() {
		// Throws IndexOutOfBoundsException when the container holds no components.
		return this.components.get(0);
	}
	
	public RkpData getRasterPlacement() {
		return rasterPlacement;
	}

	public RasterComponentRelations getRelations() {
		return relations;
	}
	
	public boolean isResizable() {
		return !this.resizable.isEmpty();
	}
	
	@Override
	public String toString() {
		return this.components.toString();
	}
	
	public LayoutRect getRect() {
		if (this.components.isEmpty()) {
			// An empty container reports LayoutRect.emptyRectangle rather than null.
			return LayoutRect.emptyRectangle;
		}
		
		LayoutRect result = null;
		for (LayoutComponent component : this.components) {
			if (result == null) {
				result = component.getRect();
			}
			else {
				result = result.getUnion(component.getRect());
			}
		}
		return result;
	}
	
	public void setRect(LayoutRect rect) {
		// Collectors.toMap throws IllegalStateException if two components share a key, so keys
		// must be unique within the container.
		Map<KomKeyObj, LayoutRect> rectangles = this.components.stream()
				.collect(Collectors.toMap(LayoutComponent::getKey, LayoutComponent::getRect));
		Map<KomKeyObj, LayoutComponent> entities = this.components.stream()
				.collect(Collectors.toMap(LayoutComponent::getKey, Function.identity()));
		rectangles = LayoutRectTools.setBoundingRect(rectangles, rect);
		for (Map.Entry<KomKeyObj, LayoutComponent> entry : entities.entrySet()) {
			entry.getValue().setRect(rectangles.get(entry.getKey()));
		}
	}
	
}
