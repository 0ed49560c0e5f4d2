/*
 * Collects server endpoint addresses as string constants, all computed once when the class is
 * first initialized. Two base addresses come from JVM system properties with built-in defaults:
 * head for the gateway and txhhead for the main API. Most constants are txhhead plus a path and so
 * are complete URLs. A few are bare relative paths that callers must join to a base themselves.
 */
package com.torlanor;

public class Api {

    /**
     *接口地址
     */

   public static final String head=System.getProperty("shop.gateway", "http://openapi.shop.example/gateway");
    private static String txhhead=System.getProperty("shop.api", "http://api.shop.example/");
    public static final String  url_home_attr = txhhead+"home/advert";//广告
    /**
     * Unlike its neighbours this has no base prefix and holds only the relative path "goods/item".
     */
    public static final String  url_goods_item = "goods/item";//商品详情
    public static final String  url_goods_list = txhhead+"goods/list";//商品列表
    public static final String  url_goods_keywords = txhhead+"goods/keywords";//搜索页面获取热门搜索
    public static final String  url_goods_key = txhhead+"goods/key";//通过关键字获取商品列表
    public static final String  url_goods_searchgoods= txhhead+"goods/searchgoods";//搜索页获取商品

    public static final String url_cart_add = txhhead+"cart/add";//将商品添加到购物车
    public static final String url_cart_del = txhhead+"cart/del";//购物车删除商品
    /**
     * This and the next two constants are relative paths with no base prefix, so the caller
     * supplies the host.
     */
    public static final String url_order_add = "order/add";//订单创建
    public static final String  url_order_cart = "order/cart";//立即购买接口/购物车结算接口
    public static final String url_order_paystatus = "order/paystatus";//获取订单支付信息

    /**
     * Also relative, as are url_address_default and url_register below.
     */
    public static final String url_login = "user/login";//用户登录
    public static final String url_address_default ="address/default";//用户地址
    public static final String url_del_address= txhhead+"address/del";//删除收货地址
    public static final String url_mylist_address= txhhead+"address/mylist";//我的地址
    public static final String url_cryptonym= txhhead+"user/cryptonym";//自动填充用户名
    public static final String url_code= txhhead+"code/send";//发送验证码
    public static final String CheckOut_code= txhhead+"code/verify";//验证短信验证码
    public static final String url_set_address= txhhead+"address/set";//设为默认地址
    public static final String url_get_address= txhhead+"address/list";//获取地址列表
    public static final String url_add_address= txhhead+"address/add";//添加地址
    public static final String url_register=  "user/register";/*注册接口*/
    public static final String url_my_adviser= txhhead+"center/adviser";//我的顾问
    public static final String url_person_center= txhhead+"center/item";//个人中心
    /**
     * Resolves to the same URL as url_alter_nickname, so editing the path in one leaves the other
     * unchanged.
     */
    public static final String url_sign= txhhead+"center/set";//每日签到
    public static final String url_reset= txhhead+"user/reset";//修改密码
    public static final String url_alter_nickname= txhhead+"center/set";//修改昵称
    public static final String url_save_address= txhhead+"address/save";//编辑地址
    public static final String url_orders_list= txhhead+"order/list";//订单列表全部
    public static final String url_order_cancel= txhhead+"order/cancel";//用户取消订单
    public static final String URL_delete_order=txhhead+"order/delete";//用户删除订单
    public static final String url_order_item= txhhead+"order/item";/*订单详情*/
    public static final String url_agent_totalmonth = txhhead+"agent/totalmonth";/*销售员单月个人统计*/
    public static final String url_agent_list = txhhead+"agent/list";/*获取信息列表*/
    public static final String url_agent_item = txhhead+"agent/item";/*标记为已读*/
    public static final String url_order_finish = txhhead+"order/finish";/*用户确认收货*/
    public static final String url_agent_send = txhhead+"agent/send";/*推送给用户*/
    public static final String url_agent_cancel = txhhead+"agent/cancel";/*取消推送*/

    public static final String url_agent_totalgoods = txhhead+"agent/totalgoods";/*本月销量*/
    public static final String url_agent_goods = txhhead+"agent/goods";/*本月上架的商品*/

    public static final String url_user_push = txhhead+"user/push";/*更新推送*/
    public static final String url_message_category = txhhead+"message/category";/*获取消息列表*/
    public static final String url_Logistics_info =txhhead+"message/list";/*获取物流消息*/
    public static final String VERSION=txhhead+"user/version";/*APP版本*/
    public static final String url_upLoadHead=txhhead+"upload";/*上传头像*/
    public static final String url_agent_order=txhhead+"agent/order";/*代下单*/
    /**
     * Resolves to the same "agent/money" URL as url__agent_ordergoods further down.
     */
    public static final String url_agent_ordergoods=txhhead+"agent/money";/*结算信息*/
    public static final String url_shop_add=txhhead+"shop/add";/*添加分销商*/
    public static final String url_shop_del=txhhead+"shop/del";/*删除分销商*/
    public static final String url_shop_list=txhhead+"shop/list";/*获取分销商列表*/
    public static final String url_goods_activity=txhhead+"goods/activity";/*获取限时抢购列表*/
    public static final String url__agent_ordergoods=txhhead+"agent/money";/*结算记录*/
    public static final String URL_article_item=txhhead+"article/item";/*获取消息详情*/
    public static final String URL_center_phone=txhhead+"center/phone";/*更换手机号*/
    public static final String URL_coupon_list=txhhead+"coupon/list";/*优惠券列表*/

}
