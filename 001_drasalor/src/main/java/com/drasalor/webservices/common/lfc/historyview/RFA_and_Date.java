package com.drasalor.webservices.common.lfc.historyview;

import com.drasalor.lago.model.datasets.RfaKeyObj;

import java.util.Date;

/**
 * Groups history rows by change time and element layout; a plain RFA field update is a group of its own.
 */
record RFA_and_Date(Date changeDate, RfaKeyObj rfaKey, boolean isRfaUpdate) {
}
