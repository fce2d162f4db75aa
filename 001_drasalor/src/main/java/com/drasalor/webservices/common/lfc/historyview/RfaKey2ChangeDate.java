package com.drasalor.webservices.common.lfc.historyview;

import com.drasalor.lago.model.datasets.RfaKeyObj;

import java.util.Date;

/**
 * Cache key of an element layout row at a change time.
 */
record RfaKey2ChangeDate(RfaKeyObj rfaKey, Date changeDate) {
}
