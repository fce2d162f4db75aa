/*
 * Checks that setting a LEFT relation that carries a reference value replaces the LEFT relation
 * given at construction. After the replacement, isLayoutEdgeReferenced reports false for LEFT.
 */
package com.drasalor.lago.lfc.layout.elementlayout;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.drasalor.lago.model.datasets.RkrData;
import com.drasalor.lago.model.enums.RasterComponentRelationType;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Relations of raster components to the layout edge and to other components.
 */
class RasterComponentRelationsTest {

	@Test
	void relationToComponentReplacesEdgeReference() {
		// The starting relation has only its type set.
		RkrData edge = new RkrData();
		edge.setRkrtyps(RasterComponentRelationType.LEFT.value);
		RasterComponentRelations relations = new RasterComponentRelations(List.of(edge));
		RkrData component = new RkrData();
		component.setRkrtyps(RasterComponentRelationType.LEFT.value);
		// Unlike the starting relation, this one sets Rkrrefi, here to 7, and that alone makes the
		// difference the assertion checks.
		component.setRkrrefi(7);
		relations.setRelation(RasterComponentRelationType.LEFT, component);
		assertFalse(relations.isLayoutEdgeReferenced(RasterComponentRelationType.LEFT));
	}
}
