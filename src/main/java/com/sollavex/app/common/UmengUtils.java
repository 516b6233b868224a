/*
 * Collects the event keys the app reports to Umeng analytics and wraps MobclickAgent so callers
 * can log an event by key. Each constant is a String passed unchanged as the event ID, so the
 * string value, not the Java name, is what appears in the reports. There are three public entry
 * points. One takes a Context from the caller. One looks up the application Context itself and
 * drops the event when none is available. One attaches the user's current login state, read from
 * UserInfoOperation at the moment of the call, as an event attribute.
 */
package com.sollavex.app.common;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.sollavex.app.AppContext;
import com.sollavex.app.operation.UserInfoOperation;

import java.util.HashMap;

/**
 * Umeng统计工具类
 */
public final class UmengUtils {

    /**
     * The EVENT_ID_n constants are declared out of numeric order, and the number has no meaning in
     * the code, so find an event by its string value. Each value is sent verbatim as the
     * MobclickAgent event ID. Renaming the Java constant changes nothing at runtime, but editing
     * the string means the event is reported under the new key from then on.
     */
    public static final String EVENT_ID_1 = "clickAddressOfProdctDetailPage";
    public static final String EVENT_ID_10 = "clickSearchBar";
    public static final String EVENT_ID_11 = "clickSearchButton";
    public static final String EVENT_ID_12 = "clickSearchResultItem";
    public static final String EVENT_ID_13 = "clickShareButtonOfPhotoAlbum";
    public static final String EVENT_ID_14 = "clickSortOfPeripheryPage";
    public static final String EVENT_ID_15 = "clickSortOfSearchResultPage";
    public static final String EVENT_ID_16 = "clickToPhotoAlbum";
    public static final String EVENT_ID_17 = "enterBookDetailPage";
    public static final String EVENT_ID_18 = "enterProductDetailPage";
    public static final String EVENT_ID_19 = "scollHeadViewOfProductDetailPage";
    public static final String EVENT_ID_2 = "clickBookButtonOfProductDetailPage";
    public static final String EVENT_ID_20 = "successfulPaymentBackToClient";
    public static final String EVENT_ID_21 = "successToPaymentPlatform";
    /**
     * This group is declared final static rather than static final; in Java the two orders mean
     * exactly the same thing.
     */
    public final static String EVENT_ID_41 = "clickBannerOfMainPage";
    public final static String EVENT_ID_42 = "clickPropertyListOfMainPage";
    public final static String EVENT_ID_43 = "clickActivityOperationPageOfMainPage";
    public final static String EVENT_ID_44 = "clickRecommendedListOfMainPage";
    /**
     * From here to EVENT_ID_58 the values begin with an uppercase letter, unlike the camelCase
     * keys above. The strings are sent as written, so keep the existing casing when reusing or
     * comparing one.
     */
    public static final String EVENT_ID_45 = "ClickLoginTabPassword";
    public static final String EVENT_ID_46 = "ClickLoginTabSMS";
    public static final String EVENT_ID_47 = "ClickLoginPasswordTip";
    public static final String EVENT_ID_48 = "ClickLoginSMSTip";
    public static final String EVENT_ID_49 = "ClickExpressPassword";
    public static final String EVENT_ID_50 = "ClickLogin";
    public static final String EVENT_ID_51 = "ClickLoginSucceedTips";
    public static final String EVENT_ID_52 = "ClickRegisteredTips";
    public static final String EVENT_ID_53 = "ClickRegisteredLoginMenu";
    public static final String EVENT_ID_54 = "ClickRegisteredLoginSucceedTips";
    public static final String EVENT_ID_55 = "ClickForgetPassword";
    public static final String EVENT_ID_56 = "ForgetPasswordSucceedTips";
    public static final String EVENT_ID_57 = "ClickChangePassword";
    public static final String EVENT_ID_58 = "ChangePasswordSucceedTips";
    public static final String EVENT_ID_3 = "clickDowloadButtonOfPhotoAlbum";
    public static final String EVENT_ID_4 = "clickFilterOfPeripheryPage";
    public static final String EVENT_ID_5 = "clickFilterOfSearchResultPage";
    public static final String EVENT_ID_6 = "clickPayButton";
    public static final String EVENT_ID_7 = "clickRotateButtonOfPhotoAlbum";
    public static final String EVENT_ID_8 = "clickSceneOfPeripheryPage";
    public static final String EVENT_ID_9 = "clickSceneOfSearchResultPage";
    /**
     * IDs 22 to 34 sit after 3 to 9 rather than with the other low numbers; declaration order has
     * no effect, since only the values reach the analytics call.
     */
    public static final String EVENT_ID_22 = "clickBookingDayOfProductDetailPage";
    public static final String EVENT_ID_23 = "clickCalendarOfFloatingLayer";
    public static final String EVENT_ID_24 = "clickMoreCalendarOfFloatingLayer";
    public static final String EVENT_ID_25 = "clickMoreCalendarOfBookingDetailPage";
    public static final String EVENT_ID_26 = "clickNextButtonOfBookingDetailPage";
    public static final String EVENT_ID_27 = "clickUnfoldedDetailsOfPaymentPage";
    public static final String EVENT_ID_28 = "clickAddressListOfPaymentPage";
    public static final String EVENT_ID_29 = "clickPayButtonOfPaymentPage";
    public static final String EVENT_ID_30 = "successToPaymentSuccessPage";
    public static final String EVENT_ID_31 = "failToPaymentFailPage";
    public static final String EVENT_ID_32 = "clickPayAgainButtonOfPaymentFailPage";
    public static final String EVENT_ID_33 = "clickPayButtonOfOrderDetails";
    public static final String EVENT_ID_34 = "clickLoginOfBookingDetailPage";

