/*
 * Holds the key used to look up the alternative name of fixed price field 4.
 */
package com.drasalor.webservices.common.lfc.price.resources;

public class PricesResources
{
    public static final String price           = "price";
    
    
}
