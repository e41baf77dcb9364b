/*
 * Runs report with an empty setup against a local GreenMail SMTP server and counts the messages
 * received across four reports. EmailSender is pointed at the server through the mail.smtp.host
 * and mail.smtp.port system properties. GreenMail is given the user and password from the
 * settings, so the login during the send succeeds.
 */
package norviLin;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class TestResultEmailTest {

	@Test
	public void reportMailsTheRecipientsWithTheSubjectOfItsComparison() throws Exception {
		int port;
		// Binding port 0 gets a free port number from the system. The socket is closed again so
		// that GreenMail can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		GreenMail greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		try {
			greenMail.setUser(Properties_Setter.googleUserName, Properties_Setter.googlePassword);
			System.setProperty("mail.smtp.host", "127.0.0.1");
			System.setProperty("mail.smtp.port", String.valueOf(port));
			Properties_Setter.openReportWhenDone = false;
			Properties_Setter.compareResultWithLatest = true;
			Properties_Setter.sendResultEmail = true;
			Properties_Setter.sendEmailEvenWhenUnchangedTestResult = true;
			// With no latest report to compare against, the first report gets the subject used
			// when the results are not the same.
			new File(Properties_Setter.resultRepoFilePath + Properties_Setter.nameForLatestResultFile).delete();
			TestSetup testSetup = new TestSetup(new ArrayList<TestSetup_TestPage>(), new ArrayList<TestSetup_Resolution>(), new ArrayList<TestSetup_WebBrowser>());

			new TestResult().report(testSetup, new TestResult());
			MimeMessage[] messages = greenMail.getReceivedMessages();
			// One mail shows up as two received messages, one for each of the two recipients in
			// the list.
			assertEquals(2, messages.length);
			assertEquals(Properties_Setter.subjectLineWhenNotSameAsLatest, messages[0].getSubject());
			assertEquals("firstname.lastname@foo.com, firstname.familyname@foo.com", messages[0].getHeader("To", ","));

			// The second report is the same as the latest one, so its messages carry the subject
			// for an unchanged result.
			new TestResult().report(testSetup, new TestResult());
			messages = greenMail.getReceivedMessages();
			assertEquals(4, messages.length);
			assertEquals(Properties_Setter.subjectLineWhenSameAsLatest, messages[3].getSubject());

			// The settings table is in the report, so the first report after the change differs
			Properties_Setter.sendEmailEvenWhenUnchangedTestResult = false;
			new TestResult().report(testSetup, new TestResult());
			assertEquals(6, greenMail.getReceivedMessages().length);
			new TestResult().report(testSetup, new TestResult());
			// This report matches the one before it, and unchanged results are no longer mailed,
			// so the count stays at 6.
			assertEquals(6, greenMail.getReceivedMessages().length);
		} finally {
			greenMail.stop();
		}
	}
}
