/*
 * Turns the per-page results of responsive-design test runs into one standalone HTML report and
 * then writes, compares, mails and opens it. testPagesAndAddTestResult drives a WebDriver through
 * each enabled page and appends one TestResult_TestPage per visit to testPageTestResults. report()
 * reads that list to build the existence/size tables, the overlap and nesting tables and the
 * outside-window list. It then writes a timestamped file, compares it with the previous "latest"
 * copy, overwrites that copy, and mails or opens the result. All switches and paths come from
 * static Properties_Setter fields, and report() must run after every test pass has added its
 * results.
 */
package norviLin;

import java.awt.Desktop;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.WebDriver;

import norviLin.positionAnalysis.CollisionPair;
import norviLin.positionAnalysis.NestedWebElements;

public class TestResult {

	/**
	 * Filled only by append() and wrap(); report() builds its HTML in a local string instead.
	 */
	private String resultHtmlTable = "";
	/**
	 * One entry per page visit, in visit order; printElementDiffs compares neighbours in this
	 * order.
	 */
	private List<TestResult_TestPage> testPageTestResults = new ArrayList<TestResult_TestPage>();

	public TestResult() {
		// Ensure initializations
		this.resultHtmlTable = "";
		this.testPageTestResults = new ArrayList<TestResult_TestPage>();
	}

	private TestResult(String resultHtmlTable, List<TestResult_TestPage> testPageTestResults) {
		this.resultHtmlTable = resultHtmlTable;
		this.testPageTestResults = testPageTestResults;
	}
	
	/**
	 * The list is stored as given, not copied, so later adds through the new object also change
	 * the caller's list.
	 */
	public TestResult create(String resultHtmlTable, List<TestResult_TestPage> testPageTestResults) {
		return new TestResult(resultHtmlTable, testPageTestResults);
	}
	
	public void addTestPageTestResult(TestResult_TestPage testPageTestResults) {
		this.testPageTestResults.add(testPageTestResults);
	}
	
	
	// Builds the html report, writes it to disk, optionally mails and opens it
	public void report(TestSetup testSetup, TestResult testResult) throws IOException {
        // The timestamp names the report file, for example "<date-time>-result.html". Two reports
        // in the same second get the same name, and the later write replaces the earlier file.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Date today = Calendar.getInstance().getTime();
        String reportDate = df.format(today);
        
        String result = "";
        // Stays null when comparison is switched off or fails; sendResultEmail treats null as
        // "changed".
        Boolean unchangedSinceLatest = null;
        
        // Only logs xpath differences between neighbouring page results; it adds nothing to the
        // report.
        printElementDiffs();
        
        
        // `result` is still "" while the whole expression is evaluated, so each append* helper
        // gets an empty prefix and returns only its own fragment. The tables are built from
        // testResult's list, while the outside-window section reads this object's list.
        result =
				result
				+ "\n"
				+ "<!DOCTYPE html>\n"
				+ "<html>\n"				
				+ "  <head>\n\n"
				+ "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n"
				+ "    <meta name=\"description\" content=\"Tool to assess responsive design for web pages\">\n"
				+ "    <meta name=\"keywords\" content=\"RWD,testing,tools,utilities,utility\">\n"
				+ "    <meta name=\"author\" content=\"Erik Exempel\">\n"
				+ "\n"
				+ "    "
				+ Properties_Setter.styleInfo
				+ "\n\n"
				+ "    <link href=\"http://fonts.googleapis.com/css?family=Open+Sans\" rel=\"stylesheet\" type=\"text/css\">\n"
				+ "\n"
				+ "  </head>\n\n"
				+ "  <body>\n\n"
				+ "    "
				+ addJavascriptPart()
				+ "    <table id=\"page-area\">\n"
				+ "      <tr title=\"heading-area\">\n"
				+ "        <td>\n"
				+ appendHeading(result) + "\n"
				+ "        </td>\n"
				+ "      </tr>\n"
				+ "      <tr title=\"object-existance-and-dimensions-area\">\n"
				+ "        <td class=\"content-area\">\n"
				+ appendLegend(result)
				+ "      "
				+ appendPageTestResultTables(testSetup, testResult.testPageTestResults, result) + "\n"
				+ "        </td>\n"
				+ "      </tr>\n"
				+ "      " + appendPageTestPlacementAnalysisTables(testSetup, testResult.testPageTestResults, result)
				+ "      " + createResultsIfObjectsWhereOutsideBrowser()
				+ "      <tr>\n"
				+ "        <td class=\"content-area\">\n"
				+ appendCurrentSettingsTable(result) + "\n"
				+ "        </td>\n"
				+ "      </tr>\n"
				+ "      <tr>\n"
				+ "        <td>\n"
				+ appendFooter(result) + "\n"
				+ "        </td>\n"
				+ "      </tr>\n"
				+ "    </table>\n"
				+ "  </body>\n"
				+ "</html>\n";


		// Write result to file on disk + create latest
		unchangedSinceLatest = writeResultFile(result, reportDate);
		
		// Uses the comparison result from writeResultFile, so the write has to come before the
		// mail.
		sendResultEmail(result, unchangedSinceLatest);
		
		// The file is found again from the same timestamp, so reportDate must be the value used to
		// write it.
		openReport(reportDate);
	}