    /**
     * From here on the constants have descriptive names instead of numbers. Their values mostly
     * mirror the name, but not always, and the value is what gets sent.
     */
    public static final String CLICK_ALLCOMMENT_BUTTON = "Click_AllComment_Button";
    public static final String CLICK_COMMENT_THUMBNAIL = "Click_Comment_Thumbnail";
    public static final String CLICK_PACKAGEFLOATING_BOOKING = "Click_PackageFloating_Booking";
    public static final String CLICK_PRODUCTDETAILS_DISCOUNTBAR = "Click_ProductDetails_DiscountBar";
    public static final String CLICK_PRODUCTDETAILS_EVALUATIONMODULE = "Click_ProductDetails_EvaluationModule";
    public static final String CLICK_TAB_DESTINATION = "Click_Tab_Destination";
    public static final String CLICK_URBAN_TAB = "Click_Urban_Tab";
    public static final String CLICK_DESTINATION_PROVINCE_TAB = "Click_Destination_Province_tab";
    public static final String CLICK_DESTINATION_AROUND_TAB = "Click_Destination_Around_tab";
    public static final String CLICK_DESTINATION_HOT_TAB = "Click_Destination_Hot_tab";
    public static final String CLICK_CATEGORY_SIXTH = "Click_Category_Sixth"; // 点击分类消费券
    public static final String CLICK_CATEGORY_SEVENTH = "Click_Category_Seventh"; // 点击分类购物
    public static final String CLICK_CATEGORY_EIGHTH = "Click_Category_Eighth"; // 点击分类美容
    public static final String CLICK_CATEGORY_NINTH = "Click_Category_Ninth"; // 点击分类洗浴
    public static final String CLICK_CATEGORY_TENTH = "Click_Category_Tenth"; // 点击分类更多
    public static final String CLICK_NATIONWIDE_TAB = "Click_Nationwide_Tab"; // 点击全国tab
    public static final String CLICK_PERIPHERY_TAB = "Click_Periphery_Tab"; // 点击周边tab
    public static final String CLICK_TOPNAVIGATION_PRODUCT = "Click_TopNavigation_Product"; // 点击顶部导航产品
    public static final String CLICK_TOPNAVIGATION_EVALUATION = "Click_TopNavigation_Evaluation"; // 点击顶部导航评价
    public static final String CLICK_TOPNAVIGATION_DETAILS = "Click_TopNavigation_Details"; //点击顶部导航详情
    public static final String CLICK_TOPNAVIGATION_PRODUCT_TOPICON = "Click_TopNavigation_Product_TopIcon"; //顶部导航产品返回顶部小图标
    public static final String CLICK_TOPNAVIGATION_EVALUATION_TOPICON = "Click_TopNavigation_Evaluation_TopIcon"; //顶部导航评价返回顶部小图标
    public static final String CLICK_TOPNAVIGATION_FOLD = "Click_TopNavigation_Fold"; //点击顶部导航折叠
    /**
     * Values are sent character for character, including the space after an underscore in this key
     * and in a few keys below, so any code or report matching on these events must use the exact
     * string.
     */
    public static final String CLICK_TOPNAVIGATION_FOLD_SHARE = "Click_TopNavigation_Fold_ Share"; //点击顶部导航展开分享
    public static final String CLICK_TITLEBAR_SHAREICON = "Click_ TitleBar_ShareIcon"; //点击头部导航分享图标
    public static final String CLICK_TRAVELDATE_TO_RESERVATIONPAGE = "Click_TravelDate_To_ReservationPage";
    public static final String CLICK_TOPNAVIGATION_FOLD_COLLECTION = "Click_TopNavigation_Fold_ Collection"; //点击顶部导航折叠收藏
    /**
     * This constant and CLICK_DETAILS_TAB_PICTURES carry the same Chinese description but
     * different values, so they are counted as two separate events.
     */
    public static final String CLICK_DETAILS_TABPICTURES_CLICK = "Click_Details_TabPictures_Click"; // 点击详情tab 图片
    public static final String CLICK_DETAILS_TAB_INTRODUCTION = "Click_Details _Tab_Introduction";// 点击详情tab 介绍
    public static final String CLICK_DETAILS_TAB_PICTURES = "Click_Details_Tab_Pictures";//点击详情tab 图片
    /**
     * SLIDE_ names do not all match their values word for word: SLIDE_TAB_PICTURE_TOPICON, for
     * example, sends Slide_Tab_Pictures_TopIcon. Check the value before searching the reports.
     */
    public static final String SLIDE_TAB_PICTURE_TOPICON = "Slide_Tab_Pictures_TopIcon"; //详情tab 图片返回顶部小图标
    public static final String SLIDE_TAB_INTRODUCTION_TOPICON = "Slide_Tab_Introduction_TopIcon"; //详情tab 介绍返回顶部小图标
    public static final String SLIDE_TOPNAVIGATION_PRODUCT = "Slide_TopNavigation_Product"; //滑动顶部导航产品菜单
    public static final String SLIDE_TOPNAVIGATION_DETAILS = "Slide_TopNavigation_Details";//滑动顶部导航详情菜单
    public static final String SLIDE_TOPNAVIGATION_EVALUATION = "Slide_TopNavigation_Evaluation";//滑动顶部导航评价菜单
    public static final String SLIDE_PACKAGEFLOATING = "Slide_PackageFloating"; //滑下套餐浮出层
    public static final String SLIDE_LOADALLPICTURE_SUCCESSTIPS = "Slide_LoadAllPictures_SuccessTips"; //滑动加载更多图片成功alert
    public static final String SLIDE_CAROUSELFIGURES_TO_DETAIL= "Slide_CarouselFigures_To_Details"; //轮播图片点击到详情
    public static final String SLIDE_PACKAGEFLOATING_PICTURES= "Slide_PackageFloating_Pictures";//下滑套餐浮出层图片点击到详情
    /**
     * 周边筛选事件
     */
    public static final String ClickClassificationTab = "ClickClassificationTab";
    /**
     * Constants in these filter groups use their own value as the Java name, so a reference in
     * code reads exactly like the key that is reported.
     */
    public static final String ClickClassificationTicket = "ClickClassificationTicket";
    public static final String ClickClassificationMeal = "ClickClassificationMeal";
    public static final String ClickClassificationHotel = "ClickClassificationHotel";
    public static final String ClickClassificationFood = "ClickClassificationFood";
    public static final String ClickSortTab = "ClickSortTab";
    public static final String ClickSortSale = "ClickSortSale";
    public static final String ClickSortRange = "ClickSortRange";
    public static final String ClickSortPrice = "ClickSortPrice";

