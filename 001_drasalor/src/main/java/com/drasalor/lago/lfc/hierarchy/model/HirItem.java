/*
 * Describes one entry attached to a hierarchy node, taken from an OhzData, CozData or PszData
 * record, optionally combined with ProData. Every field except variantId is final; variantId is
 * package-private so that HirBuilder can override it. Items sort by ordinal and compare equal on
 * node, object, ordinal and variant. The hash is fixed at construction from the source record.
 */
package com.drasalor.lago.lfc.hierarchy.model;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.model.datasets.CozData;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PszData;

import java.util.Date;

/**
 * An item of a hierarchy node, created from ohz, coz or psz data
 */
public class HirItem implements Comparable<HirItem> {

    private final int nodeId;
    private final int objectId;
    private final int ordinal;

    int variantId;
    private final Date lastChange;
    
    /**
     * Computed once at construction as the source record's hashCode plus 13.
     */
    private final transient int hashCode;
    
    private final Object data;
    
    /**
     * getConstructor needs a public constructor with exactly the arguments' runtime classes, so a
     * subclass instance finds no match. Any failure, including an exception from the constructor,
     * becomes an IllegalArgumentException naming the first argument's class.
     */
    public static HirItem create(Object data, Object data2) {
        SafeGuard.notNull(data);
        try {
            return HirItem.class.getConstructor(data.getClass(), data2.getClass()).newInstance(data, data2);
        } catch (Exception e) {
            throw new IllegalArgumentException("Data type not supported: " + data.getClass());
        }
    }

    public static HirItem create(Object data) {
        SafeGuard.notNull(data);
        try {
            return HirItem.class.getConstructor(data.getClass()).newInstance(data);
        } catch (Exception e) {
            throw new IllegalArgumentException("Data type not supported: " + data.getClass());
        }
    }
    
    public HirItem(OhzData ohzData) {
        this.nodeId = ohzData.getOhzhirkeyi();
        this.objectId = ohzData.getOhzobjkeyi();
        this.variantId = ohzData.getOhzvarkeyi();
        this.ordinal = ohzData.getOhznums();
        this.hashCode = ohzData.hashCode() + 13;
        // OhzData supplies no change date, so the default date is used.
        this.lastChange = CMDate.getDefaultDate();
        this.data = ohzData;
    }

    public HirItem(CozData cozData) {
        this.nodeId = cozData.getCozcwokeyi();
        this.objectId = cozData.getCozobjkeyi();
        this.variantId = cozData.getCozkavkeyi();
        // CozData has no ordinal, so all of its items share 0 and keep their insertion order when
        // sorted.
        this.ordinal = 0;
        this.hashCode = cozData.hashCode() + 13;
        this.lastChange = cozData.getCozdlad();
        this.data = cozData;
    }

    public HirItem(PszData pszData) {
        this.nodeId = pszData.getPszshokeyi();
        this.objectId = pszData.getPszprokeyi();
        this.variantId = pszData.getPszkavkeyi();
        this.ordinal = pszData.getPsznumi();
        this.hashCode = pszData.hashCode() + 13;
        this.lastChange = pszData.getPszdlad();
        this.data = pszData;
    }

    public HirItem(PszData pszData, ProData proData) {
        // The pro record must carry the same product key and variant as the psz record.
        SafeGuard.isTrue(pszData.getPszprokeyi() == proData.getProkeyi()
                && pszData.getPszkavkeyi() == proData.getProkavkeyi(), "Psz and pro not matching!");
        this.nodeId = pszData.getPszshokeyi();
        this.objectId = pszData.getPszprokeyi();
        this.variantId = pszData.getPszkavkeyi();
        this.ordinal = pszData.getPsznumi();
        this.hashCode = pszData.hashCode() + 13;
        // Keeps the later date; on equal dates after returns false, so the pro date is kept.
        this.lastChange = pszData.getPszdlad().after(proData.getProdlad()) ? pszData.getPszdlad() : proData.getProdlad();
        this.data = pszData;
    }

    public int getNodeId() {
        return nodeId;
    }

    public int getObjectId() {
        return objectId;
    }

    public int getVariantId() {
        return variantId;
    }
    
    public int getOrdinal() {
        return ordinal;
    }

    public Date getLastChange() {
        return lastChange;
    }

    /**
     * Ascending by ordinal; items with equal ordinals compare as 0 even when they are not equal.
     */
    @Override
    public int compareTo(HirItem o) {
        if (this.ordinal > o.ordinal) {
            return 1;
        } else if (this.ordinal < o.ordinal) {
            return -1;
        }
        return 0;
    }
    
    public Object getData() {
        return data;
    }

    @Override
    public int hashCode() {
        return this.hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        HirItem other = (HirItem) obj;
        if (this.nodeId != other.nodeId)
            return false;
        if (this.objectId != other.objectId)
            return false;
        if (this.ordinal != other.ordinal)
            return false;
        if (this.variantId != other.variantId)
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Example: object 42 in variant 3 prints "[Item.42.3]".
        return "[Item." + objectId + "." + variantId + "]";
    }

}
