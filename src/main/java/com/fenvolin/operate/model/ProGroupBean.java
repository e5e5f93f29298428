/*
 * Describes one product group. It inherits the quote fields from LatestProPriceBean and adds app
 * and product ids and names, a last price, trading-hours text, a list of lots as ProInfoItemBean,
 * a nested Tread pair and client flags. Tread implements Serializable, which Java serialization of
 * a group needs because the group holds one as a field.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一个产品组: its prices (from LatestProPriceBean), its lots, and a few client-side flags.
 */
public class ProGroupBean extends LatestProPriceBean {

	private String app_id;
	private String app_name;
	private String pro_code;
	private String pro_name;
	/**
	 * Separate from the inherited latest_price, and nothing here keeps the two equal.
	 */
	private double last;
	private String open_timespan;
	private List<ProInfoItemBean> goods_list;
	private Tread tread;
	/**
	 * An int rather than a boolean like fromFx and showAdd; it reads 0 until set.
	 */
	private int isHang;
	/**
	 * Plain int with no bounds check here; it reads 0 until set.
	 */
	private int checkedIndex;
	private boolean fromFx;
	private boolean showAdd;

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getPro_code() {
		return pro_code;
	}

	public void setPro_code(String pro_code) {
		this.pro_code = pro_code;
	}

	public String getPro_name() {
		return pro_name;
	}

	public void setPro_name(String pro_name) {
		this.pro_name = pro_name;
	}

	public double getLast() {
		return last;
	}

	public void setLast(double last) {
		this.last = last;
	}

	public String getOpen_timespan() {
		return open_timespan;
	}

	public void setOpen_timespan(String open_timespan) {
		this.open_timespan = open_timespan;
	}

	public List<ProInfoItemBean> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(List<ProInfoItemBean> goods_list) {
		this.goods_list = goods_list;
	}

	public Tread getTread() {
		return tread;
	}

	public void setTread(Tread tread) {
		this.tread = tread;
	}

	public int getIsHang() {
		return isHang;
	}

	public void setIsHang(int isHang) {
		this.isHang = isHang;
	}

	public int getCheckedIndex() {
		return checkedIndex;
	}

	public void setCheckedIndex(int checkedIndex) {
		this.checkedIndex = checkedIndex;
	}

	public boolean isFromFx() {
		return fromFx;
	}

	public void setFromFx(boolean fromFx) {
		this.fromFx = fromFx;
	}

	public boolean isShowAdd() {
		return showAdd;
	}

	public void setShowAdd(boolean showAdd) {
		this.showAdd = showAdd;
	}

	public static class Tread implements Serializable {

		private String z_l;
		private String d_l;

		public String getZ_l() {
			return z_l;
		}

		public void setZ_l(String z_l) {
			this.z_l = z_l;
		}

		public String getD_l() {
			return d_l;
		}

		public void setD_l(String d_l) {
			this.d_l = d_l;
		}
	}
}
