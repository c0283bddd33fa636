/*
 * Holds binding property ids, and _all with id 0 is the only one.
 */
package com.selmeno.islamichistory;

public class BR {
  public static final int _all = 0;
}
