/*
 * Declares an empty class in this package with no fields or methods.
 */
package com.fensalor.infos;

public class SharedPreferences {
}
