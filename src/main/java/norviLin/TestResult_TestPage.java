package norviLin;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.Point;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

import norviLin.positionAnalysis.CollisionPair;
import norviLin.positionAnalysis.NestedWebElements;
import norviLin.positionAnalysis.Placement;
import norviLin.positionAnalysis.Rectangle;

/**
 * Collected results for one page: per-element results, overlapping element pairs with their
 * capture files, and a flag set when any checked element reaches past the window's horizontal
 * edges.
 */
public class TestResult_TestPage {
	String browserType = null;
	String url = null;
	Dimension resolution = null;
	public List<TestResult_TestElement> resultsForTestElements = new ArrayList<TestResult_TestElement>(); 

	ArrayList<String> elementXpaths = new ArrayList<String>(); 
	List<CollisionPair> collidingElementsPairs = new ArrayList<CollisionPair>();
	List<NestedWebElements> nestedElementPairs = new ArrayList<NestedWebElements>();
	Boolean pageContainElementsOutsideBrowserWindow = false;
	

	//Get specific test results form a page from a specific test element 
	public TestResult_TestElement getTestElementTestResult(String commonName){
		// Placeholder returned when no entry matches: empty name, null presence, zero size and a
		// zero placement at the origin.
		TestResult_TestElement returnElement = new TestResult_TestElement("", null, new Dimension(0, 0), new Placement(new Point(0,0), new Point(0,0)));

		// The loop does not stop at a match, so if several entries match, the last one is
		// returned.
		for (TestResult_TestElement testElementResult : this.resultsForTestElements) {
			if(Objects.equals(testElementResult.commonName, commonName))
				returnElement = testElementResult;
		}
		return returnElement;
	}

	//Check if two elements overlap each other
	public static Boolean webElementCollide(Placement object1, Placement object2){
		// Arguments are passed as top y, bottom y, left x, right x, which is the order the checks
		// below read them in.
		Rectangle rect1 = new Rectangle(object1.topLeftCornerPosition.y, object1.bottomRightCornerPosition.y, 
				object1.topLeftCornerPosition.x, object1.bottomRightCornerPosition.x);

		Rectangle rect2 = new Rectangle(object2.topLeftCornerPosition.y, object2.bottomRightCornerPosition.y, 
				object2.topLeftCornerPosition.x, object2.bottomRightCornerPosition.x);

		Boolean atSameHeight = false;
		Boolean returnValue = false;

		//If top of 2 is between top and bottom of 1, or both tops are the same
		if(rect1.top <= rect2.top && rect1.bottom > rect2.top){
			atSameHeight= true;
		}
		//If top of 1 is between top and bottom of 2
		if(rect2.top < rect1.top && rect2.bottom > rect1.top){
			atSameHeight= true;
		}

		Boolean atSameWidth= false;
		
		//If left of 2 is between left and right of 1, or both lefts are the same
		if(rect1.left <= rect2.left && rect1.right > rect2.left){
			atSameWidth= true;
		}

		//If left of 1 is between left and right of 2
		if(rect2.left < rect1.left && rect2.right > rect1.left){
			atSameWidth= true;
		}
		
		// Both axes must overlap. The log lines can still be written for a box that the zero-size
		// checks below then reject.
		if(atSameHeight && atSameWidth){
			returnValue = true;
			Logger.log("Collission found for Rect1: Top "+rect1.top+" bottom "+rect1.bottom+" left "+rect1.left+" right "+rect1.right, 3);
			Logger.log("Collission found for Rect2: Top "+rect2.top+" bottom "+rect2.bottom+" left "+rect2.left+" right "+rect2.right, 3);
		}
	
		//If any dimension has zero size
		if(rect1.left == rect1.right || rect1.top == rect1.bottom){
			returnValue = false;
		}

		if(rect2.left == rect2.right || rect2.top == rect2.bottom){
			returnValue = false;
		}

		return returnValue;
	}

