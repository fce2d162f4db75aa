/*
 * Maintains the ordered asset assignment rows of an article or an element. Each public method
 * fixes the type value for its object kind and delegates to a private worker that both kinds
 * share. The order worker reads every row of one object that has a non-negative number, keeps the
 * rows named in the caller's list in list order, renumbers them from 1 and deletes the rest. The
 * position worker reads the rows from a given number upward and rotates them so the first
 * requested asset leads, then renumbers from that number. The remove worker deletes the object's
 * rows of that type, and every change goes through the caller's SQLAccess.
 */
package com.drasalor.lago.link.v3.tools;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.BoztypEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

public class AssetAssignmentsHelper {

    /**
     * Selects the rows of one object and type whose number is at least the third parameter, sorted
     * by that number; both workers rely on this sort when they renumber.
     */
    private static final String GET_BOZ_CMD =
            "SELECT %A FROM boz WHERE bozobjkeyi = :1 AND boztyps = :2 AND boznums >= :3 ORDER BY boznums";

    public static void setArticleAssetAssignmentsOrder(final SQLAccess sqlAccess, final int articleKey, final List<BldKeyObj> assetKeys) throws ComoException {
        setAssetAssignmentsOrder(sqlAccess, articleKey, BoztypEnum.BOZ_ARTICLE, assetKeys);
    }

    public static void setElementAssetAssignmentsOrder(final SQLAccess sqlAccess, final int elementKey, final List<BldKeyObj> assetKeys) throws ComoException {
        setAssetAssignmentsOrder(sqlAccess, elementKey, BoztypEnum.BOZ_ELEMENT, assetKeys);
    }

    public static void removeArticleAssetAssignments(final SQLAccess sqlAccess, final int articleKey) throws ComoException {
        removeAssetAssignments(sqlAccess, articleKey, BoztypEnum.BOZ_ARTICLE);
    }

    public static void removeElementAssetAssignments(final SQLAccess sqlAccess, final int elementKey) throws ComoException {
        removeAssetAssignments(sqlAccess, elementKey, BoztypEnum.BOZ_ELEMENT);
    }

    /**
     * The data set carries only the object key and type and is passed to delRows as the row to
     * match, so all assignments of that object and kind are targeted in one call.
     */
    private static void removeAssetAssignments(final SQLAccess sqlAccess, final Integer objectKey, final BoztypEnum objectType) throws ComoException {
        BozData conditionalBozData = new BozData();
        conditionalBozData.setBozobjkeyi(objectKey);
        conditionalBozData.setBoztyps(objectType.value);
        DataSetTools.delRows(sqlAccess, BozData.class, new AbstractDataSet[] { conditionalBozData });
    }

    private static void setAssetAssignmentsOrder(final SQLAccess sqlAccess, final Integer objectKey, final BoztypEnum objectType, final List<BldKeyObj> assetKeys)
            throws ComoException {
        Query<BozData> query = new Query<>(GET_BOZ_CMD, BozData.class, sqlAccess);

        query.bind(0, objectKey.intValue());
        query.bind(1, objectType.value);
        // A lower bound of 0 takes in every assignment with a non-negative number, so the whole
        // list is renumbered.
        query.bind(2, 0);

        query.execute();
        List<BozData> oldBozDatas = query.list();
        List<BozData> newBozDatas = new ArrayList<>();
        List<BozData> removeBozDatas = new ArrayList<>();

        // Walks the caller's keys in their given order, so the new list takes that order; a key
        // with no existing row is skipped and no row is created for it.
        for (BldKeyObj assetKey : assetKeys) {
            Optional<BozData> foundBoz = oldBozDatas.stream()
                    .filter(data -> data.getBozbldkeyi() == assetKey.getBldkeyi())
                    .findAny();
            foundBoz.ifPresent(newBozDatas::add);
        }

        // Equal counts mean every old row was kept, so the removal scan runs only when some row
        // was left out. Example: rows for assets A, B, C and keys [C, A] give the new list [C, A],
        // and B is queued for deletion.
        if (newBozDatas.size() != oldBozDatas.size()) {
            for (BozData bozData : oldBozDatas) {
                if (!newBozDatas.stream().anyMatch(data -> data.getBozbldkeyi() == bozData.getBozbldkeyi())) {
                    removeBozDatas.add(bozData);
                }
            }
        }

        // One timestamp, taken from the SQLAccess, is shared by every row updated in this call.
        Date now = sqlAccess.getCurrentDate();

        // Numbers start at 1 and follow list order; in the example C gets 1 and A gets 2.
        for (int i = 0; i < newBozDatas.size(); i++) {
            newBozDatas.get(i).setBoznums((short) (i + 1));
            newBozDatas.get(i).setBozdlad(now);
            DataHandler.updRow(newBozDatas.get(i), sqlAccess);
        }

        // Deletions run after all updates, through the same SQLAccess.
        for (BozData bozData : removeBozDatas) {
            DataHandler.delRow(bozData, sqlAccess);
        }
    }

