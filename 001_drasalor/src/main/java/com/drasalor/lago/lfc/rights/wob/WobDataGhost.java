/*
 * Wraps one rights record, or only its typed key, as a list entry together with a permission
 * range, a locked flag and whether it was generated rather than fetched. Identity rests on the
 * TypedKey alone, so equals and hashCode let WobList treat two entries with the same key as
 * duplicates whatever their other fields hold. The dataset key is derived from the typed key on
 * first use and then cached. serialize flattens an entry into a fixed run of ints, and deserialize
 * rebuilds one from such a run and appends it to a WobList.
 */
package com.drasalor.lago.lfc.rights.wob;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

public class WobDataGhost {
    public static final short fullRightsStatusKey = 0;

    private final TypedKey typedkey;
    // Artificial objects are generated and not fetched from the database.
    private final boolean artificial;
    /**
     * Starts true for every entry; WobList.setRequestedVariants later overwrites it per entry
     * based on its variant key.
     */
    private boolean isRequested = true;

    private final WobData wobdata;
    /**
     * Cache for getKeyObj, left null by every constructor except the one that receives a dataset
     * key directly.
     */
    private DataSetKey datasetkey;
    public final int
    // Permission time range
    wpfrom, wpto;

    private final boolean locked;

    /**
     * Builds the typed key from the record's object key and type plus the given variant key, and
     * keeps a reference to the record itself. A negative variant key is rejected unless the
     * record's type is BLD, while zero passes here for any type.
     */
    public WobDataGhost(WobData wobdata, int kavkeyi, int wpfrom, int wpto, boolean artificial, boolean locked) {
        this.typedkey = new TypedKey(wobdata.getWobobjkeyi(), kavkeyi,
                                     wobdata.getWobtyps());
        this.artificial = artificial;
        SafeGuard.notNull(this.typedkey);
        SafeGuard.isTrue((0 <= kavkeyi) || (LagoDbObjType.DBOBJTYPE_BLD.value
                                                         == wobdata
                                                                         .getWobtyps()),
                         "illegal kavkeyi in WobDataGhost");
        this.wobdata = wobdata;
        this.wpfrom = wpfrom;
        this.wpto = wpto;
        this.datasetkey = null;
        this.locked = locked;
    }

    /**
     * Copy constructor that re-keys an existing entry: range and lock come from the source, and a
     * null source gives range 0..0 and unlocked.
     */
    WobDataGhost(WobDataGhost wobdata, TypedKey typedkey, boolean artificial) {
        this.typedkey = typedkey;
        this.artificial = artificial;
        SafeGuard.notNull(this.typedkey);
        if ((wobdata == null) || (wobdata.wobdata == null)) {
            this.wobdata = null;
        } else {
            // Cloning first keeps the following setWobobjkeyi from changing the source entry's
            // record; the clone's type must then equal the new typed key's type.
            this.wobdata = wobdata.wobdata.clone();
            this.wobdata.setWobobjkeyi(typedkey.getObjectKey());
            SafeGuard.isTrue(this.wobdata.getWobtyps() == typedkey.getType()
                                                                  .value,
                             "Invalid types of parameters for WobDataGhost constructor");
        }

        this.wpfrom = (wobdata != null) ? wobdata.wpfrom : 0;
        this.wpto = (wobdata != null) ? wobdata.wpto : 0;
        this.locked = (wobdata != null) ? wobdata.locked : false;

        this.datasetkey = null;
    }

    /**
     * Carries no record, so getWobstakeys returns 0 and serialize writes -1 into the record slots;
     * the given dataset key is cached at once so getKeyObj never has to derive it.
     */
    WobDataGhost(DataSetKey datasetkey, LagoDbObjType type, int wpfrom, int wpto, boolean artificial, boolean locked) {
        this.typedkey = TypedKey.createTypedKey(datasetkey, type);
        this.artificial = artificial;
        SafeGuard.notNull(this.typedkey);
        this.wobdata = null;
        this.wpfrom = wpfrom;
        this.wpto = wpto;
        this.datasetkey = datasetkey;
        this.locked = locked;
    }

    /**
     * Used by deserialize for entries that were serialized without a record.
     */
    private WobDataGhost(TypedKey typedkey, int wpfrom, int wpto, boolean artificial, boolean locked) {
        this.typedkey = typedkey;
        this.artificial = artificial;
        SafeGuard.notNull(this.typedkey);
        this.wobdata = null;
        this.wpfrom = wpfrom;
        this.wpto = wpto;
        this.datasetkey = null;
        this.locked = locked;
    }

    @Override
    public final int hashCode() {
        return typedkey.hashCode();
    }

    @Override
    public final boolean equals(Object ref) {
        return (ref instanceof WobDataGhost) && typedkey.equals(((WobDataGhost) ref).typedkey);
    }

