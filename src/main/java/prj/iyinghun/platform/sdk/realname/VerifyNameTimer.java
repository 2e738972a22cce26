/*
 * Counts daily play minutes for a user key and stores them as JSON through DataInitializer under
 * the prefix plus the key. Once started, tickTask runs on the main looper every intervalMillis,
 * calls recordTick and reposts itself until stopped. recordTick adds intervalMinutes to today's
 * total, restarts the count on a new day, and stops the timer once the total reaches limitHours *
 * 60. isLimitReached reads the same record to check today's total.
 */
package prj.iyinghun.platform.sdk.realname;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Calendar;

import prj.iyinghun.platform.sdk.common.TimeUtil;
import prj.iyinghun.platform.sdk.data.DataInitializer;
import prj.iyinghun.platform.sdk.realname.entity.VerifyNameTimeEntity;

public class VerifyNameTimer {
    private static VerifyNameTimer instance;
    private double limitHours;
    private Handler handler;
    private static int intervalMinutes = 5;
    /**
     * 300000 ms is 5 minutes, matching intervalMinutes, so each tick adds exactly the time it
     * waited.
     */
    private static int intervalMillis = 300000;
    private TimerListener listener;
    private boolean stopped = false;
    private String userKey;
    private static final String saveKeyPrefix = "save_VerName_native";

    private VerifyNameTimer() {
    }

    public static VerifyNameTimer getInstance() {
        if (instance == null) {
            synchronized (VerifyNameTimer.class) {
                if (instance == null) {
                    instance = new VerifyNameTimer();
                }
            }
        }
        return instance;
    }

    private void start(String userKey, double limitHours) {
        this.limitHours = limitHours;
        this.userKey = userKey;
        stopped = false;
        // The first tick comes one full interval after start, not immediately.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(tickTask, intervalMillis);
    }

    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            recordTick();
            // stopped is checked after recordTick, so a stop triggered inside recordTick prevents
            // the repost.
            if (!stopped) {
                handler.postDelayed(this, intervalMillis);
            }
        }
    };

    public final void stop() {
        // Setting the flag also ends a tick that is already running; removeCallbacks alone would
        // not stop that tick from reposting itself.
        stopped = true;
        if (handler != null) {
            try {
                handler.removeCallbacks(tickTask);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isLimitReached(String userKey, double limitHours) {
        String json = DataInitializer.getValue(saveKeyPrefix + userKey);
        Gson gson = new Gson();
        VerifyNameTimeEntity entity;
        // A missing record or unreadable JSON counts as under the limit.
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            entity = gson.fromJson(json, VerifyNameTimeEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // This comparison is strict: with limitHours 1.5 the limit is 90 minutes, so a stored 90
        // is not yet reached here, while recordTick already stops at 90.
        return TimeUtil.isToday(entity.year, entity.month, entity.day) && entity.totalMinute > (limitHours * 60);
    }

    private void recordTick() {
        String json = DataInitializer.getValue(saveKeyPrefix + userKey);
        Calendar calendar = Calendar.getInstance();

        VerifyNameTimeEntity entity;
        if (TextUtils.isEmpty(json)) {
            entity = new VerifyNameTimeEntity();
            entity.year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so 1 is added to store months 1 to 12.
            entity.month = calendar.get(Calendar.MONTH) + 1;
            entity.day = calendar.get(Calendar.DAY_OF_MONTH);
            entity.totalMinute = 0;
        } else {
            try {
                Gson gson = new Gson();
                entity = gson.fromJson(json, VerifyNameTimeEntity.class);
            } catch (Exception e) {
                entity = new VerifyNameTimeEntity();
                entity.year = calendar.get(Calendar.YEAR);
                entity.month = calendar.get(Calendar.MONTH) + 1;
                entity.day = calendar.get(Calendar.DAY_OF_MONTH);
                entity.totalMinute = 0;
            }
        }

        if (entity.year == calendar.get(Calendar.YEAR) &&
                entity.month == calendar.get(Calendar.MONTH) + 1 &&
                entity.day == calendar.get(Calendar.DAY_OF_MONTH)) {
            // Example: limitHours 1 gives a 60-minute limit, so the twelfth tick of a day raises
            // the total from 55 to 60 and stops the timer.
            entity.totalMinute += intervalMinutes;
            if (entity.totalMinute >= limitHours * 60) {
                stop();
            }
        } else {
            entity.year = calendar.get(Calendar.YEAR);
            entity.month = calendar.get(Calendar.MONTH) + 1;
            entity.day = calendar.get(Calendar.DAY_OF_MONTH);
            // A new day restarts the count with this tick's intervalMinutes.
            entity.totalMinute = intervalMinutes;
        }

        // The record is saved on every tick, including the one that stops the timer.
        saveEntity(saveKeyPrefix + userKey, entity);
    }

    private static void saveEntity(String key, VerifyNameTimeEntity entity) {
        try {
            // serializeNulls keeps null fields in the stored JSON; if serialization fails, the key
            // is overwritten with null.
            Gson gson = new GsonBuilder().serializeNulls().create();
            String json = gson.toJson(entity);
            DataInitializer.saveValue(key, json);
        } catch (Exception e) {
            DataInitializer.saveValue(key, null);
            e.printStackTrace();
        }
    }

    private void setListener(TimerListener listener) {
        this.listener = listener;
    }

    public interface TimerListener {
        void onStart();

        void onStop();

        void onTick();

        void onLimitReached();

        void onPause();

        void onResume();

        void onReset();
    }
}
