/*
 * Declares an empty public class with no fields or methods.
 */
package com.selmeno.islamichistory;

public class DataBindingTriggerClass {
}
