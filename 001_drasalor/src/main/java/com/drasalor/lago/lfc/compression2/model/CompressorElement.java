/*
 * Models one element of a document for compression: the ProData rows that share one key, together
 * with the generic properties, components and articles that belong to it. setRows takes the rows
 * from a CompressorDocumentData and works out the variant flag and the user-field sets. It builds
 * one child object per distinct property, component and article key, giving each the same
 * user-field info and identity setting before calling the child's own setRows. compareContent
 * decides whether two ProData rows hold equal content, and compareReferences whether their
 * reference-page sets match; subclasses supply the concrete children, the equivalence lists and
 * the compress step.
 */
package com.drasalor.lago.lfc.compression2.model;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.compression.ICompressorDataModifier;
import com.drasalor.lago.lfc.compression2.EquList;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.enums.ProFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class CompressorElement extends CompressorObject<ProData> implements IContentComparator<ProData>
{
    protected final int proKey;
    protected List<ProData> proDataArray;
    protected final List<CompressorGenericProperty> genericProperties;
    protected final List<CompressorComponent> components;
    protected final List<CompressorArticle> articles;
    protected final Set<Integer> ignoreProFields;
    
    /**
     * Starts at 1, and setRows drives it to 0 once any row reports 0; isVariant reads it.
     */
    protected short provafs;
    protected Set<Integer> elementUserFields;
    /**
     * Reference-page sets of this element's rows, keyed by product key; setRows fills it and
     * compareReferences reads it.
     */
    private Map<ProKeyObj, Set<String>> refPages;
    protected Set<Integer> createHeadarticleUserFields;
    protected static final String objectName = ProData.TABLEINFO.getTable().toUpperCase();

    protected CompressorElement(int proKey,
                                Set<Integer> ignoreProFields)
    {
        this.proKey = proKey;
        this.proDataArray = new ArrayList<>();
        this.genericProperties = new ArrayList<>();
        this.components = new ArrayList<>();
        this.articles = new ArrayList<>();
        this.ignoreProFields = ignoreProFields;
        
        this.provafs = 1;
        this.refPages = new HashMap<>();
    }
    
    /**
     * Empties the child lists and the row data; provafs and the user-field sets keep their values.
     */
    public void clear()
    {
        genericProperties.clear();
        components.clear();
        articles.clear();
        
        proDataArray.clear();
        refPages.clear();
    }
    
    public abstract void getEquList(CompressorStep compressorStep,
                                    Set<AtyKeyObj> createHeadArticleTypeKeys,
                                    Set<RakKeyObj> createHeadComponentRakKeys,
                                    EquList equList, boolean compareVariantPtyKeys,
                                    ILoggingHandler messageHandler);
    
    /**
     * Two rows match when neither has a reference-page set or both sets are equal; if only one has
     * a set, equals against null gives false. Example: sets {a} and {a} match, {a} and none do
     * not, and none with none match.
     */
    protected boolean compareReferences(ProData d1, ProData d2)
    {
        boolean bEquel = true;
        final ProKeyObj proKey1 = new ProKeyObj(d1.getProkeyi(), d1.getProkavkeyi());
        final Set<String> refPage1 = this.refPages.get(proKey1);
        final ProKeyObj proKey2 = new ProKeyObj(d2.getProkeyi(), d2.getProkavkeyi());
        final Set<String> refPage2 = this.refPages.get(proKey2);
        if (refPage1 != null)
        {
            bEquel = refPage1.equals(refPage2);
        }
        else if (refPage2 != null)
        {
            bEquel = refPage2.equals(refPage1);
        }
        return bEquel;
    }
    
    public int getProKey()
    {
        return proKey;
    }
    
    /**
     * True as long as no row seen by setRows had provafs 0, including when there were no rows at
     * all, since the field starts at 1.
     */
    public boolean isVariant()
    {
        return provafs != 0;
    }
    
    public void setRows(final CompressorDocumentData data) throws ComoException
    {
        this.proDataArray = data.getProData(proKey);

        for (final ProData proData : this.proDataArray)
        {
            // Once provafs is 0 this check stops updating it, so a single 0 row makes the element
            // non-variant. Example: rows with 1, 0, 1 leave provafs at 0.
            if (this.provafs != 0)
            {
                this.provafs = proData.getProvafs();
            }
            final ProKeyObj productKey = proData.createKeyObj();
            final Set<String> refPage = data.getRefPages(productKey);
            if (refPage != null)
            {
                this.refPages.put(productKey, refPage);
            }
        }

        // Reset first, so an element without rows or without user-field info ends with null sets
        // and not with sets from an earlier call.
        this.elementUserFields = null;
        this.createHeadarticleUserFields = null;
        if (getUserFieldInfo() != null)
        {
            if (!this.proDataArray.isEmpty())
            {
                // the element type of the first row decides the user fields
                final EtyKeyObj etyKey = new EtyKeyObj(this.proDataArray.get(0).getProetykeyi());
                this.elementUserFields = getUserFieldInfo().getElementTypeFields(etyKey);
                this.createHeadarticleUserFields = getUserFieldInfo().getCreateHeadElementTypeFields(etyKey);
            }
        }

        final Set<Integer> ptyKeyArray = new HashSet<>();
        final List<PflData> pflDataArray = data.getPflData(proKey);
        for (final PflData pflData : pflDataArray)
        {
            // One generic property per distinct pflptykeyi among the rows for this element, since
            // ptyKeyArray.add returns false for a repeat. Its user-field info is set before its
            // setRows because CompressorGenericProperty.setRows reads that info, and that setRows
            // picks its own rows out of the whole list.
            if (this.proKey == pflData.getPflobjkeyi() && ptyKeyArray.add(pflData.getPflptykeyi()))
            {
                final CompressorGenericProperty genericProperty = new CompressorGenericProperty(this.proKey, pflData.getPflptykeyi());
                genericProperty.setUserFieldInfo(getUserFieldInfo());
                genericProperty.setCompareByIdentity(isCompareByIdentity());
                this.genericProperties.add(genericProperty);
                genericProperty.setRows(pflDataArray);
            }
        }
        
        final Set<Integer> komKeyArray = new HashSet<>();
        final List<KomData> komDataArray = data.getKomData(proKey);
        for (final KomData komData : komDataArray)
        {
            // Rows with komkavkeyi 0 are skipped before their key is recorded, so a later row with
            // the same komkeyi and a nonzero komkavkeyi still creates the component; repeated
            // komkeyi values are skipped.
            if (komData.getKomkavkeyi() == 0 || !komKeyArray.add(komData.getKomkeyi()))
            {
                continue;
            }

            final CompressorComponent component = newCompressorComponent(komData.getKomkeyi());
            if (component == null)
            {
                // no component object available: none of this element's components is kept
                this.components.clear();
                break;
            }

            component.setUserFieldInfo(getUserFieldInfo());
            component.setCompareByIdentity(isCompareByIdentity());
            this.components.add(component);
            component.setRows(komDataArray);
        }

        final Set<Integer> artKeyArray = new HashSet<>();
        final List<AezData> aezDataArray = data.getAezData(proKey);
        for (final AezData aezData : aezDataArray)
        {
            // One article per distinct aezartkeyi; later rows for the same article are skipped.
            if (!artKeyArray.add(aezData.getAezartkeyi()))
            {
                continue;
            }
            
            final CompressorArticle article = newCompressorArticle(aezData.getAezartkeyi());
            article.setUserFieldInfo(getUserFieldInfo());
            article.setCompareByIdentity(isCompareByIdentity());
            this.articles.add(article);
            // The article is given the element key and the whole document data, not a filtered
            // list.
            article.setRows(this.proKey, data);
        }
    }
    
    protected abstract CompressorArticle newCompressorArticle(int articleKey);

    protected abstract CompressorComponent newCompressorComponent(int proKey);

    @Override
    public boolean compareContent(final ProData d1, final ProData d2, Set<Integer> set, boolean compareOnlyUserFields)
    {
        // With compareOnlyUserFields, only the fields in set are compared, and a null set makes
        // any two rows equal. Otherwise every field of d1 is checked except the ignored and
        // skipped ones.
        if (compareOnlyUserFields)
        {
            if (set != null)
            {
                for (final Integer nFieldIdx : set)
                {
                    if (!compareContent(d1, d2, nFieldIdx))
                    {
                        return false;
                    }
                }
            }
        }
        else
        {
            for (final int nFieldIdx : d1.getFieldList())
            {
                // The caller's ignore list is applied before the fixed switch, so it can exclude
                // any field, including the flags field.
                if (this.ignoreProFields.contains(nFieldIdx))
                {
                    continue;
                }

                switch (nFieldIdx)
                {
                // fields that never take part in the comparison
                case 0:
                case 1:
                case 2:
                case 4:
                case 12:
                case 14:
                case 18:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 38:
                case 41:
                case 42:
                case 43:
                case 44:
                case 46:
                case 47:
                case 49:
                case 50:
                case 52:
                case 53:
                case 54:
                case 56:
                case 58:
                case 59:
                case 62:
                    continue;

                // compared only when listed in the given user fields
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                    // With a null set these fields are compared like the rest; only a non-null set
                    // that lacks the index excludes them.
                    if (set != null && !set.contains(nFieldIdx))
                    {
                        continue;
                    }
                    break;
                    
                // flags, compared without the masked bits
                case 48:
                    // Clearing the four flag bits on both sides means rows that differ only in
                    // those bits still count as equal. For example, a row with only
                    // PRO_FLG_MANUAL_SPLIT set and a row with no bits set both give 0.
                    final int nProFlg1 = (d1.getProflgi() 
                                        & ~ProFlags.PRO_FLG_COPIED_BY_CAT_APPROVAL.value
                                        & ~ProFlags.PRO_FLG_LAYOUT_TYPE_MUSTER.value
                                        & ~ProFlags.PRO_FLG_MANUAL_SPLIT.value
                                        & ~ProFlags.PRO_FLG_ELEMENT_LAYOUT_APPLIED.value);

                    final int nProFlg2 = (d2.getProflgi()
                                        & ~ProFlags.PRO_FLG_COPIED_BY_CAT_APPROVAL.value
                                        & ~ProFlags.PRO_FLG_LAYOUT_TYPE_MUSTER.value
                                        & ~ProFlags.PRO_FLG_MANUAL_SPLIT.value
                                        & ~ProFlags.PRO_FLG_ELEMENT_LAYOUT_APPLIED.value);
                    
                    if (nProFlg1 != nProFlg2)
                    {
                        return false;
                    }
                    continue;
                }

                // The remaining fields go through the single-field comparison in CompressorObject,
                // which honours compareByIdentity.
                if (!compareContent(d1, d2, nFieldIdx))
                {
                    return false;
                }
            }
        }
        return true;
    }
    
    public abstract void compress(final ICompressorDataModifier modifier,
                                  ILoggingHandler messageHandler,
                                  final EquList equList,
                                  final int nObjKeyAlias) throws ComoException;
}
