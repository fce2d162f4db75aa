/*
 * Typed set and get helpers for a DBEvent payload, one pair per category. Each helper first checks
 * with SafeGuard that the event's category matches, tying the payload to its category: a Pair of
 * KatData for CATALOG, DokData for LAYOUT, a list of DokKeyObj for DOCUMENT, KatKeyObj for
 * CATALOG_VARIANT and ConfigPath for CENTRAL_CONFIGURATION.
 */
package com.drasalor.lago.event;

import com.drasalor.common.tools.config.ConfigPath;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.List;

public class DBEventData {
   
    /**
     * Only static helpers; no instances.
     */
    private DBEventData() {
        
    }
    
    public static void setCatalogData(DBEvent event, Pair<KatData, KatData> data) {
        SafeGuard.equalsObjects(event.getCategory(), DBEventCategory.CATALOG);
        event.setData(data);
    }
    
    /**
     * A getter called before its setter returns null.
     */
    public static Pair<KatData, KatData> getCatalogData(DBEvent event) {
        SafeGuard.equalsObjects(event.getCategory(), DBEventCategory.CATALOG);
        // Unchecked cast: the generic types are not verified here, so a wrongly typed payload set
        // through setData directly fails only where its elements are used.
        return (Pair<KatData, KatData>) event.getData();
    }

    public static void setLayoutData(DBEvent event, DokData data) {
        SafeGuard.equalsObjects(event.getCategory(), DBEventCategory.LAYOUT);
        event.setData(data);
    }
    
    public static DokData getLayoutData(DBEvent event) {
        SafeGuard.equalsObjects(event.getCategory(), DBEventCategory.LAYOUT);
        return (DokData) event.getData();
    }
    
    public static void setDocumentData(DBEvent event, List<DokKeyObj> data) {
        SafeGuard.equalsObjects(event.getCategory(), DBEventCategory.DOCUMENT);
        event.setData(data);
    }

    public static List<DokKeyObj> getDocumentData(DBEvent event) {
        SafeGuard.equalsObjects(event.getCategory(), DBEventCategory.DOCUMENT);
        return (List<DokKeyObj>) event.getData();
    }

    public static void setCatalogVariantData(DBEvent event, KatKeyObj data) {
        SafeGuard.equalsObjects(event.getCategory(), DBEventCategory.CATALOG_VARIANT);
        event.setData(data);
    }

    public static KatKeyObj getCatalogVariantData(DBEvent event) {
        SafeGuard.equalsObjects(event.getCategory(), DBEventCategory.CATALOG_VARIANT);
        // Non-generic casts like this one throw ClassCastException at once if the payload has
        // another type.
        return (KatKeyObj) event.getData();
    }
    
    public static void setCentralConfigData(DBEvent event, ConfigPath data) {
        SafeGuard.equalsObjects(event.getCategory(), DBEventCategory.CENTRAL_CONFIGURATION);
        event.setData(data);
    }
    
    public static ConfigPath getCentralConfigData(DBEvent event) {
        SafeGuard.equalsObjects(event.getCategory(), DBEventCategory.CENTRAL_CONFIGURATION);
        return (ConfigPath) event.getData();
    }
}
