/*
 * Deletes administrative objects of many kinds through one entry point. delete looks up, by
 * reflection, the public _delete overload whose parameter type is exactly the runtime class of the
 * key, and invokes it. Each overload runs its own rights check and eraser call. Failures are
 * turned into DeletionException with a localized message, or wrapped in RuntimeException.
 * getDeletionScopeWarning works out, ahead of a deletion, how many dependent records it would
 * remove, and builds a localized warning text for the user to confirm.
 */
package com.drasalor.lago.lfc.deletion;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.articletype.ArticleTypeEraser;
import com.drasalor.lago.lfc.articletype.ArticleTypeUpdater;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.elementtype.ElementTypeEraser;
import com.drasalor.lago.lfc.interaction.admin.channel.ChaDataProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediatype.MediaTypeErasor;
import com.drasalor.lago.lfc.menu.MenuEraser;
import com.drasalor.lago.lfc.property.PropertyEraser;
import com.drasalor.lago.lfc.property.generic.GenericPropertyEraser;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoryEraser;
import com.drasalor.lago.lfc.propertytype.PropertyTypeEraser;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAssignmentEraser;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeEraser;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.translation.TranslationsModifier;
import com.drasalor.lago.lfc.workflowadmin.AdminDepartmentWeb;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FazAtyFtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.PozKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.TrrKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.PropertiesResId;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Single entry point where objects can be removed from the database. Objects are dispatched by the concrete class of their key to the matching
 * _delete method.
 */
public class DeleteObjectDispatcher {

    /**
     * Source of the SQLAccess cursors. Each overload opens its own cursor in a try-with-resources
     * block, so it is closed even when the eraser throws.
     */
    private final CMCursorFactory cursorFactory;
    private final IMasterDataAccessor masterDataAccessor;
    private final RightsChecker rightsChecker;
    /**
     * The catalog type used only by the department overload, both for its rights check and for
     * AdminDepartmentWeb.delete.
     */
    private final KtyKeyObj ktyKey;

    /**
     * Selects the ResourceMgr texts for every user-facing message and warning built here.
     */
    private final Locale locale;

    public DeleteObjectDispatcher(CMCursorFactory cursorFactory,
            IMasterDataAccessor masterDataAccessor,
            RightsChecker rightsChecker,
            KtyKeyObj ktyKey,
            Locale locale) {
        this.cursorFactory = cursorFactory;
        this.masterDataAccessor = masterDataAccessor;
        this.rightsChecker = rightsChecker;
        this.ktyKey = ktyKey;
        this.locale = locale;
    }

