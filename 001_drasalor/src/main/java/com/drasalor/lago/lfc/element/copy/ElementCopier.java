/*
 * Copies element records (pro) into one or more target catalog variants and can then lift the
 * copies' layout components above everything else on their documents. The three-argument copy
 * first derives a source-to-target document key mapping by SQL, then calls the five-argument copy.
 * That call stores the keys in the instance fields, optionally widens them with child elements,
 * validates them, builds the element mapping and hands the real copying to ElementArrayCopier.
 * When z-order moving is requested, the private query helpers compute the document's highest order
 * and the copies' lowest order, then shift the copies' kom and gko rows by the difference. The
 * instance fields hold the state of the call in progress, so an instance serves one copy at a
 * time.
 */
package com.drasalor.lago.lfc.element.copy;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.copy.BaseKeyMap;
import com.drasalor.lago.lfc.copy.ProBaseKeyAccessor;
import com.drasalor.lago.lfc.copy.mapping.CopyMap;
import com.drasalor.lago.lfc.copy.mapping.ElementCopyMapBuilder;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.element.group.GroupAssignmentLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.DocTemplateInfoAccessor;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * This class is responsible for copying the specified elements and all the
 * dependent objects to the specified target variants. All target variants
 * must belong to the same catalog.
 */
public final class ElementCopier {
    /**
     * Database access shared by every query and update in this class; the accessors below may wrap
     * the same connection.
     */
    private final SQLAccess acc;
    private final IMasterDataAccessor runtimeData;
    private final CatalogInfoAccessor variantInfo;
    private final ArticleInfoAccessor articleInfo;
    private final DocTemplateInfoAccessor docTemplateInfo;

    /**
     * Set at the start of each five-argument copy call and read by addChildElements and
     * checkSettings, so those two must run after the assignment.
     */
    private ProKeyObj[] sourceProKeys;
    private KavKeyObj[] targetKavKeys;

    /**
     * Takes all collaborators from the caller so that caches such as the catalog variant info can
     * be shared across several copiers.
     */
    public ElementCopier(SQLAccess acc, IMasterDataAccessor runtimeData,
                         CatalogInfoAccessor variantInfo,
                         ArticleInfoAccessor articleInfo, DocTemplateInfoAccessor docTemplateInfo) {
        this.acc = acc;
        this.runtimeData = runtimeData;
        this.variantInfo = variantInfo;
        this.articleInfo = articleInfo;
        this.docTemplateInfo = docTemplateInfo;
    }

    /**
     * Constructor
     *
     * @param acc
     *            the accessor class for database access
     */
    public ElementCopier(SQLAccess acc) {
        // Builds its own accessors from acc; articleInfo is given the same variantInfo instance,
        // so both see the same prefetched variants.
        this.acc = acc;
        runtimeData =
                LFCMasterDataAccessorFactory.getInstance().createAccessor(acc);
        variantInfo = new CatalogInfoAccessor(acc);
        articleInfo = new ArticleInfoAccessor(acc, variantInfo);
        docTemplateInfo = new DocTemplateInfoAccessor(acc);
    }

    /**
     * Added all child elements to the source elements to copy
     *
     * @throws ComoException
     */
    private void addChildElements() throws ComoException {
        // Replaces sourceProKeys with the union of the current keys and their child elements, so
        // later steps copy whole groups.
        var loader = new GroupAssignmentLoader(acc);
        ProKeyObj[] children =
                loader.getChildElements(sourceProKeys, true, true);
        // With no children the array is left untouched, keeping the caller's order.
        if (children != null && children.length > 0) {
            Set<ProKeyObj> keys = new HashSet<>();
            keys.addAll(Arrays.asList(sourceProKeys));
            keys.addAll(Arrays.asList(children));
            // Merging through a set drops elements that are both requested and children, going by
            // ProKeyObj equality; the resulting array order is not the input order.
            sourceProKeys = keys.toArray(new ProKeyObj[keys.size()]);
        }
    }

