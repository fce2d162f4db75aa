/*
 * Supplies transfer configuration rows for a structured table view, limited to one key and one
 * transfer job type. preloadRowDatas must run first: it loads the configurations through the
 * transfer service helper, caches them by unit id and returns them. After that, loadRowDatas
 * answers key lookups from that cache only. The column value provider turns each row into the id,
 * name and localized type strings that the three declared columns show. Sorting defaults to the
 * name column and uses one locale-aware string comparator for every column.
 */
package com.drasalor.lago.views.admin.impexp.administration;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.TscKeyObj;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.lago.resources.enum2resource.UntTypeEnum2Resource;
import com.drasalor.lago.resources.enums.TransferJobListResId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.transferjob.TransferConfigColumnEnum;
import com.drasalor.webservices.common.lfc.transferserver.transfertask.TransferServiceHelper;
import com.drasalor.webservices.common.transfers.objects.TransferConfigTO;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ImportExportSettingsLoader implements IDataLoader<TransferConfigTO> {

  private Locale locale;

  private CMCursorFactory cursorFactory;

  private KtyKeyObj ktyKey;

  private RightsChecker rightsChecker;

  private IMasterAccessor masterAccessor;

  /**
   * Filled by preloadRowDatas and read by loadRowDatas; it is never cleared here, so a repeated
   * preload adds or overwrites entries and keeps the ones from earlier loads.
   */
  private Map<Integer, TransferConfigTO> configs = new HashMap<>();

  private TransferServerJobTypeEnum transferType;

	/**
	 * Created lazily on the first read unless it was set beforehand.
	 */
	private SortKey sortKey;

  public ImportExportSettingsLoader(CMCursorFactory cursorFactory, KtyKeyObj ktyKey,
      IMasterAccessor masterAccessor, TransferServerJobTypeEnum transferType) {
  
    this.locale = masterAccessor.getLocale();
    this.cursorFactory = cursorFactory;
    this.ktyKey = ktyKey;
    this.rightsChecker = masterAccessor.getRightsChecker();
    this.masterAccessor = masterAccessor;
    this.transferType = transferType;
  }

  @Override
  public StructuredDataInfo getStructuredDataInfo() {

    StructuredDataInfo info =
        new StructuredDataInfo(locale, Collections.emptyList(), false);
    info.addColumn(TransferConfigColumnEnum.TransferConfigKeyId.name(), FieldTypeEnum.INTEGER,
        TransferJobListResId.Column_transferConfigId);

    info.addColumn(TransferConfigColumnEnum.TransferConfigNameId.name(), FieldTypeEnum.STRING,
        TransferJobListResId.Column_configName);
    
    info.addColumn(TransferConfigColumnEnum.TransferConfigTypeId.name(), FieldTypeEnum.STRING,
        TransferJobListResId.Column_jobTypeStr);
        
    return info;
  }

  @Override
  public IColumnValueProvider<TransferConfigTO> getColumnValueProvider() {
    return new IColumnValueProvider<TransferConfigTO>() {

      @Override
      public String getValue(String columnId, TransferConfigTO rowObject) {

        // valueOf throws IllegalArgumentException for a column id that is not a
        // TransferConfigColumnEnum constant, so the default branch is reached only by constants
        // other than the three columns declared above.
        TransferConfigColumnEnum col = TransferConfigColumnEnum.valueOf(columnId);

        switch (col) {

          case TransferConfigKeyId:
            return Integer.toString(rowObject.getUntId());
          case TransferConfigNameId:
        	  return rowObject.getUntName();
          case TransferConfigTypeId:
        	  // The raw type stored in the row is mapped to the enum before it is turned into
        	  // localized text.
        	  UntTypeEnum untTypeEnum = UntTypeEnum.getEnum(rowObject.getUntType());
        	  return UntTypeEnum2Resource.getText(untTypeEnum, locale);
          default:
            return "";
        }
      }

      @Override
      public DateFormat getDateFormat() {
        return CMDate.getInstance(locale).getDateFormat();
      }
    };
  }

  @Override
  public int getRowKeyLength() {
    return TscKeyObj.FIELDINFO.length;
  }

  @Override
  public int[] getRowKey(TransferConfigTO rowData) {
    // The key has one part, the unit id, which loadRowDatas reads back as key part 0 to find the
    // cached row.
    return new int[]{rowData.getUntId()};
  }

  @Override
  public Iterator<TransferConfigTO> preloadRowDatas(String sortColumnId) {
    List<TransferConfigTO> result = new ArrayList<>();

    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {

      TransferServiceHelper helper =
          new TransferServiceHelper(sqlAcc, rightsChecker, masterAccessor);
      // The key and the job type's config type select which configurations the helper returns, and
      // the rights checker and master accessor are passed in with the cursor.
      result = helper.getTransferConfigurations(ktyKey, transferType.getTransferConfigType());

      for (TransferConfigTO t : result) {
        configs.put(t.getUntId(), t);
      }
    } catch (ComoException e) {
      Logger.APPLICATION.error("Exception loading transfer tasks", e);
    }

    return result.iterator();
  }

  @Override
  public List<TransferConfigTO> loadRowDatas(List<IEntryKey> entryKeys) {
    List<TransferConfigTO> result = new ArrayList<>();

    for (IEntryKey e : entryKeys) {
      // A key with no cached row adds null to the result, so the result keeps one entry per key,
      // in the same order as the keys.
      TransferConfigTO to = configs.get(e.getKeyPart(0));
      result.add(to);
    }

    return result;
  }

  @Override
  public SortKey getInitialSorting() {
    // Without a key set beforehand, the default is the name column, with the flag false.
    if (this.sortKey == null) {
      this.sortKey = new SortKey(
          TransferConfigColumnEnum.TransferConfigNameId.name(), false);
    }
    return this.sortKey;
  }

  @Override
  public void setInitialSorting(SortKey sortKey) {
	  this.sortKey = sortKey;
  }

  @Override
  public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
	  // The same locale-aware comparator is returned whatever the column or direction; both
	  // arguments are ignored.
	  return new CMComparator(locale);
  }


}
