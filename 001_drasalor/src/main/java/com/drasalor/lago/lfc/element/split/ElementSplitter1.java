package com.drasalor.lago.lfc.element.split;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.element.PhysicalElementEraser;
import com.drasalor.lago.lfc.element.copy.ElementCopier;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.element.synchronize.ElementSynchronizer;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SynchronizeData;
import com.drasalor.lago.model.enums.ElementKindEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implementation for handling the splitting/merging of elements.
 *
 * <p>
 * Elements belonging together share the same catalog, identified by its {@link KatKeyObj}, and the same primary key.
 * Within such a group every element carries a numeric secondary key.
 */
public class ElementSplitter1 implements IElementSplitter {

    /**
     * Shared by all instances and configured once in the static block. New element keys are
     * allocated, so copies never reuse the source key.
     */
    private static final ElementCopySettings copySettings = new ElementCopySettings(CopyMode.STRAIGHT);
    private static final SynchronizeData syncSettings;

    static {
        copySettings.allocateNewElementKeys = true;
        copySettings.copyGroups = true;
        copySettings.unplaceComponents = false;
        copySettings.checkRasterFieldConsistency = false;
        copySettings.mayClearDefaultFields = false;
    }

    static {
        // Missing elements and components are added and existing ones are overwritten. A merge
        // therefore creates rows for variants that lack the element.
        syncSettings = new SynchronizeData();
        syncSettings.setAddMissingComponents((short) 1);
        syncSettings.setAddMissingElements((short) 1);
        syncSettings.setUpdateExistingComponents((short) 1);
        syncSettings.setUpdateExistingElements((short) 1);
    }

    private final SQLAccess sqlAcc;
    private final ElementCopier copier;
    private final PhysicalElementEraser eraser;
    private final ElementSynchronizer synchronizer;

    public ElementSplitter1(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
        this.copier = new ElementCopier(sqlAcc);
        this.eraser = new PhysicalElementEraser(sqlAcc);
        this.synchronizer = new ElementSynchronizer(sqlAcc);
    }

    /**
     * Create a list with all elements/variants for the given primary key and catalog.
     * <p>
     * Fails if a variant occurs more than once.
     */
    private List<ElementSplitKey> getElements(String primaryKey, KatKeyObj catalogKey, ElementSplitConfig config) throws ComoException {

        // Field names come from the config and are concatenated into the SQL; the values are
        // bound. Only standard and group kinds are considered.
        sqlAcc.compile("SELECT prokeyi, prokavkeyi, " + config.getSecondaryKeyFieldName() + " "
                       + "FROM pro "
                       + "WHERE prokatkeyi = :1 AND " + config.getPrimaryKeyFieldName() + " = :2 AND protyps IN ( :3, :4 )");
        sqlAcc.bind(0, catalogKey.getKatkeyi());
        sqlAcc.bind(1, primaryKey);
        sqlAcc.bind(2, ElementKindEnum.KIND_STANDARD.value);
        sqlAcc.bind(3, ElementKindEnum.KIND_GROUP.value);
        sqlAcc.execute();

        IntArray variants = new IntArray();
        List<ElementSplitKey> list = new ArrayList<>();
        while (sqlAcc.fetch()) {
            ElementSplitKey key = new ElementSplitKey(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1), primaryKey, sqlAcc.getStringValue(2));
            // Each variant may hold at most one element with this primary key in the catalog. The
            // open select is ended before the exception leaves.
            if (variants.contains(key.getVariantKey())) {
                sqlAcc.endSelect();
                throw new ComoException("Duplicate element in variant: " + key.getVariantKey(), ErrorType.ELEMENT_SPLIT_DUPLICATE_VARIANT);
            }

            list.add(key);
            variants.add(key.getVariantKey());
        }

