/*
 * Streams the Products collection of a catalog export. Product rows are read in chunks, and
 * consecutive rows that share one element id are gathered as variants; each group is written as
 * one Product node when the id changes or the input ends. For every approved variant an in-memory
 * node is built with its attributes, custom fields, article assignments, components, field
 * configuration and group members. writeProduct then streams the product header, memo, picture
 * assignments, those buffered variant nodes and references. Blob lookups are rebuilt at each
 * product change, while the category and logo-media caches are kept for the whole run.
 */
package com.drasalor.lago.lfc.export411.xml2.nodes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.blob.IxCoreTextAccessor;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.IxTabObj;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.element.ElementDescription;
import com.drasalor.lago.lfc.element.configuration.ConfigEntry;
import com.drasalor.lago.lfc.element.configuration.ElementConfiguration;
import com.drasalor.lago.lfc.element.configuration.ElementConfigurationBuilder;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.export.tools.media.ImageVersionFile;
import com.drasalor.lago.lfc.export.tools.text.Component;
import com.drasalor.lago.lfc.export.tools.text.ComponentConverter;
import com.drasalor.lago.lfc.export.xml2.common.assets.TinyMediaJobInfo;
import com.drasalor.lago.lfc.export411.xml2.Schema;
import com.drasalor.lago.lfc.export411.xml2.XmlExportTask;
import com.drasalor.lago.lfc.export411.xml2.cache.ArticleAssignments;
import com.drasalor.lago.lfc.export411.xml2.cache.Articles;
import com.drasalor.lago.lfc.export411.xml2.cache.DeletedLookUp;
import com.drasalor.lago.lfc.export411.xml2.cache.DocumentStyles;
import com.drasalor.lago.lfc.export411.xml2.cache.ElementConfig;
import com.drasalor.lago.lfc.export411.xml2.cache.Elements;
import com.drasalor.lago.lfc.export411.xml2.cache.GroupElements;
import com.drasalor.lago.lfc.export411.xml2.cache.Logos;
import com.drasalor.lago.lfc.export411.xml2.cache.PictAssignments;
import com.drasalor.lago.lfc.export411.xml2.cache.PropertyTypes;
import com.drasalor.lago.lfc.export411.xml2.cache.References;
import com.drasalor.lago.lfc.export411.xml2.cache.Shops;
import com.drasalor.lago.lfc.export411.xml2.cache.WorkflowObjects;
import com.drasalor.lago.lfc.export411.xml2.util.ChunkLoader;
import com.drasalor.lago.lfc.export411.xml2.util.HtmlConverter;
import com.drasalor.lago.lfc.export411.xml2.util.MediaExportResult;
import com.drasalor.lago.lfc.export411.xml2.util.StoryUpdater;
import com.drasalor.lago.lfc.export411.xml2.util.XmlContextRevisor;
import com.drasalor.lago.lfc.export411.xml2.util.XmlCustomFields;
import com.drasalor.lago.lfc.export411.xml2.util.XmlElementConfigurationDataProvider;
import com.drasalor.lago.lfc.export411.xml2.util.XmlNodeMemory;
import com.drasalor.lago.lfc.export411.xml2.util.XmlNodeMemoryVariants;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.placeholder.context.Scope;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.datasets.BvwData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.IcfData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.extenders.KomDataExt;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;
import com.drasalor.lago.model.enums.PosNumberTypeEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Writes the "Products" XML collection to the output stream. Exports product <br>
 * definitions.
 */
public class XmlProducts extends XmlNodeDirect
{
    /**
     * Identifies a component-to-logo relation, i.e. if for a logo exactly one variant <br>
     * is used by components in one product. <br>
     * This class should only be used with components of type logo.
     */
    private static class LogoComponentKey
    {
        /**
         * Logo variant ID of component.
         */
        final LvaKeyObj logoKey;

        /**
         * Version number of logo.
         */
        private final int logoVersion;

        /**
         * Associated RAK key of component.
         */
        private final int rakKey;

        /**
         * KOMTF1C value of component.
         */
        private final String komtf1c;

        /**
         * KOMTF2C value of component.
         */
        private final String komtf2c;

        /**
         * Constructor.
         *
         * @param logoKey
         *     Key of LVA dataset.
         * @param logoVersion
         *     Version number of LVA dataset.
         * @param component
         *     Component data.
         */
        public LogoComponentKey(LvaKeyObj logoKey, int logoVersion, KomData component)
        {
            // Copies the component's category key and both text values when the key is built, so
            // the hash and equality of this key do not depend on the KomData afterwards.
            this.logoKey = logoKey;
            this.logoVersion = logoVersion;
            this.rakKey = component.getKomrakkeyi();
            this.komtf1c = component.getKomtf1c();
            this.komtf2c = component.getKomtf2c();
        }

        @Override
        public int hashCode()
        {
            // Combines exactly the five fields that equals compares, using the usual multiplier
            // 31. Components that share logo variant, logo version, category and both text values
            // therefore map to the same logoMedia entry.
            final int prime = 31;
            int result = 1;
            result = prime * result + ((this.komtf1c == null) ? 0 : this.komtf1c.hashCode());
            result = prime * result + ((this.komtf2c == null) ? 0 : this.komtf2c.hashCode());
            result = prime * result + ((this.logoKey == null) ? 0 : this.logoKey.hashCode());
            result = prime * result + this.logoVersion;
            result = prime * result + this.rakKey;
            return result;
        }

        @Override
        public boolean equals(final Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (obj == null)
            {
                return false;
            }
            // Requires the exact same class rather than an instanceof match, so only
            // LogoComponentKey instances can be equal.
            if (this.getClass() != obj.getClass())
            {
                return false;
            }
            final LogoComponentKey other = (LogoComponentKey) obj;
            // A null text value equals only another null, and the same holds for komtf2c and
            // logoKey below. Two components without KOMTF1C can still share a key.
            if (this.komtf1c == null)
            {
                if (other.komtf1c != null)
                {
                    return false;
                }
            }
            else if (!this.komtf1c.equals(other.komtf1c))
            {
                return false;
            }
            if (this.komtf2c == null)
            {
                if (other.komtf2c != null)
                {
                    return false;
                }
            }
            else if (!this.komtf2c.equals(other.komtf2c))
            {
                return false;
            }
            if (this.logoKey == null)
            {
                if (other.logoKey != null)
                {
                    return false;
                }
            }
            else if (!this.logoKey.equals(other.logoKey))
            {
                return false;
            }
            if (this.logoVersion != other.logoVersion)
            {
                return false;
            }
            if (this.rakKey != other.rakKey)
            {
                return false;
            }
            return true;
        }
    }

    /**
     * Maps constant article and price field indices to XML field names of the field configuration.
     */
    private static final Map<Integer, String> staticFieldConfig = new HashMap<>();
    /**
     * Indices 0, 2, 4, 7, 8, 9, 10, 25 and 26 get fixed names. addFieldConfig looks up article
     * field indices and price field indices in this one map, so an index gets the same name
     * whichever prefix produced it. Indices that are not listed fall through to the custom fields
     * of the article type.
     */
    static
    {
        staticFieldConfig.put(0, "ArticleKey");
        staticFieldConfig.put(7, "Name");
        staticFieldConfig.put(8, "Info");
        staticFieldConfig.put(9, "ArtNr");
        staticFieldConfig.put(10, "OrderNr");
        staticFieldConfig.put(25, "ValidFrom");
        staticFieldConfig.put(26, "ValidTo");
        staticFieldConfig.put(4, "Price");
        staticFieldConfig.put(2, "Number");
    }

    /**
     * Listen-Stylname
     */
    private String listStyleName;

    /**
     * Name des Kundens
     */
    private String customer;

    /**
     * Text-Export-Format-Zuordnungen
     */
    private Map<String, String> textMappings;

    /**
     * Characters passed to the component converter as omit characters.
     */
    private IntArray omitCharacters;

    /**
     * Set of component types, which may contain textual data.
     *
     * @see ComponentTypeEnum
     */
    private static final Set<Short> COMPONENT_TYPES = Set.of(ComponentTypeEnum.TYPE_LAO.value,
            ComponentTypeEnum.TYPE_LOGO.value, ComponentTypeEnum.TYPE_TEXT.value, ComponentTypeEnum.TYPE_FTBOX.value);

    /**
     * Constructor.
     *
     * @param catalog
     *     Owning catalog export module.
     */
    public XmlProducts(final XmlCatalog catalog)
    {
        // Binds this node to the Products schema element of the owning catalog export.
        super(catalog, Schema.Element.Products);
    }

    /**
     * @see com.drasalor.lago.lfc.export411.xml2.nodes.XmlNodeDirect#doWriteContents()
     */
    @Override
    protected void doWriteContents() throws IOException, ComoException
    {
        // Wraps the whole product export in one monitor task. exportElements sets the item count
        // of that task itself.
        this.getMonitor().beginTask(XmlExportTask.ELEMENTS.message);
        this.exportElements();
        this.getMonitor().endTask();
    }

