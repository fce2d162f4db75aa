/*
 * Polls a remote REST service about a running process. isReady and getState each build a new
 * RestResourceClient on serviceUrl plus an operation path, send sid as a header and processId as a
 * query parameter, and issue a GET. The webTargetSupplier set beforehand is passed to every such
 * client; while it is null, RestResourceClient falls back to its own cached JAX-RS clients. The
 * wait loops come from the defaults in IAsyncRestClient.
 */
package com.drasalor.lago.webservices.async;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.DefaultCMProgressMonitor;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.webservices.base.CommonServiceParams;
import com.drasalor.lago.webservices.base.RestResourceClient;
import com.drasalor.webservices.common.transfers.objects.TaskStatusTO;

import jakarta.ws.rs.client.WebTarget;

public class AsyncRestResourceClient implements IAsyncRestClient {

    protected String serviceUrl;
    protected String sid;
    protected RestResourceClient.Function<String, WebTarget> webTargetSupplier;
    private ICMProgressMonitor progressMonitor;

    public AsyncRestResourceClient(String serviceUrl, String serviceName, String sid) {
        this.serviceUrl = serviceUrl + "/" + serviceName;
        this.sid = sid;
    }


    @Override
    public boolean isReady(int processId) throws ComoException {
        try {
            RestResourceClient client = new RestResourceClient(this.serviceUrl + "/isReady", webTargetSupplier);
            String result = client
                    .headers().add(CommonServiceParams.sid, this.sid).build()
                    .query().add("processId", processId).build()
                    .get(String.class);
            // Only the exact body "1" counts as ready; any other text, or a null body, yields
            // false.
            return "1".equals(result);
        } catch (Exception e) {
            Logger.APPLICATION.error("Not able to call method of REST service", e);
            // The exception is rethrown unchanged after logging, so a ComoException from the
            // client keeps its error type and runtime exceptions stay unchecked.
            throw e;
        }
    }

    @Override
    public TaskStatusTO getState(int processId) throws ComoException {
        try {
            RestResourceClient client = new RestResourceClient(this.serviceUrl + "/getStatus", webTargetSupplier);
            return client
                    .headers().add(CommonServiceParams.sid, this.sid).build()
                    .query().add("processId", processId).build()
                    .get(TaskStatusTO.class);
        } catch (Exception e) {
            Logger.APPLICATION.error("Not able to call method of REST service", e);
            throw e;
        }
    }

    /**
     * The supplier is read each time isReady or getState builds its client, so a change takes
     * effect on the next call.
     */
    public void setWebTargetSupplier(RestResourceClient.Function<String, WebTarget> webTargetSupplier) {
        this.webTargetSupplier = webTargetSupplier;
    }

    public void setProgressMonitor(ICMProgressMonitor progressMonitor) {
        this.progressMonitor = progressMonitor;
    }

    /**
     * Creates a DefaultCMProgressMonitor on the first call and keeps it, so later calls return
     * that same instance until a setter replaces it.
     */
    public ICMProgressMonitor getProgressMonitor() {
        if (progressMonitor == null) {
            this.progressMonitor = new DefaultCMProgressMonitor();
        }
        return this.progressMonitor;
    }
}
