/*
 * Builds the Components XML element of an export from the KomData rows of one ProData element. The
 * public add groups the rows by component key. A private add sorts each group's versions into
 * KomScope buckets and decides which rows go to addImpl. addImpl writes one Component node per row
 * and calls addArticle for each KazData row that getArticles keeps; addArticle picks a
 * type-specific child builder and then applies the Deleted and Modified flag rules. Picture and
 * logo components also get GeneratedPict nodes from the shared media job worker. The instance
 * remembers exported component keys, a static counter throttles repeated log lines, and
 * placeholder scopes are entered per component and per article and left in reverse order.
 */
package com.drasalor.lago.lfc.export.xml2.nodes;

import com.drasalor.common.tools.database.SQLAccessExecuteListener;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.blob.IxBlobFactory;
import com.drasalor.lago.lfc.blob.IxCoreTextAccessor;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.IxStoryUtils;
import com.drasalor.lago.lfc.blob.IxStyle;
import com.drasalor.lago.lfc.blob.IxTabObj;
import com.drasalor.lago.lfc.blob.IxTabObjInfo;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchFieldEnum;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.export.delta.DeletedObjects;
import com.drasalor.lago.lfc.export.tools.media.ImageVersionFile;
import com.drasalor.lago.lfc.export.tools.text.Component;
import com.drasalor.lago.lfc.export.tools.text.ComponentConverter;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.ICommonData;
import com.drasalor.lago.lfc.export.xml2.common.assets.MediaExportResult;
import com.drasalor.lago.lfc.export.xml2.common.assets.TinyMediaJobInfo;
import com.drasalor.lago.lfc.export.xml2.common.data.ArticleAssignments;
import com.drasalor.lago.lfc.export.xml2.common.data.DeletedLookUp;
import com.drasalor.lago.lfc.export.xml2.common.data.Logos;
import com.drasalor.lago.lfc.export.xml2.common.data.VarInfo;
import com.drasalor.lago.lfc.export.xml2.common.placeholders.XmlContextRevisor;
import com.drasalor.lago.lfc.export.xml2.common.text.HtmlConverter;
import com.drasalor.lago.lfc.export.xml2.common.text.StoryUpdater;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlFormatBridge;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeMemory;
import com.drasalor.lago.lfc.placeholder.context.Scope;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.tools.TextStyleFilter;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.lago.model.datasets.KazKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.StlData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.extenders.KomDataExt;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.awt.Point;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * The Component nodes it builds become its own children through addChild, under the Components
 * element passed to the superclass.
 */
public class XmlComponents extends XmlNodeMemory {

	/**
	 * Counts how often each log message has been written, keyed by the hashCode of the prefixed
	 * message text. Being static, it is shared by every instance and is emptied only through
	 * resetLogOMeter.
	 */
	private static Map<Integer, Integer> logOMeter = new HashMap<>();
	/**
	 * Upper bound on how many times one message text is logged. With 10, the tenth write carries
	 * the "will be skipped" reminder and later calls with the same text write nothing.
	 */
	private static final int HOW_OFTEN_TO_LOG_SAME_MESG = 10;
	
	/**
	 * Clears all message counters so throttled messages are logged again. The null check only
	 * matters because the field is not final.
	 */
	protected static void resetLogOMeter() {
		if (logOMeter != null) {
			logOMeter.clear();
		}
	}

    /**
     * Key of the logoMedia cache in addMedia. Logo components that share logo variant key, variant
     * version, category key and both komtf fields reuse one media job list instead of generating
     * new jobs.
     */
    static class LogoComponentKey
    {
        final LvaKeyObj logoKey;        
        private final int logoVersion;
        private final int rakKey;
        private final String komtf1c;
        private final String komtf2c;

        /**
         * Copies the category key and both text fields out of the component when the key is built,
         * so later changes to that KomData object do not change the key's hash or equality.
         */
        public LogoComponentKey(LvaKeyObj logoKey, int logoVersion, KomData component)
        {
            this.logoKey = logoKey;
            this.logoVersion = logoVersion;
            this.rakKey = component.getKomrakkeyi();
            komtf1c = component.getKomtf1c();
            komtf2c = component.getKomtf2c();
        }

        /**
         * Standard 31-multiplier hash over the same five fields that equals compares; a null
         * string adds 0, so hash and equality stay consistent.
         */
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((komtf1c == null) ? 0 : komtf1c.hashCode());
            result = prime * result + ((komtf2c == null) ? 0 : komtf2c.hashCode());
            result = prime * result + ((logoKey == null) ? 0 : logoKey.hashCode());
            result = prime * result + logoVersion;            
            result = prime * result + rakKey;
            return result;
        }

