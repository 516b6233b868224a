/*
 * Holds a user's cash cards parsed from a JSON string: three summary counts and a list of
 * CashCardItem entries. parseJsonMulti builds a fresh instance and reads the summary ints first.
 * It then walks the "Coupons" array, creating one inner CashCardItem per element, and attaches the
 * list only once every element has been read. Each card's dates are parsed with the pattern
 * yyyy-MM-dd into Date objects.
 */
package com.sollavex.app.entity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCashCardInfo implements Serializable {

	private static final long serialVersionUID = 3796269523031594831L;

	public static String CARD_ACTIVITE = "Active";

	public static String CARD_USED = "Used";

	public static String CARD_ADDED = "Added";

	public static String CARD_USING = "Using";

	public static String CARD_UNACTIVE = "UnActive";

	/**
	 * These are top-level keys read by parseJsonMulti, while the NODE_CARD_ keys below are read
	 * from each element of the Coupons array.
	 */
	public static final String NODE_RECORD_COUNT = "RecordCount";

	public static final String NODE_ACTIVE_COUNT = "ActiveCount";

	public static final String NODE_AMOUNT_SUM = "AmountSum";

	public static final String NODE_LIST_NAME = "Coupons";
	
	public static final String NODE_CARD_ID = "couponid";

	public static final String NODE_CARD_NO = "couponno";

	public static final String NODE_CARD_STATUS = "statustype";

	public static final String NODE_CARD_AMOUNT = "amount";

	public static final String NODE_CARD_START_DATE = "startdate";

	public static final String NODE_CARD_END_DATE = "enddate";

	/**
	 * 可用的卡数量
	 */
	private int recordCount;

	/**
	 * 激活的卡优惠券数量
	 */
	private int activeCount;

	/**
	 * 激活的卡优惠券的总金额
	 */
	private int amountSum;

	private List<CashCardItem> allCrad;

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public int getActiveCount() {
		return activeCount;
	}

	public void setActiveCount(int activeCount) {
		this.activeCount = activeCount;
	}

	public int getAmountSum() {
		return amountSum;
	}

	public void setAmountSum(int amountSum) {
		this.amountSum = amountSum;
	}

	public List<CashCardItem> getAllCrad() {
		return allCrad;
	}

	public void setAllCrad(List<CashCardItem> allCrad) {
		this.allCrad = allCrad;
	}

	/**
	 * It never returns null. On a JSONException the catch keeps whatever summary values were set
	 * before the failure and leaves allCrad null, because the list is attached only after the
	 * loop. A missing or non-numeric key in any one card therefore drops every card, not just that
	 * one.
	 */
	public static UserCashCardInfo parseJsonMulti(String strResult) {
		UserCashCardInfo cardsInfo = new UserCashCardInfo();
		List<CashCardItem> crads = new LinkedList<CashCardItem>();
		try {
			JSONObject jsonObj = new JSONObject(strResult);
			cardsInfo.setActiveCount(jsonObj.getInt(NODE_ACTIVE_COUNT));
			cardsInfo.setAmountSum(jsonObj.getInt(NODE_AMOUNT_SUM));
			cardsInfo.setRecordCount(jsonObj.getInt(NODE_RECORD_COUNT));
			JSONArray jsonObjs = jsonObj.getJSONArray(NODE_LIST_NAME);
			int objLen = jsonObjs.length();
			// One formatter serves all cards of this call and is created afresh on each call.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			for (int index = 0; index < objLen; index++) {
				JSONObject jsonObj1 = (JSONObject) jsonObjs.opt(index);
				// CashCardItem is an inner, non-static class, so it needs an owning instance, and
				// each card is tied to cardsInfo.
				CashCardItem cardItem = cardsInfo.new CashCardItem();
				cardItem.setCardAmount(jsonObj1.getInt(NODE_CARD_AMOUNT));
				cardItem.setCardID(jsonObj1.getInt(NODE_CARD_ID));
				cardItem.setCardNO(jsonObj1.getString(NODE_CARD_NO));
				cardItem.setStatus(jsonObj1.getString(NODE_CARD_STATUS));
				// A bad date only skips that card's dates, and the card is still added. The end
				// date is parsed first, so if it fails the start date stays null too, while a
				// failing start date leaves the end date set.
				try {
					String str = jsonObj1.getString(NODE_CARD_END_DATE);
					cardItem.setEndDate(sdf.parse(str));
					str = jsonObj1.getString(NODE_CARD_START_DATE);
					cardItem.setStartDate(sdf.parse(str));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				crads.add(cardItem);
			}
			cardsInfo.setAllCrad(crads);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cardsInfo;
	}

	/**
	 * As an inner class it holds a hidden reference to its UserCashCardInfo, so serializing a card
	 * also serializes the owning object.
	 */
	public class CashCardItem implements Serializable {

		private static final long serialVersionUID = 1231190915932460104L;

		private int cardID;

		private String cardNO;

		private String status;

		private int cardAmount;

		private Date startDate;

		private Date endDate;

		public int getCardID() {
			return cardID;
		}

		public void setCardID(int cardID) {
			this.cardID = cardID;
		}

		public String getCardNO() {
			return cardNO;
		}

		public void setCardNO(String cardNO) {
			this.cardNO = cardNO;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public int getCardAmount() {
			return cardAmount;
		}

		public void setCardAmount(int cardAmount) {
			this.cardAmount = cardAmount;
		}

		public Date getStartDate() {
			return startDate;
		}

		public void setStartDate(Date startDate) {
			this.startDate = startDate;
		}

		public Date getEndDate() {
			return endDate;
		}

		public void setEndDate(Date endDate) {
			this.endDate = endDate;
		}

	}

}
