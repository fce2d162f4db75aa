/*
 * Declares nine creation methods, one each for the layout object, story, table, article mapper,
 * document template, core text accessor, table generation helper, text style and XML story utility
 * types; each creation can fail with ComoException.
 */
package com.drasalor.lago.lfc.blob;

import com.drasalor.common.tools.exceptions.ComoException;

public interface IxBlobFactory {
    IxLayObj createLayoutObject() throws ComoException;
    IxStory createStory() throws ComoException;
    IxTabObj createTable() throws ComoException;
    IxCmpArtMapper createCmpArtMapper() throws ComoException;
    IxDocTemplate createDocTemplate() throws ComoException;
    IxCoreTextAccessor createCoreTextAccessor() throws ComoException;
    IxTabGenHelper createTabGenHelper() throws ComoException;
    IxStyle createTextStyle() throws ComoException;

    IxXMLStoryUtils createXMLStoryUtils() throws ComoException;
}
