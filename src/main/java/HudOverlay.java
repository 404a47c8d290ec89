/**
 * In-game HUD/overlay presentation layer.
 *
 * <p>Owns the edge HUD animations, the progress bar sprites and two effect sets.</p>
 */
public final class HudOverlay {
	public static Animation leftAnimation;
	public static Animation rightAnimation;
	public static Animation topAnimation;
	public static Animation bottomAnimation;
	static EffectSet effectsA;
	static EffectSet effectsB;
	public static boolean leftActive;
	public static boolean rightActive;
	public static boolean topActive;
	public static boolean bottomActive;
	private static GameConfig hudLeftIcon;
	private static GameConfig hudRightIcon;
	private static GameConfig hudBarLeft;
	private static GameConfig hudBarRight;
	static {
		effectsA = new EffectSet();
		effectsB = new EffectSet();
		leftActive = false;
		rightActive = false;
		topActive = false;
		bottomActive = false;
		hudLeftIcon = null;
		hudRightIcon = null;
		hudBarLeft = null;
		hudBarRight = null;
	}

	public static void loadImages() {
		GameConfig.evict( 33554889 );
		GameConfig.evict( 33554747 );
		GameConfig.evict( 33554713 );
		GameConfig.evict( 33554820 );
		(leftAnimation = new Animation( 3, 0 )).play( 8 );
		leftAnimation.setOffset( 0, 0 );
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
		GameConfig.loading = true;
		if ( HudOverlay.hudLeftIcon == null ) {
			HudOverlay.hudLeftIcon = new GameConfig( GameConfig.readBytes( 33554729 ) );
		}
		if ( HudOverlay.hudRightIcon == null ) {
			HudOverlay.hudRightIcon = new GameConfig( GameConfig.readBytes( 33554752 ) );
		}
		if ( HudOverlay.hudBarLeft == null ) {
			HudOverlay.hudBarLeft = new GameConfig( GameConfig.readBytes( 33554794 ) );
		}
		if ( HudOverlay.hudBarRight == null ) {
			HudOverlay.hudBarRight = new GameConfig( GameConfig.readBytes( 33554805 ) );
		}
		GameConfig.loading = false;
	}

	public static void update( final int n ) {
		GameConfig.updateMenu( n );
		GameConfig.scrollDetail();
		GameConfig.navigatePage();
		GameConfig.updateInfo( n );
		GameConfig.advanceProgress( n );
		GameConfig.updateNameEntry();
		GameConfig.updateList( n );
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
		GameConfig.drawMenu2();
		GameConfig.drawInfo();
		GameConfig.drawPanel();
		GameConfig.drawCursor();
		GameConfig.drawPrompt();
		GameConfig.drawList();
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

	public static void drawProgress( final int n ) {
		if ( HudOverlay.hudBarRight == null || HudOverlay.hudRightIcon == null || HudOverlay.hudLeftIcon == null || HudOverlay.hudBarLeft == null ) {
			return;
		}
		final int[] array = new int[ GameConfig.slotCount ];
		if ( GameConfig.menuOpen ) {
			array[ 0 ] = GameConfig.screenWidth - HudOverlay.hudLeftIcon.getWidth2();
			array[ GameConfig.indexY ] = GameConfig.bottomY2 - GameConfig.bodyFont.getHeight();
			array[ GameConfig.indexWidth ] = HudOverlay.hudLeftIcon.getWidth2();
			array[ GameConfig.indexHeight ] = GameConfig.bottomY2 - GameConfig.barHeight2;
		} else {
			array[ 0 ] = GameConfig.screenWidth - HudOverlay.hudLeftIcon.getWidth2();
			array[ GameConfig.indexY ] = GameConfig.screenHeight >> 2;
			array[ GameConfig.indexWidth ] = HudOverlay.hudLeftIcon.getWidth2();
			array[ GameConfig.indexHeight ] = GameConfig.bottomY2;
		}
		final int n2 = array[ 0 ] + array[ GameConfig.indexWidth ] / 2-3;
		final int n3 = array[ GameConfig.indexY ] - 8;
		final int n4 = array[ GameConfig.indexY ] + array[ GameConfig.indexHeight ];
		for ( int i = 0; i < array[ GameConfig.indexHeight ]; i += 10 ) {
			HudOverlay.hudRightIcon.drawAtAlt( array[ 0 ] + array[ GameConfig.indexWidth ] / 2, array[ GameConfig.indexY ] + i );
		}
		HudOverlay.hudLeftIcon.draw( n2, n3 );
		HudOverlay.hudBarLeft.draw( n2, n4 );
		final int n5 = n * ( array[ GameConfig.indexHeight ] - 8 ) / 100;
		HudOverlay.hudBarRight.drawAtAlt( array[ 0 ] + array[ GameConfig.indexWidth ] / 2, array[ GameConfig.indexY ] + n5 );
	}

	public static void initLayers() {
		GameConfig.rebuildMenu();
		GameConfig.redrawDetail();
		if ( !GameConfig.drawEnabled ) {
			GameConfig.reopenDetail();
		}
		GameConfig.reopenMenu();
		GameConfig.refreshText();
		GameConfig.reopenList();
	}
}