    /**
     * Returns what the chosen overload returns: a List for AtyKeyObj, and null for the void
     * overloads, since Method.invoke gives null for void methods.
     */
    public Object delete(DataSetKey parameter) throws DeletionException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // getMethod needs an exact match on the parameter type. A subclass of a handled key
            // class therefore finds no overload and ends in NoSuchMethodException. The DataSetKey
            // overload is reached only when the runtime class is exactly DataSetKey.
            Method method = getClass().getMethod("_delete", parameter.getClass());
            return method.invoke(this, parameter);

        } catch (SecurityException | ComoException e) {
            // Failures before the overload runs, such as getCursor raising ComoException, are not
            // user-facing and are rethrown unchecked.
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Missing implementation for concrete class " + parameter.getClass().getName(), e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            // InvocationTargetException wraps whatever the overload threw, so the real cause has
            // to be unwrapped before it can be classified.
            Throwable cause = e.getCause();
            // CANNOT_DELETE_USED, thrown for example by the FtyKeyObj and MnuKeyObj overloads when
            // the object is still in use, becomes a DeletionException carrying the generic
            // localized text.
            if (cause instanceof ComoException && ((ComoException) cause).getErrorType() == ErrorType.CANNOT_DELETE_USED) {
                String message = ResourceMgr.getInstance(locale).getText(ErrorTypeResId.CANNOT_DELETE_USED);
                throw new DeletionException(message);
            } else if (cause instanceof DeletionException) {
                throw (DeletionException) cause;
            } else {
                // Every other cause, including the UnsupportedOperationException from the
                // DataSetKey overload, is wrapped with the key in the message.
                throw new RuntimeException("Something went wrong while trying to delete " + parameter, cause);
            }
        }
    }

    /**
     * Rejects keys for which no dedicated deletion is implemented.
     */
    public final void _delete(DataSetKey parameter) {
        // This is the overload's only action, so a caller of delete sees it as a RuntimeException
        // whose cause is this exception.
        throw new UnsupportedOperationException("_delete for " + parameter + " not supported, please add to " + DeleteObjectDispatcher.class.getName());
    }

    /**
     * Without administration rights nothing is deleted and an empty list is returned, so callers
     * can tell a refused deletion from a performed one by the list.
     */
    public List<AtyKeyObj> _delete(AtyKeyObj atyKeyObj) throws ComoException {
        if (rightsChecker.createArticleRightsChecker().mayAdministrate(atyKeyObj)) {
            try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
                return Arrays.asList(ArticleTypeEraser.delete(sqlAccess, atyKeyObj));
            }
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Without administration rights on the element type, this returns quietly and deletes nothing.
     */
    public void _delete(EtyKeyObj etyKeyObj) throws ComoException {
        if (rightsChecker.createElementRightsChecker().mayAdministrate(etyKeyObj)) {
            try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
                ElementTypeEraser.delete(sqlAccess, etyKeyObj);
            }
        }
    }

    /**
     * Gives the category-specific message when the category is still in use. It throws
     * DeletionException itself, so delete's generic in-use mapping never applies here.
     */
    public void _delete(HirKeyObj hirKeyObj) throws ComoException, DeletionException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            PropertyCategoryEraser.delete(sqlAccess, hirKeyObj, false, masterDataAccessor);
        } catch (ComoException e) {
            if (e.getErrorType() == ErrorType.CANNOT_DELETE_USED) {
                String message = ResourceMgr.getInstance(locale).getText(PropertiesResId.Error_CategoryWithPropertyTypes);
                throw new DeletionException(message);
            } else {
                throw e;
            }
        }
    }

    /**
     * Checks the use count before the delete. Any non-zero count aborts with CANNOT_DELETE_USED,
     * which delete turns into the generic in-use message.
     */
    public void _delete(FtyKeyObj ftyKeyObj) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            if (PropertyTypeEraser.getUseCount(sqlAccess, ftyKeyObj) != 0) {
                throw new ComoException(ErrorType.CANNOT_DELETE_USED);
            }
            PropertyTypeEraser.delete(sqlAccess, ftyKeyObj);
        }
    }

    public void _delete(PozKeyObj pozKeyObj) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            GenericPropertyTypeAssignmentEraser.deletePropertyAssignment(sqlAccess, pozKeyObj, masterDataAccessor);
        }
    }

    public void _delete(PtyKeyObj pozKeyObj) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            GenericPropertyTypeEraser.deleteGenericProperty(sqlAccess, pozKeyObj, masterDataAccessor);
        }
    }

    /**
     * ChaDataProvider opens its own database access, so no cursor is opened here.
     */
    public void _delete(ChaKeyObj keyObj) throws ComoException {
        new ChaDataProvider(cursorFactory, masterDataAccessor, locale).delete(keyObj);
    }

    public void _delete(BtyKeyObj btyKeyObj) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            MediaTypeErasor.delete(sqlAccess, btyKeyObj);
        }
    }

    /**
     * The rights check and the deletion both use the catalog type given to the constructor, not a
     * value taken from the key.
     */
    public void _delete(DepKeyObj depKeyObj) throws ComoException {
        if (rightsChecker.mayAdministrateDepartments(ktyKey)) {
            new AdminDepartmentWeb(cursorFactory, locale, rightsChecker, "", masterDataAccessor).delete(ktyKey, depKeyObj);
        }
    }

    /**
     * Without master-data rights this returns quietly. Otherwise the property type is unassigned,
     * and then the TYPES stamp is set on the same cursor.
     */
    public void _delete(FazAtyFtyKeyObj fazKeyObj) throws ComoException {
        if (rightsChecker.mayAdministrateStammData()) {
            try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
                new ArticleTypeUpdater(sqlAccess, masterDataAccessor).unassignPropertyType(fazKeyObj, masterDataAccessor);
                new StampTools(sqlAccess).setStamp(StampId.TYPES);
            }
        }
    }

    /**
     * Deletes the translation word and then stamps TYPES, both only when master-data rights are
     * held.
     */
    public void _delete(TrrKeyObj trr) throws ComoException {
        if (rightsChecker.mayAdministrateStammData()) {
            try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
                TranslationsModifier.deleteTranslationWord(sqlAccess, trr);
                new StampTools(sqlAccess).stampAll(new StampId[] { StampId.TYPES });
            }
        }
    }

    /**
     * mayDelete is checked before the delete. A menu still in use is refused with
     * CANNOT_DELETE_USED, and then neither the delete nor the stamp runs.
     */
    public void _delete(MnuKeyObj mnu) throws ComoException {
        if (rightsChecker.mayAdministrateStammData()) {
            try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
                if (!MenuEraser.mayDelete(sqlAccess, mnu)) {
                    throw new ComoException(ErrorType.CANNOT_DELETE_USED);
                }
                MenuEraser.delete(sqlAccess, mnu);
                new StampTools(sqlAccess).stampAll(new StampId[] { StampId.TYPES });
            }
        }
    }

    /**
     * Returns formatted warnings and information by cascade deletion. Needed to clarifying user affirmation.
     *
     * @throws ComoException
     *             if the database access fails
     */
    public String getDeletionScopeWarning(List<DataSetKey> transform) throws ComoException {
        // The type of the first element decides the branch for the whole list, so every element
        // must be of that same type. An empty list fails at get(0) with IndexOutOfBoundsException.
        if (transform.get(0) instanceof FazAtyFtyKeyObj) {
            return _getDeletionScopeWarningFaz((List) transform);
        } else if (transform.get(0) instanceof PozKeyObj) {
            return _getDeletionScopeWarningPoz((List) transform);
        } else {
            throw new IllegalArgumentException("An attempt to delete object with incompatible type is detected.");
        }
    }

    /**
     * Builds one warning line per article type. For keys (aty 5, fty 1), (aty 5, fty 2) and (aty
     * 7, fty 3) there are two checkErase calls, bound as {2, count5} and {1, count7}. Line order
     * follows HashMap iteration, which is not sorted.
     */
    private String _getDeletionScopeWarningFaz(List<FazAtyFtyKeyObj> transform) throws ComoException {
        String result = "";
        Map<Integer, List<FtyKeyObj>> objectsToCheck = new HashMap<>();

        // Groups the property type keys under their article type key, so checkErase runs once for
        // each article type rather than once for each key.
        for (FazAtyFtyKeyObj key : transform) {
            if (!objectsToCheck.containsKey(key.getFazatykeyi())) {
                objectsToCheck.put(key.getFazatykeyi(), new ArrayList<>());
            }

            objectsToCheck.get(key.getFazatykeyi()).add(new FtyKeyObj(key.getFazftykeyi()));
        }

        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            PropertyEraser eraser = new PropertyEraser(sqlAccess);
            for (Integer atyKey : objectsToCheck.keySet()) {
                List<FtyKeyObj> keys = objectsToCheck.get(atyKey);
                // delCount is the number checkErase reports for this article type and its property
                // types. It fills the second placeholder, and the group size fills the first.
                int delCount = eraser.checkErase(new AtyKeyObj(atyKey), keys.toArray(new FtyKeyObj[keys.size()]));
                // Each bound line ends in a newline, so a non-empty result always ends with one.
                result += CMResourceFormat.bind(
                        ResourceMgr.getInstance(locale).getText(CommonResourcesResId.DeleteFazWarning),
                        new Object[] { keys.size(), delCount }) + "\n";
            }
        }

        return result;
    }

    /**
     * Works the same way as the Faz variant, but groups generic property types by the object key
     * in getPozobjkeyi and passes that object's master type to checkErase.
     */
    private String _getDeletionScopeWarningPoz(List<PozKeyObj> transform) throws ComoException {
        String result = "";
        Map<Integer, List<PtyKeyObj>> objectsToCheck = new HashMap<>();
        Map<Integer, GenericPropertyMasterEnum> masterTypesOfObjects = new HashMap<>();

        for (PozKeyObj key : transform) {
            if (!objectsToCheck.containsKey(key.getPozobjkeyi())) {
                objectsToCheck.put(key.getPozobjkeyi(), new ArrayList<>());
                // The master type is taken only from the first key seen for each object. Later
                // keys for the same object do not change it.
                masterTypesOfObjects.put(key.getPozobjkeyi(), GenericPropertyMasterEnum.getEnum(key.getPozmtys()));
            }

            objectsToCheck.get(key.getPozobjkeyi()).add(new PtyKeyObj(key.getPozptykeyi()));
        }

        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            for (Integer masKey : objectsToCheck.keySet()) {
                List<PtyKeyObj> keys = objectsToCheck.get(masKey);
                // A new GenericPropertyEraser is created for each object group, all on the one
                // shared cursor.
                int delCount
                        = new GenericPropertyEraser(sqlAccess).checkErase(masKey, masterTypesOfObjects.get(masKey), keys.toArray(new PtyKeyObj[keys.size()]));
                result += CMResourceFormat.bind(
                        ResourceMgr.getInstance(locale).getText(CommonResourcesResId.DeletePozWarning),
                        new Object[] { keys.size(), delCount }) + "\n";
            }
        }

        return result;
    }
}