	private void openReport(String reportDate) throws IOException{
		// Open the result file in browser
		if(Properties_Setter.openReportWhenDone){
			// The path is joined exactly as in writeResultFile so both refer to the same file. The
			// file's own URI escapes characters such as spaces.
			String filePath = "file:///" + Properties_Setter.resultRepoFilePath.replace("\\", "/") + reportDate + "-result.html";
			Logger.log("Opening the report in default browser " + filePath, 2);
			// The browser gets this URI; filePath above is only used in the log line.
			URI resultFile = new File(Properties_Setter.resultRepoFilePath + reportDate + "-result.html").toURI();
			try {
				Logger.log("Attempting opening the report file in default browser", 3);
				// A failure to open the browser, or a desktop that cannot browse, is logged and
				// swallowed, so report() still completes normally.
				Desktop.getDesktop().browse(resultFile);
				Logger.log("Done opening the report file in default browser", 3);
			} catch (IOException | UnsupportedOperationException e1) {
				Logger.log("Could not open the report file in default browser", 1);
				e1.printStackTrace();
			}
		}
	}

	private void sendResultEmail(String result, Boolean unchangedSinceLatest) throws IOException {
		if(Properties_Setter.sendResultEmail){
			
			Logger.log("Attempting to send the result file as email", 3);

			// No comparison result (not compared or comparison failed) counts as changed
			if(Boolean.TRUE.equals(unchangedSinceLatest)){
				if(Properties_Setter.sendEmailEvenWhenUnchangedTestResult){
					// The recipient file is read again on every send, so edits to it take effect
					// on the next report.
					EmailSender.sendResultMail(EmailSender.readRecipientListFromFile(Properties_Setter.reportEmailRecipientList), Properties_Setter.subjectLineWhenSameAsLatest, result);
				}
				else{
					Logger.log("Suppressing sending the email since test result is unchanged and settings state not sending email then", 3);
				}
			}
			else{
				// Reached both for a real change and for a null result, so a failed comparison
				// still sends the "changed" subject.
				EmailSender.sendResultMail(EmailSender.readRecipientListFromFile(Properties_Setter.reportEmailRecipientList), Properties_Setter.subjectLineWhenNotSameAsLatest, result);
			}
			
			Logger.log("Done sending the result file as email", 3);
		}
	}

	private String appendHeading(String result) {
		Logger.log("Appending header to the report", 3);
		return
				result
				+ "\n"
				+ "          <table id=\"heading\" style=\"vertical-align:bottom\" >\n"
				+ "            <tr style=\"vertical-align:bottom\">\n"
				+ "              <td style=\"vertical-align:bottom\">\n"
				+ "                <h1 style=\"vertical-align:bottom\">"
				+ "Test results for RWD tests" + "</h1>\n"
				+ "              </td>\n"
				+ "            </tr>\n"
				+ "            <tr>\n"
				+ "              <td>\n"
				+ "                 Version " + Properties_Setter.version
				+ "<br>"
				+ "<a href=\"file:///"
				+ Properties_Setter.workingDir.replace("\\", "/")
				+ "/NorviLin_help.html\" target=\"_blank\" "
				+ ">"
				+ "Help file in working directory" + "</a>"
				+ "              </td>"
				+ "            </tr>\n"
				+ "          </table>\n"
				+ "          <br>\n"
				;
	}


	/**
	 * FileUtils.contentEquals returns true when neither file exists and false when only one
	 * exists. On a first run the new file exists and the latest copy does not, so the result is
	 * false. A comparison that throws, for example when a path is a directory, is logged and
	 * leaves null.
	 */
	private Boolean equalToLatestResult(File newResultFile) throws IOException { // Returns true if content or result file are identical
		// Compare content on disk (not if first run, in which case always false is returned)
		Boolean isEqual = null;
		File latestFile = new File(Properties_Setter.resultRepoFilePath + Properties_Setter.nameForLatestResultFile);
		try {
			// Must run before createCopyAsLatestResultFile, since after the copy both files match.
			isEqual = FileUtils.contentEquals(newResultFile, latestFile);
			Logger.log("File content of result file equals latest result file = " + isEqual, 3);
		} catch (IOException e) {
			Logger.log("Could not compare result file to latest result", 1);
			e.printStackTrace();
		}
		
		return isEqual;
	}


