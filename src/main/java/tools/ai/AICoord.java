package tools.ai;

/**
 * A cell of the maze the AI tools search, by its x and y position.
 */
public class AICoord {

	private int x;
	private int y;

	public AICoord(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * Tells whether this cell lies inside a maze of the given size.
	 */
	public boolean isValid(int sizex, int sizey) {
		return x >= 0 && y >= 0 && x < sizex && y < sizey;
	}

	public boolean equals(Object o) {
		if (!(o instanceof AICoord)) return false;
		AICoord c = (AICoord)o;
		return c.x == x && c.y == y;
	}

	public int hashCode() {
		return 31 * x + y;
	}

	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
