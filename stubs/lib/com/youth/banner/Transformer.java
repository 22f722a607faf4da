// Stand-in for the banner library's 1.x Transformer (not served by any registry): the page-turn
// animations the app names. This stand-in turns pages without animation.
package com.youth.banner;

public enum Transformer {Default, Tablet}
