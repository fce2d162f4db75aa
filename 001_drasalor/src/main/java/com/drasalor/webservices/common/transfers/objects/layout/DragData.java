/*
 * Carries the state of one drag-and-drop gesture. It records what is dragged (type, payload map,
 * source ids, source model), where it goes (target model, drop location, target component and
 * target ids) and how (key modifier, operation, multi-selection, bounding box, hotspot). Fields
 * are filled through plain setters as the gesture proceeds. The two outcome flags, valid and drop
 * succeeded, start false and stay so until set. Collection setters copy the given contents into
 * final internal containers, so later changes to the caller's map or list do not reach this
 * object.
 */
package com.drasalor.webservices.common.transfers.objects.layout;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.propertyeditor.KeyModifier;
import com.drasalor.lago.lfc.layout.model.BoundingBox;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.views.common.dndcanvas.Point;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.enums.Operation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * all data needed for drag & drop
 */
public class DragData {

	// ---------------------------------------------------------------------------------------------
	// local data
	// ---------------------------------------------------------------------------------------------

	private UUID uuid;

	/**
	 * Final, so only its content is replaced: setDragData clears it and copies entries in, and the
	 * map's identity never changes.
	 */
	private final Map<DataSetKey, DataSet> payload = new HashMap<>();

	private LagoDbObjType dragType;

	private IWhiteboardPrelayoutInteractionModel sourceModel;

	private IWhiteboardPrelayoutInteractionModel targetModel;

	private Point dropLocation;

	/** optional target component id */
	private String targetId;

	private KeyModifier keyModifier;

	/** true, if a multi selection is performed (e.g. selecting multiple layout objects or fields) */
	private boolean isMultiselection;

	private BoundingBox boundingBox;

	private Operation operation;

	private boolean isRasterSwapCandidate;

	private final Set<String> sourceIds = new HashSet<>();

	private final Set<String> targetIds = new HashSet<>();

	private double hotspotXNominal;

	private double hotspotYNominal;

	/**
	 * Both outcome flags default to false, so a drag that never sets them reads as invalid and not
	 * dropped.
	 */
	private boolean isValid;

	private boolean isDropSucceeded;

	// ---------------------------------------------------------------------------------------------
	// accessors
	// ---------------------------------------------------------------------------------------------

	public void setId( UUID uuid){
		// The id is passed to SafeGuard.notNull before it is stored; getId returns null until this
		// setter has run.
		SafeGuard.notNull( uuid );
		this.uuid = uuid;
	}
	
	public UUID getId(){return uuid;}

	/**
	 * Replaces all entries with the given ones; a null map simply leaves the payload empty.
	 */
	public void setDragData(Map<DataSetKey, DataSet> payload) {
		this.payload.clear();
		if (payload != null) {
			this.payload.putAll(payload);
		}
	}

	/**
	 * Returns the internal map itself, not a copy, so a caller's puts or removes change this
	 * drag's payload.
	 */
	public Map<DataSetKey, DataSet> getDragData() {
		return payload;
	}

	public void setDragType(LagoDbObjType dragType) {
		this.dragType = dragType;
	}

	public LagoDbObjType getDragType() {
		return dragType;
	}

	public void setSourceModel(IWhiteboardPrelayoutInteractionModel model) {
		this.sourceModel = model;
	}

	public IWhiteboardPrelayoutInteractionModel getSourceModel() {
		return sourceModel;
	}

	public void setTargetModel(IWhiteboardPrelayoutInteractionModel model) {
		this.targetModel = model;
	}

	public IWhiteboardPrelayoutInteractionModel getTargetModel() {
		return targetModel;
	}

	public void setDropLocation(Point dropLocation) {
		this.dropLocation = dropLocation;
	}

	/**
	 * Convenience overload that wraps the ints in a new Point and delegates.
	 */
	public void setDropLocation(int x, int y) {
		setDropLocation(new Point(x, y));
	}

	public Point getDropLocation() {
		return dropLocation;
	}

	public void setTargetComponentId(String targetId) {
		this.targetId = targetId;
	}

	public String getTargetComponentId() {
		return targetId;
	}

	public void setMultiselection(boolean isMultiselection) {
		this.isMultiselection = isMultiselection;
	}

	public boolean isMultiselection() {
		return isMultiselection;
	}

	public void setKeyModifier(KeyModifier keyModifier) {
		this.keyModifier = keyModifier;
	}

	public KeyModifier getKeyModifier() {
		return keyModifier;
	}

	public void setBoundingBox(BoundingBox boundingBox) {
		this.boundingBox = boundingBox;
	}

	public BoundingBox getBoundingBox() {
		return boundingBox;
	}

	/**
	 * @return the hotspotXNominal
	 */
	public double getHotspotXNominal() {
		return hotspotXNominal;
	}

	/**
	 * @param hotspotXNominal
	 *            the hotspotXNominal to set
	 */
	public void setHotspotXNominal(double hotspotXNominal) {
		this.hotspotXNominal = hotspotXNominal;
	}

	/**
	 * @return the hotspotYNominal
	 */
	public double getHotspotYNominal() {
		return hotspotYNominal;
	}

	/**
	 * @param hotspotYNominal
	 *            the hotspotYNominal to set
	 */
	public void setHotspotYNominal(double hotspotYNominal) {
		this.hotspotYNominal = hotspotYNominal;
	}

	public Operation getOperation() {
		return operation;
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	public void setRasterSwapCandidate(boolean isRasterSwapCandidate) {
		this.isRasterSwapCandidate = isRasterSwapCandidate;
	}

	public boolean isRasterSwapCandidate() {
		return this.isRasterSwapCandidate;
	}

	/**
	 * Copies the list into a set, so duplicates collapse: ["a", "a", "b"] is stored as two ids. A
	 * null list clears the ids.
	 */
	public void setSourceIds(List<String> sourceIds) {
		this.sourceIds.clear();
		if (sourceIds != null) {
			this.sourceIds.addAll(sourceIds);
		}
	}

	/**
	 * Returns an unmodifiable snapshot via Set.copyOf, so callers cannot change the stored ids.
	 * Set.copyOf rejects null elements, so the stored ids must not contain null.
	 */
	public Set<String> getSourceIds() {
		return Set.copyOf(sourceIds);
	}

	public void setTargetIds(List<String> targetIds) {
		this.targetIds.clear();
		if (targetIds != null) {
			this.targetIds.addAll(targetIds);
		}
	}

	/**
	 * Same snapshot rule as getSourceIds.
	 */
	public Set<String> getTargetIds() {
		return Set.copyOf(targetIds);
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	/**
	 * @return true, if this action is valid for the drop or drop move operation and the drop to be performed
	 */
	public boolean isValid() {
		return isValid;
	}

	public void setDropSucceeded(boolean isDropSucceeded) {
		this.isDropSucceeded = isDropSucceeded;
	}

	public boolean isDropSucceeded() {
		return isDropSucceeded;
	}

}
