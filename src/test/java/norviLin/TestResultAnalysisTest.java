/*
 * Tests TestResult's page analysis and report writing against pages served locally. The class
 * shares one headless Chrome, and one test also uses an HtmlUnit driver. Before each test, a new
 * server serves the pages map, the report folder is emptied and the static Properties_Setter
 * switches are reset, so tests differ only in the switches they change. setup builds a TestSetup
 * with one page and one resolution, whose test elements are found by id. run sizes the window,
 * tests the page, writes the report and returns the text of the latest report.
 */
package norviLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.htmlunit.HtmlUnitDriver;

import com.sun.net.httpserver.HttpServer;

import norviLin.positionAnalysis.Placement;

/**
 * The analysis of a run through TestResult, in Debian's chromium (headless, --no-sandbox as CI
 * runs as root).
 */
public class TestResultAnalysisTest {

	private static WebDriver chrome;
	private static File repo;
	/**
	 * The server handler looks this map up at each request. A test can therefore add or replace a
	 * page after the server has started.
	 */
	private final Map<String, String> pages = new HashMap<String, String>();
	private HttpServer server;
	/**
	 * The 800x600 size shows up in the expected screenshot names and in the resolution shown in
	 * the report.
	 */
	private final Dimension dimension = new Dimension(800, 600);

	@BeforeClass
	public static void startChrome() {
		System.setProperty("webdriver.chrome.driver", "/usr/bin/chromedriver");
		chrome = new ChromeDriver(new ChromeOptions().addArguments("--headless", "--no-sandbox", "--disable-gpu",
				"--no-first-run", "--disable-background-networking", "--disable-component-update", "--disable-sync"));
		// The folder is read once here and emptied before each test, so repoFiles sees only the
		// current test's files.
		repo = new File(Properties_Setter.resultRepoFilePath);
	}

	@AfterClass
	public static void quitChrome() {
		chrome.quit();
	}

	@Before
	public void serveAndSet() throws Exception {
		server = TestPages.serve(pages);
		// cleanDirectory removes the contents and keeps the folder itself.
		FileUtils.cleanDirectory(repo);
		Properties_Setter.openReportWhenDone = false;
		Properties_Setter.sendResultEmail = false;
		Properties_Setter.checkForOverlappingElements = true;
		Properties_Setter.checkForNestedElements = true;
		Properties_Setter.performHeuristicChecking = false;
		Properties_Setter.captureScreenshots = false;
		// Debug level 1 is the baseline. One test raises it to 4.
		Properties_Setter.debuglevel = 1;
	}

	@After
	public void stopServing() {
		server.stop(0);
	}

	private static String box(String id, int left, int top, int width, int height) {
		// box("A", 10, 10, 100, 100) gives a div spanning x 10..110 and y 10..110. The report
		// shows it as "A (10x10,110x110)", in the form left x top, right x bottom.
		return "<div id=\"" + id + "\" style=\"position:absolute;left:" + left + "px;top:" + top + "px;width:" + width + "px;height:" + height + "px;background:#9cf\">" + id + "</div>";
	}

	private TestSetup setup(String path, List<TestSetup_WebBrowser> browsers, String... ids) {
		List<TestSetup_TestElement> elements = new ArrayList<TestSetup_TestElement>();
		for (String id : ids) {
			elements.add(new TestSetup_TestElement(id, "//*[@id='" + id + "']"));
		}
		List<TestSetup_TestPage> testPages = new ArrayList<TestSetup_TestPage>();
		// The page's friendly name is its path, and its URL has no scheme.
		testPages.add(new TestSetup_TestPage(path, TestPages.url(server, path), elements, true));
		List<TestSetup_Resolution> resolutions = new ArrayList<TestSetup_Resolution>();
		resolutions.add(new TestSetup_Resolution(dimension, true, "Desktop"));
		return new TestSetup(testPages, resolutions, browsers);
	}

	private static String run(TestSetup testSetup, TestResult testResult, WebDriver driver, String browserType) throws Exception {
		// Window and test both use the first resolution, the only one that setup adds.
		driver.manage().window().setSize(testSetup.dimensions.get(0).dimension);
		testResult.testPagesAndAddTestResult(testSetup, driver, testSetup.testPages, browserType, testSetup.dimensions.get(0).dimension);
		testResult.report(testSetup, testResult);
		return FileUtils.readFileToString(new File(repo, Properties_Setter.nameForLatestResultFile), StandardCharsets.UTF_8);
	}

	private static List<String> repoFiles() {
		return Arrays.asList(repo.list());
	}

