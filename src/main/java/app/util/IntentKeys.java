/*
 * String keys shared between code that writes values and code that reads them, so both sides use
 * the same spelling.
 */
package app.util;

public class IntentKeys {

    public static final String WEB_URL = "webUrl";
    public static final String WEB_SHARE = "webShare";
    public static final String TITLE_TEXT = "titleText";
    public static final String INFO_DETAIL = "info_detail";
    public static final String INDUSTRY_DETAIL = "industry_detail";
    public static final String EXPERIENCE_TIME = "experience_time";

    public static final String EMPLOYMENT = "employment";
    public static final String HOME = "home";

    public static final String LINE_VERSION_CODE = "line_version_code";
    public static final String REMIND_LAST_TIME = "remind_last_time";

}
