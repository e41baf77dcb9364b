package norviLin;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

import norviLin.positionAnalysis.CollisionPair;
import norviLin.positionAnalysis.NestedWebElements;

/**
 * One page under test, made of its URL, the elements to check and an enabled flag. It also
 * compares element placements and writes screenshots.
 */
public class TestSetup_TestPage {

	String commonName = null;
	String url = null;
	List<TestSetup_TestElement> testElements = new ArrayList<TestSetup_TestElement>();
	Boolean enabled = null;
	
	public TestSetup_TestPage(String commonName, String url, List<TestSetup_TestElement> theListOfTestElements, Boolean enabled) {
		this.commonName = commonName;
		this.url = url; 
		this.testElements = theListOfTestElements;
		this.enabled = enabled;
	}

	/**
	 * create a test page
	 * @param commonName common name (friendly name)
	 * @param url page url
	 * @param theListOfTestElements elements to be checked
	 * @param enabled whether the page is tested
	 * @return return test page 
	 */
	public static TestSetup_TestPage add (String commonName, String url, List<TestSetup_TestElement> theListOfTestElements, Boolean enabled) {
		return new TestSetup_TestPage(commonName, url, theListOfTestElements, enabled);
	}
	
	
	/**
	 * Check web object collision and store it to list of test results
	 * @param driver
	 * @param browserType
	 * @param dimension
	 * @param theListOfTestElementResults
	 * @return list of collission pairs
	 */
	public List<CollisionPair> objectCollisionCheck(WebDriver driver, String browserType, Dimension dimension, List<TestResult_TestElement> theListOfTestElementResults) {
		
		List<CollisionPair> theListOfCollisionPairs = new ArrayList<CollisionPair>();

		Boolean collisionHere = false;
		// Each i is paired with every later j, so each pair is checked once. For example, 3
		// results give (0,1), (0,2) and (1,2). With fewer than two results nothing runs. Only
		// results whose existance is true take part.
		for (int i=0; i<theListOfTestElementResults.size()-1; i++) {
			if (theListOfTestElementResults.get(i).existance) {
				for (int j=i+1; j<theListOfTestElementResults.size(); j++) {
					if (theListOfTestElementResults.get(j).existance) {
						Logger.log(
								"Comparing i object \"" + theListOfTestElementResults.get(i).commonName + "\": " + theListOfTestElementResults.get(i).placement.topLeftCornerPosition.x + "," + theListOfTestElementResults.get(i).placement.topLeftCornerPosition.y
								+ ":" + theListOfTestElementResults.get(i).placement.bottomRightCornerPosition.x + "," + theListOfTestElementResults.get(i).placement.bottomRightCornerPosition.y
								+ " with j object \"" + theListOfTestElementResults.get(j).commonName + "\": " + theListOfTestElementResults.get(j).placement.topLeftCornerPosition.x + "," + theListOfTestElementResults.get(j).placement.topLeftCornerPosition.y
								+ ":" + theListOfTestElementResults.get(j).placement.bottomRightCornerPosition.x + "," + theListOfTestElementResults.get(j).placement.bottomRightCornerPosition.y, 3);
						// Overlap alone is not reported as a collision. Pairs where one element
						// lies inside the other are left out here; nestedWebElementsCheck reports
						// those.
						collisionHere = TestResult_TestPage.webElementCollide(theListOfTestElementResults.get(i).placement, theListOfTestElementResults.get(j).placement);
						// Check if the one userElement is completely inside the other
						if (collisionHere) {
							if (TestResult_TestPage.webElementInside(theListOfTestElementResults.get(i).placement, theListOfTestElementResults.get(j).placement)) {
								// This is a case where one is inside the other
							} else {
								// True collission
								String fileName = screenshotHighlightedElementPairs(driver, browserType, dimension, theListOfTestElementResults.get(i).getWebElement(driver, this), theListOfTestElementResults.get(j).getWebElement(driver, this), theListOfTestElementResults.get(i).commonName, theListOfTestElementResults.get(j).commonName);							
								// Add test result to test results
								CollisionPair collisionPair = new CollisionPair(theListOfTestElementResults.get(i).commonName, theListOfTestElementResults.get(j).commonName, fileName);
								// Each recorded pair has its own screenshot with both elements
								// highlighted, and names are kept in list order, i before j.
								theListOfCollisionPairs.add(collisionPair);
							}
						} 
					} 
				} 
			}
		} 
		return theListOfCollisionPairs;
	}   
	
