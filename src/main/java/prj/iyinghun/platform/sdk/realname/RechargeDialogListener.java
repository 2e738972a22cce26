/*
 * Handles the buttons of the dialog shown for a ret 2 pre-order response. The right click closes
 * the dialog and reports failure, with the server message, through the checker held by
 * PreRequestCallback.
 */
package prj.iyinghun.platform.sdk.realname;

import prj.iyinghun.platform.sdk.realname.view.HintDialog;

final class RechargeDialogListener implements HintDialog.OnClickListener {

    private HintDialog dialog;
    private PreRequestCallback callback;
    private String message;

    RechargeDialogListener(PreRequestCallback callback, HintDialog dialog, String message){
        this.callback   = callback;
        this.dialog     = dialog;
        this.message    = message;
    }

    @Override
    public final void clickLeft() {

    }

    @Override
    public final void clickRight() {
        // The dialog is closed before the failure is reported, so the caller's callback runs with
        // the dialog already gone.
        this.dialog.dismiss();
        this.callback.checker.notifyFailure("充值失败，" + this.message);
    }
}
