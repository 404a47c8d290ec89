/*
 * Opens a window the size of the screen, loads the HUD, turns on all four edge glows and starts a
 * three-minute progress run. It then loops about every 40 ms, advancing the HUD by the real
 * elapsed time. Each pass clears an offscreen buffer, draws the HUD and progress unless loading,
 * and copies the buffer to the canvas.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

/**
 * The program: the HUD as it runs during a song, in a window.
 */
public final class Main {
	public static void main( final String[] args ) throws InterruptedException {
		final Frame frame = new Frame( "HUD" );
		final Canvas canvas = new Canvas();
		canvas.setPreferredSize( new Dimension( GameConfig.screenWidth, GameConfig.screenHeight ) );
		frame.add( canvas );
		frame.addWindowListener( new WindowAdapter() {
			public void windowClosing( final WindowEvent e ) {
				System.exit( 0 );
			}
		} );
		frame.pack();
		frame.setVisible( true );
		HudOverlay.loadImages();
		HudOverlay.initLayers();
		HudOverlay.leftActive = true;
		HudOverlay.rightActive = true;
		HudOverlay.topActive = true;
		HudOverlay.bottomActive = true;
		GameConfig.isVisible = true;
		GameConfig.progressLength = 3 * 60 * 1000;
		final BufferedImage buffer = new BufferedImage( GameConfig.screenWidth, GameConfig.screenHeight, BufferedImage.TYPE_INT_RGB );
		long last = System.currentTimeMillis();
		while ( true ) {
			// Because elapsed time is measured, updates follow the clock even when a frame takes
			// longer than 40 ms.
			Thread.sleep( 40 );
			final long now = System.currentTimeMillis();
			HudOverlay.update( (int) ( now - last ) );
			last = now;
			// A fresh Graphics is made each frame and disposed after drawing, and the finished
			// buffer is copied whole, so the canvas never shows a partly drawn frame.
			GameConfig.graphics = buffer.getGraphics();
			GameConfig.setColor( 0 );
			GameConfig.fillRect( 0, 0, GameConfig.screenWidth, GameConfig.screenHeight );
			if ( !GameConfig.loading ) {
				HudOverlay.render();
				HudOverlay.drawProgress( GameConfig.progressTime * 100 / GameConfig.progressLength );
			}
			GameConfig.graphics.dispose();
			final Graphics g = canvas.getGraphics();
			g.drawImage( buffer, 0, 0, null );
			g.dispose();
		}
	}
}
