/**
 * Makes every type in this package non-null by default.
 */
@NonNullByDefault
package com.drasalor.webservices.services.rest.articleprops;

import com.drasalor.common.nullable.NonNullByDefault;
