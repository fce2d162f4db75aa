/*
 * Builds the shared layout of the API log detail view when constructed: three groups, for general
 * details, the request and the response, each filled with labelled units and registered with
 * addGroup in that order. Every unit is kept in a protected field so a subclass can set its values
 * once the super constructor has returned. The data handler is stored for those subclasses to read
 * log data with. The layout holds no values itself; filling the units is left to subclasses.
 */
package com.drasalor.maintenance.views.apilogs.bridge;

import com.drasalor.lago.model.datasets.AlgKeyObj;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.maintenance.common.LagoGlobalContext;
import com.drasalor.maintenance.connector.controller.NxLagoBridgeController;
import com.drasalor.netix.component.bridge.core.group.NxBridgeGroup;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeDateTimeUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeInputTextUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeLinkUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeTextAreaUnit;

/**
 * Base controller for the API log view.
 */
public abstract class ApiLogsBaseController extends NxLagoBridgeController<AlgKeyObj> {

    // Units
    protected NxBridgeInputTextUnit unitUser;
    protected NxBridgeDateTimeUnit unitCreationDate;
    protected NxBridgeInputTextUnit unitIP;
    protected NxBridgeInputTextUnit unitCommand;
    protected NxBridgeInputTextUnit unitURL;
    protected NxBridgeInputTextUnit unitStatus;
    protected NxBridgeInputTextUnit unitDuration;
    /**
     * Headers, bodies and additional info use text areas because subclasses fill them with
     * multi-line text cut from the stored log.
     */
    protected NxBridgeTextAreaUnit unitRequestHeaders;
    protected NxBridgeTextAreaUnit unitRequestBody;
    /**
     * A link rather than text: subclasses either give it a download address or make it read-only
     * with a placeholder.
     */
    protected NxBridgeLinkUnit unitRequestFullBodyUrl;
    protected NxBridgeTextAreaUnit unitResponseBody;
    protected NxBridgeTextAreaUnit unitResponseAdditionalInfo;

    // Data handler
    protected final IApiLogsDataHandler dataHandler;

    /**
     * Instantiates the controller.
     *
     * @param dataHandler a data handler
     */
    protected ApiLogsBaseController(final IApiLogsDataHandler dataHandler) {
        // The handler is assigned before the groups are built; the builders do not use it, but it
        // must be set by the time a subclass constructor body runs.
        this.dataHandler = dataHandler;

        // Groups show in the order they are added here, and after these three calls every unit
        // field is non-null, which subclass code relies on when it sets values.
        createGroupBasic();
        createGroupRequest();
        createGroupResponse();
    }

    /**
     * Creates a group with basic details, like user, command, URL, date and time, etc.
     */
    private void createGroupBasic() {
        NxBridgeGroup group = new NxBridgeGroup(ApiLogsUnitIds.GROUP_BASIC);
        // Only this group's label comes from string resources; the other labels in this class are
        // literal English.
        group.setLabel(getText(CommonStringsResId.CommonStrings_general));

        unitUser = new NxBridgeInputTextUnit(ApiLogsUnitIds.UNIT_USER);
        unitUser.setLabel("User");
        group.addUnit(unitUser);

        // Locale and time zone are read from the global context once, when the unit is built, so
        // the date is shown in those settings.
        unitCreationDate = new NxBridgeDateTimeUnit(ApiLogsUnitIds.UNIT_CREATION_DATE, LagoGlobalContext.getLocale(), LagoGlobalContext.getTimeZone());
        unitCreationDate.setLabel("Created on");
        group.addUnit(unitCreationDate);

        unitIP = new NxBridgeInputTextUnit(ApiLogsUnitIds.UNIT_IP);
        unitIP.setLabel("IP");
        group.addUnit(unitIP);

        unitCommand = new NxBridgeInputTextUnit(ApiLogsUnitIds.UNIT_COMMAND);
        unitCommand.setLabel("Command");
        group.addUnit(unitCommand);

        unitURL = new NxBridgeInputTextUnit(ApiLogsUnitIds.UNIT_URL);
        unitURL.setLabel("URL");
        group.addUnit(unitURL);

        unitStatus = new NxBridgeInputTextUnit(ApiLogsUnitIds.UNIT_STATUS);
        unitStatus.setLabel("Status");
        group.addUnit(unitStatus);

        unitDuration = new NxBridgeInputTextUnit(ApiLogsUnitIds.UNIT_DURATION);
        unitDuration.setLabel("Duration");
        group.addUnit(unitDuration);

        addGroup(group);
    }

    /**
     * Creates a group with the HTTP request details.
     */
    private void createGroupRequest() {
        NxBridgeGroup group = new NxBridgeGroup(ApiLogsUnitIds.GROUP_REQUEST);
        group.setLabel("Request");

        unitRequestHeaders = new NxBridgeTextAreaUnit(ApiLogsUnitIds.UNIT_REQUEST_HEADERS);
        unitRequestHeaders.setLabel("Headers");
        group.addUnit(unitRequestHeaders);

        unitRequestBody = new NxBridgeTextAreaUnit(ApiLogsUnitIds.UNIT_REQUEST_BODY);
        unitRequestBody.setLabel("Body preview");
        group.addUnit(unitRequestBody);

        unitRequestFullBodyUrl = new NxBridgeLinkUnit(ApiLogsUnitIds.UNIT_REQUEST_FULL_BODY);
        unitRequestFullBodyUrl.setLabel("Full body (ZIP)");
        group.addUnit(unitRequestFullBodyUrl);

        addGroup(group);
    }


    /**
     * Creates a group with the HTTP response details.
     */
    private void createGroupResponse() {
        NxBridgeGroup group = new NxBridgeGroup(ApiLogsUnitIds.GROUP_RESPONSE);
        group.setLabel("Response");

        unitResponseBody = new NxBridgeTextAreaUnit(ApiLogsUnitIds.UNIT_RESPONSE_BODY);
        unitResponseBody.setLabel("Body");
        group.addUnit(unitResponseBody);

        unitResponseAdditionalInfo = new NxBridgeTextAreaUnit(ApiLogsUnitIds.UNIT_RESPONSE_ADDITIONAL_INFO);
        unitResponseAdditionalInfo.setLabel("Additional info");
        group.addUnit(unitResponseAdditionalInfo);

        addGroup(group);
    }

}
