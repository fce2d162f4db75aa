package com.drasalor.lago.lfc.interaction.search.asset;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringComposer;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.search.ISearchViewModel;
import com.drasalor.lago.lfc.interaction.search.SearchPanelController;
import com.drasalor.webservices.common.transfers.objects.special.PairStringTO;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AssetSearchPanelController extends SearchPanelController implements IPropertyChangeListener {

    private AssetSearchDataProvider dataProvider;

    private ISearchViewModel model;

    private boolean restoring = false;

    private int multipleStringValuesMaxAmount;

    private boolean matchesBaseFields(final IPropertyData criterionData) {
        if (criterionData == null) {
            return false;
        }
        // A value that is not a CriterionEnum throws ClassCastException here. A null value is not
        // contained in the set, so the method returns false.
        final CriterionEnum val = (CriterionEnum) criterionData.getValue();
        return EnumSet.of(CriterionEnum.NAME, CriterionEnum.FILE, CriterionEnum.INFO, CriterionEnum.CREATED_BY, CriterionEnum.MODIFIED_BY, CriterionEnum.FORMAT,
                CriterionEnum.ARTICLE_NUMBER, CriterionEnum.ARTICLE_NAME, CriterionEnum.ELEMENT_NAME, CriterionEnum.DOCUMENT_WP_TO,
                CriterionEnum.DOCUMENT_WP_FROM, CriterionEnum.DOCUMENT_FIELD1, CriterionEnum.DOCUMENT_FIELD2, CriterionEnum.DOCUMENT_FIELD3,
                CriterionEnum.DOCUMENT_FIELD4, CriterionEnum.DOCUMENT_FIELD5, CriterionEnum.DOCUMENT_FIELD6, CriterionEnum.DOCUMENT_FIELD7,
                CriterionEnum.DOCUMENT_FIELD8, CriterionEnum.DOCUMENT_FIELD9, CriterionEnum.DOCUMENT_FIELD10, CriterionEnum.DOCUMENT_SECTION,
                CriterionEnum.DOCUMENT_PP_FROM, CriterionEnum.DOCUMENT_PP_TO, CriterionEnum.DOCUMENT_PP_VERS, CriterionEnum.DOCUMENT_TIMEPLAN).contains(val);
    }

    private boolean matchesUserfields(final IPropertyData criterionData) {
        if (criterionData == null) {
            return false;
        }
        final CriterionEnum val = (CriterionEnum) criterionData.getValue();
        return EnumSet.of(CriterionEnum.USERFIELD, CriterionEnum.ARTICLE_USERFIELD, CriterionEnum.ELEMENT_USERFIELD).contains(val);
    }

    private void throwIllegalArgumentExceptionIfBlank(final String value) {
        // Null and whitespace-only terms are rejected too.
        if (StringUtils.isBlank(value)) {
            throw new IllegalArgumentException("The search term is empty");
        }
    }

    private void handleMultiTermSearch(final PairStringTO value) {
        if (value != null) {
            final String separator = value.getSecondValue();
            final String[] searchTerms = StringTools.stringToArray(value.getFirstValue(), separator);
            // A maximum of zero or less means no limit. For example, with a maximum of 3,
            // "a;b;c;d;e" split on ";" becomes "a;b;c" and the dialog is given 5. The pair is
            // changed in place.
            if (isStringValuesMaxAmountConfigured() && isTermAmountExceedMax(searchTerms)) {
                final String limitedSearch = applySearchTermAmountLimitation(searchTerms, separator);
                value.setFirstValue(limitedSearch);
                showSearchLimitReachedDialog(searchTerms.length);
            }
        }
    }

    private boolean isTermAmountExceedMax(final String[] searchTerms) {
        return searchTerms.length > multipleStringValuesMaxAmount;
    }

    private boolean isStringValuesMaxAmountConfigured() {
        return multipleStringValuesMaxAmount > 0;
    }

    private String applySearchTermAmountLimitation(final String[] searchTerms, final String separator) {
        // This is only reached when the array is longer than the maximum, so the range is always
        // within bounds.
        final String[] limitedTerms = Arrays.copyOfRange(searchTerms, 0, multipleStringValuesMaxAmount);
        return String.join(separator, limitedTerms);
    }

    @Override
    public void saveLastSearch(final String searchQuery) {
        try {
            dataProvider.setLastSearch(model.getContextKty(), searchQuery);
        }
        catch (final ComoException ce) {
            Logger.APPLICATION.error(ce);
        }
    }

    private void restoreCriteria(final String composedCriteria) {
        List<PropertiesGroup> list = getAllCriteriaRows();
        for (final PropertiesGroup group : list) {
            super.removeCriteriaRow(group.getObjectId());
        }
        final String[] criteria = StringComposer.decompose(composedCriteria);
        // The flag is true only while the decomposed criteria are re-added. The earlier loop
        // clears every existing row first, so the restored rows replace the old ones instead of
        // adding to them.
        restoring = true;
        for (final String criterion : criteria) {
            restoreSingleCriterion(criterion);
        }
        restoring = false;
        if (handleUsageControls()) {
            // The last criterion carries the usage control flags as key/value pairs
            final String composedCriterion = criteria[criteria.length - 1];
            final String[] arr = StringComposer.decompose(composedCriterion);
            if (arr.length == 6) {
                if (CriterionEnum.IN_COMPONENTS.value.equals(arr[0])) {
                    if (CriterionEnum.IN_ASSIGNMENTS.value.equals(arr[2])) {
                        if (CriterionEnum.IN_ALL_ARTICLES.value.equals(arr[4])) {
                            list = getAllCriteriaRows();
                            // This assumes the row created by the last restored criterion is the
                            // last row and carries all three flag properties. If any of them is
                            // missing, the flags are left untouched.
                            final PropertiesGroup row = list.get(list.size() - 1);
                            final List<IPropertyData> properties = row.getProperties();
                            final ITypedPropertyData<Boolean> inComps = (ITypedPropertyData<Boolean>) findPropertyBySemanticId(properties, "inComponents");
                            final ITypedPropertyData<Boolean> inAss = (ITypedPropertyData<Boolean>) findPropertyBySemanticId(properties, "inAssignments");
                            final ITypedPropertyData<Boolean> inAllArts = (ITypedPropertyData<Boolean>) findPropertyBySemanticId(properties, "inAllArticles");
                            if (inComps != null && inAss != null && inAllArts != null) {
                                // When the components criterion is hidden, the stored values for
                                // components and assignments are ignored and forced to false and
                                // true. The all-articles flag is always taken from the stored
                                // value.
                                if (dataProvider.isCriterionVisible(CriterionEnum.IN_COMPONENTS)) {
                                    inComps.setValue("1".equals(arr[1]));
                                    inAss.setValue("1".equals(arr[3]));
                                }
                                else {
                                    inComps.setValue(false);
                                    inAss.setValue(true);
                                }
                                inAllArts.setValue("1".equals(arr[5]));
                            }
                        }
                    }
                }
            }
        }
    }
}
