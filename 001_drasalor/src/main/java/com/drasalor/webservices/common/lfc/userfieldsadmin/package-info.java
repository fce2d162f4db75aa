/**
 * Treats parameters and return values in this package as non-null by default.
 */
@NonNullByDefault
package com.drasalor.webservices.common.lfc.userfieldsadmin;

import com.drasalor.common.nullable.NonNullByDefault;
