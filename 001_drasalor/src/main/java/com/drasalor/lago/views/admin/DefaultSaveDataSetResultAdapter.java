/*
 * Turns saved datasets into row key strings by reading one numeric field, whose index is given at
 * construction. A list result maps each non-null element, and any other result gives a one-element
 * list. The predicate decides whether an object is accepted.
 */
package com.drasalor.lago.views.admin;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.views.admin.fielddef.FieldDefSaveResultAdapter;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class DefaultSaveDataSetResultAdapter<T extends AbstractDataSet> extends FieldDefSaveResultAdapter {
  /**
   * Tested against each result after an unchecked cast; it is the only acceptance check before
   * fields are read.
   */
  private final Predicate<T> predicate;

  /**
   * Index of the dataset field whose value becomes the row key.
   */
  private final int field;

  public DefaultSaveDataSetResultAdapter(Predicate<T> predicate, int field)
  {
    super(null);
    this.predicate = predicate;
    this.field = field;
  }

  private String getRowKey(Object saveResult)
  {
    if (predicate.test((T) saveResult))
    {
      // Field type codes 1, 2 and 16 select the short, long and long long getters, and the value
      // is rendered in decimal, so a short 7 becomes "7". Any other code trips the SafeGuard.
      switch (((T) saveResult).getFieldType(field))
      {
        case 1:
          return "" + ((T) saveResult).getShortField(field);
        case 2:
          return "" + ((T) saveResult).getLongField(field);
        case 16:
          return "" + ((T) saveResult).getLongLongField(field);
        default:
          SafeGuard.isTrue(false, "Unsupported field type.");
      }
    }
    else
    {
      SafeGuard.isTrue(false, "saveResult instanceof AbstractDataSet was expected.");
    }
    return "";
  }

  @Override
  public List<String> adaptResult(Object saveResult)
  {
    if (saveResult instanceof List)
    {
      // Null elements are dropped before mapping, so [a, null, b] yields two keys.
      return ((List<?>) saveResult).stream().filter(Objects::nonNull)
                                   .map(this::getRowKey)
                                   .collect(Collectors.toList());
    }
    // Anything that is not a List, including null, goes to the predicate as a single result.
    return List.of(getRowKey(saveResult));
  }

  @Override
  public List<ITransferObject> getAdditionalInfos(List<String> rowKeys)
  {
    return null;
  }
}
