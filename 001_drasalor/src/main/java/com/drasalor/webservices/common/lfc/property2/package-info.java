/**
 * Declarations in this package are non-null unless marked Nullable.
 */
@NonNullByDefault
package com.drasalor.webservices.common.lfc.property2;

import com.drasalor.common.nullable.NonNullByDefault;
