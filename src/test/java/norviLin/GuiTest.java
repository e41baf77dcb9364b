/*
 * Drives the Swing window through its named components. Before each test, the Gui is built on the
 * event thread and a local HttpServer serves test pages. Tests find fields and buttons depth first
 * by name and type, click them through doClick on the event thread, and then check labels, lists
 * and the files the program writes. Report folder, report file name and log file come from static
 * Properties_Setter fields shared with the program. After each test, the server stops and every
 * open Frame is disposed.
 */
package norviLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class GuiTest {

	private HttpServer server;
	private Gui gui;
	private JTabbedPane tabs;

	@Before
	public void startGuiAndPages() throws Exception {
		Map<String, String> pages = new HashMap<String, String>();
		pages.put("/one.html", "<html><body style=\"margin:0\"><h1 id=\"title\" style=\"width:300px;height:40px;margin:0\">One</h1></body></html>");
		pages.put("/two.html", "<html><body style=\"margin:0\"><h1 id=\"title\" style=\"width:200px;height:20px;margin:0\">Two</h1></body></html>");
		server = TestPages.serve(pages);
		// As in Main, the first use of Properties_Setter loads the settings, or writes them and the
		// files of a first start, before the window reads its images
		Logger.log("Starting the window", 2);
		// A Swing component must be built on the event dispatch thread. invokeAndWait blocks until
		// the constructor returns, so gui is set before the next line reads it.
		SwingUtilities.invokeAndWait(() -> gui = new Gui());
		// The first child of the content pane is taken as the tab pane. Later tests index it as 0
		// for the run tab, 2 for reports and 3 for the log.
		tabs = (JTabbedPane) gui.getContentPane().getComponent(0);
		// Only the headless browser stays selected, and report opening and mail are switched off.
		// A click on performTest therefore runs in this process and sends nothing.
		find(tabs, "testInFirefox", AbstractButton.class).setSelected(false);
		find(tabs, "testInHeadless", AbstractButton.class).setSelected(true);
		find(tabs, "openReportWhenDone", AbstractButton.class).setSelected(false);
		find(tabs, "sendResultEmail", AbstractButton.class).setSelected(false);
	}

	@After
	public void stop() {
		server.stop(0);
		// Frame.getFrames also lists frames opened during a test, such as the New resolution
		// window. Disposing all of them means no window carries over to the next test.
		for (Frame frame : Frame.getFrames()) {
			frame.dispose();
		}
	}

	/**
	 * The component of that name (any name for null) and type below the container, depth first.
	 */
	static <T> T find(Container container, String name, Class<T> type) {
		// Each child is checked itself before the search goes into it, so the first match in
		// depth-first order wins. A null name matches any name, so find(tab, null, JList.class)
		// gives the first list in the tab. With no match the result is null.
		for (Component component : container.getComponents()) {
			if ((name == null || name.equals(component.getName())) && type.isInstance(component)) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, name, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void click(Container container, String name) throws Exception {
		AbstractButton button = find(container, name, AbstractButton.class);
		// The status assertions after a click rely on the button's listener having done its work
		// when invokeAndWait returns.
		SwingUtilities.invokeAndWait(() -> button.doClick());
	}

	private String latestReport() throws Exception {
		// The report folder path and the file name are joined by plain concatenation, with no
		// separator added.
		return FileUtils.readFileToString(new File(Properties_Setter.resultRepoFilePath + Properties_Setter.nameForLatestResultFile), StandardCharsets.UTF_8);
	}

	private File[] reportFiles() {
		// The pattern keeps names that start with "20" and end with "result.html", such as
		// 2026-01-01-00-00-00-result.html, and leaves out the latest-result file.
		return new File(Properties_Setter.resultRepoFilePath).listFiles((dir, name) -> name.matches("20.*result.html"));
	}

	@Test
	public void performTestWithHeadlessReportsTheTitleElement() throws Exception {
		find(tabs, "url", JTextField.class).setText("http://" + TestPages.url(server, "/one.html"));
		click(tabs, "performTest");
		assertEquals("Done testing", find(tabs, "status", JLabel.class).getText());
		String report = latestReport();
		assertTrue(report, report.contains("Results for " + TestPages.url(server, "/one.html")));
		// 300x40 is the width and height that the page's style gives the h1.
		assertTrue(report, report.contains("<td class=\"found\" >300x40</td>"));
	}

	@Test
	public void theWindowIsBuiltWithoutTheLogoFile() throws Exception {
		File logo = new File("NorviLin_logo.png");
		File kept = new File("kept_logo.png");
		// The logo file is moved aside and put back in the finally block, even when the
		// constructor throws.
		FileUtils.moveFile(logo, kept);
		try {
			SwingUtilities.invokeAndWait(() -> gui = new Gui());
		} finally {
			FileUtils.moveFile(kept, logo);
		}
		// Without the logo file, the label named Logo is expected to exist but to hold no icon.
		assertEquals(null, find(gui.getContentPane(), "Logo", JLabel.class).getIcon());
	}

	@Test
	public void performTestWithNothingToTestOnlySaysSo() throws Exception {
		// Deleting the latest report first lets the check after the click show that a run with no
		// URL and no file writes no report.
		new File(Properties_Setter.resultRepoFilePath + Properties_Setter.nameForLatestResultFile).delete();
		click(tabs, "performTest");
		assertEquals("Please point a proper file out", find(tabs, "status", JLabel.class).getText());
		assertFalse(new File(Properties_Setter.resultRepoFilePath + Properties_Setter.nameForLatestResultFile).exists());
	}

	@Test
	public void performTestTestsEachUrlOfTheFile() throws Exception {
		File urlFile = new File("urls.txt");
		FileUtils.writeStringToFile(urlFile, TestPages.url(server, "/one.html") + "\n\nhttp://" + TestPages.url(server, "/two.html") + "\n", StandardCharsets.UTF_8);
		find(tabs, "urlListFilePath", JTextField.class).setText(urlFile.getPath());
		click(tabs, "performTest");
		assertEquals("Done testing", find(tabs, "status", JLabel.class).getText());
		String report = latestReport();
		assertTrue(report, report.contains("Results for " + TestPages.url(server, "/one.html")) && report.contains("<td class=\"found\" >300x40</td>"));
		assertTrue(report, report.contains("Results for " + TestPages.url(server, "/two.html")) && report.contains("<td class=\"found\" >200x20</td>"));
	}

	@Test
	public void addResolutionAddsAValidEntryOnly() throws Exception {
		Container runTab = (Container) tabs.getComponentAt(0);
		JList<?> resolutions = find(runTab, null, JList.class);
		int before = resolutions.getModel().getSize();
		click(runTab, "addResolutionButton");
		JFrame dialog = null;
		// Every visible frame titled New resolution is checked, and the last one found is kept.
		for (Frame frame : Frame.getFrames()) {
			if ("New resolution".equals(frame.getTitle()) && frame.isVisible()) {
				dialog = (JFrame) frame;
			}
		}
		// Its rows: name, X and Y, each a label and a field, then the Add button
		Container rows = (Container) dialog.getContentPane().getComponent(0);
		((JTextField) ((Container) rows.getComponent(0)).getComponent(1)).setText("Tiny");
		JTextField x = (JTextField) ((Container) rows.getComponent(1)).getComponent(1);
		((JTextField) ((Container) rows.getComponent(2)).getComponent(1)).setText("200");
		JButton add = (JButton) rows.getComponent(3);

		// An X of 0 leaves the list size unchanged. An X of 100 appends "Tiny (100x200)" at the
		// old size's index and hides the dialog.
		x.setText("0");
		SwingUtilities.invokeAndWait(() -> add.doClick());
		assertEquals(before, resolutions.getModel().getSize());
		x.setText("100");
		SwingUtilities.invokeAndWait(() -> add.doClick());
		assertEquals(before + 1, resolutions.getModel().getSize());
		assertEquals("Tiny (100x200)", resolutions.getModel().getElementAt(before));
		assertFalse(dialog.isVisible());
	}

	@Test
	public void purgeReportsDeletesTheListedReports() throws Exception {
		// A dated report is written so that the list holds at least one entry before the purge.
		FileUtils.writeStringToFile(new File(Properties_Setter.resultRepoFilePath + "2026-01-01-00-00-00-result.html"), "<html></html>", StandardCharsets.UTF_8);
		Container reportsTab = (Container) tabs.getComponentAt(2);
		click(reportsTab, "reportListRefreshButton");
		JList<?> reports = find(reportsTab, null, JList.class);
		assertTrue(reports.getModel().getSize() > 0);
		// The purge button on this tab has the same name as the one on the log tab. The search is
		// therefore limited to this tab's container.
		click(reportsTab, "purgeLogButton");
		assertEquals(0, reportFiles().length);
		assertEquals(0, reports.getModel().getSize());
	}

	@Test
	public void purgeLogEmptiesTheLogFileAndItsView() throws Exception {
		Logger.log("A line for the log", 1);
		Container logTab = (Container) tabs.getComponentAt(3);
		// The log tab's refresh button is also named reportListRefreshButton, so this search is
		// limited to the log tab as well.
		click(logTab, "reportListRefreshButton");
		assertTrue(find(logTab, "logTextPane", JTextArea.class).getText().contains("A line for the log"));
		click(logTab, "purgeLogButton");
		// File.length is 0 both for an empty file and for a missing one.
		assertEquals(0, new File(Properties_Setter.logfile).length());
		assertEquals("", find(logTab, "logTextPane", JTextArea.class).getText());
	}
}
