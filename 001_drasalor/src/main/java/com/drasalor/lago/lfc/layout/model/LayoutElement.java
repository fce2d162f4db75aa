/*
 * Wraps one pro data set as an editable layout element: every getter and setter reads or writes a
 * numbered field of a LinkedDataSet, and positions and sizes are converted between fixed-point
 * ints and doubles with Fixed. Its main state is the working page range, the placement position,
 * the page offset, the placement status and a flag word in field 48; getPlacedPagenumber and
 * getRelativeComponentPagenumber convert between page offsets and absolute page numbers. The isNew
 * and isDeleted flags track the element's lifecycle, and setDeleted refuses new elements, so
 * update has to clear deletion before it sets isNew. Identity rests only on the key taken at
 * construction. createEditedProData yields the edited record, and getOriginalProData returns the
 * parent it was built from.
 */
package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.ElementPlacementStatusEnum;
import com.drasalor.lago.model.enums.ProFlags;

import java.text.NumberFormat;
import java.util.Objects;

public class LayoutElement {

    /**
     * Taken once from the first data set, and equals and hashCode use only this; setProdata
     * rejects data with a different key, but update does not check.
     */
    private final ProKeyObj key;
    private boolean isNew;
    private boolean isDeleted;

    /**
     * This pro dataset contains the element's fields (including a link to the parent data set) 
     */
    private LinkedDataSet proData;

    /**
     * Per-element text log: log appends one line per message, and getLogEntries hands out this
     * same builder.
     */
    private final StringBuilder logEntries;

    /**
     * Constructs the layout element from the passed pro data set.
     *
     * @param proData The data set for this element.
     */
    public LayoutElement(ProData proData) {
        this.key = proData.createKeyObj();
        this.isNew = false;
        this.proData = new LinkedDataSet(proData);
        this.logEntries = new StringBuilder();
    }

    /**
     * Same as the one-argument constructor, then sets isNew; while it stays true, setDeleted
     * throws, though update can clear it.
     */
    public LayoutElement(ProData proData, boolean isNew) {
        this(proData);
        this.isNew = isNew;
    }
    
    /**
     * Updates the element with a newer data set.
     *
     * @param proData The new record.
     * @param databaseRecord TRUE to mark the element as new; a deleted
     * element is then undeleted.
     */
    void update(ProData proData, boolean databaseRecord) {
        // Replaces the wrapper entirely, so the previous LinkedDataSet and anything set on it are
        // discarded.
        this.proData = new LinkedDataSet(proData);
        // This must run before isNew becomes true, because setDeleted throws for new elements; a
        // deleted element reloaded from the database is revived here.
        if (databaseRecord && isDeleted()) {
            setDeleted(false);
        }
        // A false argument also clears isNew.
        this.isNew = databaseRecord;
    }

    public final ProKeyObj getKey() {
        return this.key;
    }

    public final KavKeyObj getVariantKey() {
        return new KavKeyObj(key.getProkavkeyi());
    }

    public boolean isModified() {
        return proData.hasOverwrittenField();
    }

    /**
     * True when either working page bound, field 15 or 16, is reported overwritten by the wrapper.
     */
    public boolean isModifiedPageRange() {
        return proData.isOverwrittenField(15)
                || proData.isOverwrittenField(16);
    }

    public boolean isNew() {
        return this.isNew;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        // The check also applies to setDeleted(false).
        if (isNew()) {
            throw new IllegalArgumentException("You must not mark a new object as deleted!");
        }
        this.isDeleted = isDeleted;
    }

    public ElementPlacementInfo getPlacement() {
        // Builds a fresh snapshot on each call: the page offset from field 46, position from 25
        // and 26 and size from 22 and 24 (all converted by Fixed), and the status from field 44.
        return new ElementPlacementInfo(proData.getShortField(46),
                Fixed.fixValue2Float(proData.getLongField(25)),
                Fixed.fixValue2Float(proData.getLongField(26)),
                Fixed.fixValue2Float(proData.getLongField(22)),
                Fixed.fixValue2Float(proData.getLongField(24)),
                ElementPlacementStatusEnum.getEnum(proData.getShortField(44)));
    }

    public int getWorkingPageFrom() {
        return proData.getLongField(15);
    }

    public int getOldWorkingPageFrom() {
        // Reads from the parent data set rather than the edited fields, so it still gives the
        // earlier value after setWorkingPageRange.
        return proData.getParentLongField(15);
    }

    public int getWorkingPageTo() {
        return proData.getLongField(16);
    }

    public int getOldWorkingPageTo() {
        return proData.getParentLongField(16);
    }

    public ElementDeletionStatusEnum getDeletionStatus() {
        return ElementDeletionStatusEnum.getEnum(proData.getShortField(47));
    }

    public String getName() {
        return proData.getStringField(11);
    }

