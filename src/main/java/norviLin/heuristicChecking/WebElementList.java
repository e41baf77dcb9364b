package norviLin.heuristicChecking;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

import norviLin.Logger;

/**
 * The list handed to the constructor or to add is stored as is, not copied, so later changes to it
 * show through.
 */
public class WebElementList {
	List<WebElementIdentification> webElements = new ArrayList<WebElementIdentification>();

	private WebElementList (List<WebElementIdentification> webElements) {
		this.webElements = webElements;
	}
	
	public WebElementList add(List<WebElementIdentification> webElements) {
		return new WebElementList(webElements);
	}
	
	/**
	 * Identifications made here carry no placement, dimension or visibility, unlike those from
	 * collectAllElements.
	 */
	public WebElementList createFromWebElementCollection(List<WebElement> webElements) {
		return convertFromWebElementList(webElements);
	}
	
	public WebElementList addWebElement (WebElementIdentification webElement) {
		this.webElements.add(webElement);
		return this;
	}
	
	/*
	 * Check if duplicate differently identified web elements (normally <option> tags and menu options) 
	 * have similar content -> remove duplicates.
	 */
	public WebElementList removeDuplicates () {
		
		List <WebElementIdentification> localWebElementCollection = new ArrayList<WebElementIdentification>();
		Boolean matchingPairsFound = false;
		
		// Of each set of matching entries only the last occurrence is kept, and the kept entries
		// stay in their original order.
		for (int i = 0; i < this.webElements.size(); i++) {
			
			for (int j = i+1; j < this.webElements.size(); j++) {
				if (this.webElements.get(i).equals(this.webElements.get(j))) {
					matchingPairsFound = true;
					// end inner loop after the first later duplicate has been found
					j = this.webElements.size();
				}
			}
			// if no matching pair was found
			if (matchingPairsFound == false) {
				localWebElementCollection.add(this.webElements.get(i));
			}
			else {
				matchingPairsFound = false;
			}
		}
		
		// Swaps in a new list, so a list passed in at construction keeps its old contents.
		this.webElements = localWebElementCollection;
		return this;
	}
	
	
	private WebElementList convertFromWebElementList (List<WebElement> webElements){
		WebElementList webElementIdentificationList = new WebElementList(new ArrayList<WebElementIdentification>());
		
		for (WebElement webElement : webElements) {
			// check for duplicates in list
			WebElementIdentification webElementIdentification = new WebElementIdentification(
							webElement.getAttribute("class"),	//classAttribute
							webElement.getTagName(),			//tag
							webElement.getAttribute("id"),		//id
							webElement.getText(),				//text
							webElement.getAttribute("src")		//src
							);
			
			// A match removes the stored entry instead of adding, so an element seen twice leaves
			// nothing and three times leaves one.
			webElementIdentificationList = webElementIdentificationList.checkUniquenessAndAddIfUniqueAndRemoveOtherwise(webElementIdentification);
		}
		return webElementIdentificationList;		
	}
		
	/*
	 * Check if identification is unique, if yes, add, if not, remove from list as equal ones seem to be duplicates
	 */
	private WebElementList checkUniquenessAndAddIfUniqueAndRemoveOtherwise(WebElementIdentification webElement) {
		Boolean noMatchFound = true;
		for (int i = 0; i < this.webElements.size(); i++) {
			if (webElement.equals(this.webElements.get(i))) {
				this.webElements.remove(i);
				noMatchFound = false;
				// end loop after the first match has been removed
				i = this.webElements.size();
			}
		}
		if (noMatchFound) {
			this.webElements.add(webElement);
		}
		return this;
	}


	/*
	 * Collects all web elements on page and converts to identification objects
	 */
	public static WebElementList collectAllElements (WebDriver driver) {
		List<WebElement> webElementCollection = new ArrayList<WebElement>();
		List<WebElementIdentification> identifiedElementsList = new ArrayList<WebElementIdentification>();
		
		// get all web elements
		Logger.log("Collecting all web elements on page", 3);
		webElementCollection.addAll(driver.findElements(By.xpath("//*")));
		Logger.log("Done collecting all web elements on page", 3);
		
		// identify each web element
		for (WebElement element : webElementCollection) {
			identifiedElementsList.add(WebElementIdentification.identify(element));
			Logger.log("element found and identified", 3);
		}
		
		return new WebElementList(identifiedElementsList);
	}
	
	
}
