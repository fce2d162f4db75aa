package com.drasalor.common.tools.net;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * The proxy the system's ProxySelector chooses for a URL.
 */
public class ProxyFinder {

	private ProxyFinder() {
	}

	/** The first proxy for the URL (DIRECT if none is configured), null if the URL is no URI. */
	public static Proxy getAny(URL url) {
		try {
			List<Proxy> proxies = ProxySelector.getDefault().select(url.toURI());
			return proxies.isEmpty() ? Proxy.NO_PROXY : proxies.get(0);
		} catch (URISyntaxException e) {
			return null;
		}
	}

	/** A connection to the URL, through its proxy if there is one. */
	public static URLConnection connect(URL url) throws IOException {
		Proxy proxy = getAny(url);
		return proxy != null && proxy.type() != Proxy.Type.DIRECT ? url.openConnection(proxy) : url.openConnection();
	}
}
