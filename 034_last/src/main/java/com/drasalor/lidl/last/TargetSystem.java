/*
 * Holds the validated configuration of one target system. The constructor reads each setting from
 * the properties under the key "<name>.<setting>", decrypts the API credentials and parses
 * delimiter-separated lists and "key=value" maps. It turns field names into indices and checks
 * retry and thread counts; any invalid value aborts construction with an INVALID_ARGUMENT
 * ComoException. After construction the lists and maps are only read, by the cluster, asset type,
 * global-candidate and tag lookups. The one value that changes later is the current thread count,
 * raised and lowered by two synchronized methods that keep it between zero and the configured
 * maximum.
 */
package com.drasalor.lidl.last;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.model.datasets.BldData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Target system wrapper.
 * 
 */
public class TargetSystem {

    /** parameter keys */
    public static final String PROPKEY_APIURL = "ApiUrl";
    public static final String PROPKEY_API_USER = "ApiUser";
    public static final String PROPKEY_API_PASSWORD = "ApiPassword";
    public static final String PROPKEY_CLUSTER_CANDIDATES = "ClusterCandidates";
    public static final String PROPKEY_ASSET_TYPE_MAPPING = "AssetTypeMapping";
    public static final String PROPKEY_ASSET_TYPES_WITH_FILENAME_TOKENS = "AssetTypesWithFilenameTokens";
    public static final String PROPKEY_FILENAME_TOKEN_TO_ASSET_TYPE_MAPPING = "FileNameTokenToAssetTypeMapping";
    public static final String PROPKEY_SYNC_GLOBAL_CLUSTER_ASSETS_FILE_NAME_TOKENS = "SyncGlobalClusterAssetsFileNameTokens";
    public static final String PROPKEY_CREATOR_FIELD = "CreatorField";
    public static final String PROPKEY_MODIFIER_FIELD = "ModifierField";
    public static final String PROPKEY_TAG_MAPPING = "TagMapping";
    public static final String PROPKEY_LAST_SYNC_TIMESTAMP_FIELD = "LastSyncTimestampField";
    public static final String PROPKEY_ERROR_MARKER_FIELD = "ErrorMarkerField";
    public static final String PROPKEY_RETRY_COUNT = "RetryCount";
    /**
     * Each key is read with the target name and a dot in front, so a target named alpha reads
     * "alpha.SendParallelThreads" into maxThreadCount.
     */
    public static final String PROPKEY_MAX_THREAD_COUNT = "SendParallelThreads";

    /** helper constants */
    private static final String DOT = ".";
    private static final String SLASH = "/";
    private static final String KEY_VAL_SEP = "=";

    /** attributes */
    private String name;
    private String apiUrl;
    private String apiUser;
    private String apiPassword;
    private List<String> clusterCandidates = new ArrayList<>();
    private Map<String, String> assetTypeMapping = new HashMap<>();
    /**
     * Maps a file name token to a target asset type; only consulted for source types listed in
     * assetTypesWithFilenameTokens.
     */
    private Map<String, String> filenameTokenMapping = new HashMap<>();
    private List<String> assetTypesWithFilenameTokens = new ArrayList<>();
    private List<String> syncGlobalFilenameTokens = new ArrayList<>();
    /**
     * Zero-based offset within the user fields, not an absolute field index; the same holds for
     * modifierFieldIdx.
     */
    private int creatorFieldIdx;
    private int modifierFieldIdx;
    private Map<String, String> tagMapping = new HashMap<>();
    /**
     * Absolute field index as returned by the field lookup, unlike the creator and modifier
     * offsets.
     */
    private int errorMarkerFieldIndex;
    private int lastSyncTimestampFieldIndex;
    /**
     * Stays 0 when no retry count is configured.
     */
    private int retryCount = 0;
    /**
     * Stays 1 when no thread count is configured.
     */
    private int maxThreadCount = 1;
    /**
     * Number of send slots currently taken; only the synchronized increment and decrement change
     * it.
     */
    private int curThreadCount = 0;