    /**
     * Check the settings that were made.
     *
     * @throws ComoException
     */
    private void checkSettings() throws ComoException {
        int i;

        // Each distinct source variant is looked up once; for example elements
        // (10,3),(11,3),(12,4) cause lookups for variants 3 and 4 only.
        IntArray handledVariantKeys = new IntArray();
        for (i = 0; i < sourceProKeys.length; i++) {
            int curElementVariant = sourceProKeys[i].getProkavkeyi();
            // skip processed variants
            if (!handledVariantKeys.contains(curElementVariant)) {
                handledVariantKeys.add(curElementVariant);

                // Find CatalogKey for variant
                if (variantInfo.getCatalog(new KavKeyObj(curElementVariant))
                        .getKatkeyi() == 0) {
                    // A catalog key of 0 from getCatalog is treated as "variant not found", so the
                    // element's own variant decides whether the element is reported missing.
                    throw new ComoException("The source element "
                            + sourceProKeys[i].getProkeyi() + "["
                            + sourceProKeys[i].getProkavkeyi()
                            + "] could not be found.",
                                            ErrorType.ELEMENT_NOT_FOUND);
                }
            }
        }

        // Every target variant must resolve to a catalog before the same-catalog check, which
        // reads index 0 and so relies on copy having rejected an empty target array.
        for (i = 0; i < targetKavKeys.length; i++) {
            if (variantInfo.getCatalog(targetKavKeys[i]).getKatkeyi() == 0) {
                throw new ComoException("The target variant "
                        + targetKavKeys[i].getKavkeyi()
                        + " could not be found.",
                                        ErrorType.CATALOGVARIANT_NOT_FOUND);
            }
        }

        // The first target's catalog is the reference; each later target is compared with it, and
        // the first mismatch stops the copy with COPY_MULTIPLE_TARGET_CATS.
        KatKeyObj targetCatKey = variantInfo.getCatalog(targetKavKeys[0]);
        // All target variants must be from the same catalog
        for (i = 1; i < targetKavKeys.length; i++) {
            KatKeyObj curTargetCatKey =
                    variantInfo.getCatalog(targetKavKeys[i]);
            if (curTargetCatKey == null) {
                throw new ComoException("The target catalog variant "
                        + targetKavKeys[i].getKavkeyi()
                        + " could not be found.",
                                        ErrorType.CATALOGVARIANT_NOT_FOUND);
            }
            if (curTargetCatKey.getKatkeyi() != targetCatKey.getKatkeyi()) {
                throw new ComoException("All target variants must belong to the "
                        + "same catalog.",
                                        ErrorType.COPY_MULTIPLE_TARGET_CATS);
            }
        }
    }

    /**
     * Copy the elements with all settings to target variants.
     *
     * @param sourceProKeys
     *            keys of the source elements
     * @param targetKavKeys
     *            keys of the target variants
     * @param settings
     *            settings for copying
     * @return ElementChangeLog container with changes to object
     * @throws ComoException
     */
    public ElementChangeLog copy(ProKeyObj[] sourceProKeys,
                                 KavKeyObj[] targetKavKeys,
                                 ElementCopySettings settings)
    throws ComoException {

        // May be null when every source element already lives in one of the target variants; the
        // five-argument copy receives that null unchanged.
        KeyMapper documentMapper =
                getDocumentMapper(sourceProKeys, targetKavKeys, settings);

        // A fresh, empty section mapper is passed, so this entry point supplies no section
        // mappings of its own.
        return copy(sourceProKeys, targetKavKeys, settings, documentMapper,
                    new KeyMapper());
    }

    /**
     * Returns a mapper for document keys.
     *
     * @param sourceProKeys
     *            keys of the source elements
     * @param targetKavKeys
     *            keys of the target variants
     * @param settings
     *            settings for copying
     * @return key mapping of document keys, or null if all source elements
     *         belong to target variants
     * @throws ComoException
     */
    public KeyMapper getDocumentMapper(ProKeyObj[] sourceProKeys,
                                       KavKeyObj[] targetKavKeys, ElementCopySettings settings)
    throws ComoException {
        // Target variant numbers are gathered into a sorted IntArray so each source element's
        // variant can be tested for membership.
        IntArray nDestKavKeys;
        nDestKavKeys = new IntArray();
        nDestKavKeys.setSortFlag(true);
        for (KavKeyObj kavKey : targetKavKeys) {
            nDestKavKeys.add(kavKey.getKavkeyi());
        }

        // A copy is "foreign" as soon as one source element sits outside all target variants; e.g.
        // targets {7,8} with sources (100,7),(101,9) make it foreign because of variant 9.
        boolean isCopyForeign = false;
        IntArray nSourceProKeys = new IntArray();
        nSourceProKeys.setSortFlag(true);
        for (ProKeyObj proKey : sourceProKeys) {
            // addUni collects each element number once, even when the same element is given in
            // several variants.
            nSourceProKeys.addUni(proKey.getProkeyi());
            // checks, if at least one of the source elements doesn't belong
            // to a target variant.
            if (!isCopyForeign
                && !nDestKavKeys.contains(proKey.getProkavkeyi())) {
                isCopyForeign = true;
            }
        }

        // Only foreign copies need document translation; for copies within the target variants
        // null is returned and no query runs.
        if (isCopyForeign) {
            return getDocumentMapper(nSourceProKeys, nDestKavKeys, settings);
        } else {
            return null;
        }
    }

