/*
 * Holds the server endpoint addresses as public static strings, most of them built by appending a
 * controller/action path to baseUrl. Each derived field is concatenated once, when the class is
 * initialized. The host is therefore fixed by the feibao.baseUrl system property, or its default,
 * at that moment, and later assignments to baseUrl do not reach them. None of the fields are
 * final, so any code can overwrite a single address at runtime. Two pairs resolve to the same
 * address: deleteDataUrl with deleteDataAltUrl, and addAccusationUrl with addAccusationAltUrl.
 */
package com.jaldaren.feibao.commons;

/**
 * Has only static fields and no methods; instances made through the implicit constructor carry no
 * state of their own.
 */
public class ApiUrls
{

  /**
   * Uses System.getProperty and falls back to the built-in address when the property is unset. The
   * value must end with a slash because every derived field appends a path without one. Static
   * initializers run in declaration order, so this field must stay above every field that reads
   * it.
   */
  public static String baseUrl = System.getProperty("feibao.baseUrl", "http://app.service-host.example/index.php/API_3.1/");

  /**
   * Not built from baseUrl, so setting feibao.baseUrl leaves it on the default host. Its trailing
   * slash lets an invitation id be appended directly, e.g. invitationUrl + "42" ends in
   * "invitId/42".
   */
  public static String invitationUrl = "http://app.service-host.example/index.php/Home/Invitation/index/invitId/";

  // 获取密钥
  public static String privateKeyUrl = baseUrl + "Check/privateKey";

  // ****************************************城市相关****************************************
  // 获取全国城市列表
  public static String allCityListUrl = baseUrl + "City/allCityList";

  // 地图商家
  public static String shopMapListUrl = baseUrl + "Shop/mapList";

  // *****************************************个人中心****************************************
  // 快速体验
  public static String fastExperienceUrl = baseUrl + "Personal/fastExperience";
  // 邀请
  public static String personalInviteUrl = baseUrl + "Personal/invite";

  // ****************************************海报相关****************************************
  // 海报列表
  public static String posterListUrl = baseUrl + "Posters/getPosterList";

  // 海报详情
  public static String posterDetailUrl = baseUrl + "Posters/detail";

  // 我要曝光
  public static String posterExposeUrl = baseUrl + "Posters/expose";

  // 搜索
  public static String posterSearchUrl = baseUrl + "Posters/newsearch";

  // 我发布的
  public static String myPostersUrl = baseUrl + "Posters/myPosters";
  // 删除
  public static String deleteDataUrl = baseUrl + "Delcenter/delData";
  // 分享
  public static String posterShareUrl = baseUrl + "Posters/share";

  // 发现置顶列表
  public static String foundTopOfListUrl = baseUrl + "Found/topOfList";

  // 按时间发现
  public static String foundListTimeUrl = baseUrl + "Found/listTime/";

  // 按附近发现
  public static String foundListNearbyUrl = baseUrl + "Found/listNearby/";

  // 发现详情
  public static String foundDetailUrl = baseUrl + "Found/detail";

  // 我的发现
  public static String myNewFoundListUrl = baseUrl + "Found/myNewFoundList";

  // 删除我的发现
  public static String delMyFoundUrl = baseUrl + "Found/delMyFound";

  // 发布发现
  public static String addFoundsUrl = baseUrl + "Found/addFounds";

  /**
   * Ends with a slash, like foundListTimeUrl and foundListNearbyUrl, so a value appended to it
   * becomes the last path segment, e.g. treadFoundUrl + "7" ends in "tread/found/7".
   */
  public static String treadFoundUrl = baseUrl + "tread/found/";

  // 举报
  public static String addAccusationUrl = baseUrl + "Accusation/addAccusation";

  /**
   * 评论
   */
  // 评论列表
  public static String commentsListUrl = baseUrl + "Comments/commentsList";

  // 添加评论
  public static String addCommentsUrl = baseUrl + "Comments/addComments";

  /**
   * 获取我是否曝光收藏
   */
  public static String foundCollectStatusUrl = baseUrl + "Collect/getFoundCollectStatus";

  /**
   * 入驻申请
   */
  public static String addStoreUrl = baseUrl + "Shopping/addStore";

  /**
   * 已入驻导入
   */
  public static String importStoreUrl = baseUrl + "Shopping/importStore";

  /**
   * 店铺资料 货架列表
   */
  public static String storeDetailUrl = baseUrl + "Shopping/storeDetail";
  /**
   * 商品列表
   */
  public static String goodsListUrl = baseUrl + "Shopping/goodsList";

  /**
   * 店铺资料
   */
  public static String addStoreDetailUrl = baseUrl + "Shopping/addStoreDetail";

  /**
   * 获取地图商家列表
   */
  public static String allStoresListUrl = baseUrl + "Shop/allStoresList";

  /**
   * 上下架
   */
  public static String setStatusUrl = baseUrl + "Shopping/setStatus";

  /**
   * 修改店铺资料
   */
  public static String updateStoreUrl = baseUrl + "Shopping/updateStore";

  /**
   * 修改密码
   */
  public static String updatePasswordUrl = baseUrl + "Shopping/updatePassword";

  /**
   * 修改商品
   */
  public static String updateGoodsUrl = baseUrl + "Shopping/updateGoods";

  /**
   * 加星
   */
  public static String addStarUrl = baseUrl + "Shopping/addStar";

  /**
   * 地图商家列表(搜索)
   */
  public static String searchStoresUrl = baseUrl + "Shop/searchStores";

  /**
   * 点赞
   */
  public static String praiseAddUrl = baseUrl + "Praise/add";

  /**
   * 收藏
   */
  public static String collectAddUrl = baseUrl + "Collect/add";

  /**
   * Like every baseUrl-derived field, its value is computed at class initialization, so assigning
   * baseUrl afterwards leaves it on the old host.
   */
  public static String lenovoSetDataUrl = baseUrl + "Lenovo/setData";

  /**
   * 我的消息
   */
  public static String messageListUrl = baseUrl + "Personal/messageList";

  /**
   * 我的-删除
   */
  public static String deleteDataAltUrl = baseUrl + "Delcenter/delData";

  /**
   * 我的发现-收藏
   */
  public static String myFoundCollectUrl = baseUrl + "Found/myFoundCollect";

  /**
   * 商 品/生 活收藏 列 表
   */
  public static String myCollectUrl = baseUrl + "Personal/myCollect";

  /**
   * 商 品/生 活 取消收藏
   */
  public static String collectCancelUrl = baseUrl + "Collect/cancel";

  /**
   * 修改个人信息
   */
  public static String modifyPersonalInfoUrl = baseUrl + "Personal/modifyPersonalInformation";

  /**
   * 兑换预览
   */
  public static String preExchangeUrl = baseUrl + "NewBill/preExchange";

  /**
   * 兑换
   */
  public static String exchangeUrl = baseUrl + "NewBill/exchange";

  /**
   * 小票列表
   */
  public static String newsListUrl = baseUrl + "NewBill/newsList";

  /**
   * 客服
   */
  public static String customerServiceUrl = baseUrl + "Personal/customerService";

  /**
   * 意见反馈
   */
  public static String addFeedbackUrl = baseUrl + "Personal/addFeedback";

  /**
   * 商品/生活 举报
   */
  public static String addAccusationAltUrl = baseUrl + "Accusation/addAccusation";

  /**
   * 设置推送RegisterId
   */
  public static String setRegisterIdUrl = baseUrl + "Personal/setRegisterId";

  /**
   * 消息已读数量
   */
  public static String messageListReadNumUrl = baseUrl + "Personal/messageListReadNum";
}
