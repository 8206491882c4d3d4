/*
 * Maps the client's backend calls onto HTTP requests declared for Retrofit. Each method gives a
 * path relative to the base URL and says how its arguments are encoded: as form fields, as a map
 * serialized by the converter, as a RequestBody the caller builds, or as multipart parts. Every
 * method returns a cold Flowable, so nothing is sent until something subscribes; it then emits one
 * parsed response or an error. Replies are wrapped in BaseBean, BaseObjectBean or BaseArrayBean,
 * so the Retrofit instance that creates this interface needs an RxJava2 call adapter and a
 * converter that can build those beans.
 */
package app.net;

import com.obranex.app.bean.Action;
import com.obranex.app.bean.Banner;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.BuyIndustry;
import com.obranex.app.bean.Code;
import com.obranex.app.bean.CommentBean;
import com.obranex.app.bean.Coupon;
import com.obranex.app.bean.Dot;
import com.obranex.app.bean.ImportantMes;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.IndustryComment;
import com.obranex.app.bean.IndustryGroup;
import com.obranex.app.bean.IndustryObject;
import com.obranex.app.bean.InfoComment;
import com.obranex.app.bean.InfoCommentBean;
import com.obranex.app.bean.InvalidCoupon;
import com.obranex.app.bean.Invate;
import com.obranex.app.bean.InviteData;
import com.obranex.app.bean.JumpData;
import com.obranex.app.bean.Login;
import com.obranex.app.bean.NaireBean;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Page;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.Remind;
import com.obranex.app.bean.Search;
import com.obranex.app.bean.SecretaryDot;
import com.obranex.app.bean.SelectBean;
import com.obranex.app.bean.SelectCate;
import com.obranex.app.bean.Servicve;
import com.obranex.app.bean.Sign;
import com.obranex.app.bean.SignData;
import com.obranex.app.bean.TaskData;
import com.obranex.app.bean.Update;
import com.obranex.app.bean.WithDraw;
import com.obranex.app.bean.ZhifubaoPay;

