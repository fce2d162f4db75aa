/*
 * Backs a search screen with a view model whose hidden properties and actions in UTILITY_GROUP let
 * the client assemble a query, save or delete a search folder, and read back the result. The
 * criteria rows belong to a SearchPanelController that is set through setSearchPanelController.
 * Until it is set, init and the action listeners do nothing. Initialisation does one of three
 * things: it loads the stored folder at folderKey, restores the last search, or starts with one
 * empty criteria row. resetInitializationObject repeats this with a folder key taken from the
 * second parameter value, where -1 means start fresh.
 */
package com.drasalor.lago.lfc.interaction.search;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IResetablePEModel;
import com.drasalor.lago.lfc.interaction.search.asset.ISearchFolderAccessor;
import com.drasalor.lago.resources.enums.AssetSearchPanelResId;
import com.drasalor.webservices.common.transfers.objects.interaction.PEModelIntitializationParametersTO;

import java.util.List;
import java.util.Locale;

/**
 * Implements IResetablePEModel so the same instance can be pointed at another folder later,
 * without being rebuilt.
 */
public class SearchViewModel extends ViewModel implements IResetablePEModel, ISearchViewModel {

    public final static String DELETE_SEARCH_FOLDER_ACTION_ID = "deleteSearchFolderAction";

    public final static String SAVE_SEARCH_FOLDER_ACTION_ID = "saveSearchFolderAction";

    public final static String ASSEMBLE_SEARCH_QUERY_ACTION_ID = "assembleSearchQueryAction";

    public static final String SEARCH_QUERY_DATA_ID = "searchQueryData";

    public final static String RESULT_DATA_ID = "resultData";

    public final static String SEARCH_FOLDER_NAME_DATA_ID = "searchFolderNameData";

    public final static String SEARCH_FOLDER_SCOPE_DATA_ID = "searchFolderScopeData";

    /**
     * Builds and reads the criteria rows; it is null until setSearchPanelController is called, and
     * each listener here checks it first.
     */
    private SearchPanelController searchPanelController;

    /**
     * Receives the query string produced by the assemble action.
     */
    private final ITypedPropertyData<String> searchQueryData;

    /**
     * Reports the outcome of save or delete. It holds the accessor's result, the folder key as
     * text, "-1" for empty criteria, or null on failure.
     */
    private final ITypedPropertyData<String> resultData;

    /**
     * Name for a new search folder; a null or empty value makes save overwrite the folder at
     * folderKey instead.
     */
    private final ITypedPropertyData<String> searchFolderNameData;

    /**
     * When true, a new folder is created with an empty owner string instead of the user.
     */
    private final ITypedPropertyData<Boolean> searchFolderScopeData;

    private final ISearchFolderAccessor folderAccessor;

    private Integer contextKty;

    /**
     * Key of the loaded search folder, or null when there is none. resetInitializationObject
     * replaces it; save-overwrite and delete read it.
     */
    private Integer folderKey;

    /**
     * Owner passed to createSearchFolder for folders that are not global.
     */
    private final String user;

    private final SaveActionListener saveActionListener;

    private final DeleteActionListener deleteActionListener;

