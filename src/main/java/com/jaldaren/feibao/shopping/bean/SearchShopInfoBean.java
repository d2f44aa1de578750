package com.jaldaren.feibao.shopping.bean;

/**
 * One store found by the store search; it carries the same fields as a store list row.
 */
public class SearchShopInfoBean extends ImportShopInfoBean {
}
