/*
 * Adds nothing to AveActivity; tests reach it by navigation type 1.
 */
package com.miralio.activities;

public class aveNavigationActivity extends AveActivity {
}
