/*
 * Inserts one article row and, when that row is written, its forward scope updates, a default
 * price and its property rows, all inside one transaction. `insert` first loads the mandatory
 * property type keys and checks the article's unique keys. It then copies the caller's article
 * with version 1 and the current date and sets its variant flag. With article key 0 a new key is
 * allocated; otherwise the reverse scope path in `ArticleCreatorReverseScope` is tried first. On a
 * `ComoException` a transaction opened here is rolled back and `storedArticle` is cleared, so
 * `getStoredArticleKey` works only after a successful `insert`.
 */
package com.drasalor.lago.lfc.article;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.price.PriceCreator;
import com.drasalor.lago.lfc.price.PriceReverseScope;
import com.drasalor.lago.lfc.property.PropertyCreator;
import com.drasalor.lago.lfc.property.PropertyReverseScope;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.ArticleVariantFlagEnum;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ArticleCreator
{
    private SQLAccess sqlAcc = null;
    private IMasterDataAccessor masterDataCache;
    /**
     * The caller's bean is kept by reference, so changes made to it before `insert` are copied,
     * but `atyKey` is fixed in the constructor.
     */
    private ArtData article = null;
    /**
     * Holds the copy actually written; it is null before `insert`, after a failed `insert`, and
     * reset at the start of every call.
     */
    private ArtData storedArticle = null;
    private AtyKeyObj atyKey = null;
    private boolean createProperties = false;
    /**
     * Filled only when `createProperties` is set and the article type is found; otherwise it stays
     * null and no property gets reverse scope processing.
     */
    private Set<FtyKeyObj> mandPropTypeKeys = null;
    private boolean applyScope = true;
    private boolean setVariantFlag = true;
    private CatalogInfoAccessor catalogInfoAccessor;
    private boolean mayCreateDefaultPrice;

    /**
     * Counts rows with the same article key whose variant shares a `kavkatkeyi` group with the
     * given variant; `:1` is the article key and `:2` the variant key.
     */
    @JUnitSQL(params =
    { ":1i=12", ":2i=11", })
    private final static String SELECT_ARTICLE_VARIANT_COUNT = "SELECT COUNT(artkeyi) FROM art WHERE artkeyi = :1 AND artkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi IN ( SELECT kavkatkeyi FROM kav WHERE kavkeyi = :2 ) )";

    /**
     * Only `article` is null-checked; `atyKey` is built here once from the article's type key and
     * used by every later cache lookup.
     */
    public ArticleCreator(final SQLAccess sqlAcc, final IMasterDataAccessor masterDataCache, final ArtData article,
            final boolean createMandatoryProperties, final boolean applyScope, final boolean mayCreateDefaultPrice)
    {
        SafeGuard.notNull(article, "The article must be not null");
        this.sqlAcc = sqlAcc;
        this.article = article;
        this.createProperties = createMandatoryProperties;
        this.masterDataCache = masterDataCache;
        this.storedArticle = null;
        this.mandPropTypeKeys = null;
        this.applyScope = applyScope;
        this.mayCreateDefaultPrice = mayCreateDefaultPrice;

        this.atyKey = new AtyKeyObj(this.article.getArtatykeyi());
    }

    /**
     * Key 0 returns `Insert` without querying. Otherwise a count above 0 gives `InsertVariant`;
     * for example, a count of 2 gives `InsertVariant` and a count of 0 keeps `Insert`.
     */
    public static short getArticleVariantFlag(final SQLAccess sqlAcc, final ArtKeyObj artKey) throws ComoException
    {
        short result = ArticleVariantFlagEnum.Insert.value;

        // if the article key is set, check whether there is another variant for the given article
        if (artKey.getArtkeyi() != 0)
        {
            try
            {
                // `endSelect` in the finally block closes the select even when compile, bind or
                // execute throws.
                sqlAcc.compile(SELECT_ARTICLE_VARIANT_COUNT);
                // Bind indexes are 0-based, so index 0 fills `:1` and index 1 fills `:2`.
                sqlAcc.bind(0, artKey.getArtkeyi()); // the article of the given variant
                sqlAcc.bind(1, artKey.getArtkavkeyi()); // the given article variant

                sqlAcc.execute();
                if (sqlAcc.fetch() && sqlAcc.getLongValue(0) > 0)
                {
                    result = ArticleVariantFlagEnum.InsertVariant.value;
                }
            }
            finally
            {
                sqlAcc.endSelect();
            }
        }

        return result;
    }

    public void insert(final boolean checkGlobal, final Map<FtyKeyObj, AflData> artPropFormEditor) throws ComoException
    {
        this.storedArticle = null;

        boolean bOpenedTransaction = false;

        try
        {
            loadBasicDatas();
            // Uniqueness is checked on the caller's bean before copying; a clash throws
            // `EXTERNALKEY_NOT_UNIQUE` before any transaction is opened.
            checkUniqueness(checkGlobal);

            this.storedArticle = new ArtData(this.article);
            this.storedArticle.setArtvnrs((short) 1);
            this.storedArticle.setArtdlad(this.sqlAcc.getCurrentDate());

            // Add the variant flag
            if (this.setVariantFlag)
            {
                this.storedArticle.setArtvafs(getArticleVariantFlag(this.sqlAcc, this.article.createKeyObj()));
            }
            else if (this.storedArticle.getArtkeyi() == 0)
            {
                this.storedArticle.setArtvafs(ArticleVariantFlagEnum.Insert.value);
            }

            // Joins a caller's running transaction; only a transaction opened here is committed or
            // rolled back by this method.
            if (!this.sqlAcc.isInTransaction())
            {
                this.sqlAcc.beginWork();
                bOpenedTransaction = true;
            }

            boolean allocNewKey = this.storedArticle.getArtkeyi() == 0;
            boolean hasAddedToDB = false;
            final ScopeInfo scopeInfo = this.masterDataCache.getArticleScopeInfo(this.atyKey);
            // Computed before reverse scope can change `storedArticle`, so forward scope later
            // gets only the fields the caller filled.
            final int[] nonEmptyFields = getNonEmptyFields(scopeInfo, this.storedArticle);

            if (!allocNewKey)
            {
                // A null result (no article scope info, or a uniqueness violation caught there)
                // keeps the local copy and leaves `hasAddedToDB` false.
                final ArtData stored = applyReverseScope();
                hasAddedToDB = stored != null;
                this.storedArticle = stored != null ? stored : this.storedArticle;
            }

            // `insRow` runs in both branches, and its result is ORed, so the dependent records
            // follow if either step wrote a row.
            hasAddedToDB |= DataHandler.insRow(this.storedArticle, this.sqlAcc, allocNewKey, !allocNewKey) > 0;

            // Scope updates, price and properties are skipped entirely when no row was written.
            if (hasAddedToDB)
            {
                applyForwardScope(scopeInfo, nonEmptyFields);
                createDefaultPrice();
                createProperties(artPropFormEditor);
            }

            if (bOpenedTransaction)
            {
                bOpenedTransaction = false;
                this.sqlAcc.commit();
            }
        }
        catch (final ComoException e)
        {
            if (bOpenedTransaction)
            {
                try
                {
                    this.sqlAcc.rollBack();
                }
                catch (final Exception e2)
                {
                    // A failed rollback is only logged, so the original exception still reaches
                    // the caller.
                    Logger.APPLICATION.error("Cannot roll back transaction.", e2);
                }
            }

            // Cleared so `getStoredArticleKey` cannot return a key for a row that was rolled back.
            storedArticle = null;

            throw e;
        }
    }

    private void loadBasicDatas() throws ComoException
    {
        if (this.createProperties)
        {
            final KtyKeyObj ktyKey = this.masterDataCache.getCatalogType(this.atyKey);
            final ArticleTypeHierarchyAccessor accessor = this.masterDataCache.getArticleTypes(ktyKey);
            final ArticleType artType = accessor.getArticleType(this.atyKey);

            if (artType != null)
            {
                // `Set.of` throws on duplicate or null keys, so the article type must not list a
                // mandatory key twice.
                this.mandPropTypeKeys = Set.of(artType.getMandatoryPropKeys());
            }
        }
    }

    public ArtKeyObj getStoredArticleKey()
    {
        // Throws `NullPointerException` if `insert` was not run or failed.
        return this.storedArticle.createKeyObj();
    }

    private void checkUniqueness(final boolean checkGlobal) throws ComoException
    {
        final KeyInfo keyInfo = this.masterDataCache.getArticleKeyInfo(this.atyKey);

        // No key info, or empty key info, means there are no uniqueness rules and the check is
        // skipped.
        if (keyInfo != null && !keyInfo.isEmpty())
        {
            final ArticleUniqueness uniqueMgr = new ArticleUniqueness(keyInfo);

            if (!uniqueMgr.mayAdd(this.sqlAcc, this.article, checkGlobal))
            {
                throw new ComoException("Cannot add article.", ErrorType.EXTERNALKEY_NOT_UNIQUE);
            }
        }
    }

    private void applyForwardScope(final ScopeInfo scopeInfo, final int[] nonEmptyFields) throws ComoException
    {
        if (this.applyScope && scopeInfo != null)
        {
            // A fresh `ScopeSettings` is read per call; `updateAll` propagates the stored
            // article's scoped fields, limited by `init` to the non-empty ones.
            final ArticleForwardScope scopeMgr = new ArticleForwardScope(ScopeSettings.newInstance(this.sqlAcc));

            scopeMgr.init(scopeInfo, nonEmptyFields);
            scopeMgr.updateAll(this.sqlAcc, this.storedArticle, false, true);
        }
    }

    private ArtData applyReverseScope() throws ComoException
    {
        // Scope info is fetched again here rather than passed in from `insert`.
        final ScopeInfo scopeInfo = this.masterDataCache.getArticleScopeInfo(this.atyKey);

        if (scopeInfo != null)
        {
            /*
             * gets all non empty fields from the saved bean.
             */
            final int[] nonEmptyFields = getNonEmptyFields(scopeInfo, this.storedArticle);

            /*
             * get all other fields from the scope. These fields have to be used in the reverse scope.
             */
            final int[] emptyFields = Arrays.stream(scopeInfo.getFields())
                    .filter(fieldIdx -> Arrays.stream(nonEmptyFields).noneMatch(nonEmpty -> nonEmpty == fieldIdx))
                    .toArray();

            // Reverse scope targets only the variant being inserted.
            final KavKeyObj[] targetVariants =
            { new KavKeyObj(this.storedArticle.getArtkavkeyi()) };

            final ArticleReverseScope reverseScope = new ArticleReverseScope(this.sqlAcc, this.masterDataCache,
                    getCatalogInfoAccessor(), this.storedArticle.getArtkeyi(), targetVariants);
            // Null price and property scopes and both flags false make it write only the article
            // row; price and properties are added by `insert` afterwards.
            final ArticleCreatorReverseScope artCreatorReverseScope = new ArticleCreatorReverseScope(this.sqlAcc,
                    this.masterDataCache, reverseScope, null, null, this.storedArticle, false, false,
                    FieldScopeEnum.values());

            artCreatorReverseScope.setFields(emptyFields);

            return artCreatorReverseScope.create();
        }

        return null;
    }

    /**
     * A field counts as empty when its string form is the empty string; a null string would throw
     * here.
     */
    private static int[] getNonEmptyFields(final ScopeInfo scopeInfo, final ArtData article)
    {
        final List<Integer> nonEmptyFields = new ArrayList<>();

        for (final int fieldIdx : scopeInfo.getFields())
        {
            if (!article.getString(fieldIdx).isEmpty())
            {
                nonEmptyFields.add(fieldIdx);
            }
        }

        // Fields are deduplicated and sorted; for example, scope fields [8, 3, 3], all filled,
        // give [3, 8].
        return nonEmptyFields.stream().distinct().sorted().mapToInt(Integer::intValue).toArray();
    }

    private void createDefaultPrice() throws ComoException
    {
        // Runs only when the constructor allowed a default price; the article type is reached
        // through its catalog type.
        if (this.storedArticle != null && this.mayCreateDefaultPrice)
        {
            final KtyKeyObj ktyKey = this.masterDataCache.getCatalogType(this.atyKey);
            final ArticleType type = this.masterDataCache.getArticleTypes(ktyKey).getArticleType(this.atyKey);

            createDefaultPrice(this.sqlAcc, this.storedArticle.createKeyObj(), type, this.masterDataCache);
        }
    }

    /**
     * Builds price number 1 with the code "000" for the given article variant. It fills the
     * remaining fields from the price reverse scope of the article type, then inserts it with the
     * type's generic price property type keys.
     */
    public static void createDefaultPrice(final SQLAccess sqlAcc, final ArtKeyObj artKey, final ArticleType type,
            final IMasterDataAccessor masterDataAccessor) throws ComoException
    {
        final PrsData prsData = new PrsData();

        prsData.setPrsartkeyi(artKey.getArtkeyi());
        prsData.setPrskavkeyi(artKey.getArtkavkeyi());
        prsData.setPrsnums((short) 1);
        prsData.setPrsprsc("000");

        final CatalogInfoAccessor catalogAccessor = new CatalogInfoAccessor(sqlAcc);
        final PriceReverseScope reverseScope = new PriceReverseScope(sqlAcc, masterDataAccessor, catalogAccessor);

        // `init` must run before `processScope` so the reverse scope knows the article.
        reverseScope.init(artKey.getArtkeyi());

        final ScopeInfo scopeInfo = masterDataAccessor.getPriceScopeInfo(type.getArticleTypeDataKey());

        reverseScope.processScope(scopeInfo, prsData, FieldScopeEnum.values());

        final PriceCreator priceCreator = new PriceCreator(sqlAcc, prsData,
                type.getGenericPricePropertyTypeKeys().toArray(PtyKeyObj[]::new), scopeInfo, null);

        priceCreator.insert(false);
    }

    private void createProperties(final Map<FtyKeyObj, AflData> artPropFormEditor) throws ComoException
    {
        if (this.createProperties && this.storedArticle != null)
        {
            // A `LinkedHashSet` merges both sources without duplicates, keeping mandatory keys
            // first. For example, mandatory {A, B} and editor {B, C} give A, B, C, where B uses
            // the editor's data.
            final Set<FtyKeyObj> allFtyKeys = new LinkedHashSet<>();

            if (this.mandPropTypeKeys != null && !this.mandPropTypeKeys.isEmpty())
            {
                allFtyKeys.addAll(this.mandPropTypeKeys);
            }

            if (artPropFormEditor != null && !artPropFormEditor.isEmpty())
            {
                allFtyKeys.addAll(artPropFormEditor.keySet());
            }

            if (allFtyKeys.isEmpty())
            {
                // no properties to insert
                return;
            }

            final ArtKeyObj artKey = this.storedArticle.createKeyObj();

            // first assign the stored article key to the properties passed in
            if (artPropFormEditor != null)
            {
                // Each editor bean gets the stored article and variant key, which is only known
                // after the row was inserted.
                artPropFormEditor.values().forEach(aflData -> {
                    aflData.setAflartkeyi(artKey.getArtkeyi());
                    aflData.setAflkavkeyi(artKey.getArtkavkeyi());
                });
            }

            createProperties(artPropFormEditor, allFtyKeys, artKey);
        }
    }

    /**
     * One `PropertyCreator` is reused for every key; a key without editor data gets a new empty
     * `AflData`.
     */
    private void createProperties(final Map<FtyKeyObj, AflData> artPropFormEditor, final Set<FtyKeyObj> allFtyKeys,
            final ArtKeyObj artKey) throws ComoException
    {
        final PropertyCreator propCreator = new PropertyCreator(this.sqlAcc, this.masterDataCache, true);

        for (final FtyKeyObj ftyKey : allFtyKeys)
        {
            final AflData aflData;

            if (artPropFormEditor != null && artPropFormEditor.get(ftyKey) != null)
            {
                aflData = artPropFormEditor.get(ftyKey);
            }
            else
            {
                aflData = new AflData();
            }

            aflData.setAflartkeyi(artKey.getArtkeyi());
            aflData.setAflkavkeyi(artKey.getArtkavkeyi());
            aflData.setAflftykeyi(ftyKey.getFtykeyi());

            // Reverse scope fills only mandatory properties; editor-only properties are inserted
            // as the caller supplied them.
            if (this.mandPropTypeKeys != null && this.mandPropTypeKeys.contains(ftyKey))
            {
                new PropertyReverseScope(this.sqlAcc, this.masterDataCache, getCatalogInfoAccessor(),
                        artKey.getArtkeyi()).processScope(this.masterDataCache.getPropertyScopeInfo(ftyKey), aflData);
            }

            propCreator.insert(aflData);
        }
    }

    private CatalogInfoAccessor getCatalogInfoAccessor()
    {
        // Created lazily once and shared by every reverse scope built in this instance.
        if (this.catalogInfoAccessor == null)
        {
            this.catalogInfoAccessor = new CatalogInfoAccessor(this.sqlAcc);
        }

        return this.catalogInfoAccessor;
    }

    public boolean isSetVariantFlag()
    {
        return this.setVariantFlag;
    }

    /**
     * Must be set before `insert` to affect the flag.
     */
    public void setSetVariantFlag(final boolean setVariantFlag)
    {
        this.setVariantFlag = setVariantFlag;
    }
}
