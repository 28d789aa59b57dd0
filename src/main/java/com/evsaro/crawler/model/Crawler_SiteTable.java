/*
 * JDO entity for one crawled site: name, auto flag, cached digest, session mode, URL-check id,
 * delay, queue name, request id and interval. Only two getters cover missing values: isAuto turns
 * null into false and getDelay turns null into 0. The other getters return the raw wrapper.
 */
package com.evsaro.crawler.model;

import com.evsaro.common.datastore.IBaseEntity;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * 站点信息.
 */
@PersistenceCapable(identityType = IdentityType.APPLICATION)
public class Crawler_SiteTable implements IBaseEntity {

	/**
	 * Generated on insert; CacheService.refreshCache lists the site's crawl URLs by this id.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	@Persistent
	private String name;
	@Persistent
	private Boolean auto;
	@Persistent
	private String cacheMd5Digest;
	@Persistent
	private Integer sessionMode;
	@Persistent
	private Long urlCheckId;
	@Persistent
	private Integer delay;
	@Persistent
	private String queueName;
	@Persistent
	private Long httpRequestId;
	@Persistent
	private Integer interval;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Null counts as false, so a site that was never flagged behaves as not automatic.
	 */
	public boolean isAuto() {
		return auto != null && auto;
	}

	public void setAuto(Boolean auto) {
		this.auto = auto;
	}

	public String getCacheMd5Digest() {
		return cacheMd5Digest;
	}

	public void setCacheMd5Digest(String cacheMd5Digest) {
		this.cacheMd5Digest = cacheMd5Digest;
	}

	public Integer getSessionMode() {
		return sessionMode;
	}

	public void setSessionMode(Integer sessionMode) {
		this.sessionMode = sessionMode;
	}

	public Long getUrlCheckId() {
		return urlCheckId;
	}

	public void setUrlCheckId(Long urlCheckId) {
		this.urlCheckId = urlCheckId;
	}

	/**
	 * An unset delay reads as 0, although setDelay(null) still stores null.
	 */
	public int getDelay() {
		return delay == null ? 0 : delay;
	}

	public void setDelay(Integer delay) {
		this.delay = delay;
	}

	public String getQueueName() {
		return queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public Long getHttpRequestId() {
		return httpRequestId;
	}

	public void setHttpRequestId(Long httpRequestId) {
		this.httpRequestId = httpRequestId;
	}

	/**
	 * Unlike getDelay, returns null when unset, so callers unboxing to int must check first.
	 */
	public Integer getInterval() {
		return interval;
	}

	public void setInterval(Integer interval) {
		this.interval = interval;
	}

	@Override
	public Object primaryKey() {
		return id;
	}
}
