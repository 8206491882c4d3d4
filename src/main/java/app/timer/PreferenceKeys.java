/*
 * String constants used as preference keys, alongside a key prefix and a package name that sit in
 * the same class. Each value is a fixed literal, so changing one stops existing stored values from
 * being found under the new name.
 */
package app.timer;

public class PreferenceKeys {
    public static final String APP_KEY_PREFIX="yc";
    /**
     * 是否开启锁屏
     */
    public static final String LOCK_SCREEN = "lock_screen";
    /**
     * 锁屏 包名
     */
    public static final String LOCK_PACKAGE_NAME = "cn.appmaker.lock";

    /**
     * 是否登录
     */
    public static final String IS_LOGIN = "is_login";

    /**
     * 通知中显示
     */
    public static final String EXTRA_NOTIFICATION = "extra_notification";
    /**
     * 首次启动splash页面
     */
    public static final String FIRST_SPLASH = "first_splash";
    /**
     * 夜间模式，记住用户状态
     */
    public static final String NIGHT_STATE = "night_state";
    /**
     * 1.过滤文件的大小
     * 2.过滤文件的时长
     */
    public static final String FILTER_SIZE = "filter_size";
    /**
     * Second of the two filter keys described above FILTER_SIZE; size and duration are stored
     * separately.
     */
    public static final String FILTER_TIME = "filter_time";

    /**
     * 播放ID
     * 播放方式
     * 是否开启锁屏
     */
    public static final String MUSIC_ID = "music_id";
    public static final String PLAY_MODE = "play_mode";
    public static final String IS_SCREEN_LOCK = "is_screen_lock";

    /**
     * 应用启动次数
     */
    public static final String APP_OPEN_COUNT = "app_open_count";
    /**
     * 当前播放位置
     */
    public static final String PLAY_POSITION = "play_position";

}
