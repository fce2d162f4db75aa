/**
 * Parameters, returns and fields in this package are non-null unless marked otherwise.
 */
@NonNullByDefault
package com.drasalor.webservices.common.lfc.historyconfig;

import com.drasalor.common.nullable.NonNullByDefault;