    public static final String ClickChoiceTab = "ClickChoiceTab";
    public static final String ClickChoiceDate = "ClickChoiceDate";
    public static final String ClickChoicePrice = "ClickChoicePrice";
    public static final String ClickChoiceCash = "ClickChoiceCash";
    public static final String ClickChoiceDiscount = "ClickChoiceDiscount";

    //发现模块相关事件
    public static final String EVENT_ID_35 = "clickAroundTab"; //点击同游tab
    public static final String EVENT_ID_36 = "clickDiscoverTab";//点击发现tab
    public static final String EVENT_ID_37 = "clickDiscoverListToDiscoverDetailsPage";//点击发现列表进入发现详情页
    public static final String EVENT_ID_38 = "clickWantToButtonOfDiscoverDetailsPage";//点击发现详情页的免费想去
    public static final String EVENT_ID_39 = "clickCityTabOfAroundList";//点击同城列表tab
    public static final String EVENT_ID_40 = "clickSpotTabOfAroundList";//点击景点列表tab

    //label统计
    public static final String CLICK_LABEL_LIST_FILTER = "Click_Label_List_Filter";//列表顶部filter
    public static final String CLICK_LIST_FILTER_DISTANCE = "Click_List_Filter_Distance";
    public static final String CLICK_LIST_FILTER_PRICE = "Click_List_Filter_Price";
    public static final String CLICK_LIST_FILTER_SALES = "Click_List_Filter_Sales";

