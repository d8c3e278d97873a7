/*
 * Abstract fragment base that only declares the HeaderScrollHelper.ScrollableContainer contract
 * for its subclasses.
 */
package com.lorsaria.paocai.fragment;

import android.support.v4.app.Fragment;

import com.bridarex.library.View.widget.HeaderScrollHelper;

public abstract class HeaderViewPagerFragment extends Fragment implements HeaderScrollHelper.ScrollableContainer{


}
