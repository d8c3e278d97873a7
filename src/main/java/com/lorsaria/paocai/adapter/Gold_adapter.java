/*
 * Binds Gold_bean.Pay entries into purchase tiles and marks one tile as selected. Positions 0 to 2
 * are drawn as coin packages from buy and give, and later positions as VIP cards whose detail line
 * comes from their text. selectedPosition, set through setSeclection and read in onInitView,
 * decides which tile gets the selected border.
 */
package com.lorsaria.paocai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsaria.paocai.R;
import com.lorsaria.paocai.bean.Gold_bean;

import java.util.List;

public class Gold_adapter extends BaseAdapter<Gold_bean.Pay> {

    /**
     * -1 means no choice yet; onInitView then draws tile 0 as selected.
     */
    private int selectedPosition = -1;

    public Gold_adapter(Context context, List<Gold_bean.Pay> list) {
        super(context, list);
    }

    @Override
    public int getContentView() {
        return R.layout.item_gold;
    }

    @Override
    public void onInitView(View view, int position) {
        RelativeLayout ll_layout = view.findViewById(R.id.ll_layout);
        TextView tv_price = view.findViewById(R.id.tv_price);
        TextView tv_buy = view.findViewById(R.id.tv_buy);
        TextView tv_give = view.findViewById(R.id.tv_give);
        TextView tv_dateils = view.findViewById(R.id.tv_dateils);
        ImageView iv_jian = view.findViewById(R.id.iv_jian);
        // Price is shown with a "¥ " prefix, so a price of "30" reads "¥ 30".
        tv_price.setText("¥ " + getList().get(position).getPrice());
        // Only the second tile makes iv_jian visible.
        if (position == 1) {
            iv_jian.setVisibility(View.VISIBLE);
        }
        // The first three positions are coin packages; any position from 3 up is a VIP card.
        if (position < 3) {

            // give is compared as a string with "0": buy "100", give "20" gives "100+20金币", while
            // give "0" gives "100金币"; tv_give is set either way, so "0" shows "送0金币".
            if (!getList().get(position).getGive().equals("0")) {
                tv_buy.setText(getList().get(position).getBuy() + "+" + getList().get(position).getGive() + "金币");
            } else {
                tv_buy.setText(getList().get(position).getBuy() + "金币");
            }
            tv_give.setText("送" + getList().get(position).getGive() + "金币");
        } else {
            // Only the texts "VIP日卡", "VIP季卡" and "VIP年卡" set a detail line (24 hours, 90 days,
            // whole year); any other text leaves tv_dateils as it was.
            if (getList().get(position).getText().equals("VIP日卡")) {
                tv_dateils.setText("24小时免费看");
            } else if (getList().get(position).getText().equals("VIP季卡")) {
                tv_dateils.setText("90天免费看");
            } else if (getList().get(position).getText().equals("VIP年卡")) {
                tv_dateils.setText("全年免费看");
            }
            tv_buy.setText(getList().get(position).getText());
        }

        // Nothing selected yet: highlight the first item
        if (selectedPosition == -1 && position == 0) {
            // Selected tile gets shape_true_line10; every other tile gets shape_line10.
            ll_layout.setBackground(context.getResources().getDrawable(R.drawable.shape_true_line10));
        } else if (selectedPosition == position) {
            ll_layout.setBackground(context.getResources().getDrawable(R.drawable.shape_true_line10));
        } else {
            ll_layout.setBackground(context.getResources().getDrawable(R.drawable.shape_line10));
        }
    }

    /**
     * Stores the index only; tiles repaint with the new border when they are bound again.
     */
    public void setSeclection(int posiTion) {
        this.selectedPosition = posiTion;
    }
}
