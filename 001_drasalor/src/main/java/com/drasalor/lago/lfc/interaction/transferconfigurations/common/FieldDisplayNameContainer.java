/*
 * Builds, once at construction, a lookup from a category plus a database column name to a
 * localized label, and answers label queries for transfer-configuration field placeholders. The
 * constructor passes the requested categories and type keys to init, which fills the single map
 * only for categories that are present. It does this with field translators run over empty dataset
 * instances, resource texts for the locale from ResourceMgr, and fixed extra keys. Keys are the
 * category enum name directly followed by the column name, except for the prefix-free special keys
 * DELETE, LAYOUT and SHODESC. getDisplayName normalizes a column name the same way and falls back
 * to the column name when no entry exists; after construction the map is only read.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.common;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.resources.fields.ArticleFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.CatalogFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.CatalogVariantFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.CatalogVariantTypeFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.DocumentFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.DocumentPageFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.ElementFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.PriceFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.ShopFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.IorData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.resources.enums.ArticleListResId;
import com.drasalor.lago.resources.enums.ComponentListResId;
import com.drasalor.lago.resources.enums.EditImpExpConfigCommonResId;
import com.drasalor.lago.resources.enums.EditImportConfigResId;
import com.drasalor.lago.resources.enums.ImageOrderResId;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Container and provider for display names of all transfer-field-placeholders.
 * <p>
 * NOT PROJECT TYPE INDEPENDENT!
 */
public final class FieldDisplayNameContainer {

   /**
    * KEY = category + db-field-name<br>
    * VALUE = display-name (incl. db-field-name)
    */
   private final Map<String,String> map = new HashMap<>();

   /**
    * The three key objects are unwrapped to plain ints before init, so none of them may be null;
    * the value 0 for the element-type or article-type key selects the general translators further
    * down.
    */
   public FieldDisplayNameContainer(final ITransferConfigDataAcc pDataProvider,
                                    final Set<UnkCategoryEnum>   pCategories,
                                    final KtyKeyObj              pKtyKey,
                                    final EtyKeyObj              pEtyKey,
                                    final AtyKeyObj              pAtyKey,
                                    final Locale                 pLocale) throws ComoException
   {
      // init may ask the data provider for the catalog, element and article types, so a
      // ComoException from any of those lookups escapes the constructor and no container is
      // produced.
      init(pDataProvider, pCategories, pKtyKey.getKtykeyi(), pEtyKey.getEtykeyi(), pAtyKey.getAtykeyi(), pLocale);
   }

   /**
    * Returns the label for one placeholder column of the given category. Example: category
    * UNKKTG_CATALOG with column "ATTRIB5" is collapsed to "ATTRIB", searched as
    * "UNKKTG_CATALOGATTRIB" and yields the catalog-properties text. A null column name throws
    * NullPointerException; the category is only dereferenced when the column starts with none of
    * DELETE, LAYOUT or SHODESC.
    */
   public String getDisplayName(final UnkCategoryEnum pCategory, final String pDbFieldName)
   {
      String checkedDbFieldName = pDbFieldName;
      // all property columns share one display name
      if (checkedDbFieldName.startsWith("ATTRIB")) {
         // Every numbered property column collapses to the bare "ATTRIB" key, and the collapsed
         // name is also what the fallback returns, so an unmapped "ATTRIB7" comes back as "ATTRIB"
         // rather than "ATTRIB7".
         checkedDbFieldName = "ATTRIB";
      }
      String searchKey;
      // These three prefixes are looked up without a category because init stores them without
      // one, and any suffix after the prefix is ignored, so "DELETE_X" gets the same label as
      // "DELETE". The checks run after the ATTRIB collapse, so an ATTRIB column never reaches
      // them.
      if (checkedDbFieldName.indexOf("DELETE") == 0){
         searchKey = "DELETE";
      } else if (checkedDbFieldName.indexOf("LAYOUT") == 0){
         searchKey = "LAYOUT";
      } else if (checkedDbFieldName.indexOf("SHODESC") == 0){
         // SHODESC has an entry only when the shop category was requested; otherwise the lookup
         // misses and the column name is returned unchanged.
         searchKey = "SHODESC";
      } else {
         // Category name and column name are joined with no separator, exactly as every
         // categorized put in this class builds its key.
         searchKey = pCategory.name() + checkedDbFieldName;
      }
      // A missing key yields the possibly collapsed column name instead of null, so a non-null
      // column name always produces a non-null result.
      return map.getOrDefault(searchKey, checkedDbFieldName );
   }

