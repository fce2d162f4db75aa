/*
 * Applies a JSON batch of view edits to a controller. Each entry under changes names a group id, a
 * unit id and a value. The value is run through the unit's validators and then either stored or
 * replaced by a new error message. Array values become lists of strings with JSON nulls dropped.
 * Any failure while reading the JSON or applying an entry is wrapped in an NxException, and
 * entries before the failing one stay applied.
 */
package com.drasalor.netix.component.bridge.core.controller;

import com.drasalor.netix.component.bridge.core.group.NxBridgeGroup;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeUnit;
import com.drasalor.netix.component.bridge.core.validation.NxBridgeValidationResult;
import com.drasalor.netix.component.bridge.core.validation.NxBridgeValidator;
import com.drasalor.netix.component.common.core.NxException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class NxBridgeControllerTools {

    private static final String GROUP_ID = "groupId";
    private static final String UNIT_ID = "id";
    private static final String VALUE = "value";
    private static final String CHANGES = "changes";

    public NxBridgeControllerTools() {
        // empty, nothing to do
    }

    public static void applyViewChanges(final NxBridgeBaseController<?> controller, final JSONObject changes) {

        try {
            JSONArray changesArray = changes.getJSONArray(CHANGES);
            for (int i = 0; changesArray != null && i < changesArray.length(); i++) {

                JSONObject obj = (JSONObject) changesArray.get(i);

                if (obj != null) {

                    Object value = obj.get(VALUE);
                    // For example, a value of ["a", null, "b"] becomes the list [a, b].
                    if (value instanceof JSONArray) {
                        JSONArray tempArray = obj.getJSONArray(VALUE);
                        List<String> array = new ArrayList<>();

                        for (int j = 0; j < tempArray.length(); j++) {
                            if (!tempArray.isNull(j)) {
                                array.add(tempArray.getString(j));
                            }
                        }

                        value = array;
                    }

                    // The value is stored unless validation sets a new error message on the unit.
                    // In that case only the new message is stored.
                    if (!checkValidators(controller, obj.getString(GROUP_ID), obj.getString(UNIT_ID), value)) {
                        controller.setUnitValue(obj.getString(GROUP_ID), obj.getString(UNIT_ID), value);
                    }
                }
            }

        } catch (Exception e) {
            throw new NxException("Error converting JSON", e);
        }
    }

    /**
     * Returns true only when the unit has validators, the message found differs from the unit's
     * current one, and that new message is non-null; only the first failing validator's message is
     * used. Example: the current message is "bad" and the value now passes, so null differs from
     * it. The message is cleared, and false lets the caller store the value. A missing group or
     * unit, or an unchanged message, also yields false.
     */
    private static boolean checkValidators(final NxBridgeBaseController<?> controller, final String groupId,
            final String unitId, final Object value) {

        final NxBridgeGroup group = controller.getGroupById(groupId);

        if (group != null) {

            final NxBridgeUnit unit = group.getUnit(unitId);

            if (unit != null) {

                String errorMessage = null;
                for (NxBridgeValidator validator : unit.getValidators()) {
                    final NxBridgeValidationResult result = validator.validate(unit, value);
                    if (!result.isValid()) {
                        errorMessage = result.getInvalidMessage();
                        break;
                    }
                }

                if (!unit.getValidators().isEmpty() && !StringUtils.equals(unit.getErrorMessage(), errorMessage)) {

                    controller.setUnitErroMessage(groupId, unitId, errorMessage);
                    return errorMessage != null;
                }
            }
        }

        return false;
    }
}
