package com.drasalor.aem.tasks.aem.createassets;

import java.util.HashSet;
import java.util.Set;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * State of the CreateAssets task kept in Link persistence: the start time of the last successful
 * run (ISO instant text) and the assets whose import failed, to retry on the next run.
 */
public class CreateAssetsTaskStore {

    private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private String lastSuccessfullTaskStartTime;
    private Set<AssetsDataCollection.Asset> failedImportedAssets = new HashSet<>();

    public static CreateAssetsTaskStore fromJson(String json) throws JsonProcessingException {
        return MAPPER.readValue(json, CreateAssetsTaskStore.class);
    }

    public String toJson() {
        try {
            return MAPPER.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getLastSuccessfullTaskStartTime() {
        return lastSuccessfullTaskStartTime;
    }

    public void setLastSuccessfullTaskStartTime(String lastSuccessfullTaskStartTime) {
        this.lastSuccessfullTaskStartTime = lastSuccessfullTaskStartTime;
    }

    public Set<AssetsDataCollection.Asset> getFailedImportedAssets() {
        return failedImportedAssets;
    }

    public void setFailedImportedAssets(Set<AssetsDataCollection.Asset> failedImportedAssets) {
        this.failedImportedAssets = failedImportedAssets;
    }
}
