/*
 * Keeps the correction document's component-area marks in step with row selections in the
 * component and element tables, and resolves area ids back to their transfer objects. The
 * constructor registers both table listeners and hands the current area list to the document. Each
 * listener turns table data into a set of ComponentAreaId values and passes it to the private
 * select, which clears every known area before selecting the new ones. The area list is read anew
 * from the controller property on each call, never cached here.
 */
package com.drasalor.lago.views.proof.correctiondocument.componentmanagers;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.proof.correctiondocument.CorrDocumentController;
import com.drasalor.lago.views.proof.correctiondocument.ICorrDocument;
import com.drasalor.lago.views.proof.correctiondocument.contentids.ComponentAreaId;
import com.drasalor.webservices.common.transfers.objects.corrections.ComponentAreaTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class CompAreaComponentManager implements IBaseComponentManager {

	private final ICorrDocument corrDoc;
	private final CorrDocumentController controller;
	private IGraphicComponentId selected;

	public CompAreaComponentManager(final ICorrDocument corrDoc,
			final CorrDocumentController controller) {
		this.corrDoc = corrDoc;
		this.controller = controller;
		// Listeners are attached during construction, so a table change can reach select as soon
		// as the constructor returns.
		this.init();
	}

	private void init() {
		// listen to the component and element table selections to mark the matching component areas
		final ITablePropertyData<StructuredDataTO> mainTable = this.controller
				.getComponentMainTableProperty();
		if (mainTable != null) {
			mainTable.addPropertyChangeListener(new ComponentMainTableListener());
		}
		final ITablePropertyData<StructuredDataTO> elementTable = this.controller
				.getElementTableProperty();
		if (elementTable != null) {
			elementTable.addPropertyChangeListener(new ElementMainTableListener());
		}

		final IPropertyData<List<ComponentAreaTO>> areasData = this.controller
				.getComponentAreasProperty();
		if (areasData != null) {
			final List<ComponentAreaTO> areas = areasData.getValue();
			this.corrDoc.setComponentAreas(areas);
		}
	}

	/**
	 * When the set holds several ids, the one kept in selected is whichever the HashSet iterator
	 * yields first, which is not a fixed order.
	 */
	private void select(final Set<IGraphicComponentId> ids) {
		if (ids.isEmpty()) {
			this.selected = null;
		} else {
			this.selected = ids.iterator().next();
		}

		// Clearing all areas first keeps areas from an earlier selection from staying marked when
		// they are absent from the new set.
		this.corrDoc.selectObjects(this.getComponentAreaIds(), false, false);
		this.corrDoc.selectObjects(new HashSet<IGraphicComponentId>(ids), true, true);
	}

	@Override
	public void select(final IGraphicComponentId id, final boolean scrollToComponent) {
		final Set<IGraphicComponentId> ids = new HashSet<>();
		ids.add(id);
		this.select(ids);
	}

	@Override
	public void setVisibility(final boolean flag, final String... ids) {
		// Applies the flag to every area currently in the controller property.
		this.corrDoc.showObjects(this.getComponentAreaIds(), flag);
	}

	private Set<IGraphicComponentId> getComponentAreaIds() {
		final Set<IGraphicComponentId> ids = new HashSet<>();
		final List<ComponentAreaTO> areas = this.getComponentAreas();
		for (final ComponentAreaTO area : areas) {
			ids.add(new ComponentAreaId(area.getSrfKey()));
		}
		return ids;
	}

	/**
	 * Returns an empty list when the controller has no areas property, so callers can loop without
	 * a null check.
	 */
	public List<ComponentAreaTO> getComponentAreas() {
		final IPropertyData<List<ComponentAreaTO>> areasData = this.controller
				.getComponentAreasProperty();
		if (areasData != null) {
			return areasData.getValue();
		}
		return Collections.emptyList();
	}

	@Override
	public IGraphicComponentId getSelected() {
		return this.selected;
	}


	private class ComponentMainTableListener implements IPropertyChangeListener {

		@Override
		public void propertyChanged(final PEPropertyChangeEvent event) {
			final Set<IGraphicComponentId> areasToSelect = new HashSet<>();
			// A null value yields an empty set, which clears all area marks. For ["3", "7"], areas
			// 3 and 7 are selected. A non-numeric entry makes Integer.valueOf throw
			// NumberFormatException.
			final List<String> value = (List<String>) event.getSource().getValue();
			if (value != null) {
				for (final String id : value) {
					areasToSelect.add(new ComponentAreaId(Integer.valueOf(id)));
				}
			}
			CompAreaComponentManager.this.select(areasToSelect);
		}
	}

	private class ElementMainTableListener implements IPropertyChangeListener {

		@Override
		public void propertyChanged(final PEPropertyChangeEvent event) {

			// The event's own value is not read here. The rows of the component sub table supply
			// the area keys instead.
			final ITablePropertyData<StructuredDataTO> table = CompAreaComponentManager.this.controller
					.getComponentSubTableProperty();
			Set<IGraphicComponentId> areasToSelect = new HashSet<>();
			if ((table != null) && (table.getRowData() != null)) {
				areasToSelect = table.getRowData().stream()
						.map(to -> new ComponentAreaId(Integer.valueOf(to.getKey()))).collect(Collectors.toSet());
			}
			CompAreaComponentManager.this.select(areasToSelect);

		}

	}

	@Override
	public ComponentAreaTO getById(final IGraphicComponentId id) {

		// Any id that is not a ComponentAreaId, or has no area with a matching srf key, yields
		// null.
		if (id instanceof ComponentAreaId) {
			final ComponentAreaId caid = (ComponentAreaId) id;
			final List<ComponentAreaTO> areas = this.getComponentAreas();

			if (!areas.isEmpty()) {
				return areas.stream().filter(area -> (area.getSrfKey() == (caid.getId().intValue()))).findFirst()
						.orElse(null);
			}

		}
		return null;
	}
}
