/*
 * Declares an empty public class with no members; its unused-code warnings are suppressed.
 */
package com.prinefen.app;

@SuppressWarnings("unused")
public class DataBindingTriggerClass {
}
