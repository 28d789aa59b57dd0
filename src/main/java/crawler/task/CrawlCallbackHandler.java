/*
 * Processes the result map a crawl worker reports for one URL and decides what happens to that URL
 * next. handleCrawlResult parses the string fields, evicts the URL's cache entry, and loads the
 * site and URL row. It then branches on status: check-config error handling, resubmission for
 * ERROR or RETRY, marking STOP, or saving data and scheduling the next page for CONTINUE.
 * updateErrorState writes IS_UPDATE_STATUS, IS_TRIGGER_EXCEPTION and IS_SAVE into a flags map that
 * the caller reads afterwards. Exceptions inside the try block are logged, and the method still
 * returns "success".
 */
package crawler.task;

import com.evsaro.crawler.bean.DataBean;
import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public final class CrawlCallbackHandler implements CrawlCallback {

	/**
	 * Supplies every service, DAO, logger and cache the handler uses; it is set once in the
	 * constructor.
	 */
	private AppContext services;

	public CrawlCallbackHandler(AppContext services) {
		this.services = services;
	}

	/**
	 * 爬取结果回调处理
	 */
	@Override
	public String handleCrawlResult(Map<String, String> result, String taskId) {
		// A non-empty taskId switches logging from the task logger to the run logger.
		TaskLogger logger = this.services.getTaskLogger();
		if (StringUtils.isNotEmpty(taskId)) {
			logger = this.services.getRunLogger();
		}
		if (result == null) {
			throw new BusinessException(
					Messages.getMessage("site.crawl.data.notfound"));
		}
		// siteId is parsed outside the try so the catch block can log against it. A missing or
		// non-numeric siteId throws NumberFormatException straight to the caller.
		Long siteId = Long.parseLong(result.get("siteId"));
		try {
			// These fields are required: a missing or malformed value throws and lands in the
			// catch below.
			Long rulesVerId = Long.parseLong(result.get("rulesVerId"));
			String crawlData = result.get("crawlData");
			String crawlUrl = result.get("crawlUrl");
			String nextLink = result.get("nextLink");
			String originalUrl = result.get("originalUrl");
			Long originalUrlId = Long.parseLong(result.get("originalUrlId"));// url在爬取url表中的id;
			// Optional booleans default to false when absent; Boolean.parseBoolean treats anything
			// but "true", ignoring case, as false.
			boolean isShareUrl = false;
			if (result.containsKey("isShareUrl")) {
				isShareUrl = Boolean.parseBoolean(result.get("isShareUrl"));
			}
			int countRows = Integer.parseInt(result.get("countRows"));
			int fetchTimes = Integer.parseInt(result.get("fetchTimes"));
			int exceptionTimes = Integer.parseInt(result
					.get("exceptionTimes"));
			Integer status = Integer.valueOf(result.get("status"));
			String errorLog = result.get("errorLog");
			boolean isError = false;
			if (result.containsKey("isError")) {
				isError = Boolean.parseBoolean(result.get("isError"));
			}
			// Stays null when absent; this queue entry id is passed on to error logging, queue
			// removal and scheduling.
			Long crawlDataLogId = null;
			String crawlDataLogIdStr = result.get("crawlDataLogId");
			if (crawlDataLogIdStr != null) {
				crawlDataLogId = Long.parseLong(crawlDataLogIdStr);// url在爬取队列中的id;
			}
			String pageTimesStr = result.get("pageTimes");
			// Defaults to page 1 when the field is absent or empty.
			Integer pageTimes = 1;
			if (pageTimesStr != null && !"".equals(pageTimesStr)) {
				pageTimes = Integer.valueOf(pageTimesStr);// 页面在爬取队列中的当前页数编号;
			}
			// Defaults to true, unlike the other optional booleans.
			boolean isFirstReturn = true;
			String isFirstReturnStr = result.get("isFirstReturn");
			if (isFirstReturnStr != null) {
				isFirstReturn = Boolean.parseBoolean(isFirstReturnStr);
			}
			// The cache entry keyed by the URL row id is removed before the site lookup, so it is
			// gone even when later steps fail.
			this.services.getCacheContext().getCache()
					.remove(originalUrlId.toString());
			String log = result.get("log");
			String logEnd = result.get("logEnd");
			AppLog.info(log);

			// 查询对应站点信息
			Crawler_SiteTable siteTable = this.services.getSiteService()
					.findSiteById(siteId);

			if (siteTable == null) {
				throw new BusinessException(Messages.getMessage("site.not.found"));
			}
			logger.log(siteId, taskId, log);

			// The defaults are: update status, do not trigger an exception, and do not save.
			// updateErrorState may overwrite them, and the ERROR/RETRY branch reads them.
			Map flags = new HashMap();
			flags.put("IS_UPDATE_STATUS", true);
			flags.put("IS_TRIGGER_EXCEPTION", false);
			flags.put("IS_SAVE", false);

			CrawlUrlDao crawlUrlDao = services.getCrawlUrlDao();

			Crawler_CrawlUrlTable crawlUrlRow = crawlUrlDao.findCrawlUrlById(originalUrlId);

			// 错误拦截
			if (isError && siteTable.getUrlCheckId() != null) {
				// This runs only when the site has a check config id. If the config does not
				// trigger an exception, an ERROR_REPORT record is stored and processing ends.
				// Otherwise status is forced to ERROR so the URL is resubmitted below.
				updateErrorState(crawlUrlRow,flags, siteTable,
						this.services.getCrawlConfigService().findConfig(siteTable.getUrlCheckId()), 
						isError, errorLog, crawlUrl, crawlData, crawlDataLogId);
				if (!((Boolean) flags.get("IS_TRIGGER_EXCEPTION")).booleanValue()) {

					this.services.getCrawlDataService().addCrawlData(originalUrlId,null,crawlUrl, "ERROR_REPORT",
									siteTable.getId(), 1, new Date(),
									crawlDataLogId, errorLog,
									crawlUrlRow.getFetchTimes(),0);

					return "success";
				}
				status = CrawlStatus.ERROR;
			} 
			// Example: a RETRY result from a site with no check config keeps the default flags.
			// Submit is then asked to update status, and nothing is saved if it fails.
			if (status == CrawlStatus.ERROR || status == CrawlStatus.RETRY) {

				boolean isUpdateStatus = ((Boolean) flags.get("IS_UPDATE_STATUS"))
						.booleanValue();

				boolean isSave = ((Boolean) flags.get("IS_SAVE")).booleanValue();

				// True when the fetched URL differs from the queued original URL.
				boolean urlChanged = !crawlUrl.equals(originalUrl);

				AccountSession session = new AccountSession(null, null,

				originalUrlId, originalUrl, crawlUrl, taskId, pageTimes,

				urlChanged, crawlDataLogId, 0, 1, exceptionTimes, 0,

				null, null, isFirstReturn, null, 0, isShareUrl, siteTable.getDelay(), countRows, fetchTimes);

				boolean isSuccess = this.services
						.getSubmitService().submit(session, siteId,
								siteTable.getQueueName(),
								status, isUpdateStatus);

				// An ERROR_REPORT record is written only when resubmission fails and the check
				// config asked for saving.
				if (!isSuccess && isSave) {

					this.services.getCrawlDataService()
							.addCrawlData(originalUrlId,null,crawlUrl, "ERROR_REPORT",
									siteTable.getId(), 1, new Date(),
									crawlDataLogId, errorLog,
									crawlUrlRow.getFetchTimes(), 0);
				}
			} else {
				// STOP records an error against the queue entry if there is one, then persists the
				// status unless the URL is shared.
				if (status == CrawlStatus.STOP) {
					if (crawlDataLogId != null) {
						this.services.getCrawlErrorService().logError(1,
								 CrawlErrorType.ERRS.name(),
								String.valueOf(crawlDataLogId));
					}
					if (!isShareUrl) {
						crawlUrlDao.updateStatus(originalUrlId, status);
					} 
				} else if (status == CrawlStatus.CONTINUE) {
					if (!isShareUrl) {
						// Non-shared URLs have their row reloaded by id and status before saving;
						// shared URLs keep the row read earlier.
						crawlUrlRow = crawlUrlDao.findCrawlUrlByStatus(
								originalUrlId, status);
					}
					CrawlDataService crawlDataService = this.services
							.getCrawlDataService(); 
					// Queue cleanup and next-page handling run when there is no data or when
					// saveSiteCrawlConfig returns false. A true return takes the duplicate-data
					// branch and ends with "NotAllowRepeatData".
					if ( crawlData == null  || "".equals(crawlData)
							|| !crawlDataService.saveSiteCrawlConfig(siteTable, 
									crawlUrlRow, originalUrlId,
									originalUrl, 
									crawlUrl,
									crawlData, 
									status,
									pageTimes, 
									rulesVerId, 
									taskId, 
									crawlDataLogId, 
									isFirstReturn,
									countRows, 
									fetchTimes)) {
						
						this.services.getQueueService().removeQueueTask(
								siteTable.getQueueName(),
								crawlDataLogId);

						// With no next link, "end" is logged only when logEnd equals "end".
						if ((nextLink == null) || ("".equals(nextLink))) {
							if ((logEnd != null) && ("end".equals(logEnd))) {
								logger.log(siteId, taskId, "end");
							}
						} else {
							AppLog.info("下一页:" + nextLink);
							logger.log(siteId, taskId,
									Messages.getMessage("callback.fetch.nextPage"));
							logger.log(siteId, taskId, nextLink);
							// pageTimes is incremented in the argument itself, so page 1 schedules
							// page 2 under the same original URL id and queue entry.
							this.services.getTaskService().getUrlScheduler()
									.scheduleUrl(siteId, originalUrlId,
											originalUrl, nextLink, true,
											isShareUrl,taskId, 
											pageTimes = pageTimes + 1,
											siteTable.getQueueName(),
											crawlDataLogId, 0, 1, 0, siteTable.getDelay(),
			                				0, countRows, fetchTimes);
						}
					} else {
						// 数据重复的情况
						log = Messages.getMessage("callback.data.repeat");
						logger.log(siteId, taskId, log);
						logger.log(siteId, taskId, "end");
						return "NotAllowRepeatData";
					}
				}
			}
		} catch (Exception e) {
			// The error message is logged with an "end" marker, and the method still falls through
			// to return "success".
			ErrorLogger.error(e);
			logger.log(siteId, taskId, e.getMessage());
			logger.log(siteId, taskId, "end");
		}
		return "success";
	}
	
	/**
	 * 
	 * Description:根据配置更新url或发送报警;
	 * @param urlTable 爬取url记录
	 * @param result 处理标志
	 * @param siteTable 站点信息
	 * @param config 检查配置
	 * @param isError 回调错误标志
	 * @param errorLog 错误日志
	 * @param crawlUrl 页面url
	 * @param crawlData 页面数据
	 * @param logId 队列消息
	 *
	 */
	private void updateErrorState(Crawler_CrawlUrlTable urlTable,
				Map<String, Object> result, Crawler_SiteTable siteTable,
				SiteCrawlConfig config,
				boolean isError, String errorLog, String crawlUrl,
				String crawlData, Long logId){
		// A null error count counts as 0, and each call adds one, so the first recorded error
		// gives 1.
		Integer errorTimes = urlTable.getErrorTimes() == null ? 0
				: urlTable.getErrorTimes();
		errorTimes++;

		// An alert is sent only when this digest differs from the one stored on the row, so
		// identical error text alerts once.
		String digest = DigestUtil.digest(errorLog);

		Json json = new Json<List<List<DataBean>>>() {};

		List list = null;
		if (crawlData != null && !"".equals(crawlData)) {
			// crawlData is parsed as a list of data-bean lists; only the first inner list is
			// reused for the report.
			list = (List) json.fromJson(crawlData);
		}

		// Example: with a retry limit of 2, the third recorded error is the first to reach the
		// alert and status logic.
		if (errorTimes.intValue() > 0 && errorTimes.intValue() > config.getRetryLimit()) {
			// 是否报警
			if (config.isCheckEnabled()) {
				if (!digest.equals(urlTable.getCheckDigest())) {
					DeployBean deployBean = this.services.getDeployService()
							.findDeploy(config.getDeployKey());
					List reportList = null;
					if (list != null && !list.isEmpty()) {
						reportList = (List) list.get(0);
					}
					if (reportList == null) {
						reportList = new ArrayList();
					}
					String checkText = "Check site: " + siteTable.getName() + "\r\n"
							+ errorLog;
					DataBean reportBean = new DataBean();
					reportBean.setName("ERROR_REPORT");
					reportBean.setValue(checkText);
					reportList.add(reportBean);
					
					// The URL row id is passed only when the config does not update status itself;
					// otherwise null is passed.
					TaskExecutor.execute(null, new DeployResult(), this.services,
							config.isUpdateStatus() ? null : urlTable.getId(), 
									crawlUrl, reportList, deployBean, null, 0, 0);
					
					// Storing the digest suppresses repeat alerts for the same text; saveCrawlUrl
					// below persists it.
					urlTable.setCheckDigest(digest);
				}
			}
			// 是否更新
			if (config.isUpdateStatus()) {
				if (urlTable != null && config.getNewStatus() != null) {
					urlTable.setStatus(config.getNewStatus());
					// A new status of -44 marks the row invalid, and any other new status clears
					// the flag. Clearing IS_UPDATE_STATUS keeps submit from overwriting the status
					// set here.
					if (urlTable.getStatus().intValue() == -44) {
	
						urlTable.setIsInvalid(Boolean.valueOf(true));
					} else {
						urlTable.setIsInvalid(Boolean.valueOf(false));
					}
					result.put("IS_UPDATE_STATUS", Boolean.valueOf(false));
				}
			}
		}
		// The incremented count, plus any status or digest change, is saved on every call, whether
		// or not the limit was passed.
		urlTable.setErrorTimes(errorTimes);
		this.services.getCrawlUrlDao().saveCrawlUrl(urlTable);
		// These two flags are copied from the config on every call, so the caller sees the
		// config's values even below the retry limit.
		result.put("IS_TRIGGER_EXCEPTION", Boolean.valueOf(config.isTriggerException()));
		result.put("IS_SAVE", Boolean.valueOf(config.isSave()));
		
	}
	
}
