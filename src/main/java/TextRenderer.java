import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

/**
 * A font that text is measured, wrapped and drawn with.
 */
public final class TextRenderer {
	private Font font;
	private FontMetrics metrics;

	public TextRenderer( final Font font ) {
		this.font = font;
		// Metrics come from a 1 x 1 image, so text can be measured before any screen Graphics
		// exists.
		this.metrics = new BufferedImage( 1, 1, BufferedImage.TYPE_INT_RGB ).createGraphics().getFontMetrics( font );
	}

	public final int getHeight() {
		return this.metrics.getHeight();
	}

	public final int stringWidth( final String s ) {
		return this.metrics.stringWidth( s );
	}

	/**
	 * Draws the text with its top-left at x, y.
	 */
	public final void drawString( final String s, final int x, final int y ) {
		GameConfig.graphics.setFont( this.font );
		// Graphics.drawString takes the baseline, so adding the ascent makes y the text's top.
		GameConfig.graphics.drawString( s, x, y + this.metrics.getAscent() );
	}

	/**
	 * Draws the text centred horizontally on x, its top at y.
	 */
	public final void drawCentered( final String s, final int x, final int y ) {
		drawString( s, x - stringWidth( s ) / 2, y );
	}

	/**
	 * Draws line i of a text wrapped by {@link #wrap}, centred horizontally on x, its top at y.
	 */
	public final void drawLine( final char[][] lines, final int i, final int x, final int y ) {
		// A line starts one past the previous end, which skips the space or '\n' that broke it.
		final int start = i == 0 ? 0 : lines[ 1 ][ i - 1 ] + 1;
		drawCentered( new String( lines[ 0 ], start, lines[ 1 ][ i ] - start ), x, y );
	}

	/**
	 * Breaks a text into lines no wider than {@code width}, at spaces, and always at '\n'.
	 *
	 * @return {the text's chars, the end offset of each line}; a line ends before the character
	 *         that breaks it, and the next starts one character later
	 */
	public final char[][] wrap( final String text, final int width ) {
		final char[] chars = text.toCharArray();
		final StringBuilder ends = new StringBuilder();
		int start = 0;
		// Example: "ab cd" with room for "ab" only gives ends {2, 5}. An empty text gives no
		// lines.
		while ( start < chars.length ) {
			int end = -1;
			int next = start;
			while ( true ) {
				// Extends to the end of the next word.
				while ( next < chars.length && chars[ next ] != ' ' && chars[ next ] != '\n' ) {
					++next;
				}
				// The first word is always kept, even when wider than width, so every line
				// advances.
				if ( end >= 0 && this.metrics.charsWidth( chars, start, next - start ) > width ) {
					break;
				}
				end = next;
				if ( next == chars.length || chars[ next ] == '\n' ) {
					break;
				}
				++next;
			}
			// Each end offset is kept as one char, so offsets must stay below 65536.
			ends.append( (char) end );
			start = end + 1;
		}
		return new char[][] { chars, ends.toString().toCharArray() };
	}
}
