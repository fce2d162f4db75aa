/*
 * Drives a controller through client edits sent as JSON. The controller holds one group with three
 * units: a number, a date and a mandatory select. Each edit goes through
 * NxBridgeControllerTools.applyViewChanges, and the state fetched afterwards shows the resulting
 * values, errors and operations. JUnit creates a new instance for each test, so every test starts
 * from the state built in the constructor.
 */
package com.drasalor.netix.component.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.netix.component.bridge.core.controller.NxBridgeBaseController;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeControllerTools;
import com.drasalor.netix.component.bridge.core.group.NxBridgeGroup;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeDateUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeInputNumberUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnitOption;
import com.drasalor.netix.component.bridge.core.validation.NxBridgeMandatoryValidator;
import com.drasalor.netix.component.bridge.transport.operation.NxBridgeUnitOperationDTO;
import com.drasalor.netix.component.bridge.transport.state.NxBridgeStateDTO;
import com.drasalor.netix.component.bridge.transport.unit.NxBridgeDateUnitDTO;
import com.drasalor.netix.component.common.core.DynamicNxId;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * A form edit as the client sends it: values are validated, converted into the units and reported
 * back as operations.
 */
class NxBridgeUpdateTest {

    private final NxBridgeInputNumberUnit number = new NxBridgeInputNumberUnit(new DynamicNxId("number"));
    /**
     * The German locale and Berlin zone mean that dates are read as Berlin midnight.
     */
    private final NxBridgeDateUnit date = new NxBridgeDateUnit(new DynamicNxId("date"), Locale.GERMANY, TimeZone.getTimeZone("Europe/Berlin"));
    private final NxBridgeSelectUnit<Integer> select = new NxBridgeSelectUnit<>(new DynamicNxId("select"));

    /**
     * saveChangesImpl returns null, and the result is unused because these tests never save.
     */
    private final NxBridgeBaseController<String> controller = new NxBridgeBaseController<>() {
        @Override
        protected String saveChangesImpl() {
            return null;
        }
    };

    NxBridgeUpdateTest() {
        select.setOptions(List.of(new NxBridgeSelectUnitOption<>("one", 1), new NxBridgeSelectUnitOption<>("two", 2)));
        select.addValidator(new NxBridgeMandatoryValidator());
        // The group id g is the groupId that every change built in send names.
        final NxBridgeGroup group = new NxBridgeGroup(new DynamicNxId("g"));
        group.addUnit(number);
        group.addUnit(date);
        group.addUnit(select);
        controller.addGroup(group);
        // Setup order: the group is added, the first state is fetched, and then the controller is
        // connected; send fetches the state again after each change.
        controller.getStateDTO(true);
        controller.connect();
    }

    private NxBridgeStateDTO send(final String unitId, final Object value) {
        // A single change, for example groupId g, id number, value "42"; org.json turns a List
        // value into a JSON array.
        final JSONObject change = new JSONObject().put("groupId", "g").put("id", unitId).put("value", value);
        NxBridgeControllerTools.applyViewChanges(controller, new JSONObject().put("changes", List.of(change)));
        return (NxBridgeStateDTO) controller.getStateDTO(true);
    }

    @Test
    void validValuesAreConvertedAndSentBack() {
        final NxBridgeStateDTO state = send("date", "2024-03-05");
        // 2024-03-05 at Berlin midnight (UTC+1) is 23:00 UTC on the day before.
        assertEquals("2024-03-04T23:00:00Z", date.getValue().toDate().toInstant().toString());
        // The first operation reports the change as UNIT_VALUE_CHANGED for the date unit.
        assertEquals("UNIT_VALUE_CHANGED", state.getOperations().get(0).getOperation());
        assertEquals("date", ((NxBridgeUnitOperationDTO) state.getOperations().get(0)).getUnitId());
        // The unit reports its value back in the ISO form it was sent in.
        assertEquals("2024-03-05", ((NxBridgeDateUnitDTO) state.getUnits().get(0)).getValue());

        send("number", "42");
        // The string 42 is stored as the Long 42.
        assertEquals(42L, number.getValue());
        // The client sends option UIDs; the unit keeps the option values.
        send("select", List.of(select.getOptions().get(1).getValueUID()));
        // The UID of the second option maps back to that option's value, 2.
        assertEquals(List.of(2), select.getValues());
        // Accepted changes leave the controller dirty.
        assertTrue(controller.isDirty());
    }

    @Test
    void invalidValueSetsTheErrorAndKeepsTheValue() {
        NxBridgeStateDTO state = send("number", "4x");
        assertEquals("Please enter a valid integer value", number.getErrorMessage());
        // The error reaches both the unit and its transport form in the state.
        assertEquals("Please enter a valid integer value", state.getUnits().get(0).getErrorMessage());
        assertTrue(controller.hasErrors());

        // The same error again lets the value through to the unit, which keeps its old value.
        send("number", "4y");
        // 0 is the value the unit held before; neither 4x nor 4y was stored.
        assertEquals(0L, number.getValue());

        // An empty selection fails the mandatory validator.
        send("select", List.of());
        assertEquals("This field is mandatory", select.getErrorMessage());

        // A valid value clears the error.
        send("number", "7");
        assertNull(number.getErrorMessage());
    }

    @Test
    void validValueAfterAnErrorIsStored() {
        // The error from 4x does not block later input: the valid 7 that follows ends up in the
        // unit.
        send("number", "4x");
        send("number", "7");
        assertEquals(7L, number.getValue());
    }
}
