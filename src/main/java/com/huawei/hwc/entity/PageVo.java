/*
 * Paging values held as ints, all zero until set. startIndex and endIndex bound the slice, and
 * totalPages stands beside totalRows with no derivation in this class.
 */
package com.huawei.hwc.entity;

import java.io.Serializable;

public class PageVo implements Serializable {
    /**
     * 当前第几页
     */
    public int curPage;
    /**
     * 每页的信息数量
     */
    public int pageSize;
    /**
     * 总的信息数量
     */
    public int totalRows;
    public int totalPages;
    /**
     * 分页查询时，下一页开始的位置
     */
    public int startIndex;
    /**
     * 分页查询时，当前页结束的位置
     */
    public int endIndex;
    /**
     * 查询结果返回方式 1: 全量返回; 0: 增量返回 ;2 :增量过滤
     */
    public int resultMode;
}
