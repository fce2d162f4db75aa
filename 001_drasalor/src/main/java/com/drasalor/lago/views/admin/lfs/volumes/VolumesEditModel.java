package com.drasalor.lago.views.admin.lfs.volumes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.INamedModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.lfs.volumes.LFSVolumeData;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.LftData;
import com.drasalor.lago.model.datasets.LftKeyObj;
import com.drasalor.lago.resources.enums.VolumesViewResId;
import com.drasalor.lago.views.admin.AdminEditModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Edit model for LFS volumes
 *
 */
public class VolumesEditModel extends AdminEditModel {

    /** Provider for data manipulation. */
    private final IEditVolumesDataProvider editDataProvider;
    /** The volume data. */
    private final LFSVolumeData volumeData;

    /** Property data for the path.*/
    private IPropertyData<String> path;
    /** Property data for the list of assigned file types.*/
    private ITablePropertyData<FileTypeData> fileTypes;
    /** The ids of file types assigned to the volume before modification */
    private Set<String> originalAssignedFileTypeIds;

    /**
     * Row model for the file type table. The key is the decimal string of lftkeyi, the same form
     * as the ids in originalAssignedFileTypeIds and in the table value.
     */
    private final class FileTypeData implements INamedModel {

        private final String key;
        private final String name;

        public FileTypeData(final int keyAsInteger, final String name) {
            this.key = String.valueOf(keyAsInteger);
            this.name = name;
        }

        @Override
        public String getKey() {
            return this.key;
        }


        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public void setName(String name) {
            // File type names are read-only in this model.
            throw new UnsupportedOperationException("The changing of file type name is not supported here.");
        }
    }


    /**
     * Constructor
     * @param volumeData selected LFS volume to work on
     * @param editDataProvider provider for data manipulation
     * @param locale Locale to show messages
     */
    public VolumesEditModel(LFSVolumeData volumeData,
            IEditVolumesDataProvider editDataProvider,
            Locale locale) {
        super(locale);
        this.volumeData = volumeData;
        this.editDataProvider = editDataProvider;
        // Both groups are created before the validators are attached, which cover every
        // VolumesField. FILE_TYPES has no length limits.
        createGeneralGroup();
        createFileTypesGroup();
        // Attach length validators to all fields.
        createAndAttachFieldLengthValidators(
                Arrays.asList(VolumesField.values()));
    }

    private void createGeneralGroup() {

        PropertiesGroup generalGroup = BridgePropertiesGroup
                .generalPropertiesGroup(locale);
        addPropertiesGroup(generalGroup);
        String generalGroupId = generalGroup.getObjectId();

        path = createStringPropertyData(VolumesField.PATH);
        // Update its value
        path.setValue(volumeData.getPath());
        addToGroup(generalGroupId, path);
    }

    private void createFileTypesGroup() {
        // Create the group
        ConfigurableUiItem item = ConfigurableUiItem.BRIDGE_GROUP_LFS_VOLUMES_FILETYPES;
        PropertiesGroup group = new BridgePropertiesGroup(
                item.getId(), resourceMgr.getText(item.getBlockTextId()));
        addPropertiesGroup(group);

        fileTypes = createTablePropertyDataForINamedModel(VolumesField.FILE_TYPES);
        try {
            LftData[] allFileTypes = editDataProvider.getFileTypes();
            // Types are shown sorted by name, ignoring case; the resulting list cannot be
            // modified.
            List<FileTypeData> availableFileTypes = Stream.of(allFileTypes)
                    .map((LftData type) -> new FileTypeData(type.getLftkeyi(), type.getLftnamc()))
                    .sorted((FileTypeData o1, FileTypeData o2) -> {
                        return o1.getName().compareToIgnoreCase(o2.getName());
                    })
                    .toList();

            // The IDs are the same as the keys
            this.originalAssignedFileTypeIds = this.getAssignedFileTypeIds(allFileTypes);

            fileTypes.setRowData(availableFileTypes);
            fileTypes.setValue(this.originalAssignedFileTypeIds.stream().toList());
        } catch (ComoException een) {
            Logger.APPLICATION.error(een);
            throw new ComoRuntimeException(een);
        }
        addToGroup(item.getId(), fileTypes);
    }

    /**
     * Returns the set of file type ids assigned to the entity.
     * @param allFileTypes full list of file types.
     * @return set of IDs assigned to the entity.
     */
    private Set<String> getAssignedFileTypeIds(LftData[] allFileTypes) {
        // Lookup depends on LftKeyObj equality, and List.contains makes this one linear scan per
        // assigned type.
        List<LftKeyObj> allFileTypeKeys = Stream.of(allFileTypes).map(LftData::createKeyObj).toList();
        return this.volumeData.getFileTypes().stream()
                .filter(allFileTypeKeys::contains)
                .map((LftKeyObj key) -> String.valueOf(key.getLftkeyi()))
                .collect(Collectors.toSet());
    }

