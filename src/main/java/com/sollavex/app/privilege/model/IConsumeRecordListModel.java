/*
 * Model contract for loading one page of consumption records by page number and page size.
 */
package com.sollavex.app.privilege.model;

public interface IConsumeRecordListModel {

	void getConsumeRecord(int pageNum, int pageSize);

}
