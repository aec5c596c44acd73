/*
 * AlertDialog subclass that inflates its own alert_dialog layout and fills it through setters for
 * title, icon and buttons. Content passed to setView is added inside that layout's container, and
 * the whole inflated layout then becomes the dialog's view. setView must therefore be called for
 * any of the custom layout to appear. show() resizes both buttons after the base dialog is shown,
 * because AlertDialog creates its buttons only at that point.
 */
package free.mobilerecharge.com.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import free.mobilerecharge.com.R;
import free.mobilerecharge.com.RewardApplication;

public class CustomAlertDialog extends AlertDialog {
    private View contentView;

    public CustomAlertDialog(Context context) {
        super(context, AlertDialog.THEME_HOLO_LIGHT);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and kept in contentView; every setter edits this view whether or
        // not it has been attached yet.
        contentView = inflater.inflate(R.layout.alert_dialog, null);
    }

    public void setAlertTitle(String title) {
        if (title != null) {
            ((TextView) contentView.findViewById(R.id.tv_alert_title)).setText(title);
        }
    }

    public void setTitleText(String text) {
        if (text != null) {
            TextView titleText = (TextView) contentView.findViewById(R.id.tv_title);
            titleText.setText(text);
            titleText.setIncludeFontPadding(false);
            (contentView.findViewById(R.id.ll_title_view)).setVisibility(View.VISIBLE);
            (contentView.findViewById(R.id.view_divide)).setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void setIcon(int resid) {
        // AppConstants.noValue means "no icon", which leaves the layout's own image in place.
        if (resid != AppConstants.noValue) {
            ((ImageView) contentView.findViewById(R.id.iv_icon)).setImageResource(resid);
        }
    }

    @Override
    public void setView(View view) {
        // A null view adds nothing but still installs the custom layout. Each non-null call
        // appends another child to the container rather than replacing the previous one.
        if (view != null) {
            ((LinearLayout) contentView.findViewById(R.id.ll_view_container)).addView(view);
        }
        super.setView(contentView);
    }

    @Override
    public void show() {
        try {
            super.show();
            Resources resource = RewardApplication.appContext.getResources();
            // getDimension returns pixels; dividing by density turns that back into a dp value,
            // which is then applied as sp. For example, 16dp at density 2.0 gives 32px / 2.0 = 16.
            setPositiveButtonTextSize(resource.getDimension(R.dimen.dialog_button_text_size) / resource.getDisplayMetrics().density);
            setNegativeButtonTextSize(resource.getDimension(R.dimen.dialog_button_text_size) / resource.getDisplayMetrics().density);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setNegativeButton(String name, final DialogInterface.OnClickListener listener) {
        // Both the name and the listener must be non-null, or the call does nothing.
        if (name != null && listener != null) {
            setButton(DialogInterface.BUTTON_NEGATIVE, name, listener);
        }
    }

    public void setNegativeButtonTextSize(float size) {
        getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setIcon(Drawable icon) {
        if (icon != null) {
            ((ImageView) contentView.findViewById(R.id.iv_icon)).setImageDrawable(icon);
        }
    }

    public void setPositiveButton(String name, final DialogInterface.OnClickListener listener) {
        if (name != null && listener != null) {
            setButton(DialogInterface.BUTTON_POSITIVE, name, listener);
        }
    }

    public void setPositiveButtonTextSize(float size) {
        getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
