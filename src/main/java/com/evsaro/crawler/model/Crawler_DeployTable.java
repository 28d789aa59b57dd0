/*
 * JDO entity for one deploy rule. It names the site whose data it applies to and a receiving site
 * id, and holds a name, a type and a status string. Alongside these sit the rule's settings:
 * request URL, parameters, expected response, status checks, plugin, key-mapping, template and
 * mail fields. It is plain data with a datastore-generated id, and no getter here supplies a
 * default, so every wrapper field can come back null.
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
 * 部署规则.
 */
@PersistenceCapable(identityType = IdentityType.APPLICATION)
public class Crawler_DeployTable implements IBaseEntity {

	/**
	 * Generated by the datastore on insert; primaryKey returns it.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	@Persistent
	private Long siteId;
	/**
	 * A second site id next to siteId, stored as a plain Long with no JDO relationship to the site
	 * entity.
	 */
	@Persistent
	private Long receiveSiteId;
	@Persistent
	private String name;
	@Persistent
	private String deployType;
	@Persistent
	private String status;
	/**
	 * One of three VARCHAR(3000) columns, with paramExpr and contentTemplate; the other strings
	 * use the default column length, so long values there may not fit.
	 */
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String url;
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String paramExpr;
	/**
	 * Held as a plain id value; nothing here loads the request it refers to.
	 */
	@Persistent
	private Long httpRequestId;
	@Persistent
	private String expectedResponse;
	@Persistent
	private String pluginName;
	@Persistent
	private String dataKey;
	/**
	 * Boolean wrapper: unboxing a null statusCheck throws NullPointerException, unlike
	 * Crawler_SiteTable.isAuto, which treats null as false.
	 */
	@Persistent
	private Boolean statusCheck;
	@Persistent
	private String statusCondition;
	/**
	 * Integer wrapper that is null when unset; compare it with equals, not ==, because == on boxed
	 * values compares identity.
	 */
	@Persistent
	private Integer expectedStatus;
	/**
	 * Stored as a String, while AppContext.getTransformer takes an Object and returns the same
	 * transformer whatever it is given.
	 */
	@Persistent
	private String transformId;
	@Persistent
	private String patternSource;
	@Persistent
	private String urlTemplate;
	@Persistent
	private String targetKey;
	@Persistent
	private String sourceKey;
	@Persistent
	private String recipients;
	@Persistent
	private String subjectTemplate;
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String contentTemplate;
	/**
	 * Boolean wrapper; null is possible and distinct from false.
	 */
	@Persistent
	private Boolean attachment;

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

	public Long getReceiveSiteId() {
		return receiveSiteId;
	}

	public void setReceiveSiteId(Long receiveSiteId) {
		this.receiveSiteId = receiveSiteId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeployType() {
		return deployType;
	}

	public void setDeployType(String deployType) {
		this.deployType = deployType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getParamExpr() {
		return paramExpr;
	}

	public void setParamExpr(String paramExpr) {
		this.paramExpr = paramExpr;
	}

	public Long getHttpRequestId() {
		return httpRequestId;
	}

	public void setHttpRequestId(Long httpRequestId) {
		this.httpRequestId = httpRequestId;
	}

	public String getExpectedResponse() {
		return expectedResponse;
	}

	public void setExpectedResponse(String expectedResponse) {
		this.expectedResponse = expectedResponse;
	}

	public String getPluginName() {
		return pluginName;
	}

	public void setPluginName(String pluginName) {
		this.pluginName = pluginName;
	}

	public String getDataKey() {
		return dataKey;
	}

	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}

	public Boolean getStatusCheck() {
		return statusCheck;
	}

	public void setStatusCheck(Boolean statusCheck) {
		this.statusCheck = statusCheck;
	}

	public String getStatusCondition() {
		return statusCondition;
	}

	public void setStatusCondition(String statusCondition) {
		this.statusCondition = statusCondition;
	}

	public Integer getExpectedStatus() {
		return expectedStatus;
	}

	public void setExpectedStatus(Integer expectedStatus) {
		this.expectedStatus = expectedStatus;
	}

	public String getTransformId() {
		return transformId;
	}

	public void setTransformId(String transformId) {
		this.transformId = transformId;
	}

	public String getPatternSource() {
		return patternSource;
	}

	public void setPatternSource(String patternSource) {
		this.patternSource = patternSource;
	}

	public String getUrlTemplate() {
		return urlTemplate;
	}

	public void setUrlTemplate(String urlTemplate) {
		this.urlTemplate = urlTemplate;
	}

	public String getTargetKey() {
		return targetKey;
	}

	public void setTargetKey(String targetKey) {
		this.targetKey = targetKey;
	}

	public String getSourceKey() {
		return sourceKey;
	}

	public void setSourceKey(String sourceKey) {
		this.sourceKey = sourceKey;
	}

	public String getRecipients() {
		return recipients;
	}

	public void setRecipients(String recipients) {
		this.recipients = recipients;
	}

	public String getSubjectTemplate() {
		return subjectTemplate;
	}

	public void setSubjectTemplate(String subjectTemplate) {
		this.subjectTemplate = subjectTemplate;
	}

	public String getContentTemplate() {
		return contentTemplate;
	}

	public void setContentTemplate(String contentTemplate) {
		this.contentTemplate = contentTemplate;
	}

	public Boolean getAttachment() {
		return attachment;
	}

	public void setAttachment(Boolean attachment) {
		this.attachment = attachment;
	}

	@Override
	public Object primaryKey() {
		return id;
	}
}