    /**
     * Creates and writes the product sub-tree to the <i>Products</i> collection in the <br>
     * output stream.
     *
     * @throws IOException
     *     XML writing failed.
     * @throws ComoException
     *     Allgemeiner Modulfehler.
     */
    private void exportElements() throws IOException, ComoException
    {
        // The loop below starts a new product only when the element id differs from the previous
        // row, so it relies on rows of one element arriving next to each other. The same key count
        // is used for the log, the monitor and the result statistics.
        List<ProKeyObj> elementKeys = this.sort(Elements.getElements(this).getProducts(), 0, 1);
        this.getLogger().log("Exporting " + elementKeys.size() + " element variants ...");
        this.getMonitor().setItemCount(elementKeys.size());
        this.getResult().setExportCountProducts(elementKeys.size());

        // Lookup tables that are consulted for every product in the loop below.
        ArticleAssignments articleAssignments = ArticleAssignments.get(this);
        PropertyTypes propertyTypes = PropertyTypes.get(this);
        GroupElements groupElements = GroupElements.get(this);
        PictAssignments pictAssignments = PictAssignments.get(this);
        // The References table is shared on the export through getObject and putObject. The first
        // node that needs it builds and registers it, and later lookups reuse it. Reference rows
        // are read from the filter only when article or product references are enabled; otherwise
        // an empty table is built.
        References references = this.getObject(References.class);
        if (references == null)
        {
            List<LcaData> lcaRows = Collections.emptyList();
            List<LnkData> lnkRows = Collections.emptyList();
            if (this.getConfig().isArticleReferences() || this.getConfig().isProductsReferences())
            {
                lcaRows = this.getFilter().getReferenceCategories();
                lnkRows = this.getFilter().getReferences();
            }
            references = new References(lcaRows, lnkRows);
            this.putObject(references);
        }
        XmlReferences xmlReferences = new XmlReferences(this, references);

        WorkflowObjects workflowObjects = WorkflowObjects.getWorkflowObjects(this);
        // Workflow mode defaults to off and changes two things below. Chunks are registered with
        // workflowObjects, and the variant Status comes from the workflow status name instead of
        // the maintenance status.
        boolean doWorkflow = this.getCentralConfig().getBooleanValue("LAGO", "Workflow", "ElementWorkflowEnabled",
                false);

        Shops shops = null;
        // Shops is loaded only for shop-driven exports. A non-null shops later rejects variants it
        // does not report as valid, and those variants are counted as not approved.
        if (this.getConfig().isShops() && this.getConfig().isShopDriven())
        {
            // shop driven export only
            shops = Shops.getShops(this);
        }

        // The limit defaults to 0. When the setting is absent, any exported configuration with at
        // least one entry triggers the exceeding-limit warning, because size 1 > 0.
        int eleConfRecAttrLimit = this.getCentralConfig().getIntValue("LAGO", "Elements", "EleConfRecAttrLimit", 0);
        // The builder is used only when element configurations are verified. It evaluates
        // configurations with the placeholder script interpreter and the user-field name taken
        // from central config.
        ElementConfigurationBuilder eleConfigBuilder = new ElementConfigurationBuilder(
                new XmlElementConfigurationDataProvider(this), // Use a cached data provider!
                this.getCentralConfig().getValue("LAGO", "Elements", "EleConfRecAttrUsrFld"),
                this.getPlaceholders().getScriptInterpreter());
        ElementConfig eleConfigs = ElementConfig.get(this);
        // deleted article assignments
        DeletedLookUp delLookUp = DeletedLookUp.getInstance(this);
        // Deleted article assignments, keyed by element key. They are merged into each variant's
        // assignment list so they can be flagged as Deleted.
        ListMap<ProKeyObj, AezData> delAezLookUp = delLookUp.getArticleAssignments(this);

        // Rows are fetched chunk by chunk along the sorted keys. next() yields null for a key
        // without a row, and getLastKey then names that key.
        ChunkLoader<ProKeyObj, ProData> loader = this.newChunkLoader(elementKeys, ProData.class);
        // Per-product state. These lists are replaced at each element change and are then read for
        // every variant of that element.
        List<KomData> allComponents = Collections.emptyList();
        List<AezData> allArticles = Collections.emptyList();
        List<PpzData> allElements = Collections.emptyList();
        List<PflData> allGenerics = Collections.emptyList();
        ElementType elementType = null;
        // blobs is cleared for each product. categories and logoMedia are never cleared, so loaded
        // categories and logo media jobs are reused across all products of this run.
        Map<BloKeyObj, BloData> blobs = new HashMap<>();
        Map<RakKeyObj, RakData> categories = new HashMap<>();
        Map<LogoComponentKey, List<TinyMediaJobInfo>> logoMedia = new HashMap<>();

        // These fields are read by addTextContent, so they must be set before the first component
        // text is converted.
        this.listStyleName = this.getCentralConfig().getValue("LAGO", "Components", "ListStyleName");
        this.textMappings = this.getFilter().getTextExportFormatMappings();
        this.customer = this.getCentralConfig().getCustomer();
        this.omitCharacters = new IntArray();

        // Generic properties of all exported elements are fetched in one query, keyed by element
        // id. Each product takes its list from this map instead of querying separately.
        ListMap<Integer, PflData> allProProps = this.getFilter().getElementProperties(elementKeys);

        // Collects the variant nodes of the current product until writeProduct consumes them. The
        // merge flag decides whether variants are merged.
        XmlNodeMemoryVariants variants = new XmlNodeMemoryVariants(this.getConfig().isMergeVariants());
        int numNodes = 0;
        int notApproved = 0;
        // bApproved tells whether at least one variant of the current product passed the approval
        // check. A product without an approved variant is not written.
        boolean bApproved = false;

        ProKeyObj elementKey = null;
        ProData element = null;
        ProData lastElement = null;
        while (loader.hasNext())
        {
            // lastElement keeps the last row that actually loaded. A missing row leaves element
            // null and is skipped, so the next group comparison still uses the previous real row.
            lastElement = (element != null) ? element : lastElement;
            element = loader.next();
            elementKey = loader.getLastKey();
            if (element == null)
            {
                // Missing rows are logged and skipped without changing the group state or
                // bApproved.
                this.logMissingData("Element", elementKey.getProkeyi(), elementKey.getProkavkeyi());
                continue;
            }

            if (doWorkflow)
            {
                // Registering the keys of the current chunk lets workflowObjects answer approval
                // and status queries for them. This happens only when the loader hands out a key
                // list.
                List<ProKeyObj> keysOfChunk = loader.getKeysOfChunk();
                if (keysOfChunk != null)
                {
                    workflowObjects.setChunk(keysOfChunk, LagoDbObjType.DBOBJTYPE_PRO);
                }
            }

            // A new element id starts a new product. The previous product is flushed first, while
            // elementType still belongs to it, because elementType is reloaded right after the
            // flush.
            if ((lastElement == null) || (lastElement.getProkeyi() != element.getProkeyi()))
            {
                // Flush!
                if ((lastElement != null) && bApproved)
                {
                    // Passes the key of the last loaded row of that group. writeProduct uses its
                    // element id and variant key for the memo blob lookup.
                    numNodes += this.writeProduct(lastElement.createKeyObj(), lastElement, elementType, pictAssignments,
                            xmlReferences, variants);
                }
                bApproved = false;

                // Produkt-Type laden: Muss vorher geholt werden, um Script-Felder richtig zu exportieren!
                elementType = this.getFilter().getProductHierarchy()
                        .getElementType(new EtyKeyObj(element.getProetykeyi()));
                // Page elements may have no element type, so the missing type is logged only for
                // other kinds. Without a type, scripted field values and custom fields are skipped
                // for every variant of this element.
                if ((elementType == null) && (element.getProtyps() != ElementKindEnum.KIND_PAGE.value))
                {
                    this.getLogger().error("Element type ID=" + element.getProetykeyi()
                            + " is missing, custom fields export omitted.");
                }

                // alle Komponenten für das neue Element laden
                allComponents = this.sort(this.getFilter().getComponents(elementKey, true), 12, 0);
                // Assigned articles, group members and generic properties are loaded for all
                // variants of the element at once. filterByVariant later picks out each variant's
                // share.
                allArticles = this.getLoader()
                        .loadAll(articleAssignments.getAssignedArticles(elementKey.getProkeyi()), AezData.class);
                allElements = this.sort(this.getLoader().loadAll(groupElements.getGroup(element.getProkeyi()),
                        PpzData.class), new int[] { 1 });
                allGenerics = allProProps.get(element.getProkeyi());
                if (elementType != null)
                {
                    allGenerics = this.sort(elementType.getElementTypeData().getEtykeyi(), allGenerics);
                }

                // Pseudo-Batch für Komponenten-Blobs laden.
                blobs.clear();
                // Collects the blob key of every component whose type may carry text, with a null
                // placeholder value. All these blobs are then loaded in one batch and replace the
                // placeholders. Keys without a stored blob keep null, which getBlob reports as
                // "Blob missing".
                for (KomData component : allComponents)
                {
                    if (COMPONENT_TYPES.contains(component.getKomtyps()))
                    {
                        BloKeyObj blobKey = new BloKeyObj(component.getKomkeyi(), BlobTypeEnum.BLOB_KOMKOM.value,
                                component.getKomkavkeyi());
                        blobs.put(blobKey, null); // put key in map, value will be replaced later
                    }
                }
                for (BloData bloRow : this.getLoader().loadAll(blobs.keySet(), BloData.class))
                {
                    blobs.put(bloRow.createKeyObj(), bloRow);
                }
            }

            // Cancellation is checked once per row, after a product change has been flushed. A
            // break still runs the final flush, which writes the current product only if one of
            // its variants was already approved.
            if (this.getMonitor().isCanceled())
            {
                break;
            }

            // check approval
            if ((this.getConfig().isApprovedElementsOnly() && !workflowObjects.isApproved(elementKey))
                    || (shops != null && !shops.isValid(elementKey)))
            {
                // A skipped variant is counted but leaves bApproved unchanged. One approved
                // variant is enough to have the product written.
                notApproved++;
                continue;
            }

            // Marks the current product for writing at the next flush.
            bApproved = true;

            // Opens a placeholder scope that holds this variant and its catalog variant, so
            // scripted fields and text placeholders resolve against them. The scope is left after
            // the variant node is complete.
            Scope proScope = this.getPlaceholders().getContext().enterScope();
            this.getPlaceholders().getContext().setPro(element);
            KavData variant = this.getCatalogVariants().get(new KavKeyObj(element.getProkavkeyi()));
            if (variant != null)
            {
                this.getPlaceholders().getContext().setKav(variant);
            }

            // The variant node is built in memory and not streamed, because the Product header is
            // written only at the flush, after all variants of the product are known.
            XmlNodeMemory xmlElement = this.newXmlNodeMemory(Schema.Element.ProductVariant);
            xmlElement.addId(Schema.Attribute.VariantId, Schema.Id.KAV, element.getProkavkeyi());

            String name = element.getProbezc();
            String info = element.getProinfc();
            if (elementType != null)
            {
                // Name, info and position number can be replaced by the scripts of element type
                // fields 11, 13 and 18. Without a type, the raw values are exported.
                name = this.getScriptedFieldValue(name, elementType.getField(11));
                info = this.getScriptedFieldValue(info, elementType.getField(13));
            }
            xmlElement.addString(Schema.Attribute.Name, name);
            xmlElement.addString(Schema.Attribute.Info, info);
            xmlElement.addDateTime(Schema.Attribute.LastChange, element.getProdlad());

            String positionNumber;
            // Alphabetic position numbers count from 'A': propnrs 3 gives (3 - 1) + 'A' = 'C'.
            // Other types export the number as decimal text.
            if ((element.getProptys() == PosNumberTypeEnum.Alpha.value)
                    || (element.getProptys() == PosNumberTypeEnum.Alpha_New.value))
            {
                positionNumber = Character.toString((char) ((element.getPropnrs() - 1) + 'A'));
            }
            else
            {
                positionNumber = Integer.toString(element.getPropnrs());
            }
            if (elementType != null)
            {
                positionNumber = this.getScriptedFieldValue(positionNumber, elementType.getField(18));
            }
            xmlElement.addLong(Schema.Attribute.FlashArticle, element.getProartkeyi());
            xmlElement.addLong(Schema.Attribute.FlashPriceNumber, element.getProprsnums());
            xmlElement.addString(Schema.Attribute.PositionNumber, positionNumber);
            xmlElement.addDateTime(Schema.Attribute.ValidFrom, element.getProvfrd());
            xmlElement.addDateTime(Schema.Attribute.ValidTo, element.getProvtod());
            if (doWorkflow)
            {
                // In workflow mode the Status attribute is the name of the workflow status. It is
                // left out when no status is found.
                StaData staData = workflowObjects.getStatus(elementKey);
                if (staData != null)
                {
                    xmlElement.addString(Schema.Attribute.Status, staData.getStabezc());
                }
            }
            else
            {
                // An unknown maintenance status is logged with the element context, and the Status
                // attribute is left out.
                Schema.Entity maintenanceStatus = Schema.Entity.getMaintenanceStatus(element.getProrfgs());
                if (maintenanceStatus != null)
                {
                    xmlElement.addEntity(Schema.Attribute.Status, maintenanceStatus);
                }
                else
                {
                    String error = "Unknown maintenance status '" + element.getProrfgs() + "', ";
                    error += this.getContextString(null, element, null, null);
                    this.getLogger().error(error);
                }
            }
            // The deletion status maps to two separate flags. At most one of them is true for a
            // given value.
            xmlElement.addBool(Schema.Attribute.MarkedForDeletion,
                    (element.getProdels() == ElementDeletionStatusEnum.MarkedForDeletion.value));
            xmlElement.addBool(Schema.Attribute.Inactive,
                    (element.getProdels() == ElementDeletionStatusEnum.Inactive.value));
            xmlElement.addBool(Schema.Attribute.GroupMember, groupElements.isGroupMember(elementKey));

            // Filter all data for current variant.
            Date timeOfLastModification = element.getProdlad();
            // Only components of this variant take part from here on, both for article lookups and
            // for the Components node.
            List<KomData> components = filterByVariant(allComponents, 1, element.getProkavkeyi());
            Map<KomKeyObj, Boolean> modFlagLut = new HashMap<>();
            ListMap<KomKeyObj, ArtData> articles = new ListMap<>();
            // All component-to-article links of the variant's components are fetched in one call.
            ListMap<KomKeyObj, ArtKeyObj> componentArticleAssignments = this.getFilter()
                    .getComponentArticleAssignments(elementKey,
                            components.stream().map(KomData::createKeyObj).toList());
            for (KomData component : components)
            {
                KomKeyObj componentKey = component.createKeyObj();

                List<ArtKeyObj> articleKeys = componentArticleAssignments.get(componentKey);
                // Having no article, or a single link to article key 0, counts as unassigned. With
                // isCreateMissingArtCmp, the articles assigned to this element variant are used
                // instead; otherwise the list stays empty.
                if (articleKeys.isEmpty()
                        || (articleKeys.size() == 1 && articleKeys.get(0).getArtkeyi() == 0))
                {
                    articleKeys = new ArrayList<>();
                    if (this.getConfig().isCreateMissingArtCmp())
                    {
                        // Use assigned article of element as fallback.
                        List<AezKeyObj> assigned = filterByVariant(
                                articleAssignments.getAssignedArticles(element.getProkeyi()), 1,
                                element.getProkavkeyi());
                        for (AezKeyObj aezKey : assigned)
                        {
                            articleKeys.add(new ArtKeyObj(aezKey.getAezartkeyi(), aezKey.getAezkavkeyi()));
                        }
                    }
                }

                if (!articleKeys.isEmpty())
                {
                    articles.addAll(componentKey, this.getLoader().loadAll(articleKeys, ArtData.class));
                }

                // ensure we have at least one article for a component
                if (articles.get(componentKey).isEmpty())
                {
                    // A blank ArtData placeholder makes addComponents run its per-article loop
                    // once, so a component without articles still gets a detail node.
                    ArtData article = new ArtData();
                    articles.add(componentKey, article);
                }

                // The modification flag is computed once here, and addComponents reads it back
                // through modFlagLut.
                boolean cmpModified = this.isModified(component, element, articles.get(componentKey));
                modFlagLut.put(componentKey, cmpModified);
                // For the customer constant compared here, any modified component moves the
                // element's modification time to the last export time. This is the same date that
                // addComponents gives modified components.
                if (cmpModified && CentralConfigDefs.DC_VAL_CUSTOMER_PRINTUS.equals(this.getCustomer()))
                {
                    // Customer specific: a modified component marks the element as modified.
                    timeOfLastModification = this.getFilter().getTimeOfLastExport();
                }
            }
            // Uses timeOfLastModification, which the loop above may have changed for that
            // customer.
            this.addDiffInfo(xmlElement, timeOfLastModification);
            xmlElement.addBool(Schema.Attribute.Deleted, false);
            if (elementType != null)
            {
                // Only generic properties of this variant are added. The CustomFields node is
                // attached only if it received at least one child.
                XmlCustomFields customFields = this.newCustomFields(element, 27, 37, elementType.getFields(),
                        new KavKeyObj(element.getProkavkeyi()));
                for (PflData pflData : allGenerics)
                {
                    if (pflData.getPflvarkeyi() == element.getProkavkeyi())
                    {
                        customFields.addGenericField(pflData);
                    }
                }
                if (customFields.numChildren() > 0)
                {
                    xmlElement.addChild(customFields);
                }
            }
            // The deleted list is copied before removeAll so the list held by delAezLookUp stays
            // unchanged. Rows already among the current assignments are dropped and the rest are
            // appended. Example: current {A,B} and deleted {B,C} give {A,B,C}, and only C is later
            // marked Deleted.
            List<AezData> assignments = filterByVariant(allArticles, 1, element.getProkavkeyi());
            List<AezData> delAssignments = delAezLookUp.get(elementKey);
            if (!delAssignments.isEmpty())
            {
                delAssignments = new ArrayList<>(delAssignments);
                delAssignments.removeAll(assignments);
                assignments.addAll(delAssignments);
            }
            if (!assignments.isEmpty())
            {
                assignments = this.sort(assignments, new int[] { 4 });
                this.addArticleAssignments(xmlElement, assignments, delAssignments);
            }
            // The Components node is added only for variants that have components.
            if (!components.isEmpty())
            {
                XmlNodeMemory xmlComponents = this.newXmlNodeMemory(Schema.Element.Components);
                this.addComponents(xmlComponents, components, element, articles, modFlagLut, blobs, categories,
                        logoMedia);
                xmlElement.addChild(xmlComponents);
            }
            // Element configuration rows are exported only when they exist. With verification on,
            // the builder evaluates them in the current placeholder context, and an empty or
            // non-distinct result is dropped. Otherwise the rows are taken unchecked.
            List<IcfData> icfList = eleConfigs.getConfiguration(elementKey);
            if (!icfList.isEmpty())
            {
                ElementConfiguration eleConfig;
                boolean isValidConfiguration = true;
                if (this.getConfig().isVerifyElementConfiguration())
                {
                    eleConfig = eleConfigBuilder.build(this.getConfig().getCatalogType(), elementKey,
                            this.getPlaceholders().getContext());
                    if (eleConfig.isEmpty() || !eleConfigBuilder.isDistinctConfiguration(eleConfig, //
                            this.getPlaceholders().getContext()))
                    {
                        // Ignore invalid configuration rows.
                        isValidConfiguration = false;
                    }
                }
                else
                {
                    eleConfig = ElementConfiguration.newUncheckedConfig(elementKey, icfList);
                }
                if (isValidConfiguration)
                {
                    // The first assignment after sorting supplies the article type for custom
                    // article and price field names. It may be one of the merged deleted
                    // assignments. The key is null when the variant has no assignments.
                    ArtKeyObj articleKey = null;
                    if (!assignments.isEmpty())
                    {
                        articleKey = new ArtKeyObj(assignments.get(0).getAezartkeyi(),
                                assignments.get(0).getAezkavkeyi());
                    }
                    this.addFieldConfig(xmlElement, eleConfig, articleKey, element, propertyTypes);
                    // A configuration above the limit is still exported; only a warning is logged.
                    if (eleConfig.size() > eleConfRecAttrLimit)
                    {
                        this.getLogger().warning("Element configuration exceeding limit: "
                                + this.getContextString(null, element, null, null));
                    }
                }
                else if (eleConfig.size() > 0)
                {
                    // An invalid configuration without entries is dropped silently. One with
                    // entries is reported as not distinct.
                    this.getLogger().warning(
                            "Element configuration not distinct: " + this.getContextString(null, element, null, null));
                }
            }
            // Grouped elements of this variant only. The node is added when at least one exists.
            List<PpzData> groupAssignments = filterByVariant(allElements, 2, element.getProkavkeyi());
            if (!groupAssignments.isEmpty())
            {
                this.addGroupProductAssignments(xmlElement, groupAssignments);
            }

            // Leaves the variant scope before the node is handed to variants, keyed by its catalog
            // variant key.
            this.getPlaceholders().getContext().leaveScope(proScope);
            variants.addElement(element.getProkavkeyi(), xmlElement);
        }

        // Flush!
        // A missing last row leaves element null, so the last loaded element is written then.
        ProData lastProduct = (element != null) ? element : lastElement;
        // Same approval rule as the flush inside the loop, applied to the group still open when
        // the loop ends.
        if ((lastProduct != null) && bApproved)
        {
            numNodes += this.writeProduct(lastProduct.createKeyObj(), lastProduct, elementType, pictAssignments,
                    xmlReferences, variants);
        }

        if (this.getConfig().isMergeVariants())
        {
            this.getLogger().log("Elements merged to " + numNodes + " entries.");
        }
        // Counts skipped variants, not products.
        if (notApproved > 0)
        {
            this.getLogger().log(notApproved + " elements had no export approval.");
        }
    }

