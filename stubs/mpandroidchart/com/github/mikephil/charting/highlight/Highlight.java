/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves:
 * a highlighted value; the app only names the type (listener parameter, highlightValues(null)).
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