    /**
     * Builds only the utility properties and actions; criteria rows are created later, when init
     * runs through the controller.
     */
    public SearchViewModel(String user, Locale locale, Integer contextKty, Integer folderKey,
            ISearchFolderAccessor folderAccessor) {
        super(locale);
        this.user = user;
        this.contextKty = contextKty;
        this.folderKey = folderKey;
        this.folderAccessor = folderAccessor;

        // utility widgets
        this.searchQueryData = FACTORY.createTextData(DefaultPropertyId.valueOf(SEARCH_QUERY_DATA_ID));
        // All four properties go into UTILITY_GROUP, and the actions below are attached to that
        // same group via getGroup.
        this.addToGroup("UTILITY_GROUP", searchQueryData);

        this.resultData = FACTORY.createTextData(DefaultPropertyId.valueOf(RESULT_DATA_ID));
        this.addToGroup("UTILITY_GROUP", resultData);

        this.searchFolderNameData = FACTORY.createTextData(DefaultPropertyId.valueOf(SEARCH_FOLDER_NAME_DATA_ID));
        this.addToGroup("UTILITY_GROUP", searchFolderNameData);

        this.searchFolderScopeData =
                FACTORY.createBooleanData(DefaultPropertyId.valueOf(SEARCH_FOLDER_SCOPE_DATA_ID));
        this.addToGroup("UTILITY_GROUP", searchFolderScopeData);

        // utility actions
        IPropertiesGroupAction assembleAction = FACTORY.createAction(ASSEMBLE_SEARCH_QUERY_ACTION_ID, "", "");
        // Assembling passes the query to saveLastSearch before publishing it in searchQueryData.
        assembleAction.addListener(new IPEActionListener<PropertiesGroupActionEvent>() {
            @Override
            public void actionPerformed(PropertiesGroupActionEvent event) {
                if (searchPanelController != null) {
                    String criteria = searchPanelController.assembleSearchQuery();
                    searchPanelController.saveLastSearch(criteria);
                    searchQueryData.setValue(criteria);
                }
            }
        });
        this.getGroup("UTILITY_GROUP").addAction(assembleAction);

        IPropertiesGroupAction saveAction = FACTORY.createAction(SAVE_SEARCH_FOLDER_ACTION_ID, "", "");
        // Save and delete use inner classes, so they read the controller, folderKey and input
        // properties as they are at click time.
        this.saveActionListener = new SaveActionListener();
        saveAction.addListener(saveActionListener);
        this.getGroup("UTILITY_GROUP").addAction(saveAction);

        IPropertiesGroupAction deleteAction = FACTORY.createAction(DELETE_SEARCH_FOLDER_ACTION_ID, "", "");
        this.deleteActionListener = new DeleteActionListener();
        deleteAction.addListener(deleteActionListener);
        this.getGroup("UTILITY_GROUP").addAction(deleteAction);
    }

    public void setSearchPanelController(SearchPanelController searchPanelController) {
        this.searchPanelController = searchPanelController;
    }

    public SearchPanelController getSearchPanelController() {
        return searchPanelController;
    }

    @Override
    public Integer getContextKty() {
        return contextKty;
    }

    @Override
    public void init() {
        // Base initialisation runs first; only this first reset allows the last search to be
        // restored, while later resets pass false.
        super.init();
        resetModel(true);
    }

    /**
     * With a folder key, the stored folder is loaded. Without one, the last search is tried when
     * allowed, else one empty row is added with no relative row.
     */
    private void resetModel(boolean allowRestoreLastSearch) {
        if (this.searchPanelController != null) {
            if (folderKey != null) {
                // A folder that fails to load or build is only logged; this branch adds no
                // fallback empty row.
                try {
                    String searchFolder = folderAccessor.loadSearchFolder(folderKey);
                    searchPanelController.initWithSearchQuery(searchFolder);
                } catch (Exception e) {
                    Logger.APPLICATION.error("Searchfolder can't be built from definition", e);
                }
            } else {
                boolean restored = false;
                if (allowRestoreLastSearch) {
                    try {
                        restored = searchPanelController.restoreLastSearch();
                    } catch (IllegalArgumentException iae) {
                        // An IllegalArgumentException from restoreLastSearch shows an
                        // empty-criteria message. restored stays false, so an empty row is still
                        // added below.
                        AbstractSimpleDialog.getInstance().showMessage(
                                resourceMgr.getText(AssetSearchPanelResId.EmptySearchCriteriaTitle),
                                resourceMgr.getText(AssetSearchPanelResId.EmptySearchCriteriaMessage));
                    }
                }
                // Also reached when restoring was not allowed or restoreLastSearch returned false.
                if (!restored) {
                    searchPanelController.addCriteriaRow(null);
                }
            }
        }
    }

    public ISearchFolderAccessor getFolderAccessor() {
        return folderAccessor;
    }

