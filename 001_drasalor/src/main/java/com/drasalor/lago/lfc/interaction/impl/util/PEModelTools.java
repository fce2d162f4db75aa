package com.drasalor.lago.lfc.interaction.impl.util;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObjectProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Model tools made to work with the PE model.
 *
 */
public class PEModelTools {

    /**
     * Searches for the framework object property with the given name in the given framework object.
     * 
     * @param frameworkObject The framework object to search in.
     * @param propertyName The name of the property.
     * @return The framework object property or null if no such property exists.
     */
    public static IFrameworkObjectProperty getFrameworkObjectProperty(IFrameworkObject frameworkObject, String propertyName) {
        // Linear scan that returns the first match. Every property name must be non-null, since
        // equals is called on it.
        Set<IFrameworkObjectProperty<?>> properties = frameworkObject.getObjectProperties();
        for (IFrameworkObjectProperty<?> property : properties) {
            if(property.getName().equals(propertyName)){
                return property;
            }
        }
        return null;
    }

    /**
     * Gets all the subgroups by recursively traversing all the subgroups from the given parent group.
     * 
     * @param model The property editor model.
     * @param parentGroup The parent group from where to start from.
     * @return All subgroups.
     */
    public static List<PropertiesGroup> getAllSubgroups(IPEModel model, String parentGroup) {
        List<PropertiesGroup> retval = new ArrayList<>();
        traverseGroups(model, parentGroup, retval);
        return retval;
    }

    /**
     * Adds all direct subgroups before recursing into each. For root groups A and B, the result is
     * A, B, then A's descendants, then B's.
     */
    private static void traverseGroups(IPEModel model, String parentGroup, List<PropertiesGroup> retval) {
        List<PropertiesGroup> groups = model.getGroups(parentGroup);
        retval.addAll(groups);

        for (PropertiesGroup propertiesGroup : groups) {
            traverseGroups(model, propertiesGroup.getObjectId(), retval);
        }
    }

    /**
     * Traverses the whole model from the given ancestor on and returns the object with the given id.
     * Note the object ids *should* be unique.
     * 
     * @param parent The ancestor from which the search should start.
     * @param id the id of the object.
     * @return The object with the given id or null if no such object exists.
     */
    public static IFrameworkObject getObjectById(IFrameworkObject parent, String id) {
        final List<IFrameworkObject> found = new ArrayList<>();
        // Returning false on a match stops descent below it, but siblings are still searched, so a
        // second object with the same id is still found.
        ModelStructureTraverser.traverse(Arrays.asList(parent), new Function<IFrameworkObject, Boolean>() {
            @Override
            public Boolean apply(IFrameworkObject in) {
                // Every visited object must have a non-null id.
                if (in.getObjectId().equals(id)) {
                    found.add(in);
                    return false;
                }
                return true;
            }});
        // More than one match is treated like none: two objects with id "x" yield null.
        if (found.size() == 1) {
            return found.get(0);
        } else {
            return null;
        }
    }

    /**
     * Traverses the whole model and returns the object with the given id. Note the object ids *should* be unique.
     * 
     * @param model The property editor model.
     * @param id the id of the object.
     * @return The object with the given id or null if no such object exists.
     */
    public static IFrameworkObject getObjectById(IPEModel model, String id) {
        final List<IFrameworkObject> found = new ArrayList<>();
        // Same search as above, but starting from the model's root groups and properties.
        ModelStructureTraverser.traverse(model, new Function<IFrameworkObject, Boolean>() {
            @Override
            public Boolean apply(IFrameworkObject in) {
                if (in.getObjectId().equals(id)) {
                    found.add(in);
                    return false;
                }
                return true;
            }});
        if (found.size() == 1) {
            return found.get(0);
        } else {
            return null;
        }
    }
    
    /**
     * Traverses the whole model, starting from the given object
     * 
     * @param root the starting point for the traversal
     * @param function the function to be called for each framework object
     */
    public static void traverse(IFrameworkObject root, Function<IFrameworkObject, Boolean> function) {
        // The root itself is passed to the function first. Returning false skips only its
        // children.
        ModelStructureTraverser.traverse(root, function);
    }
    
    /**
     * Makes a model read only
     * 
     * @param model the model
     */
    public static void makeReadOnly(IPEModel model) {
        // Uses getAllProperties, not the root-only getProperties(null) that the traverser starts
        // from.
        for (IPropertyId propertyId : model.getAllProperties()) {
            IPropertyData data = model.getPropertyData(propertyId);
            data.setReadOnly(true);
        }
    }
    
    private static class ModelStructureTraverser {
        
        /**
         * The top-level nodes are the root groups (parent null) followed by the root properties.
         * Deeper nodes are reached through getChildren.
         */
        static void traverse(IPEModel model, Function<IFrameworkObject, Boolean> function) {
            List<IFrameworkObject> topLevelNodes = new ArrayList<>();
            List<PropertiesGroup> groups = model.getGroups(null);
            for (PropertiesGroup propertiesGroup : groups) {
                topLevelNodes.add(propertiesGroup);
            }
            List<IPropertyId> properties = model.getProperties(null);
            for (IPropertyId propertyId : properties) {
                topLevelNodes.add(model.getPropertyData(propertyId));
            }
            traverse(topLevelNodes, function);
        }

        static void traverse(List<IFrameworkObject> topLevelNodes, Function<IFrameworkObject, Boolean> function) {
            for (IFrameworkObject frameworkObject : topLevelNodes) {
                traverse(frameworkObject, function);
            }
        }

        /**
         * 
         * @param parent the parent
         * @param function the function to be called for each child
         */
        static void traverse(IFrameworkObject parent, final Function<IFrameworkObject, Boolean> function) {
            // False prunes only this subtree, and the remaining siblings are still visited. A null
            // result fails on unboxing.
            Boolean bContinue = function.apply(parent);
            if (!bContinue) {
                return;
            }
            for (IFrameworkObject child: parent.getChildren()) {
                traverse(child, function);
            }
        }
    }
}