        return list;
    }

    /**
     * Retrieve catalog key and primary key for the element.
     * <p>
     * Both are only returned if they are unique across all variants.
     *
     * @return Object[] with: KatKeyObj, primary key [String]
     * @throws ComoException if primary key not unique or empty
     */
    private Object[] getElementInfo(int elementKey, ElementSplitConfig config) throws ComoException {

        // With DISTINCT, more than one row means the element has different catalogs or primary
        // keys across variants. That case, no row, and an empty key all raise
        // PRIMARY_KEY_NOT_UNIQUE.
        sqlAcc.compile("SELECT DISTINCT prokatkeyi, " + config.getPrimaryKeyFieldName() + " FROM pro WHERE prokeyi = :1");
        sqlAcc.bind(0, elementKey);

        sqlAcc.execute();

        KatKeyObj catalogKey = null;
        String primaryKey = null;

        while (sqlAcc.fetch()) {
            if (primaryKey != null) {
                sqlAcc.endSelect();
                primaryKey = null; //because it can't be unique, otherwise we would not have multiple rows
                break;
            }
            catalogKey = new KatKeyObj(sqlAcc.getLongValue(0));
            primaryKey = sqlAcc.getStringValue(1);
        }

        if (primaryKey == null || primaryKey.isEmpty()) {
            throw new ComoException(ErrorType.ELEMENT_SPLIT_PRIMARY_KEY_NOT_UNIQUE);
        }

        return new Object[]{catalogKey, primaryKey};
    }

    /**
     * Create keys for all elements belonging to the given variants.
     * <p>
     * The result follows the order of the given variant keys; variants without an element are skipped.
     *
     * @param elements    list with PrimaryKey_VariantKey objects
     * @param variantKeys variants we want
     * @return list with Base_Element keys
     */
    private static List<ProKeyObj> getVariants(List<ElementSplitKey> elements, KavKeyObj[] variantKeys) {
        // The output follows the order of variantKeys. A variant key given twice appears twice.
        List<ProKeyObj> list = new ArrayList<>();
        for (KavKeyObj variantKey : variantKeys) {
            for (ElementSplitKey key : elements) {
                if (variantKey.getKavkeyi() == key.getVariantKey()) {
                    list.add(key.createKeyObj());
                }
            }
        }

        return list;
    }

    /**
     * Determines whether splitting is necessary, i.e. whether an element of a requested variant is also used by a
     * variant that was not requested.
     *
     * @return true if the requested element(s) must be split, false otherwise
     */
    @Override
    public boolean isSplitElementRequired(int elementKey, KavKeyObj[] variantKeys, ElementSplitConfig config) throws ComoException {
        Object[] elementInfo = getElementInfo(elementKey, config);
        KatKeyObj catalogKey = (KatKeyObj) elementInfo[0];
        String primaryKey = (String) elementInfo[1];

        List<ElementSplitKey> elements = getElements(primaryKey, catalogKey, config);
        List<ProKeyObj> sourceProKeys = getVariants(elements, variantKeys);

        boolean splitNecessary = false;
        if (elements.size() > 1) {
            Set<Integer> sourceBaseProKeys = new HashSet<>();
            for (ProKeyObj proKey : sourceProKeys) {
                sourceBaseProKeys.add(proKey.getProkeyi());
            }

            for (ElementSplitKey compositeKey : elements) {
                if (sourceBaseProKeys.contains(compositeKey.getElementKey()) && !sourceProKeys.contains(compositeKey.createKeyObj())) {
                    splitNecessary = true;
                    break;
                }
            }
        }

        return splitNecessary;
    }

    /**
     * Split the given element into different elements to create distinct end elements with correct links.
     */
    @Override
    public ElementSplitChangeLog splitElement(int elementKey, KavKeyObj[] variantKeys, ElementSplitConfig config) throws ComoException {
        // This check is the same as in isSplitElementRequired; both must stay in sync.
        Object[] elementInfo = getElementInfo(elementKey, config);
        KatKeyObj catalogKey = (KatKeyObj) elementInfo[0];
        String primaryKey = (String) elementInfo[1];

        List<ElementSplitKey> elements = getElements(primaryKey, catalogKey, config);
        List<ProKeyObj> sourceProKeys = getVariants(elements, variantKeys);

        boolean splitNecessary = false;
        if (elements.size() > 1) {
            Set<Integer> sourceBaseProKeys = new HashSet<>();
            for (ProKeyObj proKey : sourceProKeys) {
                sourceBaseProKeys.add(proKey.getProkeyi());
            }

            for (ElementSplitKey compositeKey : elements) {
                if (sourceBaseProKeys.contains(compositeKey.getElementKey()) && !sourceProKeys.contains(compositeKey.createKeyObj())) {
                    splitNecessary = true;
                    break;
                }
            }
        }

        if (!splitNecessary) {
            return new ElementSplitChangeLog();
        }

        //get current maximum secondary key
        int maxSecondaryKey = getMaxSecondaryKey(elements);

        List<ProKeyObj> baseProKeys = new ArrayList<>();
        List<KavKeyObj> baseKavKeys = new ArrayList<>();
        List<KavKeyObj> foreignKavKeys = new ArrayList<>();
        // Requested variants on elementKey are copied. Requested variants already on another
        // element are merged onto the copy afterwards.
        for (ProKeyObj sourceProKey : sourceProKeys) {
            KavKeyObj variantKey = new KavKeyObj(sourceProKey.getProkavkeyi());
            if (sourceProKey.getProkeyi() == elementKey) {
                baseProKeys.add(sourceProKey);
                baseKavKeys.add(variantKey);
            } else {
                foreignKavKeys.add(variantKey);
            }
        }

        KeyMapper documentKeyMapper = new KeyMapper();

        // Collects documents of every variant using the element whose range overlaps the row's
        // range. Each key is mapped to itself, so copies stay on the same documents.
        sqlAcc.compile("SELECT DISTINCT dokkeyi "
                       + "FROM dok, pro "
                       + "WHERE dokkavkeyi = prokavkeyi "
                       + "AND prosnli >= doksnei "
                       + "AND prosnei <= doksnli "
                       + "AND prokeyi = :1");
        sqlAcc.bind(0, elementKey);
        sqlAcc.execute();

        while (sqlAcc.fetch()) {
            int nDocumentKey = sqlAcc.getLongValue(0);
            documentKeyMapper.add(nDocumentKey, nDocumentKey);
        }

        ElementSplitChangeLog changeLog = new ElementSplitChangeLog();
        changeLog.addCreated(copier.copy(baseProKeys.toArray(new ProKeyObj[baseProKeys.size()]), baseKavKeys.toArray(new KavKeyObj[baseKavKeys.size()]), copySettings, documentKeyMapper, null).getNewProKeys().keyList());

        ProKeyObj[] newElementKeys = changeLog.getNewElements();
        // The base rows are erased before merging. Otherwise the copies and the base rows would
        // share a variant and primary key, and getElements would fail with DUPLICATE_VARIANT.
        if (foreignKavKeys.size() > 0 && newElementKeys.length > 0) {
            //set key extension
            setCompositeKey(newElementKeys, config, primaryKey, maxSecondaryKey + 1);

            //delete base element that we rebuild with the correct element(s)...
            eraser.erase(baseProKeys, false);
            changeLog.addDeleted(baseProKeys);
            changeLog.addAll(mergeElement(newElementKeys[0], foreignKavKeys.toArray(new KavKeyObj[foreignKavKeys.size()]), config));
        }

        // Re-read because the merge adds created keys, which must also receive the new secondary
        // key.
        newElementKeys = changeLog.getNewElements();
        if (newElementKeys.length > 0) {
            setCompositeKey(newElementKeys, config, primaryKey, maxSecondaryKey + 1);
            List<ProKeyObj> delKeys = new ArrayList<>();
            // Source rows the merge already erased are skipped. Without foreign variants, the base
            // rows are erased here.
            for (ProKeyObj eraseKey : sourceProKeys) {
                if (!changeLog.getDeleted().contains(eraseKey)) {
                    delKeys.add(eraseKey);
                }
            }
            if (delKeys.size() > 0) {
                //keep the keys returned by the eraser as deleted
                delKeys = eraser.erase(delKeys, false);
                changeLog.addDeleted(delKeys);
            }
        }

        return changeLog;
    }

    /**
     * An empty or null secondary key counts as 0, and any non-numeric or negative value fails. An
     * empty list yields -1.
     */
    private static int getMaxSecondaryKey(List<ElementSplitKey> elements) throws ComoException {

        int max = -1;
        for (ElementSplitKey key : elements) {
            int nSecondaryKey = 0;
            if (key.getSecondaryKey() != null && key.getSecondaryKey().length() > 0) {
                nSecondaryKey = NumberTools.parseInt(key.getSecondaryKey(), -1);
            }

            if (nSecondaryKey < 0) {
                throw new ComoException("Invalid secondary key: " + key.getSecondaryKey(), ErrorType.ELEMENT_SPLIT_INVALID_SECONDARY_KEY);
            }

            max = Math.max(max, nSecondaryKey);
        }

        return max;
    }

    /**
     * Set primary and secondary key on the given elements in the database.
     * <p>
     * The rows are addressed by prokeyi and prokavkeyi; all of them get the same values.
     */
    private void setCompositeKey(ProKeyObj[] elementKeys, ElementSplitConfig config, String primaryKey, int secondaryKey) throws ComoException {
        // getInClauses may return several key chunks; each runs as its own UPDATE with the same
        // bound values.
        String baseClause = "UPDATE pro SET " + config.getPrimaryKeyFieldName() + " = :1 , " + config.getSecondaryKeyFieldName() + " = :2 " +
                            " WHERE ( prokeyi, prokavkeyi ) IN $k$";
        String[] inClauses = SqlTools.getInClauses(elementKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
        for (String clause : inClauses) {
            clause = StringTools.searchAndReplace(baseClause, "$k$", clause);

            sqlAcc.compile(clause);
            sqlAcc.bind(0, primaryKey);
            sqlAcc.bind(1, secondaryKey);
            sqlAcc.execute();
        }
    }

    @Override
    public boolean isMergeElementRequired(ProKeyObj elementKey, KavKeyObj[] variantKeys, ElementSplitConfig config) throws ComoException {
        Object[] elementInfo = getElementInfo(elementKey.getProkeyi(), config);
        KatKeyObj catalogKey = (KatKeyObj) elementInfo[0];
        String primaryKey = (String) elementInfo[1];
        List<ElementSplitKey> elements = getElements(primaryKey, catalogKey, config);

        //retrieve proKeyObjects/proKavKeyObjects
        List<ProKeyObj> targetProKeys = getVariants(elements, variantKeys);

        List<ProKeyObj> delProKeys = new ArrayList<>();
        for (ProKeyObj targetProKey : targetProKeys) {
            if (targetProKey.getProkeyi() != elementKey.getProkeyi()) {
                delProKeys.add(targetProKey);
            }
        }

        return delProKeys.size() > 0;
    }

    @Override
    public ElementSplitChangeLog mergeElement(ProKeyObj elementKey, KavKeyObj[] variantKeys, ElementSplitConfig config) throws ComoException {
        Object[] elementInfo = getElementInfo(elementKey.getProkeyi(), config);
        KatKeyObj catalogKey = (KatKeyObj) elementInfo[0];
        String primaryKey = (String) elementInfo[1];
        // Read before synchronizing: afterwards the old and new rows would share variants, and
        // getElements would throw DUPLICATE_VARIANT.
        List<ElementSplitKey> elements = getElements(primaryKey, catalogKey, config);

        //Sync all requested variants from the given elementKey, with missing variants created and existing ones updated
        SynchronizeChangeLog log = synchronizer.synchronize(new ProKeyObj[]{elementKey}, variantKeys, syncSettings);

        //Copy of the changeLog so that we can update it with another deleted call
        ElementSplitChangeLog changes = new ElementSplitChangeLog();
        changes.addCreated(new ArrayList(log.getNewKeys()));
        changes.addModified(new ArrayList(log.getUpdKeys()));
        changes.addDeleted(new ArrayList(log.getDelKeys()));

        //retrieve proKeyObjects/proKavKeyObjects
        List<ProKeyObj> targetProKeys = getVariants(elements, variantKeys);

        // The synchronized element's own rows are never erased; only rows of other elements in the
        // requested variants are.
        List<ProKeyObj> delProKeys = new ArrayList<>();
        for (ProKeyObj targetProKey : targetProKeys) {
            if (targetProKey.getProkeyi() != elementKey.getProkeyi()) {
                delProKeys.add(targetProKey);
            }
        }

        if (delProKeys.size() > 0) {
            //keep the keys returned by the eraser as deleted
            delProKeys = eraser.erase(delProKeys, false);
            changes.addDeleted(delProKeys);
        }

        return changes;
    }

}
