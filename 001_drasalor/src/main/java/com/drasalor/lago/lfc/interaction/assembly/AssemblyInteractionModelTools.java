/*
 * Converts data-set key objects to strings and back. Encoding joins each field's string value with
 * ";" (or "," for articles), appends any non-null additional ids, and for most key types puts a
 * fixed type prefix such as "pro-" in front. Decoding splits on that prefix, splits the rest on
 * the separator and parses the leading parts as integers into the key's numeric fields. Document,
 * price, component and asset keys carry no prefix, and the isProductKey and isRasterFieldKey
 * checks look only at the prefix.
 */
package com.drasalor.lago.lfc.interaction.assembly;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.GrdKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LgoKeyObj;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.MpgKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.ThiKeyObj;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public class AssemblyInteractionModelTools {
	private static final String PREFIX_RAF_KEY = "raf-";
	private static final String PREFIX_RAS_KEY = "ras-";
	private static final String PREFIX_HIR_KEY = "hir-";
	private static final String PREFIX_LGO_KEY = "lgo-";
	private static final String PREFIX_LVA_KEY = "lva-";
    private static final String PREFIX_KYP_KEY = "kyp-";
	private static final String PREFIX_THI_KEY = "thi-";
	private static final String PREFIX_DEP_KEY = "dep-";
	private static final String PREFIX_RFA_KEY = "rfa-";
	private static final String PREFIX_PRO_KEY = "pro-";
	private static final String PREFIX_MPG_KEY = "mpg-";
	private static final String PREFIX_GRD_KEY = "grd-";
	/**
	 * Separators and prefixes are passed to String.split, which reads them as regular expressions;
	 * none of these strings contain characters that the regex syntax treats specially, so they
	 * match literally.
	 */
	private static final String FIELDS_SEPARATOR = ";";
	private static final String ARTICLE_SEPARATOR = ",";

	private AssemblyInteractionModelTools() {
	}

	private static boolean isKey(final String encodedKey, final String prefix) {
		// A null encodedKey throws a NullPointerException here, unlike the decode methods, which
		// return null.
		return encodedKey.startsWith(prefix);
	}

	public static boolean isProductKey(final String encodedKey) {
		return isKey(encodedKey, PREFIX_PRO_KEY);
	}

	public static boolean isRasterFieldKey(final String encodedKey) {
		return isKey(encodedKey, PREFIX_RFA_KEY);
	}

	public static ProKeyObj decodeProductKey(final String encodedKey) {
		return decodeKey(AssemblyInteractionModelTools.PREFIX_PRO_KEY, encodedKey, new ProKeyObj());
	}

	public static ArtKeyObj decodeArticleKey(final String encodedKey) {
		// Articles use a comma as separator and no prefix, matching encodeArticleKey.
		return decodeKey(encodedKey, new ArtKeyObj(), AssemblyInteractionModelTools.ARTICLE_SEPARATOR);
	}

	public static DokKeyObj decodeDocumentKey(final String encodedKey) {
		return decodeKey(encodedKey, new DokKeyObj());
	}

	public static RfaKeyObj decodeRasterFieldKey(final String encodedKey) {
		return decodeKey(PREFIX_RFA_KEY, encodedKey, new RfaKeyObj());
	}

	public static ThiKeyObj decodeTemplateHierarchyKey(final String encodedKey) {
		return decodeKey(PREFIX_THI_KEY, encodedKey, new ThiKeyObj());
	}

	public static HirKeyObj decodeHierarchyKey(final String encodedKey) {
		return decodeKey(PREFIX_HIR_KEY, encodedKey, new HirKeyObj());
	}

	public static PrsKeyObj decodePriceKey(final String encodedKey) {
		// Price keys have no prefix, so the whole string is split on ";" directly.
		return decodeKey(encodedKey, new PrsKeyObj());
	}

	public static RasKeyObj decodeRasterPageKey(final String encodedKey) {
		return decodeKey(PREFIX_RAS_KEY, encodedKey, new RasKeyObj());
	}

	public static RafKeyObj decodeRasterElementKey(final String encodedKey) {
		return decodeKey(PREFIX_RAF_KEY, encodedKey, new RafKeyObj());
	}

    public static KypKeyObj decodeComponentTemplateKey(final String encodedKey) {
        return decodeKey(PREFIX_KYP_KEY, encodedKey, new KypKeyObj());
    }

	public static KomKeyObj decodeComponentKey(final String encodedKey) {
		return decodeKey(encodedKey, new KomKeyObj());
	}

	public static DepKeyObj decodeDepartmentKey(final String encodedKey) {
		return decodeKey(PREFIX_DEP_KEY, encodedKey, new DepKeyObj());
	}

	public static BldKeyObj decodeAssetKey(final String encodedKey) {
		return decodeKey(encodedKey, new BldKeyObj());
	}

	public static MpgKeyObj decodeMasterPageKey(final String encodedKey) {
		return decodeKey(AssemblyInteractionModelTools.PREFIX_MPG_KEY, encodedKey, new MpgKeyObj());
	}

	public static GrdKeyObj decodeGridKey(final String encodedKey) {
        return decodeKey(AssemblyInteractionModelTools.PREFIX_GRD_KEY, encodedKey, new GrdKeyObj());
	}

	public static LvaKeyObj decodeLogoVariantKey(final String encodedKey) {
		return decodeKey(PREFIX_LVA_KEY, encodedKey, new LvaKeyObj());
	}

	public static LgoKeyObj decodeLogoKey(final String encodedKey) {
		return decodeKey(PREFIX_LGO_KEY, encodedKey, new LgoKeyObj());
	}

	private static <T extends DataSetKey> T decodeKey(final String encodedKey, final T key) {
		return decodeKey(encodedKey, key, AssemblyInteractionModelTools.FIELDS_SEPARATOR);
	}

	private static <T extends DataSetKey> T decodeKey(final String encodedKey, final T key, final String separator) {
		if (encodedKey != null) {
			// For a key list of length two, "12;3" sets the two key fields to 12 and 3; any
			// further parts, such as additional ids appended during encoding, are ignored.
			final String[] keyParts = encodedKey.split(separator);
			if (keyParts.length >= key.getKeyList().length) {
				for (int i = 0; i < key.getKeyList().length; i++) {
	                key.setNumericField(key.getKeyList()[i], Integer.parseInt(keyParts[i]));
	            }
			} else {
				// only the first key field is given
				if (keyParts.length == 1) {
					key.setNumericField(key.getKeyList()[0], Integer.parseInt(keyParts[0]));
				}
			}
			return key;
		}
		// A null input string yields null rather than an empty key.
		return null;
	}

	private static <T extends DataSetKey> T decodeKey(final String prefix, final String encodedKey, final T key) {
		return decodeKey(prefix, encodedKey, key, AssemblyInteractionModelTools.FIELDS_SEPARATOR);
	}

	private static <T extends DataSetKey> T decodeKey(final String prefix, final String encodedKey, final T key, final String separator) {
		if (encodedKey != null) {
			// Splitting "pro-12;3" on "pro-" gives an empty first part and "12;3" as the second; a
			// string without the prefix gives one part and the method returns null.
			final String[] keyParts = encodedKey.split(prefix);
			if (keyParts.length >= 2) {
				return decodeKey(keyParts[1], key, separator);
			}
		}
		return null;
	}

	private static String encodeWithSeparatorKey(final String separator, final DataSetKey key, final String... additionalIds) {
		final StringBuilder buf = new StringBuilder();
		if (key != null) {
			// Writes all numFields() fields, while decoding reads only the key-list fields, so
			// decoding drops any field outside the key list.
			for (int i = 0; i < key.numFields(); i++) {
				if (i != 0) {
					buf.append(separator);
				}
				buf.append(key.getString(i));

			}
			// Null additional ids are skipped entirely, without a separator. A null key gives an
			// empty string, so a prefixed encoder then returns only the prefix.
			for (int i = 0; additionalIds != null && i < additionalIds.length; i++) {
				if (additionalIds[i] != null) {
					buf.append(separator);
					buf.append(additionalIds[i]);
				}
			}
		}
		return buf.toString();
	}

	private static String encodeWithSeparatorKey(final DataSetKey key, final String... additionalIds) {
		return encodeWithSeparatorKey(AssemblyInteractionModelTools.FIELDS_SEPARATOR, key, additionalIds);
	}

	private static String encodeKey(final String prefix, final DataSetKey key, final String... additionalIds) {
		// For example, a product key with fields 12 and 3 and additional id "x" encodes as
		// "pro-12;3;x".
		return prefix + encodeWithSeparatorKey(AssemblyInteractionModelTools.FIELDS_SEPARATOR, key, additionalIds);
	}

	public static String encodeProductKey(final ProKeyObj key, final String... additionalIds) {
		return encodeKey(AssemblyInteractionModelTools.PREFIX_PRO_KEY, key, additionalIds);
	}

	public static String encodeDocumentKey(final DokKeyObj key, final String... additionalIds) {
		// Written without a prefix, which matches decodeDocumentKey reading it without one.
		return encodeWithSeparatorKey(key, additionalIds);
	}

	public static String encodeRasterFieldKey(final RfaKeyObj key, final String... additionalIds) {
		return encodeKey(PREFIX_RFA_KEY, key, additionalIds);
	}

	public static String encodePriceKey(final PrsKeyObj key, final String... additionalIds) {
		return encodeWithSeparatorKey(key, additionalIds);
	}

	public static String encodeArticleKey(final ArtKeyObj key, final String... additionalIds) {
		// Uses a comma instead of ";", so only decodeArticleKey can read the result back.
		return encodeWithSeparatorKey(AssemblyInteractionModelTools.ARTICLE_SEPARATOR, key, additionalIds);
	}

	public static String encodeRasterPageKey(final RasKeyObj key, final String... additionalIds) {
		return encodeKey(AssemblyInteractionModelTools.PREFIX_RAS_KEY, key, additionalIds);
	}

	public static String encodeRasterElementKey(final RafKeyObj key, final String... additionalIds) {
		return encodeKey(AssemblyInteractionModelTools.PREFIX_RAF_KEY, key, additionalIds);
	}

    public static String encodeComponentTemplateKey(final KypKeyObj key, final String... additionalIds) {
        return encodeKey(AssemblyInteractionModelTools.PREFIX_KYP_KEY, key, additionalIds);
    }

	public static String encodeLogoVariantKey(final LvaKeyObj key, final String... additionalIds) {
		return encodeKey(AssemblyInteractionModelTools.PREFIX_LVA_KEY, key, additionalIds);
	}

	public static String encodeLogoKey(final LgoKeyObj key, final String... additionalIds) {
		return encodeKey(PREFIX_LGO_KEY, key, additionalIds);
	}

	public static String encodeComponentKey(final KomKeyObj key, final String... additionalIds) {
		return encodeWithSeparatorKey(key, additionalIds);
	}

	public static String encodeDepartmentKey(final DepKeyObj key, final String... additionalIds) {
		return encodeKey(PREFIX_DEP_KEY, key, additionalIds);
	}

	public static String encodeAssetKey(final BldKeyObj key, final String... additionalIds) {
		return encodeWithSeparatorKey(key, additionalIds);
	}

	public static String encodeMasterPageKey(final MpgKeyObj key, final String... additionalIds) {
		return encodeKey(AssemblyInteractionModelTools.PREFIX_MPG_KEY, key, additionalIds);
	}

	public static String encodeTemplateHierarchyKey(final ThiKeyObj key, final String... additionalIds) {
		return encodeKey(PREFIX_THI_KEY, key, additionalIds);
	}

	public static String encodeHierarchyKey(final HirKeyObj key, final String... additionalIds) {
		return encodeKey(PREFIX_HIR_KEY, key, additionalIds);
	}

	public static String encodeGridKey(final GrdKeyObj key, final String... additionalIds) {
        return encodeKey(AssemblyInteractionModelTools.PREFIX_GRD_KEY, key, additionalIds);
	}

}
