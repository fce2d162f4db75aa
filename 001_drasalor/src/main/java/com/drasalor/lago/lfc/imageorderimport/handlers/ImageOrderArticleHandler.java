/*
 * Finds article keys for the current line and stores them in the shared state. It narrows the
 * search to articles linked to the element keys already held there, or searches by project type
 * when no element keys exist.
 */
package com.drasalor.lago.lfc.imageorderimport.handlers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

public class ImageOrderArticleHandler extends AbstractImageOrderHandler {

    @Override
    public UnkCategoryEnum getCategory() {
        return UnkCategoryEnum.UNKKTG_ARTICLE;
    }

    @Override
    protected void doHandleKey(SQLAccess sqlAcc) throws ComoException {
        // null means no element keys were stored, which triggers an unrestricted search. An empty
        // list means elements were searched but none matched, so no article query runs at all.
        IntArray proKeys = getCommon().getElementKeys();
        IntArray artKeys;
        if (proKeys != null) {
            if (proKeys.isEmpty()) {
                // Don't search any articles
                artKeys = new IntArray();
            } else {
                // search articles for elements found
                artKeys = null;
                // The element keys are split into several IN clauses and queried one chunk at a
                // time, with the results of each chunk appended. The leading ", aez, pro" adds
                // those tables to the FROM so articles join to elements through aez.
                for (String inPRO : SqlTools.getInClauses(proKeys)) {
                    IntArray artKeys2 = fetchKeyList(
                        sqlAcc,
                        ArtData.getArtFieldName(0),
                        ", aez, pro "
                            + "WHERE aezartkeyi = artkeyi AND aezkavkeyi = artkavkeyi "
                            + "AND aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi "
                            + "AND prokeyi IN " + inPRO + " AND ");
                    if (artKeys == null) {
                        artKeys = artKeys2;
                    } else {
                        artKeys.addAll(artKeys2);
                    }
                }
            }
        } else {
            // search all articles, if no element keys are available
            artKeys = fetchKeyList(sqlAcc, ArtData.getArtFieldName(0), String.format(
                " WHERE artktykeyi = %d AND ",
                getConfig().getProjectTypeKey().getKtykeyi()));
        }
        getCommon().setArticleKeys(artKeys);
    }
}
