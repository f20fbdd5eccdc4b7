/*
 * Collects the server endpoints as printf-style templates built on one base address, plus the page
 * size for paged lists. Callers fill the numbered %n$s slots with String.format, so arguments must
 * be passed in slot order; templates without slots are used as they stand. Values are inserted
 * verbatim, so an argument containing & or a space alters the query unless it is URL-encoded
 * first. PAGESIZE is an item count per page, not a template.
 */
package com.prilavik.android.util;

/**
 * 常量
 */
public class Const {
	// 基础URL数据...
	private static final String BASEURL = "http://www.shop-guide.example/mobile/";

	// 注册
	public static final String REGISTERURL = BASEURL
			+ "mb_reg.php?username=%1$s&password=%2$s&mobile=%3$s&email=%4$s";
	// 登陆
	public static final String LOGINURL = BASEURL
			+ "mb_login.php?uid=%1$s&username=%2$s&password=%3$s";
	// 数据分页大小
	public static final int PAGESIZE = 10;
	// 商铺详细
	public static final String STOREDETAIL = BASEURL
			+ "mb_shops_detail.php?sid=%1$s";
	// 优惠券列表
	public static final String GETVOUCHERLIST = BASEURL
			+ "mb_coupons_list.php?sid=%1$s&page=%2$s";
	// 签到
	public static final String SIGNUP = BASEURL
			+ "mb_marks_add.php?sid=%1$s&uid=%2$s&content=%3$s";
	//对商铺评论
	public static final String MYCOMMENT = BASEURL
			+ "mb_reviews_add.php?sid=%1$s&uid=%2$s&username=%3$s&cityid=%4$s&content=%5$s";
	// 活动一览
	public static final String ACTIVITYURL = BASEURL
			+ "mb_activity.php?page=%1$s&cityid=%2$s";
	/**
	 * Takes seven arguments in this order: partyid, uid, username, linkman, contact, sex and
	 * comment.
	 */
	public static final String ACTIVITYSIGNUPURL = BASEURL
			+ "mb_apply.php?partyid=%1$s&uid=%2$s&username=%3$s&linkman=%4$s&contact=%5$s&sex=%6$s&comment=%7$s";
	// 商铺推荐列表
	public static final String SUGGESTSHOPURL = BASEURL
			+ "mb_home_suggest_shops.php?act=%1$s&page=%2$s&cityid=%3$s";
	// 首页优惠券
	public static final String HOMEVOUCHERURL = BASEURL
			+ "mb_home_coupons.php?act=%1$s&page=%2$s&cityid=%3$s";
	// 搜索分类
	public static final String CATEGORYURL = BASEURL + "mb_search_category.php";
	// 根据分类搜索
	public static final String CATEGORYSEARCHURL = BASEURL
			+ "mb_search_category_result.php?catid=%1$s&cityid=%2$s&sub_catid=%3$s&aid=%4$s&distance=%5$s&lng=%6$s&lat=%7$s&page=%8$s";
	// 关键字搜索
	public static final String SEARCHURL = BASEURL
			+ "mb_search.php?keywords=%1$s&distance=%2$s&lng=%3$s&lat=%4$s&category=%5$s&sort=%6$s&page=%7$s";
	// 获取城市列表
	public static final String GETALLCITYSURL = BASEURL + "mb_city.php";
	// 优惠公告
	public static final String GETANNOUNCE = BASEURL + "mb_ann.php?cityid=%1$s";
	// 我的关注
	public static final String MYCAUTION = BASEURL
			+ "mb_myattention.php?uid=%1$s";
	// 意见反馈
	public static final String ADVANCEURL = BASEURL + "mb_advice.php";
	// 商家评论
	public static final String COMMENTURL = BASEURL
			+ "mb_reviews.php?sid=%1$s&page=%2$s&uid=%3$s&username=%4$s";
	// 关于我们
	public static final String ABOUTUSURL = BASEURL + "mb_aboutus.php";
	// 帮助信息
	public static final String HELPURL = BASEURL + "mb_help.php";
	// 离我最近
	public static final String NEARURL = BASEURL
			+ "mb_near.php?distance=%1$s&lng=%2$s&lat=%3$s&category=%4$s&sort=%5$s&page=%6$s&cityid=%7$s";
	// 我的消息
	public static final String GETMESSAGEURL = BASEURL
			+ "mb_msg.php?uid=%1$s";
	// 加关注
	public static final String ADDATTENDURL = BASEURL
			+ "mb_attention.php?uid=%1$s&friend_uid=%2$s";
	// 推送消息
	public static final String PULLMESURL = BASEURL + "mb_ts.php";
	// 下载优惠券
	public static final String DOWNLOADURL = BASEURL
			+ "mb_download.php?couponid=%1$s";
	// 礼品列表
	public static final String GIFTLIST = BASEURL
			+ "mb_gifts.php?cityid=%1$s";
	// 礼品兑换
	public static final String GIFTEXCHANGE = BASEURL
			+ "mb_gifts_exchange.php?giftid=%1$s&uid=%2$s&name=%3$s&address=%4$s&telephone=%5$s&cityid=%6$s";
	/**
	 * No slots, so this address is used without formatting.
	 */
	public static final String INTELLIGENCE = BASEURL+"mb_xb_a.php";
	/**
	 * Four slots: sid, uid, username and the report text as upcontent.
	 */
	public static final String ERROR = BASEURL+"mb_error_re.php?sid=%1$s&uid=%2$s&username=%3$s&upcontent=%4$s";
	/**
	 * Fixed address with no slots, used as it stands.
	 */
	public static final String ADDSTOREDATA =BASEURL+"mb_add_shops.php";
	public static final String ADDSTORECOMMIT = BASEURL+"mb_add_shops_a.php";
	/**
	 * One slot, the sid, so String.format(STOREPICS, 42) ends in sid=42.
	 */
	public static final String STOREPICS = BASEURL+"mb_pictures.php?sid=%1$s";
	/**
	 * Uses a plain %s rather than %1$s; with the single sid argument the result is the same, since
	 * the first unnumbered slot takes the first argument.
	 */
	public static final String STORESCORE = BASEURL+"mb_review_opt.php?sid=%s";
}
