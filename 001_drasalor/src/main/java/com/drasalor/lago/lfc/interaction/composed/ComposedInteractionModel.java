/*
 * Presents several property-editor models as one model. addModel records each child and maps every
 * property id the child reports to that child. Lookups, change routing and group or property
 * queries go to the owning child or scan the children in the order they were added. Listener,
 * init, dispose and configure calls go to every child. saveChanges saves the children in order,
 * passes each non-null result on to the next child, and rethrows a failure only after all children
 * have been tried.
 */
package com.drasalor.lago.lfc.interaction.composed;

import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Procedure;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Combines several {@link IPEModel}s into one
 */
public class ComposedInteractionModel implements IRemotelyAccessedPEModel {

    /**
     * Property id string to owning child; a later child that reports the same id replaces the
     * earlier owner.
     */
    private final Map<String, IPEModel> idToModel = new HashMap<String, IPEModel>();
    /**
     * Children in insertion order; this order decides which child wins in first-match lookups such
     * as getProperties, getGroup and getMode.
     */
    private final List<IPEModel> models = new ArrayList<IPEModel>();
    /**
     * Holds the same children as models at the same indexes, kept as Composable so that
     * saveChanges can call the three-argument save.
     */
    private final List<Composable<IPEModel>> composableModels = new ArrayList<Composable<IPEModel>>();

    /**
     * Creates the model and calls 'addModel' internally for each of the given models in the list
     *
     * @param models the models to compose; null entries are skipped
     */
    @SafeVarargs
    public ComposedInteractionModel(Composable<IPEModel>... models) {
        // Null arguments are skipped, so the children keep the order of the non-null arguments.
        for (Composable<IPEModel> model : models) {
            if(model != null) {
                addModel(model);
            }
        }
    }

    @Override
    public void init() {
        // The map is rebuilt from scratch after each child's init, so it matches the properties
        // the children report once initialised, not the ones reported at addModel time.
        idToModel.clear();
        for (IPEModel model : models) {
            model.init();
            Lists.foreach(model.getAllProperties(), new AddToMap(idToModel, model));
        }
    }

