package com.drasalor.lago.lfc.interaction.search;

import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultTypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.apache.commons.lang3.StringUtils;

public abstract class SearchPanelController {

    public static final int CRITERIA_ROW_MAX_WIDTH_PX = 1332;

    public static final int CRITERIA_ROW_HEIGHT_PX = 32;

    public static final int CRITERIA_ROW_CHECK_BOX_WIDTH_PX = 34;

    public static final int CRITERIA_ROW_IGNORE_CASE_WIDTH_PX = 58;

    public static final int CRITERIA_ROW_IGNORE_CASE_HEIGHT_PX = 24;

    public static final int CRITERIA_ROW_CONTROL_WIDTH_PX = 250;

    public static final int CRITERIA_ROW_CONTROL_HEIGHT_PX = 31;

    public static final int CRITERIA_ROW_CONTROL_GAP_PX = 10;

    public static final int CRITERIA_ROW_LABEL_WIDTH_PX = 120;

    /**
     * Lets through everything except boolean typed data, so check boxes keep their own size when
     * row items are resized.
     */
    public static final Predicate<? super IFrameworkObject> FILTER_NOT_CHECK_BOX =
            item -> !(item instanceof DefaultTypedPropertyData<?> dtpd
                    && PropertyValueTypeEnum.BOOLEAN.equals(dtpd.getValueType()));

    public static final String ROW_ADD_CLASS_NAME = "row_add";

    public static final String ROW_REMOVE_CLASS_NAME = "row_remove";

    /**
     * Action ids are the prefix plus the row id, e.g. row "CriteriaRow3" gets "-CriteriaRow3" and
     * "+CriteriaRow3".
     */
    protected static final String ACTION_MINUS_ID_PREFIX = "-";

    protected static final String ACTION_PLUS_ID_PREFIX = "+";

    /**
     * getAllCriteriaRows finds rows only by this prefix, so no other group under the parent may
     * start with it.
     */
    protected static final String CRITERIA_ROW_PREFIX = "CriteriaRow";

    protected MinusActionListener minusActionListener = new MinusActionListener(this);

    protected PlusActionListener plusActionListener = new PlusActionListener(this);

    /**
     * Only ever increases, so row ids stay unique for this controller even after rows are removed.
     */
    protected int idGenerator;

    private final DefaultPEModel model;

    private final PropertiesGroup parentGroup;

    protected final static IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

    public SearchPanelController(DefaultPEModel model, String searchParentGroupId) {
        if (model == null) {
            throw new IllegalArgumentException("The parameter model may not be NULL");
        }
        this.model = model;
        this.idGenerator = 0;
        // Without a parent group id, criteria rows live at the top level of the model.
        this.parentGroup = searchParentGroupId != null ? this.model.getGroup(searchParentGroupId) : null;
    }

    /**
     * The row must be registered before it is filled so the model already holds it at the right
     * position.
     */
    public void addCriteriaRow(String relativeCriteriaRowId) {
        PropertiesGroup rowGroup = createEmptyCriteriaRow(true);
        registerCriteriaRow(rowGroup, relativeCriteriaRowId);

        // create the controls
        fillCriteriaRow(rowGroup);
    }

    /**
     * Items with a non-blank default name split the control width between label and field, e.g.
     * 250 / 2 = 125 each. A null row is ignored.
     */
    public static void adjustCriteriaRowItemsSize(PropertiesGroup rowGroup, Predicate<? super IFrameworkObject> filter) {
        if (rowGroup != null) {
            rowGroup.getChildren().stream().filter(IPropertyData.class::isInstance).filter(filter)
                    .map(IPropertyData.class::cast).forEach(item -> {
                        item.setWidth(CRITERIA_ROW_CONTROL_WIDTH_PX);
                        item.setHeight(CRITERIA_ROW_CONTROL_HEIGHT_PX);

                        if (StringUtils.isNotBlank(item.getDefaultName())) {
                            int halfWayWidth = (CRITERIA_ROW_CONTROL_WIDTH_PX / 2);
                            item.setLabelWidth(halfWayWidth);
                            item.setWidth(halfWayWidth);
                        }
                    });
        }
    }

    /**
     * Create a group that is intended to contain criteria information
     * 
     * @param withPlusMinusButtons
     *            Indicator whether the plus/minus buttons shall be added to
     *            the row
     * @return The criteria row
     */
    protected PropertiesGroup createEmptyCriteriaRow(boolean withPlusMinusButtons) {
        // Post-increment makes the first row "CriteriaRow0".
        PropertiesGroup rowGroup = PropertiesGroup.createLayoutGroup(CRITERIA_ROW_PREFIX + idGenerator++);
        rowGroup.setUseSpacingBetweenItems(true);
        rowGroup.setWidthUndefined();
        rowGroup.setHeight(CRITERIA_ROW_HEIGHT_PX);
        if (withPlusMinusButtons) {
            addButtons(rowGroup);
        }
        return rowGroup;
    }

