/*
 * Resolves display text either from a BlockTextId or from a ComoException.
 */
package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.resources.util.BlockTextId;

public interface IResourceProvider {
    String getResourceText(BlockTextId keyId);
    String getResourceText(ComoException exception);
}
