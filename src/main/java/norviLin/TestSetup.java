package norviLin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.Dimension;

/**
 * The list order of pages, resolutions and browsers is the order the run follows.
 */
public class TestSetup {

	public List<TestSetup_TestPage> testPages = new ArrayList<TestSetup_TestPage>();
	public List<TestSetup_Resolution> dimensions = new ArrayList<TestSetup_Resolution>();
	public List<TestSetup_WebBrowser> webBrowsers = new ArrayList<TestSetup_WebBrowser>();

	/**
	 * Test set up
	 * @param testPages test pages
	 * @param listOfDimensions resolutions
	 * @param webBrowsers web browsers
	 */
	public TestSetup(List<TestSetup_TestPage> testPages, List<TestSetup_Resolution> listOfDimensions, List<TestSetup_WebBrowser> webBrowsers) {
		// The lists are stored as given, not copied, so later changes by the caller show up here.
		this.dimensions = listOfDimensions;
		this.testPages = testPages;
		this.webBrowsers = webBrowsers;
	}

	/**
	 * get the content of a xml like tag
	 */
	public static String getTagContent(String string, String tagName) {
		// Finds only the first opening tag and the first closing tag, and returns null if either
		// is missing. Tags must match exactly, with no attributes or spaces. Example:
		// "<name>Chrome</name>" with "name" starts at 0, so content starts at 0+4+2=6 and ends at
		// 12, giving "Chrome".
		int startPosition = string.indexOf("<" + tagName + ">");
		String returnValue = "";
		if (startPosition == -1) {
			// no such tag in text
			returnValue = null;
		} else {
			int endPosition = string.indexOf("</" + tagName + ">");
			if (endPosition == -1) {
				// no such tag in text
				returnValue = null;
			} else {
				// The offset of 2 skips the "<" and ">" around the tag name.
				returnValue = string.substring(startPosition + tagName.length() + 2, endPosition);
			}
		}
		return returnValue;
	}
	
	/**
	 * get the content of several instances of an xml like tag
	 * @param string string to be read
	 * @param tagName tag name to be searched for
	 * @return collection of the tag
	 */
	public static List<String> getTagContentAsCollection(String string, String tagName) {
		// Returns the contents of successive occurrences in order, and an empty list when there
		// are none.
		List<String> returnCollection = new ArrayList<String>();
		String outString = "";
		// get the first result
		outString = TestSetup.getTagContent(string, tagName);
		while (outString != null) {
			returnCollection.add(outString);
			// The offset of 3 skips "</" and ">". Example: in "<a>1</a><a>2</a>" the closing tag
			// is at 4, so the cut is at 4+1+3=8 and the remainder is "<a>2</a>".
			int newStartPosition = string.indexOf("</" + tagName + ">") + tagName.length() + 3;
			string = string.substring(newStartPosition);

			// get the next result
			outString = TestSetup.getTagContent(string, tagName);
		}
		return returnCollection;
	}


	/**
	 * Read test setup from XML
	 * @param filePath file path of the setup file
	 * @return test setup read from the file
	 */
	public static TestSetup readTestSetupFromXML(String filePath) {
		// 1. Create empty setup
		TestSetup testSetup = new TestSetup(new ArrayList<TestSetup_TestPage>(), new ArrayList<TestSetup_Resolution>(), new ArrayList<TestSetup_WebBrowser>());
		// 2. Read configuration file
		String fileContent = "";
		try {
			// If the file cannot be read, the content stays empty and every list in the setup
			// comes back empty.
			fileContent = Properties_Setter.readFile(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 3. Browsers
		for (String browserString:  TestSetup.getTagContentAsCollection(fileContent, "browser")) {
			Logger.log("Browser string: " + browserString, 4);
			// Boolean.valueOf gives true only for "true" in any case; a missing tag gives false.
			testSetup.webBrowsers.add(new TestSetup_WebBrowser(
				TestSetup.getTagContent(browserString, "name"), 
				Boolean.valueOf(TestSetup.getTagContent(browserString, "enabled")))); 
		}
		// 4. Resolutions
		for (String resolutionString:  TestSetup.getTagContentAsCollection(fileContent, "resolution")) {
			Logger.log("TestSetup_Resolution string: " + resolutionString, 4);
			// Integer.parseInt throws NumberFormatException if width or height is missing or not
			// numeric, which stops the whole read.
			testSetup.dimensions.add(new TestSetup_Resolution(
				new Dimension(
					Integer.parseInt(TestSetup.getTagContent(resolutionString, "width")), 
					Integer.parseInt(TestSetup.getTagContent(resolutionString, "height"))), 
				Boolean.valueOf(TestSetup.getTagContent(resolutionString, "enabled")),
				TestSetup.getTagContent(resolutionString, "friendlyname"))); 
		}
		// 5. Pages
		for (String pageString:  TestSetup.getTagContentAsCollection(fileContent, "page")) {
			// The page name is read from "friendlyName" with a capital N, while elements and
			// resolutions use "friendlyname". Tag matching is case-sensitive.
			Logger.log("Page string: " + pageString, 4);
			// Test elements
			List<TestSetup_TestElement> theListOfTestElements = new ArrayList<TestSetup_TestElement>();
			List<String> testElements = TestSetup.getTagContentAsCollection(pageString, "testelement");
			for (String testElement : testElements) {
				theListOfTestElements.add(new TestSetup_TestElement(
						TestSetup.getTagContent(testElement, "friendlyname"), 
						TestSetup.getTagContent(testElement, "xpath")));
			}
			// add test page to list of test pages
			testSetup.testPages.add(TestSetup_TestPage.add(
					TestSetup.getTagContent(pageString, "friendlyName"), 
					TestSetup.getTagContent(pageString, "url"), 
					theListOfTestElements, 
					Boolean.valueOf(TestSetup.getTagContent(pageString, "enabled"))));
		}
		return testSetup;
	}
	
}
