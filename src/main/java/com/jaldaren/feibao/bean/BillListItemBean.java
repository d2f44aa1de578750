/*
 * Response wrapper that adds a list of BillListItem entries, read from the JSON key "info", to
 * whatever it inherits from BaseBean.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BillListItemBean extends BaseBean {

    private static final long serialVersionUID = 6654468511902190320L;

    @JSONField(name = "info")
    private List<BillListItem> info;

    public List<BillListItem> getInfo() {
        return info;
    }

    public void setInfo(List<BillListItem> info) {
        this.info = info;
    }
}
