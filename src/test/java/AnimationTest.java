/*
 * Checks Animation against the group-3 HUD tables on a real 240 by 320 image: playback timing over
 * 250 ms frames, where sprites land when drawn, and the bounds that measureBounds reports. Widths
 * and pixel colours follow from the fill sizes and offsets in GameConfig.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import org.junit.Before;
import org.junit.Test;

public class AnimationTest {
	private BufferedImage screen;

	@Before
	public void setUp() {
		this.screen = new BufferedImage( GameConfig.screenWidth, GameConfig.screenHeight, BufferedImage.TYPE_INT_RGB );
		GameConfig.graphics = this.screen.createGraphics();
	}

	private int rgb( final int x, final int y ) {
		return this.screen.getRGB( x, y ) & 0xFFFFFF;
	}

	/**
	 * Bounds slot 4 is the width, maxX minus minX; slot 5 is the height.
	 */
	private static int width( final Animation animation ) {
		animation.measureBounds();
		return Animation.bounds[ 4 ];
	}

	@Test
	public void playback() {
		// Sequence 8 plays once. The dim frame is 4 wide, and the bright frame is 8 wide because
		// of the marker at x -2. The second 250 ms step ends the sequence and returns true, and
		// later steps stay on the last frame.
		final Animation once = new Animation( 3, 0 );
		once.playWithLoop( 8, false );
		assertEquals( 2, once.getLength() );
		assertEquals( 4, width( once ) );
		assertFalse( once.advanceBy( 250 ) );
		assertEquals( 8, width( once ) );
		assertTrue( once.advanceBy( 250 ) );
		assertFalse( once.advanceBy( 250 ) );
		assertEquals( 8, width( once ) );
		once.restart();
		assertEquals( 4, width( once ) );
		once.seekToFrame( 1 );
		assertEquals( 8, width( once ) );

		// While looping, 750 ms covers three frames and lands on frame 1, and 250 ms more wraps
		// back to frame 0.
		final Animation loop = new Animation( 3, 0 );
		loop.play( 9 );
		loop.setLooping();
		assertFalse( loop.advanceBy( 750 ) );
		assertEquals( 8, width( loop ) );
		assertFalse( loop.advanceBy( 250 ) );
		assertEquals( 4, width( loop ) );
	}

	@Test
	public void drawing() {
		final Animation animation = new Animation( 3, 0 );
		animation.play( 8 );
		animation.setOffset( 10, 0 );
		// With offset 10, drawAt( 5, 0 ) puts the 4-wide fill at x 15 to 18, so x 18 is lit and x
		// 10 is not.
		animation.drawAt( 5, 0 );
		assertEquals( GameConfig.fillColors[ 0 ], rgb( 18, 100 ) );
		assertEquals( 0, rgb( 10, 100 ) );

		animation.seekToFrame( 1 );
		animation.draw();
		assertEquals( GameConfig.fillColors[ 1 ], rgb( 10, 100 ) );
		// the 8 x 4 image sprite, axes swapped by its own transform; with it, a flip changes axis
		assertEquals( 2 | 4, GameConfig.composeTransform( 1, 4 ) );
		// The image sits at offset 10 plus part offset 0, 156, so it covers x 10 to 13 and y 156
		// to 163. The fill shows below it, and x 14 lies beyond both.
		assertEquals( 0xFFFFFF, rgb( 13, 163 ) );
		assertEquals( GameConfig.fillColors[ 1 ], rgb( 13, 164 ) );
		assertEquals( 0, rgb( 14, 157 ) );

		animation.setModeDefault();
		animation.seekToFrame( 0 );
		animation.draw();
		// After setModeDefault, frame 0 draws the remapped colour of sprite 82 in place of 77.
		assertEquals( GameConfig.fillColors[ 5 ], rgb( 10, 100 ) );

		animation.setRenderFlag();
		animation.seekToFrame( 1 );
		animation.draw();
		// The marker lands at -2 + 10 and at y 156.
		assertEquals( 8, GameConfig.marker.positionX );
		assertEquals( 156, GameConfig.marker.positionY );
	}

	@Test
	public void bounds() {
		final Animation animation = new Animation( 3, 0 );
		animation.play( 11 );
		animation.measureBounds();
		assertArrayEquals( new int[] { 0, 316, 240, 320, 240, 4 }, Animation.bounds );
		animation.play( 8 );
		animation.seekToFrame( 1 );
		animation.measureBounds();
		assertArrayEquals( new int[] { -2, 0, 6, 320, 8, 320 }, Animation.bounds );
		animation.setRenderFlag();
		animation.measureBounds();
		// With the render flag set, the marker is left out of measuring, so only the 4-wide fill
		// and the image count.
		assertArrayEquals( new int[] { 0, 0, 4, 320, 4, 320 }, Animation.bounds );
	}
}