    @Override
    public final String toString() {
        // Example output: "<objName>:123[kav 5] Status: 0 (is in db:true) locked=false"; the
        // variant goes through getKavkeyi, so its guard also fires here.
        StringBuilder buf = new StringBuilder();
        buf.append(getTypedKey().getType().objName);
        buf.append(':');
        buf.append(getObjkeyi());
        buf.append("[kav ");
        buf.append(getKavkeyi());
        buf.append("] Status: ");
        buf.append(getWobstakeys());
        buf.append(" (is in db:");
        buf.append(!artificial);
        buf.append(')');
        buf.append(" locked=");
        buf.append(locked);
        return buf.toString();
    }

    public TypedKey getTypedKey() {
        return typedkey;
    }

    public boolean isType(LagoDbObjType type) {
        return typedkey.getType().equals(type);
    }

    public DataSetKey getKeyObj() {
        if (null == datasetkey) {
            datasetkey = typedkey.createKeyObj();
        }
        return datasetkey;
    }

    public int getObjkeyi() {
        return typedkey.getObjectKey();
    }

    public int getKavkeyi() {
        int kavkeyi = typedkey.getVarKey();
        // Stricter than the constructor: a variant key of 0 passes construction but trips this
        // guard unless the type is BLD.
        SafeGuard.isTrue((0 < kavkeyi) || (LagoDbObjType.DBOBJTYPE_BLD
                                                        .equals(typedkey.getType())),
                         "Illegal value: kavkeyi is 0 in woblist");
        return kavkeyi;
    }

    public short getWobstakeys() {
        // Entries without a record report status 0.
        if (null != wobdata) {
            return wobdata.getWobstakeys();
        } else {
            return 0;
        }
    }

    public boolean isLocked() {
        return locked;
    }

    // Serialization/deserialization

    static final int serializationLength = 11;

    void serialize(int startOffset, int[] targetArr) {
        // Slot 0 marks origin (-99 generated, -42 fetched), slots 1 to 3 hold the typed key, 4 to
        // 7 the record fields or -1 each when there is no record, 8 and 9 the range, and 10 the
        // lock as 1 or 0. The caller must supply an array with at least startOffset + 11 slots.
        targetArr[startOffset + 0] = artificial ? -99 : -42;
        targetArr[startOffset + 1] = typedkey.getObjectKey();
        targetArr[startOffset + 2] = typedkey.getVarKey();
        targetArr[startOffset + 3] = typedkey.getType().value;
        if (null == wobdata) {
            targetArr[startOffset + 4] = -1;
            targetArr[startOffset + 5] = -1;
            targetArr[startOffset + 6] = -1;
            targetArr[startOffset + 7] = -1;
        } else {
            targetArr[startOffset + 4] = wobdata.getWobkeyi();
            targetArr[startOffset + 5] = wobdata.getWobvarkeyi();
            targetArr[startOffset + 6] = wobdata.getWobabpkeyi();
            targetArr[startOffset + 7] = wobdata.getWobstakeys();
        }
        targetArr[startOffset + 8] = wpfrom;
        targetArr[startOffset + 9] = wpto;
        targetArr[startOffset + 10] = locked ? 1 : 0;
    }

    static void deserialize(int startOffset, int[] sourceArr, WobList targetList) {
        WobDataGhost wobdataGhost;
        // Any value other than -42 is read back as generated, not only -99.
        boolean artifial = sourceArr[startOffset + 0] != -42;
        // A -1 in the first record slot means the entry was written without a record, so only the
        // typed key is rebuilt.
        if (-1 == sourceArr[startOffset + 4]) {
            TypedKey typedkey = new TypedKey(sourceArr[startOffset + 1],
                                             sourceArr[startOffset + 2],
                                             (short) (sourceArr[startOffset + 3]));
            wobdataGhost = new WobDataGhost(typedkey,
                                            sourceArr[startOffset + 8],
                                            sourceArr[startOffset + 9],
                                            artifial,
                                            sourceArr[startOffset + 10] != 0);
        } else {

            WobData wobdata = new WobData();
            wobdata.setWobobjkeyi(sourceArr[startOffset + 1]);

            int kavkeyi = sourceArr[startOffset + 2];

            wobdata.setWobtyps((short) sourceArr[startOffset + 3]);
            wobdata.setWobkeyi(sourceArr[startOffset + 4]);

            wobdata.setWobvarkeyi(sourceArr[startOffset + 5]);
            wobdata.setWobabpkeyi(sourceArr[startOffset + 6]);
            // Access Status
            wobdata.setWobstakeys((short) sourceArr[startOffset + 7]);

            // Goes through the public constructor, so its variant key guard also applies to
            // deserialized data.
            wobdataGhost = new WobDataGhost(wobdata,
                                            kavkeyi,
                                            sourceArr[startOffset + 8],
                                            sourceArr[startOffset + 9],
                                            artifial,
                                            sourceArr[startOffset + 10] != 0);
        }

        // addWob skips an entry whose typed key is already in the list, so a repeated key in the
        // array is dropped.
        targetList.addWob(wobdataGhost);
    }

  public boolean isRequested() {
    return isRequested;
  }

  public void setRequested(boolean isRequested) {
    this.isRequested = isRequested;
  }

}
