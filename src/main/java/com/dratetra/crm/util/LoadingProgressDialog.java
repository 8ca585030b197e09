/*
 * Dialog whose only content is an indeterminate ProgressBar, shown with no title on a transparent
 * window background.
 */
package com.dratetra.crm.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中提示: a dialog showing only an indeterminate progress bar. show() and dismiss() are
 * Dialog's own.
 */
public class LoadingProgressDialog extends Dialog {

    public LoadingProgressDialog(Context context) {
        super(context);
        // requestWindowFeature must be called before setContentView; the platform throws if
        // content has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        setContentView(progressBar);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Outside taps do not close the dialog. The back key still cancels it, because
        // setCancelable keeps its default of true.
        setCanceledOnTouchOutside(false);
    }
}
