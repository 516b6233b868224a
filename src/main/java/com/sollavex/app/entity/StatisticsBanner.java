/*
 * Plain holder for one banner click record: a banner id, an alias, a click time and a city code,
 * with the snake_case names kept as field names.
 */
package com.sollavex.app.entity;

public class StatisticsBanner {
	private long banner_id;

	private String click_time;

	private String banner_alias;

    private String city_code;

    public StatisticsBanner() {
    }

    /**
     * The parameters come in the order id, alias, click time, city code, which differs from the
     * field declaration order, so arguments must follow this signature and not the field list.
     */
    public StatisticsBanner(long banner_id, String banner_alias, String click_time, String city_code) {
        this.banner_id = banner_id;
        this.banner_alias = banner_alias;
        this.click_time = click_time;
        this.city_code = city_code;
    }

    public long getBanner_id() {
		return banner_id;
	}

	public void setBanner_id(long banner_id) {
		this.banner_id = banner_id;
	}

	public String getClick_time() {
		return click_time;
	}

	public void setClick_time(String click_time) {
		this.click_time = click_time;
	}

	public String getBanner_alias() {
		return banner_alias;
	}

	public void setBanner_alias(String banner_alias) {
		this.banner_alias = banner_alias;
	}

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }
}
