package free.mobilerecharge.com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import free.mobilerecharge.com.R;

import java.util.List;

/**
 * ArrayAdapter for Spinner which uses different text color for the hint item (at index 0)
 */
public class HintSpinnerAdapter<T> extends ArrayAdapter<T> {
    /**
     * The layout is passed to the superclass, so getDropDownView also inflates spinner_item.
     */
    public HintSpinnerAdapter(Context context, List<T> objects) {
        super(context, R.layout.spinner_item, objects);
    }

    /**
     * Both branches set a color because the drop-down row may be a recycled view, and a reused
     * hint row would otherwise stay gray.
     */
    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        TextView tv = (TextView) view;
        if (position == 0) {
            // Set the hint text color gray
            tv.setTextColor(Color.GRAY);
        } else {
            tv.setTextColor(Color.BLACK);
        }
        // Posted to the view's message queue, so it runs after this method returns rather than
        // during the current call.
        tv.post(new Runnable() {
            @Override
            public void run() {
                tv.setSingleLine(false);
            }
        });
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item, parent, false);

            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(android.R.id.text1);
            // Transparent, so the spinner's own background shows through.
            holder.text.setBackgroundColor(Color.TRANSPARENT);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, since a reused view may have shown another position.
        if (position == 0) {
            // The same colors as the drop-down.
            holder.text.setTextColor(Color.GRAY);
        } else {
            holder.text.setTextColor(Color.BLACK);
        }
        T object = getItem(position);
        if (object != null) {
            holder.text.setText(String.format("%s", object.toString()));
        }

        return convertView;
    }

    private static class ViewHolder {
        private TextView text;
    }

    /**
     * Position 0 is never selectable, so the hint can't be picked as a real choice.
     */
    @Override
    public boolean isEnabled(int position) {
        if (position == 0) {
            // Disable the first item from Spinner
            // First item will be use for hint
            return false;
        } else {
            return true;
        }
    }

}
