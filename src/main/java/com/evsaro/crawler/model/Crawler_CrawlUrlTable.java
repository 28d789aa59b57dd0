/*
 * JDO entity for one crawl address of a site, with its status, an invalid flag, error and fetch
 * counts, and a check digest. CacheService loads these by site and caches each record's id, as a
 * string key, mapped to its url.
 */
package com.evsaro.crawler.model;

import com.evsaro.common.datastore.IBaseEntity;

import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * 站点的抓取地址.
 */
@PersistenceCapable(identityType = IdentityType.APPLICATION)
public class Crawler_CrawlUrlTable implements IBaseEntity {

	/**
	 * Generated on insert; CacheService uses its toString as the cache key.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	@Persistent
	private Long siteId;
	/**
	 * VARCHAR(3000); this is the value CacheService stores for the id.
	 */
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String url;
	@Persistent
	private Integer status;
	/**
	 * Boolean wrapper read through getIsInvalid; null is possible and distinct from false.
	 */
	@Persistent
	private Boolean isInvalid;
	@Persistent
	private Integer errorTimes;
	@Persistent
	private String checkDigest;
	@Persistent
	private Integer fetchTimes;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getSiteId() {
		return siteId;
	}

	public void setSiteId(Long siteId) {
		this.siteId = siteId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Boolean getIsInvalid() {
		return isInvalid;
	}

	public void setIsInvalid(Boolean isInvalid) {
		this.isInvalid = isInvalid;
	}

	public Integer getErrorTimes() {
		return errorTimes;
	}

	public void setErrorTimes(Integer errorTimes) {
		this.errorTimes = errorTimes;
	}

	public String getCheckDigest() {
		return checkDigest;
	}

	public void setCheckDigest(String checkDigest) {
		this.checkDigest = checkDigest;
	}

	public Integer getFetchTimes() {
		return fetchTimes;
	}

	public void setFetchTimes(Integer fetchTimes) {
		this.fetchTimes = fetchTimes;
	}

	@Override
	public Object primaryKey() {
		return id;
	}
}
