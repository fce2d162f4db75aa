package com.drasalor.common.tools.cache;

/**
 * A cache bag holding one object.
 */
public class DefaultCacheBag extends CacheBag {
	private final Object payload;

	public DefaultCacheBag(ID<?> id, Object payload) {
		super(id);
		this.payload = payload;
	}

	public Object getPayload() {
		return payload;
	}
}
