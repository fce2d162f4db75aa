package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;

import java.util.Date;

/**
 * Class that represents datasets of type <code>SynchronizeData</code>.<br>
 * <br>
 * <b>Required fields:</b><br>
 * addMissingElements<br>
 * updateExistingElements<br>
 * addMissingComponents<br>
 * updateExistingComponents<br>
 * addMissingArticles<br>
 * updateExistingArticles<br>
 * updateCatchwordAssignments<br>
 * updateGroupAssignments<br>
 * addMissingDocuments<br>
 * updateExistingDocuments<br>
 * updateLayout<br>
 * updateFiles<br>
 * updateExistingPages<br>
 * synchForCompression<br>
 * syncSeason<br>
 * decompressDocuments<br>
 * synchPlacedOnly<br>
 * updateCoreText<br>
 * removeCoreTextFormatting<br>
 * resetUserAssignments<br>
 * updateShopAssignments<br>
 * addMissingPrices<br>
 * updateExistingPrices<br>
 * pickupAllComponents<br>
 * <br>
 *
 * <b>Optional fields:</b><br>
 * abpkeyi<br>
 * zplkeyi<br>
 * stakeys<br>
 * startDate<br>
 * endDate<br>
 * <br>
 *
 */
public final class SynchronizeData extends DataSet implements Cloneable, CMHashable {

    /**
     * Constant describing the index of the data field named <i>addMissingElements</i>.
     */
    public static final int SYNCHRONIZE_ADDMISSINGELEMENTS_IDX = 0;

    /**
     * Constant describing the index of the data field named <i>updateExistingElements</i>.
     */
    public static final int SYNCHRONIZE_UPDATEEXISTINGELEMENTS_IDX = 1;

    /**
     * Constant describing the index of the data field named <i>addMissingComponents</i>.
     */
    public static final int SYNCHRONIZE_ADDMISSINGCOMPONENTS_IDX = 2;

    /**
     * Constant describing the index of the data field named <i>updateExistingComponents</i>.
     */
    public static final int SYNCHRONIZE_UPDATEEXISTINGCOMPONENTS_IDX = 3;

    /**
     * Constant describing the index of the data field named <i>addMissingArticles</i>.
     */
    public static final int SYNCHRONIZE_ADDMISSINGARTICLES_IDX = 4;

    /**
     * Constant describing the index of the data field named <i>updateExistingArticles</i>.
     */
    public static final int SYNCHRONIZE_UPDATEEXISTINGARTICLES_IDX = 5;

    /**
     * Constant describing the index of the data field named <i>updateCatchwordAssignments</i>.
     */
    public static final int SYNCHRONIZE_UPDATECATCHWORDASSIGNMENTS_IDX = 6;

    /**
     * Constant describing the index of the data field named <i>updateGroupAssignments</i>.
     */
    public static final int SYNCHRONIZE_UPDATEGROUPASSIGNMENTS_IDX = 7;

    /**
     * Constant describing the index of the data field named <i>addMissingDocuments</i>.
     */
    public static final int SYNCHRONIZE_ADDMISSINGDOCUMENTS_IDX = 8;

    /**
     * Constant describing the index of the data field named <i>updateExistingDocuments</i>.
     */
    public static final int SYNCHRONIZE_UPDATEEXISTINGDOCUMENTS_IDX = 9;

    /**
     * Constant describing the index of the data field named <i>updateLayout</i>.
     */
    public static final int SYNCHRONIZE_UPDATELAYOUT_IDX = 10;

    /**
     * Constant describing the index of the data field named <i>updateFiles</i>.
     */
    public static final int SYNCHRONIZE_UPDATEFILES_IDX = 11;

    /**
     * Constant describing the index of the data field named <i>updateExistingPages</i>.
     */
    public static final int SYNCHRONIZE_UPDATEEXISTINGPAGES_IDX = 12;

    /**
     * Constant describing the index of the data field named <i>synchForCompression</i>.
     */
    public static final int SYNCHRONIZE_SYNCHFORCOMPRESSION_IDX = 13;

    /**
     * Constant describing the index of the data field named <i>syncSeason</i>.
     */
    public static final int SYNCHRONIZE_SYNCSEASON_IDX = 14;

    /**
     * Constant describing the index of the data field named <i>decompressDocuments</i>.
     */
    public static final int SYNCHRONIZE_DECOMPRESSDOCUMENTS_IDX = 15;

    /**
     * Constant describing the index of the data field named <i>synchPlacedOnly</i>.
     */
    public static final int SYNCHRONIZE_SYNCHPLACEDONLY_IDX = 16;

    /**
     * Constant describing the index of the data field named <i>updateCoreText</i>.
     */
    public static final int SYNCHRONIZE_UPDATECORETEXT_IDX = 17;

    /**
     * Constant describing the index of the data field named <i>removeCoreTextFormatting</i>.
     */
    public static final int SYNCHRONIZE_REMOVECORETEXTFORMATTING_IDX = 18;

    /**
     * Constant describing the index of the data field named <i>abpkeyi</i>.
     */
    public static final int SYNCHRONIZE_ABPKEYI_IDX = 19;

    /**
     * Constant describing the index of the data field named <i>zplkeyi</i>.
     */
    public static final int SYNCHRONIZE_ZPLKEYI_IDX = 20;

    /**
     * Constant describing the index of the data field named <i>stakeys</i>.
     */
    public static final int SYNCHRONIZE_STAKEYS_IDX = 21;

    /**
     * Constant describing the index of the data field named <i>startDate</i>.
     */
    public static final int SYNCHRONIZE_STARTDATE_IDX = 22;

    /**
     * Constant describing the index of the data field named <i>endDate</i>.
     */
    public static final int SYNCHRONIZE_ENDDATE_IDX = 23;

    /**
     * Constant describing the index of the data field named <i>resetUserAssignments</i>.
     */
    public static final int SYNCHRONIZE_RESETUSERASSIGNMENTS_IDX = 24;
    
