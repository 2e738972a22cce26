/*
 * Runs the real-name and minor play-time rules for the logged-in user. loadUserInfo copies the v3
 * settings from UserInfo into fields, and startVerifyName picks a flow from the server state
 * string. Button callbacks from the hint dialogs then move the flow on to a visitor countdown or
 * to child protection. Two main-looper Handlers rerun minute tasks every 60 seconds: each tick
 * adds one minute to a per-uid JSON record kept through LocalCacheStore, shows weak tips at set
 * minutes and shows a strong dialog at the limit. Timer states (0 idle, 1 running, 2 paused, 3
 * resumed) and dialogShowing are shared between the tasks and the callbacks, and results reach the
 * game through dispatchCallback. loadUserInfo must run before startVerifyName, because the
 * filled-in check reads fields that it sets.
 */
package prj.iyinghun.platform.sdk.realname;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.buy.common.LocalCacheStore;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.common.TimeUtil;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import prj.iyinghun.platform.sdk.realname.entity.ChildProtectHintEntity;
import prj.iyinghun.platform.sdk.realname.entity.VerifyNameHintEntity;
import prj.iyinghun.platform.sdk.realname.entity.VerifyNameTimeEntity;

public class VerifyNameManager implements VerifyNameHintAdapter.VerifyNameHintListener {
    /**
     * Set through double-checked locking in getInstance; volatile keeps another thread from seeing
     * a partly built instance.
     */
    private static volatile VerifyNameManager instance;
    private static String modeVisitorStart = "mode_visitor_start";
    private static String modeNoHint = "mode_no_hint";
    private static String modeUnforceVn = "mode_unforce_vn";
    private static String modeUnvisitorStrongTips = "mode_unvisitor_strong_tips";
    private static String modeVisitorStrongTips = "mode_visitor_strong_tips";
    private static String modeVisitorWeakTips = "mode_visitor_weak_tips";
    private static String modeCurfewStrongTips = "mode_curfew_strong_tips";
    private static String modeCurfewWeakTips = "mode_curfew_weak_tips";
    private static String modePlaytimeStrongTips = "mode_playtime_strong_tips";
    private static String modePlaytimeWeakTips = "mode_playtime_weak_tips";
    private static String modeVisitorCountdownNow = "mode_visitor_countdown_now";
    private static int defaultMode = 1;
    /**
     * Delay between minute ticks. Each run of a timer task adds exactly one minute to the stored
     * total, so this interval is what makes totalMinute count real minutes.
     */
    private static int refreshIntervalMs = 60000;
    private String verifyNameState;   //后台返回状态信息：1:非实名且强制弹实名 ，2:非实名且非强制
    private int verifyMode = 0; //实名认证模式：1:强制实名且非游客 ，2:游客模式 ，3:非强制实名
    private int visitorTimerState = 0; //游客定时器状态 0:初始化状态 1:定时器运行中 2:定时器已暂停 3:定时器恢复运行
    private int childTimerState = 0;//未成年倒计时定时器状态:0:初始化状态 1:定时器运行中 2:定时器已暂停 3:定时器恢复运行
    /**
     * Set to 1 by showVerifyDialog and to 2 by onHintPrimary or onHintSecondary, so each shown
     * verify dialog is acted on once; the child-protection hints do not use it.
     */
    private int dialogShowing = 0;//弹框是否在显示中。
    //v3 配置信息
    private double limitHours = -1; // 非实名游客玩法限定时间
    /**
     * At -1, checkUnforceTimes skips both the counter and the dialog. Otherwise the unforced
     * dialog shows while today's count is below this value, so 0 never shows it.
     */
    private int tipCount = -1;//非强制实名时每日弹实名提示最多的次数
    /**
     * The visitor start dialog shows only while today's visitor count is below this value; -1 or 0
     * sends the visitor straight to the countdown.
     */
    private int visitorTipCount = -1;//游客模式启动时每日弹实名提示最多的次数
    private List<Integer> visitorTipMinutes = new ArrayList<>();//游客提示时间定义，数据为达到限制总时长前的多少分钟
    /**
     * A value of 0 or less turns off the minor play-time limit in both isOverPlayTime and
     * onChildMinuteTick.
     */
    private double childLimitHours = -1; // 未成年每日限制玩游戏的时间（小时）
    /**
     * Only the exact string "0" turns on the curfew and play-time checks in startChildProtect;
     * null or any other value is handled as adult.
     */
    private String childProtectFlag;   //是否成年，0为未成年
    private List<Integer> childTipMinutes = new ArrayList<>();//未成年提示时间定义，数据为达到限制总时长前的多少分钟
    /**
     * isInCurfewNow uses this only when it holds exactly two different non-empty H:mm entries, the
     * start first.
     */
    private List<String> curfewTimeSlots = new ArrayList<>();//宵禁时段，分别代表宵禁开始与结束时间
    private List<Integer> restTipMinutes = new ArrayList<>();//休息提醒时间，数据为宵禁开始前的多少分钟
    /**
     * Replaced by the raw config value in loadUserInfo, so it can become null. Anything but "1"
     * ends the visitor path after its single callback, with no dialog and no timer.
     */
    private String visitorEnabled = "0";//游客玩法开关，1为开启
    //倒计时定时器关键数据
    private Handler visitorHandler;
    /**
     * These three fields are written only by isInCurfewNow after a successful parse and are then
     * read by onChildMinuteTick. Until that happens both bounds are -1, and the tick skips its
     * curfew check.
     */
    private int curfewStartMinute = -1; //宵禁开始时间点
    private int curfewEndMinute = -1; //宵禁结束时间点
    private boolean isCurfewOvernight;//宵禁是否跨天
    /**
     * Child-timer counterpart of visitorHandler, bound to the main looper and created on first use
     * in startChildProtect.
     */
    private Handler childHandler;
    private Runnable visitorTimerTask = new Runnable() {
        @Override
        public void run() {
            onVisitorMinuteTick();
            // The repost depends on the state, not on removeCallbacks. When the tick reaches the
            // limit it sets visitorTimerState to 0, and a removeCallbacks inside the tick cannot
            // cancel the run that is already executing, so this check is what ends the loop.
            if (visitorTimerState == 1 || visitorTimerState == 3) {
                log("开始游客倒计时");
                visitorHandler.postDelayed(this, refreshIntervalMs);
            }
        }
    };
    private Runnable childTimerTask = new Runnable() {
        @Override
        public void run() {
            onChildMinuteTick();
            // Same repost rule as the visitor task: onChildMinuteTick sets childTimerState to 0 on
            // curfew or at the play-time limit, which ends the loop here.
            if (childTimerState == 1 || childTimerState == 3) {
                log("开始未成年倒计时");
                childHandler.postDelayed(this, refreshIntervalMs);
            }
        }
    };
    /**
     * Built anew by each startVerifyName call that finds the real name or ID card missing.
     * showVerifyDialog calls it without a null check, so every dialog path must run after that.
     */
    private VerifyNameHintAdapter verifyNameDialog;
    /**
     * May be null, in which case dispatchCallback drops every result.
     */
    private VerifyNameCallback callback;
    /**
     * Both are read from UserInfo by loadUserInfo. When both are non-empty, startVerifyName skips
     * every verify dialog and goes straight to child protection.
     */
    private String realName;
    private String idCard;

