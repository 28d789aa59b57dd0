/*
 * Holds one URL's crawl task: its settings, its digest, its ordering key and its status flags. The
 * sort key starts as the URL and becomes ">" followed by the origin id once one is set. copy and
 * clone rebuild a task from the URL and copy its settings, digest, fetch count, order index and
 * origin id. The success, invalid, enabled and deleted flags fall back to false in a copy, and
 * createTime is the time the copy was made.
 */
package crawler.task;

import java.io.Serializable;
import java.util.Date;

/**
 * 任务的bean.
 * <p>
 * 包括任务的基本参数配置项，如interval, maxDepth, priority；任务的Key属性，如md5Digest；
 * 以及任务的状态标记。
 * <p>
 * 通过{@link TaskInfo#copy()}方法来实现拷贝，{@link TaskInfo#clone()}同样返回拷贝。
 */
public class TaskInfo implements Serializable {
    private static final long serialVersionUID = 1L;

	private String url;// url的值
	private String md5Digest;// 哈希摘要
	private Integer retryTimes;
	private Integer interval; // 间隔时间
	private Integer maxDepth;
	private Integer timeout; // 请求超时时间
	private Integer priority;
	private String sortKey;// 排序键，默认为url，设置originId后为 ">" + originId
	private int fetchTimes; // 抓取url的次数
	private int orderIndex; // url的提交次序
	private boolean success = false;
	private boolean invalid = false;
	private boolean enabled = false;
	private boolean deleted = false;
	private Date createTime = null;
	
	private Long originId;

	/**
	 * The sort key defaults to the URL, and the creation time is taken when the object is built.
	 */
	public TaskInfo(String url) {
		this.sortKey = url;
		this.url = url;
		this.createTime = new Date();
	}

	public TaskInfo copy() {
		// Going through the constructor and setOriginId recomputes sortKey, so a copy with an
		// origin id sorts as ">" followed by that id.
		TaskInfo task = new TaskInfo(this.url);
		task.setRetryTimes(retryTimes);
		task.setTimeout(timeout);
		task.setInterval(interval);
		task.setPriority(priority);
		task.setMaxDepth(maxDepth);
		task.setFetchTimes(fetchTimes);
		task.setOriginId(originId);
		task.setMd5Digest(this.md5Digest);
		task.setOrderIndex(this.orderIndex);
		return task;
	}
	
	/**
	 * Example: origin id 42 gives the sort key ">42". Setting null later keeps the previous key
	 * rather than going back to the URL.
	 */
	public void setOriginId(Long originId) {
		if(originId != null) {
			this.sortKey = ">" + originId;
		}
		this.originId = originId;
	}
	
	public String getSortKey() {
		return sortKey;
	}

	public String getMd5Digest() {
		return md5Digest;
	}

	public void setMd5Digest(String md5Digest) {
		this.md5Digest = md5Digest;
	}

	public Integer getRetryTimes() {
		return retryTimes;
	}

	public void setRetryTimes(Integer retryTimes) {
		this.retryTimes = retryTimes;
	}

	public Integer getInterval() {
		return interval;
	}

	public void setInterval(Integer interval) {
		this.interval = interval;
	}

	public Integer getMaxDepth() {
		return maxDepth;
	}

	public void setMaxDepth(Integer maxDepth) {
		this.maxDepth = maxDepth;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public int getFetchTimes() {
		return fetchTimes;
	}

	public void setFetchTimes(int fetchTimes) {
		this.fetchTimes = fetchTimes;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}

	public String getUrl() {
		return url;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isInvalid() {
		return invalid;
	}

	public void setInvalid(boolean invalid) {
		this.invalid = invalid;
	}
	
	public Long getOriginId() {
		return originId;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isDeleted() {
		return deleted;
	}
	
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
	
	public Date getCreateTime() {
		return this.createTime;
	}
	
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Override
	public Object clone() {
		// Returns a new task through copy, so clone leaves out the same flags and creation time
		// that copy leaves out.
		return copy();
	}
}