    /**
     * Writes an product entry to the XML stream.
     * One or more variants of an element will be written, depending on if variants are merged or not.
     *
     * @param elementKey
     *     Key of main element.
     * @param element
     *     The main element of the product.
     * @param elementType
     *     Optional; matching element type of the element.
     * @param pictAssignments
     *     Table of picture assignments.
     * @param xmlReferences
     *     All references.
     * @param variants
     *     Variant nodes to merge.
     * @return Number of generated nodes.
     * @throws IOException
     *     XML writing failed.
     * @throws ComoException
     *     Database or some other failure occurred.
     */
    private int writeProduct(ProKeyObj elementKey, ProData element, ElementType elementType,
            PictAssignments pictAssignments, XmlReferences xmlReferences, XmlNodeMemoryVariants variants)
            throws IOException, ComoException
    {
        // Streams the Product element directly to the writer. Attributes come first, then memo
        // text, picture assignments, the buffered variant nodes and references, and the element is
        // then closed. The returned count is the one reported by writeVariants.
        this.getWriter().openElement(Schema.Element.Product);
        this.getWriter().addId(Schema.Attribute.Id, Schema.Id.PRO, element.getProkeyi());
        // Without an element type, the ProductType attribute is passed null.
        String type = null;
        if (elementType != null)
        {
            type = elementType.getElementTypeData().getEtybezc();
        }
        this.getWriter().addString(Schema.Attribute.ProductType, type);
        Schema.Entity kind;
        // Unknown kinds are exported as STANDARD and logged with the element id.
        switch (ElementKindEnum.getEnum(element.getProtyps()))
        {
            case KIND_GROUP:
                kind = Schema.Entity.GROUP;
                break;
            case KIND_PAGE:
                kind = Schema.Entity.PAGE;
                break;
            case KIND_STANDARD:
                kind = Schema.Entity.STANDARD;
                break;
            default:
                kind = Schema.Entity.STANDARD;
                this.getLogger().error(
                        "Element ID=" + element.getProkeyi() + " is of unknown kind and is exported as '" + kind + "'.");
                break;
        }
        this.getWriter().addEntity(Schema.Attribute.ProductKind, kind);
        // Page range of the element, taken from prosnei and prosnli as they are.
        this.getWriter().addLong(Schema.Attribute.FirstPage, element.getProsnei());
        this.getWriter().addLong(Schema.Attribute.LastPage, element.getProsnli());
        this.getWriter().addBool(Schema.Attribute.Deleted, false);

        // Element memo
        BloKeyObj memoKey = new BloKeyObj(elementKey.getProkeyi(), BlobTypeEnum.BLOB_PROMEM.value,
                elementKey.getProkavkeyi());
        // The memo blob is keyed by element id, memo blob type and the key's variant. An absent or
        // empty memo adds no Text element.
        BloData memoBlob = this.getLoader().load(memoKey);
        if (memoBlob != null)
        {
            String memo = ElementDescription.read(memoBlob);
            if ((memo != null) && !memo.isEmpty())
            {
                this.getWriter().openElement(Schema.Element.Text);
                this.getWriter().addCData(memo);
                this.getWriter().closeElement(Schema.Element.Text);
            }
        }

        // Picture assignments
        if (this.getConfig().isPictAssignments() && (pictAssignments != null))
        {
            // Picture assignments need the config switch and a table. They are sorted before
            // writing, and each becomes a PictureId element.
            List<BozKeyObj> pictList = pictAssignments.getPictAssignments(elementKey);
            if ((pictList != null) && !pictList.isEmpty())
            {
                pictList = this.sort(pictList, new int[] { 0 });
                this.getWriter().openElement(Schema.Element.PictAssignments);
                for (BozKeyObj pict : pictList)
                {
                    this.getWriter().openElement(Schema.Element.PictureId);
                    this.getWriter().addId(Schema.Attribute.Id, Schema.Id.PIC, pict.getBozbldkeyi());
                    this.getWriter().closeElement(Schema.Element.PictureId);
                }
                this.getWriter().closeElement(Schema.Element.PictAssignments);
            }
        }

        // Variant nodes are written inside the still open Product element, after the header data.
        int numNodes = this.writeVariants(variants);

        // References are written only when setElement reports any for this element.
        if (xmlReferences.setElement(elementKey))
        {
            xmlReferences.write();
        }

        this.getWriter().closeElement(Schema.Element.Product);
        return numNodes;
    }

