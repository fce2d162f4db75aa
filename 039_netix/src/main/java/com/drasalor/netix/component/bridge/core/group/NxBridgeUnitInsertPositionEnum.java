package com.drasalor.netix.component.bridge.core.group;

/**
 * <div>
 * <p>
 * The insertion position
 * </p>
 * </div>
 */
enum NxBridgeUnitInsertPositionEnum {
	/**
	 * BEFORE inserts at the anchor's index, and AFTER inserts at that index plus one.
	 */
	BEFORE, AFTER
}
