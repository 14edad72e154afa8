/*
 * Holds the single integer resource identifier for the error view's layout.
 */
package app.errorview.ids;

public final class ErrorViewLayoutIds {
    public static final int error_view_layout;

    static {
        error_view_layout = 2131558464;
    }

}
