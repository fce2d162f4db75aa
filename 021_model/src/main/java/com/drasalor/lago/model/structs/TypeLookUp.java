/*
 * Ties each database object type to the key class that identifies its records and to up to three
 * integer indexes, with -1 marking an index a constant does not give. Lookups run both ways, from
 * object type and from key class, through maps that the nested Values holder fills from all
 * constants when a lookup first touches it. Because some constants share one key class, a lookup
 * by class can return only one of them. Every constant whose key class is shared is therefore
 * recorded as ambiguous, and isAmbiguous reports that the constant found by class may stand for a
 * sibling type.
 */
package com.drasalor.lago.model.structs;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.CwoKeyObj;
import com.drasalor.lago.model.datasets.DbrKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.DruKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DzsKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FazKeyObj;
import com.drasalor.lago.model.datasets.FczKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.GrdKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LgoKeyObj;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.MniKeyObj;
import com.drasalor.lago.model.datasets.MpgKeyObj;
import com.drasalor.lago.model.datasets.OdzKeyObj;
import com.drasalor.lago.model.datasets.PafKeyObj;
import com.drasalor.lago.model.datasets.PflKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PruKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.RfpKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.datasets.StoKeyObj;
import com.drasalor.lago.model.datasets.UicKeyObj;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public enum TypeLookUp {

/**
 * Every constant gives objIndex 0; further numbers set varIndex and then secondaryIndex, which
 * stay -1 when omitted, so DOK ends up with varIndex 1 and secondaryIndex -1.
 */
KTY     (LagoDbObjType.DBOBJTYPE_KTY,      KtyKeyObj.class, 0),
KVT     (LagoDbObjType.DBOBJTYPE_KVT,      KvtKeyObj.class, 0),
VGB     (LagoDbObjType.DBOBJTYPE_VGB,      VgbKeyObj.class, 0),
KAT     (LagoDbObjType.DBOBJTYPE_KAT,      KatKeyObj.class, 0),
BLD     (LagoDbObjType.DBOBJTYPE_BLD,      BldKeyObj.class, 0),
DOK     (LagoDbObjType.DBOBJTYPE_DOK,      DokKeyObj.class, 0, 1),
DVA     (LagoDbObjType.DBOBJTYPE_DVA,      DvaKeyObj.class, 0),
PRO     (LagoDbObjType.DBOBJTYPE_PRO,      ProKeyObj.class, 0, 1),
KOM     (LagoDbObjType.DBOBJTYPE_KOM,      KomKeyObj.class, 0, 1),
LGO     (LagoDbObjType.DBOBJTYPE_LGO,      LgoKeyObj.class, 0),
LVA     (LagoDbObjType.DBOBJTYPE_LVA,      LvaKeyObj.class, 0, 1),
ART     (LagoDbObjType.DBOBJTYPE_ART,      ArtKeyObj.class, 0, 1),
ATY     (LagoDbObjType.DBOBJTYPE_ATY,      AtyKeyObj.class, 0),
ETY     (LagoDbObjType.DBOBJTYPE_ETY,      EtyKeyObj.class, 0),
BTY     (LagoDbObjType.DBOBJTYPE_BTY,      BtyKeyObj.class, 0),
HIR     (LagoDbObjType.DBOBJTYPE_HIR_FTY,  HirKeyObj.class, 0, 1),
FTY     (LagoDbObjType.DBOBJTYPE_FTY,      FtyKeyObj.class, 0),
KAV     (LagoDbObjType.DBOBJTYPE_KAV,      KavKeyObj.class, 0),
/**
 * UIC_APP, UIC_LAY and UIC_WEB share UicKeyObj, so all three are ambiguous and
 * getByClass(UicKeyObj.class) returns UIC_WEB, the last one declared.
 */
UIC_APP (LagoDbObjType.DBOBJTYPE_UIC_APP,  UicKeyObj.class, 0),
UIC_LAY (LagoDbObjType.DBOBJTYPE_UIC_LAY,  UicKeyObj.class, 0),
UIC_WEB (LagoDbObjType.DBOBJTYPE_UIC_WEB,  UicKeyObj.class, 0),
JSE     (LagoDbObjType.DBOBJTYPE_JSE,      JseKeyObj.class, 0),
ABP     (LagoDbObjType.DBOBJTYPE_ABP,      AbpKeyObj.class, 0),
SAI     (LagoDbObjType.DBOBJTYPE_SAI,      SaiKeyObj.class, 0),
DRU     (LagoDbObjType.DBOBJTYPE_DRU,      DruKeyObj.class, 0),
PAF     (LagoDbObjType.DBOBJTYPE_PAF,      PafKeyObj.class, 0),
DZS     (LagoDbObjType.DBOBJTYPE_DZS,      DzsKeyObj.class, 0),
ADR     (LagoDbObjType.DBOBJTYPE_ADR,      AdrKeyObj.class, 0),
AUF     (LagoDbObjType.DBOBJTYPE_AUF,      AufKeyObj.class, 0),
AFL     (LagoDbObjType.DBOBJTYPE_AFL,      AflKeyObj.class, 0, 1, 2),
RFP     (LagoDbObjType.DBOBJTYPE_RFP,      RfpKeyObj.class, 0),
RFA     (LagoDbObjType.DBOBJTYPE_RFA,      RfaKeyObj.class, 0, 1),
RAS     (LagoDbObjType.DBOBJTYPE_RAS,      RasKeyObj.class, 0),
PRS     (LagoDbObjType.DBOBJTYPE_PRS,      PrsKeyObj.class, 0, 1, 2),
DPG     (LagoDbObjType.DBOBJTYPE_DPG,      DpgKeyObj.class, 0, 1),
ADC     (LagoDbObjType.DBOBJTYPE_ADC,      AdcKeyObj.class, 0),
RAF     (LagoDbObjType.DBOBJTYPE_RAF,      RafKeyObj.class, 0),
DEP     (LagoDbObjType.DBOBJTYPE_DEP,      DepKeyObj.class, 0),
MPG     (LagoDbObjType.DBOBJTYPE_MPG,      MpgKeyObj.class, 0),
GRD     (LagoDbObjType.DBOBJTYPE_GRD,      GrdKeyObj.class, 0),
KKZ     (LagoDbObjType.DBOBJTYPE_KKZ,      KkzKeyObj.class, 0),
MNI     (LagoDbObjType.DBOBJTYPE_MNI,      MniKeyObj.class, 0, 1),
RAK     (LagoDbObjType.DBOBJTYPE_RAK,      RakKeyObj.class, 0),
/**
 * KOR passes -1 for varIndex explicitly, the same value the shorter constructors use for an absent
 * index, while still setting secondaryIndex to 1.
 */
KOR     (LagoDbObjType.DBOBJTYPE_KOR,      KorKeyObj.class, 0, -1, 1),
CWO     (LagoDbObjType.DBOBJTYPE_CWO,      CwoKeyObj.class, 0, 1),
CHA     (LagoDbObjType.DBOBJTYPE_CHA,      ChaKeyObj.class, 0),
UNT     (LagoDbObjType.DBOBJTYPE_UNT,      UntKeyObj.class, 0),
/**
 * UNT, UNT_CWO and UNT_FTY share UntKeyObj in the same way: a class lookup yields UNT_FTY and all
 * three are ambiguous.
 */
UNT_CWO (LagoDbObjType.DBOBJTYPE_UNT_CWO,  UntKeyObj.class, 0),
UNT_FTY (LagoDbObjType.DBOBJTYPE_UNT_FTY,  UntKeyObj.class, 0),
ODZ     (LagoDbObjType.DBOBJTYPE_ODZ,      OdzKeyObj.class, 0, 1, 3),
KYP     (LagoDbObjType.DBOBJTYPE_KYP,      KypKeyObj.class, 0, 1),
DBR_WEB (LagoDbObjType.DBOBJTYPE_DBR_WEB,  DbrKeyObj.class, 0),
FAZ     (LagoDbObjType.DBOBJTYPE_FAZ,      FazKeyObj.class, 0),
FCZ     (LagoDbObjType.DBOBJTYPE_FCZ,      FczKeyObj.class, 0),
PRU     (LagoDbObjType.DBOBJTYPE_PRU,      PruKeyObj.class, 0),
PFL     (LagoDbObjType.DBOBJTYPE_PFL,      PflKeyObj.class, 0, 2, 4),
SHO     (LagoDbObjType.DBOBJTYPE_SHOP,     ShoKeyObj.class, 0, 1),
SFL     (LagoDbObjType.DBOBJTYPE_SFL,      StoKeyObj.class, 0),

;

/**
 * Key of the DbObjLookUp map; a second constant with the same type would replace the first there.
 */
final public LagoDbObjType                      dbObjType;
/**
 * May be shared with other constants, in which case the class lookup can return a different
 * constant than this one.
 */
final public Class<? extends DataSetKey>        keyClass;
final public int objIndex;
/**
 * -1 when the constant is declared with objIndex alone.
 */
final public int varIndex;
/**
 * -1 unless the constant gives three indexes, as AFL (0, 1, 2), KOR (0, -1, 1) or PFL (0, 2, 4)
 * do.
 */
final public int secondaryIndex;

/**
 * Delegates with varIndex -1, and that constructor in turn sets secondaryIndex to -1.
 */
private TypeLookUp(LagoDbObjType type, Class<? extends DataSetKey> keyClass, int objIndex)
{
    this(type, keyClass, objIndex, -1);
}

/**
 * Delegates with secondaryIndex -1, keeping all field assignment in the five-argument constructor.
 */
private TypeLookUp(LagoDbObjType type, Class<? extends DataSetKey> keyClass, int objIndex, int varIndex)
{
    this(type, keyClass, objIndex, varIndex, -1);
}

private TypeLookUp(LagoDbObjType type, Class<? extends DataSetKey> keyClass, int objIndex, int varIndex, int secondaryIndex)
{
    this.dbObjType      = type;
    this.keyClass       = keyClass;
    this.objIndex       = objIndex;
    this.varIndex       = varIndex;
    this.secondaryIndex = secondaryIndex;
}

/**
 * Its static block runs when a lookup method first touches Values, by which time every enum
 * constant exists, so values() covers all of them.
 */
static private class Values
{
    static public final Map<LagoDbObjType, TypeLookUp> DbObjLookUp = new HashMap<LagoDbObjType, TypeLookUp>();
    static public final Map<Class<?>, TypeLookUp>       ClassLookUp = new HashMap<Class<?>, TypeLookUp>();
    static public final Set<LagoDbObjType> AmbiguousLookUp = new HashSet<LagoDbObjType>();
    static
    {
        for (TypeLookUp value : TypeLookUp.values())
        {
            DbObjLookUp.put(value.dbObjType, value);
            // types sharing the same key class are marked as ambiguous
            TypeLookUp old = ClassLookUp.put(value.keyClass, value);
            // put hands back the constant that held this class before, and the newer one replaces
            // it; marking both on each clash makes a whole group ambiguous, e.g. UIC_APP and
            // UIC_LAY on the second UicKeyObj put, then UIC_LAY and UIC_WEB on the third.
            if (old != null)
            {
                AmbiguousLookUp.add(old.dbObjType);
                AmbiguousLookUp.add(value.dbObjType);
            }
        }
    }
}

/**
 * A null type gives null without touching the map, and a type no constant uses also gives null.
 */
static public TypeLookUp getByDbObjType(LagoDbObjType ltc)
{
    return (ltc != null) ? Values.DbObjLookUp.get(ltc) : null;
}

/**
 * Matches the exact key class only, so a subclass of a registered key class, or an unregistered
 * class, gives null; for a shared class it returns the last declared constant using it.
 */
static public TypeLookUp getByClass(Class<? extends DataSetKey> clazz)
{
    return Values.ClassLookUp.get(clazz);
}

/**
 * True for the six constants in the UIC and UNT groups, whose key classes are shared, and false
 * for every other constant.
 */
public boolean isAmbiguous()
{
    return Values.AmbiguousLookUp.contains(this.dbObjType);
}
}
