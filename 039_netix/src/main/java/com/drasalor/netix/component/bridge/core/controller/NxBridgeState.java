/*
 * Edit modes a bridge can be in; READ_ONLY makes the model mark the unit DTOs it sends as
 * read-only.
 */
package com.drasalor.netix.component.bridge.core.controller;

public enum NxBridgeState {

    UNDEFINED,
    READ_ONLY,
    NEW,
    EDIT,
    COPY;
}
