/*
 * Holds one crawled item's name and value as private strings.
 */
package com.evsaro.crawler.bean;

/**
 * 爬虫返回的一个数据项：名称及值.
 */
public class CrawlDataItem {
    private String name;
    private String value;
}
