/*
 * Shows the property types assigned to one article type as a sortable list and writes the chosen
 * order back as assignment numbers. getAllItems loads the top-level rows, drops those already
 * assigned in the parent article type and marks the mandatory ones. mayReorder accepts a drop only
 * of top-level rows whose mandatory state matches the target row. saveNumberOrder gathers the
 * ordered rows plus the keys of all their child property types, and saveNumberOrderImpl stores
 * each row's number, giving the children the numbers right after their parent. The catalog type
 * given to the constructor drives the property type lookups when saving and the article type
 * lookup in mayReorder.
 */
package com.drasalor.lago.views.admin.articletype.sorttypes;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.articletype.ArticleTypeUpdater;
import com.drasalor.lago.lfc.fields.model.FieldDefModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeLoader;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.FazMandatoryAttributeEnum;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.PropertiesResId;
import com.drasalor.lago.views.admin.articletype.dataloaders.ArticleTypeArtPropsDataLoader;
import com.drasalor.lago.views.admin.fielddef.FieldDefColumnEnum;
import com.drasalor.lago.views.admin.fielddef.FieldDefColumnValueProvider;
import com.drasalor.lago.views.common.SortDialog;
import com.drasalor.lago.views.common.dnd.DragNDropItem;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Sort property types.
 */
public class SortPropertyTypeAssignmentsDialog extends SortDialog<FieldDefModel, ArticleTypeArtPropsDataLoader> {

    /**
     * Catalog type whose property types and article types are read when saving and in mayReorder.
     */
    private final KtyKeyObj catalogType;

    /**
     * Column value provider that adds a Mandatory column and leaves every other column to
     * FieldDefColumnValueProvider.
     */
    public static class CustomFieldDefColumnValueProvider extends FieldDefColumnValueProvider {

        public static final String COLUMN_MANDATORY = "Mandatory";

        /**
         * Initializes base class.
         *
         * @param locale      The application locale.
         * @param resourceMgr Localizer.
         */
        public CustomFieldDefColumnValueProvider(Locale locale, ResourceMgr resourceMgr) {
            super(locale, resourceMgr);
        }

        @Override
        public String getValue(String columnId, FieldDefModel fieldDef) {
            // The Mandatory column shows the row's mandatory flag, which getAllItems sets from the
            // assignment data.
            if (columnId.equals(COLUMN_MANDATORY)) {
                return formatBoolValue(fieldDef.isMandatory());
            }
            return super.getValue(columnId, fieldDef);
        }

    }

    /**
     * Initializes the dialog.
     *
     * @param cursorFactory   Used to retrieve connected cursor.
     * @param masterAccessor  Used master accessor.
     * @param catalogType     Used catalog type.
     */
    public SortPropertyTypeAssignmentsDialog(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, KtyKeyObj catalogType) {
        super(cursorFactory, masterAccessor);
        this.catalogType = catalogType;
        tableConfigID = "sortFaz";
        mainTextResId = PropertiesResId.SortAssignedPropertiesDlgDesc;
        sortDialogTitleResId = PropertiesResId.SortAssignedPropertiesDlgTitle;
        progressTextResId = PropertiesResId.SortAssignedPropertiesWillBeSaved;

        startIndexBy = 1;
    }

    @Override
    protected StructuredDataInfo createStructuredDataInfo(ArticleTypeArtPropsDataLoader dataLoader) {
        final StructuredDataInfo info = dataLoader.getStructuredDataInfo();
        // The Mandatory column is appended last, so the width array is extended by one slot and
        // that last slot gets a width of 20.
        info.addColumn(CustomFieldDefColumnValueProvider.COLUMN_MANDATORY, FieldTypeEnum.STRING, CommonStringsResId.MandatoryField);
        int[] widths = Arrays.copyOf(info.getColumnWidths(), info.getColumnWidths().length + 1);
        widths[widths.length - 1] = 20;
        info.setColumnWidths(widths);
        return info;
    }

