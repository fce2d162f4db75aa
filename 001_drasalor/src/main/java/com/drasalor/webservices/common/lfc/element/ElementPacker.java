/*
 * Turns rows of ProData into ElementTO transfer objects, filling only the requested columns.
 * fillElementContext creates one empty TO per row, then makes four passes with a single
 * ElementFieldAccessor: element fields, catalog fields, element type fields and group order. Each
 * pass maps the requested column enums to field ids, fetches one data object per row and copies
 * the values through a switch. Where two passes set the same property the later one wins, and the
 * element and variant keys are finally set straight from ProData. The SQLAccess comes from the
 * caller and is not closed here.
 */
package com.drasalor.webservices.common.lfc.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.webservices.common.lfc.accessors.element.EleFieldsMapper;
import com.drasalor.webservices.common.lfc.accessors.element.ElementFieldAccessor;
import com.drasalor.webservices.common.lfc.accessors.element.ElementFieldAccessorData;
import com.drasalor.webservices.common.lfc.accessors.element.PpzFieldAccessor;
import com.drasalor.webservices.common.lfc.accessors.project.ProjectFieldAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.elementtype.ElementTypeFieldAccessor;
import com.drasalor.webservices.common.transfers.objects.ElementTO;

public class ElementPacker {

    private final SQLAccess acc;
    private final IMasterAccessor masterAccessor;
    private final IPlaceholderDataProvider placeholderDataProvider;

    public ElementPacker(SQLAccess acc, IMasterAccessor masterAccessor, IPlaceholderDataProvider placeholderDataProvider) {
        this.acc = acc;
        this.masterAccessor = masterAccessor;
        this.placeholderDataProvider = placeholderDataProvider;
    }

    public ElementTO[] fillElementContext(ProData[] datas, ElementTableRowFieldsEnum[] fillFields) throws ComoException {
        // Index j in every later loop matches datas[j].
        ElementTO[] eleArray = new ElementTO[datas.length];
        for (int i = 0; i < datas.length; i++) {
            // Every slot is filled first, so none of the passes below meets a null TO.
            eleArray[i] = new ElementTO();
        }

        // A null or empty selection means every column in ElementTableRowFieldsEnum.
        if (fillFields == null || fillFields.length == 0) {
            fillFields = ElementTableRowFieldsEnum.values();
        }

        // One accessor serves all four passes, so every getFields call works on the same rows.
        ElementFieldAccessor accessor = new ElementFieldAccessor(acc, masterAccessor.getMasterDataAccessor(), masterAccessor.getLocale(), datas, placeholderDataProvider);

        // --------------------------------------------
        // Element Fields
        // --------------------------------------------
        ElementFieldAccessor.EleFieldId[] eleFields = EleFieldsMapper.getElementFieldIds(fillFields);
        // The result is read by element index j, so getFields has to return at least one entry per
        // ProData, in the same order.
        ElementFieldAccessorData[] filledFieldsDatas = accessor.getFields(eleFields);
        // Each pass goes field by field: one field id is copied into every element before the next
        // id is handled.
        for (int i = 0; i < eleFields.length; i++) {
            for (int j = 0; j < eleArray.length; j++) {
                fillElement(eleArray[j], filledFieldsDatas[j], eleFields[i]);
            }
        }

        // --------------------------------------------
        // Catalog / Project Fields
        // --------------------------------------------
        ProjectFieldAccessor.CatFieldId[] catFields = EleFieldsMapper.getCatalogFieldIds(fillFields);
        // A catalog NAME here writes the catalog name again, over any value set by the element
        // CATALOG case.
        ElementFieldAccessorData[] filledCatFieldsDatas = accessor.getFields(catFields);
        for (int i = 0; i < catFields.length; i++) {
            for (int j = 0; j < eleArray.length; j++) {
                fillCatalog(eleArray[j], filledCatFieldsDatas[j], catFields[i]);
            }
        }

        // --------------------------------------------
        // ElementType Fields
        // --------------------------------------------
        ElementTypeFieldAccessor.EtyFieldId[] etyFields = EleFieldsMapper.getEtyFieldIds(fillFields);
        // An element type NAME writes over the type name set by the element TYPE case.
        ElementFieldAccessorData[] filledEtyFieldsDatas = accessor.getFields(etyFields);
        for (int i = 0; i < etyFields.length; i++) {
            for (int j = 0; j < eleArray.length; j++) {
                fillElementType(eleArray[j], filledEtyFieldsDatas[j], etyFields[i]);
            }
        }

        // --------------------------------------------
        // Group assignment fields
        // --------------------------------------------
        PpzFieldAccessor.PpzFieldId[] ppzFields = new PpzFieldAccessor.PpzFieldId[]{PpzFieldAccessor.PpzFieldId.GROUP_ORDER};
        ElementFieldAccessorData[] filledPpzFieldsDatas = accessor.getFields(ppzFields);
        for (int i = 0; i < ppzFields.length; i++) {
            for (int j = 0; j < eleArray.length; j++) {
                fillGroupAssignments(eleArray[j], filledPpzFieldsDatas[j], ppzFields[i]);
            }
        }

        // --------------------------------------------
        // Fill elements with standard key fields
        // --------------------------------------------
        if (datas.length > 0) {
            // Runs last, so the element and variant keys always come from ProData and replace
            // whatever PROKEYI or CATALOGVARIANT stored.
            fillStandardFields(eleArray, datas);
        }

        return eleArray;
    }

