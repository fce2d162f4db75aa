/*
 * Loads the full AcgData record for one key for the edit panels.
 */
package com.drasalor.dashboard.frontend.samples.bridge;

import com.drasalor.lago.model.datasets.AcgData;
import com.drasalor.lago.model.datasets.AcgKeyObj;

interface ISampleDataHandler {
  AcgData loadData(AcgKeyObj acgKey);
}