    /**
     * Adds all article-to-element assignments of an element to the current XML node.
     *
     * @param xmlElement
     *     Current element node.
     * @param assignments
     *     All assignments.
     * @param delAssignments
     *     All deleted assignments.
     */
    private void addArticleAssignments(final XmlNodeMemory xmlElement, final List<AezData> assignments,
            final List<AezData> delAssignments)
    {
        // Each assignment yields one node with its article id and number. contains relies on
        // AezData equality to recognize the merged deleted rows, and only those get Deleted set to
        // true.
        XmlNodeMemory xmlArticles = this.newXmlNodeMemory(Schema.Element.ArticleAssignments);
        for (AezData article : assignments)
        {
            XmlNodeMemory xmlArticle = this.newXmlNodeMemory(Schema.Element.ArticleAssignment);
            xmlArticle.addId(Schema.Attribute.ArticleId, Schema.Id.ART, article.getAezartkeyi());
            xmlArticle.addLong(Schema.Attribute.Number, article.getAeznums());
            if (delAssignments.contains(article))
            {
                // article has been deleted from element
                xmlArticle.addBool(Schema.Attribute.Deleted, true);
            }
            xmlArticles.addChild(xmlArticle);
        }

        xmlElement.addChild(xmlArticles);
    }

    /**
     * Returns true only when the configured customer equals the constant compared here, the export
     * is shop driven, and the component is a picture, logo, free-text box, text or layout
     * component. In every other case it returns false. addComponents uses the result to keep
     * details of unchanged components in differential exports.
     */
    private boolean isExportComponentForKaufland(KomData component)
    {
        boolean exportComponent = false;
        if (CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND.equals(this.customer))
        {
            exportComponent = this.getConfig().isShopDriven();
            if ((component.getKomtyps() != ComponentTypeEnum.TYPE_PICT.value)
                    && (component.getKomtyps() != ComponentTypeEnum.TYPE_LOGO.value)
                    && (component.getKomtyps() != ComponentTypeEnum.TYPE_FTBOX.value)
                    && (component.getKomtyps() != ComponentTypeEnum.TYPE_TEXT.value)
                    && (component.getKomtyps() != ComponentTypeEnum.TYPE_LAO.value))
            {
                exportComponent = false;
            }
        }
        return exportComponent;
    }

