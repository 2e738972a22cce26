/*
 * Exposes DataInitializer's first-start result and reg time as strings; the values come from the
 * last init call, so read them after init.
 */
package prj.iyinghun.platform.sdk.data;

/**
 * 本地记录的启动数据, 来自 DataInitializer
 */
public final class LocalDataStore {
    private static final LocalDataStore instance = new LocalDataStore();

    public static LocalDataStore getInstance() {
        return instance;
    }

    /**
     * @return "1" - 本次为首次启动, "0" - 不是, 未初始化为 ""
     */
    public String getFirstStart() {
        if (DataInitializer.firstStart == null) {
            return "";
        }
        return DataInitializer.firstStart ? "1" : "0";
    }

    /**
     * @return "true" - 本次为首次启动, "false" - 不是, 未初始化为 ""
     */
    public String getFlag() {
        if (DataInitializer.firstStart == null) {
            return "";
        }
        return String.valueOf(DataInitializer.firstStart);
    }

    /**
     * @return 注册(首次启动)时间, 秒数字符串, 未初始化为 "0"
     */
    public String getRegTime() {
        String time = DataInitializer.getValue(DataInitializer.KEY_REG_TIME);
        // An empty reg time, before init or in a fresh store, becomes "0" rather than the "" the
        // other getters return.
        return time.isEmpty() ? "0" : time;
    }
}