    /**
     * Returns a mapper for document keys.
     *
     * @param nSourceProKeys
     *            keys of the source elements
     * @param nDestKavKeys
     *            keys of the target variants
     * @param settings
     *            settings for copying
     * @return key mapping of document keys
     * @throws ComoException
     */
    private KeyMapper getDocumentMapper(IntArray nSourceProKeys,
                                        IntArray nDestKavKeys, ElementCopySettings settings)
    throws ComoException {
        KeyMapper documentMapper = new KeyMapper();

        // Pairs each document of a source element's variant whose page range overlaps the
        // element's page range with every other document in a target variant whose range contains
        // the chosen page window. The first %s is the window's last page and the second its first
        // page, so the test reads last >= dest.doksnei and first <= dest.doksnli.
        String baseCommand =
                "SELECT DISTINCT src.dokkeyi, dest.dokkeyi"
                + " FROM dok src, dok dest, pro"
                + " WHERE src.dokkeyi <> dest.dokkeyi"
                + " AND %s >= dest.doksnei AND %s <= dest.doksnli"
                + " AND src.dokkavkeyi = prokavkeyi"
                + " AND prosnli >= src.doksnei AND prosnei <= src.doksnli"
                + " AND prokeyi IN %s AND dest.dokkavkeyi IN %s";
        int keyFrom, keyTo;
        // Key lists are split into several IN clauses, and every pro clause is combined with every
        // kav clause so all pairs are queried.
        String[] proInClauses = SqlTools.getInClauses(nSourceProKeys);
        String[] kavInClauses = SqlTools.getInClauses(nDestKavKeys);

        for (String proInClause : proInClauses) {
            for (String kavInClause : kavInClauses) {
                String firstPage = "src.doksnei";
                String lastPage = "src.doksnli";
                // A non-zero pageFrom replaces the source document's range with the fixed window
                // pageFrom..pageTo; e.g. pageFrom 3 and pageTo 5 match destination documents
                // overlapping pages 3 to 5.
                if (settings.pageFrom != 0) {
                    firstPage = Integer.toString(settings.pageFrom);
                    lastPage = Integer.toString(settings.pageTo);
                }
                // Checked after pageFrom, so it wins: the window becomes the destination's own
                // bounds and the page comparison no longer restricts the match.
                if (settings.skipDocumentPageRangeChecking) {
                    firstPage = "dest.doksnei";
                    lastPage = "dest.doksnli";
                }

                // Argument order matters: lastPage fills the ">=" placeholder and firstPage the
                // "<=" one, as described above.
                String command = String.format(baseCommand, lastPage, firstPage,
                                               proInClause, kavInClause);

                acc.compile(command);
                acc.execute();
                // Every returned row adds one source-to-destination pair; a source document may
                // pair with several destinations when ranges overlap.
                while (acc.fetch()) {
                    keyFrom = acc.getLongValue(0);
                    keyTo = acc.getLongValue(1);
                    documentMapper.add(keyFrom, keyTo);
                }
            }
        }
        return documentMapper;
    }

