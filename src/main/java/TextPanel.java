/**
 * Wraps its text once, at construction, to the screen width minus a tenth of the width on each
 * side (240 gives 192), keeps the renderer's line height and a Y equal to screen height shifted
 * left by 10.
 */
public final class TextPanel {
    TextRenderer renderer;
    char[][] lines;
    int lineCount;
    int lineHeight;
    int fixedY;
    int tick;
    private String text;
    private int margin;

    TextPanel(String text, TextRenderer renderer) {
        this.text = text;
        this.renderer = renderer;
        this.lineHeight = this.renderer.getHeight();
        this.margin = GameConfig.screenWidth / 10;
        this.fixedY = GameConfig.screenHeight << 10;
        this.tick = 0;
        this.lines = this.renderer.wrap(this.text, GameConfig.screenWidth - 2 * this.margin);
        this.lineCount = this.lines[1].length;
    }
}
