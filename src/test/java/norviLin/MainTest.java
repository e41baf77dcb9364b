/*
 * Starts the program's main class and checks the files, settings and output it produces. Two tests
 * run it as a child JVM in a fresh folder, so a first start writes its settings and support files
 * there. The child uses this JVM's java binary and class path. Its output and errors come back
 * merged, and a nonzero exit fails the test with that output as the message. The last test instead
 * calls Main.main in this JVM, after setting static Properties_Setter fields and writing the setup
 * XML, and then counts cells in the report.
 */
package norviLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class MainTest {

	/**
	 * Starts the program in a JVM of its own in that folder, and returns what it printed once it
	 * ended well.
	 */
	private static String start(File dir, String argument) throws Exception {
		// directory(dir) makes the folder the child's working directory. redirectErrorStream
		// merges its error stream into the one read below.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "norviLin.Main", argument).directory(dir).redirectErrorStream(true).start();
		// The output is read to its end before waitFor. Draining the pipe this way keeps the child
		// from blocking on a full pipe buffer.
		String output = IOUtils.toString(process.getInputStream(), StandardCharsets.UTF_8);
		assertEquals(output, 0, process.waitFor());
		return output;
	}

	@Test
	public void firstStartInAnEmptyDirectoryWritesItsFilesAndHelpPrintsUsage() throws Exception {
		// The absolute path is used because the test compares it with the workingDir setting
		// written by the child.
		File dir = new File("firststart").getAbsoluteFile();
		// The folder is deleted and recreated so that files from an earlier run cannot satisfy the
		// checks.
		FileUtils.deleteDirectory(dir);
		dir.mkdirs();
		String output = start(dir, "help");
		assertTrue(output, output.contains("Usage:") && output.contains("java -jar norvilin.jar help"));

		for (String name : new String[] {"NorviLin.properties", "NorviLin.reportCSSstyle", "NorviLin_help.html", "NorviLin_icon.png",
				"NorviLin_logo.png", "NorviLin_reportEmailRecipientList.txt", "NorviLin_TestSetup.xml"}) {
			// length() > 0 holds only for a file that exists and is not empty.
			assertTrue(name, new File(dir, name).length() > 0);
		}
		Properties settings = new Properties();
		try (FileInputStream in = new FileInputStream(new File(dir, "NorviLin.properties"))) {
			settings.load(in);
		}
		assertEquals(dir.getPath(), settings.getProperty("workingDir"));
		assertTrue(new File(settings.getProperty("resultRepoFilePath")).isDirectory());
		assertTrue(new File(settings.getProperty("logfile")).getParentFile().isDirectory());
		assertTrue(new File(settings.getProperty("reportEmailRecipientList")).isFile());
		// The three paths above are checked as they stand. The setup file path is resolved inside
		// dir.
		assertTrue(new File(dir, settings.getProperty("testSetupXMLFilePath")).isFile());
	}

	@Test
	public void runWithOpenReportWhenDoneEndsWellInAFolderWithASpace() throws Exception {
		File dir = new File("with space").getAbsoluteFile();
		FileUtils.deleteDirectory(dir);
		dir.mkdirs();
		// This first start writes the files. The setup is then replaced by an empty testsetup, so
		// the run has no pages to test.
		start(dir, "help");
		FileUtils.writeStringToFile(new File(dir, "NorviLin_TestSetup.xml"), "<testsetup>\n</testsetup>\n", StandardCharsets.UTF_8);

		// openReportWhenDone is on by default: the report opens, or is skipped where the desktop cannot browse
		start(dir, "run");
		assertTrue(new File(dir, "resultrepo/latest-result.html").isFile());
	}

	@Test
	public void commandLineRunTestsTheSetupFileAndWritesTheReport() throws Exception {
		Map<String, String> pages = new HashMap<String, String>();
		pages.put("/page.html", "<html><body style=\"margin:0\"><h1 id=\"title\" style=\"width:300px;height:40px;margin:0\">Title</h1></body></html>");
		HttpServer server = TestPages.serve(pages);
		try {
			// These switches are set in this JVM before Main.main runs in the same JVM.
			Properties_Setter.openReportWhenDone = false;
			Properties_Setter.sendResultEmail = false;
			// The setup has one browser, two resolutions and one page, with one element that
			// exists and one that does not.
			FileUtils.writeStringToFile(new File(Properties_Setter.testSetupXMLFilePath), "<testsetup>\n"
					+ "<browser><name>Headless</name><enabled>true</enabled></browser>\n"
					+ "<resolution><friendlyname>Desktop</friendlyname><width>1280</width><height>786</height><enabled>true</enabled></resolution>\n"
					+ "<resolution><friendlyname>Phone</friendlyname><width>320</width><height>480</height><enabled>true</enabled></resolution>\n"
					+ "<page><friendlyName>Page</friendlyName><url>" + TestPages.url(server, "/page.html") + "</url><enabled>true</enabled>\n"
					+ "<testelement><friendlyname>Title</friendlyname><xpath>//h1[@id='title']</xpath></testelement>\n"
					+ "<testelement><friendlyname>Missing</friendlyname><xpath>//div[@id='missing']</xpath></testelement>\n"
					+ "</page>\n</testsetup>\n", StandardCharsets.UTF_8);

			Main.main(new String[] {"run"});
		} finally {
			server.stop(0);
		}
		String report = FileUtils.readFileToString(new File(Properties_Setter.resultRepoFilePath + Properties_Setter.nameForLatestResultFile), StandardCharsets.UTF_8);
		assertTrue(report, report.contains("<th><b>1280x786</b></th>") && report.contains("<th><b>320x480</b></th>"));
		// n matches split the report into n+1 pieces, because the report goes on after the last
		// cell. The counts therefore say that the title measured 300x40 and the missing element
		// 0x0 at each of the two resolutions.
		assertEquals(2, report.split("<td class=\"found\" >300x40</td>").length - 1);
		assertEquals(2, report.split("<td class=\"notfound\" >0x0</td>").length - 1);
	}
}
