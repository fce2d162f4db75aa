package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.exceptions.SafeGuard;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * Repository to manage layout interaction models related to a certain session and their type.
 */
public class LayoutModelRepository {

    /**
     * One eagerly created instance shared by all sessions. Every access to sessionModels
     * synchronizes on that map.
     */
    private static final LayoutModelRepository INSTANCE = new LayoutModelRepository();

    /**
     * Map holding the models for each session. Each session key maps to another map. In this inner map each model type maps
     * to one LayoutInteractionModel.
     */
    protected Map<String, Map<LayoutInteractionModelEnum, LayoutInteractionModel>> sessionModels;

    private LayoutModelRepository() {
        sessionModels = new HashMap<>();
    }

    public static LayoutModelRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Adds a layout interaction model to the repository so that it can be used by other components.
     *
     * @param sessionId the components Vaadin UI identifier. Can be <code>null</code> for common interaction models.
     * @param modelType the type of the interaction model that is to be registered
     * @param lim the layout interaction model that is to be registered for the given Vaadin UI identifier
     */
    public void registerLayoutModel(String sessionId, LayoutInteractionModelEnum modelType, LayoutInteractionModel lim) {
        String uuid;
        // The random UUID is used only for the user below. The model is still stored under the
        // given sessionId, so null and "" end up as different keys.
        if (StringUtils.isEmpty(sessionId)) {
            uuid = UUID.randomUUID().toString();
        } else {
            uuid = sessionId;
        }
        // A user uuid that is already set is kept. Only a missing one is filled in.
        if (StringUtils.isEmpty(lim.getLagoUser().getUuid())) {
            lim.getLagoUser().setUuid(uuid);
        }
        synchronized (sessionModels) {
            // A second registration of the same type for a session replaces the earlier model.
            sessionModels.computeIfAbsent(sessionId, v -> new HashMap<>());
            Map<LayoutInteractionModelEnum, LayoutInteractionModel> modelTypes = sessionModels.get(sessionId);
            modelTypes.put(modelType, lim);
        }
    }

    /**
     * Removes all layout interaction models of the given session from this repository.
     *
     * @param sessionId the components Vaadin UI identifier. Must not be <code>null</code> or empty.
     */
    public void unregisterLayoutModel(String sessionId) {
        // Because the id must not be empty, the common models under the null key cannot be removed
        // here.
        SafeGuard.notEmptyString(sessionId);
        synchronized (sessionModels) {
            sessionModels.remove(sessionId);
        }
    }

    /**
     * Returns the layout interaction model of the given type for a Vaadin session.
     *
     * @param sessionId the components Vaadin UI identifier. Must not be <code>null</code>.
     * @param modelType the type of the wanted interaction model. Must not be <code>null</code>.
     * @return the currently registered layout interaction model of the given type. Can be <code>null</code> if no interaction
     *         model of this type is registered for the given session.
     */
    public LayoutInteractionModel getLayoutInteractionModel(String sessionId, LayoutInteractionModelEnum modelType) {
        SafeGuard.notEmptyString(sessionId);
        SafeGuard.notNull(modelType);
        LayoutInteractionModel model;
        synchronized (sessionModels) {
            Map<LayoutInteractionModelEnum, LayoutInteractionModel> modelTypes = sessionModels.get(sessionId);
            model = modelTypes == null ? null : modelTypes.get(modelType);
        }
        return model;
    }

    /**
     * Returns all {@link LayoutInteractionModel}s that are associated with the specified session.
     * 
     * @param sessionId the id of the session whose models shall be returned.
     * @return a collection holding all registered {@link LayoutInteractionModel}s of the session, or the common models if
     *         none are registered for it.
     */
    public Collection<LayoutInteractionModel> getLayoutModels(String sessionId) {
        SafeGuard.notEmptyString(sessionId);
        synchronized (sessionModels) {
            // This local variable shadows the field. this.sessionModels is the outer session map.
            Map<LayoutInteractionModelEnum, LayoutInteractionModel> sessionModels = this.sessionModels.get(sessionId);

            if (sessionModels != null)
                return sessionModels.values();

            // A session with nothing registered falls back to the common models.
            if (this.sessionModels.containsKey(null))
                return this.sessionModels.get(null).values();

            return Collections.emptyList();
        }
    }
}
