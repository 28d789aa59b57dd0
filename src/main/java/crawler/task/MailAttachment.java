/*
 * Immutable mail attachment: a content type, a file name and the raw bytes.
 */
package crawler.task;

/**
 * 邮件附件.
 */
public class MailAttachment {
    private final String contentType;
    private final String fileName;
    private final byte[] content;

    /** contentType 为 null 时按纯文本发送. */
    public MailAttachment(String contentType, String fileName, byte[] content) {
        // A null content type becomes UTF-8 plain text.
        this.contentType = contentType == null ? "text/plain; charset=UTF-8" : contentType;
        this.fileName = fileName;
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public String getFileName() {
        return fileName;
    }

    public byte[] getContent() {
        return content;
    }
}
