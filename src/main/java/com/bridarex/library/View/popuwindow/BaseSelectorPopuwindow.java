/*
 * A single-wheel selector popup built on BasePopuWindow. It shows a list of Selector items with
 * seven rows visible. The left button dismisses, and the right button passes the item at the
 * wheel's current index to the OnCheckListener and then dismisses.
 */
package com.bridarex.library.View.popuwindow;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bridarex.library.View.wheel.OnWheelChangedListener;
import com.bridarex.library.View.wheel.WheelView;
import com.bridarex.library.View.wheel.adapter.selectoradapter.SelectorWheelAdapter;
import com.bridarex.library.View.wheel.model.selector.Selector;
import com.aspsine.library.R;

import java.util.List;

public class BaseSelectorPopuwindow extends BasePopuWindow {
    OnCheckListener listener;

    public BaseSelectorPopuwindow(Activity context, final List<Selector> list) {
        super(context, R.layout.pop_selector);
        View contentView = getContentView();
        final WheelView wheel = (WheelView) contentView.findViewById(R.id.wheel);
        TextView btn_left = (TextView) contentView.findViewById(R.id.left);
        TextView btn_right = (TextView) contentView.findViewById(R.id.right);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the confirm button just dismisses.
                if (listener != null) {
                    // With a listener set but a null or empty list, this returns early and the
                    // popup stays open.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    // The wheel's current index is used directly as a list index.
                    Selector selector = list.get(wheel.getCurrentItem());
                    listener.checItem(selector);
                }
                dismiss();
            }
        });
        // The change callback is empty; the selection is read only when the confirm button is
        // pressed.
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }
        });
        wheel.setVisibleItems(7);

        wheel.setViewAdapter(new SelectorWheelAdapter(context, list));
    }

    /**
     * The listener is read at click time, so it can be set after construction.
     */
    public void setonCheckListener(OnCheckListener listener) {
        this.listener = listener;
    }

    public interface OnCheckListener {
        public void checItem(Selector item);

    }

}