    /**
     * Gathers the properties data model and saves the changes by using the
     * data provider.
     *
     * @param progressMonitor needed object for storing changes into database
     * @param answer not needed
     * @return The key of the saved entry.
     * @throws ComoException When an error has occurred during saving changes.
     */
    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {

        // A null table value is treated as an empty list.
        List<String> assignedFileTypesIdsAsStrings =  (fileTypes.getValue() != null && !fileTypes.getValue().isEmpty()) ?
                fileTypes.getValue() : Collections.emptyList();

        // Create file types list
        List<LftKeyObj> assignedFileTypes = new ArrayList<>();
        Map<LftKeyObj, Short> lockStatuses = new HashMap<>();
        for (String fileTypeId : assignedFileTypesIdsAsStrings) {
            // Ids come from FileTypeData keys, which are decimal strings; anything else would
            // throw NumberFormatException.
            LftKeyObj key = new LftKeyObj(Integer.valueOf(fileTypeId));
            assignedFileTypes.add(key);
            // Types that stay assigned keep their lock status; newly added types get 0.
            lockStatuses.put(key, volumeData.getLockStatuses().getOrDefault(key, (short) 0 ));
        }

        // A separate object is built so updateVolume receives both the old and the new state.
        LFSVolumeData modifiedVolumeData = new LFSVolumeData();
        modifiedVolumeData.setId(this.volumeData.getId());
        modifiedVolumeData.setServletKey(this.volumeData.getServletKey());
        modifiedVolumeData.setPath(getStringValue(VolumesField.PATH));
        modifiedVolumeData.setFileTypes(assignedFileTypes);
        modifiedVolumeData.setLockStatuses(lockStatuses);

        try {
            // A null id means the volume is new and gets created; the check for removed types runs
            // only on update.
            if (this.volumeData.getId() != null) {
                // The check runs before the update, so nothing is written while a removed type
                // still has files.
                this.checkFilesForFileTypes(assignedFileTypesIdsAsStrings);
                this.editDataProvider.updateVolume(this.volumeData, modifiedVolumeData);
                // The local copy changes only after updateVolume succeeds, so a failed save leaves
                // it as it was.
                this.volumeData.setPath(getStringValue(VolumesField.PATH));
                this.volumeData.setFileTypes(assignedFileTypes);
                this.volumeData.setLockStatuses(lockStatuses);

                return String.valueOf(this.volumeData.getId());
             }
            else {
                return String.valueOf(this.editDataProvider.createVolume(modifiedVolumeData));
            }
        } catch (ComoException een) {
            // The three known error types are rethrown with a localized message, keeping their
            // type and cause. This includes LFS_ADMIN_FILETYPE_HAS_FILES from
            // checkFilesForFileTypes. Any other error becomes unchecked.
            if (een.hasCauseOfType(ErrorType.LFS_ADMIN_NO_FILETYPES_FOR_VOLUME_SPECIFIED)) {
                throw new ComoException(resourceMgr.getText(VolumesViewResId.NoFileTypesError),
                        ErrorType.LFS_ADMIN_NO_FILETYPES_FOR_VOLUME_SPECIFIED,
                        een);
            } else if (een.hasCauseOfType(ErrorType.LFS_ADMIN_VOLUME_PATH_EXISTING)) {
                throw new ComoException(resourceMgr.getText(VolumesViewResId.VolumePathExists),
                        ErrorType.LFS_ADMIN_VOLUME_PATH_EXISTING,
                        een);
            }
            else if (een.hasCauseOfType(ErrorType.LFS_ADMIN_FILETYPE_HAS_FILES)) {
                throw new ComoException(resourceMgr.getText(VolumesViewResId.FileTypeHasFilesError),
                        ErrorType.LFS_ADMIN_FILETYPE_HAS_FILES,
                        een);
            } else {
                throw new ComoRuntimeException(een);
            }
        }
    }

    /**
     * Check that if some file types are removed that there are no files linked to these types.
     *
     * @param assignedFileTypesIdsAsStrings final (new) list of file types
     * @throws ComoException is thrown if there are still some files for any removed file type.
     */
    private void checkFilesForFileTypes(List<String> assignedFileTypesIdsAsStrings) throws ComoException {
        // Removed types are the original ids minus the new ones. Original {"3","5"} and new
        // ["5","7"] give {3}. Added types need no check.
        Set<Integer> fileTypeKeys = this.originalAssignedFileTypeIds.stream()
                .filter(fileTypeId -> !assignedFileTypesIdsAsStrings.contains(fileTypeId))
                .map(Integer::valueOf)
                .collect(Collectors.toSet());
        if (fileTypeKeys.isEmpty()) {
            return;
        }

        if (this.editDataProvider.hasFilesForGivenFileTypes(fileTypeKeys)) {
            throw new ComoException(ErrorType.LFS_ADMIN_FILETYPE_HAS_FILES);
        }
    }


    /**
     * Returns the {@link IConfigurableUiItem} object to load configuration from.
     *
     * @return configuration for this model
     */
    @Override
    public IConfigurableUiItem getModelConfigurationId() {
        return ConfigurableUiItem.SUBGROUP_LFS_VOLUMES_BRIDGE;
    }
}
