/*
 * Declares the steps a confirm-and-pay screen implements: loading data, building views, binding
 * each view section, choosing a contact and validating input.
 */
package com.sollavex.app.controller;

public interface ConfirmAndPayController {
	
	public void initData();
	
	void initViews();
	
	void bindingComboViews();
	
	void bindingInfoViews();
	
	void bindingPriceViews();
	
	void bindingAddViews();
	
	
	void bindingChoiceViews();
	
	void bindingContinuousViews();
	
	void didComboVisible();
	
	void toSelectContact();
	
	
	
	boolean checkInputInfos();
	
}