	@Test
	public void overlappingAndNestedTestElementsAreReportedWithScreenshots() throws Exception {
		pages.put("/layout.html", "<html><body>" + box("A", 10, 10, 100, 100) + box("B", 60, 60, 100, 100)
				+ box("Outer", 300, 10, 200, 200) + box("Inner", 350, 60, 50, 50) + "</body></html>");
		Properties_Setter.captureScreenshots = true;
		TestSetup testSetup = setup("/layout.html", Arrays.asList(new TestSetup_WebBrowser("Chrome", true)), "A", "B", "Outer", "Inner");

		String report = run(testSetup, new TestResult(), chrome, "Chrome");

		// A covers 10..110 and B covers 60..160 on both axes, so they share 60..110 and are
		// reported as overlapping. Outer spans 300..500 by 10..210 and holds Inner's 350..400 by
		// 60..110.
		assertTrue(report, report.contains("<b>Overlapping</b>") && report.contains("<td>A (10x10,110x110)</td>") && report.contains("<td>B (60x60,160x160)</td>"));
		assertTrue(report, report.contains("<b>Objects inside one another</b>") && report.contains("<td>Outer (300x10,500x210)</td>"));
		assertTrue(repoFiles().toString(), repoFiles().stream().anyMatch(name -> name.contains("-object-interferance-Chrome-") && name.endsWith("-A-B.png")));
		assertTrue(repoFiles().toString(), repoFiles().stream().anyMatch(name -> name.contains("-object-interferance-Chrome-") && name.endsWith("-Outer-Inner.png")));
		// The pattern expects the port digits right after the host, then the page name and the
		// window size.
		assertTrue(repoFiles().toString(), repoFiles().stream().anyMatch(name -> name.matches(".*-Chrome-127.0.0.1\\d+-layout.html-800x600.png")));
	}

	@Test
	public void heuristicScanAtDebugLevelFourSavesNestingCapturesAndFindsWideElements() throws Exception {
		// Wide is 2000px wide, beyond the 800px window. Only A is a test element, so B can only
		// come from the heuristic scan.
		pages.put("/wide.html", "<html><body>" + box("A", 10, 10, 100, 100) + box("B", 60, 60, 100, 100) + box("Wide", 10, 300, 2000, 50) + "</body></html>");
		Properties_Setter.performHeuristicChecking = true;
		Properties_Setter.checkIfWholeElementsIsInBrowserWindow = true;
		Properties_Setter.debuglevel = 4;
		TestSetup testSetup = setup("/wide.html", Arrays.asList(new TestSetup_WebBrowser("Chrome", true)), "A");

		String report = run(testSetup, new TestResult(), chrome, "Chrome");

		assertTrue(repoFiles().toString(), repoFiles().stream().anyMatch(name -> name.contains("-nested-objects-capture-Chrome-(800x600)-")));
		// The heuristic entries are expected with 0x0 placements.
		assertTrue(report, report.contains("<td>div-AA (0x0,0x0)</td>") && report.contains("<td>div-BB (0x0,0x0)</td>"));
		assertTrue(report, report.contains("Objects not fitting within browser window width found"));
		assertTrue(report, report.contains(TestPages.url(server, "/wide.html") + "</a> -> Chrome (800x600)"));
	}

	@Test
	public void heuristicScanSavesACaptureOfEachPairAlsoBelowTheWindow() throws Exception {
		// Laid out by a stylesheet, so that highlighting moves nothing; D and E lie below the 800x600 window
		pages.put("/pairs.html", "<html><head><style>div{position:absolute;width:100px;height:100px} #A{left:10px;top:10px} #B{left:60px;top:40px}"
				+ " #C{left:80px;top:60px} #D{left:10px;top:1000px} #E{left:60px;top:1050px}</style></head><body>"
				+ "<div id=\"A\">A</div><div id=\"B\">B</div><div id=\"C\">C</div><div id=\"D\">D</div><div id=\"E\">E</div></body></html>");
		Properties_Setter.performHeuristicChecking = true;
		TestSetup testSetup = setup("/pairs.html", Arrays.asList(new TestSetup_WebBrowser("Chrome", true)), "A");

		String report = run(testSetup, new TestResult(), chrome, "Chrome");

		assertTrue(report, report.contains("<td>div-CC (0x0,0x0)</td>") && report.contains("<td>div-EE (0x0,0x0)</td>"));
		// A, B and C overlap in pairs: A 10..110 by 10..110, B 60..160 by 40..140, C 80..180 by
		// 60..160. That gives A-B, A-C and B-C. D and E at y 1000..1100 and 1050..1150 add one
		// more pair, for 4 captures in all.
		assertEquals(repoFiles().toString(), 4, repoFiles().stream().filter(name -> name.contains("-nested-objects-capture-")).count());
	}

