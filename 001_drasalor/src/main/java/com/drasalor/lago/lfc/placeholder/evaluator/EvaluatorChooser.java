/*
 * Chooses the evaluator and data scope for one placeholder, based on its type and on whether it
 * names a generic property. `choose` switches on the placeholder type. Labels ending in
 * `_FIELD_NAME` or `_ALT_NAME` set flags and fall through, so one case body builds either a
 * `FieldNameEvaluator` or a data evaluator. Keyed cases fill a fresh `Scope` through the
 * `get*Data` helpers. These helpers first ask for more keys of the catalog variants listed in the
 * context's preload data, then load the requested record. Generic property placeholders replace
 * the case's evaluator after the switch. Every evaluator returned gets this chooser's shared
 * settings.
 */
package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.PlaceholderFieldEnum;
import com.drasalor.lago.lfc.placeholder.PlaceholderTypeEnum;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.Scope;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.resources.fields.ArticleFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.CatalogFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.CatalogVariantFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.CatalogVariantTypeFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.DocumentFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.DocumentPageFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.ElementFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.GenericPropertyFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.PriceFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.PropertyFieldTranslator;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.PezData;
import com.drasalor.lago.model.datasets.PezKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Holds settings that are set only in the constructor and copied onto each evaluator at the end of
 * `choose`, so one instance can serve many placeholders.
 */
public class EvaluatorChooser
{
  /**
   * Receives `unknownType` reports for unmatched placeholder types, and is also handed to every
   * evaluator built here.
   */
  private final IErrorHandler errorHandler;
  /**
   * Passed unchanged to each evaluator through `setReplacement`.
   */
  private final String replacement;
  /**
   * Passed unchanged to each evaluator through `setChecksumKey`.
   */
  private final boolean checksumKey;

  /**
   * Result of `choose`. The fields are package-private so `choose` and
   * `getGenericPropertyEvaluator` can fill them directly. `scope` stays null for cases that build
   * no scope, such as `ARTICLE_CONTEXT` without a generic property. `evaluator` stays null when
   * the type is unknown and no generic property applies.
   */
  public static class EvaluatorChoice
  {
    /**
     * Set only at the end of `choose`, after generic property handling may have replaced it.
     */
    IEvaluator evaluator;
    /**
     * Holds the records loaded for keyed placeholders; context-only placeholder types leave it
     * null.
     */
    Scope scope;

    /**
     * @return the evaluator
     */
    public IEvaluator getEvaluator()
    {
      return evaluator;
    }

    /**
     * @return the scope
     */
    public Scope getScope()
    {
      return scope;
    }


  }


  /**
   * The only constructor always overwrites this initial value, so `true` never reaches an
   * evaluator on its own.
   */
  private boolean mayReplaceEmpty = true;

  public EvaluatorChooser(IErrorHandler errorHandler, String replacement, boolean checksumKey, boolean mayReplaceEmpty)
  {
    this.errorHandler = errorHandler;
    this.replacement = replacement;
    this.checksumKey = checksumKey;
    this.mayReplaceEmpty = mayReplaceEmpty;
  }




  /**
   * Returns the article for the key, preferring the one already in the current scope and loading
   * it from the provider otherwise. Preloading runs first on every call, even when the scope
   * already holds the article.
   */
  ArtData getArtData(final Context context, IPlaceholderDataProvider dataProvider, final ArtKeyObj artKey) throws ComoException
  {
    handlePreloading(context, dataProvider, artKey);

    ArtData art = context.getCurrentScope().getArt(artKey);
    if(art == null)
    {
      art = (ArtData)dataProvider.load(artKey);
      // Only on a scope miss, this asks the provider for the same article under every catalog
      // variant key listed in the preload data. For example, key (42, 7) with preload variants {7,
      // 9} yields (42, 7) and (42, 9). That list's result is discarded; only the single record
      // loaded above is returned.
      if (context.getPreloadData() != null)
      {
        if(!context.getPreloadData().getKavKeys().isEmpty())
        {
          List<ArtKeyObj> preloadArtKeys = context.getPreloadData().getKavKeys().stream().map(kavKey -> new ArtKeyObj(artKey.getArtkeyi(), kavKey.getKavkeyi())).collect(Collectors.toList());
          dataProvider.load(preloadArtKeys);
        }
      }
    }
    return art;
  }

  /**
   * Unlike `getArtData`, preloading and loading happen only when the scope misses and the field
   * type key is positive. A key with field type 0 returns null without any provider call.
   */
  AflData getAflData(final Context context, IPlaceholderDataProvider dataProvider, final AflKeyObj aflKey) throws ComoException
  {
    AflData afl = context.getCurrentScope().getAfl(aflKey);
    if(afl == null && aflKey.getAflftykeyi() > 0)
    {
      handlePreloading(context, dataProvider, aflKey);
      afl = (AflData)dataProvider.load(aflKey);
    }
    return afl;
  }