    /**
     * Lazy singleton. The second null check inside the lock stops two threads that both saw null
     * from each creating an instance.
     */
    public static VerifyNameManager getInstance() {
        if (instance == null) {
            synchronized (VerifyNameManager.class) {
                if (instance == null) {
                    instance = new VerifyNameManager();
                }
            }
        }
        return instance;
    }

    /**
     * log记录
     */
    private static void log(String msg) {
        Log.d("[VerifyNameV3Manager] " + msg);
    }


    /**
     * 获取用户的个人实名信息
     */
    public void loadUserInfo() {
        // Refreshes realName and idCard on every call, but refreshes the v3 settings only when
        // getInfoVerify_v3 is non-null; otherwise the settings keep their earlier values.
        log("get info data start");
        //获取是否填写实名信息
        this.realName = UserInfo.getInstance().getReal_name();
        this.idCard = UserInfo.getInstance().getIdCard();
        if (UserInfo.getInstance().getInfoVerify_v3() != null) {
            //游客限制时间
            this.limitHours = -1;
            if (!TextUtils.isEmpty(UserInfo.getInstance().getInfoVerify_v3().getLimitHour())) {
                try {
                    this.limitHours = Double.parseDouble(UserInfo.getInstance().getInfoVerify_v3().getLimitHour());
                } catch (Exception e) {
                    log("get limit_hour error : " + e.getMessage());
                    e.printStackTrace();
                }
            }
            //游客玩法开关
            this.visitorEnabled = UserInfo.getInstance().getInfoVerify_v3().getVisitorSwitch();
            log("will get verify tips");
            //游客提示方式
            this.visitorTipMinutes = parseIntTips(UserInfo.getInstance().getInfoVerify_v3().getVerifyTips());
            //弱提示提示频次
            this.tipCount = -1;
            if (!TextUtils.isEmpty(UserInfo.getInstance().getInfoVerify_v3().getTipCount())) {
                try {
                    this.tipCount = Integer.parseInt(UserInfo.getInstance().getInfoVerify_v3().getTipCount());
                } catch (Exception e) {
                    log("get tip_count error : " + e.getMessage());
                    e.printStackTrace();
                }
            }
            //弱提示启动时弹出频次
            this.visitorTipCount = -1;
            if (!TextUtils.isEmpty(UserInfo.getInstance().getInfoVerify_v3().getVisitorTipCnt())) {
                try {
                    this.visitorTipCount = Integer.parseInt(UserInfo.getInstance().getInfoVerify_v3().getVisitorTipCnt());
                } catch (Exception e) {
                    log("get visitor_tip_cnt error " + e.getMessage());
                    e.printStackTrace();
                }
            }
            //未成年玩家限制时长
            this.childLimitHours = -1;
            if (!TextUtils.isEmpty(UserInfo.getInstance().getInfoVerify_v3().getChildLimitHour())) {
                try {
                    this.childLimitHours = Double.parseDouble(UserInfo.getInstance().getInfoVerify_v3().getChildLimitHour());
                } catch (Exception e) {
                    log("get child_limit_hour error " + e.getMessage());
                    e.printStackTrace();
                }
            }
            //成人未成年标记
            this.childProtectFlag = UserInfo.getInstance().getInfoVerify_v3().getAdultFlag();
            log("will get child tips");
            //未成年提示方式
            this.childTipMinutes = parseIntTips(UserInfo.getInstance().getInfoVerify_v3().getChildTips());
            log("will get rest tips");
            //休息提示方式
            this.restTipMinutes = parseIntTips(UserInfo.getInstance().getInfoVerify_v3().getRestTips());
            //宵禁时间
            this.curfewTimeSlots = parseTimeSlots(UserInfo.getInstance().getInfoVerify_v3().getCurfewTime());

            log("set verifyname data result limit_hour : " + this.limitHours + " , tip_count : " + this.tipCount);
        } else {
            log("can not verifyname, accountInfoEntity or verify_v3 is null");
        }
    }


