/*
 * Holds one VerifyNameCallback, set or replaced through setCallback, and forwards to its onPrimary
 * or onSecondary, doing nothing when none is set.
 */
package prj.iyinghun.platform.sdk.realname;

public final class VerifyNameNotifier {

    private VerifyNameCallback callback;

    private String tag;
    private Double value = 0D;

    private VerifyNameNotifier(String tag) {
    }

    private void notifyPrimary() {
        if (this.callback != null) {
            this.callback.onPrimary();
        }
    }

    private void notifySecondary() {
        if (this.callback != null) {
            this.callback.onSecondary();
        }
    }

    public final void setCallback(VerifyNameCallback callback) {
        this.callback = callback;
    }
}