    @Override
    public boolean isDirty() {
        // Only children that implement IRemotelyAccessedPEModel are asked; any other child counts
        // as clean, and an empty model is never dirty.
        return models.stream()
                .filter(IRemotelyAccessedPEModel.class::isInstance)
                .map(IRemotelyAccessedPEModel.class::cast)
                .anyMatch(model -> {
                    try {
                        return model.isDirty();
                    } catch (UnsupportedOperationException e) {
                        // A child that does not support isDirty is logged and counted as clean, so
                        // it cannot block the others from reporting dirty.
                        Logger.APPLICATION.error("The method 'isDirty' is not implemented: " + e.getMessage(), e);
                        return false;
                    }
                });
    }

    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        // Routes the request to the child that owns the id; an unknown id or an owner that is not
        // remotely accessed gives an empty list.
        IPEModel m = idToModel.get(changedProperty.getPropertyId());
        if (m instanceof IRemotelyAccessedPEModel model) {
            return model.getPropertiesToSubmitOnChange(changedProperty);
        }
        return Collections.emptyList();
    }

    @Override
    public boolean hasIdForSuppressModelChange(IPropertyId id) {
        // Not supported at this level yet,
        return false;
    }

    @Override
    public void addIdForSuppressModelChange(IPropertyId id) {
        // Not supported at this level yet,
    }

    @Override
    public void removeIdForSuppressModelChange(IPropertyId id) {
        // Not supported at this level yet,
    }

    @Override
    public List<IPropertyId> getAllProperties() {
        // Concatenates the children's ids in child order, and an id reported by two children
        // appears twice.
        return Lists.concat(Lists.transform(models, IPEModel::getAllProperties));
    }

    /**
     * Adds the model. All links between the children of the model and this model are assumed to be only on remote property ids.
     *
     * @param model the model to add
     */
    public void addModel(Composable<IPEModel> model) {
        composableModels.add(model);
        models.add(model.getModel());
        // Registers the child's current properties at once, so lookups work even before init.
        Lists.foreach(model.getModel().getAllProperties(), new AddToMap(idToModel, model.getModel()));
    }

    /**
     * Callback that records one property id as owned by the captured child, overwriting any
     * earlier owner.
     */
    private final class AddToMap implements Procedure<IPropertyId> {

        private Map<String, IPEModel> map;
        private IPEModel model;

        public AddToMap(Map<String, IPEModel> map, IPEModel model) {
            this.map = map;
            this.model = model;
        }

        @Override
        public void apply(IPropertyId in) {
            map.put(in.getPropertyId(), model);
        }
    }

    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, AnswerOption answer) {
        // Only the most recent failure is kept; earlier exceptions from other children are
        // dropped.
        Exception lastException = null;
        List<Object> ret = new ArrayList<Object>();
        // Carries the last non-null save result; for example, if child A returns "2" and child B
        // returns null, child C receives "2".
        Object previous = null;
        for (Composable<IPEModel> model : composableModels) {
            try {
                boolean doSave = true;
                // A composable that is a DefaultPEModel is skipped unless it is both valid and
                // dirty; any other composable is always saved.
                if(model instanceof DefaultPEModel) {
                    DefaultPEModel peModel = (DefaultPEModel) model;
                    boolean dirty = peModel.isModelValid() && peModel.isDirty();
                    doSave &= dirty;
                }
                if(doSave) {
                    Object saveRet = model.saveChanges(progressMonitor, answer,previous);
                    if(saveRet != null) {

                        ret.add(saveRet);
                    }
                    if(saveRet != null) {
                        previous = saveRet;
                    }
                }

            } catch (Exception e) {
                // Catching here lets the remaining children still save before the failure is
                // reported.
                lastException = e;
            }
        }
        // we want the valid elements to be saved and throw the exception in the end
        if (lastException != null) {
            // Wraps the failure unchecked, so a caller that catches it does not receive the
            // results list.
            throw new RuntimeException(lastException);
        }
        return ret;
    }

    @Override
    public IPropertyData<?> getPropertyData(IPropertyId id) {
        // Ids missing from the map fall back to asking each child in order and take the first
        // non-null answer.
        IPEModel peModel = idToModel.get(id.getPropertyId());
        if (peModel == null) {
            for (IPEModel m : models) {
                if(m.getPropertyData(id) != null) {
                    return m.getPropertyData(id);
                }
            }
            return null;
        }
        return peModel.getPropertyData(id);
    }

    @Override
    public List<PropertiesGroup> getGroups(String parentGroupId) {
        List<PropertiesGroup> ret = new ArrayList<PropertiesGroup>();
        for (IPEModel m : models) {
            // Results from all children are concatenated in child order; a child that returns null
            // adds nothing.
            if(m.getGroups(parentGroupId) != null) {
                ret.addAll(m.getGroups(parentGroupId));
            }
        }
        return ret;
    }

    @Override
    public List<IPropertyId> getProperties(String groupId) {
        for (IPEModel m : models) {
            // Unlike getGroups, this does not merge: the first child with a non-empty list answers
            // alone.
            if(!m.getProperties(groupId).isEmpty()) {
                return m.getProperties(groupId);
            }
        }
        return Collections.emptyList();
    }

    @Override
    public void addModelListener(IPEModelListener listener) {
        // The same listener is attached to every child, so it hears changes from any of them.
        for (IPEModel model : models) {
            model.addModelListener(listener);
        }
    }

    @Override
    public void removeModelListener(IPEModelListener listener) {
        for (IPEModel model : models) {
            model.removeModelListener(listener);
        }
    }

    @Override
    public List<IPEModelListener> getAllListeners() {
        List<IPEModelListener> listeners = new ArrayList<IPEModelListener>();
        for (IPEModel model : models) {
            listeners.addAll(model.getAllListeners());
        }
        // Returns a read-only snapshot gathered now; later listener changes on the children are
        // not reflected in it.
        return Collections.<IPEModelListener> unmodifiableList(listeners);
    }

    @Override
    @Deprecated
    public void handleGroupAction(String groupId, String actionId, String additionalActionId) throws ComoException {
        for (IPEModel m : models) {
            // Every child receives the action; an exception from one child stops the loop before
            // the later children run.
            m.handleGroupAction(groupId, actionId, additionalActionId);
        }
    }

    @Override
    public PEModelMode getMode() {
        // The first child decides the mode; with no children the result is null.
        return models.isEmpty() ? null : models.get(0).getMode();
    }

    @Override
    public String getPreSaveMessage() {
        return "";
    }

    @Override
    public void dispose() {
        for (IPEModel model : models) {
            model.dispose();
        }
    }

    @Override
    public PropertiesGroup getGroup(String groupId) {
        for (IPEModel model : models) {
            PropertiesGroup group = model.getGroup(groupId);
            if (group != null) {
                return group;
            }
        }
        return null;
    }

    @Override
    public void configure(IModelConfiguration configuration, UicConfigModel uicModel, boolean allowOverrideChildrenProperties) {
        for (IPEModel model : models) {
            model.configure(configuration, uicModel, false);
        }
    }


}
