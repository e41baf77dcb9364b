package norviLin;

import java.io.IOException;

import org.openqa.selenium.Point;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.htmlunit.HtmlUnitDriver;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.remote.DesiredCapabilities;

public class TestRunner {
	
	public static void testRunForElementComparison() throws IOException {
		// 1. Get settings
		TestSetup testSetup = TestSetup.readTestSetupFromXML(Properties_Setter.testSetupXMLFilePath);
		// 2. Run tests
		TestRunner.performRun(testSetup);
	}

	/**
	 * For each enabled browser one driver is opened, sized in turn to every enabled resolution,
	 * then quit. Results from all browsers collect in one TestResult, which is reported once at
	 * the end.
	 */
	public static void performRun(TestSetup testSetup) {
		// 1. Declare dependencies
		TestResult testResult = new TestResult();
		WebDriver driver = null;
		// 2. Check all supported webbrowsers
		for (TestSetup_WebBrowser browserType : testSetup.webBrowsers) {
			if (browserType.enabled) {
				// A browser entry without a name tag gives a null name here, and switching on a
				// null String throws NullPointerException.
				switch (browserType.name) {
				case "InternetExplorer":
					DesiredCapabilities capab = DesiredCapabilities.internetExplorer();
					// The driver path property has to be set before the driver is constructed,
					// because the driver looks up its executable when it is created.
					System.setProperty("webdriver.ie.driver", Properties_Setter.pathToSeleniumDriverExecutables + "IEDriverServer.exe");
					driver = new InternetExplorerDriver(capab);
					break;
				case "Firefox":
					driver = new FirefoxDriver();
					break;
				case "Chrome":
					// The chromedriver executable is expected in pathToSeleniumDriverExecutables
					System.setProperty("webdriver.chrome.driver", Properties_Setter.pathToSeleniumDriverExecutables + "chromedriver.exe");
					DesiredCapabilities capabilities = new DesiredCapabilities();
					capabilities.setJavascriptEnabled(true);
					driver = new ChromeDriver(capabilities);
					break;
				case "Headless":
					// HTMLUnit driver for headless testing
					driver = new HtmlUnitDriver(true);
					break;
				default:
					// An unknown name does not skip the entry; it runs with Firefox under the
					// configured name.
					Logger.log("Warning! The browser type called " + browserType.name
							+ " as stated in \"theListOfBrowsers\" is not applicable. Using Firefox as fallback.");
					driver = new FirefoxDriver();
					break;
				}
				// Open browser and position it in upper left corner
				Logger.log("Open browser and position it in upper left corner", 3);
				// The position is set once per browser; each resolution below only changes the
				// size.
				driver.manage().window().setPosition(new Point(0,0));
				
				// Check all applicable resolutions
				try {
					for (TestSetup_Resolution dimension : testSetup.dimensions) {
						if (dimension.enabled) {
							// Rescale the browser to the prescribed size and test all URLs (pages)
							Logger.log("Rescaling browser to dimension " + dimension.dimension.width + "x" + dimension.dimension.height + " for url list to store web elements for comparison.", 1);
							driver.manage().window().setSize(dimension.dimension);
							testResult.testPagesAndAddTestResult(testSetup, driver, testSetup.testPages, browserType.name, dimension.dimension);
						}
					}
				} finally {
					// quit the browser, also when a page or a resize throws
					driver.quit();
				}
			}
		}
		// 3. Report
		try {
			// A failure while reporting is only printed, so performRun never throws an
			// IOException.
			testResult.report(testSetup, testResult);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
