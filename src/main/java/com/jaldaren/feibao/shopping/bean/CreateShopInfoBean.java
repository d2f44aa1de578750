package com.jaldaren.feibao.shopping.bean;

/**
 * The shop a create request returns; the same fields as an imported shop.
 */
public class CreateShopInfoBean extends ImportShopInfoBean {
}
