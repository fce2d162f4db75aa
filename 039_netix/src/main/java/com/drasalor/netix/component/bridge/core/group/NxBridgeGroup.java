package com.drasalor.netix.component.bridge.core.group;

import com.drasalor.netix.common.SafeGuard;
import com.drasalor.netix.component.bridge.core.controller.INxBridgeModelListener;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeUnit;
import com.drasalor.netix.component.bridge.transport.group.NxBridgeGroupDTO;
import com.drasalor.netix.component.common.core.INxId;
import com.drasalor.netix.component.common.core.NxException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.map.ListOrderedMap;

/**
 * <div>
 * <p>
 * The group that stores all units related to a specific UI component. It is
 * also possible that a group does not have a relation to a UI component,
 * however it contains various information for a specific part of the business
 * case. For example a component could use 3 units to retrieve a user name, a
 * password and a flag that indicates if the login button should be active or
 * not.
 * </p>
 * </div>
 */
public class NxBridgeGroup {

	private final INxId id;
	private String label;
	/**
	 * Units are keyed by their id string and keep their insertion order, which getUnits
	 * reproduces.
	 */
	private ListOrderedMap<String, NxBridgeUnit> units;
	private INxBridgeModelListener modelListener;
	private boolean visible = true;
	private boolean growing = false; // Defines if the group grows/stretches

	/**
	 * Creates a group
	 * 
	 * @param id id
	 */
	public NxBridgeGroup(final INxId id) {
		this.id = id;
		this.units = new ListOrderedMap<>();
	}

	/**
	 * Sets the model listener
	 * 
	 * @param listener model listener
	 */
	public void setModelListener(INxBridgeModelListener listener) {
		this.modelListener = listener;
	}

	/**
	 * Get the group label
	 * 
	 * @return text
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets the group label
	 * 
	 * @param label text
	 * 
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Get the group id
	 * 
	 * @return id
	 */
	public INxId getId() {
		return id;
	}

	/**
	 * Gets if the group grows/stretches
	 * 
	 * @return true if growing
	 */
	public boolean isGrowing() {
		return growing;
	}

	/**
	 * Sets if the group grows/stretches
	 */
	public void setGrowing(boolean growing) {
		this.growing = growing;
	}

	/**
	 * Adds a unit to the group
	 * 
	 * @param unit     unit
	 * @param anchorId the unit id that exists in the group. The new unit will be
	 *                 inserted before or after the anchor.
	 * @param position the position before or after the anchor id
	 * 
	 */
	private void addUnit(final NxBridgeUnit unit, final INxId anchorId, final NxBridgeUnitInsertPositionEnum position) {

		// Neither the position nor a null unit is accepted here. Both public adders pass a
		// position even when no anchor is given.
		SafeGuard.notNull(unit);
		SafeGuard.notNull(position);

		// This runs before the duplicate check, so a unit rejected below still carries this
		// group's id.
		unit.setGroupId(id);

		// Duplicates are detected by id string. The listeners are wired before the unit is placed
		// in the map.
		if (!units.containsKey(unit.getId().getId())) {

			// Only units added while a listener is set get one. setModelListener does not pass a
			// new listener to units already in the group.
			if (modelListener != null) {

				// Unit listener
				unit.setModelListener(modelListener);

				// Group listener
				modelListener.addUnitToGroup(this.id, unit.getId());
			}

			if (anchorId != null) {
				// getUnit returns null for an id not in this group, so the anchor must already
				// have been added.
				final NxBridgeUnit anchor = getUnit(anchorId);
				SafeGuard.notNull(anchor);
				// Example: for units [a, b, c] with anchor b at index 1, BEFORE inserts at 1 to
				// give [a, x, b, c], and AFTER inserts at 2 to give [a, b, x, c]. AFTER on the
				// last unit yields the size, which appends.
				int foundIndex = units.indexOf(anchorId.getId());
				if (NxBridgeUnitInsertPositionEnum.AFTER.equals(position)) {
					// behind the anchor
					foundIndex++;
				}

				units.put(foundIndex, unit.getId().getId(), unit);
			} else {
				// no anchor. Add to end of the list
				units.put(unit.getId().getId(), unit);
			}
		} else {
			throw new NxException(String.format("The unit with id %s already exists", unit.getId()));
		}
	}

	/**
	 * Adds a unit to the group
	 * 
	 * @param unit unit
	 * 
	 */
	public void addUnit(final NxBridgeUnit unit) {
		// Without an anchor the position is not used. AFTER only satisfies the null check.
		this.addUnit(unit, null, NxBridgeUnitInsertPositionEnum.AFTER);
	}

	/**
	 * Adds an unit to the group. The unit is added after the anchor
	 * 
	 * @param unit     unit
	 * @param anchorId Id of an unit that was already added
	 */
	public void addUnitAfter(final NxBridgeUnit unit, final INxId anchorId) {
		this.addUnit(unit, anchorId, NxBridgeUnitInsertPositionEnum.AFTER);
	}

	/**
	 * Adds an unit to the group. The unit is added before the anchor
	 * 
	 * @param unit     unit
	 * @param anchorId Id of an unit that was already added
	 */
	public void addUnitBefore(final NxBridgeUnit unit, final INxId anchorId) {
		this.addUnit(unit, anchorId, NxBridgeUnitInsertPositionEnum.BEFORE);
	}

	/**
	 * Removes an unit from the group
	 * 
	 * @param unitId id
	 */
	public void removeUnit(final INxId unitId) {
		SafeGuard.notNull(unitId);
		// An id that is not in the group is ignored without error.
		final NxBridgeUnit unit = units.get(unitId.getId());
		if (unit != null) {
			if (modelListener != null) {
				modelListener.removeUnitFromGroup(this.id, unitId);
			}
			// The unit's listener is cleared even when the group has none.
			unit.setModelListener(null);
			units.remove(unitId.getId());
		}
	}

	/**
	 * Notifies that group attributes has changed
	 */
	protected void notifyAttributesChanged() {
		if (modelListener != null) {
			modelListener.groupAttributesChanged(this.id);
		}
	}

	/**
	 * Get the list of units
	 * 
	 * @return units
	 */
	public List<NxBridgeUnit> getUnits() {
		// This returns a copy, so changing the list does not change the group.
		return new ArrayList<NxBridgeUnit>(units.values());
	}

	/**
	 * Gets an unit
	 * 
	 * @param unitId id
	 * @return unit
	 */
	public NxBridgeUnit getUnit(final INxId unitId) {
		return this.getUnit(unitId.getId());
	}

	/**
	 * Gets an unit
	 * 
	 * @param unitId id
	 * @return unit
	 */
	public NxBridgeUnit getUnit(final String unitId) {
		return units.get(unitId);
	}

	/**
	 * Get the DTO
	 * 
	 * @return dto
	 */
	public NxBridgeGroupDTO getDTO() {

		// The DTO carries only group attributes, not the units.
		final NxBridgeGroupDTO retDTO = new NxBridgeGroupDTO();

		retDTO.setId(id.getId());
		retDTO.setLabel(this.label);
		retDTO.setVisible(this.visible);
		retDTO.setGrowing(this.growing);

		return retDTO;
	}

	/**
	 * Gets the flag if the group should be visible
	 * 
	 * @return true if visible
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Sets the the flag that indicates if the group should be visible or not
	 * 
	 * @param visible true if visible
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
		// Only visibility notifies the listener. Label and growing changes are stored without
		// notification.
		this.notifyAttributesChanged();
	}

}
