/*
 * Answers permission questions for the current user by combining the user's Rights flags with
 * checks on which Kty, Kat, Kav, Kvt, Clt and Dep keys the user may reach. A MasterInfoAccessor
 * and a UserInfoAccessor built on top of it are created lazily from the data provider and kept
 * until resetCachedData drops both. Most may* methods first run a structural access check and then
 * ask a Validators entry, passing a StatusContext that is wired to the shared catalog callback.
 * The workflow-object checks intersect user rights with the rights of each object's status before
 * validating. The type-specific checkers produced by the create* methods are all bound to this
 * instance and share its caches.
 */
package com.drasalor.lago.lfc.rights;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.internal.MasterInfoAccessor;
import com.drasalor.lago.lfc.rights.internal.RightsDataNotFoundException;
import com.drasalor.lago.lfc.rights.internal.StatusData;
import com.drasalor.lago.lfc.rights.internal.UserInfoAccessor;
import com.drasalor.lago.lfc.rights.model.Catalog;
import com.drasalor.lago.lfc.rights.model.MutableRights;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.rights.validators.EditJobContext;
import com.drasalor.lago.lfc.rights.validators.StatusContext;
import com.drasalor.lago.lfc.rights.validators.Validators;
import com.drasalor.lago.lfc.rights.wob.WobDataGhost;
import com.drasalor.lago.lfc.rights.wob.WobList;
import com.drasalor.lago.lfc.rights.wob.WobListProvider;
import com.drasalor.lago.managers.DAOMgr;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.BnuSysEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.WorkflowObjType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Instances are handed to every type-specific checker and to the RightsDataUpdater, which call
 * back into its package-private helpers such as getUserRights, getStaRights and validateObjects.
 */
public final class RightsChecker {
    /**
     * Source of catalogs, catalog keys, workflow objects, hierarchies and document variants; it is
     * also passed to both lazily built accessors and to the WobListProvider.
     */
    private final IRightsCheckerDataProvider dataProvider;
    /**
     * Anonymous subclass whose getMasterInfo asks this checker on every call, so after
     * resetCachedData it receives the newly built accessor rather than a stale one.
     */
    private final WobListProvider wobsProvider;
    /**
     * Used as a fallback by getKtyFromKat, getKatFromKav and getKtyFromSai when the master info
     * has no entry for a key.
     */
    private final RightsDataUpdater dataUpdater;

    public RightsChecker(IRightsCheckerDataProvider dataProvider) {
        this.dataUpdater = new RightsDataUpdater(this);
        this.dataProvider = dataProvider;
        // Called after dataProvider is assigned on the line above, so the WobListProvider receives
        // the constructor argument rather than null.
        this.wobsProvider = new WobListProvider(getDataProvider()) {

            @Override
            public MasterInfoAccessor getMasterInfo() {
                return RightsChecker.this.getMasterInfo();
            }

        };
        // Shared by every StatusContext and EditJobContext this class builds, so Catalog lookups
        // made during one check are memoized for all later checks on this instance.
        this.callback = new StatusContext.StatusContextCatalogCallback() {
            // Memo of Catalog by Kat key; it is never cleared, not even by resetCachedData, so a
            // Catalog found once stays for the lifetime of this checker.
            private Map<KatKeyObj, Catalog> projects = new HashMap<>();
            // Memo of Catalog by Kav key, filled through the Kat-level memo so that all Kav keys
            // resolving to one Kat share one Catalog object.
            private Map<KavKeyObj, Catalog> variants = new HashMap<>();

            @Override
            public Rights getUserRights() {
                return RightsChecker.this.getUserRights();
            }

            @Override
            public Catalog getCatalog(KavKeyObj kavkey) {
                // HashMap.computeIfAbsent records nothing when the function returns null, so a Kav
                // whose Catalog could not be loaded is looked up again on the next call instead of
                // staying cached as null.
                return this.variants.computeIfAbsent(kavkey, (key) -> {
                    KatKeyObj katKey = getKatFromKav(key);
                    return this.getCatalog(katKey);
                });
            }

            @Override
            public Catalog getCatalog(KatKeyObj katkey) {
                // RightsChecker.getCatalog logs provider errors and returns null, which again
                // leaves no entry, so failures are retried.
                return projects.computeIfAbsent(katkey, RightsChecker.this::getCatalog);
            }

            // Answers at Kat level: mayAccessCatalogType(KavKeyObj) resolves the Kat of the Kav
            // and checks Kty and Kat access, not Kvt access.
            @Override
            public boolean mayAccessCatalogVariantType(KavKeyObj kavkey) {
                return RightsChecker.this.mayAccessCatalogType(kavkey);
            }

            // Maps to mayAccessCatalog, which requires access to both the Kat and its Kty.
            @Override
            public boolean mayAccessCatalogVariantTypes(KatKeyObj katkey) {
                return RightsChecker.this.mayAccessCatalog(katkey);
            }
        };
    }

    public RightsDataUpdater getRightsDataUpdater() {
        return dataUpdater;
    }

    /**
     * Built on first use; a ComoException is logged and rethrown unchecked so the many callers
     * without a throws clause still fail, and because nothing is stored the next call tries again.
     */
    MasterInfoAccessor getMasterInfo() {
        if (null == masterInfo) {
            try {
                masterInfo = new MasterInfoAccessor(getDataProvider());
            } catch (ComoException exc) {
                Logger.APPLICATION.log(exc);
                throw new ComoRuntimeException(exc);
            }
        }
        return masterInfo;
    }

    UserInfoAccessor getUserInfo() {
        // Depends on the current MasterInfoAccessor, which is why resetCachedData clears both
        // fields together; rebuilding only one would leave user info tied to the old master info.
        if (null == userInfo) {
            userInfo = new UserInfoAccessor(getMasterInfo(), getDataProvider());
        }
        return userInfo;
    }

    /**
     * The next getMasterInfo or getUserInfo call rebuilds from the data provider; the callback's
     * Catalog maps are left untouched.
     */
    public void resetCachedData() {
        masterInfo = null;
        userInfo = null;
    }

    public IRightsCheckerDataProvider getDataProvider() {
        return dataProvider;
    }

    WobListProvider getWobProvider() {
        return wobsProvider;
    }

    /**
     * Each call returns a new checker bound to this instance, so it shares this instance's
     * accessors and callback rather than having its own.
     */
    public ArticleRightsChecker createArticleRightsChecker() {
        return new ArticleRightsChecker(this);
    }

    public ElementRightsChecker createElementRightsChecker() {
        return new ElementRightsChecker(this);
    }

    public DocumentRightsChecker createDocumentRightsChecker() {
        return new DocumentRightsChecker(this);
    }

    public PriceRightsChecker createPriceRightsChecker() {
        return new PriceRightsChecker(this);
    }

    public PropertyRightsChecker createPropertyRightsChecker() {
        return new PropertyRightsChecker(this);
    }

    public ComponentRightsChecker createComponentRightsChecker() {
        return new ComponentRightsChecker(this);
    }

    public ImageRightsChecker createImageRightsChecker() {
        return new ImageRightsChecker(this);
    }

    public DocumentPageRightsChecker createDocumentPageRightsChecker() {
        return new DocumentPageRightsChecker(this);
    }

    /**
     * The user's own flags, not yet intersected with any status rights; validateObjects and
     * validateVariants start from this value.
     */
    final Rights getUserRights() {
        return getUserInfo().internal_getUserRights();
    }

    public final String getUserName() {
        return getUserInfo().getUserName();
    }

    public final BnuKeyObj getBnuKey() {
        return getUserInfo().getBnuKey();
    }

    /**
     * Static, so one buffer is shared by all instances; it stays null until getAccessRightsReport
     * first runs, and only after that does validateObjects append trace lines to it.
     */
    private static StringBuilder rightsReport = null;

