/*
 * Sorts an HTTP status code into one of the HeaderCode callbacks, taking the code either as an int
 * or from an Ion response's headers.
 */
package com.welrelia.mobimoveutils.utils;

import com.koushikdutta.ion.Response;
import com.welrelia.mobimoveutils.callback.ResponseStatusCode;

public class HttpStatusCode {



    public static void checkStatusCode(int statusCode, ResponseStatusCode.HeaderCode headerCode)
    {
        findStatusCode(statusCode, headerCode);
    }

    public static void checkStatusCode(Response response, ResponseStatusCode.HeaderCode headerCode) {
        int statusCode = response.getHeaders().code();
        findStatusCode(statusCode, headerCode);
    }

    /**
     * Order matters: 403 is tested before the 400 to 499 range, so it reaches headerCode403. 404
     * goes to headerCode400_499, 500 only matches exactly, and 201, 302 or 503 all go to
     * headerCodeOther.
     */
    private static void findStatusCode(int statusCode, ResponseStatusCode.HeaderCode headerCode) {

        if (statusCode == 200) {
            headerCode.headerCode200();
        } else if (statusCode == 403) {
            headerCode.headerCode403();
        } else if (statusCode >= 400 && statusCode < 500) {
            headerCode.headerCode400_499();
        } else if (statusCode == 500) {
            headerCode.headerCode500();
        } else {
            headerCode.headerCodeOther();
        }
    }

}
