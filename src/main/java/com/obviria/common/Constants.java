/*
 * Holds app-wide constants: ten distinct numeric IDs (1 through 10) for reward providers, and REST
 * endpoint URLs built from one base domain and the device language.
 */
package com.obviria.common;

import java.util.Locale;

public class Constants {
    public static final int AARKI = 9;
    public static final int ADCOLONY = 7;
    public static final int ADPOPCORN = 1;
    public static final int ADSYNC = 4;
    public static final int FLURRY = 5;
    public static final int FYBER = 10;
    public static final int METAPS = 6;
    public static final int NAS = 2;
    public static final int TNK = 3;
    public static final int VUNGLE = 8;

    /**
     * Read once when the class loads, so a later locale change does not reach the URLs below.
     */
    public static final String LANGUAGE_CODE = Locale.getDefault().getLanguage();
    /**
     * The system property "obviria.domain", when set, points the app at another server.
     */
    public static final String DOMAIN = System.getProperty("obviria.domain", "https://rewards.example");
    /**
     * Each endpoint already ends in "?lang=xx", so callers add further parameters with "&", as in
     * "&uuid=…".
     */
    public static final String USER_API = DOMAIN + "/rest/user?lang=" + LANGUAGE_CODE;
    public static final String GOODS_API = DOMAIN + "/rest/goods?lang=" + LANGUAGE_CODE;
    public static final String EARN_API = DOMAIN + "/rest/earn?lang=" + LANGUAGE_CODE;
    public static final String ORDER_API = DOMAIN + "/rest/order?lang=" + LANGUAGE_CODE;
    public static final String CAPTCHA_API = DOMAIN + "/rest/captcha?lang=" + LANGUAGE_CODE;

    public static final String ACCESS_KEY = "YOUR_ACCESS_KEY"; // 인증키
    public static final String API_KEY = "YOUR_API_KEY";       // api key
    public static final String SERVER_KEY = "?";
}
