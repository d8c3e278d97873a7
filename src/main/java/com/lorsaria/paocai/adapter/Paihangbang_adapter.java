/*
 * Shows Theme_tag titles as a list of ranking text rows, marking the selected one by text color
 * alone. selectedPosition, written by setSeclection and read in onInitView, chooses the row.
 */
package com.lorsaria.paocai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsaria.paocai.R;
import com.lorsaria.paocai.bean.Theme_tag;

import java.util.List;

public class Paihangbang_adapter extends BaseAdapter<Theme_tag> {

    /**
     * -1 means no choice yet, so row 0 is drawn as selected.
     */
    private int selectedPosition=-1;
    public Paihangbang_adapter(Context context, List<Theme_tag> list) {
        super(context, list);
    }

    @Override
    public int getContentView() {
        return R.layout.item_textview;
    }

    @Override
    public void onInitView(View view, int position) {
        Theme_tag theme_tag = getList().get(position);
        TextView tv_item = view.findViewById(R.id.tv_item);
        tv_item.setText(theme_tag.title);

        // Nothing selected yet: highlight the first item
        if(selectedPosition==-1&&position==0){
            // Selected row gets colorAccent text; every other row gets defcolor2, so a row
            // selected earlier returns to the plain color when rebound.
            tv_item.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else if(selectedPosition==position){
            tv_item.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }else {
            tv_item.setTextColor(context.getResources().getColor(R.color.defcolor2));
        }
    }
    /**
     * Only updates the stored index; colors change once rows are bound again.
     */
    public void setSeclection(int posiTion) {
        this.selectedPosition=posiTion;
    }
}
