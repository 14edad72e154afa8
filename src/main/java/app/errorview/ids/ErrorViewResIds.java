/*
 * Holds five integer resource identifiers the error view uses for its retry, title and subtitle
 * values and for the retry button background and its stroke, all assigned once in a static
 * initializer.
 */
package app.errorview.ids;

public final class ErrorViewResIds {
    public static final int error_view_retry;
    public static final int error_view_retry_button_background;
    public static final int error_view_retry_button_background_stroke;
    public static final int error_view_subtitle;
    public static final int error_view_title;

    static {
        error_view_retry = 2131099787;
        error_view_retry_button_background = 2131099788;
        error_view_retry_button_background_stroke = 2131099789;
        error_view_subtitle = 2131099790;
        error_view_title = 2131099791;
    }

}
