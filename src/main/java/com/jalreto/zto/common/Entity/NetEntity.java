/*
 * Shared result and paging fields; initPageParam sets page 1 with 20 per page, and hasNextPage
 * checks whether totalSize is beyond the pages covered so far.
 */
package com.jalreto.zto.common.Entity;

public class NetEntity extends Entity {

    // 结果码
    public Integer rcode;

    // 结果信息
    public String resultMsg;

    // 总件数
    public Integer totalSize;

    // 当前页码，从1开始
    public Integer curPage;

    // 每页条数
    public Integer pageSize;

    public void initPageParam() {
        this.pageSize = 20;
        this.curPage = 1;
    }

    public boolean hasNextPage() {
        // Example: totalSize 45, curPage 2 and pageSize 20 give 45 > 40, so true; any null field
        // gives false.
        return (totalSize != null && curPage != null && pageSize != null && totalSize > curPage * pageSize);
    }

    /**
     * Copies only the result code, message and total; this object keeps its own page and size.
     */
    public void copyCommonAttr(NetEntity obj) {
        this.rcode = obj.rcode;
        this.resultMsg = obj.resultMsg;
        this.totalSize = obj.totalSize;
    }
}
