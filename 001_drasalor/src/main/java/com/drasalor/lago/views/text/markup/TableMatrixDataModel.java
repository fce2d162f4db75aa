/*
 * Holds serialized table matrices and table formats in maps keyed by int, and turns the bytes into
 * TableMatrix or TableObjFormat objects each time one is asked for. A single TabMatrixGen, set
 * with setTableMatrixGenerator, is shared: hasHeadlines, isHeadColumn and getMaxCountToArrange
 * load a matrix into it, and applyMatrix reads the shape and data of whatever matrix was loaded
 * last. applyMatrix also needs setTableData to have been called with a ProTableData, whose helper
 * builds the final table object from the generated table XML.
 */
package com.drasalor.lago.views.text.markup;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.blob.IxTabObj;
import com.drasalor.lago.lfc.blob.inxp.slug.TableSlug;
import com.drasalor.lago.lfc.tabledata.ITableData;
import com.drasalor.lago.lfc.tabledata.ProTableData;
import com.drasalor.lago.lfc.tablegen.TabMatrixData;
import com.drasalor.lago.lfc.tablegen.TabMatrixGen;
import com.drasalor.lago.lfc.tablegen.TableDefs;
import com.drasalor.lago.lfc.tablegen.TableMatrix;
import com.drasalor.lago.lfc.tablegen.TableObjCreator;
import com.drasalor.lago.lfc.tablegen.TableObjFormat;

import java.util.HashMap;
import java.util.Map;

public class TableMatrixDataModel {

    /**
     * Stored matrix names, keyed by matrix key.
     */
    private Map<Integer, String> tableMatrixNames = new HashMap<Integer, String>();
    /**
     * Serialized matrix content, keyed by matrix key; getTableMatrix deserializes from here.
     */
    private Map<Integer, byte[]> tableMatrixes = new HashMap<Integer, byte[]>();
    /**
     * Serialized format content, keyed by format key.
     */
    private Map<Integer, byte[]> tableMatrixFormats = new HashMap<Integer, byte[]>();
    /**
     * Variant type per format key; applyMatrix reads it as the kvt key of the slug.
     */
    private Map<Integer, Integer> tableMatrixFormatVariantType = new HashMap<Integer, Integer>();
    private Map<Integer, Map<Integer, String>> tableMatrixFormatNames = new HashMap<Integer, Map<Integer, String>>();
    private boolean hasAlternativeFieldNames = false;

    private TabMatrixGen matrixGen;
    private ITableData tableData;
    
    public static final int ARRANGE_WRAP = 0;
    public static final int ARRANGE_JOIN = 1;
    
    public static final int JOIN_VERTICAL    = 0;
    public static final int JOIN_HORIZONTAL  = 1;
    
    /**
     * Equals JOIN_HORIZONTAL; in applyMatrix only arrange values above it count as a join that can
     * be vertical.
     */
    public static final int WRAP_JOIN_NONE       = JOIN_HORIZONTAL;
    /**
     * Offset added to the wrap-join value to mark a vertical join; isVerticalJoin tests for values
     * above it.
     */
    public static final int VERTICAL_JOIN_FLAG   = 65536;
    public static final int NONE                 = 0;
    
    
    public Map<Integer, String> getTableMatrixNames() {
        return tableMatrixNames;
    }

    public void setTableMatrixNames(Map<Integer, String> tableMatrixNames) {
        this.tableMatrixNames = tableMatrixNames;
    }

    public Map<Integer, Map<Integer, String>> getTableMatrixFormatNames() {
        return tableMatrixFormatNames;
    }

    public void setTableMatrixFormatNames(Map<Integer, Map<Integer, String>> tableMatrixFormats) {
        this.tableMatrixFormatNames = tableMatrixFormats;
    }

    public boolean hasAlternativeFieldNames() {
        return hasAlternativeFieldNames;
    }

    public void setHasAlternativeFieldNames(boolean hasAlternativeFieldNames) {
        this.hasAlternativeFieldNames = hasAlternativeFieldNames;
    }

    public Map<Integer, byte[]> getTableMatrixes() {
        return tableMatrixes;
    }

    public void setTableMatrixes(Map<Integer, byte[]> tableMatrixes) {
        this.tableMatrixes = tableMatrixes;
    }

    /**
     * Builds a new TableMatrix from the stored bytes on every call; returns null for an unknown
     * key, and content errors are logged and rethrown unchecked.
     */
    public TableMatrix getTableMatrix(int key) {
        if (tableMatrixes.containsKey(key)) {
            TableMatrix matrix = new TableMatrix();
            try {
                matrix.setContent(tableMatrixes.get(key));
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
                throw new RuntimeException(e);
            }
            return matrix;
        }

        return null;

    }