import io.reactivex.Flowable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface ApiService {
    // 图片验证码
    @FormUrlEncoded
    @POST("v1/get-img-verification")
    Flowable<BaseObjectBean<String>> getImgVerification(@Field("user_wechat_openid") String userWechatOpenid, @Field("user_phone") String userPhone);
    //login
    @FormUrlEncoded
    @POST("v1/fes-get-userinfo")
    Flowable<BaseObjectBean<Login>> getUserInfo(@Field("user_wechat_openid") String userWechatOpenid, @Field("user_wechat_unionid") String userWechatUnionid, @Field("user_wechat_nickname") String userWechatNickname, @Field("user_wechat_avatar") String userWechatAvatar, @Field("user_wechat_sex") String userWechatSex, @Field("user_wechat_location") String userWechatLocation, @Field("category") String category);
    //获取手机验证码
    @FormUrlEncoded
    @POST("v2/general-send-code")
    Flowable<BaseBean> sendVerificationCode(@Field("project") String project,@Field("user_wechat_openid") String userWechatOpenid,@Field("user_phone") String userPhone,@Field("img_verification") String imgVerification);
    //绑定手机
    @FormUrlEncoded
    @POST("v1/fes-bind-mobile")
    Flowable<BaseObjectBean<Login>> bindMobile(@Field("user_phone") String userPhone, @Field("verification_code") String verificationCode, @Field("category") String category,@Field("user_wechat_openid") String userWechatOpenid,@Field("user_wechat_unionid") String userWechatUnionid);
    //获取绑定手机的信息
    @FormUrlEncoded
    @POST("v1/fes-get-phone-userinfo")
    Flowable<BaseObjectBean<Login>> getPhoneUserInfo(@Field("user_phone") String userPhone);
    //更新用户信息
    @POST("v1/update-userinfo")
    Flowable<BaseBean> updateUserInfo(@Body Map<String, Object> map);
    /**
     * Sends the push identifier with both user keys, the phone number and the WeChat openid, as
     * three form fields. The reply is a plain BaseBean, so the caller gets only the success flag
     * and message, with no data object.
     */
    @FormUrlEncoded
    @POST("v1/fes-bind-pushid")
    Flowable<BaseBean> bindPushId(@Field("user_phone") String userPhone, @Field("user_wechat_openid") String userWechatOpenid, @Field("push_id") String pushId);
    //广告页
    @FormUrlEncoded
    @POST("v1/fes-term-config")
    Flowable<BaseObjectBean<Banner>> getTermBanner(@Field("term") String presentTime);
    /**
     * Posts the same term field to the same fes-term-config path as getTermBanner, so for a given
     * term both send identical bytes. The converter parses the reply's data into Action instead of
     * Banner, so the choice of method only decides the parsing.
     */
    @FormUrlEncoded
    @POST("v1/fes-term-config")
    Flowable<BaseObjectBean<Action>> getTermAction(@Field("term") String presentTime);
    /**
     * Asks for an advertisement by two codes, a position and a platform, both sent as plain form
     * strings. The reply's data is parsed into Banner, the same bean getTermBanner and getCarousel
     * produce.
     */
    @FormUrlEncoded
    @POST("v1/fes-position-advertisement")
    Flowable<BaseObjectBean<Banner>> getPositionAdvertisement(@Field("position") String positionCode, @Field("platform") String platformCode);
    // 用户反馈
    @Multipart
    @POST("v2/save-user-feedback")
    Flowable<BaseBean> saveUserFeedback(@Part List<MultipartBody.Part> parts);

    //版本更新信息
    @POST("v1/fes-update-online")
    Flowable<BaseObjectBean<Update>> checkOnlineUpdate(@Body Map<String, Object> map);
    // 基础页面
    @FormUrlEncoded
    @POST("v1/fes-config")
    Flowable<BaseObjectBean<IndustryObject>> getFesConfig(@Field("user_phone") String userPhone);

    /**
     * Both arguments are ints, which Retrofit form-encodes as decimal text. For example,
     * industryId 12 and feUserId 345 go out as industry_id=12&fe_user_id=345. The reply's data is
     * parsed into Code.
     */
    @FormUrlEncoded
    @POST("v1/fes-get-urlcode")
    Flowable<BaseObjectBean<Code>> getUrlCode(@Field("industry_id") int industryId, @Field("fe_user_id") int feUserId);

    // 订单状态查询
    @FormUrlEncoded
    @POST("v1/fes-order-state")
    Flowable<BaseObjectBean<OrderBonus>> getOrderState(@Field("wx_order_id") String wxOrderId);
    /**
     * Sends the same wx_order_id field as getOrderState, but on a separate coupon path and with a
     * bare BaseBean reply. The caller learns only success and message, whereas getOrderState also
     * yields an OrderBonus data object.
     */
    @FormUrlEncoded
    @POST("v1/coupon-order-state")
    Flowable<BaseBean> getCouponOrderState(@Field("wx_order_id") String wxOrderId);
    // 修改头像
    @Multipart
    @POST("v1/update-user-avatar")
    Flowable<BaseObjectBean<String>> updateUserAvatar(@Part List<MultipartBody.Part> parts);

    //按完整URL请求
    @GET
    Flowable<ResponseBody> downloadFile(@Url String fileUrl);

    // 获取资讯列表
    @FormUrlEncoded
    @POST("v2/fes-news-list")
    Flowable<BaseArrayBean<SelectBean>> getNewsList(@Field("list_id") int listId);

    //获取资讯评论
    @FormUrlEncoded
    @POST("v2/get-info-comments")
    Flowable<BaseObjectBean<InfoCommentBean>> getInfoComments(@Field("info_id") String infoId, @Field("user_phone") String userPhone, @Field("type") String type);

    // 资讯评论
    @FormUrlEncoded
    @POST("v1/user-comment-submit")
    Flowable<BaseObjectBean<InfoComment>> submitInfoComment(@Field("info_id") String infoId, @Field("user_phone") String userPhone, @Field("comment_content") String commentContent, @Field("score") int score);

    // 资讯评分
    @FormUrlEncoded
    @POST("v1/user-infoscore-sumbit")
    Flowable<BaseBean> submitInfoScore(@Field("info_id") String infoId, @Field("score") int score, @Field("user_phone") String userPhone);

    // 删除资讯评论
    @FormUrlEncoded
    @POST("v1/delete-info-comment")
    Flowable<BaseBean> deleteInfoComment(@Field("comment_id") int commentId, @Field("user_phone") String userPhone);

    // 修改资讯评论状态
    @FormUrlEncoded
    @POST("v1/update-info-comment-status")
    Flowable<BaseBean> updateInfoCommentStatus(@Field("user_phone") String userPhone, @Field("comment_id") int commentId, @Field("type") String type);

    // 资讯点赞
    @FormUrlEncoded
    @POST("v1/info-comment-praise")
    Flowable<BaseBean> praiseInfoComment(@Field("comment_id") int commentId, @Field("is_praise") int isPraise, @Field("user_phone") String userPhone);

    // 删除资讯评论回复
    @FormUrlEncoded
    @POST("v1/delete-info-comment-reply")
    Flowable<BaseBean> deleteInfoCommentReply(@Field("user_phone") String userPhone, @Field("comment_id") int commentId);

    // 回复资讯评论
    @POST("v1/fes-info-comment-relpy")
    Flowable<BaseBean> replyInfoComment(@Body Map<String, Object> map);

    //提现
    @POST("v1/fes-secretpoint/pay-to-user")
    Flowable<BaseObjectBean<WithDraw>> payToUser(@Body RequestBody body);
    // 分享发送消息
    @POST("v1/share/send-message")
    Flowable<BaseBean> sendShareMessage(@Body RequestBody body);
    // 邀请用户列表
    @FormUrlEncoded
    @POST("v1/invite/user-list")
    Flowable<BaseArrayBean<Invate>> getInviteUserList(@Field("user_phone") String userPhone);

    // 邀请数据
    @FormUrlEncoded
    @POST("v1/invite/data")
    Flowable<BaseObjectBean<InviteData>> getInviteData(@Field("user_phone") String userPhone);

    // 发送邀请消息
    @FormUrlEncoded
    @POST("v1/invite/send-message")
    Flowable<BaseBean> sendInviteMessage(@Field("user_phone") String userPhone, @Field("send_user_phone") String sendUserPhone);

    // 发送礼物券
    @FormUrlEncoded
    @POST("v1/coupon/send-gift-coupon")
    Flowable<BaseBean> sendGiftCoupon(@Field("send_user_phone") String sendUserPhone, @Field("coupon_id") int couponId);

    // 兑换
    @FormUrlEncoded
    @POST("v1/coupon/exchange")
    Flowable<BaseBean> exchangeCoupon(@Field("code") String code, @Field("user_phone") String userPhone);

    // 用户喜欢的行业
    @FormUrlEncoded
    @POST("v1/user-like-industry")
    Flowable<BaseArrayBean<Industry>> getLikedIndustries(@Field("user_phone") String userPhone);

    // 邀请记录总数
    @POST("v1/message/invite-record-total")
    Flowable<BaseArrayBean<String>> getInviteRecordTotal(@Body Map<String, Object> map);

    // 优惠券
    @POST("v1/coupon/valid-coupon-list")
    Flowable<BaseArrayBean<Coupon>> getValidCouponList(@Body RequestBody body);

    /**
     * Invalid coupons are fetched with form fields, while getValidCouponList takes a body the
     * caller builds. lastTime is a long sent as decimal text, so 42 goes out as last_time=42. The
     * same user_phone plus last_time pair is also sent by the secret-point detail,
     * exchange-detail, researcher-remind and message-total calls.
     */
    @FormUrlEncoded
    @POST("v1/coupon/invalid-coupon-list")
    Flowable<BaseArrayBean<InvalidCoupon>> getInvalidCouponList(@Field("user_phone") String userPhone, @Field("last_time") long lastTime);

    //获取免费体验
    @FormUrlEncoded
    @POST("v1/fes-trial")
    Flowable<BaseBean> requestTrial(@Field("industry_id") int industryId, @Field("user_phone") String userPhone);

    //首页依据用户区分搜索
    @FormUrlEncoded
    @POST("v1/fes-search")
    Flowable<BaseObjectBean<Search>> searchKeyword(@Field("keyword") String keyword, @Field("limit") int limit, @Field("user_phone") String userPhone);

    //获取秘点详情
    @FormUrlEncoded
    @POST("v1/fes-secretpoint/detail-list")
    Flowable<BaseArrayBean<Dot>> getSecretPointDetailList(@Field("user_phone") String userPhone, @Field("last_time") long lastTime);

    //秘点支付优惠券
    @FormUrlEncoded
    @POST("v1/fes-secretpoint/pay-coupon")
    Flowable<BaseBean> payCoupon(@Field("send_user_phone") String sendUserPhone, @Field("template_id") int templateId, @Field("user_phone") String userPhone);

    //秘点任务
    @FormUrlEncoded
    @POST("v1/fes-secretpoint/task-list")
    Flowable<BaseArrayBean<TaskData>> getSecretPointTaskList(@Field("user_phone") String userPhone);

    //秘点完成任务
    @FormUrlEncoded
    @POST("v1/fes-secretpoint/complete-task")
    Flowable<BaseBean> completeSecretPointTask(@Field("user_phone") String userPhone, @Field("task_id") int taskId);
    //秘点个数
    @FormUrlEncoded
    @POST("v1/fes-secretpoint/total")
    Flowable<BaseObjectBean<SecretaryDot>> getSecretPointTotal(@Field("user_phone") String userPhone);
    //秘点兑换明细
    @FormUrlEncoded
    @POST("v1/fes-secretpoint/exchange-detail-list")
    Flowable<BaseArrayBean<Dot>> getExchangeDetailList(@Field("user_phone") String userPhone, @Field("last_time") long lastTime);
    //定制订阅
    @FormUrlEncoded
    @POST("v1/fes-secretpoint/subscribe-customize")
    Flowable<BaseBean> subscribeCustomize(@Field("user_phone") String userPhone, @Field("industry_id") int industryId,@Field("service_id") String serviceId);
    //邀请好友
    @FormUrlEncoded
    @POST("v1/fes-secretpoint/invite-user")
    Flowable<BaseBean> inviteSecretPointUser(@Field("user_phone") String userPhone, @Field("invite_user_phone") String inviteUserPhone);

    // 获取首页轮播图
    @FormUrlEncoded
    @POST("v1/fes-carousel")
    Flowable<BaseArrayBean<Banner>> getCarousel(@Field("position") String position);

    // 获取行业配置
    @POST("v2/fes-industry-config")
    Flowable<BaseObjectBean<PriceIndustry>> getIndustryConfig(@Body RequestBody body);

    // 获取购买行业列表
    @FormUrlEncoded
    @POST("v2/fes-info-list")
    Flowable<BaseArrayBean<BuyIndustry>> getBuyIndustryList(@Field("user_phone") String userPhone, @Field("date_start") String dateStart, @Field("date_end") String dateEnd);

    /**
     * Posts to the same v2/fes-info-list path as getBuyIndustryList. Instead of the three form
     * fields user_phone, date_start and date_end, the caller supplies the whole RequestBody,
     * including its media type. Both variants parse the reply into a list of BuyIndustry.
     */
    @POST("v2/fes-info-list")
    Flowable<BaseArrayBean<BuyIndustry>> getBuyIndustryListPost(@Body RequestBody body);

    // 获取行业推荐
    @FormUrlEncoded
    @POST("v1/fes-recommend-industry-list")
    Flowable<BaseArrayBean<Industry>> getRecommendIndustryList(@Field("industry_id") int industryId);

    // 获取调查问卷
    @FormUrlEncoded
    @POST("v1/fes-questionnaire")
    Flowable<BaseObjectBean<NaireBean>> getQuestionnaire(@Field("wx_union_id") String wxUnionId, @Field("user_phone") String userPhone, @Field("device_id") String deviceId);

    /**
     * Questionnaire answers go out as a RequestBody the caller builds, so this interface fixes no
     * field names or media type. The reply carries only a success flag and a message.
     */
    @POST("v1/fes-questionnaire-feedback")
    Flowable<BaseBean> submitQuestionnaireFeedback(@Body RequestBody body);

    // 获取行业评论
    @FormUrlEncoded
    @POST("v1/fes-industry-comment-list")
    Flowable<BaseObjectBean<CommentBean>> getIndustryCommentList(@Field("industry_id") int industryId, @Field("type") String type, @Field("user_phone") String userPhone);

    // 行业评论
    @FormUrlEncoded
    @POST("v1/industry-comment-submit")
    Flowable<BaseObjectBean<IndustryComment>> submitIndustryComment(@Field("industry_id") int industryId, @Field("user_phone") String userPhone, @Field("comment_content") String commentContent, @Field("score") int score);

    // 删除行业评论
    @FormUrlEncoded
    @POST("v1/delete-industry-comment")
    Flowable<BaseBean> deleteIndustryComment(@Field("comment_id") String commentId, @Field("user_phone") String userPhone);

    // 新闻列表总数
    @FormUrlEncoded
    @POST("v1/fes-news-list-total")
    Flowable<BaseObjectBean<SelectCate>> getNewsListTotal(@Field("end_date") String endDate, @Field("industry_id") int industryId, @Field("user_phone") String userPhone);
    // 推送点击记录
    @FormUrlEncoded
    @POST("v1/fes-record-push")
    Flowable<BaseBean> recordPush(@Field("message_id") String messageId, @Field("click_time") long clickTime, @Field("wx_union_id") String wxUnionId);
    // 获取重要提醒
    @FormUrlEncoded
    @POST("v1/researcher/remind")
    Flowable<BaseObjectBean<Remind>> getResearcherRemind(@Field("user_phone") String userPhone, @Field("last_time") long lastTime);

    // 获取重要信息
    @FormUrlEncoded
    @POST("v1/message/industry-message-total")
    Flowable<BaseArrayBean<ImportantMes>> getIndustryMessageTotal(@Field("user_phone") String userPhone, @Field("last_time") long lastTime);

    // 赠送券预支付
    @FormUrlEncoded
    @POST("v1/pay-coupon/get-prepayid-app")
    Flowable<BaseObjectBean<Pay>> getCouponPrepayId(@Field("send_user_phone") String sendUserPhone, @Field("template_id") int templateId, @Field("user_phone") String userPhone);

    // 赠送券支付宝支付
    @FormUrlEncoded
    @POST("v1/pay-coupon/get-alipay-sign")
    Flowable<BaseObjectBean<ZhifubaoPay>> getCouponAlipaySign(@Field("send_user_phone") String sendUserPhone, @Field("template_id") int templateId, @Field("user_phone") String userPhone);


    // 系统通知
    @FormUrlEncoded
    @POST("v1/system-notice")
    Flowable<BaseArrayBean<String>> getSystemNotice(@Field("type") String type);

    /**
     * Fetches expired invitations, keyed by user_phone alone. Together with getInviteSuccessList
     * and getInviteUserList, it returns Invate items from three separate paths under v1/invite, so
     * one bean type serves all three lists.
     */
    @FormUrlEncoded
    @POST("v1/invite/expired-list")
    Flowable<BaseArrayBean<Invate>> getInviteExpiredList(@Field("user_phone") String userPhone);

    /**
     * Uses the same single form field and Invate list as getInviteExpiredList; only the path
     * differs.
     */
    @FormUrlEncoded
    @POST("v1/invite/success-list")
    Flowable<BaseArrayBean<Invate>> getInviteSuccessList(@Field("user_phone") String userPhone);

    /**
     * Subscribes an industry with a coupon through a body the caller builds. The reply is parsed
     * into Pay, the same bean that getPrepayId, getCouponPrepayId and getExtraServicePrepayId
     * return.
     */
    @POST("v1/coupon/subscribe-industry")
    Flowable<BaseObjectBean<Pay>> subscribeIndustryCoupon(@Body RequestBody body);

    /**
     * Alipay signing has three entry points, all returning ZhifubaoPay. This one takes a body the
     * caller builds, while getCouponAlipaySign and getExtraServiceAlipaySign send fixed form
     * fields to their coupon and extra-service paths.
     */
    @POST("v1/get-alipay-sign")
    Flowable<BaseObjectBean<ZhifubaoPay>> getAlipaySign(@Body RequestBody body);

    /**
     * The general prepay request, taking a body the caller builds; getCouponPrepayId and
     * getExtraServicePrepayId are the form-field versions. All three parse the reply into Pay.
     */
    @POST("v1/fes-get-prepayid-app")
    Flowable<BaseObjectBean<Pay>> getPrepayId(@Body RequestBody body);

    // 完成签到
    @FormUrlEncoded
    @POST("v1/sign/complete")
    Flowable<BaseObjectBean<Sign>> completeSign(@Field("user_phone") String userPhone);

    // 签到数据
    @FormUrlEncoded
    @POST("v1/sign/list")
    Flowable<BaseObjectBean<SignData>> getSignList(@Field("user_phone") String userPhone);

    //获取附属业务
    @FormUrlEncoded
    @POST("v1/extra-service/service-list")
    Flowable<BaseArrayBean<Servicve>> getServiceList(@Field("user_phone") String userPhone, @Field("industry_id") int industryId);

    //获取附属业务支付ID
    @FormUrlEncoded
    @POST("v1/extra-service/get-prepayid-app")
    Flowable<BaseObjectBean<Pay>> getExtraServicePrepayId(@Field("user_phone") String userPhone,@Field("service_id") String serviceId,@Field("industry_id") int industryId);
    //附属业务支付宝支付
    @FormUrlEncoded
    @POST("v1/extra-service/get-alipay-sign")
    Flowable<BaseObjectBean<ZhifubaoPay>> getExtraServiceAlipaySign(@Field("user_phone") String userPhone,@Field("service_id") String serviceId,@Field("industry_id") int industryId);


    //附属业务URL跳转
    @FormUrlEncoded
    @POST("v1/extra-service/url-jump")
    Flowable<BaseObjectBean<JumpData>> jumpExtraServiceUrl(@Field("url") String url,@Field("user_phone") String userPhone);

    //支付宝用户授权
    @FormUrlEncoded
    @POST("v1/ali-user-auth")
    Flowable<BaseObjectBean<String>> aliUserAuth(@Field("user_phone") String userPhone);



    //获取用户可用优惠券
    @POST("v1/coupon/available-list")
    Flowable<BaseArrayBean<Coupon>> getAvailableCouponList(@Body Map<String, Object> map);




    //获取页面状态
    @FormUrlEncoded
    @POST("v1/page-message")
    Flowable<BaseObjectBean<Page>> getPageMessage(@Field("page") String page);
    //获取行业分组配置
    @POST("v1/industry-group")
    Flowable<BaseObjectBean<IndustryGroup>> getIndustryGroup(@Body Map<String, Object> map);

    //有效优惠券列表
    @FormUrlEncoded
    @POST("v1/coupon/valid-coupon-list")
    Flowable<BaseArrayBean<Coupon>> getValidCouponListByPhone(@Field("user_phone") String userPhone);
}
