/*
 * Holds the global state the HUD draws with: the target Graphics, the screen size, a byte cache of
 * class-path resources, image sprites decoded from pack 1, the group-3 animation tables and a set
 * of overlay layers. Each layer pairs a boolean flag with an update method and a draw method, and
 * both do nothing while the flag is off. The update method advances the layer by elapsed
 * milliseconds or by one tick. All drawing goes through the static graphics field, so it must be
 * set before any draw call. rebuildMenu must run before rows or bars are laid out, since barHeight
 * starts at 0. An instance is just an image decoded with ImageIO.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import javax.imageio.ImageIO;

/**
 * The game's screen, resources, drawing, animation banks and overlay layers.
 *
 * <p>An instance is a decoded image.</p>
 */
public final class GameConfig {
	/**
	 * Every draw in this class, in CharSprite and in TextRenderer writes through this field, so
	 * callers must set it before drawing; Main replaces it each frame.
	 */
	public static Graphics graphics;
	/**
	 * The edge glows in the layer tables assume this size: their offsets 236 and 316 are
	 * screenWidth and screenHeight minus the 4-pixel thickness of the fills.
	 */
	public static int screenWidth = 240;
	public static int screenHeight = 320;
	/**
	 * A rect is int[ slotCount ] = {x, y, width, height}.
	 */
	public static int slotCount = 4;
	/**
	 * Slot indices into such a rect; x is slot 0.
	 */
	public static int indexY = 1;
	public static int indexWidth = 2;
	public static int indexHeight = 3;
	/**
	 * Top of the lower half of the screen, and the height of a menu row and of the bottom bar.
	 */
	public static int lowerHalfY;
	/**
	 * rebuildMenu sets this to the font height plus 4, which leaves 2 pixels above and below each
	 * row of text.
	 */
	public static int barHeight;
	public static TextRenderer bodyFont = new TextRenderer( new Font( Font.SANS_SERIF, Font.PLAIN, 12 ) );
	/**
	 * While this is true, Main still clears the screen but skips the HUD.
	 */
	public static boolean loading;
	/**
	 * The game's unlock.
	 */
	public static boolean allSongsUnlocked = false;
	/**
	 * Resource bytes by id. An entry stays until evict removes it, so repeated reads return the
	 * same array.
	 */
	private static HashMap<Integer, byte[]> cache = new HashMap<>();

	/*
	 * The animation banks, by group; only group 3, the HUD, is in this program. Its sequences 8 to 11
	 * are the left, right, top and bottom edge glows: a dim frame, then a bright one that also holds
	 * the image sprite 0 and a marker at the edge's middle. Offsets are x << 16 | ( y & 0xFFFF ); the
	 * last layer and part sprite are drawn first.
	 */
	public static int[][][] sequenceDurations = { null, null, null,
		{ null, null, null, null, null, null, null, null, { 250, 250 }, { 250, 250 }, { 250, 250 }, { 250, 250 } } };
	/**
	 * Frame indices per sequence. Sequence 9's frames 2 and 3 both sit at layer offset 236 << 16,
	 * which is x 236, y 0, so its 4 by 320 fill covers columns 236 to 239.
	 */
	public static int[][][] frameCommands = { null, null, null,
		{ null, null, null, null, null, null, null, null, { 0, 1 }, { 2, 3 }, { 4, 5 }, { 6, 7 } } };
	public static int[][] layerCounts = { null, null, null, { 1, 1, 1, 1, 1, 1, 1, 1 } };
	public static int[][][] layerParts = { null, null, null, { { 0 }, { 1 }, { 0 }, { 1 }, { 2 }, { 3 }, { 2 }, { 3 } } };
	public static int[][][] layerOffsets = { null, null, null,
		{ { 0 }, { 0 }, { 236 << 16 }, { 236 << 16 }, { 0 }, { 0 }, { 316 }, { 316 } } };
	public static int[][] partCounts = { null, null, null, { 1, 3, 1, 3 } };
	public static int[][][] partSprites = { null, null, null, { { 77 }, { 0, 81, 78 }, { 79 }, { 0, 81, 80 } } };
	/**
	 * In part 1, -2 << 16 | 156 puts the 8 by 8 marker 81 at x -2, y 156, two pixels left of the
	 * fill. In part 3, 0xFFFE is -2 & 0xFFFF, so 116 << 16 | 0xFFFE means x 116, y -2.
	 */
	public static int[][][] partOffsets = { null, null, null,
		{ { 0 }, { 156, -2 << 16 | 156, 0 }, { 0 }, { 118 << 16, 116 << 16 | 0xFFFE, 0 } } };
	/**
	 * Remap table 0 swaps the dim fills 77 and 79 for 82 and 83, which keep the same sizes in
	 * another colour.
	 */
	public static byte[][] remapIndices = { null, null, null, { -1, -1, -1, -1, -1, -1, -1, 0 } };
	public static short[][] remapKeys = { { 77, 79 } };
	public static short[][] remapValues = { { 82, 83 } };
	/**
	 * Sprites from 77 on are filled rectangles: colour (-1: a marker, not filled) and width << 16 | height.
	 */
	public static int[] fillColors = { 0x203070, 0x80C0FF, 0x203070, 0x80C0FF, -1, 0x702030, 0x702030 };
	/**
	 * Indexed by id - 77: sprite 80 is index 3, coloured 0x80C0FF, 240 wide and 4 high.
	 */
	public static int[] fillSizes = { 4 << 16 | 320, 4 << 16 | 320, 240 << 16 | 4, 240 << 16 | 4, 8 << 16 | 8, 4 << 16 | 320, 240 << 16 | 4 };
	/**
	 * Each image sprite's own transform; 0 past the end.
	 */
	private static int[] spriteFlags = { 4 };
	/**
	 * Slots for image sprites 0 to 76, each decoded on first use by getSlot.
	 */
	private static CharSprite[] sprites = new CharSprite[ 77 ];
	/**
	 * Where the last pass-0 marker landed, as written by handleCommand.
	 */
	public static Point2 marker = new Point2();

