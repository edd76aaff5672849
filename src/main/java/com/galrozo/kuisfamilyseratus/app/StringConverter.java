/*
 * Returns String.valueOf of any object, giving "null" for null.
 */
package com.galrozo.kuisfamilyseratus.app;

public class StringConverter {
    public String toText(Object number){
        return String.valueOf(number);
    }
}