    @Override
    public void resetInitializationObject(Object initializationObject) {
        // Any object other than PEModelIntitializationParametersTO fails this cast with
        // ClassCastException.
        PEModelIntitializationParametersTO initTO =
                (PEModelIntitializationParametersTO) initializationObject;

        // The second parameter value, when present, becomes the key: {"x","42"} gives 42, {"x"}
        // gives null, and a non-numeric value throws NumberFormatException.
        folderKey = (initTO.getParameterValues().length >= 2)
                ? Integer.valueOf(Integer.parseInt(initTO.getParameterValues()[1]))
                : null;

        // Rows are captured before anything is removed, so each can then be deleted by its id.
        List<PropertiesGroup> allCriteriaRows = searchPanelController.getAllCriteriaRows();

        if (folderKey != null) {
            // -1 means no folder: rows are dropped and folderKey is cleared, so resetModel(false)
            // adds one empty row and skips the last search.
            if (folderKey.intValue() == -1) {
                for (PropertiesGroup criteriaRow : allCriteriaRows) {
                    removePropertyGroup(criteriaRow.getObjectId());
                }
                folderKey = null;
                resetModel(false);
            } else {
                // Any other key replaces all rows with the contents of that stored folder.
                for (PropertiesGroup criteriaRow : allCriteriaRows) {
                    removePropertyGroup(criteriaRow.getObjectId());
                }
                resetModel(false);
            }
        } else {

            // Without a key, existing rows are kept; rows are rebuilt only when none exist.
            if (allCriteriaRows.isEmpty()) {
                resetModel(false);
            }

        }

    }

    /**
     * A non-empty name creates a new folder; a null or empty name overwrites the folder at
     * folderKey. Both paths then clear the name and scope inputs.
     */
    private class SaveActionListener implements IPEActionListener<PropertiesGroupActionEvent> {

        @Override
        public void actionPerformed(PropertiesGroupActionEvent event) {
            if (searchPanelController != null) {
                String newName = searchFolderNameData.getValue();
                if (newName != null && (!newName.isEmpty())) {
                    // Create a new search folder
                    String searchQuery = searchPanelController.assembleSearchQuery();
                    // A null query gives a null result; an empty query gives "-1" and creates no
                    // folder.
                    if (searchQuery != null) {
                        if (searchQuery.isEmpty()) {
                            // empty search criteria: no search folder is created
                            resultData.setValue("-1");
                        } else {
                            Boolean global = searchFolderScopeData.getValue();
                            String result = null;
                            // global is unboxed inside the try, so a null scope value ends as a
                            // null result, just like any failure from createSearchFolder.
                            try {
                                result = folderAccessor.createSearchFolder(newName,
                                        global.booleanValue() ? "" : user, searchQuery, 0);
                            } catch (Exception e) {
                                result = null;
                            }
                            resultData.setValue(result);
                        }
                    } else {
                        resultData.setValue(null);
                    }
                } else {
                    // Überschreibe bestehende Suche
                    String searchQuery = searchPanelController.assembleSearchQuery();
                    // Overwriting needs a non-empty query and a loaded folder, and then reports
                    // the key as text, e.g. "42". Exceptions from updateSearchFolder are not
                    // caught here.
                    if (searchQuery != null && searchQuery.length() > 0 && folderKey != null) {
                        folderAccessor.updateSearchFolder(folderKey.intValue(), searchQuery);
                        resultData.setValue(String.valueOf(folderKey));
                    } else {
                        resultData.setValue(null);
                    }
                }

                // Reset the update properties
                searchFolderNameData.setValue("");
                // After this reset, a following save with no new name is treated as an overwrite.
                searchFolderScopeData.setValue(Boolean.valueOf(false));
            }
        }
    }

    private class DeleteActionListener implements IPEActionListener<PropertiesGroupActionEvent> {

        @Override
        public void actionPerformed(PropertiesGroupActionEvent event) {
            if (searchPanelController != null) {
                // Uses folderKey as it currently stands, which is null when no folder is loaded,
                // and passes the accessor's answer straight to resultData.
                String result = folderAccessor.deleteSearchFolder(folderKey);
                resultData.setValue(result);
            }
        }
    }

}
