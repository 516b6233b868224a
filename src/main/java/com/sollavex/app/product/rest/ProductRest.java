/*
 * Builds and sends the product screen's network requests: product details, comments, comment
 * likes, package lists, favorite state, recommended packages and room state inside a package. Each
 * static method fills a RequestParams, resolves an endpoint path through UrlConfig, and passes
 * both to RestAction with a handler made from a response entity class and a tag string. The caller
 * gets back the RequestHandle and can cancel the request through it. Comment and favorite calls
 * read the security key, and favorite calls also the user id, from the UserInfoOperation singleton
 * at call time, so they use whatever session is current then. The class keeps no state of its own.
 */
package com.sollavex.app.product.rest;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.sollavex.app.entity.product.CommentInfoEntity;
import com.sollavex.app.entity.product.HotelProductInfoEntity;
import com.sollavex.app.entity.product.PackageInfoEntity;
import com.sollavex.app.entity.product.RecommendPackageEntity;
import com.sollavex.app.entity.product.RoomStateEntity;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.model.entity.BooleanEntity;
import com.sollavex.model.entity.EmptyEntity;
import com.sollavex.model.net.RestAction;

public class ProductRest {
    /**
     * Sends the product id as a decimal string, so 1024 goes out as "1024", together with the
     * fixed system value "android".
     */
    public static RequestHandle getProductInfo(Context ctx, long productId) {
        RequestParams reParams = new RequestParams();
        reParams.put("productId", Long.toString(productId));
        reParams.put("system", "android");
        return RestAction.getNet(ctx, com.sollavex.app.net.UrlConfig.get_net_url(false, "Product/GetProductInfoById"), reParams, RestAction.generateHandler(HotelProductInfoEntity.class, "get_product_detail_tag"));
    }

    /**
     * Pages through comments of one product and package. The commentstatus argument is sent under
     * the name commentType. Page index and size are forwarded as given, with no range check.
     */
    public static RequestHandle getComments(Context ctx, long productId, long packageid, boolean hasContent, int pageindex, int pagesize, int commentstatus) {
        RequestParams rp = new RequestParams();
        rp.put("commentType", commentstatus);
        rp.put("pageSize", Integer.valueOf(pagesize));
        rp.put("pageIndex", Integer.valueOf(pageindex));
        rp.put("productId", Long.valueOf(productId));
        rp.put("packageid", Long.valueOf(packageid));
        // The key is read when the request is built, so a login or logout after this call does not
        // change it.
        rp.put("securityKey", UserInfoOperation.getInstance().getSecurityKey());
        return RestAction.getNet(ctx, com.sollavex.app.net.UrlConfig.get_net_url(false, "Comment/GetProductComments"), rp,
                RestAction.generateHandler(CommentInfoEntity.class, "get_comments_info_tag"));
    }

    /**
     * Asks the same endpoint as getComments for a single comment: page 1 of size 1 with
     * commentType 0. It adds requestType 1, which getComments never sends, and registers its own
     * tag.
     */
    public static RequestHandle getFirstComment(Context ctx, long productId) {
        RequestParams rp = new RequestParams();
        rp.put("commentType", 0);
        rp.put("pageSize", 1);
        rp.put("pageIndex", 1);
        rp.put("productId", Long.valueOf(productId));
        rp.put("requestType", 1);
        rp.put("securityKey", UserInfoOperation.getInstance().getSecurityKey());
        return RestAction.getNet(ctx, com.sollavex.app.net.UrlConfig.get_net_url(false, "Comment/GetProductComments"), rp,
                RestAction.generateHandler(CommentInfoEntity.class, "get_first_comments_info_tag"));
    }

    /**
     * The only POST in this class. The reply is mapped to EmptyEntity.
     */
    public static RequestHandle setCommentGood(Context ctx, long commentId) {
        RequestParams rp = new RequestParams();
        rp.put("commentId", commentId);
        rp.put("securityKey", UserInfoOperation.getInstance().getSecurityKey());
        return RestAction.postNet(ctx, com.sollavex.app.net.UrlConfig.get_net_url(false, "Comment/SetGood"), rp, RestAction.generateHandler(EmptyEntity.class, "set_comment_good_tag"));
    }

