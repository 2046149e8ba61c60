// Stand-in for Vanniktech Emoji (com.vanniktech:emoji): not served by Maven Central; only the members the app calls.
package com.vanniktech.emoji.emoji

/** One emoji: its text (one or more code points). */
open class Emoji(val unicode: String)
