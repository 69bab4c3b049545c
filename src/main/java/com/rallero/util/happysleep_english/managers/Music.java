/*
 * Empty class with no fields or methods; MusicListView uses it only as a list element type.
 */
package com.rallero.util.happysleep_english.managers;

public class Music {
}