    public static void setAssetAssignmentsPosition(final SQLAccess sqlAccess, final ArtKeyObj articleKey, final List<BldKeyObj> assetKeys, final Integer position)
            throws ComoException {
        setAssetAssignmentsPosition(sqlAccess, articleKey.getArtkeyi(), BoztypEnum.BOZ_ARTICLE, assetKeys, position);
    }

    public static void setAssetAssignmentsPosition(final SQLAccess sqlAccess, final ProKeyObj elementKey, final List<BldKeyObj> assetKeys, final Integer position)
            throws ComoException {
        setAssetAssignmentsPosition(sqlAccess, elementKey.getProkeyi(), BoztypEnum.BOZ_ELEMENT, assetKeys, position);
    }

    private static void setAssetAssignmentsPosition(final SQLAccess sqlAccess, final Integer objectKey, final BoztypEnum objectType, final List<BldKeyObj> assetKeys,
            final Integer position) throws ComoException {
        // The position is both the query's lower bound and the first number handed out, so it must
        // be present.
        SafeGuard.notNull(position);

        Query<BozData> query = new Query<>(GET_BOZ_CMD, BozData.class, sqlAccess);

        query.bind(0, objectKey.intValue());
        query.bind(1, objectType.value);
        query.bind(2, position.intValue());

        query.execute();
        List<BozData> oldBozDatas = query.list();
        List<BozData> newBozDatas = new ArrayList<>();

        // Only the first asset of the list is searched for, and the other keys are never read. The
        // list must be non-empty, because get(0) throws on an empty list.
        int firstIndex = -1;
        for (int i = 0; firstIndex == -1 && i < oldBozDatas.size(); i++) {
            if (oldBozDatas.get(i).getBozbldkeyi() == assetKeys.get(0).getBldkeyi()) {
                firstIndex = i;
            }
        }

        // If the first asset has no row at or above the position, nothing is changed.
        if (firstIndex != -1) {
            // Rotates the list so the rows from the match to the end come first, followed by the
            // rows that were before it. Example: rows numbered 3, 4, 5 for A, B, C, with position
            // 3 and first key B, give the order B, C, A, which is numbered 3, 4, 5 below.
            newBozDatas.addAll(oldBozDatas.subList(firstIndex, oldBozDatas.size()));
            newBozDatas.addAll(oldBozDatas.subList(0, firstIndex));

            Date now = sqlAccess.getCurrentDate();

            for (int i = 0; i < newBozDatas.size(); i++) {
                // Numbers run upward from the position, so rows below the position keep their
                // numbers.
                newBozDatas.get(i).setBoznums((short) (position + i));
                newBozDatas.get(i).setBozdlad(now);
                DataHandler.updRow(newBozDatas.get(i), sqlAccess);
            }
        }
    }

}
