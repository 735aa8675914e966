/*
 * Declares an empty class with no fields or methods.
 */
package com.renravel.qlib.json;

public class JsonTAsyncParser {
}
