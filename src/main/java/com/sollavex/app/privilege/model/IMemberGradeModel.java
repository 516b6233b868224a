/*
 * Model contract for requesting the current user's member grade information.
 */
package com.sollavex.app.privilege.model;

public interface IMemberGradeModel {
	void getMemberGradeInfo();
}