    /**
     * Steps run in declaration order, and the first invalid setting throws, so no partly built
     * instance is ever returned.
     */
    public TargetSystem(String name, CMProperties properties, String delimiter, PwCrypt pwCrypt) throws ComoException {
        this.name = name;

        this.apiUrl = properties.getProperty(this.name + DOT + PROPKEY_APIURL);
        // Ensures a trailing slash so that relative paths can be appended directly to the base
        // URL.
        if (!this.apiUrl.endsWith(SLASH)) {
            this.apiUrl += SLASH;
        }

        this.apiUser = properties.getProperty(this.name + DOT + PROPKEY_API_USER);
        try {
            // Both credentials are stored encrypted in the properties; a decryption failure is
            // wrapped as INVALID_ARGUMENT.
            this.apiUser = pwCrypt.decrypt(this.apiUser);
        } catch (Exception e) {
            throw new ComoException("could not decrypt user name '" + this.apiUser + "'", ErrorType.INVALID_ARGUMENT,
                    e);
        }

        this.apiPassword = properties.getProperty(this.name + DOT + PROPKEY_API_PASSWORD);
        try {
            this.apiPassword = pwCrypt.decrypt(this.apiPassword);
        } catch (Exception e) {
            throw new ComoException("could not decrypt password", ErrorType.INVALID_ARGUMENT, e);
        }

        // Values are trimmed, so a configured "a, b" lets cluster "b" match in isClusterCandidate.
        this.clusterCandidates = Arrays
                .stream(StringTools
                        .stringToArray(properties.getProperty(this.name + DOT + PROPKEY_CLUSTER_CANDIDATES), delimiter))
                .map(value -> value.trim()).collect(Collectors.toList());

        // Entries that don't split into exactly two parts on "=" are silently skipped; for a
        // duplicate key the later entry overwrites the earlier.
        Arrays.stream(
                StringTools.stringToArray(properties.getProperty(this.name + DOT + PROPKEY_ASSET_TYPE_MAPPING), delimiter))
                .forEach(keyVal -> {
                    String[] keyValArr = StringTools.stringToArray(keyVal, KEY_VAL_SEP);
                    if (keyValArr.length == 2) {
                        this.assetTypeMapping.put(keyValArr[0].trim(), keyValArr[1].trim());
                    }
                });

        this.assetTypesWithFilenameTokens = Arrays
                .stream(StringTools.stringToArray(
                        properties.getProperty(this.name + DOT + PROPKEY_ASSET_TYPES_WITH_FILENAME_TOKENS), delimiter))
                .map(value -> value.trim()).collect(Collectors.toList());

        Arrays.stream(StringTools.stringToArray(
                properties.getProperty(this.name + DOT + PROPKEY_FILENAME_TOKEN_TO_ASSET_TYPE_MAPPING), delimiter))
                .forEach(keyVal -> {
                    String[] keyValArr = StringTools.stringToArray(keyVal, KEY_VAL_SEP);
                    if (keyValArr.length == 2) {
                        this.filenameTokenMapping.put(keyValArr[0].trim(), keyValArr[1].trim());
                    }
                });

        // A missing key is turned into empty text before splitting, so the split is never given
        // null.
        String tokens = properties.getProperty(this.name + DOT + PROPKEY_SYNC_GLOBAL_CLUSTER_ASSETS_FILE_NAME_TOKENS);
        if (tokens == null) {
            tokens = "";
        }
        this.syncGlobalFilenameTokens = Arrays
                .stream(StringTools
                        .stringToArray(tokens, delimiter))
                .map(value -> value.trim()).collect(Collectors.toList());

        // creator and modifier must be one of the user fields (field indices 17 to 26)
        try {
            String creatorField = properties.getProperty(this.name + DOT + PROPKEY_CREATOR_FIELD);
            // Any exception from the lookup or from the range check below is rewrapped as a
            // ComoException about the creator field.
            int idx = BldData.findBldField(creatorField);
            if (idx < 17 || idx > 26) {
                throw new IllegalArgumentException("value for creator field is not a user field");
            }
            // Converts the absolute index to an offset, e.g. a field at index 20 is stored as 3.
            this.creatorFieldIdx = idx - 17;
        } catch (Exception e) {
            throw new ComoException("invalid value for creator field", ErrorType.INVALID_ARGUMENT, e);
        }

        try {
            String modifierField = properties.getProperty(this.name + DOT + PROPKEY_MODIFIER_FIELD);
            int idx = BldData.findBldField(modifierField);
            if (idx < 17 || idx > 26) {
                throw new IllegalArgumentException("value for modifier field is not a user field");
            }
            this.modifierFieldIdx = idx - 17;
        } catch (Exception e) {
            throw new ComoException("invalid value for modifier field", ErrorType.INVALID_ARGUMENT, e);
        }

        // Unlike the other maps, the tag mapping is optional: when the key is absent tagMapping
        // stays empty and mapTag returns null for every tag.
        String tagMappings = properties.getProperty(this.name + DOT + PROPKEY_TAG_MAPPING);
        if (tagMappings != null) {
            Arrays.stream(StringTools.stringToArray(tagMappings, delimiter)).forEach(keyVal -> {
                String[] keyValArr = StringTools.stringToArray(keyVal, KEY_VAL_SEP);
                if (keyValArr.length == 2) {
                    this.tagMapping.put(keyValArr[0].trim(), keyValArr[1].trim());
                }
            });
        }

        String errorMarkerField = properties.getProperty(this.name + DOT + PROPKEY_ERROR_MARKER_FIELD);
        try {
            // A lookup failure is reported with the configured field name in the message.
            this.errorMarkerFieldIndex = BldData.findBldField(errorMarkerField);
        } catch (Exception e) {
            throw new ComoException("The error marker field [" + errorMarkerField + "] is an invalid field name.", ErrorType.INVALID_ARGUMENT, e);
        }

        String timestampField = properties.getProperty(this.name + DOT + PROPKEY_LAST_SYNC_TIMESTAMP_FIELD);
        try {
            this.lastSyncTimestampFieldIndex = BldData.findBldField(timestampField);
        } catch (Exception e) {
            throw new ComoException("The last-sync timestamp field [" + timestampField + "] is an invalid field name.", ErrorType.INVALID_ARGUMENT, e);
        }

        // The retry count is optional; zero is accepted, negative values throw. That ComoException
        // is not a NumberFormatException, so it passes the catch below unchanged.
        String retryCountStr = properties.getProperty(this.name + DOT + PROPKEY_RETRY_COUNT);
        if (retryCountStr != null) {
            try {
                int value = Integer.parseInt(retryCountStr);
                if (value < 0) {
                    throw new ComoException("'" + retryCountStr + "' is not a valid retry count.", ErrorType.INVALID_ARGUMENT);
                }
                this.retryCount = value;
            } catch (NumberFormatException nfe) {
                throw new ComoException("'" + retryCountStr + "' is not a valid retry count.", ErrorType.INVALID_ARGUMENT, nfe);
            }
        }

        String threadCountStr = properties.getProperty(this.name + DOT + PROPKEY_MAX_THREAD_COUNT);
        if (threadCountStr != null) {
            try {
                int value = Integer.parseInt(threadCountStr);
                // Unlike the retry count, zero is rejected here: at least one thread is required.
                if (value <= 0) {
                    throw new ComoException("'" + threadCountStr + "' is not a valid number of threads.", ErrorType.INVALID_ARGUMENT);
                }
                this.maxThreadCount = value;
            } catch (NumberFormatException nfe) {
                throw new ComoException("'" + threadCountStr + "' is not a valid number of threads.", ErrorType.INVALID_ARGUMENT, nfe);
            }
        }
        
    }

