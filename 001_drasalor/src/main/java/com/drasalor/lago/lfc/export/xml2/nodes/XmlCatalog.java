/*
 * Writes one Catalog element for a single catalog key straight to the export writer, and ends the
 * export if the catalog cannot be loaded. After the catalog's own attributes, custom fields and
 * generic properties it writes the variants. Then, as the configuration enables them, it writes
 * nested articles, folio versions, documents, products, shops and the index. The catalog is placed
 * into a fresh placeholder-context scope before any child section is written, so their
 * placeholders resolve against it, and that scope is left at the end. Shop keys and assignments
 * held in the shared keys are cleared after the shop section.
 */
package com.drasalor.lago.lfc.export.xml2.nodes;

import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.ChunkLoader;
import com.drasalor.lago.lfc.export.xml2.common.data.VarInfo;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlCustomFields;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlExportWriter;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlGenericProperties;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeDirect;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.Scope;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.extenders.KkzDataExt;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlCatalog extends XmlNodeDirect
{
  private final KatKeyObj catalogKey;

  public XmlCatalog(XmlExportCommon common, KatKeyObj catalogKey)
  {
    super(common, Schema.Element.Catalog);
    this.catalogKey = catalogKey;
  }

  @Override
  protected void doWriteContents() throws IOException, ComoException
  {
    KatData catalog = getCommon().getLoader().load(catalogKey);
    if (catalog == null)
    {
      // A missing catalog is logged and then ends the export; none of the element's contents is
      // written.
      logMissingData("Catalog", catalogKey.getKatkeyi(), 0);
      abortExport(null);
    }
    else
    {
      getCommon().getLogger().log("Exporting data of catalog '" + catalog.getKatbezc() + "'.");

      XmlExportWriter xmlWriter = getCommon().getWriter();
      xmlWriter.addId(Schema.Attribute.Id, Schema.Id.KAT, catalog.getKatkeyi());
      xmlWriter.addString(Schema.Attribute.Name, catalog.getKatbezc());
      // Locked means the status is either the closed or the archived lock value.
      getCommon().getWriter().addBool(Schema.Attribute.IsLocked, catalog.getKatspes() == KatspesEnum.CAT_LOCK_CLOSED.value || catalog.getKatspes() == KatspesEnum.CAT_LOCK_ARCHIVED.value );
      // Season key 0 means no season; a season that cannot be loaded is logged as an error but,
      // unlike a missing catalog, does not stop the export.
      if (catalog.getKatsaikeyi() != 0)
      {
        SaiData season = getCommon().getLoader().load(new SaiKeyObj(catalog.getKatsaikeyi()));
        if (season != null)
        {
          xmlWriter.addString(Schema.Attribute.Season, season.getSaibezc());
        }
        else
        {
          getCommon().getLogger().error("Season not found, ID=" + catalog.getKatsaikeyi());
        }
      }
      xmlWriter.addId(Schema.Attribute.StdVariantId, Schema.Id.KAV, catalog.getKatkavkeyi());
      xmlWriter.addString(Schema.Attribute.ImportName, catalog.getKatinac());

      VarInfo varInfo = getCommon().get(VarInfo.class);

      Context context = getCommon().getPlaceholders().getContext();
      // The scope handle is kept so exactly this scope is left at the end of the method.
      Scope katScope = context.enterScope();
      context.setKat(catalog);
      // with exactly one catalog variant, its KKZ (if found) is set on the context
      if (varInfo.getCatalogVariants().size() == 1)
      {
        KavData kavData = varInfo.getCatalogVariants().values().iterator().next();
        KkzData kkzData = getCommon().getLoader().load(KkzDataExt.fromKav(kavData));
        if (kkzData != null)
        {
          context.setKkz(kkzData);
        }
      }

      CatalogType catalogType = getCommon().getFilter().getCatalogHierarchy().getCatalogType(getCommon().getConfig().getCatalogType());
      XmlCustomFields catalogFields = newCustomFields(catalog, 23, 33, catalogType.getCatalogFields().getFields(), (KvtKeyObj)null);
      if (catalogFields.numChildren() > 0)
      {
        catalogFields.write(xmlWriter);
      }

      // The filter's project properties for this catalog key, passed through sort, feed the
      // generic properties block, which is written only if it gets children.
      List<PflData> katPflList = sort(catalog.getKatkeyi(), getCommon().getFilter().getProjectProperties());
      XmlGenericProperties xCatalogProperties = newGenericProperties();
      xCatalogProperties.addGenericFields(katPflList);
      if (xCatalogProperties.numChildren() > 0)
      {
        xCatalogProperties.write(xmlWriter);
      }

      xmlWriter.openElement(Schema.Element.Variants);
      // Maps each variant type key to the catalog variant emitted for it. Every variant is stored
      // under its own type and, when variant type assignments are not materialized, also under
      // each type the key mapper assigns to it. One variant can thus appear several times, and a
      // type key seen twice keeps the variant put last.
      Map<KvtKeyObj, KavData> lookUp = new HashMap<KvtKeyObj, KavData>();
      for (KavData kavData : varInfo.getCatalogVariants().values())
      {
        lookUp.put(new KvtKeyObj(kavData.getKavkvtkeyi()), kavData);
        if (!getCommon().getConfig().isMaterializeVariantTypeAssignments())
        {
          KavKeyObj kavKey = kavData.createKeyObj();
          for (KvtKeyObj kvtKey : varInfo.getVarKeyMapper().getVariantTypeAssignments(kavKey))
          {
            lookUp.put(kvtKey, kavData);
          }
        }
      }
      List<PflData> kavPflList = sort(catalog.getKatkeyi(), getCommon().getFilter().getProjectVariantProperties());
      List<PflData> kkzPflList = sort(catalog.getKatkeyi(), getCommon().getFilter().getProjectVariantTypeAssignmentProperties());
      // Type keys are iterated sorted on field index 0, so Variant elements come out in a stable
      // order independent of HashMap ordering.
      for (KvtKeyObj kvtKey : DataSetComparator.sortCopyOf(lookUp.keySet(), new int[] { 0 }))
      {
        KavData kavData = lookUp.get(kvtKey);
        XmlExportWriter kavXmlWriter = getCommon().getWriter(kavData.getKavkeyi());
        kavXmlWriter.openElement(Schema.Element.Variant);
        int kavId = kavData.getKavkeyi();
        // With normalized ids the variant id is taken from the type key, so a variant emitted
        // under two types gets two distinct ids; otherwise both share the variant's own key.
        if (varInfo.getVarKeyMapper().isNormalizeVariantIds())
        {
          kavId = kvtKey.getKvtkeyi();
        }
        kavXmlWriter.addString(Schema.Attribute.Id, kavXmlWriter.createId(Schema.Id.KAV, kavId, 0, false));
        kavXmlWriter.addId(Schema.Attribute.VariantTypeId, Schema.Id.KVT, kvtKey.getKvtkeyi());

        XmlCustomFields customFields = newCustomFields(kavData, 9, 19, catalogType.getCatalogVariantFields().getFields(), (KvtKeyObj)null);
        if (customFields.numChildren() > 0)
        {
          customFields.write(kavXmlWriter);
        }

        XmlGenericProperties xVariantProperties = newGenericProperties();
        // Virtual variants draw properties from the type-assignment list matched by type key;
        // others use the variant list matched by variant key.
        if (varInfo.isVirtualVariant(kvtKey))
        {
          for (PflData pflData : kkzPflList)
          {
            if (pflData.getPflosckeyi() == kvtKey.getKvtkeyi())
            {
              xVariantProperties.addGenericField(pflData);
            }
          }
        }
        else
        {
          for (PflData pflData : kavPflList)
          {
            if (pflData.getPflobjkeyi() == kavData.getKavkeyi())
            {
              xVariantProperties.addGenericField(pflData);
            }
          }
        }
        if (xVariantProperties.numChildren() > 0)
        {
          xVariantProperties.write(kavXmlWriter);
        }
        kavXmlWriter.closeElement(Schema.Element.Variant);
      }
      xmlWriter.closeElement(Schema.Element.Variants);

      if (getCommon().getConfig().isArticles())
      {
        XmlArticles articles = new XmlArticles(getCommon());
        articles.write();
      }

      List<PavKeyObj> folioVersions = getCommon().getFilter().getFolioVersions();
      // The FolioVersions element is written only when the filter yields at least one version;
      // versions are loaded in chunks in sorted key order.
      if (folioVersions.size() > 0)
      {
        folioVersions = DataSetComparator.sortCopyOf(folioVersions, new int[] { 0 });
        ChunkLoader<PavKeyObj, PavData> loader = newChunkLoader(folioVersions, PavData.class);
        xmlWriter.openElement(Schema.Element.FolioVersions);
        while (loader.hasNext())
        {
          PavData folioVersion = loader.next();
          // A version that cannot be loaded is logged as missing and skipped, and the remaining
          // versions are still written.
          if (folioVersion == null)
          {
            logMissingData("Folio version", loader.getLastKey().getPavkeyi(), 0);
          }
          else
          {
            xmlWriter.openElement(Schema.Element.FolioVersion);
            xmlWriter.addString(Schema.Attribute.Name, folioVersion.getPavbezc());
            xmlWriter.closeElement(Schema.Element.FolioVersion);
          }
        }
        xmlWriter.closeElement(Schema.Element.FolioVersions);
      }

      if (getCommon().getConfig().isDocuments())
      {
        XmlDocuments documents = new XmlDocuments(getCommon());
        documents.write();
      }

      if (getCommon().getConfig().isProducts())
      {
        try
        {
          XmlProducts products = new XmlProducts(getCommon());
          products.write();
        }
        finally
        {
          // XmlComponents.resetLogOMeter runs in finally, so it happens even when writing products
          // throws.
          XmlComponents.resetLogOMeter();
        }
      }

      if (getCommon().getConfig().isShops())
      {
        XmlShops shops = new XmlShops(getCommon());
        shops.write();
      }

      // Shop keys and assignments are dropped from the shared keys once the shop section is done,
      // before the index is written.
      getCommon().getKeys().clearShopAssignments();
      getCommon().getKeys().clearShopKeys();

      if (getCommon().getConfig().isIndex())
      {
        XmlIndex index = new XmlIndex(getCommon());
        index.write();
      }

      getCommon().getPlaceholders().getContext().leaveScope(katScope);
    }
  }
}