    /**
     * Splits a comma list into integers: "10,5" gives [10, 5], and "10,x,5" also gives [10, 5]
     * because each bad item is skipped on its own. Items are not trimmed, so " 5" is dropped as
     * well. Duplicates are kept, and in the tick loops each copy matches and shows its own dialog.
     * Blank or null input gives an empty list.
     */
    private List<Integer> parseIntTips(String tips) {
        List<Integer> tipList = new ArrayList<>();
        if (!TextUtils.isEmpty(tips)) {
            try {
                String[] tipStrings = tips.split(",");
                log("split tips and the size is " + tipStrings.length);
                for (int i = 0; i < tipStrings.length; i++) {
                    try {
                        tipList.add(Integer.parseInt(tipStrings[i]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                log("get tips error " + e.getMessage());
                e.printStackTrace();
            }
        }
        return tipList;
    }

    /**
     * Splits on commas with no trimming and no format check. String.split drops trailing empty
     * items, so "22:00," gives one entry, while ",08:00" keeps an empty first entry that
     * isInCurfewNow later rejects.
     */
    private List<String> parseTimeSlots(String slots) {
        List<String> slotList = new ArrayList<>();
        if (!TextUtils.isEmpty(slots)) {
            try {
                String[] slotStrings = slots.split(",");
                log("split time slot and the size is " + slotStrings.length);
                for (int i = 0; i < slotStrings.length; i++) {
                    slotList.add(slotStrings[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return slotList;
    }

    /**
     * 实名认证弹框
     */
    public void startVerifyName(String state, boolean callByVisitor) {
        // The state is kept for startChildProtect, which applies minor limits only when it is "1".
        // The filled-in check below relies on realName and idCard from the last loadUserInfo call.
        log("start verify name state : " + state + " , isVisitor : " + callByVisitor);
        //记录实名状态
        this.verifyNameState = state;
        //已填写实名认证信息
        if (!TextUtils.isEmpty(this.realName) && !TextUtils.isEmpty(this.idCard)) {
            log("real_name or real_id is not null");
            startChildProtect();
        } else {
            //新建实名认证弹框对象
            this.verifyNameDialog = new VerifyNameHintAdapter();
            this.verifyNameDialog.setListener(this);
            log("will start verify name");
            // "1" forces verification: visitors may still play under a countdown, and others get a
            // strong dialog. "2" is the unforced mode. Any other value, null included, reports
            // cancel with modeNoHint.
            if ("1".equals(state)) {
                if (callByVisitor) {
                    // Sent before verifyMode becomes 2, so this cancel callback is delivered
                    // unless an earlier start already left verifyMode at 2. While verifyMode stays
                    // 2, later type-2 dispatches are dropped.
                    dispatchCallback(2, modeNoHint);
                    this.verifyMode = 2;
                    if ("1".equals(this.visitorEnabled)) {//游客开关开启
                        this.visitorTimerState = 0;
                        // Counts this start against today's visitor prompt limit, whether or not
                        // the dialog then shows.
                        int visitorTimes = incrementNativeTimes(1);
                        log("get visitor times form native is " + visitorTimes + " and max " + visitorTipCount);
                        // Example with visitorTipCount 2: the first two starts of a day read 0 and
                        // 1 and show the dialog, and the third reads 2 and goes straight to the
                        // countdown. A -1 from a missing uid also goes to the countdown.
                        if (visitorTipCount >= 0 && visitorTimes >= 0 && visitorTimes < visitorTipCount) {//显示实名弱提示
                            SpannableStringBuilder msg0 = RealNameTipCallback.buildStyledText("根据国家相关法规，网游用户需要使用有效身份证件进行");
                            SpannableStringBuilder msg1 = new SpannableStringBuilder("实名认证。");
                            SpannableStringBuilder msg2 = RealNameTipCallback.buildStyledText("无实名验证的用户会受到");
                            SpannableStringBuilder msg3 = new SpannableStringBuilder("充值功能和游戏时长");
                            SpannableStringBuilder msg4 = RealNameTipCallback.buildStyledText("限制。");
                            msg1.setSpan(new ForegroundColorSpan(Color.RED), 0, msg1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            msg3.setSpan(new ForegroundColorSpan(Color.RED), 0, msg3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            msg0.append(msg1).append(msg2).append(msg3).append(msg4);
                            // Cancelling this dialog starts the countdown through onHintPrimary;
                            // confirming it goes to child protection through onHintSecondary.
                            showVerifyDialog(modeVisitorStart, msg0);
                        } else {//开始计时
                            startVisitorCountdown();
                        }
                    }
                } else {
                    this.verifyMode = 1;
                    // The strong dialog carries no text, and its cancel button ends in
                    // onForceExit.
                    showForceVerifyHint();
                }
            } else if ("2".equals(state)) {
                // Unforced mode: checkUnforceTimes decides between the dialog and an immediate
                // cancel callback.
                this.verifyMode = 3;
                checkUnforceTimes();
            } else {
                dispatchCallback(2, modeNoHint);
            }
        }
    }

    /**
     * With tipCount 3, the first three calls of a day read counts 0, 1 and 2 and show the dialog.
     * Later calls, or a -1 from a missing uid, report cancel at once. The stored counter moves
     * only when tipCount is set.
     */
    private void checkUnforceTimes() {
        log("get unforce times max " + tipCount);
        if (tipCount != -1) {
            int nativeTimes = incrementNativeTimes(0);
            log("get unforce times form native is " + nativeTimes + " and max " + tipCount);
            if (nativeTimes != -1 && nativeTimes < tipCount) {
                SpannableStringBuilder unForceDialogHint1_1 = RealNameTipCallback.buildStyledText("根据国家相关法规，网游用户需要使用有效身份证件进行");
                SpannableStringBuilder unForceDialogHint1_2 = new SpannableStringBuilder("实名认证。");
                unForceDialogHint1_2.setSpan(new ForegroundColorSpan(Color.RED), 0, unForceDialogHint1_2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                unForceDialogHint1_1.append(unForceDialogHint1_2);
                showVerifyDialog(modeUnforceVn, unForceDialogHint1_1);
                return;
            }
        }
        dispatchCallback(2, modeNoHint);
    }


    /**
     * Returns how many times this prompt type was already counted today, then stores that count
     * plus one. Type 0 counts unforced prompts (v3_times) and type 1 counts visitor-start prompts
     * (visitor_times). Returns -1 when there is no uid. On the first call of a new day both
     * counters are reset to 1, the day's totalMinute to 0, and 0 is returned. The record shares its
     * cache key and uid with the visitor minute counter, so it also carries totalMinute.
     */
    private int incrementNativeTimes(int type) {
        //读取当前累计次数
        String saveKey = LocalCacheStore.getRootPath("ibingniao") + "/iyinghun/verifyname/v3/" + ChannelManager.getInstance().getAppID();
        // Same key and uid as the visitor minute record, so saving here also rewrites the
        // totalMinute read from that record.
        String saveId = UserInfo.getInstance().getUid();
        if (TextUtils.isEmpty(saveId)) return -1;
        String cacheTime = LocalCacheStore.read(saveKey, saveId);
        Calendar c = Calendar.getInstance();
        VerifyNameTimeEntity verifyNameTimeEntity;
        // A missing or unreadable record starts as today with zero counts. The today branch below
        // then returns 0 and stores 1 for the requested type only, leaving the other counter at 0.
        if (TextUtils.isEmpty(cacheTime)) {
            verifyNameTimeEntity = new VerifyNameTimeEntity();
            verifyNameTimeEntity.year = c.get(Calendar.YEAR);
            verifyNameTimeEntity.month = c.get(Calendar.MONTH) + 1;
            verifyNameTimeEntity.day = c.get(Calendar.DAY_OF_MONTH);
            verifyNameTimeEntity.v3_times = 0;
            verifyNameTimeEntity.visitor_times = 0;
        } else {
            try {
                verifyNameTimeEntity = new Gson().fromJson(cacheTime, VerifyNameTimeEntity.class);
            } catch (Exception e) {
                verifyNameTimeEntity = new VerifyNameTimeEntity();
                verifyNameTimeEntity.year = c.get(Calendar.YEAR);
                verifyNameTimeEntity.month = c.get(Calendar.MONTH) + 1;
                verifyNameTimeEntity.day = c.get(Calendar.DAY_OF_MONTH);
                verifyNameTimeEntity.v3_times = 0;
                verifyNameTimeEntity.visitor_times = 0;
            }
        }
        // Stays 0 in the new-day branch, which is how the first call of a day returns 0.
        int times = 0;
        if (TimeUtil.isToday(verifyNameTimeEntity.year, verifyNameTimeEntity.month, verifyNameTimeEntity.day)) {
            if (0 == type) {
                times = verifyNameTimeEntity.v3_times;
                verifyNameTimeEntity.v3_times = verifyNameTimeEntity.v3_times + 1;
            } else if (1 == type) {
                times = verifyNameTimeEntity.visitor_times;
                verifyNameTimeEntity.visitor_times = verifyNameTimeEntity.visitor_times + 1;
            }
        } else {
            verifyNameTimeEntity.year = c.get(Calendar.YEAR);
            verifyNameTimeEntity.month = c.get(Calendar.MONTH) + 1;
            verifyNameTimeEntity.day = c.get(Calendar.DAY_OF_MONTH);
            verifyNameTimeEntity.v3_times = 1;
            verifyNameTimeEntity.visitor_times = 1;
            verifyNameTimeEntity.totalMinute = 0;
        }
        // The record is written back on every call, so the returned value is the count from before
        // this call.
        log("current time , totalMinute : " + verifyNameTimeEntity.totalMinute);
        //把新的累计次数保存起来
        saveTimeEntity(saveKey, saveId, verifyNameTimeEntity);

        log("get native times, the result is " + times);
        return times;
    }

    private void showForceVerifyHint() {
        // Used only for forced verification when the caller is not a visitor.
        log("force verifyname and no visitor");
        showVerifyDialog(modeUnvisitorStrongTips, null);
    }

    /**
     * 开始游客倒计时
     */
    private void startVisitorCountdown() {
        // Without a limit, no timer starts and the player gets no further prompt. If today's
        // minutes already reach the limit, the strong dialog shows instead of a timer.
        log("start countdown");
        // -1 means the limit was unset or failed to parse. A limit of 0 is handled by
        // isVisitorTimeUp, which treats it as already used up. The limit is compared in minutes as
        // limitHours * 60, so 1.5 means 90.
        if (limitHours == -1) {
            log("start countdown finish, limit hour is null");
            return;
        }
        if (isVisitorTimeUp()) {
            log("timeover befour countdown");
            showVerifyDialog(modeVisitorStrongTips, RealNameTipCallback.buildDailyLimitTip(limitHours));
            return;
        }
        // State 1 lets the task repost itself. The first minute is counted one full interval after
        // this call.
        this.visitorTimerState = 1;
        if (this.verifyNameDialog != null) {
            this.verifyNameDialog.registerCountdown(1);
        }
        if (this.visitorHandler == null) {
            // Bound to the main looper, so the visitor ticks and the dialogs they open run on the
            // UI thread.
            this.visitorHandler = new Handler(Looper.getMainLooper());
        }
        this.visitorHandler.postDelayed(this.visitorTimerTask, refreshIntervalMs);
    }

    /**
     * Example: with limitHours 1.5, a record dated today with totalMinute of 90 or more returns
     * true. A record from an earlier day, a missing uid, an empty cache or a parse error all
     * return false.
     */
    private boolean isVisitorTimeUp() {
        if (limitHours == 0) {
            return true;
        }
        try {
            String saveKey = LocalCacheStore.getRootPath("ibingniao") + "/iyinghun/verifyname/v3/" + ChannelManager.getInstance().getAppID();
            String saveId = UserInfo.getInstance().getUid();
            if (TextUtils.isEmpty(saveId)) {
                log("before start time error uid is null");
                return false;
            }
            String cacheData = LocalCacheStore.read(saveKey, saveId);
            if (!TextUtils.isEmpty(cacheData)) {
                VerifyNameTimeEntity verifyNameTimeEntity = new Gson().fromJson(cacheData, VerifyNameTimeEntity.class);
                if (verifyNameTimeEntity != null) {
                    if (TimeUtil.isToday(verifyNameTimeEntity.year, verifyNameTimeEntity.month, verifyNameTimeEntity.day) && verifyNameTimeEntity.totalMinute >= limitHours * 60) {
                        log("before start time end, exceeding number");
                        return true;
                    }
                } else {
                    log("before start time error cacheData is null");
                }
            } else {
                log("before start time error cache is null");
            }
        } catch (Exception e) {
            log("before start time error " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 游客定时器调度方法
     */
    private void onVisitorMinuteTick() {
        // Each tick reads, updates and writes back the shared visitor record, so the minutes
        // survive restarts within the same day.
        String saveKey = LocalCacheStore.getRootPath("ibingniao") + "/iyinghun/verifyname/v3/" + ChannelManager.getInstance().getAppID();
        String saveId = UserInfo.getInstance().getUid();
        if (TextUtils.isEmpty(saveId)) {
            log("end time error, uid is null");
            return;
        }
        String cacheData = LocalCacheStore.read(saveKey, saveId);
        //读取当前累计时间
        VerifyNameTimeEntity verifyNameTimeEntity;
        Calendar c = Calendar.getInstance();
        boolean isNeedTip = false;
        // A missing or unreadable record starts at 0 with today's date, so the increment below
        // makes it 1.
        if (TextUtils.isEmpty(cacheData)) {
            log("end time and create cache data");
            verifyNameTimeEntity = new VerifyNameTimeEntity();
            verifyNameTimeEntity.year = c.get(Calendar.YEAR);
            verifyNameTimeEntity.month = c.get(Calendar.MONTH) + 1;
            verifyNameTimeEntity.day = c.get(Calendar.DAY_OF_MONTH);
            verifyNameTimeEntity.totalMinute = 0;
        } else {
            try {
                verifyNameTimeEntity = new Gson().fromJson(cacheData, VerifyNameTimeEntity.class);
            } catch (Exception e) {
                log("end time error, and reset cache data " + e.getMessage());
                e.printStackTrace();
                verifyNameTimeEntity = new VerifyNameTimeEntity();
                verifyNameTimeEntity.year = c.get(Calendar.YEAR);
                verifyNameTimeEntity.month = c.get(Calendar.MONTH) + 1;
                verifyNameTimeEntity.day = c.get(Calendar.DAY_OF_MONTH);
                verifyNameTimeEntity.totalMinute = 0;
            }
        }
        if (TimeUtil.isToday(verifyNameTimeEntity.year, verifyNameTimeEntity.month, verifyNameTimeEntity.day)) {
            verifyNameTimeEntity.totalMinute++;
            // Example: limitHours 1.5 gives a 90-minute cap. At tick 90 the timer stops, and state
            // 0 keeps run from reposting.
            if (verifyNameTimeEntity.totalMinute >= limitHours * 60) {
                log("end time and exceeding time");
                isNeedTip = true;
                this.visitorTimerState = 0;
                stopVisitorTimer();
            }
        } else {
            // The first tick of a new day starts the total at 1 and skips the limit check for that
            // tick; the tip loop below still runs.
            verifyNameTimeEntity.year = c.get(Calendar.YEAR);
            verifyNameTimeEntity.month = c.get(Calendar.MONTH) + 1;
            verifyNameTimeEntity.day = c.get(Calendar.DAY_OF_MONTH);
            verifyNameTimeEntity.totalMinute = 1;
        }
        //弹框+弹出非实名用户游戏时间累计提醒   由SDK直接弹出
        if (isNeedTip) {
            showVerifyDialog(modeVisitorStrongTips, RealNameTipCallback.buildDailyLimitTip(limitHours));
        } else {
            // A weak tip shows when the total equals the limit minus a tip value. With limitHours
            // 1 and tips [10, 5], tips show at minutes 50 and 55.
            for (int i = 0; i < this.visitorTipMinutes.size(); i++) {
                if (verifyNameTimeEntity.totalMinute == (limitHours * 60 - this.visitorTipMinutes.get(i))) {
                    String strLimitHours;
                    // limitHours is a double, so the text reads like "1.5小时", or "60.0分钟" for a
                    // limit of 1.
                    if (limitHours > 1) {
                        strLimitHours = limitHours + "小时";
                    } else {
                        strLimitHours = limitHours * 60 + "分钟";
                    }
                    String totalMin;
                    // Above 60 minutes the total is shown in hours as a float; for example, 90
                    // gives "1.5小时".
                    if (verifyNameTimeEntity.totalMinute > 60) {
                        totalMin = verifyNameTimeEntity.totalMinute / 60F + "小时";
                    } else {
                        totalMin = verifyNameTimeEntity.totalMinute + "分钟";
                    }
                    SpannableStringBuilder visitorTimesTipText1 = RealNameTipCallback.buildStyledText("根据国家相关法规，未实名认证的玩家每天累积游戏时间");
                    SpannableStringBuilder visitorTimesTipText2 = new SpannableStringBuilder("不能超过" + strLimitHours);
                    SpannableStringBuilder visitorTimesTipText3 = RealNameTipCallback.buildStyledText("。您今天的游戏时间已");
                    SpannableStringBuilder visitorTimesTipText4 = new SpannableStringBuilder("累计" + totalMin);
                    SpannableStringBuilder visitorTimesTipText5 = RealNameTipCallback.buildStyledText("，请及时下线避免损失。");
                    visitorTimesTipText2.setSpan(new ForegroundColorSpan(Color.RED), 0, visitorTimesTipText2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    visitorTimesTipText4.setSpan(new ForegroundColorSpan(Color.RED), 0, visitorTimesTipText4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    visitorTimesTipText1.append(visitorTimesTipText2).append(visitorTimesTipText3).append(visitorTimesTipText4).append(visitorTimesTipText5);
                    showVerifyDialog(modeVisitorWeakTips, visitorTimesTipText1);
                }
            }
        }
        log("current time , totalMinute : " + verifyNameTimeEntity.totalMinute);

        //把新的累计时间保存起来
        saveTimeEntity(saveKey, saveId, verifyNameTimeEntity);
    }

    /**
     * Gson errors and empty output are swallowed, so a failed save leaves the previous record in
     * place and that tick's minute or prompt count is lost.
     */
    private void saveTimeEntity(String saveKey, String saveId, VerifyNameTimeEntity verifyNameTimeEntity) {
        try {
            Gson gson = new GsonBuilder().serializeNulls().create();
            String result = gson.toJson(verifyNameTimeEntity);
            if (!TextUtils.isEmpty(result)) {
                log("will save time data to native");
                LocalCacheStore.write(saveKey, saveId, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游客定时器恢复
     */
    public final void resumeVisitorTimer() {
        // Only a paused timer resumes. State 3 counts as running for the task and for
        // pauseVisitorTimer.
        if (this.visitorTimerState == 2) {
            this.visitorTimerState = 3;
            if (this.verifyNameDialog != null) {
                this.verifyNameDialog.registerCountdown(1);
            }
            //重新开始计时
            if (this.visitorHandler != null) {
                log("reStart time");
                this.visitorHandler.postDelayed(this.visitorTimerTask, refreshIntervalMs);
            }
        }
    }

    /**
     * 游客定时器暂停
     */
    public final void pauseVisitorTimer() {
        // Removes the pending tick. Seconds since the last tick are not counted, and a resume
        // waits a full interval again.
        if (this.visitorTimerState == 1 || this.visitorTimerState == 3) {
            this.visitorTimerState = 2;
            //停止当前正常倒计时
            log("stop time");
            stopVisitorTimer();
        }
    }


    /**
     * 游客定时器停止
     */
    public final void stopVisitorTimer() {
        // Leaves visitorTimerState unchanged. Callers that end the timer for good set it to 0
        // themselves, as onVisitorMinuteTick and onHintSecondary do.
        if (this.verifyNameDialog != null) {
            this.verifyNameDialog.registerCountdown(0);
        }
        if (this.visitorHandler != null) {
            try {
                log("close time");
                this.visitorHandler.removeCallbacks(this.visitorTimerTask);
            } catch (Exception e) {
                log("stop time error " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private void showNoContentDialog(String vnType) {
        showVerifyDialog(vnType, null);
    }

    /**
     * 弹出实名认证弹框
     */
    private synchronized void showVerifyDialog(String type, CharSequence content) {

        // Setting dialogShowing to 1 is what onHintPrimary and onHintSecondary require before
        // acting. This uses verifyNameDialog, which startVerifyName creates only when the real
        // name or ID card is missing. An unknown type shows a dialog with only the tag set and
        // vnType 0.
        log("show verifiName dialog , type : " + type);
        log("即将展示实名认证弹框");
        this.dialogShowing = 1;
        //弹框基础数据
        int vnType = 0;//0 其他、1 弱提示框、2 强提示框
        VerifyNameHintEntity verifyNameHintEntity = new VerifyNameHintEntity();
        verifyNameHintEntity.tag = type;
        //初始化弹框数据
        if (type.equals(modeVisitorStart)) {          //游客类型开启提示
            verifyNameHintEntity.contentHint = content;
            verifyNameHintEntity.isChangeVn = true;
            verifyNameHintEntity.cancelVn = "下次再说";
            verifyNameHintEntity.sureHint = "立即认证";
            verifyNameHintEntity.cancelHint = "下次再说";
            verifyNameHintEntity.hintType = 1;
            vnType = 1;
        } else if (type.equals(modeUnforceVn)) {    // 非强制实名认证提示框
            verifyNameHintEntity.contentHint = content;
            verifyNameHintEntity.isChangeVn = true;
            verifyNameHintEntity.cancelVn = "下次再说";
            verifyNameHintEntity.verifyNameType = 1;
            vnType = 1;
        } else if (type.equals(modeUnvisitorStrongTips)) {  // 不使用游客模式提示
            verifyNameHintEntity.cancelVn = "退出游戏";
            verifyNameHintEntity.verifyNameType = 2;
            vnType = 2;
        } else if (type.equals(modeVisitorStrongTips)) {    // 游客模式时长到限制的强提示
            verifyNameHintEntity.contentHint = content;
            verifyNameHintEntity.cancelVn = "退出游戏";
            verifyNameHintEntity.sureHint = "立即认证";
            verifyNameHintEntity.cancelHint = "退出游戏";
            verifyNameHintEntity.hintType = 2;
            vnType = 2;
        } else if (type.equals(modeVisitorWeakTips)) { //弱提示
            verifyNameHintEntity.contentHint = content;
            verifyNameHintEntity.cancelVn = "下次再说";
            verifyNameHintEntity.sureHint = "立即认证";
            verifyNameHintEntity.cancelHint = "下次再说";
            verifyNameHintEntity.hintType = 1;
            vnType = 1;
        }
        verifyNameHintEntity.context = YH_Common.getContext();
        this.verifyNameDialog.showHint(verifyNameHintEntity, vnType);
    }


    /**
     * 实名认证弹框取消回调
     */
    @Override
    public final void onHintPrimary(String type) {
        // Handles buttons by tag: the unforced dialog reports cancel, the two strong dialogs
        // report onForceExit, and the visitor start dialog starts the countdown.
        // modeVisitorWeakTips only moves dialogShowing to 2, so the running timer goes on.
        log("cancel vn dialog " + type);
        log("回调实名认证取消  " + type);
        //弹框不在展示中时不进行处理
        if (dialogShowing != 1) {
            return;
        }
        // Marked before dispatching, so a repeated call for the same dialog returns at the check
        // above.
        this.dialogShowing = 2;
        if (type.equals(modeUnforceVn)) {       //  非强制弹提示框  关掉
            dispatchCallback(2, type);
        } else if (type.equals(modeUnvisitorStrongTips)) {//强制实名且不使用游客模式的提示框
            dispatchCallback(0, type);
        } else if (type.equals(modeVisitorStrongTips)) {
            dispatchCallback(0, type);
        } else if (type.equals(modeVisitorStart)) {  //开启游客模式前的实名提示框
            // verifyMode is 2 here, so no callback is sent; the game already got one from
            // startVerifyName.
            startVisitorCountdown();
        }
    }

    @Override
    public final void onHintSecondary(String type) {
        //点击弹框中的确定按钮
        log("sure vn dialog " + type);
        log("回调实名认证确认  " + type);
        // Any confirm ends the visitor timer, even when dialogShowing is not 1.
        this.visitorTimerState = 0;
        stopVisitorTimer();
        // Locks the singleton, which is the same monitor the synchronized showVerifyDialog uses
        // when this object is that instance.
        synchronized (instance) {
            // modeVisitorCountdownNow moves on to child protection without the dialogShowing
            // check; other tags do so only for a dialog still marked as showing.
            if (modeVisitorCountdownNow.equals(type)) {
                startChildProtect();
            } else {
                if (dialogShowing == 1) {
                    startChildProtect();
                }
                this.dialogShowing = 2;
            }
        }
    }

    /**
     * 开始未成年防沉迷限制
     */
    private void startChildProtect() {
        // Reached from startVerifyName when the real name is on file, or from a confirm in
        // onHintSecondary.
        log("will start child protect");
        //获取成年未成年标记
        if (UserInfo.getInstance().getInfoVerify_v3() != null) {
            // Reloads the settings first, so childProtectFlag, the limits and the curfew slots
            // reflect the latest UserInfo.
            loadUserInfo();
        }
        // The checks run in order: adult or unset flag, then a state other than forced, then
        // curfew, then play time. Only a minor under forced verification reaches the last two.
        if (!"0".equals(childProtectFlag)) {//成年跳过未成年验证
            log("child protect end, the user adult");
            dispatchCallback(2, modeNoHint);
        } else if (!"1".equals(verifyNameState)) {//非强制实名的不需要验证未成年
            log("child protect end, unforce");
            dispatchCallback(2, modeNoHint);
        } else {//1非实名强制弹框
            if (isInCurfewNow()) {//防沉迷弹框
                log("child protect finish this time cannot play");
                // Curfew ends play at once through the strong hint, whose buttons report
                // onForceExit; no timer starts.
                showChildHint(modeCurfewStrongTips, RealNameTipCallback.buildMinorPairTip(this.curfewTimeSlots));
            } else {//普通玩游戏判断
                // Today's minutes are read from the childplay record; a limit of 0 or less never
                // counts as over.
                if (isOverPlayTime()) {//已超时结束游戏
                    log("child protect finish, over time");
                    showChildHint(modePlaytimeStrongTips, RealNameTipCallback.buildMinorTimeoutTip(this.childLimitHours));
                } else {
                    if (this.childHandler == null) {
                        this.childHandler = new Handler(Looper.getMainLooper());
                    }
                    //开始定时器
                    this.childTimerState = 1;
                    // The first check comes one interval later. The cancel callback lets play go
                    // on, but it is dropped while verifyMode is 2.
                    this.childHandler.postDelayed(this.childTimerTask, refreshIntervalMs);
                    dispatchCallback(2, modeNoHint);
                }
            }
        }
    }


    /**
     * 未成年定时器恢复
     */
    public final void resumeChildTimer() {
        // Mirrors resumeVisitorTimer: only state 2 resumes, and the next tick comes one full
        // interval later.
        if (this.childTimerState == 2) {
            this.childTimerState = 3;
            if (this.childHandler != null) {
                log("reStart child time from cp");
                this.childHandler.postDelayed(this.childTimerTask, refreshIntervalMs);
            }
        }
    }

    /**
     * 未成年定时器暂停
     */
    public final void pauseChildTimer() {
        // Mirrors pauseVisitorTimer: seconds since the last tick are not counted.
        if (this.childTimerState == 1 || this.childTimerState == 3) {
            log("stop child time from cp");
            this.childTimerState = 2;
            stopChildTimer();
        }
    }


    /**
     * 未成年定时器停止
     */
    public final void stopChildTimer() {
        // Like stopVisitorTimer, this leaves childTimerState for the caller to set.
        if (this.childHandler != null) {
            try {
                log("close child time from cp");
                this.childHandler.removeCallbacks(this.childTimerTask);
            } catch (Exception e) {
                log("stop time from cp error " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * The strong modes (curfew and play time) use hintType 2, and both of their buttons end in
     * onForceExit. The weak modes use hintType 1, and their buttons only log, so play goes on. An
     * unknown type shows with only the tag and context set.
     */
    private void showChildHint(String hintType, CharSequence content) {
        log("show child over time hint and type is " + hintType);
        ChildProtectHintEntity hintEntity = new ChildProtectHintEntity();
        hintEntity.tag = hintType;
        if (hintType.equals(modeCurfewStrongTips)) {
            hintEntity.contentHint = content;
            hintEntity.cancelHint = "退出游戏";
            hintEntity.hintType = 2;
        } else if (hintType.equals(modeCurfewWeakTips)) {
            hintEntity.contentHint = content;
            hintEntity.cancelHint = "关闭提醒";
            hintEntity.hintType = 1;
        } else if (hintType.equals(modePlaytimeStrongTips)) {
            hintEntity.contentHint = content;
            hintEntity.cancelHint = "退出游戏";
            hintEntity.hintType = 2;
        } else if (hintType.equals(modePlaytimeWeakTips)) {
            hintEntity.contentHint = content;
            hintEntity.cancelHint = "关闭提醒";
            hintEntity.hintType = 1;
        }
        hintEntity.context = YH_Common.getContext();
        hintEntity.onChildProtectCallBack = new ChildProtectDialogManager.ChildProtectCallBack() {
            @Override
            public void onHintError(String tag) {
                log("cancel cp dialog " + tag);
                // Both callbacks treat the buttons alike: only the two strong tags end play.
                if (tag.equals(modeCurfewStrongTips) || tag.equals(modePlaytimeStrongTips)) {
                    dispatchCallback(0, tag);
                }
            }

            @Override
            public void onHintConfirm(String tag) {
                log("sure cp dialog " + tag);
                if (tag.equals(modeCurfewStrongTips) || tag.equals(modePlaytimeStrongTips)) {
                    dispatchCallback(0, tag);
                }
            }
        };
        ChildProtectDialogManager.getInstance().show(hintEntity);
    }


    /**
     * 判断当前是否处于宵禁时间
     */
    private boolean isInCurfewNow() {
        // Needs exactly two distinct, non-empty slots; anything else logs and returns false.
        if (this.curfewTimeSlots != null && this.curfewTimeSlots.size() == 2 && !TextUtils.isEmpty(this.curfewTimeSlots.get(0)) && !TextUtils.isEmpty(this.curfewTimeSlots.get(1)) && !this.curfewTimeSlots.get(0).equals(this.curfewTimeSlots.get(1))) {
            //判断宵禁时间点是否设置结构正确，防崩溃
            int nowHour = -1;
            int nowMinute = -1;
            int startHour = -1;
            int startMinute = -1;
            int endHour = -1;
            int endMinute = -1;
            String[] start = this.curfewTimeSlots.get(0).split(":");
            String[] end = this.curfewTimeSlots.get(1).split(":");
            // A slot not in H:mm form, or any non-numeric part, leaves at least one value at -1,
            // and the check below then fails.
            if (start.length == 2 && end.length == 2) {
                //防崩溃时间转化
                try {
                    startHour = Integer.parseInt(start[0]);
                    startMinute = Integer.parseInt(start[1]);
                    endHour = Integer.parseInt(end[0]);
                    endMinute = Integer.parseInt(end[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                    log("get xiaojin time error, change error");
                }
            }
            if (startHour != -1 && startMinute != -1 && endHour != -1 && endMinute != -1) {
                // Bounds are in minutes after midnight and are kept in fields for
                // onChildMinuteTick. Example "22:00","08:00": start 1320 and end 480, and because
                // 8 < 22 the slot is overnight.
                curfewStartMinute = (startHour * 60) + startMinute;
                curfewEndMinute = (endHour * 60) + endMinute;
                //判断是否跨天
                isCurfewOvernight = (endHour < startHour);
                //判断当前时间是否处于宵禁时段
                try {
                    long curTime = System.currentTimeMillis();
                    Calendar curCalendar = Calendar.getInstance();
                    curCalendar.setTimeInMillis(curTime);
                    nowHour = curCalendar.get(Calendar.HOUR_OF_DAY);
                    nowMinute = curCalendar.get(Calendar.MINUTE);
                } catch (Exception e) {
                    log("get now time error " + e.getMessage());
                    e.printStackTrace();
                }
                if (nowHour != -1 && nowMinute != -1) {
                    // An overnight slot matches after the start or before the end. In the example,
                    // 23:30 (1410) and 07:00 (420) are in curfew and 12:00 (720) is not. Both ends
                    // count as inside.
                    if (isCurfewOvernight) {//跨天宵禁
                        int curMinute = nowHour * 60 + nowMinute;
                        if (curMinute >= curfewStartMinute || curMinute <= curfewEndMinute) {
                            return true;//已经进入宵禁时间
                        }
                    } else {//不跨天宵禁
                        int curMinute = nowHour * 60 + nowMinute;
                        // A same-day slot such as 12:00 to 14:00 matches from minute 720 through
                        // 840 inclusive.
                        if (curMinute >= curfewStartMinute && curMinute <= curfewEndMinute) {
                            return true;
                        }
                    }
                }
            }
        } else {
            log("can get curfew time, restTimes error");
        }
        return false;
    }

    /**
     * 是否超过玩游戏时间
     */
    private boolean isOverPlayTime() {
        // A child limit of 0, or -1 (unset), means no limit here, unlike the visitor limit, where 0
        // means the time is already up.
        if (childLimitHours <= 0) {
            return false;
        }
        try {
            // The minor record sits under a childplay path, apart from the visitor record.
            // Example: with childLimitHours 1.5, this returns true once today's total reaches 90.
            String saveKey = LocalCacheStore.getRootPath("ibingniao") + "/iyinghun/childplay/v3/" + ChannelManager.getInstance().getAppID();
            String saveId = UserInfo.getInstance().getUid();
            if (TextUtils.isEmpty(saveId)) {
                log("get cp limit time error, uid is null");
                return false;
            }
            String cacheData = LocalCacheStore.read(saveKey, saveId);
            VerifyNameTimeEntity verifyNameTimeEntity;
            if (!TextUtils.isEmpty(cacheData)) {
                verifyNameTimeEntity = new Gson().fromJson(cacheData, VerifyNameTimeEntity.class);
                if (verifyNameTimeEntity != null) {
                    if (TimeUtil.isToday(verifyNameTimeEntity.year,verifyNameTimeEntity.month,verifyNameTimeEntity.day) && verifyNameTimeEntity.totalMinute >= childLimitHours * 60) {
                        log("get cp limit time end, over time");
                        return true;
                    }
                }
            } else {
                log("get cp limit time error, cache is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 未成年定时器调度方法
     */
    private void onChildMinuteTick() {
        // Checks curfew first, then the rest tips, then counts one minute of minor play; a curfew
        // hit returns before counting or saving. The curfew bounds come from the last
        // isInCurfewNow call, and if that never parsed the slots, the curfew part is skipped.
        log("will judge this time is curfew");
        //先判断时间宵禁时间
        if (this.curfewStartMinute != -1 && this.curfewEndMinute != -1) {
            //判断当前时间是否处于宵禁时段
            int nowHour = -1;
            int nowMinute = -1;
            try {
                long curTime = System.currentTimeMillis();
                Calendar curCalendar = Calendar.getInstance();
                curCalendar.setTimeInMillis(curTime);
                nowHour = curCalendar.get(Calendar.HOUR_OF_DAY);
                nowMinute = curCalendar.get(Calendar.MINUTE);
            } catch (Exception e) {
                log("get now time error " + e.getMessage());
                e.printStackTrace();
            }
            if (nowHour != -1 && nowMinute != -1) {
                if (isCurfewOvernight) {//跨天宵禁
                    int curMinute = nowHour * 60 + nowMinute;
                    if (curMinute >= curfewStartMinute || curMinute <= curfewEndMinute) {
                        this.childTimerState = 0;
                        stopChildTimer();
                        //关闭定时器，并弹出宵禁弹框
                        showChildHint(modeCurfewStrongTips, RealNameTipCallback.buildMinorPairTip(this.curfewTimeSlots));
                        return;
                    }
                } else {//不跨天宵禁
                    int curMinute = nowHour * 60 + nowMinute;
                    if (curMinute >= curfewStartMinute && curMinute <= curfewEndMinute) {
                        this.childTimerState = 0;
                        stopChildTimer();
                        //关闭定时器，并弹出宵禁弹框
                        showChildHint(modeCurfewStrongTips, RealNameTipCallback.buildMinorPairTip(this.curfewTimeSlots));
                        return;
                    }
                }
                //设置宵禁的休息的提醒
                for (int i = 0; i < this.restTipMinutes.size(); i++) {
                    // A rest tip fires when the clock minute equals the curfew start minus a tip
                    // value: with a 22:00 start (1320) and a tip of 30, it shows at 21:30 (1290).
                    // It does not stop the timer.
                    if (((nowHour * 60) + nowMinute) == (curfewStartMinute - this.restTipMinutes.get(i))) {
                        showChildHint(modeCurfewWeakTips, RealNameTipCallback.buildMinorPairTip(this.curfewTimeSlots));
                    }
                }
            }
        }
        //判断是否超过时长
        log("will judge this time is cp overTime");
        // Same read, increment and save cycle as onVisitorMinuteTick, but on the childplay record.
        String saveKey = LocalCacheStore.getRootPath("ibingniao") + "/iyinghun/childplay/v3/" + ChannelManager.getInstance().getAppID();
        String saveId = UserInfo.getInstance().getUid();
        if (TextUtils.isEmpty(saveId)) {
            return;
        }
        String cacheData = LocalCacheStore.read(saveKey, saveId);
        //读取当前累计时间
        Calendar c = Calendar.getInstance();
        boolean isNeedTip = false;
        VerifyNameTimeEntity verifyNameTimeEntity;
        if (TextUtils.isEmpty(cacheData)) {
            log("end time and create cache data");
            verifyNameTimeEntity = new VerifyNameTimeEntity();
            verifyNameTimeEntity.year = c.get(Calendar.YEAR);
            verifyNameTimeEntity.month = c.get(Calendar.MONTH) + 1;
            verifyNameTimeEntity.day = c.get(Calendar.DAY_OF_MONTH);
            verifyNameTimeEntity.totalMinute = 0;
        } else {
            try {
                verifyNameTimeEntity = new Gson().fromJson(cacheData, VerifyNameTimeEntity.class);
            } catch (Exception e) {
                log("end time error, and reset cache data " + e.getMessage());
                e.printStackTrace();
                verifyNameTimeEntity = new VerifyNameTimeEntity();
                verifyNameTimeEntity.year = c.get(Calendar.YEAR);
                verifyNameTimeEntity.month = c.get(Calendar.MONTH) + 1;
                verifyNameTimeEntity.day = c.get(Calendar.DAY_OF_MONTH);
                verifyNameTimeEntity.totalMinute = 0;
            }
        }
        if (TimeUtil.isToday(verifyNameTimeEntity.year, verifyNameTimeEntity.month,verifyNameTimeEntity.day)) {
            verifyNameTimeEntity.totalMinute++;
            // Reaching the limit sets the state to 0 and removes the task, so the tick does not
            // repost after the time-out dialog. A limit of 0 or -1 is no limit.
            if (childLimitHours > 0 && verifyNameTimeEntity.totalMinute >= childLimitHours * 60) {
                isNeedTip = true;
                this.childTimerState = 0;
                stopChildTimer();
            }
        } else {
            verifyNameTimeEntity.year = c.get(Calendar.YEAR);
            verifyNameTimeEntity.month = c.get(Calendar.MONTH) + 1;
            verifyNameTimeEntity.day = c.get(Calendar.DAY_OF_MONTH);
            verifyNameTimeEntity.totalMinute = 1;
        }
        if (isNeedTip) {
            showChildHint(modePlaytimeStrongTips, RealNameTipCallback.buildMinorTimeoutTip(this.childLimitHours));
        } else {
            // Example: childLimitHours 1.5 with tips [15] shows a tip at total 75 that reads
            // "1.5小时" and "75分钟". A limit of 1 prints "60.0分钟" because the limit is a double.
            for (int i = 0; i < this.childTipMinutes.size(); i++) {
                if (verifyNameTimeEntity.totalMinute == ((childLimitHours * 60) - this.childTipMinutes.get(i))) {
                    SpannableStringBuilder childTimesTipText1 = RealNameTipCallback.buildStyledText("根据国家相关法规，未满18周岁的玩家每日限制游戏时间。您的在线时间即将达到限制，请及时下线避免损失。");
                    double hours = this.childLimitHours;
                    int day_time = verifyNameTimeEntity.totalMinute;
                    // The generic sentence above is kept only if the limit or the total is not
                    // positive; otherwise it is rebuilt with the limit and today's minutes shown
                    // in red.
                    if (hours > 0 && day_time > 0) {
                        String strHours;
                        if (hours > 1) {
                            strHours = hours + "小时";
                        } else {
                            strHours = (hours * 60) + "分钟";
                        }
                        childTimesTipText1 = RealNameTipCallback.buildStyledText("根据国家相关法规，");
                        SpannableStringBuilder childTimesTipText2 = new SpannableStringBuilder("未满18周岁");
                        SpannableStringBuilder childTimesTipText3 = RealNameTipCallback.buildStyledText("的玩家每日游戏时间不能超过");
                        SpannableStringBuilder childTimesTipText4 = new SpannableStringBuilder(strHours);
                        SpannableStringBuilder childTimesTipText5 = RealNameTipCallback.buildStyledText("您今天的时间已累计");
                        SpannableStringBuilder childTimesTipText6 = new SpannableStringBuilder(day_time + "分钟");
                        childTimesTipText2.setSpan(new ForegroundColorSpan(Color.RED), 0, childTimesTipText2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        childTimesTipText4.setSpan(new ForegroundColorSpan(Color.RED), 0, childTimesTipText4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        childTimesTipText6.setSpan(new ForegroundColorSpan(Color.RED), 0, childTimesTipText6.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        childTimesTipText1.append(childTimesTipText2).append(childTimesTipText3).append(childTimesTipText4).append(childTimesTipText5).append(childTimesTipText6).append("，请及时下线避免损失。");
                    }
                    showChildHint(modePlaytimeWeakTips, childTimesTipText1);
                }
            }
        }
        log("current time , totalMinute : " + verifyNameTimeEntity.totalMinute);

        //把新的累计时间保存起来
        saveTimeEntity(saveKey, saveId, verifyNameTimeEntity);
    }

    /**
     * 注册实名认证回调
     */
    public final void setCallback(VerifyNameCallback callback) {
        //实名认证回调设置
        this.callback = callback;
    }

    /**
     * Type 0 maps to onForceExit, 1 to onSureDialog, and anything else to onCancelDialog. Example:
     * in unforced mode (verifyMode 3), closing the dialog calls onCancelDialog(modeUnforceVn),
     * while in visitor mode the later cancel from startChildProtect is dropped.
     */
    private void dispatchCallback(int type, String tag) {
        if (this.callback == null) {
            return;
        }
        if (type == 0) {
            callback.onForceExit(tag);
        } else if (type == 1) {
            callback.onSureDialog(tag);
        } else {
            //游客模式下已回调过一次，不需要再次回调
            if (this.verifyMode != 2) {
                callback.onCancelDialog(tag);
            }
        }
    }

    /**
     * Results reported to the game. The tag is the mode string of the dialog involved, or
     * modeNoHint when no dialog was shown.
     */
    public interface VerifyNameCallback {
        void onForceExit(String tag);

        void onSureDialog(String tag);

        void onCancelDialog(String tag);
    }
}