	/**
	 * Matches browser, url, resolution and element name with ==, so a match needs the same String
	 * and Dimension objects that testPagesAndAddTestResult stored. If several entries match, the
	 * last one wins. With no match the result is null.
	 */
	private Boolean testElementExisted(List<TestResult_TestPage> testResults, String browserType, String pageUrl, String testElementName, Dimension dimension) {
		Boolean returnValue = null;
		for (TestResult_TestPage testResult : testResults) {
			if(testResult.browserType == browserType
					&& testResult.url == pageUrl
					&& testResult.resolution == dimension){
				List<TestResult_TestElement> testElement = testResult.resultsForTestElements;
				for (TestResult_TestElement theElement : testElement) {
					if(theElement.commonName == testElementName){
						returnValue = theElement.existance;
					}
				}
			}
		}
		return returnValue;
	}


	/**
	 * Uses the same == matching as testElementExisted. If several entries match, the last one
	 * gives the "WxH" text, for example 320x48. With no match the cell shows "N/A".
	 */
	private String getTestElementDimension(List<TestResult_TestPage> testResults, String browserType, String pageUrl, String testElementName, Dimension dimension) {
		String returnString = "N/A";
		for (TestResult_TestPage testResult : testResults) {
			if(testResult.browserType == browserType
					&& testResult.url == pageUrl
					&& testResult.resolution == dimension){
				List<TestResult_TestElement> testElement = testResult.resultsForTestElements;
				for (TestResult_TestElement theElement : testElement) {
					if(theElement.commonName == testElementName){
						returnString = theElement.size.width + "x" + theElement.size.height;
					}
				}
			}
		}
		return returnString;
	}


	/**
	 * copyFile replaces any existing latest file, so after each run it holds that run's report for
	 * the next comparison.
	 */
	private void createCopyAsLatestResultFile(File resultFile) throws IOException {
		File latestFile = new File(Properties_Setter.resultRepoFilePath + Properties_Setter.nameForLatestResultFile);
		Logger.log("Attempting copying the report file to \"latest file\"", 3);
		FileUtils.copyFile(resultFile, latestFile);
		Logger.log("Done copying the report file to \"latest file\"", 3);
	}


	/**
	 * The found/notfound classes named here must match those used for the cells in
	 * appendPageTestResultTables.
	 */
	private String appendLegend(String result) {
		Logger.log("Appending the page element existance and dimension section legend", 3);
		result +=
				"\n"
				+ "          <h2>Test element existance and size analysis per page</h2>\n"
				+ "          <table id=\"legend-table\">\n"
				+ "            <tr>\n"
				+ "              <th><b>Legend</b></th>\n"
				+ "              <th><b>Description</b></th>\n"
				+ "            </tr>\n"
				+ "            <tr>\n"
				+ "              <td class=\"found\" >Width x Height</td>\n"
				+ "              <td>Style when element is displayed</td>\n"
				+ "            </tr>\n"
				+ "            <tr>\n"
				+ "              <td class=\"notfound\" >Width x Height</td>\n"
				+ "              <td>Style when element is not displayed</td>\n"
				+ "            </tr>\n"
				+ "          </table>\n"
				+ "          <br>\n"
				+ "          <br>\n"
				+ "          <hr>\n"
				;
		return result;
	}


