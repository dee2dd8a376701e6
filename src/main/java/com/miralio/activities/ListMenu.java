/*
 * Adds nothing to AveActivity; it serves as a navigation target.
 */
package com.miralio.activities;

public class ListMenu extends AveActivity {
}
