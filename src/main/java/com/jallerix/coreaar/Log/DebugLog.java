/*
 * Offers a static log call whose empty body discards every message.
 */
package com.jallerix.coreaar.Log;

public class DebugLog {
    public static void log(String aMessage){
    }
}
