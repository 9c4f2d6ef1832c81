/*
 * Holds every server address the app calls as a static string, each built by appending a path to
 * BASE_URL. Callers pass these strings directly to HttpHelper. Constants that contain %s are
 * templates: callers fill them with String.format, the way the comment screen fills COMMENT_FORMAT
 * with a goods id. Q_CLOUD is the exception among the templates, since it does not derive from
 * BASE_URL and takes five placeholders. Several constants resolve to the same address, for example
 * GET_USER, EXIT and EDIT_ME_USER_ZILIAO all end in /v1/user, and EXPRESS and EXPRSS both end in
 * /v1/exprss.
 */
package com.meldarel;

/**
 * @Description: Urls类
 */
public class Urls {
    public static final String BASE_URL = System.getProperty("shop.base.url", "https://api.shop.example");

    /**
     * 腾讯云图片服务器的发送地址
     */
    public static final String Q_CLOUD = System.getProperty("shop.qcloud.url", "https://%s.file.myqcloud.com/files/v2/%s/%s%s%s");

    /**
     * 第一页数据
     */
    public static final String HOME_URL = BASE_URL.concat("/v1/index");

    /**
     * 发送验证码
     */
    public static final String SEND_CODE = BASE_URL.concat("/v1/code");

    /**
     * 注册
     */
    public static final String REGISTER = BASE_URL.concat("/v1/login/register");

    /**
     * 用户登录
     */
    public static final String LOGIN = BASE_URL.concat("/v1/login");

    /**
     * 重置密码
     */
    public static final String RESET_PASSWORD = BASE_URL.concat("/v1/login/rest");

    /**
     * 获取用户信息
     */
    public static final String GET_USER = BASE_URL.concat("/v1/user");

    /**
     * 退出登录
     */
    public static final String EXIT = BASE_URL.concat("/v1/user");

    /**
     * 门店列表
     */
    public static final String STORE_LIST = BASE_URL.concat("/v1/store/list");

    /**
     * 门店详情
     */
    public static String STORE_DETAILS = BASE_URL.concat("/v1/store/%s");

    /**
     * 首页分类导航
     */
    public static final String CATEGORY = BASE_URL.concat("/v1/category");

    /**
     * 单个商品
     */
    public static String GOODS_DETALS = BASE_URL.concat("/v1/goods/%s");

    /**
     * 商品分类详情
     */
    public static String CATEGORY_DETAILS = BASE_URL.concat("/v1/category/%s");

    /**
     * 获取图片腾讯云的签名
     */
    public static final String Q_CLOUD_POST = BASE_URL.concat("/v1/qcloud");

    /**
     * 得到省市区列表
     */
    public static final String REGION = BASE_URL.concat("/v1/region");

    /**
     * 商品搜索
     */
    public static final String SEARCH = BASE_URL.concat("/v1/goods/search");


    /**
     * 热门推荐
     */
    public static final String HOT_RECOMMEND = BASE_URL.concat("/v1/recommend");

    /**
     * 门店下的所有商品
     */
    public static final String STORE_ALL_GOODS = BASE_URL.concat("/v1/store/goods");

    /**
     * 修改用户资料
     */
    public static final String EDIT_ME_USER_ZILIAO = BASE_URL.concat("/v1/user");

    /**
     * 添加商品到购物车
     */
    public static final String CART = BASE_URL.concat("/v1/cart");

    /**
     * 修改购物车
     */
    public static String CHANGE_CART = BASE_URL.concat("/v1/cart/%s");

    /**
     * 删除购物车中商品
     */
    public static final String DELETE_CAR = BASE_URL.concat("/v1/cart");

    /**
     * 创建订单
     */
    public static String ORDER = BASE_URL.concat("/v1/create-orders");

    /**
     * 快递信息
     */
    public static String EXPRESS = BASE_URL.concat("/v1/exprss");

    /**
     * 快递信息
     */
    public static String EXPRSS = BASE_URL.concat("/v1/exprss");

    /**
     * 统一点单接口
     */
    public static String PAY = BASE_URL.concat("/v1/pay");

    /**
     * 获取订单信息
     */
    public static String GETORDER = BASE_URL.concat("/v1/orders");


    /**
     * 收货地址列表
     */
    public static String ADDRESS = BASE_URL.concat("/v1/address");

    /**
     * 修改删除地址列表，根据ID
     */
    public static String CHANGE_ADDRESS = BASE_URL.concat("/v1/address/%s");

    /**
     * 收藏按钮
     */
    public static String CIRCLE_COLLECT = BASE_URL.concat("/v1/collect/%s");

    /**
     * 我的收藏列表
     */
    public static String COLLECTION_LIST = BASE_URL.concat("/v1/collect");

    /**
     * 我的钱
     */
    public static final String MY_MONEY = BASE_URL.concat("/v1/my-money");

    /**
     * 获取代金卷列表
     */
    public static final String DAIJINJUAN = BASE_URL.concat("/v1/coupon/list");

    /**
     * 领取优惠劵
     */
    public static String GET_COUPON = BASE_URL.concat("/v1/coupon/%s");

    /**
     * 获取所有可领取的优惠劵
     */
    public static final String GET_ALL_COUPON = BASE_URL.concat("/v1/coupon");

    /**
     * 获取该商品下我可以使用的卷
     */
    public static final String GET_USE_CASH = BASE_URL.concat("/v1/coupon/goods");

    /**
     * 关于我们
     */
    public static final String ABOUT_US = BASE_URL.concat("/v1/about");

    /**
     * 确认收货
     */
    public static String SURE_GET = BASE_URL.concat("/v1/orders/%s");

    /**
     * 商品评价
     */
    public static final String EVALUATE = BASE_URL.concat("/v1/comment");

    /**
     * 意见反馈
     */
    public static final String ADVICE = BASE_URL.concat("/v1/opinion");

    /**
     * 检查更新
     */
    public static final String CHECK_UPDAYE = BASE_URL.concat("/v1/version");

    /**
     * 这是条商品的评论格式
     */
    public static String COMMENT_FORMAT = BASE_URL.concat("/v1/comment/%s");

    /**
     * 这是IM
     */
    public static String IM = BASE_URL.concat("/v1/im");

    /**
     * 这是IM_S
     */
    public static String IM_S = BASE_URL.concat("/v1/im/%s");
}
