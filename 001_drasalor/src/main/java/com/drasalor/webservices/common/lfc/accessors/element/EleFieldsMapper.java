/*
 * Translates the column identifiers of an element table request (ElementTableRowFieldsEnum) into
 * the typed field ids of the element, catalog, element-type and PPZ accessors. A static
 * initializer fills four private lookup maps once at class load, and nothing writes to them
 * afterwards, so every call reads the same fixed tables. Each public getter walks the requested
 * ids in order, looks each one up in its own map and keeps only results of its own enum type.
 * Because of that filter, one list of requested columns can be handed to all four getters, and
 * each returns just the ids of its own type.
 */
package com.drasalor.webservices.common.lfc.accessors.element;

import com.drasalor.webservices.common.lfc.accessors.project.ProjectFieldAccessor;
import com.drasalor.webservices.common.lfc.element.ElementTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.elementtype.ElementTypeFieldAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class maps from API generic field data to internal DataSet entities.
 */
public class EleFieldsMapper
{
    /**
     * Maps an element-table column to an element field. The values are typed as raw Enum so all
     * four maps share one type, and getElementFieldIds casts only values that really are
     * EleFieldId. A column with no entry here yields no element field.
     */
    private static Map<ElementTableRowFieldsEnum, Enum> eleFieldsMap = null;

    private static Map<ElementTableRowFieldsEnum, Enum> katFieldsMap = null;

    private static Map<ElementTableRowFieldsEnum, Enum> etyFieldsMap = null;

    private static Map<ElementTableRowFieldsEnum, Enum> ppzFieldsMap = null;

