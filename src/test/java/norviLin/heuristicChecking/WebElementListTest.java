/*
 * Writes a page with three paragraphs, two of them alike, opens it in HtmlUnit and checks how
 * WebElementList treats duplicates. removeDuplicates on the whole page is expected to drop exactly
 * one element. createFromWebElementCollection on just the paragraphs is expected to keep only the
 * paragraph that has no twin.
 */
package norviLin.heuristicChecking;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.htmlunit.HtmlUnitDriver;

public class WebElementListTest {

	@Test
	public void elementsOfTheSameClassTagIdTextAndSrcAreDuplicates() throws Exception {
		File page = new File("duplicates.html");
		FileUtils.writeStringToFile(page, "<html><body><p class=\"item\">Same</p><p class=\"item\">Same</p><p class=\"item\">Other</p></body></html>", StandardCharsets.UTF_8);
		WebDriver driver = new HtmlUnitDriver(true);
		try {
			driver.get(page.toURI().toString());
			WebElementList all = WebElementList.collectAllElements(driver);
			int collected = all.webElements.size();
			// Two of the three p elements share class, tag and text, so the collected list shrinks
			// by exactly one.
			assertEquals(collected - 1, all.removeDuplicates().webElements.size());

			// An element seen twice leaves nothing, one seen once stays
			WebElementList paragraphs = all.createFromWebElementCollection(driver.findElements(By.tagName("p")));
			assertEquals(1, paragraphs.webElements.size());
			assertEquals("Other", paragraphs.webElements.get(0).text);
		} finally {
			// quit runs in the finally block, so the driver ends even when an assertion fails.
			driver.quit();
		}
	}
}
