/*
 * Copies articles that are linked to the articles of source elements into the matching target
 * elements, and assigns them there. synchronizeLinkedArticles walks each target in SourceElements
 * and loads the article assignments of its source elements. For each distinct article it looks up
 * links in that article's catalog for every category from loadRelevantLinkCategories.
 * loadLinkedArticles turns the link targets into article rows, and createAezInTarget copies each
 * one into the target's variant when it is absent, then assigns it. Single datasets are read
 * through load and its cache, and every copy or new assignment is appended to the shared change
 * log.
 */
package com.drasalor.lago.lfc.pickup.articlelinks;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.article.ArticleList;
import com.drasalor.lago.lfc.article.copy.ArticleChangeLog;
import com.drasalor.lago.lfc.article.copy.ArticleCopier;
import com.drasalor.lago.lfc.article.copy.ArticleCopySettings;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentCreator;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.centralconfig.CentralConfigLoader;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.link.LinkLoader;
import com.drasalor.lago.lfc.linkcategory.LinkCategoryLoader;
import com.drasalor.lago.lfc.pickup.article.AbstractPickup;
import com.drasalor.lago.lfc.pickup.component.elementvoter.SourceElements;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.LnkKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.LinkMasterTypeEnum;
import com.drasalor.lago.model.enums.LinkTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LinkedArticlePickup extends AbstractPickup {

    /**
     * The caller's change log; this class only appends to it, with copier results and created
     * assignment keys.
     */
    private SynchronizeChangeLog changes;
    /**
     * Holds datasets fetched by load, keyed by their DataSetKey; nothing here clears it, so it
     * spans every call made on this instance.
     */
    private HashMap<DataSetKey, DataSet> cache;
    private DataSetLoader loader;
    /**
     * Starts true and is not reassigned in this class; when true, linked articles are searched
     * only in variants whose variant type (kavkvtkeyi) equals that of the source article's
     * variant.
     */
    private boolean obeyVariantPurity = true;
    private ArticleCopier copier;
    private ArticleCopySettings artCopySettings;
    private ArticleAssignmentCreator aezCreator;
    private CentralConfigLoader ccAcc;

    public LinkedArticlePickup(SQLAccess sqlAcc, SynchronizeChangeLog changes) {
        super(sqlAcc, null, null);
        this.changes = changes;
        loader = new DataSetLoader(sqlAcc);
        cache = new HashMap<>();
        copier = new ArticleCopier(sqlAcc);
        aezCreator = new ArticleAssignmentCreator(sqlAcc);
        // Copies keep the source article key (allocateNewArticleKeys is false), which
        // createAezInTarget relies on when it builds the target key from the source artkeyi.
        artCopySettings = new ArticleCopySettings(CopyMode.STRAIGHT_PREFERRED);
        artCopySettings.allocateNewArticleKeys = false;
        ccAcc = new CentralConfigLoader(sqlAcc);
    }

    /**
     * Returns at once on null or empty input; otherwise it handles targets by index and skips a
     * target with no sources, no source assignments, or an assignment whose variant cannot be
     * loaded.
     */
    public void synchronizeLinkedArticles(SourceElements sourceElements) throws ComoException {
        if (sourceElements == null || sourceElements.isEmpty()) {
            return;
        }
        ArticleAssignmentLoader aezLoader = new ArticleAssignmentLoader(sqlAcc);
        LinkLoader lnkLoader = new LinkLoader(sqlAcc);
        List<LcaData> linkCateories = loadRelevantLinkCategories();

        for (int i = 0; i < sourceElements.size(); i++) {
            ProKeyObj target = sourceElements.getTargetElement(i);
            if (target == null) {
                continue;
            }
            List<ProKeyObj> sourceProKeys = sourceElements.getSourceElements(target);
            if (sourceProKeys == null || sourceProKeys.isEmpty()) {
                continue;
            }
            // The assignments of all sources of one target are fetched in a single call.
            List<AezData> sourceAez = aezLoader.getAssignments(sourceProKeys.toArray(new ProKeyObj[]{}));
            if (sourceAez == null || sourceAez.isEmpty()) {
                continue;
            }
            // An article key is handled only once per target, even when it is assigned to several
            // of its sources.
            Set<Integer> doneArtKeys = new HashSet<>();
            for (AezData srcAez : sourceAez) {
                if (doneArtKeys.contains(srcAez.getAezartkeyi())) {
                    continue;
                } else {
                    doneArtKeys.add(srcAez.getAezartkeyi());
                }
                // The assignment's kav key gives the variant whose catalog (kavkatkeyi) and
                // variant type (kavkvtkeyi) steer the link lookup.
                KavData kavData = (KavData) load(new KavKeyObj(srcAez.getAezkavkeyi()));
                if (kavData == null) {
                    log(Logger.APPLICATION, 1,
                            "Cannot load KAV data of AEZ dataset: " + srcAez);
                    continue;
                }
                for (LcaData category : linkCateories) {
                    // Links are queried per category, with the catalog as master, the article key
                    // as link source and article links only; with two configured categories, for
                    // example, each article is queried twice.
                    LnkKeyObj[] lnkKeys = lnkLoader.getLinkKeys(kavData.getKavkatkeyi(),
                            LinkMasterTypeEnum.CATALOG.value, srcAez.getAezartkeyi(), LinkTypeEnum.ARTICLES.value, category.getLcakeyi());
                    if (lnkKeys == null || lnkKeys.length <= 0) {
                        continue;
                    }
                    // With purity off, a KvtKeyObj of 0 is passed, but loadLinkedArticles then
                    // neither adds the variant condition nor binds it.
                    List<ArtData> artLinked = loadLinkedArticles(lnkKeys, (obeyVariantPurity ?
                            new KvtKeyObj(kavData.getKavkvtkeyi()) : new KvtKeyObj(0)));
                    if (artLinked == null || artLinked.isEmpty()) {
                        continue;
                    }
                    createAezInTarget(target, artLinked, (obeyVariantPurity ? new KvtKeyObj(kavData.getKavkvtkeyi()) : null));
                }
            }
        }
    }

    /**
     * When the central config value LAGO/ComponentPickup/LinkedCategoriesToSync is missing or
     * empty, or none of its names load, this returns a list holding one default-constructed
     * LcaData, so the category loop still runs once per article.
     */
    private List<LcaData> loadRelevantLinkCategories() throws ComoException {
        List<LcaData> linkCategories = new ArrayList<>();
        linkCategories.add(new LcaData());
        String lcaCsv = ccAcc.getValue("LAGO", "ComponentPickup", "LinkedCategoriesToSync");
        if (lcaCsv == null || lcaCsv.isEmpty()) {
            return linkCategories;
        }
        LcaData[] lcaDatas = LinkCategoryLoader.loadCategoriesByName(sqlAcc, StringTools.stringToArray(lcaCsv));
        if (lcaDatas == null || lcaDatas.length == 0) {
            return linkCategories;
        }
        // The default entry is dropped, so only the named categories are queried.
        linkCategories.clear();
        for (LcaData l : lcaDatas) {
            linkCategories.add(l);
        }
        return linkCategories;
    }

    /**
     * Each link's lnkdobkeyi is taken as the article key and its lnkmaskeyi as the catalog. The
     * query accepts an article with that key in any variant of that catalog, narrowed to the given
     * variant type when purity is on, so one link can yield several rows, one per matching
     * variant.
     */
    private List<ArtData> loadLinkedArticles(LnkKeyObj[] lnkKeys, KvtKeyObj variantType) throws ComoException {
        LnkData[] lnkData = loader.loadAll(lnkKeys, LnkData.class);
        if (lnkData == null || lnkData.length == 0) {
            return Collections.emptyList();
        }
        List<ArtData> result = new ArrayList<>();
        for (LnkData lnk : lnkData) {
            String cmd = "SELECT %A FROM art " +
                    "WHERE artkeyi=:1 AND artkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi=:2 "
                    + (obeyVariantPurity ? "AND kavkvtkeyi=:3" : "") + ")";
            cmd = DataHandler.parseSQL(new ArtData(), cmd, null, null, false);
            sqlAcc.compile(cmd);
            // Bind indexes are zero-based against the :1, :2 and :3 placeholders.
            sqlAcc.bind(0, lnk.getLnkdobkeyi());
            sqlAcc.bind(1, lnk.getLnkmaskeyi());
            if (obeyVariantPurity) {
                sqlAcc.bind(2, variantType.getKvtkeyi());
            }
            sqlAcc.execute();
            // Every fetchRow call refills the same ArtData, so each row is cloned before it is
            // stored.
            ArtData artData = new ArtData();
            while (DataHandler.fetchRow(artData, sqlAcc, null)) {
                result.add(artData.clone());
            }
        }
        return result;
    }

    /**
     * The target assignment key joins the target element's key and variant with the source article
     * key; the article is created in the target variant first, and only then assigned.
     */
    private void createAezInTarget(ProKeyObj target, List<ArtData> linkedSourceArticles, KvtKeyObj kvtKeyObj) throws ComoException {
        for (ArtData sourceArt : linkedSourceArticles) {
            AezKeyObj targetAez = new AezKeyObj(target.getProkeyi(), target.getProkavkeyi(), sourceArt.getArtkeyi());
            createArticle(new ArtKeyObj(targetAez.getAezartkeyi(), targetAez.getAezkavkeyi()), sourceArt);
            createAez(targetAez);
        }
    }

    /**
     * Copies the source article into the target variant only when no article with the target key
     * loads; the copier's change log, if returned, is added to the shared one.
     */
    private void createArticle(ArtKeyObj targetKey, ArtData source) throws ComoException {
        ArtData artData = (ArtData) load(targetKey);
        if (artData == null) {
            ArticleList sourceArtKeys = new ArticleList(new ArtKeyObj[]{source.createKeyObj()});
            ArticleChangeLog changes = copier.copy(sourceArtKeys, new KavKeyObj[]{new KavKeyObj(targetKey.getArtkavkeyi())}, artCopySettings);
            if (changes != null) {
                this.changes.add(changes);
            }
        }
    }

    /**
     * Existing assignments are left alone, so repeated runs do not duplicate them; the key of the
     * row returned by the creator, not of addMe, is logged.
     */
    private void createAez(AezKeyObj targetAez) throws ComoException {
        AezData existing = (AezData) load(targetAez);
        if (existing != null) {
            return;
        }
        AezData addMe = new AezData();
        addMe.setAezartkeyi(targetAez.getAezartkeyi());
        addMe.setAezprokeyi(targetAez.getAezprokeyi());
        addMe.setAezkavkeyi(targetAez.getAezkavkeyi());
        AezData added = aezCreator.add(addMe, true);
        ArticleChangeLog aezChanges = new ArticleChangeLog();
        aezChanges.addCreatedAezKeys(new AezKeyObj[]{added.createKeyObj()});
        changes.add(aezChanges);
    }

    /**
     * Looks the key up in the cache first and goes to DataSetLoader only when no entry is found,
     * then stores the loaded result under the same key.
     */
    public DataSet load(DataSetKey key) throws ComoException {
        DataSet data = cache.get(key);
        if (data == null) {
            data = loader.load(key);
            cache.put(key, data);
        }
        return data;
    }
}
