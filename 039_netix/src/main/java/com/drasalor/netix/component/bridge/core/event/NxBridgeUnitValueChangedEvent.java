package com.drasalor.netix.component.bridge.core.event;

import com.drasalor.netix.component.bridge.core.controller.NxBridgeBaseController;
import com.drasalor.netix.component.common.core.INxId;

/**
 * <div>
 * <p>
 * The event for a unit value changed
 * </p>
 * </div>
 */
public class NxBridgeUnitValueChangedEvent {

	/**
	 * The event is immutable: all three fields are final and set only by the constructor.
	 */
	private final INxId unitId;
	private final INxId groupId;
	private final NxBridgeBaseController<?> source;

	/**
	 * Creates a unit value changed event
	 * 
	 * @param source  the controller that fired the event
	 * @param groupId the group id
	 * @param unitId  the unit id
	 */
	public NxBridgeUnitValueChangedEvent(final NxBridgeBaseController<?> source, INxId groupId,
			INxId unitId) {
		// None of the arguments is checked for null, so each getter may return null.
		this.source = source;
		this.groupId = groupId;
		this.unitId = unitId;
	}

	/**
	 * Gets the unit id
	 * 
	 * @return unit id
	 */
	public INxId getUnitId() {
		return unitId;
	}

	/**
	 * Gets the group id
	 * 
	 * @return group id
	 */
	public INxId getGroupId() {
		return groupId;
	}

	/**
	 * Gets the controller that fired the event
	 * 
	 * @return source
	 */
	public NxBridgeBaseController getSource() {
		return source;
	}

}
