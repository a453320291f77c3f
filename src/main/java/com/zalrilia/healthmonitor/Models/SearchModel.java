package com.zalrilia.healthmonitor.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchModel {

    /**
     * A record offset, not a page number: the list adds PageSize to it for the next page.
     */
    @SerializedName("Page")
    @Expose
    private int page;
    @SerializedName("PageSize")
    @Expose
    private int pageSize;
    @SerializedName("Filters")
    @Expose
    private List<Filter> filters;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public void setFilters(List<Filter> filters) {
        this.filters = filters;
    }

}