    public String getName() {
        return this.name;
    }

    public String getApiUrl() {
        return this.apiUrl;
    }

    public String getApiUser() {
        return this.apiUser;
    }

    public String getApiPassword() {
        return this.apiPassword;
    }

    /**
     * Returns the offset within the user fields (0 to 9), not the absolute field index.
     */
    public int getCreatorFieldIndex() {
        return this.creatorFieldIdx;
    }

    public int getModifierFieldIndex() {
        return this.modifierFieldIdx;
    }

    public int getErrorMarkerFieldIndex() {
        return this.errorMarkerFieldIndex;
    }

    public int getLastSyncTimestampFieldIndex() {
        return this.lastSyncTimestampFieldIndex;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public int getCurThreadCount() {
        return this.curThreadCount;
    }

    public int getMaxThreadCount() {
        return this.maxThreadCount;
    }

    /**
     * Takes a send slot if one is free. With maxThreadCount 2, the first two calls return true and
     * a third returns false until a decrement frees a slot.
     */
    public synchronized boolean incrementCurrentThreadCount() {
        if (this.curThreadCount < this.maxThreadCount) {
            this.curThreadCount++;
            return true;
        }
        return false;
    }

    public synchronized void decrementCurrentThreadCount() {
        // Guarded so that an unmatched decrement can't push the count below zero.
        if (this.curThreadCount > 0) {
            this.curThreadCount--;
        }
    }

    /**
     * Check whether any of the given clusters is taken into consideration for this target system.
     * 
     * @param clusters list of clusters.
     * @return <b>true</b> if at least one cluster is a candidate, otherwise <b>false</b>.
     */
    public boolean isClusterCandidate(List<String> clusters) {
        // True as soon as one given cluster is configured; an empty list gives false.
        return clusters.stream().anyMatch(c -> this.clusterCandidates.contains(c));
    }

    /**
     * Find target asset type. If the source asset type is one that uses file name tokens, the
     * file name is checked for a mapped token first; otherwise the asset type mapping is used.
     * 
     * @param fileName file name.
     * @param sourceAssetType source asset type.
     * @return the target asset type.
     */
    public String findTargetAssetType(String fileName, String sourceAssetType) {
        // The token map is a HashMap, so if several tokens occur in the file name, which one wins
        // is not defined.
        if (this.assetTypesWithFilenameTokens.contains(sourceAssetType)) {
            for (Map.Entry<String, String> entry : this.filenameTokenMapping.entrySet()) {
                if (fileName.contains(entry.getKey())) {
                    return entry.getValue();
                }
            }
        }
        // Used when no token matched or the type doesn't use tokens; returns null if the source
        // type is unmapped.
        return this.assetTypeMapping.get(sourceAssetType);
    }

    /**
     * Check whether the given file name is theoretically a global candidate for this target system.
     * 
     * @param fileName the file name.
     * @return <b>true</b> if no filename tokens are configured or at least one filename token is
     *         contained in the given file name, otherwise <b>false</b>.
     */
    public boolean isGlobalCandidate(String fileName) {
        // No configured tokens means every file name qualifies.
        if (this.syncGlobalFilenameTokens.isEmpty()) {
            return true;
        }
        for (String token : this.syncGlobalFilenameTokens) {
            // Plain substring test, e.g. token "GLB" matches "x_GLB_1".
            if (fileName.contains(token)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Map the given source tag to a target tag.
     * 
     * @param sourceTag the source tag.
     * @return the target tag or <b>null</b> if no mapping could be found.
     */
    public String mapTag(String sourceTag) {
        return this.tagMapping.get(sourceTag);
    }
}
