/*
 * Response wrapper whose "info" key holds a list of LocalSearchInfoBean entries, left null when
 * the key is absent.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class LocalSearchBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "info")
    private List<LocalSearchInfoBean> info;

    public List<LocalSearchInfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<LocalSearchInfoBean> info) {
        this.info = info;
    }
}