    //景区列表统计
    public static final String CLICK_DESTINATION_PROVINCE_CITY = "Click_Destination_Province_City";
    public static final String CLICK_DESTINATION_PROVINCE_SCENIC = "Click_Destination_Province_Scenic";
    public static final String CLICK_DESTINATION_HOT_CTIY = "Click_Destination_Hot_City";
    public static final String CLICK_DESTINATION_HOT_SCENIC = "Click_Destination_Hot_Scenic";
    public static final String CLICK_DESTINATION_AROUND_CITY = "Click_Destination_Around_City";
    public static final String CLICK_DESTINATION_AROUND_MINE = "Click_Destination_Around_Mine";
    public static final String CLICK_DESTINATION_AROUND_NEARBY = "Click_Destination_Around_Nearby";
    public static final String CLICK_DESTINATION_AROUND_SCENIC = "Click_Destination_Around_Scenic";
    public static final String CLICK_DESTINATION_SEARCH = "Click_Destination_Search";
    /**
     * There is one constant for each of eight positions rather than one key with a position
     * attribute, and the RESORT_LABEL keys below follow the same pattern. A caller that chooses by
     * index has to map the position onto these names itself.
     */
    public static final String CLICK_CITY_LABEL_ONE = "Click_City_Label_One";
    public static final String CLICK_CITY_LABEL_SECOND = "Click_City_Label_Second";
    public static final String CLICK_CITY_LABEL_THREE = "Click_City_Label_Three";
    public static final String CLICK_CITY_LABEL_FOUR = "Click_City_Label_Four";
    public static final String CLICK_CITY_LABEL_FIVE = "Click_City_Label_Five";
    public static final String CLICK_CITY_LABEL_SIX = "Click_City_Label_Six";
    public static final String CLICK_CITY_LABEL_SEVEN = "Click_City_Label_Seven";
    public static final String CLICK_CITY_LABEL_EIGHT = "Click_City_Label_Eight";