   /**
    * Fills the map section by section according to which categories are present; even an empty set
    * yields the DELETE and LAYOUT entries, which are stored unconditionally. Sections that write
    * the same key overwrite one another, so the order of the calls decides which label survives.
    */
   private void init(final ITransferConfigDataAcc pDataProvider,
                     final Set<UnkCategoryEnum>   pCategories,
                     final int                    pKtyKeyi,
                     final int                    pEtyKeyi,
                     final int                    pAtyKeyi,
                     final Locale                 pLocale)
                                                           throws ComoException
   {
      // ===========================================================================================
      // Project type dependent tables
      // ===========================================================================================
      if (pCategories.contains(UnkCategoryEnum.UNKKTG_CATALOG  )  ||
          pCategories.contains(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE )||
          pCategories.contains(UnkCategoryEnum.UNKKTG_CATVARIANT )||
          pCategories.contains(UnkCategoryEnum.UNKKTG_DOCUMENT )  ||
          pCategories.contains(UnkCategoryEnum.UNKKTG_PAGE)       ||
          pCategories.contains(UnkCategoryEnum.UNKKTG_SHOP))
      {
         // Called only when at least one of its six categories is present, because it fetches the
         // catalog type from the provider once up front; each category is checked again inside.
         initProjectTypeDependentRes(pDataProvider, pCategories, pKtyKeyi, pLocale);
      }

      // ===========================================================================================
      // Folio table
      // ===========================================================================================
      if (pCategories.contains(UnkCategoryEnum.UNKKTG_PAGINA)) {
         // Folio labels need no data-provider lookup, only the locale's resource texts.
         initFolioRes(pLocale);
      }


      // ===========================================================================================
      // Document element type
      // ===========================================================================================
      if (pCategories.contains(UnkCategoryEnum.UNKKTG_ELEMENT)) {
         ElementFieldTranslator t;
         // An element-type key of 0 means no specific element type, so the translator is built
         // from the catalog-type key alone and the provider is not queried.
         if (pEtyKeyi == 0){
            // general doc element type
            t = new ElementFieldTranslator(new KtyKeyObj(pKtyKeyi), pLocale);
         } else {
            t = new ElementFieldTranslator(pDataProvider.getElementType(new KtyKeyObj(pKtyKeyi), new EtyKeyObj(pEtyKeyi)), pLocale);
         }
         // A fresh ProData only supplies the column count and names. The four explicit puts below
         // run after it, so for those keys they replace any label the translator produced.
         initDatasetRes(t, UnkCategoryEnum.UNKKTG_ELEMENT, new ProData());
         // project element index dependent columns
         final ResourceMgr resmgr = ResourceMgr.getInstance(pLocale);
         // VGB also gets the document-template text in the component section, but under the
         // component category's prefix, so the two entries stay separate.
         map.put(UnkCategoryEnum.UNKKTG_ELEMENT.name() + "VGB", resmgr.getText(EditImpExpConfigCommonResId.DocumentTemplate));
         map.put(UnkCategoryEnum.UNKKTG_ELEMENT.name() + "ATTRIB", resmgr.getText(EditImpExpConfigCommonResId.ElementProperties));
         map.put(UnkCategoryEnum.UNKKTG_ELEMENT.name() + "ARTNO", resmgr.getText(EditImpExpConfigCommonResId.FlashArticleNumber));
         map.put(UnkCategoryEnum.UNKKTG_ELEMENT.name() + "ARTNAME", resmgr.getText(EditImpExpConfigCommonResId.FlashArticleName));
      }

      // ===========================================================================================
      // Component List
      // ===========================================================================================
      if (pCategories.contains(UnkCategoryEnum.UNKKTG_COMPONENT)) {
         initComponentRes(pLocale);
      }

      // ===========================================================================================
      // Component Assignment List
      // ===========================================================================================
      if (pCategories.contains(UnkCategoryEnum.UNKKTG_ARTASSIGN)) {
         initArticleAssignmentRes(pLocale);
      }


      // ===========================================================================================
      // ArticleTypes
      // ===========================================================================================
      if (pCategories.contains(UnkCategoryEnum.UNKKTG_ARTICLE) ||
          pCategories.contains(UnkCategoryEnum.UNKKTG_PRICE))
      {
         // The article type is fetched at most once inside and shared by the article and price
         // translators.
         initArticleTypeDependentRes(pDataProvider, pCategories, pKtyKeyi, pAtyKeyi, pLocale);
      }

      // ===========================================================================================
      // Workflow tabs
      // ===========================================================================================
      if (pCategories.contains(UnkCategoryEnum.UNKKTG_DOCUMENT)) {
         // Workflow entries for the document and element categories are written after their
         // dataset entries, so a column name present in both would end with the workflow label.
         initWorkflowRes(UnkCategoryEnum.UNKKTG_DOCUMENT, pLocale);
      }
      if (pCategories.contains(UnkCategoryEnum.UNKKTG_ELEMENT)) {
         initWorkflowRes(UnkCategoryEnum.UNKKTG_ELEMENT, pLocale);
      }
      if (pCategories.contains(UnkCategoryEnum.UNKKTG_ASSET)) {
         // Asset column labels are written first and workflow labels second, so a shared column
         // name would end with the workflow label.
         initAssetRes(pLocale);
         initWorkflowRes(UnkCategoryEnum.UNKKTG_ASSET, pLocale);
      }
      if (pCategories.contains(UnkCategoryEnum.UNKKTG_ASSET_ORDER)) {
         initAssetOrderRes(pLocale);
      }
      // Suppliers and photo studios share one helper that writes the same column under each
      // category's own prefix with a different label.
      if (pCategories.contains(UnkCategoryEnum.UNKKTG_SUPPLIER)) {
         initSupplierAndStudioRes(UnkCategoryEnum.UNKKTG_SUPPLIER, pLocale);
      }
      if (pCategories.contains(UnkCategoryEnum.UNKKTG_PHOTO_STUDIO)) {
         initSupplierAndStudioRes(UnkCategoryEnum.UNKKTG_PHOTO_STUDIO, pLocale);
      }

      // ===========================================================================================
      // Special fields (depend on category)
      // ===========================================================================================
      final ResourceMgr resmgr = ResourceMgr.getInstance(pLocale);
      // DELETE and LAYOUT are stored without a category prefix and regardless of the requested
      // categories, matching the prefix-only lookup in getDisplayName.
      map.put("DELETE",
              resmgr.getText(EditImportConfigResId.DeleteFlag));
      map.put("LAYOUT",
              resmgr.getText(EditImportConfigResId.ApplyElementLayoutCheckbox));
      // Unlike DELETE and LAYOUT, SHODESC exists only when the shop category is requested.
      if (pCategories.contains(UnkCategoryEnum.UNKKTG_SHOP)){
         map.put("SHODESC",
                 ResourceMgr.getInstance(pLocale).getText(EditImportConfigResId.Description));
      }

      // ===========================================================================================
      // pseudo category for property mapping
      // ===========================================================================================
      if (pCategories.contains(UnkCategoryEnum.UNKKTG_PROPERTY_TYPE)){
         // The property-type pseudo category has no dataset, so only its source and target columns
         // get labels.
         map.put(UnkCategoryEnum.UNKKTG_PROPERTY_TYPE.name() + "SOURCEPROPTYPE",
                 ResourceMgr.getInstance(pLocale).getText(EditImportConfigResId.SourcePropertyType));
         map.put(UnkCategoryEnum.UNKKTG_PROPERTY_TYPE.name() + "TARGETPROPTYPE",
                 ResourceMgr.getInstance(pLocale).getText(EditImportConfigResId.TargetPropertyType));
      }
   }