	/*
	 * The overlay layers: each opens with its flag, and shows what is in the fields after it.
	 */
	public static boolean menuReady;
	public static String[] menuItems = {};
	public static int menuIndex;
	/**
	 * Milliseconds the menu has been shown; drawMenu blinks the highlight on a 500 ms cycle taken
	 * from this value.
	 */
	private static int menuClock;
	public static boolean detailOpen;
	public static String detailText = "";
	/**
	 * Its fixedY is in 1/1024 of a pixel, so fixedY >> 10 gives the screen row.
	 */
	public static TextPanel detailPanel;
	public static boolean menuOpen;
	public static String[][] pages = {};
	public static int page;
	/**
	 * Horizontal offset of the page rows. reopenMenu sets it to screenWidth and navigatePage
	 * halves it: 240, 120, 60 and so on, reaching 0 after eight halvings.
	 */
	public static int pageSlide;
	public static boolean isInfoOpen;
	public static String infoText = "";
	/**
	 * Holds the output of TextRenderer.wrap; the initial empty end list means zero lines.
	 */
	public static char[][] infoLines = new char[ 2 ][ 0 ];
	/**
	 * Milliseconds left before the info box closes.
	 */
	public static int infoTime;
	public static boolean isVisible;
	public static int progressTime;
	public static int progressLength;
	public static boolean drawEnabled;
	public static Cell cursor = new Cell();
	/**
	 * Counts updates. The cursor is hidden while bit 3 is set, which is 8 of every 16 ticks.
	 */
	public static int cursorTick;
	public static boolean isPrompting;
	public static String promptText = "";
	public static boolean listOpen;
	public static LevelRecord[] records = {};
	/**
	 * Milliseconds since reopenList; one more record is shown for each 100.
	 */
	public static int listTime;

	final BufferedImage image;

	public GameConfig( final byte[] bytes ) {
		try {
			this.image = ImageIO.read( new ByteArrayInputStream( bytes ) );
		} catch ( final IOException e ) {
			throw new UncheckedIOException( e );
		}
	}

	public final int getWidth() {
		return this.image.getWidth();
	}

	public final void draw( final int x, final int y ) {
		GameConfig.graphics.drawImage( this.image, x, y, null );
	}

	/**
	 * Draws the image centred horizontally on x, its top at y.
	 */
	public final void drawCentered( final int x, final int y ) {
		draw( x - this.image.getWidth() / 2, y );
	}

	public static void setColor( final int rgb ) {
		GameConfig.graphics.setColor( new Color( rgb ) );
	}

