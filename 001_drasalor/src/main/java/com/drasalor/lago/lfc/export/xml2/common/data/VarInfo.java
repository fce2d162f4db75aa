/*
 * Collects catalog variants, their variant types and the links between them for lookup, and fills
 * a VarKeyMapper used by the export. init first registers project variant type assignments that
 * point a type to a variant of a different type. It then loads the catalog variants named in the
 * config, may retarget a variant to its single configured type, loads those types, and finally
 * cross-indexes variants and types in both directions. The maps are filled only by init, and the
 * map getters return the internal maps themselves, so changes made by callers show here.
 */
package com.drasalor.lago.lfc.export.xml2.common.data;

import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.ICommonData;
import com.drasalor.lago.lfc.export.xml2.common.VarKeyMapper;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KkzKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Variant information for lookup.
 */
public class VarInfo implements ICommonData
{
    private VarKeyMapper varKeyMapper;

    public static VarInfo get(XmlExportCommon common) throws ComoException
    {
        return common.get(VarInfo.class);
    }

    private Map<KavKeyObj, KavData> kavKey2KavData =
            new HashMap<KavKeyObj, KavData>();
    private Map<KavKeyObj, KvtData> kavKey2KvtData =
            new HashMap<KavKeyObj, KvtData>();
    private Map<KvtKeyObj, KvtData> kvtKey2KvtData =
            new HashMap<KvtKeyObj, KvtData>();
    private Map<KvtKeyObj, KavData> kvtKey2KavData =
            new HashMap<KvtKeyObj, KavData>();

    // the catalog variant types that have no corresponding variant
    private Set<KvtKeyObj> virtualVariants = new HashSet<KvtKeyObj>();

    public VarInfo()
    {
    }

    @Override
    public void init(XmlExportCommon common) throws ComoException
    {
        // The second flag is inverted: the mapper receives true when materializing variant type
        // assignments is turned off.
        this.varKeyMapper = new VarKeyMapper(common.getConfig().isNormalizeVariantIds(),
                !common.getConfig().isMaterializeVariantTypeAssignments());

        List<KkzData> kkzDatas = common.getFilter().getProjectVariantTypeAssignments();
        List<KavKeyObj> allKavsKeysForKkz = kkzDatas.stream().map(k -> new KavKeyObj(k.getKkzkavkeyi())).collect(Collectors.toList());
        List<KavData> allKavDataForKkz = common.getLoader().loadAll(allKavsKeysForKkz, KavData.class);

        for (KkzData kkzData : kkzDatas)
        {
            // add to mapping assignment if a variant type is
            // projected explicitly to a variant which does not belong to its type
            KavKeyObj kavKey = new KavKeyObj(kkzData.getKkzkavkeyi());
            KvtKeyObj kvtKey = new KvtKeyObj(kkzData.getKkzkvtkeyi());
            // Searches the batch loaded above; an assignment whose variant was not loaded gets
            // null and is skipped.
            KavData kavData = allKavDataForKkz.stream().filter(k -> k.getKavkeyi() == kavKey.getKavkeyi()).findAny().orElse(null);
            if (kavData != null && kavData.getKavkvtkeyi() != kvtKey.getKvtkeyi())
            {
                varKeyMapper.addVariantTypeAssignment(kavKey, kvtKey);
            }
        }

        ListMap<KavKeyObj, KvtKeyObj> lookUp = new ListMap<KavKeyObj, KvtKeyObj>();
        // Each configured pair adds its type to the variant's list and is first assumed virtual; a
        // type leaves virtualVariants only when it is the stored type of a loaded configured
        // variant.
        for (KkzKeyObj kkzKey : common.getConfig().getCatalogVariants())
        {
            KvtKeyObj kvtKey = new KvtKeyObj(kkzKey.getKkzkvtkeyi());
            lookUp.add(new KavKeyObj(kkzKey.getKkzkavkeyi()), kvtKey);
            virtualVariants.add(kvtKey);
        }

        List<KavData> allVariants = common.getLoader().loadAll(lookUp.keySet(), KavData.class);
        for (KavData variant : allVariants)
        {
            // Uses the variant's type as loaded, before any retargeting below. For example, pair
            // (kav 7, kvt 3) with variant 7 stored under type 2 removes 2, so type 3 stays virtual
            // even though variant 7 is then retargeted to it.
            virtualVariants.remove(new KvtKeyObj(variant.getKavkvtkeyi()));
            KavKeyObj kavKey = variant.createKeyObj();
            List<KvtKeyObj> kvtKeys = lookUp.get(kavKey);
            for (KvtKeyObj kvtKey : kvtKeys)
            {
                // Null placeholders only reserve the keys, so the type rows can be loaded in one
                // batch below.
                kvtKey2KvtData.put(kvtKey, null);
            }
            // Only a variant configured for exactly one type is retargeted; a read-only row is
            // replaced by a new KavData built from it before the setter is called.
            if (kvtKeys.size() == 1)
            {
                if (variant.isReadOnly())
                {
                    variant = new KavData(variant);
                }
                variant.setKavkvtkeyi(kvtKeys.get(0).getKvtkeyi());
            }
            kavKey2KavData.put(kavKey, variant);
        }

        for (KvtData variantType : common.getLoader().loadAll(kvtKey2KvtData.keySet(), KvtData.class))
        {
            kvtKey2KvtData.put(variantType.createKeyObj(), variantType);
        }
        // Reads the stored variant rather than the loaded one, so any retargeted type is used;
        // when several variants end on the same type, the last one put wins in kvtKey2KavData.
        for (KavData loaded : allVariants)
        {
            KavData variant = kavKey2KavData.get(loaded.createKeyObj());
            KvtKeyObj typeKey = new KvtKeyObj(variant.getKavkvtkeyi());
            kavKey2KvtData.put(variant.createKeyObj(), kvtKey2KvtData.get(typeKey));
            kvtKey2KavData.put(typeKey, variant);

            varKeyMapper.addVarKeyMapping(variant.getKavkeyi(), variant.getKavkvtkeyi());
        }
    }

    public VarKeyMapper getVarKeyMapper()
    {
        return varKeyMapper;
    }

    public KvtData getVariantType(KavKeyObj variantKey)
    {
        return kavKey2KvtData.get(variantKey);
    }

    public KavData getCatalogVariant(KvtKeyObj variantTypeKey)
    {
        return kvtKey2KavData.get(variantTypeKey);
    }

    public Map<KvtKeyObj, KvtData> getVariantTypes()
    {
        return kvtKey2KvtData;
    }

    public Map<KavKeyObj, KavData> getCatalogVariants()
    {
        return kavKey2KavData;
    }

    public KvtKeyObj getVariantTypeKey(KavKeyObj variantKey)
    {
        KvtData kvtData = this.getVariantType(variantKey);
        return kvtData != null ? kvtData.createKeyObj() : null;
    }

    /**
     * Sorts the catalog variants through DataSetComparator.sortCopyOf with the index array {0}.
     */
    public List<KavData> getSortedVariants()
    {
        return DataSetComparator.sortCopyOf(this.getCatalogVariants().values(), new int[]{0});
    }

    /**
     * Returns true if the variant type (kvtkeyi)
     * has no corresponding variant.
     */
    public boolean isVirtualVariant(KvtKeyObj kvtKey)
    {
        return virtualVariants.contains(kvtKey);
    }
}
