/*
 * Adds no fields, so only its type marks the unit as a separator.
 */
package com.drasalor.netix.component.bridge.transport.unit;

public class NxBridgeSeparatorUnitDTO extends NxBridgeUnitDTO {

}
