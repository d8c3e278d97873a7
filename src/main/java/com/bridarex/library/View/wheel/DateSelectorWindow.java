/*
 * A Selector-list popup that only forwards the activity and list to BaseSelectorPopuwindow, which
 * holds all of its behaviour.
 */
package com.bridarex.library.View.wheel;

import android.app.Activity;

import com.bridarex.library.View.popuwindow.BaseSelectorPopuwindow;
import com.bridarex.library.View.wheel.model.selector.Selector;

import java.util.List;

public class DateSelectorWindow extends BaseSelectorPopuwindow {

    public DateSelectorWindow(Activity context, List<Selector> list) {
        super(context, list);
    }

}