    /**
     * Remark:
     * <p>
     * - the resulting string will be reseted after each call, so always stored
     * the result in the user report (eg. with append())
     */
    public String getAccessRightsReport(DAOMgr dao) throws ComoException {

        // When validateObjects has appended trace text since the last call, that text is returned
        // instead of a new report and the buffer is emptied. Example: call one finds null, creates
        // an empty buffer and builds the full report; a later validateObjects appends "User rights
        // passed validator"; call two returns that trace; call three finds the buffer empty and
        // builds the full report again.
        if (null != rightsReport && !rightsReport.isEmpty()) {
            String string = rightsReport.toString();
            rightsReport = new StringBuilder();
            return string;
        }
        // From here on validateObjects writes its trace into this buffer; the report itself is
        // built in the local buf.
        rightsReport = new StringBuilder();

        StringBuilder buf = new StringBuilder();
        // loadSorted may return fewer rows than keys were given; a mismatch is only logged and the
        // report lists the rows that were loaded.
        AgrKeyObj[] agrkeys = getUserInfo().getWorkgroupsOfUser();
        AgrData[] agrData = dao.loadSorted(agrkeys, AgrData.class);
        if (agrkeys.length != agrData.length) {
            Logger.APPLICATION.error("some workgroups not found!");
        }
        buf.append("Workgroups: \n");
        for (int i = 0; i < agrData.length; i++) {
            // Every 200 entries a line break is inserted, so indexes 0 to 199 share one line and
            // index 200 starts a new one; every entry ends with a comma, including the last.
            if (0 != i && i % 200 == 0) {
                buf.append('\n');
            }
            buf.append('\'');
            buf.append(agrData[i].getAgrbezc());
            buf.append("'[");
            buf.append(agrData[i].getAgrkeyi());
            buf.append(",clu=");
            buf.append(agrData[i].getAgrcltkeyi());
            buf.append(']');
            buf.append(',');
        }

        buf.append('\n');
        // This line is added in front of the list, and the list of accessible Kty keys is still
        // printed below it.
        if (maySeeAllCatalogTypes()) {
            buf.append("User is catalog type limit free.\n");
        }
        // Kept for the Kvt section further down, which groups Kvt entries by these same Kty keys
        // in the same order.
        KtyKeyObj[] ktykeys = getAccessibleKtys();
        KtyData[] ktyData = dao.loadSorted(ktykeys, KtyData.class);
        if (ktykeys.length != ktyData.length) {
            Logger.APPLICATION.error("Some catalog types not found!");
        }
        buf.append("Catalog Types: \n");
        for (int i = 0; i < ktyData.length; i++) {
            if (0 != i && i % 200 == 0) {
                buf.append('\n');
            }
            buf.append('\'');
            buf.append(ktyData[i].getKtybezc());
            buf.append("'[");
            buf.append(ktyData[i].getKtykeyi());
            buf.append(']');
            buf.append(',');
        }

        buf.append('\n');

        CltKeyObj[] clukeys = getAccessibleClusters();
        // getAccessibleClusters returns null only when the cluster feature is off, which is
        // reported differently from an empty list of accessible clusters.
        if (null == clukeys) {
            buf.append("Cluster feature is off.");
        } else {
            if (maySeeAllClusters()) {
                buf.append("User is cluster limit free.\n");
            }
            CltData[] cltData = dao.loadSorted(clukeys, CltData.class);
            if (clukeys.length != cltData.length) {
                Logger.APPLICATION.error("some clusers not found!");
            }
            buf.append("Clusters: \n");
            for (int i = 0; i < cltData.length; i++) {
                if (0 != i && i % 200 == 0) {
                    buf.append('\n');
                }
                buf.append('\'');
                buf.append(cltData[i].getCltbezc());
                buf.append("'[");
                buf.append(cltData[i].getCltkeyi());
                buf.append(']');
                buf.append(',');
            }
        }

        buf.append('\n');
        buf.append("Catalog Variant Types: \n");
        // One group per accessible Kty, each closed by '|'; a Kty without accessible Kvt entries
        // yields a bare '|', so the groups stay aligned with ktykeys.
        for (int m = 0; m < ktykeys.length; m++) {
            KvtKeyObj[] kvtkeys = getAccessibleKvts(ktykeys[m]);
            KvtData[] kvtData = dao.loadSorted(kvtkeys, KvtData.class);
            if (kvtkeys.length != kvtData.length) {
                Logger.APPLICATION.error("some catalog variant types not found!");
            }
            for (int i = 0; i < kvtData.length; i++) {
                if (0 != i && i % 200 == 0) {
                    buf.append('\n');
                }
                buf.append('\'');
                buf.append(kvtData[i].getKvtbezc());
                buf.append("'[");
                buf.append(kvtData[i].getKvtkeyi());
                buf.append(']');
                buf.append(',');
            }
            buf.append('|');
        }
        buf.append('\n');

        // A null result means no visibility limit, so no list is loaded in that case.
        AtyKeyObj[] atykeys = createArticleRightsChecker().getVisibleArticleTypes(true);
        if (null == atykeys) {
            buf.append("No article type visibility limit.");
        } else {
            AtyData[] atyData = dao.loadSorted(atykeys, AtyData.class);
            if (atykeys.length != atyData.length) {
                Logger.APPLICATION.error("some article types not found!");
            }
            buf.append("Article Types (Visible): \n");
            for (int i = 0; i < atyData.length; i++) {
                if (0 != i && i % 200 == 0) {
                    buf.append('\n');
                }
                buf.append('\'');
                buf.append(atyData[i].getAtybezc());
                buf.append("'[");
                buf.append(atyData[i].getAtykeyi());
                buf.append(']');
                buf.append(',');
            }
        }

        buf.append('\n');
        // Unlike the visible list above, this result is loaded without a null check.
        atykeys = createArticleRightsChecker().getEditableArticleTypes();
        AtyData[] atyData = dao.loadSorted(atykeys, AtyData.class);
        if (atykeys.length != atyData.length) {
            Logger.APPLICATION.error("some article types not found!");
        }
        buf.append("Article Types (Editable): \n");
        for (int i = 0; i < atyData.length; i++) {
            if (0 != i && i % 200 == 0) {
                buf.append('\n');
            }
            buf.append('\'');
            buf.append(atyData[i].getAtybezc());
            buf.append("'[");
            buf.append(atyData[i].getAtykeyi());
            buf.append(']');
            buf.append(',');
        }

        buf.append('\n');
        // The same entry formatting is used for the asset type lists as for the article type lists
        // above.
        BtyKeyObj[] btykeys = createImageRightsChecker().getVisibleImageTypes();
        BtyData[] btyData = dao.loadSorted(btykeys, BtyData.class);
        if (btykeys.length != btyData.length) {
            Logger.APPLICATION.error("some asset types not found!");
        }
        buf.append("Asset Types (Visible): \n");
        for (int i = 0; i < btyData.length; i++) {
            if (0 != i && i % 200 == 0) {
                buf.append('\n');
            }
            buf.append('\'');
            buf.append(btyData[i].getBtybezc());
            buf.append("'[");
            buf.append(btyData[i].getBtykeyi());
            buf.append(']');
            buf.append(',');
        }

        buf.append('\n');
        btykeys = createImageRightsChecker().getEditableImageTypes();
        btyData = dao.loadSorted(btykeys, BtyData.class);
        if (btykeys.length != btyData.length) {
            Logger.APPLICATION.error("some asset types not found!");
        }
        buf.append("Asset Types (Editable): \n");
        for (int i = 0; i < btyData.length; i++) {
            if (0 != i && i % 200 == 0) {
                buf.append('\n');
            }
            buf.append('\'');
            buf.append(btyData[i].getBtybezc());
            buf.append("'[");
            buf.append(btyData[i].getBtykeyi());
            buf.append(']');
            buf.append(',');
        }

        buf.append('\n');
        // Property type lists follow the same visible-then-editable order as the article and asset
        // lists.
        FtyKeyObj[] ftykeys = createPropertyRightsChecker().getVisiblePropertyTypes();
        FtyData[] ftyData = dao.loadSorted(ftykeys, FtyData.class);
        if (ftykeys.length != ftyData.length) {
            Logger.APPLICATION.error("some property types not found!");
        }
        buf.append("Property Types (Visible): \n");
        for (int i = 0; i < ftyData.length; i++) {
            if (0 != i && i % 200 == 0) {
                buf.append('\n');
            }
            buf.append('\'');
            buf.append(ftyData[i].getFtybezc());
            buf.append("'[");
            buf.append(ftyData[i].getFtykeyi());
            buf.append(']');
            buf.append(',');
        }

        buf.append('\n');
        ftykeys = createPropertyRightsChecker().getEditablePropertyTypes();
        ftyData = dao.loadSorted(ftykeys, FtyData.class);
        if (ftykeys.length != ftyData.length) {
            Logger.APPLICATION.error("some property types not found!");
        }
        buf.append("Property Types (Editable): \n");
        for (int i = 0; i < ftyData.length; i++) {
            if (0 != i && i % 200 == 0) {
                buf.append('\n');
            }
            buf.append('\'');
            buf.append(ftyData[i].getFtybezc());
            buf.append("'[");
            buf.append(ftyData[i].getFtykeyi());
            buf.append(']');
            buf.append(',');
        }

        buf.append('\n');

        return buf.toString();
    }

    /**
     * Delegates to the user accessor; the single-flag may* methods near the end of the class go
     * through here.
     */
    final boolean hasRight(RightsFlagEnum right) {
        return getUserInfo().hasRight(right);
    }

    /**
     * The buffer argument may be null; validateObjects passes the static report buffer so status
     * details land in the same trace.
     */
    final Rights getStaRights(StaKeyObj stakey, StringBuilder rightsReport) throws ComoException {
        return getUserInfo().internal_getRightsOfUserInStatus(stakey, rightsReport);
    }