	//Check if one of the elements is "inside" the other
	public static Boolean webElementInside(Placement object1, Placement object2){
		Boolean isNested = false;

		Rectangle rect1 = new Rectangle(object1.topLeftCornerPosition.y, object1.bottomRightCornerPosition.y, 
				object1.topLeftCornerPosition.x, object1.bottomRightCornerPosition.x);

		Rectangle rect2 = new Rectangle(object2.topLeftCornerPosition.y, object2.bottomRightCornerPosition.y, 
				object2.topLeftCornerPosition.x, object2.bottomRightCornerPosition.x);

//		1 vs 2 - is 1 nested in 2
		if(rect1.top >= rect2.top)
			if(rect1.bottom <= rect2.bottom)
				if(rect1.left>= rect2.left)
					if(rect1.right <= rect2.right)
						isNested= true;

//		2 vs 1 - is 2 nested in 1		
		if(rect2.top >= rect1.top)
			if(rect2.bottom <= rect1.bottom)
				if(rect2.left>= rect1.left)
					if(rect2.right <= rect1.right)
						isNested= true;

//		If any dimension has zero size
		if(rect2.top == rect2.bottom || rect1.top == rect1.bottom)
			isNested= false;

		if(rect1.left == rect1.right || rect2.left == rect2.right)
			isNested= false;

		return isNested;
	}



//	Adds a test result to the page's array (resultsForTestElements)
	public void addTestElementTestResult(WebDriver driver, TestSetup_TestElement item){
		// The element is looked up three times by the same xpath, once for each stored property.
		this.resultsForTestElements.add(new TestResult_TestElement(item.commonName, item.isPresent(driver, By.xpath(item.xPath)), item.getDimension(driver,By.xpath(item.xPath)), item.getPlacement(driver,By.xpath(item.xPath))));
	}

