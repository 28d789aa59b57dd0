/*
 * JDO entity for one crawl-queue record that ties a site id, a crawl-URL id, a URL and a queue
 * name to an integer status. Its id is generated by the datastore on insert and returned by
 * primaryKey.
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
 * 抓取队列中的抓取记录.
 */
@PersistenceCapable(identityType = IdentityType.APPLICATION)
public class Crawler_CrawlDataLogTable implements IBaseEntity {

	/**
	 * Null until the entity is stored, since IDENTITY leaves the value to the datastore.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	@Persistent
	private Long siteId;
	@Persistent
	private Long crawlUrlId;
	/**
	 * Stored as VARCHAR(3000) instead of the default string column length.
	 */
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String url;
	@Persistent
	private String queueName;
	/**
	 * Integer wrapper, so a record may hold no status at all; callers unboxing it must check for
	 * null.
	 */
	@Persistent
	private Integer status;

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

	public Long getCrawlUrlId() {
		return crawlUrlId;
	}

	public void setCrawlUrlId(Long crawlUrlId) {
		this.crawlUrlId = crawlUrlId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getQueueName() {
		return queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	@Override
	public Object primaryKey() {
		return id;
	}
}