  /**
   * Does nothing unless the provider reports cache support. The set removes duplicate keys when
   * the preload data lists a variant twice.
   */
  private void handlePreloading(final Context context, IPlaceholderDataProvider dataProvider, final ArtKeyObj artKey) throws ComoException
  {
    if(dataProvider.hasCacheSupport())  //if the dataProvider supports a cache, the entries can be preloaded
    {
      Set<ArtKeyObj> preloadArtKeys = new HashSet<>();

      // With no preload variant keys, the set stays empty and the provider is still called below
      // with an empty list. In that case `populateCache` is not called.
      if(!context.getPreloadData().getKavKeys().isEmpty())
      {
        preloadArtKeys = context.getPreloadData().getKavKeys().stream().map(kavKey -> new ArtKeyObj(artKey.getArtkeyi(), kavKey.getKavkeyi())).collect(Collectors.toSet());
        // The preload data is handed to the loader's cache before the article keys are requested
        // in bulk.
        dataProvider.getDataSetLoader().populateCache(context.getPreloadData());
      }
      dataProvider.load(new ArrayList<>(preloadArtKeys));
    }
  }

  /**
   * Two preload strategies are exclusive. Listed variant keys take precedence; field type names
   * are used only when there are no variant keys and the names set is non-empty.
   */
  private void handlePreloading(final Context context, IPlaceholderDataProvider dataProvider, final AflKeyObj aflKey) throws ComoException
  {
    if(dataProvider.hasCacheSupport() && context.getPreloadData() != null)  //if the dataProvider supports a cache, the entries can be preloaded
    {
      if(!context.getPreloadData().getKavKeys().isEmpty())//every kavkey has to be loaded for this article
      {
        // Builds one key per preload variant, keeping the article and field type of the requested
        // key. For example, (42, 7, 3) with variants {7, 9} gives (42, 7, 3) and (42, 9, 3).
        List<AflKeyObj> preloadAflKeys = new ArrayList<>(context.getPreloadData().getKavKeys().stream().map(kavKey -> new AflKeyObj(aflKey.getAflartkeyi(), kavKey.getKavkeyi(), aflKey.getAflftykeyi())).collect(Collectors.toList()));
        // Relies on `AflKeyObj` equality to drop the entry for the requested key, because
        // `getAflData` loads that key individually right after this method returns.
        preloadAflKeys.remove(aflKey);//the current aflKey will be loaded anyway afterwards
        dataProvider.load(preloadAflKeys);
      }
      else if(context.getPreloadData().getPreloadFtybezc() != null && !context.getPreloadData().getPreloadFtybezc().isEmpty())
      {
        handleFtyPreloading(context, dataProvider, aflKey);
      }
    }
  }

  /**
   * Resolves the preload field type names to keys and combines each one with the current article
   * and variant. It also combines each one with every article and variant taken from the preload
   * article data, and loads the whole set in one provider call. For example, field types {3, 5}
   * and preload articles {(42, 7), (42, 9)} give four keys: (42,7,3), (42,7,5), (42,9,3) and
   * (42,9,5). The requested key is among them, so adding it at the end changes nothing in that
   * case.
   */
  private void handleFtyPreloading(Context context, IPlaceholderDataProvider dataProvider, final AflKeyObj aflKey) throws ComoException
  {
    //load ftykeys
    List<FtyKeyObj> ftyKeys = getFtykeysByNames(context.getPreloadData().getPreloadFtybezc(), dataProvider, context.getCatalogType().getCatalogTypeDataKey());

    //for each fty of the list, load all afls that belong to the current artkey+kavkey

    Set<AflKeyObj> preloadAfl = new HashSet<>(ftyKeys.stream().map(ftyKey -> new AflKeyObj(aflKey.getAflartkeyi(), aflKey.getAflkavkeyi(), ftyKey.getFtykeyi())).collect(Collectors.toSet()));

    //load all afl datas which are the exact same field types for all variants of the article
    Set<ArtKeyObj> preloadArtKeys = context.getPreloadData().getArtDatas().stream().map(artData -> new ArtKeyObj(artData.getArtkeyi(), artData.getArtkavkeyi())).collect(Collectors.toSet());

    // The null check cannot trigger here, because `collect` always returns a set. An empty set
    // only skips the combination loop.
    if(preloadArtKeys != null && !preloadArtKeys.isEmpty())
    {
      Set<AflKeyObj> additionalPrelAfls = new HashSet<>();

      for(FtyKeyObj fty: ftyKeys)
      {
        for(ArtKeyObj artKey: preloadArtKeys)
        {
          AflKeyObj preloadAflByArtKey = new AflKeyObj(artKey.getArtkeyi(), artKey.getArtkavkeyi(), fty.getFtykeyi());
          additionalPrelAfls.add(preloadAflByArtKey);
        }
      }
      preloadAfl.addAll(additionalPrelAfls);
    }

    // Ensures the requested key is part of the bulk load even when none of its field type names
    // resolved to a key.
    preloadAfl.add(aflKey);

    dataProvider.load(new ArrayList<> (preloadAfl));
    // Clears the shared preload data on the context after loading, so every later preload check on
    // this context sees whatever `clear` leaves behind.
    context.getPreloadData().clear();
  }

  /**
   * Looks up each name in the property types of the given catalog type. Names without a property
   * type, or whose type has no data key, are skipped silently. An empty name set yields an empty
   * list.
   */
  private List<FtyKeyObj> getFtykeysByNames(Set<String> preloadFtybezc, IPlaceholderDataProvider dataProvider, KtyKeyObj ktyKey) throws ComoException
  {
    List<FtyKeyObj> ftyKeys = new ArrayList<>();

    for (String ftybezc : preloadFtybezc)
    {
      PropertyType propType = dataProvider.getMasterDataAccessor().getPropertyTypes(ktyKey).getPropertyType(ftybezc);

      if (propType != null)
      {
        FtyKeyObj ftyKey = propType.getPropertyTypeDataKey();
        if (ftyKey != null)
        {
          ftyKeys.add(ftyKey);
        }
      }
    }
    // Sorts ascending by numeric field type key, e.g. keys 9, 3, 5 become 3, 5, 9.
    ftyKeys.sort((ftyKey1, ftyKey2) -> Integer.compare(ftyKey1.getFtykeyi(), ftyKey2.getFtykeyi()));

    return ftyKeys;
  }

