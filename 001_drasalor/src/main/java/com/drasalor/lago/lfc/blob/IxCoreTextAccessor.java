/*
 * Text transfer contract: extract fills a story from a source layout object, replace and
 * replacePlaceholder apply a story to a target layout object, and copy works directly between two
 * layout objects. Each reports its outcome as a boolean.
 */
package com.drasalor.lago.lfc.blob;

import com.drasalor.common.tools.exceptions.ComoException;

public interface IxCoreTextAccessor {
public boolean extract(IxLayObj srcObj, IxStory ixStory, boolean bNoExternalImages) throws ComoException;
public boolean replace(IxStory ixStory, IxLayObj dstObj) throws ComoException;
public boolean replacePlaceholder(IxStory ixStory, IxLayObj dstObj) throws ComoException;
public boolean copy(IxLayObj srcObj, IxLayObj dstObj, boolean bNoExternalImages) throws ComoException;
}
