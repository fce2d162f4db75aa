package com.drasalor.lago.lfc.interaction.personalization;

import java.io.File;

public class UiThemePathBuilder {

    private static final String THEME = "THEME";
    private static final String FILE_TYPE = ".swf";

    /**
     * @param contextPath
     *            web context path, starting with a separator
     * @param pathToFiles
     *            file system path containing the context path
     * @return file system path to the directory with temporary theme files
     */
    public static String getPathToDirectoryWithTempFiles(final String contextPath, final String pathToFiles) {
       // With contextPath "/app" and pathToFiles "/srv/web/app/x", lastIndexOf("app") is 9, and 9
       // + 4 - 1 = 12. This gives "/srv/web/app" + separator + "THEME" + separator.
       return new StringBuilder(pathToFiles.substring(0, pathToFiles.lastIndexOf(contextPath.substring(1)) + contextPath.length() - 1))
                .append(File.separator).append(THEME).append(File.separator).toString();
    }

    /**
     * @param contextPath
     *            web context path
     * @param requestUrl
     *            request URL containing the context path
     * @return URL path to the directory with themes
     */
    public static String getUrlPathToDirectoryWithThemes(final String contextPath, final String requestUrl) {
        return new StringBuilder(requestUrl.substring(0, requestUrl.indexOf(contextPath) + contextPath.length()))
               .append("/").append(THEME).append("/").toString();
    }

    /**
     * @param path
     *            directory path
     * @param name
     *            theme name
     * @return complete path to the theme file
     */
    public static String buildCompletePathToTheme(final String path, final String name) {
        // The path is used as given, so it must end with a separator. For example, "/srv/THEME/"
        // with name "7" gives "/srv/THEME/7.swf".
        return new StringBuilder(path)
                .append(name).append(FILE_TYPE).toString();
    }

}
