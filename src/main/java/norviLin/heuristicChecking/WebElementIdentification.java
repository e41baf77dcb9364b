package norviLin.heuristicChecking;

import java.util.Objects;

import org.openqa.selenium.Dimension;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebElement;

/**
 * Snapshot of an element's attributes. dimension, placement and isDisplayed stay null unless
 * identify sets them.
 */
public class WebElementIdentification {
	String classAttribute = "";
	
	String tag = "";
	String id = "";
	Dimension dimension;
	Point placement;
	Boolean isDisplayed = null;
	String text = "";
	String xpath = "";
	// if img
	String src = "";
	
	
	public WebElementIdentification(String classAttribute, String tag, String id, String text, String src) {
		this.classAttribute = classAttribute;
		this.id = id;
		this.text = text;
		this.tag = tag;
		this.src = src;
	}
	
	/**
	 * Ignores this instance and returns a new one, the same as calling the constructor.
	 */
	public WebElementIdentification add(String classAttribute, String tag, String id, String text, String src) {
		return new WebElementIdentification(classAttribute, tag, id, text, src);
	}
	
	/**
	 * Two identifications are equal when class, tag, id, text and src are; placement, size and
	 * visibility are left out.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof WebElementIdentification)) {
			return false;
		}
		WebElementIdentification that = (WebElementIdentification) other;
		return Objects.equals(classAttribute, that.classAttribute) && Objects.equals(tag, that.tag) && Objects.equals(id, that.id)
				&& Objects.equals(text, that.text) && Objects.equals(src, that.src);
	}

	@Override
	public int hashCode() {
		return Objects.hash(classAttribute, tag, id, text, src);
	}
	
	/*
	 * Input: WebElement
	 * Identifies WebElement and returns WebElementIdentification object based on the data
	 * Additional information not included in the Identification object (Position, visibility, size)
	 * is added to the object.
	 */
	public static WebElementIdentification identify(WebElement element) {
		String classAttribute = element.getAttribute("class");
		String tag = element.getTagName();
		String id = element.getAttribute("id");
		String text = element.getText();	
		// getAttribute gives null for an absent attribute, so class, id and src may be null rather
		// than "".
		String src = element.getAttribute("src");
		
		WebElementIdentification identification = new WebElementIdentification(classAttribute, tag, id, text, src);
		
		// set additional
		identification.placement = element.getLocation();
		identification.dimension = element.getSize();
		identification.isDisplayed = element.isDisplayed();
		
		return identification;
	}
}
