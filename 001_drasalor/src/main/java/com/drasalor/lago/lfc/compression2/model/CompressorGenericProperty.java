/*
 * Holds the PflData rows of one element for one property key and turns them into equivalence
 * arrays for the compressor. setRows keeps only the rows that match both keys and reads from the
 * user-field info whether differing content should create a head. getEquList then builds the
 * arrays for the requested step, and compareContent supplies the pairwise test that
 * getEquListContent uses.
 */
package com.drasalor.lago.lfc.compression2.model;

import com.drasalor.lago.lfc.compression2.EquArray;
import com.drasalor.lago.lfc.compression2.EquList;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.PflData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class CompressorGenericProperty extends CompressorObject<PflData> implements IContentComparator<PflData>
{
    protected final int proKey;
    protected final int ptyKey;
    protected final List<PflData> pflDataArray;
    /**
     * Read from the user-field info in setRows; when true, step 0 also runs a content comparison.
     */
    protected boolean createHeadIfContentDiffers;
    protected static final String objectName = PflData.TABLEINFO.getTable().toUpperCase();

    public CompressorGenericProperty(int proKey, int ptyKey)
    {
        this.proKey = proKey;
        this.ptyKey = ptyKey;
        this.pflDataArray = new ArrayList<>();
    }
    
    public void clear()
    {
        this.pflDataArray.clear();
    }

    public void getEquList(final CompressorStep compressorStep, final EquList equList, final ILoggingHandler messageHandler)
    {
        switch (compressorStep)
        {
        case COMPRESSORSTEP_0:
            {
                // One array holding the pflvarkeyi of every row, in row order.
                final EquArray equArray = getEquArray(pflDataArray, PflData::getPflvarkeyi);
                addToEquList(equList, equArray, messageHandler, this.ptyKey, objectName);
                if (this.createHeadIfContentDiffers)
                {
                    // The call passes a null set with compareOnlyUserFields true, and for that
                    // input compareContent returns true for every pair. Each row's array therefore
                    // ends up holding the field 2 value of all rows.
                    getEquListContent(pflDataArray, 2, equList, messageHandler, null, this, true, this.ptyKey, objectName);
                }
            }
            break;
            
        case COMPRESSORSTEP_1:
            {
                // Step 1 compares full content and skips fields 0 to 4 and 6.
                getEquListContent(pflDataArray, 2, equList, messageHandler, null, this, false, this.ptyKey, objectName);
            }
            break;
            
        default:
            break;
        }
    }

    public void setRows(List<PflData> pflDataArray)
    {
        // Appends rather than replaces, so clear() must run before the same object is loaded
        // again. The user-field info must be set beforehand, or the next line throws
        // NullPointerException.
        this.pflDataArray.addAll(pflDataArray.stream()
                                             .filter(d -> d.getPflobjkeyi() == this.proKey && d.getPflptykeyi() == this.ptyKey)
                                             .collect(Collectors.toList()));
        this.createHeadIfContentDiffers = getUserFieldInfo().isCreateHeadVariantPtyKey(this.ptyKey);
    }

    @Override
    public boolean compareContent(final PflData d1, final PflData d2, final Set<Integer> set, boolean compareOnlyUserFields)
    {
        if (compareOnlyUserFields)
        {
            if (set != null)
            {
                for (final Integer nFieldIdx : set)
                {
                    if (!compareContent(d1, d2, nFieldIdx))
                    {
                        return false;
                    }
                }
            }
        }
        else
        {
            for (final int nFieldIdx : d1.getFieldList())
            {
                switch (nFieldIdx)
                {
                // fields that never take part in the comparison
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:
                    continue;
                    
                default:
                    break;
                }
    
                if (!compareContent(d1, d2, nFieldIdx))
                {
                    return false;
                }
            }
        }
        return true;
    }
}
