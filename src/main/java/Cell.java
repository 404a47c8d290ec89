/**
 * Plain holder for a grid cell's row, column and occupied flag.
 */
public final class Cell {
	int row;
	int column;
	boolean occupied;
}
