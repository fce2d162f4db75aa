package org.vaadin.artur.helpers;

import java.awt.Desktop;
import java.net.URI;

import org.springframework.context.ConfigurableApplicationContext;

/**
 * Stand-in for LaunchUtil of the add-on org.vaadin.artur.helpers, which cannot be had here: in development mode
 * (vaadin.productionMode not true) it opens the started application in the desktop browser, when there is one.
 */
public final class LaunchUtil {

    private LaunchUtil() {
    }

    public static void launchBrowserInDevelopmentMode(final ConfigurableApplicationContext context) {
        final var env = context.getEnvironment();
        if (env.getProperty("vaadin.productionMode", Boolean.class, false) || !Desktop.isDesktopSupported()
                || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            return;
        }
        final String port = env.getProperty("local.server.port", env.getProperty("server.port", "8080"));
        final String path = env.getProperty("server.servlet.context-path", "");
        try {
            Desktop.getDesktop().browse(new URI("http://localhost:" + port + path + "/"));
        } catch (Exception e) {
            System.err.println("Cannot open the browser: " + e.getMessage());
        }
    }
}
