/*
 * Gives every screen at most one of each progress dialog. Each show first dismisses the earlier
 * one before replacing the field. Each hide sets the field back to null, so a second hide, or a
 * hide with nothing shown, does nothing.
 */
package free.mobilerecharge.com;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

import free.mobilerecharge.com.Utils.AppUtils;

/**
 * Base of the app's screens: a progress dialog with a message and a plain progress dialog, each
 * with its show/hide pair. Showing one again replaces the one already shown.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    private ProgressDialog progress;

    public void showProgressDialog(String message) {
        // Without this, overwriting the field would leave the earlier dialog on screen with
        // nothing left to dismiss it.
        hideProgressDialog();
        progressDialog = AppUtils.showProgressDialog(this, message);
    }

    public void hideProgressDialog() {
        progressDialog = dismiss(progressDialog);
    }

    public void showProgress() {
        // The plain dialog has its own field, so it can be shown and hidden independently of the
        // one with a message.
        hideProgress();
        progress = AppUtils.showPlainProgressDialog(this, null);
    }

    public void hideProgress() {
        progress = dismiss(progress);
    }

    /**
     * A dialog whose window is already gone (activity destroyed) is dropped quietly.
     */
    private ProgressDialog dismiss(ProgressDialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Always null, so callers clear their field in the same assignment whether or not the
        // dismiss worked.
        return null;
    }
}
