/*
 * Adds nothing to AveActivity; tests reach it by name or by type 2.
 */
package com.miralio.activities;

public class SlidingMenu extends AveActivity {
}