  /**
   * Same scope-then-provider lookup as `getArtData`, but without a cache preload step. On a miss
   * it also requests the same article and price number under every preload catalog variant key.
   */
  PrsData getPrsData(final Context context, IPlaceholderDataProvider dataProvider, final PrsKeyObj prsKey) throws ComoException
  {
    PrsData prs = context.getCurrentScope().getPrs(prsKey);
    if(prs == null)
    {
      prs = (PrsData)dataProvider.load(prsKey);
      if (!context.getPreloadData().getKavKeys().isEmpty()) {
        List<PrsKeyObj> preloadArtKeys = context.getPreloadData().getKavKeys().stream().map(kavKey -> new PrsKeyObj(prsKey.getPrsartkeyi(), kavKey.getKavkeyi(), prsKey.getPrsnums())).collect(Collectors.toList());
        dataProvider.load(preloadArtKeys);
      }
    }

    return prs;
  }

  /**
   *
   * @param context
   * @param dataProvider data Provider
   * @param placeholder the observed Placeholder
   * @return the evaluator and scope matching the characteristics
   * @throws ComoException
   */
  public EvaluatorChoice choose(final Context context, IPlaceholderDataProvider dataProvider, final IPlaceholder placeholder) throws ComoException
  {
    // Each call builds a new choice object, so scopes are never shared between placeholders.
    final EvaluatorChoice ec = new EvaluatorChoice();

    // When the field is a generic property, every case that checks this flag skips building its
    // own evaluator. The evaluator is then chosen by `getGenericPropertyEvaluator` after the
    // switch, while any scope the case built is kept.
    boolean genprop = false;
    if(PlaceholderFieldEnum.GENERIC_PROPERTY.equals(placeholder.getField()))
    {
      genprop = true;
    }

    // These flags are set only by fall-through labels. For example,
    // `ARTICLE_PROPERTY_KEY_ALT_NAME` sets `altName`, falls into the label that sets `fieldName`,
    // then into `ARTICLE_PROPERTY_KEY`.
    boolean fieldName = false;
    boolean altName = false;

    AbstractEvaluator evaluator = null;
    PlaceholderTypeEnum placeholderType = placeholder.getType();
    // A label that sets a flag has no `break`, so it continues into the next label's body. That
    // shared body tests `fieldName` to pick a `FieldNameEvaluator` instead of the data evaluator.
    switch(placeholderType)
    {
      // Context cases create no scope, so the evaluator reads from the context. `altName` is still
      // false when this body runs, because no earlier label sets it.
      case ARTICLE_CONTEXT_FIELD_NAME:
        fieldName = true;
      case ARTICLE_CONTEXT:
        if(!genprop)
        {
          if (fieldName)
          {
            final ArtData art = context.getArt();
            IFieldTranslator translator = null;
            if(art != null)
            {
              final ArticleType type = dataProvider.getArticleType(new KtyKeyObj(art.getArtktykeyi()), new AtyKeyObj(art.getArtatykeyi()));
              translator = new ArticleFieldTranslator(type, context.getLocale(), altName, dataProvider.getFieldsResourcesAccessor());
            }
            // The two integers go into the same constructor positions that receive
            // `firstUserFieldIndex` and `lastUserFieldIndex` further below. The translator stays
            // null when the context has no article.
            evaluator = new FieldNameEvaluator(translator, 13, 22);
          }
          else
          {
            evaluator = new ArticleEvaluator();
          }
        }
        break;
      case ARTICLE_KEY_FIELD_NAME:
        fieldName = true;
      case ARTICLE_KEY:
      {
        // Builds a scope with the article named by the placeholder, paired with the catalog
        // variant from the context. Without a variant in the context, the article stays null but
        // the scope is still set.
        ec.scope = new Scope();
        ArtData art = null;
        if (context.getKav() != null)
        {
          final ArtKeyObj artKey = new ArtKeyObj(placeholder.getArticleKey(), context.getKav().getKavkeyi());
          art = getArtData(context, dataProvider, artKey);
        }
        ec.scope.setArt(art);


        if (!genprop)
        {
          if (fieldName)
          {
            IFieldTranslator translator = null;
            if (art != null)
            {
              final ArticleType type = dataProvider.getArticleType(new KtyKeyObj(art.getArtktykeyi()), new AtyKeyObj(art.getArtatykeyi()));
              // Uses the two-argument translator constructor, unlike the context case, which
              // passes `altName` and a resources accessor.
              translator = new ArticleFieldTranslator(type, context.getLocale());
            }
            evaluator = new FieldNameEvaluator(translator, 13, 22);

          }
          else
          {
            evaluator = new ArticleEvaluator();
          }
        }
        break;
      }
      // A translator is built only when both the context article and its article type exist;
      // otherwise `FieldNameEvaluator` receives null.
      case PRICE_CONTEXT_FIELD_NAME:
        fieldName = true;
      case PRICE_CONTEXT:
        if (!genprop)
        {
          if(fieldName)
          {
            IFieldTranslator translator = null;
            final ArtData artData = context.getArt();
            if(artData != null)
            {
              final ArticleType type = dataProvider.getArticleType(new KtyKeyObj(artData.getArtktykeyi()), new AtyKeyObj(artData.getArtatykeyi()));
              if(type != null)
              {
                translator = new PriceFieldTranslator(type, context.getLocale(), altName);
              }
            }
            evaluator = new FieldNameEvaluator(translator, 5, 24);
          }
          else
          {
            evaluator = new PriceEvaluator();
          }
        }
        break;
      case PRICE_KEY_FIELD_NAME:
        fieldName = true;
      case PRICE_KEY:
      {
        // Loads the price and the article for the placeholder's article key in the context's
        // catalog variant. A visibility record can then hide the price.
        ec.scope = new Scope();
        PrsData prs = null;
        ArtData art = null;

        if (context.getKav() != null)
        {
          // The price number is narrowed to `short`, so values outside -32768..32767 wrap; for
          // example, 40000 becomes -25536.
          final PrsKeyObj prsKey = new PrsKeyObj(placeholder.getArticleKey(), context.getKav().getKavkeyi(), (short)placeholder.getPriceNum());
          prs = getPrsData(context, dataProvider, prsKey);

          //visibility section
          if(prs != null)
          {
            ProData proData = context.getPro();
            if (proData != null)
            {

              PezKeyObj pezKey = new PezKeyObj(proData.getProkeyi(), proData.getProkavkeyi(), prs.getPrsartkeyi(), prs.getPrsnums());
              PezData pezData = null;
              // A null list makes the provider load the visibility record. An empty list means no
              // match is found and nothing is loaded, so the price stays visible.
              List<PezData> pezDataList = context.getPriceVisibilityList();
              if(pezDataList != null)
              {
                for(final PezData matchingPez: pezDataList)
                {
                  if(matchingPez.createKeyObj().equals(pezKey))
                  {
                    pezData = matchingPez;
                    break;
                  }
                }
              }
              else
              {
                pezData = (PezData) dataProvider.load(pezKey);
              }

              // Finding a visibility record for this product and price hides the price by clearing
              // it. The article is still loaded below.
              if(pezData != null) //product not visible, price not visible
              {
                prs = null;
              }
            }
          }

          // The article is loaded whether or not the price was hidden, so a field name translator
          // can still be built from its type.
          final ArtKeyObj artKey = new ArtKeyObj(placeholder.getArticleKey(), context.getKav().getKavkeyi());
          art = getArtData(context, dataProvider, artKey);
        }
        ec.scope.setArt(art);
        ec.scope.setPrs(prs);

        if (!genprop)
        {
          if (fieldName)
          {
            IFieldTranslator translator = null;
            if (art != null)
            {
              final ArticleType type = dataProvider.getArticleType(new KtyKeyObj(art.getArtktykeyi()), new AtyKeyObj(art.getArtatykeyi()));
              if (type != null)
              {
                translator = new PriceFieldTranslator(type, context.getLocale(), altName);
              }
            }
            // The context and keyed price cases pass the same index pair, so both resolve field
            // names the same way.
            evaluator = new FieldNameEvaluator(translator, 5, 24);
          }
          else
          {
            evaluator = new PriceEvaluator();
          }
        }
        break;
      }
      case DOCUMENT_CONTEXT_FIELD_NAME:
        fieldName = true;
      case DOCUMENT_CONTEXT:
        // The field name path needs the context catalog and its catalog type. If either is
        // missing, the evaluator gets a null translator.
        if(!genprop)
        {
          if(fieldName)
          {
            IFieldTranslator translator = null;
            KatData kat = context.getKat();
            if(kat != null)
            {
              CatalogType catType = dataProvider.getCatalogType(new KtyKeyObj(kat.getKatktykeyi()));
              if(catType != null)
              {
                translator = new DocumentFieldTranslator(catType, context.getLocale(), altName);
              }
            }
            evaluator = new FieldNameEvaluator(translator, 14, 23);
          }
          else
          {
            evaluator = new DocumentEvaluator();
          }
        }
        break;
      case DOCUMENT_PAGE_CONTEXT_FIELD_NAME:
        fieldName = true;
      // Same resolution as the document case, but with a page translator and a different index
      // pair.
      case DOCUMENT_PAGE_CONTEXT:
        if(!genprop)
        {
          if(fieldName)
          {
            IFieldTranslator translator = null;
            KatData kat = context.getKat();
            if(kat != null)
            {
              CatalogType catType = dataProvider.getCatalogType(new KtyKeyObj(kat.getKatktykeyi()));
              if(catType != null)
              {
                translator = new DocumentPageFieldTranslator(catType, context.getLocale(), altName);
              }
            }
            evaluator = new FieldNameEvaluator(translator, 21, 25);
          }
          else
          {
            evaluator = new DocumentPageEvaluator();
          }
        }
        break;
      // The three labels stack two fall-throughs: `ALT_NAME` sets both flags, `FIELD_NAME` sets
      // only `fieldName`, and the plain key sets neither.
      case ARTICLE_PROPERTY_KEY_ALT_NAME:
        altName = true;
      case ARTICLE_PROPERTY_KEY_FIELD_NAME:
        fieldName = true;
      case ARTICLE_PROPERTY_KEY:
      {
        ec.scope = new Scope();
        AflData afl = null;
        ArtData art = null;

        if(context.getKav() != null)
        {
          // The property key combines the placeholder's article and field type with the context's
          // catalog variant. `getAflData` skips loading when the field type key is not positive.
          final AflKeyObj aflKey = new AflKeyObj(placeholder.getArticleKey(), context.getKav().getKavkeyi(), placeholder.getFieldTypeKey());
          afl = getAflData(context, dataProvider, aflKey);

          final ArtKeyObj artKey = new ArtKeyObj(placeholder.getArticleKey(), context.getKav().getKavkeyi());
          art = getArtData(context, dataProvider, artKey);
        }
        ec.scope.setAfl(afl);
        ec.scope.setArt(art);


        if (!genprop)
        {
          if (fieldName)
          {
            IFieldTranslator translator = null;
            if (art != null)
            {
              // The property type is looked up by the article's catalog type and the placeholder's
              // field type key, not by the loaded property record.
              final PropertyType type = dataProvider.getPropertyType(new KtyKeyObj(art.getArtktykeyi()), new FtyKeyObj(placeholder.getFieldTypeKey()));
              translator = new PropertyFieldTranslator(type, context.getLocale(), altName);
            }
            evaluator = new FieldNameEvaluator(translator, 7, 11);
          }
          else
          {
            evaluator = new ArticlePropertyEvaluator();
          }
        }
        break;
      }
      case ARTICLE_PROPERTY_CONTEXT_ALT_NAME:
        altName = true;
      case ARTICLE_PROPERTY_CONTEXT_FIELD_NAME:
        fieldName = true;
      // Unlike the keyed case, the property key is built from the context article's own article
      // and variant keys. Only the property is placed in the scope, not the article.
      case ARTICLE_PROPERTY_CONTEXT:
      {
        ec.scope = new Scope();
        AflData afl = null;
        if(context.getArt() != null)
        {
          final AflKeyObj aflKey = new AflKeyObj(context.getArt().getArtkeyi(), context.getArt().getArtkavkeyi(), placeholder.getFieldTypeKey());
          afl = getAflData(context, dataProvider, aflKey);
        }
        ec.scope.setAfl(afl);

        if (!genprop)
        {
          if (fieldName)
          {
            ArtData art = context.getArt();
            IFieldTranslator translator = null;
            if (art != null)
            {
              final PropertyType type = dataProvider.getPropertyType(new KtyKeyObj(art.getArtktykeyi()), new FtyKeyObj(placeholder.getFieldTypeKey()));
              translator = new PropertyFieldTranslator(type, context.getLocale(), altName);
            }
            evaluator = new FieldNameEvaluator(translator, 7, 11);
          }
          else
          {
            evaluator = new ArticlePropertyEvaluator();
          }
        }
        break;
      }
      // Puts only the article in the scope; `ArticlePropertyListEvaluator` has no field name
      // variant.
      case ARTICLE_PROPERTY_LIST_KEY:
      {
        ec.scope = new Scope();
        ArtData art = null;
        if (context.getKav() != null)
        {
          final ArtKeyObj artKey = new ArtKeyObj(placeholder.getArticleKey(), context.getKav().getKavkeyi());
          art = getArtData(context, dataProvider, artKey);
        }
        ec.scope.setArt(art);

        if (!genprop)
        {
          evaluator = new ArticlePropertyListEvaluator();
        }
        break;
      }
      // No scope and no `genprop` check. A generic property still replaces this evaluator after
      // the switch.
      case ARTICLE_PROPERTY_LIST_CONTEXT:
      {
        evaluator = new ArticlePropertyListEvaluator();
        break;
      }
      case PRICE_GROUP_KEY:
      {
        ec.scope = new Scope();
        ArtData art = null;
        // Stays -1 when the context has no catalog variant, and that value is passed to
        // `PriceGroupEvaluator`.
        int index = -1;
        if(context.getKav() != null)
        {
          ArtKeyObj artKey = new ArtKeyObj(placeholder.getArticleKey(), context.getKav().getKavkeyi());
          art = getArtData(context, dataProvider, artKey);
          index = placeholder.getPriceGroup();
        }
        ec.scope.setArt(art);

        if(!genprop)
        {
          evaluator = new PriceGroupEvaluator(index);
        }
        break;
      }
      // For the sub-element at the placeholder's group index, the provider supplies a flash
      // article key and a flash price key. Each record is loaded only when its key is non-null,
      // otherwise it stays null in the scope.
      case PRICE_GROUP_CONTEXT:
      {
        ec.scope = new Scope();
        ProData childPro = null;
        ArtData flashArt = null;
        PrsData flashPrs = null;
        if(context.getPro() != null)
        {
          ProKeyObj subKey = dataProvider.getSubElement(context.getPro().createKeyObj(), placeholder.getProductGroupIndex());
          ArtKeyObj flashArtKey = dataProvider.getFlashArticle(subKey);
          if(flashArtKey != null)
          {
            flashArt = (ArtData) dataProvider.load(flashArtKey);
          }
          PrsKeyObj flashPrsKey = dataProvider.getFlashPrice(subKey);
          if(flashPrsKey != null)
          {
            flashPrs = (PrsData) dataProvider.load(flashPrsKey);
          }
        }
        ec.scope.setPro(childPro);
        ec.scope.setArt(flashArt);
        ec.scope.setPrs(flashPrs);

        if(!genprop)
        {
          evaluator = new PriceEvaluator();
        }
        break;
      }
      // All three catalog field name labels share one assignment of `fieldName`. The inner switch
      // then picks the translator and index range from the placeholder's original type.
      case CATALOG_CONTEXT_FIELD_NAME:
      case CATALOG_VARIANT_CONTEXT_FIELD_NAME:
      case CATALOG_VARIANT_TYPE_CONTEXT_FIELD_NAME:
        fieldName = true;
      case CATALOG_CONTEXT:
      case CATALOG_VARIANT_CONTEXT:
      case CATALOG_VARIANT_TYPE_CONTEXT:
        if(!genprop)
        {
          if(fieldName)
          {
            IFieldTranslator translator = null;
            // These extremes remain when the catalog or its type is missing, giving an evaluator
            // whose first index is above its last. For `CATALOG_VARIANT_CONTEXT_FIELD_NAME` with a
            // catalog type present, the range becomes 9 to 18.
            int firstUserFieldIndex = Integer.MAX_VALUE;
            int lastUserFieldIndex = Integer.MIN_VALUE;

            KatData katData = context.getKat();
            if(katData != null)
            {
              CatalogType type = dataProvider.getCatalogType(new KtyKeyObj(katData.getKatktykeyi()));
              if(type != null)
              {
                switch(placeholder.getType())
                {
                  case CATALOG_CONTEXT_FIELD_NAME:
                    translator = new CatalogFieldTranslator(type, context.getLocale(), altName);
                    firstUserFieldIndex = 23;
                    lastUserFieldIndex = 32;
                    break;
                  case CATALOG_VARIANT_CONTEXT_FIELD_NAME:
                    translator = new CatalogVariantFieldTranslator(type, context.getLocale(), altName);
                    firstUserFieldIndex = 9;
                    lastUserFieldIndex = 18;
                    break;
                  case CATALOG_VARIANT_TYPE_CONTEXT_FIELD_NAME:
                    translator = new CatalogVariantTypeFieldTranslator(type, context.getLocale(), altName);
                    firstUserFieldIndex = 13;
                    lastUserFieldIndex = 22;
                    break;
                }
              }
            }
            evaluator = new FieldNameEvaluator(translator, firstUserFieldIndex, lastUserFieldIndex);
          }
          else
          {
            evaluator = new CatalogEvaluator();
          }
        }
        break;
      case ELEMENT_CONTEXT_FIELD_NAME:
        fieldName = true;
      case ELEMENT_CONTEXT:
        if(!genprop)
        {
          if(fieldName)
          {
            IFieldTranslator translator = null;

            // The element type is found through the element type record loaded for the context
            // product's element type key. A missing product or record leaves the translator null.
            ProData proData = context.getPro();

            if(proData != null)
            {
              EtyKeyObj etyKey = new EtyKeyObj(proData.getProetykeyi());
              EtyData etyData = (EtyData) dataProvider.load(etyKey);
              if(etyData != null)
              {
                ElementType type = dataProvider.getElementType(new KtyKeyObj(etyData.getEtyktykeyi()), etyKey);
                translator = new ElementFieldTranslator(type, context.getLocale(), altName);
              }
            }
            evaluator = new FieldNameEvaluator(translator, 27, 36);
          }
          else
          {
            evaluator = new ElementEvaluator();
          }
        }
        break;
      // Loads the sub-element at the placeholder's group index into the scope. The field name path
      // uses that sub-element's element type, not the context product's.
      case ELEMENT_GROUP_CONTEXT_FIELD_NAME:
        fieldName = true;
      case ELEMENT_GROUP_CONTEXT:
      {
        ec.scope = new Scope();
        ProData pro = null;

        if (context.getPro() != null)
        {
          ProKeyObj proKey = dataProvider.getSubElement(context.getPro().createKeyObj(), placeholder.getProductGroupIndex());
          pro = (ProData)dataProvider.load(proKey);
        }
        ec.scope.setPro(pro);

        if(!genprop)
        {
          if(fieldName)
          {
            IFieldTranslator translator = null;
            if(pro != null)
            {
              EtyKeyObj etyKey = new EtyKeyObj(pro.getProetykeyi());
              EtyData etyData = (EtyData) dataProvider.load(etyKey);
              if(etyData != null)
              {
                ElementType type = dataProvider.getElementType(new KtyKeyObj(etyData.getEtyktykeyi()), etyKey);
                translator = new ElementFieldTranslator(type, context.getLocale(), altName);
              }
            }
            evaluator = new FieldNameEvaluator(translator, 27, 36);
          }
          else
          {
            evaluator = new ElementEvaluator();
          }
        }
        break;
      }
      case COMPONENT_CONTEXT:
        evaluator = new ComponentEvaluator();
        break;
      case IMAGE_CONTEXT:
        // A scope is created even when the field type key is 0, in which case it carries no asset
        // property.
        ec.scope = new Scope();

        if (placeholder.getFieldTypeKey() != 0)
        {
          final BldData bldData = context.getBld();

          // Fetches the asset property for the context image and the placeholder's field type key.
          final BflData bflData = dataProvider.getAssetProperty(bldData.createKeyObj(), new BftKeyObj(placeholder.getFieldTypeKey()));
          ec.scope.setBfl(bflData);
        }

        evaluator = new ImageEvaluator();
        break;
      case CERTIFICATE_CONTEXT:
        evaluator = new CertificateEvaluator();
        break;
      // These types create no scope and read everything from the context.
      case CLUSTER_CONTEXT://Context ohne Plazeholderangaben
        evaluator = new ClusterEvaluator();
        break;
      case TRANSFER_CONTEXT://Context ohne Plazeholderangaben
        evaluator = new TransferEvaluator();
        break;
      case RAWTEXT://ohne Plazeholderangaben
        evaluator = new RawtextEvaluator();
        break;
      case COMMON://ohne Plazeholderangaben
        evaluator = new CommonEvaluator();
        break;
      // Loads both the document and its page for the placeholder's document key, the context's
      // catalog variant and the page offset. Without a variant, both stay null.
      case DOCUMENT_KEY:
      {
        ec.scope = new Scope();

        DokData dok = null;
        DpgData dpg = null;
        if (context.getKav() != null)
        {
          dok = (DokData)dataProvider.load(new DokKeyObj(placeholder.getDocKey(), context.getKav().getKavkeyi()));
          dpg = (DpgData)dataProvider.load(new DpgKeyObj(placeholder.getDocKey(), context.getKav().getKavkeyi(), placeholder.getPageOffset()));
        }
        ec.scope.setDok(dok);
        ec.scope.setDpg(dpg);

        if(!genprop)
        {
          evaluator = new DocumentEvaluator();
        }
        break;
      }
      // Table types build a `TableEvaluator` without a scope.
      case TABLE:
        {
          placeholder.getTableFormatKey();
          evaluator = new TableEvaluator();
        }
        break;
      case TABLE_SELECTION:
        {
          placeholder.getTableFormatKey();
          placeholder.getTableSelection();
          placeholder.getTableParameters();
          evaluator = new TableEvaluator();
        }
        break;
      case RASTER_FIELD_CONTEXT:
        evaluator = new RasterFieldEvaluator();
        break;
      // An unmatched type is reported and leaves `evaluator` null, unless a generic property
      // builds one below.
      default:
        errorHandler.unknownType(placeholder, context);
    }

    // Runs after the case, so the generic property evaluator reuses and extends any scope the case
    // created.
    if(genprop)
    {
      evaluator = getGenericPropertyEvaluator(ec, context, placeholder, dataProvider, fieldName, altName);
    }

    // A null evaluator is returned as is, without these settings. Script interpretation is enabled
    // exactly when the context reports recursion.
    if(evaluator != null)
    {
      evaluator.setErrorHandler(errorHandler);
      evaluator.setReplacement(replacement);
      evaluator.setMayReplaceEmpty(mayReplaceEmpty);
      evaluator.setChecksumKey(checksumKey);
      evaluator.setInterpretScripts(context.isRecursion());
    }

    ec.evaluator = evaluator;
    return ec;
  }