    /**
     * Runs once, when the class is initialized and before any getter can run, so the getters never
     * see a null map. Each key holds one value per map, so putting a key a second time would
     * silently keep only the later value.
     */
    static
    {
        eleFieldsMap = new HashMap<>();
        // Every value put into eleFieldsMap in this block is distinct, so no two request columns
        // resolve to the same element field.
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyId, ElementFieldAccessor.EleFieldId.PROKEYI);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyKav, ElementFieldAccessor.EleFieldId.CATALOGVARIANT);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyFirstPage, ElementFieldAccessor.EleFieldId.WPFROM);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyLastPage, ElementFieldAccessor.EleFieldId.WPTO);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyName, ElementFieldAccessor.EleFieldId.NAME);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyKind, ElementFieldAccessor.EleFieldId.KIND);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyArt, ElementFieldAccessor.EleFieldId.FLASHARTICLE);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyPrc, ElementFieldAccessor.EleFieldId.FLASHPRICE);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyInfo, ElementFieldAccessor.EleFieldId.INFO);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyRasterNo, ElementFieldAccessor.EleFieldId.RASTER_FIELD_NO);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyValidFrom, ElementFieldAccessor.EleFieldId.VALID_FROM);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyValidTo, ElementFieldAccessor.EleFieldId.VALID_TO);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyLastChange, ElementFieldAccessor.EleFieldId.LAST_CHANGE);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyDeleteFlag, ElementFieldAccessor.EleFieldId.DELETION_STATUS);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyVF1, ElementFieldAccessor.EleFieldId.USERFIELD1);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyVF2, ElementFieldAccessor.EleFieldId.USERFIELD2);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyVF3, ElementFieldAccessor.EleFieldId.USERFIELD3);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyVF4, ElementFieldAccessor.EleFieldId.USERFIELD4);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyVF5, ElementFieldAccessor.EleFieldId.USERFIELD5);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyVF6, ElementFieldAccessor.EleFieldId.USERFIELD6);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyVF7, ElementFieldAccessor.EleFieldId.USERFIELD7);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyVF8, ElementFieldAccessor.EleFieldId.USERFIELD8);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyVF9, ElementFieldAccessor.EleFieldId.USERFIELD9);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyVF10, ElementFieldAccessor.EleFieldId.USERFIELD10);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyHasComponents, ElementFieldAccessor.EleFieldId.HAS_COMPONENTS);

        katFieldsMap = new HashMap<>();
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyCatalog, ElementFieldAccessor.EleFieldId.CATALOG);
        
        etyFieldsMap = new HashMap<>();
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyEty, ElementFieldAccessor.EleFieldId.TYPE);
        
        ppzFieldsMap = new HashMap<>();
        ppzFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyGroupOrder, ElementFieldAccessor.EleFieldId.PPZ);

        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyWorkplan, ElementFieldAccessor.EleFieldId.WORKPLAN);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyWorkplanStatus, ElementFieldAccessor.EleFieldId.WORKPLAN_STATUS);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyTimeplan, ElementFieldAccessor.EleFieldId.TIMEPLAN);

        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyElementLayouted, ElementFieldAccessor.EleFieldId.FLAGS);

        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyElementSplitted, ElementFieldAccessor.EleFieldId.SPLITTED);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyMaintenanceStatus, ElementFieldAccessor.EleFieldId.MAINTENANCE_STATUS);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyPlacement, ElementFieldAccessor.EleFieldId.PLACEMENT_STATUS);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyResponsible, ElementFieldAccessor.EleFieldId.RESPONSIBLE);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyVersioningFlag, ElementFieldAccessor.EleFieldId.VERSION_FLAG);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyAssignments, ElementFieldAccessor.EleFieldId.ASSIGNMENTS);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyElementSpace, ElementFieldAccessor.EleFieldId.ELE_SPACE);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyPageSpace, ElementFieldAccessor.EleFieldId.PAGE_SPACE);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyVariantGroup, ElementFieldAccessor.EleFieldId.VARIANT_GROUP);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyRaf, ElementFieldAccessor.EleFieldId.LAYOUT);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyPositionNo, ElementFieldAccessor.EleFieldId.POSNUMBER);
        eleFieldsMap.put(ElementTableRowFieldsEnum.EleSortKeyPositionType, ElementFieldAccessor.EleFieldId.POSNUMBERTYPE);

    }

    /**
     * Returns null when the id has no entry, and also for a null id, since HashMap accepts null as
     * a lookup key. The three sibling lookups below behave the same way on their own maps.
     */
    private static Enum getEleFieldId(ElementTableRowFieldsEnum id)
    {
        return eleFieldsMap.get(id);
    }

    private static Enum getKatFieldId(ElementTableRowFieldsEnum id)
    {
        return katFieldsMap.get(id);
    }

    private static Enum getEtyFieldId(ElementTableRowFieldsEnum id)
    {
        return etyFieldsMap.get(id);
    }

    private static Enum getPpzFieldId(ElementTableRowFieldsEnum id)
    {
        return ppzFieldsMap.get(id);
    }

    /**
     * Example: {EleSortKeyName, EleSortKeyGroupOrder, EleSortKeyName} gives NAME, then null for
     * GroupOrder, which has no entry in eleFieldsMap and is dropped, then NAME again, so the
     * result is {NAME, NAME}. Input order and duplicates are kept, an empty input yields an empty
     * array, and a null array throws NullPointerException at ids.length.
     */
    public static ElementFieldAccessor.EleFieldId[] getElementFieldIds(ElementTableRowFieldsEnum[] ids)
    {
        List<ElementFieldAccessor.EleFieldId> fields = null;
        Enum tempId = null;

        fields = new ArrayList<ElementFieldAccessor.EleFieldId>();
        for (int i = 0; i < ids.length; i++)
        {
            tempId = getEleFieldId(ids[i]);
            // instanceof is false for null, so this one test both drops unmapped columns and
            // guards the cast below.
            if (tempId instanceof ElementFieldAccessor.EleFieldId)
            {
                fields.add((ElementFieldAccessor.EleFieldId)tempId);
            }
        }
        // The array is sized to the list, so it is filled in place and holds no trailing nulls.
        return fields.toArray(new ElementFieldAccessor.EleFieldId[fields.size()]);
    }

    /**
     * Same walk as getElementFieldIds, but over katFieldsMap, keeping only CatFieldId values.
     * Unmapped or differently typed entries are skipped, and a null ids array throws.
     */
    public static ProjectFieldAccessor.CatFieldId[] getCatalogFieldIds(ElementTableRowFieldsEnum[] ids)
    {
        List<ProjectFieldAccessor.CatFieldId> fields = null;
        Enum tempId = null;

        fields = new ArrayList<ProjectFieldAccessor.CatFieldId>();
        for (int i = 0; i < ids.length; i++)
        {
            tempId = getKatFieldId(ids[i]);
            if (tempId instanceof ProjectFieldAccessor.CatFieldId)
            {
                fields.add((ProjectFieldAccessor.CatFieldId)tempId);
            }
        }
        return fields.toArray(new ProjectFieldAccessor.CatFieldId[fields.size()]);
    }

    /**
     * Same walk over etyFieldsMap, keeping only EtyFieldId values in input order.
     */
    public static ElementTypeFieldAccessor.EtyFieldId[] getEtyFieldIds(ElementTableRowFieldsEnum[] ids)
    {
        List<ElementTypeFieldAccessor.EtyFieldId> fields = null;
        Enum tempId = null;

        fields = new ArrayList<ElementTypeFieldAccessor.EtyFieldId>();
        for (int i = 0; i < ids.length; i++)
        {
            tempId = getEtyFieldId(ids[i]);
            if (tempId instanceof ElementTypeFieldAccessor.EtyFieldId)
            {
                fields.add((ElementTypeFieldAccessor.EtyFieldId)tempId);
            }
        }
        return fields.toArray(new ElementTypeFieldAccessor.EtyFieldId[fields.size()]);
    }

    /**
     * Same walk over ppzFieldsMap. Only values that are PpzFieldId pass the instanceof test, and
     * anything else is left out of the result.
     */
    public static PpzFieldAccessor.PpzFieldId[] getPpzFieldIds(ElementTableRowFieldsEnum[] ids)
    {
        List<PpzFieldAccessor.PpzFieldId> fields = null;
        Enum tempId = null;

        fields = new ArrayList<PpzFieldAccessor.PpzFieldId>();
        for (int i = 0; i < ids.length; i++)
        {
            tempId = getPpzFieldId(ids[i]);
            if (tempId instanceof PpzFieldAccessor.PpzFieldId)
            {
                fields.add((PpzFieldAccessor.PpzFieldId)tempId);
            }
        }
        return fields.toArray(new PpzFieldAccessor.PpzFieldId[fields.size()]);
    }

}
