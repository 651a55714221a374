/*
 * Holds a single drawable resource identifier as a compile-time int constant.
 */
package drawables;

public final class DrawableIds {
    public static final int drawableId = 2131230896;
}
