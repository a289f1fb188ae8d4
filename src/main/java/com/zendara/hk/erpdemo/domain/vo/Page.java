/*
 * Carries one page of a result list with the current page number, the last page number, the page
 * size and a total count. Values are stored as given, and no method here computes maxPage from the
 * total and the page size, so callers must keep them consistent.
 */
package com.zendara.hk.erpdemo.domain.vo;

import java.util.List;

public class Page {
    private int currentPage;
    private int totalProperty;
    private int maxPage;
    /**
     * Stays 100 with the no-argument constructor. The five-argument constructor overwrites it with
     * whatever is passed, including 0.
     */
    private int pageSize = 100;
    private List resultlist;

    public Page() {
    }

    public Page(int currentPage, int maxPage, List resultlist, int pageSize,int totalProperty) {
        this.currentPage = currentPage;
        this.maxPage = maxPage;
        this.resultlist = resultlist;
        this.pageSize = pageSize;
        this.totalProperty = totalProperty;
    }

    public int getTotalProperty() {
        return totalProperty;
    }

    public void setTotalProperty(int totalProperty) {
        this.totalProperty = totalProperty;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public List getResultlist() {
        return resultlist;
    }

    public void setResultlist(List resultlist) {
        this.resultlist = resultlist;
    }

    public int getMaxPage() {
        return maxPage;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
