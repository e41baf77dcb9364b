/*
 * Holds what a test found for one named element: whether it exists, its size and its placement
 * corners. getPlacementString renders the corners as text, and getWebElement maps the name back to
 * the live page through the XPath of the matching setup element.
 */
package norviLin;

import java.util.Objects;

import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

import norviLin.positionAnalysis.Placement;

public class TestResult_TestElement {

	
	public Boolean		existance;
	public String		commonName;
	public Dimension	size;
	public Placement	placement;

	public TestResult_TestElement(String item, 
			Boolean existance,
			Dimension size,
			Placement placement) {
			this.commonName 	= item;
			this.existance  	= existance;
			this.size 		 	= size;
			this.placement 		= placement;
	}

	/**
	 * Uses none of this instance's state and returns a separate new object built from the
	 * arguments.
	 */
	public TestResult_TestElement add( String commonName, Boolean existance,Dimension size,Placement placement) {
		return new TestResult_TestElement(commonName, existance,size,placement);
	}
	
	
	/**
	 * Top-left (10,20) and bottom-right (110,70) give "10x20,110x70".
	 */
	public String getPlacementString()  {
		return 
				  String.valueOf(placement.topLeftCornerPosition.x) 
				+ "x"
				+ String.valueOf(placement.topLeftCornerPosition.y) 
				+ ","
				+ String.valueOf(placement.bottomRightCornerPosition.x) 
				+ "x"
				+ String.valueOf(placement.bottomRightCornerPosition.y) 
				;
	}
	
	
	/**
	 * This function finds the WebElement corresponding to the TestResult_TestElement
	 */
	public WebElement getWebElement(WebDriver driver, TestSetup_TestPage testPage) {
		WebElement returnElement = null;
		String xpathExpression = null;
		// When several setup elements share the name, each match runs a lookup and the last one
		// wins. With no match, null is returned and no lookup is made.
		for (TestSetup_TestElement testElement: testPage.testElements) {
			if (Objects.equals(testElement.commonName, this.commonName)) {
				xpathExpression = testElement.xPath;
				returnElement = driver.findElement(By.xpath( xpathExpression ) );
			}
		}
		return returnElement;
	}
	
}
