/*
 * Fills the "new" action's menu with one option per creatable auto job type. It starts from a
 * fixed list of supported types and drops those in the excluded collection given by the caller.
 * Each remaining type becomes an option labelled with its localized text and valued with its
 * numeric code. The options are sorted by that text using the locale's comparator before they are
 * added.
 */
package com.drasalor.lago.views.admin.autojobsettings;

import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.resources.enum2resource.AutoJobTypeEnum2Resource;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

class NewAutoJobSettingMenuBuilder {
    private final IPropertiesGroupAction newAction;
    private final AutoJobTypeEnum2Resource resource;
    private final CMComparator comparator;
    /**
     * Must not be null, since every supported type is checked against it; entries outside the
     * supported list have no effect.
     */
    private final Collection<AutoJobTypeEnum> excludedSettingsTypes;
    /**
     * Holds 19 types. Excluding AUTOJOB_SUBMIT_TRANSFERJOB and AUTOJOB_REFRESH_LAYOUT_AND_PREVIEW
     * leaves 18 options, because the second type is not in this list.
     */
    private static List<AutoJobTypeEnum> supportedTypes = Arrays.asList(
            AutoJobTypeEnum.AUTOJOB_SQUINCH,
            AutoJobTypeEnum.AUTOJOB_DOC_PDF,
            AutoJobTypeEnum.AUTOJOB_DOC_PREVIEW,
            AutoJobTypeEnum.AUTOJOB_DOC_POSTSCRIPT,
            AutoJobTypeEnum.AUTOJOB_DOC_CORRECTION,
            AutoJobTypeEnum.AUTOJOB_DOC_CERTIFIED,
            AutoJobTypeEnum.AUTOJOB_REFRESH_LAYOUT_DOC,
            AutoJobTypeEnum.AUTOJOB_EXPORT_OFFLINE_XT_DOCUMENT,
            AutoJobTypeEnum.AUTOJOB_CERTIFIED_PDF_PREVIEW,
            AutoJobTypeEnum.AUTOJOB_LAGO_MOBILE_DOC_EXPORT,
            AutoJobTypeEnum.AUTOJOB_IMAGE_RESAMPLING,
            AutoJobTypeEnum.AUTOJOB_PLANNING_PROOF,
            AutoJobTypeEnum.AUTOJOB_SUBMIT_TRANSFERJOB,
            AutoJobTypeEnum.AUTOJOB_COLLECT_FOR_OUTPUT,
            AutoJobTypeEnum.AUTOJOB_DOC_CERTIFIED_PLANNING,
            AutoJobTypeEnum.AUTOJOB_EXPORT_FOR_CX_E_PAPER,
            AutoJobTypeEnum.AUTOJOB_EXPORT_HISTORY_REPORT,
            AutoJobTypeEnum.AUTOJOB_GENERATE_POS_CONTENT,
            AutoJobTypeEnum.AUTOJOB_EXPORT_IMAGE_DOCUMENT
    );

    NewAutoJobSettingMenuBuilder(Locale locale, IPropertiesGroupAction newAction, Collection<AutoJobTypeEnum> excludedSettingsTypes) {
        this.newAction = newAction;
        this.excludedSettingsTypes = excludedSettingsTypes;
        resource = new AutoJobTypeEnum2Resource(locale);
        comparator = new CMComparator(locale);
    }

    void addMenuOptions() {
        supportedTypes.stream()
                .filter(this::mayAddAutoJobSettingType)
                .map(t -> MenuOption.createMenuOption(resource.getText(t, null), String.valueOf(t.value)))
                .sorted(this::optionsComparator)
                .forEach(newAction::addAdditionalOption);
    }

    boolean mayAddAutoJobSettingType(final AutoJobTypeEnum type) {
        return !this.excludedSettingsTypes.contains(type);
    }

    private int optionsComparator(IMenuOption o1, IMenuOption o2) {
        return comparator.compare(o1.getText(), o2.getText());
    }
}
