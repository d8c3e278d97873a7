/*
 * Holds build-time settings and the server endpoint addresses as public static strings. The fields
 * before the second divider are non-final and can be assigned. Every endpoint after it is a static
 * final built by appending a path to URL. These addresses are shared by the request code, as in
 * the subscription fetch, which posts to mysubscribe and sends source as a request field.
 */
package com.lorsaria.paocai.httputils;

public class TheNote {
    //////////////////////////////////////////////////修改这部分内容//////////////////////////////////////////////////
//渠道号
    public static String Channelid = "";
    //来源
    public static String source = "android";
    //qq登录
    public static String QQ = "";
    //微信分享
    public static String WX = "YOUR_WX_APP_ID";
    //微信登录接口id
    public static String WEIXIN_APPID = "";

    /**
     * This is the base prepended to each endpoint below. Those finals are computed once, when
     * TheNote is initialized, so assigning URL later does not change them.
     */
    public static String URL = "http://api.example:9188";
    //网址列表
    public static String whitelist_url = "";
    //下载地址
    public static String DOWN_URL = "http://download.example/android";


    /////////////////////////////////////////////////以下部分不需要修改///////////////////////////////////////////


    //首页
    public static final String get_index = URL + "/client/index/index";
    //发现
    public static final String class_tag = URL + "/client/classfly/class_tag";
    //排行
    public static final String newlist = URL + "/client/newsort/newlist";
    //分类
    public static final String class_list = URL + "/client/Classfly/class_list";
    //我的订阅
    public static final String mysubscribe = URL + "/client/Subscribe/mysubscribe";
    /**
     * add and del share the Subscribe path prefix with mysubscribe and differ only in the last
     * segment.
     */
    public static final String add = URL + "/client/Subscribe/add";
    public static final String del = URL + "/client/Subscribe/del";

    //登陆
    public static final String login = URL + "/client/User/login";

    //热门
    public static final String Hot_index = URL + "/client/Hot/index";
    public static final String top = URL + "/client/Hot/top";

    //漫画详情
    public static final String index = URL + "/client/Read/index";
    public static final String viplist = URL + "/client/Read/viplist";

    //个人信息
    public static final String sendmsg = URL + "/client/user/sendmsg";//获取验证码
    public static final String bindphone = URL + "/client/user/bindphone";//修改手机号码
    public static final String view = URL + "/client/Read/view";//漫画阅读
    public static final String getlist = URL + "/client/Read/getlist";//购买集数列表
    public static final String getuserinfo = URL + "/client/user/getuserinfo";//获取用户信息

    //支付
    public static final String recharge_list = URL + "/client/pay/recharge_list";//充值列表
    public static final String pay = URL + "/client/pay/pay";

    //意见反馈
    public static final String userback = URL + "/client/user/userback";//意见反馈

    public static final String getversions = URL + "/client/user/getversions";//获取版本

    public static final String phone_login = URL + "/client/user/phone_login";//手机登录
    public static final String account_login = URL + "/client/user/account_login";//账号登录

    //评论点赞
    public static final String add_like = URL + "/client/Read/add_like";//点赞
    public static final String del_like = URL + "/client/Read/del_like";//取消点赞

    public static final String reviews = URL + "/client/Read/reviews";//评论列表
    public static final String review_info = URL + "/client/Read/review_info";//评论详情
    public static final String add_review = URL + "/client/Read/add_review";//添加评论
    public static final String add_replies = URL + "/client/Read/add_replies";//回复

    //搜索
    public static final String search = URL + "/client/index/search";//搜索

}
