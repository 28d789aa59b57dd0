/*
 * Mutable pair of a name string and a value string; both stay null until set.
 */
package com.evsaro.crawler.bean;

/**
 * 抓取到的一个数据项：名称及值.
 */
public class DataBean {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
