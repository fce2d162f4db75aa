/*
 * Runs the text indexing engine as a message-bus plugin. On start it builds the engine and the
 * HTTP dispatcher from the context and properties, and it hands the engine to a schedule executor
 * only when a schedule is configured. HTTP requests are passed to the dispatcher. On stop the
 * executor is shut down before the engine and dispatcher are disposed.
 */
package com.drasalor.lago.indexing;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.schedule.Schedule;
import com.drasalor.common.tools.schedule.ScheduleExecutor;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;
import com.drasalor.lago.messagebus.service.HttpServiceEvent;
import com.drasalor.lago.messagebus.service.IHttpServiceHandler;

/**
 * LagoMessageBusPlugin to process files marked for indexing.
 */
public class IndexingEnginePlugin implements ILagoMessageBusPlugin, IHttpServiceHandler {

    /**
     * Property key for the run schedule. Without it nothing is scheduled, so the engine is created
     * but never run by this plugin.
     */
    private final static String PROPERTY_SCHEDULE = "Schedule";

    private IndexingEngine indexingEngine;
    private IndexingHTTPDispatcher httpDispatcher;
    private ScheduleExecutor executor;
    private LMBContext lmbContext;


    @Override
    public String getServiceId() {
        // The service id reuses the property prefix, so both are "indexer".
        return getPropertyPrefix();
    }


    @Override
    public String getDisplayName() {
        return "Indexing Engine";
    }


    @Override
    public String getPropertyPrefix() {
        return "indexer";
    }


    @Override
    public void serve(HttpServiceEvent event) throws Exception {
        // After stop the dispatcher is null, so a late request is ignored and nothing is written
        // to the response.
        if (null != httpDispatcher) {
            httpDispatcher.dispatch(event.getRequest(), event.getResponse());
        }
    }


    @Override
    public void start(LMBContext context, CMProperties properties) throws ComoException {
        executor = new ScheduleExecutor(getDisplayName());
        lmbContext = context;
        // Debug defaults to "n", so debug mode is on only when the property is "y" in any case.
        indexingEngine = new IndexingEngine(lmbContext, properties.getProperty("Debug", "n"));
        httpDispatcher = new IndexingHTTPDispatcher(lmbContext);

        Schedule schedule = new Schedule();
        if (properties.containsKey(PROPERTY_SCHEDULE)) {
            String property = properties.getProperty(PROPERTY_SCHEDULE, "undefined");
            schedule.add(property);
        }
        if (!schedule.isEmpty()) {
            executor.schedule(indexingEngine, schedule);
        }
    }


    @Override
    public void stop() throws ComoException {
        Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + getDisplayName());
        // The executor is shut down first, so scheduling stops before the engine it runs is
        // disposed. The null checks let stop run safely before start or twice.
        if (null != executor) {
            executor.shutdown();
            executor = null;
        }
        if (null != indexingEngine) {
            indexingEngine.dispose();
            indexingEngine = null;
        }
        if (null != httpDispatcher) {
            httpDispatcher.dispose();
            httpDispatcher = null;
        }
        Logger.SERVER.log("### LagoMessageBusPlugin " + getDisplayName() + " shut down");
    }

}
