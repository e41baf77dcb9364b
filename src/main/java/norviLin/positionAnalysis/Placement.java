/*
 * Turns any two opposite corners of a rectangle into its top-left and bottom-right points by
 * ordering x and y separately.
 */
package norviLin.positionAnalysis;

import org.openqa.selenium.Point;

public class Placement {
	public Point topLeftCornerPosition;
	public Point bottomRightCornerPosition;
	
	/*
	 * Convert 2 corner points of rectangle into top left and bottom right corner points
	 */
	public Placement(Point position1, Point position2) {
		int x1 = 0;
		int x2 = 0;
		int y1 = 0;
		int y2 = 0;
		int topLeftx = 0;
		int bottomRightx = 0;
		int topLefty = 0;
		int bottomRighty = 0;
		
		x1 = position1.x;
		x2 = position2.x;
		y1 = position1.y;
		y2 = position2.y;

		// Because x and y are ordered independently, corners may come in any order, e.g. (10,50)
		// and (30,5) become top-left (10,5) and bottom-right (30,50).
		if (x1 <= x2) {
			topLeftx = x1;
			bottomRightx = x2;
		}
		else {
			topLeftx = x2;
			bottomRightx = x1;
		}
		
		if (y1 <= y2) {
			topLefty = y1;
			bottomRighty = y2;
		}
		else {
			topLefty = y2;
			bottomRighty = y1;
		}
		
		Point topLeft = new Point (topLeftx, topLefty);
		Point bottomRight = new Point (bottomRightx, bottomRighty);
				
		this.topLeftCornerPosition = topLeft;
		this.bottomRightCornerPosition = bottomRight;
	}
	
	/**
	 * Whatever the parameter names say, any two opposite corners work, since the constructor
	 * reorders them.
	 */
	public Placement add (Point topLeftCornerPosition, Point bottomRightCornerPosition) {
		return new Placement(topLeftCornerPosition, bottomRightCornerPosition);
	}
}
