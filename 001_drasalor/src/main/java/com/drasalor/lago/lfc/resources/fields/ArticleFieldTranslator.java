/*
 * Labels the columns of the article data set. The lookup of the user-field columns 1 to 10 walks
 * up the article type hierarchy, while every other column is looked up by its catalog type. The
 * article type doubles as the IFields source for user-defined names in the main constructor.
 * Columns 7 to 10 are treated as static, so they skip user-defined names and use their default
 * block texts. The constructors differ in which keys they supply; one passes a master key of 0,
 * which skips the object-level lookup.
 */
package com.drasalor.lago.lfc.resources.fields;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.resources.IFieldsResourcesAccessor;
import com.drasalor.lago.lfc.resources.registry.LagoTextId;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.enums.ArticleListResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

/**
 * Provides column labels for article table.
 */
public class ArticleFieldTranslator extends AbstractFieldTranslator {

    /**
     * Stays null with the KtyKeyObj-only constructor, so no hierarchy walk happens there.
     */
    private ArticleType articleType;
    /**
     * Catalog-type key used to look up the text of every column that is not a user field.
     */
    private final KtyKeyObj projectTypeKey;

    public ArticleFieldTranslator(ArticleType type, Locale locale) {
        this(type, locale, false, null);
    }

    public ArticleFieldTranslator(ArticleType type, Locale locale, IFieldsResourcesAccessor resourceAccessor) {
        this(type, locale, false, resourceAccessor);
    }

    public ArticleFieldTranslator(ArticleType type, Locale locale, boolean alt, IFieldsResourcesAccessor resourceAccessor) {
        // The ArticleType object itself is passed as the IFields source, and the catalog-type key
        // comes from getAtyktykeyi.
        super(new ArtData(), type.getArticleTypeData().getAtykeyi(), LsoObjectTypesEnum.ArticleType, type, type.getArticleTypeData().getAtyktykeyi(),
                locale, alt, resourceAccessor);
        this.articleType = type;
        this.projectTypeKey = articleType.getKtyKey();
    }

    public ArticleFieldTranslator(KtyKeyObj catalogTypeKey, Locale locale) {
        // A master key of 0 and null fields leave only the catalog-type lookup, the default block
        // text and defaultName.
        super(new ArtData(), 0, LsoObjectTypesEnum.ArticleType, null, catalogTypeKey.getKtykeyi(), locale, false, null);
        this.projectTypeKey = catalogTypeKey;
    }

    public ArticleFieldTranslator(KtyKeyObj projectTypeKey, ArticleType articleType, Locale locale, IFieldsResourcesAccessor resourceAccessor) {
        // Passes null fields, so user-defined names are never used with this constructor.
        super(new ArtData(), articleType.getArticleTypeDataKey().getAtykeyi(), LsoObjectTypesEnum.ArticleType, null, projectTypeKey.getKtykeyi(), locale,
                false, resourceAccessor);
        this.articleType = articleType;
        this.projectTypeKey = this.articleType.getKtyKey();
    }
    
    /**
     * Ignores the textId built by the base class and builds its own from fieldName, so both base
     * lookup steps end up asking for the same text.
     */
    @Override
    protected String getObjectFieldText(LagoTextId textId, String defaultName, String fieldName) {

        String t9n = null;
        
        boolean isUserfield = false;
        // The position of the column in ArtData decides between the hierarchy walk and the
        // catalog-type lookup.
        int fldIdx = AbstractDataSet.indexOf(ArtData.class, fieldName);
        // user fields 1 to 10
        isUserfield = fldIdx >= 13 && fldIdx <= 22;
        
        // Example: a column at index 15 (user field 3) is tried for the article type, then its
        // parent, and so on, until some level yields a text.
        if(isUserfield) {
            ArticleType at = articleType;
            
            // walk up the article type hierarchy until a text is found
            while(t9n == null && at != null) {
                // No default is passed, so a level that yields null lets the walk continue to the
                // parent.
                t9n = super.getObjectFieldText(new LagoTextId(at.getArticleTypeDataKey().getAtykeyi(), LsoObjectTypesEnum.ArticleType, fieldName), null);
                // The loop ends when a text is found or the root's parent (null) is reached.
                at = at.getParent();
            }
        } else {
            // Columns that are not user fields always use the catalog-type key, whatever key the
            // base class asked for.
            t9n = super.getObjectFieldText(new LagoTextId(projectTypeKey.getKtykeyi(), LsoObjectTypesEnum.CatalogType, fieldName), defaultName);
        }
        
        if(t9n == null) {
            // Hands back defaultName rather than null when nothing is found.
            return defaultName;
        } else {
            return t9n;
        }
    }

    @Override
    protected BlockTextId doGetDefaultBlockTextId(int fieldIndex) {
        return getDefaultBlockTextId(fieldIndex);
    }

    /**
     * Columns 7 to 10 never use a user-defined name; the base class goes straight to their default
     * block texts (name, info, article number, order number).
     */
    @Override
    protected boolean isStaticField(int fieldIndex) {

        boolean isStaticField = false;

        switch (fieldIndex) {
            case 7:
            case 8:
            case 9:
            case 10:
                isStaticField = true;
                break;
        }
        return isStaticField;
    }

    /**
     * Indexes without a case, such as 2, 3, 6, 11 and 23, return null.
     */
    public static BlockTextId getDefaultBlockTextId(int fieldIndex) {

        BlockTextId blockId = null;

        switch (fieldIndex) {
            case 0:
                blockId = ArticleListResId.ColumnId;
                break;
            case 1:
                blockId = ArticleListResId.ColumnCatalogVariant;
                break;
            case 4:
                blockId = ArticleListResId.ColumnArticleType;
                break;
            case 5:
                blockId = ArticleListResId.ColumnDepartment;
                break;
            case 7:
                blockId = ArticleListResId.ColumnName;
                break;
            case 8:
                blockId = ArticleListResId.ColumnInfo;
                break;
            case 9:
                blockId = ArticleListResId.ColumnArtNumber;
                break;
            case 10:
                blockId = ArticleListResId.ColumnOrderNumber;
                break;
            case 12:
                blockId = ArticleListResId.ColumnModificationDate;
                break;
            case 13:
                blockId = ArticleListResId.ColumnUserField1;
                break;
            case 14:
                blockId = ArticleListResId.ColumnUserField2;
                break;
            case 15:
                blockId = ArticleListResId.ColumnUserField3;
                break;
            case 16:
                blockId = ArticleListResId.ColumnUserField4;
                break;
            case 17:
                blockId = ArticleListResId.ColumnUserField5;
                break;
            case 18:
                blockId = ArticleListResId.ColumnUserField6;
                break;
            case 19:
                blockId = ArticleListResId.ColumnUserField7;
                break;
            case 20:
                blockId = ArticleListResId.ColumnUserField8;
                break;
            case 21:
                blockId = ArticleListResId.ColumnUserField9;
                break;
            case 22:
                blockId = ArticleListResId.ColumnUserField10;
                break;
            case 24:
                blockId = ArticleListResId.ColumnDeletionStatus;
                break;
            case 25:
                blockId = ArticleListResId.ColumnValidFrom;
                break;
            case 26:
                blockId = ArticleListResId.ColumnValidTo;
                break;
            case 27:
                blockId = ArticleListResId.ColumnRatedArticleSpace;
                break;
            case 28:
                blockId = ArticleListResId.ColumnRatedPageSpace;
                break;
            case 29:
                blockId = ArticleListResId.ColumnExternalKey;
                break;
            case 30:
                blockId = ArticleListResId.ColumnPoolKey;
                break;
        }
        return blockId;
    }
}
