/*
 * Holds the settings of the second XML export transfer type, wrapping a TransferBaseConfig and the
 * UntData row handed to the base export config. Most boolean options are bits in the base class's
 * flag words, reached through XmlExportFlags values; a few options live in plain fields of this
 * class. The two shop validity offsets are parsed from the UntData text when the object is built,
 * and written back into it on every getUntData call. Field and category methods translate between
 * the wrapped config's fields and TransferTableField entries, using a shared capability table to
 * tell known fields from free ones. The copy constructor makes new job and key objects but keeps
 * the same TransferBaseConfig.
 */
package com.drasalor.lago.lfc.export411.xml2.config;

import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.lago.lfc.export.config.BaseExportConfig;
import com.drasalor.lago.lfc.export.config.IExportConfiguration;
import com.drasalor.lago.lfc.export.config.TransferConfigCapability;
import com.drasalor.lago.lfc.export.config.TransferTableField;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.lago.model.enums.XmlExportFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Xml2ExportConfig extends BaseExportConfig implements IExportConfiguration {

   /**
    * Shared by every instance; getFields and getAvailableFields use it to find row indexes and the
    * table of known fields for a category.
    */
   private static final Xml2ExportConfigCapability Capability = new Xml2ExportConfigCapability();

   /**
    * Owns the categories and fields; final and shared with every copy made through the copy
    * constructor, so field edits on a copy reach the original as well.
    */
   private final TransferBaseConfig transferBaseConfig;

   /**
    * Both offsets are stored in the UntData text as "from,to" and default to 0 when that text has
    * fewer parts.
    */
   private int shopValidFromOffset;
   private int shopValidToOffset;
   private TsjData transferServerJob;

   /**
    * Null means not loaded yet; getCatalogKeys then fills it from getCatalog.
    */
   private List<KatKeyObj> catalogKeys;
   /**
    * Stays null until set; getChannels swaps null for an empty list.
    */
   private List<ChaKeyObj> channels;
   /**
    * Kept only in this object, not in the flag words, so the copy constructor has to carry it over
    * itself.
    */
   private boolean propertyValueInPropertyTag;
   private boolean eleChangeByShop;


   /**
    * Hands the UntData row to the base class with an English locale, then reads the offsets, e.g.
    * text "3,10" gives from 3 and to 10, while "5" gives from 5 and leaves to at 0.
    */
   public Xml2ExportConfig(TransferBaseConfig transferBaseConfig, String currentUser) {
      super(transferBaseConfig.getUntData(), currentUser, Locale.ENGLISH);
      setTransferType(UntTypeEnum.XMLEXPORT2);
      // String.split always returns at least one element, so the first check always passes and
      // only the second one depends on the text.
      String[] offsets = transferBaseConfig.getUntData().getUnteotc().split(",");
      if (offsets.length > 0) {
         this.shopValidFromOffset = NumberTools.parseInt(offsets[0]);
      }
      if (offsets.length > 1) {
         this.shopValidToOffset = NumberTools.parseInt(offsets[1]);
      }
      this.transferBaseConfig = transferBaseConfig;
   }

   /**
    * Copy constructor; the job and the catalog and channel keys are rebuilt through their own copy
    * constructors so that edits to them are not shared, while transferBaseConfig stays shared.
    */
   public Xml2ExportConfig(Xml2ExportConfig that) {
      super(that);
      this.shopValidFromOffset = that.shopValidFromOffset;
      this.shopValidToOffset = that.shopValidToOffset;
      if (that.transferServerJob != null) {
         this.transferServerJob = new TsjData(that.transferServerJob);
      }
      this.transferBaseConfig = that.transferBaseConfig;
      // Catalog keys are copied only if the source had loaded them; otherwise the copy loads them
      // lazily from its own catalog.
      if (that.catalogKeys != null) {
         this.catalogKeys = new ArrayList<KatKeyObj>();
         for (KatKeyObj katKey : that.catalogKeys) {
            this.catalogKeys.add(new KatKeyObj(katKey));
         }
      }
      if (that.channels != null) {
         channels = new ArrayList<ChaKeyObj>();
         // The source's channels is non-null here, so getChannels returns that very list and never
         // the empty default.
         for (ChaKeyObj key : that.getChannels()) {
            channels.add(new ChaKeyObj(key));
         }
      }
      // Each option is read from the source through its getter and written through its setter;
      // eleChangeByShop and propertyValueInPropertyTag are plain fields of this class, so these
      // setters are what carries them over.
      setShopMandatory(that.isShopMandatory());
      setShopDriven(that.isShopDriven());
      setAllArticlesOfElements(that.isAllArticlesOfElements());
      setEleChangeByShop(that.isEleChangeByShop());
      setPropertyValueInPropertyTag(that.isPropertyValueInPropertyTag());
      setMaterializeVariantTypeAssignments(that.isMaterializeVariantTypeAssignments());
      setCreateOneFilePerVariant(that.isCreateOneFilePerVariant());
      setPageRange(that.getPageRange());
   }

   /**
    * getUntData also writes the current offsets into the row, so the returned config carries them
    * as well.
    */
   public TransferBaseConfig getTransferBaseConfig() {
      // ensure, that we do not miss any dirty data
      transferBaseConfig.setUntData(getUntData());
      return transferBaseConfig;
   }

   /**
    * Passes the enum's numeric value to the base class's int overload for the first flag word; the
    * Fg2 pair below does the same for the second word.
    */
   private boolean isFlg(XmlExportFlags flag) {
      return isFlg(flag.value);
   }

   private void setFlg(XmlExportFlags flag, boolean value) {
      setFlg(flag.value, value);
   }

   private boolean isFg2(XmlExportFlags flag) {
      return isFg2(flag.value);
   }

   private void setFg2(XmlExportFlags flag, boolean value) {
      setFg2(flag.value, value);
   }

   //////////////////////////////////////////////////////////////////////////

   public boolean isArticleReferences() {
      return isFlg(XmlExportFlags.ARTREFERENCES);
   }

   /**
    * True when the flag is set or an article category is configured, so setArticles(false) alone
    * does not make this false while that category exists; documents, products, shops and pages
    * follow the same rule.
    */
   public boolean isArticles() {
      return isFlg(XmlExportFlags.ARTICLES) ||
             getCategories().contains(UnkCategoryEnum.UNKKTG_ARTICLE);
   }

   public void setArticleReferences(boolean value) {
      setFlg(XmlExportFlags.ARTREFERENCES, value);
   }

   public void setArticles(boolean value) {
      setFlg(XmlExportFlags.ARTICLES, value);
   }

   public boolean isBozOriginal() {
      return isFlg(XmlExportFlags.BOZORIGINAL);
   }

   public boolean isBozPreview() {
      return isFlg(XmlExportFlags.BOZPREVIEW);
   }

   public void setBozOriginal(boolean value) {
      setFlg(XmlExportFlags.BOZORIGINAL, value);
   }

   public void setBozPreview(boolean value) {
      setFlg(XmlExportFlags.BOZPREVIEW, value);
   }

   public boolean isCreateMissingArtCmp() {
      return isFlg(XmlExportFlags.AUTOCMPART);
   }

   public boolean isCoreTextOnly() {
      return isFlg(XmlExportFlags.INETTXT);
   }

   public boolean isUpdatePlaceholders() {
      return isFlg(XmlExportFlags.UPD_PLCH);
   }

   public void setCreateMissingArtCmp(boolean value) {
      setFlg(XmlExportFlags.AUTOCMPART, value);
   }

   public void setCoreTextOnly(boolean value) {
      setFlg(XmlExportFlags.INETTXT, value);
   }

   public void setUpdatePlaceholders(boolean value) {
      setFlg(XmlExportFlags.UPD_PLCH, value);
   }

   public boolean isDocuments() {
      return isFlg(XmlExportFlags.DOCUMENTS) ||
             getCategories().contains(UnkCategoryEnum.UNKKTG_DOCUMENT);
   }

   public void setDocuments(boolean value) {
      setFlg(XmlExportFlags.DOCUMENTS, value);
   }

   public boolean isProductsReferences() {
      return isFlg(XmlExportFlags.PROREFERENCES);
   }

   public boolean isProducts() {
      return isFlg(XmlExportFlags.PRODUCTS) ||
             getCategories().contains(UnkCategoryEnum.UNKKTG_ELEMENT);
   }

   public boolean isLogoCmp() {
      return isFlg(XmlExportFlags.LOGOCMPS);
   }

   public boolean isPictAssignmentsForArticles() {
      return isFg2(XmlExportFlags.BOZ_ART_F2);
   }

   public boolean isExportPictureUserFields() {
      return isFg2(XmlExportFlags.PICT_USERFIELDS_F2);
   }

   public boolean isExportShopUserFields() {
      return isFg2(XmlExportFlags.SHOP_USERFIELDS_F2);
   }

   public boolean isExportReferencedArticlesWithoutElements() {
      return isFg2(XmlExportFlags.REFERENCED_ARTICLES_WITHOUT_ELEMENTS_F2);
   }

   public boolean isPictAssignmentsForElementsFromArticles() {
      return isFg2(XmlExportFlags.BOZ_ART_ELE_F2);
   }

   /**
    * True when either of the two picture assignment flags for articles is set.
    */
   public boolean shouldExportPictAssignmentsForArticles() {
      return isPictAssignmentsForElementsFromArticles() || isPictAssignmentsForArticles();
   }

   public boolean isPictAssignments() {
      return isFlg(XmlExportFlags.BOZ);
   }

   public boolean isPictCmp() {
      return isFlg(XmlExportFlags.PICTCMPS);
   }

   public boolean isTextCmp() {
      return isFlg(XmlExportFlags.TEXTCMPS);
   }

   public void setProductsReferences(boolean value) {
      setFlg(XmlExportFlags.PROREFERENCES, value);
   }

   public void setProducts(boolean value) {
      setFlg(XmlExportFlags.PRODUCTS, value);
   }

   public void setLogoCmp(boolean value) {
      setFlg(XmlExportFlags.LOGOCMPS, value);
   }

   public void setPictAssignmentsForArticles(boolean value) {
      setFg2(XmlExportFlags.BOZ_ART_F2, value);
   }

   public void setExportReferencedArticlesWithoutElements(boolean value) {
      setFg2(XmlExportFlags.REFERENCED_ARTICLES_WITHOUT_ELEMENTS_F2, value);
   }

   public void setExportPictureUserFields(boolean value) {
      setFg2(XmlExportFlags.PICT_USERFIELDS_F2, value);
   }

   public void setExportShopUserFields(boolean value) {
      setFg2(XmlExportFlags.SHOP_USERFIELDS_F2, value);
   }

   public void setPictAssignmentsOfElementsFromArticles(boolean value) {
      setFg2(XmlExportFlags.BOZ_ART_ELE_F2, value);
   }

   public void setPictAssignments(boolean value) {
      setFlg(XmlExportFlags.BOZ, value);
   }

   public void setPictCmp(boolean value) {
      setFlg(XmlExportFlags.PICTCMPS, value);
   }

   public void setTextCmp(boolean value) {
      setFlg(XmlExportFlags.TEXTCMPS, value);
   }

   public boolean isDeleteOnError() {
      return isFlg(XmlExportFlags.DELETEONERROR);
   }

   public boolean isNoWriteDoctype() {
      return isFlg(XmlExportFlags.OMITDOCTYPE);
   }

   public boolean isNoOverwriteXml() {
      return isFlg(XmlExportFlags.NOOVERWR_TARGET);
   }

   public boolean isStopOnError() {
      return isFlg(XmlExportFlags.STOPONERROR);
   }

   public void setDeleteOnError(boolean value) {
      setFlg(XmlExportFlags.DELETEONERROR, value);
   }

   public void setNoWriteDoctype(boolean value) {
      setFlg(XmlExportFlags.OMITDOCTYPE, value);
   }

   public void setNoOverwriteXml(boolean value) {
      setFlg(XmlExportFlags.NOOVERWR_TARGET, value);
   }

   public void setStopOnError(boolean value) {
      setFlg(XmlExportFlags.STOPONERROR, value);
   }

   public boolean isIndex() {
      return isFlg(XmlExportFlags.INDEX);
   }

   public void setIndex(boolean value) {
      setFlg(XmlExportFlags.INDEX, value);
   }

   public boolean isIndexDiffExport() {
      return isFg2(XmlExportFlags.INDEX_DIFF_EXPORT_F2);
   }

   public void setIndexDiffExport(boolean value) {
      setFg2(XmlExportFlags.INDEX_DIFF_EXPORT_F2, value);
   }

   public boolean isPictCmpExportFormat() {
      return isFlg(XmlExportFlags.PICTEXPORTSET);
   }

   public boolean isPictCmpOriginal() {
      return isFlg(XmlExportFlags.PICTORIGINAL);
   }

   public boolean isPictCmpPreview() {
      return isFlg(XmlExportFlags.PICTPREVIEW);
   }

   public void setPictCmpExportFormat(boolean value) {
      setFlg(XmlExportFlags.PICTEXPORTSET, value);
   }

   public void setPictCmpOriginal(boolean value) {
      setFlg(XmlExportFlags.PICTORIGINAL, value);
   }

   public void setPictCmpPreview(boolean value) {
      setFlg(XmlExportFlags.PICTPREVIEW, value);
   }

   public boolean isNoApplyClipping() {
      return isFlg(XmlExportFlags.DONTAPPLYCLIPPATH);
   }

   public boolean isPlacePict() {
      return isFlg(XmlExportFlags.IMGFILESFLAT);
   }

   public boolean isUsePreviews() {
      return isFlg(XmlExportFlags.USEPREVIEWS);
   }

   public boolean isNoVersionFiles() {
      return isFg2(XmlExportFlags.NOVERSIONFILES_F2);
   }

   public void setNoApplyClipping(boolean value) {
      setFlg(XmlExportFlags.DONTAPPLYCLIPPATH, value);
   }

   public void setPlacePict(boolean value) {
      setFlg(XmlExportFlags.IMGFILESFLAT, value);
   }

   public void setUsePreviews(boolean value) {
      setFlg(XmlExportFlags.USEPREVIEWS, value);
   }

   public void setNoVersionFiles(boolean value) {
      setFg2(XmlExportFlags.NOVERSIONFILES_F2, value);
   }

   public boolean isProperties() {
      return isFg2(XmlExportFlags.FTY_F2);
   }

   public void setProperties(boolean value) {
      setFg2(XmlExportFlags.FTY_F2, value);
   }

   public boolean isShops() {
      return isFlg(XmlExportFlags.SHOPS) ||
             getCategories().contains(UnkCategoryEnum.UNKKTG_SHOP);
   }

   public void setShops(boolean value) {
      setFlg(XmlExportFlags.SHOPS, value);
   }

   public boolean isMediaBriefing() {
      return isFg2(XmlExportFlags.MEDIA_BRIEFING_F2);
   }

   public boolean isMediaInternet() {
      return isFlg(XmlExportFlags.MEDIA_INET);
   }

   public boolean isMediaPrint() {
      return isFlg(XmlExportFlags.MEDIA_PRINT);
   }

   public void setMediaBriefing(boolean value) {
      setFg2(XmlExportFlags.MEDIA_BRIEFING_F2, value);
   }

   public void setMediaInternet(boolean value) {
      setFlg(XmlExportFlags.MEDIA_INET, value);
   }

   public void setMediaPrint(boolean value) {
      setFlg(XmlExportFlags.MEDIA_PRINT, value);
   }

   public boolean isHtml() {
      return isFlg(XmlExportFlags.TEXTCONTENT1);
   }

   public boolean isLossfree() {
      return isFlg(XmlExportFlags.TEXTCONTENT2);
   }

   public boolean isXhtml() {
      return isFlg(XmlExportFlags.PCDATA);
   }

   public void setHtml(boolean value) {
      setFlg(XmlExportFlags.TEXTCONTENT1, value);
   }

   public void setLossfree(boolean value) {
      setFlg(XmlExportFlags.TEXTCONTENT2, value);
   }

   public void setXhtml(boolean value) {
      setFlg(XmlExportFlags.PCDATA, value);
   }

   public boolean isMergeVariants() {
      return isFg2(XmlExportFlags.MERGE_VARIANTS_F2);
   }

   public void setMergeVariants(boolean value) {
      setFg2(XmlExportFlags.MERGE_VARIANTS_F2, value);
   }

   public boolean isCreateOneFilePerVariant() {
      return isFg2(XmlExportFlags.CREATE_ONE_FILE_PER_VARIANT_F2);
   }

   /**
    * Takes a boxed Boolean that is unboxed for setFg2, so a null argument fails with a
    * NullPointerException; the same holds for the next two Boolean setters.
    */
   public void setCreateOneFilePerVariant(Boolean value) {
      setFg2(XmlExportFlags.CREATE_ONE_FILE_PER_VARIANT_F2, value);
   }

   public boolean isCreateOneFilePerProject() {
      return isFg2(XmlExportFlags.CREATE_ONE_FILE_PER_PROJECT_F2);
   }

   public void setCreateOneFilePerProject(Boolean value) {
      setFg2(XmlExportFlags.CREATE_ONE_FILE_PER_PROJECT_F2, value);
   }

   public boolean isMaterializeVariantTypeAssignments() {
      return isFg2(XmlExportFlags.MATERIALIZE_KKZ_F2);
   }

   public void setMaterializeVariantTypeAssignments(Boolean value) {
      setFg2(XmlExportFlags.MATERIALIZE_KKZ_F2, value);
   }

   public boolean isApprovedElementsOnly() {
      return isFg2(XmlExportFlags.APPROVED_PRO_F2);
   }

   public void setApprovedElementsOnly(boolean value) {
      setFg2(XmlExportFlags.APPROVED_PRO_F2, value);
   }

   public boolean isMinSizeAsError() {
      return isFg2(XmlExportFlags.MINSIZE_AS_ERROR_F2);
   }

   public void setMinSizeAsError(boolean value) {
      setFg2(XmlExportFlags.MINSIZE_AS_ERROR_F2, value);
   }

   public boolean isShopValidity() {
      return isFg2(XmlExportFlags.SHOP_VALIDITY_F2);
   }

   public void setShopValidity(boolean value) {
      setFg2(XmlExportFlags.SHOP_VALIDITY_F2, value);
   }

   public int getShopValidFromOffset() {
      return shopValidFromOffset;
   }

   public void setShopValidFromOffset(int shopValidFromOffset) {
      this.shopValidFromOffset = shopValidFromOffset;
   }

   public int getShopValidToOffset() {
      return shopValidToOffset;
   }

   public void setShopValidToOffset(int shopValidToOffset) {
      this.shopValidToOffset = shopValidToOffset;
   }

   /**
    * Unlike the other _F2 options, this bit is read from and written to the third flag word
    * through the base class's int overload.
    */
   public boolean isShopDriven() {
      return isFg3(XmlExportFlags.SHOP_DRIVEN_F2.value);
   }

   public void setShopDriven(boolean value) {
      setFg3(XmlExportFlags.SHOP_DRIVEN_F2.value, value);
   }

   public boolean isShopMandatory() {
      return isFg2(XmlExportFlags.SHOP_MANDATORY_F2);
   }

   public void setShopMandatory(boolean value) {
      setFg2(XmlExportFlags.SHOP_MANDATORY_F2, value);
   }

   public boolean isAllWebCatalogs() {
      return isFg2(XmlExportFlags.ALL_WEB_CATALOGS_F2);
   }

   public void setAllWebCatalogs(boolean value) {
      setFg2(XmlExportFlags.ALL_WEB_CATALOGS_F2, value);
   }

   public boolean isAllArticlesOfElements() {
      return isFg2(XmlExportFlags.ALL_ART_OF_ELE_F2);
   }

   public void setAllArticlesOfElements(boolean value) {
      setFg2(XmlExportFlags.ALL_ART_OF_ELE_F2, value);
   }

   /**
    * Plain field, not held in a flag word, so getUntData does not write it into the row.
    */
   public boolean isEleChangeByShop() {
      return eleChangeByShop;
   }

   public void setEleChangeByShop(boolean value) {
      this.eleChangeByShop = value;
   }

   public boolean isPictLfsUrl() {
      return isFg2(XmlExportFlags.PICT_LFS_URL_F2);
   }

   public void setPictLfsUrl(boolean value) {
      setFg2(XmlExportFlags.PICT_LFS_URL_F2, value);
   }

   public boolean isMediaJobKeyAsObjectKey() {
      return isFg2(XmlExportFlags.MJB_OBJ_KEY_F2);
   }

   public void setMediaJobKeyAsObjectKey(boolean value) {
      setFg2(XmlExportFlags.MJB_OBJ_KEY_F2, value);
   }

   public boolean isVerifyElementConfiguration() {
      return isFg2(XmlExportFlags.VERIFY_ICF_F2);
   }

   public void setVerifyElementConfiguration(boolean value) {
      setFg2(XmlExportFlags.VERIFY_ICF_F2, value);
   }

   /**
    * Writes the offsets back as "from,to" on each call before returning the row, e.g. from 3 and
    * to 10 give "3,10", which the constructor parses back into the same two values.
    */
   @Override
   public UntData getUntData() {
      UntData untRow = super.getUntData();
      untRow.setUnteotc(shopValidFromOffset + "," + shopValidToOffset);
      return untRow;
   }

   public TsjData getTransferServerJob() {
      return transferServerJob;
   }

   public void setTransferServerJob(TsjData transferServerJob) {
      this.transferServerJob = transferServerJob;
   }

   public void setPages(boolean pages) {
      setFg2(XmlExportFlags.PAGES_F2, pages);
   }

   public boolean isPages() {
      return isFg2(XmlExportFlags.PAGES_F2) || getCategories().contains(UnkCategoryEnum.UNKKTG_PAGE);
   }

   //////////////////////////////////////////////////////////////////////////

   public Set<Integer> getExportPropertyTypes(UnkCategoryEnum category) {
      Set<Integer> keys = new HashSet<Integer>();
      for (TransferBaseConfig.TransferField field : transferBaseConfig.getCategoryFields(category)) {
         if (field.isProperty()) {
            keys.add(field.getPropertyTypeKey());
         }
      }
      return keys;
   }

   /**
    * Built from every field of the wrapped config, not from a single category.
    */
   public ExportUserFields getExportUserFields() {
      return new ExportUserFields(transferBaseConfig.getAllFields());
   }

   @Override
   public List<TransferTableField> getAllFields() {
      // A null category tells getFields to take the fields of all categories.
      return getFields(null);
   }

   @Override
   public List<TransferTableField> getFields(UnkCategoryEnum category) {
      // Builds a new list on each call; plain fields get the row index the capability knows for
      // their full name, and property fields become property type entries keyed by their type key.
      List<TransferTableField> fields = new ArrayList<TransferTableField>();
      TransferBaseConfig.TransferField[] fieldArr;
      if (category == null) {
         fieldArr = transferBaseConfig.getAllFields();
      }
      else {
         fieldArr = transferBaseConfig.getCategoryFields(category);
      }
      for (TransferBaseConfig.TransferField field : fieldArr) {
         if (!field.isProperty()) {
            int rowIndex = Capability.getRowIndex(field.getCategory(), field.getFullName());
            // Known fields (row index 0 or above) are listed by full name and unknown ones by bare
            // field name, so the names match those getAvailableFields builds.
            fields.add(
               TransferTableField.createField(
                  field.getCategory(),
                  rowIndex >= 0 ? field.getFullName() : field.getFieldName(),
                  rowIndex, field.getFieldIndex()));

         }
         else {
            fields.add(
               TransferTableField.createPropertyType(
                  field.getCategory(),
                  field.getPropertyTypeKey(),
                  field.getFieldIndex()));
         }
      }
      return fields;
   }

   /**
    * Linear search over a freshly built getFields list with an exact name match; returns null when
    * nothing matches.
    */
   private TransferTableField findField(UnkCategoryEnum category, String fieldName) {
      for (TransferTableField field : getFields(category)) {
         if (field.getName().equals(fieldName)) {
            return field;
         }
      }
      return null;
   }

   /**
    * Lists the fields the capability table offers for a category that are not configured yet, each
    * with field index -1; the list is empty when the capability has no table for the category.
    */
   @Override
   public List<TransferTableField> getAvailableFields(UnkCategoryEnum category) {
      List<TransferTableField> availableFields = new ArrayList<TransferTableField>();
      TransferConfigCapability.TCTable table = Capability.getTable(category);
      if (table != null) {
         for (TransferConfigCapability.TCField field : table.getFields()) {
            // Names with a row index get the table name as a prefix, e.g. table T and field N give
            // TN, the same full name getFields uses, so the lookup below can find fields that are
            // already configured.
            String fieldName = field.getRowIdx() < 0 ? field.getName() : table.getName() + field.getName();
            if (findField(category, fieldName) == null) {
               availableFields.add(
                  TransferTableField.createField(
                     category, fieldName, field.getRowIdx(), -1));
            }
         }
      }
      return availableFields;
   }

   @Override
   public void addCategory(UnkCategoryEnum category) {
      // Adds a new empty category only when it is not configured yet, so repeated calls do not
      // replace the existing category and its fields.
      if (!getCategories().contains(category)) {
         transferBaseConfig.setCategory(new TransferBaseConfig.TransferCategory(category));
      }
   }

   @Override
   public void removeCategory(UnkCategoryEnum category) {
      // A category is removed only when it has no fields; an article category also stays while a
      // price category exists, and an element category stays while a component category exists.
      // Otherwise the call does nothing.
      boolean mayRemove = getFields(category).isEmpty();
      if (mayRemove) {
         if (category == UnkCategoryEnum.UNKKTG_ARTICLE) {
            mayRemove = !getCategories().contains(UnkCategoryEnum.UNKKTG_PRICE);
         }
         else if (category == UnkCategoryEnum.UNKKTG_ELEMENT) {
            mayRemove = !getCategories().contains(UnkCategoryEnum.UNKKTG_COMPONENT);
         }
      }
      if (mayRemove) {
         transferBaseConfig.delCategory(category);
      }
   }

   @Override
   public Set<UnkCategoryEnum> getCategories() {
      // Builds a new set from the wrapped config on each call, so the category checks in
      // isArticles and similar getters rebuild it every time.
      Set<UnkCategoryEnum> categories = new HashSet<UnkCategoryEnum>();
      for (TransferBaseConfig.TransferCategory category : transferBaseConfig.getCategories()) {
         categories.add(category.getCategory());
      }
      return categories;
   }

   @Override
   public void setField(TransferTableField xfield) {
      // Converts the editor entry to a TransferField and hands it to the wrapped config.
      transferBaseConfig.setField(editField2TransferField(xfield));
   }

   @Override
   public boolean isValidCategory(UnkCategoryEnum category) {
      return transferBaseConfig.isValidCategory(category);
   }

   @Override
   public void removeField(TransferTableField field) {
      if (field.isPropertyType()) {
         // Property type fields are deleted under the name "PTY." plus their type key, while plain
         // fields are deleted under their own name.
         transferBaseConfig.delField(field.getCategory(), "PTY." + field.getPropertyTypeKey());
      }
      else {
         transferBaseConfig.delField(field.getCategory(), field.getName());
      }
   }

   public boolean isDelAtVarLevel() {
      return isFg2(XmlExportFlags.DEL_AT_VAR_LVL_F2);
   }

   public void setDelAtVarLevel(boolean value) {
      setFg2(XmlExportFlags.DEL_AT_VAR_LVL_F2, value);
   }

   public boolean isElementLayout() {
      return isFg2(XmlExportFlags.ELEMENT_LAYOUT_F2);
   }

   public void setElementLayout(boolean value) {
      setFg2(XmlExportFlags.ELEMENT_LAYOUT_F2, value);
   }

   /**
    * Sets either the property type key or the field name, never both, depending on the kind of
    * entry; category and field index are always copied.
    */
   private TransferBaseConfig.TransferField editField2TransferField(TransferTableField xfield) {
      TransferBaseConfig.TransferField field = new TransferBaseConfig.TransferField();
      field.setCategory(xfield.getCategory());
      field.setFieldIndex(xfield.getFieldIdx());
      if (xfield.isPropertyType()) {
         field.setPropertyTypeKey(xfield.getPropertyTypeKey());
      }
      else {
         field.setFieldName(xfield.getName());
      }
      return field;
   }

   public List<KatKeyObj> getCatalogKeys() {
      // Arrays.asList gives a fixed-size list backed by the catalog array, so adding to or
      // removing from the returned list throws UnsupportedOperationException until setCatalogKeys
      // replaces it.
      if (catalogKeys == null) {
         catalogKeys = Arrays.asList(getCatalog());
      }
      return catalogKeys;
   }

   public void setCatalogKeys(List<KatKeyObj> catalogKeys) {
      this.catalogKeys = catalogKeys;
   }

   public boolean isChannels() {
      return isFg2(XmlExportFlags.CHANNELS_F2);
   }

   public void setChannels(boolean enabled) {
      setFg2(XmlExportFlags.CHANNELS_F2, enabled);
   }

   public List<ChaKeyObj> getChannels() {
      if (channels == null) {
         // The shared immutable empty list is stored in the field, so adding to what getChannels
         // returns throws until setChannels supplies a list.
         channels = Collections.EMPTY_LIST;
      }
      return channels;
   }

   public void setChannels(List<ChaKeyObj> channels) {
      this.channels = channels;
   }

   @Override
   public String getFieldName(UnkCategoryEnum category, String name) {
      return name;
   }

   public boolean isPropertyValueInPropertyTag() {
      return propertyValueInPropertyTag;
   }

   public void setPropertyValueInPropertyTag(boolean propertyValueInPropertyTag) {
      this.propertyValueInPropertyTag = propertyValueInPropertyTag;
   }

}
