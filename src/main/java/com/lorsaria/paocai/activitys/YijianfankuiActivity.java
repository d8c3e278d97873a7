/*
 * Collects user feedback through a contact field, which must hold an email or a QQ-style number,
 * and a text box with a live count down from 180. It also shows the QQ and WeChat contacts.
 * Tapping the send button validates both fields into str_email and str_text, then Http_userback
 * posts them as encrypted JSON with the cached userid and source. A reply with state 1 clears both
 * fields, any other state shows a failure toast, and network errors are ignored.
 */
package com.lorsaria.paocai.activitys;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

public class YijianfankuiActivity extends BaseActivity {
    private RelativeLayout iv_finish;
    private TextView tv_title_name;
    private EditText et_email;
    private EditText editText;
    private TextView tv_fabiao;
    private TextView tv_qq;
    private TextView tv_wx;
    private TextView tv_num;

    @Override
    protected int getContentView() {
        return R.layout.activity_yijianfankui;
    }

    @Override
    protected void initData() {
        tv_title_name.setText("意见反馈");

        tv_qq.setText("QQ:"+TheNote.QQ);
        tv_wx.setText("微信号:"+TheNote.WX);
        iv_finish.setOnClickListener(this);
        set_EdittextClick();

        tv_fabiao.setOnClickListener(this);
        tv_qq.setOnClickListener(this);

    }

    @Override
    protected void setData() {

    }

    /**
     * Stored as fields because Http_userback reads them after onClick has validated them.
     */
    String str_email;
    String str_text;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.tv_fabiao:
                str_email = et_email.getText().toString();
                str_text =editText.getText().toString();

                // Allows surrounding whitespace, word characters with dot- or hyphen-joined parts
                // before @, and a domain ending in a dot and letters; the whitespace is kept in
                // what is sent.
                final String REGEX_EMAIL="^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
                // Matches a QQ-style number of 1 to 10 digits with no leading zero. For example,
                // "12345" passes and "012" fails.
                final String REGEX_QQ="[1-9][0-9]{0,9}";// 只能输入10位数以内的整数正则表达式


                // String.matches needs a full match, so REGEX_QQ works without anchors; the
                // contact passes if either pattern fits, and the content is checked only after
                // that.
                if (!str_email.matches(REGEX_EMAIL)&&!str_email.matches(REGEX_QQ)){
                    Toast.makeText(this, "请输入正确的QQ或正确的Email", Toast.LENGTH_SHORT).show();
                }else {
                    // Only the empty string is rejected; whitespace-only content is sent.
                    if (str_text.equals("")){
                        Toast.makeText(this, "请输入反馈意见", Toast.LENGTH_SHORT).show();
                    }else {
                        Http_userback();

                    }



                }
                break;

        }
    }


    private void set_EdittextClick(){
        //给EditText绑定内容改变的监听
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Shows 180 minus the current length; for example, 30 characters show 150.
                tv_num.setText(""+(180-s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Its public fields become the keys that fastjson writes into the encrypted request: uid,
     * linkman (the contact), content and source.
     */
    public static class userback_bean{
        public String uid;
        public String linkman;
        public String content;

        public String source;
    }

    /**
     *用户意见反馈
     */
    private void Http_userback() {
        userback_bean bean = new userback_bean();
        bean.uid = TheUtils.getHuanCun(YijianfankuiActivity.this, "userid");//uid		String	用户id
        bean.linkman = str_email;//	String	联系人

        bean.content = str_text;// content		String	反馈意见内容
        bean.source = TheNote.source;



        // If Jiami throws, json_str stays "" and the request is still posted.
        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpUtils.post().url(TheNote.userback)
                .addParams("str", json_str)
                .build()
                .execute(new GenericsCallback<Gm_Stringbean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Gm_Stringbean response, int id) {
                        // Clearing editText also resets the counter to 180 through the text
                        // watcher.
                        if (response.getState() == 1) {
                            Toast.makeText(YijianfankuiActivity.this, " 反馈成功", Toast.LENGTH_SHORT).show();
                           et_email.setText("");
                           editText.setText("");

                        } else {
                            Toast.makeText(YijianfankuiActivity.this, " 提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
