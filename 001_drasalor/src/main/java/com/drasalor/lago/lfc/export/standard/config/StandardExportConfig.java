/*
 * Holds the settings of a standard export built from a TransferBaseConfig. The constructor keeps
 * the config's unt data, sets one boolean for each transfer category the config lists, and gathers
 * every category's fields into a map ordered by field index. Most other options are single-bit
 * tests through the inherited isFlg. A few options are delegated to a StandardExportConfig2 built
 * from the same config, user and locale. Separator and quote characters are stored codes turned
 * into one-character strings by ImpSpecialChar.stringToChar.
 */
package com.drasalor.lago.lfc.export.standard.config;

import com.drasalor.common.config.CMCustomer;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.imptools.ImpSpecialChar;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSFileKey;
import com.drasalor.lago.lfc.export.config.BaseExportConfig;
import com.drasalor.lago.lfc.export.standard.config2.StandardExportConfig2;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig.TransferCategory;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig.TransferField;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

public class StandardExportConfig extends BaseExportConfig {

    private UntData unt;
    /**
     * Only its untkeyi is set, copied from the config's unt data in the constructor.
     */
    private UntKeyObj untKey = new UntKeyObj();

    private TransferBaseConfig baseConfig;

    private boolean doArtAssign;
    private boolean doArticle;
    private boolean doCatalog;
    private boolean doCatVariant;
    private boolean doVariantType;
    private boolean doComponent;
    private boolean doDocument;
    private boolean doElement;
    private boolean doPagina;
    private boolean doPrice;

    /**
     * TreeMap so that iteration runs in ascending field index. A second field with an index
     * already present replaces the first one.
     */
    private SortedMap<Integer, TransferField> fieldsMap = new TreeMap<>();

    private StandardExportConfig2 config2;
    
    /**
     * Compared against CMCustomer.PRINTUS.value in
     * isIgnoreEleWithGroupAssignCB_EXCEPT_for_del_Group.
     */
    private final String CUSTOMER;

    public StandardExportConfig(final TransferBaseConfig config, final String currentUser, Locale locale, final String customer) {
        super(config.getUntData(), currentUser, locale);

        this.untKey.setUntkeyi(config.getUntData().getUntkeyi());
        config2 = new StandardExportConfig2(config, currentUser, locale);

        this.unt = config.getUntData();
        this.baseConfig = config;
        this.CUSTOMER = customer;
        // Both readers use baseConfig, so they must run after it is assigned above; called
        // earlier, they would throw NullPointerException.
        readSettings();
        readFields();
    }

    public TransferBaseConfig getBaseConfig() {
        return this.baseConfig;
    }

    /**
     * Categories are visited in the order getCategories returns them. If two categories share a
     * field index, the field of the later category stays in the map.
     */
    private void readFields() {
        TransferCategory[] categories = this.getBaseConfig().getCategories();
        for (int i = 0; i < categories.length; i++) {
            TransferField[] fields = this.getBaseConfig().getCategoryFields(categories[i].getCategory());
            for (int j = 0; j < fields.length; j++) {
                fieldsMap.put(fields[j].getFieldIndex(), fields[j]);
            }
        }
    }

    /**
     * Only sets flags to true, so a category missing from the config leaves its flag at the
     * default false. Categories outside the ten checked here, such as UNKKTG_PAGE, are ignored.
     */
    private void readSettings() {
        TransferCategory[] categories = baseConfig.getCategories();
        for (int i = 0; i < categories.length; i++) {
            UnkCategoryEnum category = categories[i].getCategory();
            if (category.equals(UnkCategoryEnum.UNKKTG_ARTASSIGN)) {
                this.doArtAssign = true;
            } else if (category.equals(UnkCategoryEnum.UNKKTG_ARTICLE)) {
                this.doArticle = true;
            } else if (category.equals(UnkCategoryEnum.UNKKTG_CATALOG)) {
                this.doCatalog = true;
            } else if (category.equals(UnkCategoryEnum.UNKKTG_CATVARIANT)) {
                this.doCatVariant = true;
            } else if (category.equals(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE)) {
                this.doVariantType = true;
            } else if (category.equals(UnkCategoryEnum.UNKKTG_COMPONENT)) {
                this.doComponent = true;
            } else if (category.equals(UnkCategoryEnum.UNKKTG_DOCUMENT)) {
                this.doDocument = true;
            } else if (category.equals(UnkCategoryEnum.UNKKTG_ELEMENT)) {
                this.doElement = true;
            } else if (category.equals(UnkCategoryEnum.UNKKTG_PAGINA)) {
                this.doPagina = true;
            } else if (category.equals(UnkCategoryEnum.UNKKTG_PRICE)) {
                this.doPrice = true;
            }
        }
    }

    public boolean isDoArtAssign() {
        return this.doArtAssign;
    }

    public void setDoArtAssign(final boolean doArtAssign) {
        this.doArtAssign = doArtAssign;
    }

    public boolean isDoArticle() {
        return this.doArticle;
    }

    public void setDoArticle(final boolean doArticle) {
        this.doArticle = doArticle;
    }

    public boolean isDoCatalog() {
        return this.doCatalog;
    }

    public void setDoCatalog(final boolean doCatalog) {
        this.doCatalog = doCatalog;
    }

    public boolean isDoCatVariant() {
        return this.doCatVariant;
    }

