/*
 * Holds the plt rows created, updated and deleted in one write, and converts them to and from a
 * flat AbstractDataSet array. encode writes three StringData markers, each followed by the entries
 * of its group. The array constructor walks such an array and uses each marker to decide which
 * list the following entries go to. SheetplanningWriter, in the same package, records its changes
 * through the package-private list constructor.
 */
package com.drasalor.lago.lfc.sheetplanning;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.lago.model.datasets.PltData;
import com.drasalor.lago.model.datasets.PltKeyObj;
import com.drasalor.lago.model.datasets.StringData;

import java.util.ArrayList;
import java.util.List;

/**
 * Änderungen an der Platten-Tabelle {@link PltData} in kodierter Form.
 */
public class SheetplanningChangeLog {

    /**
     * Markers are compared case-insensitively when decoding, so UPDATED and updated both switch to
     * the updated section.
     */
    private static final String createdMark = "created";
    private static final String updatedMark = "updated";
    private static final String deletedMark = "deleted";

    /**
     * Alle erzeugten {@link PltData}-Objekte
     */
    public final PltData[] created;

    /**
     * Alle geänderten {@link PltData}-Objekte
     */
    public final PltData[] updated;

    /**
     * Schlüssel aller gelöschten {@link PltData}-Objekte
     */
    public final PltKeyObj[] deleted;

    /**
     * Erzeugt ein Change-Log.
     * 
     * @param created
     * @param updated
     * @param deleted
     */
    SheetplanningChangeLog(List<PltData> created, List<PltData> updated,
            List<PltKeyObj> deleted) {
        // The lists are copied into new arrays, so later changes to the lists do not reach the
        // log.
        this.created = created.toArray(new PltData[created.size()]);
        this.updated = updated.toArray(new PltData[updated.size()]);
        this.deleted = deleted.toArray(new PltKeyObj[deleted.size()]);
    }

    /**
     * Liest ein ChangeLog im Kodierten Format ein.
     * 
     * @param encoded
     */
    public SheetplanningChangeLog(AbstractDataSet[] encoded) {
        List<PltData> created = new ArrayList<PltData>();
        List<PltData> updated = new ArrayList<PltData>();
        List<PltKeyObj> deleted = new ArrayList<PltKeyObj>();

        // Mode 0 means no section is active, so entries read while it is 0 are dropped; this
        // covers entries before the first marker and entries after an unrecognised string.
        int mode = 0;

        if (null != encoded) {
            for (int i = 0; i < encoded.length; i++) {
                if (encoded[i] instanceof StringData) {
                    String string = ((StringData) encoded[i]).getValue();
                    if (createdMark.equalsIgnoreCase(string)) {
                        mode = 1;
                    } else if (updatedMark.equalsIgnoreCase(string)) {
                        mode = 2;
                    } else if (deletedMark.equalsIgnoreCase(string)) {
                        mode = 3;
                    } else {
                        mode = 0;
                    }
                } else {
                    // Each non-marker entry is cast to the type of the current section, so an
                    // entry of another type fails with a ClassCastException.
                    switch (mode) {
                    case 1:
                        created.add((PltData) encoded[i]);
                        break;
                    case 2:
                        updated.add((PltData) encoded[i]);
                        break;
                    case 3:
                        deleted.add((PltKeyObj) (Object) encoded[i]);
                        break;
                    }
                }
            }
        }

        this.created = created.toArray(new PltData[created.size()]);
        this.updated = updated.toArray(new PltData[updated.size()]);
        this.deleted = deleted.toArray(new PltKeyObj[deleted.size()]);
    }

    /**
     * Kodiert das ChangeLog als Objekt-Array, jeweils eingeleitet durch eine
     * Markierung für erzeugte, geänderte und gelöschte Einträge.
     */
    public AbstractDataSet[] encode() {
        // Reserves one slot per entry plus three for the markers. For example, 2 created, 1
        // updated and 0 deleted give 6 slots: created, c1, c2, updated, u1, deleted.
        int size = 0;
        size += null == created ? 0 : created.length;
        size += null == updated ? 0 : updated.length;
        size += null == deleted ? 0 : deleted.length;
        size += 3;

        AbstractDataSet[] encoded = new AbstractDataSet[size];
        int index = 0;

        // Markers are written even for empty groups, so the decoder always sees all three sections
        // in the fixed order created, updated, deleted.
        encoded[index] = new StringData();
        ((StringData) encoded[index]).setValue(createdMark);
        index++;

        if (null != created) {
            for (int i = 0; i < created.length; i++) {
                encoded[index] = created[i];
                index++;
            }
        }

        encoded[index] = new StringData();
        ((StringData) encoded[index]).setValue(updatedMark);
        index++;

        if (null != updated) {
            for (int i = 0; i < updated.length; i++) {
                encoded[index] = updated[i];
                index++;
            }
        }

        encoded[index] = new StringData();
        ((StringData) encoded[index]).setValue(deletedMark);
        index++;

        if (null != deleted) {
            for (int i = 0; i < deleted.length; i++) {
                ((Object[]) encoded)[index] = deleted[i];
                index++;
            }
        }

        return encoded;
    }
}
