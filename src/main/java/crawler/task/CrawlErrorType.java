package crawler.task;

/**
 * 记录类型：ERRS 抓取错误，PS 部署成功，CHR 抓取请求配置.
 */
public enum CrawlErrorType {
    ERRS, PS, CHR
}