   /**
    * Initialize project type dependent resources: katalog, katvty, kavtyp, dok, dpg, sho
    */
   private void initProjectTypeDependentRes(final ITransferConfigDataAcc pDataProvider,
                                            final Set<UnkCategoryEnum>   pCategories,
                                            final int                    pKtyKeyi,
                                            final Locale                 pLocale)
                                                                                  throws ComoException
   {
      final ResourceMgr resMgr = ResourceMgr.getInstance(pLocale);
      // The catalog type is fetched even if only one of the six categories is present, and every
      // translator in this method shares this one instance; a ComoException here aborts the whole
      // construction.
      final CatalogType catalogType = pDataProvider.getCatalogType(new KtyKeyObj(pKtyKeyi));

      // catalog
      if (pCategories.contains(UnkCategoryEnum.UNKKTG_CATALOG)) {
         // ATTRIB and COPY are put after the dataset loop, so they replace any same-named dataset
         // entry; ATTRIB is the key every property column collapses to in getDisplayName.
         initDatasetRes(new CatalogFieldTranslator(catalogType, pLocale), UnkCategoryEnum.UNKKTG_CATALOG, new KatData());
         // additional columns
         map.put(UnkCategoryEnum.UNKKTG_CATALOG.name() + "ATTRIB", resMgr.getText(EditImpExpConfigCommonResId.CatalogProperties));
         map.put(UnkCategoryEnum.UNKKTG_CATALOG.name() + "COPY", resMgr.getText(EditImpExpConfigCommonResId.ImportCopyField));
      }
      // project variant type
      if (pCategories.contains(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE)) {
         initDatasetRes(new CatalogVariantTypeFieldTranslator(catalogType, pLocale), UnkCategoryEnum.UNKKTG_CATVARIANTTYPE, new KvtData());
         // additional columns
         map.put(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE.name() + "ATTRIB", resMgr.getText(EditImpExpConfigCommonResId.ProjectVariantTypeProperties));
         // The COPY column is labelled per category: here as the template variant, under the
         // catalog category as the import copy field.
         map.put(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE.name() + "COPY", resMgr.getText(EditImpExpConfigCommonResId.TemplateVariant));
      }
      // project variant
      if (pCategories.contains(UnkCategoryEnum.UNKKTG_CATVARIANT)) {
         initDatasetRes(new CatalogVariantFieldTranslator(catalogType, pLocale), UnkCategoryEnum.UNKKTG_CATVARIANT, new KavData());
         // additional columns
         map.put(UnkCategoryEnum.UNKKTG_CATVARIANT.name() + "ATTRIB", resMgr.getText(EditImpExpConfigCommonResId.ProjectVariantProperties));
      }
      if (pCategories.contains(UnkCategoryEnum.UNKKTG_DOCUMENT)) {
         // Besides its dataset columns, the document category gets a page-layout label and two
         // folio labels. The folio ones reuse the folio texts but are keyed by the literal names
         // PAGINA and PAVBEZ, while their parenthesized suffix shows the pag dataset's field
         // names.
         initDatasetRes(new DocumentFieldTranslator(catalogType, pLocale), UnkCategoryEnum.UNKKTG_DOCUMENT, new DokData());
         // additional columns
         map.put(UnkCategoryEnum.UNKKTG_DOCUMENT.name() + "RASTER", resMgr.getText(EditImportConfigResId.DocumentPageLayout));
         // fields from pag-dataset
         map.put(UnkCategoryEnum.UNKKTG_DOCUMENT.name() + "PAGINA", resMgr.getText(EditImpExpConfigCommonResId.FolioFirstPage) + " ("+PagData.getPagFieldName(3)+")");
         map.put(UnkCategoryEnum.UNKKTG_DOCUMENT.name() + "PAVBEZ", resMgr.getText(EditImpExpConfigCommonResId.FolioVersion) + " ("+PagData.getPagFieldName(2)+")");
      }
      if (pCategories.contains(UnkCategoryEnum.UNKKTG_PAGE)) {
         // Pages and shops receive only their dataset columns, with no extra keys.
         initDatasetRes(new DocumentPageFieldTranslator(catalogType, pLocale), UnkCategoryEnum.UNKKTG_PAGE, new DpgData());
      }
      if (pCategories.contains(UnkCategoryEnum.UNKKTG_SHOP)) {
         // shop datasets
         initDatasetRes(new ShopFieldTranslator(catalogType, pLocale), UnkCategoryEnum.UNKKTG_SHOP, new ShoData());
      }
   }

