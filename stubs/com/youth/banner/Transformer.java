/*
 * Stand-in for the Banner library's Transformer (1.4.x API): the page animation names. The stand-in
 * Banner does not animate, so it only keeps the value.
 */
package com.youth.banner;

public enum Transformer {
	Default
}
