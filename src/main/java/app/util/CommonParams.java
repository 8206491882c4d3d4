/*
 * Adds the shared request fields to a caller's map, using the same keys that ParamInterceptor
 * appends to form POSTs.
 */
package app.util;

import com.obranex.app.base.BaseApplication;

import java.util.HashMap;

public class CommonParams {

    public static HashMap<String, Object> addCommonParams(HashMap<String, Object> map) {
        map.put("access_token", ApiHelper.getDateToken());
        map.put("app_plantform", "android");
        map.put("app_versionname", AppInfoUtil.getVersionName(BaseApplication.instance));
        map.put("app_versioncode", AppInfoUtil.getVersionCode(BaseApplication.instance) + "");
        map.put("app_channel", ChannelUtil.getChannel(BaseApplication.instance));
        // The given map is modified and returned, and existing values under these keys are
        // overwritten.
        return map;
    }

}
