/**
 * Plain data holder: sort key, count, status, title, labels and values.
 */
public final class LevelRecord {
	int sortKey;
	int count;
	int status;
	String title;
	String[] labels;
	int[] values;
}
