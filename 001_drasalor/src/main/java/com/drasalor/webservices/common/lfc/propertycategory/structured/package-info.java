/**
 * Applies NonNullByDefault to the whole structured property category package.
 */
@NonNullByDefault
package com.drasalor.webservices.common.lfc.propertycategory.structured;

import com.drasalor.common.nullable.NonNullByDefault;
