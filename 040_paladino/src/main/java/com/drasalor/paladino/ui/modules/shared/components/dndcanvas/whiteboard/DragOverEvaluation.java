package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.whiteboard;

import java.util.List;

/**
 * Evaluation of a drag over the canvas.
 * @param result - the result of the drag over
 * @param validZones - the valid drop zones
 */
public record DragOverEvaluation(DragOverResult result, List<DropZone> validZones) {
}
