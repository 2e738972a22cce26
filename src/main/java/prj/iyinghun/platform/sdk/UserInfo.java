/*
 * Holds the logged-in account for the process in one shared instance: channel and verified uids,
 * session, real-name data and the v3 verification settings. Setters write fields one at a time
 * with no checks, and Logout returns every field to the state a new instance starts in. The
 * constructor is public, so separate instances can exist, but only getInstance returns the shared
 * one.
 */
package prj.iyinghun.platform.sdk;

/**
 * 当前登录账号信息
 */
public class UserInfo {
    private static final UserInfo instance = new UserInfo();

    public static UserInfo getInstance() {
        return instance;
    }

    public UserInfo() {
    }

    private String uid = "";          //渠道账号uid
    private String cUid = "";         //游戏二次验证后的uid
    private String bnUid = "";        //绑定账号id
    private String sessionID = "";
    private String real_name = "";
    private String idCard = "";
    /**
     * Null until set and again after Logout, so readers must check it before calling its getters.
     */
    private VerifyV3Info infoVerify_v3;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getcUid() {
        return cUid;
    }

    public void setcUid(String cUid) {
        this.cUid = cUid;
    }

    public void setBnUid(String bnUid) {
        this.bnUid = bnUid;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    /**
     * Returns the stored object itself, so changes made through it change this account's data.
     */
    public VerifyV3Info getInfoVerify_v3() {
        return infoVerify_v3;
    }

    public void setInfoVerify_v3(VerifyV3Info infoVerify_v3) {
        this.infoVerify_v3 = infoVerify_v3;
    }

    /**
     * 登出, 清空账号信息
     */
    public void Logout() {
        // Empty strings rather than null, so getUid and the other string getters return "" after a
        // logout; only infoVerify_v3 goes back to null.
        uid = "";
        cUid = "";
        bnUid = "";
        sessionID = "";
        real_name = "";
        idCard = "";
        infoVerify_v3 = null;
    }

    /**
     * 实名认证 v3 信息; 服务器字段名(setter)与读取名(getter)不同, 每对共用一个字段
     */
    public class VerifyV3Info {
        /**
         * An inner, non-static class, so an instance needs an enclosing UserInfo, as in
         * UserInfo.getInstance().new VerifyV3Info(). Every field is a String kept as received and
         * null until its setter runs, so readers must parse numeric flags such as "1" themselves.
         */
        private String isVisitor;            //is_visitor, 1为游客
        private String notVerifyLimitHour;   //not_verify_limit_hour, 游客限制时长
        private String notVerifyTipMin;      //not_verify_tip_min, 游客提示分钟
        private String notVerifyLimitWitch;  //not_verify_limit_witch, 游客玩法开关
        private String tipCount;             //tip_count, 弱提示频次
        private String visitorTipCount;      //visitor_tip_cnt, 游客启动提示频次
        private String isAdult;              //is_adult, 0为未成年
        private String childLimitHour;       //child_limit_hour, 未成年限制时长
        private String childTipMin;          //child_tip_min, 未成年提示分钟
        private String restTime;             //rest_time, 宵禁时间
        private String restTipMin;           //rest_tip_min, 休息提示分钟

        public void setIsVisitor(String isVisitor) {
            this.isVisitor = isVisitor;
        }

        /**
         * Returns what setIsVisitor stored.
         */
        public String getVisitorFlag() {
            return isVisitor;
        }

        public void setNotVerifyLimitHour(String notVerifyLimitHour) {
            this.notVerifyLimitHour = notVerifyLimitHour;
        }

        /**
         * Returns what setNotVerifyLimitHour stored.
         */
        public String getLimitHour() {
            return notVerifyLimitHour;
        }

        public void setNotVerifyTipMin(String notVerifyTipMin) {
            this.notVerifyTipMin = notVerifyTipMin;
        }

        /**
         * Returns what setNotVerifyTipMin stored.
         */
        public String getVerifyTips() {
            return notVerifyTipMin;
        }

        public void setNotVerifyLimitWitch(String notVerifyLimitWitch) {
            this.notVerifyLimitWitch = notVerifyLimitWitch;
        }

        /**
         * Returns what setNotVerifyLimitWitch stored.
         */
        public String getVisitorSwitch() {
            return notVerifyLimitWitch;
        }

        public void setTipCount(String tipCount) {
            this.tipCount = tipCount;
        }

        public String getTipCount() {
            return tipCount;
        }

        public void setVisitorTipCount(String visitorTipCount) {
            this.visitorTipCount = visitorTipCount;
        }

        /**
         * Returns what setVisitorTipCount stored.
         */
        public String getVisitorTipCnt() {
            return visitorTipCount;
        }

        public void setIsAdult(String isAdult) {
            this.isAdult = isAdult;
        }

        /**
         * Returns what setIsAdult stored.
         */
        public String getAdultFlag() {
            return isAdult;
        }

        public void setChildLimitHour(String childLimitHour) {
            this.childLimitHour = childLimitHour;
        }

        public String getChildLimitHour() {
            return childLimitHour;
        }

        public void setChildTipMin(String childTipMin) {
            this.childTipMin = childTipMin;
        }

        /**
         * Returns what setChildTipMin stored.
         */
        public String getChildTips() {
            return childTipMin;
        }

        public void setRestTime(String restTime) {
            this.restTime = restTime;
        }

        /**
         * Returns what setRestTime stored.
         */
        public String getCurfewTime() {
            return restTime;
        }

        public void setRestTipMin(String restTipMin) {
            this.restTipMin = restTipMin;
        }

        /**
         * Returns what setRestTipMin stored.
         */
        public String getRestTips() {
            return restTipMin;
        }
    }
}
