/*
 * Gson type token holding MutableList<String>, so the string list survives erasure during
 * deserialization.
 */
package com.solvator.fig.ui.activity

import com.google.gson.reflect.TypeToken

class GoodsDetailsFlagsTypeToken : TypeToken<MutableList<String>>()
