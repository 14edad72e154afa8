/*
 * Holds integer resource identifiers for the error view's two drawables, assigned once in a static
 * initializer.
 */
package app.errorview.ids;

public final class ErrorViewDrawableIds {
    public static final int error_view_cloud;
    public static final int error_view_retry_button_background;

    static {
        error_view_cloud = 2131230857;
        error_view_retry_button_background = 2131230858;
    }

}
