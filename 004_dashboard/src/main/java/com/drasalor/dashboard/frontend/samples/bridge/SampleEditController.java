/*
 * Edit panel for one existing record: the constructor loads the record by key through the data
 * handler and fills the units, and saving copies the three text units back into that record and
 * returns the same key.
 */
package com.drasalor.dashboard.frontend.samples.bridge;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AcgData;
import com.drasalor.lago.model.datasets.AcgKeyObj;

public class SampleEditController extends SampleBaseController {
  //region Fields
  private final AcgKeyObj acgKey;
  private AcgData data;
  //endregion

  //region Constructors
  public SampleEditController(final ISampleDataHandler dataHandler, final AcgKeyObj acgKey) {
    super(dataHandler);

    this.acgKey = acgKey;

    init();
  }
  //endregion

  //region Protected Methods
  protected void init() {
    // With a null key nothing is loaded and the units keep their initial values.
    if (acgKey == null) {
      return;
    }

    data = dataHandler.loadData(acgKey);
    SafeGuard.notNull(data, "The sample data not found.");

    unitKey.setValue(data.getAcgkeyi());
    unitName.setValue(data.getAcgbezc());
    unitSmallText.setValue(data.getAcgdesc());
    unitBigText.setValue(data.getAcginfc());
  }

  @Override
  protected AcgKeyObj saveChangesImpl() {
    // The key unit is not copied back, in line with its read-only setting.
    data.setAcgbezc(unitName.getValue());
    data.setAcgdesc(unitSmallText.getValue());
    data.setAcginfc(unitBigText.getValue());

    return acgKey;
  }
  //endregion
}