    /**
     * Constant describing the index of the data field named <i>updateShopAssignments</i>.
     */
    public static final int SYNCHRONIZE_UPDATESHOPASSIGNMENTS_IDX = 25;
    
    /**
     * Constant describing the index of the data field named <i>addMissingPrices</i>.
     */
    public static final int SYNCHRONIZE_ADDMISSINGPRICES_IDX = 26;
    
    /**
     * Constant describing the index of the data field named <i>updateExistingPrices</i>.
     */
    public static final int SYNCHRONIZE_UPDATEEXISTINGPRICES_IDX = 27;
    
    /**
     * Constant describing the index of the data field named <i>pickupAllComponents</i>.
     */
    public static final int SYNCHRONIZE_PICKUPALLCOMPONENTS_IDX = 28;

    /**
     * Get the length of the field with the given index.
     *
     * @param  nIdx  The index of the actual field.
     *
     * @return The length of the field with the given index.
     */
    public static int getSynchronizeFieldLength(int nIdx) {
        // This indexes FIELDINFO directly, so an index outside 0..28 throws
        // ArrayIndexOutOfBoundsException rather than the IllegalArgumentException used by the
        // typed accessors. The other static and instance metadata getters behave the same way.
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Get the name of the field with the given index.
     *
     * @param  nIdx  The index of the actual field.
     *
     * @return The name of the field with the given index.
     */
    public static String getSynchronizeFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * Get the type of the field with the given index.
     *
     * @param  nIdx  The index of the actual field.
     *
     * @return The type of the field with the given index.
     */
    public static int getSynchronizeFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Get the flags of the field with the given index.
     *
     * @param  nIdx  The index of the actual field.
     *
     * @return The flags of the field with the given index.
     */
    public static int getSynchronizeFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * Get the number of fields existing for this class.
     *
     * @return The number of fields of dataset instances created from this class.
     */
    public static int numSynchronizeFields() {
        // FIELDINFO has 29 entries, one per SYNCHRONIZE_*_IDX constant (0..28). A field's position
        // in the table is its index, so the table order and the constants must change together.
        return FIELDINFO.length;
    }

    /**
     * Get the index of a data field identified by the given name.
     *
     * @param  name  The name of the field to get the index for.
     *
     * @return The index of the field with the given name.
     *
     * @throws IllegalArgumentException
     */
    public static int findSynchronizeField(String name) {
        // A null name skips the loop and ends in the exception, with the message "Illegal field
        // name: null". Matching is exact and case-sensitive through String.equals: "startDate"
        // gives 22, while "startdate" throws.
        if (name != null) {
            int nCount = SynchronizeData.numSynchronizeFields();

            // This is a linear scan over all 29 names, and the first match wins. If a name were
            // duplicated in the table, the later entry could not be found by name.
            for (int nIdx = 0; nIdx < nCount; ++nIdx) {
                if (name.equals(SynchronizeData.getSynchronizeFieldName(nIdx))) {
                    return nIdx;
                }
            }
        }
        throw new IllegalArgumentException("Illegal field name: " + name);
    }

    /**
     * Field type, name and size information for this dataset type.
     */
    private static final FieldInfo FIELDINFO[] = {
        new FieldInfo(0, 1, "addMissingElements", 0),        // 0
        new FieldInfo(0, 1, "updateExistingElements", 0),    // 1
        new FieldInfo(0, 1, "addMissingComponents", 0),      // 2
        new FieldInfo(0, 1, "updateExistingComponents", 0),  // 3
        new FieldInfo(0, 1, "addMissingArticles", 0),        // 4
        new FieldInfo(0, 1, "updateExistingArticles", 0),    // 5
        new FieldInfo(0, 1, "updateCatchwordAssignments", 0),// 6
        new FieldInfo(0, 1, "updateGroupAssignments", 0),    // 7
        new FieldInfo(0, 1, "addMissingDocuments", 0),       // 8
        new FieldInfo(0, 1, "updateExistingDocuments", 0),   // 9
        new FieldInfo(0, 1, "updateLayout", 0),              // 10
        new FieldInfo(0, 1, "updateFiles", 0),               // 11
        new FieldInfo(0, 1, "updateExistingPages", 0),       // 12
        new FieldInfo(0, 1, "synchForCompression", 0),       // 13
        new FieldInfo(0, 1, "syncSeason", 0),                // 14
        new FieldInfo(0, 1, "decompressDocuments", 0),       // 15
        new FieldInfo(0, 1, "synchPlacedOnly", 0),           // 16
        new FieldInfo(0, 1, "updateCoreText", 0),            // 17
        new FieldInfo(0, 1, "removeCoreTextFormatting", 0),  // 18
        new FieldInfo(2, 2, "abpkeyi", 0),                   // 19
        new FieldInfo(2, 2, "zplkeyi", 0),                   // 20
        new FieldInfo(2, 1, "stakeys", 0),                   // 21
        new FieldInfo(2, 8, "startDate", 0),                 // 22
        new FieldInfo(2, 8, "endDate", 0),                   // 23
        new FieldInfo(0, 1, "resetUserAssignments", 0),      // 24
        new FieldInfo(0, 1, "updateShopAssignments", 0),     // 25
        new FieldInfo(0, 1, "addMissingPrices", 0),          // 26
        new FieldInfo(0, 1, "updateExistingPrices", 0),      // 27
        new FieldInfo(0, 1, "pickupAllComponents", 0)        // 28
    };

    /**
     * Field indices of the key data fields.
     */
    private static final int KEYLIST[] = { 
    };

    /**
     * Fields are declared in index order. The optional fields from abpkeyi to endDate take indices
     * 19 to 23 between the required flags, so resetUserAssignments and the fields after it start
     * at 24.
     */
    private short addMissingElements;
    private short updateExistingElements;
    private short addMissingComponents;
    private short updateExistingComponents;
    private short addMissingArticles;
    private short updateExistingArticles;
    private short updateCatchwordAssignments;
    private short updateGroupAssignments;
    private short addMissingDocuments;
    private short updateExistingDocuments;
    private short updateLayout;
    private short updateFiles;
    private short updateExistingPages;
    private short synchForCompression;
    private short syncSeason;
    private short decompressDocuments;
    private short synchPlacedOnly;
    private short updateCoreText;
    private short removeCoreTextFormatting;
    /**
     * abpkeyi and zplkeyi are the only int fields. By index they are reached through getLongField
     * and setLongField, not through the short accessors.
     */
    private int abpkeyi;
    private int zplkeyi;
    /**
     * stakeys is a short even though it sits among the optional fields, so by index it goes
     * through getShortField and setShortField.
     */
    private short stakeys;
    /**
     * startDate and endDate are never null. clear fills them, both setter paths reject null, and
     * assign only copies them from another instance that follows the same rules.
     */
    private java.util.Date startDate;
    private java.util.Date endDate;
    private short resetUserAssignments;
    private short updateShopAssignments;
    private short addMissingPrices;
    private short updateExistingPrices;
    private short pickupAllComponents;

    /**
     * Creates empty <code>SynchronizeData</code> dataset instance.
     */
    public SynchronizeData() {

        super();

        // clear gives every field its starting value: 0 for the numbers and a copy of the default
        // date for both dates.
        this.clear();
    }

    /**
     * Creates filled <code>SynchronizeData</code> dataset instance.
     *
     * @param  dataset The data to fill this dataset with.
     *
     * @throws IllegalArgumentException
     */
    public SynchronizeData(SynchronizeData dataset) {

        super();

        // A null argument makes assign throw NullPointerException, so the copy constructor cannot
        // build from null.
        this.assign(dataset);

    }

    /**
     * Creates a copy of this dataset.
     *
     * @return A copy of this dataset.
     */
    @Override
    public SynchronizeData clone() {
        // The copy is built through the copy constructor and assign, not Object.clone. Its
        // startDate and endDate refer to the same Date objects as this instance, so mutating one
        // of those Dates through its own setters shows up in both datasets.
        return new SynchronizeData(this);
    }

    /**
     * Get the number of fields of this data set instance.
     *
     * @return The number of fields of this data set instance.
     */
    public int numFields() {
        // This is the same count as numSynchronizeFields, 29.
        return SynchronizeData.FIELDINFO.length;
    }

    /**
     * Assigns data set to this instance.
     *
     * @param  dataSetObj  The data set instance to store in this instance.
     *
     * @throws IllegalArgumentException
     * @throws NullPointerException
     */
    public void assign(AbstractDataSet dataSetObj) {

        // Writability is checked before the argument, so a non-writeable target fails even when
        // the argument is null or of the wrong type.
        this.assertIsWriteable();

        if (dataSetObj == null) {
            throw new NullPointerException("DataSet to assign missing");
        }
        // The class is final, so this instanceof test accepts exactly SynchronizeData instances
        // and nothing else.
        if (!(dataSetObj instanceof SynchronizeData)) {
            // The message names both types, for example "Illegal parameter type (found/expected:
            // <runtime class name>/SynchronizeData)."
            throw new IllegalArgumentException(new StringBuilder().append("Illegal parameter type (found/expected: ").append(dataSetObj.getClass().getName()).append('/').append("SynchronizeData").append(").")
                    .toString());
        }

        // This cast cannot fail after the type test above.
        SynchronizeData dataset = (SynchronizeData) dataSetObj;

        // This is a field-by-field copy. A field added to the class must also be added here, in
        // clear and in the index-based accessors, or a copy will leave it at its old value.
        this.addMissingElements = dataset.addMissingElements;


        this.updateExistingElements = dataset.updateExistingElements;


        this.addMissingComponents = dataset.addMissingComponents;
        
        this.updateExistingComponents = dataset.updateExistingComponents;


        this.addMissingArticles = dataset.addMissingArticles;
        
        this.updateExistingArticles = dataset.updateExistingArticles;


        this.updateCatchwordAssignments = dataset.updateCatchwordAssignments;
        
        this.updateGroupAssignments = dataset.updateGroupAssignments;


        this.addMissingDocuments = dataset.addMissingDocuments;
        
        this.updateExistingDocuments = dataset.updateExistingDocuments;


        this.updateLayout = dataset.updateLayout;

        
        this.updateFiles = dataset.updateFiles;

        
        this.updateExistingPages = dataset.updateExistingPages;

        
        this.synchForCompression = dataset.synchForCompression;

        
        this.syncSeason = dataset.syncSeason;

        
        this.decompressDocuments = dataset.decompressDocuments;
        
        this.synchPlacedOnly = dataset.synchPlacedOnly;


        this.updateCoreText = dataset.updateCoreText;
        
        this.removeCoreTextFormatting = dataset.removeCoreTextFormatting;


        this.abpkeyi = dataset.abpkeyi;
                
        this.zplkeyi = dataset.zplkeyi;
                
        this.stakeys = dataset.stakeys;
        
        // The Date fields are copied by reference, not duplicated: after assign both datasets hold
        // the same startDate and endDate objects. All other fields are primitives and are copied
        // by value.
        this.startDate = dataset.startDate;
        
        this.endDate = dataset.endDate;
     
        this.resetUserAssignments = dataset.resetUserAssignments;
        
        this.updateShopAssignments = dataset.updateShopAssignments;
        
        this.addMissingPrices = dataset.addMissingPrices;
        
        this.updateExistingPrices = dataset.updateExistingPrices;
        
        this.pickupAllComponents = dataset.pickupAllComponents;
    }

    /**
     * Get the type of the field with the given index.
     *
     * @param  nIdx  The index of the actual field.
     *
     * @return The type of the field at the given index.
     */
    @Override
    public int getFieldType(int nIdx) {
        // As with the static helpers, an out-of-range index throws ArrayIndexOutOfBoundsException.
        return SynchronizeData.FIELDINFO[nIdx].getType();
    }

    /**
     * Get the name of the field with the given index.
     *
     * @param  nIdx  The index of the actual field.
     *
     * @return The name of the field at the given index.
     */
    public String getFieldName(int nIdx) {
        return SynchronizeData.FIELDINFO[nIdx].getField();
    }

    /**
     * Get the flags of the field with the given index.
     *
     * @param  nIdx  The index of the actual field.
     *
     * @return The flags of the field at the given index.
     */
    public int getFieldFlags(int nIdx) {
        return SynchronizeData.FIELDINFO[nIdx].getFlags();
    }

    /**
     * Get the length of the field with the given index.
     *
     * @param  nIdx  The index of the actual field.
     *
     * @return The length of the field at the given index.
     */
    public int getFieldLen(int nIdx) {
        return SynchronizeData.FIELDINFO[nIdx].getLength();
    }

    /**
     * Creates empty <code>SynchronizeData</code> dataset instance.
     *
     * @return A new empty instance.
     */
    @Override
    public SynchronizeData createDataSet() {
        // The new instance is cleared by its constructor: all numbers are 0 and both dates equal
        // the default date.
        return new SynchronizeData();
    }

    /**
     * Get the name of the object without instantiating it.
     *
     * @return The name of the object.
     */
    public String getTabName() {
        // The name is a constant and does not depend on the instance's field values.
        return "synchronize";
    }

    /**
     * Clear all fields of this data set instance.
     *
     * @throws IllegalArgumentException
     */
    public void clear() {

        // Writability is checked before any field is touched, so a failed check leaves the
        // instance unchanged.
        this.assertIsWriteable();   

        this.addMissingElements = (short) 0;
        
        this.updateExistingElements = (short) 0;

        this.addMissingComponents = (short) 0;
                
        this.updateExistingComponents = (short) 0;
        
        this.addMissingArticles = (short) 0;
                
        this.updateExistingArticles = (short) 0;
        
        this.updateCatchwordAssignments = (short) 0;
        
        this.updateGroupAssignments = (short) 0;
        
        this.addMissingDocuments = (short) 0;
                
        this.updateExistingDocuments = (short) 0;
        
        this.updateLayout = (short) 0;
        
        this.updateFiles = (short) 0;
        
        this.updateExistingPages = (short) 0;
        
        this.synchForCompression = (short) 0;
        
        this.syncSeason = (short) 0;
        
        this.decompressDocuments = (short) 0;
        
        this.synchPlacedOnly = (short) 0;
        
        this.updateCoreText = (short) 0;
        
        this.removeCoreTextFormatting = (short) 0;
        
        this.abpkeyi = (int) 0;
                
        this.zplkeyi = (int) 0;
                
        this.stakeys = (short) 0;
        
        // Each date field gets its own new Date built from the default's millisecond value. So
        // startDate and endDate never share an object with each other or with the value
        // CMDate.getDefaultDate() returns, and after clear neither date is null.
        this.startDate = new java.util.Date(CMDate.getDefaultDate().getTime());
        
        this.endDate = new java.util.Date(CMDate.getDefaultDate().getTime());
        
        this.resetUserAssignments = (short) 0;
        
        this.updateShopAssignments = (short) 0;
        
        this.addMissingPrices = (short) 0;
        
        this.updateExistingPrices = (short) 0;
        
        this.pickupAllComponents = (short) 0;
    }

    /**
     * Get the value of the field with the given index.
     *
     * @param nIdx The index of the actual field.
     *
     * @return The value of the field with the given index.
     */
    public int getNumericField(int nIdx) {
        // These cases use literal numbers rather than the SYNCHRONIZE_*_IDX constants, so they
        // must be kept in step by hand if the index constants are renumbered. Short and int fields
        // are both widened to int. Indices 22 and 23 (startDate, endDate) have no case and fall
        // into the exception, as does any index outside 0..28.
        switch (nIdx) {
        case 0:
            return this.addMissingElements;
        case 1:
            return this.updateExistingElements;
        case 2:
            return this.addMissingComponents;
        case 3:
            return this.updateExistingComponents;
        case 4:
            return this.addMissingArticles;
        case 5:
            return this.updateExistingArticles;
        case 6:
            return this.updateCatchwordAssignments;
        case 7:
            return this.updateGroupAssignments;
        case 8:
            return this.addMissingDocuments;
        case 9:
            return this.updateExistingDocuments;
        case 10:
            return this.updateLayout;
        case 11:
            return this.updateFiles;
        case 12:
            return this.updateExistingPages;
        case 13:
            return this.synchForCompression;
        case 14:
            return this.syncSeason;
        case 15:
            return this.decompressDocuments;
        case 16:
            return this.synchPlacedOnly;
        case 17:
            return this.updateCoreText;
        case 18:
            return this.removeCoreTextFormatting;
        case 19:
            return this.abpkeyi;
        case 20:
            return this.zplkeyi;
        case 21:
            return this.stakeys;
        case 24:
            return this.resetUserAssignments;
        case 25:
            return this.updateShopAssignments;
        case 26:
            return this.addMissingPrices;
        case 27:
            return this.updateExistingPrices;
        case 28:
            return this.pickupAllComponents;
        default:
            // The same DATASET_TYPE_MISMATCH message is used for an index of the wrong type and
            // for an index outside 0..28, so the message alone does not tell them apart.
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Get the value of the short field with the given index.
     *
     * @param  nIdx  The index of the actual field.
     *
     * @return The value of the field with the given index.
     *
     * @throws IllegalArgumentException
     */
    @Override
    public short getShortField(int nIdx) {
        // Only the short fields answer here. The int fields abpkeyi (19) and zplkeyi (20) and the
        // date fields (22, 23) are valid indices but still throw; read them through getLongField
        // or getDateTimeField.
        switch (nIdx) {
        case SynchronizeData.SYNCHRONIZE_ADDMISSINGELEMENTS_IDX:
            return this.addMissingElements;
        case SynchronizeData.SYNCHRONIZE_UPDATEEXISTINGELEMENTS_IDX:
            return this.updateExistingElements;
        case SynchronizeData.SYNCHRONIZE_ADDMISSINGCOMPONENTS_IDX:
            return this.addMissingComponents;
        case SynchronizeData.SYNCHRONIZE_UPDATEEXISTINGCOMPONENTS_IDX:
            return this.updateExistingComponents;
        case SynchronizeData.SYNCHRONIZE_ADDMISSINGARTICLES_IDX:
            return this.addMissingArticles;
        case SynchronizeData.SYNCHRONIZE_UPDATEEXISTINGARTICLES_IDX:
            return this.updateExistingArticles;
        case SynchronizeData.SYNCHRONIZE_UPDATECATCHWORDASSIGNMENTS_IDX:
            return this.updateCatchwordAssignments;
        case SynchronizeData.SYNCHRONIZE_UPDATEGROUPASSIGNMENTS_IDX:
            return this.updateGroupAssignments;
        case SynchronizeData.SYNCHRONIZE_ADDMISSINGDOCUMENTS_IDX:
            return this.addMissingDocuments;
        case SynchronizeData.SYNCHRONIZE_UPDATEEXISTINGDOCUMENTS_IDX:
            return this.updateExistingDocuments;
        case SynchronizeData.SYNCHRONIZE_UPDATELAYOUT_IDX:
            return this.updateLayout;
        case SynchronizeData.SYNCHRONIZE_UPDATEFILES_IDX:
            return this.updateFiles;
        case SynchronizeData.SYNCHRONIZE_UPDATEEXISTINGPAGES_IDX:
            return this.updateExistingPages;
        case SynchronizeData.SYNCHRONIZE_SYNCHFORCOMPRESSION_IDX:
            return this.synchForCompression;
        case SynchronizeData.SYNCHRONIZE_SYNCSEASON_IDX:
            return this.syncSeason;
        case SynchronizeData.SYNCHRONIZE_DECOMPRESSDOCUMENTS_IDX:
            return this.decompressDocuments;
        case SynchronizeData.SYNCHRONIZE_SYNCHPLACEDONLY_IDX:
            return this.synchPlacedOnly;
        case SynchronizeData.SYNCHRONIZE_UPDATECORETEXT_IDX:
            return this.updateCoreText;
        case SynchronizeData.SYNCHRONIZE_REMOVECORETEXTFORMATTING_IDX:
            return this.removeCoreTextFormatting;
        case SynchronizeData.SYNCHRONIZE_STAKEYS_IDX:
            return this.stakeys;
        case SynchronizeData.SYNCHRONIZE_RESETUSERASSIGNMENTS_IDX:
            return this.resetUserAssignments;
        case SynchronizeData.SYNCHRONIZE_UPDATESHOPASSIGNMENTS_IDX:
            return this.updateShopAssignments;
        case SynchronizeData.SYNCHRONIZE_ADDMISSINGPRICES_IDX:
            return this.addMissingPrices;
        case SynchronizeData.SYNCHRONIZE_UPDATEEXISTINGPRICES_IDX:
            return this.updateExistingPrices;
        case SynchronizeData.SYNCHRONIZE_PICKUPALLCOMPONENTS_IDX:
            return this.pickupAllComponents;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Set the value of the field with the given index.
     *
     * @param nIdx  The index of the actual field.
     *
     * @throws IllegalArgumentException
     */
    @Override
    public void setShortField(int nIdx, short value) {

        this.assertIsWriteable();

        // This accepts exactly the same indices as getShortField. Any short value is stored
        // unchanged, because no range is enforced.
        switch (nIdx) {
        case SynchronizeData.SYNCHRONIZE_ADDMISSINGELEMENTS_IDX:
            // The cast to short has no effect, because value is already a short.
            this.addMissingElements = (short) value;
            break;
        case SynchronizeData.SYNCHRONIZE_UPDATEEXISTINGELEMENTS_IDX:
            this.updateExistingElements = (short) value;
            break;        
        case SynchronizeData.SYNCHRONIZE_ADDMISSINGCOMPONENTS_IDX:
            this.addMissingComponents = (short) value;
            break;
        case SynchronizeData.SYNCHRONIZE_UPDATEEXISTINGCOMPONENTS_IDX:
            this.updateExistingComponents = (short) value;
            break;
        case SynchronizeData.SYNCHRONIZE_ADDMISSINGARTICLES_IDX:
            this.addMissingArticles = (short) value;
            break;
        case SynchronizeData.SYNCHRONIZE_UPDATEEXISTINGARTICLES_IDX:
            this.updateExistingArticles = (short) value;
            break;
        case SynchronizeData.SYNCHRONIZE_UPDATECATCHWORDASSIGNMENTS_IDX:
            this.updateCatchwordAssignments = (short) value;
            break;
        case SynchronizeData.SYNCHRONIZE_UPDATEGROUPASSIGNMENTS_IDX:
            this.updateGroupAssignments = (short) value;
            break;
        case SynchronizeData.SYNCHRONIZE_ADDMISSINGDOCUMENTS_IDX:
            this.addMissingDocuments = (short) value;
            break;
        case SynchronizeData.SYNCHRONIZE_UPDATEEXISTINGDOCUMENTS_IDX:
            this.updateExistingDocuments = (short) value;
            break;
        case SynchronizeData.SYNCHRONIZE_UPDATELAYOUT_IDX:
            this.updateLayout = (short) value;
            break;        
        case SynchronizeData.SYNCHRONIZE_UPDATEFILES_IDX:
            this.updateFiles = (short) value;
            break;        
        case SynchronizeData.SYNCHRONIZE_UPDATEEXISTINGPAGES_IDX:
            this.updateExistingPages = (short) value;
            break;        
        case SynchronizeData.SYNCHRONIZE_SYNCHFORCOMPRESSION_IDX:
            this.synchForCompression = (short) value;
            break;        
        case SynchronizeData.SYNCHRONIZE_SYNCSEASON_IDX:
            this.syncSeason = (short) value;
            break;        
        case SynchronizeData.SYNCHRONIZE_DECOMPRESSDOCUMENTS_IDX:
            this.decompressDocuments = (short) value;
            break;                
        case SynchronizeData.SYNCHRONIZE_SYNCHPLACEDONLY_IDX:
            this.synchPlacedOnly = (short) value;
            break;                
        case SynchronizeData.SYNCHRONIZE_UPDATECORETEXT_IDX:
            this.updateCoreText = (short) value;
            break;
        case SynchronizeData.SYNCHRONIZE_REMOVECORETEXTFORMATTING_IDX:
            this.removeCoreTextFormatting = (short) value;
            break;
        case SynchronizeData.SYNCHRONIZE_STAKEYS_IDX:
            this.stakeys = (short) value;
            break;
        case SynchronizeData.SYNCHRONIZE_RESETUSERASSIGNMENTS_IDX:
            this.resetUserAssignments = (short) value;
            break;
        case SynchronizeData.SYNCHRONIZE_UPDATESHOPASSIGNMENTS_IDX:
            this.updateShopAssignments = (short) value;
            break;
        case SynchronizeData.SYNCHRONIZE_ADDMISSINGPRICES_IDX:
            this.addMissingPrices = (short) value;
            break;
        case SynchronizeData.SYNCHRONIZE_UPDATEEXISTINGPRICES_IDX:
            this.updateExistingPrices = (short) value;
            break;
        case SynchronizeData.SYNCHRONIZE_PICKUPALLCOMPONENTS_IDX:
            this.pickupAllComponents = (short) value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Get the value of the time field with the given index.
     *
     * @param  nIdx  The index of the actual field.
     *
     * @return The value of the field with the given index.
     *
     * @throws IllegalArgumentException
     */
    @Override
    public java.util.Date getDateTimeField(int nIdx) {
        // Returns the stored Date reference, not a copy. It is never null, because every path that
        // sets the dates either fills a default or rejects null.
        switch (nIdx) {
        case SynchronizeData.SYNCHRONIZE_STARTDATE_IDX:
            return this.startDate;
        case SynchronizeData.SYNCHRONIZE_ENDDATE_IDX:
            return this.endDate;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Set the value of the date field with the given index.
     *
     * @param  nIdx  The index of the actual field.
     * @param  value The value the field with the given index should be set to.
     *
     * @throws IllegalArgumentException
     */
    @Override
    public void setDateTimeField(int nIdx, java.util.Date value) {

        // The checks run in a fixed order: writability first, then null, then the index. A null
        // value with an invalid index therefore raises NullPointerException, not
        // IllegalArgumentException.
        this.assertIsWriteable();

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }
        switch (nIdx) {
        case SynchronizeData.SYNCHRONIZE_STARTDATE_IDX:
            // The caller's Date object is stored as is. Later changes to it through Date's setters
            // appear in this dataset.
            this.startDate = value;
            break;
        case SynchronizeData.SYNCHRONIZE_ENDDATE_IDX:
            this.endDate = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Get the value of the int field with the given index.
     *
     * @param  nIdx  The index of the actual field.
     *
     * @return The value of the field with the given index.
     *
     * @throws IllegalArgumentException
     */
    @Override
    public int getLongField(int nIdx) {
        // Despite the name, this returns an int, and only abpkeyi (19) and zplkeyi (20) are
        // accepted. stakeys (21) is a short and is read through getShortField.
        switch (nIdx) {
        case SynchronizeData.SYNCHRONIZE_ABPKEYI_IDX:
            return this.abpkeyi;
        case SynchronizeData.SYNCHRONIZE_ZPLKEYI_IDX:
            return this.zplkeyi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Set the value of the int field with the given index.
     *
     * @param  nIdx  The index of the actual field.
     * @param  value The value the field with the given index should be set to.
     *
     * @throws IllegalArgumentException
     */
    @Override
    public void setLongField(int nIdx, int value) {

        this.assertIsWriteable();

        // This accepts the same two indices as getLongField and stores the int value unchanged.
        switch (nIdx) {
        case SynchronizeData.SYNCHRONIZE_ABPKEYI_IDX:
            this.abpkeyi = value;
            break;
        case SynchronizeData.SYNCHRONIZE_ZPLKEYI_IDX:
            this.zplkeyi = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * This dataset type has no key fields, so no key object is created.
     *
     * @return Always <code>null</code>.
     */
    @Override
    public DataSetKey createKeyObj() {
        // This matches the empty KEYLIST: no field is a key, so callers must handle a null key
        // object.
        return null;
    }

    /**
     * Array of key field indices.
     *
     * @return The list of all fields of the actual dataset that make up the key.
     */
    public int[] getKeyList() {
        // The shared static array is returned directly. It has length 0, so no caller can alter
        // its contents.
        return SynchronizeData.KEYLIST;
    }

    /**
     * Set the field with the name <code>addMissingElements</code>.
     *
     * @param value  The value which should be set to the field.
     *
     * @throws IllegalArgumentException
     */
    public void setAddMissingElements(short value) {
        this.assertIsWriteable();
        // Any short value is accepted. Neither this setter nor the other short setters enforce a
        // range.
        this.addMissingElements = value;
    }

    /**
     * Get the field with the name <code>addMissingElements</code>.
     *
     * @return The value of the field.
     */
    public short getAddMissingElements() {
        return this.addMissingElements;
    }
    /**
     * Set the field with the name <code>updateExistingElements</code>.
     *
     * @param  value  The value which should be set to the field.
     *
     * @throws IllegalArgumentException
     */
    public void setUpdateExistingElements(short value) {
        this.assertIsWriteable();
        this.updateExistingElements = value;
    }

    /**
     * Get the field with the name <code>updateExistingElements</code>.
     *
     * @return The value of the field.
     */
    public short getUpdateExistingElements() {
        return this.updateExistingElements;
    }

    /**
     * Set the field with the name <code>addMissingComponents</code>.
     *
     * @param value  The value which should be set to the field.
     *
     * @throws IllegalArgumentException
     */
    public void setAddMissingComponents(short value) {
        this.assertIsWriteable();
        this.addMissingComponents = value;
    }

    /**
     * Get the field with the name <code>addMissingComponents</code>.
     *
     * @return The value of the field.
     */
    public short getAddMissingComponents() {
        return this.addMissingComponents;
    }
    /**
     * Set the field with the name <code>updateExistingComponents</code>.
     *
     * @param value  The value which should be set to the field.
     *
     * @throws IllegalArgumentException
     */
    public void setUpdateExistingComponents(short value) {
        this.assertIsWriteable();
        this.updateExistingComponents = value;
    }

    /**
     * Get the field with the name <code>updateExistingComponents</code>.
     *
     * @return The value of the field.
     */
    public short getUpdateExistingComponents() {
        return this.updateExistingComponents;
    }

    /**
     * Set the field with the name <code>addMissingArticles</code>.
     *
     * @param value  The value which should be set to the field.
     *
     * @throws IllegalArgumentException
     */
    public void setAddMissingArticles(short value) {
        this.assertIsWriteable();
        this.addMissingArticles = value;
    }

    /**
     * Get the field with the name <code>addMissingArticles</code>.
     *
     * @return The value of the field.
     */
    public short getAddMissingArticles() {
        return this.addMissingArticles;
    }
    /**
     * Set the field with the name <code>updateExistingArticles</code>.
     *
     * @param value  The value which should be set to the field.
     *
     * @throws IllegalArgumentException
     */
    public void setUpdateExistingArticles(short value) {
        this.assertIsWriteable();
        this.updateExistingArticles = value;
    }

    /**
     * Get the field with the name <code>updateExistingArticles</code>.
     *
     * @return The value of the field.
     */
    public short getUpdateExistingArticles() {
        return this.updateExistingArticles;
    }

    /**
     * Set the field with the name <code>updateCatchwordAssignments</code>.
     *
     * @param value  The value which should be set to the field.
     *
     * @throws IllegalArgumentException
     */
    public void setUpdateCatchwordAssignments(short value) {
        this.assertIsWriteable();
        this.updateCatchwordAssignments = value;
    }

    /**
     * Get the field with the name <code>updateCatchwordAssignments</code>.
     *
     * @return The value of the field.
     */
    public short getUpdateCatchwordAssignments() {
        return this.updateCatchwordAssignments;
    }
    /**
     * Set the field with the name <code>updateGroupAssignments</code>.
     *
     * @param value  The value which should be set to the field.
     *
     * @throws IllegalArgumentException
     */
    public void setUpdateGroupAssignments(short value) {
        this.assertIsWriteable();
        this.updateGroupAssignments = value;
    }

    /**
     * Get the field with the name <code>updateGroupAssignments</code>.
     *
     * @return The value of the field.
     */
    public short getUpdateGroupAssignments() {
        return this.updateGroupAssignments;
    }
    /**
     * Set the field with the name <code>addMissingDocuments</code>.
     *
     * @param value  The value which should be set to the field.
     *
     * @throws IllegalArgumentException
     */
    public void setAddMissingDocuments(short value) {
        this.assertIsWriteable();
        this.addMissingDocuments = value;
    }

    /**
     * Get the field with the name <code>addMissingDocuments</code>.
     *
     * @return The value of the field.
     */
    public short getAddMissingDocuments() {
        return this.addMissingDocuments;
    }
    /**
     * Set the field with the name <code>updateExistingDocuments</code>.
     *
     * @param value  The value which should be set to the field.
     *
     * @throws IllegalArgumentException
     */
    public void setUpdateExistingDocuments(short value) {
        this.assertIsWriteable();
        this.updateExistingDocuments = value;
    }
    
    public short getUpdateExistingDocuments() {
        return this.updateExistingDocuments;
    }
    
    /**
     * Set the field with the name <code>updateLayout</code>.
     *
     * @param  value  The value which should be set to the field.
     *
     * @throws IllegalArgumentException
     */
    public void setUpdateLayout(short value) {
        this.assertIsWriteable();
        this.updateLayout = (short) value;
    }
    
    public short getUpdateLayout() {
        return this.updateLayout;
    }
    
    /**
     * Set the field with the name <code>updateFiles</code>.
     * 
     * @param value The value which should be set to the field.
     * 
     * @throws IllegalArgumentException
     */
    public void setUpdateFiles(short value) {
        this.assertIsWriteable();
        this.updateFiles = value;
    }
    
    public short getUpdateFiles() {
        return this.updateFiles;
    }
    
    /**
     * Set the field with the name <code>updateExistingPages</code>.
     *
     * @param  value The value which should be set to the field.
     *
     * @throws IllegalArgumentException
     */
    public void setUpdateExistingPages(short value) {
        this.assertIsWriteable();
        this.updateExistingPages = (short) value;
    }

    public short getUpdateExistingPages() {
        return this.updateExistingPages;
    }
    
    /**
     * Set the field with the name <code>synchForCompression</code>.
     *
     * @param  value  The value which should be set to the field.
     *
     * @throws IllegalArgumentException
     */
    public void setSynchForCompression(short value) {
        this.assertIsWriteable();
        this.synchForCompression = (short) value;
    }
    
    public short getSynchForCompression() {
        return this.synchForCompression;
    }
    
    /**
     * Set the field with the name <code>syncSeason</code>.
     *
     * @param  value  The value which should be set to the field.
     *
     * @throws IllegalArgumentException
     */
    public void setSyncSeason(short value) {
        this.assertIsWriteable();
        this.syncSeason = (short) value;
    }
    
    public short getSyncSeason() {
        return this.syncSeason;
    }   
    
    /**
     * Set the field with the name <code>decompressDocuments</code>.
     *
     * @param  value  The value which should be set to the field.
     *
     * @throws IllegalArgumentException
     */
    public void setDecompressDocuments(short value) {
        this.assertIsWriteable();
        this.decompressDocuments = (short) value;
    }
    
    public short getDecompressDocuments() {
        return this.decompressDocuments;
    }   
    
    /**
     * Set the field with the name <code>synchPlacedOnly</code>.
     *
     * @param value  The value which should be set to the field.
     *
     * @throws IllegalArgumentException
     */
    public void setSynchPlacedOnly(short value) {
        this.assertIsWriteable();
        this.synchPlacedOnly = (short) value;
    }
    
    public short getSynchPlacedOnly() {
        return this.synchPlacedOnly;
    }
    
    /**
     * Set the field with the name <code>updateCoreText</code>.
     *
     * @param value  The value which should be set to the field.
     *
     * @throws IllegalArgumentException
     */
    public void setUpdateCoreText(short value) {
        this.assertIsWriteable();
        this.updateCoreText = (short) value;
    }
    
    public short getUpdateCoreText() {
        return this.updateCoreText;
    }
    
    /**
     * Set the field with the name <code>removeCoreTextFormatting</code>.<br>
     *
     * @param value  The value which should be set to the field.
     *
     * @throws IllegalArgumentException
     */
    public void setRemoveCoreTextFormatting(short value) {
        this.assertIsWriteable();
        this.removeCoreTextFormatting = (short) value;
    }
    
    public short getRemoveCoreTextFormatting() {
        return this.removeCoreTextFormatting;
    }
    
    /**
     * Set the field with the name <code>abpkeyi</code>.
     *
     * @param value  The value which should be set to the field.
     *
     * @throws IllegalArgumentException
     */
    public void setAbpkeyi(int value) {
        this.assertIsWriteable();
        // The cast to int has no effect, because value is already an int.
        this.abpkeyi = (int) value;
    }
    
    /**
     * Returns 0 after clear; otherwise it returns whatever setAbpkeyi or setLongField with index
     * 19 last stored.
     */
    public int getAbpkeyi() {
        return this.abpkeyi;
    }
    
    /**
     * Set the field with the name <code>zplkeyi</code>.
     *
     * @param value  The value which should be set to the field.
     *
     * @throws IllegalArgumentException
     */
    public void setZplkeyi(int value) {
        this.assertIsWriteable();
        this.zplkeyi = (int) value;
    }
    
    public int getZplkeyi() {
        return this.zplkeyi;
    }
    
    /**
     * Set the field with the name <code>stakeys</code>.
     *
     * @param value  The value which should be set to the field.
     *
     * @throws IllegalArgumentException
     */
    public void setStakeys(short value) {
        this.assertIsWriteable();
        this.stakeys = value;
    }
    
    /**
     * This is the same value that getShortField and getNumericField return for index 21.
     */
    public short getStakeys() {
        return this.stakeys;
    }
    
    /**
     * Set the field with the name <code>startDate</code>.
     *
     * @param  value  The value which should be set to the field.
     *
     * @throws IllegalArgumentException
     * @throws NullPointerException
     */
    public void setStartDate(java.util.Date value) 
            throws NullPointerException {
        // Unlike setDateTimeField, the null check here runs before the writability check. A null
        // value on an instance that is not writeable therefore raises NullPointerException rather
        // than whatever assertIsWriteable raises.
        if(value == null){
            throw new NullPointerException("Set method called with null value");
        }
        this.assertIsWriteable();
        // The caller's Date object is stored itself, not a copy.
        startDate = (java.util.Date) value;
    }
    
    /**
     * Returns the stored Date itself. Changes made to it through Date's setters alter this dataset
     * directly.
     */
    public java.util.Date getStartDate() {
        return startDate;
    }

    /**
     * Set the field with the name <code>endDate</code>.
     *
     * @param  value  The value which should be set to the field.
     *
     * @throws IllegalArgumentException
     * @throws NullPointerException
     */
    public void setEndDate(java.util.Date value) 
            throws NullPointerException {
        if(value == null){
            throw new NullPointerException("Set method called with null value");
        }
        this.assertIsWriteable();
        endDate = (java.util.Date) value;
    }

    public java.util.Date getEndDate() {
        return endDate;
    }
    
    /**
     * Set the field with the name <code>resetUserAssignments</code>.
     *
     * @param value  The value which should be set to the field.
     *
     * @throws IllegalArgumentException
     */
    public void setResetUserAssignments(short value) {
        this.assertIsWriteable();
        this.resetUserAssignments = (short) value;
    }

    public short getResetUserAssignments() {
        return this.resetUserAssignments;
    }
    
    /**
     * Set the field with the name <code>updateShopAssignments</code>.
     *
     * @param value  The value which should be set to the field.
     *
     * @throws IllegalArgumentException
     */
    public void setUpdateShopAssignments(short value) {
        this.assertIsWriteable();
        this.updateShopAssignments = (short) value;
    }

    public short getUpdateShopAssignments() {
        return this.updateShopAssignments;
    }

    /**
     * Like the other setters, this checks writability first and then stores any short value
     * unchanged.
     */
    public void setAddMissingPrices(short value) {
        this.assertIsWriteable();
        this.addMissingPrices = (short) value;
    }
    
    public short getAddMissingPrices() {
        return addMissingPrices;
    }
    
    public void setUpdateExistingPrices(short value) {
        this.assertIsWriteable();
        this.updateExistingPrices = (short) value;
    }
    
    public short getUpdateExistingPrices() {
        return updateExistingPrices;
    }

    public void setPickupAllComponents(short value) {
        this.assertIsWriteable();
        this.pickupAllComponents = (short) value;
    }
    
    public short getPickupAllComponents() {
        return pickupAllComponents;
    }
}