    public void setDoCatVariant(final boolean doCatVariant) {
        this.doCatVariant = doCatVariant;
    }

    /**
     * No setter exists for this flag, so only readSettings sets it.
     */
    public boolean isDoVariantType() {
        return this.doVariantType;
    }

    public boolean isDoComponent() {
        return this.doComponent;
    }

    public void setDoComponent(final boolean doComponent) {
        this.doComponent = doComponent;
    }

    public boolean isDoDocument() {
        return this.doDocument;
    }

    public void setDoDocument(final boolean doDocument) {
        this.doDocument = doDocument;
    }

    public boolean isDoElement() {
        return this.doElement;
    }

    public void setDoElement(final boolean doElement) {
        this.doElement = doElement;
    }

    public boolean isDoPagina() {
        return this.doPagina;
    }

    public void setDoPagina(final boolean doPagina) {
        this.doPagina = doPagina;
    }

    public boolean isDoPrice() {
        return this.doPrice;
    }

    public void setDoPrice(final boolean doPrice) {
        this.doPrice = doPrice;
    }

    /**
     * Returns the live map, not a copy, so a caller that changes it changes this config too.
     */
    public SortedMap<Integer, TransferField> getFieldsMap() {
        return this.fieldsMap;
    }

    public UntData getUnt() {
        return this.unt;
    }

    public void setUnt(final UntData unt) {
        this.unt = unt;
    }

    @Override
    public boolean isOverwriteExportFile() {
        // Like the other isFlg options in this class, this tests one bit of the inherited flag
        // set; 0x10000 is bit 16.
        return isFlg(0x10000);
    }

    /**
     * A new key object is built on every call from the unt data currently held, so it follows a
     * later setUnt.
     */
    public KvtKeyObj getDefaultVariantType() {
        return new KvtKeyObj(this.unt.getUntkvtkeyi());
    }

    public boolean isDoPageElements() {
        return isFlg(0x200000);
    }

    public boolean isExportTextComponents() {
        return isFlg(0x400);
    }

    public boolean isExportTextComponentPlaceholders() {
        return isFlg(0x800);
    }

    public boolean isExportLogoComponents() {
        return isFlg(0x1000);
    }

    public boolean isExportEleDescriptions() {
        return isFlg(0x2000);
    }

    public boolean isMaterializeVariantTypeAssignments() {
        return isFlg(0x400000);
    }
    
    public boolean isCreateOneFilePerVariantCB() {
        return isFlg(0x800000);
    }
    
    public boolean isCreateOneFilePerProjectCB() {
        return isFlg(0x1000000);
    }
    
    public boolean isIgnoreElementsWithGroupAssignmentsCB() {
        return isFlg(0x2000000);
    }

    public boolean isIgnoreEleWithGroupAssignCB_EXCEPT_for_del_Group() {
        // True only when the group-assignment flag 0x2000000 is set and the customer is PRINTUS.
        // Calling equals on the constant makes a null customer give false instead of throwing.
        return isIgnoreElementsWithGroupAssignmentsCB() && CMCustomer.PRINTUS.value.equals(CUSTOMER);
    }
    
    public String getCustomer() {
        return this.CUSTOMER;
    }

    @Override
    public String getAssignment() {
        // The stored code is turned into a char, and concatenation with "" makes it a
        // one-character String. The checked ComoException is wrapped unchecked because the
        // overridden signature declares no exception.
        try {
            return "" + ImpSpecialChar
                    .stringToChar(this.getUntData().getUntfzwc());
        } catch (ComoException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public String getDelimiter() {
        try {
            return "" + ImpSpecialChar
                    .stringToChar(getUntData().getUntftrc());
        } catch (ComoException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public String getValueDelimiter() {
        try {
            return "" + ImpSpecialChar
                    .stringToChar(getUntData().getUntfvsc());
        } catch (ComoException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public String getStringQuote() {
        try {
            // Unlike the other separators, this reads the code from the superclass getter and
            // converts it the same way.
            return "" + ImpSpecialChar
                    .stringToChar(super.getStringQuote());
        } catch (ComoException ex) {
            throw new RuntimeException(ex);
        }
    }

    public boolean isExportAllCatalogVariants() {
        return isFlg(0x200);
    }

    // flag is inverted: set means the default pagina is not exported
    public boolean isExportDefaultPagina() {
        return !isFlg(0x8000000);
    }

    public boolean isExportComponentContent() {
        return isFlg(0x10000000);
    }

    public boolean isExportAssetFiles() {
        // Not a flag bit here; the value comes from config2, which was built from the same
        // TransferBaseConfig.
        return config2.isExportAssetFiles();
    }

    public boolean isInExcelFormat() {
        return config2.isInExcelFormat();
    }

    public boolean isExportEmptyPricesAsZero() {
        return config2.isExportEmptyPricesAsZero();
    }

    public boolean isAllowIncompleteEleArtRelations() {
        return config2.isAllowIncompleteEleArtRelations();
    }
    
    public boolean isVariantToBeCompressed() {
        // 0x4 is bit 2, the lowest mask this class tests.
        return isFlg(0x4);
    }
    
    public LFSFileKey getExcelTemplateFileKey() {
        // A new key is built on each call from the unt key and the standard export XLT file type
        // name.
        return new LFSFileKey(unt.getUntkeyi(), FileTypes.TYPE_STANDARD_EXPORT_XLT.name);
    }
}
