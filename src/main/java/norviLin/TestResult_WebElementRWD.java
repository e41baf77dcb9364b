/*
 * Holds one page element's location, size and on-screen flag for layout checks, with a static test
 * of horizontal fit in the browser window and an equality test based on stored identifying
 * characteristics.
 */
package norviLin;

import java.util.List;

import org.openqa.selenium.Dimension;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebElement;

import norviLin.heuristicChecking.WebElementIdentification;

public class TestResult_WebElementRWD {
	WebElement element = null;
	Integer width = null;
	Integer height = null;
	Point location = null;
	Boolean inBrowser = null;
	WebElement parent = null;
	String xpath = null;
	List<WebElement> children = null;
	WebElementIdentification identification = null;
	
	/**
	 * The inBrowser flag is stored as passed; checkIfInBrowser does not update it.
	 */
	public TestResult_WebElementRWD(WebElement element, Point location, int width, int height, Boolean inBrowser) {
		this.element = element;
		this.height = height;
		this.width = width;
		this.location = location;
		this.inBrowser = inBrowser;
	} 

	/**
	 * Only horizontal bounds are tested, against the element's live location. Example: x 900,
	 * width 200, window width 1024 gives 1100 > 1024, so false.
	 */
	public static Boolean checkIfInBrowser(WebElement element, int width, int height, Dimension dimension) {
		Boolean returnValue = true;
		Point location = element.getLocation();
	
		//If element extends further right than visible browser window 
		if((location.x + width) > dimension.width){
			returnValue = false;
			Logger.log("Element extends further right than visible browser window", 3);
		}
		
		//If element starts left of visible browser window
		if((location.x) < 0){
			returnValue = false;
			Logger.log("Element starts left of visible browser window", 3);
		}

		return returnValue;
	}

	public void storeElementCharacteristicsForComparison() {
		identification.add(element.getAttribute("class"), element.getTagName(),	element.getAttribute("id"),
				element.getText(), element.getAttribute("src"));	
	}

	/**
	 * The result follows the equals method of the two identification objects, so both must have
	 * been filled first.
	 */
	public Boolean equal(TestResult_WebElementRWD e2){
		Boolean equality = null;
		
		//Equality is determined by the stored WebElementIdentification characteristics
		if(identification.equals(e2.identification))
			equality = true;
		else
			equality = false;
		
		return equality;
		
	}

}
