/*
 * Turns each attachment string into an in-memory UTF-8 text/plain multipart body for an HttpClient
 * upload.
 */
package crawler.task;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;

/**
 * 把请求配置的附件（文本）转为上传的文件.
 */
public final class AttachmentUtil {
    private AttachmentUtil() {
    }

    public static List<ContentBody> convert(List<String> attachments) {
        List<ContentBody> files = new ArrayList<ContentBody>();
        // File names come from the list index: two strings give attachment0.txt and
        // attachment1.txt. An empty list gives an empty result, and a null element throws
        // NullPointerException.
        for (int i = 0; i < attachments.size(); i++) {
            files.add(new ByteArrayBody(attachments.get(i).getBytes(StandardCharsets.UTF_8),
                    ContentType.TEXT_PLAIN.withCharset(StandardCharsets.UTF_8), "attachment" + i + ".txt"));
        }
        return files;
    }
}
