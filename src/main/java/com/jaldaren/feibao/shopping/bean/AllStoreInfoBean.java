/*
 * Holds three lists of imported-shop records, grouped as recommended, popular and common stores.
 * StoreBean carries one instance as its info payload, and each getter returns whatever list was
 * set, or null if none was.
 */
package com.jaldaren.feibao.shopping.bean;

import java.util.List;

public class AllStoreInfoBean {
	
	private List<ImportShopInfoBean> recommendStores;
	
	private List<ImportShopInfoBean> popularityStores;
	
	private List<ImportShopInfoBean> commonStores;

	public List<ImportShopInfoBean> getRecommendStores() {
		return recommendStores;
	}

	public void setRecommendStores(List<ImportShopInfoBean> recommendStores) {
		this.recommendStores = recommendStores;
	}

	public List<ImportShopInfoBean> getPopularityStores() {
		return popularityStores;
	}

	public void setPopularityStores(List<ImportShopInfoBean> popularityStores) {
		this.popularityStores = popularityStores;
	}

	public List<ImportShopInfoBean> getCommonStores() {
		return commonStores;
	}

	public void setCommonStores(List<ImportShopInfoBean> commonStores) {
		this.commonStores = commonStores;
	}
	
}
