package com.im.df.impl.db.api;

/**
 * Schema provider settings of the database implementation; only the show options are used here.
 */
public final class DBImplSchemaProvider {

    /**
     * When the schema options are shown to the user.
     */
    public enum ShowOpts {
        /**
         * The test expects this constant's name, NEVER, as the value of showoptions.user-mode.
         */
        NEVER
    }
}
