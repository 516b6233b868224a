/*
 * Model contract for requesting the current user's member privilege information.
 */
package com.sollavex.app.privilege.model;

public interface IMemberPrivilegeModel {

	void getMemberPrivilegeInfo();

}
