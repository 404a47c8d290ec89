import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * A decoded sprite image.
 */
public final class CharSprite {
	final BufferedImage image;

	CharSprite( final BufferedImage image ) {
		this.image = image;
	}

	/**
	 * Draws the sprite with its top-left at x, y: bit0 of {@code transform} flips it vertically,
	 * bit1 horizontally, bit2 swaps the axes.
	 */
	public final void draw( final int x, final int y, final int transform ) {
		// The steps act on the image in reverse order, so each flip uses the image's own axes, and
		// with bit2 set it lands on the other screen axis.
		final AffineTransform t = AffineTransform.getTranslateInstance( x, y );
		if ( ( transform & 4 ) != 0 ) {
			t.concatenate( new AffineTransform( 0, 1, 1, 0, 0, 0 ) );
		}
		if ( ( transform & 2 ) != 0 ) {
			// Moving by the width before mirroring maps x to width - x, which keeps the flipped
			// image in the same box.
			t.translate( this.image.getWidth(), 0 );
			t.scale( -1, 1 );
		}
		if ( ( transform & 1 ) != 0 ) {
			t.translate( 0, this.image.getHeight() );
			t.scale( 1, -1 );
		}
		( (Graphics2D) GameConfig.graphics ).drawImage( this.image, t, null );
	}
}
