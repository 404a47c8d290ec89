import java.util.Vector;

/**
 * The effects a HUD shows.
 */
public final class EffectSet extends Vector<Object> {
}
