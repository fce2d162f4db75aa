package com.drasalor.webservices.common.html;

import com.drasalor.webservices.common.html.model.HyperlinkModel;

import java.util.List;

public final class HyperlinkUtils {

	private HyperlinkUtils() {

	}

	/**
	 * Ensures that all urls are absolute urls
	 * 
	 * @param oListHyperlinks
	 *            a list of relative or absolute urls
	 * @param strBaseURL
	 *            the url from where the relative urls will be initialized
	 */
	public static void absolutizeURLs(List<HyperlinkModel> oListHyperlinks, String strBaseURL) {
		for (HyperlinkModel oHyperlink : oListHyperlinks) {

			if (isRelative(oHyperlink)) {
				oHyperlink.setOriginalURL(strBaseURL + ((oHyperlink.getOriginalURL().startsWith("/")) ? "" : "/") + oHyperlink.getOriginalURL());
			}
		}
	}

	/**
	 * Return the absolute url out of a given relative url.
	 */
	public static String getAbsoluteURL(String baseURL, String url) {
		if (isRelative(url)) {
			int lastPosOfSlash = baseURL.lastIndexOf('/');
			int lastPosOfPoint = baseURL.lastIndexOf('.');

			// it is assumed, that the point in the last part is a marker for
			// the file ending. So the last part (starting of the last slash)
			// should be deleted.
			int posOfSchemeSeparator = baseURL.indexOf("://");
			if ((-1 < lastPosOfSlash) && (lastPosOfPoint > lastPosOfSlash)
					&& ((posOfSchemeSeparator < 0) || (lastPosOfSlash > posOfSchemeSeparator + 2))) {
				baseURL = baseURL.substring(0, lastPosOfSlash);
			}

			return baseURL + (url.startsWith("/") ? "" : "/") + url;
		}
		return url;
	}

	/**
	 * Tells wether the relative part of this hyperlink should be used or not
	 */
	public static boolean isRelative(HyperlinkModel oHyperlink) {
		return isRelative(oHyperlink.getOriginalURL());
	}

	/**
	 * Tells wether the relative part of this hyperlink should be used or not
	 */
	public static boolean isRelative(String url) {
		url = url.toLowerCase();
		// The check ignores case. A leading slash always counts as relative. Anything not starting
		// with $, http or file also counts, so mailto: links are treated as relative. A null url
		// throws.
		return url.startsWith("/") || (!url.startsWith("$") && !url.startsWith("http") && !url.startsWith("file"));
	}

}
