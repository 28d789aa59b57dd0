/*
 * JDO entity for one piece of crawled data. It records its origin (site, crawl-URL id and URL, log
 * record id), a digest, the payload as a serialized Text, a fetch count, an order index, a
 * creation date and deploy flags. CrawlDataDeployDao.recordFailure reads fetchTimes and orderIndex
 * from this record and copies them onto a deploy record.
 */
package com.evsaro.crawler.model;

import com.evsaro.common.datastore.IBaseEntity;
import com.evsaro.common.datastore.Text;

import java.util.Date;

import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * 抓取数据.
 */
@PersistenceCapable(identityType = IdentityType.APPLICATION)
public class Crawler_CrawlDataTable implements IBaseEntity {

	/**
	 * Assigned by the datastore on insert; primaryKey returns it.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	@Persistent
	private Long siteId;
	@Persistent
	private Long crawlUrlId;
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String crawlUrl;
	@Persistent
	private String md5Digest;
	/**
	 * Stored as one serialized object rather than as mapped columns, so the Text class must stay
	 * serializable for existing rows to load.
	 */
	@Persistent(serialized = "true")
	private Text data;
	/**
	 * The Integer, Long and Boolean wrappers here may be null, so callers unboxing them must check
	 * first.
	 */
	@Persistent
	private Integer fetchTimes;
	@Persistent
	private Integer orderIndex;
	@Persistent
	private Long crawlDataLogId;
	@Persistent
	private Date createDate;
	@Persistent
	private Boolean deployed;
	/**
	 * Capped at VARCHAR(1000), while crawlUrl above allows 3000.
	 */
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 1000)
	private String deployState;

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

	public String getCrawlUrl() {
		return crawlUrl;
	}

	public void setCrawlUrl(String crawlUrl) {
		this.crawlUrl = crawlUrl;
	}

	public String getMd5Digest() {
		return md5Digest;
	}

	public void setMd5Digest(String md5Digest) {
		this.md5Digest = md5Digest;
	}

	public Text getData() {
		return data;
	}

	public void setData(Text data) {
		this.data = data;
	}

	public Integer getFetchTimes() {
		return fetchTimes;
	}

	public void setFetchTimes(Integer fetchTimes) {
		this.fetchTimes = fetchTimes;
	}

	public Integer getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(Integer orderIndex) {
		this.orderIndex = orderIndex;
	}

	public Long getCrawlDataLogId() {
		return crawlDataLogId;
	}

	public void setCrawlDataLogId(Long crawlDataLogId) {
		this.crawlDataLogId = crawlDataLogId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Boolean getDeployed() {
		return deployed;
	}

	public void setDeployed(Boolean deployed) {
		this.deployed = deployed;
	}

	public String getDeployState() {
		return deployState;
	}

	public void setDeployState(String deployState) {
		this.deployState = deployState;
	}

	@Override
	public Object primaryKey() {
		return id;
	}
}