    /**
     * The SHARE_RESORT_ success keys hold the same string values as EVENT_ID_72 to EVENT_ID_77, so
     * logging either name records the same event.
     */
    public final static String SHARE_RESORT_WECHAT_FRIEND_SUCCEED = "Share_Resort_Wechat_Friend_Succeed";
    public final static String SHARE_RESORT_WECHAT_CIRCLE_SUCCEED = "Share_Resort_Wechat_Circle_Succeed";
    public final static String SHARE_RESORT_QQ_FRIEND_SUCCEED = "Share_Resort_QQ_Friend_Succeed";
    public final static String SHARE_RESORT_QQ_ZONE_SUCCEED = "Share_Resort_QQ_Zone_Succeed";
    public final static String SHARE_RESORT_SINA_WEIBO_SUCCEED = "Share_Resort_Sina_Weibo_Succeed";
    public final static String SHARE_RESORT_SMS_SUCCEED = "Share_Resort_SMS_Succeed";
    /**
     * CLICK_RESORT_HEAD_PHOTO, the CLICK_RESORT_SHARE_ keys from the button through copy, and
     * CLICK_RESORT_ADDRESS have the same values as EVENT_ID_60, EVENT_ID_63 to EVENT_ID_70 and
     * EVENT_ID_78. Umeng receives only the string, so counts from both names merge.
     */
    public final static String CLICK_RESORT_HEAD_PHOTO = "Click_Resort_Head_Photo";
    public final static String CLICK_RESORT_COPY_BUTTON = "Click_Resort_Copy_Button";
    public final static String CLICK_RESORT_NAVIGATION_BUTTON = "Click_Resort_Navigation_Button";
    public final static String CLICK_RESORT_SHARE_BUTTON = "Click_Resort_Share_Button";
    public final static String CLICK_RESORT_SHARE_WECHAT_FRIEND = "Click_Resort_Share_Wechat_Friend";
    public final static String CLICK_RESORT_SHARE_WECHAT_CIRCLE = "Click_Resort_Share_Wechat_Circle";
    public final static String CLICK_RESORT_SHARE_QQ_FRIEND = "Click_Resort_Share_QQ_Friend";
    public final static String CLICK_RESORT_SHARE_QQ_ZONE = "Click_Resort_Share_QQ_Zone";
    public final static String CLICK_RESORT_SHARE_SINA_WEIBO = "Click_Resort_Share_Sina_Weibo";
    public final static String CLICK_RESORT_SHARE_SMS = "Click_Resort_Share_SMS";
    public final static String CLICK_RESORT_SHARE_COPY = "Click_Resort_Share_Copy";
    public final static String CLICK_RESORT_ADDRESS = "Click_Resort_Address";
    public final static String CLICK_RESORT_LABEL_ONE = "Click_Resort_Label_One";
    public final static String CLICK_RESORT_LABEL_SECOND = "Click_Resort_Label_Second";
    public final static String CLICK_RESORT_LABEL_THREE = "Click_Resort_Label_Three";
    public final static String CLICK_RESORT_LABEL_FOUR = "Click_Resort_Label_Four";
    public final static String CLICK_RESORT_LABEL_FIVE = "Click_Resort_Label_Five";
    public final static String CLICK_RESORT_LABEL_SIX = "Click_Resort_Label_Six";
    public final static String CLICK_RESORT_LABEL_SEVEN = "Click_Resort_Label_Seven";
    public final static String CLICK_RESORT_LABEL_EIGHT = "Click_Resort_Label_Eight";
    public final static String CLICK_RESORT_TOP_PRODUCT = "Click_Resort_Top_Product";
    public final static String CLICK_RESORT_PRODUCT_LIST_TAB_ONE = "Click_Resort_Product_List_Tab_One";
    public final static String CLICK_RESORT_PRODUCT_LIST_TAB_SECOND = "Click_Resort_Product_List_Tab_Second";
    public final static String CLICK_RESORT_PRODUCT_LIST_TAB_THREE = "Click_Resort_Product_List_Tab_Three";
    public final static String CLICK_RESORT_PRODUCT_LIST_TAB_FOUR = "Click_Resort_Product_List_Tab_Four";
    public final static String CLICK_RESORT_WEATHER = "Click_Resort_Weather";
    /**
     * This value lacks the _Button suffix that EVENT_ID_71 has, so the two are separate events
     * despite their similar names.
     */
    public final static String CLICK_RESORT_INTRODUCTION = "Click_Resort_Introduction";

