/*
 * Collects the string keys and values that SDK data exchanges are built from, grouped in nested
 * classes for user, device, role, report-type, currency-change and payment data. Every member is a
 * compile-time String constant, so callers read them as SDKParamKey.Group.NAME. The groups are
 * inner classes, but they hold only constants, so no instance of the outer class or of any group
 * is ever needed. Keys are unique only within a group: "sid" names both the user SID and the
 * role's server ID, "uid" appears in User and RoleData, and "rcoin" appears in RoleData and
 * Consume. Entries from two of those groups placed in one map would therefore overwrite each
 * other.
 */
package prj.iyinghun.platform.sdk.params;

/**
 * @Description 参数定义类
 */

public class SDKParamKey {
    //调试开关
    public static final String DEBUG = "DEBUG";

    //横竖屏 Landscape 横   Portrait    竖
    public static final String ORIENTATION = "orientation";

    /*************************************SDK通用数据Key******************************************************/

    /**
     * 用户信息数据key
     */
    public class User{
        //扩展信息
        public static final String EXTRA = "extra";
        //用户ID
        public static final String UID = "uid";
        //SID
        public static final String SID = "sid";
        //是否要进行实名认证
        public static final String IS_REAL_NAME = "is_real_name";
    }

    /**
     * 设备信息数据key
     */
    public class DeviceInfo{
        //游戏包版本号
        public static final String GAME_VERSION = "gv";
        //SDK版本号
        public static final String SDK_VERSION = "sdkv";
        //设备名称
        public static final String DEVICE_NAME = "dn";
        //操作系统 android ios
        public static final String OS = "os";
        //操作系统版本
        public static final String OS_VERSION = "osv";
        //屏幕尺寸
        public static final String SCREEN_SIZE = "sc";
        //设备ID
        public static final String DEVICE_ID = "did";
        //网络类型 4G WIFI
        public static final String NETWORK = "net";
        //imei
        public static final String IMEI = "imei";
        //oaid
        public static final String OAID = "oaid";
        //ADID
        public static final String AD_ID = "ad_id";
        //AndroidID
        public static final String ANDROID_ID = "and_id";
    }

    /**
     * 角色数据key
     */
    public class RoleData{
        //游戏中的玩家UID
        public static final String BN_UID = "bnuid";
        //角色ID
        public static final String ROLE_ID = "rid";
        //角色名称
        public static final String ROLE_NAME = "rn";
        //等级信息
        public static final String ROLE_LEVEL = "rl";
        //vip信息
        public static final String VIP_LEVEL = "vl";
        //所在的公会信息
        public static final String PARTY = "party";
        //区服id
        public static final String SERVER_ID = "sid";
        //区服名称
        public static final String SERVER_NAME = "sn";
        //角色创建时间
        public static final String ROLE_CTIME = "rctime";
        //角色的余额信息
        public static final String REMAIN_COIN = "rcoin";
        //渠道uid
        public static final String UID = "uid";
    }

    /**
     * 上报数据key
     */
    public class UpData{
        //上报类型
        public static final String ROLE = "ROLE";
        /**
         * Report types are upper-case values equal to their constant names, unlike the short
         * lower-case field keys in the other groups, so they name what is being reported rather
         * than a field within it.
         */
        public static final String GAME = "GAME";
        public static final String TASK = "TASK";
        public static final String ENTER = "ENTER";
        public static final String START = "START";
        public static final String ROLEUPDATE = "ROLEUPDATE";
        /**
         * CONSUME shares its word with the Consume group, but it is a report-type value, not one
         * of that group's field keys.
         */
        public static final String CONSUME = "CONSUME";
        /**
         * These values are compared as exact strings, so case matters: "payfail" would not match
         * PAYFAIL.
         */
        public static final String PAYFAIL = "PAYFAIL";
    }

    /**
     * 花费数据key
     */
    public class Consume{
        //获取 还是花费
        public static final String IS_GAIN = "isGain";
        //获取（花费）的货币类型
        public static final String COIN = "coin";
        //获取（花费）的货币数量
        public static final String ITEM_COUNT = "icount";
        //获取（花费）道具描述
        public static final String ITEM_DESC = "idecs";
        //获取（花费）道具名称
        public static final String ITEM_NAME = "iname";
        //获取（花费）道具类型
        public static final String ACTION_NAME = "aname";
        //剩余的货币数量
        public static final String REMAIN_COIN = "rcoin";
        //是否是付费的币
        public static final String BIND = "bind";
        //是否是充值页面的花费
        public static final String FROM_PAY = "isPay";
    }

    /**
     * pay付款数据key
     */
    public class PAY{
        //SDK统一订单号
        public static final String YH_ORDER_ID = "yh_order_id";
        //游戏 CP 订单号
        public static final String CP_ORDER_ID = "cp_order_id";
        //角色等级
        public static final String ROLE_LEVEL = "role_level";
        //角色名称
        public static final String ROLE_NAME = "role_name";
        //金额
        public static final String AMOUNT = "amount";
        //商品数量
        public static final String PRODUCT_COUNT = "product_count";
        //商品 ID
        public static final String PRODUCT_ID = "product_id";
        //角色id
        public static final String ROLE_ID = "role_id";
        //区服编号
        public static final String SERVER_ID = "server_id";
        //区服名称
        public static final String SERVER_NAME = "server_name";
        //商品名称
        public static final String PRODUCT_NAME = "product_name";
        //回调地址
        public static final String NOTIFY_URL = "notify_url";
        //扩展信息
        public static final String CALLBACK_INFO = "callback_info";
        //商品描述
        public static final String DESC = "desc";
        //商品类型
        public static final String PRODUCT_TYPE = "product_type";
        //验签字段
        public static final String SIGN = "sign";
        //兑换比例
        public static final String RATE = "rate";
        //vip信息
        public static final String VIP_LEVEL = "vip_level";
        //回调第三方地址
        public static final String YH_NOTIFY_URL = "yh_notify_url";
    }

}