        /**
         * Requires the exact same class, and treats two null strings as equal while a null never
         * equals a non-null value.
         */
        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (obj == null)
            {
                return false;
            }
            if (getClass() != obj.getClass())
            {
                return false;
            }
            LogoComponentKey other = (LogoComponentKey)obj;
            if (komtf1c == null)
            {
                if (other.komtf1c != null)
                {
                    return false;
                }
            }
            else if (!komtf1c.equals(other.komtf1c))
            {
                return false;
            }
            if (komtf2c == null)
            {
                if (other.komtf2c != null)
                {
                    return false;
                }
            }
            else if (!komtf2c.equals(other.komtf2c))
            {
                return false;
            }
            if (logoKey == null)
            {
                if (other.logoKey != null)
                {
                    return false;
                }
            }
            else if (!logoKey.equals(other.logoKey))
            {
                return false;
            }
            if (logoVersion != other.logoVersion) {
                return false;
            }
            if (rakKey != other.rakKey)
            {
                return false;
            }
            return true;
        }

    }
    
    /**
     * Grouping key for versions of one component: it holds a clone of the KomData with the variant
     * key, change date and version number reset. Rows that differ only in those three values are
     * equal as KomScope and land in one bucket in filterScopeChanges.
     */
    public static class KomScope {
        
        /**
         * A private clone owned by this key, so the caller's row can change later without moving
         * the key in a hash map.
         */
        private final KomData komData;

        /**
         * Covers every KomData getter compared in equals. A field missing from this list and from
         * equals cannot split two rows into different buckets. The reset fields always add the
         * same value.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((komData.getKombcic() == null) ? 0 : komData.getKombcic().hashCode());
            result = prime * result + komData.getKombcki();
            result = prime * result + ((komData.getKombezc() == null) ? 0 : komData.getKombezc().hashCode());
            result = prime * result + komData.getKombfls();
            result = prime * result + komData.getKombsts();
            result = prime * result + komData.getKomchki();
            result = prime * result + ((komData.getKomdlad() == null) ? 0 : komData.getKomdlad().hashCode());
            result = prime * result + komData.getKomdokkeyi();
            result = prime * result + komData.getKomflgi();
            result = prime * result + komData.getKomheii();
            result = prime * result + komData.getKomifls();
            result = prime * result + ((komData.getKomimpc() == null) ? 0 : komData.getKomimpc().hashCode());
            result = prime * result + komData.getKomirfs();
            result = prime * result + komData.getKomkaci();
            result = prime * result + komData.getKomkavkeyi();
            result = prime * result + komData.getKomkcki();
            result = prime * result + komData.getKomkeyi();
            result = prime * result + komData.getKomkopi();
            result = prime * result + komData.getKomkvns();
            result = prime * result + komData.getKomkypkeyi();
            result = prime * result + komData.getKomlf1i();
            result = prime * result + komData.getKomlf2i();
            result = prime * result + komData.getKomlf3i();
            result = prime * result + komData.getKomlf4i();
            result = prime * result + ((komData.getKomnlbc() == null) ? 0 : komData.getKomnlbc().hashCode());
            result = prime * result + komData.getKomnums();
            result = prime * result + komData.getKomordi();
            result = prime * result + ((komData.getKomovrc() == null) ? 0 : komData.getKomovrc().hashCode());
            result = prime * result + komData.getKompfls();
            result = prime * result + komData.getKomplas();
            result = prime * result + komData.getKompoli();
            result = prime * result + komData.getKompoxi();
            result = prime * result + komData.getKompoyi();
            result = prime * result + komData.getKomprokeyi();
            result = prime * result + komData.getKomrakkeyi();
            result = prime * result + komData.getKomrfgs();
            result = prime * result + komData.getKomrkpkeyi();
            result = prime * result + komData.getKomsnrs();
            result = prime * result + komData.getKomspes();
            result = prime * result + ((komData.getKomtf1c() == null) ? 0 : komData.getKomtf1c().hashCode());
            result = prime * result + ((komData.getKomtf2c() == null) ? 0 : komData.getKomtf2c().hashCode());
            result = prime * result + komData.getKomtyps();
            result = prime * result + komData.getKomunjkeyi();
            result = prime * result + ((komData.getKomvinc() == null) ? 0 : komData.getKomvinc().hashCode());
            result = prime * result + komData.getKomvnrs();
            result = prime * result + komData.getKomwidi();
            return result;
        }

        /**
         * Compares field by field the same values as hashCode, so equal scopes always hash alike.
         * Because the constructor resets variant key, date and version, those three always match
         * here.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (getClass() != obj.getClass())
                return false;
            KomScope other = (KomScope)obj;
            if (komData.getKombcic() == null) {
                if (other.komData.getKombcic() != null)
                    return false;
            } else if (!komData.getKombcic().equals(other.komData.getKombcic()))
                return false;
            if (komData.getKombcki() != other.komData.getKombcki())
                return false;
            if (komData.getKombezc() == null) {
                if (other.komData.getKombezc() != null)
                    return false;
            } else if (!komData.getKombezc().equals(other.komData.getKombezc()))
                return false;
            if (komData.getKombfls() != other.komData.getKombfls())
                return false;
            if (komData.getKombsts() != other.komData.getKombsts())
                return false;
            if (komData.getKomchki() != other.komData.getKomchki())
                return false;
            if (komData.getKomdlad() == null) {
                if (other.komData.getKomdlad() != null)
                    return false;
            } else if (!komData.getKomdlad().equals(other.komData.getKomdlad()))
                return false;
            if (komData.getKomdokkeyi() != other.komData.getKomdokkeyi())
                return false;
            if (komData.getKomflgi() != other.komData.getKomflgi())
                return false;
            if (komData.getKomheii() != other.komData.getKomheii())
                return false;
            if (komData.getKomifls() != other.komData.getKomifls())
                return false;
            if (komData.getKomimpc() == null) {
                if (other.komData.getKomimpc() != null)
                    return false;
            } else if (!komData.getKomimpc().equals(other.komData.getKomimpc()))
                return false;
            if (komData.getKomirfs() != other.komData.getKomirfs())
                return false;
            if (komData.getKomkaci() != other.komData.getKomkaci())
                return false;
            if (komData.getKomkavkeyi() != other.komData.getKomkavkeyi())
                return false;
            if (komData.getKomkcki() != other.komData.getKomkcki())
                return false;
            if (komData.getKomkeyi() != other.komData.getKomkeyi())
                return false;
            if (komData.getKomkopi() != other.komData.getKomkopi())
                return false;
            if (komData.getKomkvns() != other.komData.getKomkvns())
                return false;
            if (komData.getKomkypkeyi() != other.komData.getKomkypkeyi())
                return false;
            if (komData.getKomlf1i() != other.komData.getKomlf1i())
                return false;
            if (komData.getKomlf2i() != other.komData.getKomlf2i())
                return false;
            if (komData.getKomlf3i() != other.komData.getKomlf3i())
                return false;
            if (komData.getKomlf4i() != other.komData.getKomlf4i())
                return false;
            if (komData.getKomnlbc() == null) {
                if (other.komData.getKomnlbc() != null)
                    return false;
            } else if (!komData.getKomnlbc().equals(other.komData.getKomnlbc()))
                return false;
            if (komData.getKomnums() != other.komData.getKomnums())
                return false;
            if (komData.getKomordi() != other.komData.getKomordi())
                return false;
            if (komData.getKomovrc() == null) {
                if (other.komData.getKomovrc() != null)
                    return false;
            } else if (!komData.getKomovrc().equals(other.komData.getKomovrc()))
                return false;
            if (komData.getKompfls() != other.komData.getKompfls())
                return false;
            if (komData.getKomplas() != other.komData.getKomplas())
                return false;
            if (komData.getKompoli() != other.komData.getKompoli())
                return false;
            if (komData.getKompoxi() != other.komData.getKompoxi())
                return false;
            if (komData.getKompoyi() != other.komData.getKompoyi())
                return false;
            if (komData.getKomprokeyi() != other.komData.getKomprokeyi())
                return false;
            if (komData.getKomrakkeyi() != other.komData.getKomrakkeyi())
                return false;
            if (komData.getKomrfgs() != other.komData.getKomrfgs())
                return false;
            if (komData.getKomrkpkeyi() != other.komData.getKomrkpkeyi())
                return false;
            if (komData.getKomsnrs() != other.komData.getKomsnrs())
                return false;
            if (komData.getKomspes() != other.komData.getKomspes())
                return false;
            if (komData.getKomtf1c() == null) {
                if (other.komData.getKomtf1c() != null)
                    return false;
            } else if (!komData.getKomtf1c().equals(other.komData.getKomtf1c()))
                return false;
            if (komData.getKomtf2c() == null) {
                if (other.komData.getKomtf2c() != null)
                    return false;
            } else if (!komData.getKomtf2c().equals(other.komData.getKomtf2c()))
                return false;
            if (komData.getKomtyps() != other.komData.getKomtyps())
                return false;
            if (komData.getKomunjkeyi() != other.komData.getKomunjkeyi())
                return false;
            if (komData.getKomvinc() == null) {
                if (other.komData.getKomvinc() != null)
                    return false;
            } else if (!komData.getKomvinc().equals(other.komData.getKomvinc()))
                return false;
            if (komData.getKomvnrs() != other.komData.getKomvnrs())
                return false;
            if (komData.getKomwidi() != other.komData.getKomwidi())
                return false;
            return true;
        }

        /**
         * Example: two rows with key 42, one with variant 0 and one with variant 7 and a later
         * change date, but otherwise equal, both become a KomScope with variant 0, the default
         * date and version 0, and so share one bucket.
         */
        public KomScope(KomData komData) {
            this.komData = komData.clone();
            this.komData.setKomkavkeyi(0);
            this.komData.setKomdlad(CMDate.getDefaultDate());
            this.komData.setKomvnrs((short)0);
        }
        
    }

    /**
     * Keys of the components addImpl has already started. A second addImpl call for the same
     * KomKeyObj returns at once, even when the first call later skipped the component as a
     * temporary asset.
     */
    private Set<KomKeyObj> exportedComponents = new HashSet<>();
    
    /**
     * Registers this node as the Components element; all helpers reach shared state through
     * getCommon().
     */
    public XmlComponents(XmlExportCommon common)
    {
        super(common, Schema.Element.Components);
    }

    /**
     * Puts all rows with the same komkeyi into one list in input order, so every version and
     * variant of one component is handled together by the private add.
     */
    private static ListMap<Integer, KomData> groupByBaseKey(List<KomData> komDataList) {
        ListMap<Integer, KomData> compByBaseKey = new ListMap<Integer, KomData>();

        for (KomData component : komDataList) {
            compByBaseKey.add(component.getKomkeyi(), component);
        }
        return compByBaseKey;
    }

    /**
     * Entry point for one element. Its timing is reported to the execute listener. The success
     * flag turns false only on ComoException, so an IOException or runtime exception still ends
     * the measurement as successful.
     */
    public void add(ProData element,
                    List<KomData> komDataList,
                    Map<BldKeyObj,
                            BldData> bldMap,
                    Map<BloKeyObj, BloData> blobs,
                    Map<LogoComponentKey, List<TinyMediaJobInfo>> logoMedia,
                    Map<Integer, Set<KazData>> allKazMap, List<AezKeyObj> aezKeyList) throws ComoException, IOException {
        long addStart = System.currentTimeMillis();
        SQLAccessExecuteListener executeListener = getCommon().getExecuteListener();
        executeListener.start(addStart, "XmlComponents.add");
        boolean addSuccess = true;

        try {

            // Takes a copy of the deleted KazData keys before any component is processed. Removals
            // that getArticles makes in the deleted-objects store therefore do not change what
            // later components see as originally deleted.
            Set<KazKeyObj> originallyDelKaz = new HashSet<>(getCommon().getKeys().getDeletedObjects().getKeys(KazData.class));
            // Each base key is handed to the private add on its own with the same shared maps, so
            // caches such as bldMap and logoMedia carry over between components.
            ListMap<Integer, KomData> compByBaseKey = groupByBaseKey(komDataList);
            Set<Integer> komKeys = compByBaseKey.keySet();
            for (Integer komkeyi : komKeys) {
                List<KomData> sameBaseKey = compByBaseKey.get(komkeyi);
                add(element, sameBaseKey, blobs, logoMedia, originallyDelKaz, bldMap, allKazMap, aezKeyList);
            }
            
        } catch (ComoException e) {
            addSuccess = false;
            throw e;
        }
        finally {
            long addEnd = System.currentTimeMillis();
            executeListener.end(addEnd, addEnd- addStart, "XmlComponents.add", addSuccess);
        }
    }
    
    /**
     * Turns the versions of one component into addImpl calls, one KomScope bucket at a time.
     */
    private void add(ProData element, List<KomData> components, Map<BloKeyObj, BloData> blobs,
			Map<LogoComponentKey, List<TinyMediaJobInfo>> logoMedia, Set<KazKeyObj> originallyDelKazForAllKom,
			Map<BldKeyObj, BldData> bldMap, Map<Integer, Set<KazData>> allKazMap, List<AezKeyObj> aezKeyList) throws ComoException, IOException {
     
    	
    	// Buckets of rows that differ only in variant key, change date or version.
    	ListMap<KomScope,KomData> changes = filterScopeChanges(components);
    	
    	for (KomScope key : changes.keySet()) {
    	    // Works on a copy so the sort does not reorder the list held by the ListMap.
    	    List<KomData> scopeChanges = new ArrayList<KomData>(changes.get(key));

    	    // Sorts ascending by change date, oldest first. List.sort is stable, so rows with
    	    // equal dates keep their bucket order.
    	    scopeChanges.sort(new Comparator<KomData>() {
                @Override
                public int compare(KomData k1, KomData k2) {
                    if (k1.getKomdlad().getTime() - k2.getKomdlad().getTime() > 0) {
                        return 1;
                    } else if (k1.getKomdlad().getTime() - k2.getKomdlad().getTime() < 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });

    	    // In the branches for two or more rows the body ends with break, and a single-row
    	    // bucket has one element. So the body runs once per bucket, with component being the
    	    // oldest row.
    	    for (KomData component : scopeChanges) {
    	        
    	        // The row with the latest change date; on equal dates the earliest position in the
    	        // sorted list wins.
    	        KomData komp = findNewest(scopeChanges);    	        
    	        // True as soon as any row of the bucket has a history date in the deleted objects
    	        // equal to the newest row's change date.
    	        boolean hasOnlyScopeChanges = containsOnlyScopeChanges(komp, scopeChanges);
    	        // Narrows the originally deleted KazData keys to those that point at this
    	        // component's key.
    	        Set<KazKeyObj> originallyDelKaz = originallyDelKazForAllKom.stream().filter(kaz -> kaz.getKazkomkeyi() == component.getKomkeyi()).collect(Collectors.toSet());
    	        
            	// Single row: exported with both scope-change flags false. Its blob is looked up
            	// by component key, the BLOB_KOMKOM type and the row's variant key; a missing blob
            	// leaves the layout null.
            	if (scopeChanges.size() == 1) {
            		
                    BloData blob = blobs.get(new BloKeyObj(component.getKomkeyi(), BlobTypeEnum.BLOB_KOMKOM.value, component.getKomkavkeyi()));
                    addImpl(element, component, blob, logoMedia, originallyDelKaz, allKazMap, false, false, !hasOnlyScopeChanges || komKeyAlreadyAdded(changes, component.getKomkeyi()) != null? true: false, bldMap, aezKeyList);
            		
    	        } else if (scopeChanges.size() % 2 == 0) {    	            
    	            logForKom("Performing scope change:", component);

    	            KomData[] komps = {scopeChanges.get(0), scopeChanges.get(1)};
    	            
    	            for (KomData kom : komps) {            	            	            	            	            	
    	                // A row counts as deleted only if it is marked deleted and can no longer
    	                // be loaded. A marked row that still loads gets exportKAZForScopeChange
    	                // true, like a live row.
    	                boolean deleted = getCommon().isDeleted(kom) && getCommon().getLoader().load(kom.createKeyObj()) == null;
    	                BloData blob = blobs.get(new BloKeyObj(kom.getKomkeyi(), BlobTypeEnum.BLOB_KOMKOM.value, kom.getKomkavkeyi()));
    	                addImpl(element, kom, blob, logoMedia, originallyDelKaz, allKazMap, !deleted, scopeChanges.size() > 1, (!hasOnlyScopeChanges || komKeyAlreadyAdded(changes, component.getKomkeyi()) != null) ? true: false, bldMap, aezKeyList);
    	            }
    	            break;
    	            
    	        } else {    	            
    	            logForKom("Neutral scope change, hide deletion flag:", component);

    	            BloData blob = blobs.get(new BloKeyObj(komp.getKomkeyi(), BlobTypeEnum.BLOB_KOMKOM.value, komp.getKomkavkeyi()));
    	            addImpl(element, komp, blob, logoMedia, originallyDelKaz, allKazMap, true, scopeChanges.size() > 1, !hasOnlyScopeChanges, bldMap, aezKeyList);
    	            break;
    	        }
    	    }
    	}
    }

    /**
     * Stops at the first row whose history date matches; getHistoryDate may find no date for a
     * row, and equals then simply fails for it.
     */
    private boolean containsOnlyScopeChanges(KomData komp, List<KomData> scopeChanges) throws ComoException {
        
        for (KomData s : scopeChanges) {
            if (komp.getKomdlad().equals(getCommon().getKeys().getDeletedObjects().getHistoryDate(s.createKeyObj()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects every row under its KomScope; the private add relies on several rows sharing one
     * key to detect scope changes.
     */
    static ListMap<KomScope, KomData> filterScopeChanges(List<KomData> components) {
    	
    	ListMap<KomScope, KomData> changes = new ListMap<>();
        for (KomData kom : components) {
            KomScope komScope = new KomScope(kom);
            changes.put(komScope, kom);
        }
        return changes;
    }
    
    /**
     * Returns any bucket key whose cloned row has the given component key, or null if there is
     * none. komKey is unboxed, so it must not be null.
     */
    private static KomScope komKeyAlreadyAdded(ListMap<KomScope, KomData> changes, Integer komKey) {
        return changes.keySet().stream().filter(komScope -> (komScope.komData.getKomkeyi() == komKey.intValue())).findAny().orElse(null);
    }
    
    /**
     * Rejects a null or empty list first. It uses strict after, so the first of several rows with
     * the same latest date is returned.
     */
    private static KomData findNewest(List<KomData> similarCmps) {
        
        SafeGuard.notNull(similarCmps);
        SafeGuard.notEmptyCollection(similarCmps);
        
        KomData newest = similarCmps.get(0);
        for (KomData s : similarCmps) {
            if (s.getKomdlad().after(newest.getKomdlad())) {
                newest = s;
            }
        }
        return newest;
    }

    /*
     * Returns true if the current article is done and the next one of the component shall be processed,
     * false if no further articles of the component shall be exported.
     */
    private boolean addArticle(XmlComponentData data) throws ComoException, IOException {
        
        // Each call is timed separately. The article placeholder scope is entered only after the
        // early skip checks; the finally block leaves it only if it was entered.
        long addStart = System.currentTimeMillis();
        SQLAccessExecuteListener executeListener = getCommon().getExecuteListener();
        executeListener.start(addStart, "XmlComponents.addArticle");
        boolean addSuccess = true;
        Scope artScope = null;
        
        try {

            // A new KazData row to skip combined with a virtual current article (kaznums -1) marks
            // the parent Component node as modified and the article node as deleted.
            boolean markAsDeleted = data.isHasNewKazToSkip() && isVirtualKaz(data.getArticle());
            if (markAsDeleted) {
                addModifiedInfo(data.getXmlComponent(), true /*modified*/);
            }
        
            // Tri-state flags: both staying null sends doCheck to the scope-change rule, while
            // either being TRUE selects the KazData deletion rule.
            Boolean hasDeletedLastManualKaz = null;
            Boolean hasDeletedNotLastManualKaz = null;
            // If the element's assignment for this article is itself deleted, the KazData flags
            // are not computed and the article node is marked deleted instead.
            if (!aezDeleted(data.getAezKey())) {
                if (data.isHasLastDeletedKaz()) {
                    hasDeletedLastManualKaz = true;
                } else if (!data.getOriginallyDelKaz().isEmpty()) {
                    hasDeletedNotLastManualKaz = true;
                }
            } else {
                markAsDeleted = true;
            }
    
            // artPlaceholder is only evaluated for text and free-text boxes. It is true when the
            // layout has table cells referencing this article that findArtPlaceholders reported as
            // changed.
            boolean artPlaceholder = false;
            boolean isText = false;
            
            ComponentTypeEnum compType = ComponentTypeEnum.getEnum(data.getComponent().getKomtyps());
            if (compType == ComponentTypeEnum.TYPE_FTBOX || compType == ComponentTypeEnum.TYPE_TEXT) {
                isText = true;
                List<Point> references = data.getArticleReferences().get(data.getArticle().getKazartkeyi());
                artPlaceholder = references != null && references.size() > 0;
            }
            
            // Returning true skips this article but lets addImpl continue with the next one.
            if (checkSkipAssetCmp(data, compType))
            {
                return true;
            }
    
            if (checkSkipForVirtualKaz(data, markAsDeleted, artPlaceholder)) {
                return true;
            }
    
            boolean delLastKazMarkCmpAsModified = false;
    
            // A new placeholder scope per article, so the KazData set below does not leak into the
            // next article or back into the component scope.
            artScope = getCommon().getPlaceholders().getContext().enterScope();
    
            // An article key of 0 leaves the placeholder context without a KazData for this scope.
            if (data.getArticle().getKazartkeyi() != 0)
            {
                getCommon().getPlaceholders().getContext().setKaz(data.getArticle());
            }
            
            // The revisor is cleared before the node is built and read later in handleModification
            // through getArticleChangeDate.
            XmlContextRevisor revisor = getCommon().getPlaceholders().getContextRevisor(); 
            
            revisor.clearLog();
            XmlNodeMemory xmlCmp;
    
            // The article id is left out when missing article components are not created and the
            // current article is virtual. After such a node is added, checkDoNotExport ends the
            // loop over further articles.
            boolean exportArtID = true;
            if (!getCommon().getConfig().isCreateMissingArtCmp() && 
                !realKazExisting(data.getArticle(), null)) {
                exportArtID = false;
            }
    
            // Each handler builds the child node and may set addComponentMedia, which later
            // decides between asset-date checks and media generation.
            switch (ComponentTypeEnum.getEnum(data.getComponent().getKomtyps()))
            {
                case TYPE_PICT:
                    xmlCmp = handleTypePict(data, exportArtID);
                    break;
                case TYPE_LAO:
                    xmlCmp = handleTypeLayout(data, exportArtID);
                    break;
                case TYPE_LOGO:
                    xmlCmp = handleTypeLogo(data, exportArtID);
                    break;
                case TYPE_TEXT:
                case TYPE_FTBOX:
                    xmlCmp = handleTypeText(data, hasDeletedLastManualKaz, exportArtID);
                    break;
                case TYPE_TABLE:
                    xmlCmp = handleTypeTable(data, exportArtID);
                    break;
                // These types write no child node; returning true moves on to the next article.
                case TYPE_ANY:
                case TYPE_INTERNET:
                case TYPE_TABLE_FORMAT:
                    // these types of components are ignored
                    return true;
                // The error is logged once per article of such a component, because the loop
                // continues.
                default:
                    getCommon().getLogger().error("Component ID=" + data.getComponent().getKomkeyi() + " is of unknown type, no detail data is exported.");
                    return true;
            }
    
            // true means the KazData deletion rules decided this article node is not added.
            if (doCheck(data, markAsDeleted, hasDeletedLastManualKaz, hasDeletedNotLastManualKaz, artPlaceholder, isText,
                    delLastKazMarkCmpAsModified, revisor, xmlCmp)) {
                return true;
            }
            // checkDoNotExport returning false means the node was handled and the next article may
            // follow; true falls through to the final false, which stops the loop in addImpl.
            if (!checkDoNotExport(data, xmlCmp, exportArtID))
            {
                return true;
            }
            
        } catch (ComoException e) {
            addSuccess = false;
            throw e;
        }
        finally {
            // Runs on every path after the scope was entered, including the ignored-type returns,
            // so the context stack stays balanced.
            if (artScope != null) {
                getCommon().getPlaceholders().getContext().leaveScope(artScope);
            }
            long addEnd = System.currentTimeMillis();
            executeListener.end(addEnd, addEnd- addStart, "XmlComponents.addArticle", addSuccess);
        }
        
        // Reached only when checkDoNotExport added a node without an article id; addImpl then
        // breaks out of its article loop.
        return false;
        
    }

    /**
     * A node flagged Deleted=TRUE is dropped and marked unmodified when checkNeedToExport holds.
     * Returns true only when the node was added and carries no article id.
     */
    private boolean checkDoNotExport(XmlComponentData data,
            XmlNodeMemory xmlCmp, boolean exportArtID) throws ComoException {
        boolean addAsChild = true;
        if (Schema.Entity.TRUE.toString().equals(xmlCmp.getAttribute(Schema.Attribute.Deleted))) {
        	if (checkNeedToExport(data)) {
                // deleted component which still has to be exported: not added, marked as unmodified
                addAsChild = false;
                xmlCmp.addBool(Schema.Attribute.Modified, false);
        	}
        }
        if (addAsChild) {
            data.getChildren().add(xmlCmp);
        }
        if (!exportArtID && addAsChild) {
            // no article id exported: further articles of this component are not processed
            return true;
        }
        return false;
    }

    /**
     * Order matters. The deletion rules run first, the scope-change override then forces Deleted
     * false, the skip check may end here, and only then are modification dates evaluated. Moving
     * the override before the rules would let them set Deleted again.
     */
    private boolean doCheck(XmlComponentData data, boolean markAsDeleted, Boolean hasDeletedLastManualKaz, Boolean hasDeletedNotLastManualKaz, boolean artPlaceholder, boolean isText,
            boolean delLastKazMarkCmpAsModified, XmlContextRevisor revisor, XmlNodeMemory xmlCmp) throws ComoException {
        // sets the Deleted and Modified flags depending on deleted article assignments
        handleKazDeletionRules(data, markAsDeleted, hasDeletedLastManualKaz, hasDeletedNotLastManualKaz, delLastKazMarkCmpAsModified,
                xmlCmp);
    
        // Runs after the deletion rules, so a row exported for a scope change ends with Deleted
        // false whatever those rules set.
        if (data.isExportKAZForScopeChange())
        {
            xmlCmp.addBool(Schema.Attribute.Deleted, false);
        }
    
        // Drops the article node when a non-last manual KazData was deleted, the component itself
        // is live, and hasDeletedLastKAZ holds for the articles.
        if (checkKazDeletion(data, hasDeletedLastManualKaz, hasDeletedNotLastManualKaz, delLastKazMarkCmpAsModified)) {
            return true;
        }
    
        // In a full, not changed-only, export every article that gets this far counts as a
        // modified child, so addImpl does not clear the children afterwards.
        if (!getCommon().getConfig().isChangedOnly()) {
            data.setAnyChildModified(true);
        }
        handleModification(data, artPlaceholder, isText, revisor, xmlCmp);
        return false;
    }

    /**
     * Table cells are written only for a component not treated as deleted; a deleted one keeps
     * just its flags and article id.
     */
    private XmlNodeMemory handleTypeTable(XmlComponentData data, boolean exportArtID) throws ComoException, IOException {
        XmlNodeMemory xmlCmp = newXmlNodeMemory(Schema.Element.TableCmp);
        checkDeleted(data.getElement(), data.getComponent(), data.getArticle(), xmlCmp);
        if (exportArtID)
        {
            xmlCmp.addId(Schema.Attribute.ArticleId, Schema.Id.ART, data.getArticle().getKazartkeyi());
        }
        if (!data.isKomDeleted())
        {
            addTable(xmlCmp, data.getElement(), data.getComponent(), data.getLayObj());
        }
        return xmlCmp;
    }

    /**
     * The picture id comes from KomDataExt.getImageKey. Setting addComponentMedia makes
     * handleModification check the asset date and lets addImpl generate media.
     */
    private XmlNodeMemory handleTypePict(XmlComponentData data, boolean exportArtID) throws ComoException {
        XmlNodeMemory xmlCmp = newXmlNodeMemory(Schema.Element.PictCmp);
        checkDeleted(data.getElement(), data.getComponent(), data.getArticle(), xmlCmp);
        xmlCmp.addId(Schema.Attribute.PictId, Schema.Id.PIC, KomDataExt.getImageKey(data.getComponent()));
        if (exportArtID)
        {
            xmlCmp.addId(Schema.Attribute.ArticleId, Schema.Id.ART, data.getArticle().getKazartkeyi());
        }
        
        data.setAddComponentMedia(true);
        return xmlCmp;
    }

    /**
     * A deleted layout component still gets an empty Text child. A live one gets text only when
     * the layout has text, because required is false.
     */
    private XmlNodeMemory handleTypeLayout(XmlComponentData data, boolean exportArtID) throws ComoException, IOException {
        XmlNodeMemory xmlCmp = newXmlNodeMemory(Schema.Element.LaoCmp);
        checkDeleted(data.getElement(), data.getComponent(), data.getArticle(), xmlCmp);
        if (exportArtID)
        {
            xmlCmp.addId(Schema.Attribute.ArticleId, Schema.Id.ART, data.getArticle().getKazartkeyi());
        }
        if (data.isKomDeleted())
        {
            xmlCmp.addChild(newXmlNodeMemory(Schema.Element.Text));
        }
        else
        {
            addText(xmlCmp, data.getElement(), data.getComponent(), data.getLayObj(), false);
        }
        return xmlCmp;
    }

    /**
     * Text is written, even empty, when the last manual KazData was deleted or text is forced.
     * Otherwise an empty Text is added only for a deleted component whose node is not flagged
     * deleted or that belongs to a scope change.
     */
    private XmlNodeMemory handleTypeText(XmlComponentData data, Boolean hasDeletedLastManualKaz, boolean exportArtID) throws ComoException, IOException {
        XmlNodeMemory xmlCmp = newXmlNodeMemory(Schema.Element.TextCmp);
        boolean cmpDeleted = checkDeleted(data.getElement(), data.getComponent(), data.getArticle(), xmlCmp);
        if (exportArtID)
        {
            xmlCmp.addId(Schema.Attribute.ArticleId, Schema.Id.ART, data.getArticle().getKazartkeyi());
        }
        if ((hasDeletedLastManualKaz != null && hasDeletedLastManualKaz) || data.isForceTextExport())
        {
            addText(xmlCmp, data.getElement(), data.getComponent(), data.getLayObj(), true);
        }
        else if ((!cmpDeleted || data.isScopeChange()) && data.isKomDeleted() && !data.isForceTextExport())
        {
            xmlCmp.addChild(newXmlNodeMemory(Schema.Element.Text));
        }

        return xmlCmp;
    }

    /**
     * Besides flags and article id, writes the logo and variant names, the text and the media
     * flag. The resolved logo is stored on the shared data, so later articles of the same
     * component skip the lookup.
     */
    private XmlNodeMemory handleTypeLogo(XmlComponentData data, boolean exportArtID) throws ComoException, IOException {
        XmlNodeMemory xmlCmp = newXmlNodeMemory(Schema.Element.LogoCmp);
        checkDeleted(data.getElement(), data.getComponent(), data.getArticle(), xmlCmp);
        if (exportArtID)
        {
            xmlCmp.addId(Schema.Attribute.ArticleId, Schema.Id.ART, data.getArticle().getKazartkeyi());
        }

        Logos.Logo logo = data.getLogo();
        
        // Looked up once per component, on the first article that reaches this handler.
        if (logo == null)
        {
            Logos logos = getCommon().get(Logos.class);
            logo = logos.getLogo(data.getComponent(), data.getElement(), getCommon());
            data.setLogo(logo);
        }
        
        if (logo != null)
        {
            xmlCmp.addString(Schema.Attribute.LogoName, logo.getLogo().getLgobezc());
            xmlCmp.addString(Schema.Attribute.LogoVariantName, logo.getLogoVariant().getLvabezc());
        }
        else
        {
            // No logo found: an error is logged only when the component refers to a positive logo
            // key; the name attributes are then left out.
            int lgo = KomDataExt.getLogoComponentData(data.getComponent()).lgokeyi;
            if (lgo > 0)
            {
                logMissingData("Logo", lgo, 0);
            }
        }
        

        if (data.isKomDeleted())
        {
            xmlCmp.addChild(newXmlNodeMemory(Schema.Element.Text));
        }
        else
        {
            addText(xmlCmp, data.getElement(), data.getComponent(), data.getLayObj(), false);
        }
        
        data.setAddComponentMedia(true);
        return xmlCmp;
    }

    /**
     * All six conditions must hold: no last-manual deletion, a non-last deletion, no scope-change
     * export, component not deleted, only virtual articles with one originally deleted, and no
     * forced modified flag.
     */
    private boolean checkKazDeletion(XmlComponentData data, Boolean hasDeletedLastManualKaz,
            Boolean hasDeletedNotLastManualKaz, boolean delLastKazMarkCmpAsModified) throws ComoException {
        return !Boolean.TRUE.equals(hasDeletedLastManualKaz) &&
                Boolean.TRUE.equals(hasDeletedNotLastManualKaz) &&
                !data.isExportKAZForScopeChange() &&
                !getCommon().isDeleted(data.getComponent()) &&
                hasDeletedLastKAZ(data.getArticles(), data.getOriginallyDelKaz()) &&
                !delLastKazMarkCmpAsModified;
    }
    
    /**
     * A deleted article node is still needed when the component is live, missing article
     * components are created, the element has an assignment for this article, and no real KazData
     * exists.
     */
    private boolean checkNeedToExport(XmlComponentData data) throws ComoException {
        return !getCommon().isDeleted(data.getComponent()) &&
                getCommon().getConfig().isCreateMissingArtCmp() &&
                getCommon().get(ArticleAssignments.class).getAssignmentData(data.getAezKey()) != null &&
                !realKazExisting(data.getArticles(), null);
    }

    /**
     * Picks the first source that marks the node modified and returns there. The order is the
     * KazData date, then the placeholder or element date, then the element date for global
     * non-media components, then the asset or component date. Only if none of the first three
     * fired does doHandleModification run.
     */
    private void handleModification(XmlComponentData data,
            boolean artPlaceholder, boolean isText, XmlContextRevisor revisor, XmlNodeMemory xmlCmp)
            throws ComoException {
        
        if (data == null || xmlCmp == null || revisor == null) {
            return;
        }
        
        // Determine the modification time: article assignment, placeholder context, element, component
        
        KazData article = data.getArticle();
        if (article != null) {
            if (addModifiedInfo(xmlCmp, article.getKazdlad())) {
                data.setAnyChildModified(true);
                return;
            }
        }

        // The change date the revisor gathered while the node's placeholders were evaluated.
        Date localTimeOfLastModification = revisor.getArticleChangeDate();

        ProData element = data.getElement();
        if (element != null) {
            // The element date replaces the revisor date only when it is later and no real KazData
            // has an assignment for this element. Example: revisor date yesterday, element changed
            // today, so today's date is checked.
            if (!realKazExisting(data.getArticles(), element.createKeyObj())) {
                Date elementChangeDate = element.getProdlad();
                if (elementChangeDate.after(localTimeOfLastModification)) {
                    localTimeOfLastModification = elementChangeDate;
                }
            }
        }
        if (addModifiedInfo(xmlCmp, localTimeOfLastModification)) {
            data.setAnyChildModified(true);
            return;
        }

        KomData kom = data.getComponent();
        if (kom != null) {
            // Only for global components (variant key 0) without media, and only when there is an
            // element date to check.
            if (!data.isAddComponentMedia() && kom.getKomkavkeyi() == 0) {
                if (addModifiedInfo(xmlCmp, element != null ? element.getProdlad() : null)) {
                    data.setAnyChildModified(true);
                    return;
                }
            }
        }

        // Media components check the asset date and fall back to the component date; others check
        // the component date directly.
        if (data.isAddComponentMedia()) {
            addComponentMedia(data, xmlCmp, kom);
        } else {
            if (kom != null) {
                if (addModifiedInfo(xmlCmp, kom.getKomdlad())) {
                    data.setAnyChildModified(true);
                }
            }
        }
        
        doHandleModification(data, artPlaceholder, isText, xmlCmp, element);
    }

    /**
     * Applies to non-text components and to text with changed article placeholders, and only when
     * missing article components are created. It forces Modified when the article has no real
     * assignment for the element, or is virtual while its assignment was changed or deleted.
     */
    private void doHandleModification(XmlComponentData data,
            boolean artPlaceholder, boolean isText, XmlNodeMemory xmlCmp,
            ProData element) throws ComoException {
        boolean createMissing = getCommon().getConfig().isCreateMissingArtCmp();
        if (((!isText || artPlaceholder) && createMissing))
        {
            ProKeyObj elementKey = element != null ?
                element.createKeyObj() : null;
            
            // Without an element the check falls back to whether the article is real at all.
            boolean noRealForElement = (elementKey == null) ? 
                    !realKazExisting(data.getArticle(), null) : 
                    !realKazExisting(data.getArticle(), elementKey);
            
            boolean aezDeletedOrChanged = !realKazExisting(data.getArticle(), null) &&
                    aezChanged(data.getAezKey(), true /*inc. deleted*/);
                
            if (noRealForElement || aezDeletedOrChanged) {
                addModifiedInfo(xmlCmp, true);
                data.setModified(true);
                data.setAnyChildModified(true);
            }
        }
    }

    /**
     * The asset key is taken from komlf1i. A row loaded from the database is stored in bldMap,
     * which is shared with the caller and with later components.
     */
    private void addComponentMedia(XmlComponentData data, XmlNodeMemory xmlCmp, KomData kom) throws ComoException {
        BldKeyObj bldKey = new BldKeyObj(kom != null ? kom.getKomlf1i() : 0);
        BldData bldData = data.getBldMap().get(bldKey);
        if (bldData == null) {
            bldData = (BldData) getCommon().getLoader().load(bldKey);
            data.getBldMap().put(bldKey, bldData);
        }
        // The component date is checked only when the asset date did not already mark the node
        // modified.
        boolean hasChanged = false;
        if (bldData != null) {
            if (addModifiedInfo(xmlCmp, bldData.getBlddlad())) {
                data.setAnyChildModified(true);
                hasChanged = true;
            }
        }
        if (!hasChanged) {
            if (kom != null) {
                if (addModifiedInfo(xmlCmp, kom.getKomdlad())) {
                    data.setAnyChildModified(true);
                }
            }
        }
    }

    /**
     * Dispatches on the two tri-state flags from addArticle: both null means no KazData deletion
     * is involved.
     */
    private void handleKazDeletionRules(XmlComponentData data, boolean markAsDeleted, Boolean hasDeletedLastManualKaz,
            Boolean hasDeletedNotLastManualKaz, boolean delLastKazMarkCmpAsModified, XmlNodeMemory xmlCmp) {
        if (hasDeletedLastManualKaz == null && hasDeletedNotLastManualKaz == null) {
            handleScopeChange(data, markAsDeleted, delLastKazMarkCmpAsModified, xmlCmp);        
        } else {
            handleKazDel(data, hasDeletedLastManualKaz, hasDeletedNotLastManualKaz, xmlCmp);
        }        	 
    }

    /**
     * For a scope change the article node takes over the parent's Deleted value; Boolean.valueOf
     * yields false for a missing attribute. markAsDeleted is applied afterwards and so wins.
     */
    private void handleScopeChange(XmlComponentData data, boolean markAsDeleted, boolean delLastKazMarkCmpAsModified, XmlNodeMemory xmlCmp) {        
        if (!markAsDeleted && data.isScopeChange()) {
            // on a scope change the deletion flag follows the parent component
            Boolean parentDeleted = Boolean.valueOf(data.getXmlComponent().getAttribute(Schema.Attribute.Deleted));                                    
            if (Boolean.TRUE.equals(parentDeleted)) {
                xmlCmp.addBool(Schema.Attribute.Deleted, true);
            } else {
                xmlCmp.addBool(Schema.Attribute.Deleted, false);
            }
        }
        if (markAsDeleted) {
            xmlCmp.addBool(Schema.Attribute.Deleted, true);
        }

        if (delLastKazMarkCmpAsModified) {
            xmlCmp.addBool(Schema.Attribute.Modified, true);
        }

    }

    /**
     * The last-manual case marks modified but not deleted. A non-last deletion marks the article
     * deleted if this KazData was originally deleted, otherwise, for real articles, it follows the
     * component's deleted state.
     */
    private void handleKazDel(XmlComponentData data, Boolean hasDeletedLastManualKaz,
            Boolean hasDeletedNotLastManualKaz, XmlNodeMemory xmlCmp) {
        if (Boolean.TRUE.equals(hasDeletedLastManualKaz)) {
            logForKaz("All component article assignments have been deleted. Treat kaz as as modified, not deleted: ", data.getComponent());
            xmlCmp.addBool(Schema.Attribute.Modified, true);                
            xmlCmp.addBool(Schema.Attribute.Deleted, false);
        } else if (Boolean.TRUE.equals(hasDeletedNotLastManualKaz)) {                
            if (data.getOriginallyDelKaz().contains(data.getArticle().createKeyObj())) {
                // this article assignment itself was deleted
                xmlCmp.addBool(Schema.Attribute.Modified, true);
                xmlCmp.addBool(Schema.Attribute.Deleted, true);
            } else {                    
                if (!isVirtualKaz(data.getArticle()))
                {
                    xmlCmp.addBool(Schema.Attribute.Modified, true);
                    xmlCmp.addBool(Schema.Attribute.Deleted, data.isKomDeleted());   
                }
            }
        }
    }

    /**
     * Only in differential exports and only for virtual articles. The article is skipped unless
     * one of the listed changes holds; the chain stops at the first true value, so the later
     * lookups run only when the earlier ones found nothing.
     */
    private boolean checkSkipForVirtualKaz(XmlComponentData compData, boolean markAsDeleted, boolean artPlaceholder)
            throws ComoException
    {
        if (getCommon().getConfig().isDifferentialExport() &&
                isVirtualKaz(compData.getArticle()))
        {
            boolean hasRelevantChange = markAsDeleted ||
                    artPlaceholder ||
                    compData.isBldModified() ||
                    compData.isExportKAZForScopeChange() ||
                    aezChanged(compData.getAezKey(), false /*exc. deleted*/) ||
                    aezDeleted(compData.getAezKey()) ||
                    componentChanged(compData.getComponent()) ||
                    getCommon().isDeleted(compData.getComponent()) ||
                    getArtOrAflOrPflChanged(compData.getArtKey()) ||
                    noManualKaz_AND_DelKazOrAez(compData.getElement(), compData.getArticles(), compData.getArticle(), compData.getExistingKazKeys());

            if (!hasRelevantChange)
            {
                logForKaz("No relevant change, do not export kaz:", compData.getComponent());
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the article for the element's variant. A missing article counts as unchanged.
     * Otherwise it is changed if its own date is modified, a deleted property row of the same
     * variant exists, a property change is recorded, or a price check fires.
     */
    private boolean getArtOrAflOrPflChanged(ArtKeyObj artKey) throws ComoException
    { 
        boolean modified = false;
        ArtData artData = (ArtData) getCommon().getLoader().load(artKey);
        if (artData != null)
        {
            if (isModified(artData.getArtdlad()))
            {
                modified = true;
            }

            if (!modified)
            {
                // Deleted property rows count only if they belong to the same variant key as the
                // article key.
                modified = getCommon().get(DeletedLookUp.class).getProperties(artKey.getArtkeyi()).stream()
                .anyMatch(afl -> afl.getAflkavkeyi() == artKey.getArtkavkeyi());
            }
            
            if (!modified)
            {
                modified = getCommon().getKeys().isArticleChangedByProperty(artKey);
            }

            if (!modified)
            {
                modified = checkPriceModification(artKey);
            }
        }
        return modified;
    }

    /**
     * Four checks in order, each limited to the article key's variant: deleted prices, modified
     * prices, deleted price properties, modified price properties. The first hit returns true.
     */
    private boolean checkPriceModification(ArtKeyObj artKey) throws ComoException
    { 
        if (getCommon().get(DeletedLookUp.class).getPrices(artKey.getArtkeyi()).stream().anyMatch(prs -> prs.getPrskavkeyi() == artKey.getArtkavkeyi()))
        {
            return true;
        }

        if (getCommon().getFilter().getPrices(artKey.getArtkeyi(), Optional.empty()).stream().
        filter(prs -> prs.getPrskavkeyi() == artKey.getArtkavkeyi()).
        anyMatch(prs -> tryIsModified(prs.getPrsdlad())))
        {
            return true;
        }
        
        if (getCommon().get(DeletedLookUp.class).getProperties(artKey.getArtkeyi(), GenericPropertyOwnerEnum.Price).stream().anyMatch(pfl -> pfl.getPflvarkeyi() == artKey.getArtkavkeyi()))
        {
            return true;
        }

        return getCommon().getFilter().getPriceProperties(artKey.getArtkeyi()).stream().
        filter(pfl -> pfl.getPflvarkeyi() == artKey.getArtkavkeyi()).
        anyMatch(pfl -> tryIsModified(pfl.getPfldlad()));
    }

    /**
     * Skips a picture component in a differential export when it has no new KazData to skip, an
     * assignment key exists, and neither element, assignment, component nor asset changed or was
     * deleted. Only article data may then have changed.
     */
    private boolean checkSkipAssetCmp(XmlComponentData compData, ComponentTypeEnum compType) throws ComoException
    {
        if (getCommon().getConfig().isDifferentialExport() &&
            compType == ComponentTypeEnum.TYPE_PICT &&
            !compData.isHasNewKazToSkip())
        {
            boolean isElementModifiedOrDeleted = false;
            if (compData.getElement() != null)
            {
            	// The element counts if its date is modified or, failing that, if it is in the
            	// deleted objects.
            	isElementModifiedOrDeleted = isModified(compData.getElement().getProdlad());

                if (isElementModifiedOrDeleted == false) 
                	isElementModifiedOrDeleted = getCommon().isDeleted(compData.getElement().createKeyObj());
            }     

            if (compData.getAezKey() != null && !isElementModifiedOrDeleted &&
                    !aezChanged(compData.getAezKey(), false) &&
                    !aezDeleted(compData.getAezKey()) &&
                    !componentChanged(compData.getComponent()) &&
                    !getCommon().isDeleted(compData.getComponent()) &&
                    !compData.isBldModified()) 
            {
                // this is an AssetOnly Diffcmp
                if (compData.getComponent() != null) {
                    logForKaz("Do not export asset component, there might only be article related changes:", compData.getComponent());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The prefix is part of the counted text, so "[kom]" and "[kaz]" messages are throttled
     * separately.
     */
    private void logForKom(String msg, KomData component) {
		log("[kom] " + msg, component);
	}

    private void logForKaz(String msg, KomData component) {
		log("[kaz] " + msg, component);
	}
    
	/**
	 * Throttles by message text only, not by component. Example: with a count of 9 the reminder is
	 * appended because 10 - 9 = 1, the count becomes 10, and every later call with that text is
	 * dropped until resetLogOMeter.
	 */
	private void log(String msg, KomData component) {		
		if (msg == null || msg.isEmpty() || msg.isBlank() || component == null) {
			return;
		}		
		if (logOMeter == null) {
			return;
		}
		Integer msgHash = msg.hashCode();
		Integer timesLogged = logOMeter.get(msgHash);
		if (timesLogged == null)
		{
			timesLogged = 0;
		}
		boolean doLog = timesLogged < HOW_OFTEN_TO_LOG_SAME_MESG;
		if (doLog)
		{
			String lastTimeReminder = "";
			if (HOW_OFTEN_TO_LOG_SAME_MESG - timesLogged == 1)
			{
				lastTimeReminder = " (Following messages of same kind will be skipped.)";
			}
			// The line carries the component key and name so the throttled message still
			// identifies its first ten components.
			getCommon().getLogger().log(msg + " " +
					String.valueOf(component.createKeyObj()) + " " +
					component.getKombezc() + lastTimeReminder);
			
			timesLogged = timesLogged +1;
			logOMeter.put(msgHash, timesLogged);
		}
	}

	/**
	 * Only picture components have an asset row here. The row is taken from bldMap without
	 * loading; a key that is absent yields null.
	 */
	private BldData getBldData(Map<BldKeyObj, BldData> bldMap, KomData component) {
        BldData bldData = null;
        if (ComponentTypeEnum.getEnum(component.getKomtyps()).equals(ComponentTypeEnum.TYPE_PICT))
        {
            BldKeyObj bldKey = new BldKeyObj(KomDataExt.getImageKey(component));
            bldData = bldMap.get(bldKey);
        }
        return bldData;
    }

    /**
     * A positive bldtmps value marks the asset as temporary; a null row is never temporary.
     */
    private boolean isTempAsset(BldData bldData)
    {
        return bldData != null && bldData.getBldtmps() > 0;
    }

    /**
     * For a deleted component, Deleted false is set first. A scope-change export then keeps it
     * false and reports the node as deleted; otherwise addDeletedInfo decides, with its extra
     * argument true. Live components use the two-argument addDeletedInfo.
     */
    private boolean doComponentDeletedInfo(XmlNodeMemory xmlComponent, KomData component, boolean exportKAZForScopeChange) throws ComoException {
        boolean componentDeleted = false;
        if (getCommon().isDeleted(component)) {
            xmlComponent.addBool(Schema.Attribute.Deleted, false);
            if (exportKAZForScopeChange)
            {
                xmlComponent.addBool(Schema.Attribute.Deleted, false);
                componentDeleted = true;
            }
            else
            {
                componentDeleted = addDeletedInfo(xmlComponent, component, true);
            }
        } else {
            componentDeleted = addDeletedInfo(xmlComponent, component);
        }
        return componentDeleted;
    }

    /**
     * Writes one Component node for one KomData row. It collects articles, sets the component
     * attributes and modification state, fills XmlComponentData, runs addArticle per article,
     * attaches media, and adds the node only if it qualifies for the delta export.
     */
    private void addImpl(ProData element,
                        KomData component,
                        BloData blob,
                        Map<LogoComponentKey, List<TinyMediaJobInfo>> logoMedia,
                        Set<KazKeyObj> originallyDelKaz,
                        Map<Integer, Set<KazData>> allKazMap,
                        boolean exportKAZForScopeChange,
                        boolean scopeChange,
                        boolean forceTextExport,
                        Map<BldKeyObj, BldData> bldMap, List<AezKeyObj> aezKeyList) throws ComoException, IOException {
        
        // Set.add returns false for a key already exported, so each component key is written at
        // most once per instance.
        if (!exportedComponents.add(component.createKeyObj())) {
            return;
        }
        
        long addStart = System.currentTimeMillis();
        SQLAccessExecuteListener executeListener = getCommon().getExecuteListener();
        executeListener.start(addStart, "XmlComponents.addImpl");
        boolean addSuccess = true;
        
        // Created before the try so the finally block can clean up its virtual KazData rows.
        XmlNodeMemory xmlComponent = newXmlNodeMemory(Schema.Element.Component);
        XmlComponentData componentData = new XmlComponentData(xmlComponent, element, component);

        try {
            // components of temporary assets are skipped
            BldData bldData = getBldData(bldMap, component);        
            // A return inside the try still runs the finally block, which ends the timing and
            // removes the virtual rows.
            if (isTempAsset(bldData))
            {
                return;
            }

            // The set from allKazMap is extended in place below, so the added rows stay in the
            // caller's map.
            Set<KazData> allKaz = allKazMap.get(component.getKomkeyi());
            if (allKaz == null) {
                allKaz = new HashSet<>();
            }
            // Built before the deleted placeholders are added, so it holds only KazData rows that
            // really exist.
            Set<KazKeyObj> existingKazKeys = allKaz.stream().map(KazData::createKeyObj).collect(Collectors.toSet());
            
            // Every originally deleted key not yet present is added as a KazData built from that
            // key, so getArticles can treat it as a deleted assignment.
            for (KazKeyObj delKaz : originallyDelKaz) {
                if (allKaz.stream().noneMatch(k -> k.isKeyObj(delKaz))) {
                    allKaz.add(new KazData(delKaz));
                }
            }
            
            // Must run before the component scope is entered; getArticles may also change the
            // deleted objects and record virtual rows for cleanup.
            List<KazData> articles = getArticles(component, element, allKaz, aezKeyList, componentData);
            componentData.setArticles(articles);
            
            // set the context after filtering the articles
            Scope komScope = getCommon().getPlaceholders().getContext().enterScope();
            getCommon().getPlaceholders().getContext().setKom(component);
            
            boolean componentDeleted = doComponentDeletedInfo(xmlComponent, component, exportKAZForScopeChange);
            
            // The Id attribute carries variant 0 for a global component and the element's variant
            // otherwise; ComponentKey below always carries only the plain key.
            if (component.getKomkavkeyi() == 0)
            {
                xmlComponent.addId(Schema.Attribute.Id, Schema.Id.KOM, component.getKomkeyi(), 0);
            }
            else
            {
                xmlComponent.addId(Schema.Attribute.Id, Schema.Id.KOM, component.getKomkeyi(), element.getProkavkeyi());
            }
            
            // The scope-change export flag survives only if the node was actually treated as
            // deleted.
            exportKAZForScopeChange = exportKAZForScopeChange && componentDeleted;
            
            xmlComponent.addId(Schema.Attribute.ComponentKey, Schema.Id.KOM, component.getKomkeyi());
            xmlComponent.addString(Schema.Attribute.Name, component.getKombezc());
            
            // A missing category is logged and the attribute is written with a null name.
            if (component.getKomrakkeyi() != 0)
            {
                RakData category = getCommon().get(Categories.class).getCategory(component);
                if (category == null)
                {
                    logMissingData("Category", component.getKomrakkeyi(), 0);
                }
                String name = null;
                if (category != null)
                {
                    name = category.getRakbezc();
                }
                xmlComponent.addString(Schema.Attribute.ComponentCategory, name);
            }
        
            // An unknown status logs an error with context and omits the Status attribute.
            Schema.Entity maintenanceStatus = Schema.Entity.getMaintenanceStatus(component.getKomrfgs());
            if (maintenanceStatus != null)
            {
                xmlComponent.addEntity(Schema.Attribute.Status, maintenanceStatus);
            }
            else
            {
                String error = "Unknown maintenance status '" + component.getKomrfgs() + "', ";
                error += getContextString(null, element, component, null);
                getCommon().getLogger().error(error);
            }
        
            // Global is true when the variant key is 0. The page number adds the component's page
            // offset to the element's start page, for example 12 + 3 = 15.
            xmlComponent.addBool(Schema.Attribute.Global, component.getKomkavkeyi() == 0);
            xmlComponent.addId(Schema.Attribute.DocumentId, Schema.Id.DOC, component.getKomdokkeyi());
            xmlComponent.addLong(Schema.Attribute.DocumentPageNumber, element.getProsnei() + component.getKomsnrs());
            xmlComponent.addLong(Schema.Attribute.Number, component.getKomnums());
            
            boolean modified = false;
            boolean bldModified = false;
            
            // Tries the component date, then the element date, then for pictures the asset date.
            // An element change sets the attribute but counts as modified only for global
            // components or those without existing KazData.
            if (addModifiedInfo(xmlComponent, component.getKomdlad())) {
        		modified = true;
            } else {
                if (addModifiedInfo(xmlComponent, element.getProdlad())) {
                    // element change: modified for global components or components without article assignments
                    modified = component.getKomkavkeyi() == 0 || existingKazKeys.isEmpty(); 
                } else {
                    if (ComponentTypeEnum.getEnum(component.getKomtyps()).equals(ComponentTypeEnum.TYPE_PICT) && bldData != null) {

                        if (bldData.getBldtmps() > 0)
                        {
                            return;
                        }

                    	bldModified = addModifiedInfo(xmlComponent, bldData.getBlddlad());
                    }
                }
            }

            // Both flags are computed only for live components; for deleted ones they stay at
            // their defaults.
            if (!getCommon().isDeleted(component)) {
                componentData.setHasNewKazToSkip(checkNewKazToSkip(articles, allKaz, component));
                componentData.setHasLastDeletedKaz(getLastDeletedKaz(articles, originallyDelKaz));
            }
        
            IxLayObj layObj = null;
        
            // create layout if necessary
            if (blob != null) {
                layObj = getLayObj(element, component, blob);
                componentData.setLayObj(layObj);
                componentData.setArticleReferences(findArtPlaceholders(layObj, articles, new KavKeyObj(element.getProkavkeyi()), component.createKeyObj()));
            }
            
            // All these values must be set before the article loop, because addArticle and its
            // helpers read them from componentData.
            componentData.setOriginallyDelKaz(originallyDelKaz);
            componentData.setKomDeleted(componentDeleted);
            componentData.setBldModified(bldModified);
            componentData.setExportKAZForScopeChange(exportKAZForScopeChange);
            componentData.setExistingKazKeys(existingKazKeys);
            componentData.setScopeChange(scopeChange);
            componentData.setForceTextExport(forceTextExport);
            componentData.setBldMap(bldMap);
            componentData.setModified(modified);
            
            XmlNodeMemory xmlCmp = null;
            // The article loop runs when articles exist or for one configured customer. Otherwise
            // a single child without article id is built.
            if (!articles.isEmpty() 
                    || getCommon().getCustomer().equals(CentralConfigDefs.DC_VAL_CUSTOMER_PRINTUS)) {
            	for (KazData article : articles) {
                    componentData.setArticle(article);
                    // false from addArticle means no further articles of this component are
                    // exported.
                    if (!addArticle(componentData)) 
                    {
                        break;
                    }
                }
            } else {
                addPrintus(element, component, componentData, componentDeleted, layObj, xmlCmp);
            }
    
            // In differential exports an unchanged, live component with no modified child, no new
            // KazData to skip and no scope change loses its children, unless the customer-specific
            // check asks to keep it.
            if (!modified && !getCommon().isDeleted(component) 
            		&& !componentData.isAnyChildModified() 
                    && getCommon().getConfig().isDifferentialExport() 
                    && !isExportComponentForKaufland(component)
                    && !componentData.isHasNewKazToSkip()
                    && scopeChange == false) {
                // this is an AssetOnly Diffcmp
                componentData.getChildren().clear();
            } else {
                // Media are generated only when a handler flagged them and the configuration
                // selects the picture export format.
                if (componentData.isAddComponentMedia())
                {
                    if (getCommon().getConfig().isPictCmpExportFormat())
                    {
                        addMedia(componentData.getChildren(), element, component, componentData.getLayObj(), componentData.getLogo(), logoMedia, bldMap);
                    }
                }
                
                for (XmlNodeMemory currXmlCmp : componentData.getChildren())
                {
                    xmlComponent.addChild(currXmlCmp);
                }
            }
            
            getCommon().getPlaceholders().getContext().leaveScope(komScope);
            
            // A node that does not qualify for the delta export is dropped, along with its
            // children.
            if (xmlComponent.isQualifiedForDeltaExport()) {
                addChild(xmlComponent);
            }
        } catch (ComoException e) {
            addSuccess = false;
            throw e;
        }
        finally {
            // Removes the virtual KazData rows recorded by getArticles from the deleted-objects
            // map. The map is fetched once, from the class of the first row.
            if (componentData != null && !componentData.getVirtualKazKeys().isEmpty())
            {
                ListMap<DataSetKey, DataSet> map = null;
                for ( KazData dataSet : componentData.getVirtualKazKeys()) {
                    if (map == null) {
                        map = getCommon().getKeys().getDeletedObjects().doGet(dataSet.getClass());
                    }
                    map.remove(dataSet.createKeyObj());
                }
            }
            long addEnd = System.currentTimeMillis();
            executeListener.end(addEnd, addEnd- addStart, "XmlComponents.addImpl", addSuccess);
        }
    }
    
    

    /**
     * Builds the one child for a component that has no articles. The xmlCmp argument is only a
     * local slot; unknown types log an error and add no child.
     */
    private void addPrintus(ProData element, KomData component, XmlComponentData componentData,
            boolean componentDeleted, IxLayObj layObj, XmlNodeMemory xmlCmp) throws ComoException, IOException 
    {
        switch (ComponentTypeEnum.getEnum(component.getKomtyps()))
        {
            case TYPE_PICT:
                xmlCmp = addPrintusPict(element, component, componentData);
                break;
            case TYPE_LAO:
                xmlCmp = addPrintusLao(element, component, layObj);
                break;
            case TYPE_LOGO:
                xmlCmp = addPrintusLogo(element, component, componentData, componentDeleted, layObj);
                break;
            case TYPE_TEXT:
            case TYPE_FTBOX:
                xmlCmp = addPrintusText(element, component, layObj);
                break;
            case TYPE_TABLE:
                xmlCmp = addPrintisTable(element, component, componentDeleted, layObj);
                break;
            default:
                getCommon().getLogger().error("Component ID=" + component.getKomkeyi() + " is of unknown type, no detail data is exported.");
                break;
        }
        if (xmlCmp != null) {
            componentData.getChildren().add(xmlCmp);
        }
    }

    /**
     * Like the article table handler without an article id: the cells are written only when the
     * component is not deleted.
     */
    private XmlNodeMemory addPrintisTable(ProData element, KomData component, boolean componentDeleted,
            IxLayObj layObj) throws ComoException, IOException {
        XmlNodeMemory xmlCmp;
        xmlCmp = newXmlNodeMemory(Schema.Element.TableCmp);
        checkDeleted(element, component, null, xmlCmp);
        if (!componentDeleted) {
            addTable(xmlCmp, element, component, layObj);
        }
        return xmlCmp;
    }

    /**
     * Text is always required here, so a live component without layout text still gets an empty
     * Text node; a deleted one gets none.
     */
    private XmlNodeMemory addPrintusText(ProData element, KomData component, IxLayObj layObj)
            throws ComoException, IOException {
        XmlNodeMemory xmlCmp = newXmlNodeMemory(Schema.Element.TextCmp);
        if (!checkDeleted(element, component, null, xmlCmp)) {
            addText(xmlCmp, element, component, layObj, true);
        }
        return xmlCmp;
    }

    /**
     * Writes the picture id and flags media, without article id or asset-date checks.
     */
    private XmlNodeMemory addPrintusPict(ProData element, KomData component, XmlComponentData componentData) throws ComoException {
        XmlNodeMemory xmlCmp = newXmlNodeMemory(Schema.Element.PictCmp);
        checkDeleted(element, component, null, xmlCmp);
        xmlCmp.addId(Schema.Attribute.PictId, Schema.Id.PIC, KomDataExt.getImageKey(component));
        componentData.setAddComponentMedia(true);
        return xmlCmp;
    }
    
    /**
     * A deleted layout gets an empty Text child; otherwise text only when the layout has some.
     */
    private XmlNodeMemory addPrintusLao(ProData element, KomData component, IxLayObj layObj)
            throws ComoException, IOException {
        XmlNodeMemory xmlCmp;
        xmlCmp = newXmlNodeMemory(Schema.Element.LaoCmp);
        boolean deleted = checkDeleted(element, component, null, xmlCmp);
        if (deleted) {
            xmlCmp.addChild(newXmlNodeMemory(Schema.Element.Text));
        } else {
            addText(xmlCmp, element, component, layObj, false);
        }
        return xmlCmp;
    }
    
    /**
     * Looks the logo up directly each time, because no per-component cache is used on this path.
     */
    private XmlNodeMemory addPrintusLogo(ProData element, KomData component, XmlComponentData componentData,
            boolean componentDeleted, IxLayObj layObj) throws ComoException,
            IOException {
        XmlNodeMemory xmlCmp;
        xmlCmp = newXmlNodeMemory(Schema.Element.LogoCmp);
        checkDeleted(element, component, null, xmlCmp);
        Logos logos = getCommon().get(Logos.class);
        Logos.Logo logo = logos.getLogo(component, element, getCommon());
        if (logo != null)
        {
            xmlCmp.addString(Schema.Attribute.LogoName, logo.getLogo().getLgobezc());
            xmlCmp.addString(Schema.Attribute.LogoVariantName, logo.getLogoVariant().getLvabezc());
        }
        else
        {
            int lgo = KomDataExt.getLogoComponentData(component).lgokeyi;
            if (lgo > 0)
            {
                logMissingData("Logo", lgo, 0);
            }
        }
       
        if (componentDeleted) {
            xmlCmp.addChild(newXmlNodeMemory(Schema.Element.Text));
        } else {
            addText(xmlCmp, element, component, layObj, false);
        }
        componentData.setAddComponentMedia(true);
        return xmlCmp;
    }

    /**
     * True when no existing assignment of the component is visible in the element's variant, and
     * either deleted assignments exist for the component or the element's assignments changed.
     */
    private boolean noManualKaz_AND_DelKazOrAez(ProData element, List<KazData> articles, KazData article, Set<KazKeyObj> existingKazKeys) 
            throws ComoException {
        // no visible assignment in the variant, but deleted assignments or changed element assignments
        return !kazVisibleInVariant(article.getKazkomkeyi(), articles, element, existingKazKeys) && (
        				deletedKaz(article.getKazkomkeyi()) || 
        				aezOfElementChanged(element)
		);    
    }

    /**
     * Maps article keys to table cell positions that reference changed data. Cells of the article
     * itself are taken when the article date is modified; otherwise cells of each modified field
     * type are added. Only rows of this component are used, and a missing layout gives an empty
     * map.
     */
    private ListMap<Integer,Point> findArtPlaceholders(IxLayObj layObj, List<KazData> articles, KavKeyObj kavKey, KomKeyObj komKey) throws ComoException {
        ListMap<Integer,Point> articleReferences = new ListMap<Integer,Point>();
        if (layObj == null) {
            return articleReferences;
        }
        
        // collect the cells referencing modified articles or modified article fields
        IxTabObjInfo tabInfo = new IxTabObjInfo ();
        // Gathers the table cells for every placeholder field kind, keyed both by article and by
        // field type.
        tabInfo.addReferencedData(layObj, Arrays.asList(PlchFieldEnum.values()), true);
        
        List<FtyKeyObj> ftyKeys =  tabInfo.getFieldTypes().keySet().stream().collect(Collectors.toList());
        // Article keys use the element's variant, not the variant stored on the KazData.
        List<ArtKeyObj> artKeys = articles.stream().map(a -> new ArtKeyObj(a.getKazartkeyi(), kavKey.getKavkeyi())).collect(Collectors.toList());
        
        List<AflData> aflDataArr = getAfls(artKeys, ftyKeys);
        Map<AflKeyObj, AflData> aflMap = aflDataArr.stream().collect(Collectors.toMap(AflData::createKeyObj, Function.identity()));
        List<ArtData> artDataArr = getCommon().getLoader().loadAll(artKeys, ArtData.class);
        Map<Integer, ArtData> artMap = artDataArr.stream().collect(Collectors.toMap(ArtData::getArtkeyi, Function.identity()));
        
        for (KazData kaz : articles) {
            if (kaz.getKazkomkeyi() != komKey.getKomkeyi()) {
                continue;
            }
            
            // Cells that reference the article as a whole; they are only added when the article
            // itself is modified.
            List<Point> artCells = tabInfo.getArticles().get(kaz.getKazartkeyi());
            ArtData artData = artMap.get(kaz.getKazartkeyi());
            List<Point> addedVals = null;
            if (artData != null) {
                if (isModified(artData.getArtdlad())) {
                    addedVals = articleReferences.addAll(kaz.getKazartkeyi(), artCells);
                }
            }
                
            // When article-level cells were added, the per-field checks are skipped for this
            // article.
            if (addedVals != null && !addedVals.isEmpty()) {
                continue;
            }
                
            for (FtyKeyObj fty : ftyKeys) {
                AflKeyObj aflKey = new AflKeyObj(kaz.getKazartkeyi(), kavKey.getKavkeyi(), fty.getFtykeyi());
                AflData aflData = aflMap.get(aflKey);
                if (aflData != null) {
                    if (isModified(aflData.getAfldlad())) {
                        articleReferences.addAll(kaz.getKazartkeyi(), tabInfo.getFieldTypes().get(fty));
                    }
                } 
            }
        }
        return articleReferences;
    }

    /**
     * Turns the date into a modified flag with isModified, then lets the superclass write the
     * attribute. The return value reports whether the node was marked modified.
     */
    @Override
    public boolean addModifiedInfo(XmlFormatBridge xfb, Date timeOfLastModification) throws ComoException {
        boolean isModified = super.addModifiedInfo(xfb, isModified(timeOfLastModification));
        return isModified;
    }

    /**
     * Loads all property rows in one call over the cross product. Example: 3 articles and 4 field
     * types give 12 keys.
     */
    private List<AflData> getAfls(List<ArtKeyObj> artKeys, List<FtyKeyObj> ftyKeys) throws ComoException {
        List<AflData> aflDataArr = null;
        List<AflKeyObj> aflKeys = new ArrayList<>();
        for (ArtKeyObj art : artKeys) {
            for (FtyKeyObj fty : ftyKeys) {
                aflKeys.add(new AflKeyObj(art.getArtkeyi(), art.getArtkavkeyi(), fty.getFtykeyi()));
            }
        }
        aflDataArr = getCommon().getLoader().loadAll(aflKeys, AflData.class);
        return aflDataArr;
    }

    /**
     * Only with differential export and missing-component creation. New rows are real articles
     * changed at or after the last export time. It returns true when such rows exist and either
     * allKaz is empty or all of allKaz are new; a mix of old and new yields false.
     */
    private boolean checkNewKazToSkip(List<KazData> articles, Set<KazData> allKaz, KomData component) throws ComoException {
        if (getCommon().getConfig().isDifferentialExport() && getCommon().getConfig().isCreateMissingArtCmp()) {
            List<KazData> newKaz = new ArrayList<>();
            for (KazData a : articles) {
                if (!isVirtualKaz(a)) {
                    if (a.getKazdlad().getTime() >= getCommon().getFilter().getTimeOfLastExport().getTime()) {
                        newKaz.add(a);
                    }
                }
            }
            if (newKaz.isEmpty() || allKaz.isEmpty() || newKaz.containsAll(allKaz)) {
				boolean isSkipNewKaz = !newKaz.isEmpty();
				if (isSkipNewKaz) 
					logForKaz("Skip new kaz while others are existing.", component);
				return isSkipNewKaz;
            }
        }
        return false;
    }

    /**
     * Only with differential export and missing-component creation. True when some KazData was
     * originally deleted and every article not originally deleted is virtual.
     */
    private boolean getLastDeletedKaz(List<KazData> articles, Set<KazKeyObj> originallyDelKaz) {
        if (getCommon().getConfig().isDifferentialExport() && getCommon().getConfig().isCreateMissingArtCmp()) {
            List<KazData> remaining = new ArrayList<>();
            for (KazData a : articles) {
                if (!originallyDelKaz.contains(a.createKeyObj())) {
                    remaining.add(a);
                }
            }
            for (KazData a : remaining) {
                if (!isVirtualKaz(a)) {
                    return false;
                }
            }
            return !originallyDelKaz.isEmpty();
        }
        return false;
    }
    
    /**
     * False as soon as any real article exists. Otherwise true if at least one of the virtual
     * articles is in the deleted set.
     */
    private boolean hasDeletedLastKAZ(List<KazData> articles, Set<KazKeyObj> deletedKaz) throws ComoException {
        if (realKazExisting(articles, null)) {
            return false;
        }
        
        for (KazData a : articles) {
            if (deletedKaz.contains(a.createKeyObj())) {            	
                return true;
            }
        }
        return false;
    }
    
    /**
     * True when the deleted lookup holds at least one KazData for the component key.
     */
    private boolean deletedKaz(int komKey) throws ComoException {    
        List<KazData> delKaz = getCommon().get(DeletedLookUp.class).getComponentArticleAssignments(komKey);    	
    	return delKaz != null && !delKaz.isEmpty();
    }
    
    /**
     * Checks whether an existing article assignment of the component has an article assignment
     * of the element in its variant.
     */
    private boolean kazVisibleInVariant(int komKey, List<KazData> articles, ProData element, Set<KazKeyObj> existingKazKeys) throws ComoException {
    	
    	// Keys are compared with variant 0, so only entries in existingKazKeys stored with variant
    	// 0 match. The first matching article that has an assignment for the element's key and
    	// variant returns true.
    	SafeGuard.notNull(existingKazKeys, "Article assingment set has to be not null.");
    	
        ArticleAssignments articleAssignments = getCommon().get(ArticleAssignments.class);
        
        for (KazData kaz : articles) {
            if (kaz.getKazkomkeyi() == komKey) {
                KazKeyObj kazKey = new KazKeyObj(kaz.getKazkomkeyi(), kaz.getKazartkeyi(), 0);
                if (!existingKazKeys.contains(kazKey)){
                    continue;
                }
                
                AezKeyObj aezKey = new AezKeyObj(element.getProkeyi(), element.getProkavkeyi(), kaz.getKazartkeyi());
                AezData aezFromDb = articleAssignments.getAssignmentData(aezKey);
                if (aezFromDb != null) {
                    return true;
                }
            }
        }            
        return false;
    }
    
    /**
     * Determines whether an article assignment of the element in its variant has been deleted
     * or changed since the last export.
     */
    private boolean aezOfElementChanged(ProData element) throws ComoException {
		// First checks deleted assignments of the element and its variant, then any assignment
		// changed strictly after the last export.
		DeletedObjects delObjs = getCommon().getKeys().getDeletedObjects();
    	if (delObjs.doGet(AezData.class).contains(aez -> ((AezData)aez).getAezprokeyi() == element.getProkeyi() 
    				&& ((AezData)aez).getAezkavkeyi() == element.getProkavkeyi())) {
    		return true;
    	}
    	
        Date timeOfLastExport = getCommon().getFilter().getTimeOfLastExport();
        
        AezData matchingAez = getCommon().get(ArticleAssignments.class).getArticleAssignmentDatas(element.createKeyObj()).stream().filter(
                aez -> aez.getAezdlad().after(timeOfLastExport)).findAny().orElse(null);
        
        return matchingAez != null;
    }

    /**
     * Determines whether the given article assignment has been modified (or, if requested, deleted).
     */    
    private boolean aezChanged(AezKeyObj aezKey, boolean checkDeleted) throws ComoException {
    	
    	// With checkDeleted, a deleted assignment counts as changed before its data is looked up.
    	// A missing assignment row counts as unchanged.
    	if (checkDeleted) {
    		if (getCommon().isDeleted(AezData.class, aezKey)) {
    			return true;
    		}
    	}
    	
        AezData aezData = getCommon().get(ArticleAssignments.class).getAssignmentData(aezKey);
        if (aezData != null) {
            if (isModified(aezData.getAezdlad())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Asks the deleted-objects store directly, so a virtual entry removed in addImpl's finally
     * block no longer counts.
     */
    private boolean aezDeleted(AezKeyObj aezKey) throws ComoException {
        DeletedObjects delObjs = getCommon().getKeys().getDeletedObjects();
        return delObjs.containsKey(AezData.class, aezKey);
    }

    /**
     * Strictly after the last export time; a null component is unchanged.
     */
    private boolean componentChanged(KomData component) throws ComoException {
        if (component != null)
        {
            if (component.getKomdlad().after(getCommon().getFilter().getTimeOfLastExport())) 
            {
                return true;
            }
        }
        return false;    	
    }
    

    /**
     * Virtual rows are the dummies from newDummyArticle, which carry kaznums -1.
     */
    private static boolean isVirtualKaz(KazData kazData) {
        return kazData.getKaznums() == -1;
    }

    /**
     * A negative article key (the -1 dummy) is always deleted. Otherwise the component's deletion
     * is checked, then the article's, then a copy of the article with the element's variant. The
     * result is whether the node now reads Deleted=TRUE.
     */
    private boolean checkDeleted(ProData element, KomData component, KazData article, XmlNodeMemory xmlCmp)
            throws ComoException {
        if (article != null && article.getKazartkeyi() < 0)
        {
            xmlCmp.addBool(Schema.Attribute.Deleted, true);
        }
        else if (!addDeletedInfo(xmlCmp, component))
        {
            if (article != null) {
                if (!addDeletedInfo(xmlCmp, article)) {
                    KazData delDummy = new KazData(article);
                    delDummy.setKazkavkeyi(element.getProkavkeyi());
                    addDeletedInfo(xmlCmp, delDummy);
                }
            }
        }
        if (Schema.Entity.TRUE.toString().equals(xmlCmp.getAttribute(Schema.Attribute.Deleted)))
        {
            return true;
        }
        return false;
    }

    /**
     * Without an element key, any non-virtual article is enough. With one, a non-virtual article
     * must also have an assignment for that element key, variant and article.
     */
    private boolean realKazExisting(List<KazData> articles, ProKeyObj checkForExistingAEZ_KAV) throws ComoException {
        ArticleAssignments articleAssignments = null;
        if (checkForExistingAEZ_KAV != null) {
            articleAssignments = getCommon().get(ArticleAssignments.class);
        }
        
        for (KazData kaz: articles) {
            if (!isVirtualKaz(kaz)) {
                if (checkForExistingAEZ_KAV != null) {
                    AezKeyObj aezKey = new AezKeyObj(checkForExistingAEZ_KAV.getProkeyi(), checkForExistingAEZ_KAV.getProkavkeyi(), kaz.getKazartkeyi());
                    if (articleAssignments.getAssignmentData(aezKey) != null) {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * The same test for one row; a virtual row is never real.
     */
    private boolean realKazExisting(KazData kaz, ProKeyObj checkForExistingAEZ_KAV) throws ComoException {
        if (!isVirtualKaz(kaz)) {
            if (checkForExistingAEZ_KAV == null) {
                return true;
            } else {
                AezKeyObj aezKey = new AezKeyObj(checkForExistingAEZ_KAV.getProkeyi(), checkForExistingAEZ_KAV.getProkavkeyi(), kaz.getKazartkeyi());
                if (getCommon().get(ArticleAssignments.class).getAssignmentData(aezKey) != null) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Keeps the KazData rows that are deleted or whose article is in aezKeyList, once per key.
     * Then either replaces an all-deleted list with virtual rows or, when all rows are modified,
     * adds virtual rows for uncovered assignments.
     */
    private List<KazData> getArticles(KomData component, ProData element, Set<KazData> allArticles, List<AezKeyObj> aezKeyList, XmlComponentData componentData) throws ComoException {
        
        Set<Integer> assignedArticlesLookUp = new HashSet<>(); 

        // Lookup of assigned article keys. For each deleted assignment a virtual row is recorded
        // on componentData; it is not added to the list.
        for (AezKeyObj aezKey : aezKeyList)
        {
            assignedArticlesLookUp.add(aezKey.getAezartkeyi());
            if (getCommon().isDeleted(AezData.class, aezKey))
            {
                KazData dummy = newDummyArticle(component);
                dummy.setKazartkeyi(aezKey.getAezartkeyi());
                dummy.setKazkavkeyi(aezKey.getAezkavkeyi());
                // removed from the deleted objects when the component is done
                componentData.getVirtualKazKeys().add(dummy);
            }
        }
        
        int delCount = 0;
        List<KazData> articles = new ArrayList<>();
		Set<KazKeyObj> alreadyAdded = new HashSet<>();
        // A row deleted by its own key or by the element's assignment is kept even if its article
        // is no longer assigned.
        for (KazData article : allArticles) {
            KazKeyObj kazKey = article.createKeyObj();
			boolean deleted = false;
			if (getCommon().isDeleted(KazData.class, kazKey) ||
					getCommon().isDeleted(AezData.class, new AezKeyObj(
							element.getProkeyi(),
							element.getProkavkeyi(),
							article.getKazartkeyi()))) {
            	deleted = true;
                delCount++;
            } 
			if (!deleted && !assignedArticlesLookUp.contains(article.getKazartkeyi())) {
                continue;
            }
			// excludes duplicate entries
			if (alreadyAdded.contains(kazKey))
			{
				continue;
			}
			
			articles.add(article);
			alreadyAdded.add(kazKey);
        }
        
        // Taken when every kept row is deleted, which includes an empty list, and the component is
        // live. Example: assigned articles 7 and 9 whose deleted rows are both kept are both
        // removed from the deleted objects and replaced by virtual rows. With allDeleted still
        // true, their dates move past the export time.
        if (delCount == articles.size() && !getCommon().isDeleted(component)) {     
			// all assignments deleted: replace them by virtual assignments of the assigned articles
			boolean allDeleted = true;
            for (AezKeyObj aezKey : aezKeyList) {
                KazData kazData = newDummyArticle(component);
                kazData.setKazartkeyi(aezKey.getAezartkeyi());
				boolean removed = false;

                // n is read once, but the loop breaks right after the removal, so the index never
                // runs past the shortened list.
                for (int i = 0, n = articles.size(); i < n; i ++) {
					if (articles.get(i).getKazartkeyi() == kazData.getKazartkeyi() && articles.get(i).getKazkomkeyi() == kazData.getKazkomkeyi()) {
						KazData delKazData = articles.remove(i);
						logForKaz("All component article assignments have been deleted. Remove kaz from the list of deleted objects:", component);
						// Removing the row from the deleted objects makes later isDeleted checks
						// for it false.
						getCommon().getKeys().getDeletedObjects().remove(delKazData);
		                componentData.getVirtualKazKeys().remove(delKazData);
						removed = true;
						break;
					}
                }                

				if (!removed) {                    
					allDeleted = false;
				}
							
                articles.add(kazData);
            }
			
            if (allDeleted) {
				// mark the virtual assignments as changed after the export time
				Date now = getCommon().getFilter().getTimeOfExport();
				// One millisecond after the export time, so isModified treats the virtual rows as
				// changed.
				Date future = new Date(now.getTime() + 1);      			
				for (KazData article : articles) {
					article.setKazdlad(future);
				}								
			}
        } else {
            // A deleted component skips the date check and counts as all modified. Otherwise one
            // unmodified row clears the flag.
            boolean allModified = true;
            if (!getCommon().isDeleted(component)) {
                for (KazData article : articles) {
                    if (!isModified(article.getKazdlad())) {
                        allModified = false;
                        break;
                    }
                }
            }
            if (allModified) {
                // Adds a virtual row for each assigned article not yet in the list.
                if (getCommon().getConfig().isCreateMissingArtCmp()) {
                    for (AezKeyObj aezKey : aezKeyList) {
                        boolean found = false;
                        for (KazData article : articles) {
                            if (article.getKazartkeyi() == aezKey.getAezartkeyi()) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            KazData delKazData = newDummyArticle(component);
                            delKazData.setKazartkeyi(aezKey.getAezartkeyi());
                            articles.add(delKazData);
                            componentData.getVirtualKazKeys().remove(delKazData);
                        }
                    }
                } else {
                    // Without missing-component creation, one virtual row with article key -1 is
                    // added; checkDeleted always marks such a node deleted.
                    if (getCommon().getConfig().isDeletedObjects()) {
                        KazData dummy = newDummyArticle(component);
                        dummy.setKazartkeyi(-1);
                        articles.add(dummy);
                    }
                }
            }
        }
        return articles;
    }

    /**
     * kaznums -1 makes the row virtual, and it takes the component's change date; article and
     * variant keys stay at their defaults until the caller sets them.
     */
    private static KazData newDummyArticle(KomData component) {
        KazData dummy = new KazData();
        dummy.setKazkomkeyi(component.getKomkeyi());
        dummy.setKazdlad(component.getKomdlad());
        dummy.setKaznums((short) -1);
        return dummy;
    }

    /**
     * For one configured customer it returns the shop-driven setting for picture, logo, text,
     * free-text and layout components. It is false for other types and other customers.
     */
    private boolean isExportComponentForKaufland(KomData component) throws ComoException {
    	boolean exportComponent = false;
    	if (CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND.equals(getCommon().getCustomer())) {
    		exportComponent = getCommon().getConfig().isShopDriven();
			if (!(component.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value)
				&& component.getKomtyps() != ComponentTypeEnum.TYPE_LOGO.value
				&& (component.getKomtyps() != ComponentTypeEnum.TYPE_FTBOX.value)
				&& component.getKomtyps() != ComponentTypeEnum.TYPE_TEXT.value
				&& component.getKomtyps() != ComponentTypeEnum.TYPE_LAO.value) {
				exportComponent = false;
			}	
    	}
    	return exportComponent;
    }
    
    /**
     * Timing wrapper around the worker. With no catch block the success flag stays true even when
     * an exception passes through.
     */
    public List<TinyMediaJobInfo> generateMediaJobs(KomData component, BldData media, BidData bidData)
    {
        long addStart = System.currentTimeMillis();
        SQLAccessExecuteListener executeListener = getCommon().getExecuteListener();
        executeListener.start(addStart, "XmlComponents.generateMediaJobs");
        boolean addSuccess = true;
        try
        {
            return getCommon().getMediaJobWorker().generateMediaJobs(component, media, bidData);
        }
       
        finally {
            long addEnd = System.currentTimeMillis();
            executeListener.end(addEnd, addEnd- addStart, "XmlComponents.generateMediaJobs", addSuccess);
        }
    }

    /**
     * Timing wrapper around the worker; a ComoException is reported as failed and rethrown.
     */
    public List<MediaExportResult> export(KomData component, ProData element, int objectVersion, BldData media,
            BidData bidData, List<TinyMediaJobInfo> theMediaJobInfos, IxLayObj layObj) throws ComoException
    { 
        long exportStart = System.currentTimeMillis();
        SQLAccessExecuteListener executeListener = getCommon().getExecuteListener();
        executeListener.start(exportStart, "XmlComponents.export");
        boolean exportSuccess = true;
        try
        {
            return getCommon().getMediaJobWorker().export(component, element, objectVersion, media, bidData, theMediaJobInfos, layObj);
        }
        catch (ComoException e) {
            exportSuccess = false;
            throw e;
        }
        finally {
            long exportEnd = System.currentTimeMillis();
            executeListener.end(exportEnd, exportEnd- exportStart, "XmlComponents.export", exportSuccess);
        }
    }

    
    // adds the generated pictures to the given children
    private void addMedia(List<XmlNodeMemory> children, ProData element, KomData component, IxLayObj layObj, Logos.Logo logo,
            Map<LogoComponentKey, List<TinyMediaJobInfo>> logoMedia, Map<BldKeyObj, BldData> assets) throws ComoException {
        // One media lookup per component. When no media row is found nothing is added; otherwise
        // its BidData row is loaded and passed on to job generation and export.
        long addStart = System.currentTimeMillis();
        SQLAccessExecuteListener executeListener = getCommon().getExecuteListener();
        executeListener.start(addStart, "XmlComponents.addMedia");
        boolean addSuccess = true;
       
        try {
            BldData media = 
                getCommon().getMediaJobWorker().getComponentMedia(component, element.getProkavkeyi(), layObj, assets);
            
            BidData bidData = null;

            if (media != null)
            {
                bidData = (BidData) getCommon().getLoader().load(new BidKeyObj(media.getBldbidkeyi()));
            
	            List<TinyMediaJobInfo> infos = null;
	            LogoComponentKey logoCmpKey = null;
	            
	            // The export uses the component's version number as object version.
	            int objectVersion = component.getKomvnrs();

	            // Logo components look up cached jobs. A key present with a null or empty list
	            // becomes an empty list, so no new jobs are generated and nothing is exported for
	            // that logo variant.
	            if (component.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value && logo != null)
	            {
	                LvaData lvaRow = logo.getLogoVariant();
	                logoCmpKey = new LogoComponentKey(lvaRow.createKeyObj(), lvaRow.getLvavnrs(), component);
	                infos = logoMedia.get(logoCmpKey);
	                
	                if ((infos == null || infos.isEmpty()) && logoMedia.containsKey(logoCmpKey))
	                {
	                    // special case: no media job found for given logo variant
	                    infos = Collections.emptyList();
	                }
	            }
	            
	            // Non-logo components, and logos with no cached entry, always get newly generated
	            // jobs.
	            if (infos == null)
	            {
	                infos = generateMediaJobs(component, media, bidData);
	            }
	            
	            if (logoCmpKey != null)
	            {
	                // Stores the jobs, even an empty list, so the next component with the same key
	                // reuses them.
	                logoMedia.put(logoCmpKey, infos);
	            }
	            
	            if (infos.size() > 0) {            
	                List<MediaExportResult> results =  export(component, element, objectVersion, media, bidData, infos, layObj);
                    
	                // Each result whose file was found and copied yields one GeneratedPict under
	                // every child node. Example: 2 children and 3 good results give 6 nodes.
	                for (MediaExportResult result : results)
                    {
                        if (result.isFileFound() && result.isFileCopySuccess())
                        {
    	                    TinyMediaJobInfo info = result.getMediaJobInfo();
    	                    ImageVersionFile version = result.getVersionFile();
    	                    for (XmlNodeMemory xmlCmp : children)
    	                    {
    	                        XmlNodeMemory xmlPict = newXmlNodeMemory(Schema.Element.GeneratedPict);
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
        } catch (ComoException e) {
            addSuccess = false;
            throw e;
        }
        finally {
            long addEnd = System.currentTimeMillis();
            executeListener.end(addEnd, addEnd- addStart, "XmlComponents.addMedia", addSuccess);
        }
    }

    /**
     * Passes straight to the worker; pending jobs from generateMediaJobs are handled there.
     */
    public void flushPendingMediaJobs() 
    {
        getCommon().getMediaJobWorker().flushPendingMediaJobs();
    }
    
    // creates the layout object from the component blob
    private IxLayObj getLayObj(ProData element, KomData component, BloData blob) throws ComoException {
        // A null blob row is logged as an error, and an empty payload silently returns null. If
        // parsing throws, the error is logged and the partly set layout object is still returned.
        IxLayObj layObj = null;
        if (blob == null) {
            String message = getContextString(null, element, component, null);
            getCommon().getLogger().error("Blob missing. " + message);
        } else {
            if (blob.getBloblob() == null || blob.getBloblob().length <= 0) {
                // this is not a problem, it is normal to have comp. w/o blob data
                return null;
            }
            layObj = newLayObj();
            try {
                // Catches Throwable so a damaged blob only logs an error with context. The
                // exception text is used when present, else a fixed message.
                layObj.setContent(blob.getBloblob());
            } catch (Throwable t) {
                String message = t.getMessage();
                if (message != null && !message.isEmpty()) {
                    message += " ";
                } else {
                    message = "Blob structure damaged. ";
                }
                message += getContextString(null, element, component, null);
                getCommon().getLogger().error(message);
            }
        }
        return layObj;
    }

    /**
     * Per-export text settings, created and initialised through getCommon().get and then shared by
     * all components: list style name, text mappings and an empty set of characters to omit.
     */
    private static class TextConversion implements ICommonData
    {
        String listStyleName;
        Map<String, String> textMappings;
        IntArray omitCharacters;

        @Override
        public void init(XmlExportCommon common) throws ComoException
        {
            listStyleName = common.getCentralConfig().getValue("LAGO", "Components", "ListStyleName");
            textMappings = common.getFilter().getTextExportFormatMappings();
            omitCharacters = new IntArray();
        }
    }

    /**
     * With the core-text setting, the passed layout is replaced in place by its extracted core
     * text, so later users of the same object see only that. A ComoException is logged with
     * context and not rethrown; an IOException propagates.
     */
    private void addTextContent(XmlNodeMemory text,
            ProData element,
            KomData component,
            IxLayObj layObj) throws IOException {
        try {
            if (getCommon().getConfig().isCoreTextOnly())
            {
                IxStory story = newStory();
                IxCoreTextAccessor accessor;
                accessor = newCoreTextAccessor();
                accessor.extract(layObj, story, false);
                layObj.clear();
                layObj.addText(story);
            }
        
            TextConversion tc = getCommon().get(TextConversion.class);
            ComponentConverter cc = new ComponentConverter(new Component(null,
                    layObj),
                    new StoryUpdater(getCommon().getPlaceholders(),
                            tc.textMappings,
                            getCommon().getLogger()),
                    new HtmlConverter(text,
                            getCommon().getConfig().isXhtml(),
                            getCommon().getLogger()),
                    tc.listStyleName,
                    getCommon().get(DocumentStyles.class).getStoryUtils(getCommon(), element),
                    tc.omitCharacters);
            // XHTML or HTML output writes markup into the Text node through the converter;
            // otherwise the plain text goes into a CDATA section.
            if (getCommon().getConfig().isXhtml() || getCommon().getConfig().isHtml()) {
                cc.writeHtml();
            } else {
                text.addCData(cc.getPlainText());
            }
        } catch (ComoException e) {
            String ctx = getContextString(null, element,
                    component, null);
            getCommon().getLogger().error("Writing component text failed: " + ctx, e);
        }
    }

    /**
     * Adds text content only when the layout has text; otherwise an empty Text node is added only
     * if required.
     */
    private void addText(XmlNodeMemory xmlCmp,
                        ProData element,
                        KomData component,
                        IxLayObj layObj,
                        boolean required) throws ComoException, IOException {
        XmlNodeMemory text = newXmlNodeMemory(Schema.Element.Text);
        if (layObj != null && layObj.getTextCount() > 0) {
            addTextContent(text, element, component, layObj);
            xmlCmp.addChild(text);
        } else {
            if (required) {
                xmlCmp.addChild(text);
            }
        } 
    }

    /**
     * Exports only the first table of the layout: row and column counts first, then one cell node
     * per graphic or text cell, row by row.
     */
    private void addTable(XmlNodeMemory xmlCmp,
                        ProData element,
                        KomData component,
                        IxLayObj layObj) throws ComoException, IOException {
        if (layObj != null && layObj.getTableCount() > 0) {
            // One buffer object reused for every cell; it is cleared and given the cell's story
            // before each conversion.
            IxLayObj bufObj = newLayObj();
            IxTabObj table = layObj.getTable(0);
            xmlCmp.addLong(Schema.Attribute.RowCount, table.getRowCount());
            xmlCmp.addLong(Schema.Attribute.ColCount, table.getColCount());
            for (int y = 0, rows = table.getRowCount(); y < rows; y++) {
                for (int x = 0, cols = table.getColCount(); x < cols; x++) {
                    XmlNodeMemory cell;
                    IxStory story = table.getText(x, y);
                    bufObj.clear();
                    bufObj.setText(0, story);
                    switch (table.getContentType(x, y)) {
                        // If the cell has no picture key, the first picture of the cell story's
                        // layouts is used. If none is found either, the id is written with key 0.
                        case GRAPHIC:
                            cell = newXmlNodeMemory(Schema.Element.PictCell);
                            BldKeyObj pictKey = table.getPictKey(x, y);
                            if (pictKey == null) {
                                // fall back to the first picture of the cell layouts
                                for (int i = 0, n = story.getLayoutCount(); i < n; i++) {
                                    BldKeyObj[] pictList =  story.getLayout(i).getPictList();
                                    if (pictList != null && pictList.length > 0) {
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
                            cell = newXmlNodeMemory(Schema.Element.TextCell);
                            XmlNodeMemory text = newXmlNodeMemory(Schema.Element.Text);
                            addTextContent(text, element, component, bufObj);
                            cell.addChild(text);
                            break;
                        // Cells of other content types are skipped entirely, without row, column
                        // or node.
                        default:
                            // do nothing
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
     * Category lookup built once per export from the filter's categories; an unknown category key
     * returns null.
     */
    private static class Categories implements ICommonData
    {
        private Map<RakKeyObj, RakData> lookUp;

        @Override
        public void init(XmlExportCommon common) throws ComoException
        {
            lookUp = DataSetHelper.getKeyMap(common.getFilter().getCategories());
        }
        
        public RakData getCategory(KomData component)
        {
            return getCategory(new RakKeyObj(component.getKomrakkeyi()));
        }
        
        public RakData getCategory(RakKeyObj categoryKey)
        {
            return lookUp.get(categoryKey);
        }
        
    }

    /**
     * Caches text style helpers per document template. Variant and page range lead to a template
     * key, and the template key leads to story utilities.
     */
    private static class DocumentStyles implements ICommonData
    {
        private Map<KavKeyObj, Map<PageRange, VgbKeyObj>> pageLookUp;
        private Map<VgbKeyObj, IxStoryUtils> styleLookUp;
        private List<String> boldNames;
        private List<String> italicNames;
        private VgbKeyObj defaultTemplateKey;

        @Override
        public void init(XmlExportCommon common) throws ComoException
        {
            // Font face names come from a semicolon-separated setting with each entry trimmed; a
            // missing or empty setting gives an empty list.
            String boldCfg = common.getCentralConfig().getValue("LAGO", "Components", "BoldFontFaceNames");
            boldNames = new ArrayList<>();
            if (boldCfg != null && boldCfg.length() > 0)
            {
                for (String boldName : boldCfg.split(";"))
                {
                    boldNames.add(boldName.trim());
                }
            }
         
            String italicCfg = common.getCentralConfig().getValue("LAGO", "Components", "ItalicFontFaceNames");
            italicNames = new ArrayList<>();
            if (italicCfg != null && italicCfg.length() > 0)
            {
                for (String italicName : italicCfg.split(";"))
                {
                    italicNames.add(italicName.trim());
                }
            }
            
            // The catalog must load, because its template key becomes the default whenever no
            // document template matches a page range.
            KatKeyObj catalogKey = common.getConfig().getCatalog();
            KatData catalog = (KatData) common.getLoader().load(catalogKey);
            defaultTemplateKey = new VgbKeyObj(catalog.getKatvgbkeyi());
            pageLookUp = new HashMap<>();
            styleLookUp = new HashMap<>();
        }

        /**
         * A cached template key is reused for the same variant and page range; otherwise the
         * filter is asked and the catalog default fills in. Styles are built once per template key
         * and then reused.
         */
        public IxStoryUtils getStoryUtils(XmlExportCommon common, ProData element) throws ComoException
        {
            KavKeyObj variantKey = new KavKeyObj(element.getProkavkeyi());
            Map<PageRange, VgbKeyObj> tplLookUp = pageLookUp.get(variantKey);
            if (tplLookUp == null)
            {
                tplLookUp = new HashMap<>();
                pageLookUp.put(variantKey, tplLookUp);
            }
            PageRange pageRange = new PageRange(element.getProsnei(), element.getProsnli());
            VgbKeyObj templateKey = tplLookUp.get(pageRange);
            if (templateKey == null)
            {
                templateKey = common.getFilter().getDocumentTemplate(variantKey, pageRange.getFirstPage(), pageRange.getLastPage());
                if (templateKey == null)
                {
                    templateKey = defaultTemplateKey;
                }
                tplLookUp.put(pageRange, templateKey);
            }
            IxStoryUtils utils = styleLookUp.get(templateKey);
            if (utils == null)
            {
                // Document styles are loaded for the template and variant type, then split into
                // character and paragraph styles, each parsed from its style blob.
                StlData[] styles =
                    common.getFilter().getDocumentStyles(templateKey,
                                                        common.get(VarInfo.class).getVariantType(variantKey).createKeyObj());
                IxBlobFactory factory = BlobFactory.getInstance();
                
                List<IxStyle> charStyles = new ArrayList<>();
                
                for (StlData stlData : TextStyleFilter.filterCharStyles(styles)) {                        
                    IxStyle style = factory.createTextStyle();
                    style.setContent(stlData.getStlstlb());
                    charStyles.add(style);
                }
            
                List<IxStyle> paraStyles = new ArrayList<>();
                for (StlData stlData : TextStyleFilter.filterParagrapghStyles(styles)) {                        
                    IxStyle style = factory.createTextStyle();
                    style.setContent(stlData.getStlstlb());
                    paraStyles.add(style);
                }
                            
                utils = new IxStoryUtils(charStyles, paraStyles, boldNames, italicNames);
                styleLookUp.put(templateKey, utils);
            }
            return utils;
        }

    }

}
