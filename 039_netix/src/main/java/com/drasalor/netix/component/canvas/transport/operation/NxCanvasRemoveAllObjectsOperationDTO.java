/*
 * Marks a canvas operation that clears every object, with no extra fields.
 */
package com.drasalor.netix.component.canvas.transport.operation;

public class NxCanvasRemoveAllObjectsOperationDTO extends NxCanvasOperationDTO {

}
