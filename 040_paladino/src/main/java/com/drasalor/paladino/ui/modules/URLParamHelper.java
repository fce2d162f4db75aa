/*
 * Reads typed values out of Vaadin query parameters for module views: single numeric keys,
 * comma-separated pairs of numeric keys, lists of keys, plain strings, and a login token that is
 * checked both locally and by a remote verify call. Every getter reads queryParams.getParameters()
 * fresh, and no state is shared between calls. Each Integer.parseInt is guarded by isIntKey, so
 * malformed values are dropped rather than thrown. Single-value getters ignore a parameter given
 * more than once, and the key-list getters return null instead of an empty list.
 */
package com.drasalor.paladino.ui.modules;

import com.drasalor.common.security.LinkAuthTokenTools;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.datasets.WioKeyObj;
import com.drasalor.paladino.ui.Application;
import com.vaadin.flow.router.QueryParameters;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.client.RestClient;

public class URLParamHelper {

	/**
	 * Appended to the link URL from the application context; the answer of the GET to this path
	 * decides whether a locally valid token is accepted.
	 */
	private static final String VERIFY_AUTH_TOKEN_PATH = "/link/v3/authtoken/verify";

	/**
	 * Accepts only non-empty strings made entirely of digits that also fit in an int, so a sign,
	 * spaces or separators fail. For example "007" gives true, "-5" fails the digit check, and
	 * "99999999999" passes it but overflows in parseInt and is caught. Callers can then call
	 * Integer.parseInt again without a try block.
	 */
	private static boolean isIntKey(String s) {
		if (s.isEmpty() || !s.chars().allMatch(Character::isDigit)) {
			return false;
		}
		try {
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * True only when token appears exactly once; AdminView pairs this with a null result from
	 * getToken to tell a rejected token apart from no token at all.
	 */
	public static boolean hasTokenParam(QueryParameters queryParams) {
		final Map<String, List<String>> paramsMap = queryParams.getParameters();
		return paramsMap.get("token") != null && paramsMap.get("token").size() == 1;
	}

	/**
	 * Returns a login token only after three checks pass in order: exactly one token value, a
	 * payload decoded by LinkAuthTokenTools with pwCrypt that has both user and password
	 * non-blank, and a remote verify call answering true. Any failure yields null, so callers
	 * cannot tell which step failed.
	 */
	public static CMLoginToken getToken(QueryParameters queryParams, PwCrypt pwCrypt) {
		Map<String, List<String>> paramsMap = queryParams.getParameters();
		if (paramsMap.get("token") != null && paramsMap.get("token").size() == 1) {
			try {
				var token = paramsMap.get("token").get(0);
				var payload = LinkAuthTokenTools.validateStandardToken(token, pwCrypt);
				// Read before the payload check, so a failure here also ends in the catch and
				// returns null.
				var lagoLinkUrl = Application.getApplicationContext().getLinkURL();

				if (payload == null || !StringUtils.isNoneBlank(payload.user, payload.password)) {
					return null;
				}

				// The request carries the decoded credentials as Basic auth and the raw token
				// again as a header, so the server sees both.
				RestClient restClient = RestClient.builder().defaultHeaders(headers -> {
					headers.setBasicAuth(payload.user, payload.password, StandardCharsets.UTF_8);
				}).build();

				String result = restClient.get().uri(lagoLinkUrl + VERIFY_AUTH_TOKEN_PATH).header("token", token)
						.retrieve().body(String.class);

				// Boolean.parseBoolean accepts only "true" in any case; any other body, including
				// an empty one, counts as a rejection.
				if (result == null || !Boolean.parseBoolean(result)) {
					return null;
				}

				return new CMLoginToken(payload.user, payload.password);
			} catch (Exception e) {
				Logger.APPLICATION.error("Cannot parse CMLoginToken!", e);
				return null;
			}

		}
		return null;
	}

	/**
	 * Parses projectTypeKey only when it is given once and is numeric: "12" gives a key of 12,
	 * while "?projectTypeKey=12&projectTypeKey=13", "abc" or an empty value give null.
	 */
	public static KtyKeyObj getProjectTypeKey(QueryParameters queryParams) {
		Map<String, List<String>> paramsMap = queryParams.getParameters();
		if (paramsMap.get("projectTypeKey") != null && paramsMap.get("projectTypeKey").size() == 1) {
			if (isIntKey(paramsMap.get("projectTypeKey").get(0))) {
				KtyKeyObj projectTypeKey = new KtyKeyObj(Integer.parseInt(paramsMap.get("projectTypeKey").get(0)));
				return projectTypeKey;
			}
		}
		return null;
	}

	/**
	 * Same rule as getProjectTypeKey, applied to projectKey.
	 */
	public static KatKeyObj getProjectKey(QueryParameters queryParams) {
		Map<String, List<String>> paramsMap = queryParams.getParameters();
		if (paramsMap.get("projectKey") != null && paramsMap.get("projectKey").size() == 1) {
			if (isIntKey(paramsMap.get("projectKey").get(0))) {
				KatKeyObj projectKey = new KatKeyObj(Integer.parseInt(paramsMap.get("projectKey").get(0)));
				return projectKey;
			}
		}
		return null;
	}

	/**
	 * Same rule again, read from the wioKey parameter.
	 */
	public static WioKeyObj getAssetCollectionKey(QueryParameters queryParams) {
		Map<String, List<String>> paramsMap = queryParams.getParameters();
		if (paramsMap.get("wioKey") != null && paramsMap.get("wioKey").size() == 1) {
			if (isIntKey(paramsMap.get("wioKey").get(0))) {
				return new WioKeyObj(Integer.parseInt(paramsMap.get("wioKey").get(0)));
			}
		}
		return null;
	}

	/**
	 * Expects one value holding two numbers separated by a comma: "3,17" gives a key of 3 and 17.
	 * String.split drops trailing empty parts, so "3," yields one part and is rejected, as is
	 * "3,17,5" with three parts.
	 */
	public static KdcKeyObj getContextKdcKey(QueryParameters queryParams) {
		Map<String, List<String>> paramsMap = queryParams.getParameters();
		if (paramsMap.get("contextKdcKey") != null && paramsMap.get("contextKdcKey").size() == 1) {
			String[] keySplits = paramsMap.get("contextKdcKey").get(0).split(",");
			if (keySplits.length == 2 && isIntKey(keySplits[0])
					&& isIntKey(keySplits[1])) {
				KdcKeyObj kdcKey = new KdcKeyObj(Integer.parseInt(keySplits[0]), Integer.parseInt(keySplits[1]));
				return kdcKey;
			}
		}
		return null;
	}

	/**
	 * The parameter may repeat, once per key, and each value must be a comma pair as in
	 * getContextKdcKey. Invalid entries are skipped silently, so values "1,2" and "x,3" yield a
	 * one-element list.
	 */
	public static List<ArtKeyObj> getArticleKeys(QueryParameters queryParams) {
		Map<String, List<String>> paramsMap = queryParams.getParameters();
		if (paramsMap.get("artKeys") != null && !paramsMap.get("artKeys").isEmpty()) {
			ArrayList<ArtKeyObj> ret = new ArrayList<>();
			for (String keyStr : paramsMap.get("artKeys")) {
				String[] keySplits = keyStr.split(",");
				if (keySplits.length == 2 && isIntKey(keySplits[0])
						&& isIntKey(keySplits[1])) {
					ret.add(new ArtKeyObj(Integer.parseInt(keySplits[0]), Integer.parseInt(keySplits[1])));
				}
			}
			return ret.isEmpty() ? null : ret;
		}
		return null;
	}

	/**
	 * Same pair parsing and skipping as getArticleKeys, from proKeys.
	 */
	public static List<ProKeyObj> getProductKeys(QueryParameters queryParams) {
		Map<String, List<String>> paramsMap = queryParams.getParameters();
		if (paramsMap.get("proKeys") != null && !paramsMap.get("proKeys").isEmpty()) {
			ArrayList<ProKeyObj> ret = new ArrayList<>();
			for (String keyStr : paramsMap.get("proKeys")) {
				String[] keySplits = keyStr.split(",");
				if (keySplits.length == 2 && isIntKey(keySplits[0])
						&& isIntKey(keySplits[1])) {
					ret.add(new ProKeyObj(Integer.parseInt(keySplits[0]), Integer.parseInt(keySplits[1])));
				}
			}
			return ret.isEmpty() ? null : ret;
		}
		return null;
	}

	/**
	 * Same pair parsing and skipping as getArticleKeys, from docKeys.
	 */
	public static List<DokKeyObj> getDocumentKeys(QueryParameters queryParams) {
		Map<String, List<String>> paramsMap = queryParams.getParameters();
		if (paramsMap.get("docKeys") != null && !paramsMap.get("docKeys").isEmpty()) {
			ArrayList<DokKeyObj> ret = new ArrayList<>();
			for (String keyStr : paramsMap.get("docKeys")) {
				String[] keySplits = keyStr.split(",");
				if (keySplits.length == 2 && isIntKey(keySplits[0])
						&& isIntKey(keySplits[1])) {
					ret.add(new DokKeyObj(Integer.parseInt(keySplits[0]), Integer.parseInt(keySplits[1])));
				}
			}
			return ret.isEmpty() ? null : ret;
		}
		return null;
	}

	/**
	 * Plain numbers, one per repeated value, with non-numeric entries skipped; an absent or
	 * all-invalid parameter gives null, not an empty list.
	 */
	public static List<Integer> getWBDocBaseKeys(QueryParameters queryParams) {
		Map<String, List<String>> paramsMap = queryParams.getParameters();
		if (paramsMap.get("docBaseKeys") != null && !paramsMap.get("docBaseKeys").isEmpty()) {
			ArrayList<Integer> ret = new ArrayList<>();
			for (String keyStr : paramsMap.get("docBaseKeys")) {
				if (isIntKey(keyStr)) {
					ret.add(Integer.parseInt(keyStr));
				}
			}
			return ret.isEmpty() ? null : ret;
		}
		return null;
	}

	/**
	 * Single-number variant keys, filtered the same way as getWBDocBaseKeys.
	 */
	public static List<KavKeyObj> getWBVisibleVariants(QueryParameters queryParams) {
		Map<String, List<String>> paramsMap = queryParams.getParameters();
		if (paramsMap.get("visibleVariants") != null && !paramsMap.get("visibleVariants").isEmpty()) {
			ArrayList<KavKeyObj> ret = new ArrayList<>();
			for (String keyStr : paramsMap.get("visibleVariants")) {
				if (isIntKey(keyStr)) {
					ret.add(new KavKeyObj(Integer.parseInt(keyStr)));
				}
			}
			return ret.isEmpty() ? null : ret;
		}
		return null;
	}

	public static List<KavKeyObj> getWBEditableVariants(QueryParameters queryParams) {
		Map<String, List<String>> paramsMap = queryParams.getParameters();
		if (paramsMap.get("editableVariants") != null && !paramsMap.get("editableVariants").isEmpty()) {
			ArrayList<KavKeyObj> ret = new ArrayList<>();
			for (String keyStr : paramsMap.get("editableVariants")) {
				if (isIntKey(keyStr)) {
					ret.add(new KavKeyObj(Integer.parseInt(keyStr)));
				}
			}
			return ret.isEmpty() ? null : ret;
		}
		return null;
	}

	/**
	 * Single-number keys from bldKeys, filtered the same way as getWBDocBaseKeys.
	 */
	public static List<BldKeyObj> getAssetKeys(QueryParameters queryParams) {
		Map<String, List<String>> paramsMap = queryParams.getParameters();
		if (paramsMap.get("bldKeys") != null && !paramsMap.get("bldKeys").isEmpty()) {
			ArrayList<BldKeyObj> ret = new ArrayList<>();
			for (String keyStr : paramsMap.get("bldKeys")) {
				if (isIntKey(keyStr)) {
					ret.add(new BldKeyObj(Integer.parseInt(keyStr)));
				}
			}
			return ret.isEmpty() ? null : ret;
		}
		return null;
	}

	/**
	 * Unlike the key getters, returns an empty string rather than null when moduleId is missing,
	 * repeated or blank, so callers can use the result without a null check.
	 */
	public static String getModuleId(QueryParameters queryParams) {
		Map<String, List<String>> paramsMap = queryParams.getParameters();
		if (paramsMap.get("moduleId") != null && paramsMap.get("moduleId").size() == 1) {
			if (StringUtils.isNotBlank(paramsMap.get("moduleId").get(0))) {
				return paramsMap.get("moduleId").get(0);
			}
		}
		return "";
	}

	/**
	 * Returns the value as given, with the same empty-string fallback as getModuleId.
	 */
	public static String getUrlBack(QueryParameters queryParams) {
		Map<String, List<String>> paramsMap = queryParams.getParameters();
		if (paramsMap.get("urlBack") != null && paramsMap.get("urlBack").size() == 1) {
			if (StringUtils.isNotBlank(paramsMap.get("urlBack").get(0))) {
				return paramsMap.get("urlBack").get(0);
			}
		}
		return "";
	}

	/**
	 * Single-number keys from tsjKeys, filtered the same way as getWBDocBaseKeys.
	 */
	public static List<TsjKeyObj> getTransferJobKeys(QueryParameters queryParams) {
		Map<String, List<String>> paramsMap = queryParams.getParameters();
		if (paramsMap.get("tsjKeys") != null && !paramsMap.get("tsjKeys").isEmpty()) {
			ArrayList<TsjKeyObj> ret = new ArrayList<>();
			for (String keyStr : paramsMap.get("tsjKeys")) {
				if (isIntKey(keyStr)) {
					ret.add(new TsjKeyObj(Integer.parseInt(keyStr)));
				}
			}
			return ret.isEmpty() ? null : ret;
		}
		return null;
	}

	/**
	 * Returns the raw list, or null when the parameter is absent; no parsing or count rule
	 * applies.
	 */
	public static List<String> getParameters(QueryParameters queryParams, String parameterId) {
		Map<String, List<String>> paramsMap = queryParams.getParameters();
		return paramsMap.get(parameterId);
	}

	/**
	 * Null when the parameter is absent or has no values; values after the first are ignored.
	 */
	public static String getFirstParameter(QueryParameters queryParams, String parameterId) {
		List<String> params = getParameters(queryParams, parameterId);
		return params != null && !params.isEmpty() ? params.get(0) : null;
	}

}