    /**
     * artArray needs at least datas.length entries, and element i is paired with datas[i].
     */
    private void fillStandardFields(ElementTO[] artArray, ProData[] datas) {

        for (int i = 0; i < datas.length; i++) {
            ElementTO element = artArray[i];

            // ElementKey
            element.setElementKey(datas[i].getProkeyi());

            // VariantKey
            element.setVariantKey(datas[i].getProkavkeyi());
        }
    }

    /**
     * Copies the values that belong to one element field id from the fetched data into the TO. Ids
     * that have no case fall to default and leave the TO unchanged.
     */
    private void fillElement(ElementTO elementTO, ElementFieldAccessorData value, ElementFieldAccessor.EleFieldId fieldId) {
        switch (fieldId) {
            case PROKEYI:
                elementTO.setElementKey(value.getElementKey());
                break;
            case CATALOG:
                elementTO.setCatalogName(value.getCatalog());
                elementTO.setCatalogKey(value.getCatalogKey());
                break;
            // Also sets the variant type key. fillStandardFields later resets the variant key from
            // ProData.
            case CATALOGVARIANT:
                elementTO.setVariantName(value.getCatalogVariant());
                elementTO.setVariantKey(value.getVariantKey());
                elementTO.setVariantTypeKey(value.getVariantTypeKey());
                break;
            case NAME:
                elementTO.setName(value.getName());
                break;
            case INFO:
                elementTO.setInfo(value.getInfo());
                break;
            case VALID_FROM:
                // getTime() is called directly, so a requested VALID_FROM whose getValidFrom()
                // returns null throws a NullPointerException. VALID_TO below behaves the same way.
                elementTO.setValidFrom(value.getValidFrom().getTime());
                elementTO.setValidFromStr(value.getValidFromStr());
                break;
            case VALID_TO:
                elementTO.setValidTo(value.getValidTo().getTime());
                elementTO.setValidToStr(value.getValidToStr());
                break;
            case RASTER_FIELD_NO:
                elementTO.setRasterField(value.getRasterField());
                break;
            case WPFROM:
                elementTO.setFromPage(value.getWpFrom());
                break;
            case WPTO:
                elementTO.setToPage(value.getWpTo());
                break;
            case TYPE:
                elementTO.setElementType(value.getElementTypeKey());
                elementTO.setElementTypeName(value.getElementType());
                break;
            case KIND:
                elementTO.setElementKind(value.getKind());
                break;
            case FLASHARTICLE:
                elementTO.setFlashArticleName(value.getFlashArticle());
                break;
            case FLASHPRICE:
                elementTO.setFlashPrice(value.getFlashPrice());
                break;
            case USERFIELD1:
                elementTO.setUserfield1(value.getUserField1());
                break;
            case USERFIELD2:
                elementTO.setUserfield2(value.getUserField2());
                break;
            case USERFIELD3:
                elementTO.setUserfield3(value.getUserField3());
                break;
            case USERFIELD4:
                elementTO.setUserfield4(value.getUserField4());
                break;
            case USERFIELD5:
                elementTO.setUserfield5(value.getUserField5());
                break;
            case USERFIELD6:
                elementTO.setUserfield6(value.getUserField6());
                break;
            case USERFIELD7:
                elementTO.setUserfield7(value.getUserField7());
                break;
            case USERFIELD8:
                elementTO.setUserfield8(value.getUserField8());
                break;
            case USERFIELD9:
                elementTO.setUserfield9(value.getUserField9());
                break;
            case USERFIELD10:
                elementTO.setUserfield10(value.getUserField10());
                break;
            case FLAGS:
                elementTO.setFlags(value.getFlags());
                break;
            case SPLITTED:
                elementTO.setSplitElement(value.getSplitElement());
                break;
            // Like the position number cases below, this case stores both a display string and the
            // raw value.
            case DELETION_STATUS:
                elementTO.setDeletionStatusStr(value.getDeletionStatus());
                elementTO.setDeletionStatus(value.getDeletionStatusVal());
                break;
            case LAST_CHANGE:
                elementTO.setLastChange(value.getLastChangeStr());
                break;
            case POSNUMBER:
                elementTO.setPositionNumber(value.getPosNumber());
                elementTO.setPositionNumberStr(value.getPosNumberStr());
                break;
            case POSNUMBERTYPE:
                elementTO.setPositionNumberType(value.getPosNumberType());
                elementTO.setPositionNumberTypeStr(value.getPosNumberTypeStr());
                break;
            case TIMEPLAN:
                elementTO.setTimeplan(value.getTimeplan());
                break;
            case WORKPLAN:
                elementTO.setWorkplan(value.getWorkplan());
                break;
            case WORKPLAN_STATUS:
                elementTO.setWorkplanStatus(value.getState());
                break;
            // The group order set here is replaced by the group assignment pass in
            // fillElementContext.
            case GROUP_ORDER:
                elementTO.setGroupOrder(value.getGroupOrder());
                break;
            case HAS_COMPONENTS:
                elementTO.setHasComponents(value.getHasComponents());
                break;
            case MAINTENANCE_STATUS:
                elementTO.setMaintenanceStatus(value.getMaintenanceStatus());
                break;
            case PLACEMENT_STATUS:
                elementTO.setPlacementStatus(value.getPlacementStatus());
                break;
            case RESPONSIBLE:
                elementTO.setResponsible(value.getResponsible());
                break;
            case VERSION_FLAG:
                elementTO.setVersionFlag(value.getVersionFlag());
                break;
            case ASSIGNMENTS:
                elementTO.setAssignments(value.getAssignments());
                break;
            case ELE_SPACE:
                elementTO.setEleSpace(value.getEleSpace());
                break;
            case PAGE_SPACE:
                elementTO.setPageSpace(value.getPageSpace());
                break;
            case VARIANT_GROUP:
                elementTO.setVariantGroup(value.getVariantGroup());
                break;
            case LAYOUT:
                elementTO.setLayout(value.getLayout());
                break;
            default:
                break;
        }
    }

    /**
     * Only NAME is copied. Any other catalog field id is still requested from the accessor but is
     * dropped here.
     */
    private void fillCatalog(ElementTO elementTO, ElementFieldAccessorData value, ProjectFieldAccessor.CatFieldId fieldId) {
        switch (fieldId) {
            case NAME:
                elementTO.setCatalogName(value.getCatalog());
                break;
            default:
                break;
        }
    }

    /**
     * Only NAME is handled, and it is written as the element type name.
     */
    private void fillElementType(ElementTO elementTO, ElementFieldAccessorData value, ElementTypeFieldAccessor.EtyFieldId fieldId) {
        switch (fieldId) {
            case NAME:
                elementTO.setElementTypeName(value.getElementType());
                break;
            default:
                break;
        }
    }

    /**
     * Only GROUP_ORDER is handled, which is the single id that fillElementContext asks for.
     */
    private void fillGroupAssignments(ElementTO elementTO, ElementFieldAccessorData value, PpzFieldAccessor.PpzFieldId ppzFieldId) {
        switch (ppzFieldId) {
            case GROUP_ORDER:
                elementTO.setGroupOrder(value.getGroupOrder());
                break;
            default:
                break;
        }
    }
}