  /**
   * Derives the property owner from the placeholder type, then builds the property key from the
   * context record of that owner. It loads the property data into the scope and returns either a
   * field name evaluator or a `GenericPropertyEvaluator`. An unknown owner is reported, yet an
   * evaluator is still returned, with no property in the scope.
   */
  private AbstractEvaluator getGenericPropertyEvaluator(final EvaluatorChoice ec, final Context context, final IPlaceholder placeholder, IPlaceholderDataProvider data, boolean fieldName, boolean altName) throws ComoException
  {
    final PlaceholderTypeEnum type = placeholder.getType();
    final GenericPropertyOwnerEnum owner = getGenericPropertyOwner(type);
    if(ec.scope == null)
    {
      ec.scope = new Scope();
    }
    // Clears any property already in the scope, so only data found by this method reaches the
    // evaluator.
    ec.scope.setPfl(null);
    AbstractEvaluator evaluator;
    if(owner != null)
    {
      PflKeyObj pflKey = getGenericPropertyKey(owner, context);
      // An object key of 0 means the context lacked the owning record. No property is set then,
      // and the field name path gets a null translator.
      if(pflKey.getPflobjkeyi() != 0)
      {
        // The field type key is set here, after `getGenericPropertyKey`, so it also replaces the
        // key taken from a context property for the element and price owners.
        pflKey.setPflptykeyi(placeholder.getFieldTypeKey());
        PflData pflData = null;
        if(pflKey.getPflptykeyi() != 0)
        {
          pflData = (PflData) data.load(pflKey);
        }
        // A missing record is replaced by an empty property holding the key, so the evaluator
        // always finds a property in the scope once the owner object is known. The same happens
        // when the field type key is 0 and nothing was loaded.
        if(pflData == null)
        {
          pflData = new PflData(pflKey);
        }
        ec.scope.setPfl(pflData);
        ec.scope.setKty(context.getKty());
      }
    }
    else
    {
      errorHandler.unknownType(placeholder, context);
    }
    if(fieldName)
    {
      IFieldTranslator translator = null;
      PflData pflData = ec.scope.getPfl();
      KtyData ktyData = context.getKty();
      if(pflData != null && ktyData != null)
      {
        // Ermittle Definition dieser Eigenschaft
        GenericPropertyType fields = data.getGenericPropertyType(ktyData.createKeyObj(), new PtyKeyObj(pflData.getPflptykeyi()));
        if(fields != null)
        {
          // Erzeuge Übersetzer aus dieser Eigenschaftsdefinition
          translator = new GenericPropertyFieldTranslator(fields, context.getLocale(), altName);
        }
      }
      // Generic properties use the range 0 to -1, unlike the fixed ranges of the data cases.
      evaluator = new FieldNameEvaluator(translator, 0, -1);
    }
    else
    {
      evaluator = new GenericPropertyEvaluator();
    }
    return evaluator;
  }

