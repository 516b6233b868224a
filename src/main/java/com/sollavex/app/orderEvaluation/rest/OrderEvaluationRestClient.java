/*
 * Sends two product-comment requests as JSON POST bodies: one creates a comment and states how
 * many pictures will follow, the other uploads a single picture for a given comment id. Both
 * methods follow the same path: fill a JSONObject, add the shared system, version and machineCode
 * fields from RestAction, wrap the text in a UTF-8 StringEntity, then call RestAction.postNet. The
 * reply goes to a handler built by generateHandler from a result class and the method's tag
 * constant. Nothing is returned to the caller.
 */
package com.sollavex.app.orderEvaluation.rest;

import android.content.Context;

import com.sollavex.app.net.UrlConfig;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.model.entity.EmptyEntity;
import com.sollavex.model.entity.evaluation.AddCommentResultEntity;
import com.sollavex.model.net.RestAction;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public final class OrderEvaluationRestClient {

	/**
	 * Tag passed to generateHandler together with AddCommentResultEntity for the create-comment
	 * reply.
	 */
	public static final String tag_AddCommentWithPictureCount = "addCommentWithPictureCount";
	/**
	 * 发布评论内容
	 * @param context 上下文
	 * @param prodcutId 商品ID
	 * @param packageId 套餐ID
	 * @param orderId 订单ID
	 * @param rate 评分
	 * @param content 评论内容
	 * @param willUploadImageCount 图片数量
	 */
	public static void addCommentWithPictureCount(Context context, long prodcutId, long packageId, long orderId, int rate, String content, int willUploadImageCount){
		try {
			JSONObject reParams=new JSONObject();
			reParams.put("productId", prodcutId);
			reParams.put("orderId", orderId);
			reParams.put("packageId", packageId);
			reParams.put("rate", rate);
			reParams.put("content", content);//内容不需要侧边encode
			reParams.put("willUploadImageCount", willUploadImageCount);
			// The key is read from the UserInfoOperation singleton here, while
			// uploadCommentPicture takes it as a parameter from its caller.
			reParams.put("securityKey", UserInfoOperation.getInstance().getSecurityKey());
			reParams.put("system", RestAction.getSystem());
			reParams.put("version", RestAction.getVersionName());
			reParams.put("machineCode", RestAction.getIMEI());

			// The whole JSON text is encoded as UTF-8, so non-ASCII comment text is sent as it is.
			StringEntity se = new StringEntity(reParams.toString(),"utf-8");
			se.setContentType(new BasicHeader("Content-Type","application/json"));

			RestAction.getInstance().postNet(context, UrlConfig.get_net_url(false, "Comment/AddCommentWithPictureCount"), se, "application/json", RestAction.getInstance().generateHandler(AddCommentResultEntity.class, tag_AddCommentWithPictureCount));

		} catch (JSONException e) {
			// Every failure, including one thrown by postNet, is only printed. The caller gets no
			// signal, and no request is sent if building the body fails.
			e.printStackTrace();
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static final String tag_uploadCommentPicture="uploadCommentPicture";
	/**
	 * 评论下带图上传
	 * @param context 上下文
	 * @param prodcutId 商品id
	 * @param commentId 商品评论id
	 * @param imgContent 上传的图片内容
	 * @param imgType 图片类型
	 * @param displayNo 展示顺序
	 * @param securityKey 用户接入密钥
	 */
	public static void uploadCommentPicture(Context context, long prodcutId, long commentId, String imgContent, String imgType, int displayNo, String securityKey){
		try {
			JSONObject reParams=new JSONObject();
			reParams.put("productId", prodcutId);
			reParams.put("commentId", commentId);
			// The picture content goes in as a plain string, and displayNo is sent under the key
			// sortBy.
			reParams.put("image", imgContent);//内容不需要侧边encode
			reParams.put("imageSuffix", imgType);
			reParams.put("sortBy", displayNo);
			reParams.put("securityKey", securityKey);
			reParams.put("system", RestAction.getSystem());
			reParams.put("version", RestAction.getVersionName());
			reParams.put("machineCode", RestAction.getIMEI());

			StringEntity se = new StringEntity(reParams.toString(),"utf-8");
			se.setContentType(new BasicHeader("Content-Type","application/json"));

			// The reply is parsed as EmptyEntity under the tag uploadCommentPicture.
			RestAction.getInstance().postNet(context, UrlConfig.get_net_url(false, "Comment/UploadCommentPicture"), se, "application/json", RestAction.getInstance().generateHandler(EmptyEntity.class, tag_uploadCommentPicture));

		} catch (JSONException e) {
			// As in addCommentWithPictureCount, errors are only printed and never passed on.
			e.printStackTrace();
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