    public void setTableMatrixGenerator(TabMatrixGen matrixGen) {
        this.matrixGen = matrixGen;
    }

    public TabMatrixGen getTableMatrixGenerator() {
        return matrixGen;
    }

    /**
     * Loads the matrix into the shared generator only when it differs from the one already loaded.
     * A matrix with no horizontal elements always has headlines; one with no vertical elements has
     * them only when joinMode is not NONE (0); a mixed or unknown matrix has none. For example,
     * horizontal count 0 gives true even with joinMode 0.
     */
    public boolean hasHeadlines(int matrixKey, int joinMode) {
        TableMatrix tableMatrix = getTableMatrix(matrixKey);
        if (null != tableMatrix) {
            if (!this.matrixGen.getMatrix().equals(tableMatrix)) {
                try {
                    this.matrixGen.setMatrix(tableMatrix, false, true);
                } catch (ComoException e) {
                    // TAB_MATNOTFIT is ignored, so the counts below come from whatever the
                    // generator holds after the failed load.
                    if (e.hasCauseOfType(ErrorType.TAB_MATNOTFIT))
                        ; // eat up, is possibly the case if we loose valid props
                    else {
                        Logger.APPLICATION.error(e);
                        throw new RuntimeException(e);
                    }
                }
            }
            if (0 == this.matrixGen.getHorCount())
                return true; // no Horizontals, so there must be verticals
            if (0 == this.matrixGen.getVerCount())
                return (NONE != joinMode);    // join allowed
        }
        return false;
    }

    /**
     * Same loading as hasHeadlines; true only when the matrix has horizontal elements and no
     * vertical ones.
     */
    public boolean isHeadColumn(int matrixKey) {
        TableMatrix tableMatrix = getTableMatrix(matrixKey);
        if (null != tableMatrix) {
            if (!this.matrixGen.getMatrix().equals(tableMatrix)) {
                try {
                    this.matrixGen.setMatrix(tableMatrix, false, true);
                } catch (ComoException e) {
                    if (e.hasCauseOfType(ErrorType.TAB_MATNOTFIT))
                        ; // eat up, is possibly the case if we loose valid props
                    else {
                        Logger.APPLICATION.error(e);
                        throw new RuntimeException(e);
                    }
                }
            }
            if (0 == this.matrixGen.getHorCount())
                return false; // no Horizontals, no head columns possible
            if (0 == this.matrixGen.getVerCount())
                return true;  // pure Hor -> we have head columns
        }

        return false;
    }

    public Map<Integer, byte[]> getTableMatrixFormats() {
        return tableMatrixFormats;
    }

    public void setTableMatrixFormats(Map<Integer, byte[]> tableMatrixFormats) {
        this.tableMatrixFormats = tableMatrixFormats;
    }

    /**
     * True for any stored format whose wrap-join value is 0 or more; false for an unknown key.
     */
    public boolean isArrangeJoin(int tableFormat) {
        TableObjFormat format = getTableFormat(tableFormat);
        if (null != format)
            return (0 <= format.getWrapJoin()); // >= NONE
        else
            return false;
    }

    /**
     * True only above VERTICAL_JOIN_FLAG: a vertical join built by applyMatrix with arrange value
     * 2 stores 65538 and passes, a horizontal one stores 2 and does not.
     */
    public boolean isVerticalJoin(int tableFormat) {
        TableObjFormat format = getTableFormat(tableFormat);
        if (null != format)
            return (VERTICAL_JOIN_FLAG < format.getWrapJoin());
        else
            return false;
    }

    /**
     * Same pattern as getTableMatrix: a fresh object per call, null for an unknown key.
     */
    private TableObjFormat getTableFormat(int tableFormat) {
        if (tableMatrixFormats.containsKey(tableFormat)) {
            TableObjFormat format = new TableObjFormat();
            try {
                format.setContent(tableMatrixFormats.get(tableFormat));
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
                throw new RuntimeException(e);
            }
            return format;
        }

        return null;

    }

