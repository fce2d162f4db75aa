/*
 * Gives copied DataSet rows fresh keys while keeping the references between them consistent, and
 * can also swap chosen field values. getFieldMap keeps one table per data set class name. Each
 * table maps an original key to a key read back from a throwaway instance after DataHandler.newKey
 * has run, so every occurrence of one original value in that class's table gets the same new
 * value. mapFields uses the row's runtime type, and for many types a type-code field, to pick
 * which class's table each key field goes through. accept runs mapFields and then visitFields,
 * which applies the string, short, int and date substitutions registered through the set*Value
 * methods.
 */
package com.drasalor.lago.model;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.IDataFieldMapper;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezhData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflhData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AilData;
import com.drasalor.lago.model.datasets.AkzData;
import com.drasalor.lago.model.datasets.AlgData;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArthData;
import com.drasalor.lago.model.datasets.AsrData;
import com.drasalor.lago.model.datasets.AstData;
import com.drasalor.lago.model.datasets.AszData;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AuxData;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.BazData;
import com.drasalor.lago.model.datasets.BczData;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BflhData;
import com.drasalor.lago.model.datasets.BfmData;
import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.lago.model.datasets.BfvData;
import com.drasalor.lago.model.datasets.BfzData;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidhData;
import com.drasalor.lago.model.datasets.BkzData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldhData;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BlohData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuhData;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BozhData;
import com.drasalor.lago.model.datasets.BrzData;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BvwData;
import com.drasalor.lago.model.datasets.CcnData;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.ChzhData;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CmzData;
import com.drasalor.lago.model.datasets.CnfData;
import com.drasalor.lago.model.datasets.CozData;
import com.drasalor.lago.model.datasets.CozhData;
import com.drasalor.lago.model.datasets.CquData;
import com.drasalor.lago.model.datasets.CrcData;
import com.drasalor.lago.model.datasets.CrmData;
import com.drasalor.lago.model.datasets.CrpData;
import com.drasalor.lago.model.datasets.CwoData;
import com.drasalor.lago.model.datasets.CwohData;
import com.drasalor.lago.model.datasets.CxoData;
import com.drasalor.lago.model.datasets.DbiData;
import com.drasalor.lago.model.datasets.DbrData;
import com.drasalor.lago.model.datasets.DbuData;
import com.drasalor.lago.model.datasets.DbvData;
import com.drasalor.lago.model.datasets.DdaData;
import com.drasalor.lago.model.datasets.DdzData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DephData;
import com.drasalor.lago.model.datasets.DfzData;
import com.drasalor.lago.model.datasets.DivData;
import com.drasalor.lago.model.datasets.DklData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokhData;
import com.drasalor.lago.model.datasets.DpcData;
import com.drasalor.lago.model.datasets.DpeData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.DvsData;
import com.drasalor.lago.model.datasets.DvzData;
import com.drasalor.lago.model.datasets.DzsData;
import com.drasalor.lago.model.datasets.EllData;
import com.drasalor.lago.model.datasets.EprData;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EvlData;
import com.drasalor.lago.model.datasets.FadData;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FazhData;
import com.drasalor.lago.model.datasets.FczData;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FouData;
import com.drasalor.lago.model.datasets.FpjData;
import com.drasalor.lago.model.datasets.FrdData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyhData;
import com.drasalor.lago.model.datasets.FtzData;
import com.drasalor.lago.model.datasets.FtzhData;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.GozData;
import com.drasalor.lago.model.datasets.GrdData;
import com.drasalor.lago.model.datasets.GtaData;
import com.drasalor.lago.model.datasets.HchData;
import com.drasalor.lago.model.datasets.HcoData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.IcfData;
import com.drasalor.lago.model.datasets.IcfhData;
import com.drasalor.lago.model.datasets.IifData;
import com.drasalor.lago.model.datasets.IkyData;
import com.drasalor.lago.model.datasets.ImjData;
import com.drasalor.lago.model.datasets.IorData;
import com.drasalor.lago.model.datasets.IozData;
import com.drasalor.lago.model.datasets.IswData;
import com.drasalor.lago.model.datasets.JczData;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KathData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavhData;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.lago.model.datasets.KazhData;
import com.drasalor.lago.model.datasets.KcoData;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.KdrData;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KkzhData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomhData;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KplData;
import com.drasalor.lago.model.datasets.KpzData;
import com.drasalor.lago.model.datasets.KrkData;
import com.drasalor.lago.model.datasets.KtfData;
import com.drasalor.lago.model.datasets.KtlData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvzData;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LfiData;
import com.drasalor.lago.model.datasets.LfjData;
import com.drasalor.lago.model.datasets.LfsData;
import com.drasalor.lago.model.datasets.LftData;
import com.drasalor.lago.model.datasets.LgoData;
import com.drasalor.lago.model.datasets.LisData;
import com.drasalor.lago.model.datasets.LlzData;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.LnkhData;
import com.drasalor.lago.model.datasets.LovData;
import com.drasalor.lago.model.datasets.LozData;
import com.drasalor.lago.model.datasets.LprData;
import com.drasalor.lago.model.datasets.LptData;
import com.drasalor.lago.model.datasets.LpzData;
import com.drasalor.lago.model.datasets.LsoData;
import com.drasalor.lago.model.datasets.LszData;
import com.drasalor.lago.model.datasets.LtaData;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvzData;
import com.drasalor.lago.model.datasets.MjbData;
import com.drasalor.lago.model.datasets.MlkData;
import com.drasalor.lago.model.datasets.MmdData;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MpgData;
import com.drasalor.lago.model.datasets.OatData;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.OcmData;
import com.drasalor.lago.model.datasets.OczData;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.OdzhData;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.OszData;
import com.drasalor.lago.model.datasets.PafData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PezData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflhData;
import com.drasalor.lago.model.datasets.PgsData;
import com.drasalor.lago.model.datasets.PlfData;
import com.drasalor.lago.model.datasets.PltData;
import com.drasalor.lago.model.datasets.PosData;
import com.drasalor.lago.model.datasets.PotData;
import com.drasalor.lago.model.datasets.PouData;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PozhData;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProhData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrshData;
import com.drasalor.lago.model.datasets.PruData;
import com.drasalor.lago.model.datasets.PrvData;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.PszhData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyhData;
import com.drasalor.lago.model.datasets.PvfData;
import com.drasalor.lago.model.datasets.PvgData;
import com.drasalor.lago.model.datasets.PvzData;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RbzData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfahData;
import com.drasalor.lago.model.datasets.RfkData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.RizData;
import com.drasalor.lago.model.datasets.RkpData;
import com.drasalor.lago.model.datasets.RkrData;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RozData;
import com.drasalor.lago.model.datasets.RpdData;
import com.drasalor.lago.model.datasets.RptData;
import com.drasalor.lago.model.datasets.RszData;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SbzData;
import com.drasalor.lago.model.datasets.SccData;
import com.drasalor.lago.model.datasets.ScoData;
import com.drasalor.lago.model.datasets.ScrData;
import com.drasalor.lago.model.datasets.SdaData;
import com.drasalor.lago.model.datasets.SdsData;
import com.drasalor.lago.model.datasets.SgrData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShohData;
import com.drasalor.lago.model.datasets.SjzData;
import com.drasalor.lago.model.datasets.SlwData;
import com.drasalor.lago.model.datasets.SnpData;
import com.drasalor.lago.model.datasets.SozData;
import com.drasalor.lago.model.datasets.SpzData;
import com.drasalor.lago.model.datasets.SrfData;
import com.drasalor.lago.model.datasets.SrzData;
import com.drasalor.lago.model.datasets.SszData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StdData;
import com.drasalor.lago.model.datasets.StlData;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.model.datasets.SzfData;
import com.drasalor.lago.model.datasets.TbfData;
import com.drasalor.lago.model.datasets.TbmData;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.datasets.TexData;
import com.drasalor.lago.model.datasets.ThiData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.TrrData;
import com.drasalor.lago.model.datasets.TscData;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TvdData;
import com.drasalor.lago.model.datasets.UcaData;
import com.drasalor.lago.model.datasets.UcnData;
import com.drasalor.lago.model.datasets.UicData;
import com.drasalor.lago.model.datasets.UniData;
import com.drasalor.lago.model.datasets.UnjData;
import com.drasalor.lago.model.datasets.UnkData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UozData;
import com.drasalor.lago.model.datasets.UsyData;
import com.drasalor.lago.model.datasets.VdzData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WioData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.CatchwordAssignmentTypeEnum;
import com.drasalor.lago.model.enums.ChangeNotificationObjectTypeEnum;
import com.drasalor.lago.model.enums.ChannelAssignmentTypeEnum;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.FouMtyEnum;
import com.drasalor.lago.model.enums.FpjTypeEnum;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.GenericTagAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.IozTypeEnum;
import com.drasalor.lago.model.enums.JobAttachmentEnum;
import com.drasalor.lago.model.enums.KdcTypeEnum;
import com.drasalor.lago.model.enums.KorTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LinkMasterTypeEnum;
import com.drasalor.lago.model.enums.LinkTypeEnum;
import com.drasalor.lago.model.enums.LovtypEnum;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;
import com.drasalor.lago.model.enums.ObjectAttachmentMasterType;
import com.drasalor.lago.model.enums.ObjectClusterAssignments;
import com.drasalor.lago.model.enums.ObjectCommentMasterType;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.enums.OsztypEnum;
import com.drasalor.lago.model.enums.PlfTypeEnum;
import com.drasalor.lago.model.enums.RozMasterTypeEnum;
import com.drasalor.lago.model.enums.ScotypEnum;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.lago.model.enums.SnpTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;
import com.drasalor.lago.model.enums.UozTypeEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;

/**
 * One instance holds all translation state for a run. Nothing in this class clears the tables;
 * setFieldMap can only remove single entries. Rows can therefore pass through the same instance in
 * any order and still meet the same new key for a given original, and reusing the instance carries
 * earlier assignments over.
 */
public class DataFieldMapper implements IDataFieldMapper {

    /**
     * Passed to DataHandler.newKey whenever getFieldMap needs a key for an original value it has
     * not yet recorded. No other method in this class reads it.
     */
    private final SQLAccess sqlAcc;
    
    /**
     * Keyed by the class name passed to getFieldMap, not by the field index. Every field
     * translated through, for example, KavData.class therefore shares one table from original Long
     * key to new Long key. getFieldMap and setFieldMap create these tables on demand, while
     * getFieldValue and isFieldMapped only read them.
     */
    private final Map<String, Map<Long, Long>> datasetMap;
    /**
     * Holds the exact Class objects whose keys are renumbered. Membership is tested with contains
     * on the class literal the caller passes, so a subclass is not covered by its superclass's
     * entry. Null means no class is renumbered and getFieldMap returns every input unchanged.
     */
    private final Set<Class> copiedClasses;
    
    /**
     * These four tables hold value substitutions, indexed by data set class name, then field
     * index, then old value to new value. Each stays null until its setter is first called, which
     * is why visitFields tests each one for null before using it.
     */
    private Map<String, Map<Integer, Map<String, String>>> stringValueMap;
    private Map<String, Map<Integer, Map<Short, Short>>>   shortValueMap;
    /**
     * Despite the name, this table holds int values, matching the int that visitFields reads
     * through getLongField and writes back through setLongField.
     */
    private Map<String, Map<Integer, Map<Integer, Integer>>> longValueMap;
    /**
     * Keys are found through Date.equals and hashCode, so a registered old date matches only a
     * field holding the same millisecond instant.
     */
    private Map<String, Map<Integer, Map<Date, Date>>>      dateValueMap;
    

    /**
     * Switches key translation off when the array is null or empty, since copiedClasses then stays
     * null. Value substitution through the set*Value methods still works in that case, because it
     * does not consult copiedClasses.
     */
    public DataFieldMapper(SQLAccess sqlAcc, Class[] copiedClasses) {
        this.sqlAcc = sqlAcc;
        datasetMap = new HashMap<>();
        // The entries are copied into a new set, so duplicates in the array collapse, and later
        // changes to the caller's array do not reach this mapper.
        this.copiedClasses = (copiedClasses != null && copiedClasses.length != 0) ? 
                Arrays.stream(copiedClasses).collect(Collectors.toSet()) : null;
    }
    

    /**
     * Registers that, for rows whose runtime class is exactly cls, string field field holding
     * value is replaced by newValue when visitFields runs. Registering the same value again for
     * that field overwrites the earlier newValue. HashMap accepts a null key, so a field that
     * reads as null can be targeted by passing null as value.
     */
    public <T extends DataSet> void setStringValue(Class<T> cls, int field, String value, String newValue) {

        // The outer table is built on first use, so a mapper that never registers string
        // substitutions skips that whole block in visitFields.
        if (stringValueMap == null) {
            stringValueMap = new HashMap<>();
        }
        // computeIfAbsent builds the per-class and per-field levels only when missing. Later
        // registrations for the same class and field therefore add to the existing inner map
        // instead of replacing it.
        Map<Integer, Map<String, String>> dataSetMap = stringValueMap.computeIfAbsent(cls.getName(), k -> new HashMap<>());
        Map<String, String> fieldMap = dataSetMap.computeIfAbsent(field, k -> new HashMap<>());
        // If newValue is null the entry is stored, but visitFields treats a null result as no
        // match, so such a registration leaves the field unchanged.
        fieldMap.put(value, newValue);
    }

    
    /**
     * Works like setStringValue for short fields. Both arguments are boxed to Short, and
     * visitFields boxes the field's current short the same way before the lookup, so matching is
     * by numeric value. For example, (short) 5 registered here matches a field currently holding
     * 5.
     */
    public <T extends DataSet> void setShortValue(Class<T> cls, int field, short value, short newValue) {

        if (shortValueMap == null) {
            shortValueMap = new HashMap<>();
        }
        Map<Integer, Map<Short, Short>> dataSetMap = shortValueMap.computeIfAbsent(cls.getName(), k -> new HashMap<>());
        Map<Short, Short> fieldMap = dataSetMap.computeIfAbsent(field, k -> new HashMap<>());
        fieldMap.put(value, newValue);
    }
    

    /**
     * Uses int values throughout, because visitFields reads these fields with getLongField into an
     * int. Example: after setLongValue(cls, f, 5, 9) and setLongValue(cls, f, 9, 12), a field
     * holding 5 becomes 9, not 12. visitFields does one lookup per field and does not follow
     * chains.
     */
    public <T extends DataSet> void setLongValue(Class<T> cls, int field, int value, int newValue) {

        if (longValueMap == null) {
            longValueMap = new HashMap<>();
        }
        Map<Integer, Map<Integer, Integer>> dataSetMap = longValueMap.computeIfAbsent(cls.getName(), k -> new HashMap<>());
        Map<Integer, Integer> fieldMap = dataSetMap.computeIfAbsent(field, k -> new HashMap<>());
        fieldMap.put(value, newValue);
    }
    

    /**
     * The Date objects passed in are stored as given, with no copy made here. A field matches only
     * when its date equals the registered instant to the millisecond.
     */
    public <T extends DataSet> void setDateValue(Class<T> cls, int field, Date value, Date newValue) {

        if (dateValueMap == null) {
            dateValueMap = new HashMap<>();
        }
        Map<Integer, Map<Date, Date>> dataSetMap = dateValueMap.computeIfAbsent(cls.getName(), k -> new HashMap<>());
        Map<Date, Date> fieldMap = dataSetMap.computeIfAbsent(field, k -> new HashMap<>());
        fieldMap.put(value, newValue);
    }


    /**
     * Looks tables up by item.getClass().getName(), the runtime class, so substitutions registered
     * for a superclass do not reach subclass rows. For each registered field it reads the current
     * value, looks it up once, and writes a replacement only on a hit; fields without a match keep
     * their value. The string, short, int and date tables are applied in that order, independently
     * of one another.
     */
    public <T extends DataSet> void visitFields(T item) {

        if (stringValueMap != null) {
            // A class with no registered string fields gets null here, and the block is skipped
            // without creating anything.
            Map<Integer, Map<String, String>> dataSetMap = stringValueMap.get(item.getClass().getName());
            if (dataSetMap != null) {
                for (Map.Entry<Integer, Map<String, String>> entry : dataSetMap.entrySet()) {
                    // The field's current value, possibly null, is the lookup key. HashMap.get
                    // returns null both for a missing key and for a key mapped to null, and in
                    // both cases the field is left as it is.
                    String key = item.getStringField(entry.getKey());
                    String value = entry.getValue().get(key);
                    if (value != null) {
                        item.setStringField(entry.getKey(), value);
                    }
                }
            }
        }
        if (shortValueMap != null) {
            Map<Integer, Map<Short, Short>> dataSetMap = shortValueMap.get(item.getClass().getName());
            if (dataSetMap != null) {
                for (Map.Entry<Integer, Map<Short, Short>> entry : dataSetMap.entrySet()) {
                    // The primitive short is boxed for the lookup, and the result is kept as Short
                    // rather than short. A miss returns null, and unboxing null into a short would
                    // throw before the null check.
                    short key = item.getShortField(entry.getKey());
                    Short value = entry.getValue().get(key);
                    if (value != null) {
                        item.setShortField(entry.getKey(), value);
                    }
                }
            }
        }
        if (longValueMap != null) {
            Map<Integer, Map<Integer, Integer>> dataSetMap = longValueMap.get(item.getClass().getName());
            if (dataSetMap != null) {
                for (Map.Entry<Integer, Map<Integer, Integer>> entry : dataSetMap.entrySet()) {
                    // Same pattern with int. The result stays an Integer so that a miss, which
                    // returns null, can be tested without a NullPointerException from unboxing.
                    int key = item.getLongField(entry.getKey());
                    Integer value = entry.getValue().get(key);
                    if (value != null) {
                        item.setLongField(entry.getKey(), value);
                    }
                }
            }
        }
        if (dateValueMap != null) {
            Map<Integer, Map<Date, Date>> dataSetMap = dateValueMap.get(item.getClass().getName());
            if (dataSetMap != null) {
                for (Map.Entry<Integer, Map<Date, Date>> entry : dataSetMap.entrySet()) {
                    // A null date field looks up the null key, which hits only if null was
                    // registered as an old date for this field.
                    Date key = item.getDateTimeField(entry.getKey());
                    Date value = entry.getValue().get(key);
                    if (value != null) {
                        item.setDateTimeField(entry.getKey(), value);
                    }
                }
            }
        }
    }

    
    /**
     * Reverse lookup: finds which original key getFieldMap turned into map for class cls by
     * scanning that class's table, so the cost grows with the number of keys recorded. Example:
     * after 42 became 1007 for ArtData, getFieldValue(ArtData.class, 0, 1007) returns 42. An input
     * that was never produced as a new key comes back unchanged.
     */
    public <T extends DataSet> int getFieldValue(Class<T> cls, int field, int map) {
        
        int result = map;
        
        // Zero, and any class outside copiedClasses, short-circuit with the input, as in
        // getFieldMap. Both directions therefore agree on values that are never translated.
        if (map == 0 || copiedClasses == null || !copiedClasses.contains(cls)) {
            return result;
        }

        // Unlike getFieldMap, this method does not create a missing table, so a reverse query
        // never changes the mapper's state.
        Map<Long, Long> fieldMap = datasetMap.get(cls.getName());
        if (fieldMap == null) {
            return result;
        }
        // If two originals map to the same new value, for instance after setFieldMap, the first
        // one met in HashMap iteration order is returned. intValue keeps only the low 32 bits of
        // the long key.
        for (Map.Entry<Long, Long> entry : fieldMap.entrySet()) {
            if (entry.getValue().longValue() == map) {
                return entry.getKey().intValue();
            }
        }
        return result;
    }
    

    /**
     * Int variant for key fields held as int. It widens the value, delegates to the long version,
     * and narrows the result with intValue, so a generated key outside the int range would wrap.
     * Call sites for short fields cast this int again to short.
     */
    public <T extends DataSet> int getFieldMap(Class<T> cls, int field, int value) throws ComoException {
        return Long.valueOf(getFieldMap(cls, field, (long) value)).intValue();
    }
    
    
    // For copied classes, a new key is generated once per original value and remembered
    public <T extends DataSet> long getFieldMap(Class<T> cls, int field, long value) throws ComoException {
        
        // The input is the default result, and every early exit returns it unchanged.
        long result = value;
        
        // Zero is never translated, so empty references stay 0 and draw no keys. Classes not in
        // copiedClasses, and every class when copiedClasses is null, also keep their values
        // without a table being created.
        if (value == 0 || copiedClasses == null || !copiedClasses.contains(cls)) {
            return result;
        }
        
        // The class name, not the field index, selects the table, so two fields translated through
        // one class share its entries. The table is created here on first need and kept
        // afterwards.
        Map<Long, Long> fieldMap = datasetMap.get(cls.getName());
        if (fieldMap == null) {
            fieldMap = new HashMap<>();
            datasetMap.put(cls.getName(), fieldMap);
        }
        // An entry that is already present is reused, whether an earlier call stored it or
        // setFieldMap seeded it. Only an unseen value draws a new key. Example with ArtData
        // copied: the first call for 42 draws, say, 1007 and stores 42→1007, and every later call
        // for 42 through ArtData.class returns 1007.
        if (!fieldMap.containsKey(value)) {
            T dataSet = null;
            try {
                // The instance is only a carrier for DataHandler.newKey, so cls needs an
                // accessible no-argument constructor. Any failure to instantiate is wrapped in a
                // ComoException that keeps the original exception as its cause.
                dataSet = cls.newInstance();
            } catch (Exception t) {
                throw new ComoException("Failed to create data set", ErrorType.UNDEFINED, t);
            }
            // After this call the new key is read back from the instance, from the field given by
            // the field argument. This is the only place where field affects the result.
            DataHandler.newKey(dataSet, sqlAcc);
            // The type code of that field decides which getter reads it: code 1 uses
            // getShortField, 2 uses getLongField and 16 uses getLongLongField, and each value is
            // widened to long. Any other code throws, and because nothing has been stored yet, a
            // later call for the same value tries again.
            switch (dataSet.getFieldType(field)) {
                case 1:
                    result = dataSet.getShortField(field);
                    break;
                case 2:
                    result = dataSet.getLongField(field);
                    break;
                case 16:
                    result = dataSet.getLongLongField(field);
                    break;
                default:
                    throw new ComoException("Unsupported field type", ErrorType.UNDEFINED);
            }
            // Recording the pair before returning is what makes later references to the same
            // original value receive this same new key.
            fieldMap.put(value, result);
        }
        else {
            // Unboxes the stored Long. Entries come only from this method and from setFieldMap,
            // and neither stores null.
            result = fieldMap.get(value);
        }
        return result;
    }
    

