/*
 * Builds the app server's endpoint URLs once, when the class loads, from a base URL that a Java
 * system property can replace.
 */
package com.fenbevel.appmoney.constants;

public class Constants {

    // the app's server; a setting (Java system property appmoney.api)
    private static final String API = System.getProperty("appmoney.api", "http://appmoney.example/api/");

    /**
     * Each URL is the base followed by a script name, so a base set through the property must end
     * with a slash.
     */
    public static final String METHOD_GET_SPIN_POINTS = API + "get_spin_points.php";
    public static final String METHOD_REFRESH_SPIN_POINT = API + "refresh_spin_point.php";
    public static final String METHOD_UPDATE_POINTS = API + "update_points.php";
    public static final String METHOD_GET_POINTS = API + "get_points.php";
}