    /**
     * Adds all component data of an element to the current XML node.
     *
     * @param xmlComponents
     *     Target XML node of component set.
     * @param components
     *     The components to register.
     * @param element
     *     Current element.
     * @param articlesLUT
     *     Articles data of the components for the current element.
     * @param modFlagLUT
     *     Lookup-Table welche die Komponenten merkt, die in differentiellen Artikelbildern schon
     *     exportiert werden müssen, da sich einer meiner Artikel geändert hat.
     * @param blobs
     *     Table of component blob data rows.
     * @param categories
     *     Additional lookup table for component categories that are used more than once.
     * @param logoMedia
     *     Additional lookup table for logo-component media info, as logos may appear several times in one product.
     * @throws ComoException
     *     Allgemeiner Modulfehler.
     * @throws IOException
     *     XML writing failed.
     */
    private void addComponents(XmlNodeMemory xmlComponents, List<KomData> components, ProData element,
            ListMap<KomKeyObj, ArtData> articlesLUT, Map<KomKeyObj, Boolean> modFlagLUT, Map<BloKeyObj, BloData> blobs,
            Map<RakKeyObj, RakData> categories, Map<LogoComponentKey, List<TinyMediaJobInfo>> logoMedia)
            throws ComoException, IOException
    {
        // The Logos cache is shared on the export like References. hint receives all components of
        // the variant before any getLogo call below.
        Logos logos = this.getObject(Logos.class);
        if (logos == null)
        {
            logos = new Logos();
            this.putObject(logos);
        }
        logos.hint(components, element, this);
        for (KomData component : components)
        { // For each element we have to export the components.
            XmlNodeMemory xmlComponent = this.newXmlNodeMemory(Schema.Element.Component);
            KomKeyObj componentKey = component.createKeyObj();
            // Works on a copy of the component's article list from the lookup table.
            List<ArtData> articles = new ArrayList<>(articlesLUT.get(componentKey));
            Scope komScope = this.getPlaceholders().getContext().enterScope();
            this.getPlaceholders().getContext().setKom(component);

            // Id combines the component key with the element's variant key, while ComponentKey
            // holds the component key alone. The same component key therefore yields a different
            // Id under each element variant.
            xmlComponent.addId(Schema.Attribute.Id, Schema.Id.KOM, component.getKomkeyi(), element.getProkavkeyi());
            xmlComponent.addId(Schema.Attribute.ComponentKey, Schema.Id.KOM, component.getKomkeyi());
            xmlComponent.addString(Schema.Attribute.Name, component.getKombezc());
            // Category key 0 means no category. categories also caches null results: containsKey
            // tells a cached miss from an unseen key, so a missing category is loaded and logged
            // once per run.
            if (component.getKomrakkeyi() != 0)
            {
                RakKeyObj categoryKey = new RakKeyObj(component.getKomrakkeyi());
                RakData category = categories.get(categoryKey);
                if (category == null && !categories.containsKey(categoryKey))
                {
                    category = this.getLoader().load(categoryKey);
                    categories.put(categoryKey, category);
                    if (category == null)
                    {
                        this.logMissingData("Category", categoryKey.getRakkeyi(), 0);
                    }
                }
                String name = null;
                if (category != null)
                {
                    name = category.getRakbezc();
                }

                xmlComponent.addString(Schema.Attribute.ComponentCategory, name);
            }

            Schema.Entity maintenanceStatus = Schema.Entity.getMaintenanceStatus(component.getKomrfgs());
            if (maintenanceStatus != null)
            {
                xmlComponent.addEntity(Schema.Attribute.Status, maintenanceStatus);
            }
            else
            {
                String error = "Unknown maintenance status '" + component.getKomrfgs() + "', ";
                error += this.getContextString(null, element, component, null);
                this.getLogger().error(error);
            }

            // Global is true for components of variant key 0.
            xmlComponent.addBool(Schema.Attribute.Global, (component.getKomkavkeyi() == 0));
            xmlComponent.addId(Schema.Attribute.DocumentId, Schema.Id.DOC, component.getKomdokkeyi());
            // Page number is the element's first page plus the component's komsnrs value. For
            // example, prosnei 12 and komsnrs 3 give 15.
            xmlComponent.addLong(Schema.Attribute.DocumentPageNumber, element.getProsnei() + component.getKomsnrs());

            // Modified components get the time of the last export as modification date.
            Boolean modFlag = modFlagLUT.get(componentKey);
            // A missing flag counts as unmodified.
            boolean modified = ((modFlag != null) && modFlag.booleanValue());

            Date timeOfLastModification = component.getKomdlad();
            if (modified)
            {
                timeOfLastModification = this.getFilter().getTimeOfLastExport();
            }
            this.addDiffInfo(xmlComponent, timeOfLastModification);
            // Detail nodes are collected first and attached only after the differential decision
            // below.
            List<XmlNodeMemory> children = new ArrayList<>();
            boolean anyChildModified = false;
            boolean addComponentMedia = false;
            // logo is resolved at most once per component and reused for each of its articles and
            // for addMedia.
            Logos.Logo logo = null;
            // Catalog variant of the element, loaded once per component. Its kvtkeyi selects
            // variant-specific logo pictures.
            KavData kavData = this.getLoader().load(new KavKeyObj(element.getProkavkeyi()));
            for (ArtData article : articles)
            {
                Scope artScope = this.getPlaceholders().getContext().enterScope();
                // Article key 0 marks the placeholder of a component without articles, and it is
                // not put into the placeholder context.
                if (article.getArtkeyi() != 0)
                {
                    this.getPlaceholders().getContext().setArt(article);
                }
                // clearLog resets the revisor before this article's detail node is built, and
                // getArticleChangeDate is read after the node is built.
                XmlContextRevisor revisor = this.getPlaceholders().getContextRevisor();
                revisor.clearLog();

                XmlNodeMemory xmlCmp;
                // Each component type maps to its own detail element. Picture and logo nodes mark
                // the component for media export.
                switch (ComponentTypeEnum.getEnum(component.getKomtyps()))
                {
                    case TYPE_PICT:
                        xmlCmp = this.newXmlNodeMemory(Schema.Element.PictCmp);
                        xmlCmp.addId(Schema.Attribute.PictId, Schema.Id.PIC, KomDataExt.getImageKey(component));
                        xmlCmp.addId(Schema.Attribute.ArticleId, Schema.Id.ART, article.getArtkeyi());
                        addComponentMedia = true;
                        break;
                    case TYPE_LAO:
                        xmlCmp = this.newXmlNodeMemory(Schema.Element.LaoCmp);
                        xmlCmp.addId(Schema.Attribute.ArticleId, Schema.Id.ART, article.getArtkeyi());
                        this.addText(xmlCmp, element, component, blobs, false);
                        break;
                    case TYPE_LOGO:
                        xmlCmp = this.newXmlNodeMemory(Schema.Element.LogoCmp);
                        xmlCmp.addId(Schema.Attribute.ArticleId, Schema.Id.ART, article.getArtkeyi());
                        // For a logo variant key above 0, media usage rows of that logo variant
                        // are loaded. Rows for all variants (key 0) or for the element's catalog
                        // variant are kept, and distinct() adds each picture id once.
                        int lvakeyi = KomDataExt.getLogoComponentData(component).lvakeyi;
                        if (lvakeyi > 0)
                        {
                            BvwData condBvw = new BvwData();
                            condBvw.setBvwobjkeyi(lvakeyi);
                            condBvw.setBvwtyps(MediaUsageTypeEnum.BVW_LVA.value);
                            List<BvwData> bvwDatas = this.getLoader().loadConditional(condBvw, new int[] { 0, 1 });
                            bvwDatas.stream().filter(bvw -> bvw.getBvwkavkeyi() == 0
                                    || bvw.getBvwkavkeyi() == kavData.getKavkvtkeyi())
                                .mapToInt(BvwData::getBvwbldkeyi).distinct()
                                .forEach(bldKey -> xmlCmp.addId(Schema.Attribute.PictId, Schema.Id.PIC, bldKey));
                        }
                        if (logo == null)
                        {
                            logo = logos.getLogo(component, element, this);
                        }
                        if (logo != null)
                        {
                            xmlCmp.addString(Schema.Attribute.LogoName, logo.getLogo().getLgobezc());
                            xmlCmp.addString(Schema.Attribute.LogoVariantName, logo.getLogoVariant().getLvabezc());
                        }
                        else
                        {
                            // Without a resolvable logo, the logo names are left out. A configured
                            // logo key above 0 is logged as missing data.
                            int lgo = KomDataExt.getLogoComponentData(component).lgokeyi;
                            if (lgo > 0)
                            {
                                this.logMissingData("Logo", lgo, 0);
                            }
                        }
                        // Logo text is optional, so no empty Text node is added for it.
                        this.addText(xmlCmp, element, component, blobs, false);
                        addComponentMedia = true;
                        break;
                    case TYPE_TEXT:
                    case TYPE_FTBOX:
                        xmlCmp = this.newXmlNodeMemory(Schema.Element.TextCmp);
                        xmlCmp.addId(Schema.Attribute.ArticleId, Schema.Id.ART, article.getArtkeyi());
                        // Text and free-text components always get a Text node, even an empty one.
                        this.addText(xmlCmp, element, component, blobs, true);
                        break;
                    case TYPE_TABLE:
                        xmlCmp = this.newXmlNodeMemory(Schema.Element.TableCmp);
                        xmlCmp.addId(Schema.Attribute.ArticleId, Schema.Id.ART, article.getArtkeyi());
                        this.addTable(xmlCmp, element, component, blobs);
                        break;
                    // component types without exported detail data
                    case TYPE_ANY:
                    case TYPE_INTERNET:
                    case TYPE_TABLE_FORMAT:
                        // continue moves on to the next article, so no detail node is collected
                        // for these types.
                        continue;
                    default:
                        this.getLogger().error("Component ID=" + component.getKomkeyi()
                                + " is of unknown type, no detail data is exported.");
                        continue;
                }
                // A modified component stamps each detail with the same last-export time as the
                // component itself. Otherwise the article change date from the revisor is tried.
                // If addDiffInfo accepts that date, the component node gets it too and counts as
                // having a changed child.
                if (modified)
                {
                    this.addDiffInfo(xmlCmp, timeOfLastModification);
                }
                else
                {
                    Date localTimeOfLastModification = revisor.getArticleChangeDate();
                    if (this.addDiffInfo(xmlCmp, localTimeOfLastModification))
                    {
                        this.addDiffInfo(xmlComponent, localTimeOfLastModification);
                        anyChildModified = true;
                    }
                }
                children.add(xmlCmp);

                this.getPlaceholders().getContext().leaveScope(artScope);
            }

            // In differential export, an unchanged component without a changed detail keeps only
            // its own node, without details, unless isExportComponentForKaufland keeps them. When
            // differential export is off, every collected detail is attached.
            if ((!modified && !anyChildModified && this.getConfig().isDifferentialExport())
                    && !this.isExportComponentForKaufland(component))
            {
                children.clear();
            }
            else
            {
                // Differential export logic does not apply, or component must be exported for other reasons
                // just add all the XML nodes.
                for (XmlNodeMemory xmlCmp : children)
                {
                    // Generated media are attached only for picture and logo components, and only
                    // when the picture component export format is enabled. Each detail node gets
                    // its own addMedia call.
                    if (addComponentMedia && this.getConfig().isPictCmpExportFormat())
                    {
                        this.addMedia(xmlCmp, element, component, blobs, logo, logoMedia);
                    }
                    xmlComponent.addChild(xmlCmp);
                }
            }

            // Leaves the component scope opened at the start of this iteration.
            this.getPlaceholders().getContext().leaveScope(komScope);
            xmlComponents.addChild(xmlComponent);
        }
    }

