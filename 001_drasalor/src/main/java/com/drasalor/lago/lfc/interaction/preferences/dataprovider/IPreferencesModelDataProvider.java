/*
 * Declares how to load a user's stored preferences record, how to save one given as XML text, and
 * how to get a PreferencesHolder for them.
 */
package com.drasalor.lago.lfc.interaction.preferences.dataprovider;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.model.datasets.XcgData;

public interface IPreferencesModelDataProvider {

    XcgData loadXcgData();

    void saveUserConfig(String xmlConfig) throws ComoException;

    PreferencesHolder getPreferencesHolder();

}
