/*
 * Runs one deploy step for a crawled page and records the outcome in the DeployResult it is given.
 * Fetched data beans are first turned into a name-to-value map. If a status condition matches, the
 * map can update the crawl URL's stored status. If a transform is configured, values named in the
 * pattern source are rewritten in the map. The deploy type string then picks the path: "4" calls
 * the deployer and "3" sends mail, each returning early, while "1" sends an HTTP request and "2"
 * invokes a plugin. For "1" and "2", success depends on the expected response.
 */
package crawler.task;

import com.evsaro.crawler.bean.DataBean;
import com.evsaro.crawler.model.Crawler_CrawlUrlTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提供{@link TaskExecutor#execute(Long, DeployResult, AppContext, Long, String, List, DeployBean, String, int, int)}
 * 执行部署任务。
 */
public final class TaskExecutor {

	/**
	 * 执行部署任务。
	 * <p>
	 * 包括状态检查、参数替换，以及按部署类型通过部署器、邮件、HTTP、插件进行部署，并把结果写入deployResult。
	 */
	public static void execute(Long originId, DeployResult deployResult, AppContext context, Long crawlUrlId,
			String crawlUrl, List<DataBean> fetchedDataBeans, DeployBean deployBean, String md5Digest, final int fetchTimes, final int orderIndex) {
		// Keyed by bean name, so a later bean with a repeated name overwrites an earlier one; a
		// null list leaves the map empty and every later placeholder lookup misses.
		Map<String, String> dataMap = new HashMap<String, String>();
		if (fetchedDataBeans != null) {
			for (DataBean bean : fetchedDataBeans) {
				dataMap.put(bean.getName(), bean.getValue());
			}
		}

		// 部署时进行状态检查，满足状态条件时更新抓取地址的状态
		if (deployBean.isStatusCheck() && crawlUrlId != null) {
			if (ConditionMatcher.matches(deployBean.getStatusCondition(), dataMap)) {
				// 在地址Url表里面更新状态
				CrawlUrlDao crawlUrlDao = context.getCrawlUrlDao();

				Crawler_CrawlUrlTable crawlUrlRow = crawlUrlDao.getById(crawlUrlId);

				// The expected status is written first and then read back, so the invalid flag
				// always agrees with the status being saved.
				crawlUrlRow.setStatus(deployBean.getExpectedStatus());
				// Only the exact value -44 marks the row invalid; any other expected status clears
				// the flag. This lets a later status reverse an earlier invalid marking.
				if (-44 == crawlUrlRow.getStatus().intValue()) {
					crawlUrlRow.setIsInvalid(true); // 作为无效地址处理
				} else {
					crawlUrlRow.setIsInvalid(false);
				}
				crawlUrlDao.update(crawlUrlRow);
			}
		}

		// ${sysDate} 格式化为 yyyyMMdd
		if (deployBean.getTransformId() != null && deployBean.getPatternSource() != null) {
			// This urlTemplate lives only inside the transform block and is used only as an
			// argument to the transformer; the request target further down comes from getUrl, not
			// from this template.
			String urlTemplate = deployBean.getUrlTemplate();
			if (urlTemplate != null && !"".equals(urlTemplate)) {
				// 支持系统变量替换，如系统时间可以在模板中使用 ${sysDate} 表示
				if (urlTemplate.indexOf("${sysDate}") != -1) {
					// The pattern is escaped so "${sysDate}" matches literally. The current time
					// is formatted as eight digits of year, month and day in the configured time
					// zone, before any data placeholders are resolved.
					urlTemplate = urlTemplate.replaceAll("\\$\\{sysDate}", DateFormatter.format(new Date(), "yyyyMMdd",
						context.getSystemConfig().getTimeZone()));
				}
				urlTemplate = ParamResolver.resolve(dataMap, urlTemplate);
			}

			ValueTransformer transformer = context.getTransformer(deployBean.getTransformId());
			// The non-greedy group takes each "${...}" separately, so "${a}-${b}" yields the keys
			// a and b. Keys absent from dataMap are skipped. A key listed twice is transformed
			// twice, and the second pass receives the already transformed value.
			Matcher matcher = Pattern.compile("\\$\\{(.*?)\\}").matcher(deployBean.getPatternSource());
			// 对 patternSource 中以 ${key} 引用的 dataMap 值进行转换，并放回 dataMap
			while (matcher.find()) {
				String key = matcher.group(1);
				if (dataMap.containsKey(key)) {
					String value = dataMap.get(key);
					value = transformer.transform(value, deployBean.getTargetKey(), crawlUrl, urlTemplate, deployBean.getSourceKey(),
						deployBean.getTransformId());
					dataMap.put(key, value);
				}
			}
		}

		// 部署类型4：通过部署器部署{
		if ("4".equals(deployBean.getDeployType())) {
			Long deployId = deployBean.getDeployId();
			// When the data key is missing from the map, the deployer receives null rather than
			// failing here.
			String deployData = dataMap.get(deployBean.getDataKey());
			try {
				context.getDeployService().getDeployer().deploy(deployId, deployData, null, originId);
				deployResult.setSuccess(true);
				deployResult.setMessage(Messages.get("deploy.success"));
			} catch (Exception e) {
				ErrorLogger.logError(e);
				deployResult.setSuccess(false);
				deployResult.setMessage(e.getMessage());
			}
			// Returning here means type 4 never builds the HTTP parameters and never checks the
			// expected response; success depends only on whether deploy throws.
			return;
		}
		// } 部署类型4结束

		// 邮件部署类型{
		if ("3".equals(deployBean.getDeployType())) {
			AppLog.info(Messages.get("deploy.to.email"));
			// 进行邮件的发布
			EmailConfig emailConfig = context.getMailService().getEmailConfig(deployBean.getEmailConfigId());
			// A missing mail config or recipient list fails the step without trying to send
			// anything.
			if (emailConfig == null || emailConfig.getRecipients() == null) {
				deployResult.setSuccess(false);
				deployResult.setMessage(Messages.get("deploy.email.config.errors"));
				return;
			}
			// Recipients are separated by semicolons, so "a;b" gives two addresses.
			String[] recipients = emailConfig.getRecipients().split(";");

			// 发送邮件，要对subject和body进行处理
			String subject = emailConfig.getSubjectTemplate();
			if (subject != null && !"".equals(subject)) {
				subject = ParamResolver.resolve(dataMap, subject);
			}
			String bodyString = emailConfig.getContentTemplate();
			if (bodyString != null && !"".equals(bodyString)) {
				bodyString = ParamResolver.resolve(dataMap, bodyString);
			}

			try {
				if (emailConfig.isAttachment()) {
					// In attachment mode the resolved body becomes a text file named from the
					// current milliseconds, and the mail body itself is sent empty.
					String fileName = System.currentTimeMillis() + ".txt";
					List<MailAttachment> attachments = new ArrayList<MailAttachment>(1);
					attachments.add(new MailAttachment(null, fileName, bodyString.getBytes()));
					context.getMailService().sendMail("", subject, null, null, recipients, attachments);
				} else {
					context.getMailService().sendMail(bodyString, subject, null, null, recipients, null);
				}

				deployResult.setSuccess(true);
				deployResult.setMessage(Messages.get("deploy.success"));
			} catch (Exception e) {
				ErrorLogger.logError(e);
				deployResult.setSuccess(false);
				deployResult.setMessage(e.getMessage());
			}
			return;
		}
		// } 邮件部署类型结束

		// 对其余部署类型进行处理
		String urlTemplate = deployBean.getUrl();
		String urlExpr = deployBean.getParamExpr();
		// Timeout and method fall back to defaults: method stays "GET" only when there is no
		// request record, while timeout takes the context default whenever the record gives none
		// or is absent.
		Integer timeout = null;
		String method = "GET";
		String userAgent = null;
		String encoding = null;
		HttpRequestRecord requestRecord = deployBean.getRequestRecord();
		HttpClient httpClient = context.getHttpClient();
		List attachments = null;
		if (requestRecord != null) {
			userAgent = requestRecord.getUserAgent();
			method = requestRecord.getMethod();
			timeout = requestRecord.getTimeout();
			encoding = requestRecord.getEncoding();
			if (timeout == null) {
				timeout = context.getDefaultTimeout();
			}
			attachments = requestRecord.getAttachments();
		}
		if (timeout == null) {
			timeout = context.getDefaultTimeout();
		}
		// deployBean.getDeployType()的值有
		// 1: 部署http请求
		// 2: 部署到插件
		// 3: 部署到邮件
		// 4: 通过部署器部署
		Map<String, String[]> params = ParamParser.parse(urlExpr);

		// 依次遍历每个参数值，并将其中的“${}”参数通过ParamResolver转成真实值。
		// 替换后全部为空的参数置为 null
		for (String key : params.keySet()) {
			String[] ops = params.get(key);
			// Parameters whose parsed value array is null are left as they are.
			if (ops == null) {
				continue;
			}
			List<String> nonEmptyOps = new ArrayList<>();// 过滤空值的参数
			for (int i = 0, j = ops.length; i < j; i++) {
				// Each value is resolved in place. Blank results are dropped, but the values kept
				// are not trimmed.
				ops[i] = ParamResolver.resolve(dataMap, ops[i]);
				if (ops[i] == null || "".equals(ops[i].trim())) {
					// 空值的不参加处理
				} else {
					nonEmptyOps.add(ops[i]);
				}
			}
			// Example: values ["${x}", "v"] with x empty become ["v"], and ["${x}"] alone becomes
			// null. Replacing values for keys already in the map is not a structural change, so
			// this loop may write to the map it iterates.
			if (!nonEmptyOps.isEmpty()) {
				params.put(key, nonEmptyOps.toArray(new String[0]));
			} else {
				params.put(key, null);
			}
		}
		// } 对param的参数的处理

		// 添加 md5digest 字段，字段值为当前抓取任务网页算出的 md5digest值
		Map<String, String[]> newParams = new HashMap<String, String[]>();
		// Built-in fields are set first so that the putAll below lets a configured parameter with
		// the same name replace them, even when its value is null.
		newParams.put("crawlUrl", new String[] { crawlUrl });
		newParams.put("md5Digest", new String[] { md5Digest });

		if (originId != null) {
			newParams.put("OriginId", new String[] { originId.toString() });
		}
		newParams.put("_FetchTimes", new String[] { String.valueOf(fetchTimes) });
		newParams.put("_OrderIndex", new String[] { String.valueOf(orderIndex) });

		// 注意：params 中同名的参数会覆盖上面放入的值
		newParams.putAll(params);
		// Clearing is safe only after the putAll, because newParams now holds the same value
		// arrays.
		params.clear();

		// 请求头，来自请求记录，并可设置User-Agent
		Map<String, String> headers = new HashMap<String, String>();
		if (requestRecord != null && requestRecord.getHeaders() != null) {
			headers.putAll(requestRecord.getHeaders());
		}
		if (userAgent != null && !"".equals(userAgent)) {
			// A User-Agent from the request record replaces any User-Agent header with the same
			// exact name.
			headers.put("User-Agent", userAgent);
		}

		// Stays empty for deploy types other than "1" and "2", which then go straight to the
		// expected-response check below.
		String result = "";
		// deployBean.getDeployType():此参数如果为1:部署到HTTP
		// 2：部署到插件中
		if ("1".equals(deployBean.getDeployType())) {
			AppLog.info(Messages.get("deploy.to.http"));

			HttpResponse response = null;
			try {
				List attachmentFiles = null;
				if (attachments != null && !attachments.isEmpty()) {
					attachmentFiles = AttachmentUtil.convert(attachments);
				}

				// GET 请求之外都按 POST 发送
				HttpRequest httpRequest = new HttpRequest(Config.getHttpOptions());
				httpRequest.setEncoding(encoding);
				httpRequest.setUrl(urlTemplate);
				httpRequest.setHeaders(headers);
				httpRequest.setFiles(attachmentFiles);
				httpRequest.setCookies(context.getCookies());
				httpRequest.setTimeout(timeout);
				httpRequest.setParams(newParams);// 此时参数已被解析
				// 使用当前环境中默认的重试设置
				httpRequest.setRetryPolicy(context.getDefaultRetry());

				// The comparison is exact and case-sensitive, so "get" or a null method is sent as
				// POST.
				if ("GET".equals(method)) {
					response = httpClient.get(httpRequest);
				} else {
					response = httpClient.post(httpRequest);
				}
				result = response.getBody();
			} catch (Exception e) {
				ErrorLogger.logRequestError(urlTemplate, e);
				deployResult.setSuccess(false);
				deployResult.setMessage(e.getMessage());
				// A request failure returns before the expected-response check, so its message is
				// the exception text rather than a body.
				return;
			}

		} else if ("2".equals(deployBean.getDeployType())) {
			AppLog.info(Messages.get("deploy.to.plugin"));
			// 部署到插件里面
			result = context.getPluginService().invoke(context, deployBean.getPluginName(), urlTemplate, encoding,
				timeout * 1000, headers, newParams, crawlUrl);
			newParams.clear();
		}
		// The step starts as failed with the raw response as its message. It only turns successful
		// by the check below, which needs an exact match: expected "OK" against the body "OK\n"
		// fails.
		deployResult.setSuccess(false);
		deployResult.setMessage(result);
		// 未设置期望响应或响应与期望相同时视为部署成功
		if (deployBean.getExpectedResponse() == null || deployBean.getExpectedResponse().isEmpty()
				|| deployBean.getExpectedResponse().equals(result)) {
			deployResult.setSuccess(true);
		}
	}
}