    /**
     * Copy the elements with given mapping and given settings to target
     * variants.
     *
     * @param sourceProKeys
     *            keys of the source elements
     * @param targetKavKeys
     *            keys of the target variants
     * @param settings
     *            settings for copying
     * @param documentMapper
     * 						mapper from source to destination document keys
     * @param sectionMapper
     *							mapper from source to destination section keys
     * @return ElementChangeLog container with changes to object
     * @throws ComoException
     */
    public ElementChangeLog copy(ProKeyObj[] sourceProKeys,
                                 KavKeyObj[] targetKavKeys,
                                 ElementCopySettings settings,
                                 KeyMapper documentMapper, KeyMapper sectionMapper)
    throws ComoException {

        var catInfo = new CatalogInfoAccessor(acc);
        catInfo.add(sourceProKeys);
        ElementChangeLog changes = new ElementChangeLog();

        // The fields are overwritten before the empty-input checks, so an early return still
        // leaves them pointing at this call's arrays.
        this.sourceProKeys = sourceProKeys;
        this.targetKavKeys = targetKavKeys;
        ElementChangeLog currChanges = new ElementChangeLog();

        // Empty or null targets or sources end the call with an empty change log and no database
        // work.
        if (this.targetKavKeys == null || this.targetKavKeys.length == 0) {
            return currChanges;
        }
        if (this.sourceProKeys == null || this.sourceProKeys.length == 0) {
            return currChanges;
        }

        // Add child elements if it is necessary.
        if (settings.copyGroups) {
            // Must run before prefetching and checking so that child elements are also validated
            // and mapped.
            addChildElements();
        }

        // prefetch catalog variants
        variantInfo.add(this.sourceProKeys);
        // Prefetching both source and target variants lets checkSettings resolve catalogs from the
        // cache.
        variantInfo.add(this.targetKavKeys);

        // Throws on the first unknown variant or on targets from different catalogs; nothing has
        // been written yet at this point.
        checkSettings();

        // create mapping of elements between source and target variants
        ElementCopyMapBuilder builder = new ElementCopyMapBuilder(acc);
        // The copy mode from the settings decides how each source element is matched to target
        // elements.
        CopyMap<ProKeyObj> copyMap =
                builder.buildCopyMap(settings.getCopyMode(), this.sourceProKeys,
                                     this.targetKavKeys);
        // Reduced to unique base-key mappings; if none remain there is nothing to copy and the
        // empty log is returned.
        BaseKeyMap uniqueElementMappings = copyMap.asBaseKeyMap(new ProBaseKeyAccessor());
        if (uniqueElementMappings.isEmpty()) {
            return currChanges;
        }

        // The actual row copying happens here, using the shared accessors and the document and
        // section mappers passed in.
        var arrayCopier = new ElementArrayCopier(acc, runtimeData, variantInfo, articleInfo, docTemplateInfo);
        var result = arrayCopier.copy( settings, uniqueElementMappings, sourceProKeys, documentMapper, sectionMapper);
        currChanges.addAll(result);

        changes.addAll(currChanges);

        // The cheap in-memory conditions come first so the containsPlacedLayoutComponents query
        // only runs when created elements, new components and the moveElementZOrder setting are
        // all present.
        if (!result.getCreatedProKeys().isEmpty()
                && !result.getNewComponentKeys().isEmpty()
                && settings.moveElementZOrder
                && containsPlacedLayoutComponents(result.getCreatedProKeys())) {
            // Loads the documents of the newly created elements, keyed by document and variant.
            var loader = new DocumentLoader(acc);
            ListMap<DokKeyObj, ProKeyObj> documents = loader.getDocuments(result.getCreatedProKeys());
            // Both maps key by the bare document number, so the z-order work is done once per
            // document across all its variants.
            ListMap<Integer, ProKeyObj> documentElements = getDocumentElements(documents);
            ListMap<Integer, DokKeyObj> documentVariants = getDocumentVariants(documents);
            for (var entrySet : documentElements.entrySet()) {
                int dokKey = entrySet.getKey();
                List<DokKeyObj> dokKeys = documentVariants.get(dokKey);
                // The highest order on the document includes the new copies' own components, since
                // they are already placed there.
                int maxZOrder = getMaxZOrder(dokKeys);
                // Lowest order among the copied elements' components on this document.
                int minZOrder = getMinZOrder(dokKeys, entrySet.getValue().getView());

                // When the copies' lowest order is at or below the document maximum they are
                // shifted so the lowest lands one above it; e.g. max 10, min 4 gives offset 7,
                // moving 4 to 11 and 10 to 17.
                if (minZOrder <= maxZOrder) {
                    moveElementZOrder(dokKeys, entrySet.getValue().getView(), maxZOrder - minZOrder + 1);
                }
            }
        }

        return changes;
    }