    /**
     * Lets a caller fix or clear the translation of one original value for a copied class before
     * getFieldMap meets it. A nonzero result is stored, so getFieldMap later returns it without
     * drawing a key. A result of 0 removes the entry, so the next getFieldMap for that value draws
     * a fresh one. Calls for classes outside copiedClasses are ignored.
     */
    public <T extends DataSet> void setFieldMap(Class<T> cls, int field, int value, int result) {
        
        if (copiedClasses == null || !copiedClasses.contains(cls)) {
            return;
        }
        // The table is created even when the call only removes an entry, so after this method the
        // class always has a table.
        Map<Long, Long> fieldMap = datasetMap.get(cls.getName());
        if (fieldMap == null) {
            fieldMap = new HashMap<>();
            datasetMap.put(cls.getName(), fieldMap);
        }
        if (result == 0) {
            // Long.valueOf is needed because the table's keys are Long. An Integer argument would
            // never equal a Long key, and remove would find nothing.
            fieldMap.remove(Long.valueOf(value));
        }
        else {
            // Both casts make the boxed key and value Long, matching what getFieldMap stores and
            // looks up.
            fieldMap.put((long) value, (long) result);
        }
    }
    

    /**
     * Reports whether value already has an entry, without creating a table or drawing a key, so a
     * caller can test before calling getFieldMap. Zero is not special here: it yields true only if
     * setFieldMap stored an entry for 0, even though getFieldMap returns 0 unchanged regardless.
     */
    public <T extends DataSet> boolean isFieldMapped(Class<T> cls, int field, int value) {
        
        if (copiedClasses == null || !copiedClasses.contains(cls)) {
            return false;
        }
        
        Map<Long, Long> fieldMap = datasetMap.get(cls.getName());
        if (fieldMap == null) {
            return false;
        }
        // The (long) cast boxes the argument to Long. Boxed as an Integer it would never equal a
        // stored key, and the check would always be false.
        return fieldMap.containsKey((long) value);
    }

    
    /**
     * Translation runs first, so visitFields sees fields that already hold new keys. A value
     * substitution that targets a field mapFields also rewrites must therefore name the new key. A
     * ComoException from mapFields stops the call before any substitution is applied.
     */
    public <T extends DataSet> void accept(T item) throws ComoException {
        
        mapFields(item);
        visitFields(item);
    }

