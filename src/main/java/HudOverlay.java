/**
 * In-game HUD/overlay presentation layer.
 *
 * <p>Owns the edge HUD animations, the progress bar sprites and two effect sets.</p>
 */
public final class HudOverlay {
	/**
	 * Edge animations, built by loadImages in group 3 playing sequences 8 to 11; update advances
	 * each non-null one, render draws each only while its matching active flag is set.
	 */
	public static Animation leftAnimation;
	public static Animation rightAnimation;
	public static Animation topAnimation;
	public static Animation bottomAnimation;
	/**
	 * Created in the static initializer, so clearEffects can run even before loadImages has been
	 * called.
	 */
	static EffectSet effectsA;
	static EffectSet effectsB;
	/**
	 * Active flags only gate drawing; update still advances every loaded animation, so hidden
	 * timelines keep moving.
	 */
	public static boolean leftActive;
	public static boolean rightActive;
	public static boolean topActive;
	public static boolean bottomActive;
	/**
	 * Progress bar sprites are read lazily, once each, by loadImages; drawProgress returns early
	 * unless all four are non-null.
	 */
	private static GameConfig progressTop;
	private static GameConfig progressTrack;
	private static GameConfig progressFoot;
	private static GameConfig progressMarker;
	static {
		effectsA = new EffectSet();
		effectsB = new EffectSet();
		leftActive = false;
		rightActive = false;
		topActive = false;
		bottomActive = false;
		progressTop = null;
		progressTrack = null;
		progressFoot = null;
		progressMarker = null;
	}

	public static void loadImages() {
		GameConfig.evict( 33554889 );
		GameConfig.evict( 33554747 );
		GameConfig.evict( 33554713 );
		GameConfig.evict( 33554820 );
		(leftAnimation = new Animation( 3, 0 )).play( 8 );
		leftAnimation.setOffset( 0, 0 );
		// play keeps the animation's existing looping flag, which is false on a fresh Animation,
		// so looping is switched on afterwards; advanceBy then wraps at the end instead of
		// stopping.
		leftAnimation.setLooping();
		(rightAnimation = new Animation( 3, 0 )).play( 9 );
		rightAnimation.setOffset( 0, 0 );
		rightAnimation.setLooping();
		(topAnimation = new Animation( 3, 0 )).play( 10 );
		topAnimation.setOffset( 0, 0 );
		topAnimation.setLooping();
		(bottomAnimation = new Animation( 3, 0 )).play( 11 );
		bottomAnimation.setOffset( 0, 0 );
		bottomAnimation.setLooping();
		clearEffects();
		// The loading flag stays true only while the four bar sprites are read.
		GameConfig.loading = true;
		// Null checks make repeat calls reuse the sprites already read.
		if ( HudOverlay.progressTop == null ) {
			HudOverlay.progressTop = new GameConfig( GameConfig.readBytes( 33554729 ) );
		}
		if ( HudOverlay.progressTrack == null ) {
			HudOverlay.progressTrack = new GameConfig( GameConfig.readBytes( 33554752 ) );
		}
		if ( HudOverlay.progressFoot == null ) {
			HudOverlay.progressFoot = new GameConfig( GameConfig.readBytes( 33554794 ) );
		}
		if ( HudOverlay.progressMarker == null ) {
			HudOverlay.progressMarker = new GameConfig( GameConfig.readBytes( 33554805 ) );
		}
		GameConfig.loading = false;
	}

	/**
	 * n is the tick delta passed to every GameConfig updater and to advanceBy; with n equal to 0
	 * the animations do not move.
	 */
	public static void update( final int n ) {
		GameConfig.updateMenu( n );
		GameConfig.scrollDetail();
		GameConfig.navigatePage();
		GameConfig.updateInfo( n );
		GameConfig.advanceProgress( n );
		GameConfig.updateNameEntry();
		GameConfig.updateList( n );
		// Null checks let update run before loadImages has created the animations.
		if ( HudOverlay.topAnimation != null) {
			HudOverlay.topAnimation.advanceBy( n );
		}
		if ( HudOverlay.bottomAnimation != null) {
			HudOverlay.bottomAnimation.advanceBy( n );
		}
		if ( HudOverlay.leftAnimation != null) {
			HudOverlay.leftAnimation.advanceBy( n );
		}
		if ( HudOverlay.rightAnimation != null) {
			HudOverlay.rightAnimation.advanceBy( n );
		}
	}

