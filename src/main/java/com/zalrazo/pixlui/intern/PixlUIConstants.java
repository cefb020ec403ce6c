/*
 * Holds public string names of the XML schemas and view attributes, plus letter-spacing defaults.
 */
package com.zalrazo.pixlui.intern;

public class PixlUIConstants {

    public static String SCHEMA_URL = "http://schemas.android.com/apk/com.zalrazo.pixlui";
    public static String SCHEMA_URL_OS = "http://schemas.android.com/apk/res/android";
    public static String ATTR_TEXT_ALL_CAPS = "textAllCaps";
    public static String ATTR_TYPEFACE_NAME = "typeface";


    public class LetterSpacing {
        /**
         * Default letter-spacing value of zero.
         */
        public static final float NORMAL = 0;
    }
}