	public static void fillRect( final int x, final int y, final int w, final int h ) {
		GameConfig.graphics.fillRect( x, y, w, h );
	}

	/**
	 * Reads the class-path resource /pack/entry of id = pack << 24 | entry, and keeps it.
	 */
	public static byte[] readBytes( final int id ) {
		// For example, id 1 << 24 | 5 reads /1/5. The array is cached before it is returned, and
		// callers receive the cached array itself, so any change to it is seen by later reads.
		byte[] bytes = GameConfig.cache.get( id );
		if ( bytes == null ) {
			try ( InputStream in = GameConfig.class.getResourceAsStream( "/" + ( id >>> 24 ) + "/" + ( id & 0xFFFFFF ) ) ) {
				bytes = in.readAllBytes();
			} catch ( final IOException e ) {
				throw new UncheckedIOException( e );
			}
			GameConfig.cache.put( id, bytes );
		}
		return bytes;
	}

	public static void evict( final int id ) {
		GameConfig.cache.remove( id );
	}

	/**
	 * Ids below 77 are image sprites; ids from 77 on index fillColors and fillSizes.
	 */
	public static boolean isPrimary( final int id ) {
		return id < 77;
	}

	public static CharSprite getSlot( final int id, final boolean reload ) {
		// With reload set, the sprite is decoded again, but the bytes still come from the cache,
		// so picking up new content needs evict( 1 << 24 | id ) first.
		if ( reload || GameConfig.sprites[ id ] == null ) {
			GameConfig.sprites[ id ] = new CharSprite( new GameConfig( readBytes( 1 << 24 | id ) ).image );
		}
		return GameConfig.sprites[ id ];
	}

	public static int getFlag( final int id ) {
		// Ids past the end of spriteFlags get no transform of their own.
		return id < GameConfig.spriteFlags.length ? GameConfig.spriteFlags[ id ] : 0;
	}

	/**
	 * The sprite's drawn size, width << 16 | height.
	 */
	public static int spriteSize( final int id ) {
		if ( !isPrimary( id ) ) {
			return GameConfig.fillSizes[ id - 77 ];
		}
		final BufferedImage image = getSlot( id, false ).image;
		// A swapped sprite's screen size is its image turned: an 8 by 4 image returns 4 << 16 | 8,
		// which is 4 wide and 8 high.
		if ( ( getFlag( id ) & 4 ) != 0 ) {
			return image.getHeight() << 16 | image.getWidth();
		}
		return image.getWidth() << 16 | image.getHeight();
	}

	/**
	 * Composes an animation's transform with a sprite's own.
	 */
	public static int composeTransform( int flags, final int flag ) {
		// CharSprite.draw flips in image space and swaps afterwards. For a swapped sprite, a flip
		// on screen therefore needs the other axis, so bit0 and bit1 trade places before the XOR.
		// For example, flags 1 with flag 4 becomes 2, and 2 ^ 4 = 6.
		if ( ( flag & 4 ) != 0 ) {
			flags = flags & ~3 | ( flags & 1 ) << 1 | ( flags & 2 ) >> 1;
		}
		return flags ^ flag;
	}

	/**
	 * Takes a marker sprite out of drawing and measuring, keeping where pass 0 puts it.
	 */
	public static boolean handleCommand( final int pass, final int id, final int x, final int y ) {
		// Image sprites and filled rectangles are left to the caller; only fills whose colour is
		// -1 are markers.
		if ( isPrimary( id ) || GameConfig.fillColors[ id - 77 ] != -1 ) {
			return false;
		}
		// Only pass 0 records the position; other passes still skip the marker.
		if ( pass == 0 ) {
			GameConfig.marker.positionX = x;
			GameConfig.marker.positionY = y;
		}
		return true;
	}

	public static void rebuildMenu() {
		// Must run again after a font change, because drawRows, drawPages and drawPrompt use
		// barHeight and drawCursor uses lowerHalfY.
		GameConfig.barHeight = GameConfig.bodyFont.getHeight() + 4;
		GameConfig.lowerHalfY = GameConfig.screenHeight / 2;
	}

	public static void updateMenu( final int n ) {
		if ( GameConfig.menuReady ) {
			GameConfig.menuClock += n;
		}
	}