  /**
   * Ermittle den BesitzerTyp einer Eigenschaft.
   * @param type Platzhalter-Typ
   * @return Besitzer der Eigenschaft
   */
  private static GenericPropertyOwnerEnum getGenericPropertyOwner(final PlaceholderTypeEnum type)
  {
    // Types not listed here, such as every article type, the document types and
    // `ELEMENT_GROUP_CONTEXT`, return null. The caller then reports them through `unknownType`.
    switch(type)
    {
      case CATALOG_CONTEXT_FIELD_NAME:
      case CATALOG_CONTEXT:
        return GenericPropertyOwnerEnum.Catalog;
      case CATALOG_VARIANT_CONTEXT_FIELD_NAME:
      case CATALOG_VARIANT_CONTEXT:
        return GenericPropertyOwnerEnum.CatalogVariant;
      case CATALOG_VARIANT_TYPE_CONTEXT_FIELD_NAME:
      case CATALOG_VARIANT_TYPE_CONTEXT:
        return GenericPropertyOwnerEnum.CatalogVariantType;
      case ELEMENT_CONTEXT_FIELD_NAME:
      case ELEMENT_CONTEXT:
        return GenericPropertyOwnerEnum.Element;
      case IMAGE_CONTEXT:
        return GenericPropertyOwnerEnum.Asset;
      case PRICE_KEY_FIELD_NAME:
      case PRICE_KEY:
      case PRICE_CONTEXT_FIELD_NAME:
      case PRICE_CONTEXT:
        return GenericPropertyOwnerEnum.Price;
    }
    return null;
  }

