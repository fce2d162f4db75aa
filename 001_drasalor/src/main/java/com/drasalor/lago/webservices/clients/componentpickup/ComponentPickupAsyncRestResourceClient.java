/*
 * Runs the default component pickup as a two-step asynchronous job. The inputs are serialized and
 * PUT to the pickupDefault endpoint, which answers with a process id. The inherited waitForProcess
 * then blocks on that id, and getResult fetches the outcome as a SynchronizeChangeLog. The service
 * URL, sid and web target supplier come from AsyncRestResourceClient, with "componentpickupasync"
 * passed to its constructor as the path part.
 */
package com.drasalor.lago.webservices.clients.componentpickup;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.pickup.component.Settings;
import com.drasalor.lago.lfc.pickup.component.SettingsSerializer;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.webservices.async.AsyncRestResourceClient;
import com.drasalor.lago.webservices.base.RestResourceClient;

import jakarta.ws.rs.client.WebTarget;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class ComponentPickupAsyncRestResourceClient extends AsyncRestResourceClient {
    public ComponentPickupAsyncRestResourceClient(String serviceUrl, String sid) {
        super(serviceUrl, "componentpickupasync", sid);
    }

    /**
     *
     * Default pickup method to pickup components from another catalog
     *
     * @param targetVariants        list of target variants
     * @param targetCatalog         target catalog for the pickup
     * @param targetElementBaseKeys keys of the target elements
     * @param sourceCatalogs        list of source catalogs, may be null
     * @param pickupSettings        pickup settings
     * @return                      synchronize change log containing the changes
     */
    public SynchronizeChangeLog pickupDefault(KavKeyObj[] targetVariants,  KatKeyObj targetCatalog, LongData[] targetElementBaseKeys, KatKeyObj[] sourceCatalogs, Settings pickupSettings) throws ComoException {
        // The payload has a fixed layout. The serialized settings records go into the new list.
        // The save list holds, in this order, the target catalog, the target variants, the
        // optional source catalogs and the element base keys.
        DataSetArrayBinary inputData = new DataSetArrayBinary();

        inputData.getNewList().addAll(SettingsSerializer.serialize(pickupSettings));
        inputData.getSaveList().add(targetCatalog);
        // Arrays.asList throws NullPointerException on a null array, so only sourceCatalogs may be
        // null; null targetVariants or targetElementBaseKeys fail before any request is made.
        inputData.getSaveList().addAll(Arrays.asList(targetVariants));
        if (sourceCatalogs != null)
            inputData.getSaveList().addAll(Arrays.asList(sourceCatalogs));
        inputData.getSaveList().addAll(Arrays.asList(targetElementBaseKeys));

        try (InputStream is = new ByteArrayInputStream(inputData.getContent())) {
            RestResourceClient client = new RestResourceClient(serviceUrl + "/pickupDefault", webTargetSupplier);
            // The Integer answer is unboxed into an int, so a reply without a value throws
            // NullPointerException here rather than reaching waitForProcess.
            int processId = client
                    .headers()
                    .add("sid", sid)
                    .build()
                    .put(InputStream.class, () -> is, Integer.class);

            // wait for process
            waitForProcess(processId);

            // get result
            return getResult(processId);

        } catch (IOException e) {
            // IOException is wrapped as an IO_EXCEPTION ComoException; other failures are logged
            // and rethrown unchanged.
            throw new ComoException("Not able to serialize rest service data.", ErrorType.IO_EXCEPTION, e);
        } catch (Exception e) {
            Logger.APPLICATION.error("Not able to call method of REST service", e);
            throw e;
        }
    }

    @Override
    public void setWebTargetSupplier(RestResourceClient.Function<String, WebTarget> webTargetSupplier) {
        this.webTargetSupplier = webTargetSupplier;
    }

    /**
     * Fetches the finished job's outcome by passing processId as a query parameter. The response
     * bytes go straight into SynchronizeChangeLog.setContent, unlike the synchronous client, which
     * sorts the returned keys itself through getChanges.
     */
    private SynchronizeChangeLog getResult(int processId) throws ComoException {

        try {
            SynchronizeChangeLog log = new SynchronizeChangeLog();
            RestResourceClient client = new RestResourceClient(serviceUrl + "/getResult", webTargetSupplier);
            client
                    .headers()
                    .add("sid", sid)
                    .build()
                    .query()
                    .add("processId", processId)
                    .build()
                    .get((is) -> log.setContent(is.readAllBytes()));
            // The log is filled inside the response callback, so it is complete once get returns.
            return log;
        } catch (Exception e) {
            Logger.APPLICATION.error("Not able to call method of REST service", e);
            throw e;
        }
    }
}
