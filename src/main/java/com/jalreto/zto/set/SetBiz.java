/*
 * Declares SetBiz, an empty public class with no fields or methods.
 */
package com.jalreto.zto.set;

public class SetBiz {
}
