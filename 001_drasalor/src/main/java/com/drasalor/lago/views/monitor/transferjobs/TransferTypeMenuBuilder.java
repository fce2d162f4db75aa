/*
 * Builds the transfer-type choices for the table's filter menu and maps a chosen option id back to
 * a job type. The list starts with an "all" option. Each supported type that the configuration
 * does not mark as unavailable follows, ordered by its localised text with a locale-aware
 * comparator. Option ids are the enum constant names, so getTransferType can reverse them with
 * valueOf, while the "all" id maps to null.
 */
package com.drasalor.lago.views.monitor.transferjobs;

import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.resources.enum2resource.TransferServerJobTypeEnum2Resource;
import com.drasalor.lago.resources.enums.CommonStringsResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Class to create menu heads for transfer type menu for table's filter menu.
 */
class TransferTypeMenuBuilder {
  /**
   * Id of the "all" option; getTransferType turns it into null, which TransferJobsDataLoader
   * passes on as a null transfer type.
   */
  public static final String ALL_TRANSFER_TYPES = "ALL_TRANSFER_TYPES";

  /**
   * Declaration order does not affect the menu, because the generated options are sorted by text.
   */
  private static List<TransferServerJobTypeEnum> SUPPORTED_TYPES = Arrays.asList(
      TransferServerJobTypeEnum.IMPORT_STANDARD,
      TransferServerJobTypeEnum.IMPORT_MASTER_DATA,
      TransferServerJobTypeEnum.IMPORT_KAUFLAND_PRINTINGPLANTS,
      TransferServerJobTypeEnum.IMPORT_TRANSLATION,
      TransferServerJobTypeEnum.IMPORT_CORR_DOC,
      TransferServerJobTypeEnum.IMAGE_ORDER_IMPORT,
      TransferServerJobTypeEnum.IMPORT_OFFLINE_XT_DOCUMENT,
      TransferServerJobTypeEnum.EXPORT_STANDARD,
      TransferServerJobTypeEnum.EXPORT_XML,
      TransferServerJobTypeEnum.EXPORT_KAUFLAND_NILS,
      TransferServerJobTypeEnum.PROP_TYPE_MAP);

  private final CMComparator comparator;
  private final Collection<TransferServerJobTypeEnum> excludedTransferKinds;
  private final Locale locale;

  TransferTypeMenuBuilder(Locale locale, NotAvailableTransferTypes notAvailableTransferTypes) {
    this.locale = locale;
    // Types in this collection are left out of the menu by mayAddTransferKind.
    this.excludedTransferKinds = notAvailableTransferTypes.getNotAvailableTransferTypes();
    this.comparator = new CMComparator(locale);
  }

  // ---------------------------------------------------------------------------------------------

  /**
   * Creates transfer type menu.
   */
  List<IMenuOption> createMenuOptions() {
    List<IMenuOption> options = new ArrayList<>();
    // The "all" option is added before the sorted stream runs, so it always stays first.
    options.add(MenuOption.createRadioGroupOption(
        ResourceMgr.getInstance(locale).getText(CommonStringsResId.CommonStrings_all),
        ALL_TRANSFER_TYPES,
        "1"));
    SUPPORTED_TYPES.stream()
        .filter(this::mayAddTransferKind)
        .map(t -> MenuOption.createRadioGroupOption(
            TransferServerJobTypeEnum2Resource.getText(t, locale),
            t.name(),
            "1"))
        .sorted(this::optionsComparator)
        .forEach(options::add);
    return options;
  }

  boolean mayAddTransferKind(TransferServerJobTypeEnum type) {
    return !excludedTransferKinds.contains(type);
  }

  private int optionsComparator(IMenuOption o1, IMenuOption o2) {
    // Compares the displayed localised texts, not enum names, so the order can differ between
    // locales.
    return comparator.compare(o1.getText(), o2.getText());
  }

  static TransferServerJobTypeEnum getTransferType(String menuOptionId) {
    // Any other id goes to valueOf: a name that is not an enum constant throws
    // IllegalArgumentException, and a null id throws NullPointerException.
    return ALL_TRANSFER_TYPES.equals(menuOptionId)
        ? null
        : TransferServerJobTypeEnum.valueOf(menuOptionId);
  }
}
