/**
 * Mutable pair of integer X and Y coordinates, with package access.
 */
public final class Point2 {
	int positionX;
	int positionY;
}