    /**
     * @param wobs
     * @param validator
     * @return false, if one of the objects does not pass the @validator@
     * @throws ComoException
     * 
     * @see #validateVariants(KavKeyObj[], IAccessValidator)
     */
    boolean validateObjects(WobList wobs, IAccessValidator validator) throws ComoException {
        // Trace lines are written only while the static report buffer exists, that is after
        // getAccessRightsReport has run once.
        if (null != rightsReport) {
            rightsReport.append('\n');
        }
        // First gate: the validator must accept the user's own rights with a neutral context
        // before any object is looked at; if it refuses, the else branch at the end returns false.
        boolean granted = validator.mayAccess(getUserRights(), StatusContext.getNeutralInstance());
        if (granted) {
            if (null != rightsReport) {
                rightsReport.append("\nUser rights passed validator : " + validator.getClass().getSimpleName());
            }

            if (!granted) {
                return false;
            } else {
                if (null != rightsReport) {
                    rightsReport.append("\naffected objects: " + wobs);
                }
                for (int i = 0; i < wobs.size(); i++) {
                    WobDataGhost wobdata = wobs.get(i);
                    // A PRO entry with positive wpfrom and wpto is skipped when getWobDatas finds
                    // a DOK entry in the same list for the same Kav key and range, so only that
                    // DOK entry is validated.
                    if (0 < wobdata.wpfrom && 0 < wobdata.wpto
                            && LagoDbObjType.DBOBJTYPE_PRO.equals(wobdata.getTypedKey().getType())) {

                        WobDataGhost wobdata2 = wobs.getWobDatas(LagoDbObjType.DBOBJTYPE_DOK, wobdata.getKavkeyi(), wobdata.wpfrom, wobdata.wpto);
                        if (null != wobdata2) {
                            continue;
                        }
                    }
                    // The object's status key is taken as is, except that any value of zero or
                    // below is set to 0; for example -1 becomes status 0.
                    StaKeyObj stakey = new StaKeyObj(wobdata.getWobstakeys());
                    if (0 >= wobdata.getWobstakeys()) {
                        stakey.setStakeys((short)0);
                    }
                    Rights userRights;
                    KatKeyObj katkey = null;
                    // BLD entries use the plain user rights without any Kav or Kat lookup, so
                    // their katkey stays null.
                    if (LagoDbObjType.DBOBJTYPE_BLD.equals(wobdata.getTypedKey().getType())) {
                        userRights = getUserRights();
                    } else if (!wobdata.isRequested()) {
                        continue;
                    } else {

                        // A Kav key of zero or below counts as missing; a missing Kav or one whose
                        // Kat cannot be resolved ends the whole validation with false.
                        KavKeyObj kavkey = 0 >= wobdata.getKavkeyi() ? null : new KavKeyObj(wobdata.getKavkeyi());
                        katkey = null == kavkey ? null : getKatFromKav(kavkey);
                        if (null == kavkey || null == katkey) {
                            if (null != rightsReport) {
                                rightsReport.append("\nkat or kvt not found: ").append(kavkey);
                            }
                            return false;
                        } else {
                            // Lacking Kvt access, or hitting the master-catalog block, does not
                            // return here; the rights are lowered to Rights.noRights and the
                            // validator below makes the decision.
                            if (!getUserInfo().mayAccessKvt(kavkey)) {
                                if (null != rightsReport) {
                                    rightsReport.append("\nno access to kav: ").append(kavkey);
                                }
                                userRights = Rights.noRights;
                            } else if (!mayEditInCatalogNoKatStatusCheck(katkey)) {
                                userRights = Rights.noRights;
                            } else {
                                userRights = getUserRights();
                            }
                        }

                    }
                    // The status rights are fetched for every entry that is not skipped, including
                    // BLD entries.
                    Rights statusRights = getStaRights(stakey, rightsReport);
                    // The intersection is applied to a new MutableRights built from userRights,
                    // not to userRights itself. Example: user flags {A, B} and status flags {B, C}
                    // leave {B}.
                    MutableRights userRights2 = new MutableRights(userRights);
                    userRights2.intersection(statusRights);
                    userRights = userRights2;
                    // The context carries the status rights and, for non-BLD entries, the resolved
                    // Kat key.
                    StatusContext validationStatusContext = new StatusContext(this.callback, statusRights,
                            katkey, null);

                    // For non-BLD entries the context's Kat key is replaced by katkey whenever its
                    // number differs.
                    if (!LagoDbObjType.DBOBJTYPE_BLD.equals(wobdata.getTypedKey().getType())) {
                        if (katkey != null) {
                            if (validationStatusContext.getKatkey().getKatkeyi() != katkey.getKatkeyi()) {
                                validationStatusContext.setKatkey(katkey);
                            }

                        }
                    }

                    // The first refusal ends the loop and returns false, naming the refused object
                    // in the trace.
                    granted = validator.mayAccess(userRights, validationStatusContext);
                    if (!granted) {
                        if (null != rightsReport) {
                            rightsReport.append("\naccess denied on object: " + wobdata);
                        }
                        return false;
                    }
                }
            }
        } else {
            if (null != rightsReport) {
                rightsReport.append("\nUser rights NOT passed validator : " + validator.getClass().getSimpleName());
            }
            return false;
        }
        // Reached only when the first gate passed and every remaining entry passed or was skipped;
        // an empty list therefore yields the first gate's result.
        return granted; // return always true
    }

    /**
     * @param variant
     * @param validator
     * @return false, if one of the objects does not pass the @validator@
     * @throws ComoException
     * 
     * @see #validateVariants(KavKeyObj[], IAccessValidator)
     */
    boolean validateVariant(KavKeyObj variant, IAccessValidator validator) throws ComoException {
        // Wraps the single key so the grouping and Catalog checks of validateVariants apply
        // unchanged.
        return validateVariants(new KavKeyObj[] { variant }, validator);
    }

