/*
 * Declares an empty abstract type with no members.
 */
package com.ko.android.common;

public abstract class Placeholder {

}
