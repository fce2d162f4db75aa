package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.SjzData;
import com.drasalor.lago.model.datasets.StaData;

import java.util.List;

/**
 * DataSetSelector for job settings.
 *
 */
public class SjzDataSelector extends DataSetSelector {


     /**
     * Creates a SjzDataSelector, suitable to get the job settings for the job setting keys or working plan keys provided.<br>
     * The following {@link AbstractDataSet}s are added to this SjzDataSelector:<br>
     * <ul>
     * <li>job setting data ('JseData')  (Optional - only if no keys are given, then all job settings are returned)</li>
     * <li>autojob setting data ('StaData') (Optional - only if working plan keys are given)</li>
     * <li>job settings data ('SjzData')</li>
     * </ul>
     * <p>
     *
     * @param objKeys job setting keys or working plan keys. May be null or empty, all keys must have the same type.
     * @throws IllegalArgumentException if the keys are neither job setting keys nor working plan keys.
     */
    public <T extends DataSetKey> SjzDataSelector(List<T> objKeys) {
        super();

        // Null or empty keys are allowed here and add JseData, so every job setting is selected.
        // No SafeGuard checks apply.
        if (objKeys == null || objKeys.isEmpty()) {
            add(new JseData());
        } else if (objKeys.get(0) instanceof JseKeyObj) {

            // Only the first key decides the branch. Job setting keys need no extra dataset, while
            // working plan keys add StaData.
            add(objKeys);

        } else if (objKeys.get(0) instanceof AbpKeyObj) {

            add(objKeys);
            add(new StaData());

        } else {
            // Unknown key types fail before anything is added.
            throw new IllegalArgumentException("Working plan keys or autojob settings keys were expected.");
        }
        // SjzData is added last for every accepted input.
        add(new SjzData());
    }
}