    /**
     * Resolves an article type by key.
     *
     * @param articleKey
     *     Key of article, may be <b>null</b> indicating objects <i>without</i> an article.
     * @return Data object; maybe <b>null</b> if article or type is not defined or not found.
     * @throws ComoException
     *     Database or other error.
     */
    private ArticleType getArticleType(ArtKeyObj articleKey) throws ComoException
    {
        // A null key is logged as a configuration error, because article fields need an article. A
        // missing article is logged as missing data. Both cases return null, as does an unknown
        // article type.
        ArticleType articleType = null;
        if (articleKey == null)
        {
            this.getLogger().error("Article field configured for an element without articles.");
        }
        else
        {
            // Resolve article and its type.
            ArtData article = this.getLoader().load(articleKey);
            if (article != null)
            {
                articleType = this.getFilter().getArticleHierarchy()
                        .getArticleType(new AtyKeyObj(article.getArtatykeyi()));
            }
            else
            {
                this.logMissingData("Article", articleKey.getArtkeyi(), articleKey.getArtkavkeyi());
            }
        }
        return articleType;
    }

    /**
     * Adds the field configuration of the current element to the current XML node.
     *
     * @param xmlElement
     *     Target XML node.
     * @param eleConfig
     *     Current element configuration data.
     * @param articleKey
     *     Key of any assigned (!) article in the scope of the default element variant. <br>
     *     May be <b>null</b> indicating objects <i>without</i> an article.
     * @param element
     *     Owning element, only used for error messages.
     * @param propertyTypes
     *     Required property types lookup table.
     * @throws ComoException
     *     Allgemeiner Modulfehler.
     */
    private void addFieldConfig(XmlNodeMemory xmlElement, ElementConfiguration eleConfig, ArtKeyObj articleKey,
            ProData element, PropertyTypes propertyTypes) throws ComoException
    {
        // articleType is resolved lazily. bArticleType marks that a lookup happened, so even a
        // null result is not retried, and getArticleType logs at most once per configuration.
        ArticleType articleType = null;
        boolean bArticleType = false;

        XmlNodeMemory xmlConf = this.newXmlNodeMemory(Schema.Element.FieldConfig);
        for (ConfigEntry entry : eleConfig.getConfiguration())
        {
            // Entries outside the configuration's domain are skipped with a warning.
            if (!eleConfig.isOfDomain(entry))
            {
                this.getLogger().warning("Element configuration entry invalid: " + entry + ", "
                        + this.getContextString(null, element, null, null));
                continue;
            }

            String field = entry.getValue();
            String name = null;
            Schema.Entity type = null;
            // Values starting with "art" name article fields. findArtField gives the index, and an
            // unknown name throws IllegalArgumentException, which skips the entry. Indices in
            // staticFieldConfig become FIXED_ARTFLD. Other indices are looked up in the article
            // type and become CUSTOM_ARTFLD when it defines that field.
            if (field.startsWith("art"))
            {
                int fieldIdx;
                try
                {
                    fieldIdx = ArtData.findArtField(field);
                }
                catch (IllegalArgumentException e)
                {
                    // no article field: skip entry
                    continue;
                }
                name = staticFieldConfig.get(fieldIdx);
                type = Schema.Entity.FIXED_ARTFLD;
                if (name == null)
                {
                    if (!bArticleType)
                    { // define article type on demand
                        articleType = this.getArticleType(articleKey);
                        bArticleType = true;
                    }
                    if (articleType != null)
                    {
                        // An undefined slot in the article type's field array is null and leaves
                        // the entry without a name.
                        ILagoField lagoField = articleType.getFields()[fieldIdx];
                        if (lagoField != null)
                        {
                            name = lagoField.getName();
                            type = Schema.Entity.CUSTOM_ARTFLD;
                        }
                    }
                }
            }
            else if (field.startsWith("prs"))
            {
                // Price fields follow the same scheme through findPrsField, using FIXED_PRCFLD and
                // the article type's price fields for CUSTOM_PRCFLD.
                int fieldIdx;
                try
                {
                    fieldIdx = PrsData.findPrsField(field);
                }
                catch (IllegalArgumentException e)
                {
                    // no price field: skip entry
                    continue;
                }

                name = staticFieldConfig.get(fieldIdx);
                type = Schema.Entity.FIXED_PRCFLD;
                if (name == null)
                {
                    if (!bArticleType)
                    { // define article type on demand
                        articleType = this.getArticleType(articleKey);
                        bArticleType = true;
                    }
                    if (articleType != null)
                    {
                        ILagoField lagoField = articleType.getPriceFields()[fieldIdx];
                        if (lagoField != null)
                        {
                            name = lagoField.getName();
                            type = Schema.Entity.CUSTOM_PRCFLD;
                        }
                    }
                }
            }
            else
            {
                // Property type key after the last dot
                int index;
                // Any other value is read as a property type reference. The text after the last
                // dot is parsed, so "x.y.42" gives 42, and only keys above 0 are looked up. Values
                // without a dot are ignored.
                if ((index = field.lastIndexOf('.')) > -1)
                {
                    field = field.substring(index + 1);

                    int propertyKey = NumberTools.parseInt(field);
                    if (propertyKey > 0)
                    {
                        PropertyType propertyType = propertyTypes.getPropertyType(new FtyKeyObj(propertyKey));
                        if (propertyType != null)
                        {
                            type = Schema.Entity.CUSTOM_PROPFLD;
                            name = propertyType.getPropertyTypeData().getFtybezc();
                        }
                    }
                }
            }

            // Entries missing a type or a name, such as a custom field the article type does not
            // define, are left out silently.
            if ((type != null) && (name != null))
            {
                XmlNodeMemory xmlField = this.newXmlNodeMemory(Schema.Element.ConfigField);
                xmlField.addEntity(Schema.Attribute.Type, type);
                xmlField.addString(Schema.Attribute.Name, name);
                xmlConf.addChild(xmlField);
            }
        }

        // The FieldConfig node is attached only when at least one field was resolved.
        if (xmlConf.numChildren() > 0)
        {
            xmlElement.addChild(xmlConf);
        }
    }

