package com.irozon.sneaker;

/**
 * Stand-in for the R class of the Sneaker library, which no registry serves: the one id that
 * com.irozon.sneaker.SneakerLayout reads, which is the app's (res/values/ids.xml).
 */
public final class R {
    public static final class id {
        public static final int mainLayout = com.gmail.lk.remie.beblogger.R.id.mainLayout;
    }
}
