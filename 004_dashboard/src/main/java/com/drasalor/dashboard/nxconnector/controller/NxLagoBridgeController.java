/*
 * Extends the bridge base controller so that, on the first state request, it adds a "Visibility"
 * group at the front. That group holds a multi-select unit listing every other group, with all of
 * them selected. When that unit changes, unitValueChanged shows each group whose id is among the
 * selected values and hides the rest. Because the initialized flag lets setup run only once,
 * subclasses must add their groups before the first getStateDTO call for them to be listed. The
 * class also offers resource-text lookup and a locale-aware short date formatter.
 */
package com.drasalor.dashboard.nxconnector.controller;

import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeBaseController;
import com.drasalor.netix.component.bridge.core.group.NxBridgeGroup;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnitOption;
import com.drasalor.netix.component.common.core.INxId;
import com.drasalor.netix.component.common.transport.INxStateDTO;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Standard bridge controller
 * 
 *
 * @param <T> - business object
 */
public abstract class NxLagoBridgeController<T>  extends NxBridgeBaseController<T> {
	
	/**
	 * Stays null until createGroupVisibility runs, so it remains null whenever
	 * createVisibilityGroup is false.
	 */
	protected NxBridgeSelectUnit<INxId> unitVisibleGroups;
	private boolean initialized = false;
	
	/**
	 * If true "Visibility" group will be created in {@link #getStateDTO(boolean)} method, default true 
	 */
	protected boolean createVisibilityGroup = true; 
	
	/**
	 * Ids for the units this class adds itself; unitValueChanged recognises its own units by
	 * testing for this type.
	 */
	private static enum BridgeInternalUnitIds implements INxId {
		
		GROUP_VISIBILITY("GROUP_VISIBILITY"),
		UNIT_VISIBLE_GROUPS("UNIT_VISIBLE_GROUPS"); 
		
		private String value;
		
		private BridgeInternalUnitIds(final String value) {
			this.value = value;
		}
		
		@Override
		public String getId() {
			return value;
		}
		
	}
	
	public String getText(final BlockTextId resId) {
		return LagoGlobalContext.getResourceMgr().getText(resId);
	}

	/* 
	 * (non-Javadoc)
	 * @see com.drasalor.netix.component.bridge.core.controller.NxBridgeBaseController#getStateDTO(boolean)
	 */
	@Override
	public INxStateDTO getStateDTO(boolean clearOperations) {
		// Runs only on the first call, so groups added later are not offered. initialized is set
		// even when createVisibilityGroup is false, so switching that flag on after the first call
		// has no effect.
		if (!initialized && createVisibilityGroup) {
			// add visibility group and controller internal unit 4 selecting visible groups
			createGroupVisibility();
			
			// add all groups to VisibleGroups unit
			getGroups().stream()
				.filter(data -> !BridgeInternalUnitIds.GROUP_VISIBILITY.equals(data.getId()))
				.map(data -> new NxBridgeSelectUnitOption(data.getLabel(), data.getId()))
				.forEach(unitVisibleGroups::addOption);
			
			// Every option starts selected, so all groups start visible; for example, groups A and
			// B give values [A, B]. Option values are group ids, which unitValueChanged relies on.
			unitVisibleGroups.setValues(unitVisibleGroups.getOptions().stream()
					.map(data -> data.getValue())
					.collect(Collectors.toList()));
		}
		initialized = true;
		return super.getStateDTO(clearOperations);
	}

	/**
	 * Helper method to create visibility group
	 */
	private void createGroupVisibility() {
		// Inserted at index 0 so this group precedes the subclass groups.
		NxBridgeGroup group = new NxBridgeGroup(BridgeInternalUnitIds.GROUP_VISIBILITY);
		group.setLabel("Visibility");
		
		unitVisibleGroups = new NxBridgeSelectUnit<INxId>(BridgeInternalUnitIds.UNIT_VISIBLE_GROUPS);
		unitVisibleGroups.setMultiselect(true);
		unitVisibleGroups.setLabel("Visible groups");
		group.addUnit(unitVisibleGroups);
		addGroup(0, group);
	}

	/**
	 * Controller internal units proccessing
	 */
	@Override
	protected void unitValueChanged(INxId groupId, INxId unitId) {
		// Base handling runs first; only this class's own unit ids get extra processing here.
		super.unitValueChanged(groupId, unitId);
		if (unitId instanceof BridgeInternalUnitIds) {
			BridgeInternalUnitIds internalUnitId = (BridgeInternalUnitIds)unitId;
			switch (internalUnitId) {
				case UNIT_VISIBLE_GROUPS:
					for (NxBridgeGroup group : getGroups()) {						
						// The visibility group is skipped, so it can never hide itself.
						if (BridgeInternalUnitIds.GROUP_VISIBILITY.equals(group.getId())) {
							continue;
						}
						
						// A group stays visible only if its id is still among the selected values;
						// deselecting B hides B and leaves A shown.
						if (unitVisibleGroups.getValues().contains(group.getId())) {
							// setVisible is called only when the state actually changes.
							if (!group.isVisible())
								group.setVisible(true);
						}
						else {
							if (group.isVisible())
								group.setVisible(false);
						}
					}
					break;
				default:
					break;
			}
		}
	}
	
	public static String dateToString(long millis) {
		// Zero or negative millis yields an empty string instead of a date.
		if (millis > 0) {
			// Converts the instant using the JVM default time zone, then formats it in the short
			// localized style for the global locale.
			LocalDate date = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
			DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)
					.withLocale(LagoGlobalContext.getLocale());
			return date.format(formatter);
		}
		return "";
	}

}