	/**
	 * Builds one section per enabled browser, one table per enabled page and one row per test
	 * element, with a column for each enabled resolution. Cell lookups search the whole
	 * pageResults list every time, so the cost grows with elements × resolutions × results.
	 */
	private String appendPageTestResultTables(TestSetup testSetup, List<TestResult_TestPage> pageResults, String result) {
		Logger.log("Appending the Page test result tables to the result", 3);
		for (TestSetup_WebBrowser browserType : testSetup.webBrowsers) {
			if(browserType.enabled){
				result += "\n          <span class=\"showonhover\">";
				result += "\n            <h2 class=\"browser-object-existance-results\" >Object existance and dimensions for browser "+browserType.name +"</h2>\n";
				result += "\n            <span class=\"hovertext\">"
						+ "\n              <p><b>This section describes what elements exist on each resolution</b></p>"
						+ "\n              <p><b>It also shows the size of the element, for comparison of re-scaling.</b></p>"
						+ "\n            </span>"
						+ "\n          </span>\n";

				for (TestSetup_TestPage page : testSetup.testPages) {
					if(page.enabled) {
						Logger.log("Appending " + page.commonName + " test results", 3);
						result += "\n"
								+ "\n          <h3>Results for " + page.url + "</h3>\n"
								+ "\n"
								+ "          <table class=\"page-test-result-table\">\n"
								+ "            <tr>\n" +
								"              <th><b>" + "Object\\TestSetup_Resolution" + "</b></th>\n";
						// The header skips disabled resolutions with the same test as the body
						// loop below, which keeps the columns aligned.
						for (TestSetup_Resolution dimension : testSetup.dimensions) {
							if(dimension.enabled){
								result +=
										"              <th><b>"
										+ dimension.dimension.width + "x" + dimension.dimension.height
										+ "</b></th>\n";
							}
						}

						result +=
								"            </tr>\n";

						List<TestSetup_TestElement> testElements = page.testElements;
						for (TestSetup_TestElement item : testElements) {
							result += "            <tr>\n"
									+ "              <td>" + item.commonName + "</td>\n";
							for (TestSetup_Resolution dimension : testSetup.dimensions) {
								if(dimension.enabled){
									Logger.log("Appending " + dimension.dimension.width + "x" + dimension.dimension.height + " results", 3);
									// The outcome only chooses the cell class; both branches show
									// the same size text from getTestElementDimension.
									if(testElementExisted(pageResults, browserType.name, page.url, item.commonName, dimension.dimension)){
										result +=
												"              <td class=\"found\" >" 
														+ getTestElementDimension(pageResults, browserType.name, page.url, item.commonName, dimension.dimension)
														+ "</td>\n";
									}
									else{
										result +=
												"              <td class=\"notfound\" >" 
														+ getTestElementDimension(pageResults, browserType.name, page.url, item.commonName, dimension.dimension)
														+ "</td>\n";
									}
								}
							}
							result +=
									"            </tr>\n";
						}
						result +=
								"          </table>\n"
										+ "          <br>\n"
										+ "          <br>\n";
					}
				}

				result +=
						"          <hr>\n"
								+ "\n";
			}
		}
		return result;
	}


