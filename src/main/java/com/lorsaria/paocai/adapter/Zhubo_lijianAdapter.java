/*
 * Shows Shujs_bean books with two row layouts, filling cover, title and author and opening
 * DetailsActivity for the tapped book. Unlike a shared click setup, the click listener is attached
 * inside each type's case because the ll_item view has a different class in each layout.
 */
package com.lorsaria.paocai.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorsaria.paocai.R;
import com.lorsaria.paocai.activitys.DetailsActivity;
import com.lorsaria.paocai.bean.Shujs_bean;
import com.lorsaria.paocai.util.TheUtils;

import java.util.List;

public class Zhubo_lijianAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Type 2 uses item_new_book_two and type 1 uses item_one; items must be Shujs_bean for the
     * cast in convert.
     */
    public Zhubo_lijianAdapter(List data) {
        super(data);
        addItemType(2, R.layout.item_new_book_two);
        addItemType(1, R.layout.item_one);

    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        final Shujs_bean bean = (Shujs_bean) item;

        final ImageView iv_img = (ImageView) helper.getView(R.id.iv_img);
        TextView late_title = (TextView) helper.getView(R.id.late_title);
        TextView tv_author = (TextView) helper.getView(R.id.tv_author);
        late_title.setText(bean.title);
        tv_author.setText(bean.authorstr);
        switch (helper.getItemViewType()) {
            case 1:
                // In item_one ll_item is cast to LinearLayout; the cast must match the view class
                // in the layout or it throws ClassCastException.
                LinearLayout ll_item1 = (LinearLayout) helper.getView(R.id.ll_item);
                ll_item1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, DetailsActivity.class);
                        // Id is passed as a string extra "manhua_id", e.g. id 7 becomes "7".
                        intent.putExtra("manhua_id", bean.id + "");
                        mContext.startActivity(intent);

                    }
                });
                TheUtils.loadRound_CenterCrop_Image(mContext, bean.cover, iv_img,10);
                break;
            case 2:
                // In item_new_book_two ll_item is cast to RelativeLayout instead, which is why
                // each case fetches it separately.
                RelativeLayout ll_item = (RelativeLayout) helper.getView(R.id.ll_item);
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, DetailsActivity.class);
                        intent.putExtra("manhua_id", bean.id + "");
                        mContext.startActivity(intent);

                    }
                });
                TheUtils.loadRound_CenterCrop_Image(mContext, bean.cover, iv_img,10);
                break;
            // Other types get neither a click listener nor a cover image.
            default:
                break;
        }
    }
}