	public static void drawMenu() {
		if ( GameConfig.menuReady ) {
			// The highlight shows for the first 250 ms of every 500; -1 matches no row.
			drawRows( GameConfig.menuItems, 0, GameConfig.menuClock % 500 < 250 ? GameConfig.menuIndex : -1 );
		}
	}

	/**
	 * One row of barHeight a text from the top, centred, moved right by dx; row {@code highlight} on a bar.
	 */
	private static void drawRows( final String[] rows, final int dx, final int highlight ) {
		for ( int i = 0; i < rows.length; ++i ) {
			if ( i == highlight ) {
				setColor( 0x404080 );
				fillRect( dx, i * GameConfig.barHeight, GameConfig.screenWidth, GameConfig.barHeight );
			}
			setColor( 0xFFFFFF );
			// Placing the text top 2 pixels into the row centres it within barHeight.
			GameConfig.bodyFont.drawCentered( rows[ i ], dx + GameConfig.screenWidth / 2, i * GameConfig.barHeight + 2 );
		}
	}

	public static void scrollDetail() {
		if ( !GameConfig.detailOpen ) {
			return;
		}
		final TextPanel panel = GameConfig.detailPanel;
		// Moves up half a pixel per call, whatever the elapsed time.
		++panel.tick;
		panel.fixedY -= 1 << 9;
		// Once the bottom of the last line reaches the top of the screen, the text restarts just
		// below the screen's bottom edge. lineCount * lineHeight is computed before the shift.
		if ( panel.fixedY + ( panel.lineCount * panel.lineHeight << 10 ) <= 0 ) {
			panel.fixedY = GameConfig.screenHeight << 10;
		}
	}

	public static void drawDetail() {
		if ( !GameConfig.detailOpen ) {
			return;
		}
		final TextPanel panel = GameConfig.detailPanel;
		setColor( 0xFFFFFF );
		for ( int i = 0; i < panel.lineCount; ++i ) {
			panel.renderer.drawLine( panel.lines, i, GameConfig.screenWidth / 2, ( panel.fixedY >> 10 ) + i * panel.lineHeight );
		}
	}

	public static void redrawDetail() {
		final TextPanel old = GameConfig.detailPanel;
		// Rewraps the current text but keeps the old panel's scroll position and tick, so a
		// relayout does not jump. With no old panel, the new one keeps its own starting values.
		GameConfig.detailPanel = new TextPanel( GameConfig.detailText, GameConfig.bodyFont );
		if ( old != null ) {
			GameConfig.detailPanel.fixedY = old.fixedY;
			GameConfig.detailPanel.tick = old.tick;
		}
	}

	public static void reopenDetail() {
		// Needs an existing panel, so redrawDetail must have run at least once.
		GameConfig.detailPanel.fixedY = GameConfig.screenHeight << 10;
		GameConfig.detailPanel.tick = 0;
	}

	public static void navigatePage() {
		if ( GameConfig.menuOpen ) {
			GameConfig.pageSlide >>= 1;
		}
	}

	public static void drawPages() {
		if ( GameConfig.menuOpen ) {
			drawRows( GameConfig.pages[ GameConfig.page ], GameConfig.pageSlide, -1 );
			// The page counter is not moved by pageSlide, and page must be a valid index into
			// pages.
			GameConfig.bodyFont.drawCentered( ( GameConfig.page + 1 ) + " / " + GameConfig.pages.length, GameConfig.screenWidth / 2, GameConfig.screenHeight - GameConfig.barHeight + 2 );
		}
	}

	public static void reopenMenu() {
		GameConfig.pageSlide = GameConfig.screenWidth;
	}

	public static void updateInfo( final int n ) {
		if ( GameConfig.isInfoOpen ) {
			GameConfig.infoTime -= n;
			// For example, infoTime 100 stays open after a 60 ms step, with 40 left, and closes
			// after 40 more, at 0.
			GameConfig.isInfoOpen = GameConfig.infoTime > 0;
		}
	}