  /**
   * Ermittle Schlüssel der Eigenschafts-Daten. Dieser kann evtl. noch verändert werden.
   * @param owner Besitzer der Eigenschaft
   * @param context Kontext
   * @return Key für Generic-Property
   * @throws ComoException
   */
  private static PflKeyObj getGenericPropertyKey(final GenericPropertyOwnerEnum owner, final Context context) throws ComoException
  {
    // The owner's value becomes the key's type. Each case fills the object key only when the
    // context holds the matching record, so a missing record leaves the object key unset here.
    PflKeyObj pflKey = new PflKeyObj();
    pflKey.setPfltyps(owner.value);

    switch(owner)
    {
      case Asset:
      {
        final BldData bldData = context.getBld();
        if(bldData != null)
        {
          pflKey.setPflobjkeyi(bldData.getBldkeyi());
        }
        break;
      }
      case Catalog:
      {
        final KatData katData = context.getKat();
        if(katData != null)
        {
          pflKey.setPflobjkeyi(katData.getKatkeyi());
        }
        break;
      }
      case CatalogVariant:
      {
        // When the context also holds a type assignment, the key switches to the assignment owner.
        // It keeps the catalog variant as the object key and adds the assignment's variant type
        // key as the second key part.
        final KavData kavData = context.getKav();
        if(kavData != null)
        {
          pflKey.setPflobjkeyi(kavData.getKavkeyi());

          // Prüfe ob die Eigenschaft von einer Typzuordnung übernommen wird
          final KkzData kkzData = context.getKkz();
          if(kkzData != null)
          {
            // Verschiebe auf die Daten der Typzuordnung
            pflKey.setPfltyps(GenericPropertyOwnerEnum.CatalogVariantTypeAssignment.value);
            pflKey.setPflosckeyi(kkzData.getKkzkvtkeyi());
          }
        }
        break;
      }
      case CatalogVariantType:
      {
        final KvtData kvtData = context.getKvt();
        if(kvtData != null)
        {
          pflKey.setPflobjkeyi(kvtData.getKvtkeyi());
        }
        break;
      }
      // Uses the assignment's catalog variant and variant type as the two key parts, matching the
      // redirected key built in the catalog variant case.
      case CatalogVariantTypeAssignment:
      {
        final KkzData kkzData = context.getKkz();
        if(kkzData != null)
        {
          pflKey.setPflobjkeyi(kkzData.getKkzkavkeyi());
          pflKey.setPflosckeyi(kkzData.getKkzkvtkeyi());
        }
        break;
      }
      case Element:
      {
        // A property already in the context is reused only when its type equals the element owner
        // value. Otherwise the key is built from the context product and its variant.
        final PflData pflData = context.getPfl();
        if(pflData != null && pflData.getPfltyps() == GenericPropertyOwnerEnum.Element.value)
        {
          // Wenn die Eigenschaftsdaten bereits im Kontext vorhanden sind, dann verwende diese
          pflKey = pflData.createKeyObj();
        }
        else
        {
          final ProData proData = context.getPro();
          if(proData != null)
          {
            pflKey.setPflobjkeyi(proData.getProkeyi());
            pflKey.setPflvarkeyi(proData.getProkavkeyi());
          }
        }
        break;
      }
      case Price:
      {
        // As with elements, a context property of the price type is reused. Otherwise the key is
        // built from the context price's article, variant and price number.
        final PflData pflData = context.getPfl();
        if(pflData != null && pflData.getPfltyps() == GenericPropertyOwnerEnum.Price.value)
        {
          // Wenn die Eigenschaftsdaten bereits im Kontext vorhanden sind, dann verwende diese
          pflKey = pflData.createKeyObj();
        }
        else
        {
          final PrsData prsData = context.getPrs();
          if(prsData != null)
          {
            pflKey.setPflobjkeyi(prsData.getPrsartkeyi());
            pflKey.setPflvarkeyi(prsData.getPrskavkeyi());
            pflKey.setPflosckeyi(prsData.getPrsnums());
          }
        }
        break;
      }
    }
    return pflKey;
  }



}
