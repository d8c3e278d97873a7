/*
 * Shows Theme_tag titles as a list of text rows, each a single TextView, and draws one row as
 * selected. A single selectedPosition field is shared by every row bind: onInitView reads it to
 * choose the highlight, and setSeclection changes it.
 */
package com.lorsaria.paocai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsaria.paocai.R;
import com.lorsaria.paocai.bean.Theme_tag;

import java.util.List;

public class Classify_adapter extends BaseAdapter<Theme_tag> {

    /**
     * -1 means nothing has been chosen yet, which onInitView treats as "row 0 is selected".
     */
    private int selectedPosition=-1;
    public Classify_adapter(Context context, List<Theme_tag> list) {
        super(context, list);
    }

    @Override
    public int getContentView() {
        return R.layout.item_textview;
    }

    @Override
    public void onInitView(View view, int position) {
        Theme_tag theme_tag = getList().get(position);
        TextView  tv_item = (TextView) view.findViewById(R.id.tv_item);
        tv_item.setText(theme_tag.title);

        // Nothing selected yet: highlight the first item
        if(selectedPosition==-1&&position==0){
            tv_item.setBackgroundResource(R.drawable.shape_lanse50);
            tv_item.setTextColor(context.getResources().getColor(R.color.white));
        } else if(selectedPosition==position){
            tv_item.setBackgroundResource(R.drawable.shape_lanse50);
            tv_item.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            tv_item.setBackgroundResource(0);
            tv_item.setTextColor(context.getResources().getColor(R.color.defcolor1));
        }
    }
    /**
     * Only stores the index; a row shows the new highlight the next time onInitView runs for it.
     */
    public void setSeclection(int posiTion) {
        this.selectedPosition=posiTion;

    }
}
