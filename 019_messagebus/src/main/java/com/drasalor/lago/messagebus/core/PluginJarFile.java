/*
 * Reads plug-in attributes from the manifest section "/com/drasalor/lago/messagebus/plugins" of a
 * jar: the class to load, build date, default-enabled flag and visibility type. A file counts as a
 * plug-in only when it is a jar and both the class and the build date are non-empty. newInstance
 * creates the named class as an ILagoMessageBusPlugin.
 */
package com.drasalor.lago.messagebus.core;

import com.drasalor.common.config.CMCustomer;
import com.drasalor.common.tools.classloading.CMJarFile;
import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;

import java.io.File;
import java.util.Arrays;
import java.util.List;

class PluginJarFile extends CMJarFile {
    private static final String MF_ENTRY = "/com/drasalor/lago/messagebus/plugins";
    private static final String MF_CLASS = "Plugin-Class";
    private static final String MF_DATE = "Build-Date";
    private static final String MF_ENABLED = "Default-Enabled";
    private static final String MF_V_TYPE = "V-Type";

    /**
     * Maps the V-Type attribute to default visibility. An empty customer list means visible to all
     * and a non-empty one means visible only to the listed customers. VT_NONE also has an empty
     * list, so the jar-level check excludes it explicitly.
     */
    private enum VType {
        VT_NONE         ("0"),
        VT_ALL          ("1"),
        VT_PETER_HAHN   ("3", CMCustomer.PETER_HAHN),
        VT_LIDL         ("4", CMCustomer.LIDL);

        private final String value;
        private final List<CMCustomer> customers;

        VType(String value, CMCustomer... customers) {
            this.value = value;
            this.customers = Arrays.asList(customers);
        }

        /**
         * Any unmatched value, including null, falls back to VT_ALL, so a jar without the
         * attribute is visible to every customer.
         */
        public static VType getEnum(String value) {
            for (VType type : VType.values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            return VT_ALL;
        }

        public boolean isDefaultVisible(CMCustomer customer) {
            return customers.isEmpty() || customers.contains(customer);
        }
    }

    public PluginJarFile(File file) {
        super(file);
    }

    public boolean isPlugIn() {
        return isJarFile() && (getPluginClass().length() > 0) && (getBuildDate().length() > 0);
    }

    public String getPluginClass() {
        return getAttribute(MF_ENTRY, MF_CLASS);
    }

    public String getBuildDate() {
        return getAttribute(MF_ENTRY, MF_DATE);
    }

    public boolean isDefaultEnabled() {
        // Uses false as the default, so a missing or unreadable attribute leaves the plug-in
        // disabled unless the Enabled property turns it on.
        return ConfigTool.readBool(getAttribute(MF_ENTRY, MF_ENABLED), false);
    }

    public boolean isDefaultVisible(CMCustomer customer) {
        VType vt = VType.getEnum(getAttribute(MF_ENTRY, MF_V_TYPE));
        return vt != VType.VT_NONE && vt.isDefaultVisible(customer);
    }

    public ILagoMessageBusPlugin newInstance() {
        return (ILagoMessageBusPlugin) newInstance(getPluginClass(), ILagoMessageBusPlugin.class);
    }
}
