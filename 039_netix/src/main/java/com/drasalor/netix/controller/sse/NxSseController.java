/*
 * Registers clients for server-sent events: a GET to /netix/sse/register with a clientId query
 * parameter returns that client's SseEmitter, creating and storing one in NxSseHandler on the
 * first registration.
 */
package com.drasalor.netix.controller.sse;

import com.drasalor.netix.component.sse.NxSseHandler;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

/**
 * This class registers clients for server-sent events
 */
@RestController
public class NxSseController {

    // names of request parameters
    private static final String PARAM_CLIENT_ID = "clientId";

    // base path name and relative path
    public static final String PATH_NAME = "sse";
    public static final String RELATIVE_PATH = "/netix/" + NxSseController.PATH_NAME;

    @GetMapping(path = NxSseController.RELATIVE_PATH + "/register")
    public SseEmitter stream(@RequestParam(NxSseController.PARAM_CLIENT_ID) final String clientId) {
        SseEmitter emitter = NxSseHandler.getEmitter(clientId);
        // A repeat registration with the same clientId reuses the stored emitter rather than
        // replacing it.
        if (emitter == null) {
            // The timeout is given in milliseconds, so Long.MAX_VALUE means the emitter
            // practically never times out.
            emitter = new SseEmitter(Long.MAX_VALUE);
            NxSseHandler.addEmitter(clientId, emitter);
        }
        return emitter;
    }

}
