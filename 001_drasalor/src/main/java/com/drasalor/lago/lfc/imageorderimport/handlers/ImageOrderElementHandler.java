/*
 * Looks up element keys whose category belongs to the configured project type and match the
 * configured field values, then stores them in the shared state. A null result, caused by an empty
 * field value, later makes the article handler search all articles instead of only linked ones.
 */
package com.drasalor.lago.lfc.imageorderimport.handlers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

public class ImageOrderElementHandler extends AbstractImageOrderHandler {

    @Override
    public UnkCategoryEnum getCategory() {
    	return UnkCategoryEnum.UNKKTG_ELEMENT;
    }

    @Override
    protected void doHandleKey(SQLAccess sqlAcc) throws ComoException {
    	// Joining kat through prokatkeyi restricts the elements to categories whose type is the
    	// project type key.
    	IntArray proKeys = fetchKeyList(sqlAcc, ProData.getProFieldName(0), String.format(
            ", kat WHERE prokatkeyi = katkeyi AND katktykeyi = %d AND ",
            getConfig().getProjectTypeKey().getKtykeyi()));
       getCommon().setElementKeys(proKeys);
    }
}
