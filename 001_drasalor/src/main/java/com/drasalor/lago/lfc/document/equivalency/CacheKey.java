/*
 * Record pairing a catalog key and equivalency level, used as cache key.
 */
package com.drasalor.lago.lfc.document.equivalency;

import com.drasalor.lago.model.datasets.KatKeyObj;

public record CacheKey(KatKeyObj katKey, short equivalencyLevel) {

}