    /**
     * The dates are passed through untouched, so the caller must already supply them in the format
     * the endpoint expects. The link id goes out as a decimal string.
     */
    public static RequestHandle getPackageInfo(Context ctx, long linkid, String startDate, String endDate, boolean isSelected) {
        RequestParams rp = new RequestParams();
        rp.put("linkId", Long.toString(linkid));
        rp.put("checkInDate", startDate);
        rp.put("checkOutDate", endDate);
        rp.put("isSelected", Boolean.valueOf(isSelected));
        return RestAction.getNet(ctx, com.sollavex.app.net.UrlConfig.get_net_url(false, "ProductPackage/GetCommonPackagesByLinkIdV424"), rp, RestAction.generateHandler(PackageInfoEntity.class, "get_package_info_tag"));
    }

    /**
     * Shared by the three favorite calls below. All of them hit User/ResortFavorite with a GET and
     * differ only in type ("get", "add" or "del"), tag and result class. The product id is sent as
     * objectId.
     */
    private static RequestHandle execAboutCollectAction(Context ctx, String userid, String key, String type, long productid, String TAG, Class<?> class1) {
        RequestParams rp = new RequestParams();
        rp.put("userId", userid);
        rp.put("objectId", productid);
        rp.put("securityKey", key);
        rp.put("type", type);
        return RestAction.getNet(ctx, com.sollavex.app.net.UrlConfig.get_net_url(false, "User/ResortFavorite"), rp, RestAction.generateHandler(class1, TAG));
    }

    public static RequestHandle getProductCollectState(Context ctx, long productid) {
        // Uses type "get" and reads the reply as a BooleanEntity.
        return execAboutCollectAction(ctx, UserInfoOperation.getInstance().getUserIdtoString(), UserInfoOperation.getInstance().getSecurityKey(), "get", productid, "get_product_collect_state_tag", BooleanEntity.class);
    }

    public static RequestHandle collectProduct(Context ctx, long productid) {
        return execAboutCollectAction(ctx, UserInfoOperation.getInstance().getUserIdtoString(), UserInfoOperation.getInstance().getSecurityKey(), "add", productid, "action_collect_hotel_tag", BooleanEntity.class);
    }

    public static RequestHandle cancelCollectProduct(Context ctx, long productid) {
        return execAboutCollectAction(ctx, UserInfoOperation.getInstance().getUserIdtoString(), UserInfoOperation.getInstance().getSecurityKey(), "del", productid, "action_cancel_collect_hotel_tag", BooleanEntity.class);
    }

    /**
     * Sends no parameters. It goes through getByPhp and get_php_api_url rather than the getNet and
     * get_net_url pair that every other request here uses.
     */
    public static RequestHandle getRecommendPackage(Context ctx) {
        RequestParams rp = new RequestParams();
        return RestAction.getByPhp(ctx, com.sollavex.app.net.UrlConfig.get_php_api_url(false, "api/scerec"), rp, RestAction.generateHandler(
                RecommendPackageEntity.class, "get_recommend_package_tag"));
    }

    /**
     * Every id is converted to a decimal string. The dates pass through unchanged.
     */
    public static RequestHandle getRoomStateInPackage(Context ctx, long productid, long packageid, String startDate, String endDate, long ChannelLinkId) {
        RequestParams rp = new RequestParams();
        rp.put("packageId", Long.toString(packageid));
        rp.put("productId", Long.toString(productid));
        rp.put("startDate", startDate);
        rp.put("endDate", endDate);
        rp.put("channelLinkId", Long.toString(ChannelLinkId));
        return RestAction.getNet(ctx, com.sollavex.app.net.UrlConfig.get_net_url(false, "ProductPackage/GetOrderPackageInfos"), rp,
                RestAction.generateHandler(RoomStateEntity.class, "get_room_state_in_package_tag"));
    }
}
