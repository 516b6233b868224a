/*
 * Outer holder with no fields of its own; its nested LocationInfo describes one place entry by id,
 * name and type, plus the hasChilds flag, read through isHasChilds.
 */
package com.sollavex.app.entity.receipt;

public class LocationData {

	public static class LocationInfo {

		private int id;
		private String name;
		private boolean hasChilds;
		private int type;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isHasChilds() {
			return hasChilds;
		}

		public void setHasChilds(boolean hasChilds) {
			this.hasChilds = hasChilds;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

}