	private String appendCurrentSettingsTable(String result) throws IOException {
		Logger.log("Appending current settings info to results", 3);
		// Settings are joined as strings, so booleans show as "true"/"false". The link's
		// toggle_visibility comes from addJavascriptPart, which must be in the same page.
		result +=
				"\n"
				+ "\n"
				+ "          <a href=\"javascript:;\" onclick=\"toggle_visibility('current-settings-area');\"><h2>> Show/hide current settings <</h2></a>"
				+ "\n"
				+ "\n"
				+ "          <table id=\"current-settings-area\">\n"
				+ "            <tr>\n"
				+ "              <td class=\"current-settings-cell\">\n"
				+ "                <table id=\"current-settings-table\">\n"
				
				+ "                  <tr>\n"
				+ "                    <td><b>Verification tweaking parameters</b></td>\n"
				+ "                    " +
						"                  <td></td>\n" +
						"                  </tr>\n" +
						""
				
				+ "                  <tr>\n"
				+ "                    <td>Check for objects inside one another</td>"
				+ "<td>" + Properties_Setter.checkForNestedElements + "</td>\n"
				+ "                  </tr>\n"

				+ "                  <tr>\n"
				+ "                    <td>Check for overlapping objects</td>"
				+ "<td>" + Properties_Setter.checkForOverlappingElements + "</td>\n"
				+ "                  </tr>\n"
				
				+ "                  <tr>\n"
				+ "                    <td>Perform heuristic checking for nested elements (time consuming)</td>"
				+ "<td>" + Properties_Setter.performHeuristicChecking + "</td>\n"
				+ "                </tr>\n"

				+ "                  <tr>\n"
				+ "                    <td>Do check for objects outside browser width</td>"
				+ "<td>" + Properties_Setter.checkIfWholeElementsIsInBrowserWindow + "</td>\n"
				+ "                  </tr>\n"

				+ "                  <tr>\n"
				+ "                    <td colspan=\"2\"><hr></td>\n"
				+ "                  </tr>\n"

						
				+ "                  <tr>\n"
				+ "                    <td><b>Logging</b></td>\n"
				+ "                    " +
						"                  <td></td>\n" +
						"                  </tr>\n" +
						""

				+ "                  <tr>\n"
				+ "                    <td>Capture screenshots of every page in every browser and resolution</td>"
				+ "<td>" + Properties_Setter.captureScreenshots + "</td>\n"
				+ "                </tr>\n"

				+ "                  <tr>\n"
				+ "                    <td>Open report after test execution</td>"
				+ "<td>" + Properties_Setter.openReportWhenDone + "</td>\n"
				+ "                </tr>\n"

				+ "                  <tr>\n"
				+ "                    <td>Log output location</td>"
				+ "<td>" + "Java console" + "</td>\n"
				+ "                </tr>\n"

				+ "                  <tr>\n"
				+ "                    <td>Compare results with latest run</td>"
				+ "<td>" + Properties_Setter.compareResultWithLatest + "</td>\n"
				+ "                  </tr>\n"

				+ "                  <tr>\n"
				+ "                    <td>Debug level (0=none, 1=essential, 2=warnings, 3=debug, 4=absurd)</td>"
				+ "<td>" + Properties_Setter.debuglevel + "</td>\n"
				+ "                  </tr>\n"

				+ "                  <tr>\n"
				+ "                    <td colspan=\"2\"><hr></td>\n"
				+ "                  </tr>\n"

				+ "                  <tr>\n"
				+ "                    <td><b>File management settings</b></td>\n"
				+ "                    " +
						"                  <td></td>\n" +
						"                  </tr>\n" +
						""

				+ "                  <tr>\n"
				+ "                    <td>Properties file for these settings</td>"
				+ "<td>" + "<a href=\"file:///"
				+ Properties_Setter.resultRepoFilePath.replace("\\", "/")
						+ "\" target=\"_blank\" >"
						+ Properties_Setter.propertiesFileName
						+ "</a>" + "</td>\n"
						+ "                  </tr>\n"

						+ "                  <tr>\n"
						+ "                    <td>Screenshot and result repository</td>"
						+ "<td>" + "<a href=\"file:///"
						+ (Properties_Setter.resultRepoFilePath.replace("\\", "/")
												+ "\" target=\"_blank\" >"
												+ Properties_Setter.resultRepoFilePath) + "</a>" + "</td>\n"
						+ "                  </tr>\n"

				+ "                  <tr>\n"
				+ "                    <td>Name for \"latest result file\" used for comparison and debugging</td>"
				+ "<td>" + Properties_Setter.nameForLatestResultFile + "</td>\n"
				+ "                </tr>\n"

				+ "                  <tr>\n"
				+ "                    <td>Path to Selenium Driver executables</td>"
				+ "<td>" + Properties_Setter.pathToSeleniumDriverExecutables + "</td>\n"
				+ "                </tr>\n"

				+ "                  <tr>\n"
				+ "                    <td colspan=\"2\"><hr></td>\n"
				+ "                  </tr>\n"

				+ "                  <tr>\n"
				+ "                    <td><b>E-mail settings</b></td>\n"
				+ "                    " +
						"                  <td></td>\n" +
						"                  </tr>\n" +
						""

				+ "                  <tr>\n"
				+ "                    <td>E-mail sending functionality switched on</td>"
				+ "<td>" + Properties_Setter.sendResultEmail + "</td>\n"
				+ "                </tr>\n"

				+ "                  <tr>\n"
				+ "                    <td>E-mail sending even if result is same as last run</td>"
				+ "<td>" + Properties_Setter.sendEmailEvenWhenUnchangedTestResult + "</td>\n"
				+ "                </tr>\n"

				+ "                  <tr>\n"
				+ "                    <td>Account for e-mail sending</td>"
				+ "<td>" + Properties_Setter.googleUserName + "</td>\n"
				+ "                </tr>\n"

				+ "                  <tr>\n"
				+ "                    <td>E-mail \"from address\"</td>"
				+ "<td>" + Properties_Setter.fromAddress + "</td>\n"
				+ "                </tr>\n"

				+ "                  <tr>\n"
				+ "                    <td>E-mail \"subject line\" when same result as last run</td>"
				+ "<td>" + Properties_Setter.subjectLineWhenSameAsLatest + "</td>\n"
				+ "                </tr>\n"

				+ "                  <tr>\n"
				+ "                    <td>E-mail \"subject line\" when result has changed since last run</td>"
				+ "<td>" + Properties_Setter.subjectLineWhenNotSameAsLatest + "</td>\n"
				+ "                </tr>\n"

				+ "                </table>\n"
				+ "              </td>\n"
				+ "\n"
				+ "            </tr>\n"
				+ "          </table>\n"
				+ "          <br>\n"
				+ "          <br>\n"
				+ "\n";
		return result;
	}


	/**
	 * Writes the report, optionally compares it with the latest copy, then refreshes that copy. It
	 * returns true or false from the comparison, or null when comparison is off or fails, or when
	 * the write fails.
	 */
	private Boolean writeResultFile(String result, String reportDate) {
		Boolean unchangedSinceLatest = null;
		Logger.log("Attempting to write result to file in repo on disk", 3);
		String fileName = Properties_Setter.resultRepoFilePath + reportDate + "-result.html";
		
		try {
			// UTF-8 matches the charset declared in the page's meta tag. FileOutputStream replaces
			// any file of the same name.
			Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8"));
			try {
				out.write(result);
			}
			finally {
				// Closing flushes the buffered text; without it, the comparison and copy below
				// could see a partly written file.
				out.close();
			}

			File newResultFile = new File(fileName);
			// Compare content on disk (not if first run, in which case always false is returned)
			if(Properties_Setter.compareResultWithLatest){
				unchangedSinceLatest = equalToLatestResult(newResultFile);
			}
			// Copy to the latest file in the repo
			createCopyAsLatestResultFile(newResultFile);
		} catch (IOException e) {
			// An IOException skips the comparison and the copy, so the latest file keeps the
			// previous run's report.
			Logger.log("Something went wrong when trying to write test results to file on disk", 1);
			e.printStackTrace();
		}
		
		return unchangedSinceLatest;
	}

