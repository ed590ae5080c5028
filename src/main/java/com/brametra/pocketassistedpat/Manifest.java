package com.brametra.pocketassistedpat;

    /**
     * Permission names as plain strings, so code can refer to them without repeating the literal.
     */
    public final class Manifest  {

        public static final class permission  {
            /**
             * <p>This may change depending on what version of the library you are using.
             * To be sure that the value is up to date, copy the attribute value directly
             * from your merged manifest.</p>
             */
            public static final String JPUSH_MESSAGE = "com.brametra.pocketassistedpat.permission.JPUSH_MESSAGE";
        }
   }
