/*
 * Shows a bottom-anchored input dialog for posting either a new comment on a comic or a reply to
 * an existing comment. The flg extra selects both the field that carries manhua_id and the
 * endpoint the request goes to. The is_send flag blocks further sends while a request is in
 * flight. A successful response closes the dialog, while a failure leaves it open for another try.
 */
package com.lorsaria.paocai.activitys;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bridarex.library.Http.OkHttpUtils;
import com.bridarex.library.Http.callback.GenericsCallback;
import com.lorsaria.paocai.R;
import com.lorsaria.paocai.bean.Gm_Stringbean;
import com.lorsaria.paocai.httputils.TheNote;
import com.lorsaria.paocai.util.FileCryptoUtils;
import com.lorsaria.paocai.util.TheUtils;

import okhttp3.Call;

//评论、回复输入弹出框，显示在屏幕底部
public class Show_edittext_Activity extends BaseActivity {
    private TextView sendok;
    private EditText huifu_edit;
    private String manhua_id, conttent, flg;
    /**
     * is_send is cleared when a request starts and set back on every response or error, so
     * repeated taps cannot post the same text twice.
     */
    private boolean is_send = true;


    @Override
    protected int getContentView() {
        return R.layout.activity_show_edittext;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View view = getWindow().getDecorView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
        // The dialog is anchored to the bottom edge and stretched to the full display width so it
        // sits like a keyboard bar.
        lp.gravity = Gravity.BOTTOM;
        lp.width = this.getWindowManager().getDefaultDisplay().getWidth();
        this.getWindowManager().updateViewLayout(view, lp);
    }

    @Override
    protected void initData() {
        manhua_id = getIntent().getStringExtra("manhua_id");
        // flg "1" means manhua_id is the comic id; any other value makes it the id of the comment
        // being replied to.
        flg = getIntent().getStringExtra("flg");
        huifu_edit.setFocusable(true);
        huifu_edit.setFocusableInTouchMode(true);
        huifu_edit.requestFocus();
        // The window asks for the soft keyboard to be visible, so it opens together with the
        // focused EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        sendok.setOnClickListener(this);
    }

    @Override
    protected void setData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendok:
                conttent = huifu_edit.getText().toString();
                // Only a completely empty string is rejected; text made of spaces is still sent.
                if (!conttent.equals("")) {
                    if (is_send) {
                        is_send = false;
                        http_send();
                    }
                } else {
                    Toast.makeText(Show_edittext_Activity.this, "请输入评论内容！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    private void http_send() {
        final Bean bean = new Bean();
        bean.setUid(TheUtils.getHuanCun(this, "userid"));
        // For flg "1" only id is set, otherwise only reviewid. The server tells a new comment from
        // a reply by which of the two is present.
        if(flg.equals("1")){
            bean.setId(manhua_id);
        }else{
            bean.setReviewid(manhua_id);
        }
        bean.setContent(conttent);
        bean.setSource(TheNote.source);
        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The endpoint follows the same flg test as the bean: add_review for a comment,
        // add_replies for a reply.
        String url;
        if (flg.equals("1")) {
            url = TheNote.add_review;
        } else {
            url = TheNote.add_replies;
        }
        OkHttpUtils
                .post()
                .url(url)
                .addParams("str", json_str)
                .build()
                .execute(new GenericsCallback<Gm_Stringbean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error sending is re-enabled without any message, and the
                        // text stays in the box.
                        is_send=true;
                    }

                    @Override
                    public void onResponse(Gm_Stringbean response, int id) {
                        // State 1 is success and closes the dialog; any other state re-enables
                        // sending and shows a failure toast.
                        if (response.getState() == 1) {
                            is_send=true;
                            Toast.makeText(Show_edittext_Activity.this, "评论成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            is_send=true;
                            Toast.makeText(Show_edittext_Activity.this, "评论失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * Request body serialised by fastjson in http_send. Its fields are public and have getters,
     * and exactly one of reviewid or id is filled for each request.
     */
    public static class Bean {
        public String reviewid;//这个参数如果有就是评论下面的回复内容，如果没有这个参数就是评论内容
        public String source;
        public String id;//漫画ID
        public String uid;
        public String content;

        public String getReviewid() {
            return reviewid;
        }

        public void setReviewid(String reviewid) {
            this.reviewid = reviewid;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

}