    /**
     * Takes each document's element list and files it under the plain document number, dropping
     * the variant part of the DokKeyObj.
     */
    private static ListMap<Integer, ProKeyObj> getDocumentElements(ListMap<DokKeyObj, ProKeyObj> documents) {
        ListMap<Integer, ProKeyObj> result = new ListMap<>();
        for (var entrySet : documents.entrySet()) {
            DokKeyObj dokKey = entrySet.getKey();
            List<ProKeyObj> proKeys = entrySet.getValue().getView();
            result.putAll(dokKey.getDokkeyi(), proKeys);
        }
        return result;
    }

    /**
     * Lists, per document number, each DokKeyObj (document with variant) found, so the SQL helpers
     * can filter by (dokkeyi, dokkavkeyi) pairs.
     */
    private static ListMap<Integer, DokKeyObj> getDocumentVariants(ListMap<DokKeyObj, ProKeyObj> documents) {
        ListMap<Integer, DokKeyObj> result = new ListMap<>();
        for (var entrySet : documents.entrySet()) {
            DokKeyObj dokKey = entrySet.getKey();
            result.put(dokKey.getDokkeyi(), dokKey);
        }
        return result;
    }

    /**
     * Placeholders replaced by plain string substitution with IN lists from SqlTools, since the
     * lists vary in length.
     */
    private static final String DOKKEYS_PARAM = "<DOKKEYS>";
    private static final String PROKEYS_PARAM = "<PROKEYS>";

    /**
     * Highest order over the document's kom rows and the gko rows of the same components in the
     * document's variant. kom rows count when their variant is 0, NULL or the document's variant.
     * The same komtyps/komlf1i filter appears in all four statements so max, min and move act on
     * one set of rows.
     */
    @JUnitSQL(params = "<DOKKEYS>=((1,2),(1,3))")
    private static final String MAX_DOCUMENT_ZORDER =
        "SELECT MAX( max_z_order ) FROM (\n" +
        "    SELECT MAX( komordi ) max_z_order\n" +
        "    FROM kom, dok WHERE ( komkavkeyi = 0 OR komkavkeyi IS NULL OR komkavkeyi = dokkavkeyi )\n" +
        "    AND ( komtyps != 1 OR komlf1i != 0 ) AND ( dokkeyi, dokkavkeyi ) IN " + DOKKEYS_PARAM + " AND komdokkeyi = dokkeyi\n" +
        "UNION ALL\n" +
        "    SELECT MAX( gkoordi ) max_z_order\n" +
        "    FROM gko, kom, dok WHERE gkokomkeyi = komkeyi AND gkokavkeyi = dokkavkeyi\n" +
        "    AND ( komkavkeyi = 0 OR komkavkeyi IS NULL OR komkavkeyi = dokkavkeyi )\n" +
        "    AND ( komtyps != 1 OR komlf1i != 0 ) AND ( dokkeyi, dokkavkeyi ) IN " + DOKKEYS_PARAM + " AND komdokkeyi = dokkeyi\n" +
        ") alias_max\n";

    /**
     * Starts at 0 and keeps the largest chunk result, so the result is never below 0 even if all
     * stored orders are negative.
     */
    private int getMaxZOrder(List<DokKeyObj> dokKeys) throws ComoException {
        int maxZOrder = 0;
        String[] inClauses =
            SqlTools.getInClauses(dokKeys, new SqlTools.DataSetKeyDescriptor(DokKeyObj.class));
        // One query per chunk of document keys; the overall maximum is the maximum of the chunk
        // maxima.
        for (String inClause : inClauses) {
            acc.compile(MAX_DOCUMENT_ZORDER.replace(DOKKEYS_PARAM, inClause));
            acc.execute();
            if (acc.fetch()) {
                int tempZOrder = acc.getLongValue(0);
                if (maxZOrder < tempZOrder) {
                    maxZOrder = tempZOrder;
                }
            }
            // The cursor is closed after each chunk before the next compile.
            acc.endSelect();
        }
        return maxZOrder;
    }

