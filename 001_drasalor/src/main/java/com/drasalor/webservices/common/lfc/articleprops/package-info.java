/**
 * Applies the non-null-by-default annotation to this whole package.
 */
@NonNullByDefault
package com.drasalor.webservices.common.lfc.articleprops;

import com.drasalor.common.nullable.NonNullByDefault;
