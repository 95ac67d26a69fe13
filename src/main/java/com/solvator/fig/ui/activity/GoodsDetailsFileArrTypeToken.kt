/*
 * Gson type token holding MutableList<SimpleFileEntity>, so that generic list survives erasure
 * during deserialization.
 */
package com.solvator.fig.ui.activity

import com.google.gson.reflect.TypeToken
import com.solvator.fig.entity.SimpleFileEntity

class GoodsDetailsFileArrTypeToken : TypeToken<MutableList<SimpleFileEntity>>()
