/*
 * Base for a view controller that registers child controllers by attach id and role and queues
 * view operations until a state snapshot is taken. addController, removeController, showDialog and
 * the create methods append operations while updating controllersMap and controllerTypesMap, which
 * share their keys and are kept in step. getStateDTO turns the queue into DTOs, adds the states of
 * children with pending operations, and can drain the queue. As a dialog listener it also tracks
 * the displayed dialog between showDialog and removeDisplayedDialog.
 */
package com.drasalor.netix.component.view.core.controller;

import com.drasalor.netix.component.NxDepot;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeBaseController;
import com.drasalor.netix.component.canvas.core.controller.NxCanvasBaseController;
import com.drasalor.netix.component.common.core.INxBaseController;
import com.drasalor.netix.component.common.transport.INxStateDTO;
import com.drasalor.netix.component.dialog.core.event.NxDialogButtonClickEvent;
import com.drasalor.netix.component.dialog.core.listener.INxDialogButtonClickListener;
import com.drasalor.netix.component.dialog.core.model.NxDialog;
import com.drasalor.netix.component.table.core.controller.NxTableBaseController;
import com.drasalor.netix.component.toolbar.core.controller.NxToolbarBaseController;
import com.drasalor.netix.component.tree.core.controller.NxTreeBaseController;
import com.drasalor.netix.component.view.core.operation.NxViewAddControllerOperation;
import com.drasalor.netix.component.view.core.operation.NxViewNotificationOperation;
import com.drasalor.netix.component.view.core.operation.NxViewOperation;
import com.drasalor.netix.component.view.core.operation.NxViewOperationEnum;
import com.drasalor.netix.component.view.core.operation.NxViewRemoveControllerOperation;
import com.drasalor.netix.component.view.core.operation.NxViewShowDialogOperation;
import com.drasalor.netix.component.view.transport.configuration.NxViewConfigurationDTO;
import com.drasalor.netix.component.view.transport.state.NxViewStateDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class NxViewBaseController implements INxBaseController, INxDialogButtonClickListener {

    /**
     * Pending operations in the order they were queued; drained only by clearOperations or
     * getStateDTO(true).
     */
    protected final List<NxViewOperation> operations;
    /**
     * Child controllers keyed by attach id; the type map below holds the same keys, so every put
     * or remove must touch both.
     */
    protected final Map<String, INxBaseController> controllersMap;
    protected final Map<String, NxViewControllerTypeEnum> controllerTypesMap;
    protected String attachId;

    private final NxViewLayoutTypeEnum layoutType;
    /**
     * Set by showDialog when it queues a dialog and cleared by removeDisplayedDialog after a
     * button click is handled.
     */
    private NxDialog currentDisplayedDialog;

    public NxDialog getCurrentDisplayedDialog() {
        return this.currentDisplayedDialog;
    }

    /**
     * Package-private, so callers outside this package cannot clear the dialog; any queued
     * SHOW_DIALOG operation stays in place.
     */
    void removeDisplayedDialog() {
        this.currentDisplayedDialog = null;
    }

    public NxViewBaseController(final NxViewLayoutTypeEnum layoutType) {
        this.operations = new ArrayList<>();
        this.controllersMap = new HashMap<>();
        this.controllerTypesMap = new HashMap<>();
        this.layoutType = layoutType;
    }

    @Override
    public String getAttachId() {
        return this.attachId;
    }

    @Override
    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public void clearOperations() {
        this.operations.clear();
    }

    public NxViewConfigurationDTO getConfigurationDTO() {
        NxViewConfigurationDTO retDTO = new NxViewConfigurationDTO();
        retDTO.setAttachId(this.attachId);
        retDTO.setLayoutType(this.layoutType.value);
        return retDTO;
    }

    @Override
    public NxViewStateDTO getStateDTO(boolean clearOperations) {
        NxViewStateDTO retDTO = new NxViewStateDTO();

        // find add controller operations. In that case we don't want to return the states of these controllers
        // because they will be returned all together with their configurations and states
        Set<String> addedControllers = new HashSet<>();
        for (NxViewOperation op : this.operations) {
            if (op.getOperation().equals(NxViewOperationEnum.ADD_CONTROLLER)) {
                addedControllers.add(((NxViewAddControllerOperation) op).getControllerAttachId());
            }
        }

        retDTO.setAttachId(this.attachId);
        retDTO.setOperations(this.operations.stream().map(NxViewOperation::getDTO).collect(Collectors.toList()));
        // The hasOperations filter runs after each child's getStateDTO, so children with nothing
        // pending are still called, and drained when clearOperations is true, but left out of the
        // result.
        retDTO.setControllerStates(
                this.controllersMap.values().stream()
                        .filter((ctrl) -> !addedControllers.contains(ctrl.getAttachId()))
                        .map((ctrl) -> ctrl.getStateDTO(clearOperations))
                        .filter(INxStateDTO::hasOperations)
                        .collect(Collectors.toList()));

        // Clearing comes after the DTOs are built; clearing first would send an empty operation
        // list.
        if (clearOperations) {
            this.clearOperations();
        }

        return retDTO;
    }

    /**
     * At most one pending add operation per attach id after its last queued remove.
     */
    protected void createAddControllerOperation(final String controllerAttachId) {
        // check if an operation for adding the same controller has already been set after its last remove
        boolean opAlreadyExist = false;
        // The flag follows the last ADD or REMOVE for this id: queue [ADD a, REMOVE a] leaves it
        // false, so a second ADD a is appended after the remove; queue [REMOVE a, ADD a] leaves it
        // true and nothing is added.
        for (NxViewOperation op : this.operations) {
            if (op.getOperation().equals(NxViewOperationEnum.ADD_CONTROLLER)) {
                if (Objects.equals(((NxViewAddControllerOperation) op).getControllerAttachId(), controllerAttachId)) {
                    opAlreadyExist = true;
                }
            } else if (op.getOperation().equals(NxViewOperationEnum.REMOVE_CONTROLLER)) {
                if (Objects.equals(((NxViewRemoveControllerOperation) op).getControllerAttachId(), controllerAttachId)) {
                    opAlreadyExist = false;
                }
            }
        }

        if (!opAlreadyExist) {
            NxViewAddControllerOperation newOperation = new NxViewAddControllerOperation();
            newOperation.setControllerAttachId(controllerAttachId);
            // The type must already be in controllerTypesMap for this id, otherwise get returns
            // null and .value throws NullPointerException; addController stores the type before
            // calling here.
            newOperation.setControllerType(this.controllerTypesMap.get(controllerAttachId).value);
            this.operations.add(newOperation);
        }
    }

    protected void createRemoveControllerOperation(final String controllerAttachId) {
        // check if an operation for removing the same controller has already been set
        boolean opAlreadyExist = false;
        // Any earlier REMOVE for this id blocks a new one, wherever it sits in the queue relative
        // to ADD operations.
        for (NxViewOperation op : this.operations) {
            if (op.getOperation().equals(NxViewOperationEnum.REMOVE_CONTROLLER)) {
                if (Objects.equals(((NxViewRemoveControllerOperation) op).getControllerAttachId(), controllerAttachId)) {
                    opAlreadyExist = true;
                    break;
                }
            }
        }

        if (!opAlreadyExist) {
            NxViewRemoveControllerOperation newOperation = new NxViewRemoveControllerOperation();
            newOperation.setControllerAttachId(controllerAttachId);
            this.operations.add(newOperation);
        }
    }

    protected void createNotificationOperation(final String message) {
        // check if an operation for the same notification has already been set
        boolean opAlreadyExist = false;
        // A message already pending is not queued twice; after the queue is cleared the same text
        // can be queued again.
        for (NxViewOperation op : this.operations) {
            if (op.getOperation().equals(NxViewOperationEnum.NOTIFICATION)) {
                if (Objects.equals(((NxViewNotificationOperation) op).getMessage(), message)) {
                    opAlreadyExist = true;
                    break;
                }
            }
        }

        if (!opAlreadyExist) {
            NxViewNotificationOperation newOperation = new NxViewNotificationOperation();
            newOperation.setMessage(message);
            this.operations.add(newOperation);
        }
    }

    /**
     * Matches by attach id only, so a different object with the same attach id counts as present.
     */
    public boolean hasController(final INxBaseController controller) {
        return this.controllersMap.containsKey(controller.getAttachId());
    }

    public void addController(final INxBaseController controller, final NxViewControllerTypeEnum type) {
        // A controller without an attach id is first passed to the NxDepot.attachController
        // overload for its control type; the cast throws ClassCastException if the object does not
        // match that type, and control types with no case throw IllegalArgumentException.
        if (controller.getAttachId() == null || controller.getAttachId().isEmpty()) {
            switch (type.controlType) {
                case TREE:
                    NxDepot.attachController((NxTreeBaseController) controller);
                    break;

                case TABLE:
                    NxDepot.attachController((NxTableBaseController) controller);
                    break;

                case TOOLBAR:
                    NxDepot.attachController((NxToolbarBaseController) controller);
                    break;

                case BRIDGE:
                    NxDepot.attachController((NxBridgeBaseController) controller);
                    break;

                case CANVAS:
                    NxDepot.attachController((NxCanvasBaseController) controller);
                    break;

                default:
                    throw new IllegalArgumentException(
                            "Unsupported controller type - " + type.controlType.value);
            }
        }

        // Keeps one controller per role: an existing controller of the same type is removed first,
        // so replacing table y with x queues [REMOVE y, ADD x].
        if (this.controllerTypesMap.containsValue(type)) {
            INxBaseController oldController = this.getControllerByType(type);
            if (oldController != null) {
                this.removeControllerById(oldController.getAttachId());
            }
        }

        // The attach id is read again here, after any attaching above, and becomes the key in both
        // maps.
        this.controllersMap.put(controller.getAttachId(), controller);
        this.controllerTypesMap.put(controller.getAttachId(), type);

        this.createAddControllerOperation(controller.getAttachId());
    }

    /**
     * Scans types in HashMap order and returns the first match, or null when no controller has the
     * type; addController removes any earlier controller of a type before storing a new one.
     */
    public INxBaseController getControllerByType(final NxViewControllerTypeEnum type) {
        Optional<Map.Entry<String, NxViewControllerTypeEnum>> found = this.controllerTypesMap.entrySet().stream()
                .filter((entry) -> entry.getValue().equals(type))
                .findFirst();

        if (found.isPresent()) {
            String controllerAttachId = found.get().getKey();
            if (controllerAttachId != null) {
                return this.controllersMap.get(controllerAttachId);
            }
        }

        return null;
    }

    /**
     * A null controller, or one whose attach id is not registered, changes nothing and queues no
     * REMOVE.
     */
    public void removeController(final INxBaseController controller) {
        if (controller != null) {
            this.removeControllerById(controller.getAttachId());
        }
    }

    private void removeControllerById(final String controllerAttachId) {
        if (this.controllersMap.containsKey(controllerAttachId)) {
            this.controllersMap.remove(controllerAttachId);
            this.controllerTypesMap.remove(controllerAttachId);
            this.createRemoveControllerOperation(controllerAttachId);
        }
    }

    public void showDialog(NxDialog dialog) {
        boolean opFound = false;
        // Dialogs are matched by id; if one with the same id is already pending, nothing is queued
        // and currentDisplayedDialog keeps its earlier value. A pending dialog with a null id
        // makes this check throw NullPointerException.
        for (NxViewOperation op : this.operations) {
            if (op.getOperation().equals(NxViewOperationEnum.SHOW_DIALOG)) {
                if (((NxViewShowDialogOperation) op).getDialog().getId().equals(dialog.getId())) {
                    opFound = true;
                    break;
                }
            }
        }

        if (!opFound) {
            NxViewShowDialogOperation operation = new NxViewShowDialogOperation();
            operation.setDialog(dialog);
            this.operations.add(operation);
            this.currentDisplayedDialog = dialog;
        }
    }

    /**
     * Default does nothing; NxViewControllerTools.applyViewChanges calls it and then clears the
     * displayed dialog unless the handler replaced it.
     */
    @Override
    public void dialogButtonClicked(NxDialogButtonClickEvent event) {
        // most likely will be overridden by the derived classes
    }
}