    /**
     * Adds an ppz element for all grouped elements of the current element to the current XML node.
     *
     * @param xmlElement
     *     Target XML node.
     * @param groupAssignments
     *     The assignment records to register.
     */
    private void addGroupProductAssignments(final XmlNodeMemory xmlElement, final List<PpzData> groupAssignments)
    {
        // Adds one child per grouped element, with its element id and the row's ppzeidi as Number.
        // The caller passes only rows of the current variant.
        XmlNodeMemory xmlGroup = this.newXmlNodeMemory(Schema.Element.GroupProductAssignments);
        for (PpzData ppzRow : groupAssignments)
        {
            XmlNodeMemory xmlGroupEle = this.newXmlNodeMemory(Schema.Element.GroupProductAssignment);
            xmlGroupEle.addId(Schema.Attribute.ProductId, Schema.Id.PRO, ppzRow.getPpzsubkeyi());
            xmlGroupEle.addLong(Schema.Attribute.Number, ppzRow.getPpzeidi());
            xmlGroup.addChild(xmlGroupEle);
        }
        xmlElement.addChild(xmlGroup);
    }

    /**
     * Exports a component's media as generated image files and adds them to the XML node.
     *
     * @param xmlCmp
     *     Target XML node.
     * @param element
     *     Current element.
     * @param component
     *     Current component.
     * @param blobs
     *     Table of component blob data rows.
     * @param logo
     *     The logo being exported; may be <b>null</b> meaning the context is no logo component export.
     * @param logoMedia
     *     Additional lookup table for logo-component media info, as logos may appear several times in one product.
     * @throws ComoException
     *     Allgemeiner Modulfehler.
     */
    private void addMedia(XmlNodeMemory xmlCmp, ProData element, KomData component, Map<BloKeyObj, BloData> blobs,
            Logos.Logo logo, Map<LogoComponentKey, List<TinyMediaJobInfo>> logoMedia) throws ComoException
    {
        // When the component has no media, nothing is added.
        BldData media = this.getMediaJobWorker().getComponentMedia(component, element.getProkavkeyi(), blobs);
        BidData bidData = null;
        if (media != null)
        {
            bidData = this.getLoader().load(new BidKeyObj(media.getBldbidkeyi()));

            List<TinyMediaJobInfo> infos = null;
            LogoComponentKey logoCmpKey = null;
            int objectVersion = component.getKomvnrs();
            // Logo components share media jobs through logoMedia, keyed by LogoComponentKey. A key
            // that maps to an empty list means jobs were generated once and produced none, so
            // generateMediaJobs is not called again for that key.
            if ((component.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value) && (logo != null))
            {
                LvaData lvaRow = logo.getLogoVariant();
                logoCmpKey = new LogoComponentKey(lvaRow.createKeyObj(), lvaRow.getLvavnrs(), component);
                infos = logoMedia.get(logoCmpKey);
                if (((infos == null) || infos.isEmpty()) && logoMedia.containsKey(logoCmpKey))
                {
                    // meta job info of logo has already been processed for this product, but is empty, don't redo it.
                    infos = Collections.emptyList();
                }
            }
            // Non-logo components, and logos not yet seen in this run, generate their jobs here.
            if (infos == null)
            {
                infos = this.getMediaJobWorker().generateMediaJobs(component, media, bidData);
            }
            // The jobs are stored even when the list is empty, so that an empty result is reused
            // as described above.
            if (logoCmpKey != null)
            {
                logoMedia.put(logoCmpKey, infos);
            }

            if (infos.size() > 0)
            {
                // Only results whose file was found and copied become GeneratedPict nodes; other
                // results add no node.
                List<MediaExportResult> results = this.getMediaJobWorker().export(component, element, objectVersion,
                        media, bidData, infos, blobs);
                for (MediaExportResult result : results)
                {
                    if (result.isFileFound() && result.isFileCopySuccess())
                    {
                        TinyMediaJobInfo info = result.getMediaJobInfo();
                        ImageVersionFile version = result.getVersionFile();
                        XmlNodeMemory xmlPict = this.newXmlNodeMemory(Schema.Element.GeneratedPict);
                        xmlPict.addString(Schema.Attribute.Name, info.getExportFormatName());
                        xmlPict.addString(Schema.Attribute.Prefix, info.getOutputFilePrefix());
                        xmlPict.addFilePath(Schema.Attribute.PictPath, version.getRelativeImagePath());
                        xmlPict.addString(Schema.Attribute.ExternalID, version.getExternalID());
                        xmlPict.addEntity(Schema.Attribute.PictType, Schema.getPictType(version.getImageFormat()));
                        xmlPict.addLong(Schema.Attribute.HorizontalDPI, version.getDpiX());
                        xmlPict.addLong(Schema.Attribute.VerticalDPI, version.getDpiY());
                        xmlPict.addLong(Schema.Attribute.HorizontalPixelSize, version.getPixelX());
                        xmlPict.addLong(Schema.Attribute.VerticalPixelSize, version.getPixelY());
                        xmlPict.addLong(Schema.Attribute.ColorDepth, version.getColorDepth());
                        xmlCmp.addChild(xmlPict);
                    }
                }
            }
        }
    }

    /**
     * Extracts a component's blob data object from the table.
     *
     * @param element
     *     The current element, used for error messages.
     * @param component
     *     The current component to fetch the blob for.
     * @param blobs
     *     Table of component blob data rows.
     * @return Extracted layout data; may be <b>null</b> if no blob exists, or the blob is empty.
     */
    private IxLayObj getBlob(ProData element, KomData component, Map<BloKeyObj, BloData> blobs) throws ComoException
    {
        // The key must match the one built when blobs were preloaded in exportElements: component
        // id, component blob type and component variant.
        BloKeyObj blobKey = new BloKeyObj(component.getKomkeyi(), BlobTypeEnum.BLOB_KOMKOM.value,
                component.getKomkavkeyi());
        BloData blob = blobs.get(blobKey);
        IxLayObj layObj = null;
        // A key without a loaded row logs "Blob missing". An existing blob with empty content
        // returns null without logging.
        if (blob == null)
        {
            String message = this.getContextString(null, element, component, null);
            this.getLogger().error("Blob missing. " + message);
        }
        else if ((blob.getBloblob() != null) && (blob.getBloblob().length > 0))
        {
            layObj = this.newLayObj();
            // Any Throwable raised while parsing is caught and logged with the element and
            // component context. The log uses the exception message, or a fixed text when the
            // message is empty, and the export continues.
            try
            {
                layObj.setContent(blob.getBloblob());
            }
            catch (Throwable t)
            {
                // Beschädigter Blob: mit Element- und Komponenten-Kontext protokollieren.
                String message = t.getMessage();
                if ((message != null) && !message.isEmpty())
                {
                    message += " ";
                }
                else
                {
                    message = "Blob structure damaged. ";
                }
                message += this.getContextString(null, element, component, null);
                this.getLogger().error(message);
            }
        }
        return layObj;
    }