    /**
     * Like MAX_DOCUMENT_ZORDER but also restricted to components of the given elements, giving
     * their lowest order on the documents.
     */
    @JUnitSQL(params = { "<DOKKEYS>=((1,2),(1,3))", "<PROKEYS>=((1,2),(1,3))" } )
    private static final String MIN_ELEMENT_ZORDER =
        "SELECT MIN( min_z_order ) FROM (\n" +
        "    SELECT MIN( komordi ) min_z_order\n" +
        "    FROM kom, dok WHERE ( komkavkeyi = 0 OR komkavkeyi IS NULL OR komkavkeyi = dokkavkeyi )\n" +
        "    AND ( komtyps != 1 OR komlf1i != 0 ) AND ( dokkeyi, dokkavkeyi ) IN " + DOKKEYS_PARAM + " AND komdokkeyi = dokkeyi\n" +
        "    AND ( komprokeyi, komkavkeyi ) IN " + PROKEYS_PARAM + "\n" +
        "UNION ALL\n" +
        "    SELECT MIN( gkoordi ) min_z_order\n" +
        "    FROM gko, kom, dok WHERE gkokomkeyi = komkeyi AND gkokavkeyi = dokkavkeyi\n" +
        "    AND ( komkavkeyi = 0 OR komkavkeyi IS NULL OR komkavkeyi = dokkavkeyi )\n" +
        "    AND ( komtyps != 1 OR komlf1i != 0 ) AND ( dokkeyi, dokkavkeyi ) IN " + DOKKEYS_PARAM + " AND komdokkeyi = dokkeyi\n" +
        "    AND ( komprokeyi, komkavkeyi ) IN " + PROKEYS_PARAM + "\n" +
        ") alias_min\n";