    /**
     * Dispatches on the runtime type of dataSet through one instanceof chain, and only the first
     * matching branch runs, so a branch for a subtype must stay above any branch for its
     * supertype. Each branch passes every key field through getFieldMap with the class whose keys
     * that field holds, which may differ from the row's own class. Type-code fields are read but
     * never translated, so the switches can consult them at any point in a branch.
     */
    @Override
    public void mapFields(Object dataSet) throws ComoException {
        if (dataSet instanceof AbpData) {
            AbpData abp = (AbpData) dataSet;
            // The row's own key and abpabpkeyi share AbpData's table, so a row pointing at another
            // AbpData row gets that row's new key whichever of the two is processed first. If the
            // referenced row comes later, the key drawn here is the one it will receive.
            abp.setAbpkeyi(getFieldMap(AbpData.class, 0, abp.getAbpkeyi()));
            abp.setAbpabpkeyi(getFieldMap(AbpData.class, 0, abp.getAbpabpkeyi()));
            // This reference goes through KtyData's table, the same table the KtyData branch uses
            // for ktykeyi, so it follows the referenced row's new key.
            abp.setAbpktykeyi(getFieldMap(KtyData.class, 0, abp.getAbpktykeyi()));
        } else if (dataSet instanceof AezData) {
            AezData aez = (AezData) dataSet;
            // No field of this row goes through AezData.class, so listing AezData in copiedClasses
            // changes nothing for it. Its four references follow their target classes.
            aez.setAezprokeyi(getFieldMap(ProData.class, 0, aez.getAezprokeyi()));
            aez.setAezkavkeyi(getFieldMap(KavData.class, 0, aez.getAezkavkeyi()));
            aez.setAezartkeyi(getFieldMap(ArtData.class, 0, aez.getAezartkeyi()));
            aez.setAezunjkeyi(getFieldMap(UnjData.class, 0, aez.getAezunjkeyi()));
        } else if (dataSet instanceof AezhData) {
            AezhData aez = (AezhData) dataSet;
            // Uses the same target classes as the AezData branch, so an AezhData row and an
            // AezData row holding equal original references end up with equal new references.
            aez.setAezhprokeyi(getFieldMap(ProData.class, 0, aez.getAezhprokeyi()));
            aez.setAezhkavkeyi(getFieldMap(KavData.class, 0, aez.getAezhkavkeyi()));
            aez.setAezhartkeyi(getFieldMap(ArtData.class, 0, aez.getAezhartkeyi()));
            aez.setAezhunjkeyi(getFieldMap(UnjData.class, 0, aez.getAezhunjkeyi()));
        } else if (dataSet instanceof AflData) {
            AflData afl = (AflData) dataSet;
            // Only references are translated here. The article, variant and property-type
            // references follow ArtData, KavData and FtyData respectively.
            afl.setAflartkeyi(getFieldMap(ArtData.class, 0, afl.getAflartkeyi()));
            afl.setAflkavkeyi(getFieldMap(KavData.class, 0, afl.getAflkavkeyi()));
            afl.setAflftykeyi(getFieldMap(FtyData.class, 0, afl.getAflftykeyi()));
        } else if (dataSet instanceof AflhData) {
            AflhData afl = (AflhData) dataSet;
            afl.setAflhartkeyi(getFieldMap(ArtData.class, 0, afl.getAflhartkeyi()));
            afl.setAflhkavkeyi(getFieldMap(KavData.class, 0, afl.getAflhkavkeyi()));
            afl.setAflhftykeyi(getFieldMap(FtyData.class, 0, afl.getAflhftykeyi()));
        } else if (dataSet instanceof ArtData) {
            ArtData art = (ArtData) dataSet;
            // artkopi goes through ArtData's own table just like artkeyi. Example: row A has
            // artkeyi 42 and row B has artkopi 42; whichever is met first draws, say, 1007, and
            // both end up holding 1007.
            art.setArtkeyi(getFieldMap(ArtData.class, 0, art.getArtkeyi()));
            art.setArtkopi(getFieldMap(ArtData.class, 0, art.getArtkopi()));
            art.setArtkavkeyi(getFieldMap(KavData.class, 0, art.getArtkavkeyi()));
            art.setArtktykeyi(getFieldMap(KtyData.class, 0, art.getArtktykeyi()));
            art.setArtdepkeyi(getFieldMap(DepData.class, 0, art.getArtdepkeyi()));
            art.setArtatykeyi(getFieldMap(AtyData.class, 0, art.getArtatykeyi()));
            art.setArtunjkeyi(getFieldMap(UnjData.class, 0, art.getArtunjkeyi()));
        } else if (dataSet instanceof ArthData) {
            ArthData art = (ArthData) dataSet;
            // ArthData keys are translated with ArtData.class, so they share ArtData's table and
            // the copiedClasses test checks ArtData, not ArthData. A row with arthkeyi 42 receives
            // the same new key as the ArtData row with key 42.
            art.setArthkeyi(getFieldMap(ArtData.class, 0, art.getArthkeyi()));
            art.setArthkopi(getFieldMap(ArtData.class, 0, art.getArthkopi()));
            art.setArthkavkeyi(getFieldMap(KavData.class, 0, art.getArthkavkeyi()));
            art.setArthktykeyi(getFieldMap(KtyData.class, 0, art.getArthktykeyi()));
            art.setArthdepkeyi(getFieldMap(DepData.class, 0, art.getArthdepkeyi()));
            art.setArthatykeyi(getFieldMap(AtyData.class, 0, art.getArthatykeyi()));
            art.setArthunjkeyi(getFieldMap(UnjData.class, 0, art.getArthunjkeyi()));
        } else if (dataSet instanceof AtyData) {
            AtyData aty = (AtyData) dataSet;
            // Both the own key and the self-reference atyatykeyi use AtyData's table, so a
            // reference to another AtyData row stays valid after renumbering.
            aty.setAtykeyi(getFieldMap(AtyData.class, 0, aty.getAtykeyi()));
            aty.setAtyatykeyi(getFieldMap(AtyData.class, 0, aty.getAtyatykeyi()));
            aty.setAtyktykeyi(getFieldMap(KtyData.class, 0, aty.getAtyktykeyi()));
        } else if (dataSet instanceof CltData) {
            CltData clt = (CltData) dataSet;
            // The row's own key and its type, cluster-template and variant-type references each go
            // through the table of the class those keys belong to.
            clt.setCltkeyi(getFieldMap(CltData.class, 0, clt.getCltkeyi()));
            clt.setCltktykeyi(getFieldMap(KtyData.class, 0, clt.getCltktykeyi()));
            clt.setCltvgbkeyi(getFieldMap(VgbData.class, 0, clt.getCltvgbkeyi()));
            clt.setCltkvtkeyi(getFieldMap(KvtData.class, 0, clt.getCltkvtkeyi()));
        } else if (dataSet instanceof DepData) {
            DepData dep = (DepData) dataSet;
            // depdepkeyi shares DepData's table with depkeyi, so a reference to another DepData
            // row keeps pointing at it after renumbering.
            dep.setDepkeyi(getFieldMap(DepData.class, 0, dep.getDepkeyi()));
            dep.setDepdepkeyi(getFieldMap(DepData.class, 0, dep.getDepdepkeyi()));
            dep.setDepktykeyi(getFieldMap(KtyData.class, 0, dep.getDepktykeyi()));
        } else if (dataSet instanceof DephData) {
            DephData dep = (DephData) dataSet;
            // Translated through DepData.class, so the DephData keys share DepData's table and
            // follow the DepData rows with the same original key.
            dep.setDephkeyi(getFieldMap(DepData.class, 0, dep.getDephkeyi()));
            dep.setDephdepkeyi(getFieldMap(DepData.class, 0, dep.getDephdepkeyi()));
            dep.setDephktykeyi(getFieldMap(KtyData.class, 0, dep.getDephktykeyi()));
        } else if (dataSet instanceof DokData) {
            DokData dok = (DokData) dataSet;
            // dokkopi goes through DokData's own table, like artkopi in the ArtData branch, so it
            // keeps matching the row it copies from.
            dok.setDokkeyi(getFieldMap(DokData.class, 0, dok.getDokkeyi()));
            dok.setDokkopi(getFieldMap(DokData.class, 0, dok.getDokkopi()));
            dok.setDokkavkeyi(getFieldMap(KavData.class, 0, dok.getDokkavkeyi()));
            dok.setDokkatkeyi(getFieldMap(KatData.class, 0, dok.getDokkatkeyi()));
            dok.setDokdvakeyi(getFieldMap(DvaData.class, 0, dok.getDokdvakeyi()));
            dok.setDokvgbkeyi(getFieldMap(VgbData.class, 0, dok.getDokvgbkeyi()));
            dok.setDokstrkeyi(getFieldMap(StrData.class, 0, dok.getDokstrkeyi()));
        } else if (dataSet instanceof DokhData) {
            DokhData dok = (DokhData) dataSet;
            dok.setDokhkeyi(getFieldMap(DokData.class, 0, dok.getDokhkeyi()));
            dok.setDokhkopi(getFieldMap(DokData.class, 0, dok.getDokhkopi()));
            dok.setDokhkavkeyi(getFieldMap(KavData.class, 0, dok.getDokhkavkeyi()));
            dok.setDokhkatkeyi(getFieldMap(KatData.class, 0, dok.getDokhkatkeyi()));
            dok.setDokhdvakeyi(getFieldMap(DvaData.class, 0, dok.getDokhdvakeyi()));
            dok.setDokhvgbkeyi(getFieldMap(VgbData.class, 0, dok.getDokhvgbkeyi()));
            dok.setDokhstrkeyi(getFieldMap(StrData.class, 0, dok.getDokhstrkeyi()));
        } else if (dataSet instanceof DpgData) {
            DpgData dpg = (DpgData) dataSet;
            // No own key is translated here, only the document, variant, grid and page-layout
            // references.
            dpg.setDpgdokkeyi(getFieldMap(DokData.class, 0, dpg.getDpgdokkeyi()));
            dpg.setDpgkavkeyi(getFieldMap(KavData.class, 0, dpg.getDpgkavkeyi()));
            dpg.setDpggrdkeyi(getFieldMap(GrdData.class, 0, dpg.getDpggrdkeyi()));
            dpg.setDpgraskeyi(getFieldMap(RasData.class, 0, dpg.getDpgraskeyi()));
        } else if (dataSet instanceof DvaData) {
            DvaData dva = (DvaData) dataSet;
            // The own key and the document, variant, template and layout references are each
            // looked up in their own classes' tables, so a document variant keeps its links to
            // copied rows.
            dva.setDvakeyi(getFieldMap(DvaData.class, 0, dva.getDvakeyi()));
            dva.setDvadokkeyi(getFieldMap(DokData.class, 0, dva.getDvadokkeyi()));
            dva.setDvakavkeyi(getFieldMap(KavData.class, 0, dva.getDvakavkeyi()));
            dva.setDvavgbkeyi(getFieldMap(VgbData.class, 0, dva.getDvavgbkeyi()));
            dva.setDvaraskeyi(getFieldMap(RasData.class, 0, dva.getDvaraskeyi()));
        } else if (dataSet instanceof DvfData) {
            DvfData dvf = (DvfData) dataSet;
            dvf.setDvfkeyi(getFieldMap(DvfData.class, 0, dvf.getDvfkeyi()));
            dvf.setDvfdvakeyi(getFieldMap(DvaData.class, 0, dvf.getDvfdvakeyi()));
            dvf.setDvfkavkeyi(getFieldMap(KavData.class, 0, dvf.getDvfkavkeyi()));
        } else if (dataSet instanceof DveData) {
            DveData dve = (DveData) dataSet;
            // dvekavkeyi and dvekvekeyi both go through KavData's table, so equal originals in the
            // two fields end up with equal new keys.
            dve.setDvedokkeyi(getFieldMap(DokData.class, 0, dve.getDvedokkeyi()));
            dve.setDvekavkeyi(getFieldMap(KavData.class, 0, dve.getDvekavkeyi()));
            dve.setDvekvekeyi(getFieldMap(KavData.class, 0, dve.getDvekvekeyi()));
        } else if (dataSet instanceof FtyData) {
            FtyData fty = (FtyData) dataSet;
            fty.setFtykeyi(getFieldMap(FtyData.class, 0, fty.getFtykeyi()));
            fty.setFtyktykeyi(getFieldMap(KtyData.class, 0, fty.getFtyktykeyi()));
            // ftyfcakeyi is translated through KtyData's table, not a table of its own, so it
            // follows KtyData rows.
            fty.setFtyfcakeyi(getFieldMap(KtyData.class, 0, fty.getFtyfcakeyi()));
            // mnukeys is a short field. The translated int is cast back with (short), which keeps
            // its low 16 bits; MnuData's own mnukeys is narrowed the same way, so both sides
            // receive the same short.
            fty.setFtymnukeys((short) getFieldMap(MnuData.class, 0, fty.getFtymnukeys()));
            fty.setFtyucakeyi(getFieldMap(UcaData.class, 0, fty.getFtyucakeyi()));
            // The self-reference ftyftykeyi shares FtyData's table with ftykeyi.
            fty.setFtyftykeyi(getFieldMap(FtyData.class, 0, fty.getFtyftykeyi()));
        } else if (dataSet instanceof FtyhData) {
            FtyhData fty = (FtyhData) dataSet;
            // FtyhData fields use exactly the tables of the FtyData branch, including the short
            // cast for mnukeys, so parallel rows stay aligned.
            fty.setFtyhkeyi(getFieldMap(FtyData.class, 0, fty.getFtyhkeyi()));
            fty.setFtyhktykeyi(getFieldMap(KtyData.class, 0, fty.getFtyhktykeyi()));
            fty.setFtyhfcakeyi(getFieldMap(KtyData.class, 0, fty.getFtyhfcakeyi()));
            fty.setFtyhmnukeys((short) getFieldMap(MnuData.class, 0, fty.getFtyhmnukeys()));
            fty.setFtyhucakeyi(getFieldMap(UcaData.class, 0, fty.getFtyhucakeyi()));
            fty.setFtyhftykeyi(getFieldMap(FtyData.class, 0, fty.getFtyhftykeyi()));
        } else if (dataSet instanceof FazData) {
            FazData faz = (FazData) dataSet;
            // fazmnikeyi follows MniData's table, which the MniData branch also uses for mnikeyi
            // and its self-reference.
            faz.setFazkeyi(getFieldMap(FazData.class, 0, faz.getFazkeyi()));
            faz.setFazftykeyi(getFieldMap(FtyData.class, 0, faz.getFazftykeyi()));
            faz.setFazatykeyi(getFieldMap(AtyData.class, 0, faz.getFazatykeyi()));
            faz.setFazmnikeyi(getFieldMap(MniData.class, 0, faz.getFazmnikeyi()));
        } else if (dataSet instanceof FazhData) {
            FazhData faz = (FazhData) dataSet;
            faz.setFazhkeyi(getFieldMap(FazData.class, 0, faz.getFazhkeyi()));
            faz.setFazhftykeyi(getFieldMap(FtyData.class, 0, faz.getFazhftykeyi()));
            faz.setFazhatykeyi(getFieldMap(AtyData.class, 0, faz.getFazhatykeyi()));
            faz.setFazhmnikeyi(getFieldMap(MniData.class, 0, faz.getFazhmnikeyi()));
        } else if (dataSet instanceof EtyData) {
            EtyData ety = (EtyData) dataSet;
            ety.setEtykeyi(getFieldMap(EtyData.class, 0, ety.getEtykeyi()));
            ety.setEtyktykeyi(getFieldMap(KtyData.class, 0, ety.getEtyktykeyi()));
        } else if (dataSet instanceof GrdData) {
            GrdData grd = (GrdData) dataSet;
            grd.setGrdkeyi(getFieldMap(GrdData.class, 0, grd.getGrdkeyi()));
            grd.setGrdktykeyi(getFieldMap(KtyData.class, 0, grd.getGrdktykeyi()));
        } else if (dataSet instanceof KtyData) {
            KtyData ktk = (KtyData) dataSet;
            // KtyData rows reference a template, catalog, variant type and AbpData row, each
            // through that class's table.
            ktk.setKtykeyi(getFieldMap(KtyData.class, 0, ktk.getKtykeyi()));
            ktk.setKtyvgbkeyi(getFieldMap(VgbData.class, 0, ktk.getKtyvgbkeyi()));
            ktk.setKtykatkeyi(getFieldMap(KatData.class, 0, ktk.getKtykatkeyi()));
            ktk.setKtykvtkeyi(getFieldMap(KvtData.class, 0, ktk.getKtykvtkeyi()));
            ktk.setKtyabpkeyi(getFieldMap(AbpData.class, 0, ktk.getKtyabpkeyi()));
        } else if (dataSet instanceof PtyData) {
            PtyData pty = (PtyData) dataSet;
            // PtyData mirrors FtyData's pattern: a short menu key narrowed after translation and a
            // self-reference in its own table.
            pty.setPtykeyi(getFieldMap(PtyData.class, 0, pty.getPtykeyi()));
            pty.setPtyktykeyi(getFieldMap(KtyData.class, 0, pty.getPtyktykeyi()));
            pty.setPtymnukeys((short) getFieldMap(MnuData.class, 0, pty.getPtymnukeys()));
            pty.setPtyucakeyi(getFieldMap(UcaData.class, 0, pty.getPtyucakeyi()));
            pty.setPtyptykeyi(getFieldMap(PtyData.class, 0, pty.getPtyptykeyi()));
        } else if (dataSet instanceof PtyhData) {
            PtyhData pty = (PtyhData) dataSet;
            pty.setPtyhkeyi(getFieldMap(PtyData.class, 0, pty.getPtyhkeyi()));
            pty.setPtyhktykeyi(getFieldMap(KtyData.class, 0, pty.getPtyhktykeyi()));
            pty.setPtyhmnukeys((short) getFieldMap(MnuData.class, 0, pty.getPtyhmnukeys()));
            pty.setPtyhucakeyi(getFieldMap(UcaData.class, 0, pty.getPtyhucakeyi()));
            pty.setPtyhptykeyi(getFieldMap(PtyData.class, 0, pty.getPtyhptykeyi()));
        } else if (dataSet instanceof MnuData) {
            MnuData mnu = (MnuData) dataSet;
            // Both short fields go through MnuData's table and are cast back to short, so a menu
            // pointing at a parent menu keeps that link.
            mnu.setMnukeys((short) getFieldMap(MnuData.class, 0, mnu.getMnukeys()));
            mnu.setMnuktykeyi(getFieldMap(KtyData.class, 0, mnu.getMnuktykeyi()));
            mnu.setMnumnukeys((short) getFieldMap(MnuData.class, 0, mnu.getMnumnukeys()));
        } else if (dataSet instanceof MniData) {
            MniData mni = (MniData) dataSet;
            mni.setMnikeyi(getFieldMap(MniData.class, 0, mni.getMnikeyi()));
            mni.setMnikvtkeyi(getFieldMap(KvtData.class, 0, mni.getMnikvtkeyi()));
            mni.setMnimnukeys((short) getFieldMap(MnuData.class, 0, mni.getMnimnukeys()));
            mni.setMnimnikeyi(getFieldMap(MniData.class, 0, mni.getMnimnikeyi()));
        } else if (dataSet instanceof KvtData) {
            KvtData ktv = (KvtData) dataSet;
            // kvtcltkeyi follows CltData's table, and CltData rows reference KvtData in turn;
            // whichever side is met first draws the key the other side reuses.
            ktv.setKvtkeyi(getFieldMap(KvtData.class, 0, ktv.getKvtkeyi()));
            ktv.setKvtktykeyi(getFieldMap(KtyData.class, 0, ktv.getKvtktykeyi()));
            ktv.setKvtcltkeyi(getFieldMap(CltData.class, 0, ktv.getKvtcltkeyi()));
            ktv.setKvtlankeyi(getFieldMap(LanData.class, 0, ktv.getKvtlankeyi()));
        } else if (dataSet instanceof PrsData) {
            PrsData prs = (PrsData) dataSet;
            // Only references are translated; PrsData has no own key passed through getFieldMap.
            prs.setPrsartkeyi(getFieldMap(ArtData.class, 0, prs.getPrsartkeyi()));
            prs.setPrskavkeyi(getFieldMap(KavData.class, 0, prs.getPrskavkeyi()));
            prs.setPrsunjkeyi(getFieldMap(UnjData.class, 0, prs.getPrsunjkeyi()));
        } else if (dataSet instanceof PrshData) {
            PrshData prs = (PrshData) dataSet;
            prs.setPrshartkeyi(getFieldMap(ArtData.class, 0, prs.getPrshartkeyi()));
            prs.setPrshkavkeyi(getFieldMap(KavData.class, 0, prs.getPrshkavkeyi()));
            prs.setPrshunjkeyi(getFieldMap(UnjData.class, 0, prs.getPrshunjkeyi()));
        } else if (dataSet instanceof RakData) {
            RakData rak = (RakData) dataSet;
            // rakrakkeyi shares RakData's table with rakkeyi, which keeps parent references among
            // RakData rows.
            rak.setRakkeyi(getFieldMap(RakData.class, 0, rak.getRakkeyi()));
            rak.setRakktykeyi(getFieldMap(KtyData.class, 0, rak.getRakktykeyi()));
            rak.setRakrakkeyi(getFieldMap(RakData.class, 0, rak.getRakrakkeyi()));
        } else if (dataSet instanceof RszData) {
            RszData rsz = (RszData) dataSet;
            rsz.setRszkeyi(getFieldMap(RszData.class, 0, rsz.getRszkeyi()));
            rsz.setRszktykeyi(getFieldMap(KtyData.class, 0, rsz.getRszktykeyi()));
        } else if (dataSet instanceof RkpData) {
            RkpData rkp = (RkpData) dataSet;
            rkp.setRkpkeyi(getFieldMap(RkpData.class, 0, rkp.getRkpkeyi()));
            rkp.setRkprafkeyi(getFieldMap(RafData.class, 0, rkp.getRkprafkeyi()));
            rkp.setRkprakkeyi(getFieldMap(RakData.class, 0, rkp.getRkprakkeyi()));
            rkp.setRkpkypkeyi(getFieldMap(KypData.class, 0, rkp.getRkpkypkeyi()));
        } else if (dataSet instanceof RkrData) {
            RkrData rkr = (RkrData) dataSet;
            // Both fields are looked up in RkpData's table, so rkrrefi resolves to an RkpData
            // row's new key just like rkrrkpkeyi.
            rkr.setRkrrkpkeyi(getFieldMap(RkpData.class, 0, rkr.getRkrrkpkeyi()));
            rkr.setRkrrefi(getFieldMap(RkpData.class, 0, rkr.getRkrrefi()));
        } else if (dataSet instanceof RfpData) {
            RfpData rfp = (RfpData) dataSet;
            rfp.setRfpkeyi(getFieldMap(RfpData.class, 0, rfp.getRfpkeyi()));
            rfp.setRfprafkeyi(getFieldMap(RafData.class, 0, rfp.getRfprafkeyi()));
            rfp.setRfpraskeyi(getFieldMap(RasData.class, 0, rfp.getRfpraskeyi()));
            rfp.setRfpdepkeyi(getFieldMap(DepData.class, 0, rfp.getRfpdepkeyi()));
        } else if (dataSet instanceof RafData) {
            RafData raf = (RafData) dataSet;
            // RafData and RszData references stay aligned because RszData's own key uses the same
            // RszData table.
            raf.setRafkeyi(getFieldMap(RafData.class, 0, raf.getRafkeyi()));
            raf.setRafvgbkeyi(getFieldMap(VgbData.class, 0, raf.getRafvgbkeyi()));
            raf.setRafrszkeyi(getFieldMap(RszData.class, 0, raf.getRafrszkeyi()));
        } else if (dataSet instanceof RasData) {
            RasData ras = (RasData) dataSet;
            ras.setRaskeyi(getFieldMap(RasData.class, 0, ras.getRaskeyi()));
            ras.setRasvgbkeyi(getFieldMap(VgbData.class, 0, ras.getRasvgbkeyi()));
        } else if (dataSet instanceof HirData) {
            HirData hir = (HirData) dataSet;
            // hirhirkeyi shares HirData's table with hirkeyi, and hirvarkeyi uses KavData's table.
            hir.setHirkeyi(getFieldMap(HirData.class, 0, hir.getHirkeyi()));
            hir.setHirhirkeyi(getFieldMap(HirData.class, 0, hir.getHirhirkeyi()));
            hir.setHirvarkeyi(getFieldMap(KavData.class, 0, hir.getHirvarkeyi()));

            // The master type code picks the table for hirmaskeyi. MASTER_GLOBAL leaves hirmaskeyi
            // as stored, so a global master is never renumbered.
            switch (HirMasterTypeEnum.getEnum(hir.getHirmtys())) {

                case MASTER_CATALOG:
                    hir.setHirmaskeyi(getFieldMap(KatData.class, 0, hir.getHirmaskeyi()));
                    break;
                case MASTER_VGB:
                    hir.setHirmaskeyi(getFieldMap(VgbData.class, 0, hir.getHirmaskeyi()));
                    break;
                case MASTER_CATTYPE:
                    hir.setHirmaskeyi(getFieldMap(KtyData.class, 0, hir.getHirmaskeyi()));
                    break;
                case MASTER_GLOBAL:
                    break;
                case MASTER_CLUSTER:
                    hir.setHirmaskeyi(getFieldMap(CltData.class, 0, hir.getHirmaskeyi()));
                    break;
                default:
                    // Unlike the branches that throw ComoException directly, this default hands
                    // the unknown master type to SafeGuard.isTrue with false.
                    SafeGuard.isTrue(false, "Unsupported master type.");
            }
        } else if (dataSet instanceof OhzData) {
            OhzData ohz = (OhzData) dataSet;
            // hirkeyi and varkeyi are rewritten before the switch, so if the assignment type is
            // rejected below, these two fields and their table entries have already changed.
            ohz.setOhzhirkeyi(getFieldMap(HirData.class, 0, ohz.getOhzhirkeyi()));
            ohz.setOhzvarkeyi(getFieldMap(KavData.class, 0, ohz.getOhzvarkeyi()));

            // The assignment type code decides which class's table ohzobjkeyi belongs to, with
            // each of the five accepted codes naming a different class.
            HirAssignmentTypeEnum assignmentType = HirAssignmentTypeEnum.getEnum(ohz.getOhztyps());
            switch (assignmentType) {
                case ASSIGNMENT_DOCUMENT_TEMPLATE:
                    ohz.setOhzobjkeyi(getFieldMap(VgbData.class, 0, ohz.getOhzobjkeyi()));
                    break;
                case ASSIGNMENT_ADVERTISINGCIRCLE:
                    ohz.setOhzobjkeyi(getFieldMap(AdcData.class, 0, ohz.getOhzobjkeyi()));
                    break;
                case ASSIGNMENT_ELEMENTLAYOUT:
                    ohz.setOhzobjkeyi(getFieldMap(RafData.class, 0, ohz.getOhzobjkeyi()));
                    break;
                case ASSIGNMENT_PAGELAYOUT:
                    ohz.setOhzobjkeyi(getFieldMap(RasData.class, 0, ohz.getOhzobjkeyi()));
                    break;
                case ASSIGNMENT_PROPTYPECATEG:
                    ohz.setOhzobjkeyi(getFieldMap(FtyData.class, 0, ohz.getOhzobjkeyi()));
                    break;
                default:
                    SafeGuard.isTrue(false, "Unsupported assignment type.");
            }
        } else if (dataSet instanceof KatData) {
            KatData kat = (KatData) dataSet;
            // KatData rows carry eight key fields, each translated through the table of the class
            // it points to, so a copied catalog keeps all its links to copied rows.
            kat.setKatkeyi(getFieldMap(KatData.class, 0, kat.getKatkeyi()));
            kat.setKatktykeyi(getFieldMap(KtyData.class, 0, kat.getKatktykeyi()));
            kat.setKatsaikeyi(getFieldMap(SaiData.class, 0, kat.getKatsaikeyi()));
            kat.setKatpavkeyi(getFieldMap(PavData.class, 0, kat.getKatpavkeyi()));
            kat.setKatkavkeyi(getFieldMap(KavData.class, 0, kat.getKatkavkeyi()));
            kat.setKatvgbkeyi(getFieldMap(VgbData.class, 0, kat.getKatvgbkeyi()));
            kat.setKatabpkeyi(getFieldMap(AbpData.class, 0, kat.getKatabpkeyi()));
            kat.setKatcltkeyi(getFieldMap(CltData.class, 0, kat.getKatcltkeyi()));
        } else if (dataSet instanceof KathData) {
            KathData kat = (KathData) dataSet;
            kat.setKathkeyi(getFieldMap(KatData.class, 0, kat.getKathkeyi()));
            kat.setKathktykeyi(getFieldMap(KtyData.class, 0, kat.getKathktykeyi()));
            kat.setKathsaikeyi(getFieldMap(SaiData.class, 0, kat.getKathsaikeyi()));
            kat.setKathpavkeyi(getFieldMap(PavData.class, 0, kat.getKathpavkeyi()));
            kat.setKathkavkeyi(getFieldMap(KavData.class, 0, kat.getKathkavkeyi()));
            kat.setKathvgbkeyi(getFieldMap(VgbData.class, 0, kat.getKathvgbkeyi()));
            kat.setKathabpkeyi(getFieldMap(AbpData.class, 0, kat.getKathabpkeyi()));
            kat.setKathcltkeyi(getFieldMap(CltData.class, 0, kat.getKathcltkeyi()));
        } else if (dataSet instanceof KavData) {
            KavData kav = (KavData) dataSet;
            // kavkavkeyi shares KavData's table with kavkeyi, and kavstokeyi follows StoData's
            // table, which the StoData branch also uses for stokeyi.
            kav.setKavkeyi(getFieldMap(KavData.class, 0, kav.getKavkeyi()));
            kav.setKavkatkeyi(getFieldMap(KatData.class, 0, kav.getKavkatkeyi()));
            kav.setKavkvtkeyi(getFieldMap(KvtData.class, 0, kav.getKavkvtkeyi()));
            kav.setKavkavkeyi(getFieldMap(KavData.class, 0, kav.getKavkavkeyi()));
            kav.setKavzplkeyi(getFieldMap(ZplData.class, 0, kav.getKavzplkeyi()));
            kav.setKavstokeyi(getFieldMap(StoData.class, 0, kav.getKavstokeyi()));
        } else if (dataSet instanceof KavhData) {
            KavhData kav = (KavhData) dataSet;
            kav.setKavhkeyi(getFieldMap(KavData.class, 0, kav.getKavhkeyi()));
            kav.setKavhkatkeyi(getFieldMap(KatData.class, 0, kav.getKavhkatkeyi()));
            kav.setKavhkvtkeyi(getFieldMap(KvtData.class, 0, kav.getKavhkvtkeyi()));
            kav.setKavhkavkeyi(getFieldMap(KavData.class, 0, kav.getKavhkavkeyi()));
            kav.setKavhzplkeyi(getFieldMap(ZplData.class, 0, kav.getKavhzplkeyi()));
            kav.setKavhstokeyi(getFieldMap(StoData.class, 0, kav.getKavhstokeyi()));
        } else if (dataSet instanceof ProData) {
            ProData pro = (ProData) dataSet;
            // ProData translates eleven fields. promaskeyi goes through DokData's table, and
            // prospli goes through ProData's own table, like prokeyi.
            pro.setProkeyi(getFieldMap(ProData.class, 0, pro.getProkeyi()));
            pro.setProkavkeyi(getFieldMap(KavData.class, 0, pro.getProkavkeyi()));
            pro.setProkatkeyi(getFieldMap(KatData.class, 0, pro.getProkatkeyi()));
            pro.setProetykeyi(getFieldMap(EtyData.class, 0, pro.getProetykeyi()));
            pro.setProrafkeyi(getFieldMap(RafData.class, 0, pro.getProrafkeyi()));
            pro.setProartkeyi(getFieldMap(ArtData.class, 0, pro.getProartkeyi()));
            pro.setProrszkeyi(getFieldMap(RszData.class, 0, pro.getProrszkeyi()));
            pro.setProstrkeyi(getFieldMap(StrData.class, 0, pro.getProstrkeyi()));
            pro.setProunjkeyi(getFieldMap(UnjData.class, 0, pro.getProunjkeyi()));
            pro.setPromaskeyi(getFieldMap(DokData.class, 0, pro.getPromaskeyi()));
            // prospli uses ProData's table, so if it holds another ProData row's original key it
            // receives that row's new key.
            pro.setProspli(getFieldMap(ProData.class, 0, pro.getProspli()));
        } else if (dataSet instanceof ProhData) {
            ProhData pro = (ProhData) dataSet;
            pro.setProhkeyi(getFieldMap(ProData.class, 0, pro.getProhkeyi()));
            pro.setProhkavkeyi(getFieldMap(KavData.class, 0, pro.getProhkavkeyi()));
            pro.setProhkatkeyi(getFieldMap(KatData.class, 0, pro.getProhkatkeyi()));
            pro.setProhetykeyi(getFieldMap(EtyData.class, 0, pro.getProhetykeyi()));
            pro.setProhrafkeyi(getFieldMap(RafData.class, 0, pro.getProhrafkeyi()));
            pro.setProhartkeyi(getFieldMap(ArtData.class, 0, pro.getProhartkeyi()));
            pro.setProhrszkeyi(getFieldMap(RszData.class, 0, pro.getProhrszkeyi()));
            pro.setProhstrkeyi(getFieldMap(StrData.class, 0, pro.getProhstrkeyi()));
            pro.setProhunjkeyi(getFieldMap(UnjData.class, 0, pro.getProhunjkeyi()));
            pro.setProhmaskeyi(getFieldMap(DokData.class, 0, pro.getProhmaskeyi()));
            pro.setProhspli(getFieldMap(ProData.class, 0, pro.getProhspli()));
        } else if (dataSet instanceof PruData) {
            PruData pru = (PruData) dataSet;
            // Only the own key and the type reference exist here, each through its own table.
            pru.setPrukeyi(getFieldMap(PruData.class, 0, pru.getPrukeyi()));
            pru.setPruktykeyi(getFieldMap(KtyData.class, 0, pru.getPruktykeyi()));
        } else if (dataSet instanceof KomData) {
            KomData kom = (KomData) dataSet;
            // KomData references eight classes, each via its own table, so a row keeps its links
            // to copied ProData, KavData, RakData and other rows.
            kom.setKomkeyi(getFieldMap(KomData.class, 0, kom.getKomkeyi()));
            kom.setKomprokeyi(getFieldMap(ProData.class, 0, kom.getKomprokeyi()));
            kom.setKomkavkeyi(getFieldMap(KavData.class, 0, kom.getKomkavkeyi()));
            kom.setKomrakkeyi(getFieldMap(RakData.class, 0, kom.getKomrakkeyi()));
            kom.setKomkypkeyi(getFieldMap(KypData.class, 0, kom.getKomkypkeyi()));
            kom.setKomunjkeyi(getFieldMap(UnjData.class, 0, kom.getKomunjkeyi()));
            kom.setKomdokkeyi(getFieldMap(DokData.class, 0, kom.getKomdokkeyi()));
            kom.setKomrkpkeyi(getFieldMap(RkpData.class, 0, kom.getKomrkpkeyi()));
        } else if (dataSet instanceof KomhData) {
            KomhData kom = (KomhData) dataSet;
            kom.setKomhkeyi(getFieldMap(KomData.class, 0, kom.getKomhkeyi()));
            kom.setKomhprokeyi(getFieldMap(ProData.class, 0, kom.getKomhprokeyi()));
            kom.setKomhkavkeyi(getFieldMap(KavData.class, 0, kom.getKomhkavkeyi()));
            kom.setKomhrakkeyi(getFieldMap(RakData.class, 0, kom.getKomhrakkeyi()));
            kom.setKomhkypkeyi(getFieldMap(KypData.class, 0, kom.getKomhkypkeyi()));
            kom.setKomhunjkeyi(getFieldMap(UnjData.class, 0, kom.getKomhunjkeyi()));
            kom.setKomhdokkeyi(getFieldMap(DokData.class, 0, kom.getKomhdokkeyi()));
            kom.setKomhrkpkeyi(getFieldMap(RkpData.class, 0, kom.getKomhrkpkeyi()));
        } else if (dataSet instanceof StaData) {
            StaData sta = (StaData) dataSet;
            // Both status keys are short and go through StaData's table, narrowed back with
            // (short) after translation.
            sta.setStakeys((short) getFieldMap(StaData.class, 0, sta.getStakeys()));
            sta.setStaabpkeyi(getFieldMap(AbpData.class, 0, sta.getStaabpkeyi()));
            sta.setStastakeys((short) getFieldMap(StaData.class, 0, sta.getStastakeys()));

        } else if (dataSet instanceof StrData) {
            StrData str = (StrData) dataSet;
            str.setStrkeyi(getFieldMap(StrData.class, 0, str.getStrkeyi()));
            str.setStrkatkeyi(getFieldMap(KatData.class, 0, str.getStrkatkeyi()));
        } else if (dataSet instanceof BloData) {
            BloData blo = (BloData) dataSet;
            // The blob type decides both which table bloobjkeyi uses and whether blokavkeyi is
            // touched. For BLOB_VGBVGB and BLOB_RKPRKP, blokavkeyi keeps its stored value.
            switch (BlobTypeEnum.getEnum(blo.getBlotyps())) {
                case BLOB_VGBVGB:
                    blo.setBloobjkeyi(getFieldMap(VgbData.class, 0, blo.getBloobjkeyi()));
                    break;
                case BLOB_KOMKOM:
                    blo.setBloobjkeyi(getFieldMap(KomData.class, 0, blo.getBloobjkeyi()));
                    blo.setBlokavkeyi(getFieldMap(KavData.class, 0, blo.getBlokavkeyi()));
                    break;
                case BLOB_KYPKYP:
                // These three codes share one handling. Their blokavkeyi goes through KvtData's
                // table, whereas BLOB_KOMKOM and BLOB_PROMEM use KavData's.
                case BLOB_KYPTAB:
                case BLOB_KYPLIMDEF:
                    blo.setBloobjkeyi(getFieldMap(KypData.class, 0, blo.getBloobjkeyi()));
                    blo.setBlokavkeyi(getFieldMap(KvtData.class, 0, blo.getBlokavkeyi()));
                    break;
                case BLOB_PROMEM:
                    blo.setBloobjkeyi(getFieldMap(ProData.class, 0, blo.getBloobjkeyi()));
                    blo.setBlokavkeyi(getFieldMap(KavData.class, 0, blo.getBlokavkeyi()));
                    break;
                case BLOB_RKPRKP:
                    blo.setBloobjkeyi(getFieldMap(RkpData.class, 0, blo.getBloobjkeyi()));
                    break;
                case BLOB_LVALAO:
                    blo.setBloobjkeyi(getFieldMap(LvaData.class, 0, blo.getBloobjkeyi()));
                    blo.setBlokavkeyi(getFieldMap(KvtData.class, 0, blo.getBlokavkeyi()));
                    break;
                default:
                    // A blob type outside the listed cases reaches SafeGuard.isTrue with false
                    // instead of a direct ComoException.
                    SafeGuard.isTrue(false, "Unsupported blob type.");
            }
        } else if (dataSet instanceof BlohData) {
            BlohData bloh = (BlohData) dataSet;
            // Uses the same cases and tables as BloData, so a BlohData row and a BloData row with
            // equal object keys of the same type get equal new keys.
            switch (BlobTypeEnum.getEnum(bloh.getBlohtyps())) {
                case BLOB_VGBVGB:
                    bloh.setBlohobjkeyi(getFieldMap(VgbData.class, 0, bloh.getBlohobjkeyi()));
                    break;
                case BLOB_KOMKOM:
                    bloh.setBlohobjkeyi(getFieldMap(KomData.class, 0, bloh.getBlohobjkeyi()));
                    bloh.setBlohkavkeyi(getFieldMap(KavData.class, 0, bloh.getBlohkavkeyi()));
                    break;
                case BLOB_KYPKYP:
                case BLOB_KYPTAB:
                case BLOB_KYPLIMDEF:
                    bloh.setBlohobjkeyi(getFieldMap(KypData.class, 0, bloh.getBlohobjkeyi()));
                    bloh.setBlohkavkeyi(getFieldMap(KvtData.class, 0, bloh.getBlohkavkeyi()));
                    break;
                case BLOB_PROMEM:
                    bloh.setBlohobjkeyi(getFieldMap(ProData.class, 0, bloh.getBlohobjkeyi()));
                    bloh.setBlohkavkeyi(getFieldMap(KavData.class, 0, bloh.getBlohkavkeyi()));
                    break;
                case BLOB_RKPRKP:
                    bloh.setBlohobjkeyi(getFieldMap(RkpData.class, 0, bloh.getBlohobjkeyi()));
                    break;
                case BLOB_LVALAO:
                    bloh.setBlohobjkeyi(getFieldMap(LvaData.class, 0, bloh.getBlohobjkeyi()));
                    bloh.setBlohkavkeyi(getFieldMap(KvtData.class, 0, bloh.getBlohkavkeyi()));
                    break;
                default:
                    SafeGuard.isTrue(false, "Unsupported blob type.");
            }
        } else if (dataSet instanceof ThnData) {
            ThnData thn = (ThnData) dataSet;
            // The thumbnail type selects the table for thnobjkeyi. THN_KYP and THN_PRINTLOGO
            // translate thnkavkeyi through KvtData's table, while THN_DVF and THN_KOM use
            // KavData's.
            switch (ThumbtypEnum.getEnum(thn.getThntyps())) {
                case THN_DVF:
                    thn.setThnobjkeyi(getFieldMap(DvfData.class, 0, thn.getThnobjkeyi()));
                    thn.setThnkavkeyi(getFieldMap(KavData.class, 0, thn.getThnkavkeyi()));
                    break;
                case THN_KOM:
                    thn.setThnobjkeyi(getFieldMap(KomData.class, 0, thn.getThnobjkeyi()));
                    thn.setThnkavkeyi(getFieldMap(KavData.class, 0, thn.getThnkavkeyi()));
                    break;
                case THN_KYP:
                    thn.setThnobjkeyi(getFieldMap(KypData.class, 0, thn.getThnobjkeyi()));
                    thn.setThnkavkeyi(getFieldMap(KvtData.class, 0, thn.getThnkavkeyi()));
                    break;
                // THN_BLD goes through BidData's table and leaves thnkavkeyi as stored, as do
                // THN_RKP, THN_RAS and THN_RAF.
                case THN_BLD:
                    thn.setThnobjkeyi(getFieldMap(BidData.class, 0, thn.getThnobjkeyi()));
                    break;
                case THN_PRINTLOGO:
                    thn.setThnobjkeyi(getFieldMap(LvaData.class, 0, thn.getThnobjkeyi()));
                    thn.setThnkavkeyi(getFieldMap(KvtData.class, 0, thn.getThnkavkeyi()));
                    break;
                case THN_RKP:
                    thn.setThnobjkeyi(getFieldMap(RkpData.class, 0, thn.getThnobjkeyi()));
                    break;
                case THN_RAS:
                    thn.setThnobjkeyi(getFieldMap(RasData.class, 0, thn.getThnobjkeyi()));
                    break;
                case THN_RAF:
                    thn.setThnobjkeyi(getFieldMap(RafData.class, 0, thn.getThnobjkeyi()));
                    break;
                default:
                    SafeGuard.isTrue(false, "Unsupported thumbnail type.");
            }
        } else if (dataSet instanceof TczData) {
            TczData tcz = (TczData) dataSet;
            // cobkeyi and tobkeyi use one table chosen by the type code. The variant reference
            // uses KavData for DBOBJTYPE_KOM and KvtData for DBOBJTYPE_KYP, and DBOBJTYPE_NONE
            // leaves all three fields unchanged.
            switch (LagoDbObjType.getEnum(tcz.getTcztyps())) {
                case DBOBJTYPE_KOM:
                    tcz.setTczcobkeyi(getFieldMap(KomData.class, 0, tcz.getTczcobkeyi()));
                    tcz.setTcztobkeyi(getFieldMap(KomData.class, 0, tcz.getTcztobkeyi()));
                    tcz.setTczvarkeyi(getFieldMap(KavData.class, 0, tcz.getTczvarkeyi()));
                    break;
                case DBOBJTYPE_KYP:
                    tcz.setTczcobkeyi(getFieldMap(KypData.class, 0, tcz.getTczcobkeyi()));
                    tcz.setTcztobkeyi(getFieldMap(KypData.class, 0, tcz.getTcztobkeyi()));
                    tcz.setTczvarkeyi(getFieldMap(KvtData.class, 0, tcz.getTczvarkeyi()));
                    break;
                case DBOBJTYPE_NONE:
                    break;
                default:
                    SafeGuard.isTrue(false, "Unsupported type.");
            }
        } else if (dataSet instanceof GkoData) {
            GkoData gko = (GkoData) dataSet;
            gko.setGkokomkeyi(getFieldMap(KomData.class, 0, gko.getGkokomkeyi()));
            gko.setGkokavkeyi(getFieldMap(KavData.class, 0, gko.getGkokavkeyi()));
        } else if (dataSet instanceof VgbData) {
            VgbData vgb = (VgbData) dataSet;
            // vgbkopi shares VgbData's own table, so a template copied from another template keeps
            // pointing at that template's new key.
            vgb.setVgbkeyi(getFieldMap(VgbData.class, 0, vgb.getVgbkeyi()));
            vgb.setVgbktykeyi(getFieldMap(KtyData.class, 0, vgb.getVgbktykeyi()));
            vgb.setVgbcltkeyi(getFieldMap(CltData.class, 0, vgb.getVgbcltkeyi()));
            vgb.setVgbkopi(getFieldMap(VgbData.class, 0, vgb.getVgbkopi()));
        } else if (dataSet instanceof KypData) {
            KypData kyp = (KypData) dataSet;
            // KypData references KvtData, VgbData, RakData and ThiData, each through its own
            // table, and its own key is looked up by BLOB, thumbnail and TczData branches above.
            kyp.setKypkeyi(getFieldMap(KypData.class, 0, kyp.getKypkeyi()));
            kyp.setKypkvtkeyi(getFieldMap(KvtData.class, 0, kyp.getKypkvtkeyi()));
            kyp.setKypvgbkeyi(getFieldMap(VgbData.class, 0, kyp.getKypvgbkeyi()));
            kyp.setKyprakkeyi(getFieldMap(RakData.class, 0, kyp.getKyprakkeyi()));
            kyp.setKypthikeyi(getFieldMap(ThiData.class, 0, kyp.getKypthikeyi()));
        } else if (dataSet instanceof ThiData) {
            ThiData thi = (ThiData) dataSet;
            // thithikeyi shares ThiData's table with thikeyi, which keeps parent references among
            // ThiData rows.
            thi.setThikeyi(getFieldMap(ThiData.class, 0, thi.getThikeyi()));
            thi.setThithikeyi(getFieldMap(ThiData.class, 0, thi.getThithikeyi()));
            thi.setThivgbkeyi(getFieldMap(VgbData.class, 0, thi.getThivgbkeyi()));
        } else if (dataSet instanceof StlData) {
            StlData stl = (StlData) dataSet;
            stl.setStlkeyi(getFieldMap(StlData.class, 0, stl.getStlkeyi()));
            stl.setStlkvtkeyi(getFieldMap(KvtData.class, 0, stl.getStlkvtkeyi()));
            stl.setStlvgbkeyi(getFieldMap(VgbData.class, 0, stl.getStlvgbkeyi()));
        } else if (dataSet instanceof LvaData) {
            LvaData lva = (LvaData) dataSet;
            lva.setLvakeyi(getFieldMap(LvaData.class, 0, lva.getLvakeyi()));
            lva.setLvalgokeyi(getFieldMap(LgoData.class, 0, lva.getLvalgokeyi()));
            lva.setLvakvtkeyi(getFieldMap(KvtData.class, 0, lva.getLvakvtkeyi()));
            lva.setLvarakkeyi(getFieldMap(RakData.class, 0, lva.getLvarakkeyi()));
            lva.setLvabldkeyi(getFieldMap(BldData.class, 0, lva.getLvabldkeyi()));
        } else if (dataSet instanceof LgoData) {
            LgoData lgo = (LgoData) dataSet;
            lgo.setLgokeyi(getFieldMap(LgoData.class, 0, lgo.getLgokeyi()));
            lgo.setLgoktykeyi(getFieldMap(KtyData.class, 0, lgo.getLgoktykeyi()));
            lgo.setLgocltkeyi(getFieldMap(CltData.class, 0, lgo.getLgocltkeyi()));
        } else if (dataSet instanceof GtaData) {
            GtaData gta = (GtaData) dataSet;
            // Only the row's own key is translated. The branch is still needed because the final
            // else throws for any type without a branch.
            gta.setGtakeyi(getFieldMap(GtaData.class, 0, gta.getGtakeyi()));
        } else if (dataSet instanceof FdfData) {
            FdfData fdf = (FdfData) dataSet;
            // fdfmnukeys is translated and narrowed to short before the master switch, so even a
            // rejected master type has already changed it.
            fdf.setFdfmnukeys((short) getFieldMap(MnuData.class, 0, fdf.getFdfmnukeys()));
            // The master type names the table for fdfobjkeyi. MASTER_GLOBAL leaves it unchanged,
            // and any code outside the six listed throws.
            switch (FieldMasterTypeEnum.getEnum(fdf.getFdfmtys())) {
                case MASTER_CATTYPE:
                    fdf.setFdfobjkeyi(getFieldMap(KtyData.class, 0, fdf.getFdfobjkeyi()));
                    break;
                case MASTER_ARTTYPE:
                    fdf.setFdfobjkeyi(getFieldMap(AtyData.class, 0, fdf.getFdfobjkeyi()));
                    break;
                case MASTER_ELETYPE:
                    fdf.setFdfobjkeyi(getFieldMap(EtyData.class, 0, fdf.getFdfobjkeyi()));
                    break;
                case MASTER_PICTTYPE:
                    fdf.setFdfobjkeyi(getFieldMap(BtyData.class, 0, fdf.getFdfobjkeyi()));
                    break;
                case MASTER_PROPTYPE:
                    fdf.setFdfobjkeyi(getFieldMap(FtyData.class, 0, fdf.getFdfobjkeyi()));
                    break;
                case MASTER_GLOBAL:
                    break;
                default:
                    throw new ComoException("Unsupported field type", ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof SaiData) {
            SaiData sai = (SaiData) dataSet;
            sai.setSaikeyi(getFieldMap(SaiData.class, 0, sai.getSaikeyi()));
            sai.setSaiktykeyi(getFieldMap(KtyData.class, 0, sai.getSaiktykeyi()));
        } else if (dataSet instanceof LanData) {
            LanData lan = (LanData) dataSet;
            lan.setLankeyi(getFieldMap(LanData.class, 0, lan.getLankeyi()));
        } else if (dataSet instanceof RbzData) {
            RbzData rbz = (RbzData) dataSet;
            // RbzData translates only references, one to BtyData and one to RakData.
            rbz.setRbzbtykeyi(getFieldMap(BtyData.class, 0, rbz.getRbzbtykeyi()));
            rbz.setRbzrakkeyi(getFieldMap(RakData.class, 0, rbz.getRbzrakkeyi()));
        } else if (dataSet instanceof LcaData) {
            LcaData lca = (LcaData) dataSet;
            lca.setLcakeyi(getFieldMap(LcaData.class, 0, lca.getLcakeyi()));
            lca.setLcaktykeyi(getFieldMap(KtyData.class, 0, lca.getLcaktykeyi()));
            lca.setLcaftykeyi(getFieldMap(FtyData.class, 0, lca.getLcaftykeyi()));
        } else if (dataSet instanceof CcnData) {
            CcnData ccn = (CcnData) dataSet;
            ccn.setCcncltkeyi(getFieldMap(CltData.class, 0, ccn.getCcncltkeyi()));
        } else if (dataSet instanceof FrdData) {
            FrdData frd = (FrdData) dataSet;
            frd.setFrdkeyi(getFieldMap(FrdData.class, 0, frd.getFrdkeyi()));
            frd.setFrdcltkeyi(getFieldMap(CltData.class, 0, frd.getFrdcltkeyi()));
        } else if (dataSet instanceof OdzData) {
            OdzData obj = (OdzData) dataSet;
            // depkeyi is translated for every type code, including DBOBJTYPE_NONE, before the
            // switch handles the object and variant references.
            obj.setOdzdepkeyi(getFieldMap(DepData.class, 0, obj.getOdzdepkeyi()));
            switch (LagoDbObjType.getEnum(obj.getOdztyps())) {
                case DBOBJTYPE_NONE:
                    break;
                case DBOBJTYPE_ART:
                    obj.setOdzobjkeyi(getFieldMap(ArtData.class, 0, obj.getOdzobjkeyi()));
                    obj.setOdzvarkeyi(getFieldMap(KavData.class, 0, obj.getOdzvarkeyi()));
                    break;
                case DBOBJTYPE_RFA:
                    // DBOBJTYPE_RFA uses RfaData's table for the object, while the variant still
                    // goes through KavData, as for DBOBJTYPE_ART.
                    obj.setOdzobjkeyi(getFieldMap(RfaData.class, 0, obj.getOdzobjkeyi()));
                    obj.setOdzvarkeyi(getFieldMap(KavData.class, 0, obj.getOdzvarkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported field type", ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof OdzhData) {
            OdzhData obj = (OdzhData) dataSet;
            // Mirrors the OdzData branch with the same tables, so paired rows stay aligned.
            obj.setOdzhdepkeyi(getFieldMap(DepData.class, 0, obj.getOdzhdepkeyi()));
            switch (LagoDbObjType.getEnum(obj.getOdzhtyps())) {
                case DBOBJTYPE_NONE:
                    break;
                case DBOBJTYPE_ART:
                    obj.setOdzhobjkeyi(getFieldMap(ArtData.class, 0, obj.getOdzhobjkeyi()));
                    obj.setOdzhvarkeyi(getFieldMap(KavData.class, 0, obj.getOdzhvarkeyi()));
                    break;
                case DBOBJTYPE_RFA:
                    obj.setOdzhobjkeyi(getFieldMap(RfaData.class, 0, obj.getOdzhobjkeyi()));
                    obj.setOdzhvarkeyi(getFieldMap(KavData.class, 0, obj.getOdzhvarkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported field type", ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof BtyData) {
            BtyData bty = (BtyData) dataSet;
            bty.setBtykeyi(getFieldMap(BtyData.class, 0, bty.getBtykeyi()));
        } else if (dataSet instanceof PvgData) {
            PvgData pvg = (PvgData) dataSet;
            pvg.setPvgvgbkeyi(getFieldMap(VgbData.class, 0, pvg.getPvgvgbkeyi()));
            pvg.setPvgkvtkeyi(getFieldMap(KvtData.class, 0, pvg.getPvgkvtkeyi()));
        } else if (dataSet instanceof TbfData) {
            // The local variable is named like its class. In TbfData.class the name still denotes
            // the type, because a class literal takes a type name, while TbfData.getTbfkeyi() uses
            // the variable, which obscures the type in expressions.
            TbfData TbfData = (TbfData) dataSet;
            TbfData.setTbfkeyi(getFieldMap(TbfData.class, 0, TbfData.getTbfkeyi()));
            TbfData.setTbfvgbkeyi(getFieldMap(VgbData.class, 0, TbfData.getTbfvgbkeyi()));
            TbfData.setTbfkvtkeyi(getFieldMap(KvtData.class, 0, TbfData.getTbfkvtkeyi()));
            // tbftbmkeyi follows TbmData's table, the table the TbmData branch uses for its own
            // key.
            TbfData.setTbftbmkeyi(getFieldMap(TbmData.class, 0, TbfData.getTbftbmkeyi()));
        } else if (dataSet instanceof TbmData) {
            TbmData TbmData = (TbmData) dataSet;
            TbmData.setTbmkeyi(getFieldMap(TbmData.class, 0, TbmData.getTbmkeyi()));
            TbmData.setTbmktykeyi(getFieldMap(KtyData.class, 0, TbmData.getTbmktykeyi()));
        } else if (dataSet instanceof TvdData) {
            TvdData TvdData = (TvdData) dataSet;
            TvdData.setTvdvgbkeyi(getFieldMap(VgbData.class, 0, TvdData.getTvdvgbkeyi()));
            TvdData.setTvdkvtkeyi(getFieldMap(KvtData.class, 0, TvdData.getTvdkvtkeyi()));
        } else if (dataSet instanceof PlfData) {
            PlfData plf = (PlfData) dataSet;
            // The switch runs before any other field is touched, so an unsupported level throws
            // with the row unchanged. LEVEL_UNDEF leaves plfmaskeyi alone, but plfftykeyi is still
            // translated afterwards.
            switch (PlfTypeEnum.getEnum(plf.getPlftyps())) {
                case LEVEL_TEMPLATE:
                    plf.setPlfmaskeyi(getFieldMap(VgbData.class, 0, plf.getPlfmaskeyi()));
                    break;
                case LEVEL_COMPONENT:
                    plf.setPlfmaskeyi(getFieldMap(KypData.class, 0, plf.getPlfmaskeyi()));
                    break;
                case LEVEL_CATALOG:
                    plf.setPlfmaskeyi(getFieldMap(KatData.class, 0, plf.getPlfmaskeyi()));
                    break;
                case LEVEL_UNDEF:
                    break;
                default:
                    throw new ComoException("Unsupported field type", ErrorType.UNDEFINED);
            }
            plf.setPlfftykeyi(getFieldMap(FtyData.class, 0, plf.getPlfftykeyi()));
        } else if (dataSet instanceof RozData) {
            RozData obj = (RozData) dataSet;
            // COMPONENT, ASSET, LOGO and COPYTEXT share one handling: the master reference goes
            // through RkpData and the object through KypData. ELEMENTLAYOUT instead pairs RfpData
            // with RafData.
            switch (RozMasterTypeEnum.getEnum(obj.getRozmtys())) {
                case ELEMENTLAYOUT:
                    obj.setRozmaskeyi(getFieldMap(RfpData.class, 0, obj.getRozmaskeyi()));
                    obj.setRozobjkeyi(getFieldMap(RafData.class, 0, obj.getRozobjkeyi()));
                    break;
                case COMPONENT:
                case ASSET:
                case LOGO:
                case COPYTEXT:
                    obj.setRozmaskeyi(getFieldMap(RkpData.class, 0, obj.getRozmaskeyi()));
                    obj.setRozobjkeyi(getFieldMap(KypData.class, 0, obj.getRozobjkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported master type", ErrorType.UNDEFINED);
            }
            // Translated only after the master type was accepted, so a rejected type leaves
            // prukeyi and rakkeyi untouched.
            obj.setRozprukeyi(getFieldMap(PruData.class, 0, obj.getRozprukeyi()));
            obj.setRozrakkeyi(getFieldMap(RakData.class, 0, obj.getRozrakkeyi()));
        } else if (dataSet instanceof BvwData) {
            BvwData obj = (BvwData) dataSet;
            // The type code goes through MediaUsageTypeEnum.valueOf rather than getEnum. The
            // chosen case decides the tables for the object and variant references, and bvwbldkeyi
            // is translated afterwards for every accepted type.
            switch (MediaUsageTypeEnum.valueOf(obj.getBvwtyps())) {
                case BVW_DVF:
                    obj.setBvwobjkeyi(getFieldMap(DvfData.class, 0, obj.getBvwobjkeyi()));
                    obj.setBvwkavkeyi(getFieldMap(KavData.class, 0, obj.getBvwkavkeyi()));
                    break;
                case BVW_KOM:
                    obj.setBvwobjkeyi(getFieldMap(KomData.class, 0, obj.getBvwobjkeyi()));
                    obj.setBvwkavkeyi(getFieldMap(KavData.class, 0, obj.getBvwkavkeyi()));
                    break;
                case BVW_KYP:
                    obj.setBvwobjkeyi(getFieldMap(KypData.class, 0, obj.getBvwobjkeyi()));
                    obj.setBvwkavkeyi(getFieldMap(KvtData.class, 0, obj.getBvwkavkeyi()));
                    break;
                case BVW_LVA:
                    obj.setBvwobjkeyi(getFieldMap(LvaData.class, 0, obj.getBvwobjkeyi()));
                    obj.setBvwkavkeyi(getFieldMap(KvtData.class, 0, obj.getBvwkavkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported  type", ErrorType.UNDEFINED);
            }
            obj.setBvwbldkeyi(getFieldMap(BldData.class, 0, obj.getBvwbldkeyi()));
        } else if (dataSet instanceof ObzData) {
            ObzData obj = (ObzData) dataSet;
            // Each user-assignment type names the table for obzobjkeyi. Asset,
            // MediaObjectVisibility and MediaObjectEditability all use BldData's.
            switch (ObjectUserAssignmentEnum.getEnum(obj.getObztyps())) {
                case CatalogType:
                    obj.setObzobjkeyi(getFieldMap(KtyData.class, 0, obj.getObzobjkeyi()));
                    break;
                case VariantType:
                    obj.setObzobjkeyi(getFieldMap(KvtData.class, 0, obj.getObzobjkeyi()));
                    break;
                case Catalog:
                    obj.setObzobjkeyi(getFieldMap(KatData.class, 0, obj.getObzobjkeyi()));
                    break;
                case DocumentTemplate:
                    obj.setObzobjkeyi(getFieldMap(VgbData.class, 0, obj.getObzobjkeyi()));
                    break;
                case ArticleType:
                    obj.setObzobjkeyi(getFieldMap(AtyData.class, 0, obj.getObzobjkeyi()));
                    break;
                case ElementType:
                    obj.setObzobjkeyi(getFieldMap(EtyData.class, 0, obj.getObzobjkeyi()));
                    break;
                case MediaType:
                    obj.setObzobjkeyi(getFieldMap(BtyData.class, 0, obj.getObzobjkeyi()));
                    break;
                case Department:
                    obj.setObzobjkeyi(getFieldMap(DepData.class, 0, obj.getObzobjkeyi()));
                    break;
                case Asset:
                case MediaObjectVisibility:
                case MediaObjectEditability:
                    obj.setObzobjkeyi(getFieldMap(BldData.class, 0, obj.getObzobjkeyi()));
                    break;
                case Document:
                    obj.setObzobjkeyi(getFieldMap(DokData.class, 0, obj.getObzobjkeyi()));
                    break;
                case Element:
                    obj.setObzobjkeyi(getFieldMap(ProData.class, 0, obj.getObzobjkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported  type", ErrorType.UNDEFINED);
            }
            // The group and role references are translated only after the assignment type was
            // accepted.
            obj.setObzagrkeyi(getFieldMap(AgrData.class, 0, obj.getObzagrkeyi()));
            obj.setObzrolkeyi(getFieldMap(RolData.class, 0, obj.getObzrolkeyi()));
        } else if (dataSet instanceof PavData) {
            PavData obj = (PavData) dataSet;
            obj.setPavkeyi(getFieldMap(PavData.class, 0, obj.getPavkeyi()));
            obj.setPavkatkeyi(getFieldMap(KatData.class, 0, obj.getPavkatkeyi()));
            obj.setPavchakeyi(getFieldMap(ChaData.class, 0, obj.getPavchakeyi()));
        } else if (dataSet instanceof KkzData) {
            KkzData obj = (KkzData) dataSet;
            obj.setKkzkavkeyi(getFieldMap(KavData.class, 0, obj.getKkzkavkeyi()));
            obj.setKkzkvtkeyi(getFieldMap(KvtData.class, 0, obj.getKkzkvtkeyi()));
        } else if (dataSet instanceof KkzhData) {
            KkzhData obj = (KkzhData) dataSet;
            obj.setKkzhkavkeyi(getFieldMap(KavData.class, 0, obj.getKkzhkavkeyi()));
            obj.setKkzhkvtkeyi(getFieldMap(KvtData.class, 0, obj.getKkzhkvtkeyi()));
        } else if (dataSet instanceof KvzData) {
            KvzData obj = (KvzData) dataSet;
            obj.setKvzkatkeyi(getFieldMap(KatData.class, 0, obj.getKvzkatkeyi()));
            obj.setKvzvgbkeyi(getFieldMap(VgbData.class, 0, obj.getKvzvgbkeyi()));
        } else if (dataSet instanceof ShoData) {
            ShoData sho = (ShoData) dataSet;
            sho.setShokeyi(getFieldMap(ShoData.class, 0, sho.getShokeyi()));
            sho.setShoshokeyi(getFieldMap(ShoData.class, 0, sho.getShoshokeyi()));
            sho.setShosgrkeyi(getFieldMap(SgrData.class, 0, sho.getShosgrkeyi()));
            // Unlike most switches here, any master type other than the two listed falls to a
            // silent default, leaving maskeyi and varkeyi unchanged without an error. In both
            // listed cases varkeyi goes through KatData's table.
            switch (ShomtysEnum.getEnum(sho.getShomtys())) {
                case MASTER_CATALOG:
                    sho.setShomaskeyi(getFieldMap(KatData.class, 0, sho.getShomaskeyi()));
                    sho.setShovarkeyi(getFieldMap(KatData.class, 0, sho.getShovarkeyi()));
                    break;
                case MASTER_CATTYPE:
                    sho.setShomaskeyi(getFieldMap(KtyData.class, 0, sho.getShomaskeyi()));
                    sho.setShovarkeyi(getFieldMap(KatData.class, 0, sho.getShovarkeyi()));
                    break;
                default:
                    break;
            }
        } else if (dataSet instanceof ShohData) {
            ShohData sho = (ShohData) dataSet;
            // Shares ShoData's table for the own key and the parent reference, so ShohData rows
            // line up with ShoData rows of the same original key.
            sho.setShohkeyi(getFieldMap(ShoData.class, 0, sho.getShohkeyi()));
            sho.setShohshokeyi(getFieldMap(ShoData.class, 0, sho.getShohshokeyi()));
            sho.setShohsgrkeyi(getFieldMap(SgrData.class, 0, sho.getShohsgrkeyi()));
            switch (ShomtysEnum.getEnum(sho.getShohmtys())) {
                case MASTER_CATALOG:
                    sho.setShohmaskeyi(getFieldMap(KatData.class, 0, sho.getShohmaskeyi()));
                    sho.setShohvarkeyi(getFieldMap(KatData.class, 0, sho.getShohvarkeyi()));
                    break;
                case MASTER_CATTYPE:
                    sho.setShohmaskeyi(getFieldMap(KtyData.class, 0, sho.getShohmaskeyi()));
                    sho.setShohvarkeyi(getFieldMap(KatData.class, 0, sho.getShohvarkeyi()));
                    break;
                default:
                    break;
            }
        } else if (dataSet instanceof PltData) {
            PltData plt = (PltData) dataSet;
            plt.setPltkeyi(getFieldMap(PltData.class, 0, plt.getPltkeyi()));
            plt.setPltkavkeyi(getFieldMap(KavData.class, 0, plt.getPltkavkeyi()));
        } else if (dataSet instanceof PflData) {
            PflData pfl = (PflData) dataSet;
            // ptykeyi is translated before the owner switch, so a rejected owner type has already
            // changed it.
            pfl.setPflptykeyi(getFieldMap(PtyData.class, 0, pfl.getPflptykeyi()));
            switch (GenericPropertyOwnerEnum.getEnum(pfl.getPfltyps())) {
                case Department:
                    pfl.setPflobjkeyi(getFieldMap(DepData.class, 0, pfl.getPflobjkeyi()));
                    break;
                case Asset:
                    pfl.setPflobjkeyi(getFieldMap(BldData.class, 0, pfl.getPflobjkeyi()));
                    break;
                case Catalog:
                    pfl.setPflobjkeyi(getFieldMap(KatData.class, 0, pfl.getPflobjkeyi()));
                    break;
                case CatalogVariant:
                    pfl.setPflobjkeyi(getFieldMap(KavData.class, 0, pfl.getPflobjkeyi()));
                    break;
                // This owner type is the only one that also translates pflosckeyi, through
                // KvtData.
                case CatalogVariantTypeAssignment:
                    pfl.setPflobjkeyi(getFieldMap(KavData.class, 0, pfl.getPflobjkeyi()));
                    pfl.setPflosckeyi(getFieldMap(KvtData.class, 0, pfl.getPflosckeyi()));
                    break;
                case CatalogVariantType:
                    pfl.setPflobjkeyi(getFieldMap(KvtData.class, 0, pfl.getPflobjkeyi()));
                    break;
                // Price and Element also translate pflvarkeyi through KavData. The other owner
                // types leave pflvarkeyi as stored.
                case Price:
                    pfl.setPflobjkeyi(getFieldMap(ArtData.class, 0, pfl.getPflobjkeyi()));
                    pfl.setPflvarkeyi(getFieldMap(KavData.class, 0, pfl.getPflvarkeyi()));
                    break;
                case Element:
                    pfl.setPflobjkeyi(getFieldMap(ProData.class, 0, pfl.getPflobjkeyi()));
                    pfl.setPflvarkeyi(getFieldMap(KavData.class, 0, pfl.getPflvarkeyi()));
                    break;
                case Channel:
                    pfl.setPflobjkeyi(getFieldMap(ChaData.class, 0, pfl.getPflobjkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported  type", ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof PflhData) {
            PflhData pflh = (PflhData) dataSet;
            // Mirrors the PflData branch case for case, so PflhData rows use the same tables as
            // PflData rows.
            pflh.setPflhptykeyi(getFieldMap(PtyData.class, 0, pflh.getPflhptykeyi()));
            switch (GenericPropertyOwnerEnum.getEnum(pflh.getPflhtyps())) {
                case Department:
                    pflh.setPflhobjkeyi(getFieldMap(DepData.class, 0, pflh.getPflhobjkeyi()));
                    break;
                case Asset:
                    pflh.setPflhobjkeyi(getFieldMap(BldData.class, 0, pflh.getPflhobjkeyi()));
                    break;
                case Catalog:
                    pflh.setPflhobjkeyi(getFieldMap(KatData.class, 0, pflh.getPflhobjkeyi()));
                    break;
                case CatalogVariant:
                    pflh.setPflhobjkeyi(getFieldMap(KavData.class, 0, pflh.getPflhobjkeyi()));
                    break;
                case CatalogVariantTypeAssignment:
                    pflh.setPflhobjkeyi(getFieldMap(KavData.class, 0, pflh.getPflhobjkeyi()));
                    pflh.setPflhosckeyi(getFieldMap(KvtData.class, 0, pflh.getPflhosckeyi()));
                    break;
                case CatalogVariantType:
                    pflh.setPflhobjkeyi(getFieldMap(KvtData.class, 0, pflh.getPflhobjkeyi()));
                    break;
                case Price:
                    pflh.setPflhobjkeyi(getFieldMap(ArtData.class, 0, pflh.getPflhobjkeyi()));
                    pflh.setPflhvarkeyi(getFieldMap(KavData.class, 0, pflh.getPflhvarkeyi()));
                    break;
                case Element:
                    pflh.setPflhobjkeyi(getFieldMap(ProData.class, 0, pflh.getPflhobjkeyi()));
                    pflh.setPflhvarkeyi(getFieldMap(KavData.class, 0, pflh.getPflhvarkeyi()));
                    break;
                case Channel:
                    pflh.setPflhobjkeyi(getFieldMap(ChaData.class, 0, pflh.getPflhobjkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported  type", ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof ChzData) {
            ChzData chz = (ChzData) dataSet;
            // chakeyi is translated before the switch, so an unsupported channel assignment type
            // throws after that field has changed.
            chz.setChzchakeyi(getFieldMap(ChaData.class, 0, chz.getChzchakeyi()));
            switch (ChannelAssignmentTypeEnum.getEnum(chz.getChztyps())) {
                case PROJECT:
                    chz.setChzobjkeyi(getFieldMap(KatData.class, 0, chz.getChzobjkeyi()));
                    break;
                case DOCUMENT:
                    chz.setChzobjkeyi(getFieldMap(DokData.class, 0, chz.getChzobjkeyi()));
                    break;
                case CATCHWORD:
                    chz.setChzobjkeyi(getFieldMap(CwoData.class, 0, chz.getChzobjkeyi()));
                    break;
                case TRANSFER_CONFIGURATION:
                    // TRANSFER_CONFIGURATION uses UntData's table, the same one the UntData branch
                    // uses for untkeyi.
                    chz.setChzobjkeyi(getFieldMap(UntData.class, 0, chz.getChzobjkeyi()));
                    break;
                case PROPERTY_TYPE:
                    chz.setChzobjkeyi(getFieldMap(FtyData.class, 0, chz.getChzobjkeyi()));
                    break;
                case PROPERTY_TYPE_ASSIGNMENT:
                    chz.setChzobjkeyi(getFieldMap(FczData.class, 0, chz.getChzobjkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported  type", ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof ChzhData) {
            ChzhData chzh = (ChzhData) dataSet;
            chzh.setChzhchakeyi(getFieldMap(ChaData.class, 0, chzh.getChzhchakeyi()));
            switch (ChannelAssignmentTypeEnum.getEnum(chzh.getChzhtyps())) {
                case PROJECT:
                    chzh.setChzhobjkeyi(getFieldMap(KatData.class, 0, chzh.getChzhobjkeyi()));
                    break;
                case DOCUMENT:
                    chzh.setChzhobjkeyi(getFieldMap(DokData.class, 0, chzh.getChzhobjkeyi()));
                    break;
                case CATCHWORD:
                    chzh.setChzhobjkeyi(getFieldMap(CwoData.class, 0, chzh.getChzhobjkeyi()));
                    break;
                case TRANSFER_CONFIGURATION:
                    chzh.setChzhobjkeyi(getFieldMap(UntData.class, 0, chzh.getChzhobjkeyi()));
                    break;
                case PROPERTY_TYPE:
                    chzh.setChzhobjkeyi(getFieldMap(FtyData.class, 0, chzh.getChzhobjkeyi()));
                    break;
                case PROPERTY_TYPE_ASSIGNMENT:
                    chzh.setChzhobjkeyi(getFieldMap(FczData.class, 0, chzh.getChzhobjkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported  type", ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof RfaData) {
            RfaData rfa = (RfaData) dataSet;
            // RfaData references seven classes, each via its own table, including RfpData, whose
            // rows in turn reference RafData and RasData.
            rfa.setRfakeyi(getFieldMap(RfaData.class, 0, rfa.getRfakeyi()));
            rfa.setRfakavkeyi(getFieldMap(KavData.class, 0, rfa.getRfakavkeyi()));
            rfa.setRfadokkeyi(getFieldMap(DokData.class, 0, rfa.getRfadokkeyi()));
            rfa.setRfarafkeyi(getFieldMap(RafData.class, 0, rfa.getRfarafkeyi()));
            rfa.setRfadepkeyi(getFieldMap(DepData.class, 0, rfa.getRfadepkeyi()));
            rfa.setRfarfpkeyi(getFieldMap(RfpData.class, 0, rfa.getRfarfpkeyi()));
            rfa.setRfaprokeyi(getFieldMap(ProData.class, 0, rfa.getRfaprokeyi()));
        } else if (dataSet instanceof RfahData) {
            RfahData rfah = (RfahData) dataSet;
            // RfahData keys go through RfaData's table, so they share it with RfaData rows.
            rfah.setRfahkeyi(getFieldMap(RfaData.class, 0, rfah.getRfahkeyi()));
            rfah.setRfahkavkeyi(getFieldMap(KavData.class, 0, rfah.getRfahkavkeyi()));
            rfah.setRfahdokkeyi(getFieldMap(DokData.class, 0, rfah.getRfahdokkeyi()));
            rfah.setRfahrafkeyi(getFieldMap(RafData.class, 0, rfah.getRfahrafkeyi()));
            rfah.setRfahdepkeyi(getFieldMap(DepData.class, 0, rfah.getRfahdepkeyi()));
            rfah.setRfahrfpkeyi(getFieldMap(RfpData.class, 0, rfah.getRfahrfpkeyi()));
            rfah.setRfahprokeyi(getFieldMap(ProData.class, 0, rfah.getRfahprokeyi()));
        } else if (dataSet instanceof PagData) {
            PagData pag = (PagData) dataSet;
            pag.setPagdokkeyi(getFieldMap(DokData.class, 0, pag.getPagdokkeyi()));
            pag.setPagpavkeyi(getFieldMap(PavData.class, 0, pag.getPagpavkeyi()));
        } else if (dataSet instanceof CxoData) {
            CxoData cxo = (CxoData) dataSet;
            cxo.setCxopavkeyi(getFieldMap(PavData.class, 0, cxo.getCxopavkeyi()));
            cxo.setCxokvtkeyi(getFieldMap(KvtData.class, 0, cxo.getCxokvtkeyi()));
        } else if (dataSet instanceof WobData) {
            WobData obj = (WobData) dataSet;
            obj.setWobkeyi(getFieldMap(WobData.class, 0, obj.getWobkeyi()));
            obj.setWobabpkeyi(getFieldMap(AbpData.class, 0, obj.getWobabpkeyi()));
            // Status keys are short, so the result is narrowed with (short), as in every status
            // field translated through StaData.
            obj.setWobstakeys((short) getFieldMap(StaData.class, 0, obj.getWobstakeys()));
            obj.setWobzplkeyi(getFieldMap(ZplData.class, 0, obj.getWobzplkeyi()));

            // DBOBJTYPE_DOK and DBOBJTYPE_PRO translate both object and variant references.
            // DBOBJTYPE_BLD translates only the object, and DBOBJTYPE_GENERAL leaves both
            // unchanged.
            switch (WorkflowObjType.getEnum(obj.getWobtyps())) {
                case DBOBJTYPE_DOK:
                    obj.setWobobjkeyi(getFieldMap(DokData.class, 0, obj.getWobobjkeyi()));
                    obj.setWobvarkeyi(getFieldMap(KavData.class, 0, obj.getWobvarkeyi()));
                    break;
                case DBOBJTYPE_PRO:
                    obj.setWobobjkeyi(getFieldMap(ProData.class, 0, obj.getWobobjkeyi()));
                    obj.setWobvarkeyi(getFieldMap(KavData.class, 0, obj.getWobvarkeyi()));
                    break;
                case DBOBJTYPE_BLD:
                    obj.setWobobjkeyi(getFieldMap(BldData.class, 0, obj.getWobobjkeyi()));
                    break;
                case DBOBJTYPE_GENERAL:
                    break;
                default:
                    throw new ComoException("Unsupported  type", ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof DpcData) {
            DpcData dpc = (DpcData) dataSet;
            dpc.setDpcdvakeyi(getFieldMap(DvaData.class, 0, dpc.getDpcdvakeyi()));
            dpc.setDpckavkeyi(getFieldMap(KavData.class, 0, dpc.getDpckavkeyi()));
        } else if (dataSet instanceof AufData) {
            AufData auf = (AufData) dataSet;
            auf.setAufkeyi(getFieldMap(AufData.class, 0, auf.getAufkeyi()));
            // aufaufkeyi shares AufData's table with aufkeyi. Both aufstakeys and aufendstas go
            // through StaData's table.
            auf.setAufaufkeyi(getFieldMap(AufData.class, 0, auf.getAufaufkeyi()));
            auf.setAufwobkeyi(getFieldMap(WobData.class, 0, auf.getAufwobkeyi()));
            auf.setAufstakeys((short) getFieldMap(StaData.class, 0, auf.getAufstakeys()));
            auf.setAufendstas((short) getFieldMap(StaData.class, 0, auf.getAufendstas()));
        } else if (dataSet instanceof AfnData) {
            AfnData afn = (AfnData) dataSet;
            afn.setAfnaufkeyi(getFieldMap(AufData.class, 0, afn.getAfnaufkeyi()));
            afn.setAfnrolkeyi(getFieldMap(RolData.class, 0, afn.getAfnrolkeyi()));
            afn.setAfnagrkeyi(getFieldMap(AgrData.class, 0, afn.getAfnagrkeyi()));
        } else if (dataSet instanceof AatData) {
            AatData aat = (AatData) dataSet;
            aat.setAataufkeyi(getFieldMap(AufData.class, 0, aat.getAataufkeyi()));
            // Only Document and Element carry a variant reference. Image translates the object key
            // alone, through BldData's table.
            switch (JobAttachmentEnum.getEnum(aat.getAattyps())) {
                case Document:
                    aat.setAatobjkeyi(getFieldMap(DokData.class, 0, aat.getAatobjkeyi()));
                    aat.setAatvarkeyi(getFieldMap(KavData.class, 0, aat.getAatvarkeyi()));
                    break;
                case Element:
                    aat.setAatobjkeyi(getFieldMap(ProData.class, 0, aat.getAatobjkeyi()));
                    aat.setAatvarkeyi(getFieldMap(KavData.class, 0, aat.getAatvarkeyi()));
                    break;
                case Image:
                    aat.setAatobjkeyi(getFieldMap(BldData.class, 0, aat.getAatobjkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported  type", ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof KdrData) {
            KdrData kdr = (KdrData) dataSet;
            kdr.setKdrkeyi(getFieldMap(KdrData.class, 0, kdr.getKdrkeyi()));
            kdr.setKdrkatkeyi(getFieldMap(KatData.class, 0, kdr.getKdrkatkeyi()));
            kdr.setKdrdrukeyi(getFieldMap(DruData.class, 0, kdr.getKdrdrukeyi()));
        } else if (dataSet instanceof VdzData) {
            VdzData vdz = (VdzData) dataSet;
            vdz.setVdzkavkeyi(getFieldMap(KavData.class, 0, vdz.getVdzkavkeyi()));
            vdz.setVdzkdrkeyi(getFieldMap(KdrData.class, 0, vdz.getVdzkdrkeyi()));
        } else if (dataSet instanceof LnkData) {
            LnkData lnk = (LnkData) dataSet;
            // The own key and the lca and variant references are translated before both switches
            // run.
            lnk.setLnkkeyi(getFieldMap(LnkData.class, 0, lnk.getLnkkeyi()));
            lnk.setLnklcakeyi(getFieldMap(LcaData.class, 0, lnk.getLnklcakeyi()));
            lnk.setLnkkavkeyi(getFieldMap(KavData.class, 0, lnk.getLnkkavkeyi()));
            // The link type decides the table shared by the source and destination references, so
            // both ends of a link are renumbered in the same key table.
            switch (LinkTypeEnum.getEnum(lnk.getLnktyps())) {
                case ARTICLES:
                    lnk.setLnksobkeyi(getFieldMap(ArtData.class, 0, lnk.getLnksobkeyi()));
                    lnk.setLnkdobkeyi(getFieldMap(ArtData.class, 0, lnk.getLnkdobkeyi()));
                    break;
                case PRODUCTS:
                    lnk.setLnksobkeyi(getFieldMap(ProData.class, 0, lnk.getLnksobkeyi()));
                    lnk.setLnkdobkeyi(getFieldMap(ProData.class, 0, lnk.getLnkdobkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported  type", ErrorType.UNDEFINED);
            }

            // Runs only after the link type was accepted. If this master type is rejected, the
            // key, lca, variant, source and destination references have already been rewritten.
            switch (LinkMasterTypeEnum.getEnum(lnk.getLnkmtys())) {
                case PROJECT_VARIANT:
                    lnk.setLnkmaskeyi(getFieldMap(KavData.class, 0, lnk.getLnkmaskeyi()));
                    break;
                case CATALOG:
                    lnk.setLnkmaskeyi(getFieldMap(KatData.class, 0, lnk.getLnkmaskeyi()));
                    break;
                case PROJECT_VARTYPE:
                    lnk.setLnkmaskeyi(getFieldMap(KvtData.class, 0, lnk.getLnkmaskeyi()));
                    break;
                case PROJECT_TYPE:
                    lnk.setLnkmaskeyi(getFieldMap(KtyData.class, 0, lnk.getLnkmaskeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported  type", ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof LnkhData) {
            LnkhData lnk = (LnkhData) dataSet;
            // LnkhData keys go through LnkData's table, so they share it with LnkData rows, and
            // both switches mirror the LnkData branch.
            lnk.setLnkhkeyi(getFieldMap(LnkData.class, 0, lnk.getLnkhkeyi()));
            lnk.setLnkhlcakeyi(getFieldMap(LcaData.class, 0, lnk.getLnkhlcakeyi()));
            lnk.setLnkhkavkeyi(getFieldMap(KavData.class, 0, lnk.getLnkhkavkeyi()));
            switch (LinkTypeEnum.getEnum(lnk.getLnkhtyps())) {
                case ARTICLES:
                    lnk.setLnkhsobkeyi(getFieldMap(ArtData.class, 0, lnk.getLnkhsobkeyi()));
                    lnk.setLnkhdobkeyi(getFieldMap(ArtData.class, 0, lnk.getLnkhdobkeyi()));
                    break;
                case PRODUCTS:
                    lnk.setLnkhsobkeyi(getFieldMap(ProData.class, 0, lnk.getLnkhsobkeyi()));
                    lnk.setLnkhdobkeyi(getFieldMap(ProData.class, 0, lnk.getLnkhdobkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported  type", ErrorType.UNDEFINED);
            }
            switch (LinkMasterTypeEnum.getEnum(lnk.getLnkhmtys())) {
                case PROJECT_VARIANT:
                    lnk.setLnkhmaskeyi(getFieldMap(KavData.class, 0, lnk.getLnkhmaskeyi()));
                    break;
                case CATALOG:
                    lnk.setLnkhmaskeyi(getFieldMap(KatData.class, 0, lnk.getLnkhmaskeyi()));
                    break;
                case PROJECT_VARTYPE:
                    lnk.setLnkhmaskeyi(getFieldMap(KvtData.class, 0, lnk.getLnkhmaskeyi()));
                    break;
                case PROJECT_TYPE:
                    lnk.setLnkhmaskeyi(getFieldMap(KtyData.class, 0, lnk.getLnkhmaskeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported  type", ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof OszData) {
            OszData osz = (OszData) dataSet;
            osz.setOszkeyi(getFieldMap(OszData.class, 0, osz.getOszkeyi()));
            osz.setOszscckeyi(getFieldMap(SccData.class, 0, osz.getOszscckeyi()));
            osz.setOszvarkeyi(getFieldMap(KavData.class, 0, osz.getOszvarkeyi()));
            // ARTICLE and PRICE both use ArtData's table, so an object key is renumbered the same
            // way under either code.
            switch (OsztypEnum.getEnum(osz.getOsztyps())) {
                case ARTICLE:
                    osz.setOszobjkeyi(getFieldMap(ArtData.class, 0, osz.getOszobjkeyi()));
                    break;
                case PRICE:
                    osz.setOszobjkeyi(getFieldMap(ArtData.class, 0, osz.getOszobjkeyi()));
                    break;
                case ELEMENT:
                    osz.setOszobjkeyi(getFieldMap(ProData.class, 0, osz.getOszobjkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported  type", ErrorType.UNDEFINED);
            }

        } else if (dataSet instanceof ScoData) {
            ScoData sco = (ScoData) dataSet;
            // scooszkeyi follows OszData's table, the one the OszData branch uses for oszkeyi.
            sco.setScooszkeyi(getFieldMap(OszData.class, 0, sco.getScooszkeyi()));

            switch (ScotypEnum.getEnum(sco.getScotyps())) {
                case ARTICLE:
                    sco.setScoobjkeyi(getFieldMap(ArtData.class, 0, sco.getScoobjkeyi()));
                    break;
                case PRICE:
                    sco.setScoobjkeyi(getFieldMap(ArtData.class, 0, sco.getScoobjkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported  type", ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof IcfData) {
            IcfData icf = (IcfData) dataSet;
            icf.setIcfkeyi(getFieldMap(IcfData.class, 0, icf.getIcfkeyi()));
            icf.setIcfprokeyi(getFieldMap(ProData.class, 0, icf.getIcfprokeyi()));
            icf.setIcfkavkeyi(getFieldMap(KavData.class, 0, icf.getIcfkavkeyi()));
        } else if (dataSet instanceof IcfhData) {
            IcfhData icfh = (IcfhData) dataSet;
            icfh.setIcfhkeyi(getFieldMap(IcfData.class, 0, icfh.getIcfhkeyi()));
            icfh.setIcfhprokeyi(getFieldMap(ProData.class, 0, icfh.getIcfhprokeyi()));
            icfh.setIcfhkavkeyi(getFieldMap(KavData.class, 0, icfh.getIcfhkavkeyi()));
        } else if (dataSet instanceof MlkData) {
            MlkData mlk = (MlkData) dataSet;
            mlk.setMlkprokeyi(getFieldMap(ProData.class, 0, mlk.getMlkprokeyi()));
            mlk.setMlkkavkeyi(getFieldMap(KavData.class, 0, mlk.getMlkkavkeyi()));
            mlk.setMlkbldkeyi(getFieldMap(BldData.class, 0, mlk.getMlkbldkeyi()));
        } else if (dataSet instanceof PszData) {
            PszData psz = (PszData) dataSet;
            psz.setPszshokeyi(getFieldMap(ShoData.class, 0, psz.getPszshokeyi()));
            psz.setPszprokeyi(getFieldMap(ProData.class, 0, psz.getPszprokeyi()));
            psz.setPszkavkeyi(getFieldMap(KavData.class, 0, psz.getPszkavkeyi()));
        } else if (dataSet instanceof PszhData) {
            PszhData pszh = (PszhData) dataSet;
            pszh.setPszhshokeyi(getFieldMap(ShoData.class, 0, pszh.getPszhshokeyi()));
            pszh.setPszhprokeyi(getFieldMap(ProData.class, 0, pszh.getPszhprokeyi()));
            pszh.setPszhkavkeyi(getFieldMap(KavData.class, 0, pszh.getPszhkavkeyi()));
        } else if (dataSet instanceof PpzData) {
            PpzData ppz = (PpzData) dataSet;
            // Both the sub and the pro reference use ProData's table, so a value appearing in
            // either field receives the same new key.
            ppz.setPpzsubkeyi(getFieldMap(ProData.class, 0, ppz.getPpzsubkeyi()));
            ppz.setPpzprokeyi(getFieldMap(ProData.class, 0, ppz.getPpzprokeyi()));
            ppz.setPpzkavkeyi(getFieldMap(KavData.class, 0, ppz.getPpzkavkeyi()));
        } else if (dataSet instanceof SpzData) {
            SpzData spz = (SpzData) dataSet;
            spz.setSpzprokeyi(getFieldMap(ProData.class, 0, spz.getSpzprokeyi()));
            spz.setSpzkavkeyi(getFieldMap(KavData.class, 0, spz.getSpzkavkeyi()));
            spz.setSpzsrfkeyi(getFieldMap(SrfData.class, 0, spz.getSpzsrfkeyi()));
        } else if (dataSet instanceof KazData) {
            KazData kaz = (KazData) dataSet;
            // Only references are translated, through the KomData, KavData and ArtData tables.
            kaz.setKazkomkeyi(getFieldMap(KomData.class, 0, kaz.getKazkomkeyi()));
            kaz.setKazkavkeyi(getFieldMap(KavData.class, 0, kaz.getKazkavkeyi()));
            kaz.setKazartkeyi(getFieldMap(ArtData.class, 0, kaz.getKazartkeyi()));
        } else if (dataSet instanceof KazhData) {
            KazhData kazh = (KazhData) dataSet;
            kazh.setKazhkomkeyi(getFieldMap(KomData.class, 0, kazh.getKazhkomkeyi()));
            kazh.setKazhkavkeyi(getFieldMap(KavData.class, 0, kazh.getKazhkavkeyi()));
            kazh.setKazhartkeyi(getFieldMap(ArtData.class, 0, kazh.getKazhartkeyi()));
        } else if (dataSet instanceof AkzData) {
            AkzData akz = (AkzData) dataSet;
            akz.setAkzkomkeyi(getFieldMap(KomData.class, 0, akz.getAkzkomkeyi()));
            akz.setAkzkavkeyi(getFieldMap(KavData.class, 0, akz.getAkzkavkeyi()));
            akz.setAkzartkeyi(getFieldMap(ArtData.class, 0, akz.getAkzartkeyi()));
        } else if (dataSet instanceof LovData) {
            LovData lov = (LovData) dataSet;
            lov.setLovkeyi(getFieldMap(LovData.class, 0, lov.getLovkeyi()));
            lov.setLovkomkeyi(getFieldMap(KomData.class, 0, lov.getLovkomkeyi()));
            lov.setLovkavkeyi(getFieldMap(KavData.class, 0, lov.getLovkavkeyi()));
            lov.setLovprokeyi(getFieldMap(ProData.class, 0, lov.getLovprokeyi()));

            // The type code picks the table for lovobjkeyi, while lovprokeyi is translated
            // separately through ProData's table for every type.
            switch (LovtypEnum.getEnum(lov.getLovtyps())) {
                case PROJECT:
                    lov.setLovobjkeyi(getFieldMap(KatData.class, 0, lov.getLovobjkeyi()));
                    break;
                case ELEMENT:
                    lov.setLovobjkeyi(getFieldMap(ProData.class, 0, lov.getLovobjkeyi()));
                    break;
                case SHOP:
                    lov.setLovobjkeyi(getFieldMap(ShoData.class, 0, lov.getLovobjkeyi()));
                    break;

                default:
                    throw new ComoException("Unsupported  type", ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof AdrData) {
            AdrData obj = (AdrData) dataSet;
            obj.setAdrkeyi(getFieldMap(AdrData.class, 0, obj.getAdrkeyi()));
        } else if (dataSet instanceof WfsData) {
            WfsData obj = (WfsData) dataSet;
            obj.setWfswobkeyi(getFieldMap(WobData.class, 0, obj.getWfswobkeyi()));
            obj.setWfsstakeys((short) getFieldMap(StaData.class, 0, obj.getWfsstakeys()));
        } else if (dataSet instanceof BozData) {
            BozData obj = (BozData) dataSet;
            obj.setBozbldkeyi(getFieldMap(BldData.class, 0, obj.getBozbldkeyi()));
            // bldkeyi is translated first, and then the type decides whether the object is an
            // ArtData or a ProData key.
            switch (BoztypEnum.getEnum(obj.getBoztyps())) {
                case BOZ_ARTICLE:
                    obj.setBozobjkeyi(getFieldMap(ArtData.class, 0, obj.getBozobjkeyi()));
                    break;
                case BOZ_ELEMENT:
                    obj.setBozobjkeyi(getFieldMap(ProData.class, 0, obj.getBozobjkeyi()));
                    break;

                default:
                    throw new ComoException("Unsupported  type", ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof BozhData) {
            BozhData obj = (BozhData) dataSet;
            obj.setBozhbldkeyi(getFieldMap(BldData.class, 0, obj.getBozhbldkeyi()));
            switch (BoztypEnum.getEnum(obj.getBozhtyps())) {
                case BOZ_ARTICLE:
                    obj.setBozhobjkeyi(getFieldMap(ArtData.class, 0, obj.getBozhobjkeyi()));
                    break;
                case BOZ_ELEMENT:
                    obj.setBozhobjkeyi(getFieldMap(ProData.class, 0, obj.getBozhobjkeyi()));
                    break;

                default:
                    throw new ComoException("Unsupported  type", ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof StoData) {
            StoData obj = (StoData) dataSet;
            obj.setStokeyi(getFieldMap(StoData.class, 0, obj.getStokeyi()));
            obj.setStoktykeyi(getFieldMap(KtyData.class, 0, obj.getStoktykeyi()));
            obj.setStocltkeyi(getFieldMap(CltData.class, 0, obj.getStocltkeyi()));
        } else if (dataSet instanceof SjzData) {
            SjzData obj = (SjzData) dataSet;
            // sjzstakeys is a short field narrowed after translation, and the JseData reference
            // follows JseData's own table.
            obj.setSjzstakeys((short) getFieldMap(StaData.class, 0, obj.getSjzstakeys()));
            obj.setSjzjsekeyi(getFieldMap(JseData.class, 0, obj.getSjzjsekeyi()));
        } else if (dataSet instanceof BkzData) {
            BkzData obj = (BkzData) dataSet;
            obj.setBkzbtykeyi(getFieldMap(BtyData.class, 0, obj.getBkzbtykeyi()));
            obj.setBkzktykeyi(getFieldMap(KtyData.class, 0, obj.getBkzktykeyi()));
        } else if (dataSet instanceof XcgData) {
            XcgData obj = (XcgData) dataSet;
            obj.setXcgkeyi(getFieldMap(XcgData.class, 0, obj.getXcgkeyi()));
        } else if (dataSet instanceof LtaData) {
            LtaData obj = (LtaData) dataSet;
            obj.setLtakeyi(getFieldMap(LtaData.class, 0, obj.getLtakeyi()));
        } else if (dataSet instanceof LpzData) {
            LpzData obj = (LpzData) dataSet;
            obj.setLpzkeyi(getFieldMap(LpzData.class, 0, obj.getLpzkeyi()));
            obj.setLpzftykeyi(getFieldMap(FtyData.class, 0, obj.getLpzftykeyi()));
            obj.setLpzlcakeyi(getFieldMap(LcaData.class, 0, obj.getLpzlcakeyi()));
        } else if (dataSet instanceof AuxData) {
            AuxData obj = (AuxData) dataSet;
            obj.setAuxkeyi(getFieldMap(AuxData.class, 0, obj.getAuxkeyi()));
        } else if (dataSet instanceof AquData) {
            AquData obj = (AquData) dataSet;
            obj.setAqukeyi(getFieldMap(AquData.class, 0, obj.getAqukeyi()));
            obj.setAqujsekeyi(getFieldMap(JseData.class, 0, obj.getAqujsekeyi()));
        } else if (dataSet instanceof EprData) {
            EprData obj = (EprData) dataSet;
            obj.setEprkeyi(getFieldMap(EprData.class, 0, obj.getEprkeyi()));
        } else if (dataSet instanceof JseData) {
            JseData obj = (JseData) dataSet;
            obj.setJsekeyi(getFieldMap(JseData.class, 0, obj.getJsekeyi()));
            obj.setJsechakeyi(getFieldMap(ChaData.class, 0, obj.getJsechakeyi()));
        } else if (dataSet instanceof JczData) {
            JczData obj = (JczData) dataSet;
            obj.setJczcrckeyi(getFieldMap(CrcData.class, 0, obj.getJczcrckeyi()));
            obj.setJczjsekeyi(getFieldMap(JseData.class, 0, obj.getJczjsekeyi()));
        } else if (dataSet instanceof RptData) {
            RptData obj = (RptData) dataSet;
            obj.setRptkeyi(getFieldMap(RptData.class, 0, obj.getRptkeyi()));
        } else if (dataSet instanceof RizData) {
            RizData obj = (RizData) dataSet;
            obj.setRiziifkeyi(getFieldMap(IifData.class, 0, obj.getRiziifkeyi()));
            obj.setRizrakkeyi(getFieldMap(RakData.class, 0, obj.getRizrakkeyi()));
        } else if (dataSet instanceof IifData) {
            IifData obj = (IifData) dataSet;
            obj.setIifkeyi(getFieldMap(IifData.class, 0, obj.getIifkeyi()));
            obj.setIifktykeyi(getFieldMap(KtyData.class, 0, obj.getIifktykeyi()));
        } else if (dataSet instanceof IozData) {
            IozData obj = (IozData) dataSet;
            obj.setIoziswkeyi(getFieldMap(IswData.class, 0, obj.getIoziswkeyi()));

            // Only CATALOG_VARIANT is accepted. Any other type throws after ioziswkeyi has already
            // been translated.
            switch (IozTypeEnum.getEnum(obj.getIoztyps())) {
                case CATALOG_VARIANT:
                    obj.setIozobjkeyi(getFieldMap(KavData.class, 0, obj.getIozobjkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported  type", ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof BflData) {
            BflData obj = (BflData) dataSet;
            obj.setBflkeyi(getFieldMap(BflData.class, 0, obj.getBflkeyi()));
            obj.setBflbftkeyi(getFieldMap(BftData.class, 0, obj.getBflbftkeyi()));
            obj.setBflbldkeyi(getFieldMap(BldData.class, 0, obj.getBflbldkeyi()));
        } else if (dataSet instanceof BflhData) {
            BflhData obj = (BflhData) dataSet;
            obj.setBflhkeyi(getFieldMap(BflData.class, 0, obj.getBflhkeyi()));
            obj.setBflhbftkeyi(getFieldMap(BftData.class, 0, obj.getBflhbftkeyi()));
            obj.setBflhbldkeyi(getFieldMap(BldData.class, 0, obj.getBflhbldkeyi()));
        } else if (dataSet instanceof BftData) {
            BftData obj = (BftData) dataSet;
            obj.setBftkeyi(getFieldMap(BftData.class, 0, obj.getBftkeyi()));
        } else if (dataSet instanceof BfvData) {
            BfvData obj = (BfvData) dataSet;
            obj.setBfvbflkeyi(getFieldMap(BflData.class, 0, obj.getBfvbflkeyi()));
            obj.setBfvkvtkeyi(getFieldMap(KvtData.class, 0, obj.getBfvkvtkeyi()));
        } else if (dataSet instanceof KdcData) {
            KdcData obj = (KdcData) dataSet;
            obj.setKdckeyi(getFieldMap(KdcData.class, 0, obj.getKdckeyi()));
            // KdcData references SnpData, and the SnpData branch references KdcData back.
            // Whichever row is met first draws the key, and the other side reuses it.
            obj.setKdcsnpkeyi(getFieldMap(SnpData.class, 0, obj.getKdcsnpkeyi()));
            obj.setKdcsdskeyi(getFieldMap(SdsData.class, 0, obj.getKdcsdskeyi()));

            switch (KdcTypeEnum.getEnum(obj.getKdctyps())) {
                case DOCUMENT_VARIANT:
                    obj.setKdcobjkeyi(getFieldMap(DvaData.class, 0, obj.getKdcobjkeyi()));
                    obj.setKdcvarkeyi(getFieldMap(KavData.class, 0, obj.getKdcvarkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported  type", ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof SnpData) {
            SnpData obj = (SnpData) dataSet;
            obj.setSnpkeyi(getFieldMap(SnpData.class, 0, obj.getSnpkeyi()));
            // Only CORR_DOCUMENT is accepted, and it maps snpobjkeyi through KdcData's table.
            switch (SnpTypeEnum.getEnum(obj.getSnptyps())) {
                case CORR_DOCUMENT:
                    obj.setSnpobjkeyi(getFieldMap(KdcData.class, 0, obj.getSnpobjkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported  type", ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof RpdData) {
            RpdData obj = (RpdData) dataSet;
            obj.setRpdkeyi(getFieldMap(RpdData.class, 0, obj.getRpdkeyi()));
            obj.setRpddvakeyi(getFieldMap(DvaData.class, 0, obj.getRpddvakeyi()));
            obj.setRpdkavkeyi(getFieldMap(KavData.class, 0, obj.getRpdkavkeyi()));
        } else if (dataSet instanceof ZplData) {
            ZplData obj = (ZplData) dataSet;
            obj.setZplkeyi(getFieldMap(ZplData.class, 0, obj.getZplkeyi()));
            obj.setZplabpkeyi(getFieldMap(AbpData.class, 0, obj.getZplabpkeyi()));
        } else if (dataSet instanceof SrzData) {
            SrzData obj = (SrzData) dataSet;
            obj.setSrzstakeys((short) getFieldMap(StaData.class, 0, obj.getSrzstakeys()));
            obj.setSrzrolkeyi(getFieldMap(RolData.class, 0, obj.getSrzrolkeyi()));
        } else if (dataSet instanceof StdData) {
            StdData obj = (StdData) dataSet;
            obj.setStdzplkeyi(getFieldMap(ZplData.class, 0, obj.getStdzplkeyi()));
            obj.setStdstakeys((short) getFieldMap(StaData.class, 0, obj.getStdstakeys()));
        } else if (dataSet instanceof FpjData) {
            FpjData obj = (FpjData) dataSet;
            // fpjobjkeyi goes through StaData's table as an int and is not cast. The same table
            // entry feeds the short status fields, which receive its low 16 bits, while this field
            // gets the full int.
            obj.setFpjkeyi(getFieldMap(FpjData.class, 0, obj.getFpjkeyi()));
            switch (FpjTypeEnum.getEnum(obj.getFpjtyps())) {
                case Status:
                    obj.setFpjobjkeyi(getFieldMap(StaData.class, 0, obj.getFpjobjkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported  type", ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof GozData) {
            GozData obj = (GozData) dataSet;
            obj.setGozgtakeyi(getFieldMap(GtaData.class, 0, obj.getGozgtakeyi()));

            // TYPE_ART also translates the variant reference, while TYPE_BLD translates only the
            // object key.
            switch (GenericTagAssignmentTypeEnum.getEnum(obj.getGoztyps())) {
                case TYPE_ART:
                    obj.setGozobjkeyi(getFieldMap(ArtData.class, 0, obj.getGozobjkeyi()));
                    obj.setGozvarkeyi(getFieldMap(KavData.class, 0, obj.getGozvarkeyi()));
                    break;
                case TYPE_BLD:
                    obj.setGozobjkeyi(getFieldMap(BldData.class, 0, obj.getGozobjkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported  type", ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof MpgData) {
            MpgData obj = (MpgData) dataSet;
            obj.setMpgkeyi(getFieldMap(MpgData.class, 0, obj.getMpgkeyi()));
            obj.setMpgvgbkeyi(getFieldMap(VgbData.class, 0, obj.getMpgvgbkeyi()));
        } else if (dataSet instanceof LlzData) {
            LlzData obj = (LlzData) dataSet;
            // Both references use LgoData's table, so equal originals in llzlgokeyi and llzsubkeyi
            // end up equal.
            obj.setLlzlgokeyi(getFieldMap(LgoData.class, 0, obj.getLlzlgokeyi()));
            obj.setLlzsubkeyi(getFieldMap(LgoData.class, 0, obj.getLlzsubkeyi()));
        } else if (dataSet instanceof UicData) {
            UicData obj = (UicData) dataSet;
            obj.setUickeyi(getFieldMap(UicData.class, 0, obj.getUickeyi()));
        } else if (dataSet instanceof HcoData) {
            HcoData obj = (HcoData) dataSet;
            obj.setHcoktykeyi(getFieldMap(KtyData.class, 0, obj.getHcoktykeyi()));
        } else if (dataSet instanceof DvsData) {
            DvsData obj = (DvsData) dataSet;
            obj.setDvskeyi(getFieldMap(DvsData.class, 0, obj.getDvskeyi()));
            obj.setDvsdvakeyi(getFieldMap(DvaData.class, 0, obj.getDvsdvakeyi()));
            obj.setDvskavkeyi(getFieldMap(KavData.class, 0, obj.getDvskavkeyi()));
        } else if (dataSet instanceof KorData) {
            KorData obj = (KorData) dataSet;
            obj.setKorkeyi(getFieldMap(KorData.class, 0, obj.getKorkeyi()));
            obj.setKorsdskeyi(getFieldMap(SdsData.class, 0, obj.getKorsdskeyi()));

            // The object table depends on the type, and the variant and status references are
            // translated after the switch, so they stay untouched if the type is rejected.
            switch (KorTypeEnum.getEnum(obj.getKortyps())) {
                case COMPONENT:
                    obj.setKorobjkeyi(getFieldMap(KomData.class, 0, obj.getKorobjkeyi()));
                    break;
                case DOCUMENT:
                    obj.setKorobjkeyi(getFieldMap(DvaData.class, 0, obj.getKorobjkeyi()));
                    break;
                case ELEMENT:
                    obj.setKorobjkeyi(getFieldMap(ProData.class, 0, obj.getKorobjkeyi()));
                    break;

                default:
                    throw new ComoException("Unsupported  kor type", ErrorType.UNDEFINED);
            }

            obj.setKorvarkeyi(getFieldMap(KavData.class, 0, obj.getKorvarkeyi()));
            obj.setKorstakeys((short) getFieldMap(StaData.class, 0, obj.getKorstakeys()));
        } else if (dataSet instanceof KrkData) {
            KrkData obj = (KrkData) dataSet;
            obj.setKrkkeyi(getFieldMap(KrkData.class, 0, obj.getKrkkeyi()));
            obj.setKrkkorkeyi(getFieldMap(KorData.class, 0, obj.getKrkkorkeyi()));
            obj.setKrksdskeyi(getFieldMap(SdsData.class, 0, obj.getKrksdskeyi()));
        } else if (dataSet instanceof CquData) {
            CquData obj = (CquData) dataSet;
            obj.setCqukeyi(getFieldMap(CquData.class, 0, obj.getCqukeyi()));

            // The switch uses the value returned by getCquobjtyps directly, without a getEnum
            // conversion. ARTICLE and PRICE share ArtData's table.
            switch (obj.getCquobjtyps()) {
                case ELEMENT:
                    obj.setCquobjkeyi(getFieldMap(ProData.class, 0, obj.getCquobjkeyi()));
                    break;
                case ARTICLE:
                case PRICE:
                    obj.setCquobjkeyi(getFieldMap(ArtData.class, 0, obj.getCquobjkeyi()));
                    break;

                default:
                    throw new ComoException("Unsupported  cqu type", ErrorType.UNDEFINED);
            }

            obj.setCqukavkeyi(getFieldMap(KavData.class, 0, obj.getCqukavkeyi()));
        } else if (dataSet instanceof DfzData) {
            DfzData obj = (DfzData) dataSet;
            obj.setDfzdvakeyi(getFieldMap(DvaData.class, 0, obj.getDfzdvakeyi()));
            obj.setDfzkavkeyi(getFieldMap(KavData.class, 0, obj.getDfzkavkeyi()));
            obj.setDfzkdrkeyi(getFieldMap(KdrData.class, 0, obj.getDfzkdrkeyi()));
            obj.setDfzaqukeyi(getFieldMap(AquData.class, 0, obj.getDfzaqukeyi()));
        } else if (dataSet instanceof SdsData) {
            SdsData obj = (SdsData) dataSet;
            obj.setSdskeyi(getFieldMap(SdsData.class, 0, obj.getSdskeyi()));
            obj.setSdsstakeys((short) getFieldMap(StaData.class, 0, obj.getSdsstakeys()));
            // The sds type code is read through KdcTypeEnum, the same enum as in the KdcData
            // branch, and only DOCUMENT_VARIANT is accepted.
            switch (KdcTypeEnum.getEnum(obj.getSdstyps())) {
                case DOCUMENT_VARIANT:
                    obj.setSdsobjkeyi(getFieldMap(DvaData.class, 0, obj.getSdsobjkeyi()));
                    obj.setSdsvarkeyi(getFieldMap(KavData.class, 0, obj.getSdsvarkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported  sds type", ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof LozData) {
            LozData obj = (LozData) dataSet;
            obj.setLozkeyi(getFieldMap(LozData.class, 0, obj.getLozkeyi()));
            obj.setLozltakeyi(getFieldMap(LtaData.class, 0, obj.getLozltakeyi()));
            obj.setLozartkeyi(getFieldMap(ArtData.class, 0, obj.getLozartkeyi()));
            obj.setLozlpzkeyi(getFieldMap(LpzData.class, 0, obj.getLozlpzkeyi()));
        } else if (dataSet instanceof SrfData) {
            SrfData obj = (SrfData) dataSet;
            obj.setSrfkeyi(getFieldMap(SrfData.class, 0, obj.getSrfkeyi()));
            obj.setSrfkomkeyi(getFieldMap(KomData.class, 0, obj.getSrfkomkeyi()));
            obj.setSrfkavkeyi(getFieldMap(KavData.class, 0, obj.getSrfkavkeyi()));
        } else if (dataSet instanceof KplData) {
            KplData obj = (KplData) dataSet;
            obj.setKplkavkeyi(getFieldMap(KavData.class, 0, obj.getKplkavkeyi()));
            obj.setKplstakeys((short) getFieldMap(StaData.class, 0, obj.getKplstakeys()));
        } else if (dataSet instanceof DpeData) {
            DpeData obj = (DpeData) dataSet;
            obj.setDpedokkeyi(getFieldMap(DokData.class, 0, obj.getDpedokkeyi()));
            obj.setDpekavkeyi(getFieldMap(KavData.class, 0, obj.getDpekavkeyi()));
            obj.setDpekvekeyi(getFieldMap(KavData.class, 0, obj.getDpekvekeyi()));
        } else if (dataSet instanceof PezData) {
            PezData obj = (PezData) dataSet;
            obj.setPezprokeyi(getFieldMap(ProData.class, 0, obj.getPezprokeyi()));
            obj.setPezkavkeyi(getFieldMap(KavData.class, 0, obj.getPezkavkeyi()));
            obj.setPezartkeyi(getFieldMap(ArtData.class, 0, obj.getPezartkeyi()));
        } else if (dataSet instanceof KcoData) {
            KcoData obj = (KcoData) dataSet;
            // Both catalog references use KatData's table, so a link between two copied catalogs
            // keeps pointing at the right pair.
            obj.setKcokatkeyi(getFieldMap(KatData.class, 0, obj.getKcokatkeyi()));
            obj.setKcosubkeyi(getFieldMap(KatData.class, 0, obj.getKcosubkeyi()));
        } else if (dataSet instanceof AgrData) {
            AgrData obj = (AgrData) dataSet;
            obj.setAgrkeyi(getFieldMap(AgrData.class, 0, obj.getAgrkeyi()));
            obj.setAgradrkeyi(getFieldMap(AdrData.class, 0, obj.getAgradrkeyi()));
            obj.setAgrcltkeyi(getFieldMap(CltData.class, 0, obj.getAgrcltkeyi()));
        } else if (dataSet instanceof UntData) {
            UntData obj = (UntData) dataSet;
            // UntData maps fourteen references. Several fields share a target table, for example
            // untabpkeyi and untpabkeyi through AbpData, untzplkeyi and untpzpkeyi through
            // ZplData, and untagrkeyi and untparkeyi through AgrData, so equal originals converge.
            obj.setUntkeyi(getFieldMap(UntData.class, 0, obj.getUntkeyi()));
            obj.setUntktykeyi(getFieldMap(KtyData.class, 0, obj.getUntktykeyi()));
            obj.setUntetykeyi(getFieldMap(EtyData.class, 0, obj.getUntetykeyi()));
            obj.setUntunjkeyi(getFieldMap(UnjData.class, 0, obj.getUntunjkeyi()));
            obj.setUntkatkeyi(getFieldMap(KatData.class, 0, obj.getUntkatkeyi()));
            obj.setUntkvtkeyi(getFieldMap(KvtData.class, 0, obj.getUntkvtkeyi()));
            obj.setUntvgbkeyi(getFieldMap(VgbData.class, 0, obj.getUntvgbkeyi()));
            obj.setUntabpkeyi(getFieldMap(AbpData.class, 0, obj.getUntabpkeyi()));
            obj.setUntzplkeyi(getFieldMap(ZplData.class, 0, obj.getUntzplkeyi()));
            obj.setUntagrkeyi(getFieldMap(AgrData.class, 0, obj.getUntagrkeyi()));
            obj.setUntpabkeyi(getFieldMap(AbpData.class, 0, obj.getUntpabkeyi()));
            obj.setUntpzpkeyi(getFieldMap(ZplData.class, 0, obj.getUntpzpkeyi()));
            obj.setUntparkeyi(getFieldMap(AgrData.class, 0, obj.getUntparkeyi()));
            obj.setUnthirkeyi(getFieldMap(HirData.class, 0, obj.getUnthirkeyi()));

        } else if (dataSet instanceof FczData) {
            FczData obj = (FczData) dataSet;
            obj.setFczkeyi(getFieldMap(FczData.class, 0, obj.getFczkeyi()));
            obj.setFczatykeyi(getFieldMap(AtyData.class, 0, obj.getFczatykeyi()));
            obj.setFczftykeyi(getFieldMap(FtyData.class, 0, obj.getFczftykeyi()));

        } else if (dataSet instanceof FtzData) {
            FtzData obj = (FtzData) dataSet;
            obj.setFtzkeyi(getFieldMap(FtzData.class, 0, obj.getFtzkeyi()));
            obj.setFtzatykeyi(getFieldMap(AtyData.class, 0, obj.getFtzatykeyi()));
            obj.setFtzftykeyi(getFieldMap(FtyData.class, 0, obj.getFtzftykeyi()));

        } else if (dataSet instanceof FtzhData) {
            FtzhData obj = (FtzhData) dataSet;
            // FtzhData keys share FtzData's table, and its property-type and article-type
            // references match the FtzData branch.
            obj.setFtzhkeyi(getFieldMap(FtzData.class, 0, obj.getFtzhkeyi()));
            obj.setFtzhftykeyi(getFieldMap(FtyData.class, 0, obj.getFtzhftykeyi()));
            obj.setFtzhatykeyi(getFieldMap(AtyData.class, 0, obj.getFtzhatykeyi()));

        } else if (dataSet instanceof PozData) {
            PozData obj = (PozData) dataSet;
            obj.setPozptykeyi(getFieldMap(PtyData.class, 0, obj.getPozptykeyi()));

            // The master type selects among AtyData, BtyData and EtyData for pozobjkeyi. Any other
            // type throws after pozptykeyi has already been translated.
            switch (GenericPropertyMasterEnum.getEnum(obj.getPozmtys())) {
                case ArticleType:
                    obj.setPozobjkeyi(getFieldMap(AtyData.class, 0, obj.getPozobjkeyi()));
                    break;
                case AssetType:
                    obj.setPozobjkeyi(getFieldMap(BtyData.class, 0, obj.getPozobjkeyi()));
                    break;
                case ElementType:
                    obj.setPozobjkeyi(getFieldMap(EtyData.class, 0, obj.getPozobjkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported  poz type", ErrorType.UNDEFINED);
            }

        } else if (dataSet instanceof PozhData) {
            PozhData obj = (PozhData) dataSet;
            obj.setPozhptykeyi(getFieldMap(PtyData.class, 0, obj.getPozhptykeyi()));

            switch (GenericPropertyMasterEnum.getEnum(obj.getPozhmtys())) {
                case ArticleType:
                    obj.setPozhobjkeyi(getFieldMap(AtyData.class, 0, obj.getPozhobjkeyi()));
                    break;
                case AssetType:
                    obj.setPozhobjkeyi(getFieldMap(BtyData.class, 0, obj.getPozhobjkeyi()));
                    break;
                case ElementType:
                    obj.setPozhobjkeyi(getFieldMap(EtyData.class, 0, obj.getPozhobjkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported  poz type", ErrorType.UNDEFINED);
            }

        } else if (dataSet instanceof BrzData) {
            BrzData obj = (BrzData) dataSet;
            obj.setBrzrolkeyi(getFieldMap(RolData.class, 0, obj.getBrzrolkeyi()));
        } else if (dataSet instanceof SozData) {
            SozData obj = (SozData) dataSet;
            obj.setSozstokeyi(getFieldMap(StoData.class, 0, obj.getSozstokeyi()));

            // DBOBJTYPE_NONE leaves sozobjkeyi as stored, while sozstokeyi has already been
            // translated for every type.
            switch (LagoDbObjType.getEnum(obj.getSoztyps())) {
                case DBOBJTYPE_NONE:
                    break;
                case DBOBJTYPE_KVT:
                    obj.setSozobjkeyi(getFieldMap(KvtData.class, 0, obj.getSozobjkeyi()));
                    break;
                case DBOBJTYPE_ADC:
                    obj.setSozobjkeyi(getFieldMap(AdcData.class, 0, obj.getSozobjkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported soz type", ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof BnuData) {
            BnuData obj = (BnuData) dataSet;
            // Passes field index 19 instead of 0. It matters only when a new key is drawn, when
            // field 19 of the freshly keyed BnuData instance is read back as the new key.
            obj.setBnukeyi(getFieldMap(BnuData.class, 19, obj.getBnukeyi()));
        } else if (dataSet instanceof BnuhData) {
            BnuhData obj = (BnuhData) dataSet;
            // Uses BnuData's table with field 19 as well, so BnuhData keys line up with BnuData
            // rows, SccData's sccbnukeyi and IorData's iornotkeyi.
            obj.setBnuhkeyi(getFieldMap(BnuData.class, 19, obj.getBnuhkeyi()));
        } else if (dataSet instanceof OczData) {
            OczData obj = (OczData) dataSet;
            obj.setOczcltkeyi(getFieldMap(CltData.class, 0, obj.getOczcltkeyi()));

            // Each cluster assignment type names the table for oczobjkeyi. The three UiConfig
            // types leave it as stored, while oczcltkeyi has been translated for all types.
            switch (ObjectClusterAssignments.getEnum(obj.getOcztyps())) {
                case Workplan:
                    obj.setOczobjkeyi(getFieldMap(AbpData.class, 0, obj.getOczobjkeyi()));
                    break;
                case Address:
                    obj.setOczobjkeyi(getFieldMap(AdrData.class, 0, obj.getOczobjkeyi()));
                    break;
                case AutoJobSettings:
                    obj.setOczobjkeyi(getFieldMap(JseData.class, 0, obj.getOczobjkeyi()));
                    break;
                case PlacementRules:
                    obj.setOczobjkeyi(getFieldMap(PruData.class, 0, obj.getOczobjkeyi()));
                    break;
                case UiConfig_App:
                    break;
                case UiConfig_Lay:
                    break;
                case UiConfig_Web:
                    break;
                case Image:
                    obj.setOczobjkeyi(getFieldMap(BldData.class, 0, obj.getOczobjkeyi()));
                    break;
                case Campaign:
                    obj.setOczobjkeyi(getFieldMap(SaiData.class, 0, obj.getOczobjkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported ocz type", ErrorType.UNDEFINED);

            }
        } else if (dataSet instanceof TsjData) {
            TsjData obj = (TsjData) dataSet;
            // tsjtsjkeyi shares TsjData's table with tsjkeyi, and the other references follow the
            // TscData, UntData and UnjData tables.
            obj.setTsjkeyi(getFieldMap(TsjData.class, 0, obj.getTsjkeyi()));
            obj.setTsjtsjkeyi(getFieldMap(TsjData.class, 0, obj.getTsjtsjkeyi()));
            obj.setTsjtsckeyi(getFieldMap(TscData.class, 0, obj.getTsjtsckeyi()));
            obj.setTsjuntkeyi(getFieldMap(UntData.class, 0, obj.getTsjuntkeyi()));
            obj.setTsjunjkeyi(getFieldMap(UnjData.class, 0, obj.getTsjunjkeyi()));
        } else if (dataSet instanceof LsoData) {
            LsoData obj = (LsoData) dataSet;
            obj.setLsolankeyi(getFieldMap(LanData.class, 0, obj.getLsolankeyi()));

            // Each object type names the table for lsoobjkeyi. MediaType and
            // ELEMENTTYPE_PROPERTY_CATEGORY both use BtyData's.
            switch (LsoObjectTypesEnum.getEnum(obj.getLsotyps())) {
                case ArticleType:
                    obj.setLsoobjkeyi(getFieldMap(AtyData.class, 0, obj.getLsoobjkeyi()));
                    break;
                case CatalogType:
                    obj.setLsoobjkeyi(getFieldMap(KtyData.class, 0, obj.getLsoobjkeyi()));
                    break;
                case CatalogVariantType:
                    obj.setLsoobjkeyi(getFieldMap(KvtData.class, 0, obj.getLsoobjkeyi()));
                    break;
                case ElementType:
                    obj.setLsoobjkeyi(getFieldMap(EtyData.class, 0, obj.getLsoobjkeyi()));
                    break;
                case PropertyType:
                    obj.setLsoobjkeyi(getFieldMap(FtyData.class, 0, obj.getLsoobjkeyi()));
                    break;
                case FTZType:
                    obj.setLsoobjkeyi(getFieldMap(FtzData.class, 0, obj.getLsoobjkeyi()));
                    break;
                case GENERIC_PROPERTY:
                    obj.setLsoobjkeyi(getFieldMap(PtyData.class, 0, obj.getLsoobjkeyi()));
                    break;
                case MediaType:
                    obj.setLsoobjkeyi(getFieldMap(BtyData.class, 0, obj.getLsoobjkeyi()));
                    break;
                case ELEMENTTYPE_PROPERTY_CATEGORY:
                    obj.setLsoobjkeyi(getFieldMap(BtyData.class, 0, obj.getLsoobjkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported lso type", ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof AdcData) {
            AdcData obj = (AdcData) dataSet;
            obj.setAdckeyi(getFieldMap(AdcData.class, 0, obj.getAdckeyi()));
            obj.setAdcktykeyi(getFieldMap(KtyData.class, 0, obj.getAdcktykeyi()));
            obj.setAdccltkeyi(getFieldMap(CltData.class, 0, obj.getAdccltkeyi()));
            obj.setAdckvtkeyi(getFieldMap(KvtData.class, 0, obj.getAdckvtkeyi()));
        } else if (dataSet instanceof ScrData) {
            ScrData obj = (ScrData) dataSet;
            obj.setScrkeyi(getFieldMap(ScrData.class, 0, obj.getScrkeyi()));
            obj.setScrktykeyi(getFieldMap(KtyData.class, 0, obj.getScrktykeyi()));
        } else if (dataSet instanceof CnfData) {
            // Nothing to remap.
        } else if (dataSet instanceof CozData) {
            CozData obj = (CozData) dataSet;
            // The catchword and variant references are translated before the switch, which accepts
            // ARTICLE and ELEMENT only.
            obj.setCozcwokeyi(getFieldMap(CwoData.class, 0, obj.getCozcwokeyi()));
            obj.setCozkavkeyi(getFieldMap(KavData.class, 0, obj.getCozkavkeyi()));

            switch (CatchwordAssignmentTypeEnum.getEnum(obj.getCoztyps())) {
                case ARTICLE:
                    obj.setCozobjkeyi(getFieldMap(ArtData.class, 0, obj.getCozobjkeyi()));
                    break;
                case ELEMENT:
                    obj.setCozobjkeyi(getFieldMap(ProData.class, 0, obj.getCozobjkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported coz type", ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof CozhData) {
            CozhData obj = (CozhData) dataSet;
            obj.setCozhcwokeyi(getFieldMap(CwoData.class, 0, obj.getCozhcwokeyi()));
            obj.setCozhkavkeyi(getFieldMap(KavData.class, 0, obj.getCozhkavkeyi()));

            switch (CatchwordAssignmentTypeEnum.getEnum(obj.getCozhtyps())) {
                case ARTICLE:
                    obj.setCozhobjkeyi(getFieldMap(ArtData.class, 0, obj.getCozhobjkeyi()));
                    break;
                case ELEMENT:
                    obj.setCozhobjkeyi(getFieldMap(ProData.class, 0, obj.getCozhobjkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported coz type", ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof EvlData) {
            // Nothing to remap.
        } else if (dataSet instanceof UnjData) {
            UnjData obj = (UnjData) dataSet;
            obj.setUnjkeyi(getFieldMap(UnjData.class, 0, obj.getUnjkeyi()));
            obj.setUnjuntkeyi(getFieldMap(UntData.class, 0, obj.getUnjuntkeyi()));
        } else if (dataSet instanceof IkyData) {
            IkyData obj = (IkyData) dataSet;
            obj.setIkyktykeyi(getFieldMap(KtyData.class, 0, obj.getIkyktykeyi()));
        } else if (dataSet instanceof ChaData) {
            ChaData obj = (ChaData) dataSet;
            obj.setChakeyi(getFieldMap(ChaData.class, 0, obj.getChakeyi()));
            obj.setChaktykeyi(getFieldMap(KtyData.class, 0, obj.getChaktykeyi()));
        } else if (dataSet instanceof UnkData) {
            UnkData obj = (UnkData) dataSet;
            obj.setUnkuntkeyi(getFieldMap(UntData.class, 0, obj.getUnkuntkeyi()));
        } else if (dataSet instanceof BczData) {
            BczData obj = (BczData) dataSet;
            obj.setBczcltkeyi(getFieldMap(CltData.class, 0, obj.getBczcltkeyi()));
        } else if (dataSet instanceof SszData) {
            SszData obj = (SszData) dataSet;
            obj.setSszscckeyi(getFieldMap(SccData.class, 0, obj.getSszscckeyi()));
            obj.setSszscrkeyi(getFieldMap(ScrData.class, 0, obj.getSszscrkeyi()));
        } else if (dataSet instanceof DbiData) {
            // Nothing to remap.
        } else if (dataSet instanceof UozData) {
            UozData obj = (UozData) dataSet;
            obj.setUozunjkeyi(getFieldMap(UnjData.class, 0, obj.getUozunjkeyi()));

            // The type code is narrowed to short before getEnum looks it up.
            switch (UozTypeEnum.getEnum((short) obj.getUoztyps())) {
                case CATALOG:
                    obj.setUozobjkeyi(getFieldMap(KatData.class, 0, obj.getUozobjkeyi()));
                    break;
                case DOCUMENT:
                    obj.setUozobjkeyi(getFieldMap(DokData.class, 0, obj.getUozobjkeyi()));
                    obj.setUozvarkeyi(getFieldMap(KavData.class, 0, obj.getUozvarkeyi()));
                    break;
                case ELEMENT:
                    obj.setUozobjkeyi(getFieldMap(ProData.class, 0, obj.getUozobjkeyi()));
                    obj.setUozvarkeyi(getFieldMap(KavData.class, 0, obj.getUozvarkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported uoz type", ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof AvzData) {
            AvzData obj = (AvzData) dataSet;
            obj.setAvzkeyi(getFieldMap(AvzData.class, 0, obj.getAvzkeyi()));
            obj.setAvzadckeyi(getFieldMap(AdcData.class, 0, obj.getAvzadckeyi()));
            obj.setAvzkvtkeyi(getFieldMap(KvtData.class, 0, obj.getAvzkvtkeyi()));
        } else if (dataSet instanceof BazData) {
            BazData obj = (BazData) dataSet;
            obj.setBazagrkeyi(getFieldMap(AgrData.class, 0, obj.getBazagrkeyi()));
        } else if (dataSet instanceof SccData) {
            SccData obj = (SccData) dataSet;
            obj.setScckeyi(getFieldMap(SccData.class, 0, obj.getScckeyi()));
            obj.setSccktykeyi(getFieldMap(KtyData.class, 0, obj.getSccktykeyi()));
            // sccbnukeyi goes through BnuData's table with field 19, the same field the BnuData
            // branch uses, so a freshly drawn key is read the same way from either side.
            obj.setSccbnukeyi(getFieldMap(BnuData.class, 19, obj.getSccbnukeyi()));
        } else if (dataSet instanceof UcnData) {
            UcnData obj = (UcnData) dataSet;
            obj.setUcnuntkeyi(getFieldMap(UntData.class, 0, obj.getUcnuntkeyi()));
        } else if (dataSet instanceof CwoData) {
            CwoData obj = (CwoData) dataSet;
            // cwocwokeyi shares CwoData's table with cwokeyi, so parent references among CwoData
            // rows stay valid.
            obj.setCwokeyi(getFieldMap(CwoData.class, 0, obj.getCwokeyi()));
            obj.setCwocwokeyi(getFieldMap(CwoData.class, 0, obj.getCwocwokeyi()));
            obj.setCwokvtkeyi(getFieldMap(KvtData.class, 0, obj.getCwokvtkeyi()));
            obj.setCwoktykeyi(getFieldMap(KtyData.class, 0, obj.getCwoktykeyi()));
        } else if (dataSet instanceof CwohData) {
            CwohData obj = (CwohData) dataSet;
            obj.setCwohkeyi(getFieldMap(CwoData.class, 0, obj.getCwohkeyi()));
            obj.setCwohcwokeyi(getFieldMap(CwoData.class, 0, obj.getCwohcwokeyi()));
            obj.setCwohkvtkeyi(getFieldMap(KvtData.class, 0, obj.getCwohkvtkeyi()));
            obj.setCwohktykeyi(getFieldMap(KtyData.class, 0, obj.getCwohktykeyi()));
        } else if (dataSet instanceof RolData) {
            RolData obj = (RolData) dataSet;
            obj.setRolkeyi(getFieldMap(RolData.class, 0, obj.getRolkeyi()));
        } else if (dataSet instanceof BldData) {
            BldData obj = (BldData) dataSet;
            // bldbldkeyi and bldcoakeyi both share BldData's table with bldkeyi, so either kind of
            // reference to another BldData row receives that row's new key.
            obj.setBldkeyi(getFieldMap(BldData.class, 0, obj.getBldkeyi()));
            obj.setBldbldkeyi(getFieldMap(BldData.class, 0, obj.getBldbldkeyi()));
            obj.setBldbtykeyi(getFieldMap(BtyData.class, 0, obj.getBldbtykeyi()));
            obj.setBldcoakeyi(getFieldMap(BldData.class, 0, obj.getBldcoakeyi()));
            obj.setBldbidkeyi(getFieldMap(BidData.class, 0, obj.getBldbidkeyi()));
        } else if (dataSet instanceof BldhData) {
            BldhData obj = (BldhData) dataSet;
            // BldhData keys go through BldData's table and mirror the BldData branch field for
            // field.
            obj.setBldhkeyi(getFieldMap(BldData.class, 0, obj.getBldhkeyi()));
            obj.setBldhbldkeyi(getFieldMap(BldData.class, 0, obj.getBldhbldkeyi()));
            obj.setBldhbtykeyi(getFieldMap(BtyData.class, 0, obj.getBldhbtykeyi()));
            obj.setBldhcoakeyi(getFieldMap(BldData.class, 0, obj.getBldhcoakeyi()));
            obj.setBldhbidkeyi(getFieldMap(BidData.class, 0, obj.getBldhbidkeyi()));
        } else if (dataSet instanceof DdaData) {
            DdaData obj = (DdaData) dataSet;
            obj.setDdadokkeyi(getFieldMap(DokData.class, 0, obj.getDdadokkeyi()));
            obj.setDdakavkeyi(getFieldMap(KavData.class, 0, obj.getDdakavkeyi()));
            obj.setDdadepkeyi(getFieldMap(DepData.class, 0, obj.getDdadepkeyi()));
        } else if (dataSet instanceof BidData) {
            BidData obj = (BidData) dataSet;
            obj.setBidkeyi(getFieldMap(BidData.class, 0, obj.getBidkeyi()));
        } else if (dataSet instanceof BidhData) {
            BidhData obj = (BidhData) dataSet;
            obj.setBidhkeyi(getFieldMap(BidData.class, 0, obj.getBidhkeyi()));
        } else if (dataSet instanceof BfzData) {
            BfzData obj = (BfzData) dataSet;
            obj.setBfzbtykeyi(getFieldMap(BtyData.class, 0, obj.getBfzbtykeyi()));
            obj.setBfzbftkeyi(getFieldMap(BftData.class, 0, obj.getBfzbftkeyi()));
        } else if (dataSet instanceof LftData) {
            LftData obj = (LftData) dataSet;
            obj.setLftkeyi(getFieldMap(LftData.class, 0, obj.getLftkeyi()));
        } else if (dataSet instanceof LfsData) {
            LfsData obj = (LfsData) dataSet;
            obj.setLfskeyi(getFieldMap(LfsData.class, 0, obj.getLfskeyi()));
        } else if (dataSet instanceof WioData) {
            WioData obj = (WioData) dataSet;
            obj.setWiokeyi(getFieldMap(WioData.class, 0, obj.getWiokeyi()));
            // wiowiokeyi uses WioData's table with field index 1. Tables are chosen by class name
            // only, so it shares entries with wiokeyi, and field 1 matters only when a value is
            // first seen.
            obj.setWiowiokeyi(getFieldMap(WioData.class, 1, obj.getWiowiokeyi()));
        } else if (dataSet instanceof SlwData) {
            SlwData obj = (SlwData) dataSet;
            obj.setSlwkeyi(getFieldMap(SlwData.class, 0, obj.getSlwkeyi()));
        } else if (dataSet instanceof MjbData) {
            MjbData obj = (MjbData) dataSet;
            obj.setMjbkeyi(getFieldMap(MjbData.class, 0, obj.getMjbkeyi()));
            // mjbbldkeyi is looked up in MjbData's own table with field 1, not BldData's, so its
            // value is matched against entries recorded for MjbData keys.
            obj.setMjbbldkeyi(getFieldMap(MjbData.class, 1, obj.getMjbbldkeyi()));
        } else if (dataSet instanceof SbzData) {
            SbzData obj = (SbzData) dataSet;
            obj.setSbzbldkeyi(getFieldMap(SbzData.class, 0, obj.getSbzbldkeyi()));
            // Both references use SbzData's table, the bld reference with field 0 and the slw
            // reference with field 1. Equal originals in the two fields therefore get the same new
            // key.
            obj.setSbzslwkeyi(getFieldMap(SbzData.class, 1, obj.getSbzslwkeyi()));
        } else if (dataSet instanceof MmdData) {
            MmdData obj = (MmdData) dataSet;
            obj.setMmdbldkeyi(getFieldMap(MmdData.class, 0, obj.getMmdbldkeyi()));
        } else if (dataSet instanceof SdaData) {
            SdaData obj = (SdaData) dataSet;
            obj.setSdadokkeyi(getFieldMap(DokData.class, 0, obj.getSdadokkeyi()));
            obj.setSdakavkeyi(getFieldMap(KavData.class, 0, obj.getSdakavkeyi()));
            obj.setSdastakeys((short) getFieldMap(StaData.class, 0, obj.getSdastakeys()));
        } else if (dataSet instanceof CrpData) {
            CrpData obj = (CrpData) dataSet;
            // Only CHGNOTTYPE_ELEMENT is accepted, and the exception message includes the raw type
            // code.
            switch (ChangeNotificationObjectTypeEnum.valueOf(obj.getCrptyps())) {
                case CHGNOTTYPE_ELEMENT:
                    obj.setCrpobjkeyi(getFieldMap(ProData.class, 0, obj.getCrpobjkeyi()));
                    obj.setCrpvarkeyi(getFieldMap(KavData.class, 0, obj.getCrpvarkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported crp type: " + obj.getCrptyps(), ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof HchData) {
            HchData obj = (HchData) dataSet;
            // These references go through the tables of ArthData, AflhData, PrshData, ProhData,
            // PflhData, BldhData and BflhData. In this class only this branch uses those tables,
            // so each of those classes must be in copiedClasses for hchobjkeyi to change.
            switch (obj.getHchtyps()) {
                case ARTICLE:
                    obj.setHchobjkeyi(getFieldMap(ArthData.class, 0, obj.getHchobjkeyi()));
                    break;
                case ARTICLE_PROPERTY:
                    obj.setHchobjkeyi(getFieldMap(AflhData.class, 0, obj.getHchobjkeyi()));
                    break;
                case PRICE:
                    obj.setHchobjkeyi(getFieldMap(PrshData.class, 0, obj.getHchobjkeyi()));
                    break;
                case ELEMENT:
                    obj.setHchobjkeyi(getFieldMap(ProhData.class, 0, obj.getHchobjkeyi()));
                    break;
                case GENERIC_PROPERTY:
                    obj.setHchobjkeyi(getFieldMap(PflhData.class, 0, obj.getHchobjkeyi()));
                    break;
                case ASSET:
                    obj.setHchobjkeyi(getFieldMap(BldhData.class, 0, obj.getHchobjkeyi()));
                    break;
                case ASSET_PROPERTY:
                    obj.setHchobjkeyi(getFieldMap(BflhData.class, 0, obj.getHchobjkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported hch type: " + obj.getHchtyps(), ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof DklData) {
            DklData obj = (DklData) dataSet;
            obj.setDkldokkeyi(getFieldMap(DokData.class, 0, obj.getDkldokkeyi()));
        } else if (dataSet instanceof DbuData) {
            // Nothing to remap.

        } else if (dataSet instanceof DbvData) {
            // Nothing to remap.

        } else if (dataSet instanceof DbrData) {
            DbrData obj = (DbrData) dataSet;
            obj.setDbrkeyi(getFieldMap(DbrData.class, 0, obj.getDbrkeyi()));
            obj.setDbrktykeyi(getFieldMap(KtyData.class, 0, obj.getDbrktykeyi()));
        } else if (dataSet instanceof CrcData) {
            CrcData obj = (CrcData) dataSet;
            obj.setCrcktykeyi(getFieldMap(KtyData.class, 0, obj.getCrcktykeyi()));
        } else if (dataSet instanceof RfkData) {
            RfkData obj = (RfkData) dataSet;
            obj.setRfkktykeyi(getFieldMap(KtyData.class, 0, obj.getRfkktykeyi()));
        } else if (dataSet instanceof AsrData) {
            // Nothing to remap.
        } else if (dataSet instanceof AstData) {
            // Nothing to remap.
        } else if (dataSet instanceof AszData) {
            AszData obj = (AszData) dataSet;
            obj.setAszasrkeyi(getFieldMap(AsrData.class, 0, obj.getAszasrkeyi()));
            obj.setAszastkeyi(getFieldMap(AstData.class, 0, obj.getAszastkeyi()));
        } else if (dataSet instanceof IorData) {
            IorData obj = (IorData) dataSet;
            // IorData translates ten references. iorpadkeyi shares AdrData's table with
            // ioradrkeyi, and iornotkeyi uses BnuData's table with field 19.
            obj.setIorbldkeyi(getFieldMap(BldData.class, 0, obj.getIorbldkeyi()));
            obj.setIoradrkeyi(getFieldMap(AdrData.class, 0, obj.getIoradrkeyi()));
            obj.setIoraufkeyi(getFieldMap(AufData.class, 0, obj.getIoraufkeyi()));
            obj.setIorkatkeyi(getFieldMap(KatData.class, 0, obj.getIorkatkeyi()));
            obj.setIorktykeyi(getFieldMap(KtyData.class, 0, obj.getIorktykeyi()));
            obj.setIorprokeyi(getFieldMap(ProData.class, 0, obj.getIorprokeyi()));
            obj.setIorartkeyi(getFieldMap(ArtData.class, 0, obj.getIorartkeyi()));
            obj.setIorpotkeyi(getFieldMap(PotData.class, 0, obj.getIorpotkeyi()));
            obj.setIorpadkeyi(getFieldMap(AdrData.class, 0, obj.getIorpadkeyi()));
            obj.setIornotkeyi(getFieldMap(BnuData.class, 19, obj.getIornotkeyi()));
        } else if (dataSet instanceof FouData) {
            FouData obj = (FouData) dataSet;
            obj.setFouftykeyi(getFieldMap(FtyData.class, 0, obj.getFouftykeyi()));
            obj.setFouunikeyi(getFieldMap(UniData.class, 0, obj.getFouunikeyi()));

            // VARIANT_TYPE and CLUSTER pick KvtData or CltData for fouobjkeyi. The FtyData and
            // UniData references are translated beforehand for every type.
            switch (FouMtyEnum.getEnum(obj.getFoumtys())) {
                case VARIANT_TYPE:
                    obj.setFouobjkeyi(getFieldMap(KvtData.class, 0, obj.getFouobjkeyi()));
                    break;
                case CLUSTER:
                    obj.setFouobjkeyi(getFieldMap(CltData.class, 0, obj.getFouobjkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported fou type: " + obj.getFoumtys(), ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof CmzData) {
            CmzData obj = (CmzData) dataSet;
            obj.setCmzcrckeyi(getFieldMap(CrcData.class, 0, obj.getCmzcrckeyi()));
            obj.setCmzcrmkeyi(getFieldMap(CrmData.class, 0, obj.getCmzcrmkeyi()));
        } else if (dataSet instanceof PouData) {
            PouData obj = (PouData) dataSet;
            obj.setPouptykeyi(getFieldMap(PtyData.class, 0, obj.getPouptykeyi()));
            obj.setPouunikeyi(getFieldMap(UniData.class, 0, obj.getPouunikeyi()));
        } else if (dataSet instanceof PotData) {
            PotData obj = (PotData) dataSet;
            obj.setPotadrkeyi(getFieldMap(AdrData.class, 0, obj.getPotadrkeyi()));
        } else if (dataSet instanceof KtfData) {
            KtfData obj = (KtfData) dataSet;
            obj.setKtfktlkeyi(getFieldMap(KtlData.class, 0, obj.getKtfktlkeyi()));
            obj.setKtfptykeyi(getFieldMap(PtyData.class, 0, obj.getKtfptykeyi()));
        } else if (dataSet instanceof FadData) {
            FadData obj = (FadData) dataSet;
            obj.setFadadrkeyi(getFieldMap(AdrData.class, 0, obj.getFadadrkeyi()));
        } else if (dataSet instanceof KtlData) {
            KtlData obj = (KtlData) dataSet;
            obj.setKtlktykeyi(getFieldMap(KtyData.class, 0, obj.getKtlktykeyi()));
            obj.setKtlabpkeyi(getFieldMap(AbpData.class, 0, obj.getKtlabpkeyi()));
            obj.setKtlsaikeyi(getFieldMap(SaiData.class, 0, obj.getKtlsaikeyi()));
            obj.setKtlvgbkeyi(getFieldMap(VgbData.class, 0, obj.getKtlvgbkeyi()));
        } else if (dataSet instanceof CrmData) {
            // Nothing to remap.
        } else if (dataSet instanceof BfmData) {
            BfmData obj = (BfmData) dataSet;
            obj.setBfmbtykeyi(getFieldMap(BtyData.class, 0, obj.getBfmbtykeyi()));
        } else if (dataSet instanceof OcmData) {
            OcmData obj = (OcmData) dataSet;
            // PROJECT pairs the KatData and KavData tables, and PROJECT_TYPE pairs KtyData and
            // KvtData, so object and variant always come from matching classes.
            switch (ObjectCommentMasterType.getEnum(obj.getOcmtyps())) {
                case PROJECT:
                    obj.setOcmobjkeyi(getFieldMap(KatData.class, 0, obj.getOcmobjkeyi()));
                    obj.setOcmvarkeyi(getFieldMap(KavData.class, 0, obj.getOcmvarkeyi()));
                    break;
                case PROJECT_TYPE:
                    obj.setOcmobjkeyi(getFieldMap(KtyData.class, 0, obj.getOcmobjkeyi()));
                    obj.setOcmvarkeyi(getFieldMap(KvtData.class, 0, obj.getOcmvarkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported ocm type: " + obj.getOcmtyps(), ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof UniData) {
            UniData obj = (UniData) dataSet;
            obj.setUniusykeyi(getFieldMap(UsyData.class, 0, obj.getUniusykeyi()));
        } else if (dataSet instanceof ImjData) {
            ImjData obj = (ImjData) dataSet;
            obj.setImjbtykeyi(getFieldMap(BtyData.class, 0, obj.getImjbtykeyi()));
        } else if (dataSet instanceof TrrData) {
            TrrData obj = (TrrData) dataSet;
            obj.setTrrlankeyi(getFieldMap(LanData.class, 0, obj.getTrrlankeyi()));
        } else if (dataSet instanceof PgsData) {
            PgsData obj = (PgsData) dataSet;
            obj.setPgsktykeyi(getFieldMap(KtyData.class, 0, obj.getPgsktykeyi()));
        } else if (dataSet instanceof TexData) {
            TexData obj = (TexData) dataSet;
            obj.setTexktykeyi(getFieldMap(KtyData.class, 0, obj.getTexktykeyi()));
            obj.setTexkvtkeyi(getFieldMap(KvtData.class, 0, obj.getTexkvtkeyi()));
        } else if (dataSet instanceof SzfData) {
            // Nothing to remap.
        } else if (dataSet instanceof LfiData) {
            LfiData obj = (LfiData) dataSet;
            obj.setLfilfskeyi(getFieldMap(LfsData.class, 0, obj.getLfilfskeyi()));
            obj.setLfilftkeyi(getFieldMap(LftData.class, 0, obj.getLfilftkeyi()));
        } else if (dataSet instanceof LfjData) {
            LfjData obj = (LfjData) dataSet;
            obj.setLfjlfskeyi(getFieldMap(LfsData.class, 0, obj.getLfjlfskeyi()));
            obj.setLfjlftkeyi(getFieldMap(LftData.class, 0, obj.getLfjlftkeyi()));
        } else if (dataSet instanceof DivData) {
            DivData obj = (DivData) dataSet;
            obj.setDivkeyi(getFieldMap(DivData.class, 0, obj.getDivkeyi()));
        } else if (dataSet instanceof OatData) {
            OatData obj = (OatData) dataSet;
            // The type code is read through getOatatys, and only PROJECT is accepted.
            switch (ObjectAttachmentMasterType.getEnum(obj.getOatatys())) {
                case PROJECT:
                    obj.setOatobjkeyi(getFieldMap(KatData.class, 0, obj.getOatobjkeyi()));
                    break;
                default:
                    throw new ComoException("Unsupported ocm type: " + obj.getOatatys(), ErrorType.UNDEFINED);
            }
        } else if (dataSet instanceof LisData) {
            LisData obj = (LisData) dataSet;
            obj.setLiskeyi(getFieldMap(LisData.class, 0, obj.getLiskeyi()));
        } else if (dataSet instanceof LszData) {
            LszData obj = (LszData) dataSet;
            obj.setLszliskeyi(getFieldMap(LisData.class, 0, obj.getLszliskeyi()));
            obj.setLszkvtkeyi(getFieldMap(KvtData.class, 0, obj.getLszkvtkeyi()));
            obj.setLszartkeyi(getFieldMap(ArtData.class, 0, obj.getLszartkeyi()));
        } else if (dataSet instanceof LptData) {
            LptData obj = (LptData) dataSet;
            // lptlptkeyi shares LptData's table, and lptmnukeys is narrowed to short, as in the
            // other menu fields.
            obj.setLptkeyi(getFieldMap(LptData.class, 0, obj.getLptkeyi()));
            obj.setLptlptkeyi(getFieldMap(LptData.class, 0, obj.getLptlptkeyi()));
            obj.setLptktykeyi(getFieldMap(KtyData.class, 0, obj.getLptktykeyi()));
            obj.setLptucakeyi(getFieldMap(UcaData.class, 0, obj.getLptucakeyi()));
            obj.setLptmnukeys((short) getFieldMap(MnuData.class, 0, obj.getLptmnukeys()));
        }  else if (dataSet instanceof LvzData) {
            LvzData obj = (LvzData) dataSet;
            obj.setLvzliskeyi(getFieldMap(LisData.class, 0, obj.getLvzliskeyi()));
            obj.setLvzstokeyi(getFieldMap(StoData.class, 0, obj.getLvzstokeyi()));
            obj.setLvzkvtkeyi(getFieldMap(KvtData.class, 0, obj.getLvzkvtkeyi()));
        } else if (dataSet instanceof PrvData) {
            PrvData obj = (PrvData) dataSet;
            obj.setPrvkeyi(getFieldMap(PrvData.class, 0, obj.getPrvkeyi()));
            obj.setPrvartkeyi(getFieldMap(ArtData.class, 0, obj.getPrvartkeyi()));
            obj.setPrvunjkeyi(getFieldMap(UnjData.class, 0, obj.getPrvunjkeyi()));
        } else if (dataSet instanceof PvzData) {
            PvzData obj = (PvzData) dataSet;
            obj.setPvzprvkeyi(getFieldMap(PrvData.class, 0, obj.getPvzprvkeyi()));
            obj.setPvzstokeyi(getFieldMap(StoData.class, 0, obj.getPvzstokeyi()));
            obj.setPvzkvtkeyi(getFieldMap(KvtData.class, 0, obj.getPvzkvtkeyi()));
        } else if (dataSet instanceof PvfData) {
            PvfData obj = (PvfData) dataSet;
            obj.setPvfprvkeyi(getFieldMap(PrvData.class, 0, obj.getPvfprvkeyi()));
            obj.setPvfptykeyi(getFieldMap(PtyData.class, 0, obj.getPvfptykeyi()));
        } else if (dataSet instanceof UcaData) {
            UcaData obj = (UcaData) dataSet;
            obj.setUcakeyi(getFieldMap(UcaData.class, 0, obj.getUcakeyi()));
            obj.setUcausykeyi(getFieldMap(UsyData.class, 0, obj.getUcausykeyi()));
        } else if (dataSet instanceof LprData) {
            LprData obj = (LprData) dataSet;
            obj.setLprliskeyi(getFieldMap(LisData.class, 0, obj.getLprliskeyi()));
            obj.setLprlptkeyi(getFieldMap(LptData.class, 0, obj.getLprlptkeyi()));
        } else if (dataSet instanceof KpzData) {
            KpzData obj = (KpzData) dataSet;
            obj.setKpzkavkeyi(getFieldMap(KavData.class, 0, obj.getKpzkavkeyi()));
            obj.setKpzpavkeyi(getFieldMap(PavData.class, 0, obj.getKpzpavkeyi()));
        } else if (dataSet instanceof AilData) {
            AilData obj = (AilData) dataSet;
            obj.setAilkeyi(getFieldMap(AilData.class, 0, obj.getAilkeyi()));
        } else if (dataSet instanceof AlgData) {
            AlgData obj = (AlgData) dataSet;
            obj.setAlgkeyi(getFieldMap(AlgData.class, 0, obj.getAlgkeyi()));
        } else if (dataSet instanceof SgrData) {
            SgrData obj = (SgrData) dataSet;
            obj.setSgrkeyi(getFieldMap(SgrData.class, 0, obj.getSgrkeyi()));
        } else if (dataSet instanceof PosData) {
            PosData obj = (PosData) dataSet;
            // PosData translates its own key and six references, each through the table of its
            // target class.
            obj.setPoskeyi(getFieldMap(PosData.class, 0, obj.getPoskeyi()));
            obj.setPosprokeyi(getFieldMap(ProData.class, 0, obj.getPosprokeyi()));
            obj.setPoskvtkeyi(getFieldMap(KvtData.class, 0, obj.getPoskvtkeyi()));
            obj.setPosartkeyi(getFieldMap(ArtData.class, 0, obj.getPosartkeyi()));
            obj.setPosvgbkeyi(getFieldMap(VgbData.class, 0, obj.getPosvgbkeyi()));
            obj.setPosraskeyi(getFieldMap(RasData.class, 0, obj.getPosraskeyi()));
            obj.setPosmpgkeyi(getFieldMap(MpgData.class, 0, obj.getPosmpgkeyi()));
        } else if (dataSet instanceof PafData) {
            PafData obj = (PafData) dataSet;
            obj.setPafkeyi(getFieldMap(PafData.class, 0, obj.getPafkeyi()));
        } else if (dataSet instanceof DruData) {
            DruData obj = (DruData) dataSet;
            obj.setDrukeyi(getFieldMap(DruData.class, 0, obj.getDrukeyi()));
        } else if (dataSet instanceof DzsData) {
            DzsData obj = (DzsData) dataSet;
            obj.setDzskeyi(getFieldMap(DzsData.class, 0, obj.getDzskeyi()));
        } else if (dataSet instanceof DvzData) {
            DvzData obj = (DvzData) dataSet;
            // Both references use DvzData's table, with fields 0 and 1, so equal originals in
            // ddzkeyi and kvtkeyi end up equal.
            obj.setDvzddzkeyi(getFieldMap(DvzData.class, 0, obj.getDvzddzkeyi()));
            obj.setDvzkvtkeyi(getFieldMap(DvzData.class, 1, obj.getDvzkvtkeyi()));
        } else if (dataSet instanceof DdzData) {
            DdzData obj = (DdzData) dataSet;
            obj.setDdzkeyi(getFieldMap(DdzData.class, 0, obj.getDdzkeyi()));
        } else if (dataSet instanceof EllData) {
            EllData obj = (EllData) dataSet;
            obj.setEllkeyi(getFieldMap(EllData.class, 0, obj.getEllkeyi()));
            obj.setEllprokeyi(getFieldMap(ProData.class, 0, obj.getEllprokeyi()));
            obj.setEllkavkeyi(getFieldMap(KavData.class, 0, obj.getEllkavkeyi()));

        } else {
            // Any type without a branch ends here, so a new DataSet class needs its own branch,
            // even an empty one. A null argument passes every instanceof test as false and reaches
            // this line, where getClass throws NullPointerException.
            throw new ComoException("Unsupported data set type: " + dataSet.getClass().getSimpleName(),
                    ErrorType.UNDEFINED);
        }
    }
}
