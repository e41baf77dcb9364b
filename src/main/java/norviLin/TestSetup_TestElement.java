package norviLin;

import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebDriver;

import norviLin.positionAnalysis.Placement;

public class TestSetup_TestElement {

	String commonName = "";
	String xPath = "";	
	
	public TestSetup_TestElement(String commonName, String xPath) {
		this.commonName = commonName;
		this.xPath = xPath;
	}
		
	/**
	 * create a test element
	 * @param commonName common name of the test element (friendly name)
	 * @param xPath xPath of the test element
	 * @return return test element 
	 */
	public TestSetup_TestElement add (String commonName, String xPath) {
		return new TestSetup_TestElement(commonName, xPath);
	}
	
	/**
	 * Returns true only if the element is found and displayed; a found but hidden element gives
	 * false. Other WebDriver exceptions pass through.
	 */
	public boolean isPresent(WebDriver driver, By by) {
		// Evaluate the existence of the web element defined by By
		Boolean status = false;
		try {  
			if (driver.findElement(by).isDisplayed()) {
				status = true;
			}
		} catch(NoSuchElementException e) {  
			status = false;
		}
		return status;
	}
	
	/**
	 * A missing element gives a 0x0 size instead of an exception.
	 */
	public Dimension getDimension(WebDriver driver, By by) {
		// Get the size of the web element defined by By, zero if not found
		Dimension size = new Dimension(0, 0);
		try {  
			size = driver.findElement(by).getSize();
		} catch(NoSuchElementException e) {  
		}
		return size;
	}
	
	public Placement getPlacement(WebDriver driver, By by) {
		// A missing element gives both corners at (0,0). Example: location (10,20) with size
		// 100x50 gives corners (10,20) and (110,70).
		Point topLeftCorner = new Point(0,0);
		Point bottomRightCorner = new Point(0,0);
		try {  
			Point location = driver.findElement(by).getLocation();
			Dimension size = driver.findElement(by).getSize();
			topLeftCorner = new Point(location.x,location.y);
			bottomRightCorner = new Point(location.x + size.width,location.y + size.height);
		} catch(NoSuchElementException e) {  
		}
		// Fill in data
		Placement placement = new Placement(topLeftCorner,bottomRightCorner);
		return placement;
	}
	
}
