package norviLin.positionAnalysis;

/**
 * Edges of a box on the page, top and bottom as y, left and right as x.
 */
public class Rectangle {
	public int top;
	public int bottom;
	public int left;
	public int right;

	public Rectangle(int top, int bottom, int left, int right) {
		this.top = top;
		this.bottom = bottom;
		this.left = left;
		this.right = right;
	}
}
