/*
 * Defines the string namespaces that prefix navigation-tree node ids and the static helpers that
 * build such ids from keys and read keys back out of them. Builders hand a prefix plus key parts
 * to IConfigurationModel.createId, or, for KKZ nodes, concatenate with underscores directly.
 * Parsers split on "_" or cut the prefix plus one separator character, so they only undo ids whose
 * parts are joined by a single underscore. Prefix tests use startsWith, and root tests compare the
 * whole id with a root constant's value.
 */
package com.drasalor.lago.views.pim;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.KkzKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import org.apache.commons.lang3.StringUtils;

public enum PIMNavigationNamespaces {
    NODE_ELEMENT("NODE_ELEMENT"),
    NODE_ALL_ELEMENTS("NODE_ALL_ELEMENTS"),
    NODE_ELEMENT_TYPES("NODE_ELE_TYPES"),
    NODE_ELEMENT_TYPE_PREFIX("ETY"),
    NODE_ELEMENT_SEARCH_FOLDERS("NODE_ELEMENT_SEARCH_FOLDERS"),
    NODE_ELEMENT_SEARCH_FOLDER_PREFIX("ELEMENT_SF"),

    NODE_ARTICLE("NODE_ARTICLE"),
    NODE_ALL_ARTICLES("NODE_ALL_ARTICLES"),
    NODE_ARTICLE_TYPES("NODE_ART_TYPES"),
    NODE_ARTICLE_TYPE_PREFIX("AT"),
    NODE_ARTICLE_SEARCH("NODE_ARTICLE_SEARCH"),
    NODE_ARTICLE_SEARCH_FOLDER_PREFIX("ART_SF"),

    NODE_VARIANTS("NODE_VARIANTS"),
    NODE_ALL_VARIANTS("NODE_ALL_VARIANTS"),
    NODE_VARIANTS_TYPES("NODE_VARIANTS_TYPES"),
    NODE_VARIANTS_TYPE_PREFIX("VT"),
    NODE_KKZ_PREFIX("NODE_KKZ"),

    NODE_DOCUMENTS("NODE_DOCUMENTS"),
    NODE_DOCUMENT_PAGINA_PREFIX("DOC_PV"),
    NODE_DOCUMENT_SEARCH_FOLDERS("NODE_DOCUMENT_SEARCH_FOLDERS"),
    NODE_DOCUMENT_SEARCH_FOLDER_PREFIX("DOC_SF"),
    NODE_DOCUMENT_SECTIONS("NODE_DOCUMENT_SECTIONS"),
    NODE_DOCUMENT_SECTION_PREFIX("DOC_SEC"),
    NODE_DOCUMENT_FOLIO_VERSIONS("NODE_DOCUMENT_FOLIO_VERSIONS"),
    NODE_DOCUMENT_FOLIO_VERSIONS_PREFIX("DOC_FOLIO"),

    NODE_SHOPS("NODE_SHOPS"),
    NODE_SHOP_PREFIX("SHOP"),
    NODE_SHOP_ELEMENTS_PREFIX("SHO_ELEMENTS");

    /**
     * Overwritten by every constructor call; the empty initial value is never seen through
     * getValue.
     */
    private String value = StringUtils.EMPTY;

