/*
 * Declares writes for KvtData variant types and AvzData variant group assignments. Assignments are
 * created one at a time but deleted together as a List of full AvzData records.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler.detail;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.List;

public interface IVariantTypeDataModifier
{
    /**
     * Besides the new KvtData, creation takes a second KvtKeyObj passed as a reference key.
     */
    void createVariantType( KvtData variantType, KvtKeyObj referenceKey ) throws ComoException;

    void updateVariantType( KvtData variantType ) throws ComoException;

    void deleteVariantType( KvtKeyObj variantTypeKey ) throws ComoException;

    void createVariantGroupAssignment( AvzData assignment ) throws ComoException;

    void deleteVariantGroupAssignments( List<AvzData> assignments ) throws ComoException;
}