    @Override
    protected void saveNumberOrder(ArticleTypeArtPropsDataLoader dataLoader, List<FieldDefModel> listOrder) throws ComoException {
        // One cursor serves both the loading of the assignments and the updates, and it is closed
        // when the method ends.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // customer properties
            Map<FtyKeyObj, FieldDefModel> fieldDefsMap = new LinkedHashMap<>();
            AtyKeyObj atyKey = new AtyKeyObj(dataLoader.getSelectedArticleTypeId());
            // we must collect all property type keys including children
            Set<FtyKeyObj> allPTKeys = new LinkedHashSet<>();
            // Rows with a property type id of zero or less are skipped and get no number.
            listOrder
                    .stream()
                    .filter(fieldDef -> fieldDef.getFtyId() > 0)
                    .forEach(fieldDef -> {
                        final FtyKeyObj ftyKey = new FtyKeyObj(fieldDef.getFtyId());
                        fieldDefsMap.put(ftyKey, fieldDef);
                        // Child keys are only looked up for rows that report children, so that
                        // their assignments are loaded too and can be renumbered.
                        if (fieldDef.getChildrenCount() > 0) {
                            PropertyType propertyType;
                            try {
                                propertyType = masterAccessor.getMasterDataAccessor().getPropertyTypes(catalogType).getPropertyType(ftyKey);
                                final Set<FtyKeyObj> childrenKeys = propertyType
                                        .getAllChildren()
                                        .stream()
                                        .map(PropertyType::getPropertyTypeDataKey)
                                        .collect(Collectors.toSet());
                                allPTKeys.addAll(childrenKeys);
                            } catch (ComoException e) {
                                // ComoException is checked and cannot leave the forEach lambda, so
                                // it is passed to logAndThrowRTException here.
                                DefaultPEModel.logAndThrowRTException("Cannot get children of property type!", e);
                            }
                        }
                    });
            // The parent keys are added after their children, so the set holds every key that
            // saveNumberOrderImpl looks up.
            allPTKeys.addAll(fieldDefsMap.keySet());
            saveNumberOrderImpl(sqlAccess, fieldDefsMap, atyKey, allPTKeys);
        }
    }

    private void saveNumberOrderImpl(SQLAccess sqlAccess, Map<FtyKeyObj, FieldDefModel> fieldDefsMap, AtyKeyObj atyKey, Set<FtyKeyObj> allPTKeys)
            throws ComoException {
        // Loads the existing assignments of this article type for the collected keys and indexes
        // them by their integer property type key. Collectors.toMap throws IllegalStateException
        // if two assignments share a key.
        final Map<FazData, FtyData> propertyTypes = PropertyTypeLoader.getPropertyTypeAssignments(sqlAccess, atyKey, allPTKeys);
        Map<Integer, FazData> fazMap = propertyTypes
                .keySet()
                .stream()
                .collect(Collectors.toMap(FazData::getFazftykeyi, Function.identity()));
        final List<FazData> missingFaz = new ArrayList<>();
        for (FieldDefModel fieldDefModel : fieldDefsMap.values()) {
            FtyKeyObj ftyKey = new FtyKeyObj(fieldDefModel.getFtyId());
            FazData fazData = fazMap.get(ftyKey.getFtykeyi());
            // If any row has no assignment, the method returns before anything is written, so the
            // numbers already set on earlier rows are not saved either.
            if (fazData == null) {
                // no assignment so nothing to reorder
                return;
            }
            // The field number is narrowed to short, so values above 32767 wrap around.
            short num = (short) fieldDefModel.getFieldNumber();
            fazData.setFaznums(num);
            if (fieldDefModel.getChildrenCount() > 0) {
                // process all child elements
                final PropertyType propertyType = masterAccessor.getMasterDataAccessor().getPropertyTypes(catalogType).getPropertyType(ftyKey);
                // Children are numbered one after another after their parent. For example, a
                // parent at 5 with three children gives 5, 6, 7 and 8. A child with no assignment
                // gets a new FazData that is collected in missingFaz.
                for (PropertyType child : propertyType.getAllChildren()) {
                    FazData fazDataChild = fazMap.get(child.getPropertyTypeDataKey().getFtykeyi());
                    if (fazDataChild == null) {
                        fazDataChild = createFazData(atyKey, child.getPropertyTypeDataKey());
                        missingFaz.add(fazDataChild);
                    }
                    ++num;
                    fazDataChild.setFaznums(num);
                }
            }
        }
        final ArticleTypeUpdater atUpdater = new ArticleTypeUpdater(sqlAccess, masterAccessor.getMasterDataAccessor());
        // New child assignments are not in fazMap, so they are written through assignPropertyType
        // with their numbers. The existing ones are then updated in one call.
        for (FazData fazData : missingFaz) {
            atUpdater.assignPropertyType(fazData, true);
        }
        atUpdater.updatePropertyTypes(catalogType, new ArrayList<>(fazMap.values()));
    }

    /**
     * Builds a new assignment that links the article type to the property type, with the flag
     * field set to -1. The caller sets the number.
     */
    private FazData createFazData(AtyKeyObj atyKey, FtyKeyObj ftyKey) {
        FazData fazData;
        fazData = new FazData();
        fazData.setFazatykeyi(atyKey.getAtykeyi());
        fazData.setFazftykeyi(ftyKey.getFtykeyi());
        fazData.setFazflgi(-1);
        return fazData;
    }

    @Override
    protected List<FieldDefModel> getAllItems(ArticleTypeArtPropsDataLoader dataLoader) throws ComoException {
        AtyKeyObj atyKey = new AtyKeyObj(dataLoader.getSelectedArticleTypeId());
        // The parent article type key comes from the article type's own data. A key of zero or
        // less means there is no parent, and an empty set is used instead.
        KtyKeyObj ktyKey = masterAccessor.getMasterDataAccessor().getCatalogType(atyKey);
        AtyKeyObj parentAtyKey = new AtyKeyObj(masterAccessor.getMasterDataAccessor()
                .getArticleTypes(ktyKey)
                .getArticleType(atyKey)
                .getArticleTypeData()
                .getAtyatykeyi());
        // now we collect all keys from parent (hierarchy) to disable children of assigned but extended properties
        final Set<Integer> parentAssignedFtyKeys = parentAtyKey.getAtykeyi() > 0
                ? Arrays
                .stream(masterAccessor.getMasterDataAccessor().getAssignedProperties(parentAtyKey))
                .map(FtyKeyObj::getFtykeyi)
                .collect(Collectors.toSet())
                : Collections.emptySet();

        // Rows are loaded ordered by field number. Only rows with a blank parent key that the
        // parent article type does not already assign are kept.
        List<FieldDefModel> allItems = dataLoader.loadRowDatas(FieldDefColumnEnum.FieldNumber.id);
        final List<FieldDefModel> topLevelItems = allItems
                .stream()
                .filter(item -> StringUtils.isBlank(item.getParentKey()))
                .filter(item -> !parentAssignedFtyKeys.contains(item.getFtyId()))
                .toList();
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // Assignments are loaded only for the top-level rows. Each row's mandatory flag is
            // then set from the first assignment with a matching property type key, found by a
            // linear scan.
            final Map<FazData, FtyData> propertyTypes =
                    PropertyTypeLoader.getPropertyTypeAssignments(sqlAccess,
                            atyKey,
                            topLevelItems.stream().map(FieldDefModel::getFtyId).map(FtyKeyObj::new).collect(Collectors.toSet()));
            for (FieldDefModel fieldDefModel : topLevelItems) {
                final FazData fazData = propertyTypes
                        .keySet()
                        .stream()
                        .filter(faz -> faz.getFazftykeyi() == fieldDefModel.getFtyId())
                        .findFirst()
                        .orElse(null);
                if (fazData != null) {
                    fieldDefModel.setMandatory(fazData.getFazmans() == FazMandatoryAttributeEnum.MANDATORY_YES.value);
                }
            }
        }
        // toList() returns an unmodifiable list, so a mutable copy is returned after the base
        // class has ordered the items.
        updateItemsOrder(topLevelItems);
        return new ArrayList<>(topLevelItems);
    }

    @Override
    protected void setItemOrder(FieldDefModel item, int orderNumber) {
        item.setFieldNumber(orderNumber);
    }

    @Override
    protected int getItemShiftValue(FieldDefModel item) {
        return item.getChildrenCount();
    }

    @Override
    protected boolean mayReorder(DragNDropItem targetData, DragNDropItem sourceData) {
        List<ITransferObject> draggedItems = (List<ITransferObject>) sourceData.getValue();
		// A drop is refused when nothing is dragged or when any dragged row has a parent key, that
		// is, when it is a child row.
		if (draggedItems == null || draggedItems.isEmpty()) {
			return false;
		}
		for (ITransferObject draggedItem : draggedItems) {
			if (draggedItem != null && StringUtils.isNotBlank(draggedItem.getParentKey())) {
				return false;
			}
		}
        FieldDefModel targetField = (FieldDefModel) targetData.getValue();
        List<FieldDefModel> sourceField = (List<FieldDefModel>) sourceData.getValue();
		
		// Starts as true, so a ComoException while reading the article type is logged and the drop
		// is still allowed.
		boolean sourceIsMand = true;
		try {
			final ArticleTypeHierarchyAccessor athAcc = masterAccessor.getMasterDataAccessor().getArticleTypes(new KtyKeyObj(catalogType));
			// The article type is found through the target row's master id. The drop is allowed
			// only if every dragged row has the same mandatory state as the target. For example,
			// dragging a non-mandatory row onto a mandatory one returns false.
			ArticleType artType = athAcc.getArticleType(new AtyKeyObj(targetField.getMasterId()));
			boolean isTargetMandatory = artType.isMandatoryProperty(new FtyKeyObj(targetField.getFtyId()));
			sourceIsMand = sourceField.stream()
										.allMatch(b -> artType.isMandatoryProperty(new FtyKeyObj(b.getFtyId())) == isTargetMandatory);
		} catch (ComoException e) {
			Logger.APPLICATION.error("Error occured in mayReorder method.", e);
		}
		return sourceIsMand;
    }

}