    /**
     * EVENT_ID_59 is a single Click_Resort_Label key, distinct from each of the eight numbered
     * CLICK_RESORT_LABEL keys above.
     */
    public final static String EVENT_ID_59 = "Click_Resort_Label";
    public final static String EVENT_ID_60 = "Click_Resort_Head_Photo";
    public final static String EVENT_ID_61 = "Click_Resort_Evaluation_Button";
    public final static String EVENT_ID_62 = "Click_Resort_collect_Button";
    public final static String EVENT_ID_63 = "Click_Resort_Share_Button";
    public final static String EVENT_ID_64 = "Click_Resort_Share_Wechat_Friend";
    public final static String EVENT_ID_65 = "Click_Resort_Share_Wechat_Circle";
    public final static String EVENT_ID_66 = "Click_Resort_Share_QQ_Friend";
    public final static String EVENT_ID_67 = "Click_Resort_Share_QQ_Zone";
    public final static String EVENT_ID_68 = "Click_Resort_Share_Sina_Weibo";
    public final static String EVENT_ID_69 = "Click_Resort_Share_SMS";
    public final static String EVENT_ID_70 = "Click_Resort_Share_Copy";
    public final static String EVENT_ID_71 = "Click_Resort_Introduction_Button";
    public final static String EVENT_ID_72 = "Share_Resort_Wechat_Friend_Succeed";
    public final static String EVENT_ID_73 = "Share_Resort_Wechat_Circle_Succeed";
    public final static String EVENT_ID_74 = "Share_Resort_QQ_Friend_Succeed";
    public final static String EVENT_ID_75 = "Share_Resort_QQ_Zone_Succeed";
    public final static String EVENT_ID_76 = "Share_Resort_Sina_Weibo_Succeed";
    public final static String EVENT_ID_77 = "Share_Resort_SMS_Succeed";
    public final static String EVENT_ID_78 = "Click_Resort_Address";
    public final static String EVENT_ID_79 = "Click_Resort_Date";
    public final static String EVENT_ID_80 = "Click_Resort_Combo";
    public final static String EVENT_ID_81 = "Click_Resort_Book_Button";
    public final static String EVENT_ID_82 = "Click_Resort_Instructions_Button";

    /**
     * Forwards directly to MobclickAgent with the caller's Context and no attributes. Nothing here
     * checks the Context or the ID, so whatever the caller passes, null included, goes on to
     * MobclickAgent unchanged.
     */
    public static void onEvent(final Context context, final String eventID) {
        MobclickAgent.onEvent(context, eventID);
    }

    /**
     * 使用应用Context统计事件,Context不可用时忽略
     *
     * @param eventID 事件编号
     */
    public static void onEvent(String eventID) {
        // AppContext supplies an application-wide Context, which lets code holding no Activity log
        // events. Whenever it returns null, the event is lost without any error or retry.
        Context context = AppContext.getAppContext();
        if (context != null)
            MobclickAgent.onEvent(context, eventID);
    }

    /**
     * Reads the login flag from the UserInfoOperation singleton on every call, so the result
     * reflects the state at the moment the event is logged, not a cached value.
     */
    private final static boolean isUserLogin() {
        return UserInfoOperation.getInstance().isLogin();
    }

    /**
     * Sends the event with a single attribute, isLogin, so the same event ID can be split in the
     * reports by whether the user was logged in.
     */
    public static void onEventWithLoginState(final Context context, final String eventID) {
        // A new map is built on every call, so separate calls never share or leak attribute
        // entries.
        HashMap<String, String> map = new HashMap<>();
        // Concatenating with an empty string turns the boolean into text because the map holds
        // only String values. A logged-in user produces isLogin=true, and a logged-out one
        // produces isLogin=false.
        map.put("isLogin", "" + isUserLogin());
        // Uses the three-argument MobclickAgent.onEvent, which sends the map as event attributes
        // alongside the ID. Unlike onEvent(String), this method has no null fallback, so the
        // caller must supply a usable Context.
        MobclickAgent.onEvent(context, eventID, map);
    }
}
