/*
 * Parses shortcut tags out of a media file name and turns them into object keys (an element key,
 * an image key and article keys), plus an article number and a variant flag. getMatchingObjects
 * does all the work in one pass. It uppercases the tags and strips the extension, then locates
 * each tag. It rejects names whose earliest tag is glued to preceding text, and finally decodes
 * each tag it found. The article number and variant flag live in fields that each call resets, so
 * the two getters report on the most recent call only.
 */
package com.drasalor.lago.lfc.mediafilenamescanning;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enums.MediaMgrResId;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A file name may contain shortcut identifiers for object keys
 * Shortcuts are made up of:<br>
 * keytypeletter +'-'+ key + checkDigit, separated from each other by '_'
 * <p>
 * The article number shortcut is followed by the article number, the article
 * keys shortcut by '-' separated keys without check digit.
 * <p>
 * Example:
 * <pre>
 * A-A00227
 * </pre>
 */
public class ShortcutMediaFileNameScanner implements IMediaFileNameScanner {

    /**
     * Both fields are reset for each file name and written only when their tag is present.
     */
    private String articleNumber = null;
    /**
     * Set true only when "-V" directly follows the image key's check digit; no other tag affects
     * it.
     */
    private boolean importAsVariant = false;

    /**
     * Every tag is two characters long, so rewriting its lowercase form to uppercase keeps the
     * name's length and all character positions unchanged.
     */
    private static final String ELEMENT_SHORTCUT = "E-";
    private static final String IMAGE_SHORTCUT = "I-";
    private static final String VARIANT_SHORTCUT = "-V";
    private static final String ARTICLE_NUMBER_SHORTCUT = "A-";
    private static final char KEY_SEPARATOR = '-';
    private static final String ARTICLE_KEYS_SHORTCUT = "K-";

