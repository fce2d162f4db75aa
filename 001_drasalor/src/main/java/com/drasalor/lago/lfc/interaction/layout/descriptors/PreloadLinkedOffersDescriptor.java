/*
 * Wraps the list of working page ranges that is passed in, stored as given without copying.
 */
package com.drasalor.lago.lfc.interaction.layout.descriptors;

import java.util.List;

/**
 * Descriptor holding the working page ranges.
 */
public class PreloadLinkedOffersDescriptor {

    private final List<WorkingPageDescriptor> workingPages;

    public PreloadLinkedOffersDescriptor(List<WorkingPageDescriptor> workingPages) {
	this.workingPages = workingPages;
    }
    
    public List<WorkingPageDescriptor> getWorkingPages() {
        return workingPages;
    }

}