   /**
    * Initialize ArticleType dependent resources: artikel, preis
    */
   private void initArticleTypeDependentRes(final ITransferConfigDataAcc pDataProvider,
                                            final Set<UnkCategoryEnum>   pCategories,
                                            final int                    pKtyKeyi,
                                            final int                    pAtyKeyi,
                                            final Locale                 pLocale)
                                                                                  throws ComoException
   {
      final ResourceMgr resMgr = ResourceMgr.getInstance(pLocale);
      // An article-type key of 0 skips the provider call and leaves the type null, which selects
      // the general translators below; a null returned by the provider for a non-zero key takes
      // the same path.
      final ArticleType articleType = (pAtyKeyi==0)
            ? null
            : pDataProvider.getArticleType(new KtyKeyObj(pKtyKeyi), new AtyKeyObj(pAtyKeyi));

      // article
      if (pCategories.contains(UnkCategoryEnum.UNKKTG_ARTICLE)) {
         ArticleFieldTranslator t;
         if (articleType != null) {
            t = new ArticleFieldTranslator(articleType, pLocale);
         } else {
            // general article type
            t = new ArticleFieldTranslator(new KtyKeyObj(pKtyKeyi), pLocale );
         }
         // ArtData only supplies column count and names here; the six fixed entries that follow
         // overwrite translator labels on equal keys.
         initDatasetRes(t, UnkCategoryEnum.UNKKTG_ARTICLE, new ArtData());
         // additional columns
         map.put(UnkCategoryEnum.UNKKTG_ARTICLE.name() + "ATTRIB",  resMgr.getText(EditImpExpConfigCommonResId.ArticleProperties));
         map.put(UnkCategoryEnum.UNKKTG_ARTICLE.name() + "KOMCOL",   resMgr.getText(EditImpExpConfigCommonResId.ArticleTableRefColumn));
         map.put(UnkCategoryEnum.UNKKTG_ARTICLE.name() + "KOMROW",   resMgr.getText(EditImpExpConfigCommonResId.ArticleTableRefRow));
         map.put(UnkCategoryEnum.UNKKTG_ARTICLE.name() + "PLC_FTY",  resMgr.getText(EditImpExpConfigCommonResId.TablePropertyReference));
         // The ASSET column reuses the image column text from the image-order resources rather
         // than a transfer-configuration text.
         map.put(UnkCategoryEnum.UNKKTG_ARTICLE.name() + "ASSET",  resMgr.getText(ImageOrderResId.ImgOrderDlgColImage));
         map.put(UnkCategoryEnum.UNKKTG_ARTICLE.name() + "LINK",  resMgr.getText(EditImpExpConfigCommonResId.ArticleLinks));
      }
      // price
      if (pCategories.contains(UnkCategoryEnum.UNKKTG_PRICE)) {
         PriceFieldTranslator t;
         if (articleType != null) {
            t = new PriceFieldTranslator(articleType, pLocale);
         } else {
            // general price type
            t = new PriceFieldTranslator(new KtyKeyObj(pKtyKeyi), pLocale );
         }
         // Price uses the same null-type fallback as article, and adds only one extra key, ATTRIB.
         initDatasetRes(t, UnkCategoryEnum.UNKKTG_PRICE, new PrsData());

         // additional columns
         map.put(UnkCategoryEnum.UNKKTG_PRICE.name() + "ATTRIB",  resMgr.getText(EditImpExpConfigCommonResId.PriceProperties));
      }
   }

