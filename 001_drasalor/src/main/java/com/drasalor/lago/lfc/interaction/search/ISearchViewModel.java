/*
 * Contract for a search view model that is both a property-editor model and a listener for
 * child-list changes. It supplies fixed width constants for the search-folder name, global flag
 * and case labels, plus the getContextKty accessor.
 */
package com.drasalor.lago.lfc.interaction.search;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IChildListChangeListener;

public interface ISearchViewModel extends IPEModel, IChildListChangeListener {

    public static final int SEARCH_FOLDER_NAME_LABEL_WIDTH = 200;

    public static final int SEARCH_FOLDER_NAME_WIDTH = 210;

    public static final int SEARCH_FOLDER_GLOBAL_LABEL_WIDTH = 50;

    public static final int SEARCH_FOLDER_RESPECT_CASE_LABEL_WIDTH = 270;

    Integer getContextKty();
}
