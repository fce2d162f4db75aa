package com.drasalor.lago.lfc.masterdatacache3.fieldsresources;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache3.MasterDataCacheDbAccessor;
import com.drasalor.lago.lfc.resources.IFieldsResourcesAccessor;
import com.drasalor.lago.model.datasets.LsoData;
import com.drasalor.lago.model.enums.LagoFieldResourceTypeEnum;

import java.util.Locale;

/**
 * Bietet einen Zugriff auf die Zusatzinformationen/Daten zu den Feldern der
 * verschiedenen Entitäten. Hier werden Informationen zu den Feldern bereitgestellt,
 * nicht zu Grundsätzlichen Daten der Entitäten.
 */
public class FieldsResourcesAccessor implements IFieldsResourcesAccessor {
    
    /**
     * Passed to the data provider on every call. The provider only reads from it while its cache
     * is not loaded: on the first query, or on the first query after clear().
     */
    private final MasterDataCacheDbAccessor dataProvider;
    private final FieldsResourcesDataProvider fieldsResourcesDataProvider;
    
    /**
     * This class keeps no state of its own. Accessors that share one provider also share one
     * cache.
     */
    public FieldsResourcesAccessor(MasterDataCacheDbAccessor dataProvider,
                                   FieldsResourcesDataProvider fieldsResourcesDataProvider) {
        super();
        this.dataProvider = dataProvider;
        this.fieldsResourcesDataProvider = fieldsResourcesDataProvider;
    }
    
    /**
     * Liefert alle verfügbaren Infos zu einer Ressource.
     * 
     * @param type Typ des Feldinfos (siehe {@link LagoFieldResourceTypeEnum})
     * @param objectKey Key der Entität, für welche das Info geholt werden soll.
     * @param dbFieldName interner Feldname (DB) des Felds
     * @return Alle verfügbaren Informationen als manipulierbares Array. 
     *              Leeres Array wenn kein Eintrag gefunden wurde.
     * @throws ComoException
     */
    @Override
    public LsoData[] getResourceData(LagoFieldResourceTypeEnum type, int objectKey, String dbFieldName) throws ComoException {
        // The array is built fresh on each call and holds at most one entry per registered
        // language. Callers may change the array, but its elements are the cached LsoData
        // instances.
        return fieldsResourcesDataProvider.getResourceData(dataProvider, type, objectKey, dbFieldName);
    }
    
    /**
     * Liefert die Info für die Ressource abhängig vom übergebenen Locale und dem fachlichen Object Key.
     * 
     * Die Methode holt sich zum Locale den nächst passenden (falls die Sprache selbst nicht gefunden wurde)
     * in LAGO verfügbaren Eintrag. Wenn auch auf Sprachebene nichts gefunden wird, wird <code>null</code>
     * zurückgeliefert.
     * 
     * @param type Typ des Feldinfos (siehe {@link LagoFieldResourceTypeEnum})
     * @param objectKey key der Entität
     * @param dbFieldName interner DB Name des Feldes
     * @param locale das gewünschte Locale
     * @return Datensatz zur Ressource. <code>null</code> wenn kein Eintrag für die Sprache gefunden wurde.
     * @throws ComoException
     */
    @Override
    public LsoData getResourceData(LagoFieldResourceTypeEnum type, Integer objectKey, String dbFieldName, Locale locale) throws ComoException {
        // objectKey is unboxed to int further down, so a null key throws a NullPointerException
        // instead of returning null.
        return fieldsResourcesDataProvider.getResourceData(dataProvider, type, objectKey, dbFieldName, locale);
    }


    
    /**
     * Liefert die Info für die Ressource abhängig vom übergebenen Locale. Dieser Zugriff liest keine Daten zu einerspezifischen Entität, 
     * sondern zu <b>allen</b> Entitäten gleichzeitig (z.B. verschiedene Artikel)
     * 
     * Die Methode holt sich zum Locale den nächst passenden (falls die Sprache selbst nicht gefunden wurde)
     * in LAGO verfügbaren Eintrag. Wenn auch auf Sprachebene nichts gefunden wird, wird <code>null</code>
     * zurückgeliefert.
     * 
     * @param type Typ des Feldinfos (siehe {@link LagoFieldResourceTypeEnum})
     * @param dbFieldName interner DB Name des Feldes
     * @param locale das gewünschte Locale
     * @return Datensatz zur Ressource. <code>null</code> wenn kein Eintrag für die Sprache gefunden wurde.
     * @throws ComoException
     */
    @Override
    public LsoData getResourceData(LagoFieldResourceTypeEnum type, String dbFieldName, Locale locale) throws ComoException {
        return fieldsResourcesDataProvider.getResourceData(dataProvider, type, dbFieldName, locale);
    }
    
    /**
     * Liefert den gewünschten Text zur Ressource abhängig vom Locale und dem fachlichen Object Key. Falls
     * die Ressource nicht gefunden wird, wird ein leerer Text zurückgeliefert.
     * 
     * <p>
     * Diese Funktion ist ein shortcut auf getResourceDAta()
     * 
     * @param type Typ des Feldinfos (siehe {@link LagoFieldResourceTypeEnum})
     * @param objectKey key der Entität
     * @param dbFieldName interner DB Name des Feldes
     * @param locale das gewünschte Locale
     * @return Text der Ressource. Leerer Text wenn keine Ressource gefunden wurde.
     * @throws ComoException
     */
    @Override
    public String getResourceText(LagoFieldResourceTypeEnum type, int objectKey, String dbFieldName, Locale locale)  throws ComoException {
        // The int key is boxed here so the call reaches the Integer overload, which does the
        // locale fallback.
        LsoData data = getResourceData(type, objectKey, dbFieldName, locale);
        if (data != null) {
            return data.getLsotxtc();
        }
        // This returns an empty string, while the overload without an object key returns null for
        // a missing resource.
        return "";
    }
    
    /**
     * Liefert den gewünschten Text zur Ressource abhängig vom Locale. Dieser Zugriff liest keine Daten zu einerspezifischen Entität, 
     * sondern zu <b>allen</b> entitäten gleichzeitig (z.B. verschiedene Artikel)
     * 
     * Falls
     * die Ressource nicht gefunden wird, wird <code>null</code> zurückgeliefert.
     * 
     * <p>
     * Diese Funktion ist ein shortcut auf getResourceData()
     * 
     * @param type Typ des Feldinfos (siehe {@link LagoFieldResourceTypeEnum})
     * @param dbFieldName interner DB Name des Feldes
     * @param locale das gewünschte Locale
     * @return gewünschter Text. <code>null</code> wenn kein Eintrag zum Locale gefunden wurde.
     * @throws ComoException
     */
    @Override
    public String getResourceText(LagoFieldResourceTypeEnum type, String dbFieldName, Locale locale)  throws ComoException {
        // For article and element types this lookup can return a catalog-type entry for any
        // entity.
        LsoData data = getResourceData(type, dbFieldName, locale);
        if (data != null) {
            return data.getLsotxtc();
        }
        return null;
    }

}
