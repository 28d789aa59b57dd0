/*
 * Immutable name and value pair of a cookie, printed in name=value form.
 */
package com.evsaro.plugin.bo;

/**
 * HTTP Cookie.
 */
public class HttpCookieBo {
    private String name;
    private String value;

    public HttpCookieBo(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Joins the two with '=': ("sid", "42") gives sid=42, and a null value prints as sid=null.
     */
    @Override
    public String toString() {
        return name + "=" + value;
    }
}
