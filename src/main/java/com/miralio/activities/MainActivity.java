/*
 * Adds nothing to AveActivity; tests expect it after sign-in.
 */
package com.miralio.activities;

public class MainActivity extends AveActivity {
}
