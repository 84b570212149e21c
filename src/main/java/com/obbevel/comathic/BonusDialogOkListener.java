package com.obbevel.comathic;

import android.content.DialogInterface;

/**
 * Closes a bonus dialog and redraws the board behind it.
 */
final class BonusDialogOkListener implements DialogInterface.OnClickListener {
    private final Comathic activity;

    BonusDialogOkListener(Comathic activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.refreshBoard();
    }
}
