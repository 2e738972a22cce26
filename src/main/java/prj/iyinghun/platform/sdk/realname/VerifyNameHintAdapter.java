/*
 * Shows real-name hint dialogs through the shared VerifyNameDialogManager and reports the user's
 * choice to one VerifyNameHintListener. showHint keeps only the hint with the highest level: a
 * lower level is refused, while an equal or higher one replaces the stored hint. The first hint
 * shown while no level is active registers a one-off dialog listener. On dismiss or confirm, that
 * listener clears the hint, resets the level to LEVEL_NONE and forwards the hint's tag. A separate
 * countdown listener, attached through registerCountdown, forwards a fixed tag only while no
 * leveled hint is active.
 */
package prj.iyinghun.platform.sdk.realname;

import android.text.TextUtils;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.realname.entity.VerifyNameHintEntity;

public final class VerifyNameHintAdapter {
    private static final String MODE_COUNTDOWN_NOW = "mode_visitor_countdown_now";
    private static final int LEVEL_NONE = 0;
    private VerifyNameHintEntity hintEntity;
    private VerifyNameHintListener listener;
    /**
     * Level of the hint on screen; LEVEL_NONE means no hint is active, and this value controls
     * both listener registration and the countdown callbacks.
     */
    private int currentLevel;
    private int idleFlag;

    public VerifyNameHintAdapter() {
    }

    private static void logDebug(String message) {
        Log.d("[VerifyNameV3ShowAdapter] " + message);
    }

    public final void setListener(VerifyNameHintListener listener) {
        this.listener = listener;
    }

    public final synchronized void showHint(VerifyNameHintEntity hint, int level) {
        if (level < this.currentLevel) {
            logDebug("this level less than now level");
        } else {

            // Because the listener is registered only when no hint is active, replacing a hint
            // with an equal or higher level reuses the listener already attached instead of adding
            // another.
            if (this.currentLevel == 0) {
                final VerifyNameDialogManager.DialogListener tempListener = new VerifyNameDialogManager.DialogListener() {
                    @Override
                    public final void onHintDismissed() {
                        // All cleanup here runs only when a VerifyNameHintListener is set; without
                        // one, the stored hint and level are left as they are.
                        if (listener != null) {
                            String tag = "";
                            if (hintEntity != null) {
                                VerifyNameDialogManager.getInstance().removeListener(this);
                                tag = hintEntity.tag;
                                hintEntity = null;
                            }
                            currentLevel = LEVEL_NONE;
                            // An empty or missing tag still resets the state but reports nothing.
                            if (!TextUtils.isEmpty(tag)) {
                                listener.onHintPrimary(tag);
                            }
                        }
                    }

                    @Override
                    public final void onHintConfirmed() {
                        if (listener != null) {
                            // Unlike the dismiss path, this removes the listener even when no hint
                            // is stored.
                            VerifyNameDialogManager.getInstance().removeListener(this);
                            String tag = "";
                            if (hintEntity != null) {
                                tag = hintEntity.tag;
                                hintEntity = null;
                            }
                            currentLevel = LEVEL_NONE;
                            if (!TextUtils.isEmpty(tag)) {
                                listener.onHintSecondary(tag);
                            }
                        }
                    }
                };
                VerifyNameDialogManager.getInstance().addListener(tempListener);
            }

            this.currentLevel = level;
            this.hintEntity = hint;
            VerifyNameDialogManager.getInstance().showVerifyNameDialog(this.hintEntity);
        }
    }

    /**
     * Kept in a field so that registerCountdown can later remove the same instance.
     */
    private final VerifyNameDialogManager.DialogListener countdownListener = new VerifyNameDialogManager.DialogListener() {
        @Override
        public final void onHintDismissed() {
            if (listener != null && currentLevel == LEVEL_NONE) {
                listener.onHintPrimary(MODE_COUNTDOWN_NOW);
            }
        }

        @Override
        public final void onHintConfirmed() {
            if (listener != null && currentLevel == LEVEL_NONE) {
                listener.onHintSecondary(MODE_COUNTDOWN_NOW);
            }
        }
    };

    /**
     * Status 1 attaches the countdown listener and 0 detaches it; any other value changes nothing.
     */
    public final void registerCountdown(int status) {
        if (status == 1) {
            VerifyNameDialogManager.getInstance().addListener(countdownListener);
        } else if (status == 0) {
            VerifyNameDialogManager.getInstance().removeListener(countdownListener);
        }
    }

    public interface VerifyNameHintListener {
        void onHintPrimary(String tag);

        void onHintSecondary(String tag);
    }
}