   /**
    * Initialize workflow tab dataset related resources: wob
    */
   private void initWorkflowRes(final UnkCategoryEnum pCategory,
                                final Locale          pLocale)
   {
      // Writes the workflow-tab columns for one category, where wob field 2 gets a
      // category-specific label. Example: for UNKKTG_ASSET the key is "UNKKTG_ASSET" followed by
      // that field name, labelled with the image-order status text. Any other category, which in
      // the calls shown is only the element category, gets the element-state text.
      final ResourceMgr resMgr = ResourceMgr.getInstance(pLocale);
      final String category = pCategory.name();
      // Each label ends with the column name in parentheses, the same "label (column)" form that
      // initDatasetRes builds for translated fields.
      map.put(category + WobData.getWobFieldName(1), resMgr.getText(EditImpExpConfigCommonResId.Workplan) + " ("+WobData.getWobFieldName(1)+")");
      map.put(category + WobData.getWobFieldName(3), resMgr.getText(EditImpExpConfigCommonResId.Timeplan) + " ("+WobData.getWobFieldName(3)+")");
      if (pCategory == UnkCategoryEnum.UNKKTG_DOCUMENT) {
         map.put(category + WobData.getWobFieldName(2), resMgr.getText(EditImpExpConfigCommonResId.DocumentState) + " ("+WobData.getWobFieldName(2)+")");
      } else if (pCategory == UnkCategoryEnum.UNKKTG_ASSET){
         map.put(category + WobData.getWobFieldName(2), resMgr.getText(ImageOrderResId.EditDlgStatus) + " ("+WobData.getWobFieldName(2)+")");
      } else {
         map.put(category + WobData.getWobFieldName(2), resMgr.getText(EditImpExpConfigCommonResId.ElementState) + " ("+WobData.getWobFieldName(2)+")");
      }
      map.put(category + WobData.getWobFieldName(8), resMgr.getText(EditImpExpConfigCommonResId.StartDate) + " ("+WobData.getWobFieldName(8)+")");
      // additional columns
      map.put(category + "ASSIGN", resMgr.getText(EditImpExpConfigCommonResId.UserAssignments));
   }