	/**
	 * Returns the prefix followed by a fixed footer table; nothing in it depends on test results.
	 */
	private String appendFooter(String result) {
		Logger.log("Appending footer to results", 3);
		return
				result
				+ "\n"
				+ "          <table class=\"footer\">\n"
				+ "            <tr>\n"
				+ "              <td>\n"
				+ "                <p id=\"footer\">\n"
				+ "                  Framework made 2013 by Erik Exempel, Northwind AB.<br>\n"
				+ "                  You are free to use and alter the framework at will,<br>\n"
				+ "                  while I'm free from liabilities.\n"
				+ "                </p>\n"
				+ "              </td>\n"
				+ "              <td class=\"claremontlogo\" >\n"
				+ "                <DIV class=\"claremontlogo\" >\n"
				+ "                  <IMG class=\"claremontlogo\" alt=\"Northwind logo\" src=\"http://www.northwind.example/wp-content/uploads/Northwind.png\"  />\n"
				+ "                </DIV>\n"
				+ "              </td>\n"
				+ "            </tr>\n"
				+ "          </table>\n";
	}
	
	
	/**
	 * Returns the prefix unchanged when none of the three analysis switches is on. Otherwise it
	 * adds one table row holding a heading per enabled browser. Under each heading it adds a
	 * warnings table for every page result of that browser that has collision or nesting pairs.
	 */
	private String appendPageTestPlacementAnalysisTables(TestSetup testSetup, List<TestResult_TestPage> pageResults, String result) throws IOException {
		String thisTableResult = "";
		
		// The heuristic switch alone also opens this section, even when both pair checks are off.
		if(Properties_Setter.checkForNestedElements
				|| Properties_Setter.checkForOverlappingElements
				|| Properties_Setter.performHeuristicChecking){
			thisTableResult += 
								"      <tr>\n"
							+ "        <td class=\"content-area\">\n"
							+ "           <span class=\"showonhover\">\n"
							+ "             <h1>Object layout analysis</h1>\n"
							+ "             <span class=\"hovertext\">\n"
							+ "               <p><b>This section describes what elements interfere with each other.</b></p>\n"
							+ "               <p><b>Each browser and resolution has a table of its own, but only if interferance is encountered for this browser and resolution.</b></p>\n"
							+ "             </span>\n"
							+ "           </span>\n"
							;
			
			Logger.log("Appending results from overlapping objects analysis to result", 3);
			// A browser heading is written even when none of its pages has warnings.
			for(TestSetup_WebBrowser browserType : testSetup.webBrowsers){
				if(browserType.enabled){
					thisTableResult += "\n          <h2>Object placement analysis results for browser "+browserType.name +"</h2>\n\n";
					// Page results are matched to the browser by `pageResult.browserType ==
					// browserType.name`, which relies on the same String object stored by
					// testPagesAndAddTestResult.
					for(TestResult_TestPage pageResult: pageResults){
						Logger.log("Appending " + pageResult.url + " results for browser " + browserType, 3);
						// A page of this browser gets a warnings table only when it has at least one
						// colliding or nested pair. Clean pages add nothing.
						if(pageResult.browserType == browserType.name && (pageResult.collidingElementsPairs.size() > 0 || pageResult.nestedElementPairs.size() > 0)){		
							thisTableResult +=
								"\n"
							+ "\n          <h3>Warnings for " + pageResult.url + " " + pageResult.resolution.width + "x" + pageResult.resolution.height + " (open <a href=\"http://" + pageResult.url + "\" target=\"_blank\">here</a>)</h3>\n"
							+ "\n"
							+ "            <table class=\"object-placement-analysis-results\" >"
							;
						// The header row is inside the page's if block, so it only appears with at
						// least one data row.
						thisTableResult +=
								"\n"
							+ "              <tr>\n"
							+ "                <th><b>Collision type (screenshot)</b></th>\n"
							+ "                <th><b>Object 1</b></th><th><b>Object 2</b></th>\n"
							+ "              </tr>\n"
								;
								if(pageResult.collidingElementsPairs.size() > 0){
									for(CollisionPair collisionPair : pageResult.collidingElementsPairs){
										// getTestElementTestResult is called with the pair's
										// object names, so each pair has to name elements of this
										// page's results.
										String placement1 = pageResult.getTestElementTestResult(collisionPair.object1).getPlacementString();
										String placement2 = pageResult.getTestElementTestResult(collisionPair.object2).getPlacementString();
										thisTableResult +=
												"              <tr>\n"
												+ "                <td class=\"element-collision-link\"><a href=file:///" + Properties_Setter.resultRepoFilePath.replace("\\", "/") + collisionPair.screenCaptureFileName + " target=\"_blank\">"
												+ "<b>"+ "Overlapping"+"</b>"
												+ "<img class=\"element-collision-hover-image\" "
												+ "src=\"file:///" + Properties_Setter.resultRepoFilePath.replace("\\", "/") + collisionPair.screenCaptureFileName + "\" alt=\"\" /></a></td>\n"
												+ "                <td>" + collisionPair.object1 + " (" + placement1 + ")</td>\n"
												+ "                <td>" + collisionPair.object2 + " (" + placement2 + ")</td>\n"
												+ "              </tr>\n"
												;
									}
									
								}
								// Nesting rows follow the collision rows in the same table; both
								// use the same screenshot-link cell layout.
								if(pageResult.nestedElementPairs.size() > 0){
									for(NestedWebElements nestingPair : pageResult.nestedElementPairs){
										thisTableResult +=
												"              <tr>\n"
												+ "                <td class=\"element-collision-link\"><a href=file:///" + Properties_Setter.resultRepoFilePath.replace("\\", "/") + nestingPair.screenCaptureFileName + " target=\"_blank\">"
												+ "<b>"+ "Objects inside one another"+"</b>"
												+ "<img class=\"element-collision-hover-image\" "
												+ "src=\"file:///" + Properties_Setter.resultRepoFilePath.replace("\\", "/") + nestingPair.screenCaptureFileName + "\" alt=\"\" /></a></td>\n"
												+ "                <td>" + nestingPair.object1 + " (" + pageResult.getTestElementTestResult(nestingPair.object1).getPlacementString() + ")</td>\n"
												+ "                <td>" + nestingPair.object2 + " (" + pageResult.getTestElementTestResult(nestingPair.object2).getPlacementString() + ")</td>\n"
												+ "              </tr>\n"
												;
									}
								}
							
							thisTableResult +=
							  "            </table>\n"
							+ "            <br>\n"
							+ "            <br>\n"
							;
					}
					}
				}
			}
			
				// Closes the row opened at the top of the section; it runs once, after all
				// browsers.
				thisTableResult +=
						  "            <hr>\n"
						+ "            </td>\n"
						+ "          </tr>\n"
						;
		}
		
		
		
		return result+thisTableResult;
		
	}



