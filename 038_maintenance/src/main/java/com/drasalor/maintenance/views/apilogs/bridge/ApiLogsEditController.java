/*
 * Shows one API log in read-only mode. The constructor lets the base class build the units, sets
 * the read-only state, stores the key and then calls init, which loads the log and fills every
 * unit from it. Saving never changes anything.
 */
package com.drasalor.maintenance.views.apilogs.bridge;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AlgData;
import com.drasalor.lago.model.datasets.AlgKeyObj;
import com.drasalor.maintenance.service.apilogs.ApiLogsService;
import com.drasalor.maintenance.views.apilogs.table.ApiLogsTableController;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeState;
import com.drasalor.netix.component.common.NxDateTime;

import java.text.DecimalFormat;

import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * Controller for viewing the API log details.
 */
public class ApiLogsEditController extends ApiLogsBaseController {

    private final AlgKeyObj logKey;

    /**
     * Instantiates the controller, with READ ONLY mode.
     *
     * @param dataHandler a data handler
     * @param logKey      the ID of the log to show
     */
    public ApiLogsEditController(final IApiLogsDataHandler dataHandler, final AlgKeyObj logKey) {
        super(dataHandler);
        setState(NxBridgeState.READ_ONLY);

        this.logKey = logKey;

        init();
    }


    /**
     * Initializes the controller.
     */
    protected void init() {
        // A null key leaves every unit empty rather than loading anything.
        if (logKey == null) {
            return;
        }

        // Read data
        AlgData logData = dataHandler.loadLog(logKey);
        SafeGuard.notNull(logData, "The API log not found.");

        // Set data to UI
        unitUser.setValue(logData.getAlgbenc());
        unitCreationDate.setValue(NxDateTime.fromDate(logData.getAlgcrdd()));
        unitIP.setValue(logData.getAlgadrc());
        unitStatus.setValue(String.valueOf(logData.getAlgrets()));
        unitDuration.setValue(ApiLogsTableController.formatDuration(logData.getAlgcrdd(), logData.getAlgcmpd()));

        // Command + URL
        var urlFull = logData.getAlgurlc();
        // The stored URL holds the command and the address separated by a space, e.g. "GET
        // /api/items" gives command "GET" and URL "/api/items"; any further parts are ignored.
        var urlParts = urlFull.split(" ");
        if (urlParts.length > 0) {
            unitCommand.setValue(urlParts[0]);
        }

        if (urlParts.length > 1) {
            unitURL.setValue(urlParts[1]);
        }

        // Request
        var bodyIndex = logData.getAlgbodb().indexOf("Body:");
        var headersIndex = logData.getAlgbodb().indexOf("Headers:");

        // The request text must contain "Body:" before "Headers:"; 5 and 8 are those markers'
        // lengths, so "Body: {a} Headers: X: 1" gives body "{a}" and headers "X: 1".
        unitRequestBody.setValue(logData.getAlgbodb().substring(bodyIndex + 5, headersIndex).strip());
        unitRequestHeaders.setValue(logData.getAlgbodb().substring(headersIndex + 8).strip());

        // Response
        unitResponseBody.setValue(logData.getAlgresb().strip());
        unitResponseAdditionalInfo.setValue(logData.getAlgwrkb().strip());

        // Get Request Body as a ZIP file download
        var requestBodyData = dataHandler.getRequestDataKey(logKey);
        // Without a stored request body the link is made read-only with placeholder text instead
        // of an address.
        if (requestBodyData == null) { // the download is not available
            unitRequestFullBodyUrl.setReadOnly(true);
            unitRequestFullBodyUrl.setText("No content available");
        } else {
            // The request ID is encrypted before it goes into the query string of a link under the
            // current context path, ending in rest/apilogs/getRequestBodyArchiveFile.
            var encryptedRequestId = ApiLogsService.encryptRequestId(requestBodyData.key());
            var requestBodyUrl = ServletUriComponentsBuilder.fromCurrentContextPath()
                                                            .pathSegment("rest", "apilogs")
                                                            .pathSegment("getRequestBodyArchiveFile")
                                                            .queryParam("requestId", encryptedRequestId)
                                                            .build()
                                                            .toUriString();
            unitRequestFullBodyUrl.setHref(requestBodyUrl);

            var readableSize = getReadableFileSize(requestBodyData.bodySize());
            unitRequestFullBodyUrl.setText("download [%s]".formatted(readableSize));
        }
    }

    @Override
    protected AlgKeyObj saveChangesImpl() {
        // Nothing is saved from this read-only view, so no key is returned.
        return null;
    }


    /**
     * Scales the byte count by a power of 1024 picked with a base-1024 logarithm truncated to an
     * integer, e.g. 1536 gives 1 and 1536/1024 = "1.5 kB", while 500 gives "500 B"; zero or less
     * gives "0" with no unit.
     */
    private static String getReadableFileSize(long size) {
        if (size <= 0) {
            return "0";
        }

        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