	/**
	 * Check if any objects are contained within any others.
	 * @param driver
	 * @param browserType
	 * @param dimension
	 * @param theListOfTestElementResults
	 * @return list of nested web element pairs
	 */
	public List<NestedWebElements> nestedWebElementsCheck(WebDriver driver, String browserType, Dimension dimension, List<TestResult_TestElement> theListOfTestElementResults) {
		// Uses the same i<j pairing as objectCollisionCheck. webElementInside is called with i's
		// placement first, and each nested pair takes one screenshot.
		List<NestedWebElements> theListOfNestedWebElementPairs = new ArrayList<NestedWebElements>();

		Boolean nestedHere = false;
		for (int i=0; i<theListOfTestElementResults.size()-1; i++) {
			if (theListOfTestElementResults.get(i).existance) {
				for (int j=i+1; j<theListOfTestElementResults.size(); j++) {
					if (theListOfTestElementResults.get(j).existance) {
						// Check if the one userElement is completely inside the other
						nestedHere = TestResult_TestPage.webElementInside(theListOfTestElementResults.get(i).placement, theListOfTestElementResults.get(j).placement);
						if (nestedHere) {
							// Web elements are nested (i.e. one html object is embedded within another)
							// Screenshot
							String fileName = screenshotHighlightedElementPairs(driver, browserType, dimension, theListOfTestElementResults.get(i).getWebElement(driver, this), theListOfTestElementResults.get(j).getWebElement(driver, this), theListOfTestElementResults.get(i).commonName, theListOfTestElementResults.get(j).commonName);							
							// Add test result to test results
							NestedWebElements nestedWebElements = new NestedWebElements(theListOfTestElementResults.get(i).commonName, theListOfTestElementResults.get(j).commonName, fileName);
							theListOfNestedWebElementPairs.add(nestedWebElements);
						}
					} 
				} 
			}
		} 
		return theListOfNestedWebElementPairs;
	}  

	
    /**
     * Highlight two elements and take a screenshot of the page
     * @param driver
     * @param element1
     * @param element2
     * @return file name of the screenshot
     */
    private String screenshotHighlightedElementPairs(WebDriver driver, String browserType, Dimension dimension, WebElement element1, WebElement element2, String elementName1, String elementName2) {
		// Names carry the time only to the second, so the same pair and settings within one second
		// give the same file name.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date today = Calendar.getInstance().getTime();        
		String reportDate = df.format(today);
        // Highlight both elements
        JavascriptExecutor js = (JavascriptExecutor) driver;
        // The highlight replaces the element's whole style attribute. The reset at the end sets it
        // to empty rather than back to any earlier inline style.
        js.executeScript("arguments[0].setAttribute('style', arguments[1]);", element1, "color: yellow; border: 2px solid yellow;");        
        js.executeScript("arguments[0].setAttribute('style', arguments[1]);", element2, "color: yellow; border: 2px solid yellow;");        
		// The screenshot is taken after both highlights, so both elements show in it.
		File scrFile = ((TakesScreenshot)driver).getScreenshotAs(OutputType.FILE);
		File copiedFile = null;
		String fileName = reportDate + "-object-interferance-" + browserType + "-" + driver.getCurrentUrl().replace("//", "-") + "-" + dimension.width + "x" + dimension.height + "-" + "-" + elementName1 + "-" + elementName2 + ".png";
		// Make the name usable as a file name
		fileName = fileName.replaceAll("\\\\", "-");
		fileName = fileName.replaceAll("//", "-");
		fileName = fileName.replaceAll("/", "-");
		fileName = fileName.replaceAll(":", "");
		fileName = fileName.replaceAll(" ", "_");
		fileName = fileName.replaceAll("å", "a");
		fileName = fileName.replaceAll("ä", "a");
		fileName = fileName.replaceAll("ö", "o");
		fileName = fileName.replaceAll("Å", "A");
		fileName = fileName.replaceAll("Ä", "A");
		fileName = fileName.replaceAll("Ö", "O");
		fileName = fileName.replaceAll("&", "-");
		Logger.log("Screenshot taken: " + fileName, 3);
		copiedFile = new File(Properties_Setter.resultRepoFilePath + fileName);
		try {
			// If the copy fails, the failure is logged and the name is still returned.
			FileUtils.copyFile(scrFile, copiedFile);
		} catch (IOException e) {
			Logger.log("Could not save screenshot of highligheted elements", 1);
			e.printStackTrace();
		}
        // Reset the styles
        js.executeScript("arguments[0].setAttribute('style', arguments[1]);", element1, "");
        js.executeScript("arguments[0].setAttribute('style', arguments[1]);", element2, "");
        return fileName;
    }  
	/**
	 * take a screen shot
	 * @param driver browser driver
	 * @param browserType browser type
	 * @param dimension dimension to be reported as part of the file name
	 */
	public void takeScreenshot(WebDriver driver, String browserType, Dimension dimension) {
		// Takes a screen shot
		if (Properties_Setter.captureScreenshots) {
			// Nothing is written unless Properties_Setter.captureScreenshots is set.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			Date today = Calendar.getInstance().getTime();        
			String reportDate = df.format(today);
			File scrFile = ((TakesScreenshot)driver).getScreenshotAs(OutputType.FILE);
			// This name uses the page's url field instead of the browser's current URL.
			String fileName = reportDate + "-" + browserType + "-" + url + "-" + dimension.width + "x" + dimension.height + ".png";
			// Make the name usable as a file name
			fileName = fileName.replaceAll("\\\\", "-");
			fileName = fileName.replaceAll("//", "-");
			fileName = fileName.replaceAll("/", "-");
			fileName = fileName.replaceAll(":", "");
			fileName = fileName.replaceAll(" ", "_");
			fileName = fileName.replaceAll("å", "a");
			fileName = fileName.replaceAll("ä", "a");
			fileName = fileName.replaceAll("ö", "o");
			fileName = fileName.replaceAll("Å", "A");
			fileName = fileName.replaceAll("Ä", "A");
			fileName = fileName.replaceAll("Ö", "O");
			fileName = fileName.replaceAll("&", "-");
			try {
				Logger.log("Attempting to take screenshot", 3);
				FileUtils.copyFile(scrFile, new File(Properties_Setter.resultRepoFilePath + fileName));
				Logger.log("Screenshot taken: " + fileName, 3);
			} catch (IOException e) {
				Logger.log("Could not take screenshot", 1);
				e.printStackTrace();
			}
		}
	}
	
}
