package com.youku.vo;

import com.youku.util.JsonUtils;

import org.json.JSONObject;

/**
 * Paging state of a list request and of its reply ("page": {"pageNo", "pageSize", "totalCount",
 * "pageCount"}). A new page is page 1.
 */
public class Page {
    private int pageNo = 1;
    private int pageSize = 20;
    private int totalCount;
    private int pageCount;

    public static Page getPage(JSONObject o) {
        Page page = new Page();
        page.pageNo = JsonUtils.getInt(o, "pageNo", 1);
        page.pageSize = JsonUtils.getInt(o, "pageSize", page.pageSize);
        page.totalCount = JsonUtils.getJsonInt(o, "totalCount");
        page.pageCount = JsonUtils.getJsonInt(o, "pageCount");
        return page;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /** Next page. */
    public void enPageNo() {
        pageNo++;
    }

    /** Back one page (after a failed request for the next one). */
    public void dePageNo() {
        pageNo--;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /** The reply's page count, or the count that totalCount and pageSize give. */
    public int getPageCount() {
        if (pageCount > 0 || pageSize <= 0) {
            return pageCount;
        }
        return (totalCount + pageSize - 1) / pageSize;
    }
}
