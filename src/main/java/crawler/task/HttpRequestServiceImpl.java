/*
 * Manages HTTP request configurations through DAOs taken from the shared AppContext. The add and
 * save paths trim the text fields, wrap non-empty headers in Text and then either insert or save
 * the record. Read paths turn records into JSON using a date adapter built from the configured
 * date format. Listing and paging also register a Text adapter. Clearing and counting go through
 * the cleaner and the count DAO under the CHR type name. updateDependent clears a request's
 * dependency flag only when no deployment refers to it.
 */
package crawler.task;

import com.evsaro.common.datastore.Text;
import com.evsaro.crawler.model.Crawler_HttpRequestTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 抓取配置类型数据接口实现
 */
public final class HttpRequestServiceImpl implements HttpRequestService {
    /**
     * Provides every DAO, the settings and the deploy repository used here; it is set once in the
     * constructor.
     */
    private AppContext context;

    public HttpRequestServiceImpl(AppContext context) {
        this.context = context;
    }
 
	@Override
	public boolean hasHttpRequest(Long siteId) {
		 
		return context.getHttpRequestDao().exists(siteId);
	}

	@Override
	public boolean hasHttpRequestByName(String name) {
		 
		return context.getHttpRequestDao().existsByName(name);
	}

	@Override
	public String getSiteRequestJson(Long siteId) {
		// A missing site throws BusinessException. A site without a request id, or whose request
		// record is gone, yields null instead.
		Crawler_SiteTable site = this.context.getSiteDao().getById(siteId);
		if (site == null) {
			throw new BusinessException(Messages.getMessage("site.not.found"));
		}
		if (site.getHttpRequestId() == null) {
			return null;
		}
		HttpRequestRecord request = context.getHttpRequestDao().getById(site.getHttpRequestId());
		if (request==null)
		{
			return null;
		}
		else
		{
			JsonBuilder builder = new JsonBuilder();
	        // Only the Date adapter is registered here; the two list methods also register a Text
	        // adapter.
	        builder.registerTypeAdapter(Date.class, new DateJsonAdapter(this.context.getSettings().getDateFormat()));
	        builder.build();

	        return Json.toJson(request, builder);
		}

	}
	
	@Override
    public Long addHttpRequest(HttpRequestInfo requestInfo) {
        Date now = new Date();
        // Trimming keeps null as null; a value of only spaces becomes an empty string.
        String name = requestInfo.getName() != null ? requestInfo.getName().trim() : null;
        String userAgent = requestInfo.getUserAgent() != null ? requestInfo.getUserAgent().trim() : null;
        String encoding = requestInfo.getEncoding() != null ? requestInfo.getEncoding().trim() : null;
        String headers = requestInfo.getHeaders() != null ? requestInfo.getHeaders().trim() : null;
        String payload=requestInfo.getPayload()!=null?requestInfo.getPayload().trim():null;
        // Insert stamps both timestamps with the same now and assigns a fresh random UUID.
        Crawler_HttpRequestTable httpRequest = new Crawler_HttpRequestTable(requestInfo.getId(), name,
                userAgent, requestInfo.getMethod(), encoding, requestInfo.getTimeout(), now, now, UUID.randomUUID().toString());

        httpRequest.setPayload(payload);
        Text text=null;
        // Headers that are null or empty after trimming are stored as a null Text rather than an
        // empty one.
        if (headers!=null&&!"".equals(headers)) {
        	text=new Text(headers);
        }
        httpRequest.setRequestHeaders(text);

        return this.context.getHttpRequestDao().insert(httpRequest);
    }
	
	@Override
    public Long saveHttpRequest(HttpRequestInfo requestInfo) {
        Date now = new Date();
        String name = requestInfo.getName() != null ? requestInfo.getName().trim() : null;
        String userAgent = requestInfo.getUserAgent() != null ? requestInfo.getUserAgent().trim() : null;
        String encoding = requestInfo.getEncoding() != null ? requestInfo.getEncoding().trim() : null;
        String headers = requestInfo.getHeaders() != null ? requestInfo.getHeaders().trim() : null;
        String payload=requestInfo.getPayload()!=null?requestInfo.getPayload().trim():null;
        // Unlike addHttpRequest, this passes null for the first timestamp and still generates a
        // new UUID on every save.
        Crawler_HttpRequestTable httpRequest = new Crawler_HttpRequestTable(requestInfo.getId(), name,
                userAgent, requestInfo.getMethod(), encoding, requestInfo.getTimeout(), null, now, UUID.randomUUID().toString());

        httpRequest.setPayload(payload);
        Text text=null;
        if (headers!=null&&!"".equals(headers)) {
        	text=new Text(headers);
        }
        httpRequest.setRequestHeaders(text);

        return this.context.getHttpRequestDao().save(httpRequest);
    }

	@Override
	public String listHttpRequestsJson()  {
		List<?> httpRequests = this.context.getHttpRequestDao().findAll();
		// A null result is replaced with an empty list, so the serializer never receives null.
		if (httpRequests == null) {
            httpRequests = new ArrayList<>(0);
        }
        JsonBuilder builder = new JsonBuilder();
        builder.registerTypeAdapter(Date.class, new DateJsonAdapter(this.context.getSettings().getDateFormat()));
        builder.registerTypeAdapter(Text.class, new TextJsonAdapter());
        builder.build();

		return Json.toJson(httpRequests, builder);
	}

	@Override
	public boolean updateRequestStatus(Long siteId, String siteState) {
		  
		return context.getHttpRequestDao().updateStatus(siteId, siteState);
	}


	@Override
	public boolean clearHttpRequests() {
		// The result is always true; the clean call returns nothing to check.
		context.getDbHelper().getCleaner().clean(null, Crawler_HttpRequestTable.class.getName(), CrawlErrorType.CHR.name(), null, 0);
		return true;
	}

	@Override
	public Integer countHttpRequests() {
		return this.context.getCountDao().countByType(CrawlErrorType.CHR.name(), null);
	}

	@Override
	public String listHttpRequestsPage(Integer pageNum, Integer pageSize)  {
		// The page number and size are passed to the DAO unchanged, with no range check here.
		List<?> httpRequests = this.context.getHttpRequestDao().findPage(pageNum, pageSize);
		if (httpRequests == null) {
			httpRequests = new ArrayList<>(0);
		}
		JsonBuilder builder = new JsonBuilder();
		builder.registerTypeAdapter(Date.class, new DateJsonAdapter(this.context.getSettings().getDateFormat()));
		builder.registerTypeAdapter(Text.class, new TextJsonAdapter());
		builder.build();

		return Json.toJson(httpRequests, builder);
	}

	public Crawler_HttpRequestTable findRequest(Long requestId) {
		// This reads through the generic DAO by entity class, not through the HTTP request DAO.
		return context.getDao().getById(Crawler_HttpRequestTable.class, requestId);
	}

	/** 没有部署规则再使用该请求配置时，取消其被依赖标记. */
	public void updateDependent(Crawler_HttpRequestTable request) {
		// Every deployment is loaded and scanned. request.getId() must be non-null, and
		// deployments with a null request id never match. If any deployment references this id,
		// the entity is left unchanged.
		if (context.getDeployRepo().listAllDeploys().stream()
				.noneMatch(deploy -> request.getId().equals(deploy.getHttpRequestId()))) {
			request.setIsDepend(false);
			context.getDao().updateEntity(request);
		}
	}

}
