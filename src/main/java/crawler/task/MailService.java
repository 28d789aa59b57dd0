/*
 * Sends mail through the SMTP host and port from the context's settings and looks up mail settings
 * by deploy rule id. sendMail builds one MIME message per call: a text-only body when there are no
 * attachments, otherwise a multipart with the text first and one part for each attachment.
 */
package crawler.task;

import com.evsaro.crawler.model.Crawler_DeployTable;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;
import jakarta.activation.DataHandler;

import java.util.List;
import java.util.Properties;

/**
 * 邮件发送：经设置中的 SMTP 服务器.
 */
public class MailService {
    private final AppContext context;

    public MailService(AppContext context) {
        this.context = context;
    }

    /** 部署规则的邮件配置，规则不存在时为 null. */
    public EmailConfig getEmailConfig(Long deployId) {
        Crawler_DeployTable deploy = context.getDao().getById(Crawler_DeployTable.class, deployId);
        return deploy == null ? null : new EmailConfig(deploy);
    }

    /** 抄送与回复地址未使用（调用者只传 null）. */
    public void sendMail(String body, String subject, Object cc, Object replyTo, String[] recipients,
            List<MailAttachment> attachments) throws MessagingException {
        Settings settings = context.getSettings();
        Properties properties = new Properties();
        // Properties rejects null values, so the SMTP host and port in the settings must be set.
        properties.setProperty("mail.smtp.host", settings.getSmtpHost());
        properties.setProperty("mail.smtp.port", settings.getSmtpPort());
        // A new session is created for each send, with only host and port, so no authentication
        // properties are set.
        MimeMessage message = new MimeMessage(Session.getInstance(properties));
        message.setFrom(new InternetAddress(settings.getMailFrom()));
        // Each address is trimmed, so a list split on ";" such as "a@x; b@y" still parses; a
        // malformed address throws AddressException.
        for (String recipient : recipients) {
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(recipient.trim()));
        }
        message.setSubject(subject, "UTF-8");
        // A null or empty attachment list sends the body as a single text part.
        if (attachments == null || attachments.isEmpty()) {
            message.setText(body, "UTF-8");
        } else {
            MimeMultipart multipart = new MimeMultipart();
            MimeBodyPart text = new MimeBodyPart();
            text.setText(body, "UTF-8");
            multipart.addBodyPart(text);
            for (MailAttachment attachment : attachments) {
                MimeBodyPart part = new MimeBodyPart();
                part.setDataHandler(new DataHandler(
                        new ByteArrayDataSource(attachment.getContent(), attachment.getContentType())));
                // Each attachment keeps its own content type, defaulting to plain text in
                // MailAttachment.
                part.setFileName(attachment.getFileName());
                multipart.addBodyPart(part);
            }
            message.setContent(multipart);
        }
        // Transport.send connects, sends and closes; any failure reaches the caller as
        // MessagingException.
        Transport.send(message);
    }
}
