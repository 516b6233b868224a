/*
 * Serializable wrapper around a list of Tran entries. Serializing it succeeds only if the list
 * implementation itself is serializable too.
 */
package com.sollavex.app.entity;

import java.io.Serializable;
import java.util.List;

public class Trans implements Serializable {

	private static final long serialVersionUID = 8838681121152269347L;

	private List<Tran> trans;

	public List<Tran> getTrans() {
		return trans;
	}

	public void setTrans(List<Tran> trans) {
		this.trans = trans;
	}
}
