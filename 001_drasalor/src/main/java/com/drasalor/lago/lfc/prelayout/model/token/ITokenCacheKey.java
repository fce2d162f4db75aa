/*
 * Marker type with no members that tags the key classes TokenCache accepts.
 */
package com.drasalor.lago.lfc.prelayout.model.token;

public interface ITokenCacheKey {

}