    /**
     * @param kavkeys
     * @param validator
     *            a category rights check {@link IAccessValidator}.
     * @return false, if one of the objects does not pass the @validator@
     * @throws ComoException
     * 
     * @see #validateObjects(WobList, IAccessValidator)
     */
    boolean validateVariants(KavKeyObj[] kavkeys, IAccessValidator validator) throws ComoException {
        // With no keys there is nothing to group, so only the user's own rights are checked
        // against the validator with a neutral context.
        if (null == kavkeys || 0 == kavkeys.length) {
            return validator.mayAccess(getUserRights(), StatusContext.getNeutralInstance());
        }
        UserInfoAccessor userinfo = getUserInfo();
        // Groups Kav keys by their Kat so each Catalog is resolved once through the callback; a
        // Kav whose Kat cannot be resolved returns false before any validator runs.
        ListMap<KatKeyObj, KavKeyObj> catalogVariantMappings = new ListMap<>();
        for (KavKeyObj kavKeyObj : kavkeys) {
            KatKeyObj katkey = getKatFromKav(kavKeyObj);
            if (katkey == null) {
                return false;
            }
            catalogVariantMappings.put(katkey, kavKeyObj);
        }

        for (KatKeyObj katkey : catalogVariantMappings.keySet()) {
            // The callback memoizes Catalogs; a null Catalog means the lookup failed and the whole
            // check returns false.
            Catalog catalog = this.callback.getCatalog(katkey);
            if (null == catalog) {
                return false;
            }
            for (KavKeyObj kavKeyObj : catalogVariantMappings.get(katkey)) {
                Rights userRights;
                // As in validateObjects, missing Kvt access lowers the rights to Rights.noRights
                // and the validator decides.
                if (!userinfo.mayAccessKvt(kavKeyObj)) {
                    userRights = Rights.noRights;
                } else {
                    userRights = getUserRights();
                }
                // Here the master-catalog block returns false outright, whereas validateObjects
                // only lowers the rights to Rights.noRights.
                if (!mayEditInCatalogNoKatStatusCheck(katkey)) {
                    return false;
                }
                // The context has no status rights and no Kat key, only the Kav key, so the
                // validator sees the Kav alone.
                StatusContext context = new StatusContext(this.callback, null, null, kavKeyObj);
                context.setKavkey(kavKeyObj);
                boolean granted = validator.mayAccess(userRights, context);
                if (!granted) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean mayAdministrateUserData() {
        return getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_ADMIN_USER);
    }

    public boolean mayAdministrateStammData() {
        return getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_ADMIN_STAMM);
    }

    /**
     * Either flag is enough for menu items, while mayAdministrateMenus needs CMKAT_ADMIN_STAMM.
     */
    public boolean mayAdministrateMenuItems() {
        return getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_ADMIN_STAMM)
                || getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_MANAGE_MENU_DETAILS);
    }

    public boolean mayAdministrateMenus() {
        return getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_ADMIN_STAMM);
    }

    public boolean mayAdministrateDictionaries() {
        return Validators.administrateDictionaries.mayAccess(getUserRights(), StatusContext.getNeutralInstance());
    }

    /**
     * Needs both CMKAT_ADMIN_STAMM and CMKAT_ADMIN_USER, then, for a cluster-limited user, every
     * Clt of the Kty, then the Kty itself. Example: the Kty has clusters c1 and c2 and the user
     * may reach only c1, so the result is false.
     */
    public boolean mayAdministrateDepartments(KtyKeyObj ktykey) {
        if (!getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_ADMIN_STAMM)
                || !getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_ADMIN_USER)) {
            return false;
        }

        if (!maySeeAllClusters()) {
            CltKeyObj[] clus = getMasterInfo().getAllClus(ktykey);
            for (int i = 0; i < clus.length; i++) {
                if (!getUserInfo().mayAccessClu(clus[i])) {
                    return false;
                }

            }
        }
        return mayAccessCatalogType(ktykey);
    }

    public boolean mayMayCheckHistoryEntries() {
        return getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_HISTORY_CHECK);
    }

    public boolean mayAdministrateWorkflow() {
        return getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_ADMIN_STAMM);
    }

    // *********************************************************************
    // catalog variant types

    boolean mayAccessCatalogVariantType(KtyKeyObj ktykey) {
        // SafeGuard checks that the Kty key and every Kvt key listed are positive before access is
        // tested.
        SafeGuard.isTrue(0 < ktykey.getKtykeyi(), "Catalog type key must not be zero.");
        // All Kvt keys of the Kty must be accessible; one inaccessible key gives false, and a Kty
        // with no Kvt keys gives true.
        KvtKeyObj[] kvtkeys = getMasterInfo().getAllKvts(ktykey);
        for (int i = 0; i < kvtkeys.length; i++) {
            SafeGuard.isTrue(0 < kvtkeys[i].getKvtkeyi(), "Variant type key must not be zero.");
            if (!mayAccessCatalogVariantType(kvtkeys[i])) {
                return false;
            }
        }
        return true;
    }

    boolean mayAccessCatalogVariantType(CltKeyObj clukey) {
        SafeGuard.isTrue(0 < clukey.getCltkeyi(), "Cluster key must not be zero.");
        // Same all-must-pass rule over the Kvt keys listed for the cluster.
        KvtKeyObj[] kvtkeys = getMasterInfo().getAllKvts(clukey);
        for (int i = 0; i < kvtkeys.length; i++) {
            SafeGuard.isTrue(0 < kvtkeys[i].getKvtkeyi(), "Variant type key must not be zero.");
            if (!mayAccessCatalogVariantType(kvtkeys[i])) {
                return false;
            }
        }
        return true;
    }

    boolean mayAccessCatalogVariantType(KatKeyObj katkey) {
        SafeGuard.isTrue(0 < katkey.getKatkeyi(), "Catalog key must not be zero.");
        // A ComoException from listing the Kav keys is logged and read as no access.
        try {

            // Each Kav goes through the KavKeyObj overload, which itself turns errors into false,
            // so one failing Kav denies the whole Kat.
            KavKeyObj[] kavkeys = getMasterInfo().getAllKavs(katkey);
            for (int i = 0; i < kavkeys.length; i++) {
                SafeGuard.isTrue(0 < kavkeys[i].getKavkeyi(), "Variant key must not be zero.");
                if (!mayAccessCatalogVariantType(kavkeys[i])) {
                    return false;
                }
            }
            return true;
        } catch (ComoException error) {
            Logger.APPLICATION.log(error);
            return false;
        }
    }

    /**
     * The KvtKeyObj overload is public and calls the user accessor directly without any error
     * handling.
     */
    public boolean mayAccessCatalogVariantType(KvtKeyObj kvtkey) {
        return getUserInfo().mayAccessKvt(kvtkey);
    }

    boolean mayAccessCatalogVariantType(KavKeyObj kavkey) {
        // Errors while checking the Kav are logged and read as no access, so the filters below
        // drop such keys instead of failing.
        try {
            return getUserInfo().mayAccessKvt(kavkey);
        } catch (ComoException error) {
            Logger.APPLICATION.log(error);
            return false;
        }
    }

    // *********************************************************************
    // catalog types and structure

    public boolean mayAccessCatalogType(KtyKeyObj ktykey) {
        return getUserInfo().mayAccessKty(ktykey);
    }

    public boolean mayAccessCluster(CltKeyObj cluster) {
        return getUserInfo().mayAccessClu(cluster);
    }

    public boolean mayAccessDepartment(DepKeyObj department) {
        return getUserInfo().mayAccessDep(department);
    }

    /**
     * The Kty of the Kat must be resolvable and accessible, and the Kat itself must be accessible;
     * an unresolvable Kty gives false.
     */
    public boolean mayAccessCatalog(KatKeyObj katkey) {
        KtyKeyObj ktyKey = getKtyFromKat(katkey);
        if (null != ktyKey) {
            return getUserInfo().mayAccessKty(ktyKey) && getUserInfo().mayAccessKat(katkey);
        }
        return false;
    }

    public KtyKeyObj getKtyFromKat(KatKeyObj katkey) {
        KtyKeyObj ktyKey = null;
        // When the master info has no entry, the data updater is asked to load the Kat and its
        // returned Kty key is used; null comes back only when that load fails.
        try {
            ktyKey = getMasterInfo().getKty(katkey);
            return ktyKey;
        } catch (RightsDataNotFoundException e) {
            Logger.APPLICATION.trace(e.getMessage());
            Logger.APPLICATION.trace("Trying to load project with key: " + katkey.getKatkeyi());
            try {
                return dataUpdater.populateCatalog(katkey);
            } catch (ComoException e1) {
                Logger.APPLICATION.error(e1);
            }
        }
        return ktyKey;
    }

    public KatKeyObj getKatFromKav(KavKeyObj kavkey) {
        KatKeyObj katKey = null;
        try {
            // Same fallback as getKtyFromKat, and any other ComoException is logged as well, so
            // this method returns null instead of throwing.
            katKey = getMasterInfo().getKat(kavkey);
        } catch (RightsDataNotFoundException e) {
            Logger.APPLICATION.trace(e.getMessage());
            Logger.APPLICATION.trace("Trying to load project variant with key: " + kavkey.getKavkeyi());
            try {
                return dataUpdater.populateCatalog(kavkey);
            } catch (ComoException e1) {
                Logger.APPLICATION.error(e1);
            }
        } catch (ComoException e2) {
            Logger.APPLICATION.error(e2);
        }
        return katKey;
    }

    protected Catalog getCatalog(KatKeyObj katkey) {
        try {
            // Errors are logged and null returned; the callback's memo does not store null, so the
            // load is retried later.
            return dataProvider.getCatalog(katkey);
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }
        return null;
    }

    private KtyKeyObj getKtyFromSai(SaiKeyObj saiKey) {
        KtyKeyObj ktyKey = null;
        try {
            // Campaign counterpart of getKtyFromKat, used by mayDeleteCampaign and
            // mayEditCampaign; the fallback loads the campaign through the data updater.
            ktyKey = getMasterInfo().getKty(saiKey);
            return ktyKey;
        } catch (RightsDataNotFoundException e) {
            Logger.APPLICATION.trace(e.getMessage());
            Logger.APPLICATION.trace("Trying to load campaign with key: " + saiKey.getSaikeyi());
            try {
                return dataUpdater.populateCampaign(saiKey);
            } catch (ComoException e1) {
                Logger.APPLICATION.error(e1);
            }
        }
        return ktyKey;
    }

    public boolean mayAccessCatalogType(KavKeyObj kavkey) {

        // Resolves the Kav to its Kat and applies mayAccessCatalog, so both Kty and Kat access are
        // needed; the Kvt is not checked here.
        KatKeyObj katkey = getKatFromKav(kavkey);
        if (katkey != null) {
            return mayAccessCatalog(katkey);
        }
        return false;
    }

    public KtyKeyObj[] getAccessibleKtys() {

        // Every Kty known to the master info is filtered through mayAccessCatalogType.
        return getAccessibleKtys(getMasterInfo().getAllKtys());
    }

    public KtyKeyObj[] getAccessibleKtys(KtyKeyObj[] ktykeys) {
        // Keeps the input order; a null input gives an empty array rather than null.
        List<KtyKeyObj> ktykeysFiltered = new ArrayList<>();
        if (null != ktykeys) {
            for (int i = 0; i < ktykeys.length; i++) {
                if (mayAccessCatalogType(ktykeys[i])) {
                    ktykeysFiltered.add(ktykeys[i]);
                }
            }
        }
        return ktykeysFiltered.toArray(new KtyKeyObj[ktykeysFiltered.size()]);
    }

    public KatKeyObj[] getAccessibleKats() {

        try {
            // A provider error is logged and yields an empty array, so callers cannot tell an
            // error from having no accessible Kat keys.
            return getAccessibleKats(getDataProvider().getCatalogKeys());
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }
        return new KatKeyObj[0];
    }

    public KatKeyObj[] getAccessibleKats(SaiKeyObj campaingKey) {
        KatKeyObj[] result = new KatKeyObj[0];
        try {
            // The second argument is null here, the same value getAccessibleKats(KtyKeyObj,
            // boolean) passes when clusterFilter is false.
            result = getAccessibleKats(getDataProvider().getCatalogKeys(campaingKey, null));
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }
        return result;
    }

    public KatKeyObj[] getAccessibleKats(KtyKeyObj ktyKey) {
        return getAccessibleKats(ktyKey, false);
    }

    public KatKeyObj[] getAccessibleKats(KtyKeyObj ktyKey, boolean clusterFilter) {
        CltKeyObj[] clusterKeys = null;
        // With the filter on, the provider receives the accessible Clt keys of the Kty; when the
        // cluster feature is off that value is null, the same as with the filter off.
        if (clusterFilter) {
            clusterKeys = getAccessibleClusters(ktyKey);
        }

        try {
            return getAccessibleKats(getDataProvider().getCatalogKeys(ktyKey, clusterKeys));
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }
        return new KatKeyObj[0];
    }

    public KatKeyObj[] getAccessibleKats(KatKeyObj[] katKeys) {
        List<KatKeyObj> katKeysFiltered = new ArrayList<>();
        if (null != katKeys) {
            for (int i = 0; i < katKeys.length; i++) {
                if (mayAccessCatalog(katKeys[i])) {
                    katKeysFiltered.add(katKeys[i]);
                }
            }
        }
        return katKeysFiltered.toArray(new KatKeyObj[katKeysFiltered.size()]);
    }

    // *********************************************************************
    // clusters

    public boolean isClusterFeatureOn() {
        return getMasterInfo().isClusterFeatureOn();
    }

    public CltKeyObj[] getAllClusters() {
        // Returns null rather than an empty array when the feature is off, which
        // getAccessRightsReport uses to print that the cluster feature is off.
        if (!getMasterInfo().isClusterFeatureOn()) {
            return null;
        }
        return getMasterInfo().getAllClus();
    }

    public CltKeyObj[] getAccessibleClusters() {
        if (!getMasterInfo().isClusterFeatureOn()) {
            return null;
        }
        CltKeyObj[] clukeys = getMasterInfo().getAllClus();
        return getAccessibleClusters(clukeys);
    }

    public CltKeyObj[] getAccessibleClusters(KtyKeyObj ktykey) {
        if (!getMasterInfo().isClusterFeatureOn()) {
            return null;
        }
        CltKeyObj[] clukeys = getMasterInfo().getAllClus(ktykey);
        return getAccessibleClusters(clukeys);
    }

    /**
     * Null input gives an empty array; each key is kept only if mayAccessCluster accepts it.
     */
    public CltKeyObj[] getAccessibleClusters(CltKeyObj[] clukeys) {
        List<CltKeyObj> clukeysFiltered = new ArrayList<>();
        if (null != clukeys) {
            for (int i = 0; i < clukeys.length; i++) {
                if (mayAccessCluster(clukeys[i])) {
                    clukeysFiltered.add(clukeys[i]);
                }
            }
        }
        return clukeysFiltered.toArray(new CltKeyObj[clukeysFiltered.size()]);
    }

    public DepKeyObj[] getAccessibleDepartments(DepKeyObj[] depkeys) {
        List<DepKeyObj> depkeysFiltered = new ArrayList<>();
        if (null != depkeys) {
            for (int i = 0; i < depkeys.length; i++) {
                if (mayAccessDepartment(depkeys[i])) {
                    depkeysFiltered.add(depkeys[i]);
                }
            }
        }
        return depkeysFiltered.toArray(new DepKeyObj[depkeysFiltered.size()]);
    }

    /**
     * A null result from the master info gives an empty array; each Kvt is kept only if
     * mayAccessCatalogVariantType(KvtKeyObj) accepts it.
     */
    public KvtKeyObj[] getAccessibleKvts(KtyKeyObj ktykey) {
        KvtKeyObj[] kvtkeys = getMasterInfo().getAllKvts(ktykey);
        List<KvtKeyObj> kvtkeysFiltered = new ArrayList<>();
        if (null != kvtkeys) {
            for (int i = 0; i < kvtkeys.length; i++) {
                if (mayAccessCatalogVariantType(kvtkeys[i])) {
                    kvtkeysFiltered.add(kvtkeys[i]);
                }
            }
        }
        return kvtkeysFiltered.toArray(new KvtKeyObj[kvtkeysFiltered.size()]);
    }

    public KvtKeyObj[] getAccessibleKvts(CltKeyObj clukey) {
        KvtKeyObj[] kvtkeys = getMasterInfo().getAllKvts(clukey);
        List<KvtKeyObj> kvtkeysFiltered = new ArrayList<>();
        if (null != kvtkeys) {
            for (int i = 0; i < kvtkeys.length; i++) {
                if (mayAccessCatalogVariantType(kvtkeys[i])) {
                    kvtkeysFiltered.add(kvtkeys[i]);
                }
            }
        }
        return kvtkeysFiltered.toArray(new KvtKeyObj[kvtkeysFiltered.size()]);
    }

    public KvtKeyObj[] getAccessibleKvts(KvtKeyObj[] kvtkeys) {
        List<KvtKeyObj> kvtkeysFiltered = new ArrayList<>();
        if (null != kvtkeys) {
            for (int i = 0; i < kvtkeys.length; i++) {
                if (mayAccessCatalogVariantType(kvtkeys[i])) {
                    kvtkeysFiltered.add(kvtkeys[i]);
                }
            }
        }
        return kvtkeysFiltered.toArray(new KvtKeyObj[kvtkeysFiltered.size()]);
    }

    // *********************************************************************
    // catalogs and catalog variants 

    public KavKeyObj[] getAccessibleKavs(KavKeyObj[] kavkeys) {
        // Uses the KavKeyObj overload, so a Kav whose check fails with an error is dropped rather
        // than thrown.
        List<KavKeyObj> result = new ArrayList<>();
        if (null != kavkeys) {
            for (KavKeyObj kav : kavkeys) {
                if (mayAccessCatalogVariantType(kav)) {
                    result.add(kav);
                }
            }
        }
        return result.toArray(KavKeyObj[]::new);
    }

    public List<KavData> getAccessibleKavs(List<KavData> kavs) {
        // Same filter as above, but it returns the KavData objects themselves, keyed through
        // createKeyObj.
        List<KavData> result = new ArrayList<>();
        if (null != kavs) {
            for (KavData kav : kavs) {
                if (mayAccessCatalogVariantType(kav.createKeyObj())) {
                    result.add(kav);
                }
            }
        }
        return result;
    }

    // *********************************************************************
    // document - picture

    public boolean mayModifyImageAssignments() {

        return Validators.editImageAssignments.mayAccess(getUserRights(), StatusContext.getNeutralInstance());
    }

    // *********************************************************************
    // Workgroup

    public boolean mayEditWorkgroups() {
        return Validators.editWorkgroup.mayAccess(getUserRights(), StatusContext.getNeutralInstance());
    }

    // *********************************************************************
    // job

    public boolean maySeeAllJobs() {
        return getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_SEE_ALL_JOBS);
    }

    // *********************************************************************
    // catalog type and cluster

    public boolean maySeeAllCatalogTypes() {
        // These three read as the negation of the user accessor's limit flags: not limited means
        // everything is visible.
        return !getUserInfo().isCatalogTypeLimited();
    }

    public boolean hasAllProjectTypesAssigned() {
        return getUserInfo().hasAllProjectTypesAssigned(this.masterInfo.getAllKtys());
    }

    public boolean maySeeAllCatalogs() {
        return !getUserInfo().hasHiddenProjects();
    }

    public boolean maySeeAllClusters() {
        return !getUserInfo().isClusterLimited();
    }

    // *********************************************************************
    // job

    public boolean mayEditAllJobs() {
        return getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_EDIT_ALL_JOBS);
    }

    // *********************************************************************
    // catalog

    public boolean mayAdministrateProjects() {
        return hasRight(RightsFlagEnum.CMKAT_CATALOG);
    }

    public boolean maySeeDoneCatalogs() {
        // Constant true; this check does not depend on the user.
        return MAY_SEE_DONE_CATALOGS;
    }

    public boolean maySeeArchivedCatalogs() {
        return hasRight(RightsFlagEnum.CMKAT_EXND3_BROWSE_ARCHIVED_PROJECTS);
    }

    // *********************************************************************
    // job

    public boolean mayEditJob(AufData job, AfnData[] recipients) throws ComoException {
        // A job's Wob key of 0 means no workflow object; otherwise the Kav key is taken from the
        // workflow object when it is positive, and the validator receives it together with the
        // recipients and the user name.
        KavKeyObj kavkey = null;
        if (0 != job.getAufwobkeyi()) {
            WobData wobdata = getDataProvider().getWorkflowObject(new WobKeyObj(job.getAufwobkeyi()));

            if (null != wobdata && 0 < wobdata.getWobvarkeyi()) {
                kavkey = 0 >= wobdata.getWobvarkeyi() ? null : new KavKeyObj(wobdata.getWobvarkeyi());
            }
        }
        EditJobContext context = new EditJobContext(this.callback, kavkey, job, recipients, getUserName());
        return Validators.editJob.mayAccess(getUserRights(), context);
    }

    public boolean mayDeleteJob(AufData job) throws ComoException {
        // Unlike mayEditJob, a positive Kav key must also pass the Kvt check before the validator
        // is asked; the context has no recipients.
        KavKeyObj kavkey = null;
        if (0 != job.getAufwobkeyi()) {
            WobData wobdata = getDataProvider().getWorkflowObject(new WobKeyObj(job.getAufwobkeyi()));
            if (null != wobdata && 0 < wobdata.getWobvarkeyi()) {
                kavkey = 0 >= wobdata.getWobvarkeyi() ? null : new KavKeyObj(wobdata.getWobvarkeyi());
                boolean granted = null == kavkey ? true : mayAccessCatalogVariantType(kavkey);
                if (!granted) {
                    return false;
                }
            }
        }
        EditJobContext context = new EditJobContext(this.callback, kavkey, job, null, getUserName());
        return Validators.deleteJob.mayAccess(getUserRights(), context);
    }

    // *********************************************************************
    // catalog

    public boolean mayDeleteCatalog(KatKeyObj katkey) {
        try {
            // Any exception along the Kty lookup or the checks is logged and gives false.
            KtyKeyObj ktyKey = getKtyFromKat(katkey);
            if (ktyKey == null) {
                return false;
            }
            if (!mayAccessCatalogType(ktyKey)) {
                return false;
            }

            Rights userrights = getUserRights();
            return userrights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_CAT_DELETE);
        } catch (Exception error) {
            Logger.APPLICATION.log(error);
        }
        return false;
    }

    // *********************************************************************
    // campaign
    public boolean mayDeleteCampaign(SaiKeyObj saiKey) {
        try {
            // Deleting a campaign needs exactly what creating one for the same Kty needs.
            KtyKeyObj ktyKey = getKtyFromSai(saiKey);
            if (ktyKey == null) {
                return false;
            }

            return mayCreateCampaign(ktyKey);
        } catch (Exception error) {
            Logger.APPLICATION.log(error);
        }
        return false;
    }

    // *********************************************************************
    // catalog variant

    public boolean mayDeleteCatalogVariant(KavKeyObj kavkey) {
        try {
            // Chains Kav to Kat to Kty; if either step yields null the result is false, then Kty
            // access and CMKAT_EXND2_KAV_DELETE decide.
            KatKeyObj katkey = getKatFromKav(kavkey);
            KtyKeyObj ktyKey = getKtyFromKat(katkey);
            if (ktyKey == null) {
                return false;
            }
            if (!mayAccessCatalogType(ktyKey)) {
                return false;
            }
            Rights userrights = getUserRights();
            boolean may = userrights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_KAV_DELETE);
            return may;
        } catch (Exception error) {
            Logger.APPLICATION.log(error);
        }
        return false;
    }

    // *********************************************************************
    // catalog

    public boolean mayExport() {
        return getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_EXPORT);
    }

    public boolean mayExportImage() {
        return getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_IMG_EXPORT);
    }

    public boolean mayCreateSection(KatKeyObj katkey) {
        // The context holds only the Kat key; the master-catalog block is checked first and the
        // validator is not asked if it fails.
        StatusContext context = new StatusContext(this.callback, null, katkey, null);
        return mayEditInCatalogNoKatStatusCheck(katkey)
                && Validators.createSection.mayAccess(getUserRights(), context);
    }

    public boolean mayEditMasterCatalog() {
        return getUserInfo().hasRight(RightsFlagEnum.CMKAT_EXND2_EDITMASTERDATA);
    }

    public boolean mayEditInCatalog(KatKeyObj katkey) {

        if (!mayEditInCatalogNoKatStatusCheck(katkey)) {
            return false;
        }
        // Beyond the master-catalog block, the Kat must pass isCatalogInWorkOrInPlanning,
        // evaluated with the user's rights in the context.
        StatusContext context = new StatusContext(this.callback, getUserRights(), katkey, null);
        if (!context.isCatalogInWorkOrInPlanning()) {
            return false;
        }
        return true;
    }

    private boolean mayEditInCatalogNoKatStatusCheck(KatKeyObj katkey) {
        // Only users without CMKAT_EXND2_EDITMASTERDATA are blocked, and only for a Kat for which
        // isMasterCatalog is true; no status check is done here.
        if (!getUserInfo().hasRight(RightsFlagEnum.CMKAT_EXND2_EDITMASTERDATA)) {
            if (getMasterInfo().isMasterCatalog(katkey)) {
                return false;
            }
        }

        return true;
    }

    public boolean mayEditInCatalog(KavKeyObj kavkey) {
        // Kav counterpart of mayEditInCatalog: the Kat must resolve, the master-catalog block and
        // the Kvt check must pass, and the Kav's status must be in work or in planning; any
        // exception gives false.
        KatKeyObj katKey = getKatFromKav(kavkey);

        if (null == katKey) {
            return false;
        }
        try {
            if (!getUserInfo().hasRight(RightsFlagEnum.CMKAT_EXND2_EDITMASTERDATA)) {
                if (getMasterInfo().isMasterCatalog(katKey)) {
                    return false;
                }
            }

            if (!mayAccessCatalogVariantType(kavkey)) {
                return false;
            }

            StatusContext context = new StatusContext(this.callback, getUserRights(), null, kavkey);
            return context.isCatalogInWorkOrInPlanning();
        } catch (Exception e) {
            Logger.APPLICATION.error(e);
        }

        return false;
    }

    public boolean mayEditCatalogVariant(KavKeyObj kavkey) {
        // validateVariant repeats the Kvt and master-catalog checks, and any exception from it is
        // logged and gives false.
        if (!mayAccessCatalogVariantType(kavkey)) {
            return false;
        }

        boolean granted = false;
        try {
            granted = validateVariant(kavkey, Validators.editCatalogVariant);
        } catch (Exception error) {
            Logger.APPLICATION.log(error);
        }
        return granted;
    }

    public boolean mayEditCatalog(KatKeyObj catKey) {
        // Only Kty access and the validator count; the neutral context means the Kat's status is
        // not consulted.
        try {

            KtyKeyObj ktyKey = getKtyFromKat(catKey);
            if (ktyKey == null) {
                return false;
            }
            if (!mayAccessCatalogType(ktyKey)) {
                return false;
            }

            return Validators.editCatalog.mayAccess(getUserRights(), StatusContext.getNeutralInstance());
        } catch (Exception error) {
            Logger.APPLICATION.log(error);
        }
        return false;
    }

    public boolean mayEditCampaign(SaiKeyObj saiKey) {
        try {
            // Campaign counterpart of mayEditCatalog, with the Kty resolved from the Sai key.
            KtyKeyObj ktyKey = getKtyFromSai(saiKey);
            if (ktyKey == null) {
                return false;
            }
            if (!mayAccessCatalogType(ktyKey)) {
                return false;
            }

            return Validators.editCampaign.mayAccess(getUserRights(), StatusContext.getNeutralInstance());

        } catch (Exception error) {
            Logger.APPLICATION.log(error);
        }
        return false;
    }

    public boolean mayCreateCatalog(KtyKeyObj catalogType) {
        // The create, edit and delete checks for catalogs, campaigns and stores all share this
        // shape: Kty access first, then the validator with a neutral context.
        if (!mayAccessCatalogType(catalogType)) {
            return false;
        }
        return Validators.createCatalog.mayAccess(getUserRights(), StatusContext.getNeutralInstance());
    }

    public boolean mayCreateCampaign(KtyKeyObj catalogType) {
        if (!mayAccessCatalogType(catalogType)) {
            return false;
        }
        return Validators.createCampaign.mayAccess(getUserRights(), StatusContext.getNeutralInstance());
    }

    public boolean mayCreateStore(KtyKeyObj catalogType) {
        if (!mayAccessCatalogType(catalogType)) {
            return false;
        }
        return Validators.createStore.mayAccess(getUserRights(), StatusContext.getNeutralInstance());
    }

    public boolean mayEditStore(KtyKeyObj catalogType) {
        if (!mayAccessCatalogType(catalogType)) {
            return false;
        }
        return Validators.editStore.mayAccess(getUserRights(), StatusContext.getNeutralInstance());
    }

    public boolean mayDeleteStore(KtyKeyObj catalogType) {
        if (!mayAccessCatalogType(catalogType)) {
            return false;
        }
        return Validators.deleteStore.mayAccess(getUserRights(), StatusContext.getNeutralInstance());
    }

    // *********************************************************************
    // shop structure and shop assignments

    public boolean mayCreateShopStructure(KatKeyObj katkey) {
        // The shop-structure checks build a context with the Kat key but no status rights, and ask
        // the validator only after the master-catalog block passes.
        StatusContext context = new StatusContext(this.callback, null, katkey, null);
        return mayEditInCatalogNoKatStatusCheck(katkey)
                && Validators.createShopStructure.mayAccess(getUserRights(), context);
    }

    public boolean mayEditShopStructure(KatKeyObj katkey) {
        StatusContext context = new StatusContext(this.callback, null, katkey, null);
        return mayEditInCatalogNoKatStatusCheck(katkey)
                && Validators.editShopStructure.mayAccess(getUserRights(), context);
    }

    public boolean mayMoveShopStructure(KatKeyObj katkey) {
        StatusContext context = new StatusContext(this.callback, null, katkey, null);
        return mayEditInCatalogNoKatStatusCheck(katkey)
                && Validators.moveShopStructure.mayAccess(getUserRights(), context);
    }

    public boolean mayDeleteShopStructure(KatKeyObj katkey) {
        StatusContext context = new StatusContext(this.callback, null, katkey, null);
        return mayEditInCatalogNoKatStatusCheck(katkey)
                && Validators.deleteShopStructure.mayAccess(getUserRights(), context);
    }

    // *********************************************************************
    // shop structure

    public boolean mayCreateShopStructureForGlobalShops() {
        return getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_CREATE_SHOPSTRUCTURE);
    }

    public boolean mayEditShopStructureForGlobalShops() {
        return getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_EDIT_SHOPSTRUCTURE);
    }

    public boolean mayDeleteShopStructureForGlobalShops() {
        return getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_DELETE_SHOPSTRUCTURE);
    }

    public boolean mayMoveShopStructureForGlobalShops() {
        // Moving needs both the create and the delete flag, with no flag of its own.
        return getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_CREATE_SHOPSTRUCTURE)
                && getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_DELETE_SHOPSTRUCTURE);
    }

    // *********************************************************************
    // shop assignments

    public boolean mayCreateShopAssignments(KatKeyObj katkey) {
        StatusContext context = new StatusContext(this.callback, null, katkey, null);
        return mayEditInCatalogNoKatStatusCheck(katkey)
                && Validators.editShopAssignment.mayAccess(getUserRights(), context);
    }

    public boolean mayCreateShopAssignmentsForGlobalShops() {
        return getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_EDIT_SHOPASSIGNMENTS);
    }

    // *********************************************************************
    // catalog variant

    public boolean mayCleanupComponents(KatKeyObj katkey) {
        StatusContext context = new StatusContext(this.callback, null, katkey, null);
        return mayEditInCatalogNoKatStatusCheck(katkey)
                && Validators.cleanupComponents.mayAccess(getUserRights(), context);
    }

    public boolean mayCreateCatalogVariant(KatKeyObj katkey, KvtKeyObj variantTypeKey) {
        // The context is built first but used only after the Kvt check passes.
        StatusContext context = new StatusContext(this.callback, null, katkey, null);
        if (!mayAccessCatalogVariantType(variantTypeKey)) {
            return false;
        }
        return mayEditInCatalogNoKatStatusCheck(katkey)
                && Validators.createCatalogVariant.mayAccess(getUserRights(), context);
    }

    public boolean mayEditCatalogvarianttypes(KtyKeyObj ktykey) {
        // Four conditions in order: Kty access, CMKAT_EXND2_EDIT_VARIANTTYPES, CMKAT_ADMIN_STAMM,
        // and access to every Kvt of the Kty.
        if (!getUserInfo().mayAccessKty(ktykey)) {
            return false;
        }
        if (!getUserInfo().hasRight(RightsFlagEnum.CMKAT_EXND2_EDIT_VARIANTTYPES)) {
            return false;
        }
        if (!getUserInfo().hasRight(RightsFlagEnum.CMKAT_ADMIN_STAMM)) {
            return false;
        }
        return mayAccessCatalogVariantType(ktykey);
    }

    public boolean mayEditCatalogvarianttypes(CltKeyObj clukey) {
        // Cluster variant of the same four conditions, starting with Clt access.
        if (!getUserInfo().mayAccessClu(clukey)) {
            return false;
        }
        if (!getUserInfo().hasRight(RightsFlagEnum.CMKAT_EXND2_EDIT_VARIANTTYPES)) {
            return false;
        }
        if (!getUserInfo().hasRight(RightsFlagEnum.CMKAT_ADMIN_STAMM)) {
            return false;
        }
        return mayAccessCatalogVariantType(clukey);
    }

    public boolean mayEditVariantGroups(KtyKeyObj ktykey) {
        return mayEditCatalogvarianttypes(ktykey);
    }

    public boolean mayEditVariantGroups(CltKeyObj clukey) {
        return mayEditCatalogvarianttypes(clukey);
    }

    // *********************************************************************
    // logo

    public boolean mayEditLogoVariants() {
        return Validators.administrateLogos.mayAccess(getUserRights(), StatusContext.getNeutralInstance());
    }

    // *********************************************************************
    // searchfolder

    public boolean mayAddOrEditAllSearchfolders() {
        return Validators.administrateSearchFolders.mayAccess(getUserRights(), StatusContext.getNeutralInstance());
    }

    public boolean maySaveGlobalDialogProperties() {
        // Uses the search-folder validator, so the same rights that allow editing all search
        // folders also allow saving global dialog properties.
        return Validators.administrateSearchFolders.mayAccess(getUserRights(), StatusContext.getNeutralInstance());
    }

    public boolean mayEditSearchfolder(HirKeyObj hirkey) {
        // A user allowed to edit all search folders skips the walk below.
        if (mayAddOrEditAllSearchfolders()) {
            return true;
        }
        String username = getUserName();
        HirKeyObj currentKey = hirkey;
        try {
            // walk up to the root folder, whose owner decides
            for (int i = 0; i < 1000; i++) {
                HirData hierarchy = getDataProvider().getHirarchy(currentKey);
                // At most 999 nodes are examined, so a parent chain that never reaches a root ends
                // in the log line and false instead of looping forever.
                if (i == 999 || null == hierarchy) {
                    break;
                }
                // A node whose parent key is zero or below is the root; its owner name is compared
                // with the user name ignoring case. Example: folder 7 has parent 3, and folder 3
                // has parent 0, so folder 3's owner decides.
                if (0 >= hierarchy.getHirhirkeyi()) {
                    return hierarchy.getHirbnunamc().equalsIgnoreCase(username);
                }
                // The parent key is built from both the parent number and the variant number of
                // the current node.
                currentKey = new HirKeyObj(hierarchy.getHirhirkeyi(), hierarchy.getHirvarkeyi());
            }
            Logger.APPLICATION.log("hierarchy or its parent not found: " + hirkey);
        } catch (Exception error) {
            Logger.APPLICATION.log(error);
        }
        return false;
    }

    // *********************************************************************
    // db configuration

    public boolean mayModifyPickupKeyDefinitions() {
        return Validators.changePickupKeyDefs.mayAccess(getUserRights(), StatusContext.getNeutralInstance());
    }

    public boolean mayImportVsdMarketingMatrix() {
        return Validators.vsdImportMarketingMatrix.mayAccess(getUserRights(), StatusContext.getNeutralInstance());
    }

    // *********************************************************************
    //  wobfields

    public boolean mayEditWorkflowObjects(WorkflowObjType workflowObjType,
            Collection<? extends DataSetKey> objKeys) {
        // The keys are copied into an array of the matching key type and passed to the
        // type-specific checker's mayEdit; a null collection passes a null array, and any other
        // object type gives false.
        switch (workflowObjType) {
            case DBOBJTYPE_BLD:
                BldKeyObj[] imageKeys = null;
                if (objKeys != null) {
                    imageKeys = objKeys.toArray(new BldKeyObj[objKeys.size()]);
                }
                return createImageRightsChecker().mayEdit(imageKeys);
            case DBOBJTYPE_DOK:
                DokKeyObj[] dokKeys = null;
                if (objKeys != null) {
                    dokKeys = objKeys.toArray(new DokKeyObj[objKeys.size()]);
                }
                return createDocumentRightsChecker().mayEdit(dokKeys);
            case DBOBJTYPE_PRO:
                ProKeyObj[] proKeys = null;
                if (objKeys != null) {
                    proKeys = objKeys.toArray(new ProKeyObj[objKeys.size()]);
                }
                return createElementRightsChecker().mayEdit(proKeys);
            default:
                break;
        }
        return false;
    }

    public boolean mayEditWorkflowField(int wobFieldIndex) throws ComoException {
        // The map holds an entry for every requested index, so get returns a value for this single
        // index.
        Map<Integer, Boolean> mayEditFields = mayEditWorkflowFields(Arrays.asList(wobFieldIndex));
        return mayEditFields.get(wobFieldIndex);
    }

    public Map<Integer, Boolean> mayEditWorkflowFields(List<Integer> wobFieldIndexes) throws ComoException {
        // A null WobList sends every field through the context-less check.
        return mayEditWorkflowObjects((WobList)null, wobFieldIndexes);
    }

    // *********************************************************************

    public boolean mayEditWorkflowFieldWithContext(WorkflowObjType workflowObjType,
            Collection<? extends DataSetKey> objKeys, int wobFieldIndex) {

        Map<Integer, Boolean> mayEditFields = mayEditWorkflowFieldsWithContext(workflowObjType, objKeys,
                Arrays.asList(wobFieldIndex));
        return mayEditFields.get(wobFieldIndex);
    }


    public Map<Integer, Boolean> mayEditWorkflowFieldsWithContext(WorkflowObjType workflowObjType,
            Collection<? extends DataSetKey> objKeys, List<Integer> wobFieldIndexes) {

        // Stays null for object types other than BLD, DOK and PRO, which sends them through the
        // context-less check.
        WobList wobs = null;
        try {
            switch (workflowObjType) {
                case DBOBJTYPE_BLD:
                    // Unchecked casts: the collection is assumed to hold keys of the type named by
                    // workflowObjType.
                    wobs = createImageRightsChecker().getWobList((Collection<BldKeyObj>)objKeys);
                    break;
                case DBOBJTYPE_DOK:
                    wobs = createDocumentRightsChecker().getWobList((Collection<DokKeyObj>)objKeys);
                    break;
                case DBOBJTYPE_PRO:
                    wobs = createElementRightsChecker().getWobList((Collection<ProKeyObj>)objKeys);
                    break;
                default:
                    break;
            }
            return mayEditWorkflowObjects(wobs, wobFieldIndexes);
        } catch (RightsViolationException e) {
            // no access: all fields are reported as not editable below
        } catch (Exception t) {
            // Any other failure is logged and leads to the same all-false map.
            Logger.APPLICATION.error(t);
        }
        // Example: indexes [1, 3] yield {1=false, 3=false}.
        Map<Integer, Boolean> editabilityMap = new HashMap<>();
        for (Integer fieldIndex : wobFieldIndexes) {
            editabilityMap.put(fieldIndex, false);
        }
        return editabilityMap;
    }

    /**
     * @param wobs
     * @param wobFieldIndexes
     * @return a map containing an entry for every field in @wobFieldIndexes@: TRUE for 'editable', FALSE otherwise.
     * @throws ComoException
     */
    Map<Integer, Boolean> mayEditWorkflowObjects(WobList wobs, List<Integer> wobFieldIndexes) throws ComoException {
        Map<Integer, Boolean> editabilityMap = new HashMap<>();
        // all fields start as editable; the checks below may only revoke this
        for (Integer fieldIndex : wobFieldIndexes) {
            editabilityMap.put(fieldIndex, true);
        }
        // One validator serves all fields, including the nested validateObjects calls.
        IAccessValidator validator = Validators.workflowOrWorkflowPriviledged;
        
        if (null == wobs) { //  this case is handled at applyContextLessWobCheck() ...
            applyContextLessWobCheck(editabilityMap, validator, wobFieldIndexes);
        } else if (wobs.isOnlySynthetic()) {
            applyContextLessWobCheck(editabilityMap, validator, wobFieldIndexes);
        } else {
            for (Integer wobFieldIndex : wobFieldIndexes) {
                // Only fields still true are examined; for a duplicated index the second pass runs
                // only if the first left it true.
                boolean newVal = editabilityMap.get(wobFieldIndex);
                if (newVal) {
                    // Fields 1 and 2 carry extra rules; 3 and every other index go straight to
                    // validateObjects.
                    switch (wobFieldIndex) {
                        case 1:
                            if (!getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_WORKFLOW_PRIV)) {
                                // field 1 requires the privileged workflow right
                                newVal = false;
                                break;
                            }
                            // Setting newVal to false does not stop the loop, but it keeps
                            // validateObjects from running afterwards.
                            for (int i = 0; i < wobs.size(); i++) {
                                WobDataGhost wobdata = wobs.get(i);
                                if (0 < wobdata.wpfrom && 0 < wobdata.wpto
                                        && LagoDbObjType.DBOBJTYPE_PRO.equals(wobdata.getTypedKey().getType())) {

                                    WobDataGhost wobdata2 = wobs.getWobDatas(LagoDbObjType.DBOBJTYPE_DOK,
                                            wobdata.getKavkeyi(), wobdata.wpfrom, wobdata.wpto);
                                    if (null != wobdata2) {
                                        // covered by the matching document workflow
                                        continue;
                                    }
                                }
                                if (LagoDbObjType.DBOBJTYPE_BLD.equals(wobdata.getTypedKey().getType())) {
                                    // assets are not checked against a catalog status
                                } else if (wobdata.isRequested()) {
                                    // the catalog must be in work or in planning
                                    KavKeyObj kavkey = 0 >= wobdata.getKavkeyi() ? null : new KavKeyObj(wobdata.getKavkeyi());
                                    // When no Kat can be resolved the status check is skipped
                                    // here; validateObjects then rejects such an entry.
                                    KatKeyObj katkey = null == kavkey ? null : getKatFromKav(kavkey);
                                    if (null != katkey) {
                                        StatusContext validationStatusContext = new StatusContext(this.callback, getUserRights(),
                                                katkey, null);
                                        if (!validationStatusContext.isCatalogInWorkOrInPlanning()) {
                                            newVal = false;
                                        }
                                    }
                                }
                            }
                            if (newVal) {
                                newVal = validateObjects(wobs, validator); // validates all objects and all categories
                            }
                            break;
                        case 2:
                            // Only DOK entries matter for field 2; a selection without DOK entries
                            // leaves the field true without calling the validator.
                            for (WobDataGhost wobData : wobs.toArray()) {
                                if (LagoDbObjType.DBOBJTYPE_DOK.equals(wobData.getTypedKey().getType())) {
                                    /*
                                     * For documents synchronized with their variants, all variants
                                     * must be part of the current selection; otherwise the regular
                                     * validation applies.
                                     */
                                    StatusData statusInfo = getMasterInfo()
                                            .getStatus(new StaKeyObj(wobData.getWobstakeys()));
                                    // The role-independent rights of the entry's status decide
                                    // whether the synchronized rule applies.
                                    Rights rights = statusInfo.getRoleIndependantStatusRights();
                                    if (rights
                                            .isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_SYNCHRONIZE_WITH_VARIANTS)) {
                                        int dokkeyi = wobData.getObjkeyi();
                                        // Fetches every variant of the document, with null as the
                                        // second argument.
                                        WobList allDokVariants = dataProvider.getDocumentVariants(new int[] {
                                                dokkeyi }, null);
                                        // Counts the DOK entries in the selection with the same
                                        // object key. Example: document 42 has 3 variants but the
                                        // selection holds 2 DOK entries for it, so field 2 becomes
                                        // false.
                                        List<WobDataGhost> currDokWobs = Arrays.stream(wobs.toArray()).filter(
                                                w -> w.isType(LagoDbObjType.DBOBJTYPE_DOK) && w.getObjkeyi() == dokkeyi)
                                                .collect(Collectors.toList());
                                        if (allDokVariants.size() != currDokWobs.size()) {
                                            newVal = false;
                                            break;
                                        }
                                    } else {
                                        // Each non-synchronized DOK entry validates the whole list
                                        // again, and its result replaces the value left by earlier
                                        // entries.
                                        newVal = validateObjects(wobs, validator);
                                    }
                                }
                            }
                            break;
                        case 3:
                        default:
                            newVal = validateObjects(wobs, validator); // validates all objects and all categories
                            break;
                    }
                    // Only fields that were still true reach this line, so a false value is never
                    // turned back to true.
                    editabilityMap.put(wobFieldIndex, newVal);
                }
            }
        }
        return editabilityMap;
    }

    /**
     * Field values are combined with AND, so a field that was false stays false.
     */
    private void applyContextLessWobCheck(Map<Integer, Boolean> editabilityMap, IAccessValidator validator,
            List<Integer> wobFieldIndexes) {
        // every field needs the validator; field 1 also requires the privileged workflow right
        for (Integer wobFieldIndex : wobFieldIndexes) {
            // Example: index 1 for a user without CMKAT_EXND_WORKFLOW_PRIV ends false whatever the
            // validator says; index 3 takes the validator's result.
            boolean newVal = editabilityMap.get(wobFieldIndex);
            if (1 == wobFieldIndex) {
                newVal &= getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_WORKFLOW_PRIV);
            }
            newVal &= validator.mayAccess(getUserRights(), StatusContext.getNeutralInstance());
            editabilityMap.put(wobFieldIndex, newVal);
        }
    }

    // *********************************************************************
    // import

    public boolean mayImport(KavKeyObj kavkey) {
        // The Kvt check runs first, then validateVariant adds the Kat, master-catalog and
        // validator checks.
        if (!mayAccessCatalogVariantType(kavkey)) {
            return false;
        }

        try {
            return validateVariant(kavkey, Validators.importData);
        } catch (Exception error) {
            Logger.APPLICATION.log(error);
        }
        return false;
    }

    //
    // TODO: Should the following rights be migrated to validators ?

    public boolean mayManageCatchwords() {
        return hasRight(RightsFlagEnum.CMKAT_EXND_INDEX_ADMIN);
    }

    // *********************************************************************
    // LAGO-Maintenance

    public boolean mayLoginLagoMaintenance() {
        return hasRight(RightsFlagEnum.CMKAT_EXND3_MAINTENANCE_READ);
    }

    public boolean mayModifyDataInLagoMaintenance() {
        return hasRight(RightsFlagEnum.CMKAT_EXND3_MAINTENANCE_MODIFY);
    }

    public boolean mayUploadDataInLagoMaintenance() {
        return hasRight(RightsFlagEnum.CMKAT_EXND3_MAINTENANCE_UPLOAD);
    }

    // *********************************************************************
    //  Misc

    public boolean mayApplyCatchwordToArticleAssignmentRules() {
        return hasRight(RightsFlagEnum.CMKAT_EXND_INDEX_ADMIN) && hasRight(RightsFlagEnum.CMKAT_ARTIKEL2);
    }

    public boolean maySetLanguage() {
        if (!maySeeAllClusters()) {
            return false;
        }
        return hasRight(RightsFlagEnum.CMKAT_ADMIN_STAMM);
    }

    public boolean maySetAutoJobsPriority() {
        return hasRight(RightsFlagEnum.CMKAT_ADMIN_STAMM);
    }

    public boolean mayConfigureReports() {
        return hasRight(RightsFlagEnum.CMKAT_EXND_CONFIGURE_REPORTS);
    }

    public boolean mayDeleteAutoJob() {
        return hasRight(RightsFlagEnum.CMKAT_ADMIN_STAMM);
    }

    public boolean maySubmitWoblessJob() {
        return hasRight(RightsFlagEnum.CMKAT_EXND2_SUBMIT_WOBLESSJOB);
    }

    public boolean maySubmitWobfullJob() {
        return hasRight(RightsFlagEnum.CMKAT_EXND3_SUBMIT_WOBFULLJOB);
    }

    public boolean mayConfigUIAndSaveCentral() {
        return hasRight(RightsFlagEnum.CMKAT_EXND2_CONFIGURE_VIEW_ADMIN);
    }

    public boolean mayAssignUIConfigsToWorkgroups() {
        return mayConfigUIAndSaveCentral();
    }

    public boolean mayAccessTableMatrixes() {
        return hasRight(RightsFlagEnum.CMKAT_VORGABEN);
    }

    public boolean mayAdministrateImportSchemes() {
        return getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_IMPORT_ADMIN);
    }

    /**
     * The no-argument overload checks only the CMKAT_DATENWWS flag, without any Kav check.
     */
    public boolean mayImport() {
        return getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_DATENWWS);
    }

    public boolean mayViewHistory() {
        return hasRight(RightsFlagEnum.CMKAT_EXND3_HISTORY_VIEW);
    }

    // ---------------------------------------------------------------------
    // helpers

    public static boolean hasRight(Rights userRights, Rights statusRights, RightsFlagEnum rightsFlag) {
        // The flag must be set in both sets. Example: the user has the flag but the status lacks
        // it, so the result is false.
        return userRights.isRightsFlagSet(rightsFlag) && statusRights.isRightsFlagSet(rightsFlag);
    }

    // ================================================================================

    final StatusContext.StatusContextCatalogCallback callback;
    /**
     * Null until the first getMasterInfo call and set back to null by resetCachedData; userInfo
     * below follows the same rule.
     */
    private MasterInfoAccessor masterInfo;
    private UserInfoAccessor userInfo;

    // ================================================================================
    // Options

    public static final int FULL_RIGHTS_DOCUMENTKEY = 0;

    /**
     * Returned by maySeeDoneCatalogs.
     */
    public static final boolean MAY_SEE_DONE_CATALOGS = true;

    boolean isIgnoreScoping() {
        try {
            // Read from the central config on every call, with false when the value is absent; a
            // ComoException is rethrown unchecked.
            return dataProvider.getMasterDataAccessor().getGlobalCentralConfigAccessor().getBooleanValue("LAGO",
                    "Scoping", "RightsCheckingWithoutScope", false);
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    public IMasterDataAccessor getMasterDataAccessor() {
        return dataProvider.getMasterDataAccessor();
    }

    public boolean mayGenerateArticleAndElementLinks(KatKeyObj katKey) {

        // CMKAT_ARTIKEL2 and CMKAT_PRODUCTS2 are always needed; a Kat for which isMasterCatalog is
        // true also needs mayEditMasterCatalog.
        if (getMasterInfo().isMasterCatalog(katKey)) {
            return getUserInfo().hasRight(RightsFlagEnum.CMKAT_ARTIKEL2)
                    && getUserInfo().hasRight(RightsFlagEnum.CMKAT_PRODUCTS2)
                    && mayEditMasterCatalog();
        }
        return getUserInfo().hasRight(RightsFlagEnum.CMKAT_ARTIKEL2)
                && getUserInfo().hasRight(RightsFlagEnum.CMKAT_PRODUCTS2);
    }

    public boolean isSystemUSer() {
        // The enum constant is on the left of equals, so a null value from getBnusyss gives false
        // rather than an exception.
        return BnuSysEnum.SYSTEM.equals(getUserInfo().getUserInfo().getBnuData().getBnusyss());

    }
}
