/*
 * Empty serializable object passed to screens under the "screenModel" extra.
 */
package com.miralio.models;

import java.io.Serializable;

public class ScreenModel implements Serializable {
}
