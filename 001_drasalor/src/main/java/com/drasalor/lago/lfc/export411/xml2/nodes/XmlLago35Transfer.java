/*
 * Writes the root Lago35Transfer element of the 4.11 legacy-format XML export and acts as the
 * shared context for the node tree below it. The constructor only stores the export collaborators.
 * doWriteContents first fills the variant and variant-type maps, then may start media jobs, writes
 * the header attributes, and hands off to the picture and catalog-type child nodes, which receive
 * this node as parent. The lookup methods read maps that loadVariantTypes fills, so before write
 * runs they return null or empty results. The customer and the channel filter are computed on
 * first use and then kept per instance, as are cached objects.
 */
package com.drasalor.lago.lfc.export411.xml2.nodes;

import com.drasalor.common.CMVersion;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.filemanager.BlockingFileMgr;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.export411.xml2.Schema;
import com.drasalor.lago.lfc.export411.xml2.XmlExportResult;
import com.drasalor.lago.lfc.export411.xml2.cache.ICacheObject;
import com.drasalor.lago.lfc.export411.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.export411.xml2.filter.filter411.AbstractExportFilter;
import com.drasalor.lago.lfc.export411.xml2.logging.IXmlExportLogger;
import com.drasalor.lago.lfc.export411.xml2.util.VarKeyMapper;
import com.drasalor.lago.lfc.export411.xml2.util.XmlDAOMgr;
import com.drasalor.lago.lfc.export411.xml2.util.XmlExportWriter;
import com.drasalor.lago.lfc.export411.xml2.util.XmlMediaJobWorker;
import com.drasalor.lago.lfc.export411.xml2.util.XmlPlaceholders;
import com.drasalor.lago.lfc.mediajob.IMediaJobDataHandler;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KkzKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.enums.DifferentialExportTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

 public class XmlLago35Transfer extends XmlNodeDirect {

    private final IAccessor centralConfig;
    private final XmlPlaceholders placeholders;
    private final AbstractExportFilter filter;
    private final XmlDAOMgr xmlDaoMgr;
    private final Xml2ExportConfig config;
    private final IXmlExportLogger logger;
    private final ICMProgressMonitor monitor;
    private final BlockingFileMgr fileMgr;
    private final XmlMediaJobWorker mediaJobWorker;
    private final XmlExportWriter writer;
    private final XmlExportResult result;
    /**
     * Maps each catalog variant key to the loaded type its current type key points to; the value
     * is null when that type was not among the configured types or could not be loaded.
     */
    private final Map<KavKeyObj,KvtData> variantToType;
    /**
     * Reverse direction keyed by type key; when several catalog variants share a type key, the one
     * processed last wins.
     */
    private final Map<KvtKeyObj,KavData> typeToVariant;
    /**
     * Configured catalog variants by key; a variant configured with exactly one type carries that
     * type key.
     */
    private final Map<KavKeyObj,KavData> catalogVariants;

    // this will eventually contain variantTypes not present in $catalogVariants. This will occur for virtualVariant mode.
    private final Map<KvtKeyObj,KvtData> variantTypes;
    private final VarKeyMapper varKeyMapper;
    /**
     * Configured type keys that no loaded catalog variant has as its stored type key; filled in
     * loadVariantTypes.
     */
    private Set<KvtKeyObj> virtualVariants;
    /**
     * Keyed by each object's concrete runtime class, so at most one object per class is held and
     * getObject must be given that exact class.
     */
    private final Map<Class<?>,Object> objects;
    private String customer;
    /**
     * Channel keys allowed in this export, built on the first isExportChannel call; an empty set
     * means no channel restriction.
     */
    private Set<Integer> channelFilter;

    public XmlLago35Transfer(IAccessor centralConfig, XmlPlaceholders placeholders, AbstractExportFilter filter, XmlDAOMgr xmlDaoMgr,
            IMediaJobDataHandler handler, Xml2ExportConfig config, IXmlExportLogger logger,
            ICMProgressMonitor monitor, BlockingFileMgr fileMgr, XmlExportWriter writer, XmlExportResult result,
            VarKeyMapper varKeyMapper) {
        super(null, Schema.Element.Lago35Transfer);
        this.centralConfig = centralConfig;
        this.placeholders = placeholders;
        this.filter = filter;
        this.xmlDaoMgr = xmlDaoMgr;
        this.config = config;
        this.logger = logger;
        this.monitor = monitor;
        this.fileMgr = fileMgr;
        // Created here rather than in write, so abortExport can always cancel it even if writing
        // never started.
        this.mediaJobWorker = new XmlMediaJobWorker(handler, this);
        this.writer = writer;
        this.result = result;
        variantToType = new HashMap<>();
        typeToVariant = new HashMap<>();
        catalogVariants = new HashMap<>();
        variantTypes = new HashMap<>();
        virtualVariants = new HashSet<>();
        this.varKeyMapper = varKeyMapper;
        this.objects = new HashMap<>();
    }

    @Override
    public XmlMediaJobWorker getMediaJobWorker() {
        return mediaJobWorker;
    }

    @Override
    protected void doWriteContents() throws IOException, ComoException {
        // Must run first: it fills the variant maps that media job generation and the child nodes,
        // which are given this node, may look up.
        loadVariantTypes();
        if (config.isPictCmpExportFormat())
            mediaJobWorker.generateMediaJobs();
        // The attributes below are added while this element is the open one, before any child
        // element is written.
        if (!config.isNoWriteDoctype()) {
            getWriter().addString(Schema.Attribute.XmlnsXsi, "http://www.w3.org/2001/XMLSchema-instance");
            getWriter().addString(Schema.Attribute.XsiNoNamespaceSchemaLocation, "lago35transfer.xsd");
        }
        getWriter().addString(Schema.Attribute.Version, CMVersion.getAppVersion().toString() + " (4.11 legacy format)");
        getWriter().addDateTime(Schema.Attribute.GenerationDate, getFilter().getTimeOfExport());
        getWriter().addString(Schema.Attribute.GeneratedBy,getConfig().getUser());
        // The reference date of a differential export is the previous export time; FullExport is
        // true only for the FULL type.
        getWriter().addDateTime(Schema.Attribute.DifferentialExportRefDate, getFilter().getTimeOfLastExport());
        getWriter().addBool(Schema.Attribute.FullExport, getConfig().getDifferentialExportType() == DifferentialExportTypeEnum.FULL);

        // Pictures are written before the catalog type whenever any one of the three picture
        // options is set.
        if (getConfig().isPictAssignments() || getConfig().isPictCmp() || getConfig().isPictAssignmentsForArticles()) {
            XmlPictures pictures = new XmlPictures(this);
            pictures.write();
        }

        XmlCatalogType catalogType = new XmlCatalogType(this);
        catalogType.write();
    }

    @Override
    public AbstractExportFilter getFilter() {
        return filter;
    }

    @Override
    public XmlDAOMgr getLoader() {
        return xmlDaoMgr;
    }

    @Override
    public Xml2ExportConfig getConfig() {
        return config;
    }

    @Override
    public IXmlExportLogger getLogger() {
        return logger;
    }

    @Override
    public ICMProgressMonitor getMonitor() {
        return monitor;
    }

    @Override
    public XmlExportWriter getWriter() {
        return writer;
    }

    @Override
    public XmlExportResult getResult() {
        return result;
    }

    @Override
    public KvtData getVariantType(KavKeyObj variantKey) {
        // Null for a variant that was not configured for the catalog, or before loadVariantTypes
        // has run.
        return variantToType.get(variantKey);
    }

    @Override
    public KavData getCatalogVariant(KvtKeyObj variantTypeKey) {
        return typeToVariant.get(variantTypeKey);
    }

    @Override
    public Map<KvtKeyObj, KvtData> getVariantTypes() {
        return variantTypes;
    }

    @Override
    public Map<KavKeyObj, KavData> getCatalogVariants() {
        return catalogVariants;
    }

    @Override
    public XmlPlaceholders getPlaceholders() {
        return placeholders;
    }

    @Override
    public IAccessor getCentralConfig() throws ComoException {
        return centralConfig;
    }

    @Override
    public BlockingFileMgr getFileMgr() {
        return fileMgr;
    }

    @Override
    public void abortExport(String message) {
        super.abortExport(message);
        // Pending media jobs are cancelled after the base abort handling.
        mediaJobWorker.cancel();
    }

    @Override
    public void putObject(ICacheObject obj) {
        // A null object is ignored; a second object of the same class replaces the first.
        if (obj != null)
            objects.put(obj.getClass(), obj);
    }

    @Override
    public String getCustomer() throws ComoException {
        // Only a non-null result is kept, so a null customer is fetched from the filter again on
        // every call.
        if (customer == null)
            customer = getFilter().getCustomer();
        return customer;
    }

    @Override
    public <K extends ICacheObject> K getObject(Class<K> clazz) {
        // Class.cast of a missing entry yields null, so an absent object returns null instead of
        // throwing.
        return clazz.cast(objects.get(clazz));
    }

    /**
     * Runs in two passes. First, project assignments that give a variant a type other than its
     * stored one are reported to varKeyMapper. Then the configured catalog variants and their
     * types are loaded, and the lookup maps are filled.
     */
    private void loadVariantTypes() throws ComoException {
        List<KkzData> kkzDatas = getFilter().getProjectVariantTypeAssignments();
        List<KavKeyObj> allKavsKeysForKkz = kkzDatas.stream().map(k -> new KavKeyObj(k.getKkzkavkeyi())).toList();
        List<KavData> allKavDataForKkz = getLoader().loadAll(allKavsKeysForKkz, KavData.class);
        for (KkzData kkzData: kkzDatas) {
            KavKeyObj kavKey = new KavKeyObj(kkzData.getKkzkavkeyi());
            KvtKeyObj kvtKey = new KvtKeyObj(kkzData.getKkzkvtkeyi());
            // Linear search of the loaded list for each assignment; if no variant with this key
            // was loaded, the assignment is skipped.
            KavData kavData = allKavDataForKkz.stream().filter(k -> k.getKavkeyi() == kavKey.getKavkeyi()).findAny().orElse(null);            
			// Only a change of type is recorded; for example, variant 5 stored with type 10 and
			// assigned type 12 is recorded as 5 to 12.
			if (kavData != null && kavData.getKavkvtkeyi() != kvtKey.getKvtkeyi()) {
                varKeyMapper.addVariantTypeAssignment(kavKey, kvtKey);
            }
        }
       
        // Groups the configured (variant, type) pairs by variant and marks every configured type
        // as virtual; for example, pairs (1,10), (1,11) and (2,20) give 1 to [10,11], 2 to [20]
        // and a virtual set of {10,11,20}.
        ListMap<KavKeyObj, KvtKeyObj> lookUp = new ListMap<>();
        for (KkzKeyObj kkzKey : config.getCatalogVariants()) {
            KvtKeyObj kvtKey = new KvtKeyObj(kkzKey.getKkzkvtkeyi());
            lookUp.add(new KavKeyObj(kkzKey.getKkzkavkeyi()), kvtKey);
            virtualVariants.add(kvtKey);
        }
        List<KavData> allVariants = xmlDaoMgr.loadAll(lookUp.keySet(), KavData.class);
        for (KavData variant: allVariants) {
            // A type stays virtual only if no loaded variant stores it; in the example, variant 1
            // stored with 10 and variant 2 with 30 leave {11,20}. Removal uses the stored key,
            // before the override below.
            virtualVariants.remove(new KvtKeyObj(variant.getKavkvtkeyi()));
            KavKeyObj kavKey = variant.createKeyObj();
            List<KvtKeyObj> kvtKeyList = lookUp.get(kavKey);
            for (KvtKeyObj kvtKey: kvtKeyList) {
                // Null placeholders let all type keys be loaded in one call below; a key that does
                // not load keeps null.
                variantTypes.put(kvtKey, null);
            }
            // Only a variant configured with a single type takes that type; in the example,
            // variant 2 gets 20, while variant 1, with two types, keeps 10.
            if (kvtKeyList.size() == 1) {
                // A read-only record is copied before its type key is changed.
                if (variant.isReadOnly()) variant = new KavData(variant);
                variant.setKavkvtkeyi(kvtKeyList.get(0).getKvtkeyi());
            }
            catalogVariants.put(kavKey, variant);                        
        }        
        for (KvtData variantType: xmlDaoMgr.loadAll(variantTypes.keySet(), KvtData.class))
            variantTypes.put(variantType.createKeyObj(), variantType);
        // Runs after all types are loaded, so variantToType receives resolved types; each
        // variant's type key is also registered with varKeyMapper.
        for (KavData variant: allVariants) {
            KvtKeyObj typeKey = new KvtKeyObj(variant.getKavkvtkeyi());
            variantToType.put(variant.createKeyObj(), variantTypes.get(typeKey));
            typeToVariant.put(typeKey, variant);
            varKeyMapper.addVarKeyMapping(variant.getKavkeyi(), variant.getKavkvtkeyi() );
        }
    }

    @Override
    public VarKeyMapper getVarKeyMapper() {
        return varKeyMapper;
    }

    @Override
    public boolean isExportChannel(int channelId) throws ComoException {
        // Built once per instance; channel assignments that change later are not picked up.
        if (channelFilter == null) {
            channelFilter = new HashSet<>();
            // Channels assigned to this export configuration, looked up as a DBOBJTYPE_UNT object,
            // take precedence.
            for (ChzData chzData : getFilter().getChannelAssignments(Arrays.asList(TypedKey.createTypedKey(getConfig().getConfigKey(), LagoDbObjType.DBOBJTYPE_UNT)))) {
                channelFilter.add(chzData.getChzchakeyi());
            }
            // The catalog's channel assignments apply only when the configuration has none.
            if (channelFilter.isEmpty()) {
                for (ChzData chzData : getFilter().getChannelAssignments(Arrays.asList(TypedKey.createKey(getConfig().getCatalog())))) {
                    channelFilter.add(chzData.getChzchakeyi());
                }
            }
        }
        // With no assignments at either level, every channel is exported.
        return channelFilter.isEmpty() || channelFilter.contains(channelId);
    }

    @Override
    public boolean isVirtualVariant(KvtKeyObj kvtKey) {
        // False for every key until loadVariantTypes has run.
        return virtualVariants.contains(kvtKey);
    }
    

}
