/*
 * Reads a list of mail recipients from a text file and mails an html body to them over SMTP, with
 * login and STARTTLS. readRecipientListFromFile returns the trimmed non-blank lines of the file,
 * and sendResultMail adds each of them as a TO address. The sender address, user name and password
 * come from static fields of Properties_Setter. Neither method throws: a file that cannot be read
 * gives an empty list, and a failed send is logged at level 1 with its stack trace.
 */
package norviLin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends the html report as email through the Google account of the settings. The system
 * properties mail.smtp.host and mail.smtp.port, when given, point it at another SMTP server.
 */
public class EmailSender {

	/**
	 * One recipient a line; blank lines are skipped.
	 */
	public static List<String> readRecipientListFromFile(String filePath) {
		List<String> recipients = new ArrayList<String>();
		try {
			// The text is split on System.lineSeparator(), and each piece is trimmed. A trailing
			// carriage return left on a piece is therefore dropped before the blank check.
			for (String line : Properties_Setter.readFile(filePath).split(System.lineSeparator())) {
				if (line.trim().length() > 0) {
					recipients.add(line.trim());
				}
			}
		} catch (IOException e) {
			Logger.log("Could not read email recipient list file " + filePath, 1);
			e.printStackTrace();
		}
		return recipients;
	}

	public static void sendResultMail(List<String> recipients, String subject, String html) {
		Properties mailProperties = new Properties();
		// Host and port are read from the system properties at each call and fall back to Gmail on
		// 587. This lets a test point the send at a local server without changing any code.
		mailProperties.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
		mailProperties.put("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));
		mailProperties.put("mail.smtp.auth", "true");
		mailProperties.put("mail.smtp.starttls.enable", "true");
		try {
			MimeMessage message = new MimeMessage(Session.getInstance(mailProperties));
			message.setFrom(new InternetAddress(Properties_Setter.fromAddress));
			for (String recipient : recipients) {
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(recipient));
			}
			message.setSubject(subject);
			message.setContent(html, "text/html; charset=utf-8");
			// This overload of Transport.send connects with the given user and password, sends the
			// message and closes the connection in one call.
			Transport.send(message, Properties_Setter.googleUserName, Properties_Setter.googlePassword);
			Logger.log("Result email sent to " + recipients.size() + " recipients", 2);
		} catch (MessagingException e) {
			Logger.log("Could not send the result email", 1);
			e.printStackTrace();
		}
	}
}
