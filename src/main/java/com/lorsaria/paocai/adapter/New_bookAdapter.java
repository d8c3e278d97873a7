/*
 * Shows Shujs_bean books in a two-layout list: each row shows cover, title and author, and opens
 * DetailsActivity for that book on tap. The constructor registers a layout for each item type, the
 * multi-item adapter picks the layout per item, and convert fills the chosen layout.
 */
package com.lorsaria.paocai.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorsaria.paocai.R;
import com.lorsaria.paocai.activitys.DetailsActivity;
import com.lorsaria.paocai.bean.Shujs_bean;
import com.lorsaria.paocai.util.TheUtils;

import java.util.List;

public class New_bookAdapter extends BaseMultiItemQuickAdapter  {

    /**
     * Item type 2 uses item_two and type 1 uses item_one; every item passed in must be a
     * Shujs_bean, because convert casts each item to it.
     */
    public New_bookAdapter(List data) {
        super(data);
        addItemType(2, R.layout.item_two);
        addItemType(1, R.layout.item_one);

    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        final Shujs_bean bean = (Shujs_bean) item;
        final LinearLayout ll_item = (LinearLayout) helper.getView(R.id.ll_item);
        // The book id is sent as a string extra "manhua_id", e.g. id 42 becomes "42".
        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DetailsActivity.class);
                intent.putExtra("manhua_id", bean.id + "");
                mContext.startActivity(intent);

            }
        });

        final ImageView iv_img = (ImageView) helper.getView(R.id.iv_img);
        TextView late_title = (TextView) helper.getView(R.id.late_title);
        TextView tv_author = (TextView) helper.getView(R.id.tv_author);
        late_title.setText(bean.title);
        tv_author.setText(bean.authorstr);
        // Both known types load the cover with rounded corners of radius 10 and center crop; any
        // other type gets no cover loaded.
        switch (helper.getItemViewType()) {
            case 1:
                TheUtils.loadRound_CenterCrop_Image(mContext, bean.cover, iv_img,10);
                break;
            case 2:
                TheUtils.loadRound_CenterCrop_Image(mContext, bean.cover, iv_img,10);
                break;
            default:
                break;
        }
    }
}
