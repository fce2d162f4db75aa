/*
 * Holds token texts in a single map keyed either by an ITokenCacheKey or by the key a
 * PrelayoutObject returns, so both overload families share one lookup space. It also listens for
 * messages and can empty itself through clear.
 */
package com.drasalor.lago.lfc.prelayout.model.token;

import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.messages.DocVariantFileUpdatedMsg;

import java.util.HashMap;
import java.util.Map;

public class TokenCache implements IMsgListener {

	private final Map<Object, String> tokenCache;

	public TokenCache() {
		this.tokenCache = new HashMap<>();
	}

	@Override
	public void receive(IMsg message) {
		if (!(message instanceof DocVariantFileUpdatedMsg))
			clear();
	}

	public void clear() {
		tokenCache.clear();
	}

	public void put(ITokenCacheKey key, String text) {
		// A null text is stored as the empty string, so get returns null only when the key has no
		// entry.
		tokenCache.put(key, text != null ? text : "");
	}

	public String get(ITokenCacheKey key) {
		return tokenCache.get(key);
	}

	public void evict(ITokenCacheKey key) {
		tokenCache.remove(key);
	}

	public void put(PrelayoutObject<?> plObj, String text) {
		tokenCache.put(plObj.getKey(), text != null ? text : "");
	}

	public String get(PrelayoutObject<?> plObj) {
		return tokenCache.get(plObj.getKey());
	}

	public void evict(PrelayoutObject<?> plObj) {
		final Object prelayoutObjectKey = plObj.getKey();
		tokenCache.remove(prelayoutObjectKey);
	}

}
