package com.jaldaren.feibao.bean;

import java.io.Serializable;

/**
 * One entry of a local search result (LocalSearchBean). Nothing reads its fields.
 */
public class LocalSearchInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
