/*
 * Holds the app's fixed strings as public static final constants: key names for stored user and
 * refresh state, the server base address with a separate host and port, and the request and page
 * addresses. Callers read the fields directly and append query values where an address ends in
 * "=". Addresses declared as BASEURL plus a path follow BASEURL when it is edited. The fully
 * spelled-out addresses further down do not, and must be changed one by one.
 */
package com.example.administrator.redpacket.util;

/**
 * 放置接口地址
 */

public class UrlUtil {

    //有关用户信息及敏感信息用
    public static final String USER_MESSAGE = "config";
    /**
     * Each value here is the exact string callers look it up by, so changing a value changes which
     * entry is addressed, while renaming only the constant does not.
     */
    public static final String USER_NAME = "user_name";
    public static final String PASS_WORD = "pass_word";
    public static final String PHONE_NUMBER = "phone_number";
    public static final String LOGIN_STATUS = "login_status";
    /**
     * Unlike its neighbours this key is upper case; keys match as exact strings, so the case is
     * part of the key.
     */
    public static final String TOKEN = "TOKEN";
    public static final String IMG_ICON = "img_icon";
    public static final String RENMERVER_PASSWORD = "RENMERVER_PASSWORD";
    /**
     * The key text is not spelled the same as the constant's name; any code already using this key
     * depends on the text exactly as written.
     */
    public static final String AUTO_LOGIN="AUOT_LOGIN";
    public static final String OPEN_VOICE_NOTICE="OPEN_VOICE_NOTICE";
    public static final String SEARCHKEY="SEARCHKEY";

    //有关刷新的
    public static final String FIRST_REFRESH_KEY="first_refresh_key";
    /**
     * Each refresh value is the lower-case form of its constant's name.
     */
    public static final String COLLECTION_REFRESH_KEY = "collection_refresh_key";
    /**
     * Values must stay distinct wherever they serve as keys in one place, since two equal strings
     * would address the same entry.
     */
    public static final String MYPOST_REFRESH_KEY = "mypost_refresh_key";
    public static final String MINEJOIN_REFRESH_KEY = "minejoin_refresh_key";
    public static final String SEARCH_REFRESH_KEY = "search_refresh_key";
    public static final String POST_REFRESH_KEY = "post_refresh_key";
    public static final String SECTION_REFRESH_KEY = "section_refresh_key";
    public static final String MESSAGE_REFRESH_KEY = "message_refresh_key";
    public static final String SYSTEM_REFRESH_KEY = "system_refresh_key";
    /**
     * Has no _KEY suffix in either name or value, unlike the other refresh keys above it.
     */
    public static final String RECORD_REFRESH = "record_refresh";


    //基本地址
    public static final String BASEURL = "https://app.sample-site.example";
    /**
     * Repeats BASEURL with the plugin path as a literal rather than building on BASEURL, so
     * editing BASEURL leaves this constant unchanged.
     */
    public static final String PLUGIN = "https://app.sample-site.example/plugin.php";
    /**
     * Host and port are kept apart from BASEURL; nothing in this class derives one from the other,
     * so changing BASEURL does not change them.
     */
    public static final String IP="203.0.113.10";
    /**
     * Stored as an int, unlike every other value in this class.
     */
    public static final int PORT=1105;