	// Test web page and add it to the overall test result data structure
	// Also take screenshot if so settings say
	public void testPagesAndAddTestResult(TestSetup testSetup, WebDriver driver, List<TestSetup_TestPage> testpages, String browserType, Dimension dimension) {

		// For each enabled page this loads the URL, then optionally takes a screenshot, gathers
		// all xpaths and runs the heuristic nesting check. Next it records each test element, and
		// only then runs the collision and nesting checks, because both read
		// pageResult.resultsForTestElements. The resolution stored is the Dimension passed in, so
		// report lookups match only that same object.
		for (TestSetup_TestPage testPage : testSetup.testPages) {
			if(testPage.enabled){
				TestResult_TestPage pageResult = new TestResult_TestPage();
				pageResult.url = testPage.url;
				pageResult.browserType = browserType;
				pageResult.resolution = dimension;

				Logger.log("Open url " + testPage.url + " for page " + testPage.commonName, 2);
				driver.get("http://" + testPage.url);
				// Take screenshot of page
				if(Properties_Setter.captureScreenshots){
					testPage.takeScreenshot(driver, browserType, dimension);
				}

				// Gather xpaths of all elements on the page
				pageResult.elementXpaths = TestResult_TestPage.getXpathsForAllElementsOnPage(driver);
				
				Logger.log(pageResult.elementXpaths.size() + " elements on page", 2);
				
				if (Properties_Setter.performHeuristicChecking) {
					pageResult.checkPageForNesting(driver, browserType, dimension, testPage);
				}

				List<TestSetup_TestElement> testElements = testPage.testElements;

				for (TestSetup_TestElement item : testElements) {
					// get test element data and add it into the current page test result
					pageResult.addTestElementTestResult(driver, item);
				}


				if(Properties_Setter.checkForOverlappingElements){
					// Compare result to find overlapping elements.
					pageResult.collidingElementsPairs = testPage.objectCollisionCheck(driver, browserType, dimension, pageResult.resultsForTestElements);
				}
				
				// Check for nested elements and add if found
				if(Properties_Setter.checkForNestedElements){
					// addAll keeps any pairs already in the list and adds the ones found here.
					pageResult.nestedElementPairs.addAll(testPage.nestedWebElementsCheck(driver, browserType, dimension, pageResult.resultsForTestElements));
				}

				// Add the result to the test resolution result object
				testPageTestResults.add(pageResult);
			}
		}
	}

