/*
 * Holds integer identifiers for the error view's image, retry, subtitle and title child views, set
 * in a static initializer.
 */
package app.errorview.ids;

public final class ErrorViewViewIds {
    public static final int ev_image;
    public static final int ev_retry;
    public static final int ev_subtitle;
    public static final int ev_title;

    static {
        ev_image = 2131362035;
        ev_retry = 2131362036;
        ev_subtitle = 2131362037;
        ev_title = 2131362038;
    }

}