    //基地址下的相关地址
    //菜单
    public static final String MENU = BASEURL + "/plugin.php?id=api:appmenuApi";
    //首页菜单
    public static final String FIRST_PAGE = BASEURL + "/plugin.php?id=api:total";
    //首页轮播广告
    public static final String MAIN_BANNER = BASEURL + "/plugin.php?id=api:adviertisement&adviertisement=0";
    //推荐链接
    public static final String RECOMMEND_URL = BASEURL + "/plugin.php?id=api:adviertisement";
    //首页tab
    public static final String FIRST_TAB = BASEURL + "/plugin.php?id=api:index&ids=-1";
    //首页广告
    public static final String AD_URL = BASEURL + "/plugin.php?id=api:index&ids=-2";
    //首页banner
    public static final String FIRST_BANNER = BASEURL + "/plugin.php?id=api:index&ids=-3";
    //首页广告位
    public static final String FIRST_AD = BASEURL + "/plugin.php?id=api:index&ids=-4";
    //圈子分类
    public static final String FIRST_SECTION = BASEURL + "/plugin.php?id=api:circle";
    //圈子左侧列表
    public static final String CIRCLE_LEFT = BASEURL + "/plugin.php?id=api:circle&bankuai=1";
    //登录
    public static final String LOGIN_URL = BASEURL + "/plugin.php?id=api:login";
    //注册
    public static final String REGISTER_URL = BASEURL + "/plugin.php?id=api:zhuce";
    //第三方快速登录
    public static final String OTHER_LOGIN = BASEURL + "/plugin.php?id=api:disanfang";
    //天气
    public static final String WEATHER = BASEURL + "/plugin.php?id=api:weather&act=getWeather";
    //天气web
    public static final String WEATHER_WEB = BASEURL + "/plugin.php?id=api:weather&act=lists";
    //图片前缀
    public static final String PICTURE_URL = BASEURL + "/data/attachment/forum/";
    //退出登录
    public static final String EXIT_LOGIN = BASEURL + "/plugin.php?id=api:loginout";
    //用户信息 参数：token,uid
    public static final String USER_INFO = BASEURL + "/plugin.php?id=api:userinfos";
    //帖子内容 参数：ids
    public static final String POST_URL = BASEURL + "/plugin.php?id=api:post";
    //帖子内容 第二种方式 参数：ids
    public static final String COMMENTS_URL = BASEURL + "/plugin.php?id=api:content";
    //奖品列表 参数：ids
    public static final String TCONTENT_URL = BASEURL + "/plugin.php?id=api:content";
    //我的收藏
    public static final String COLLECTION_URL = BASEURL + "/plugin.php?id=api:shijian";
    //我的发帖
    public static final String MY_POST = BASEURL + "/plugin.php?id=api:personally";
    //我的参与
    public static final String MINE_JOIN = BASEURL + "/plugin.php?id=api:personally";
    //修改个人信息接口
    public static final String PERSONAL_DATA = BASEURL + "/plugin.php?id=api:personally";
    //修改头像
    public static final String CHANGE_ICON = BASEURL + "/plugin.php?id=api:personally";
    //验证码
    public static final String IMG_CODE = BASEURL + "/plugin.php?id=api:yanzhengma";
    //忘记密码
    public static final String CHANGE_PW = BASEURL + "/plugin.php?id=api:findpassword";
    //关于app
    public static final String ABOUT_URL = BASEURL + "/plugin.php?id=api:shijian&about=1";
    //好友相关接口
    public static final String ADD_PERSON = BASEURL + "/plugin.php?id=api:friends";
    //同城内容  参数:uid,tid(分类id),page,seper,act=listgroup
    public static final String SECTION_ITEM = BASEURL + "/plugin.php?id=api:circlecontent";
    //同城 参数：uid ,page（分页）
    public static final String SECTION_GUAN = BASEURL + "/plugin.php?id=api:circlecontent&status=1&fids=";
    //摇一摇 ：打卡 登陆 分享
    public static final String SIGN_IN = BASEURL + "/plugin.php?id=api:shijian";
    //验证码
    public static final String FIND_CODE = BASEURL + "/plugin.php?id=api:mobilecode";
    //查询验证方式
    public static final String VALIDATION_WAY = BASEURL + "/plugin.php?id=api:findpassword";
    //超级公告ids获取
    public static final String NOTICE = BASEURL + "/plugin.php?id=api:notice&act=getTop";
    //公告内容
    public static final String NOTICE_CONTENT = BASEURL + "/plugin.php?id=api:notice&act=getDateail&nid=";
    //好友分组列表
    public static final String GROUPLIST = BASEURL + "/plugin.php?id=api:friends&act=groupList";
    //我的好友
    public static final String MY_FRIEED = BASEURL + "/plugin.php?id=api:friends&act=myfriend";
    //附近的人
    public static final String NEARBY_PERSON = BASEURL + "/plugin.php?id=api:friends&act=near";
    //消息、评论列表
    public static final String MESSAGE_URL = BASEURL + "/plugin.php?id=api:message";
    //消息验证码
    public static final String MESSAGE_CODE = BASEURL + "/plugin.php?id=api:mobilecode";
    //发布帖子
    public static final String REPLY_URL = BASEURL + "/plugin.php?id=api:answer";
    //取消好友
    public static final String DELETE_FRIEND = BASEURL + "/plugin.php?id=api:friends&act=ignore";
    //关注
    public static final String FOCUS = BASEURL + "/plugin.php?id=api:follows";
    //我的粉丝
    public static final String FANS = BASEURL + "/plugin.php?id=api:follows&act=fans";
    //我的关注
    public static final String MYFOCUS = BASEURL + "/plugin.php?id=api:follows&act=list";
    //彩票 中奖 我的中奖 删除中奖 确认地址 填写真实信息
    public static final String LOTTERY_URL = BASEURL + "/plugin.php?id=api:caipiaoapi";
    //检查升级
    public static final String UPDATA = BASEURL + "/plugin.php?id=api:appmenuApi&act=version";
    //地方风采
    public static final String province = BASEURL + "/plugin.php?id=api:appmenuApi&act=version";

