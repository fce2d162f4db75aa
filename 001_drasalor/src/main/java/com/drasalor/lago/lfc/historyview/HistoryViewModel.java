/*
 * Adapts the history configuration model for the history view. It decides which fields start
 * enabled, lets all property fields be locked and unlocked together, and turns saved checkbox
 * values into the list of field names to log. The constructor passes false for the superclass flag
 * between initKey and hideDisabledFields. wasReadOnly links a disable call to the enable call that
 * follows it. doSaveChanges writes the property values back into the model's entries before
 * filtering them.
 */
package com.drasalor.lago.lfc.historyview;

import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.admin.history.HistoryConfig;
import com.drasalor.lago.lfc.interaction.admin.history.HistoryConfigModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.HcoData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HistoryViewModel extends HistoryConfigModel {
  /**
   * Holds each property's read-only state as it was just before the last disable; entries are
   * overwritten but never removed.
   */
  private final Map<IPropertyId, Boolean> wasReadOnly = new HashMap<>();

  public HistoryViewModel(CMCursorFactory cursorFactory, Locale locale, IMasterDataAccessor accessor,
                          RightsChecker rightsChecker, int kty, String tableName, DataSetKey initKey,
                          boolean hideDisabledFields, boolean hideChangeActionsFromBridge) {
    super(cursorFactory, locale, accessor, rightsChecker, kty, tableName, initKey, false, hideDisabledFields, hideChangeActionsFromBridge);
  }


  @Override
  protected boolean isEnabledByDefault(final HistoryConfig.ConfigEntry ce) {
    // Only data-set entries can be enabled by default, and each is matched by its table type
    // together with a fixed field index; any other entry type gives false.
    if (ce instanceof final HistoryConfig.DataSetConfigEntry entry) {
      return entry.getTable() instanceof ArtData && (entry.getFieldIndex() == 7 || entry.getFieldIndex() == 9)
          || entry.getTable() instanceof ProData && entry.getFieldIndex() == 11
          || entry.getTable() instanceof DokData && (entry.getFieldIndex() == 7 || entry.getFieldIndex() == 8)
          || entry.getTable() instanceof PrsData && entry.getFieldIndex() == 4
          || entry.getTable() instanceof KatData && entry.getFieldIndex() == 8
          || entry.getTable() instanceof KavData && entry.getFieldIndex() == 6;
    }

    return false;
  }

  /**
   * Disabling saves each field's current read-only flag and then locks it; enabling unlocks only
   * fields that were editable before. A second disable before an enable saves every field as
   * read-only, so the next enable leaves them all locked.
   */
  public void toggleDisableAllFields(final boolean disable) {
    for (final IPropertyId p : getAllProperties()) {
      final IPropertyData<?> data = getPropertyData(p);
      if (data != null) {
        if (disable) {
          wasReadOnly.put(p, data.isReadOnly());
          data.setReadOnly(disable);
        } else {
          final Boolean readOnly = wasReadOnly.get(p);
          // Passing null fails the instanceof check in this class's override, which returns false,
          // so here the test reduces to whether the field was editable before the disable.
          if (readOnly != null && !readOnly && !isEnabledByDefault(null)) {
            data.setReadOnly(false);
          }
        }
      }
    }
  }

  public boolean isLogCreationsEnabled() {
    return super.doCheckIsLogCreationsEnabled();
  }

  public boolean isLogDeletionsEnabled() {
    return super.doCheckIsLogDeletionsEnabledProp();
  }

  @Override
  protected Object doSaveChanges(final ICMProgressMonitor progressMonitor, final IPEModel.AnswerOption answer) {
    final StringArrayTO resultFields = new StringArrayTO();
    // Copies each property's Boolean value back into its config entry; null entries are skipped,
    // and a null value leaves the entry's logging flag as it was.
    Lists.foreach(model.getEntries(), rawEntry -> {
      final HistoryConfig.ConfigEntry in = rawEntry;
      if (in == null) {
        return;
      }

      // The property id is formed from the entry's localized field name, so it must match the id
      // under which the superclass registered that field.
      final IPropertyData<?> propData = getPropertyData(in::getLocalizedFieldName);
      if (propData instanceof final ITypedPropertyData<?> typedPropData) {
        final Boolean value = (Boolean) typedPropData.getValue();
        if (value != null) {
          in.setLoggingEnabled(value);
        }
      }
    });

    // After the write-back, only entries with logging enabled are kept, and only the data-set ones
    // are converted to HcoData, whose field names make up the result.
    final List<HistoryConfig.ConfigEntry> display = Lists.filter(model.getEntries(), HistoryConfig.ConfigEntry::isLoggingEnabled);
    final List<HcoData> visible = Lists.transform(Lists.filter(display, HistoryConfig.DataSetConfigEntry.class), dataSetCEtoHco);
    final List<String> result = new ArrayList<>();
    for (final HcoData h : visible) {
      result.add(h.getHcofldc());
    }
    // If no field has logging enabled, the result holds an empty array.
    resultFields.setValues(result.toArray(new String[0]));
    return resultFields;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.drasalor.lago.lfc.interaction.admin.history.HistoryConfigModel#getModelConfigurationId()
   */
  @Override
  public ConfigurableUiItem getModelConfigurationId() {
    return ConfigurableUiItem.SUBGROUP_HISTORY_VIEW_BRIDGE;
  }
}
