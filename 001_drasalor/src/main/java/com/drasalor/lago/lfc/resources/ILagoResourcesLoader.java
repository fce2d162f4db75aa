package com.drasalor.lago.lfc.resources;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LsoData;

/**
 * Read access to the stored languages and to the resources of one language; read failures surface
 * as ComoException.
 */
public interface ILagoResourcesLoader {

    LanData[] getAvailableLanguages() throws ComoException;

    /**
     * Equivalent to the two-argument form without a type filter.
     */
    LsoData[] getResourceForLanguage(String lang) throws ComoException;

    /**
     * Returns the resources of specified language if the resource type is not specified.
     * If the resources type was selected the function returns the resources of type specified.
     *
     * @param lang    the language of the resources, e.g. en-US, de-CH etc.
     * @param lsoTypes array with the resource types
     * @return array of the specified resources.
     * @throws ComoException if there was an error retrieving the resources
     */
    LsoData[] getResourceForLanguage(String lang, int[] lsoTypes) throws ComoException;

}
