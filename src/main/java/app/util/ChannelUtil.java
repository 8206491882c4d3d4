/*
 * Finds the install channel by scanning the APK's zip entries for a META-INF name that starts with
 * the channel key. A non-empty result is cached in a static field. getChannel returns the empty
 * string when nothing matches.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {

    private static final String CHANNEL_KEY = "cztchannel";
    private static final String CHANNEL_VERSION_KEY = "cztchannel_version";
    /**
     * Only a non-empty value counts as cached, so an APK without a channel entry is rescanned on
     * every call.
     */
    private static String cachedChannel;

    public static String getChannel(Context context) {
        return getChannelOrDefault(context, "");
    }

    public static String getChannelOrDefault(Context context, String defaultChannel) {
        if (!TextUtils.isEmpty(cachedChannel)) return cachedChannel;
        cachedChannel = readChannelFromApk(context, CHANNEL_KEY);
        if (!TextUtils.isEmpty(cachedChannel)) return cachedChannel;
        return defaultChannel;
    }

    /**
     * 直接读取apk zip中的comment控制文件(即META-INF文件夹中的文件)
     * @param context 上下文
     * @param channelKey apk zip中的comment控制文件的名称
     * @return 渠道号
     */
    private static String readChannelFromApk(Context context, String channelKey) {
        String channelName = "";
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;//获取当前apk的路径
        String key = "META-INF/" + channelKey;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // The first entry whose name starts with the key wins, including longer names that
                // share the prefix.
                if (entryName.startsWith(key)) {
                    channelName = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String[] split = channelName.split("_");
        // The channel is everything after the first underscore. Example: META-INF/cztchannel_abc_2
        // gives split[0] = META-INF/cztchannel, so abc_2 is returned. With no match, channelName
        // is empty, split has one element and the result is empty.
        return split!=null && split.length >= 2 ? channelName.substring(split[0].length() + 1) : "";
    }

}