    public boolean isPlaced() {
        // Only the Placed status counts; PlacedByExplorer and both not-placed states give false,
        // so dumpPlacementInfo prints them as not placed.
        return proData.getShortField(44)
                == ElementPlacementStatusEnum.Placed.value;
    }

    public int getPlacedPagenumber() {
        // Adds the page offset to the first working page; for example, working page from 10 and
        // offset 2 give page 12.
        return getWorkingPageFrom() + getPlacement().getProsnrs();
    }

    public int getPlacedComponentPagenumber(LayoutComponent comp) {
        // Same sum, but with the component's own page offset taken from its placement.
        return getWorkingPageFrom() + comp.getPlacement().getKomsnrs();
    }

    public int getRelativeComponentPagenumber(int pageNumber) {
        // Inverse of the sums above: page 12 with working page from 10 gives 2.
        return pageNumber - getWorkingPageFrom();
    }

    public void setWorkingPageRange(int workingPageFrom, int workingPageTo) {
        // Arguments may arrive in either order; for example, (8, 3) is stored as 3 to 8.
        if (workingPageTo < workingPageFrom) {
            // swap
            int tmp = workingPageTo;
            workingPageTo = workingPageFrom;
            workingPageFrom = tmp;
        }
        // An unchanged range leaves both fields unwritten.
        if (workingPageTo != getWorkingPageTo()
                || workingPageFrom != getWorkingPageFrom()) {
            this.proData.setLongField(15, workingPageFrom);
            this.proData.setLongField(16, workingPageTo);
        }
    }

    public void setDeletionStatus(ElementDeletionStatusEnum eDeletionStatus) {
        this.proData.setShortField(47, eDeletionStatus.value);
    }
    
    public double getX() {
        return Fixed.fixValue2Float(proData.getLongField(25));
    }

    public double getY() {
        return Fixed.fixValue2Float(proData.getLongField(26));
    }

    public double getWidth() {
        return Fixed.fixValue2Float(proData.getLongField(22));
    }

    public double getHeight() {
        return Fixed.fixValue2Float(proData.getLongField(24));
    }
    
    public int getProrszkeyi() {
        return proData.getLongField(9);
    }

    public short getPronums() {
        return proData.getShortField(20);
    }

    @Override
    public String toString() {
        // Name, key, variant key in brackets, then short field 14 after "V.".
        StringBuilder buf = new StringBuilder();
        buf.append(getName());
        buf.append(" ");
        buf.append(getKey().getProkeyi());
        buf.append("[");
        buf.append(getKey().getProkavkeyi());
        buf.append("] V.");
        buf.append(proData.getShortField(14));
        return buf.toString();
    }
    
    /**
     * Produces one indented line; coordinates and size appear only for a Placed element and use
     * the caller's number format.
     */
    public String dumpPlacementInfo(NumberFormat numberFormat) {
        StringBuilder buf = new StringBuilder();
        buf.append("    ");
        buf.append(toString());
        buf.append(" WP: ");
        buf.append(getWorkingPageFrom());
        buf.append(" - ");
        buf.append(getWorkingPageTo());
        if (!isPlaced()) {
            buf.append(" (not placed)");
        } else {
            buf.append(" x,y: ");
            buf.append(numberFormat.format(getX()));
            buf.append(", ");
            buf.append(numberFormat.format(getY()));
            buf.append("  w,h: ");
            buf.append(numberFormat.format(getWidth()));
            buf.append(", ");
            buf.append(numberFormat.format(getHeight()));
        }
        return buf.toString();
    }    

    /**
     * Mark element as 'not placed' in memory.
     */
    void unplace() {
        // Placed or PlacedByExplorer becomes NotPlacedValid, and any other status except
        // NotPlacedInvalid becomes NotPlacedInvalid. A second call on a formerly placed element
        // therefore moves it on from NotPlacedValid to NotPlacedInvalid.
        int stmpprfk0 = proData.getShortField(44);
        if (stmpprfk0 == ElementPlacementStatusEnum.Placed.value
                || stmpprfk0 == ElementPlacementStatusEnum.PlacedByExplorer.value) {
            proData.setShortField(44,
                    ElementPlacementStatusEnum.NotPlacedValid.value);
        } else if (stmpprfk0 != ElementPlacementStatusEnum.NotPlacedInvalid.value) {
            proData.setShortField(44,
                    ElementPlacementStatusEnum.NotPlacedInvalid.value);
        }
    }

    @Override
    public int hashCode() {
        // Consistent with equals, because it hashes the key alone.
        return Objects.hash(this.key);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison means a LayoutGroupElement never equals a plain LayoutElement
        // with the same key.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final LayoutElement other = (LayoutElement) obj;
        return Objects.equals(this.key, other.key);
    }

    public boolean isPageElement() {
        return proData.getShortField(40)
                == ElementKindEnum.KIND_PAGE.value;
    }

    /**
     * Returns a new pro dataset containing all field modifications.
     *
     * @return The new data set.
     */
    public ProData createEditedProData() {
        return (ProData) proData.createValue();
    }