	public static void drawInfo() {
		if ( !GameConfig.isInfoOpen ) {
			return;
		}
		final int lineHeight = GameConfig.bodyFont.getHeight();
		final int count = GameConfig.infoLines[ 1 ].length;
		// Text wraps at 4/5 of the width, which is 192 on a 240 screen. Adding 4 pixels of padding
		// on each side gives 200, so the box starts at x 20.
		final int width = GameConfig.screenWidth * 4 / 5 + 8;
		final int height = count * lineHeight + 8;
		final int y = ( GameConfig.screenHeight - height ) / 2;
		setColor( 0x303030 );
		fillRect( ( GameConfig.screenWidth - width ) / 2, y, width, height );
		setColor( 0xFFFFFF );
		for ( int i = 0; i < count; ++i ) {
			GameConfig.bodyFont.drawLine( GameConfig.infoLines, i, GameConfig.screenWidth / 2, y + 4 + i * lineHeight );
		}
	}

	public static void refreshText() {
		// Must run after infoText changes, because drawInfo reads only the wrapped lines.
		GameConfig.infoLines = GameConfig.bodyFont.wrap( GameConfig.infoText, GameConfig.screenWidth * 4 / 5 );
	}

	public static void advanceProgress( final int n ) {
		if ( GameConfig.isVisible ) {
			// Clamped so the shown percent never passes 100.
			GameConfig.progressTime = Math.min( GameConfig.progressTime + n, GameConfig.progressLength );
		}
	}

	public static void drawPanel() {
		if ( GameConfig.isVisible ) {
			setColor( 0xFFFFFF );
			// progressLength must not be 0 here, or the integer division throws
			// ArithmeticException.
			GameConfig.bodyFont.drawString( GameConfig.progressTime * 100 / GameConfig.progressLength + "%", 8, 8 );
		}
	}

	public static void updateNameEntry() {
		if ( GameConfig.drawEnabled ) {
			++GameConfig.cursorTick;
		}
	}

	public static void drawCursor() {
		if ( !GameConfig.drawEnabled || ( GameConfig.cursorTick & 8 ) != 0 ) {
			return;
		}
		final int width = GameConfig.bodyFont.stringWidth( "W" );
		final int height = GameConfig.bodyFont.getHeight();
		// Cells are as wide as "W". Columns start at a tenth of the screen width, which is 24, and
		// rows start at lowerHalfY.
		final int x = GameConfig.screenWidth / 10 + GameConfig.cursor.column * width;
		final int y = GameConfig.lowerHalfY + GameConfig.cursor.row * height;
		setColor( 0xFFFF00 );
		if ( GameConfig.cursor.occupied ) {
			fillRect( x, y, width, height );
		} else {
			// drawRect covers one pixel more than its size in each direction, so w - 1 and h - 1
			// outline exactly the cell the filled cursor would cover.
			GameConfig.graphics.drawRect( x, y, width - 1, height - 1 );
		}
	}

	public static void drawPrompt() {
		if ( GameConfig.isPrompting ) {
			setColor( 0xFFFFFF );
			GameConfig.bodyFont.drawCentered( GameConfig.promptText, GameConfig.screenWidth / 2, GameConfig.screenHeight - GameConfig.barHeight + 2 );
		}
	}

	public static void updateList( final int n ) {
		if ( GameConfig.listOpen ) {
			GameConfig.listTime += n;
		}
	}

	public static void drawList() {
		if ( !GameConfig.listOpen ) {
			return;
		}
		final int lineHeight = GameConfig.bodyFont.getHeight();
		final int x = GameConfig.screenWidth / 10;
		int y = 0;
		setColor( 0xFFFFFF );
		// listTime 0 to 99 shows record 0, 100 to 199 shows records 0 and 1, and so on.
		for ( int i = 0; i < GameConfig.records.length && i <= GameConfig.listTime / 100; ++i ) {
			final LevelRecord record = GameConfig.records[ i ];
			GameConfig.bodyFont.drawString( record.title, x, y );
			y += lineHeight;
			// Only the first count labels and values are drawn, at twice the title's indent.
			for ( int j = 0; j < record.count; ++j ) {
				GameConfig.bodyFont.drawString( record.labels[ j ] + " " + record.values[ j ], 2 * x, y );
				y += lineHeight;
			}
		}
	}

	public static void reopenList() {
		// Sorts by ascending sortKey; Arrays.sort on objects is stable, so records with equal keys
		// keep their order.
		Arrays.sort( GameConfig.records, Comparator.comparingInt( record -> record.sortKey ) );
		GameConfig.listTime = 0;
	}
}
