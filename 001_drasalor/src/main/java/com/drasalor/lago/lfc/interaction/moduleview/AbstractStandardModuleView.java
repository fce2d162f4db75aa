/*
 * Base view model for module views whose master rows are keyed by strings and shown through
 * structured-select property data. Subclasses must supply editing models for creating and for
 * copying elements, and must delete a list of edited master objects. Its static helpers build
 * short or full diagnostic names for any object, and a property id for property data, so that they
 * can be put into log and error texts.
 */
package com.drasalor.lago.lfc.interaction.moduleview;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.List;
import java.util.Locale;

public abstract class AbstractStandardModuleView extends ModuleViewModel<String, IStructuredSelectPropertyData> {

    /**
     * Returned by both name helpers in place of a class name when the object is null.
     */
    public static String NO_CLASS_NAME = "NoClassName";

    public AbstractStandardModuleView(Locale locale, String viewId, ModelConfigurationAccessor configurationAccessor,
            ISaveResultAdapter<String> saveResultAdapter) {
        super(locale, viewId, configurationAccessor, saveResultAdapter);
    }

    public abstract IRemotelyAccessedPEModel createEditingModelForNewMode(String newElementKey, List<String> editedMasterObjects);

    public abstract IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> editedMasterObjects);

    public abstract void delete(List<String> editedMasterObjects) throws ComoException;

    /**
     * Short name including the id part: for example, a plain object of class Foo with hash code 42
     * gives "Foo@42".
     */
    public static String getSimpleName(Object obj) {
        return getSimpleName(obj, true);
    }

    /**
     * Keeps the text after the last dot of the simple class name. Transfer objects add their real
     * key after the hash code, separated by a space, so a transfer object Foo with hash 42 and key
     * K gives "Foo@42 K". With withId false the result is just "Foo". A null object gives
     * NO_CLASS_NAME whatever withId is.
     */
    public static String getSimpleName(Object obj, boolean withId) {
        boolean isNotNull = obj != null;
        String[] splits = isNotNull ? obj.getClass().getSimpleName().split("\\.") : null;
        String id = "";
        if (obj instanceof ITransferObject) {
            id = obj.hashCode() + " " + ((ITransferObject) obj).getRealKey();
        } else if (isNotNull) {
            id = Integer.toString(obj.hashCode());
        }

        String extraId = (withId ? "@" + id : "");

        return (splits != null) && (splits.length > 0) ? splits[splits.length - 1] + extraId : NO_CLASS_NAME;
    }

    /**
     * Uses the same id rules as getSimpleName but with the canonical class name, which Java gives
     * as null for anonymous and local classes, so the text then begins with "null@".
     */
    public static String getFullName(Object obj) {
        boolean isNotNull = obj != null;
        String name = isNotNull ? obj.getClass().getCanonicalName() : null;
        String id = "";
        if (obj instanceof ITransferObject) {
            id = obj.hashCode() + " " + ((ITransferObject) obj).getRealKey();
        } else if (isNotNull) {
            id = Integer.toString(obj.hashCode());
        }

        return isNotNull ? name + "@" + id : NO_CLASS_NAME;
    }

    /**
     * Returns the literal text "null" when the data or its id is missing, so callers can
     * concatenate the result without a null check.
     */
    public static String getPropertyId(IPropertyData<?> propertyData) {
        return propertyData != null && propertyData.getId() != null ? propertyData.getId().getPropertyId() : "null";
    }
}