   /**
    * Initialize folio related resources: pag
    */
   private void initFolioRes(final Locale pLocale)
   {
      final ResourceMgr resMgr       = ResourceMgr.getInstance(pLocale);
      // Folio keys use the UNKKTG_PAGINA prefix; the same texts also appear under the document
      // category as PAGINA and PAVBEZ, so the two categories keep separate entries.
      final String      keyBase      = UnkCategoryEnum.UNKKTG_PAGINA.name();
      map.put(keyBase + PagData.getPagFieldName(2), resMgr.getText(EditImpExpConfigCommonResId.FolioVersion) + " ("     + PagData.getPagFieldName(2) + ")");
      map.put(keyBase + PagData.getPagFieldName(3), resMgr.getText(EditImpExpConfigCommonResId.FolioFirstPage) + " ("  + PagData.getPagFieldName(3) + ")");
      map.put(keyBase + PagData.getPagFieldName(4), resMgr.getText(EditImpExpConfigCommonResId.FolioPrefix) + " ("     + PagData.getPagFieldName(4) + ")");
      map.put(keyBase + PagData.getPagFieldName(5), resMgr.getText(EditImpExpConfigCommonResId.FolioPostfix) + " ("    + PagData.getPagFieldName(5) + ")");
   }


   /**
    * Initialize component list related resources: kom
    */
   private void initComponentRes(final Locale pLocale)
   {
      final ResourceMgr resMgr       = ResourceMgr.getInstance(pLocale);
      final String      keyBase      = UnkCategoryEnum.UNKKTG_COMPONENT.name();
      // Only selected component columns, chosen by index, get labels; the rest fall back to their
      // bare column names in getDisplayName.
      map.put(keyBase + KomData.getKomFieldName(0), resMgr.getText(ComponentListResId.ComponentListRes_id) + " ("        + KomData.getKomFieldName(0) + ")");
      map.put(keyBase + KomData.getKomFieldName(3), resMgr.getText(EditImpExpConfigCommonResId.ComponentTemplate) + " (" + KomData.getKomFieldName(3) + ")");
      map.put(keyBase + KomData.getKomFieldName(4), resMgr.getText(EditImpExpConfigCommonResId.ComponentCategory) + " ("    + KomData.getKomFieldName(4) + ")");
      map.put(keyBase + KomData.getKomFieldName(8), resMgr.getText(EditImpExpConfigCommonResId.ComponentType) + " ("        + KomData.getKomFieldName(8) + ")");
      map.put(keyBase + KomData.getKomFieldName(9), resMgr.getText(EditImpExpConfigCommonResId.ComponentNameLogoId) + " (" + KomData.getKomFieldName(9) + ")");
      // additional columns
      map.put(keyBase + "EXTPROP", resMgr.getText(EditImpExpConfigCommonResId.ComponentExternalProperty));
      // These additional columns have no dataset index and therefore appear without a
      // parenthesized column name.
      map.put(keyBase + "FRAME",   resMgr.getText(EditImpExpConfigCommonResId.ComponentTextFrameMode));
      map.put(keyBase + "GLOBAL",  resMgr.getText(EditImpExpConfigCommonResId.ComponentGlobalFlag));
      map.put(keyBase + "IMGKEY",  resMgr.getText(EditImpExpConfigCommonResId.ComponentExternalImageKey));
      map.put(keyBase + "TEXTUPD", resMgr.getText(EditImpExpConfigCommonResId.ComponentTextUpdateMode));
      map.put(keyBase + "VGB"      , resMgr.getText(EditImpExpConfigCommonResId.DocumentTemplate));
   }

