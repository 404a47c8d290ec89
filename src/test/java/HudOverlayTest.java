/*
 * Drives HudOverlay and the GameConfig layers on a real 240 by 320 image, counting lit pixels to
 * check what each frame draws and where. setUp loads images, resets every layer and lays the
 * layers out again, so each test starts with everything off. The tests cover the resource cache
 * and the progress marker, which layers draw and inside which rects, their timing rules, reset,
 * relayout and text wrapping.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import org.junit.Before;
import org.junit.Test;

public class HudOverlayTest {
	private BufferedImage screen;
	/**
	 * Read once, when the test object is created.
	 */
	private int lineHeight = GameConfig.bodyFont.getHeight();

	@Before
	public void setUp() {
		HudOverlay.loadImages();
		HudOverlay.reset();
		HudOverlay.initLayers();
	}

	private void clear() {
		this.screen = new BufferedImage( GameConfig.screenWidth, GameConfig.screenHeight, BufferedImage.TYPE_INT_RGB );
		GameConfig.graphics = this.screen.createGraphics();
	}

	/** Updates by n ms, draws a frame, and counts its lit pixels. */
	private int frame( final int n ) {
		clear();
		HudOverlay.update( n );
		HudOverlay.render();
		return lit( 0, 0, 240, 320 );
	}

	private int lit( final int x, final int y, final int w, final int h ) {
		int count = 0;
		for ( int i = x; i < x + w; ++i ) {
			for ( int j = y; j < y + h; ++j ) {
				count += ( this.screen.getRGB( i, j ) & 0xFFFFFF ) != 0 ? 1 : 0;
			}
		}
		return count;
	}

	/** Column x = 233 holds only the marker of the progress column: where does it start? */
	private int markerTop( final int percent ) {
		clear();
		HudOverlay.drawProgress( percent );
		int y = 0;
		while ( ( this.screen.getRGB( 233, y ) & 0xFFFFFF ) != 0xFF3030 ) {
			++y;
		}
		return y;
	}

	private static LevelRecord record( final int sortKey, final String title ) {
		final LevelRecord record = new LevelRecord();
		record.sortKey = sortKey;
		record.title = title;
		record.count = 1;
		record.labels = new String[] { "hits", "misses" };
		record.values = new int[] { 9, 1 };
		return record;
	}

	@Test
	public void loadAndProgress() {
		// 33554729 is 2 << 24 | 297, the resource /2/297. The same array comes back until it is
		// evicted.
		final byte[] icon = GameConfig.readBytes( 33554729 );
		assertSame( icon, GameConfig.readBytes( 33554729 ) );
		GameConfig.evict( 33554729 );
		assertNotSame( icon, GameConfig.readBytes( 33554729 ) );
		// At 0% the marker's top is at y 80, and it moves 152 pixels down over 100%, so 50% gives
		// 156. With the page layer open, it starts at 160 - lineHeight instead.
		assertEquals( 80, markerTop( 0 ) );
		assertEquals( 80 + 152 / 2, markerTop( 50 ) );
		GameConfig.menuOpen = true;
		assertEquals( 160 - this.lineHeight, markerTop( 0 ) );
	}

	/** Draws a frame: it lights something, and all of it inside the rects {x, y, w, h, ...}. */
	private void assertDrawnIn( final int... rects ) {
		// Passing 0 ms draws the current state without advancing any timer.
		final int all = frame( 0 );
		int inside = 0;
		for ( int i = 0; i < rects.length; i += 4 ) {
			inside += lit( rects[ i ], rects[ i + 1 ], rects[ i + 2 ], rects[ i + 3 ] );
		}
		assertTrue( all > 0 );
		assertEquals( all, inside );
	}

	@Test
	public void frameDrawsOpenLayersOnly() {
		assertEquals( 0, frame( 40 ) );
		HudOverlay.leftActive = true;
		HudOverlay.bottomActive = true;
		// The bottom rect starts at x 4 so that it does not overlap the left edge's column;
		// overlapping rects would count shared lit pixels twice and break the equality.
		assertDrawnIn( 0, 0, 4, 320, 4, 316, 236, 4 );
		assertEquals( GameConfig.fillColors[ 0 ], this.screen.getRGB( 1, 100 ) & 0xFFFFFF );
		HudOverlay.reset();

		final int bar = GameConfig.barHeight;
		GameConfig.menuItems = new String[] { "Play", "Quit" };
		GameConfig.menuReady = true;
		assertDrawnIn( 0, 0, 240, 2 * bar );
		GameConfig.menuReady = false;
		GameConfig.detailText = "Hello";
		GameConfig.infoText = "Hi";
		// Run after setting the texts, so the detail panel and info lines are wrapped from them.
		HudOverlay.initLayers();
		GameConfig.detailOpen = true;
		GameConfig.detailPanel.fixedY = 100 << 10;
		assertDrawnIn( 0, 99, 240, this.lineHeight );
		GameConfig.detailOpen = false;
		GameConfig.pages = new String[][] { { "One" } };
		GameConfig.menuOpen = true;
		GameConfig.pageSlide = 0;
		// The page's single row is at the top, and the page counter is in the bottom bar.
		assertDrawnIn( 0, 0, 240, bar, 0, 320 - bar, 240, bar );
		GameConfig.menuOpen = false;
		GameConfig.infoTime = 1000;
		GameConfig.isInfoOpen = true;
		// Per drawInfo, the box is 200 wide from x 20 and centred vertically around y 160.
		assertDrawnIn( 20, 160 - this.lineHeight, 200, 2 * this.lineHeight );
		GameConfig.isInfoOpen = false;
		GameConfig.progressLength = 1000;
		GameConfig.isVisible = true;
		assertDrawnIn( 8, 8, 40, this.lineHeight );
		GameConfig.isVisible = false;
		GameConfig.cursor.column = 1;
		GameConfig.cursor.occupied = true;
		GameConfig.drawEnabled = true;
		final int w = GameConfig.bodyFont.stringWidth( "W" );
		// Column 1 puts the cell at x 24 + w, and row 0 at lowerHalfY, 160.
		assertDrawnIn( 24 + w, 160, w, this.lineHeight );
		// An occupied cell is a solid block of exactly w by lineHeight pixels.
		assertEquals( w * this.lineHeight, lit( 0, 0, 240, 320 ) );
		GameConfig.drawEnabled = false;
		GameConfig.promptText = "Go";
		GameConfig.isPrompting = true;
		assertDrawnIn( 0, 320 - bar, 240, bar );
		GameConfig.isPrompting = false;
		GameConfig.records = new LevelRecord[] { record( 1, "A" ) };
		GameConfig.listOpen = true;
		// The title is drawn at x 24 and its one value line at x 48, two lines in all.
		assertDrawnIn( 24, 0, 216, 2 * this.lineHeight );
	}

	@Test
	public void layerRules() {
		// The first frame's update makes cursorTick 7, so the cursor is drawn; the second makes it
		// 8, and bit 3 hides it.
		GameConfig.cursorTick = 6;
		GameConfig.drawEnabled = true;
		assertTrue( frame( 0 ) > 0 );
		assertEquals( 0, frame( 0 ) );
		GameConfig.drawEnabled = false;

		GameConfig.menuItems = new String[] { "Play", "Quit" };
		GameConfig.menuIndex = 1;
		GameConfig.menuReady = true;
		// At a menuClock of 100 the highlight bar shows; at 300 it is in the off half of the 500
		// ms cycle.
		frame( 100 );
		assertEquals( 0x404080, this.screen.getRGB( 6, GameConfig.barHeight + 1 ) & 0xFFFFFF );
		frame( 200 );
		assertEquals( 0, this.screen.getRGB( 6, GameConfig.barHeight + 1 ) & 0xFFFFFF );
		GameConfig.menuReady = false;

		GameConfig.detailOpen = true;
		final TextPanel panel = GameConfig.detailPanel;
		HudOverlay.update( 40 );
		// A 40 ms update still moves only 512, which is half a pixel.
		assertEquals( ( 320 << 10 ) - 512, panel.fixedY );
		assertEquals( 1, panel.tick );
		// The text's bottom starts one pixel below the top, so one update leaves it at +512 and
		// the next reaches 0, which wraps it to the screen bottom.
		panel.fixedY = ( -panel.lineCount * panel.lineHeight << 10 ) + 1024;
		HudOverlay.update( 40 );
		assertTrue( panel.fixedY < 0 );
		HudOverlay.update( 40 );
		assertEquals( 320 << 10, panel.fixedY );

		GameConfig.infoTime = 100;
		GameConfig.isInfoOpen = true;
		HudOverlay.update( 60 );
		assertTrue( GameConfig.isInfoOpen );
		HudOverlay.update( 40 );
		assertFalse( GameConfig.isInfoOpen );

		GameConfig.records = new LevelRecord[] { record( 1, "A" ), record( 2, "B" ) };
		GameConfig.listOpen = true;
		frame( 99 );
		assertEquals( 0, lit( 0, 2 * this.lineHeight, 240, 2 * this.lineHeight ) );
		frame( 1 );
		assertTrue( lit( 0, 2 * this.lineHeight, 240, this.lineHeight ) > 0 );
		assertTrue( lit( 0, 3 * this.lineHeight, 240, this.lineHeight ) > 0 );
		assertEquals( 0, lit( 0, 4 * this.lineHeight, 240, this.lineHeight ) );

		GameConfig.menuOpen = true;
		// initLayers left pageSlide at 240, so one update halves it to 120, and seven more bring
		// it to 0.
		HudOverlay.update( 40 );
		assertEquals( 120, GameConfig.pageSlide );
		for ( int i = 0; i < 7; ++i ) {
			HudOverlay.update( 40 );
		}
		assertEquals( 0, GameConfig.pageSlide );

		GameConfig.progressLength = 1000;
		GameConfig.progressTime = 900;
		GameConfig.isVisible = true;
		// 900 + 500 is clamped to progressLength.
		HudOverlay.update( 500 );
		assertEquals( 1000, GameConfig.progressTime );
	}

	@Test
	public void reset() {
		// Every layer and edge glow is on, and both effect sets hold an entry, before reset.
		HudOverlay.leftActive = HudOverlay.rightActive = HudOverlay.topActive = HudOverlay.bottomActive = true;
		GameConfig.menuReady = GameConfig.detailOpen = GameConfig.menuOpen = GameConfig.isInfoOpen = true;
		GameConfig.isVisible = GameConfig.drawEnabled = GameConfig.isPrompting = GameConfig.listOpen = true;
		GameConfig.progressLength = 1000;
		GameConfig.pages = new String[][] { { "One" } };
		HudOverlay.effectsA.add( "a" );
		HudOverlay.effectsB.add( "b" );
		HudOverlay.reset();
		assertEquals( 0, frame( 40 ) );
		assertTrue( HudOverlay.effectsA.isEmpty() && HudOverlay.effectsB.isEmpty() );
	}

	@Test
	public void relayout() {
		// These values come from the layout setUp ran: font height plus 4, and half of 320.
		assertEquals( this.lineHeight + 4, GameConfig.barHeight );
		assertEquals( 160, GameConfig.lowerHalfY );
		GameConfig.detailText = "one\ntwo";
		GameConfig.infoText = "one\ntwo\nthree";
		GameConfig.records = new LevelRecord[] { record( 2, "B" ), record( 1, "A" ) };
		GameConfig.pageSlide = 0;
		GameConfig.listTime = 500;
		GameConfig.detailPanel.fixedY = 5 << 10;
		GameConfig.detailPanel.tick = 7;
		GameConfig.drawEnabled = true;
		// With drawEnabled set, relayout keeps the detail scroll position and tick. It rewraps
		// both texts, resets pageSlide to 240, sorts the records by key and restarts listTime.
		HudOverlay.initLayers();
		assertEquals( 2, GameConfig.detailPanel.lineCount );
		assertEquals( 5 << 10, GameConfig.detailPanel.fixedY );
		assertEquals( 7, GameConfig.detailPanel.tick );
		assertEquals( 3, GameConfig.infoLines[ 1 ].length );
		assertEquals( 240, GameConfig.pageSlide );
		assertEquals( "A", GameConfig.records[ 0 ].title );
		assertEquals( 0, GameConfig.listTime );
		GameConfig.drawEnabled = false;
		HudOverlay.initLayers();
		// With drawEnabled off, the detail text restarts below the screen with tick 0.
		assertEquals( 320 << 10, GameConfig.detailPanel.fixedY );
		assertEquals( 0, GameConfig.detailPanel.tick );
	}

	@Test
	public void textPanelWraps() {
		final String text = "a rhythm game of songs in tiers, three best results a song, and a HUD\nthat scrolls";
		// The expected wrap width is 240 - 48 = 192.
		final TextPanel panel = new TextPanel( text, GameConfig.bodyFont );
		assertEquals( panel.lines[ 1 ].length, panel.lineCount );
		assertTrue( panel.lineCount > 2 );
		int start = 0;
		for ( int i = 0; i < panel.lineCount; ++i ) {
			final String line = new String( panel.lines[ 0 ], start, panel.lines[ 1 ][ i ] - start );
			assertTrue( line, GameConfig.bodyFont.stringWidth( line ) <= 240 - 48 );
			start = panel.lines[ 1 ][ i ] + 1;
		}
		// The '\n' forces a break, so the last line starts one character after the end of the line
		// before it.
		assertEquals( "that scrolls", text.substring( panel.lines[ 1 ][ panel.lineCount - 2 ] + 1 ) );
	}
}
