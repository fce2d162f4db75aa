/*
 * Public-field language record; key defaults to 0, strings to empty.
 */
package com.drasalor.webservices.common.transfers.objects;

public class LanguageTO {

    public int key = 0;
    public String name = "";
    public String locale = "";

}