   /**
    * Initialize components assignment list related resources: aez
    */
   private void initArticleAssignmentRes(final Locale pLocale)
   {
      // Only four assignment columns are labelled; the sequence and order-number texts come from
      // the article-list resources.
      final ResourceMgr resMgr       = ResourceMgr.getInstance(pLocale);
      final String      keyBase      = UnkCategoryEnum.UNKKTG_ARTASSIGN.name();
      map.put(keyBase + AezData.getAezFieldName(4), resMgr.getText(ArticleListResId.ColumnSequenceNumber)  + " ("       + AezData.getAezFieldName(4) + ")");
      map.put(keyBase + AezData.getAezFieldName(5), resMgr.getText(ArticleListResId.ColumnOrderNumberPrefix ) + " ("   + AezData.getAezFieldName(5) + ")");
      map.put(keyBase + AezData.getAezFieldName(6), resMgr.getText(ArticleListResId.ColumnOrderNumberPostfix) + " ("  + AezData.getAezFieldName(6) + ")");
      map.put(keyBase + AezData.getAezFieldName(9), resMgr.getText(EditImpExpConfigCommonResId.TreatmentType) + " ("   + AezData.getAezFieldName(9) + ")");
   }

   /**
    * Initialize asset dataset related resources: bld
    */
   private void initAssetRes(final Locale pLocale)
   {
      // Only two asset columns are labelled here; the workflow columns for the same category are
      // added separately by initWorkflowRes.
      final ResourceMgr resMgr       = ResourceMgr.getInstance(pLocale);
      final String      keyBase      = UnkCategoryEnum.UNKKTG_ASSET.name();
      map.put(keyBase + BldData.getBldFieldName(1), resMgr.getText(ImageOrderResId.ImgOrderDlgColImageType) + " ("  + BldData.getBldFieldName(1) + ")");
      map.put(keyBase + BldData.getBldFieldName(4), resMgr.getText(ImageOrderResId.ImgOrderDlgColImage) + " ("      + BldData.getBldFieldName(4) + ")");
   }

   /**
    * Initialize special category suppliers/studios (both included in the ADR table): adr
    */
   private void initSupplierAndStudioRes(final UnkCategoryEnum pCategory,
                                         final Locale          pLocale)
   {
      final ResourceMgr resMgr    = ResourceMgr.getInstance(pLocale);
      final String      keyBase   = pCategory.name();

      // Both categories label the same adr column, each under its own category prefix; any other
      // category passed in adds nothing.
      if (UnkCategoryEnum.UNKKTG_SUPPLIER.equals(pCategory)) {
         map.put(keyBase + AdrData.getAdrFieldName(1), resMgr.getText(ImageOrderResId.EditDlgSupplier) + " ("  + AdrData.getAdrFieldName(1) + ")");
      } else if (UnkCategoryEnum.UNKKTG_PHOTO_STUDIO.equals(pCategory)) {
         map.put(keyBase + AdrData.getAdrFieldName(1), resMgr.getText(ImageOrderResId.EditDlgStudio) + " ("    + AdrData.getAdrFieldName(1) + ")");
      }
   }