    /**
     * Adds text content from LayObj to a text or cell node.
     *
     * @param text
     *     The parent node.
     * @param element
     *     The current element, used for error messages.
     * @param component
     *     The current component, used for error messages.
     * @param layObj
     *     The layout data to convert.
     * @throws IOException
     *     XML writing failed.
     */
    private void addTextContent(XmlNodeMemory text, ProData element, KomData component, IxLayObj layObj)
            throws IOException
    {
        try
        {
            // In core-text-only mode, the layout object is reduced to its extracted core text: the
            // story is filled, the layout is cleared and the story is added back. This changes the
            // passed layObj, so the converter sees only that text.
            if (this.getConfig().isCoreTextOnly())
            {
                IxStory story = this.newStory();
                IxCoreTextAccessor accessor = this.newCoreTextAccessor();
                accessor.extract(layObj, story, false);
                layObj.clear();
                layObj.addText(story);
            }

            // The converter resolves placeholders and text mappings through StoryUpdater and
            // writes HTML into the text node through HtmlConverter. It uses the list style, the
            // document's story utilities and the omit characters set in exportElements.
            ComponentConverter cc = new ComponentConverter(//
                    new Component(null, layObj), //
                    new StoryUpdater(this.getPlaceholders(), this.textMappings, this.getLogger()), //
                    new HtmlConverter(text, this.getConfig().isXhtml(), this.getLogger(), this.getConfig().getLocale()), //
                    this.listStyleName, //
                    DocumentStyles.get(this).getStoryUtils(this, element), //
                    this.omitCharacters);

            // Wenn nicht html, dann bleibt hier das Plaintext Format (default)
            if (this.getConfig().isXhtml() || this.getConfig().isHtml())
            {
                // Both XHTML and HTML modes write markup through the HtmlConverter bound to the
                // text node.
                cc.writeHtml();
            }
            else
            {
                text.addCData(cc.getPlainText());
            }
        }
        catch (ComoException e)
        {
            // Conversion failures are logged with context, and the text node keeps whatever was
            // written before the failure. IOException still propagates.
            String ctx = this.getContextString(null, element, component, null);
            this.getLogger().error("Writing component text failed: " + ctx, e);
        }
    }

    /**
     * Adds text content of a component to XML.
     *
     * @param xmlCmp
     *     The parent node.
     * @param element
     *     The current element, used for error messages.
     * @param component
     *     The current component.
     * @param blobs
     *     Table of component blob data rows.
     * @param required
     *     Flag indicating if the text node must be added to the tree, if no text is present.
     * @throws IOException
     *     XML writing failed.
     */
    private void addText(XmlNodeMemory xmlCmp, ProData element, KomData component, Map<BloKeyObj, BloData> blobs,
            boolean required) throws ComoException, IOException
    {
        // The Text node is attached when the blob has text, or attached empty when required is
        // set. Layout and logo components pass false and get no empty node.
        XmlNodeMemory text = this.newXmlNodeMemory(Schema.Element.Text);

        IxLayObj layObj = this.getBlob(element, component, blobs);
        if ((layObj != null) && (layObj.getTextCount() > 0))
        {
            this.addTextContent(text, element, component, layObj);
            xmlCmp.addChild(text);
        }
        else if (required)
        {
            xmlCmp.addChild(text);
        }
    }

    /**
     * Adds a table component content.
     *
     * @param xmlCmp
     *     The parent node.
     * @param element
     *     The current element, used for error messages.
     * @param component
     *     The current component.
     * @param blobs
     *     Table of component blob data rows.
     * @throws IOException
     *     XML writing failed.
     * @throws ComoException
     *     Allgemeiner Modulfehler.
     */
    private void addTable(XmlNodeMemory xmlCmp, ProData element, KomData component, Map<BloKeyObj, BloData> blobs)
            throws ComoException, IOException
    {
        // Only the first table of the layout is exported, together with its row and column counts.
        IxLayObj layObj = this.getBlob(element, component, blobs);
        if ((layObj != null) && (layObj.getTableCount() > 0))
        {
            // bufObj is reused for every cell. It is cleared and filled with the cell's story, so
            // addTextContent converts one cell at a time.
            IxLayObj bufObj = this.newLayObj();
            IxTabObj table = layObj.getTable(0);
            xmlCmp.addLong(Schema.Attribute.RowCount, table.getRowCount());
            xmlCmp.addLong(Schema.Attribute.ColCount, table.getColCount());
            // Cells are visited row by row. The Row and Col attributes are the zero-based loop
            // indices.
            for (int y = 0, rows = table.getRowCount(); y < rows; y++)
            {
                for (int x = 0, cols = table.getColCount(); x < cols; x++)
                {
                    IxStory story = table.getText(x, y);
                    bufObj.clear();
                    bufObj.setText(0, story);
                    XmlNodeMemory cell;
                    switch (table.getContentType(x, y))
                    {
                        case GRAPHIC:
                            cell = this.newXmlNodeMemory(Schema.Element.PictCell);
                            // A graphic cell without its own picture key takes the first picture
                            // of the first story layout that has one. If none is found, PictId 0
                            // is written.
                            BldKeyObj pictKey = table.getPictKey(x, y);
                            if (pictKey == null)
                            { // No picture key in the cell: search the layouts of the cell's story.
                                for (int n = story.getLayoutCount(), i = 0; i < n; i++)
                                {
                                    BldKeyObj[] pictList = story.getLayout(i).getPictList();
                                    if ((pictList != null) && (pictList.length > 0))
                                    {
                                        pictKey = pictList[0];
                                        break;
                                    }
                                }
                            }
                            int imageKey = 0;
                            if (pictKey != null)
                            {
                                imageKey = pictKey.getBldkeyi();
                            }
                            cell.addId(Schema.Attribute.PictId, Schema.Id.PIC, imageKey);
                            break;
                        case TEXT:
                            cell = this.newXmlNodeMemory(Schema.Element.TextCell);

                            XmlNodeMemory text = this.newXmlNodeMemory(Schema.Element.Text);
                            this.addTextContent(text, element, component, bufObj);
                            cell.addChild(text);

                            break;
                        default:
                            // Other content types produce no cell node, and continue moves on to
                            // the next column.
                            continue;
                    }
                    cell.addLong(Schema.Attribute.Row, y);
                    cell.addLong(Schema.Attribute.Col, x);
                    xmlCmp.addChild(cell);
                }
            }
        }

    }

    /**
     * Determines the modification status of a component or respectively the articles it references.
     * We only check the date of changes against the time of the last successful export.
     *
     * @param component
     *     Source component date.
     * @param element
     *     Source element data
     * @param assignedArticles
     *     All articles assigned to the component.
     * @return <b>true</b> if any of the articles has been changed, or the component data itself.
     * @throws ComoException
     *     Allgemeiner Modulfehler.
     */
    private boolean isModified(KomData component, ProData element, List<ArtData> assignedArticles) throws ComoException
    {
        // The checks return at the first hit. First comes the component's own date, then the
        // element date for a component of variant 0, then for non-picture components the element
        // date and each article through Articles.hasChanged. Picture components are checked
        // against the date of their media instead.
        Date timeOfLastExport = this.getFilter().getTimeOfLastExport();

        // last modification of component
        if (component.getKomdlad().after(timeOfLastExport))
        {
            return true;
        }
        // element modification for the default component
        else if ((component.getKomkavkeyi() == 0)
                && element.getProdlad().after(timeOfLastExport))
        {
            return true;
        }
        else
        {
            // Example: last export on day 10, component changed on day 8, element changed on day
            // 12. A variant text component returns true at the element check, while a variant
            // picture component returns true only if its media changed after day 10.
            if (component.getKomtyps() != ComponentTypeEnum.TYPE_PICT.value)
            {
                if (element.getProdlad().after(timeOfLastExport))
                {
                    return true;
                }
                Articles articles = Articles.getArticles(this);
                for (ArtData article : assignedArticles)
                {
                    if (articles.hasChanged(article, timeOfLastExport, this, assignedArticles))
                    {
                        return true;
                    }
                }
            }
            else
            {
                // Detect change of media if applicable.
                BldData media = this.getMediaJobWorker().getComponentMedia(component, element.getProkavkeyi(), null);
                // The media lookup runs without the blob table. The element's variant key selects
                // the media, and missing media counts as unchanged.
                if ((media != null) && media.getBlddlad().after(timeOfLastExport))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