    //logo地址
    public static final String logo = "https://app.sample-site.example/source/plugin/api/template/icon_about_logo.png";

    //用户头像
    public static final String USER_ICON = "https://app.sample-site.example/uc_server/avatar.php?uid=";

    //印象接口一系列
    public static final String postcard = "https://app.sample-site.example/plugin.php?id=xigua_hp&mobile=2"; //印象
    /**
     * This address and the others down to the end of the group are full literals, not built from
     * BASEURL, so a host change means editing each of them.
     */
    public static final String publish_postcard = "https://app.sample-site.example/plugin.php?id=xigua_hp&ac=join&mobile=2"; //印象发布
    public static final String mine_postcard = "https://app.sample-site.example/plugin.php?id=xigua_hp&ac=my&mobile=2"; //我的印象
    public static final String near_seller = "https://app.sample-site.example/plugin.php?id=xigua_hs"; //附近的商家
    public static final String same_city = "https://app.sample-site.example/plugin.php?id=xigua_hb";//同城热搜
    public static final String publish_same_city = "https://app.sample-site.example/plugin.php?id=xigua_hb&ac=pub";//发布同城热搜
    public static final String publish_same_city1 = "https://app.sample-site.example/plugin.php?id=xigua_hb&ac=mypub&mobile=2";//发布同城热搜之前的页面
    /**
     * Ends in tid= so the thread id is appended. For example, post + "42" ends the query with
     * tid=42, while used alone it sends an empty tid.
     */
    public static final String post = "https://app.sample-site.example/apipage/thread.html?tid=";//帖子
    /**
     * Same pattern: the user id is appended directly after uid=.
     */
    public static final String my_message = "https://app.sample-site.example/apipage/pl/?uid=";//个人评论
    public static final String seller_center = "https://app.sample-site.example/plugin.php?id=xigua_hs&ac=shcenter&mobile=2";//商家中心
    public static final String publish_seller = "https://app.sample-site.example/plugin.php?id=xigua_hs&ac=enter&from=hb";//开店入驻
    public static final String my_buy = "https://app.sample-site.example/plugin.php?id=xigua_hm&ac=my_order&do=seckill";//我的抢购

    public static final String mine_focus = "https://app.sample-site.example/plugin.php?id=xigua_hs&ac=myfav&mobile=2";//我的关注
    /**
     * Holds the same address as my_buy; the two are separate constants, so editing one leaves the
     * other as it was.
     */
    public static final String mine_cart = "https://app.sample-site.example/plugin.php?id=xigua_hm&ac=my_order&do=seckill";//我的抢购
    public static final String order_informtion = "https://app.sample-site.example/plugin.php?id=xigua_hb&ac=myorder&mobile=2";//我的订单
    public static final String my_order = "https://app.sample-site.example/plugin.php?id=xigua_pt&ac=order";//我的团购

    public static final String shipping_address = "https://app.sample-site.example/plugin.php?id=xigua_hb&ac=myaddr&mobile=2";//收货地址
    public static final String post_commend = "https://app.sample-site.example/plugin.php?id=xigua_hb&ac=mycomment&type=tome&mobile=2";//评论帖子

    /**
     * Plain key names whose values equal their constant names; they carry no address and sit
     * outside the key groups above.
     */
    public static final String closePostcard="closePostcard";
    public static final String ids="ids";
    public static final String date="date";
    public static final String noticeDate="noticeDate";



}