   /**
    * Initialize asset order dataset related resources: ior
    */
   private void initAssetOrderRes(final Locale pLocale)
   {
      final ResourceMgr resMgr       = ResourceMgr.getInstance(pLocale);
      final String      keyBase      = UnkCategoryEnum.UNKKTG_ASSET_ORDER.name();

      // Only the listed ior columns are labelled, written in no index order; the ten custom fields
      // pair indices 25 through 34 with Custom1 through Custom10 in step.
      map.put(keyBase + IorData.getIorFieldName(18), resMgr.getText(ImageOrderResId.EditDlgSupplyDate) + " ("    + IorData.getIorFieldName(18) + ")");
      map.put(keyBase + IorData.getIorFieldName(17), resMgr.getText(ImageOrderResId.EditDlgDeliveryDate) + " (" + IorData.getIorFieldName(17) + ")");
      map.put(keyBase + IorData.getIorFieldName(3) , resMgr.getText(ImageOrderResId.EditDlgDeliveryType) + " (" + IorData.getIorFieldName(3)  + ")");
      map.put(keyBase + IorData.getIorFieldName(22), resMgr.getText(ImageOrderResId.EditDlgPhotoBriefing) + " (" + IorData.getIorFieldName(22) + ")");
      map.put(keyBase + IorData.getIorFieldName(21), resMgr.getText(ImageOrderResId.EditDlgSupplierBriefing) + " (" + IorData.getIorFieldName(21) + ")");
      map.put(keyBase + IorData.getIorFieldName(15), resMgr.getText(ImageOrderResId.EditDlgSendMail) + " (" + IorData.getIorFieldName(15) + ")");
      map.put(keyBase + IorData.getIorFieldName(25), resMgr.getText(ImageOrderResId.Field_Custom1) + " (" + IorData.getIorFieldName(25) + ")");
      map.put(keyBase + IorData.getIorFieldName(26), resMgr.getText(ImageOrderResId.Field_Custom2) + " (" + IorData.getIorFieldName(26) + ")");
      map.put(keyBase + IorData.getIorFieldName(27), resMgr.getText(ImageOrderResId.Field_Custom3) + " (" + IorData.getIorFieldName(27) + ")");
      map.put(keyBase + IorData.getIorFieldName(28), resMgr.getText(ImageOrderResId.Field_Custom4) + " (" + IorData.getIorFieldName(28) + ")");
      map.put(keyBase + IorData.getIorFieldName(29), resMgr.getText(ImageOrderResId.Field_Custom5) + " (" + IorData.getIorFieldName(29) + ")");
      map.put(keyBase + IorData.getIorFieldName(30), resMgr.getText(ImageOrderResId.Field_Custom6) + " (" + IorData.getIorFieldName(30) + ")");
      map.put(keyBase + IorData.getIorFieldName(31), resMgr.getText(ImageOrderResId.Field_Custom7) + " (" + IorData.getIorFieldName(31) + ")");
      map.put(keyBase + IorData.getIorFieldName(32), resMgr.getText(ImageOrderResId.Field_Custom8) + " (" + IorData.getIorFieldName(32) + ")");
      map.put(keyBase + IorData.getIorFieldName(33), resMgr.getText(ImageOrderResId.Field_Custom9) + " (" + IorData.getIorFieldName(33) + ")");
      map.put(keyBase + IorData.getIorFieldName(34), resMgr.getText(ImageOrderResId.Field_Custom10)+ " (" + IorData.getIorFieldName(34) + ")");

   }

   /**
    * Adds one entry per column of the given dataset, pairing column i of the dataset with
    * translation i of the translator, so both must index their fields the same way. Example: a
    * column "ABC" translated as "Name" becomes "Name (ABC)" under the category name followed by
    * "ABC".
    */
   private void initDatasetRes(final IFieldTranslator pTranslator,
                               final UnkCategoryEnum  pCategory,
                               final DataSet          pDataSet)
   {
      for (int i = 0; i < pDataSet.numFields(); i++) {
         final String dbName = pDataSet.getFieldName(i);
         String displayName = pTranslator.getFieldName(i);
         // A null translation means the column has no localized name; its bare column name is
         // stored instead, so every column gets an entry either way.
         if (displayName != null) {
               displayName += " (" + dbName + ")";
         } else {
            // NOT TRANSLATED (use db name)
            displayName = dbName;
         }
         // HashMap.put replaces an existing value, which is why extra entries written after this
         // loop win for equal keys.
         map.put(pCategory.name() + dbName, displayName);
      }
   }
}