    /**
     * Always reloads the matrix into the generator, and only when it reports itself valid. Join
     * mode returns the body count; wrap mode returns the horizontal count minus one, not below
     * zero, so 3 gives 2 and 0 gives 0. Any other mode, an unknown or invalid matrix, or an
     * ignored TAB_MATNOTFIT gives 0.
     */
    public int getMaxCountToArrange(int tableMatrix, int arrangeMode) {
        TableMatrix matrix = getTableMatrix(tableMatrix);
        if ((null != matrix) && matrix.isValid()) {
            
            try {
                this.matrixGen.setMatrix(matrix, false, true);
                final TabMatrixData matrixData = this.matrixGen.getMatrixData();
                if (ARRANGE_JOIN == arrangeMode)
                    return matrixData.getBodyCount();
                else if (ARRANGE_WRAP == arrangeMode) {
                    int max = matrixData.getHorCount();
                    if (max > 0)
                        max--;
                    return max;
                }
            } catch (ComoException e) {
                if (e.hasCauseOfType(ErrorType.TAB_MATNOTFIT))
                    ; // eat up, is possibly the case if we loose valid props
                else {
                    Logger.APPLICATION.error(e);
                    throw new RuntimeException(e);
                }
            }
        }
        return 0;
    }

    /**
     * Catches every Throwable, so a generator that was never set also reports false.
     */
    public boolean isMatrixValid() {
        try {
            // if there is a ComoException thrown, matrix is not valid
            this.matrixGen.getMatrixData();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Builds a table object from the matrix currently loaded in the generator, not from
     * tableMatrixKey, which is only recorded in the slug; load it first, for example through
     * getMaxCountToArrange.
     */
    public IxTabObj applyMatrix(int groupKey,
                               int selectKey,
                               int tableMatrixKey,
                               int tableFormatKey,
                               int arrangeMode,
                               int arrangeModeAdditional,
                               boolean isVerticalJoin,
                               TableDefs.TableHeadMode headMode) throws ComoException {
        
        TableObjFormat format;
        int kvtKey = 0;

        // Format key 0 means no format and a kvt key of 0; any other key must be present in both
        // the format map and the variant type map.
        if (tableFormatKey == 0)
            format = null;
        else {
            format = new TableObjFormat();
            format.setContent(tableMatrixFormats.get(tableFormatKey));
            kvtKey = tableMatrixFormatVariantType.get(tableFormatKey);
        }

        // Adds VERTICAL_JOIN_FLAG only for a vertical join with an arrange value above 1: 3
        // becomes 65539, while 1 stays 1 even when isVerticalJoin is true.
        int wrapJoin =
            (arrangeModeAdditional > WRAP_JOIN_NONE   // is join
                 && isVerticalJoin) ?                 // is vertical
                (VERTICAL_JOIN_FLAG + arrangeModeAdditional) :
                arrangeModeAdditional;

        boolean headColumn;
        // Same rule as isHeadColumn, applied to the generator's loaded matrix.
        if (this.matrixGen.getHorCount() == 0)    // only vertical elements, headColumn not possible
            headColumn = false;
        else if (this.matrixGen.getVerCount() == 0)    // only horizontal elements -> headColumn
            headColumn = true;
        else
            headColumn = false;     // mixed count -> we have no headColumn

        String selStr = null;
        // Group key 0 means no selection string; otherwise it comes from the table data for the
        // group and select keys.
        if (groupKey != 0) {
            try {
                selStr = getTableData().getSelString(groupKey, selectKey);
            } catch (ComoException e) {
                throw new RuntimeException(e);
            }
        }

        TableObjFormat format_ = format;

        // The slug records the keys and join value used, so the created table object carries them.
        TableSlug slug = new TableSlug(selectKey,
                                       -1,
                                       tableMatrixKey,
                                       tableFormatKey,
                                       wrapJoin,
                                       kvtKey,
                                       selStr,
                                       null);

        

        ((ProTableData) getTableData()).setAltNameFlag(headMode == TableDefs.TableHeadMode.TABHEAD_ALTNAME);

        // The creator renders the generator's matrix data with the format, join value and head
        // settings into table XML.
        TableObjCreator tableCreator = new TableObjCreator();

        tableCreator.create(this.matrixGen.getMatrixData(),
                         format_,
                         wrapJoin,
                         headMode,
                         headColumn);
        

        final String tableXml = tableCreator.getTable();
        // The table data's helper turns that XML into the table object, and the slug is attached
        // before returning it.
        IxTabObj newIxTab = getTableData().getTabGenHelper().createTabObj(tableXml);
        newIxTab.setSlug(slug);

        return newIxTab;
    }

    public ITableData getTableData() {
        return tableData;
    }

    public void setTableData(ITableData tableData) {
        this.tableData = tableData;
    }

    public Map<Integer, Integer> getTableMatrixFormatVariantType() {
        return tableMatrixFormatVariantType;
    }

    public void setTableMatrixFormatVariantType(Map<Integer, Integer> tableMatrixFormatVariantType) {
        this.tableMatrixFormatVariantType = tableMatrixFormatVariantType;
    }

}
