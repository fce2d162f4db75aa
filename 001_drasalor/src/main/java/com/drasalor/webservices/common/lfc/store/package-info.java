/**
 * Makes non-null the default for declarations in this package.
 */
@NonNullByDefault
package com.drasalor.webservices.common.lfc.store;

import com.drasalor.common.nullable.NonNullByDefault;