    public ProData getOriginalProData() {
        return (ProData) proData.getParent();
    }

    public int getCatalogKey() {
        return proData.getLongField(2);
    }

    public short getPropfgs() {
        return proData.getShortField(44);
    }

    public int getPropoxi() {
        return proData.getLongField(25);
    }

    public int getPropoyi() {
        return proData.getLongField(26);
    }

    public short getProsnrs() {
        return proData.getShortField(46);
    }

    public int getProrafkeyi() {
        return proData.getLongField(5);
    }

    public int getProflgi() {
        return proData.getLongField(48);
    }

    /**
     * Positions are stored as fixed-point values from Fixed.float2FixValue, and fields 21 and 23
     * are zeroed along with them, as setSize also does.
     */
    public void place(ElementPlacementStatusEnum placementStatus, short elementPageOffset, double x, double y) {
        // place element
        proData.setLongField(25, Fixed.float2FixValue(x));
        proData.setShortField(21, (short) 0);
        proData.setLongField(26, Fixed.float2FixValue(y));
        proData.setShortField(23, (short) 0);
        proData.setShortField(46, elementPageOffset);
        // mark element as placed
        proData.setShortField(44, placementStatus.value);
    }

    /**
     * Width and height go to fields 22 and 24 in fixed point, with 21 and 23 zeroed as in place.
     */
    public void setSize(double width, double height) {
        // set size
        proData.setLongField(22, Fixed.float2FixValue(width));
        proData.setShortField(21, (short) 0);
        proData.setLongField(24, Fixed.float2FixValue(height));
        proData.setShortField(23, (short) 0);
    }

    /**
     * Return an image id, e.g., a background image, read from the string
     * field with the given index.
     *
     * @param nIdx The field index
     * @return The image id
     *
     */
    public String getImageiD(int nIdx) {
        return proData.getString(nIdx);
    }

    public void setProrafkeyi(int value) {
        proData.setLongField(5, value);
    }

    public void setProflgi(int value) {
        proData.setLongField(48, value);
    }

    public void setProrfns(short value) {
        proData.setShortField(37, value);
    }

    public void setPronums(short value) {
        proData.setShortField(20, value);
    }

    public void setProsnrs(short value) {
        proData.setShortField(46, value);
    }

    void setProdata(ProData data) {
        // Checks through SafeGuard that the data carries this element's key; unlike update, it
        // keeps the same wrapper and leaves isNew and isDeleted as they are.
        SafeGuard.equalsObjects(key, data.createKeyObj(), "Data must have same key as the element.");
        proData.set(data);
    }

    public boolean isGroupElement() {
        return proData.getShortField(40)
                == ElementKindEnum.KIND_GROUP.value;
    }

    public int getMasterKey() {
        return proData.getLongField(8);
    }

    public short getProrfns() {
        return proData.getShortField(37);
    }

    public void signalElementLayoutApplied() {
        // The flag bit is set only when the element is not already reported as applied, so
        // repeated calls leave field 48 alone.
        if (!isElementLayoutApplied()) {
            proData.setLongField(48,
                    FlagTools.setFlag(proData.getLongField(48),
                            ProFlags.PRO_FLG_ELEMENT_LAYOUT_APPLIED.value));
        }
    }

    public boolean isElementLayoutApplied() {
        return ProFlags.isElementLayoutApplied(proData.getLongField(48));
    }

    public boolean isLayoutSaved() {
        // Tested directly with FlagTools, whereas the layout-applied check goes through ProFlags.
        return FlagTools.isFlag(proData.getLongField(48),
                ProFlags.PRO_FLG_LAYOUT_SAVED.value);
    }

    public short getProvnrs() {
        // Reads field 46, the same field as getProsnrs and the placement's page offset.
        return proData.getShortField(46);
    }

    public String getSplitKey(int fieldId) {
        // Field 56 holds a number, so it is formatted rather than read as a string; for example,
        // 42 gives "42".
        if (fieldId == 56) {
            // Numeric value; a zero key yields an empty string
            int splitKey = getProspli();
            return splitKey != 0
                    ? Integer.toString(splitKey) : "";
        } else {
            // Every other field id is read as a string field.
            return proData.getString(fieldId);
        }
    }

    public int getProspli() {
        return proData.getLongField(56);
    }

    public void setProspli(int value) {
        proData.setLongField(56, value);
    }

    public void setPropoxi(int value) {
        proData.setLongField(25, value);
    }

    public void setPropoyi(int value) {
        proData.setLongField(26, value);
    }

    public void setProetykeyi(int value) {
        proData.setLongField(3, value);
    }
    
    public StringBuilder getLogEntries() {
        // Returns the live builder, so callers see all logged lines and can alter them.
        return logEntries;
    }
    
    public void log(String message) {
        // Each message ends with a newline, so entries stay one per line.
        logEntries.append(message).append("\n");
    }
}
