package com.drasalor.lago.lfc.interaction.moduleview;

/**
 * Exception signaling, that the event propagation should be stopped
 */
public class ModuleViewStopPropagationException extends RuntimeException {

    /**
     * A fixed value keeps serialized instances compatible across builds.
     */
    private static final long serialVersionUID = 1759403354986779084L;
	
}