    /**
     * Add plus and minus buttons to the criteria row
     * 
     * @param rowGroup
     *            The parent criteria row
     */
    protected void addButtons(PropertiesGroup rowGroup) {
        // Removing first keeps a second call from adding duplicate buttons.
        removeButtons(rowGroup); // do not assume the buttons have not been
        // added already

        IPropertiesGroupAction plusAction = FACTORY.createAction(getPlusActionId(rowGroup), ROW_ADD_CLASS_NAME, "");
        IPropertiesGroupAction minusAction = FACTORY.createAction(getMinusActionId(rowGroup), ROW_REMOVE_CLASS_NAME, "");
        plusAction.addListener(plusActionListener);
        minusAction.addListener(minusActionListener);

        rowGroup.addChild(plusAction);
        rowGroup.addChild(minusAction);

        // the minus button of the first row is enabled only if there is
        // more than one criteria row
        List<PropertiesGroup> criteria = getAllCriteriaRows();
        if (criteria.size() > 0) {
            PropertiesGroup row = criteria.get(0);
            String minusActionId = getMinusActionId(row);
            for (IFrameworkObject child : row.getChildren()) {
                if (child instanceof IPropertiesGroupAction pga && minusActionId.equals(child.getObjectId())) {
                    pga.setEnabled(criteria.size() > 1);
                }
            }
        }
    }

    /**
     * Remove plus and minus buttons from the criteria row
     * 
     * @param rowGroup
     *            The parent criteria row
     */
    protected void removeButtons(PropertiesGroup rowGroup) {
        String plusActionId = getPlusActionId(rowGroup);
        String minusActionId = getMinusActionId(rowGroup);
        List<IFrameworkObject> childern = rowGroup.getChildren();
        // The loop stops at index 1, so the first child is never removed, even if its id matches.
        for (int i = childern.size() - 1; i > 0; i--) { // iterate from end,
            // but do not
            // remove first in
            // order not to
            // lose the
            // entire row
            if (plusActionId.equals(childern.get(i).getObjectId()) ||
                    minusActionId.equals(childern.get(i).getObjectId())) {
                rowGroup.removeChild(childern.get(i));
            }
        }
    }

    protected String getPlusActionId(PropertiesGroup rowGroup) {
        return ACTION_PLUS_ID_PREFIX + rowGroup.getObjectId();
    }

    protected String getMinusActionId(PropertiesGroup rowGroup) {
        return ACTION_MINUS_ID_PREFIX + rowGroup.getObjectId();
    }

    /**
     * Register the criteriaRow to the property editor model
     * 
     * @param row
     *            The row to register.
     * @param relativeCriteriaRowId
     *            When the criteria row controls were added with the
     *            plus-button, that criteria row id must be provided. In that
     *            case, the current criteria row shall be added below the row
     *            identified by the parameter relativeCriteriaRowId. In other
     *            cases, this parameter shall be left empty.
     */
    protected void registerCriteriaRow(PropertiesGroup row, String relativeCriteriaRowId) {
        // Rows go under the parent group if there is one, otherwise at the top level.
        model.addPropertiesGroup(row, parentGroup != null ? parentGroup.getObjectId() : null, relativeCriteriaRowId);
        List<PropertiesGroup> allCriteriaRows = getAllCriteriaRows();
        // Every minus button is enabled unless exactly one row is left.
        boolean enabled = (allCriteriaRows.size() != 1);
        for (PropertiesGroup propertiesGroup : allCriteriaRows) {
            IPropertiesGroupAction action = propertiesGroup.getActionByID(getMinusActionId(propertiesGroup));
            if (action != null) {
                action.setEnabled(enabled);
            }
        }
    }

    /**
     * Remove a criteria row from the controller and model
     * 
     * @param criteriaRowId
     *            The criteria row id identifying the criteria row to remove from
     *            the model.
     */
    public void removeCriteriaRow(String criteriaRowId) {
        // This counts minus buttons rather than rows, so rows created without buttons do not
        // count.
        model.removePropertyGroup(criteriaRowId);

        List<PropertiesGroup> allCriteriaRows = getAllCriteriaRows();

        // disable the minus action button of the first row, if there is only one
        // left
        int minusCounter = 0;
        for (PropertiesGroup criteriaRow : allCriteriaRows) {
            if (null != criteriaRow.getActionByID(getMinusActionId(criteriaRow))) {
                minusCounter++;
            }
        }

        // With exactly one minus button left, the first row's minus button is disabled.
        if (minusCounter == 1) {
            PropertiesGroup criteriaRow = allCriteriaRows.get(0);
            criteriaRow.getActionByID(getMinusActionId(criteriaRow)).setEnabled(false);
        }
    }

    protected abstract void fillCriteriaRow(PropertiesGroup rowGroup);

    public abstract String assembleSearchQuery();

    public abstract void saveLastSearch(String criteria);

    /**
     * @return Whether there was a search criteria to restore
     */
    protected abstract boolean restoreLastSearch();

    protected abstract void initWithSearchQuery(String searchQuery);

    /**
     * Returns a new list of the direct child groups whose id carries the row prefix.
     */
    public List<PropertiesGroup> getAllCriteriaRows() {
        ArrayList<PropertiesGroup> retval = new ArrayList<PropertiesGroup>();
        List<PropertiesGroup> groups = parentGroup != null ? parentGroup.getGroups() : model.getGroups(null);
        for (PropertiesGroup propertiesGroup : groups) {
            if (propertiesGroup.getObjectId().startsWith(CRITERIA_ROW_PREFIX)) {
                retval.add(propertiesGroup);
            }
        }
        return retval;
    }

    /**
     * @return The parentGroup of this controller
     */
    public PropertiesGroup getParentGroup() {
        return parentGroup;
    }
}
