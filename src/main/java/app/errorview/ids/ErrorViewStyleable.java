/*
 * Maps the error view's styled attributes to array positions: each ErrorView_ev_* constant is an
 * index into the ErrorView attribute array, and ErrorViewStyle_ev_style indexes the one-entry
 * ErrorViewStyle array.
 */
package app.errorview.ids;

public final class ErrorViewStyleable {
    public static final int ErrorViewStyle_ev_style = 0;
    public static final int ErrorView_ev_image = 0;
    public static final int ErrorView_ev_imageSize = 1;
    public static final int ErrorView_ev_imageTint = 2;
    public static final int ErrorView_ev_imageVisible = 3;
    public static final int ErrorView_ev_retryBackground = 4;
    public static final int ErrorView_ev_retryColor = 5;
    public static final int ErrorView_ev_retryText = 6;
    public static final int ErrorView_ev_retryVisible = 7;
    public static final int ErrorView_ev_subtitle = 8;
    public static final int ErrorView_ev_subtitleColor = 9;
    public static final int ErrorView_ev_subtitleVisible = 10;
    public static final int ErrorView_ev_title = 11;
    public static final int ErrorView_ev_titleColor = 12;
    public static final int ErrorView_ev_titleVisible = 13;
    /**
     * Order matters: the fourteen entries line up with indices 0 to 13 above, so reordering or
     * inserting an entry shifts the meaning of every index after it.
     */
    public static final int[] ErrorView = new int[]{2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130968932};
    /**
     * Holds one attribute, read at index ErrorViewStyle_ev_style, which is 0.
     */
    public static final int[] ErrorViewStyle = new int[]{2130968926};

}
