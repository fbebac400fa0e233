package com.rendanex.sdk.bean;

import java.util.List;

/**
 * One page of the account's pay records (the data of /user/orderList).
 */
public class OrderRecordBean {
    /**
     * The total is the server's count for the whole list, so it can exceed the size of this page's
     * list.
     */
    private int total;
    private List<OrderRecordItemBean> list;

    public int getTotal() {
        return total;
    }

    public List<OrderRecordItemBean> getList() {
        // This list has no default, so it is null unless the answer carried one.
        return list;
    }
}