    private PIMNavigationNamespaces(final String value) {
        SafeGuard.notEmptyString(value);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Key parts are passed as decimal strings in the order shop key, then shop variant key;
     * getShopKeyFromElementsId reads them back in that order.
     */
    public static String getShopElementsNodeId(final ShoKeyObj key) {
        return IConfigurationModel.createId(NODE_SHOP_ELEMENTS_PREFIX.getValue(), Integer.toString(key.getShokeyi()), Integer.toString(key.getShovarkeyi()));
    }

    public static String getFolioVersionNodeId(final PavKeyObj key) {
        return IConfigurationModel.createId(NODE_DOCUMENT_FOLIO_VERSIONS_PREFIX.getValue(), Integer.toString(key.getPavkeyi()));
    }

    /**
     * Calling with a null id throws NullPointerException, as do the other startsWith-based tests
     * here.
     */
    public static boolean isShopElementsId(final String id) {
        return id.startsWith(NODE_SHOP_ELEMENTS_PREFIX.getValue());
    }

    /**
     * The prefix "SHO_ELEMENTS" itself contains an underscore, so a well-formed id splits into
     * four parts. For "SHO_ELEMENTS_5_7" the parts are [SHO, ELEMENTS, 5, 7] and the result is
     * ShoKeyObj(5, 7). A three-part id such as "X_5_7" is also accepted. Blank input, other part
     * counts or non-digit parts give null.
     */
    public static ShoKeyObj getShopKeyFromElementsId(final String id) {
        if (StringUtils.isNoneBlank(id)) {
            final String[] splits = id.split("_");
            if (splits.length == 4 && splits[2].chars().allMatch(Character::isDigit) && splits[3].chars().allMatch(Character::isDigit)) {
                return new ShoKeyObj(Integer.parseInt(splits[2]), Integer.parseInt(splits[3]));
            } else if (splits.length == 3 && splits[1].chars().allMatch(Character::isDigit) && splits[2].chars().allMatch(Character::isDigit)) {
                return new ShoKeyObj(Integer.parseInt(splits[1]), Integer.parseInt(splits[2]));
            }
        }
        return null;
    }

    public static String getShopNodeId(final ShoKeyObj key) {
        return IConfigurationModel.createId(NODE_SHOP_PREFIX.getValue(), Integer.toString(key.getShokeyi()), Integer.toString(key.getShovarkeyi()));
    }

    public static boolean isShopRootId(final String id) {
        return NODE_SHOPS.getValue().equals(id);
    }

    public static boolean isShopId(final String id) {
        return id.startsWith(NODE_SHOP_PREFIX.getValue());
    }

    /**
     * Expects exactly three "_"-separated parts with digits in the last two, e.g. "SHOP_3_0" gives
     * ShoKeyObj(3, 0); anything else, including blank input, gives null.
     */
    public static ShoKeyObj getShopKey(final String id) {
        if (StringUtils.isNoneBlank(id)) {
            final String[] splits = id.split("_");
            if (splits.length == 3 && splits[1].chars().allMatch(Character::isDigit) && splits[2].chars().allMatch(Character::isDigit)) {
                return new ShoKeyObj(Integer.parseInt(splits[1]), Integer.parseInt(splits[2]));
            }
        }
        return null;
    }

    public static String getDocumentPaginaVersionNodeId(final int key) {
        return IConfigurationModel.createId(NODE_DOCUMENT_PAGINA_PREFIX.getValue(), Integer.toString(key));
    }

    public static boolean isDocumentPaginaVersionId(final String id) {
        return id.startsWith(NODE_DOCUMENT_PAGINA_PREFIX.getValue());
    }

    /**
     * Skips the prefix and one separator character, e.g. "DOC_PV_12" has length 9 and substring(7)
     * leaves "12". Blank input returns -1, but non-numeric text after the prefix throws
     * NumberFormatException instead.
     */
    public static int getDocumentPaginaVersionKey(final String id) {
        if (StringUtils.isNoneBlank(id)) {
            return Integer.parseInt(id.substring(NODE_DOCUMENT_PAGINA_PREFIX.getValue().length() + 1));
        }
        return -1;
    }

    public static String getDocumentSearchFolderNodeId(final int key) {
        return IConfigurationModel.createId(NODE_DOCUMENT_SEARCH_FOLDER_PREFIX.getValue(), Integer.toString(key));
    }

    public static boolean isDocumentSearchFolderId(final String id) {
        return id.startsWith(NODE_DOCUMENT_SEARCH_FOLDER_PREFIX.getValue());
    }

    /**
     * Same cut as the pagina version key: "DOC_SF_" is seven characters, so "DOC_SF_4" yields 4.
     * Blank input gives -1, and non-numeric text throws.
     */
    public static int getDocumentSearchFolderKey(final String id) {
        if (StringUtils.isNoneBlank(id)) {
            return Integer.parseInt(id.substring(NODE_DOCUMENT_SEARCH_FOLDER_PREFIX.getValue().length() + 1));
        }
        return -1;
    }

    public static String getDocumentSectionNodeId(final int key) {
        return IConfigurationModel.createId(NODE_DOCUMENT_SECTION_PREFIX.getValue(), Integer.toString(key));
    }

    public static String getDocumentFoliosNodeId(final int key) {
        return IConfigurationModel.createId(NODE_DOCUMENT_FOLIO_VERSIONS_PREFIX.getValue(), Integer.toString(key));
    }

    public static boolean isDocumentSectionId(final String id) {
        return id.startsWith(NODE_DOCUMENT_SECTION_PREFIX.getValue());
    }

    /**
     * "DOC_SEC_" is eight characters, so "DOC_SEC_21" yields 21. Blank input returns -1, and
     * non-numeric text throws NumberFormatException.
     */
    public static int getDocumentSectionKey(final String id) {
        if (StringUtils.isNoneBlank(id)) {
            return Integer.parseInt(id.substring(NODE_DOCUMENT_SECTION_PREFIX.getValue().length() + 1));
        }
        return -1;
    }

    public static String getArticleTypeNodeId(final int key) {
        return IConfigurationModel.createId(NODE_ARTICLE_TYPE_PREFIX.getValue(), Integer.toString(key));
    }

    public static boolean isArticleTypeId(final String id) {
        return id.startsWith(NODE_ARTICLE_TYPE_PREFIX.getValue());
    }

    public static String getArticleSearchFolderNodeId(final int key) {
        return IConfigurationModel.createId(NODE_ARTICLE_SEARCH_FOLDER_PREFIX.getValue(), Integer.toString(key));
    }

    public static boolean isArticleSearchFolderId(final String id) {
        return id.startsWith(NODE_ARTICLE_SEARCH_FOLDER_PREFIX.getValue());
    }

    /**
     * Returns the raw text after "ART_SF_" without checking it is numeric; blank input gives an
     * empty string.
     */
    public static String getArticleSearchFolderKey(final String id) {
        if (StringUtils.isNoneBlank(id)) {
            return id.substring(NODE_ARTICLE_SEARCH_FOLDER_PREFIX.getValue().length() + 1);
        }
        return StringUtils.EMPTY;
    }

    /**
     * "AT_15" yields the string "15". The prefix is not checked, so any non-blank id loses its
     * first three characters.
     */
    public static String getArticleTypeKey(final String id) {
        if (StringUtils.isNoneBlank(id)) {
            return id.substring(NODE_ARTICLE_TYPE_PREFIX.getValue().length() + 1);
        }
        return StringUtils.EMPTY;
    }

    /**
     * Maps a missing or non-digit key to 0 rather than throwing, e.g. "AT_15" gives 15 while
     * "AT_x" gives 0.
     */
    public static int convertToArticleTypeKey(final String id) {
        final String _id = getArticleTypeKey(id);
        if (StringUtils.isEmpty(_id) || !_id.matches("[0-9]+"))
            return 0;
        return Integer.parseInt(_id);
    }

    public static boolean isArticleTypeRootNode(final String id) {
        return PIMNavigationNamespaces.NODE_ARTICLE_TYPES.getValue().equals(id);
    }

    public static String getElementTypeNodeId(final int key) {
        return IConfigurationModel.createId(NODE_ELEMENT_TYPE_PREFIX.getValue(), Integer.toString(key));
    }

    public static boolean isElementTypeId(final String id) {
        return id.startsWith(NODE_ELEMENT_TYPE_PREFIX.getValue());
    }

    /**
     * Returns 0 for blank ids and for ids without the "ETY" prefix. For "ETY_3" it parses "3"; a
     * parse failure is logged and 0 is returned, so 0 doubles as "no key".
     */
    public static int getElementTypeKey(final String id) {
        int etyKey = 0;
        if (StringUtils.isNoneBlank(id) && isElementTypeId(id)) {
            final String etyStr = id.substring(NODE_ELEMENT_TYPE_PREFIX.getValue().length() + 1);
            try {
                etyKey = Integer.parseInt(etyStr);
            } catch (final NumberFormatException t) {
                Logger.APPLICATION.error("Problem to parse element type key from node: " + id, t);
            }
        }
        return etyKey;
    }

    public static boolean isElementTypeRootNode(final String id) {
        return PIMNavigationNamespaces.NODE_ELEMENT_TYPES.getValue().equals(id);
    }

    public static String getElementSearchFolderNodeId(final int key) {
        return IConfigurationModel.createId(NODE_ELEMENT_SEARCH_FOLDER_PREFIX.getValue(), Integer.toString(key));
    }

    public static boolean isElementSearchFolderId(final String id) {
        return id.startsWith(NODE_ELEMENT_SEARCH_FOLDER_PREFIX.getValue());
    }

    public static String getVariantsTypeNodeId(final int key) {
        return IConfigurationModel.createId(NODE_VARIANTS_TYPE_PREFIX.getValue(), Integer.toString(key));
    }

    /**
     * Matches by fixed lowercase and uppercase prefixes rather than by any constant of this enum,
     * so it is independent of the NODE_VARIANTS values.
     */
    public static boolean isVariantNodeId(final String id) {
        return (id.startsWith("adc") || id.startsWith("hir") || id.startsWith("kvt") || id
                .startsWith("kvtAll") || id.startsWith("VARIANTGROUPS") || id
                .startsWith("VARIANTSTYPES"));
    }

    /**
     * Needs exactly three "_"-separated parts with digits in the third, and passes that third part
     * to PavKeyObj.toPavKeyObj; anything else gives null.
     */
    public static PavKeyObj getPavKey(final String id) {
        if (StringUtils.isNoneBlank(id)) {
            final String[] splits = id.split("_");
            if (splits.length == 3 && splits[2].chars().allMatch(Character::isDigit)) {
                return PavKeyObj.toPavKeyObj(splits[2]);
            }
        }
        return null;
    }

    public static String getKkzNodeId(final KkzKeyObj kkzKey) {
        // Built by direct concatenation rather than createId, e.g. keys 4 and 9 give
        // "NODE_KKZ_4_9". A null kkzKey throws NullPointerException.
        return NODE_KKZ_PREFIX.value + "_" + kkzKey.getKkzkavkeyi() + "_" + kkzKey.getKkzkvtkeyi();

    }
}
