package com.example.vivo;

public final class R {
    
    /**
     * Instantiates a new r.
     */
    private R() {}

    /**
     * The Class string.
     */
    public static final class string {
        public static final int app_name=0x7f0c0021;

        /**
         * Instantiates a new string.
         */
        private string() {}
    }
}
