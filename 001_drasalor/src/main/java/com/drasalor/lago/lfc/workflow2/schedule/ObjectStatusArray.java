package com.drasalor.lago.lfc.workflow2.schedule;

import com.drasalor.lago.model.datasets.StaData;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Helper class for retrieving a set of statuses in a concrete order, allow index
 */

public final class ObjectStatusArray {
    private ArrayList<StaData> statuses;

    /**
     * Initializes new ObjectStatusArray, keeping the order of the given array.
     *
     * @param statusArray statuses to wrap
     */
    public ObjectStatusArray(StaData[] statusArray) {
        // The array is copied, so later changes to it do not show here; order is kept as given.
        statuses = new ArrayList<StaData>(Arrays.asList(statusArray));
    }

    /**
     * @param staKey internal status key
     * @return index of requested status in statuses array,
     * -1 when index was not found
     */
    public int indexOf(short staKey) {
        int idx = -1;
        int size = statuses.size();
        for (int i = 0; i < size; i++) {
            // For duplicate status keys, the first index is returned.
            if (statuses.get(i).getStakeys() == staKey) {
                idx = i; 
                break;
            }
        }
        return idx;
    }

    /**
     * @param idx index number, starting from 0, 0 is first status
     * @return status data
     */
    public StaData get(int idx) {
        // An index outside 0 to size() - 1 throws IndexOutOfBoundsException.
        return statuses.get(idx);
    }

    public int size() {
        return statuses.size();
    }
}
