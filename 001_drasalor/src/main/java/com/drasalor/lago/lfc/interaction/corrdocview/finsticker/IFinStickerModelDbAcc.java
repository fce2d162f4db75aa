/*
 * Data access contract for FinStickerDataModel. It adds central config, data set loading, sticker
 * category, sticker blobs and element lookup to the base sticker access. FinStickerModelDbAccLfc
 * implements it against the database.
 */
package com.drasalor.lago.lfc.interaction.corrdocview.finsticker;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.corrdocview.IBaseStickerModelDbAcc;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.RakKeyObj;

import java.util.List;

public interface IFinStickerModelDbAcc extends IBaseStickerModelDbAcc {
    
    /** Returns the central config access object */
    IAccessor getCentralConfig();
    
    /**
     * Loads {@link DataSet}.
     */
    <T extends DataSet> T load(DataSetKey key)  throws ComoException;

    /**
     * FinStickerModelDbAccLfc caches the answer per catalog variant; the model skips sticker
     * loading when it is null.
     */
    RakKeyObj getStickerCategory(KavKeyObj catalogVarKey) throws ComoException;

    /**
     * FinStickerModelDbAccLfc reads the page range inclusively, taking only elements lying wholly
     * between from and to.
     */
    List<BloData> getBloData(KavKeyObj catalogVarKey, RakKeyObj rakKeyObj, int from, int to) throws ComoException;

    /**
     * FinStickerModelDbAccLfc returns the first element whose components include the key, or null.
     */
    ProData getElement(KdcKeyObj kdcKey, KomKeyObj komKeyObj) throws ComoException;

}