    /**
     * Returns the minimum over every combination of element and document chunks.
     */
    private int getMinZOrder(List<DokKeyObj> dokKeys, List<ProKeyObj> proKeys) throws ComoException {
        // For each distinct element number a key with variant 0 is added beside the given keys, so
        // components stored variant-independently also match; e.g. (5,2),(5,3) become
        // (5,0),(5,2),(5,3).
        List<ProKeyObj> komProKeys = proKeys.stream()
            .map(ProKeyObj::getProkeyi).distinct()
            .map(key -> new ProKeyObj(key, 0)).collect(Collectors.toCollection(ArrayList::new));
        komProKeys.addAll(proKeys);

        int minZOrder = 0;
        // The first fetched value is always taken, so the initial 0 does not act as a floor as it
        // does for the maximum.
        boolean first = true;
        String[] inProClauses =
            SqlTools.getInClauses(komProKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
        String[] inDokClauses =
            SqlTools.getInClauses(dokKeys, new SqlTools.DataSetKeyDescriptor(DokKeyObj.class));

        for (String inProClause: inProClauses) {
            for (String inDokClause : inDokClauses) {
                acc.compile(MIN_ELEMENT_ZORDER.replace(DOKKEYS_PARAM, inDokClause).replace(PROKEYS_PARAM, inProClause));
                acc.execute();
                if (acc.fetch()) {
                    int tempZOrder = acc.getLongValue(0);
                    if (first || tempZOrder < minZOrder) {
                        first = false;
                        minZOrder = tempZOrder;
                    }
                }
                acc.endSelect();
            }
        }
        return minZOrder;
    }

    /**
     * Adds the offset bound to :1 to komordi of the selected elements' components on the given
     * documents, using the same filters as the min query.
     */
    @JUnitSQL(params = {"<DOKKEYS>=((1,2),(1,3))", "<PROKEYS>=((1,2),(1,3))", ":1i=12"})
    private static final String MOVE_ELEMENT_KOM_ZORDER =
        "UPDATE kom SET komordi = komordi + :1 WHERE ( komkeyi, komkavkeyi ) IN (\n"+
        "    SELECT komkeyi, komkavkeyi\n" +
        "    FROM kom, dok WHERE ( komkavkeyi = 0 OR komkavkeyi IS NULL OR komkavkeyi = dokkavkeyi )\n" +
        "    AND ( komtyps != 1 OR komlf1i != 0 ) AND ( dokkeyi, dokkavkeyi ) IN " + DOKKEYS_PARAM + " AND komdokkeyi = dokkeyi\n" +
        "    AND ( komprokeyi, komkavkeyi ) IN " + PROKEYS_PARAM + " )\n";

    /**
     * Applies the same offset to the matching gko rows, keyed by component and document variant,
     * so both order columns move together.
     */
    @JUnitSQL(params = {"<DOKKEYS>=((1,2),(1,3))", "<PROKEYS>=((1,2),(1,3))", ":1i=12"})
    private static final String MOVE_ELEMENT_GKO_ZORDER =
        "UPDATE gko SET gkoordi = gkoordi + :1 WHERE ( gkokomkeyi, gkokavkeyi ) IN (\n" +
        "    SELECT komkeyi, dokkavkeyi\n" +
        "    FROM gko, kom, dok WHERE gkokomkeyi = komkeyi AND gkokavkeyi = dokkavkeyi\n" +
        "    AND ( komkavkeyi = 0 OR komkavkeyi IS NULL OR komkavkeyi = dokkavkeyi )\n" +
        "    AND ( komtyps != 1 OR komlf1i != 0 ) AND ( dokkeyi, dokkavkeyi ) IN " + DOKKEYS_PARAM + " AND komdokkeyi = dokkeyi\n" +
        "    AND ( komprokeyi, komkavkeyi ) IN " + PROKEYS_PARAM + " )\n";

    /**
     * Shifts the elements' component orders by offset on the given documents; both updates run for
     * every element chunk and document chunk pair.
     */
    private void moveElementZOrder(List<DokKeyObj> dokKeys, List<ProKeyObj> proKeys, int offset) throws ComoException {
        List<ProKeyObj> komProKeys = proKeys.stream()
            .map(ProKeyObj::getProkeyi).distinct()
            .map(key -> new ProKeyObj(key, 0)).collect(Collectors.toCollection(ArrayList::new));
        // The variant-0 keys are added here too, so the rows moved are the same ones the min query
        // measured.
        komProKeys.addAll(proKeys);

        String[] inProClauses =
            SqlTools.getInClauses(komProKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
        String[] inDokClauses =
            SqlTools.getInClauses(dokKeys, new SqlTools.DataSetKeyDescriptor(DokKeyObj.class));

        for (String inProClause: inProClauses) {
            for (String inDokClause : inDokClauses) {
                acc.compile(MOVE_ELEMENT_KOM_ZORDER.replace(DOKKEYS_PARAM, inDokClause).replace(PROKEYS_PARAM, inProClause));
                acc.bind(0, offset);
                acc.execute();

                // Recompiled with fresh substitutions because each statement text differs per
                // chunk; the offset is bound again after each compile.
                acc.compile(MOVE_ELEMENT_GKO_ZORDER.replace(DOKKEYS_PARAM, inDokClause).replace(PROKEYS_PARAM, inProClause));
                acc.bind(0, offset);
                acc.execute();
            }
        }
    }

    /**
     * Counts components of the given elements with komplas = 1 that are attached to a document
     * (komdokkeyi not 0).
     */
    @JUnitSQL(params = "<PROKEYS>=((1,2),(1,3))")
    private static final String CONTAINS_PLACED_COMPONENTS =
        "SELECT COUNT(*) FROM kom" +
        "\nWHERE ( komprokeyi, komkavkeyi ) IN " + PROKEYS_PARAM +
        " AND komplas = 1 AND komdokkeyi != 0";

    /**
     * Reports whether any created element has a placed component on a document; without one, the
     * z-order step is skipped entirely.
     */
    private boolean containsPlacedLayoutComponents(List<ProKeyObj> proKeys) throws ComoException {
        // Adds the variant-0 element keys as in the other helpers, so variant-independent
        // components are counted as well.
        List<ProKeyObj> komProKeys = proKeys.stream()
            .map(ProKeyObj::getProkeyi).distinct()
            .map(key -> new ProKeyObj(key, 0)).collect(Collectors.toCollection(ArrayList::new));
        komProKeys.addAll(proKeys);

        String[] inClauses =
            SqlTools.getInClauses(komProKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));

        for (String inClause : inClauses) {
            acc.compile(CONTAINS_PLACED_COMPONENTS.replace(PROKEYS_PARAM, inClause));
            acc.execute();
            if (acc.fetch()) {
                int count = acc.getLongValue(0);
                // The cursor is closed before the early return; otherwise it would stay open when
                // the first chunk already finds a row.
                if (count > 0) {
                    acc.endSelect();
                    return true;
                }
            }
            acc.endSelect();
        }
        return false;
    }
}
