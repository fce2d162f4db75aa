/*
 * Turns rows read from change-log history datasets back into the matching regular datasets, for
 * ten pairs such as KavhData to KavData. Each pair has a conversion method that creates an empty
 * regular dataset and copies fields into it by index, using a map from regular field index to
 * history field index. Those maps are built once, during class initialization, by matching field
 * names between empty instances of both types. The SingleDataSetConverter constants put the
 * conversion methods behind one interface, so a caller can convert a generic DataSet without
 * knowing its concrete type.
 */
package com.drasalor.lago.lfc.export411.xml2.delta;

import com.drasalor.common.tools.datahandler.FieldCopier;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezhData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflhData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArthData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokhData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavhData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomhData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflhData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProhData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrshData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfahData;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class ChangeLogDataSetConverter {

    /**
     * Receives a history dataset and returns a newly built regular dataset; each constant below
     * casts its argument to one history type, so passing any other type throws ClassCastException.
     */
    public interface SingleDataSetConverter {
        DataSet toDataSet(DataSet datahSet);
    }

    /**
     * One constant per history type; DeletedObjects stores them next to its queries so a single
     * fetch loop can convert rows of any type.
     */
    public static final SingleDataSetConverter DokConv =
            new SingleDataSetConverter() {
                @Override
                public DataSet toDataSet(DataSet datahSet) {
                    return toDokData((DokhData) datahSet);
                }
            };

    public static final SingleDataSetConverter ProConv =
            new SingleDataSetConverter() {
                @Override
                public DataSet toDataSet(DataSet datahSet) {
                    return toProData((ProhData) datahSet);
                }
            };

    public static final SingleDataSetConverter KomConv =
            new SingleDataSetConverter() {
                @Override
                public DataSet toDataSet(DataSet datahSet) {
                    return toKomData((KomhData) datahSet);
                }
            };

    public static  final SingleDataSetConverter AezConv =
            new SingleDataSetConverter() {
                @Override
                public DataSet toDataSet(DataSet datahSet) {
                    return toAezData((AezhData) datahSet);
                }
            };

    public static final SingleDataSetConverter ArtConv =
            new SingleDataSetConverter() {
                @Override
                public DataSet toDataSet(DataSet datahSet) {
                    return toArtData((ArthData) datahSet);
                }
            };

    public static final SingleDataSetConverter PrsConv =
            new SingleDataSetConverter() {
                @Override
                public DataSet toDataSet(DataSet datahSet) {
                    return toPrsData((PrshData) datahSet);
                }
            };

    public static final SingleDataSetConverter AflConv =
            new SingleDataSetConverter() {
                @Override
                public DataSet toDataSet(DataSet datahSet) {
                    return toAflData((AflhData) datahSet);
                }
            };

    public static final SingleDataSetConverter KavConv =
            new SingleDataSetConverter() {
                @Override
                public DataSet toDataSet(DataSet datahSet) {
                    return toKavData((KavhData) datahSet);
                }
            };

    public static final SingleDataSetConverter RfaConv =
            new SingleDataSetConverter() {
                @Override
                public DataSet toDataSet(DataSet datahSet) {
                    return toRfaData((RfahData) datahSet);
                }
            };

    public static final SingleDataSetConverter PflConv =
            new SingleDataSetConverter() {
                @Override
                public DataSet toDataSet(DataSet datahSet) {
                    return toPflData((PflhData) datahSet);
                }
            };

    /**
     * Creates an empty DokData and fills it from the history row through copyFields with the dok
     * index map; the nine methods below follow the same pattern, each with its own map.
     */
    public static DokData toDokData(DokhData dokhData) {
        DokData dokData = new DokData();

        copyFields(dokData, dokhData, dokIndexLookUp);

        return dokData;
    }

    public static ProData toProData(ProhData prohData) {
        ProData proData = new ProData();

        copyFields(proData, prohData, proIndexLookUp);

        return proData;
    }

    public static KomData toKomData(KomhData komhData) {
        KomData komData = new KomData();

        copyFields(komData, komhData, komIndexLookUp);

        return komData;
    }

    public static AezData toAezData(AezhData aezhData) {
        AezData aezData = new AezData();

        copyFields(aezData, aezhData, aezIndexLookUp);

        return aezData;
    }

    public static ArtData toArtData(ArthData arthData) {
        ArtData artData = new ArtData();

        copyFields(artData, arthData, artIndexLookUp);

        return artData;
    }

    public static PrsData toPrsData(PrshData prshData) {
        PrsData prsData = new PrsData();

        copyFields(prsData, prshData, prsIndexLookUp);

        return prsData;
    }

    public static AflData toAflData(AflhData aflhData) {
        AflData aflData = new AflData();

        copyFields(aflData, aflhData, aflIndexLookUp);

        return aflData;
    }

    public static KavData toKavData(KavhData kavhData) {
        KavData kavData = new KavData();

        copyFields(kavData, kavhData, kavIndexLookUp);

        return kavData;
    }

    public static RfaData toRfaData(RfahData rfahData) {
        RfaData rfaData = new RfaData();

        copyFields(rfaData, rfahData, rfaIndexLookUp);

        return rfaData;
    }

    public static PflData toPflData(PflhData pflhData) {
        PflData pflData = new PflData();

        copyFields(pflData, pflhData, pflIndexLookUp);

        return pflData;
    }

    /**
     * Builds the index map for one pair by name: each regular field name loses its first three
     * characters and gets the history dataset's table name prepended, and that name is then looked
     * up in the history dataset. For example, if KavhData's table name is kavh, the KavData field
     * kavkatkeyi becomes kavh + katkeyi = kavhkatkeyi.
     */
    private static Map<Integer, Integer> createIndexLookUp(DataSet dataSet, DataSet dataSetH) {
        Map<Integer, Integer> lookUp = new HashMap<>();
        int n = dataSet.numFields();
        for(int idx = 0; idx < n; ++idx) {
            String fieldName = dataSet.getFieldName(idx);
            // Needs regular field names of at least three characters; shorter ones make substring
            // throw StringIndexOutOfBoundsException.
            fieldName = dataSetH.getTabName() + fieldName.substring(3);
            int idxH = dataSetH.findField(fieldName);
            // Every regular field index gets an entry, whatever findField returns for the derived
            // name.
            lookUp.put(idx, idxH);
        }
        return lookUp;
    }

    /**
     * Fills the regular dataset from the history dataset one mapped field at a time; iteration
     * follows HashMap order, so the order in which fields are copied is not fixed.
     */
    private static void copyFields(
            DataSet dataSet,
            DataSet dataSetH,
            Map<Integer, Integer> fieldIndexLookUp)
    {
        for(Map.Entry<Integer, Integer> entry: fieldIndexLookUp.entrySet()) {
            // The entry value is the history field index and the key the regular one, so the
            // history index goes with dataSetH and the regular index with dataSet.
            FieldCopier.copyField(entry.getValue(), dataSetH, entry.getKey(), dataSet);
        }
    }

    /**
     * Each map is built from throwaway empty instances, since only their field layout is read. The
     * maps are assigned after the converter constants during class initialization; that order
     * causes no problem because the converters reach these maps only when a conversion runs.
     */
    private static final Map<Integer, Integer> dokIndexLookUp =
            createIndexLookUp(new DokData(), new DokhData());

    private static final Map<Integer, Integer> proIndexLookUp =
            createIndexLookUp(new ProData(), new ProhData());

    private static final Map<Integer, Integer> aezIndexLookUp =
            createIndexLookUp(new AezData(), new AezhData());

    private static final Map<Integer, Integer> artIndexLookUp =
            createIndexLookUp(new ArtData(), new ArthData());

    private static final Map<Integer, Integer> prsIndexLookUp =
            createIndexLookUp(new PrsData(), new PrshData());

    private static final Map<Integer, Integer> aflIndexLookUp =
            createIndexLookUp(new AflData(), new AflhData());

    private static final Map<Integer, Integer> komIndexLookUp =
            createIndexLookUp(new KomData(), new KomhData());

    private static final Map<Integer, Integer> kavIndexLookUp =
            createIndexLookUp(new KavData(), new KavhData());

    private static final Map<Integer, Integer> rfaIndexLookUp =
            createIndexLookUp(new RfaData(), new RfahData());

    private static final Map<Integer, Integer> pflIndexLookUp =
            createIndexLookUp(new PflData(), new PflhData());
}
