/*
 * Defines the callback HttpStatusCode dispatches to, with one method for each group of HTTP status
 * codes it tells apart.
 */
package com.welrelia.mobimoveutils.callback;

public class ResponseStatusCode {


    public static abstract class HeaderCode {


        public abstract void headerCode200();

        public abstract void headerCode403();

        public abstract void headerCode400_499();

        public abstract void headerCode500();

        public abstract void headerCodeOther();



    }


}