	public static void render() {
		GameConfig.drawMenu();
		GameConfig.drawDetail();
		GameConfig.drawPages();
		GameConfig.drawInfo();
		GameConfig.drawPanel();
		GameConfig.drawCursor();
		GameConfig.drawPrompt();
		GameConfig.drawList();
		// Animations are drawn after every GameConfig layer, so they sit on top; there is no null
		// check, so an active flag set before loadImages would throw NullPointerException.
		if ( HudOverlay.rightActive ) {
			HudOverlay.rightAnimation.draw();
		}
		if ( HudOverlay.leftActive ) {
			HudOverlay.leftAnimation.draw();
		}
		if ( HudOverlay.topActive ) {
			HudOverlay.topAnimation.draw();
		}
		if ( HudOverlay.bottomActive ) {
			HudOverlay.bottomAnimation.draw();
		}
	}

	/**
	 * Hides every panel and edge animation and clears both effect sets, but keeps the animations
	 * and bar sprites for reuse.
	 */
	public static void reset() {
		GameConfig.menuReady = false;
		GameConfig.detailOpen = false;
		GameConfig.menuOpen = false;
		GameConfig.isInfoOpen = false;
		GameConfig.isVisible = false;
		GameConfig.drawEnabled = false;
		GameConfig.isPrompting = false;
		GameConfig.listOpen = false;
		HudOverlay.rightActive = false;
		HudOverlay.leftActive = false;
		HudOverlay.topActive = false;
		HudOverlay.bottomActive = false;
		clearEffects();
	}

	public static void clearEffects() {
		HudOverlay.effectsA.clear();
		HudOverlay.effectsB.clear();
	}

	public static void drawProgress( final int percent ) {
		if ( HudOverlay.progressMarker == null || HudOverlay.progressTrack == null || HudOverlay.progressTop == null || HudOverlay.progressFoot == null ) {
			return;
		}
		// Only indices 0, indexY, indexWidth and indexHeight are written: the bar's x, y, width
		// and height.
		final int[] column = new int[ GameConfig.slotCount ];
		if ( GameConfig.menuOpen ) {
			column[ 0 ] = GameConfig.screenWidth - HudOverlay.progressTop.getWidth();
			column[ GameConfig.indexY ] = GameConfig.lowerHalfY - GameConfig.bodyFont.getHeight();
			column[ GameConfig.indexWidth ] = HudOverlay.progressTop.getWidth();
			column[ GameConfig.indexHeight ] = GameConfig.lowerHalfY - GameConfig.barHeight;
		} else {
			column[ 0 ] = GameConfig.screenWidth - HudOverlay.progressTop.getWidth();
			column[ GameConfig.indexY ] = GameConfig.screenHeight >> 2;
			column[ GameConfig.indexWidth ] = HudOverlay.progressTop.getWidth();
			column[ GameConfig.indexHeight ] = GameConfig.lowerHalfY;
		}
		// The caps are drawn 3 pixels left of the bar's centre, and the top cap sits 8 pixels
		// above the track.
		final int capX = column[ 0 ] + column[ GameConfig.indexWidth ] / 2 - 3;
		final int topY = column[ GameConfig.indexY ] - 8;
		final int footY = column[ GameConfig.indexY ] + column[ GameConfig.indexHeight ];
		// The track image is tiled every 10 pixels; a height of 95 draws tiles at offsets 0, 10
		// and so on up to 90, ten in all.
		for ( int i = 0; i < column[ GameConfig.indexHeight ]; i += 10 ) {
			HudOverlay.progressTrack.drawCentered( column[ 0 ] + column[ GameConfig.indexWidth ] / 2, column[ GameConfig.indexY ] + i );
		}
		HudOverlay.progressTop.draw( capX, topY );
		HudOverlay.progressFoot.draw( capX, footY );
		// Integer division truncates: percent 50 with height 108 gives 50 * 100 / 100 = 50;
		// percent is not clamped, so values above 100 put the marker past the track.
		final int markerOffset = percent * ( column[ GameConfig.indexHeight ] - 8 ) / 100;
		HudOverlay.progressMarker.drawCentered( column[ 0 ] + column[ GameConfig.indexWidth ] / 2, column[ GameConfig.indexY ] + markerOffset );
	}

	public static void initLayers() {
		GameConfig.rebuildMenu();
		GameConfig.redrawDetail();
		// The detail layer is reopened only while drawing is disabled.
		if ( !GameConfig.drawEnabled ) {
			GameConfig.reopenDetail();
		}
		GameConfig.reopenMenu();
		GameConfig.refreshText();
		GameConfig.reopenList();
	}
}