	// Add stuff to result using instance variables
	public void append(String string) {
		// Appends to resultHtmlTable; a null argument adds the text "null".
		resultHtmlTable += string;
	}

	// Wrap the result with the given strings before and after
	public void wrap(String stringBefore, String stringAfter) {
		// For example, wrap("<table>", "</table>") on "x" leaves "<table>x</table>".
		resultHtmlTable = stringBefore + resultHtmlTable + stringAfter;
	}


	/**
	 * Lists each visit flagged as having elements wider than the window, as "url -> browser
	 * (WxH)". When no visit is flagged, the result is "" and the report has no such section.
	 */
	private String createResultsIfObjectsWhereOutsideBrowser() {
		String html = "";
		Boolean found = false;
		for (TestResult_TestPage pageResult : testPageTestResults) {
			if(pageResult.pageContainElementsOutsideBrowserWindow){
				html += "      <li><a href=\"http://" + pageResult.url
						+ "\" target=\"_blank\" >" + pageResult.url + "</a> -> " + pageResult.browserType + " (" + pageResult.resolution.width + "x" + pageResult.resolution.height + ")</li>\n";
				found = true;
			}
		}
		// The wrapper row is added only around a non-empty list, so no empty heading appears.
		if(found){
			html = 
					"<tr>\n" +
					"  <td class=\"content-area\">\n" +
					"    <h2>Objects not fitting within browser window width found on these pages (browsers and resolutions)</h2>\n" +
					"    <p>\n" +
					"    <ul>\n" +
					html +
					"    </ul>\n" +
					"    </p>" +
					"    <hr>" +
					"  </td>\n" +
					"</tr>\n";
		}
		return html;
	}
	
	
	
	/**
	 * e.style.display reads only the inline style, which starts empty. The first click therefore
	 * sets it to 'block', and clicks alternate after that.
	 */
	private String addJavascriptPart() {
		return
				"\n"
						+ "    <script type=\"text/javascript\">\n"
						+ "      function toggle_visibility(id) {\n"
						+ "        var e = document.getElementById(id);\n"
						+ "        if(e.style.display == 'block')\n"
						+ "          e.style.display = 'none';\n"
						+ "        else\n"
						+ "          e.style.display = 'block';\n"
						+ "        }\n"
						+ "    </script>\n"
						+ "\n"
				;
	}
	
	
	
	/**
	 * Compares each result with the next one: pairs (0,1), (1,2) and so on. With fewer than two
	 * results, size()-1 is 0 or -1 and the loop does not run.
	 */
	public void printElementDiffs() {
		Logger.log("Number of pages heuretically tested for element existance: " + this.testPageTestResults.size(), 3);
		for(int i = 0; i < testPageTestResults.size()-1; i ++){
			Logger.log("Number of elements gathered in first pageresult: " + testPageTestResults.get(i).elementXpaths.size(), 3);
			Logger.log("Number of elements gathered in second pageresult: " + testPageTestResults.get(i+1).elementXpaths.size(), 3);
			compareElementXpaths(this.testPageTestResults.get(i), this.testPageTestResults.get(i+1));
		}
	}
	
	/**
	 * Works on copies so the stored lists stay intact. Each match removes one occurrence from each
	 * copy, so duplicates pair off one-to-one; for [x,x] against [x], one x is left in page1list.
	 * The leftovers in both lists are printed to standard output.
	 */
	public void compareElementXpaths(TestResult_TestPage page1, TestResult_TestPage page2){
		// return xpaths not matching
		ArrayList<String> page1list = new ArrayList<String>(); // Creation to minimize changes to original collection
		page1list.addAll(page1.elementXpaths);
		ArrayList<String> page2list = new ArrayList<String>(); // Creation to minimize changes to original collection
		page2list.addAll(page2.elementXpaths);
		
		
		// Example: page1 [a,b,c] and page2 [b,d]. At i=1, b matches j=0 and both are removed,
		// leaving [a,c] and [d]. Then i-- and the loop's i++ bring i back to 1, where it checks c.
		// The leftovers printed are a, c and d.
		for (int i=0; i<page1list.size(); i++) {
			Boolean found = false;
			for (int j=0; j<page2list.size(); j++){
				if(page1list.get(i).equals(page2list.get(j))){
					Logger.log("Same xpath in both collections " + page1list.get(i), 2);
					found = true;
					// The removals come before the break, so j is not used again once the list has
					// shifted.
					page1list.remove(i);
					page2list.remove(j);
					break;
				}
			}
			if(found){
				// Makes up for the removal at i, so the element that moved into slot i is checked
				// next and not skipped.
				i--;
			}
		}
		for (String xpath : page1list) {
			System.out.println("Element in page1list not found match for: " + xpath);
		}
		for (String xpath : page2list) {
			System.out.println("Element in page2list not found match for: " + xpath);
		}
	}
}