	@Test
	public void lookupsByNameMatchEqualNames() throws Exception {
		pages.put("/page.html", "<html><body>" + box("A", 10, 10, 100, 100) + "</body></html>");
		// No run takes place, so the browser list is left empty.
		TestSetup_TestPage testPage = setup("/page.html", new ArrayList<TestSetup_WebBrowser>(), "A").testPages.get(0);
		chrome.get("http://" + testPage.url);
		TestResult_TestPage pageResult = new TestResult_TestPage();
		// A is measured straight from the loaded page, without running a report.
		pageResult.addTestElementTestResult(chrome, testPage.testElements.get(0));
		// A name read at run time is another String than the one of the setup
		String name = new StringBuilder("A").toString();

		// Both lookups pass only if names are compared by content, because name is a separate
		// String with the same characters.
		assertEquals("10x10,110x110", pageResult.getTestElementTestResult(name).getPlacementString());
		assertEquals("A", new TestResult_TestElement(name, true, null, null).getWebElement(chrome, testPage).getAttribute("id"));
	}

	@Test
	public void eachBrowserSectionShowsItsOwnResults() throws Exception {
		// In this version A spans 10..310 by 10..50 and B spans 60..160 by 20..120, so they
		// overlap.
		pages.put("/page.html", "<html><body>" + box("A", 10, 10, 300, 40) + box("B", 60, 20, 100, 100) + "</body></html>");
		TestSetup testSetup = setup("/page.html", Arrays.asList(new TestSetup_WebBrowser("Chrome", true), new TestSetup_WebBrowser("Headless", true)), "A", "B");
		TestResult testResult = new TestResult();
		chrome.manage().window().setSize(dimension);
		// The first browser is tested here without a report. The page is then replaced before the
		// second browser's run writes the report.
		testResult.testPagesAndAddTestResult(testSetup, chrome, testSetup.testPages, "Chrome", dimension);
		// The second browser gets a page without overlap, and of another size
		pages.put("/page.html", "<html><body>" + box("A", 10, 10, 200, 20) + box("B", 400, 200, 100, 100) + "</body></html>");
		// true turns on JavaScript in HtmlUnit. quit runs in the finally block, even when the run
		// fails.
		WebDriver headless = new HtmlUnitDriver(true);
		String report;
		try {
			report = run(testSetup, testResult, headless, "Headless");
		} finally {
			headless.quit();
		}

		String[] sections = report.split("for browser Headless");
		// Three pieces means the phrase appears twice. The checks require Chrome's 300x40 before
		// the first appearance, the 200x20 result and an Overlapping heading between the two, and
		// no "Warnings for" after the second.
		assertEquals(3, sections.length);
		assertTrue(sections[0], sections[0].contains("<td class=\"found\" >300x40</td>") && !sections[0].contains("200x20"));
		assertTrue(sections[1], sections[1].contains("<td class=\"found\" >200x20</td>") && !sections[1].contains("300x40"));
		assertTrue(sections[1], sections[1].contains("<b>Overlapping</b>"));
		assertFalse(sections[2], sections[2].contains("Warnings for"));
	}

	private static Placement place(int left, int top, int right, int bottom) {
		// The two points are the top-left and bottom-right corners.
		return new Placement(new Point(left, top), new Point(right, bottom));
	}

	@Test
	public void collideAndInsideRules() {
		assertTrue(TestResult_TestPage.webElementCollide(place(0, 0, 100, 100), place(50, 50, 150, 150)));
		assertFalse("apart", TestResult_TestPage.webElementCollide(place(0, 0, 100, 100), place(200, 0, 300, 100)));
		// Boxes that meet only along an edge, such as right 100 against left 100, do not count as
		// colliding. Neither does a box of zero width or height.
		assertFalse("touching edges", TestResult_TestPage.webElementCollide(place(0, 0, 100, 100), place(100, 50, 200, 150)));
		assertFalse("zero width", TestResult_TestPage.webElementCollide(place(0, 0, 100, 100), place(50, 50, 50, 150)));
		assertFalse("zero height", TestResult_TestPage.webElementCollide(place(50, 50, 150, 50), place(0, 0, 100, 100)));
		assertTrue("same top edge", TestResult_TestPage.webElementCollide(place(0, 0, 100, 100), place(50, 0, 150, 100)));
		assertTrue("same left edge", TestResult_TestPage.webElementCollide(place(0, 50, 100, 150), place(0, 0, 100, 100)));

		// Inside holds in either order and for equal boxes, but not for a box of zero size.
		assertTrue(TestResult_TestPage.webElementInside(place(0, 0, 100, 100), place(20, 20, 80, 80)));
		assertTrue("either way", TestResult_TestPage.webElementInside(place(20, 20, 80, 80), place(0, 0, 100, 100)));
		assertTrue("same box", TestResult_TestPage.webElementInside(place(0, 0, 100, 100), place(0, 0, 100, 100)));
		assertFalse("overlap only", TestResult_TestPage.webElementInside(place(0, 0, 100, 100), place(50, 50, 150, 150)));
		assertFalse("zero size", TestResult_TestPage.webElementInside(place(0, 0, 100, 100), place(20, 20, 20, 80)));
	}
}
