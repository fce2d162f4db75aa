/**
 * Treats types in this package as non-null unless marked otherwise.
 */
@NonNullByDefault
package com.drasalor.webservices.common.lfc.centralconfig.structured;

import com.drasalor.common.nullable.NonNullByDefault;
