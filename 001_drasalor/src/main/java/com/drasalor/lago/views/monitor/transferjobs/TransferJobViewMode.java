/*
 * Distinguishes pending transfer-job views from done ones, and each mode carries the UI
 * configuration item of its view.
 */
package com.drasalor.lago.views.monitor.transferjobs;

import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;

enum TransferJobViewMode {
  PENDING_JOBS(ConfigurableUiItem.VIEW_PENDING_TRANSFER_JOBS),
  DONE_JOBS(ConfigurableUiItem.VIEW_DONE_TRANSFER_JOBS);

  final ConfigurableUiItem uiConfig;

  TransferJobViewMode(ConfigurableUiItem uiConfig) {
    this.uiConfig = uiConfig;
  }
}
