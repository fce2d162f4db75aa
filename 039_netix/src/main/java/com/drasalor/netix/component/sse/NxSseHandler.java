/*
 * Keeps one server-sent-event emitter per client id in a static, class-locked map and pushes
 * events to a client by looking its emitter up; registering again under an id replaces the earlier
 * emitter.
 */
package com.drasalor.netix.component.sse;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

public class NxSseHandler {
	
	private static final Map<String, SseEmitter> sseEmittersMap = Collections.synchronizedMap(new HashMap<>());

	public static synchronized void addEmitter(final String clientId, final SseEmitter emitter) {
		// Removing by key and value leaves a newer emitter for the same id in place when this
		// older one ends.
		emitter.onCompletion(() -> sseEmittersMap.remove(clientId, emitter));
        emitter.onTimeout(() -> sseEmittersMap.remove(clientId, emitter));
		sseEmittersMap.put(clientId, emitter);
	}

	public static synchronized SseEmitter getEmitter(final String clientId) {
		return sseEmittersMap.get(clientId);
	}

	public static synchronized void sendEventToClient(final String clientId, String eventId, Object eventData) {
		SseEmitter emitter = sseEmittersMap.get(clientId);
		if (emitter != null) {
			try {
				emitter.send(SseEmitter.event().id(eventId).data(eventData));
			} catch (IOException e) {
				// A failed send is passed to the emitter instead of thrown to the caller.
				emitter.completeWithError(e);
			}
		}
	}
	
	public static synchronized void sendCompleteEvent(final String clientId) {
		SseEmitter emitter = sseEmittersMap.get(clientId);
		if (emitter != null) {
			try {
				emitter.send(SseEmitter.event().name("complete"));
			} catch (IOException e) {
				emitter.completeWithError(e);
			}
		}
	}
}