	/**
	 * Starts at the children of the document's root element. "Nesting" here means overlap as
	 * decided by webElementCollide. One full screenshot is saved only if any level reports it.
	 */
	public void checkPageForNesting(WebDriver driver, String browserType, Dimension dimension, TestSetup_TestPage testPage){
		Boolean nestingFound = checkChildrenForNesting(false, driver, browserType, dimension, testPage, driver.findElements(By.xpath("/*/*")));
		
		if(nestingFound){
			// The name has one-second resolution. Two captures for the same browser, size and url
			// within one second share a name, and the later copy replaces the earlier file.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			Date today = Calendar.getInstance().getTime();        
			String reportDate = df.format(today);

			// Take a screenshot
			File scrFile = ((TakesScreenshot)driver).getScreenshotAs(OutputType.FILE); 
			String fileName = reportDate+"-"+browserType+"-("+dimension.width+"x"+dimension.height+")-"+testPage.url+".png";

			//Clean up filename from characters unsuitable in file names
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
			//Move image file to new destination 
			try {
				Logger.log("Attempting to take screenshot",3);
				// The repository path is concatenated directly, so it must end with a separator. A
				// failed copy is only logged and printed, never thrown.
				FileUtils.copyFile(scrFile, new File(Properties_Setter.resultRepoFilePath+fileName));
				Logger.log("Screenshot taken: "+fileName,3);
			} catch (IOException e) {
				Logger.log("Could not take screenshot", 1);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Works from a list of xpaths rather than walking the DOM. Returns null, not false, when no
	 * overlap is found or fewer than two elements remain.
	 */
	public Boolean checkPageForNestingByXpaths(WebDriver driver, Dimension dimension, TestSetup_TestPage testPage, List<String> elementXpaths){
		Boolean nestingFound = null;
		List<TestResult_WebElementRWD> testElements = new ArrayList<TestResult_WebElementRWD>();
		
		for (String xpath : elementXpaths) {
			Logger.log("Element xpath = \""+xpath+"\"", 3);
		}
		
		Logger.log("testElements length = "+testElements.size(),3);
		
		testElements = removeNonDisplayedElements(driver, dimension, elementXpaths);
		
		JavascriptExecutor js = (JavascriptExecutor)driver;
		int elementListLength = testElements.size();

		if(elementListLength>1){
			// Each unordered pair is compared once: n elements give n(n-1)/2 checks, e.g. 5
			// elements give 10.
			for (int i = 0; i < elementListLength-1; i++) {
				TestResult_WebElementRWD ielement = testElements.get(i);
				for (int j = i+1; j < elementListLength; j++) {
					TestResult_WebElementRWD jelement = testElements.get(j);
					
					
					Boolean nestedHere = false;
					nestedHere = webElementCollide(new Placement(ielement.location, 
							new Point(ielement.location.x+ielement.width, ielement.location.y+ielement.height)),
							new Placement(jelement.location, 
							new Point(jelement.location.x+jelement.width, jelement.location.y+jelement.height)));
					
					//If nesting is found, log it and paint the elements yellow
					if(nestedHere){
						Logger.log("Nesting found",2);
						nestingFound = nestedHere;
						// setAttribute replaces the whole inline style instead of adding to it.
						// Stored locations were read before this, so later pair checks use
						// pre-highlight geometry. takePartialScreenshot re-reads live positions.
						js.executeScript("arguments[0].setAttribute('style', arguments[1]);", 
								ielement.element, "color: yellow; border: 2px solid yellow;");
						js.executeScript("arguments[0].setAttribute('style', arguments[1]);", 
								jelement.element, "color: yellow; border: 2px solid yellow;");
						takePartialScreenshot(driver, browserType, dimension, testPage, ielement.element, jelement.element);
					}

					Logger.log("Elements nested: "+nestedHere, 3);
				}
				
				//If debug level is above 3
				if(Properties_Setter.debuglevel>3){
				//Paint inspected elements yellow for recognition in report	
					js.executeScript("arguments[0].setAttribute('style', arguments[1]);",
							testElements.get(i).element, "color: yellow; border: 2px solid yellow;");	
				}
				
			}	
			return nestingFound;
		}
		else{
			return nestingFound;	
		}
		
	}
	
	//Needs xpath to be dynamically collected
	private List<TestResult_WebElementRWD> removeNonDisplayedElements(WebDriver driver, 
			Dimension dimension, List<String> elementXpaths){
		WebElement element;
		List<TestResult_WebElementRWD> testElements = new ArrayList<TestResult_WebElementRWD>();
		
		for (String xpath : elementXpaths) {
			
			// The xpath must be at least four characters or substring throws. Paths built from the
			// body element start with "BODY" and are skipped, so only id-anchored paths are
			// checked.
			if(!xpath.substring(0, 4).equals("BODY")){
				// findElement throws if the path no longer matches anything on the page.
				element = driver.findElement(By.xpath(xpath));
				//If element is not displayed (not visible to human eye)
				if(!element.isDisplayed()){
					//Skip rest of this run
					continue;
				}
							
				int height = element.getSize().height;
				//If element has no height
				if(height <= 0 ){
					//Skip rest of this run
					continue;
				}
				
				int width = element.getSize().width;
				//If element has no width
				if(width <= 0 ){
					//Skip rest of this run
					continue;
				}
				
				// inBrowser is always stored as true. Overflow only sets the page-level flag.
				TestResult_WebElementRWD rwdElement = new TestResult_WebElementRWD(element, 
						element.getLocation(), width, height, true); 
				
				//If we are supposed to check for parts fo the element being outside screen
				if(Properties_Setter.checkIfWholeElementsIsInBrowserWindow){
					if(!TestResult_WebElementRWD.checkIfInBrowser(element, width, height, dimension))
						this.pageContainElementsOutsideBrowserWindow = true;
				}
				//add element to array of elements
				testElements.add(rwdElement);
			}
		}
		Logger.log(testElements.size()+" elements after cleaning out non-displayed");
		
		return testElements;
	}
	
	
	
	/**
	 * Only elements within one collection, i.e. siblings, are compared with each other. Elements
	 * on different levels never are. nestingFound is only ever set to true, so a hit anywhere
	 * survives the recursion.
	 */
	private Boolean checkChildrenForNesting(Boolean nestingFound, WebDriver driver, String browserType, Dimension dimension, 
			TestSetup_TestPage testPage, List<WebElement> webElementCollection) {
		
		List<TestResult_WebElementRWD> testElements = new ArrayList<TestResult_WebElementRWD>();
		
		for (WebElement element : webElementCollection) {
			//If element is not displayed (not visible to human eye)
			if(!element.isDisplayed()){
				//Skip rest of this run
				continue;
			}
						
			int height = element.getSize().height;
			//If element has no height
			if(height <= 0 ){
				//Skip rest of this run
				continue;
			}
			
			int width = element.getSize().width;
			//If element has no width
			if(width <= 0 ){
				//Skip rest of this run
				continue;
			}
			
			TestResult_WebElementRWD rwdElement = new TestResult_WebElementRWD(element, 
					element.getLocation(), width, height, true); 
			
			//If we are supposed to check for parts fo the element being outside screen
			if(Properties_Setter.checkIfWholeElementsIsInBrowserWindow){
				if(!TestResult_WebElementRWD.checkIfInBrowser(element, width, height, dimension))
					this.pageContainElementsOutsideBrowserWindow = true;
			}
			//add element to array of elements
			testElements.add(rwdElement);
			
		}
		
//		Test elements will now contain all visible elements
	
		Logger.log("Webelements = "+webElementCollection.size(),3);
		Logger.log("testElements length = "+testElements.size(),3);
		
		JavascriptExecutor js = (JavascriptExecutor)driver;
		int elementListLength = testElements.size();

		if(elementListLength>1)
			for (int i = 0; i < elementListLength-1; i++) {
				TestResult_WebElementRWD ielement = testElements.get(i);
				for (int j = i+1; j < elementListLength; j++) {
					TestResult_WebElementRWD jelement = testElements.get(j);
					
					Boolean nestedHere = false;
					nestedHere = webElementCollide(new Placement(ielement.location, 
							new Point(ielement.location.x+ielement.width, ielement.location.y+ielement.height)),
							new Placement(jelement.location, 
							new Point(jelement.location.x+jelement.width, jelement.location.y+jelement.height)));
					
					//If nesting is found, log it and paint the elements yellow
					if(nestedHere){
						Logger.log("Nesting found",2);
						nestingFound = true;
						js.executeScript("arguments[0].setAttribute('style', arguments[1]);", 
								ielement.element, "color: yellow; border: 2px solid yellow;");
						js.executeScript("arguments[0].setAttribute('style', arguments[1]);", 
								jelement.element, "color: yellow; border: 2px solid yellow;");
						takePartialScreenshot(driver, browserType, dimension, testPage, ielement.element, jelement.element);
					}

					Logger.log("Elements nested: "+nestedHere, 3);
				}
				
				//If debug level is above 3
				if(Properties_Setter.debuglevel>3){
				//Paint inspected elements yellow for recognition in report	
					js.executeScript("arguments[0].setAttribute('style', arguments[1]);",
							testElements.get(i).element, "color: yellow; border: 2px solid yellow;");	
				}
				
			}		
		
		//Recurse into the children of every element
		for (WebElement testElement : webElementCollection) {
			// Recurses over the unfiltered collection, so children of hidden or zero-size elements
			// are still searched.
			nestingFound = checkChildrenForNesting(nestingFound, driver, browserType, dimension, testPage, testElement.findElements(By.xpath("./*")));
		}


		return nestingFound;
	}


	/**
	 * Crops the union box of both elements plus a 20px margin. Example: (100,50) 30x20 and
	 * (120,60) 50x10 give 100,50 to 170,70, then 80,30 to 190,90, a 110x60 crop.
	 */
	private void takePartialScreenshot(WebDriver driver, String browserType, Dimension dimension, 
			TestSetup_TestPage testPage, WebElement element1, WebElement element2) {
		int x1 = 0;
		int y1 = 0;
		int x2 = 0;
		int y2 = 0;
		
		//Determine the borders of the area to be printed
		if(element1.getLocation().x > element2.getLocation().x)
			x1 = element2.getLocation().x;
		else
			x1 = element1.getLocation().x;
			
		if(element1.getLocation().y > element2.getLocation().y)
			y1 = element2.getLocation().y;
		else
			y1 = element1.getLocation().y;
		
		if(element1.getLocation().x + element1.getSize().width < element2.getLocation().x + element2.getSize().width)
			x2 = element2.getLocation().x + element2.getSize().width;
		else
			x2 = element1.getLocation().x + element1.getSize().width;
		
		if(element1.getLocation().y + element1.getSize().height < element2.getLocation().y + element2.getSize().height)
			y2 = element2.getLocation().y + element2.getSize().height;
		else
			y2 = element1.getLocation().y + element1.getSize().height;
		
		
		File screen = ((TakesScreenshot)driver).getScreenshotAs(OutputType.FILE);
		BufferedImage img = null;    
		try {
			img = ImageIO.read(screen);  
		} catch (IOException e) {
			e.printStackTrace();
		}

		//Add a margin, and if borders are outside of printed image, fix them
		x1 = x1-20;
		x2 = x2+20;
		y1 = y1-20;
		y2 = y2+20;
		// A negative start is moved to 2, not 0. End values are capped at the image size.
		if(x1<0)
			x1=2;
		if(y1<0)
			y1=2;
		if(x1>img.getWidth())
			x1=img.getWidth();
		if(x2>img.getWidth())
			x2=img.getWidth();
		if(y1>img.getHeight())
			y1=img.getHeight();
		if(y2>img.getHeight())
			y2=img.getHeight();
		
		Logger.log("Print area: "+x1+"x"+y1+","+x2+"x"+y2,3);
		// getSubimage throws if the width or height is not positive, as for a pair below the
		// visible part of the page; then the whole screenshot is kept.
		if(x2>x1 && y2>y1){
			BufferedImage dest = img.getSubimage(x1, y1, x2-x1, y2-y1);
			try {
				// The crop is written back over the screenshot file, and that file is copied to the
				// result folder below.
				ImageIO.write(dest, "png", screen);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		File f =null;	
		
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			Date today = Calendar.getInstance().getTime();        
			String reportDate = df.format(today);
		
			// The pair's number keeps the captures of pairs found within the same second apart.
			String fileName = reportDate+"-nested-objects-capture-"+browserType+"-("+dimension.width+"x"+dimension.height+")-"+testPage.url+"-"+nestedElementPairs.size()+".png";

			//Clean up filename from characters unsuitable in file names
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
			f =new File(Properties_Setter.resultRepoFilePath+fileName);
		
			
			
			String element1text = element1.getText();
			String element2text = element2.getText();
			// Element text is cut to 30 characters so the label stays short.
			if(element1text.length()>30){
				element1text = element1text.substring(0, 30);
			}
			if(element2text.length()>30){
				element2text = element2text.substring(0, 30);
			}
			if(element1text.length()<1){
				element1text = "";
			}
			if(element2text.length()<1){
				element2text = "";
			}
			
			// A non-empty id is prefixed with a dash. Example: tag div, id "menu", text "Home"
			// gives "div-menuHome".
			String element1id = element1.getAttribute("id");
			if(!element1id.isEmpty()){
				element1id = "-"+element1id;
			}
			else{
				element1id = "";
			}
			
			String element2id = element2.getAttribute("id");
			if(!element2id.isEmpty()){
				element2id = "-"+element2id;
			}
			else{
				element2id = "";
			}
			
			// Stores the bare file name, without the repository path.
			nestedElementPairs.add(new NestedWebElements(element1.getTagName()+element1id+element1text, 
					element2.getTagName()+element2id+element2text, 
					fileName));
			
			try {
				FileUtils.copyFile(screen, f);
			} catch (IOException e) {
				e.printStackTrace();
			}			
		
	}

	/**
	 * Builds one xpath per element. An element with an id gives id("x"). The body gives "BODY".
	 * Others get the parent path plus /TAG[n], where n is the 1-based count of earlier same-tag
	 * element siblings, e.g. "BODY/DIV[2]". Paths containing "/HEAD" or "undefined" are dropped.
	 */
	public static ArrayList<String> getXpathsForAllElementsOnPage(WebDriver driver) {
		Logger.log("Starting collecting xpaths for all elements on page",3);
		
		//Combines JavascriptExecutor's capability to execute javascript with receiving the results with storing it in the result variable 
		JavascriptExecutor js = (JavascriptExecutor)driver;
		String javascript = 
				"function getPathTo(element) {" +
				"if ((element.id !== '') && (element.id != 'undefined')) {" +
				"return 'id(\"' + element.id + '\")';" +
				"}" +
				"if (element === document.body) {" +
				"return element.tagName;" +
				"}" +
				"var ix = 0;" +
				"var siblings = element.parentNode.childNodes;" +
				"for (var i = 0; i < siblings.length; i++) {" +
				"var sibling = siblings[i];" +
				"if (sibling === element) {" +
				"return getPathTo(element.parentNode) + '/' + element.tagName + '[' + (ix + 1) + ']';" +
				"}" +
				"if (sibling.nodeType === 1 && sibling.tagName === element.tagName) {" +
				"ix++;" +
				"}" +
				"}" +
				"}" +
				"var allXPaths = [];" +
				"var allTags = document.getElementsByTagName('*');" +
				"for (i = 0; i < allTags.length; i++) {" +
				"if ((getPathTo(allTags[i]).indexOf('/HEAD') == -1) && (getPathTo(allTags[i]).indexOf('undefined') == -1)) {" +
				"allXPaths.push(getPathTo(allTags[i]));" +
				"console.log(getPathTo(allTags[i]));" +
				"}" +
				"}" +
				"return allXPaths;";
		
		
		// Drivers hand back the script's array as a list of their own objects, so each is taken
		// as its string.
		ArrayList<String> xpaths = new ArrayList<String>();
		for (Object xpath : (List<?>)js.executeScript(javascript)) {
			xpaths.add(xpath.toString());
		}
		Logger.log("Stopped collecting xpaths for elements on page. Number of elements found = "+xpaths.size(),3);

		return xpaths;
	}

	
	
	
}