    @Override
    public DataSetKey[] getMatchingObjects(final String filename) throws ComoException {
        articleNumber = null;
        importAsVariant = false;
        // Used only to build the localized text of checksum errors.
        final ResourceMgr resMgr = ResourceMgr.getInstance(Locale.getDefault());

        final ArrayList<DataSetKey> result = new ArrayList<>();

        // Lowercase tags are rewritten anywhere in the name, not only at tag positions, so the
        // lookups below need to match just the uppercase forms.
        String upName = filename.replace(ELEMENT_SHORTCUT.toLowerCase(), ELEMENT_SHORTCUT);
        upName = upName.replace(IMAGE_SHORTCUT.toLowerCase(), IMAGE_SHORTCUT);
        upName = upName.replace(VARIANT_SHORTCUT.toLowerCase(), VARIANT_SHORTCUT);
        upName = upName.replace(ARTICLE_NUMBER_SHORTCUT.toLowerCase(), ARTICLE_NUMBER_SHORTCUT);
        upName = upName.replace(ARTICLE_KEYS_SHORTCUT.toLowerCase(), ARTICLE_KEYS_SHORTCUT);

        final int dotPos = upName.lastIndexOf('.');

        if (dotPos != -1) { // remove extension
            upName = upName.substring(0, dotPos);
        }

        // An article number tag counts only at the start or right after '_'; the increment moves
        // the position from the '_' onto the 'A'.
        int artNoTagPos = upName.startsWith(ARTICLE_NUMBER_SHORTCUT) ? 0 : upName.indexOf('_' + ARTICLE_NUMBER_SHORTCUT);
        if (artNoTagPos > 0) {
            artNoTagPos++;
        }
        // Other tags are searched only at or before the article number tag, because everything
        // after it is article number text and may contain tag-like characters.
        final int last = artNoTagPos == -1 ? upName.length() - 1 : artNoTagPos;

        final int eleTagPos = upName.lastIndexOf(ELEMENT_SHORTCUT, last);
        final int imgTagPos = upName.lastIndexOf(IMAGE_SHORTCUT, last);
        final int artKeysTagPos = upName.lastIndexOf(ARTICLE_KEYS_SHORTCUT, last);

        int firstTagPos = upName.length();
        if (eleTagPos != -1) {
            firstTagPos = eleTagPos;
        }

        if (imgTagPos != -1 && imgTagPos < firstTagPos) {
            firstTagPos = imgTagPos;
        }

        if (artNoTagPos != -1 && artNoTagPos < firstTagPos) {
            firstTagPos = artNoTagPos;
        }

        if (artKeysTagPos != -1 && artKeysTagPos < firstTagPos) {
            firstTagPos = artKeysTagPos;
        }

        // Example: in "XE-12345" the earliest tag starts at 1 and is preceded by 'X', so no keys
        // are returned; "X_E-12345" passes.
        if (firstTagPos != upName.length() && // not whole name
            firstTagPos != 0 && // not start of name
            upName.charAt(firstTagPos - 1) != '_') { // not prefixed by delimiter
            return new DataSetKey[0]; // found characters between tag and delimiter
        }

        if (eleTagPos != -1) {
            // element shortcut
            int from = eleTagPos + ELEMENT_SHORTCUT.length();
            int to = from;

            // Stops on the last digit, so the key is the digits before it and the last digit is
            // the check digit. Example "E-12345": to ends at 6, key 1234, check digit "5". With
            // fewer than two digits, parseInt throws NumberFormatException.
            while (to < upName.length() - 1 && Character.isDigit(upName.charAt(to + 1))) {
                to++;
            }

            final int eleKey = Integer.parseInt(upName.substring(from, to));
            if (!upName.substring(to, to + 1).equals(Checksum.calcChecksum(eleKey))) {
                throw new ComoException(CMResourceFormat.bind(resMgr.getText(MediaMgrResId.InvalidChecksumInElementKey), new Object[]{filename}), ErrorType.INVALID_CHECKSUM_EXCEPTION);
            }

            result.add(new ProKeyObj(Integer.valueOf(eleKey).intValue(), 0));
        }

        if (imgTagPos != -1) {
            // image shortcut
            int from = imgTagPos + IMAGE_SHORTCUT.length();
            int to = from;

            while (to < upName.length() - 1 && Character.isDigit(upName.charAt(to + 1))) {
                to++;
            }

            final int imgKey = Integer.parseInt(upName.substring(from, to));
            // The image key is added before its checksum is verified; a mismatch throws, so this
            // partial result is never returned.
            result.add(new BldKeyObj(imgKey));

            if (!upName.substring(to, to + 1).equals(Checksum.calcChecksum(imgKey))) {
                throw new ComoException(CMResourceFormat.bind(resMgr.getText(MediaMgrResId.InvalidChecksumInAssetKey), new Object[]{filename}), ErrorType.INVALID_CHECKSUM_EXCEPTION);
            }

            // Example "I-12345-V": the check digit sits at 6 and "-V" at 7 to 8, so the flag is
            // set.
            importAsVariant = upName.length() >= to + 1 + VARIANT_SHORTCUT.length() && VARIANT_SHORTCUT.equals(upName.substring(to + 1, to + 1 + VARIANT_SHORTCUT.length()));
        }

        if (artNoTagPos != -1) {
            // article number shortcut
            final int from = artNoTagPos + ARTICLE_NUMBER_SHORTCUT.length();
            if (dotPos != -1) {
                // Read from the original name to keep the article number's case; positions match
                // upName because every tag rewrite kept the length. The number runs up to the
                // extension, including any later underscores.
                articleNumber = filename.substring(from, dotPos);
            } else {
                articleNumber = filename.substring(from);
            }
        }

        if (artKeysTagPos != -1) {
            // article keys
            int from = artKeysTagPos + ARTICLE_KEYS_SHORTCUT.length() - 1;
            int to;

            while (from < upName.length()) {
                if (upName.charAt(from) != KEY_SEPARATOR) {
                    break;
                }

                ++from;
                to = from;

                while (to < upName.length() - 1 && Character.isDigit(upName.charAt(to + 1))) {
                    to++;
                }

                final int artKey = Integer.parseInt(upName.substring(from, to + 1)); // substring vs upName -> NOT case-sensitive
                result.add(new ArtKeyObj(artKey, 0));
                from = to + 1;
            }
        }

        return result.toArray(new DataSetKey[result.size()]);
    }

    @Override
    public String getArticleNumber() {
        return articleNumber;
    }

    @Override
    public boolean isImportAsVariant() {
        return importAsVariant;
    }
}
